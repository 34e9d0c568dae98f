package org.lorlerix.agent.dependency.resolver;

import org.slf4j.Logger;

/**
 * Reports a resolver's scan failure on the resolver's own logger, at the level it names.
 */
public class FailErrorLevelHandler {

    public void handleFailErrorLevel(String message, Logger logger, String level, boolean isImpactAnalysisEnabled) {
        // Only "error", in any case, logs at error level; any other level, null included, logs a
        // warning.
        if ("error".equalsIgnoreCase(level)) {
            logger.error(message);
        } else {
            logger.warn(message);
        }
    }
}
