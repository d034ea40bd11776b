package com.sun.swup.client.common;

/** Class that represents the status of the most recently run operation,
 * as reported in text format by Update Manager. */
public class Status {

    /**
     * These are instance fields, not static, so they are read through a Status object.
     */
    public final String DOWNLOAD_PATCH = "DOWNLOAD_PATCH"; // $NON-NLS-1$
    public final String DOWNLOAD_DETECTORS = "DOWNLOAD_DETECTORS"; // $NON-NLS-1$
    public final String DOWNLOAD_PATCHDB = "DOWNLOAD_PATCHDB"; // $NON-NLS-1$
    public final String INSTALL = "INSTALL"; // $NON-NLS-1$
    public final String REMOVE_PATCH = "REMOVE_PATCH"; // $NON-NLS-1$
    public final String PATCH_SEQUENCER = "PATCH_SEQUENCER"; // $NON-NLS-1$

    private String subOp; // e.g. DOWNLOAD_PATCH, INSTALL
    private String updateID;
    /**
     * Stays -1 until set. translateCode yields 0 for success, 1 for a general error, 2 to 5 for
     * specific codes and -1 for an unknown prefix.
     */
    private int umStatus = -1; // translated from the completion code
    private String completionCode;
    private String completionMessage;

    /**
     * Empty strings let callers use equals without null checks; umStatus keeps its -1.
     */
    public Status() {
        // start with empty strings rather than null
        updateID = ""; // $NON-NLS-1$
        completionCode = ""; // $NON-NLS-1$
        completionMessage = ""; // $NON-NLS-1$
        subOp = ""; // $NON-NLS-1$
    }

    public String getSubOp() {
        return subOp;
    }

    public void setSubOp(String subOp) {
        this.subOp = subOp;
    }

    public String getUpdateID() {
        return updateID;
    }

    public void setUpdateID(String updateID) {
        this.updateID = updateID;
    }

    public int getUMStatus() {
        return umStatus;
    }

    public void setUMStatus(int umStatus) {
        this.umStatus = umStatus;
    }

    public String getCompletionCode() {
        return completionCode;
    }

    public void setCompletionCode(String completionCode) {
        this.completionCode = completionCode;
    }

    public String getCompletionMessage() {
        return completionMessage;
    }

    public void setCompletionMessage(String completionMessage) {
        this.completionMessage = completionMessage;
    }
}
