/*
 * Drives LocalCache, which copies the analysis file for the current collection into the per-asset
 * cache directory and writes a notification copy beside the original. Before each test the asset
 * id is cleared, the smpatch values name a source and patchset, a two-entry analysis is written at
 * the stored-data location, and initInfo is called. The refresh methods recompute the new and
 * saved file paths, and saveAnalysisResult returns 0 when it succeeds or has nothing new to save,
 * and 1 when homeDirectory is null.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/* Local analysis cache. */
public class LocalCacheTest {
    /**
     * Holds two entries, one per line, so that removing one leaves the other to check.
     */
    private static final String ANALYSIS = "123456-01.id=123456-01\n654321-02.id=654321-02\n";

    private File analysis;

    @Before
    public void writeAnalysis() throws Exception {
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
        StandIns.write(StandIns.SMPATCH_VALUES, "patchpro.patch.source=" + StandIns.SOURCE + "\n"
            + "patchpro.patchset=" + StandIns.PATCHSET + "\n");
        // Named from the source and patchset just written, which is the same file LocalCache looks
        // for.
        analysis = UpdateMgrUtil.getInstance().getStoredDataFile(StandIns.PATCHSET);
        StandIns.write(analysis.getPath(), ANALYSIS);
        // Called after the files are written, so every test starts from these values.
        LocalCache.initInfo(false);
    }

    @Test
    public void savesAnalysisAndRemovesUpdates() throws Exception {
        // Surrounding spaces in the patchset argument still match the collection.
        assertEquals(0, LocalCache.saveAnalysisResult(" " + StandIns.PATCHSET + " ", true, false));

        // The saved copy keeps the analysis file's name but sits under the cache path.
        String saved = NAUtils.getFullyQualifiedLocalCachePath(false) + analysis.getName();
        assertEquals(saved, LocalCache.getFullyQualifiedSaveAnalysisFile(false));
        assertEquals(ANALYSIS, StandIns.read(saved));
        // The notification copy is the analysis path with the extension appended.
        String notification = analysis.getPath() + LocalCache.NOTIFICATION_ANALYSIS_CACHE_FILE_EXT;
        assertEquals(ANALYSIS, StandIns.read(notification));

        // Drops the line for 123456-01 from the notification copy and leaves the other entry.
        LocalCache.removeUpdatesFromNewAnalysisNotFile(Arrays.asList(new String[] {"123456-01"}));
        assertEquals("654321-02.id=654321-02", StandIns.read(notification).trim());
    }

    @Test
    public void keepsSavedAnalysisWithoutNewOne() throws Exception {
        assertEquals(0, LocalCache.saveAnalysisResult(StandIns.PATCHSET, false));
        String saved = LocalCache.getFullyQualifiedSaveAnalysisFile(false);

        // no new analysis file
        analysis.delete();
        // With no new analysis file, saving still returns 0 and the saved copy is left unchanged.
        assertEquals(0, LocalCache.saveAnalysisResult(false));
        assertEquals(ANALYSIS, StandIns.read(saved));

        // no collection, so no new analysis file name
        StandIns.write(StandIns.SMPATCH_VALUES, "");
        // Refreshes after emptying the values, so the new-file path cannot be named.
        LocalCache.refreshFQNewAnalysisFile(false);
        assertEquals(0, LocalCache.saveAnalysisResult(true, false));
        assertEquals(ANALYSIS, StandIns.read(saved));
        // With nothing to remove from, this call must not throw.
        LocalCache.removeUpdatesFromNewAnalysisNotFile(Arrays.asList(new String[] {"123456-01"}));
    }

    @Test
    public void failsToSaveBeforeInitInfo() throws Exception {
        // Clears the field directly to model the state before initInfo. The next test's setup
        // calls initInfo again.
        LocalCache.homeDirectory = null;
        LocalCache.refreshFQNewAnalysisFile(false);
        LocalCache.refreshFQSaveAnalysisFile(false);
        assertEquals(1, LocalCache.saveAnalysisResult(false));
    }

    @Test
    public void savesAnalysisOfTheCurrentCollection() throws Exception {
        LocalCache.refreshFQNewAnalysisFile(false);
        LocalCache.refreshFQSaveAnalysisFile(false);
        // The new analysis path is the canonical path of the stored data file.
        assertEquals(analysis.getCanonicalPath(), LocalCache.getFullyQualifiedNewAnalysisFile(false));

        assertEquals(0, LocalCache.saveAnalysisResult(false));
        assertEquals(ANALYSIS, StandIns.read(LocalCache.getFullyQualifiedSaveAnalysisFile(false)));
    }
}
