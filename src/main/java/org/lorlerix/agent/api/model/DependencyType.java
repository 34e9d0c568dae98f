/*
 * Ecosystem of a dependency; its name prefixes the text hashed for additionalSha1.
 */
package org.lorlerix.agent.api.model;

public enum DependencyType {
    GRADLE,
    NPM
}
