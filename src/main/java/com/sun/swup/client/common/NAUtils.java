/*
 * Controls a per-user notification process and the files that record its state under the user's
 * home directory. Those files live in home/.softwareupdate/<id>/, where the id is the asset id
 * held in the static assetId field or, when that is empty, the trimmed output of hostid.
 * readAssetId refreshes that field and moves files so they follow the id, and most public
 * operations call it first. A pid file names the process, which counts as running only if ps shows
 * that pid together with swupna.jar, and disabling may kill it with kill -9. A disableNotification
 * file holds the switch: "false" means enabled, while any other content or a missing file means
 * disabled.
 */
package com.sun.swup.client.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class NAUtils {

    private static final String HOSTID_CMD = "/usr/bin/hostid";
    /**
     * The pid is appended after the trailing space to form the full command.
     */
    private static final String PS_PID_CMD = "/usr/bin/ps -f -p ";
    private static final String PS_USER_CMD = "/usr/bin/ps -f -u ";
    /**
     * Signal 9 cannot be caught, so the process ends without any cleanup of its own.
     */
    private static final String KILL_CMD = "/usr/bin/kill -9 ";
    private static final String SWUPNOT = "/usr/bin/swupnot";
    private static final String NOTIFICATION_AREA_APPLET = "notification-area-applet";
    /**
     * Replaces a leading '-' of the asset id, so the id can serve as a directory name.
     */
    private static final String NEGATIVE_CHAR = "N";

    /**
     * A ps line for the pid must also contain this name, otherwise the pid is reported as not
     * running.
     */
    private static final String SWUPNA = "swupna.jar";

    private static final String LOCALANALYSIS_DIR = ".softwareupdate";

    private static final String PID_FILE = "pid";
    private static final String DISABLENOTIFICATION_FILE = "disableNotification";

    /**
     * Written to the disable file to mean enabled; isNotAppEnabled accepts only a first line
     * exactly equal to this.
     */
    private static final String FALSE = "false";

    /**
     * Shared by every path method. It stays null until readAssetId runs, and after that it never
     * begins with '-'.
     */
    private static String assetId = null;

    /**
     * Does not refresh the value, so it returns null until readAssetId has run at least once.
     */
    public static String getAssetId(boolean debug) {
        return assetId;
    }

    /**
     * The trailing separator lets callers append a file name directly; for example, home /home/u
     * and subdir 123 give /home/u/.softwareupdate/123/.
     */
    private static String getCachePath(String subdir, boolean debug) {
        return getHomeDirectory(debug)
                + File.separator
                + LOCALANALYSIS_DIR
                + File.separator
                + subdir
                + File.separator;
    }

    /**
     * Runs the hostid command on every call.
     */
    private static String getHostIdLocalCachePath(boolean debug) {
        return getCachePath(getHostId(debug), debug);
    }

    private static String getAssetIdLocalCachePath(boolean debug) {
        return getCachePath(assetId, debug);
    }

    /**
     * Picks the asset-id directory when assetId is non-empty and the host-id directory otherwise.
     * It does not refresh assetId itself, so callers first call readAssetId to get a current
     * value.
     */
    public static String getFullyQualifiedLocalCachePath(boolean debug) {

        String localCacheDir = null;

        if (debug) {
            System.out.println("getFullyQualifiedLocalCachePath: assetId = "
                    + assetId + "|");
        }

        if (assetId == null || assetId.length() == 0) {
            localCacheDir = getHostIdLocalCachePath(debug);
        } else {
            localCacheDir = getAssetIdLocalCachePath(debug);
        }

        if (debug) {
            System.out.println("localCacheDir = " + localCacheDir);
        }

        return localCacheDir;
    }

    /**
     * Returns the first line of the pid file, or null when the file is absent or reading it fails.
     */
    private static String getNotAppProcess(boolean debug) {

        String pid = null;
        File pidFile = new File(getFullyQualifiedLocalCachePath(debug) + PID_FILE);

        if (!pidFile.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(pidFile)));
            pid = reader.readLine();
        } catch (FileNotFoundException fnfe) {
            if (debug) {
                System.out.println("Caught FileNotFoundException when trying to read pid file.");
                fnfe.printStackTrace();
            }
            reader = null;
        } catch (IOException ioe) {
            if (debug) {
                System.out.println("Caught IOException reading pid file.");
                ioe.printStackTrace();
            }
            reader = null;
        }

        // The reader is closed only after a successful read, because the catch blocks clear it.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ioe) {
                if (debug) {
                    System.out.println("Caught IOException closing pid file reader.");
                    ioe.printStackTrace();
                }
            }
        }

        return pid;
    }

    /**
     * Returns true only when ps exits with 0 and its output contains both the pid text and
     * swupna.jar.
     */
    private static boolean isNotAppRunningProcess(String pid, boolean debug) {

        String cmd = PS_PID_CMD + pid;

        if (debug) {
            System.out.println("isNotAppRunning: ps command string: " + cmd);
        }

        ExecuteCommand exCmd = new ExecuteCommand(cmd);

        exCmd.setCollectOutput(true);
        exCmd.setOutputType(ExecuteCommand.NORMAL);

        String cmdOut = null;
        // On interruption cmdOut stays null, so the check below fails even though cmdRes keeps
        // this initial 0.
        int cmdRes = 0;

        try {
            exCmd.execute();
            cmdOut = exCmd.getOutput();
            cmdRes = exCmd.getResult();
        } catch (InterruptedException ie) {
            if (debug) {
                System.out.println("InterruptedException when running ps command");
                ie.printStackTrace();
            }
        }

        if (cmdRes == 0 && cmdOut != null && cmdOut.indexOf(pid) != -1
                && cmdOut.indexOf(SWUPNA) != -1) {
            if (debug) {
                System.out.println("Found running notification app: " + pid);
            }
            return true;
        } else {
            if (debug) {
                System.out.println("Did not find running notification app: "
                        + pid);
            }
        }

        return false;

    }

    /**
     * Lists every process of the current user and reports whether any ps output contains
     * notification-area-applet. A null user name returns false without running ps.
     */
    public static boolean isNotAreaAppletRunning(boolean debug) {

        String userName = System.getProperty("user.name");

        if (debug) {
            System.out.println("isNotAreaAppletRunning: user name: " + userName);
        }

        if (userName == null) {
            if (debug) {
                System.out.println("user name null, assume not running notification-area-applet");
            }
            return false;
        }

        String cmd = PS_USER_CMD + userName;

        if (debug) {
            System.out.println("isNotAreaAppletRunning: ps command string: " + cmd);
        }

        ExecuteCommand exCmd = new ExecuteCommand(cmd);

        exCmd.setCollectOutput(true);
        exCmd.setOutputType(ExecuteCommand.NORMAL);

        String cmdOut = null;
        int cmdRes = 0;

        try {
            exCmd.execute();
            cmdOut = exCmd.getOutput();
            cmdRes = exCmd.getResult();
        } catch (InterruptedException ie) {
            if (debug) {
                System.out.println("InterruptedException when running ps command");
                ie.printStackTrace();
            }
        }

        if (cmdRes == 0 && cmdOut != null
                && cmdOut.indexOf( NOTIFICATION_AREA_APPLET) != -1) {
            if (debug) {
                System.out.println("Found notification-area-applet running");
            }
            return true;
        } else {
            if (debug) {
                System.out.println("Did not find notification-area-applet running");
            }
        }

        return false;

    }

    /**
     * Writes the file in both cases: "false" when isEnabled, and empty content otherwise. readLine
     * then returns null, which isNotAppEnabled treats as disabled. A write failure is logged and
     * rethrown as a NotificationException naming the file path.
     */
    private static void createDisableNotificationFile(boolean isEnabled, boolean debug) throws NotificationException {

        if (debug) {
            System.out.println("createDisableNotiricaitonFile");
        }

        File f = new File(getFullyQualifiedLocalCachePath(debug) + DISABLENOTIFICATION_FILE);
        try {
            PrintWriter pw = new PrintWriter(f);

            if( isEnabled ) {
                pw.print(FALSE);
            } else {
                pw.print("");
            }

            pw.close();
        } catch (IOException ioe) {
            if (debug) {
                System.out.println("IOException when writing disableNotificaiton file");
                ioe.printStackTrace();
            }
            throw new NotificationException(
                    UpdateMgrUtil.I18N.format(
                    "notification-write-notification-file",
                    new Object[]{
                        getFullyQualifiedLocalCachePath(debug)
                       + DISABLENOTIFICATION_FILE}));
        }

        if (debug) {
            System.out.println("createDisableNotiricaitonFile: Successfully created "
                    + f);
        }

    }

    /**
     * When checkAssetId is true the asset id is refreshed first, so the pid file is looked for in
     * the current directory. A missing file is not an error; a failed delete throws.
     */
    public static void removePidFile(boolean checkAssetId, boolean debug) throws NotificationException {

        if (debug) {
            System.out.println("removePidFile started");
        }

        if (checkAssetId) {
            readAssetId(debug);
        }

        File pidFile = new File(getFullyQualifiedLocalCachePath(debug) + PID_FILE);

        if (!pidFile.exists()) {
            if (debug) {
                System.out.println("PID file did not exist: " + pidFile);
            }
            return;
        }


        if (!pidFile.delete()) {
            if (debug) {
                System.out.println("could not delete pid file: " + pidFile);
            }
            throw new NotificationException(
                    UpdateMgrUtil.I18N.format(
                    "notification-remove-pid-file",
                    new Object[]{
                        getFullyQualifiedLocalCachePath(debug) + PID_FILE}));
        }

        if (debug) {
            System.out.println("removePidFile: Successfully removed: " + pidFile);
        }

    }

    /**
     * The process is killed only when it is running and killProcess is set. A nonzero kill exit or
     * an interruption throws before the disable file is written, so the stored state stays as it
     * was. Otherwise the disable file gets empty content and the pid file is removed, passing
     * false because the asset id was already refreshed above.
     */
    public static void disableNotApp(boolean killProcess, boolean debug) throws NotificationException {

        if (debug) {
            System.out.println("disableNotApp started");
        }

        readAssetId(debug);

        String pid = getNotAppProcess(debug);

        if (NAUtils.isNotAppRunningProcess(pid, debug)) {
            if (killProcess) {
                String cmd = KILL_CMD + pid;
                if (debug) {
                    System.out.println("Kill command: " + cmd);
                }

                ExecuteCommand exCmd = new ExecuteCommand(cmd);

                exCmd.setOutputType(ExecuteCommand.NORMAL);


                int cmdRes = 0;

                try {
                    exCmd.execute();
                    cmdRes = exCmd.getResult();

                    if (cmdRes != 0) {
                        if (debug) {
                            System.out.println("Kill result: " + cmdRes);
                        }
                        throw new NotificationException(
                                UpdateMgrUtil.I18N.format(
                                "notification-could-not-kill",
                                new Object[]{pid}));
                    }
                } catch (InterruptedException ie) {
                    if (debug) {
                        System.out.println("InterruptedException when running kill command");
                    }
                    throw new NotificationException(
                            UpdateMgrUtil.I18N.format(
                            "notification-could-not-kill",
                            new Object[]{pid}));
                }
            }
        }

        createDisableNotificationFile(false, debug);
        removePidFile(false, debug);

    }

    /**
     * Acts only when the app is both enabled and running. It kills the process, marks it disabled,
     * then writes "false" again and relaunches swupnot; in every other state it does nothing.
     */
    public static void restartNotApp(boolean debug) throws NotificationException {

        if (isNotAppEnabled(debug) && isNotAppRunning(debug)) {
            disableNotApp(true, debug);
            enableNotApp(debug);
        }

    }

    /**
     * A missing file means disabled. Only a first line of exactly "false" means enabled, so
     * "false" is enabled, while an empty file or "FALSE" is disabled.
     */
    public static boolean isNotAppEnabled(boolean debug) {

        if (debug) {
            System.out.println("isNotAppEnabled started");
        }

        readAssetId(debug);

        String disNotAppName = getFullyQualifiedLocalCachePath(debug) + DISABLENOTIFICATION_FILE;

        if (debug) {
            System.out.println("isNotAppEnabled:  disNotAppName = "
                    + disNotAppName);
        }

        BufferedReader reader = null;
        boolean enabled = true;

        try {
            File disNotAppFile = new File(disNotAppName);

            if (!disNotAppFile.exists()) {
                if (debug) {
                    System.out.println("disableNotification file does not exist: " + disNotAppName);
                }
                // This returns before any reader is opened, so there is nothing to close.
                return false;
            }

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(disNotAppFile)));
            String line = reader.readLine();

            if (line == null || !line.equals(FALSE)) // anything other than "false" means disabled
            {
                enabled = false;
            }
        } catch (FileNotFoundException fnfe) {
            if (debug) {
                System.out.println("Caught FileNotFoundException when trying to read disableNotification file.");
                fnfe.printStackTrace();
            }
            enabled = false;
        } catch (IOException ioe) {
            if (debug) {
                System.out.println("Caught IOException reading disableNotification file.");
                ioe.printStackTrace();
            }
            enabled = false;
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ioe) {
                if (debug) {
                    System.out.println("Caught IOException closing disableNotifcation reader.");
                    ioe.printStackTrace();
                }
            }
        }

        return enabled;

    }

    /**
     * Checks to see if the PID in our PID file represents a running
     * process.
     *
     * @return true if the pid in the pid file represents a running
     * process, false otherwise
     */
    public static boolean isNotAppRunning(boolean debug) {

        if (debug) {
            System.out.println("isNotAppRunning started");
        }

        // Refreshes the asset id so the pid file is read from the current cache directory.
        readAssetId(debug);

        String pid = getNotAppProcess(debug);

        if (isNotAppRunningProcess(pid, debug)) {
            return true;
        }

        return false;

    }

    /**
     * The order matters: refresh the id, make sure the save directory exists so the file write can
     * succeed, write "false", then launch swupnot.
     */
    public static void enableNotApp(boolean debug) throws NotificationException {

        if (debug) {
            System.out.println("enableNotApp started");
        }

        readAssetId(debug);

        LocalCache.testAndCreateSaveDir(debug);

        createDisableNotificationFile(true, debug);

        startNotApp(debug);

    }

    public static void startNotApp(boolean debug) {

        if (debug) {
            System.out.println("startNotApp started");
        }

        // Output is not collected and the exit code is only logged, so a failed launch is not
        // reported to the caller.
        ExecuteCommand ec = new ExecuteCommand(SWUPNOT);
        ec.setCollectOutput(false);
        try {
            ec.execute();
        } catch (InterruptedException ie) {
            if (debug) {
                System.out.println("InterruptedException when running swupnot command");
                ie.printStackTrace();
            }
            return;
        }

        if (debug) {
            System.out.println("swupnot exit code: " + ec.getResult());
        }


    }

    /**
     * Returns the path to the user's $HOME directory.
     *
     * @return the user's $HOME directory
     */
    public static String getHomeDirectory(boolean debug) {
        String hDir = System.getProperty("user.home");

        if (debug) {
            System.out.println("$HOME Directory = " + hDir);
        }

        return hDir;
    }

    /**
     * Returns the trimmed hostid output, or null when the command is interrupted.
     */
    public static String getHostId(boolean debug) {

        if (debug) {
            System.out.println("getHostId called");
        }

        ExecuteCommand ec = new ExecuteCommand(HOSTID_CMD);
        ec.setCollectOutput(true);
        try {
            ec.execute();
        } catch (InterruptedException ie) {
            if (debug) {
                System.out.println("InterruptedException when running hostid command");
                ie.printStackTrace();
            }
            return null;
        }

        String cmdOutput = ec.getOutput();
        ec.getResult();

        if (debug) {
            System.out.println("getHostId cmdOutput: " + cmdOutput);
        }

        return cmdOutput.trim();


    }

    /**
     * Both paths end with a separator, so entry names are appended directly. Each entry of
     * currentDir is renamed into newDir; a failed rename is printed and skipped. The source
     * directory itself stays in place, and a missing source moves nothing.
     */
    private static void moveFiles(String currentDir, String newDir, boolean debug) {

        // If the target cannot be created nothing is moved, and this message is printed even
        // without debug.
        if (!LocalCache.testAndCreateDir(newDir, debug)) {
            System.out.println("Could not create new directory: " + newDir);
            return;
        }

        File current = new File(currentDir);

        if (!current.exists()) {
            if (debug) {
                System.out.println("Move files: directory " + currentDir
                        + " does not exist, nothing to move.");
            }
            return;
        }

        String[] allFiles = current.list();

        for (int i = 0; i < allFiles.length; i++) {
            File currentFile = new File(currentDir + allFiles[i]);
            File newFile = new File(newDir + allFiles[i]);

            if (!currentFile.renameTo(newFile)) {
                System.out.println("Could not move file " + currentFile + " to "
                        + newFile);
            } else if (debug) {
                System.out.println("Copied file " + currentFile + " to "
                        + newFile);
            }
        }

    }

    /**
     * Moves every file from the host-id directory, not only the pid file. readAssetId may already
     * have moved them when no earlier id was cached, in which case this pass finds nothing left to
     * move.
     */
    public static void movePidFromHost2AssetidDir(boolean debug) {

        if (debug) {
            System.out.println("movePidFromHost2AssetIdDir started");
        }

        readAssetId(debug);

        // Without an asset id both paths would name the host-id directory.
        if (assetId == null || assetId.length() == 0) {
            System.out.println("movePidFromHostid2AssetDir error: " + "assetid was null or zero length");
            return;
        }

        moveFiles(getHostIdLocalCachePath(debug), getAssetIdLocalCachePath(debug), debug);

    }

    /**
     * Fetches a fresh asset id and moves cached files so they follow it. If the old and new ids
     * are both non-empty and differ, files go from the old directory to the new one. An old id
     * with an empty new id sends files to the host-id directory. No old id with a new id moves
     * them from the host-id directory. For example, old "123" and new "-456" become "N456", and
     * files move from .../123/ to .../N456/.
     */
    public static void readAssetId(boolean debug) {

        String pAssetId = null;

        if (assetId != null) {
            pAssetId = assetId;
            if (debug) {
                System.out.println("readAssetId: old asset id: " + pAssetId);
            }
        }

        assetId = CCRUtils.getCCRValue(CCRUtils.ASSETID_CCR_KEY);

        if (debug) {
            System.out.println("readAssetId: new asset id: " + assetId);
        }

        // a negative asset id gets its leading "-" replaced by "N"

        if( assetId != null && assetId.length() > 0 && assetId.charAt(0) == '-' ) {
            // For example, "-456" becomes "N456"; the comparison below uses this normalized form.
            assetId = NEGATIVE_CHAR + assetId.substring(1);
            if( debug ) {
                System.out.println("NEGATIVE ASSETID, new assetId: " + assetId);
            }
        }

        boolean isAssetIdDifferent = false;

        if (pAssetId != null && pAssetId.length() > 0) {

            if (assetId != null && assetId.length() > 0) {


                if (!pAssetId.equals(assetId)) {
                    isAssetIdDifferent = true;
                }

                if (isAssetIdDifferent) {

                    if (debug) {
                        System.out.println("Moving files from " + pAssetId
                                + " directory to " + assetId + " directory");
                    }

                    moveFiles(getCachePath(pAssetId, debug), getCachePath(assetId, debug), debug);

                }


            } else {

                if (debug) {
                    System.out.println("Moving files from " + pAssetId
                            + " directory to " + getHostId(debug)
                            + " directory");
                }

                moveFiles(getCachePath(pAssetId, debug), getHostIdLocalCachePath(debug), debug);

            }

            // When an old id existed, the move from the host-id directory below is skipped.
            return;

        }

        if (assetId != null && assetId.length() > 0) {

            if (debug) {
                System.out.println("Moving files from "
                        + getHostId(debug) + " directory to " + assetId
                        + " directory");
            }

            moveFiles(getHostIdLocalCachePath(debug), getCachePath(assetId, debug), debug);
        }


    }

}
