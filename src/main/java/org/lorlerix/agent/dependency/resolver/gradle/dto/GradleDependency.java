package org.lorlerix.agent.dependency.resolver.gradle.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * A dependency as the init script reports it: a module, another project of the build (inner
 * module) or a file.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class GradleDependency {

    private String groupId;
    private String artifactId;
    private String version;
    private String type;
    private String systemPath;
    private boolean innerModule;

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public String getSystemPath() {
        return systemPath;
    }

    public boolean isInnerModule() {
        return innerModule;
    }
}
