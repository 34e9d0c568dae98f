/*
 * Holds a project's group, artifact and version, fixed at construction since every field is final
 * and there are no setters; ResolveExample prints them as group:artifact:version.
 */
package org.lorlerix.agent.api.model;

public class Coordinates {

    private final String groupId;
    private final String artifactId;
    private final String version;

    public Coordinates(String groupId, String artifactId, String version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }
}
