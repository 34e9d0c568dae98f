/*
 * Checks that jdeps can be started, by running jdeps -version and requiring exit code 0.
 */
package org.lorlerix.utils.eua;

import org.lorlerix.utils.command.Command;

public class EuaUtils {

    private EuaUtils() {
    }

    public static boolean isJdepsFound() {
        return new Command(null, "jdeps", "-version").execute();
    }
}
