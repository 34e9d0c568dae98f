package org.lorlerix.agent.dependency.resolver.gradle.dto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * The resolved graph of one configuration: the ids of its direct dependencies and, for every id
 * reached, the ids of its own dependencies.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class ConfigGraph {

    private Set<String> directDeps = new HashSet<>();
    /**
     * Keyed by dependency id; an id without children may have no entry, so readers use
     * getOrDefault.
     */
    private Map<String, Set<String>> deps2Children = new HashMap<>();

    public Set<String> getDirectDeps() {
        return directDeps;
    }

    public Map<String, Set<String>> getDeps2Children() {
        return deps2Children;
    }
}
