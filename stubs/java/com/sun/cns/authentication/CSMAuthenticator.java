/*
 * Stand-in for CSMAuthenticator of Sun's authentication library
 * (com.sun.cns.authentication), which no registry serves. It signs in
 * nobody: runCMD runs the command as the current user.
 */
package com.sun.cns.authentication;

import java.io.IOException;
import java.util.Vector;

public class CSMAuthenticator {
    private static CSMAuthenticator instance = null;

    public static CSMAuthenticator getInstance() {
        if (instance == null) {
            instance = new CSMAuthenticator();
        }
        return instance;
    }

    /*
     * Runs command with args[1..] as its arguments (args[0] is the
     * program's name) and waits for it.
     */
    public void runCMD(String command, Vector args)
        throws CMDExecutionException, NotAuthenticatedException {
        Vector argv = new Vector(args);
        argv.set(0, command);

        int result;
        try {
            result = new ProcessBuilder(argv).inheritIO().start().waitFor();
        } catch (IOException ioe) {
            throw new CMDExecutionException(command + ": " + ioe.getMessage());
        } catch (InterruptedException ie) {
            throw new CMDExecutionException(command + ": interrupted");
        }
        if (result != 0) {
            throw new CMDExecutionException(command + " exited with " + result);
        }
    }
}
