/*
 * Launches the web client through UpdateMgrUtil and watches it from outside. The sdtwebclient
 * program records each URL it receives in a log file, and dialogs are found among the open windows
 * by title. With no WebClient property, the launch runs sdtwebclient and shows an information
 * dialog carrying the URL. A WebClient property is run instead, with the URL filling {0}, and a
 * failing exit raises an error dialog. Launching returns before the program finishes, so the tests
 * poll.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Dialog;
import java.awt.Window;

import com.sun.swup.client.common.environment.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/* Launch the web client. */
public class WebClientTest {

    @Before
    public void setUp() throws Exception {
        Environment.initializeEnvironment();
        // Empties the log so the poll waits for this launch only.
        StandIns.write(StandIns.WEBCLIENT_LOG, "");
    }

    @After
    public void removeWebClientSetting() throws Exception {
        // Removes the property so later tests get the default client.
        UpdateMgrProperties.getInstance().remove("WebClient");
    }

    @Test
    public void launchesSdtwebclientWithInformationDialog() throws Exception {
        UpdateMgrUtil.getInstance().launchWebClient(null, "http://localhost/help");

        // Polls for up to 10 seconds, in 100 ms steps.
        for (int i = 0; i < 100 && StandIns.read(StandIns.WEBCLIENT_LOG).equals(""); i++) {
            Thread.sleep(100);
        }
        assertEquals("http://localhost/help\n", StandIns.read(StandIns.WEBCLIENT_LOG));
        InformationDialog dialog = (InformationDialog) findDialog(
            UpdateMgrUtil.I18N.getString("web-client-info-title"));
        assertNotNull(dialog);
        // The dialog carries the URL as its tooltip.
        assertEquals("http://localhost/help",
            InformationDialogTest.findToolTip(dialog.getInformationPanel()));
    }

    @Test
    public void runsWebClientSettingAndWarnsOnFailure() throws Exception {
        // ls exits 2 for a file that is not there, as a missing browser would
        UpdateMgrProperties.getInstance().setProperty("WebClient", "/usr/bin/ls {0}");
        UpdateMgrUtil.getInstance().launchWebClient(null, "/no/such/page");

        Dialog warning = null;
        for (int i = 0; i < 100 && warning == null; i++) {
            Thread.sleep(100);
            warning = findDialog(UpdateMgrUtil.I18N.getString("webclient-error-title"));
        }
        assertNotNull(warning);
        warning.dispose();
        // The empty log shows that sdtwebclient was not run.
        assertEquals("", StandIns.read(StandIns.WEBCLIENT_LOG));
    }

    // the newest dialog of that title
    private static Dialog findDialog(String title) {
        Window[] windows = Window.getWindows();
        // Walks from the end of the window list to return the most recently created match.
        for (int i = windows.length - 1; i >= 0; i--) {
            if (windows[i] instanceof Dialog && title.equals(((Dialog) windows[i]).getTitle())) {
                return (Dialog) windows[i];
            }
        }
        return null;
    }
}
