package org.lorlerix.agent.dependency.resolver.js.yarnberry.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a Yarn Berry lock. Ranges are kept without the "npm:" prefix that Yarn 4 writes,
 * as older lock files and package.json write them.
 */
public class BerrySection {

    private static final String NPM_PREFIX = "npm:";

    private String version;
    private Map<String, String> dependencies = new HashMap<>();
    private Map<String, Map<String, String>> dependenciesMeta = new HashMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, String> getDependencies() {
        return dependencies;
    }

    /**
     * Copies the map, taking "npm:" off the front once: "npm:^1.2.0" gives "^1.2.0". Other
     * protocols and null ranges stay as they are. Puts through getDependencies skip this step.
     */
    public void setDependencies(Map<String, String> dependencies) {
        this.dependencies = new HashMap<>();
        dependencies.forEach((name, range) -> this.dependencies.put(name,
                range != null && range.startsWith(NPM_PREFIX) ? range.substring(NPM_PREFIX.length()) : range));
    }

    public Map<String, Map<String, String>> getDependenciesMeta() {
        return dependenciesMeta;
    }

    /**
     * Keeps the given map itself, without copying it.
     */
    public void setDependenciesMeta(Map<String, Map<String, String>> dependenciesMeta) {
        this.dependenciesMeta = dependenciesMeta;
    }
}
