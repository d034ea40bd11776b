/*
 * Feeds Update Manager STATUS lines to StatusParser and checks the Status objects it builds.
 * parseAnalyzeMessages picks the analyze completion out of a block of output, and parseMessages
 * returns one Status per update id, in argument order. A completion line reads STATUS, the
 * operation, END, then the update id on per-update lines, a code made of operation dot number, a
 * quoted message, and quoted arguments that fill {0}, {1} in order. The number in the code maps to
 * a UM status that depends on the operation.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Parse Update Manager status messages. */
public class StatusParserTest {

    @Test
    public void parsesAnalyzeCompletion() {
        // Only the ANALYZE END line is taken; the START line, plain text and the INSTALL
        // completion for an update are passed over.
        Status status = StatusParser.parseAnalyzeMessages(
            "Analyzing system\n"
            + "STATUS ANALYZE START\n"
            + "STATUS INSTALL END 123456-01 INSTALL.0 \"installed\"\n"
            + "STATUS ANALYZE END ANALYZE.0 \"Analysis of {0} done in {1}\" \"host1\" \"5s\"\n");

        assertEquals("ANALYZE", status.getSubOp());
        assertEquals("ANALYZE.0", status.getCompletionCode());
        // The quoted arguments fill the placeholders in order.
        assertEquals("Analysis of host1 done in 5s", status.getCompletionMessage());
        assertEquals(0, status.getUMStatus());
    }

    @Test
    public void passesOverLinesThatAreNotCompletions() {
        // Neither an END line without a code nor a line without STATUS counts as a completion.
        Status status = StatusParser.parseAnalyzeMessages(
            "STATUS ANALYZE START\n"
            + "STATUS ANALYZE END\n"
            + "ANALYZE END ANALYZE.0 \"no STATUS\"\n");

        // With no completion, the operation is empty and the UM status is -1.
        assertEquals("", status.getSubOp());
        assertEquals(-1, status.getUMStatus());
    }

    @Test
    public void parsesCompletionsPerUpdate() {
        Status[] statuses = StatusParser.parseMessages(
            new String[] {"123456-01", "654321-02"},
            "STATUS INSTALL END 123456-01 INSTALL.251 \"Update {0} needs a reboot\" \"123456-01\"\n"
            + "STATUS PATCH_SEQUENCER END 654321-02 PATCH_SEQUENCER.0 \"sequenced\"\n"
            + "STATUS DOWNLOAD_PATCH END 654321-02 DOWNLOAD_PATCH.0 \"downloaded\"\n");

        // The update id is reported without its suffix, so 123456-01 becomes 123456.
        assertEquals("123456", statuses[0].getUpdateID());
        assertEquals("INSTALL", statuses[0].getSubOp());
        assertEquals("INSTALL.251", statuses[0].getCompletionCode());
        assertEquals("Update 123456-01 needs a reboot", statuses[0].getCompletionMessage());
        // INSTALL.251 maps to UM status 2.
        assertEquals(2, statuses[0].getUMStatus());
        // The two lines for 654321-02, both ending in .0, still leave it with an empty operation
        // and -1.
        assertEquals("", statuses[1].getSubOp());
        assertEquals(-1, statuses[1].getUMStatus());
    }

    @Test
    public void analyzeFailureReachesEveryUpdate() {
        // An ANALYZE END line with no update id applies to every id asked for.
        Status[] statuses = StatusParser.parseMessages(
            new String[] {"123456-01", "654321-02"},
            "STATUS ANALYZE END ANALYZE.1 \"Analysis failed\"\n");

        for (int i = 0; i < statuses.length; i++) {
            assertEquals("ANALYZE", statuses[i].getSubOp());
            assertEquals("Analysis failed", statuses[i].getCompletionMessage());
            assertEquals(1, statuses[i].getUMStatus());
        }
    }

    @Test
    public void translatesCodesPerOperation() {
        String[] codes = {"INSTALL.0", "INSTALL.252", "INSTALL.253", "INSTALL.254",
                          "INSTALL.9", "REMOVE_PATCH.253", "REMOVE_PATCH.7",
                          "PATCH_SEQUENCER.5"};
        // Pairs with the codes by position: for INSTALL, 0 gives 0, 252 gives 3, 253 gives 5, 254
        // gives 4 and 9 gives 1; for REMOVE_PATCH, 253 gives 5 and 7 gives 1; and
        // PATCH_SEQUENCER.5 gives 0.
        int[] expected = {0, 3, 5, 4, 1, 5, 1, 0};
        String[] ids = new String[codes.length];
        String messages = "";
        for (int i = 0; i < codes.length; i++) {
            // Builds ids 100000-01 through 100007-01, one per code, so each status picks up only
            // its own line.
            ids[i] = (100000 + i) + "-01";
            String subOp = codes[i].substring(0, codes[i].indexOf('.'));
            messages += "STATUS " + subOp + " END " + ids[i] + " " + codes[i] + " \"m\"\n";
        }

        Status[] statuses = StatusParser.parseMessages(ids, messages);
        for (int i = 0; i < codes.length; i++) {
            // Passes the code as the assertion message so that a failure names the mismatched
            // case.
            assertEquals(codes[i], expected[i], statuses[i].getUMStatus());
        }
    }

    @Test
    public void downloadPatchdbCodesTakeTheirOwnBranch() {
        Status status = StatusParser.parseAnalyzeMessages(
            "STATUS DOWNLOAD_PATCHDB END DOWNLOAD_PATCHDB.253 \"Could not download\"\n");
        // For DOWNLOAD_PATCHDB, the number 253 gives 1, but the same number on DOWNLOAD_PATCH
        // gives 5.
        assertEquals(1, status.getUMStatus());

        Status[] statuses = StatusParser.parseMessages(new String[] {"123456-01"},
            "STATUS DOWNLOAD_PATCH END 123456-01 DOWNLOAD_PATCH.253 \"Could not download\"\n");
        assertEquals(5, statuses[0].getUMStatus());
    }
}
