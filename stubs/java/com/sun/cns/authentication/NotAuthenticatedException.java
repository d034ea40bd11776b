/*
 * Stand-in for NotAuthenticatedException of Sun's authentication library.
 * The stand-in CSMAuthenticator authenticates nobody and never throws it.
 */
package com.sun.cns.authentication;

public class NotAuthenticatedException extends Exception {

    public NotAuthenticatedException(String message) {
        super(message);
    }
}
