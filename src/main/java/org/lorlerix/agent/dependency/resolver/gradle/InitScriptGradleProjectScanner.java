/*
 * Discovers Gradle projects by running the given gradle binary in the build's folder with an init
 * script copied from the classpath, then deserializing each file the task writes into an output
 * folder. Script and output live in a fresh temporary folder that is removed whether the run
 * succeeds or fails.
 */
package org.lorlerix.agent.dependency.resolver.gradle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.lorlerix.agent.dependency.resolver.gradle.dto.GradleProject;
import org.lorlerix.utils.command.Command;
import org.lorlerix.utils.logger.LoggerFactory;

/**
 * Runs gradle with an init script that writes every project of the build as JSON, then reads the
 * projects back.
 */
public class InitScriptGradleProjectScanner implements GradleProjectScanner {

    private static final Logger logger = LoggerFactory.getLogger(InitScriptGradleProjectScanner.class);

    private static final String INIT_SCRIPT = "lorlerix-init.gradle";
    private static final String TASK = "lorlerixDependencies";
    private static final String OUTPUT_DIR_PROPERTY = "lorlerix.outputDir";

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public List<GradleProject> scan(File file, String gradleBinary, List<String> additionalArguments) throws Exception {
        // A build file is run from its parent folder; made absolute first so a bare file name
        // still has a parent.
        File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
        Path workDir = Files.createTempDirectory("lorlerix-gradle");
        try {
            Path initScript = workDir.resolve(INIT_SCRIPT);
            try (InputStream in = InitScriptGradleProjectScanner.class.getResourceAsStream("/" + INIT_SCRIPT)) {
                Files.copy(in, initScript, StandardCopyOption.REPLACE_EXISTING);
            }
            // The output folder reaches the script as a system property; each project is expected
            // there as one JSON file.
            Path outputDir = Files.createDirectory(workDir.resolve("projects"));

            List<String> args = new ArrayList<>(Arrays.asList(gradleBinary, "--init-script", initScript.toString(),
                    "-D" + OUTPUT_DIR_PROPERTY + "=" + outputDir, TASK));
            args.addAll(additionalArguments);
            logger.debug("InitScriptGradleProjectScanner - scan - {} in {}", args, folder);
            Command command = new Command(folder.getPath(), args.toArray(new String[0]));
            // A failed run is raised as IOException, after which finally still deletes the temp
            // folder.
            if (!command.execute()) {
                throw new IOException(String.format("%s failed in %s", gradleBinary, folder));
            }

            List<GradleProject> projects = new ArrayList<>();
            // listFiles gives null when the folder cannot be listed, which yields an empty list;
            // otherwise project order follows the listing.
            File[] outputs = outputDir.toFile().listFiles();
            if (outputs != null) {
                for (File output : outputs) {
                    projects.add(mapper.readValue(output, GradleProject.class));
                }
            }
            return projects;
        } finally {
            FileUtils.deleteQuietly(workDir.toFile());
        }
    }
}
