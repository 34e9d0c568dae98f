/*
 * Runs one resolver on a folder from the command line and prints its output. For gradle and quick,
 * a property map gets defaults for all known keys, then the key=value settings, and goes to the
 * resolver's constructor and to recommendationHandler; only if gradle.resolveDependencies is then
 * true are the manifest files resolved and each project printed as a tree. For yarn, package.json
 * files outside node_modules and the folder's yarn.lock go to the Yarn Berry collector, whose
 * filled maps are printed.
 */
package org.lorlerix.agent.dependency.resolver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.lorlerix.agent.api.model.AgentProjectInfo;
import org.lorlerix.agent.api.model.Coordinates;
import org.lorlerix.agent.api.model.DependencyInfo;
import org.lorlerix.agent.dependency.resolver.gradle.GradleDependencyResolver;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.YarnBerryCollector;
import org.lorlerix.modules.ResolutionResult;

/**
 * Example start of the library: does the agent's part for one folder and prints what the resolvers
 * give back.
 * <pre>
 * gradle &lt;folder&gt; [key=value ...]   resolve a Gradle build
 * quick &lt;folder&gt; [key=value ...]    the same in quick mode
 * yarn &lt;folder&gt; [true]             collect a Yarn Berry workspace (true: with devDependencies)
 * </pre>
 */
public class ResolveExample {

    private static final List<String> LIST_KEYS = Arrays.asList("gradle.includeModules", "gradle.excludeModules",
            "gradle.ignoredConfigurations", "gradle.includedConfigurations");
    private static final List<String> BOOLEAN_KEYS = Arrays.asList("gradle.ignoreSourceFiles", "multiModuleScan",
            "gradle.aggregateModules", "gradle.innerModulesAsDependencies");
    private static final List<String> STRING_KEYS = Arrays.asList("gradle.wrapperPath",
            "gradle.preferredEnvironment", "gradle.additionalArguments");
    private static final String IMPACT_ANALYSIS = "enableImpactAnalysis";

    public static void main(String[] args) throws IOException {
        // Fewer than two arguments only prints the usage.
        if (args.length < 2) {
            System.out.println("usage: gradle|quick <folder> [key=value ...] | yarn <folder> [true]");
            return;
        }
        File folder = new File(args[1]).getAbsoluteFile();
        if ("yarn".equals(args[0])) {
            // The third argument is optional; Boolean.parseBoolean makes anything other than true,
            // in any case, false.
            collectYarn(folder, args.length > 2 && Boolean.parseBoolean(args[2]));
        } else {
            // Any other mode resolves Gradle, quick mode only for exactly quick; settings are the
            // arguments after the folder.
            resolveGradle(folder, "quick".equals(args[0]), Arrays.copyOfRange(args, 2, args.length));
        }
    }

