/*
 * A checked IException for database errors, built from a message alone or from a message plus its
 * causing exception.
 */
package com.jalmetec.framework.exception;

/**
 * A local database failure.
 */
public class DBException extends IException {

    private static final long serialVersionUID = 1L;

    public DBException(final String message) {
        super(message);
    }

    public DBException(final String message, final Exception exception) {
        super(message, exception);
    }
}
