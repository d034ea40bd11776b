/*
 * Reads and writes values in the CCR key-value store by running the ccr executable as a child
 * process, either directly through ExecuteCommand or through CSMAuthenticator.runCMD. getCCRValue
 * is the single read path, and every boolean query here is built on it by comparing the trimmed
 * output against the string constants. Writes report success as a boolean instead of throwing, and
 * their failures print details only in debug mode, except for authentication failures.
 */
package com.sun.swup.client.common;

import com.sun.cns.authentication.CMDExecutionException;
import com.sun.cns.authentication.CSMAuthenticator;
import com.sun.cns.authentication.NotAuthenticatedException;

import java.util.Vector;

/*
 * Reads and writes CCR configuration values.
 */
public class CCRUtils {
    // CCR keys
    public static final String ASSETID_CCR_KEY = "cns.assetid";
    public static final String PORTAL_MGMT_KEY =
        "cns.service.swupPortalMgmt.status";
    public static final String AUTO_ANALYSIS_KEY =
       "cns.swup.autoAnalysis.enabled";
    public static final String CCR_UM_AUTO_LAUNCH_KEY =
        "cns.swup.UMautolaunch";
    public static final String CCR_SUNUC_ENABLED =
        "cns.br.SunUCenabled";
    public static final String REGISTRATION_REQD_KEY = 
        "cns.swup.regRequired";

    // CCR values
    public static final String TRUE_CCR_VALUE = "true";
    public static final String FALSE_CCR_VALUE = "false";
    public static final String ENABLED_CCR_VALUE = "enabled";
    public static final String DISABLED_CCR_VALUE = "disabled";
    public static final String EMPTY_CCR_VALUE = "";

    /**
     * Absolute path used both as the first token of the directly executed commands and as the
     * executable handed to runCMD.
     */
    private static final String CCR_EXECUTABLE =
                      "/usr/lib/cc-ccr/bin/ccr";
    
    /**
     * The command is built as one string that ExecuteCommand splits on whitespace, so a key
     * containing spaces becomes several arguments. Any failure (interrupt or nonzero exit) yields
     * the empty string, so callers cannot tell an unset key from a failed read.
     */
    public static String getCCRValue(String key) {
        String value = EMPTY_CCR_VALUE;

        String ccrGetCommand = CCR_EXECUTABLE + " -g " + key;
        ExecuteCommand executeCommand = new ExecuteCommand( ccrGetCommand );
        executeCommand.setCollectOutput( true );

        if(UMData.getDebug()) {
            System.out.println( "getCCRValue() executing command: " +
                                ccrGetCommand );
        }

        try {
            executeCommand.execute();
        } catch(InterruptedException iEx) {
            iEx.printStackTrace();
            return value;
        }

        String commandOutput = executeCommand.getOutput();
        int commandResult = executeCommand.getResult();
        // Output is accepted only on exit code zero; trimming drops the trailing newline ccr
        // prints after the value.
        if ( (commandResult == 0) && (commandOutput != null) ) {
            value = commandOutput.trim();
        } else if ( (commandResult != 0) && UMData.getDebug() ) {
            System.out.println(
                "Debug - nonzero error code returned by ccr get: " +
                commandResult );
        }
        if(UMData.getDebug()) {
            System.out.println( "CCR value of key " + key + ": " + value);
        }
        return value;
    }

    /**
     * Returns false on either exception and true otherwise; unlike setCCRValue, no exit code is
     * examined here.
     */
    public static boolean setCCRValueAuthenticated(String key, String value) {
        Vector args = new Vector();
        args.add("ccr");
        args.add("-p");
        args.add(key);
        args.add("-v");
        args.add(value);

        try {
            CSMAuthenticator csmAuthenticator = CSMAuthenticator.getInstance();
            csmAuthenticator.runCMD(CCR_EXECUTABLE , args);
        } catch(CMDExecutionException cmdEx) {
            if (UMData.getDebug()) {
                System.out.println("CSMAuthenticator threw " +
                      "CMDExecutionException: " + cmdEx.getMessage() );
            }//endif getDebug
            return false;
        } catch(NotAuthenticatedException nae) {
            System.out.println("CSMAuthenticator threw " +
                                "NotAuthenticatedException: " + 
                                nae.getMessage());
            return false;
        }
        return true;
    }

    public static boolean setCCRValue(String key, String value) {
        // Joined with spaces and re-split into tokens, so a value such as "a b" reaches ccr as two
        // arguments, and an empty value leaves "-v" with no argument.
        String ccrSetCommand = CCR_EXECUTABLE + " -p " + key + " -v " + value;
        ExecuteCommand executeCommand = new ExecuteCommand( ccrSetCommand );

        if(UMData.getDebug()) {
            System.out.println( "setCCRValue() executing command: " +
                                ccrSetCommand );
        }

        try {
            executeCommand.execute();
        } catch(InterruptedException iEx) {
            iEx.printStackTrace();
            return false;
        }

        // Stays at -1 when execute caught an IOException before waitFor, so a launch failure also
        // returns false.
        int commandResult = executeCommand.getResult();
        if (commandResult != 0) {
            if(UMData.getDebug()) {
                System.out.println("Debug - nonzero error code returned " +
                                   "by ccr set, return code: " + commandResult);
            }//endif getDebug
            return false;
        }//endif commandResult
        return true;
    }

    /**
     * A regRequired value of exactly "false" counts as registered outright. Otherwise a non-empty
     * asset id is needed, and the SunUC flag narrows that only when it reads exactly "true" or
     * "false": asset id "A1" with flag "false" gives false, while asset id "A1" with flag "" gives
     * true.
     */
    public static final boolean isSystemRegistered() {
        String regRequired = getCCRValue(REGISTRATION_REQD_KEY);
        if(regRequired != null && regRequired.equals(FALSE_CCR_VALUE)) {
            return true;
        }
        String assetId = getCCRValue(ASSETID_CCR_KEY);
        String sunucEnabled = getCCRValue(CCR_SUNUC_ENABLED);
        
        boolean hasAssetID = ((assetId != null) && (assetId.equals("") == false));
        boolean hasSwupEnabledFlag =((sunucEnabled != null) && (sunucEnabled.equals(TRUE_CCR_VALUE) || sunucEnabled.equals(FALSE_CCR_VALUE)));
        
        if (hasSwupEnabledFlag){
            // Boolean(String) is true only for "true" ignoring case; here the check above already
            // limits the input to "true" or "false".
            Boolean sucE = new Boolean (sunucEnabled);
            return (hasAssetID && sucE);
        }
        return hasAssetID;
    }

    public static final boolean isPortalManagementEnabled() {
        String portalMgmt = getCCRValue(PORTAL_MGMT_KEY);
        // Case-insensitive, so "Enabled" or "ENABLED" also count as enabled.
        return ( (portalMgmt != null) &&
                 portalMgmt.equalsIgnoreCase(ENABLED_CCR_VALUE) );
    }

    public static final boolean isAutoAnalysisEnabled() {
        String autoAnalysis = getCCRValue(AUTO_ANALYSIS_KEY);
        return ( (autoAnalysis != null) &&
                 autoAnalysis.equalsIgnoreCase(TRUE_CCR_VALUE) );
    }

    /**
     * Writes through the authenticated path, so the result reflects only whether runCMD threw.
     */
    public static final boolean setAutoAnalysisEnabled(boolean enabled) {
        return setCCRValueAuthenticated(AUTO_ANALYSIS_KEY,
                               enabled ? TRUE_CCR_VALUE : FALSE_CCR_VALUE);
    }
}
