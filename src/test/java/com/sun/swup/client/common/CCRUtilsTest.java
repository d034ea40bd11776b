/*
 * Exercises how CCRUtils reads and writes CCR keys, and the decisions built on them. Each value
 * written is read back through getCCRValue. isSystemRegistered combines three keys, portal
 * management reads one key, and auto analysis can be switched through either CCRUtils or
 * UpdateMgrUtil with the same visible result.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* CCR configuration values; auto analysis on/off. */
public class CCRUtilsTest {

    @Test
    public void setsAndGetsValues() {
        assertTrue(CCRUtils.setCCRValue("cns.test.key", "one"));
        assertEquals("one", CCRUtils.getCCRValue("cns.test.key"));

        // The authenticated setter keeps a value that contains a space as one value.
        assertTrue(CCRUtils.setCCRValueAuthenticated("cns.test.key", "two words"));
        assertEquals("two words", CCRUtils.getCCRValue("cns.test.key"));
    }

    @Test
    public void decidesRegistration() {
        // When registration is not required, the system counts as registered even with an empty
        // asset id.
        CCRUtils.setCCRValue(CCRUtils.REGISTRATION_REQD_KEY, "false");
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
        CCRUtils.setCCRValue(CCRUtils.CCR_SUNUC_ENABLED, "");
        assertTrue(CCRUtils.isSystemRegistered());

        CCRUtils.setCCRValue(CCRUtils.REGISTRATION_REQD_KEY, "true");
        // When registration is required and there is no asset id, the system is not registered.
        assertFalse(CCRUtils.isSystemRegistered());

        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "12345");
        // An asset id alone is enough to count as registered.
        assertTrue(CCRUtils.isSystemRegistered());

        CCRUtils.setCCRValue(CCRUtils.CCR_SUNUC_ENABLED, "true");
        assertTrue(CCRUtils.isSystemRegistered());

        CCRUtils.setCCRValue(CCRUtils.CCR_SUNUC_ENABLED, "false");
        // With an asset id present, CCR_SUNUC_ENABLED set to false makes the system unregistered,
        // while true keeps it registered.
        assertFalse(CCRUtils.isSystemRegistered());

        // Clears the asset id so other tests start from the host-id cache.
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
    }

    @Test
    public void readsPortalManagement() {
        // The value written in capitals, ENABLED, counts as enabled, and disabled does not.
        CCRUtils.setCCRValue(CCRUtils.PORTAL_MGMT_KEY, "ENABLED");
        assertTrue(CCRUtils.isPortalManagementEnabled());

        CCRUtils.setCCRValue(CCRUtils.PORTAL_MGMT_KEY, "disabled");
        assertFalse(CCRUtils.isPortalManagementEnabled());
    }

    @Test
    public void switchesAutoAnalysis() throws Exception {
        // Each setter returns true when it succeeds.
        assertTrue(CCRUtils.setAutoAnalysisEnabled(true));
        assertTrue(CCRUtils.isAutoAnalysisEnabled());
        assertTrue(CCRUtils.setAutoAnalysisEnabled(false));
        assertFalse(CCRUtils.isAutoAnalysisEnabled());

        UpdateMgrUtil.enableAutoAnalysis();
        assertTrue(CCRUtils.isAutoAnalysisEnabled());
        UpdateMgrUtil.disableAutoAnalysis();
        assertFalse(CCRUtils.isAutoAnalysisEnabled());
    }
}
