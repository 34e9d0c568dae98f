/*
 * Tests GradleDependencyResolver through its public calls. One test builds a real two-module
 * Gradle project in a temporary folder, with a file-based Maven repository, and resolves it with
 * the resolver's own scanner. Most other tests use resolver(), whose stub scanner records each
 * binary and argument list and returns two fixed projects, app and lib, parsed from the JSON
 * constants. The recorded lists grow across every resolve within one test, so indexes into them
 * follow call order. props() gives eight settings default values, so each test names only the keys
 * it changes.
 */
package org.lorlerix.agent.dependency.resolver.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorlerix.agent.api.model.AgentProjectInfo;
import org.lorlerix.agent.api.model.DependencyInfo;
import org.lorlerix.agent.dependency.resolver.gradle.dto.GradleProject;
import org.lorlerix.modules.ResolutionResult;

public class GradleDependencyResolverTest {

    // app: inner module lib and ext (with its child base) in compileClasspath, junit in testRuntimeClasspath
    private static final String APP = ("{'groupId':'g','artifactId':'app','version':'1','manifest':'/top/app/build.gradle',"
            + "'dependencies':{'g:lib:1':{'groupId':'g','artifactId':'lib','version':'1','innerModule':true},"
            + "'x:ext:1':{'groupId':'x','artifactId':'ext','version':'1'},'x:base:1':{'groupId':'x','artifactId':'base','version':'1'},"
            + "'x:junit:4':{'groupId':'x','artifactId':'junit','version':'4'}},'configGraphs':{"
            + "'compileClasspath':{'directDeps':['g:lib:1','x:ext:1'],'deps2Children':{'x:ext:1':['x:base:1']}},"
            + "'testRuntimeClasspath':{'directDeps':['x:junit:4']}}}").replace('\'', '"');
    /**
     * The lib project has coordinates and a manifest under the lib.core folder but no version or
     * dependencies; that folder name shows up later in the expected exclude patterns.
     */
    private static final String LIB = "{\"groupId\":\"g\",\"artifactId\":\"lib\",\"manifest\":\"/top/lib.core/build.gradle\"}";

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The stub scanner fills this list and arguments, one entry per call, failed calls included;
     * JUnit makes a new test instance per method, so both start empty in each test.
     */
    private final List<String> binaries = new ArrayList<>();
    private final List<List<String>> arguments = new ArrayList<>();

    @Test
    public void resolvesARealMultiProjectBuild() throws Exception {
        File top = temp.getRoot();
        write(top, "settings.gradle", "include 'app', 'lib'");
        // Group, version and a Maven repository pointing at the local repo folder as a file URI
        // let ext and base resolve from disk only.
        write(top, "build.gradle", "allprojects { group = 'demo'; version = '1.0'; repositories { maven { url '"
                + new File(top, "repo").toURI() + "' } } }");
        // app depends on module lib, a plain jar file outside any repository, and x:ext:1, whose
        // POM brings in x:base:1 as a transitive child.
        write(top, "app/build.gradle", "apply plugin: 'java'\ndependencies {\n compile project(':lib')\n"
                + " compile files('../libs/local.jar')\n compile 'x:ext:1'\n}");
        write(top, "lib/build.gradle", "apply plugin: 'java'");
        // The jar's content is the text local, so its expected SHA-1 is sha1Hex of that text.
        write(top, "libs/local.jar", "local");
        write(top, "repo/x/ext/1/ext-1.pom", pom("ext", "<dependencies><dependency><groupId>x</groupId>"
                + "<artifactId>base</artifactId><version>1</version></dependency></dependencies>"));
        write(top, "repo/x/ext/1/ext-1.jar", "ext");
        write(top, "repo/x/base/1/base-1.pom", pom("base", ""));
        write(top, "repo/x/base/1/base-1.jar", "base");

        // With this flag on, the inner module lib is expected as a dependency of app.
        GradleDependencyResolver resolver = new GradleDependencyResolver(props("gradle.innerModulesAsDependencies", true));
        Set<String> boms = new HashSet<>(Arrays.asList(new File(top, "settings.gradle").getPath(), new File(top, "app/build.gradle").getPath()));
        Map<String, List<DependencyInfo>> trees = trees(resolver.resolveDependencies(top.getPath(), top.getPath(), boms));

        // Three projects are expected: app, lib and the root project, whose artifactId is expected
        // to be the temporary folder's name.
        assertEquals(set("app", "lib", top.getName()), trees.keySet());
        // local.jar has no artifactId, so name() falls back to its file name.
        assertEquals(set("lib", "ext", "local.jar"), names(trees.get("app")));
        DependencyInfo ext = find(trees.get("app"), "ext");
        assertEquals(set("base"), names(ext.getChildren()));
        assertTrue(ext.getSystemPath().endsWith("ext-1.jar"));
        assertEquals(DigestUtils.sha1Hex("local"), find(trees.get("app"), "local.jar").getSha1());
    }

