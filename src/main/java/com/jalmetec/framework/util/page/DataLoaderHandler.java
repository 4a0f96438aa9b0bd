/*
 * Contract between a paging adapter and its data source: the adapter checks isLoading and
 * getMaxItems, asks for the first or next values, and gets items or errors back through
 * DataLoadedCallback.
 */
package com.jalmetec.framework.util.page;

import com.jalmetec.framework.exception.IException;

import java.util.ArrayList;

public interface DataLoaderHandler<T> {
    
    public interface DataLoadedCallback<T> {
        public void dataLoaded(ArrayList<T> values);

        /** 关联业务相关的异常信息*/
        public void handleEeception(IException ie);
    }
    
    public int getMaxItems();
    
    public void getNext(DataLoadedCallback<T> callback);
    
    public void getValues(DataLoadedCallback<T> callback);
    
    public boolean isLoading();
}
