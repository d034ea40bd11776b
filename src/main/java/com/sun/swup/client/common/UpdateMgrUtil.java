/*
 * Groups the client's helper routines around a lazily created singleton that loads the update
 * manager properties once. Stored analysis data lives in a directory named by those properties.
 * Each file there is named by URL-encoding the smpatch patch source joined with a caller's name,
 * and the result is cached in UMData so smpatch runs again only when the cached name no longer
 * fits. Other static helpers run external commands, either directly through ExecuteCommand or with
 * elevated rights through CSMAuthenticator. They also position dialogs, wrap text, check the zone,
 * OS version and X display, and start a browser on a background thread.
 */
package com.sun.swup.client.common;

import com.sun.cns.authentication.CMDExecutionException;
import com.sun.cns.authentication.CSMAuthenticator;
import com.sun.cns.authentication.NotAuthenticatedException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UpdateMgrUtil {
    /**
     * Shared by the static helpers and the inner thread class to look up localized dialog titles
     * and messages.
     */
    public static I18NHelper I18N = new I18NHelper(UpdateMgrUtil.class, "resources/strings/application");

    /**
     * Stays null if the constructor could not read the properties file; getStoredDataLocation then
     * returns null instead of reading a directory.
     */
    private static UpdateMgrProperties properties = null;
    private static UpdateMgrUtil updateUtil = null;
	/**
	 * Static and overwritten by every call to getEncodedFileName or getStoredDataFile, so it holds
	 * only the most recent name produced.
	 */
	private static String encodedFileName;
    private static String storedDataLocation = null;
    private static String displayName = null;
    /**
     * Together with displayName, caches the answer of isLocalDisplay; a non-null displayName means
     * the answer is already known.
     */
    private static boolean displayIsLocal = false;


    /**
     * An IOException while loading the properties is ignored, which leaves properties null.
     */
    private UpdateMgrUtil() {
        try {
            properties = UpdateMgrProperties.getInstance();
        }
        catch (java.io.IOException ie){
        }
    }

    /**
     * Creates the instance, and with it the properties, on first use and returns the same instance
     * afterwards.
     */
    public static UpdateMgrUtil getInstance() {
        if (updateUtil == null) {
            updateUtil = new UpdateMgrUtil();
        }
        return updateUtil;
    }

    /**
     * Reads the analysis-data-directory property on the first call and caches the path; later
     * calls return the cached path without checking the disk again. If the directory is missing,
     * it is created with a privileged mkdir -p. Any failure to create it ends the whole process
     * after an error dialog.
     */
    public String getStoredDataLocation() {
        if (storedDataLocation == null && properties != null) {
            // get data location from UpdateMgr.properties
            storedDataLocation = properties.getProperty(
                "analysis-data-directory");

            // Existence is checked only on the call that first reads the property.
            File f = new File(storedDataLocation);
            if (f.exists() == false) {
                // this directory doesn't exist, we need to create it
                try {
                    createDir(storedDataLocation);
                    return storedDataLocation;
                } catch (NotAuthenticatedException nae) {
                    System.out.println("NotAuthenticatedException: " + 
                        nae.getMessage());
                    nae.printStackTrace();
                } catch (CMDExecutionException cee) {
                    System.out.println("CMDExecutionException: " + cee.getMessage());
                    cee.printStackTrace();
                }
                // Reached only when createDir threw, since success returns above.
                JOptionPane.showMessageDialog(null,
                    I18N.getString("no-cache-directory-msg"),
                    I18N.getString("no-cache-directory-title"),
                    JOptionPane.ERROR_MESSAGE);
                // Exit status 1 stops the application, because without the data directory nothing
                // can be stored or read.
                System.exit(1);
            }
        }
        return storedDataLocation;
    }

    /**
     * Returns a File inside the data directory whose name is the encoded patch source plus the
     * given name, or null when either the directory or the patch source is unknown.
     */
    public File getStoredDataFile(String name) {
        String directory = getStoredDataLocation();
        if (directory == null) {
            return null;
        }

        // based on the incoming file name, create the encoded file name
	encodedFileName = getEncodedFileName(name);

	// Null here means smpatch did not report a usable patch source.
	if (encodedFileName == null) {
	        return null;
	}

	return new File(directory, encodedFileName);
    }

    /**
     * Synchronized on the singleton, so concurrent callers do not interleave writes to the shared
     * encodedFileName field and the UMData cache. Example: a source of /var/spool/patch and a name
     * of abc give the raw name /var/spool/patch/abc. This is encoded as
     * %2Fvar%2Fspool%2Fpatch%2Fabc, which has no separator and so works as a single file name in
     * the data directory.
     */
    public synchronized String getEncodedFileName(String name) {
        encodedFileName = null;
	String source = "";
	int result = -1;

	if (UMData.getDebug()) {
		System.out.println("UpdateMgrUtils.getEncodedFileName():" +
			" /usr/sbin/smpatch get patchpro.patch.source");
	}

	/*
	 *  Don't go through this unless we've switched to new patchset
	 *  or source
	 */
	encodedFileName = UMData.getEncodedFileName();
	// The cache is matched only by suffix: any cached name ending with the requested name is
	// returned without asking smpatch whether the source has changed.
	if (encodedFileName != null && encodedFileName.endsWith(name)) {
		return encodedFileName;
	}

        // Asks smpatch for the configured patch source; the collected output is taken as the
        // source path.
        ExecuteCommand cmd = new ExecuteCommand("/usr/sbin/smpatch get patchpro.patch.source");
        cmd.setCollectOutput(true);
        cmd.setOutputType(ExecuteCommand.NORMAL);

        try {
                cmd.execute();
		source = cmd.getOutput();
		result = cmd.getResult();
        } catch(InterruptedException ie) {
        }
        // A non-zero exit status, empty output or an interrupted run all lead to returning null;
        // result stays -1 if execute was interrupted.
        if (result == 0 && source != null && source.length() > 0) {
		if (UMData.getDebug()) {
			System.out.println("UpdateMgrUtils- patch source: " +
				source);
		}
		UMData.setCurrentPatchSource(source);
		/* got a source */
		/*
		 * Remember source name for when we display reports so
                 *  we don't have to go back to smpatch again later
		 */
		String rawFileName = source + File.separator + name;
		// URL encoding turns path separators and other reserved characters into %XX escapes, so
		// the whole path becomes one file name.
		try {
			encodedFileName = URLEncoder.encode(rawFileName, "UTF-8");
		} catch(UnsupportedEncodingException ue) {
			/* UTF-8 is always supported, fall back to the raw name anyway */
        		encodedFileName = rawFileName;
		}
		// Stored so the suffix check above can reuse it on the next call.
		UMData.setEncodedFileName(encodedFileName);
                return encodedFileName;
	}
	if (UMData.getDebug()) {
		System.out.println("UpdateMgrUtils- patch source: returning null");
	}
	return null;
    }

    /**
     * Runs changeAutoAnalysis enable with elevated rights; the first vector element is the program
     * name. A NotAuthenticatedException is only printed and the method returns normally, while a
     * CMDExecutionException propagates to the caller.
     */
    public static void enableAutoAnalysis() throws CMDExecutionException {
        Vector args = new Vector();

        args.add("changeAutoAnalysis");
        args.add("enable");
        try {
            CSMAuthenticator.getInstance().runCMD(
                "/usr/lib/patch/changeAutoAnalysis", args);
        } catch (NotAuthenticatedException nae) {
            nae.printStackTrace();
        }
    }

    /**
     * Mirror of enableAutoAnalysis with the disable argument and the same error handling.
     */
    public static void disableAutoAnalysis() throws CMDExecutionException {
        Vector args = new Vector();

        args.add("changeAutoAnalysis");
        args.add("disable");

        try {
            CSMAuthenticator.getInstance().runCMD(
                "/usr/lib/patch/changeAutoAnalysis", args);
        } catch (NotAuthenticatedException nae) {
            nae.printStackTrace();
        }
    }

    /**
     * Turns embedded newlines into spaces, then rewraps the text by turning the first space at or
     * after each lineLength step into a newline. Example with lineLength 5 and "aaa bbb ccc ddd":
     * the first space from index 5 is at 7, giving "aaa bbb\nccc ddd"; the next search starts at
     * 12, finds no space and stops. A word longer than lineLength is never split, and null input
     * returns null.
     */
    public static String insertNewlines(String message, int lineLength) {
        if (message == null) {
            return (null);
        }
        String theMessage = message.replace('\n', ' ');
        // index steps forward from the last break position, so each line is at least lineLength
        // characters long unless the text ends first.
        for (int index = lineLength; index < theMessage.length(); index += lineLength) {
            index = theMessage.indexOf(' ', index);
            if (index == -1) {
                break;
            }
            // Only the first space of the tail is replaced, which is the one at index itself.
            String temp = theMessage.substring(index, theMessage.length());
            theMessage = theMessage.substring(0, index);
            theMessage += temp.replaceFirst(" ", "\n") ;
        }
        return (theMessage);
    }


    /**
     * Returns at once; the information dialog and the browser launch run on a separate thread
     * named sdtwebclient.
     */
    public void launchWebClient(JFrame frame, String url) {
        Thread thread = new WebClientThread("sdtwebclient", frame, url);
        thread.start();
    }

    /**
     * Non-static inner class, so it needs an UpdateMgrUtil instance. It shows an information
     * dialog, launches the browser, hides the dialog, and reports any WebClientException in a
     * warning dialog.
     */
    class WebClientThread extends Thread {
        String url;
        InformationDialog infoDialog;
        JFrame frame;
        /**
         * Default browser command; MessageFormat puts the URL in place of {0}.
         */
        private static final String SDTWEBCLIENT = "/usr/dt/bin/sdtwebclient {0}";

        public WebClientThread(String name, JFrame frame, String url) {
            super(name);
            this.url = url;
            infoDialog = infoDialog;
            this.frame = frame;
        }

        public void run() {
            try {
                String title = I18N.getString("web-client-info-title");
                String message = I18N.getString("web-client-info-message");
                // Built on this thread; centred over the screen when there is no parent frame,
                // otherwise over the frame.
                infoDialog = new InformationDialog(frame, title, url, message);
                if (frame == null) {
                    centerOverScreen(infoDialog);
                } else {
                    centerOverFrame(infoDialog, frame);
                }
                infoDialog.setVisible(true);
                // Called only after the dialog is visible, because launchWebClient hides it once
                // the command returns.
                launchWebClient();
            } catch (WebClientException wcex) {
                String title = I18N.getString("webclient-error-title");
                String msg = wcex.getLocalizedMessage();
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.WARNING_MESSAGE);
            }
        }

        public void launchWebClient() throws WebClientException {
            String webClientPropVal = null;
            try {
                webClientPropVal = UpdateMgrProperties.getInstance().getProperty("WebClient");
            } catch (IOException ioex) {
                String msg = I18N.getString("web-client-read-error");
                throw new WebClientException(msg, ioex, WebClientException.WEB_CLIENT_READ_ERROR);
            }
            if (webClientPropVal != null) {
                // try to chop it down to just the command - we should just use the first token
                // in case our location is ever broken into more than one
                String webc = webClientPropVal.trim();
                // Only the part before the first space is tested for existence; the full value,
                // arguments included, is kept as the format pattern.
                int bchar = webc.indexOf(' ');
                if (bchar != -1) {
                    webc = webc.substring(0, bchar);
                }
                File webf = new File(webc);

                if (!(webf.exists())) {
                    // a value was set but doesn't appear to be valid, we'll just use the default
                    if (UMData.getDebug()) System.out.println(webc + " doesn't exist, using " + SDTWEBCLIENT);
                    webClientPropVal = SDTWEBCLIENT; 
                }   
            } else {
                // Reached when there is no WebClient property at all.
                webClientPropVal = SDTWEBCLIENT; 
            }   

            // we now have some sort of value for the command
            Object[] args = {url};
            // MessageFormat treats single quotes in the pattern as quoting characters, so such
            // quotes in the property value are not copied verbatim.
            String webClient = MessageFormat.format(webClientPropVal, args);

            // launch a web browser
            ExecuteCommand ec = new ExecuteCommand(webClient);
            ec.setCollectOutput(false);
            if (UMData.getDebug()) System.out.println("executing: " + webClient);
            try {
                ec.execute();
            } catch (InterruptedException ie) {
                String msg = I18N.getString("web-client-exec-error");
                throw new WebClientException(msg, ie, WebClientException.WEB_CLIENT_EXEC_ERROR);
            }
            // The dialog is hidden after execute returns and before the exit status is checked.
            infoDialog.setVisible(false);
            // if sdtwebclient doesn't reside at this location this should return a 2
            int retStatus = ec.getResult();
            // Exit status 2 is reported as WEB_CLIENT_NOT_FOUND; any other status is treated as
            // success.
            if (retStatus == 2) {
                String msg = I18N.getString("web-client-not-found");
                throw new WebClientException(msg, WebClientException.WEB_CLIENT_NOT_FOUND);
            }

        }
    }


    /**
     * Returns an empty string, not null, when the local host name cannot be resolved.
     */
    public static String getHostName() {
        String hostname;
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            hostname = "";
        }
        return (hostname);
    }


    /**
     * Centres the dialog horizontally and places it one sixth of the spare height below the
     * frame's top. Example: a frame at (100, 50) sized 800x600 with a 400x300 dialog gives x = 100
     * + 400/2 = 300 and y = 50 + 300/6 = 100. The offsets use integer division, and a dialog
     * larger than the frame gets a negative offset.
     */
    public static void centerOverFrame(JDialog dialog, JFrame parentFrame) {
        double iX = parentFrame.getLocation().getX() +
            (parentFrame.getSize().width - dialog.getSize().width)/2;
        double iY = parentFrame.getLocation().getY() +
            (parentFrame.getSize().height - dialog.getSize().height) / 6;
        dialog.setLocation((int)iX, (int)iY);
    }


    /**
     * Same placement as centerOverFrame, but relative to the whole screen: centred across and one
     * sixth of the spare height down.
     */
    public static void centerOverScreen(Window window) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        double iX = (d.width - window.getSize().width)/2;
        double iY = (d.height - window.getSize().height)/6;
        window.setLocation((int)iX, (int)iY);
    }

    /**
     * Empty output counts as valid; otherwise the output is valid only if at least one line
     * matches the whole pattern. A matching line has six digits, a hyphen, two digits, any one
     * character, id=, then again six digits, a hyphen and two digits, such as 123456-01
     * id=654321-02.
     */
    public static boolean isAnalyzeOutputValid(String output) {
        boolean result = false;

        if (!output.equals("")) {
            Pattern p = Pattern.compile(
                "[0-9][0-9][0-9][0-9][0-9][0-9]-[0-9][0-9].id=[0-9][0-9][0-9][0-9][0-9][0-9]-[0-9][0-9]");
            StringTokenizer st = new StringTokenizer(output, "\n");
            String patchid;

            while (st.hasMoreTokens()) {
                patchid = st.nextToken();
                Matcher m = p.matcher(patchid);
                // matches requires the entire line to fit, so any extra text before or after the
                // pattern makes that line fail.
                if (m.matches()) {
                    result = true;
                    break;
                }
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns true when /usr/bin/zonename is absent and false if running it is interrupted.
     * Otherwise it returns true only when the trimmed output is exactly global.
     */
    public static boolean isRunningInGlobalZone() {
        File zoneNameFile = new File("/usr/bin/zonename");
        if (zoneNameFile.exists() == false) {
            return (true);
        }
        ExecuteCommand cmd = new ExecuteCommand("/usr/bin/zonename");
        cmd.setCollectOutput(true);
        cmd.setOutputType(ExecuteCommand.NORMAL);
        String zoneName;
        try {
            cmd.execute();
            zoneName = cmd.getOutput();
        } catch(InterruptedException ie) {
            ie.printStackTrace();
            return (false);
        }
        if (zoneName == null || zoneName.trim().equals("global") == false) {
            return (false);
        } else {
            return (true);
        }
    }


    /**
     * Returns null if the smpatch run is interrupted or exits with a non-zero status; otherwise
     * returns all collected output with only the outer whitespace trimmed.
     */
    public static String getCollectionName() {
	/*
	 * get the current patchset collection of smpcollection
	 * returns the patchset collection with leading and trailing whitespace removed
	 * E.g. "5968894-31 5024813-18" ==> "5968894-31 5024813-18"
	 */
        int result = -1;
	String colName;
	String cmdOutput;

	if (UMData.getDebug()) System.out.println("entering getCollectionName()");

        ExecuteCommand ec = new ExecuteCommand("/usr/sbin/smpatch get patchpro.patchset");
	ec.setCollectOutput(true);

        try {
                ec.execute();
		result = ec.getResult();
        } catch(InterruptedException ie) {
        	ie.printStackTrace();
		return null;
        }

	cmdOutput = ec.getAllOutput();

	if (result != 0) {
		return null;
	}

	/*
 	 * trim leading and trailing whitespace, leave others in as they might have 
 	 * something to do with patch order and we wouldn't want to lose that
 	 */
	colName = cmdOutput.trim();

	if (UMData.getDebug()) System.out.println("getCollectionName(): smpatch returns colName=" + colName + "|");
	return colName;

    }


    /**
     * Returns false only when the analysis file for the current patch set exists, the contents
     * file exists, and the contents file was modified strictly before the analysis file. Every
     * other case returns true, including a missing contents file or equal timestamps.
     */
    public static boolean newAnalysisRequired() {
    	/*
    	 *  see if /var/sadm/install/contents is newer than appropriate analysis file, return true or false
         */

	String patchSet;
	boolean needAnalysis = true;  /* default condition */
	File analysisFile, contentsFile;

	patchSet = UMData.getCurrentPatchset();
        // The patch set is fetched from smpatch and cached in UMData; a null result is cached as
        // null, so it is fetched again on the next call.
        if (patchSet == null) {
		/* need to fetch it */
		patchSet = UpdateMgrUtil.getCollectionName();
                UMData.setCurrentPatchset(patchSet);
	}
	analysisFile = UpdateMgrUtil.getInstance().getStoredDataFile(patchSet);
        if (analysisFile == null || analysisFile.exists() == false) {
		return (needAnalysis);
	}

	contentsFile = new File("/var/sadm/install/contents");
	if (contentsFile.exists() == true) {
        	long lastAnalysisModified = analysisFile.lastModified();
        	long lastContentsModified = contentsFile.lastModified();

        	if (lastContentsModified < lastAnalysisModified) {
                	needAnalysis = false;
		}
	}
        if (UMData.getDebug()) System.out.println("Do we need a new analysis: " +
                        needAnalysis);
	return(needAnalysis);
    }


    /**
     * Compares the os.version system property exactly; any other value, such as 5.10, returns
     * false.
     */
    public static boolean isSolaris8or9() {
    	String os = System.getProperty("os.version");
	if (os.equals("5.8") || os.equals("5.9")) {
		return true;
	}
	return false;
    }

    /**
     * Computes the answer once and caches it. An unset or empty DISPLAY gives false. A DISPLAY
     * with no host part (no colon, or a colon at the start as in :0.0) gives true. Otherwise the
     * host is resolved, and the answer is true only if one of its addresses equals an address of a
     * local network interface; resolution or interface errors give false.
     */
    public static boolean isLocalDisplay() {
            if(UMData.getDebug()) System.out.println("isLocalDisplay: started");

            if (displayName == null) {
                displayName = System.getenv("DISPLAY");
                if ((displayName == null) || (displayName.length() == 0)) {
                    if(UMData.getDebug()) System.out.println("DISPLAY environment variable null or zero length so assume that UM is running on a local display");
                    // The empty string marks the answer as computed, so later calls go straight to
                    // returning the cached false.
                    displayName = "";
                    displayIsLocal = false;
                    return displayIsLocal;
                }
                int ind = displayName.indexOf(':');
                // An index of 0 or -1 falls into the else branch below.
                if (ind > 0) {
                    String hostName = displayName.substring(0, ind);
                    InetAddress[] remAddr = null;
                    NetworkInterface igb;
                    Enumeration interfaces = null;
                    
                    try {
                        interfaces = NetworkInterface.getNetworkInterfaces();
                        /* If a hostname was specified, we get an array of addresses returned back.  However, if
                         * an IP address was given, we get an array of size 1 returned */
                        remAddr = InetAddress.getAllByName(hostName);
                        if (remAddr == null) {
                            if(UMData.getDebug()) System.out.println("No IP address returned for host, assume display is not local");
                            displayIsLocal = false;
                            return displayIsLocal;
                        }
                    } catch (Exception e) {
                        System.out.println("Caught Exception: " + e);
                        e.printStackTrace();
                        if(UMData.getDebug()) System.out.println("Problem accessing IP address of host, assume display is not local");
                        displayIsLocal = false;
                        return displayIsLocal;
                    }

                    while (interfaces.hasMoreElements()) {
                        igb = (NetworkInterface)interfaces.nextElement();
                        /* for each interface, check each of its addresses to be sure one isn't in the list
                         * of addresses that we got from the hostname specified in DISPLAY */
                        Enumeration locals = igb.getInetAddresses();
                        while (locals.hasMoreElements()) {
                            /* The result of the following getting the ip address is a very odd looking address: "/203.0.113.9" */
                            InetAddress local = (InetAddress)locals.nextElement();
                            // Compares each local interface address with every resolved display
                            // address; the first match returns.
                            for (int i = 0; i < remAddr.length; i++) {
                                if (local.equals(remAddr[i])) {
                                    if(UMData.getDebug()) System.out.println("Found IP address in list of network interfaces, assume display is local");
                                    displayIsLocal = true;
                                    return displayIsLocal;
                                }
                            }
                        }
                    }
                    if(UMData.getDebug()) System.out.println("Did not find IP address in list of network interfaces, assume display is not local");
                    displayIsLocal = false;
                    return displayIsLocal;
                } else { /* else if no host:port in DISPLAY */
                    if(UMData.getDebug()) System.out.println("No hostname/ip address specified in DISPLAY variable (was :x.y) so display is local");
                    // No return here; execution falls through to the final return of the cached
                    // value.
                    displayIsLocal = true;
                }
            } /* if display is null */
        return displayIsLocal;
    }

    /**
     * Runs mkdir -p with elevated rights, so missing parent directories are made too and an
     * existing directory is not an error. Both exceptions pass to the caller unchanged.
     */
    private static void createDir(String path)
        throws NotAuthenticatedException, CMDExecutionException {
    Vector args = new Vector();

    args.add("mkdir");
    args.add("-p");
    args.add(path);

    try {
            CSMAuthenticator.getInstance().runCMD("/usr/bin/mkdir", args);
    } catch (NotAuthenticatedException nae) {
            throw nae;
    } catch (CMDExecutionException cee) {
            throw cee;
    }
    }

    // wraps a value in single quotes so the shell takes it literally
    private static String shellQuote(String value) {
        // Each embedded single quote becomes '\'', which closes the quoted run, adds an escaped
        // quote and reopens the run. Example: it's becomes 'it'\''s'. A null value becomes the
        // text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Writes content through a shell with elevated rights by redirecting echo output into the
     * file: > creates or truncates it, and >> appends. umask 022 keeps a newly created file from
     * being group or world writable. Both the text and the file name pass through shellQuote, so
     * spaces and shell metacharacters stay literal.
     */
    public static void writeToFile(String fullname, String content, boolean append) throws CMDExecutionException, NotAuthenticatedException {
    // if append is false overwrites an existing file otherwise appends
    String redirect;

    if (append) {
        redirect = ">>";
    } else {
        redirect = ">";
    }
    // Null content is echoed as empty text rather than as the word null.
    if (content == null) {
        content = "";
    }

    Vector args = new Vector();
    args.add("sh");
    args.add("-c");
    args.add("umask 022; /usr/bin/echo " + shellQuote(content) + " " +
        redirect + " " + shellQuote(fullname));
    try {
            CSMAuthenticator.getInstance().runCMD("/usr/bin/sh", args);
    } catch (CMDExecutionException cee) {
            throw cee;
    } catch (NotAuthenticatedException nae) {
            throw nae;
    }
    }

    /**
     * Copies the file with cp under elevated rights. Failures are printed and swallowed, with
     * stack traces only when debug is true, so the caller gets no sign that the copy failed.
     */
    public static void copyFile(String fromFile, String toFile, boolean debug) {
    // Copy a file from once place to another.
    Vector args = new Vector();

    args.add("cp");
    args.add(fromFile);
    args.add(toFile);

    try {
            CSMAuthenticator.getInstance().runCMD("/usr/bin/cp", args);
    } catch (CMDExecutionException cee) {
            System.out.println("CMDExecutionException trying to copy file: " + fromFile + " to " + toFile);
            if (debug) cee.printStackTrace();
    } catch (NotAuthenticatedException nae) {
            System.out.println("NotAuthenticatedException trying to copy file: " + fromFile + " to " + toFile);
            if (debug) nae.printStackTrace();
    }
    }

}
