package org.lorlerix.agent.dependency.resolver.js.yarnberry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorlerix.agent.api.model.DependencyInfo;

public class YarnBerryCollectorTest {

    // as Yarn 4 writes it: two descriptors in one key, npm: ranges, an optional dependency, a
    // workspace: and a patch: entry
    private static final String LOCK = "__metadata:\n  version: 8\n  cacheKey: 10c0\n\n"
            + "\"web@workspace:packages/web\":\n  version: 0.0.0-use.local\n  dependencies:\n    chokidar: \"npm:^3.5.0\"\n\n"
            + "\"chokidar@npm:^3.5.0\":\n  version: 3.5.3\n  dependencies:\n    fsevents: \"npm:~2.3.2\"\n"
            + "    is-number: \"npm:^7.0.0\"\n  dependenciesMeta:\n    fsevents:\n      optional: true\n  linkType: hard\n\n"
            + "\"fsevents@npm:~2.3.2\":\n  version: 2.3.3\n\n"
            + "\"fsevents@patch:fsevents@npm%3A~2.3.2#optional!builtin<compat/fsevents>\":\n  version: 2.3.3\n\n"
            + "\"is-number@npm:^7.0.0, is-number@npm:~7.0.0\":\n  version: 7.0.0\n\n"
            + "\"is-odd@npm:^3.0.1\":\n  version: 3.0.1\n  dependencies:\n    is-number: \"npm:~7.0.0\"\n\n"
            + "\"@scope/util@npm:^1.0.0\":\n  version: 1.0.0\n";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * These collections persist across every collect call in a test; the collector adds to them,
     * and only flatDeps is cleared explicitly below.
     */
    private final Set<String> directs = new HashSet<>();
    private final Map<String, Set<String>> dep2children = new HashMap<>();
    private final Map<String, DependencyInfo> flatDeps = new HashMap<>();

    @Test
    public void collectsAWorkspaceFromItsPackageJsonsLockAndCache() throws IOException {
        write("package.json", "{\"name\":\"root\",\"workspaces\":[\"packages/*\"],\"dependencies\":{\"is-number\":\"^7.0.0\"}}");
        write("packages/web/package.json", "{\"dependencies\":{\"chokidar\":\"^3.5.0\",\"@scope/util\":\"^1.0.0\"},"
                + "\"devDependencies\":{\"is-odd\":\"^3.0.1\"}}");
        write("yarn.lock", LOCK);
        // With the global cache off and cacheFolder ./cache, archives are looked up in the cache
        // folder under the temporary root.
        write(".yarnrc.yml", "enableGlobalCache: false\ncacheFolder: ./cache\n");
        // An empty zip whose name follows the cache naming; the scoped @scope/util becomes
        // @scope-util in its file name.
        File numberZip = write("cache/is-number-npm-7.0.0-060086935c-b4686d0d30.zip", "");
        File utilZip = write("cache/@scope-util-npm-1.0.0-1a2b3c4d5e-8e88f5c798.zip", "");

        // Dev dependencies are excluded and both package.json files are given, so root and web
        // become the direct entries.
        collect(false, "package.json", "packages/web/package.json");

        assertEquals(set("root@0.0.0", "web@0.0.0"), directs);
        // flatDeps holds every npm: descriptor of the lock, is-odd and its ~7.0.0 range of
        // is-number included, even with dev off. The patch: entry adds no id of its own.
        assertEquals(set("root@0.0.0", "web@0.0.0", "chokidar@^3.5.0", "fsevents@~2.3.2", "is-number@^7.0.0",
                "is-number@~7.0.0", "is-odd@^3.0.1", "@scope/util@^1.0.0"), flatDeps.keySet());
        // Every child id must resolve to an entry in flatDeps.
        dep2children.values().forEach(children -> assertTrue(children + "", flatDeps.keySet().containsAll(children)));
        assertEquals(set("chokidar@^3.5.0", "@scope/util@^1.0.0"), dep2children.get("web@0.0.0"));
        // fsevents is optional through chokidar's dependenciesMeta.
        assertTrue(flatDeps.get("fsevents@~2.3.2").isOptional());
        assertFalse(flatDeps.get("chokidar@^3.5.0").isOptional());
        // Both is-number ranges share the 7.0.0 archive; chokidar has no zip in the cache, so its
        // path stays null.
        assertEquals(numberZip.getPath(), flatDeps.get("is-number@~7.0.0").getSystemPath());
        assertEquals(utilZip.getPath(), flatDeps.get("@scope/util@^1.0.0").getSystemPath());
        assertNull(flatDeps.get("chokidar@^3.5.0").getSystemPath());

        // With dev dependencies on, is-odd joins web's children.
        collect(true, "packages/web/package.json");
        assertEquals(set("chokidar@^3.5.0", "@scope/util@^1.0.0", "is-odd@^3.0.1"), dep2children.get("web@0.0.0"));

        // A classic v1 lockfile replaces the Berry one; only the web workspace is then expected in
        // flatDeps.
        write("yarn.lock", "# yarn lockfile v1\n\nis-number@^7.0.0:\n  version \"7.0.0\"\n");
        flatDeps.clear();
        collect(false, "packages/web/package.json");
        assertEquals(set("web@0.0.0"), flatDeps.keySet());
    }

    /**
     * A new collector is made on each call, and the package.json paths become absolute under the
     * temporary root.
     */
    private void collect(boolean includeDev, String... packageJsons) {
        Set<String> paths = new HashSet<>();
        Arrays.stream(packageJsons).forEach(p -> paths.add(new File(temp.getRoot(), p).getPath()));
        new YarnBerryCollector(includeDev).collectDependencies(temp.getRoot().getPath(), paths,
                new File(temp.getRoot(), "yarn.lock"), directs, dep2children, flatDeps);
    }

    /**
     * Returns the written file so tests can compare its path.
     */
    private File write(String path, String content) throws IOException {
        File file = new File(temp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
