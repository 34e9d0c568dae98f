package org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols;

import org.apache.commons.lang3.StringUtils;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryDescriptor;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;

/**
 * Keys a file: or link: descriptor by its name and path, without the "::locator=..." part that
 * the lock adds, as package.json writes it.
 */
public class FileProtocol extends AbstractProtocol {

    private static final String LOCATOR_SEPARATOR = "::";

    public FileProtocol(BerryProtocol protocol) {
        super(protocol);
    }

    @Override
    public String genBerryKey(BerryDescriptor desc) {
        // When "::" is absent the whole value is kept: "./lib::locator=x" and "./lib" both give
        // "my-lib@file:./lib".
        String path = StringUtils.substringBefore(desc.getValue(), LOCATOR_SEPARATOR);
        return genKey(desc.getName(), protocol.getText() + ":" + path);
    }
}
