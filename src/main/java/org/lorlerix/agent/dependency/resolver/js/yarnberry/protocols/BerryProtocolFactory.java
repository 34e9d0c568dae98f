/*
 * Maps each lock protocol to a new key builder on every call, with several protocols sharing one
 * builder type.
 */
package org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols;

import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;

public class BerryProtocolFactory {

    public static AbstractProtocol getProtocol(BerryProtocol protocol) {
        
        // A null protocol throws NullPointerException at the switch.
        switch (protocol) {
            case NPM : 
                return new NpmProtocol(protocol);
            case LINK :
            case FILE : 
                return new FileProtocol(protocol);
            case GIT :
            case GIT_SSH :
            case GIT_HTTP :
            case GIT_HTTPS :
            case GIT_FILE :
            case HTTP :
            case HTTPS :
            case GITHUB : 
                return new GitProtocol(protocol);
            default:
                // Any other protocol gets null; the collector logs it and skips that lock entry.
                return null;    
        }
    }
}
