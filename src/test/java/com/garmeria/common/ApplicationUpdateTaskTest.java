/*
 * Checks the version comparison behind the update offer, run under Robolectric: the first argument
 * is the released version and the second the installed one, and only a strictly greater numeric
 * part makes the first newer.
 */
package com.garmeria.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationUpdateTaskTest {

    /** The update check offers only a released version newer than the installed one, comparing parts as numbers. */
    @Test
    public void newerOnlyWhenAPartIsGreater() {
        assertTrue(ApplicationUpdateTask.isNewer("1.1", "1.0"));
        // 10 beats 9 as a number, though "1.10" sorts before "1.9" as text.
        assertTrue(ApplicationUpdateTask.isNewer("1.10", "1.9"));
        assertTrue(ApplicationUpdateTask.isNewer("2", "1.9.9"));
        assertTrue(ApplicationUpdateTask.isNewer("1.0.1", "1.0"));
        assertFalse(ApplicationUpdateTask.isNewer("1.0", "1.0.0"));
        assertFalse(ApplicationUpdateTask.isNewer("0.9", "1.0"));
        assertFalse(ApplicationUpdateTask.isNewer("<html>", "1.0"));
        assertFalse(ApplicationUpdateTask.isNewer(null, "1.0"));
    }
}
