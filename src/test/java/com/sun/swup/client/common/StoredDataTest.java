/*
 * Checks where UpdateMgrUtil keeps analysis data, how it names and dates those files, and how its
 * writeToFile and copyFile helpers behave. The data directory comes from the
 * analysis-data-directory property and is deleted once before the class runs. File names are built
 * from the patch source in the smpatch values plus the collection name, URL-encoded so they
 * contain no slash. newAnalysisRequired compares the analysis file's time with that of the package
 * contents file.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.cns.authentication.CMDExecutionException;

import java.io.File;
import java.net.URLDecoder;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Analysis data location and names; privileged file helpers. */
public class StoredDataTest {
    /**
     * Gives each test its own directory for the file helpers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once in the class setup and compared against by the tests.
     */
    private static String location;

    @BeforeClass
    public static void removeDataLocation() throws Exception {
        // the location is created once, by the first call that needs it
        location = UpdateMgrProperties.getInstance().getProperty("analysis-data-directory");
        // Removes the directory so it is absent when the tests start.
        new ExecuteCommand("/usr/bin/rm -rf " + location).execute();
    }

    @Test
    public void createsDataLocationAndNamesFiles() throws Exception {
        StandIns.write(StandIns.SMPATCH_VALUES, "patchpro.patch.source=" + StandIns.SOURCE + "\n"
            + "patchpro.patchset=  " + StandIns.PATCHSET + " \n");
        UpdateMgrUtil util = UpdateMgrUtil.getInstance();

        // Looking up the location is what creates the directory here.
        assertEquals(location, util.getStoredDataLocation());
        assertTrue(new File(location).isDirectory());

        String encoded = util.getEncodedFileName("collection-a");
        // the patch source is taken as smpatch prints it, its newline with it
        assertEquals(StandIns.SOURCE + "\n/collection-a", URLDecoder.decode(encoded, "UTF-8"));
        // Encoding leaves no slash, so the name stays a single file inside the location.
        assertFalse(encoded.contains("/"));
        // The stored data file is the location joined with the encoded name.
        assertEquals(new File(location, util.getEncodedFileName("collection-b")),
            util.getStoredDataFile("collection-b"));
        assertEquals(StandIns.PATCHSET, UpdateMgrUtil.getCollectionName());
    }

    @Test
    public void failsWithoutSmpatchValues() throws Exception {
        // With empty values, the file name, the data file and the collection name all come back
        // null instead of failing.
        StandIns.write(StandIns.SMPATCH_VALUES, "");

        assertNull(UpdateMgrUtil.getInstance().getEncodedFileName("collection-c"));
        assertNull(UpdateMgrUtil.getInstance().getStoredDataFile("collection-c"));
        assertNull(UpdateMgrUtil.getCollectionName());
    }

    @Test
    public void comparesAnalysisWithPackageDatabase() throws Exception {
        StandIns.write(StandIns.SMPATCH_VALUES, "patchpro.patch.source=" + StandIns.SOURCE + "\n"
            + "patchpro.patchset=collection-d\n");
        // Clears the patchset held by UMData before the checks.
        UMData.setCurrentPatchset(null);
        File analysis = UpdateMgrUtil.getInstance().getStoredDataFile("collection-d");
        // Without an analysis file, a new analysis is required.
        analysis.delete();
        assertTrue(UpdateMgrUtil.newAnalysisRequired());

        analysis.createNewFile();
        long contents = new File("/var/sadm/install/contents").lastModified();
        // An analysis one minute newer than the contents file needs no new run, while one minute
        // older does.
        analysis.setLastModified(contents + 60000);
        assertFalse(UpdateMgrUtil.newAnalysisRequired());
        analysis.setLastModified(contents - 60000);
        assertTrue(UpdateMgrUtil.newAnalysisRequired());
    }

    @Test
    public void writesAndCopiesFiles() throws Exception {
        String file = new File(folder.getRoot(), "written").getPath();
        // A quote and $HOME are written literally, and each write ends with a newline. true
        // appends; false replaces the file, as the third write shows.
        UpdateMgrUtil.writeToFile(file, "it's $HOME", false);
        UpdateMgrUtil.writeToFile(file, "second", true);
        assertEquals("it's $HOME\nsecond\n", StandIns.read(file));
        UpdateMgrUtil.writeToFile(file, "third", false);
        assertEquals("third\n", StandIns.read(file));

        String copy = new File(folder.getRoot(), "copy").getPath();
        UpdateMgrUtil.copyFile(file, copy, false);
        assertEquals("third\n", StandIns.read(copy));

        // A missing source makes no copy and raises no exception.
        UpdateMgrUtil.copyFile(file + ".missing", copy + ".missing", false);
        assertFalse(new File(copy + ".missing").exists());
        try {
            UpdateMgrUtil.writeToFile(folder.getRoot() + "/no/such/dir/file", "x", false);
            // This line runs only if the write did not throw, so reaching it fails the test.
            assertTrue("writeToFile into a missing directory did not fail", false);
        } catch (CMDExecutionException expected) {
        }
    }
}
