package com.jalmetec.framework.exception;

/**
 * A connect or read timeout. It is a NetworkException, so callers that catch only
 * NetworkException also catch it.
 */
public class TimeoutException extends NetworkException {

    private static final long serialVersionUID = 1L;

    public TimeoutException() {
        super();
    }

    /**
     * msg becomes the message; the error code stays null.
     */
    public TimeoutException(final String msg) {
        super(null, msg);
    }
}
