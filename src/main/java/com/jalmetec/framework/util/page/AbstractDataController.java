/*
 * Supplies pages of MapEntity items to a list adapter by running the subclass's getPrePageData on
 * AsyncTask background threads. getValues loads page 1 once and later serves the cached items;
 * getNext loads the page that follows the items already cached. Each task hands its result to
 * resultAvailable on the main thread, which records the total, appends to the cache and forwards
 * the new items to the callback stored by the latest request. Failures skip that step and go to
 * the callback's handleEeception. mLoading brackets each request so the adapter does not start
 * overlapping loads.
 */
package com.jalmetec.framework.util.page;

import android.os.AsyncTask;

import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.model.PageEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

public abstract class AbstractDataController implements DataLoaderHandler<MapEntity>,
        DataResponseHandler<IDataResult<MapEntity>> {
    /* 分页类 */
    private static final int MAX_SIZE_PER_PAGE = 10;
    /**
     * Static, so every controller shares it; the first-page task sets it from the page total, or
     * to 0 when that load yields no page.
     */
    private static int MAX_ITEMS = 10;
    /**
     * Total item count that the adapter compares its row count against; 0 until the first result
     * arrives.
     */
    private int mMaxItems;
    private boolean mLoading;
    private DataLoadedCallback<MapEntity> mCallback;
    /**
     * Every item loaded so far, in page order; its size is the offset for the next page, and a
     * non-empty list makes getValues answer from cache.
     */
    private ArrayList<MapEntity> mValues = new ArrayList<MapEntity>();

    /**
     * 取前每页的数据
     * 
     * @param pageNo
     * @param pageSize
     * @return
     * @throws IException
     */
    public abstract PageEntity getPrePageData(int pageNo, int pageSize)
            throws IException;

    /** Implements DataLoaderHandler */
    @Override
    public int getMaxItems() {
        return mMaxItems;
    }

    @Override
    public void getNext(DataLoadedCallback<MapEntity> callback) {
        // mLoading stays true until resultAvailable runs or the load fails; the adapter will not
        // request another page meanwhile.
        mLoading = true;
        mCallback = callback;
        // The current cached item count is passed as the start offset; the task turns it into a
        // page number.
        new SampleBackgroundTask(this).execute(mValues.size());
    }

    @Override
    public void getValues(DataLoadedCallback<MapEntity> callback) {
        // Only an empty cache starts a background load; otherwise the callback gets the cached
        // items synchronously and mLoading is left unchanged.
        if (mValues.isEmpty()) {
            mLoading = true;
            mCallback = callback;
            new SampleFirstBackgroundTask(this).execute();
        } else {
            callback.dataLoaded(mValues);
        }
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }
    /** Implements DataLoaderHandler end */

    /** Implements DataResponseHandler */
    @Override
    public void resultAvailable(int resultCode, IDataResult<MapEntity> result) {
        mLoading = false;
        /** 避免每次分页查询都会去回调该接口 */
        if (mMaxItems == 0) {
            mMaxItems = result.maxItems;
        }
        // The cache grows before the callback runs, so a getNext triggered from it already sees
        // the new offset.
        mValues.addAll(result.values);
        mCallback.dataLoaded(result.values);
    }

    /** Implements DataResponseHandler end */

    private class SampleBackgroundTask extends
            AsyncTask<Integer, Void, IDataResult<MapEntity>> {
        private DataResponseHandler<IDataResult<MapEntity>> mResponseHandler;
        private IException ie = null;

        private SampleBackgroundTask(
                DataResponseHandler<IDataResult<MapEntity>> responseHandler) {
            mResponseHandler = responseHandler;
        }

        @Override
        protected IDataResult<MapEntity> doInBackground(Integer... params) {
            int start = params[0];
            int end = start + MAX_SIZE_PER_PAGE;
            if (end > MAX_ITEMS) {
                end = MAX_ITEMS;
            }
            // Turns the offset into a page number: after 10 items start is 10, index is 9/10 = 0
            // and page 2 is asked; after 20 items index is 1 and page 3 is asked.
            int index = (start - 1) / MAX_SIZE_PER_PAGE;
            PageEntity pageEntity = null;
            try {
                pageEntity = getPrePageData(index + 2, MAX_SIZE_PER_PAGE);
            } catch (Exception e) {
                Loger.e("====AbstractAdapter====" + e.getMessage());
                // Any failure is wrapped as IException and kept for onPostExecute, which AsyncTask
                // runs on the main thread after this method returns.
                if (e instanceof IException) {
                    ie = (IException) e;
                } else {
                    ie = new IException(e);
                }
            }

            IDataResult<MapEntity> result = new IDataResult<MapEntity>();
            if (pageEntity != null) {
                result.values = (ArrayList<MapEntity>) pageEntity.getPageData();
            } else {
                // values must not be null, because resultAvailable passes it to addAll and to the
                // callback.
                result.values = new ArrayList<MapEntity>();
            }
            return result;
        }

        @Override
        protected void onPostExecute(IDataResult<MapEntity> result) {
            // On failure the result is dropped and resultAvailable is skipped, so mLoading has to
            // be cleared here.
            if (ie != null) {
                mLoading = false;
                mCallback.handleEeception(ie);
            } else {
                mResponseHandler.resultAvailable(0, result);
            }
        }
    }

    private class SampleFirstBackgroundTask extends
            AsyncTask<Void, Void, IDataResult<MapEntity>> {
        private DataResponseHandler<IDataResult<MapEntity>> mResponseHandler;
        private IException ie = null;

        private SampleFirstBackgroundTask(
                DataResponseHandler<IDataResult<MapEntity>> responseHandler) {
            mResponseHandler = responseHandler;
        }

        @Override
        protected IDataResult<MapEntity> doInBackground(Void... params) {
            PageEntity pageEntity = null;
            try {
                pageEntity = getPrePageData(1, MAX_SIZE_PER_PAGE);
            } catch (Exception ie) {
                Loger.e("====AbstractAdapter====" + ie.getMessage());
                ie.printStackTrace();
                if (ie instanceof IException) {
                    this.ie = (IException) ie;
                } else {
                    this.ie = new IException(ie);
                }
            }
            IDataResult<MapEntity> result = new IDataResult<MapEntity>();
            if (pageEntity != null) {
                // The first page's total travels in result.maxItems and becomes the adapter's
                // stopping point.
                MAX_ITEMS = pageEntity.getTotal();
                result.maxItems = MAX_ITEMS;
                result.values = (ArrayList<MapEntity>) pageEntity.getPageData();
            } else {
                // With a total of 0 the adapter's check count < maxItems fails, so no next page is
                // requested.
                MAX_ITEMS = 0;
                result.maxItems = MAX_ITEMS;
                result.values = new ArrayList<MapEntity>();
            }

            return result;
        }

        @Override
        protected void onPostExecute(IDataResult<MapEntity> result) {
            if (ie != null) {
                mLoading = false;
                mCallback.handleEeception(ie);
            } else {
                mResponseHandler.resultAvailable(0, result);
            }
        }
    }

}
