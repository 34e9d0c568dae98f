/*
 * Resolves Gradle dependencies into one dependency tree per discovered project. A
 * GradleProjectScanner runs either on the root folder or on each build file, using a chosen Gradle
 * binary and retrying once with the global installation when a wrapper fails. The resulting
 * projects are filtered by artifact ID patterns, and their configuration graphs are filtered by
 * name. The remaining graphs are merged into deduplicated trees whose ids map to dependency
 * records. The map constructor loads all settings from the properties map, quick mode overwrites
 * two of them before taking the normal resolution path, and each project is paired with its
 * manifest's folder, which feeds the source-file excludes.
 */
package org.lorlerix.agent.dependency.resolver.gradle;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.lorlerix.agent.DependencyCalculator;
import org.lorlerix.agent.api.model.AgentProjectInfo;
import org.lorlerix.agent.api.model.Coordinates;
import org.lorlerix.agent.api.model.DependencyInfo;
import org.lorlerix.agent.api.model.DependencyType;
import org.lorlerix.agent.dependency.resolution.IResolverEUA;
import org.lorlerix.agent.dependency.resolution.IResolverQuick;
import org.lorlerix.agent.dependency.resolver.AbstractDependencyResolver;
import org.lorlerix.agent.dependency.resolver.gradle.dto.ConfigGraph;
import org.lorlerix.agent.dependency.resolver.gradle.dto.GradleDependency;
import org.lorlerix.agent.dependency.resolver.gradle.dto.GradleProject;
import org.lorlerix.agent.utils.DependencyInfoUtils;
import org.lorlerix.config.interfaces.EnableDependencyResolver;
import org.lorlerix.config.interfaces.EnableRecommendation;
import org.lorlerix.modules.ResolutionResult;
import org.lorlerix.utils.DIHelper;
import org.lorlerix.utils.WssStringUtils;
import org.lorlerix.utils.eua.EuaUtils;
import org.lorlerix.utils.eua.ViaLanguage;
import org.lorlerix.utils.logger.LoggerFactory;

/**
 * Scan Gradle projects
 *
 * <p>
 * The Gradle projects are scanned with a {@link GradleProjectScanner}, and the discovered projects are then:
 * <ol>
 *  <li>filtered according to include/exclude modules</li>
 *  <li>filtered according to include/ignore configurations</li>
 *  <li>turned into dependency trees, one per project</li>
 * </ol>
 * </p>
 */
