/*
 * Base ListView adapter that pulls its rows from a DataLoaderHandler and grows page by page. The
 * constructor shows a loading footer and asks for the first values; when scrolling stops at the
 * end of the list while the handler is idle and items are still missing, it shows the footer again
 * and asks for the next page. Loaded items arrive through dataLoaded, are appended to the
 * adapter's own list and trigger a redraw, while errors pass through handleEeception to the
 * subclass. showLoading keeps the footer, list visibility, optional no-data layout and onLoadData
 * hook in step.
 */
package com.jalmetec.framework.util.page;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalmetec.framework.exception.IException;

import java.util.ArrayList;

/**
 * 分页的基类
 * 
 * @param <T>
 */
public abstract class AbstractPageAdapter<T> extends BaseAdapter implements
        AbsListView.OnScrollListener, DataLoaderHandler.DataLoadedCallback<T> {
    private Context mContext;
    /**
     * Rows shown by the list, appended in arrival order by dataLoaded; positions index straight
     * into it.
     */
    private ArrayList<T> mList = new ArrayList<T>();
    private View mLoadingView;
    protected DataLoaderHandler<T> mDataLoaderHandler;
    private ListView mListView;
    private LinearLayout noDataLayout;

    /**
     * @Title: 该分页控制器的构造函数
     * @param listView
     *            ：放置分页ListView
     * @param context
     *            ：listView所在的Context
     * @param loadingViewResourceId
     *            ：加载中的条目View
     * @param handler
     *            ：数据加载的Handler
     */
    public AbstractPageAdapter(ListView listView, Context context,
            int loadingViewResourceId, DataLoaderHandler<T> handler) {
        mContext = context;
        mDataLoaderHandler = handler;
        mListView = listView;
        // Inflated once and reused as the footer; later loads add and remove this same view.
        mLoadingView = LayoutInflater.from(mContext).inflate(loadingViewResourceId, null);
        // Runs onLoadData(true) before any subclass constructor body, and getValues may call
        // dataLoaded right away when the handler already holds values, so these overrides must not
        // rely on subclass fields.
        showLoading(true);
        mDataLoaderHandler.getValues(this);
    }

    public LinearLayout getNoDataLayout() {
        return noDataLayout;
    }

    public void setNoDataLayout(LinearLayout noDataLayout) {
        this.noDataLayout = noDataLayout;
        // Hidden at once; showLoading reveals it only after a load ends with zero rows. The
        // argument must not be null.
        noDataLayout.setVisibility(View.GONE);
    }

    public final Context getContext() {
        return mContext;
    }

    /** Implements BaseAdapter */
    @Override
    public final int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the ID; rows are only appended, so a row keeps its ID.
        return position;
    }

    /** Implements BaseAdapter end */

    /** Implements OnScrollListener */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            int maxItems = mDataLoaderHandler.getMaxItems();
            int pos = mListView.getFirstVisiblePosition();
            // Counts visible children, footer included when shown: first visible 5 with 6 children
            // gives 11, which reaches a count of 10.
            int lastItem = pos + mListView.getChildCount();
            int count = getCount();
            // All three must hold: the end is reached, no load is running, and fewer rows are
            // shown than the total; with a total of 0 nothing is requested.
            if (lastItem >= count && !mDataLoaderHandler.isLoading() && count < maxItems) {
                showLoading(true);
                mDataLoaderHandler.getNext(this);
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        default:
            break;
        }
    }

    /** Implements OnScrollListener end */
    protected void showLoading(boolean show) {
        // The subclass hook runs first, with the same flag, before the footer and visibility
        // change.
        onLoadData(show);
        if (show) {
            /** 确保刚加载进来时显示加载动画 */
            mListView.setVisibility(View.VISIBLE);
            // Each true call adds the footer; the false call in dataLoaded or handleEeception
            // removes it again.
            mListView.addFooterView(mLoadingView);
        } else {
            mListView.removeFooterView(mLoadingView);
            // An empty list is swapped for the no-data layout only when one was set; without it
            // the list stays visible.
            if (getCount() == 0) {
                if (getNoDataLayout() != null) {
                    mListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                if (getNoDataLayout() != null) {
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 请求数据加载的回调方法
     * 
     * @param show
     *            是否显示数据加载中
     */
    public abstract void onLoadData(boolean show);


    /**
     * 移除加载中的底部视图
     */
    public void removeFooterView() {
    	// Removes only the footer; unlike showLoading(false) it leaves the no-data layout and
    	// onLoadData untouched.
    	mListView.removeFooterView(mLoadingView);
    }
    
    /**
     * 关联详细异常的业务逻辑
     * 
     * @param ie
     */
    public abstract void handleDetailException(IException ie);

    /** Implements DataLoadedCallback */
    @Override
    public void dataLoaded(ArrayList<T> values) {
        ArrayList<T> list = mList;
        // New rows are appended to the existing ones, never replacing them.
        for (T t : values) {
            list.add(t);
        }
        Log.d("", "list.size() = " + list.size());
        // The footer is removed and the empty state decided before the list is told to redraw.
        showLoading(false);
        notifyDataSetChanged();
    }

    @Override
    public void handleEeception(IException ie) {
        // Loading UI is cleared first, so an error on the first load can still reveal the no-data
        // layout.
        showLoading(false);
        handleDetailException(ie);
    }

    /** Implements DataLoadedCallback end */
}
