/*
 * Checks that patterns must match the whole value: lib-core matches lib-.*, while app2 fails
 * against app.
 */
package org.lorlerix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class WssStringUtilsTest {

    @Test
    public void aPatternMustMatchTheWholeValue() {
        assertTrue(WssStringUtils.isMatchingPattern("lib-core", Arrays.asList("app", "lib-.*")));
        assertFalse(WssStringUtils.isMatchingPattern("app2", Arrays.asList("app", "lib-.*")));
    }
}
