/*
 * Runs an external process and collects its standard output as UTF-8 lines. execute starts the
 * process, closes its stdin, and drains stderr on a second thread while the calling thread drains
 * stdout. Then it waits for the exit code and joins the reader. outputLines is cleared at the
 * start of each execute, so getOutputLines always shows the last run only.
 */
package org.lorlerix.utils.command;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

/**
 * Runs a process in a folder to its end and keeps the lines it printed on stdout.
 */
public class Command {

    private static final Logger logger = LoggerFactory.getLogger(Command.class);

    private final String workingDir;
    private final String[] args;
    private final List<String> outputLines = new ArrayList<>();

    public Command(String workingDir, String... args) {
        this.workingDir = workingDir;
        this.args = args;
    }

    /**
     * @return true when the process ends with exit code 0, false when it fails or cannot start
     */
    public boolean execute() {
        // Without clearing, a second execute would append its lines to those of the previous run.
        outputLines.clear();
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            // A null folder leaves ProcessBuilder on the JVM's current working directory.
            if (workingDir != null) {
                builder.directory(new File(workingDir));
            }
            Process process = builder.start();
            // Closing stdin gives EOF to a process that reads input, so it cannot wait forever for
            // data that never comes.
            process.getOutputStream().close();
            List<String> errorLines = new ArrayList<>();
            // stderr is read in parallel so that a full stderr pipe cannot block the process while
            // this thread is still reading stdout.
            Thread errorReader = new Thread(() -> readLines(process.getErrorStream(), errorLines));
            errorReader.start();
            readLines(process.getInputStream(), outputLines);
            int exitCode = process.waitFor();
            // The join guarantees that errorLines is complete, and visible to this thread, before
            // it is logged.
            errorReader.join();
            if (exitCode != 0) {
                logger.debug("{} exited with {}: {}", Arrays.toString(args), exitCode, errorLines);
            }
            return exitCode == 0;
        } catch (IOException e) {
            logger.debug("{} failed to run: {}", Arrays.toString(args), e.getMessage());
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor or join cleared, so callers can still see
            // the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public List<String> getOutputLines() {
        return outputLines;
    }

    /**
     * Reads until EOF; on an IOException it logs and keeps the lines read so far, then closes the
     * stream.
     */
    private static void readLines(InputStream stream, List<String> lines) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            logger.debug("failed to read process output: {}", e.getMessage());
        }
    }
}
