package org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols;

import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryDescriptor;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;

/**
 * Maps a parsed descriptor to the key used in flatDeps and dep2children for one family of lock
 * protocols.
 */
public abstract class AbstractProtocol {

    protected BerryProtocol protocol;
    
    protected AbstractProtocol(BerryProtocol protocol) {
        this.protocol = protocol;
    }

    public abstract String genBerryKey(BerryDescriptor desc);

    protected String genKey(String name, String version) {
        return name + "@" + version;
    }
}
