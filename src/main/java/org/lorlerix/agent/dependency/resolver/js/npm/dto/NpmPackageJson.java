/*
 * Holds the name, version and the two dependency maps of a package.json as Jackson reads them into
 * private fields.
 */
package org.lorlerix.agent.dependency.resolver.js.npm.dto;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Other package.json keys, such as scripts, are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class NpmPackageJson {

    private String name;
    private String version;
    /**
     * Empty when the key is absent from the file.
     */
    private Map<String, String> dependencies = new HashMap<>();
    private Map<String, String> devDependencies = new HashMap<>();

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Map<String, String> getDependencies() {
        return dependencies;
    }

    public Map<String, String> getDevDependencies() {
        return devDependencies;
    }
}
