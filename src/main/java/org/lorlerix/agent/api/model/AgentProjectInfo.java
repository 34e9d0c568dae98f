/*
 * Pairs a project's coordinates with its top-level dependencies, which ResolveExample prints as a
 * tree.
 */
package org.lorlerix.agent.api.model;

import java.util.ArrayList;
import java.util.List;

public class AgentProjectInfo {

    private Coordinates coordinates;
    /**
     * Starts empty, and the getter returns this same list, so callers add to it in place.
     */
    private List<DependencyInfo> dependencies = new ArrayList<>();

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public List<DependencyInfo> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<DependencyInfo> dependencies) {
        this.dependencies = dependencies;
    }
}
