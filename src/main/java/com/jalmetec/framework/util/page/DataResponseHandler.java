/*
 * Receives a finished load's result code and result object.
 */
package com.jalmetec.framework.util.page;

public interface DataResponseHandler<T> {
    public void resultAvailable(int resultCode, T result);
}
