/*
 * Network exception subtype for server failures that reuses the parent's error code field, setting
 * it directly in its code-only constructor.
 */
package com.jalmetec.framework.exception;

/**
 * server exception
 */
public class ServerException extends NetworkException {

    private static final long serialVersionUID = 1L;

    public ServerException() {
        super();
    }

    public ServerException(final Exception exception) {
        super(exception);
    }

    public ServerException(final String errorCode) {
        super();
        errCode = errorCode;
    }

    public ServerException(final String errCode, final String errMsg) {
        super(errCode, errMsg);
    }

    /**
     * The first argument reaches the parent's code-and-cause constructor, which uses it as the
     * message and leaves the error code null.
     */
    public ServerException(final String msg, final Exception exception) {
        super(msg, exception);
    }

}
