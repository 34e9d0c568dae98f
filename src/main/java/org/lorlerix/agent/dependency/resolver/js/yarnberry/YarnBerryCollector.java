package org.lorlerix.agent.dependency.resolver.js.yarnberry;

import java.io.File;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.lorlerix.agent.api.model.DependencyInfo;
import org.lorlerix.agent.api.model.DependencyType;
import org.lorlerix.agent.dependency.resolver.js.JsUtils;
import org.lorlerix.agent.dependency.resolver.js.npm.dto.NpmPackageJson;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryDescriptor;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryLock;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerrySection;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols.AbstractProtocol;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols.BerryProtocolFactory;
import org.lorlerix.agent.utils.DependencyInfoUtils;
import org.lorlerix.utils.command.Command;
import org.lorlerix.utils.logger.LoggerFactory;

/**
 * Fills the caller's directs, dep2children and flatDeps maps from workspace package.json files and
 * the Yarn Berry lock, attaching cache zip paths where they can be found.
 */
public class YarnBerryCollector {

    private final Logger logger = LoggerFactory.getLogger(YarnBerryCollector.class);
    private static final String BERRY_CACHE_FOLDER = "cacheFolder";
    private static final String DEFAULT_WORKSPACE_VER = "0.0.0";
    private static final String YARN_ZIP_PATTERN = "{0}-{1}-{2}";
    private final boolean includeDevDependencies;

    public YarnBerryCollector(boolean includeDevDependencies) {
        this.includeDevDependencies = includeDevDependencies;
    }

    /**
     * Workspaces go first, then lock entries. A lock entry whose key equals a workspace key
     * overwrites the workspace entry in flatDeps and dep2children.
     */
    public void collectDependencies(String topFolder, Set<String> wsPkgJsons, File lock,
                                    Set<String> directs, Map<String, Set<String>> dep2children,
                                    Map<String, DependencyInfo> flatDeps) {
        enrichBerryWsDependencies(topFolder, dep2children, flatDeps, directs, wsPkgJsons);
        File[] berryCache = findBerryCacheFiles(topFolder);
        enrichBerryDependencies(lock, dep2children, flatDeps, berryCache);
    }

    /**
     * Collects the files from the yarn cache folder
     * @param topFolder the top level project folder
     * @return Array of the cache files
     */
    private File[] findBerryCacheFiles(String topFolder) {

        File [] berryCache = null;
        // read berry cache folder
        Command cmd = new Command(topFolder, JsUtils.YARN_COMMAND,"config", "get", BERRY_CACHE_FOLDER);
        boolean success = cmd.execute();
        if (success) {
            List<String> outputLines = cmd.getOutputLines();
            File cacheFolder = new File(outputLines.get(0));

            if (cacheFolder.exists()) {
                File[] files = cacheFolder.listFiles();
                if (files != null) {
                    berryCache = files;
                }
            }
        }
        return berryCache;
    }

    /**
     * Enrich the workspace dependency data from the package.json files
     * @param topFolder the top level project folder
     * @param dep2children the resulting dep2children map
     * @param flatDeps the resulting flat depndencies list
     * @param directs the resulting direct dependencies
     * @param workspacePackageJsons the paths of the package.json files for this project
     */
    private void enrichBerryWsDependencies(String topFolder, Map<String, Set<String>> dep2children, Map<String, DependencyInfo> flatDeps, Set<String> directs, Set<String> workspacePackageJsons) {
        // A blank name falls back to the package.json's parent folder name, and a blank version
        // falls back to "0.0.0". With both blank in folder "app", the key is built from "app" and
        // "0.0.0".
        for (String workspacePackageJson : workspacePackageJsons) {
            File workspaceJsonFile = new File(workspacePackageJson);
            NpmPackageJson pkgJson = JsUtils.parsePackageJson(workspaceJsonFile);
            String name = pkgJson.getName();
            if (StringUtils.isBlank(name)) {
                name = workspaceJsonFile.getParentFile().getName();
            }
            String version = pkgJson.getVersion();
            if (StringUtils.isBlank(version)) {
                version = DEFAULT_WORKSPACE_VER;
            }
            directs.add(JsUtils.genKey(name,version));
            BerryDescriptor desc = new BerryDescriptor(name, BerryProtocol.NPM,version);
            DependencyInfo workspace = createBerryDependency(topFolder, version, desc);
            // The system path of a workspace points at its package.json, not at an archive.
            workspace.setSystemPath(workspaceJsonFile.getPath());
            flatDeps.put(JsUtils.genKey(name, version), workspace);

            Map<String, String> workspaceChildren = JsUtils.extractJsonDependencies(pkgJson, includeDevDependencies);
            dep2children.put(JsUtils.genKey(name,version), JsUtils.generateKeys(workspaceChildren));
        }
    }

