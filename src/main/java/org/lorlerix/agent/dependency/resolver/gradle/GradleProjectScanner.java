package org.lorlerix.agent.dependency.resolver.gradle;

import java.io.File;
import java.util.List;

import org.lorlerix.agent.dependency.resolver.gradle.dto.GradleProject;

/**
 * Discovers the Gradle projects of a build file or folder, with their dependency graphs.
 */
public interface GradleProjectScanner {

    List<GradleProject> scan(File file, String gradleBinary, List<String> additionalArguments) throws Exception;
}
