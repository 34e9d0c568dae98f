package org.lorlerix.utils;

import java.util.Collection;
import java.util.List;

import org.lorlerix.agent.api.model.DependencyInfo;

public class DIHelper {

    private static final String NOT_ANALYZED = "NOT_ANALYZED";

    private DIHelper() {
    }

    /**
     * Marks every dependency of the tree, children included, as waiting for effective usage analysis.
     */
    public static void initEUAData(List<DependencyInfo> dependencies) {
        markNotAnalyzed(dependencies);
    }

    /**
     * The recursion has no visited set, so the children graph must be a tree; a cycle would never
     * end.
     */
    private static void markNotAnalyzed(Collection<DependencyInfo> dependencies) {
        // An empty list or a leaf with no children simply ends that branch.
        for (DependencyInfo d : dependencies) {
            d.setEuaStatus(NOT_ANALYZED);
            markNotAnalyzed(d.getChildren());
        }
    }
}
