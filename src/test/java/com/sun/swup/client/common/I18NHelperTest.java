/*
 * Checks I18NHelper lookups through the shared UpdateMgrUtil.I18N instance. getString returns the
 * bundle text, and format fills placeholders from the argument array. A key or bundle that cannot
 * be found yields a bracketed MISSING RESOURCE marker instead of an exception.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/* Localized strings. */
public class I18NHelperTest {

    @Test
    public void readsAndFormatsTheBundle() {
        assertEquals("Web Browser Error", UpdateMgrUtil.I18N.getString("webclient-error-title"));
        assertEquals("The notification application (process 42) could not be stopped.",
            UpdateMgrUtil.I18N.format("notification-could-not-kill", new Object[] {"42"}));
    }

    @Test
    public void marksMissingResources() {
        assertEquals("[MISSING RESOURCE: no-such-key]", UpdateMgrUtil.I18N.getString("no-such-key"));

        // A bundle path that does not exist still builds a helper, and each lookup on it returns
        // the marker.
        I18NHelper noBundle = new I18NHelper(I18NHelperTest.class, "no/such/bundle");
        assertEquals("[MISSING RESOURCE: webclient-error-title]",
            noBundle.getString("webclient-error-title"));
    }
}
