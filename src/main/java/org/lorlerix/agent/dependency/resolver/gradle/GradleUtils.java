/*
 * Chooses the Gradle executable for a project folder. Unless the preferred environment is
 * "wrapper" in any letter case, the plain "gradle" command is returned. Otherwise an existing
 * configured wrapper path wins, then the OS-specific wrapper script in the root folder, and
 * finally "gradle".
 */
package org.lorlerix.agent.dependency.resolver.gradle;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.lorlerix.utils.OsUtils;
import org.lorlerix.utils.logger.LoggerFactory;

public class GradleUtils {
    private static final Logger logger = LoggerFactory.getLogger(GradleUtils.class);

    /**
     * Fixed once at class load: "gradlew.bat" on Windows, "gradlew" elsewhere.
     */
    private static final String WRAPPER_SCRIPT = OsUtils.isWindows() ? "gradlew.bat" : "gradlew";

    private GradleUtils() {
    }

    /**
     * With a null preferred environment this always returns "gradle".
     */
    public static String findGradleBinary(String rootDir) {
        return findGradleBinary(rootDir, null, null);
    }

    public static String findGradleBinary(String rootDir, String gradlewPath, String preferredEnv) {
        logger.debug("GradleUtils - findGradleBinary - START - {}", rootDir);
        if (!"wrapper".equalsIgnoreCase(preferredEnv)) {
            logger.debug("GradleUtils - findGradleBinary - END - preferred env is not wrapper, using gradle");
            return "gradle";
        }

        // user has chosen a non-standard path for the gradle wrapper, use that instead
        if (StringUtils.isNotBlank(gradlewPath)) {
            File f = new File(gradlewPath);

            if (Files.exists(f.toPath())) {
                String wrapper = f.getAbsolutePath();
                logger.debug("GradleUtils - findGradleBinary - END - using provided gradle wrapper path {}", wrapper);
                return wrapper;
            }

            logger.debug("GradleUtils - findGradleBinary - provided gradlew path {} does not exist", gradlewPath);
        }

        // Returned as an absolute path when present, so the command does not depend on the working
        // directory.
        File wrapper = new File(rootDir, WRAPPER_SCRIPT);
        if (wrapper.exists()) {
            String wrapperPath = wrapper.getAbsolutePath();
            logger.debug("GradleUtils - findGradleBinary - END - using project wrapper {}", wrapperPath);
            return wrapperPath;
        } else {
            logger.debug("GradleUtils - findGradleBinary - couldn't find wrapper, using global gradle binary");
            return "gradle";
        }
    }
}