    private static void resolveGradle(File folder, boolean quick, String[] settings) throws IOException {
        Map<String, Object> props = new HashMap<>();
        // Every known key gets a default first: empty list, false or null.
        LIST_KEYS.forEach(key -> props.put(key, new ArrayList<String>()));
        BOOLEAN_KEYS.forEach(key -> props.put(key, false));
        STRING_KEYS.forEach(key -> props.put(key, null));
        for (String setting : settings) {
            // Split at the first '=', so a value may contain more:
            // gradle.additionalArguments=-Dx=1 gives value -Dx=1.
            String key = setting.substring(0, setting.indexOf('='));
            String value = setting.substring(setting.indexOf('=') + 1);
            // Comma-separated for list keys, a,b giving [a, b]; exactly true or false becomes a
            // Boolean; anything else, unknown keys too, stays a string.
            if (LIST_KEYS.contains(key)) {
                props.put(key, Arrays.asList(value.split(",")));
            } else if ("true".equals(value) || "false".equals(value)) {
                props.put(key, Boolean.valueOf(value));
            } else {
                props.put(key, value);
            }
        }
        GradleDependencyResolver resolver = new GradleDependencyResolver(props);
        // Impact analysis is on only when the setting was given as enableImpactAnalysis=true,
        // which the branch above stores as Boolean.TRUE.
        resolver.setImpactAnalysisEnabled(Boolean.TRUE.equals(props.get(IMPACT_ANALYSIS)));

        Set<String> files = filesUnder(folder).map(Path::toString).collect(Collectors.toSet());
        resolver.recommendationHandler(files, props);
        // gradle.resolveDependencies has no default, so it is read back from props as
        // recommendationHandler or a setting left it; anything but Boolean.TRUE stops here.
        System.out.println("gradle.resolveDependencies: " + props.get("gradle.resolveDependencies"));
        if (!Boolean.TRUE.equals(props.get("gradle.resolveDependencies"))) {
            return;
        }
        System.out.println("EUA precondition failures: " + resolver.checkEuaPreConditionFailures());

        // Manifests are the files whose bare name is one of the resolver's manifest file names.
        Set<String> bomFiles = files.stream()
                .filter(f -> resolver.getManifestFiles().contains(new File(f).getName()))
                .collect(Collectors.toSet());
        String top = folder.getPath();
        ResolutionResult result = quick ? resolver.resolveInQuickMode(top, top, bomFiles)
                : ((AbstractDependencyResolver) resolver).resolveDependencies(top, top, bomFiles);
        if (result == null) {
            System.out.println("no result");
            return;
        }
        for (AgentProjectInfo project : result.getResolvedProjects().keySet()) {
            Coordinates c = project.getCoordinates();
            System.out.println("project " + c.getGroupId() + ":" + c.getArtifactId() + ":" + c.getVersion());
            printTree(project.getDependencies(), "  ");
        }
        System.out.println("excludes: " + result.getExcludes());
        System.out.println("multiProject: " + result.isMultiProject());
    }

    /**
     * Prints one line per dependency, two spaces deeper per level, adding systemPath, sha1 and
     * euaStatus only when set, then recurses into its children.
     */
    private static void printTree(Collection<DependencyInfo> dependencies, String indent) {
        for (DependencyInfo d : dependencies) {
            StringBuilder line = new StringBuilder(indent)
                    .append(d.getGroupId()).append(':').append(d.getArtifactId()).append(':').append(d.getVersion());
            if (d.getSystemPath() != null) {
                line.append(" systemPath=").append(d.getSystemPath());
            }
            if (d.getSha1() != null) {
                line.append(" sha1=").append(d.getSha1());
            }
            if (d.getEuaStatus() != null) {
                line.append(" euaStatus=").append(d.getEuaStatus());
            }
            System.out.println(line);
            printTree(d.getChildren(), indent + "  ");
        }
    }

    private static void collectYarn(File folder, boolean includeDev) throws IOException {
        // package.json files under node_modules are skipped, the check needing a separator on both
        // sides so only a folder named exactly node_modules matches.
        Set<String> packageJsons = filesUnder(folder)
                .filter(f -> f.getFileName().toString().equals("package.json"))
                .filter(f -> !f.toString().contains(File.separator + "node_modules" + File.separator))
                .map(Path::toString).collect(Collectors.toSet());
        Set<String> directs = new HashSet<>();
        Map<String, Set<String>> dep2children = new HashMap<>();
        // A TreeMap so entries print sorted by key.
        Map<String, DependencyInfo> flatDeps = new TreeMap<>();
        // The collector fills the three maps passed in, the lock file being yarn.lock directly in
        // the folder.
        new YarnBerryCollector(includeDev).collectDependencies(folder.getPath(), packageJsons,
                new File(folder, "yarn.lock"), directs, dep2children, flatDeps);

        System.out.println("directs: " + directs);
        flatDeps.forEach((key, d) -> System.out.println(key + " version=" + d.getVersion()
                + " optional=" + d.isOptional() + " systemPath=" + d.getSystemPath()
                + " children=" + dep2children.get(key)));
    }

    private static Stream<Path> filesUnder(File folder) throws IOException {
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            // Collecting into a list before returning lets the walk's stream close here while
            // callers still get a stream of the paths.
            return paths.filter(Files::isRegularFile).collect(Collectors.toList()).stream();
        }
    }
}
