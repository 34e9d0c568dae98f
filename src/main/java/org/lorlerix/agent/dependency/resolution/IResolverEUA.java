package org.lorlerix.agent.dependency.resolution;

import java.util.Set;

import org.lorlerix.utils.eua.ViaLanguage;

/**
 * Support for effective usage analysis that a resolver may give.
 */
public interface IResolverEUA {

    Set<String> getEuaExtensions();

    /**
     * @return true when a precondition of effective usage analysis fails
     */
    boolean checkEuaPreConditionFailures();

    ViaLanguage euaLanguage();
}
