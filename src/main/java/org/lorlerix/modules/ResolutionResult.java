/*
 * Carries the outcome of a dependency resolution: each resolved project mapped to a path, a
 * collection of exclude patterns, a dependency type and a top-level folder. The constructor keeps
 * the map and collection references as passed, so the getters hand back those same objects.
 * multiProject is the one mutable field and stays false until setMultiProject is called.
 */
package org.lorlerix.modules;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

import org.lorlerix.agent.api.model.AgentProjectInfo;
import org.lorlerix.agent.api.model.DependencyType;

public class ResolutionResult {

    private final Map<AgentProjectInfo, Path> resolvedProjects;
    private final Collection<String> excludes;
    private final DependencyType dependencyType;
    private final String topLevelFolder;
    private boolean multiProject;

    public ResolutionResult(Map<AgentProjectInfo, Path> resolvedProjects, Collection<String> excludes,
                            DependencyType dependencyType, String topLevelFolder) {
        this.resolvedProjects = resolvedProjects;
        this.excludes = excludes;
        this.dependencyType = dependencyType;
        this.topLevelFolder = topLevelFolder;
    }

    public Map<AgentProjectInfo, Path> getResolvedProjects() {
        return resolvedProjects;
    }

    public Collection<String> getExcludes() {
        return excludes;
    }

    public boolean isMultiProject() {
        return multiProject;
    }

    public void setMultiProject(boolean multiProject) {
        this.multiProject = multiProject;
    }
}
