/*
 * Checks buildHierarchyTreeDeduped, which turns root ids, a child map and an id-to-DependencyInfo
 * map into a tree that places each id once. The test then checks the tree's size with
 * countTreeSize.
 */
package org.lorlerix.agent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.lorlerix.agent.api.model.DependencyInfo;

public class DependencyInfoUtilsTest {

    @Test
    public void eachIdIsPlacedOnceAtItsShallowestPlace() {
        // a -> b -> c -> a (cycle), d -> c; c is also direct; e is missing and hides f
        Map<String, Set<String>> children = new HashMap<>();
        children.put("a", set("b", "e"));
        children.put("b", set("c"));
        children.put("c", set("a"));
        children.put("d", set("c", "b"));
        children.put("e", set("f"));
        Map<String, DependencyInfo> deps = new HashMap<>();
        for (String id : Arrays.asList("a", "b", "c", "d", "f")) {
            DependencyInfo d = new DependencyInfo();
            d.setArtifactId(id);
            deps.put(id, d);
        }

        // The roots are a, c and d. Under a, b is placed; e has no DependencyInfo, so it and f
        // below it are dropped. b's child c is already a root, c's child a is a root, and d's
        // children c and b are already placed, so each of these is left empty.
        Collection<DependencyInfo> tree = DependencyInfoUtils.buildHierarchyTreeDeduped(set("a", "c", "d"), children, deps);

        assertEquals(set("a", "c", "d"), ids(tree));
        assertEquals(set("b"), ids(deps.get("a").getChildren()));
        assertTrue(deps.get("b").getChildren().isEmpty());
        assertTrue(deps.get("c").getChildren().isEmpty());
        assertTrue(deps.get("d").getChildren().isEmpty());
        // The nodes counted are a, b, c and d, which gives 4.
        assertEquals(4, DependencyInfoUtils.countTreeSize(tree));
        // The tree reuses the DependencyInfo objects from the map, with children set on them in
        // place.
        assertSame(deps.get("a"), tree.stream().filter(d -> d.getArtifactId().equals("a")).findFirst().get());
    }

    private static Set<String> ids(Collection<DependencyInfo> deps) {
        Set<String> ids = new HashSet<>();
        deps.forEach(d -> ids.add(d.getArtifactId()));
        return ids;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
