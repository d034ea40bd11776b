/*
 * Runs the notification application through NAUtils on the host-id cache directory and follows its
 * lifecycle through the pid file and ps. Enabling starts it and writes a pid, and restarting
 * replaces it with a process under a new pid. Disabling with true stops it and removes the pid
 * file. The applet check looks for a running process by program name.
 */
package com.sun.swup.client.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;

/* Notification app control. */
public class NAUtilsTest {

    @Before
    public void useHostIdCache() {
        // An empty asset id keeps the pid file under the host-id directory.
        CCRUtils.setCCRValue(CCRUtils.ASSETID_CCR_KEY, "");
    }

    @Test
    public void enablesRestartsAndDisablesTheApp() throws Exception {
        NAUtils.enableNotApp(false);
        assertTrue(NAUtils.isNotAppEnabled(false));
        assertTrue(NAUtils.isNotAppRunning(false));
        File pidFile = new File(NAUtils.getFullyQualifiedLocalCachePath(false) + "pid");
        String firstPid = StandIns.read(pidFile.getPath()).trim();

        NAUtils.restartNotApp(false);
        assertTrue(NAUtils.isNotAppRunning(false));
        String secondPid = StandIns.read(pidFile.getPath()).trim();
        assertFalse(firstPid.equals(secondPid));
        // Restarting ends the first process instead of leaving it next to the new one.
        assertFalse(isRunning(firstPid));

        NAUtils.disableNotApp(true, false);
        assertFalse(NAUtils.isNotAppEnabled(false));
        assertFalse(NAUtils.isNotAppRunning(false));
        assertFalse(pidFile.exists());
        assertFalse(isRunning(secondPid));

        // no pid file left to remove
        NAUtils.removePidFile(true, false);
    }

    @Test
    public void findsTheNotificationAreaApplet() throws Exception {
        assertFalse(NAUtils.isNotAreaAppletRunning(false));

        // Copies sleep under the applet's program name so the process matches by name; its
        // 30-second sleep outlasts the check.
        File applet = new File("target/notification-area-applet");
        Files.copy(new File("/usr/bin/sleep").toPath(), applet.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        Process process = new ProcessBuilder(applet.getAbsolutePath(), "30").start();
        try {
            assertTrue(NAUtils.isNotAreaAppletRunning(false));
        } finally {
            // destroy is followed by waitFor so the process is reaped before the final check.
            process.destroy();
            process.waitFor();
        }
        assertFalse(NAUtils.isNotAreaAppletRunning(false));
    }

    // a killed process may stay a zombie until it is reaped
    private static boolean isRunning(String pid) throws Exception {
        // Prints only the state letter. The command exits nonzero when the pid no longer exists,
        // and a state starting with Z counts as not running.
        ExecuteCommand ps = new ExecuteCommand("/usr/bin/ps -o stat= -p " + pid);
        ps.execute();
        return ps.getResult() == 0 && !ps.getOutput().trim().startsWith("Z");
    }
}
