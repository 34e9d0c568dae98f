package org.lorlerix.agent.dependency.resolver.js.yarnberry.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed Yarn Berry lock: each descriptor with the section that resolves it.
 */
public class BerryLock {

    /**
     * One section per descriptor; several descriptors may share a section, and adding the same
     * descriptor again replaces its section.
     */
    private final Map<BerryDescriptor, BerrySection> dependencies = new HashMap<>();

    public void addDescToSection(BerryDescriptor desc, BerrySection section) {
        dependencies.put(desc, section);
    }

    public Map<BerryDescriptor, BerrySection> getDependencies() {
        return dependencies;
    }
}
