/*
 * Hashes a file's whole content with SHA-1 and returns it as lowercase hex.
 */
package org.lorlerix.agent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;

public class DependencyCalculator {

    private DependencyCalculator() {
    }

    public static String calculateSHA1(File file) throws IOException {
        // The stream is closed on return or on a read failure.
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return DigestUtils.sha1Hex(in);
        }
    }
}
