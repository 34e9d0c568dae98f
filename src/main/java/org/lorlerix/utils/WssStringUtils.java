package org.lorlerix.utils;

import java.util.List;

public class WssStringUtils {

    private WssStringUtils() {
    }

    /**
     * True when the value matches one of the patterns whole, as a Java regular expression.
     */
    public static boolean isMatchingPattern(String value, List<String> patterns) {
        // String.matches must match the whole value, so "app" does not match "app2"; a null value
        // or an empty pattern list gives false.
        return value != null && patterns.stream().anyMatch(value::matches);
    }
}