    /**
     * In the first run lib is excluded and configurations matching compile.* are ignored, so only
     * app remains and only junit from testRuntimeClasspath survives. In the second run app and
     * compile.* are both included and excluded, and the includes win. app is kept, and lib is
     * dropped because it is not listed. Only compileClasspath remains, which yields ext, since lib
     * is not a dependency by default and junit's configuration is not included.
     */
    @Test
    public void includesWinOverExcludesForModulesAndConfigurations() {
        Map<String, List<DependencyInfo>> trees = trees(resolve(props("gradle.excludeModules", list("lib"),
                "gradle.ignoredConfigurations", list("compile.*"))));
        assertEquals(set("app"), trees.keySet());
        assertEquals(set("junit"), names(trees.get("app")));

        trees = trees(resolve(props("gradle.includeModules", list("app"), "gradle.excludeModules", list("app"),
                "gradle.includedConfigurations", list("compile.*"), "gradle.ignoredConfigurations", list("compile.*"))));
        assertEquals(set("app"), trees.keySet());
        assertEquals(set("ext"), names(trees.get("app")));
    }

    @Test
    public void innerModulesAreDependenciesOnlyWhenAsked() {
        // base is a child of ext, not a direct dependency, so it does not appear in these
        // top-level name sets.
        assertEquals(set("lib", "ext", "junit"), names(trees(resolve(props("gradle.innerModulesAsDependencies", true))).get("app")));
        assertEquals(set("ext", "junit"), names(trees(resolve(props())).get("app")));
    }

    @Test
    public void aggregationSourceExcludesAndEffectiveUsage() {
        GradleDependencyResolver resolver = resolver(props());
        // With default settings and impact analysis not enabled, the precondition check is
        // expected to report failures.
        assertTrue(resolver.checkEuaPreConditionFailures());
        // Two projects with aggregation off give a multi-project result.
        assertTrue(resolver.resolveDependencies("/top", "/top", Collections.singleton("/top/app/build.gradle")).isMultiProject());

        // Aggregation and ignoreSourceFiles are on here, and impact analysis is enabled just
        // below; with these, the check is expected to pass.
        resolver = resolver(props("gradle.aggregateModules", true, "gradle.ignoreSourceFiles", true));
        resolver.setImpactAnalysisEnabled(true);
        assertFalse(resolver.checkEuaPreConditionFailures());
        ResolutionResult result = resolver.resolveDependencies("/top", "/top", Collections.singleton("/top/app/build.gradle"));
        assertFalse(result.isMultiProject());
        assertTrue(result.getExcludes().containsAll(Arrays.asList("app/**/*.java", "lib.core/**/*.gradle")));
        DependencyInfo ext = find(trees(result).get("app"), "ext");
        // Both ext and its child base are expected to carry the NOT_ANALYZED status, so the
        // marking reaches into children.
        assertEquals("NOT_ANALYZED", ext.getEuaStatus());
        assertEquals("NOT_ANALYZED", ext.getChildren().iterator().next().getEuaStatus());
    }

    @Test
    public void scannerIsCalledWithWrapperThenGlobalGradleAndTheArguments() throws IOException {
        // An empty gradlew file in the project folder is enough for the wrapper to be chosen
        // first.
        File gradlew = temp.newFile("gradlew");
        GradleDependencyResolver resolver = resolver(props("gradle.preferredEnvironment", "wrapper",
                "gradle.additionalArguments", "--offline -q"));
        ResolutionResult result = resolver.resolveDependencies(temp.getRoot().getPath(), temp.getRoot().getPath(),
                Collections.singleton(new File(temp.getRoot(), "build.gradle").getPath()));
        // The wrapper call fails in the stub, so the resolver is expected to retry with the global
        // gradle binary.
        assertEquals(Arrays.asList(gradlew.getPath(), "gradle"), binaries);
        // Index 1 is the gradle retry; the argument string is expected to be split on whitespace
        // into separate arguments.
        assertEquals(Arrays.asList("--offline", "-q"), arguments.get(1));
        assertEquals(2, result.getResolvedProjects().size());

        resolve(props("gradle.additionalArguments", "--offline q"));
        // Index 2 is the first call of this second resolve; a word without a leading dash in the
        // string is expected to leave no arguments at all.
        assertEquals(Collections.emptyList(), arguments.get(2));
    }

