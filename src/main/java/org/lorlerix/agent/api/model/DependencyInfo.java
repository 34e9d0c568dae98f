/*
 * Mutable record of one resolved dependency, filled through setters and printed by ResolveExample;
 * children link records into trees built by DependencyInfoUtils.buildHierarchyTreeDeduped.
 */
package org.lorlerix.agent.api.model;

import java.util.ArrayList;
import java.util.Collection;

public class DependencyInfo {

    private String groupId;
    private String artifactId;
    private String version;
    private String type;
    private String filename;
    private String systemPath;
    private String sha1;
    /**
     * Set by DependencyInfoUtils.calcAndSetAdditionalSha1ForJava to the SHA-1 of
     * "TYPE:group:artifact:version", e.g. GRADLE:g:a:1.0, and only when group, artifact and
     * version are all non-blank.
     */
    private String additionalSha1;
    private String dependencyFile;
    /**
     * Its name becomes the first part of the text hashed for additionalSha1, so the same
     * coordinates under GRADLE and NPM give different hashes.
     */
    private DependencyType dependencyType;
    /**
     * Defaults to false; ResolveExample prints it for each Yarn Berry entry.
     */
    private boolean optional;
    private String euaStatus;
    /**
     * Final and never replaced: callers add to the collection the getter returns, and
     * buildHierarchyTreeDeduped appends to it, so children already present stay.
     */
    private final Collection<DependencyInfo> children = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSystemPath() {
        return systemPath;
    }

    public void setSystemPath(String systemPath) {
        this.systemPath = systemPath;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setAdditionalSha1(String additionalSha1) {
        this.additionalSha1 = additionalSha1;
    }

    public void setDependencyFile(String dependencyFile) {
        this.dependencyFile = dependencyFile;
    }

    public DependencyType getDependencyType() {
        return dependencyType;
    }

    public void setDependencyType(DependencyType dependencyType) {
        this.dependencyType = dependencyType;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getEuaStatus() {
        return euaStatus;
    }

    public void setEuaStatus(String euaStatus) {
        this.euaStatus = euaStatus;
    }

    public Collection<DependencyInfo> getChildren() {
        return children;
    }
}
