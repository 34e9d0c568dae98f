/*
 * Reads YAML files into typed objects through one shared Jackson mapper built on YAMLFactory.
 * Unknown properties in the file are ignored rather than failing the mapping. Any exception while
 * reading or mapping is logged at warn level and becomes a null result, so callers must check for
 * null.
 */
package org.lorlerix.utils.files;

import java.io.File;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import org.slf4j.Logger;
import org.lorlerix.utils.logger.LoggerFactory;

public class FilesUtils {

    private static final Logger logger = LoggerFactory.getLogger(FilesUtils.class);

    /**
     * Built once and configured before first use; the same instance then serves every call.
     */
    private static final ObjectMapper yamlMapper = new ObjectMapper(new YAMLFactory())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private FilesUtils() {
    }

    /**
     * @return the YAML file mapped to the type, or null when it cannot be read or mapped
     */
    public static <T> T mapYamlToTypeRef(File file, TypeReference<T> typeRef) {
        try {
            return yamlMapper.readValue(file, typeRef);
        } catch (Exception e) {
            logger.warn("failed to read {}: {}", file, e.getMessage());
            return null;
        }
    }
}
