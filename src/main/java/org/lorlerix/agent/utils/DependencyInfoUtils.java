/*
 * Static helpers over DependencyInfo: building deduplicated trees from id maps, counting tree
 * nodes and deriving the additional SHA-1 from type, coordinates and version.
 */
package org.lorlerix.agent.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.lorlerix.agent.api.model.DependencyInfo;
import org.lorlerix.agent.api.model.DependencyType;

public class DependencyInfoUtils {

    private DependencyInfoUtils() {
    }

    /**
     * Builds the dependency trees breadth first from the direct ids. Each id is placed once, at the
     * shallowest place where it is met; ids with no entry in deps are left out with what hangs only
     * under them.
     */
    public static Collection<DependencyInfo> buildHierarchyTreeDeduped(Set<String> directs,
                                                                       Map<String, Set<String>> deps2Children,
                                                                       Map<String, DependencyInfo> deps) {
        List<DependencyInfo> roots = new ArrayList<>();
        Set<String> placed = new HashSet<>();
        Deque<String> queue = new ArrayDeque<>();
        for (String id : directs) {
            DependencyInfo d = deps.get(id);
            // placed.add is false for an id seen before, so a repeated direct id gives one root;
            // root order follows the directs set's iteration.
            if (d != null && placed.add(id)) {
                roots.add(d);
                queue.add(id);
            }
        }
        while (!queue.isEmpty()) {
            String parent = queue.poll();
            for (String child : deps2Children.getOrDefault(parent, Collections.emptySet())) {
                DependencyInfo d = deps.get(child);
                if (d != null && placed.add(child)) {
                    // Every queued id was found in deps, so deps.get(parent) is non-null; children
                    // are appended to the objects held in deps, which come back changed. Example:
                    // directs {a}, with a over b and c and b over c, puts b and c under a and
                    // nothing under b.
                    deps.get(parent).getChildren().add(d);
                    queue.add(child);
                }
            }
        }
        return roots;
    }

    public static int countTreeSize(Collection<DependencyInfo> tree) {
        int size = 0;
        for (DependencyInfo d : tree) {
            // Each node counts one plus its subtree: a root with two children, one of which has a
            // child, gives 4.
            size += 1 + countTreeSize(d.getChildren());
        }
        return size;
    }

    public static String calculateAdditionalSha1(String name, String version, DependencyType type) {
        // Hashes e.g. GRADLE:g:a:1.0, the type's name first.
        return DigestUtils.sha1Hex(type + ":" + name + ":" + version);
    }

    public static void calcAndSetAdditionalSha1ForJava(DependencyInfo d) {
        // Left unset when any of group, artifact or version is blank or null.
        if (StringUtils.isNoneBlank(d.getGroupId(), d.getArtifactId(), d.getVersion())) {
            d.setAdditionalSha1(calculateAdditionalSha1(d.getGroupId() + ":" + d.getArtifactId(),
                    d.getVersion(), d.getDependencyType()));
        }
    }
}
