/*
 * Turns a Yarn Berry lock file into a BerryLock. parse reads the YAML as section-key-to-section
 * entries, drops metadata keys, and hands each key to parseYarnLockDescriptor, which splits it
 * into one descriptor per comma-separated entry; every descriptor is registered against the same
 * section. Only after all sections are registered does extractOptionalDescriptors scan each
 * section's dependenciesMeta, so the optional flags set at the end see the complete lock.
 */
package org.lorlerix.agent.dependency.resolver.js.yarnberry;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryDescriptor;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryLock;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerryProtocol;
import org.lorlerix.agent.dependency.resolver.js.yarnberry.dto.BerrySection;
import org.lorlerix.utils.files.FilesUtils;
import org.lorlerix.utils.logger.LoggerFactory;

public class BerryLockParser {

    private static final Logger logger = LoggerFactory.getLogger(BerryLockParser.class);
    public static final String OPTIONAL = "optional";
    public static final String METADATA = "__metadata";

    /**
     * Each match is one run without commas, so a key such as "a@npm:^1.0.0, a@npm:^1.2.0" yields
     * two descriptors; the leading space of the second is trimmed later.
     */
    Pattern descPattern = Pattern.compile("([^,]+)");
    Pattern protocolPattern = Pattern.compile("@([^@:]+):[^:]");

    private void parseYarnLockDescriptor(String line, List<BerryDescriptor> result) {

        try {
            String cleanStr = removeQuotes(line);
            Matcher descMatcher = descPattern.matcher(cleanStr);
            while (descMatcher.find()) {
                String descStr = descMatcher.group(1);
                Matcher protocolMatcher = protocolPattern.matcher(descStr);

                if (protocolMatcher.find()) {
                    String protocol = protocolMatcher.group(1);
                    BerryProtocol berryProtocol = BerryProtocol.get(protocol);
                    // An unknown protocol drops only this descriptor; the other comma-separated
                    // entries are still tried.
                    if (berryProtocol == null) {
                        logger.debug("Failed to get protocol from line: {}", line);
                        continue;
                    }

                    // For "lodash@npm:^4.17.0", the match covers "@npm:^". The name is everything
                    // before start(), and end()-1 points at the first character after the colon.
                    int atIdx = protocolMatcher.start();
                    int matchEnd = protocolMatcher.end();

                    String name = descStr.substring(0, atIdx).trim();
                    // The protocol value starts after the colon, so the example above yields
                    // "^4.17.0".
                    String protocolValue = descStr.substring(matchEnd - 1).trim();
                    BerryDescriptor desc = new BerryDescriptor(name, berryProtocol, protocolValue);
                    result.add(desc);
                }
            }
        } catch (Exception e) {
            // Descriptors added before the failure stay in result.
            logger.debug("Failed to parse line: {}",line);
        }

    }

    private String removeQuotes(String s) {
        return s.replace("\"","").trim();
    }
    
    public BerryLock parse(File lock) {
        logger.debug("BerryLock - parse - start: {}", lock.getPath());
        // A null map means the YAML could not be read; callers get null rather than an empty lock.
        Map<String, BerrySection> berry = FilesUtils.mapYamlToTypeRef(lock, new TypeReference<Map<String, BerrySection>>() {});
        if (berry == null) {
            logger.debug("BerryLock - parse - end, Failed");
            return null;
        }

        BerryLock berryLock = new BerryLock();

        // remove __metadata
        berry.entrySet().removeIf(entry -> entry.getKey().startsWith(METADATA));

        // iterate each section
        berry.forEach((descLine, section) -> {
            List<BerryDescriptor> descriptors = new LinkedList<>();
            parseYarnLockDescriptor(descLine, descriptors);
            for (BerryDescriptor descriptor : descriptors) {
                berryLock.addDescToSection(descriptor, section);
            }
        });

        List<BerryDescriptor> optionalDesc = extractOptionalDescriptors(berryLock);
        // A descriptor is flagged when an equal NPM descriptor was built from some section's
        // dependenciesMeta, so the match rests on BerryDescriptor equality with the lock key's
        // name, protocol and range.
        berryLock.getDependencies().keySet().forEach(desc -> desc.setOptional(optionalDesc.contains(desc)));

        logger.debug("BerryLock - parse - end, Size:{}",berryLock.getDependencies().size());

        return berryLock;
    }

    /**
     * Extracts optional dependency descriptors from the berry lock file
     * @param berry the berry lock file
     * @return a list of optional dependency descriptors from the berry lock file
     */
    private List<BerryDescriptor> extractOptionalDescriptors(BerryLock berry) {
        List<BerryDescriptor> optionals = new LinkedList<>();

        for (BerrySection section : berry.getDependencies().values()) {
            for (Map.Entry<String, Map<String, String>> meta : section.getDependenciesMeta().entrySet()) {
                String depName = meta.getKey();
                Map<String, String> opts = meta.getValue();
                if (!opts.containsKey(OPTIONAL)) {
                    continue;
                }
                // Only the exact string "true" counts; the range comes from the same section's
                // dependencies map and is null when the name is not listed there.
                if ("true".equals(opts.get(OPTIONAL))) {
                    String range = section.getDependencies().get(depName);
                    optionals.add(new BerryDescriptor(depName,BerryProtocol.NPM, range));
                }
            }
        }
        return optionals;
    }
}
