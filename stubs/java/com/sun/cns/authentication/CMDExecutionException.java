/*
 * Stand-in for CMDExecutionException of Sun's authentication library:
 * the command could not be run or failed.
 */
package com.sun.cns.authentication;

public class CMDExecutionException extends Exception {

    public CMDExecutionException(String message) {
        super(message);
    }
}
