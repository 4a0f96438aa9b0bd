/*
 * Shows a paged, pull-to-refresh list of messages fetched through MessageController. onCreate
 * wires up the list and adapter and asks for page 1. onRefresh and onLoadMore move mCurPage and
 * call requestMessageList, which cancels any earlier request before starting the next. The
 * MessageListView callbacks merge each result into mMessageListEntitys, step mCurPage back when a
 * page fails or comes back empty, and switch the empty layout on or off. MessageListAdapter reads
 * that same list on every draw, so each change to it is followed by notifyDataSetChanged.
 */
package com.drarilin.help.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.MessageController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息列表主页面
 */

public class MessageListActivity extends BaseActivity implements RefreshListView.RefreshListViewListener {
    private RefreshListView refresh_list_view;
    /**
     * 1-based page number sent with each request; raised before a load-more request and lowered
     * again by the callbacks when that page yields nothing.
     */
    private int mCurPage = 1;
    private MessageListAdapter mMessageListAdapter;
    private MessageController mMessageController;
    /**
     * Shared by the callbacks and the adapter; stays null until the first non-null result or a
     * refresh, and a null list reads as zero rows.
     */
    private ArrayList<MapEntity> mMessageListEntitys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list_layout);
        setBaseTitle("消息记录");
        btn_publish.setVisibility(View.GONE);
        ViewUtils.inject(this);
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
        refresh_list_view = (RefreshListView) findViewById(R.id.lstView_list);
        refresh_list_view.setXListViewListener(this);
        refresh_list_view.setPullLoadEnable(true);
        refresh_list_view.setDivider(null);
        mMessageListAdapter = new MessageListAdapter();
        refresh_list_view.setAdapter(mMessageListAdapter);
        // The first request runs with mCurPage at 1 and mMessageListEntitys null, so its result is
        // taken over as the list rather than appended.
        requestMessageList();
    }

    @Override
    protected void onDestroy() {
        // A controller exists only after the first request, hence the null check before cancelling
        // it as the screen is torn down.
        if (mMessageController != null) {
            mMessageController.cancel_get_news_list();

        }
        super.onDestroy();
    }

    /**
     * 请求消息列表
     */
    private void requestMessageList() {
        // One controller is reused for the screen's whole life, and any earlier request on it is
        // cancelled before the new one starts.
        if (mMessageController == null) {
            mMessageController = new MessageController();
        } else {
            mMessageController.cancel_get_news_list();
        }
        // Only slot 2 (current page) and slot 3 (fixed at LogisticsContants.MAX_LIMIT_COUNT) are
        // filled; the other slots stay null.
        Object[] objs = new Object[5];
        objs[2] = mCurPage;
        objs[3] = LogisticsContants.MAX_LIMIT_COUNT;
        mMessageController.get_news_list(new MessageListView(), objs);
    }

    private class MessageListView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();

            }
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> mapEntities) {
            // Results that arrive after the activity has started finishing are dropped without
            // touching the views.
            if (MessageListActivity.this != null && !MessageListActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                if (refresh_list_view != null) {
                    refresh_list_view.stopRefresh();
                }
                // A null list means nothing has loaded yet: the returned list is adopted by
                // reference, and a null result leaves the list null so the empty layout shows.
                if (mMessageListEntitys == null) {
                    if (mapEntities != null) {
                        mMessageListEntitys = mapEntities;
                    }
                } else {
                    // Otherwise the result is a further page. Example: page 3 comes back empty,
                    // mCurPage goes from 3 back to 2, and the next pull asks for page 3 again.
                    // After a refresh the list is empty but not null, so an empty page 1 also
                    // lands here and leaves mCurPage at 0.
                    if (mapEntities == null || mapEntities.isEmpty()) {
                        mCurPage--;
                        ToastHelper.getInstance().showShortMsg("没有更多的消息了!");
                    } else {
                        mMessageListEntitys.addAll(mapEntities);
                    }
                }
                // Checked after merging, so the empty view reflects the combined list rather than
                // just this page.
                if (mMessageListEntitys == null || mMessageListEntitys.isEmpty()) {
                    include_empty_layout.setVisibility(View.VISIBLE);
                } else {
                    include_empty_layout.setVisibility(View.GONE);
                }
                if (mMessageListAdapter != null) {
                    mMessageListAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onCancelled() {
            if (MessageListActivity.this != null && !MessageListActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                if (refresh_list_view != null) {
                    refresh_list_view.stopRefresh();
                }
                // Undoes the increment from onLoadMore so the same page is retried; page 1 is not
                // stepped below.
                if (mCurPage > 1) {
                    mCurPage--;
                }
            }
        }

        @Override
        public void onException(final IException e) {
            if (MessageListActivity.this != null && !MessageListActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                if (refresh_list_view != null) {
                    refresh_list_view.stopRefresh();
                }
                // Unlike onCancelled, this steps back even from page 1, leaving 0; the clamp in
                // onLoadMore then brings the next request back to page 1.
                mCurPage--;
                new ViewHelper(MessageListActivity.this).showErrorDialog(e);
            }
        }
    }


    @Override
    public void onRefresh() {
        if (refresh_list_view != null) {
            refresh_list_view.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss")
                    .format(new Date()));
        }
        mCurPage = 1;
        // Clearing and notifying at once stops the adapter from drawing old rows while page 1
        // loads. A new empty list, rather than null, makes onPostExecute append page 1 to it
        // instead of adopting the result.
        if (mMessageListEntitys != null) {
            mMessageListEntitys.clear();
            mMessageListAdapter.notifyDataSetChanged();
        } else {
            mMessageListEntitys = new ArrayList<MapEntity>();
        }
        requestMessageList();
    }

    @Override
    public void onLoadMore() {
        mCurPage += 1;
        // Covers a page pushed to 0 or below by the callbacks: from 0 the increment already gives
        // 1, and from -1 it would give 0, which is raised to 1.
        if (mCurPage <= 1) {
            mCurPage = 1;
        }
        requestMessageList();
    }

    private class MessageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessageListEntitys == null ? 0 : mMessageListEntitys.size();
        }

        @Override
        public Object getItem(int i) {
            return mMessageListEntitys == null ? null : mMessageListEntitys.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids are not stable across data changes.
            return i;
        }

        @Override
        public View getView(int position, View item_view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are inflated and looked up only for a new row; a recycled row reuses the
            // holder stored in its tag, and its buttons are already hidden.
            if (item_view == null) {
                item_view = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.focuse_line_list_item, viewGroup, false);
                holder = new ViewHolder();
                holder.txt_start_address = (TextView) item_view.findViewById(R.id.txt_start_address);
                holder.txt_end_address = (TextView) item_view.findViewById(R.id.txt_end_address);
                holder.btn_edit = (Button) item_view.findViewById(R.id.btn_edit);
                holder.btn_delete = (Button) item_view.findViewById(R.id.btn_delete);
                //编辑、删除按钮隐藏
                holder.btn_edit.setVisibility(View.GONE);
                holder.btn_delete.setVisibility(View.GONE);
                item_view.setTag(holder);
            } else {
                holder = (ViewHolder) item_view.getTag();
            }
            bindView(holder, position);
            return item_view;
        }

        private void bindView(ViewHolder holder, int position) {
            // Reads the entity at this position from the shared list. The value under key 8 fills
            // the title format and the value under key 1 fills the content format, shown in the
            // two address text views of the reused row layout.
            MapEntity entity = mMessageListEntitys.get(position);
            String msgTitle = entity.getString(8);
            holder.txt_start_address.setText(String.format(getString(R.string.txt_msg_title_format), msgTitle));
            String msgContent = entity.getString(1);
            holder.txt_end_address.setText(String.format(getString(R.string.txt_msg_content_format), msgContent));

        }

    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; the edit and delete
     * buttons are kept only so they can be hidden.
     */
    private class ViewHolder {
        public TextView txt_start_address;
        public TextView txt_end_address;
        public Button btn_edit;
        public Button btn_delete;

    }


}
