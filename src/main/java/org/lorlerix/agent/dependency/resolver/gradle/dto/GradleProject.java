/*
 * Jackson target for one project written by the init script; fields are filled directly since the
 * annotation exposes private fields, and only configGraphs can be replaced afterwards.
 */
package org.lorlerix.agent.dependency.resolver.gradle.dto;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * A Gradle project as the init script reports it, with its dependencies keyed by id and one
 * graph per configuration.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class GradleProject {

    private String groupId;
    private String artifactId;
    private String version;
    private String manifest;
    /**
     * Both maps start empty, so a project JSON without these keys reads as having no dependencies
     * or graphs rather than null.
     */
    private Map<String, GradleDependency> dependencies = new HashMap<>();
    private Map<String, ConfigGraph> configGraphs = new HashMap<>();

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }

    public String getManifest() {
        return manifest;
    }

    public Map<String, GradleDependency> getDependencies() {
        return dependencies;
    }

    public Map<String, ConfigGraph> getConfigGraphs() {
        return configGraphs;
    }

    public void setConfigGraphs(Map<String, ConfigGraph> configGraphs) {
        this.configGraphs = configGraphs;
    }
}
