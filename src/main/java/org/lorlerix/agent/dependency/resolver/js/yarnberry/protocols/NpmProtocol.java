package org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols;

import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryDescriptor;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;

/**
 * Keys an npm descriptor by its name and bare range, as package.json writes it.
 */
public class NpmProtocol extends AbstractProtocol {

    public NpmProtocol(BerryProtocol protocol) {
        super(protocol);
    }

    @Override
    public String genBerryKey(BerryDescriptor desc) {
        // The protocol text is left out, so the key matches JsUtils.genKey of the package.json
        // name and range: "react@^18.2.0".
        return genKey(desc.getName(), desc.getValue());
    }
}
