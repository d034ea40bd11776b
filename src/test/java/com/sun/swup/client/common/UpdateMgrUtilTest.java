/*
 * Checks the text and host helpers in UpdateMgrUtil: wrapping at word breaks, validating analyze
 * output line by line, whether the display is local, the host name, the zone and the OS version.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Assume;
import org.junit.Test;

/* Text and host helpers. */
public class UpdateMgrUtilTest {

    @Test
    public void insertsNewlinesAtWordBreaks() {
        // An existing newline counts as a space, and a break replaces the first space reached once
        // the line has reached the width. With width 5, the first line is aaa bbb, which is 7
        // characters long.
        assertEquals("aaa bbb\nccc ddd\neee",
            UpdateMgrUtil.insertNewlines("aaa bbb ccc\nddd eee", 5));
        assertEquals("short", UpdateMgrUtil.insertNewlines("short", 10));
        // Null in gives null out.
        assertNull(UpdateMgrUtil.insertNewlines(null, 10));
    }

    @Test
    public void validatesAnalyzeOutput() {
        // An id=id line passes even with other text around it. The second case has no line in that
        // form and fails, and empty output passes.
        assertTrue(UpdateMgrUtil.isAnalyzeOutputValid("noise\n123456-01.id=123456-01\n"));
        assertFalse(UpdateMgrUtil.isAnalyzeOutputValid("123456-01\nnot an update\n"));
        assertTrue(UpdateMgrUtil.isAnalyzeOutputValid(""));
    }

    @Test
    public void displayWithoutHostIsLocal() {
        String display = System.getenv("DISPLAY");
        // Skipped unless DISPLAY starts with a colon, meaning it has no host part.
        Assume.assumeTrue(display != null && display.startsWith(":"));
        assertTrue(UpdateMgrUtil.isLocalDisplay());
    }

    @Test
    public void readsTheHost() {
        assertFalse(UpdateMgrUtil.getHostName().equals(""));
        // no /usr/bin/zonename: not a zoned system
        assertTrue(UpdateMgrUtil.isRunningInGlobalZone());

        String osVersion = System.getProperty("os.version");
        try {
            // os.version 5.9 counts and 5.10 does not; the finally block restores the real value
            // for other tests.
            System.setProperty("os.version", "5.9");
            assertTrue(UpdateMgrUtil.isSolaris8or9());
            System.setProperty("os.version", "5.10");
            assertFalse(UpdateMgrUtil.isSolaris8or9());
        } finally {
            System.setProperty("os.version", osVersion);
        }
    }
}
