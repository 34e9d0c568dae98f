package org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols;

import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryDescriptor;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;

/**
 * Keys a git, http or github descriptor by its name and whole url, protocol included.
 */
public class GitProtocol extends AbstractProtocol {

    public GitProtocol(BerryProtocol protocol) {
        super(protocol);
    }

    @Override
    public String genBerryKey(BerryDescriptor desc) {
        // Nothing is trimmed from the url, so two refs of the same repository give two keys.
        return genKey(desc.getName(), protocol.getText() + ":" + desc.getValue());
    }
}
