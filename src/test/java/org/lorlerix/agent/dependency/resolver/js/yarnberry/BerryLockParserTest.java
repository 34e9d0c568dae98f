/*
 * Parses a Berry-format yarn.lock and checks the key that each descriptor's protocol generates.
 * Each descriptor is turned into a key through BerryProtocolFactory and genBerryKey. The result is
 * compared as a set, so duplicate keys collapse.
 */
package org.lorlerix.agent.dependency.resolver.js.yarnberry;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.protocols.BerryProtocolFactory;

public class BerryLockParserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void eachKnownDescriptorGetsTheKeyThatPackageJsonWrites() throws IOException {
        File lock = temp.newFile("yarn.lock");
        // The first entry holds two comma-separated descriptors and is expected to give two keys.
        // The npm: prefix is expected to drop, and so is the ::locator suffix of file: and link:.
        // The entry with the unknown protocol is expected to contribute no key.
        Files.write(lock.toPath(), ("\"a@npm:^1.0.0, a@npm:^1.1.0\":\n  version: 1.2.0\n"
                + "\"b@unknown:1.0.0\":\n  version: 1.0.0\n"
                + "\"c@file:../c::locator=root%40workspace%3A.\":\n  version: 0.0.0\n"
                + "\"e@link:./e::locator=root%40workspace%3A.\":\n  version: 0.0.0-use.local\n"
                + "\"d@https://github.com/x/d.git#commit=abc\":\n  version: 1.0.0\n").getBytes());

        Set<String> keys = new BerryLockParser().parse(lock).getDependencies().keySet().stream()
                .map(desc -> BerryProtocolFactory.getProtocol(desc.getProtocol()).genBerryKey(desc))
                .collect(Collectors.toSet());

        assertEquals(new HashSet<>(Arrays.asList("a@^1.0.0", "a@^1.1.0", "c@file:../c", "e@link:./e",
                "d@https://github.com/x/d.git#commit=abc")), keys);
    }
}
