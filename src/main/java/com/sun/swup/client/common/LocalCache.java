package com.sun.swup.client.common;

import com.sun.cns.authentication.CMDExecutionException;
import com.sun.cns.authentication.NotAuthenticatedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class LocalCache {
    public static final String NOTIFICATION_ANALYSIS_CACHE_FILE_EXT = ".notification";

    /**
     * This holds the encoded file name only, without a directory. initInfo builds the save path
     * from it only when it is already set.
     */
    static String newAnalysisFile = null;

    // store homeDirectory for later reference
    static String homeDirectory = null;

    /**
     * These paths are static and shared by every caller. The overloads that take an analysis name
     * overwrite all of them before saving.
     */
    static String fqSaveAnalysisFile = null;
    static String fqNewAnalysisFile = null;
    static String fqNewAnalysisNotFile = null;


    /**
     * Init cache info
     */
    public static void initInfo(boolean debug) {

        // update homeDirectory for later reference
        homeDirectory = new String(NAUtils.getHomeDirectory(debug));
        if (UMData.getDebug())
            System.out.println("initInfo(): homeDir=" + homeDirectory);

        // get asset id to generate file name
        NAUtils.readAssetId(debug);

        // generate file name along with its path for saving analysis result
        if (newAnalysisFile != null)
            fqSaveAnalysisFile =
                new String(NAUtils.getFullyQualifiedLocalCachePath(debug)
                            + newAnalysisFile);

    } // initInfo()

    /**
     * Save analysis result
     */
    public static int saveAnalysisResult(String newAnalysis, boolean debug) {
        return saveAnalysisResult(newAnalysis, false, debug);
    }

    public static int saveAnalysisResult(String newAnalysis, boolean makeCopy, boolean debug) {

        // generate file name along with its path for new analysis
        newAnalysisFile = new String(UpdateMgrUtil.getInstance().getEncodedFileName(newAnalysis.trim()));
        fqNewAnalysisFile = UpdateMgrUtil.getInstance().getStoredDataLocation() +
                                File.separator + newAnalysisFile;
        fqNewAnalysisNotFile = fqNewAnalysisFile + NOTIFICATION_ANALYSIS_CACHE_FILE_EXT;

        // generate file name along with its path for saving analysis
        fqSaveAnalysisFile =
            new String(NAUtils.getFullyQualifiedLocalCachePath(debug)
                            + newAnalysisFile);

        // All three paths are set at this point, so the worker's null checks skip the refresh
        // calls.
        return saveAnalysisResult(makeCopy, debug);
    }

    /**
     * Save analysis result
     */
    public static int saveAnalysisResult(String newAnalysis) {

        // generate file name along with its path for new analysis
        newAnalysisFile = new String(UpdateMgrUtil.getInstance().getEncodedFileName(newAnalysis.trim()));
        fqNewAnalysisFile = UpdateMgrUtil.getInstance().getStoredDataLocation() +
                                File.separator + newAnalysisFile;
        fqNewAnalysisNotFile = fqNewAnalysisFile + NOTIFICATION_ANALYSIS_CACHE_FILE_EXT;

        // generate file name along with its path for saving analysis
        fqSaveAnalysisFile =
            new String(NAUtils.getFullyQualifiedLocalCachePath(false)
                            + newAnalysisFile);

        // This overload always builds the cache path with debug off.
        return saveAnalysisResult(false, false);
    }

    /**
     * Save analysis result
     */
    public static int saveAnalysisResult() {
        return saveAnalysisResult(false, false);
    }
    public static int saveAnalysisResult(boolean debug) {
        return saveAnalysisResult(false, debug);
    }

    /**
     * Save analysis result: saves the temporary result
     * of analysis from fqNewAnalysisFile into fqSaveAnalysisFile.
     * The new result is saved from a previously performed
     * analysis and is to be saved in the analysis cache file fqSaveAnalysisFile.
     *
     * @param makeCopy Specifies whether a copy should be made of the new analysis file
     * @param debug Specifies whether debug mode is turned on or off
     *
     * @return An exit code with values: 0 (success) and 1 (failure)
     */
    public static int saveAnalysisResult(boolean makeCopy, boolean debug) {
        BufferedReader newAnalysis = null;
        BufferedWriter saveAnalysis = null;
        String readLine;
        int rc = 0;

        // refresh the new analysis file name if not yet set
        if (newAnalysisFile == null)
            refreshFQNewAnalysisFile(debug);

        // refresh the save analysis file name if not yet set
        if (fqSaveAnalysisFile == null)
            refreshFQSaveAnalysisFile(debug);

        if (UMData.getDebug())
            System.out.println("saveAnalysisResult(): new="
                               + getFullyQualifiedNewAnalysisFile(debug) + "|");

        if (UMData.getDebug())
            System.out.println("saveAnalysisResult(): new not="
                               + getFullyQualifiedNewAnalysisNotFile(debug) + "|");

        if (UMData.getDebug())
            System.out.println("saveAnalysisResult(): sav="
                               + getFullyQualifiedSaveAnalysisFile(debug) + "|");

        // test existence of the save dir and create it if needed
        testAndCreateSaveDir(debug);

        // without a new analysis file name there is nothing to copy or save
        if (getFullyQualifiedNewAnalysisFile(debug) == null)
            return rc;

        // create a copy of the new analysis file in the notification analysis cache file
        if (makeCopy) {
            // The copy to the notification file is made before the cached file is overwritten, and
            // its outcome does not change rc.
            UpdateMgrUtil.getInstance().copyFile(getFullyQualifiedNewAnalysisFile(debug),
                                                    getFullyQualifiedNewAnalysisNotFile(debug), debug);
        }

        // read new analysis data from the new analysis file
        try {
            newAnalysis = new BufferedReader(new FileReader(getFullyQualifiedNewAnalysisFile(debug)));
            if (UMData.getDebug()) {
                System.out.println("saveAnalysisResult(): success open newAnalysis file="
                                   + getFullyQualifiedNewAnalysisFile(debug) + "| for reading");
            }
        } catch (FileNotFoundException err) {
            // this is ok; the new analysis file may not exist
            if (debug) {
                System.out.println("saveAnalysisResult(): new analysis file does not exist.");
            }
        } catch (IOException err) {
            System.out.println("saveAnalysisResult(): cannot open new analysis file.");
            err.printStackTrace();
            rc = 1;
        }

        // without new analysis data the saved analysis is kept
        if (newAnalysis == null)
            return rc;

        // prepare for saving the new analysis data
        try {
            // Throwing here lands in the IOException handler below. That sets rc to 1 and leaves
            // saveAnalysis null, so the copy loop is skipped, but the reader is still closed.
            if (getFullyQualifiedSaveAnalysisFile(debug) == null)
                throw new FileNotFoundException("no save analysis file before initInfo()");
            // FileWriter truncates the cached file on open. A read or write error in the loop
            // therefore leaves it holding only the lines copied so far.
            saveAnalysis = new BufferedWriter(new FileWriter(getFullyQualifiedSaveAnalysisFile(debug)));
            if (UMData.getDebug()) {
                System.out.println("saveAnalysisResult(): success open saveAnalysis file="
                                   + getFullyQualifiedSaveAnalysisFile(debug) + "| for backing up");
            }
        } catch (IOException err) {
                System.out.println("saveAnalysisResult(): cannot open save analysis file.");
                err.printStackTrace();
                rc = 1;
        }

        // save new analysis data
        if ((newAnalysis != null) & (saveAnalysis != null)) {
            try {
                while (true) {
                    // read analysis result line by line
                    readLine = newAnalysis.readLine();
                    if (readLine == null)
                        break;

                    // save analysis result line by line
                    saveAnalysis.write(readLine, 0, readLine.length());
                    // readLine strips "\n", "\r" or "\r\n", so every line is rewritten with "\n".
                    // A last line without a terminator gains one.
                    saveAnalysis.write("\n");
                }
            } catch (IOException err) {
                System.out.println("saveAnalysisResult(): IO Exception occurs while read/write.");
                err.printStackTrace();
                rc = 1;
            }
        }

        // close the stream
        try {
            // The reader is closed even when the save file could not be opened. Any failure while
            // closing sets rc to 1, even after all data was copied.
            if (newAnalysis != null)
                newAnalysis.close();
            if (saveAnalysis != null) {
                saveAnalysis.flush();
                saveAnalysis.close();
            }
            if (debug)
                System.out.println("saveAnalysisResult(): success copy analysis file to backup.");
        } catch (Exception err) {
            System.out.println("saveAnalysisResult(): IO Exception occurs while read/write.");
            err.printStackTrace();
            rc = 1;
	    }

        // This is 1 if any step failed. It is 0 both after a full copy and when there was nothing
        // to copy.
        return rc;
    }

    /**
     * Test and create save directory if not exist
     * @return true unless an exception occurs, false otherwise
     * @param debug status
     *
     */
    public static boolean testAndCreateSaveDir(boolean debug) {

        // generate file path for saving analysis result
        String swupDir = new String(NAUtils.getFullyQualifiedLocalCachePath(debug));


        // check if the directory exists. Create it otherwise.
        File tempDir;
        try {
            // A null path throws NullPointerException here, and the method returns false.
            tempDir = new File(swupDir);
        } catch (Exception er) {
            System.out.println("testAndCreateSaveDir(): cannot open " + swupDir);
            er.printStackTrace();
            return false;
        }
        try {
            // mkdirs returns false both when the directory already exists and when creation fails.
            // That result is ignored, so false comes only from an exception.
            tempDir.mkdirs();
            return true;
        } catch (Exception err) {
            System.out.println("testAndCreateSaveDir(): cannot create directory " + swupDir);
            err.printStackTrace();
            return false;
        }
    } // testAndCreateSaveDir()

    /**
     * Test and create directory if not exist
     * @return true unless an exception occurs, false otherwise
     * @param dir directory to be created
     * @param debug status
     *
     */
    public static boolean testAndCreateDir(String dir, boolean debug) {

        // check if the directory exists. Create it otherwise.
        File tempDir;
        try {
            tempDir = new File(dir);
        } catch (Exception er) {
            System.out.println("testAndCreateDir(): cannot open " + dir);
            er.printStackTrace();
            return false;
        }
        try {
            // As above, the mkdirs result is ignored. true means only that no exception was
            // thrown.
            tempDir.mkdirs();
            return true;
        } catch (Exception err) {
            System.out.println("testAndCreateDir(): cannot create directory " + dir);
            err.printStackTrace();
            return false;
        }
    } // testAndCreateDir()

    /**
     * Refresh the save analysis file name
     */
    public static boolean refreshFQSaveAnalysisFile(boolean debug) {
        // homeDirectory is set only by initInfo. Before that, the save path stays null and the
        // worker reports rc 1.
        if (homeDirectory != null) {
            fqSaveAnalysisFile =
                new String(NAUtils.getFullyQualifiedLocalCachePath(debug)
                            + newAnalysisFile);
            return true;
        } else {
            fqSaveAnalysisFile = null;
            return false;
        }
    }

    /**
     * Get the fully qualified save analysis file
     */
    public static String getFullyQualifiedSaveAnalysisFile(boolean debug) {
        return fqSaveAnalysisFile;
    }

    /**
     * Get the fully qualified new analysis file
     */
    public static String getFullyQualifiedNewAnalysisFile(boolean debug) {
        return fqNewAnalysisFile;
    }

    /**
     * Get the fully qualified new analysis notification file
     */
    public static String getFullyQualifiedNewAnalysisNotFile(boolean debug) {
        return fqNewAnalysisNotFile;
    }
    /**
     * Refresh the new analysis file name
     */
    public static boolean refreshFQNewAnalysisFile(boolean debug) {

        // get analysis collection name
        String file = UpdateMgrUtil.getInstance().getCollectionName();

        if (UMData.getDebug())
            System.out.println("refreshFQNewAnalysisFile(): file=" + file);

        if (file != null) {
            // trim whitespaces of analysis file name
            file = file.trim();

            // get encoded file name of analysis collection
            newAnalysisFile = UpdateMgrUtil.getInstance().getEncodedFileName(file);

            // create analysis File
            File storedDataFile = UpdateMgrUtil.getInstance().getStoredDataFile(file);

            // get the absolute path and the fully qualified file name of the analysis file
            if (storedDataFile != null) {
                try {
                    // getCanonicalPath resolves "." and ".." and may throw IOException. In that
                    // case both paths are cleared.
                    fqNewAnalysisFile =  storedDataFile.getCanonicalPath();
                    fqNewAnalysisNotFile = fqNewAnalysisFile + NOTIFICATION_ANALYSIS_CACHE_FILE_EXT;
                } catch (IOException ie) {
                    fqNewAnalysisFile = null;
                    fqNewAnalysisNotFile = null;
                    return false;
                }
            }
            return true;
        } else {
            // A null collection name clears every derived name, so a later save returns 0 without
            // copying.
            newAnalysisFile = null;
            fqNewAnalysisFile = null;
            fqNewAnalysisNotFile = null;
            return false;
        }
    }

    /**
     * Remove the given updates from the new analysis
     * contained in fqNewAnalysisNotFile
     *
     * @param updates the list of update ids to remove
     */
    public static void removeUpdatesFromNewAnalysisNotFile(List updates) {

        // without a new analysis notification file name there is nothing to remove
        if (getFullyQualifiedNewAnalysisNotFile(UMData.getDebug()) == null)
            return;

        // create a string buffer to hold the updates that are kept
        StringBuffer updateData = new StringBuffer();

        // get the notification file that contains all updates
        File analysisFile = new File(getFullyQualifiedNewAnalysisNotFile(UMData.getDebug()));
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream (analysisFile)));

            // read the notification file line by line
            String line = null;
            while ((line = reader.readLine()) != null) {
                // the update id is the part before the first dot
                int idx = line.indexOf(".");
                if (idx == -1)
                    continue;

                String id = line.substring(0, idx);

                // retain update ids that are not to be removed
                if (!updates.contains(id))
                    updateData.append(line + "\n");
            }
        } catch (FileNotFoundException fnfe) {
            if (UMData.getDebug()) {
                System.out.println("Caught FileNotFoundException: " + fnfe);
                fnfe.printStackTrace();
            }
        } catch (IOException ioe) {
            if (UMData.getDebug()) {
                System.out.println("Caught IOException: " + ioe);
                ioe.printStackTrace();
            }
        }

        // close the reader
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ioe) {
                if (UMData.getDebug()) {
                    System.out.println("Caught IOException closing reader: " + ioe);
                    ioe.printStackTrace();
                }
            }
        }

        // write the remaining updates back to
        // the new analysis notification file.
        try {
            // This rewrites the whole notification file with only the kept lines.
            UpdateMgrUtil.getInstance().writeToFile(getFullyQualifiedNewAnalysisNotFile(UMData.getDebug()),
                                                    updateData.toString(), false);
        } catch (CMDExecutionException cee) {
            System.out.println("Caught CMDExecutionException when removing updates from: " +
                                getFullyQualifiedNewAnalysisNotFile(UMData.getDebug()));
            if (UMData.getDebug())
                cee.printStackTrace();
        } catch (NotAuthenticatedException nae) {
            System.out.println("Caught NotAuthenticatedException when removing updates from: " +
                                getFullyQualifiedNewAnalysisNotFile(UMData.getDebug()));
            if (UMData.getDebug())
                nae.printStackTrace();
        }
    } // removeUpdatesFromNewAnalysisNotFile()

}