@EnableRecommendation(prefix = "gradle")
@EnableDependencyResolver(enableFlags = {"gradle.resolveDependencies"})
public class GradleDependencyResolver extends AbstractDependencyResolver
        implements IResolverQuick, IResolverEUA {

    private final Logger logger = LoggerFactory.getLogger(GradleDependencyResolver.class);
    // Quick-mode warnings go to this separately named logger rather than the class logger.
    private final Logger quickModeLogger = LoggerFactory.getLogger("quick_mode_logger");

    // Extensions excluded under each project folder when source files are ignored.
    private static final List<String> GRADLE_EXTENSIONS = Arrays.asList(".gradle", ".java", ".groovy", ".class");

    // These four names drive the BOM glob patterns, recommendation detection and getManifestFiles.
    public static final List<String> GRADLE_MANIFESTS = Arrays.asList(
            "build.gradle", "build.gradle.kts", "settings.gradle", "settings.gradle.kts");

    // When true the result is marked as a single project rather than multi-project; the
    // constructor forces it false during a multi-module scan.
    private boolean aggregateModules;
    private boolean isMultiModuleScan;
    // When true, calculateExcludes produces exclude patterns for every project folder; quick mode
    // forces it on.
    private boolean ignoreSourceFiles;
    // When false, inner-module entries are stripped from every dependency tree.
    private boolean innerModulesAsDeps;
    private List<String> includedModules;
    private List<String> excludedModules;
    // Configuration name patterns; the included list takes precedence over this one whenever it is
    // non-empty.
    private List<String> ignoredConfigurations;
    private List<String> includedConfigurations;
    private List<String> additionalArguments;

    // Used unchecked in the validate command, and as the preferred wrapper location when
    // findGradleBinary is asked for a wrapper.
    private String gradlewPath;
    private String preferredEnv;
    // Stays null after the no-argument constructor until setScanner is called.
    private GradleProjectScanner scanner;

    public GradleDependencyResolver() {
    }

    // Reads every setting from the properties map; the four Boolean keys are unboxed directly, so
    // each must be present with a non-null value.
    public GradleDependencyResolver(Map<String, Object> properties) {
        this.scanner = new InitScriptGradleProjectScanner();

        this.includedModules = (List<String>) properties.get("gradle.includeModules");
        this.excludedModules = (List<String>) properties.get("gradle.excludeModules");
        this.ignoredConfigurations = (List<String>) properties.get("gradle.ignoredConfigurations");
        this.includedConfigurations = (List<String>) properties.get("gradle.includedConfigurations");
        this.gradlewPath = (String) properties.get("gradle.wrapperPath");
        this.preferredEnv = (String) properties.get("gradle.preferredEnvironment");
        this.ignoreSourceFiles = (Boolean) properties.get("gradle.ignoreSourceFiles");
        this.isMultiModuleScan = (Boolean) properties.get("multiModuleScan");
        // Example: gradle.aggregateModules=true with multiModuleScan=true yields
        // aggregateModules=false.
        this.aggregateModules = (Boolean) properties.get("gradle.aggregateModules") && !isMultiModuleScan;
        this.innerModulesAsDeps = (Boolean) properties.get("gradle.innerModulesAsDependencies");
        // Parsed once here; a malformed string leaves an empty list, as parseAdditionalArguments
        // describes.
        this.additionalArguments = parseAdditionalArguments((String) properties.get("gradle.additionalArguments"));
    }

    @Override
    public String[] getValidateCommandParams() {
        // Example: a configured path "/opt/x/gradlew" gives {"/opt/x/gradlew", "-v"}; unlike
        // findGradleBinary, neither the file's existence nor the preferred environment is checked.
        if (StringUtils.isNotEmpty(gradlewPath)) {
            return new String[]{gradlewPath, "-v"};
        }
        return new String[]{"gradle", "-v"};
    }

    @Override
    public Collection<String> getExcludesOfManifestScan() {
        return Collections.emptyList(); // We do not exclude any of the files matching getBomPattern() from the initial scan
    }

    @Override
    public Collection<String> getSourceFileExtensions() {
        return Collections.singletonList(".java");
    }

    @Override
    public Collection<String> getRecommendationIncludes() {
        return Collections.emptyList();
    }

    @Override
    public void recommendationHandler(Set<String> filesSet, Map<String, Object> params) {

        // Turns on Gradle resolution when any non-excluded path ends in a Gradle manifest name and
        // no path in the whole set ends in ".go".
        for (String f : filesSet) {
            if (isExcludedTargetFolder(f)) {
                // An excluded path is skipped; manifests later in the set are still considered.
                continue;
            }

            // Path.endsWith compares whole path elements, so "a/build.gradle" matches while
            // "a/mybuild.gradle" does not.
            if (GRADLE_MANIFESTS.stream().anyMatch(m -> Paths.get(f).endsWith(m))) {

                // The ".go" check looks at the entire set, not just the folder of the matched
                // manifest.
                Optional<String> goFileFound = filesSet.stream().filter(file -> file.endsWith(".go")).findFirst();
                if (!goFileFound.isPresent()) {
                    // putIfAbsent keeps any value already present under this key, including false.
                    params.putIfAbsent("gradle.resolveDependencies", true);
                    logger.info("{} file/folder detected", "build.gradle");
                }
            }
        }
    }

    @Override
    public DependencyType getDependencyType() {
        return DependencyType.GRADLE;
    }

    @Override
    public String getDependencyTypeName() {
        return getDependencyType().name();
    }

    @Override
    public String[] getBomPattern() {
        return GRADLE_MANIFESTS.stream().map(m -> "**/" + m).toArray(String[]::new);
    }

    @Override
    public Collection<String> getManifestFiles() {
        return GRADLE_MANIFESTS;
    }

    @Override
    protected Collection<String> getLanguageExcludes() {
        return Collections.emptyList();
    }

    @Override
    public ResolutionResult resolveInQuickMode(String projectFolder, String topLevelFolder, Set<String> bomFiles) {
        // These overrides stay on the instance after this call, so later resolutions also skip
        // source files and prefer the wrapper.
        this.ignoreSourceFiles = true;
        this.preferredEnv = "wrapper";
        ResolutionResult resolutionResult = resolveDependencies(projectFolder, topLevelFolder, bomFiles);
        // A result with no resolved projects is reported as a quick-mode failure by returning
        // null; a null result passes through unchanged.
        if (resolutionResult != null && resolutionResult.getResolvedProjects().size() == 0) {
            quickModeLogger.warn("Errors occurred during Gradle resolution");
            return null;
        }
        return resolutionResult;
    }

    @Override
    public Set<String> getEuaExtensions() {
        return new HashSet<>(Arrays.asList(".jar", ".war", ".ear"));
    }

    @Override
    public boolean checkEuaPreConditionFailures() {
        // True means EUA cannot run. Because the constructor clears aggregateModules during a
        // multi-module scan, this check passes when either setting is on, and the outcome then
        // depends only on jdeps being found.
        if (!isMultiModuleScan && !aggregateModules) {
            logger.error("{} {} {} {}=true",
                    "Effective Usage Analysis will not run for",
                    this.getDependencyTypeName(),
                    "if the following configuration file settings are not made:\n",
                    "gradle.aggregateModules");
            return true;
        }

        return !EuaUtils.isJdepsFound();
    }

    @Override
    public ViaLanguage euaLanguage() {
        return ViaLanguage.JAVA;
    }

    @Override
    protected ResolutionResult resolveDependencies(String projectFolder, String topLevelFolder, Set<String> bomFiles) {
        logger.debug("GradleDependencyResolver - resolveDependencies - START - {}", topLevelFolder);

        List<GradleProject> modules = scan(topLevelFolder, bomFiles);
        // Logged names are sorted and comma-joined by projectNames.
        logger.debug("GradleDependencyResolver - resolveDependencies - discovered projects - {}", projectNames(modules));

        // Module filtering runs first so that only kept projects have their graphs rewritten, and
        // both filters run before the trees are built from the remaining graphs.
        modules = filterModules(modules);
        filterConfigurations(modules);

        Map<AgentProjectInfo, Path> projects = buildAgentProjectInfos(modules);
        // EUA data is initialised on the finished trees, after buildAgentProjectInfos has set
        // every project's dependencies.
        initProjectDependenciesEUAData(projects.keySet());
        // Uses the manifest folders paired with each project in the map built above.
        Collection<String> excludes = calculateExcludes(projects, topLevelFolder);

        ResolutionResult result = new ResolutionResult(projects, excludes, getDependencyType(), topLevelFolder);
        // Aggregated modules are reported as a single project.
        result.setMultiProject(!this.aggregateModules);
        logger.debug("GradleDependencyResolver - resolveDependencies - END - {}", projects.size());
        return result;
    }

    /**
     * Attempt to parse the root projects using the provided gradle configuration and wrapper settings.
     *
     * @param rootDir path to start searching for gradle projects
     * @param bomFiles all bomFiles found inc the rootDir
     * @return a list of all projects found by resolving/parsing the gradle projects
     */
    private List<GradleProject> scan(String rootDir, Set<String> bomFiles) {
        logger.debug("GradleDependencyResolver - scan - START - {}", rootDir);

        Set<String> filesToScan = determineFilesToScan(rootDir, bomFiles);

        // Note that if settings.gradle[.kts] exists the projectRoot is returned as the only item above
        // as we need to scan the whole project as opposed to sub-projects.
        String gradleBinary = GradleUtils.findGradleBinary(rootDir, gradlewPath, preferredEnv);

        List<GradleProject> modules = new ArrayList<>();

        Iterator<String> i = filesToScan.iterator();
        boolean wrapperFailed = false;
        // The first file is taken before the loop, and the loop advances only after a file
        // succeeds or is finally given up, which lets the catch block retry the same file.
        String f = i.next();
        while (true) {

            try {
                modules.addAll(scanner.scan(new File(f), gradleBinary, additionalArguments));
            } catch (Exception e) {
                // A wrapper failure switches to the global "gradle" binary for this file and every
                // later one; wrapperFailed allows this switch only once per scan.
                if (!wrapperFailed && !"gradle".equals(gradleBinary)) {
                    logger.warn("gradle wrapper {} failed with: {}. Attempting to resolve gradle dependencies with global gradle installation", gradleBinary, e.getMessage());
                    wrapperFailed = true;
                    gradleBinary = "gradle";
                    // retry the same file with the global gradle installation
                    continue;
                }

                // A failure after the switch, or one with the global binary from the start, is
                // logged and handed to the fail-error-level handler, and scanning moves on to the
                // next file.
                logger.warn("failed to resolve dependencies in {}", f);
                logger.debug("GradleDependencyResolver - scan - {} - {}", f, e);
                handleScanFailErrorLevel(e);
            }

            if (!i.hasNext()) break;
            f = i.next();
        }

        logger.debug("GradleDependencyResolver - scan - END - {}", modules.size());
        return modules;

    }

    /**
     * If any settings.gradle[.kts] file is found, the whole project is scanned once from the rootDir.
     * Otherwise each of the build files found is scanned on its own.
     *
     * @param rootDir path to scan
     * @param bomFiles set of build.gradle files
     * @return the set of files to scan given the rootDir and build.gradle files found
     */
    private Set<String> determineFilesToScan(String rootDir, Set<String> bomFiles) {
        // Example: bomFiles {"/r/settings.gradle", "/r/a/build.gradle"} gives {"/r"}; without a
        // settings file the same set object is returned.
        boolean settingsFileExists = bomFiles.stream().anyMatch(f -> f.endsWith("settings.gradle") || f.endsWith("settings.gradle.kts"));
        Set<String> filesToScan;
        if (settingsFileExists) {
            filesToScan = new HashSet<>(Collections.singletonList(rootDir));
        } else {
            filesToScan = bomFiles;
        }
        return filesToScan;
    }

    private void handleScanFailErrorLevel(Exception e) {
        String msg = String.format("gradle.resolveDependencies = true, but an error occurred while scanning project: %s", e.getMessage());
        // The message carries the exception text, and the handler also receives the
        // impact-analysis flag.
        failErrorLevelHandler.handleFailErrorLevel(msg, logger, "error", isImpactAnalysisEnabled);
    }

    /**
     * Here we filter the projects according to included/excluded modules given by the client
     */
    private List<GradleProject> filterModules(List<GradleProject> gradleProjects) {
        logger.debug("GradleDependencyResolver - filterModules - START - [{}]", projectNames(gradleProjects));
        // Matching is by artifact ID. Included patterns win, so when both lists are non-empty the
        // exclusions are ignored. Both lists must be non-null, as the map constructor sets them.
        if (!includedModules.isEmpty()) {
            gradleProjects = gradleProjects.stream()
                    .filter(m -> WssStringUtils.isMatchingPattern(m.getArtifactId(), includedModules))
                    .collect(Collectors.toList());
        } else if (!excludedModules.isEmpty()) {
            gradleProjects = gradleProjects.stream()
                    .filter(m -> !WssStringUtils.isMatchingPattern(m.getArtifactId(), excludedModules))
                    .collect(Collectors.toList());
        }

        logger.debug("GradleDependencyResolver - filterModules - END - [{}]", projectNames(gradleProjects));
        return gradleProjects;
    }

    /**
     *  Here we filter the configurations according to included/ignored configurations given by the client
     */
    private void filterConfigurations(List<GradleProject> gradleProjects) {
        logger.debug("GradleDependencyResolver - filterConfigurations - START");
        for (GradleProject m : gradleProjects) {
            // start with all of the configs of the project
            Map<String, ConfigGraph> graphs = m.getConfigGraphs();

            // Follows the same precedence as filterModules, applied to configuration names; the
            // filtered map replaces the project's graphs.
            if (!includedConfigurations.isEmpty()) {
                logger.info("The following gradle configurations will be included: {}", includedConfigurations);
                graphs = graphs.entrySet().stream()
                        .filter(e -> WssStringUtils.isMatchingPattern(e.getKey(), includedConfigurations))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            } else if (!ignoredConfigurations.isEmpty()) {
                logger.info("The following gradle configurations will be ignored: {}", ignoredConfigurations);
                graphs = graphs.entrySet().stream()
                        .filter(e -> !WssStringUtils.isMatchingPattern(e.getKey(), ignoredConfigurations))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            }
            m.setConfigGraphs(graphs);
        }
        logger.debug("GradleDependencyResolver - filterConfigurations - END");
    }

    private Map<AgentProjectInfo, Path> buildAgentProjectInfos(List<GradleProject> gradleProjects) {
        // Each project maps to its manifest's parent folder, and its coordinates carry no version.
        Map<AgentProjectInfo, Path> apis = new HashMap<>();
        for (GradleProject p : gradleProjects) {
            AgentProjectInfo api = new AgentProjectInfo();
            api.setDependencies(buildDepTree(p));
            Coordinates coordinates = new Coordinates(p.getGroupId(), p.getArtifactId(), null);
            api.setCoordinates(coordinates);
            apis.put(api, Paths.get(p.getManifest()).getParent());
        }
        return apis;
    }

    private List<DependencyInfo> buildDepTree(GradleProject p) {
        logger.debug("GradleDependencyResolver - buildDepTree - START - {}", projectName(p));
        Set<String> directDeps = new HashSet<>();
        Map<String, Set<String>> deps2Children = new HashMap<>();
        // Keys are dependency ids from the project's dependency map; entries rejected by
        // isValidGradleDependency get no record.
        Map<String, DependencyInfo> allDeps = buildDependencyInfos(p.getDependencies(), p.getManifest());

        for (ConfigGraph configDeps : p.getConfigGraphs().values()) {
            // Direct deps and child sets are unioned across all kept configurations. Example:
            // config A maps x to {y} and config B maps x to {z}, so the merged map holds x to {y,
            // z}.
            directDeps.addAll(configDeps.getDirectDeps());
            // merge all children, keeping all of (prev + next)
            configDeps.getDeps2Children().forEach((dep, children) -> {
                // merge adds into the set first stored for that id, so the ConfigGraph that
                // supplied it is extended in place.
                deps2Children.merge(dep, children, (prev, next) -> {
                    prev.addAll(next);
                    return prev;
                });
            });
        }
        if (!innerModulesAsDeps) {
            removeInnerModules(directDeps, deps2Children, p.getDependencies());
        }
        Collection<DependencyInfo> tree = DependencyInfoUtils.buildHierarchyTreeDeduped(directDeps, deps2Children, allDeps);

        logger.debug("GradleDependencyResolver - buildDepTree - END - {}", DependencyInfoUtils.countTreeSize(tree));
        return new ArrayList<>(tree);
    }

    private void removeInnerModules(Set<String> directDeps, Map<String, Set<String>> deps2Children, Map<String, GradleDependency> deps) {
        // Every id in directDeps and in each child set must be a key of the dependency map, since
        // the predicate calls isInnerModule on the lookup result.
        Predicate<String> isInnerModule = dep -> deps.get(dep).isInnerModule();
        directDeps.removeIf(isInnerModule);
        // Only child entries are removed; an inner module's own key in deps2Children stays.
        deps2Children.values().forEach(v -> v.removeIf(isInnerModule));
    }

    private Map<String, DependencyInfo> buildDependencyInfos(Map<String, GradleDependency> dependencies, String manifest) {
        return dependencies.entrySet().stream()
                .filter(e -> isValidGradleDependency(e.getValue()))
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> buildDependencyInfo(e.getValue(), manifest)
                ));
    }

    private boolean isValidGradleDependency(GradleDependency dep) {
        // A dependency is accepted when it is an inner module, when it has non-blank group,
        // artifact and version, or else when it has a non-blank system path that exists on disk.
        if (dep.isInnerModule()) {
            return true;
        } else if (org.apache.commons.lang3.StringUtils.isNotBlank(dep.getGroupId()) &&
                org.apache.commons.lang3.StringUtils.isNotBlank(dep.getArtifactId()) &&
                org.apache.commons.lang3.StringUtils.isNotBlank(dep.getVersion())) {
            return true;
        }
        return org.apache.commons.lang3.StringUtils.isNotBlank(dep.getSystemPath())
                && Files.exists(Paths.get(dep.getSystemPath()));
    }

    private DependencyInfo buildDependencyInfo(GradleDependency source, String bomFile) {
        DependencyInfo d = new DependencyInfo();
        d.setGroupId(source.getGroupId());
        d.setArtifactId(source.getArtifactId());
        d.setVersion(source.getVersion());
        d.setType(source.getType());
        // Every record points at the project's manifest path.
        d.setDependencyFile(bomFile);
        d.setDependencyType(DependencyType.GRADLE);
        // The filename is the last segment of the system path, e.g. "/libs/a-1.0.jar" gives
        // "a-1.0.jar"; without a system path neither field is set.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(source.getSystemPath())) {
            d.setSystemPath(source.getSystemPath());
            d.setFilename(FilenameUtils.getName(source.getSystemPath()));
        }
        // SHA-1 is computed only from a local system-path file, so coordinate-only dependencies
        // leave it unset here.
        calculateSha1(d);

        DependencyInfoUtils.calcAndSetAdditionalSha1ForJava(d);

        return d;
    }

    private void calculateSha1(DependencyInfo d) {
        // Example: "g:a:1.0"; this name is used only in log messages.
        String name = String.format("%s:%s:%s", d.getGroupId(), d.getArtifactId(), d.getVersion());
        if (org.apache.commons.lang3.StringUtils.isBlank(d.getSystemPath())) {
            logger.debug("GradleDependencyResolver - calculateSHA1 - skipping {}, system path is empty", name);
            return;
        }
        try {
            String sha1 = DependencyCalculator.calculateSHA1(new File(d.getSystemPath()));
            d.setSha1(sha1);
        } catch (Exception e) {
            logger.debug("GradleDependencyResolver - calculateSha1 - failed to calculate sha1 for {} - {}", name, e.getMessage());
        }
    }

    private Collection<String> calculateExcludes(Map<AgentProjectInfo, Path> projects, String topLevelFolder) {
        Collection<String> excludes = new ArrayList<>();
        // Excludes are produced only when source files are ignored; otherwise the list is empty.
        if (ignoreSourceFiles) {
            // The whole name of each project's own folder is taken, dots included.
            List<String> projectFolders = projects.values().stream()
                    .map(p -> FilenameUtils.getName(p.toString()))
                    .collect(Collectors.toList());

            // Patterns for the four GRADLE_EXTENSIONS are built once and reused for each folder.
            List<String> extPattern = extensionPattern(GRADLE_EXTENSIONS);
            projectFolders.forEach(f ->
                    excludes.addAll(normalizeLocalPath(f, topLevelFolder, extPattern, null)));
        }
        return excludes;
    }

    private String projectNames(List<GradleProject> gradleProjects) {
        // Sorting gives the log output a stable order regardless of the list order.
        return gradleProjects.stream()
                .map(this::projectName)
                .sorted()
                .collect(Collectors.joining(", "));
    }

    private String projectName(GradleProject p) {
        // Example: group "g", artifact "a" and version "1.0" give "g:a:1.0"; a blank version gives
        // "g:a".
        String version = org.apache.commons.lang3.StringUtils.isNotBlank(p.getVersion()) ? ":" + p.getVersion() : "";
        return String.format("%s:%s%s", p.getGroupId(), p.getArtifactId(), version);
    }

    private void initProjectDependenciesEUAData(Set<AgentProjectInfo> projects) {
        // Runs only when impact analysis is enabled.
        if (isImpactAnalysisEnabled) {
            projects.forEach(p -> DIHelper.initEUAData(p.getDependencies()));
        }
    }

    private List<String> parseAdditionalArguments(String argsStr) {
        if (org.apache.commons.lang3.StringUtils.isBlank(argsStr)) {
            return new ArrayList<>();
        }

        // Splits on single spaces, and one token not starting with "-" discards them all. Example:
        // "--offline -q" gives [--offline, -q], while "--offline q" gives an empty list, as does a
        // double space, since it yields an empty token.
        String[] args = argsStr.split(" ");
        for (String arg : args) {
            if (!arg.startsWith("-")) {
                logger.warn("Invalid arguments ({}) provided for the '{}' configuration parameter." +
                                "The UA will run the gradle commands without additional arguments.",
                        argsStr, "gradle.additionalArguments");
                return new ArrayList<>();
            }
        }

        // Arrays.asList returns a fixed-size list backed by the split array.
        return Arrays.asList(args);
    }

    // Replaces the scanner used by scan; it is required after the no-argument constructor.
    public void setScanner(GradleProjectScanner scanner) {
        this.scanner = scanner;
    }
}