    @Test
    public void quickModeGivesNullWhenNoProjectResolves() {
        GradleDependencyResolver resolver = new GradleDependencyResolver(props());
        // A scanner that finds no projects should make quick mode return null instead of an empty
        // result.
        resolver.setScanner((file, binary, args) -> Collections.emptyList());
        assertNull(resolver.resolveInQuickMode("/top", "/top", Collections.singleton("/top/build.gradle")));
    }

    @Test
    public void recommendationSkipsTargetFoldersAndGoProjects() {
        GradleDependencyResolver resolver = new GradleDependencyResolver(props());
        Map<String, Object> params = new HashMap<>();
        // The insertion order puts the target-folder file first; the build.gradle outside target
        // is still expected to switch resolution on.
        resolver.recommendationHandler(new LinkedHashSet<>(Arrays.asList("/p/target/build.gradle", "/p/build.gradle")), params);
        assertEquals(true, params.get("gradle.resolveDependencies"));

        params.clear();
        // A set of a target-folder build.gradle plus a Go file, and then a build.gradle next to a
        // Go file, are both expected to leave params untouched.
        resolver.recommendationHandler(new HashSet<>(Arrays.asList("/p/target/build.gradle", "/p/x/main.go")), params);
        resolver.recommendationHandler(new HashSet<>(Arrays.asList("/p/build.gradle", "/p/main.go")), params);
        assertTrue(params.isEmpty());
    }

    /**
     * Uses a fresh stubbed resolver with /top as both folders and app/build.gradle as the single
     * manifest.
     */
    private ResolutionResult resolve(Map<String, Object> props) {
        return resolver(props).resolveDependencies("/top", "/top", Collections.singleton("/top/app/build.gradle"));
    }

    // a resolver whose scanner reports app and lib, failing for any binary but global gradle
    private GradleDependencyResolver resolver(Map<String, Object> props) {
        GradleDependencyResolver resolver = new GradleDependencyResolver(props);
        resolver.setScanner((file, binary, args) -> {
            binaries.add(binary);
            arguments.add(args);
            // Only the exact binary name gradle succeeds; the recorded entries above are kept even
            // when this throws.
            if (!"gradle".equals(binary)) {
                throw new IOException("wrapper failed");
            }
            ObjectMapper mapper = new ObjectMapper();
            // New objects are parsed on every call, so changes a resolver makes to one result
            // cannot leak into the next.
            return Arrays.asList(mapper.readValue(APP, GradleProject.class), mapper.readValue(LIB, GradleProject.class));
        });
        return resolver;
    }

    /**
     * Key/value arguments must come in pairs and override the defaults; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> props(Object... keyValues) {
        Map<String, Object> props = new HashMap<>();
        for (String key : Arrays.asList("gradle.includeModules", "gradle.excludeModules",
                "gradle.ignoredConfigurations", "gradle.includedConfigurations")) {
            props.put(key, Collections.emptyList());
        }
        for (String key : Arrays.asList("gradle.ignoreSourceFiles", "multiModuleScan",
                "gradle.aggregateModules", "gradle.innerModulesAsDependencies")) {
            props.put(key, false);
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            props.put((String) keyValues[i], keyValues[i + 1]);
        }
        return props;
    }

    private static List<String> list(String value) {
        return Collections.singletonList(value);
    }

    /**
     * Keys trees by project artifactId; two projects with the same artifactId would make toMap
     * throw IllegalStateException.
     */
    private static Map<String, List<DependencyInfo>> trees(ResolutionResult result) {
        return result.getResolvedProjects().keySet().stream().collect(Collectors.toMap(
                p -> p.getCoordinates().getArtifactId(), AgentProjectInfo::getDependencies));
    }

    // the artifactId of a dependency, the file name for a file
    private static String name(DependencyInfo d) {
        return d.getArtifactId() != null ? d.getArtifactId() : new File(d.getSystemPath()).getName();
    }

    private static Set<String> names(Collection<DependencyInfo> deps) {
        return deps.stream().map(GradleDependencyResolverTest::name).collect(Collectors.toSet());
    }

    private static DependencyInfo find(Collection<DependencyInfo> deps, String name) {
        // Returns the first dependency with that name, or null when there is none.
        return deps.stream().filter(d -> name.equals(name(d))).findFirst().orElse(null);
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * Builds a minimal POM with groupId x and version 1; the dependencies text is inserted as is.
     */
    private static String pom(String artifactId, String dependencies) {
        return "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>" + artifactId
                + "</artifactId><version>1</version>" + dependencies + "</project>";
    }

    private static void write(File top, String path, String content) throws IOException {
        File file = new File(top, path);
        // Creates nested folders such as repo/x/ext/1 before the file is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
    }
}
