/*
 * Base of the dependency resolvers: subclasses supply manifest names, patterns and the resolution
 * itself, while this class holds the failure-level handler, the impact-analysis flag and path
 * helpers for building exclude globs.
 */
package org.lorlerix.agent.dependency.resolver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.lorlerix.agent.api.model.DependencyType;
import org.lorlerix.modules.ResolutionResult;

public abstract class AbstractDependencyResolver {

    private static final String TARGET_FOLDER = "target";

    protected final FailErrorLevelHandler failErrorLevelHandler = new FailErrorLevelHandler();
    /**
     * Set through setImpactAnalysisEnabled before resolving; ResolveExample sets it from the
     * enableImpactAnalysis setting.
     */
    protected boolean isImpactAnalysisEnabled;

    public abstract String[] getValidateCommandParams();

    public abstract Collection<String> getExcludesOfManifestScan();

    public abstract Collection<String> getSourceFileExtensions();

    public abstract Collection<String> getRecommendationIncludes();

    public abstract void recommendationHandler(Set<String> filesSet, Map<String, Object> params);

    public abstract DependencyType getDependencyType();

    public abstract String getDependencyTypeName();

    public abstract String[] getBomPattern();

    public abstract Collection<String> getManifestFiles();

    protected abstract Collection<String> getLanguageExcludes();

    protected abstract ResolutionResult resolveDependencies(String projectFolder, String topLevelFolder, Set<String> bomFiles);

    public void setImpactAnalysisEnabled(boolean impactAnalysisEnabled) {
        this.isImpactAnalysisEnabled = impactAnalysisEnabled;
    }

    /**
     * @return true when one of the path's elements is a "target" folder
     */
    protected boolean isExcludedTargetFolder(String path) {
        // Splits on both slash kinds, so a/target/b and a\target\b are excluded, while only a
        // whole element matches: a/targets/b is not.
        return Arrays.asList(path.split("[/\\\\]")).contains(TARGET_FOLDER);
    }

    protected List<String> extensionPattern(List<String> extensions) {
        return extensions.stream().map(ext -> "**/*" + ext).collect(Collectors.toList());
    }

    /**
     * Prefixes each exclude with the folder relative to the top folder, then with folderToIgnore
     * when that is not blank, all '/'-separated.
     */
    protected Collection<String> normalizeLocalPath(String folder, String topFolder, Collection<String> excludes, String folderToIgnore) {
        Path folderPath = Paths.get(folder);
        // An absolute folder becomes relative to the absolute top folder, e.g. /w/app under /w
        // gives app; a relative folder is used as given.
        String prefix = folderPath.isAbsolute() ? Paths.get(topFolder).toAbsolutePath().relativize(folderPath).toString() : folder;
        prefix = prefix.replace('\\', '/');
        if (!prefix.isEmpty() && !prefix.endsWith("/")) {
            prefix += "/";
        }
        if (StringUtils.isNotBlank(folderToIgnore)) {
            prefix += folderToIgnore + "/";
        }
        String finalPrefix = prefix;
        return excludes.stream().map(exclude -> finalPrefix + exclude).collect(Collectors.toList());
    }
}
