/*
 * Enum with a single language constant, JAVA.
 */
package org.lorlerix.utils.eua;

public enum ViaLanguage {
    JAVA
}
