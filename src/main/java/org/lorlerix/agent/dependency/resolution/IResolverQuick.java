/*
 * Quick-mode resolution, which ResolveExample calls in place of resolveDependencies with the same
 * three arguments.
 */
package org.lorlerix.agent.dependency.resolution;

import java.util.Set;

import org.lorlerix.modules.ResolutionResult;

public interface IResolverQuick {

    ResolutionResult resolveInQuickMode(String projectFolder, String topLevelFolder, Set<String> bomFiles);
}