    private void enrichBerryDependencies(File lock, Map<String, Set<String>> dep2children, Map<String, DependencyInfo> flatDeps, File[] berryCache) {
        BerryLockParser parser = new BerryLockParser();

        BerryLock berryLock = parser.parse(lock);
        // the lock file could not be parsed
        if (berryLock == null) {
            return;
        }
        Map<BerryDescriptor, BerrySection> berryDeps = berryLock.getDependencies();

        for (Map.Entry<BerryDescriptor, BerrySection> entry : berryDeps.entrySet()) {
            BerryDescriptor desc = entry.getKey();
            BerrySection sec = entry.getValue();

            BerryProtocol protocolName = desc.getProtocol();
            AbstractProtocol protocol = BerryProtocolFactory.getProtocol(protocolName);
            if (protocol == null) {
                logger.debug("protocol returned null: {}", protocolName);
                continue;
            }
            // The key comes from the protocol handler, so different protocols can key the same
            // name differently. Entries whose protocol has no handler are dropped entirely.
            String depKey = protocol.genBerryKey(desc);

            // Dependency file paths are resolved relative to the lock's folder.
            DependencyInfo dep = createBerryDependency(lock.getParent(), sec.getVersion(), desc);

            String pathToZip = findZipInCache(berryCache, desc.getName(), desc.getProtocol(), sec.getVersion());
            if (StringUtils.isNotBlank(pathToZip)) {
                dep.setSystemPath(pathToZip);
            }

            Map<String, String> requirements = sec.getDependencies();
            Set<String> children = JsUtils.generateKeys(requirements);
            flatDeps.put(depKey, dep);
            dep2children.put(depKey, children);
        }
    }

    /**
     * Finds a zip file in the files collected from the yarn cache folder
     * @param berryCache the files collected from the yarn cache folder
     * @param name the name of the package
     * @param protocol the package protocol
     * @param version the version of the package
     * @return the path of the zip file - if found
     */
    private String findZipInCache(File[] berryCache, String name, BerryProtocol protocol, String version) {
        String result = null;
        if (berryCache != null) {

            Optional<File> zipFile = Arrays.stream(berryCache).filter(file -> {
                String depName = name.replace("/","-");
                String dep = MessageFormat.format(YARN_ZIP_PATTERN,depName,protocol,version).toLowerCase();
                String fileName = file.getName().toLowerCase();
                return fileName.startsWith(dep);
            }).findFirst();

            if (zipFile.isPresent()) {
                result = zipFile.get().getPath();
            } else {
                logger.debug("failed to find dependency {}-{}-{} in cache", name, protocol, version);
            }
        }
        return result;
    }

    /**
     * Create a dependency node
     * @param topFolder the folder holding the package.json file
     * @param version the version of this dependency
     * @param desc Yarn berry desc node
     * @return a dependency node
     */
    private DependencyInfo createBerryDependency(String topFolder, String version, BerryDescriptor desc) {
        DependencyInfo d = new DependencyInfo();
        String name = desc.getName();
        String additionalSha1 = DependencyInfoUtils.calculateAdditionalSha1(name, version, DependencyType.NPM);

        String fileName = MessageFormat.format("{0}-{1}.tgz",name,version);
        d.setArtifactId(fileName);
        d.setGroupId(name);
        d.setVersion(version);
        d.setAdditionalSha1(additionalSha1);
        d.setDependencyType(DependencyType.NPM);
        d.setDependencyFile(Paths.get(topFolder,"package.json").toString());
        d.setFilename(fileName);
        d.setOptional(desc.isOptional());
        return d;
    }

}
