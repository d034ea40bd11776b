package com.sun.swup.client.common;

/**
 * Carries one of the codes below so callers can tell failure kinds apart. setErrorCode allows
 * changing the code after construction.
 */
public class WebClientException extends java.lang.Exception {
    public static final int UNKNOWN = 0;
    public static final int WEB_CLIENT_NOT_SET = 1;
    public static final int WEB_CLIENT_NOT_FOUND = 2;
    public static final int WEB_CLIENT_READ_ERROR = 3;
    public static final int WEB_CLIENT_EXEC_ERROR = 4;
    private int errorCode;

    /**
     * Constructs a new exception with <code>null</code> as its
     * detail message.
     */
    public WebClientException() {
        // Constructors that take no code leave the field at its default 0, which equals UNKNOWN.
        // This constructor sets it explicitly.
        errorCode = UNKNOWN;
    }

    /**
     * Constructs a new exception with the specified detail message.  The
     * cause is not initialized, and may subsequently be initialized by a call
     * to {@link #initCause}.
     *
     * @param   message   the detail message. The detail message is saved for
     *          later retrieval by the {@link #getMessage()} method.
     */
    public WebClientException(String message) {
        super(message);
    }

    /**
     * errorCode is expected to be one of the constants above. No constructor checks the value.
     */
    public WebClientException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     *
     * <p> Note that the detail message associated with <code>cause</code> is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     *
     * @param  message the detail message (which is saved for later retrieval
     *         by the {@link #getMessage()} method).
     *
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public WebClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebClientException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
