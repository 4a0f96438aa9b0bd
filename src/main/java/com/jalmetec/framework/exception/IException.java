package com.jalmetec.framework.exception;

/**
 * Base of the framework's checked exceptions: what a background task may throw and what
 * UpdateViewAsyncCallback.onException receives.
 */
public class IException extends Exception {

    private static final long serialVersionUID = 1L;

    public IException() {
        super();
    }

    public IException(final String message) {
        super(message);
    }

    public IException(final Exception exception) {
        super(exception);
    }

    public IException(final String message, final Exception exception) {
        super(message, exception);
    }
}
