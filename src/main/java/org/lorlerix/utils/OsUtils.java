/*
 * Detects Windows from the os.name property, case-insensitively; a missing property gives false.
 */
package org.lorlerix.utils;

public class OsUtils {

    private OsUtils() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
