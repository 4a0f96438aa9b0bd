/*
 * Exception for network failures that can carry an error code string alongside the usual message
 * and cause.
 */
package com.jalmetec.framework.exception;

/**
 * network exception
 */
public class NetworkException extends IException {

    private static final long serialVersionUID = 1L;

	/**
	 * Stays null unless the code-only or code-and-message constructor sets it; the code-and-cause
	 * constructor passes the code to the parent as its message instead.
	 */
	protected String errCode = null;

    public NetworkException() {
        super();
    }

    public NetworkException(final Exception exception) {
        super(exception);
    }

    public NetworkException(final String errorCode) {
        super();
        errCode = errorCode;
    }

    public NetworkException(final String errorCode, final Exception exception) {
        super(errorCode, exception);
    }

    public NetworkException(final String errorCode, final String errMsg) {
        super(errMsg);
        errCode = errorCode;
    }

	public String getErrorCode() {
		return errCode;
	}
}
