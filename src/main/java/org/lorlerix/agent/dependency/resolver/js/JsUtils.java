/*
 * Helpers for JavaScript resolvers: reading package.json leniently, building name@version keys and
 * merging a manifest's dependency maps.
 */
package org.lorlerix.agent.dependency.resolver.js;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.slf4j.Logger;
import org.lorlerix.agent.dependency.resolver.js.npm.dto.NpmPackageJson;
import org.lorlerix.utils.OsUtils;
import org.lorlerix.utils.logger.LoggerFactory;

public class JsUtils {

    private static final Logger logger = LoggerFactory.getLogger(JsUtils.class);

    public static final String YARN_COMMAND = OsUtils.isWindows() ? "yarn.cmd" : "yarn";

    private static final ObjectMapper mapper = new ObjectMapper();

    private JsUtils() {
    }

    /**
     * @return the package.json's content, or an empty NpmPackageJson when it cannot be read
     */
    public static NpmPackageJson parsePackageJson(File packageJson) {
        try {
            return mapper.readValue(packageJson, NpmPackageJson.class);
        } catch (Exception e) {
            // Any failure, missing file or bad JSON, is logged at debug only and becomes an empty
            // manifest, so callers need no error handling.
            logger.debug("failed to read {}: {}", packageJson, e.getMessage());
            return new NpmPackageJson();
        }
    }

    public static String genKey(String name, String version) {
        // E.g. lodash and ^4.17.0 give lodash@^4.17.0.
        return name + "@" + version;
    }

    public static Set<String> generateKeys(Map<String, String> dependencies) {
        // One key per entry, e.g. {react: ^18.2.0} gives {react@^18.2.0}.
        return dependencies.entrySet().stream()
                .map(e -> genKey(e.getKey(), e.getValue()))
                .collect(Collectors.toSet());
    }

    public static Map<String, String> extractJsonDependencies(NpmPackageJson packageJson, boolean includeDev) {
        Map<String, String> dependencies = new HashMap<>();
        // Both maps are null-checked since Jackson stores null when the JSON key is present with a
        // null value.
        if (packageJson.getDependencies() != null) {
            dependencies.putAll(packageJson.getDependencies());
        }
        if (includeDev && packageJson.getDevDependencies() != null) {
            // devDependencies are added second, so a name in both maps keeps its dev range.
            dependencies.putAll(packageJson.getDevDependencies());
        }
        return dependencies;
    }
}
