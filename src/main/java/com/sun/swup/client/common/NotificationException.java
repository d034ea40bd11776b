/*
 * Checked exception whose message describes a failure managing the notification app.
 */
package com.sun.swup.client.common;

public class NotificationException extends Exception {

    public NotificationException(String message) {
        super(message);
    }

}
