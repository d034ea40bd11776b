/*
 * Keeps process-wide client state in static fields with plain setters and getters and no locking.
 * UpdateMgrUtil checks the debug flag before printing its trace output. It also caches the smpatch
 * patch set, patch source and encoded file name here, so later calls can skip running smpatch
 * again.
 */
package com.sun.swup.client.common;

public class UMData {
	private static boolean debug = false;
	/**
	 * Starts at -1 and changes only through setLpsToSunBR; this class gives no meaning to any
	 * other value.
	 */
	private static int lpsToSunBR = -1;			/* don't know yet */
    private static String lpsValue;
    /**
     * False until setSystemRegistrationReqd is called.
     */
    private static boolean systemRegistrationReqd;

    private static String currentPatchset = null;	/* remember patchset from smpatch */
    private static String currentPatchSource = null;	/* remember patch source from smpatch */
    private static String encodedFileName = null;	/* remember encoded source from file */

    public static void setDebug(boolean flag) { debug = flag; }

    public static boolean getDebug() { return debug; }

    public static void setLPSValue(String lps) { lpsValue = lps; }

    public static String getLPSValue() { return lpsValue; }

    public static void setLpsToSunBR(int flag) { lpsToSunBR = flag; }

    public static int getLpsToSunBR() { return lpsToSunBR; }

    public static void setSystemRegistrationReqd(boolean flag) {
    	systemRegistrationReqd = flag;
    }

    public static boolean getSystemRegistrationReqd() { return systemRegistrationReqd; }

    public static void setCurrentPatchset(String patchset) { currentPatchset = patchset; }	
	
    public static String getCurrentPatchset() { return currentPatchset; }	

    public static void setEncodedFileName(String filename) { encodedFileName = filename; }

    public static String getEncodedFileName() { return encodedFileName; }

    public static void setCurrentPatchSource(String patchsource) { currentPatchSource = patchsource; }

    public static String getCurrentPatchSource() { return currentPatchSource; }

}
