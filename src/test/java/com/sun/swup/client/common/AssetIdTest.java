/*
 * Checks that NAUtils names the local cache directory after the asset id held in CCR, or after the
 * host id when that value is empty, and that readAssetId carries existing cache files into the new
 * directory whenever the id changes. movePidFromHost2AssetidDir is checked on its own for the pid
 * file. When they pass, both tests leave the CCR key empty, so later tests see the host-id
 * directory.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/* Asset-id cache directories. */
public class AssetIdTest {

    @Test
    public void movesCacheFilesWhenTheAssetIdChanges() throws Exception {
        String cache = NAUtils.getHomeDirectory(false) + "/.softwareupdate/";
        String hostId = NAUtils.getHostId(false);
        // The host id must be eight lowercase hex digits, because it becomes the cache directory
        // name checked below.
        assertTrue(hostId.matches("[0-9a-f]{8}"));

        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
        // readAssetId has to run after each CCR change, because the cache path reported afterwards
        // follows it.
        NAUtils.readAssetId(false);
        assertEquals("", NAUtils.getAssetId(false));
        assertEquals(cache + hostId + "/", NAUtils.getFullyQualifiedLocalCachePath(false));
        StandIns.write(cache + hostId + "/analysis", "data");

        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "12345");
        NAUtils.readAssetId(false);
        assertEquals(cache + "12345/", NAUtils.getFullyQualifiedLocalCachePath(false));
        assertEquals("data", StandIns.read(cache + "12345/analysis"));
        // The file is moved, not copied, so it is gone from the host-id directory.
        assertFalse(new File(cache + hostId + "/analysis").exists());

        // A leading minus becomes N, so -678 gives the id and directory N678, and the analysis
        // file follows again.
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "-678");
        NAUtils.readAssetId(false);
        assertEquals("N678", NAUtils.getAssetId(false));
        assertEquals("data", StandIns.read(cache + "N678/analysis"));

        // Clearing the key moves the file back under the host-id directory.
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
        NAUtils.readAssetId(false);
        assertEquals("data", StandIns.read(cache + hostId + "/analysis"));
    }

    @Test
    public void movesPidFromHostIdDirectory() throws Exception {
        String cache = NAUtils.getHomeDirectory(false) + "/.softwareupdate/";
        String hostId = NAUtils.getHostId(false);
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
        StandIns.write(cache + hostId + "/pid", "42");

        // no asset id: nothing moves
        NAUtils.movePidFromHost2AssetidDir(false);
        assertTrue(new File(cache + hostId + "/pid").exists());

        // Once an asset id is set, the pid file moves from the host-id directory into the 999
        // directory and does not stay behind.
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "999");
        NAUtils.movePidFromHost2AssetidDir(false);
        assertEquals("42", StandIns.read(cache + "999/pid"));
        assertFalse(new File(cache + hostId + "/pid").exists());
        // Resets the key so later tests use the host-id directory again.
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
    }
}
