/*
 * Shows a paged, pull-to-refresh list of the user's own published distribution entries, fetched
 * through BrokerController and rendered by the inner adapter. requestData sends the current page,
 * and BrokerListCallBack either replaces or appends to mDistributeDepartMapList, which the adapter
 * and the click listener both read directly. mCurPage is raised before a load-more request and
 * lowered again when that page turns out empty, is cancelled or fails. Tapping a row opens its
 * detail screen for a result, and a delete or modify result reloads page 1. Row pictures load
 * lazily, and each finished image redraws the list.
 */
package com.drarilin.help.fragment.distribute_depart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.distribute_depart.DistributeDepartDetailActivity;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.fragment.BaseFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestType;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 配货部-已发布的信息
 * @Package com.drarilin.help.fragment.distribute_depart
 * @ClassName: DistributeDepartListPublishInfoFragment
 */
public class DistributeDepartListPublishInfoFragment extends BaseFragment implements AsyncImageLoader.IImageLoadCallback {
    /**
     * One-based page number sent with every request; onRefresh and onActivityResult reset it to 1,
     * which tells onPostExecute to replace the list instead of appending.
     */
    private int mCurPage = 1;
    private RefreshListView lstView_list;
    private BrokerController mBrokerController;
    /**
     * Null means nothing has loaded yet; the adapter then reports zero rows and the empty layout
     * is shown.
     */
    private ArrayList<MapEntity> mDistributeDepartMapList;
    private DistributeDepartAdapter mDistributeDepartAdapter;
    /**
     * Created lazily by the first row that has a picture, with this fragment as its callback.
     */
    private AsyncImageLoader mAsyncImageLoader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The publish button is hidden because this screen only lists entries, and btn_publish()
        // does nothing.
        View view = inflater.inflate(R.layout.activity_refresh_list_layout, container ,false);
        setCommonFragment(view, getString(R.string.txt_published_distribute_depart));
        btn_publish.setVisibility(View.GONE);
        lstView_list = (RefreshListView) view.findViewById(R.id.lstView_list);
        lstView_list.setXListViewListener(mOnRefreshListener);
        lstView_list.setOnItemClickListener(mOnItemClickListener);
        lstView_list.setPullLoadEnable(true);//可以加载更多
        lstView_list.setDivider(null);
        // The loading and empty views are stored in the inherited fields that every request
        // callback toggles.
        common_id_ll_loading = (LoadingView) view.findViewById(R.id.common_id_ll_loading);
        include_empty_layout = (LinearLayout) view.findViewById(R.id.include_empty_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before requestData, since onPostExecute calls
        // notifyDataSetChanged on it.
        mDistributeDepartAdapter = new DistributeDepartAdapter();
        lstView_list.setAdapter(mDistributeDepartAdapter);
        requestData();
    }

    @Override
    protected void btn_publish() {

    }

    @Override
    protected void btn_back() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the delete and modify result codes reload. The list is cleared and redrawn first,
        // so stale rows vanish while page 1 is fetched again.
        if (resultCode == ResultCode.RESULT_DELETE_DISTRIBUTE_DEPART_CODE
                || resultCode == ResultCode.RESULT_MODIFY_DISTRIBUTE_DEPART_CODE) {
            // The request code is not checked, so any child activity returning one of these result
            // codes triggers the reload.
            mCurPage = 1;
            mDistributeDepartMapList = null;
            mDistributeDepartAdapter.notifyDataSetChanged();
            requestData();
        }
    }

    @Override
    protected void onResultMethod(Intent data) {

    }

    @Override
    protected void requestData() {
        // Page size MAX_LIMIT_COUNT must match the size check in onPostExecute, or load-more would
        // switch off too early or stay on past the last page.
        Object[] objs = new Object[] {mCurPage, LogisticsContants.MAX_LIMIT_COUNT, LogisticsContants.sUserId, null, LogisticsContants.sUserToken};
        // A later call cancels the request still in flight, so a slow earlier page cannot land
        // after a newer one.
        if (mBrokerController == null) {
            mBrokerController = new BrokerController();
        } else {
            mBrokerController.cancel_get_my_info_transfer();
        }
        mBrokerController.get_my_info_transfer(new BrokerListCallBack(), objs);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from touching views that no longer exist.
        if (mBrokerController != null) {
            mBrokerController.cancel_get_my_info_transfer();
        }
        super.onDestroyView();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped and the rest are shifted down by one, so tapped position 3
            // opens list entry 2.
            if (position >= 1) {
                MapEntity entity = mDistributeDepartMapList.get(position-1);
                Intent intent = new Intent(getActivity(), DistributeDepartDetailActivity.class);
                // Field 7 of the entry is passed as the info id. The request type tells the detail
                // screen which kind of record it shows.
                intent.putExtra("info_id", entity.getString(Integer.valueOf(7)));
                intent.putExtra("request_type", RequestType.RELEASE_DISTRIBUTE_DEPART_DETAIL);
                startActivityForResult(intent, 1);
            }
        }
    };

    private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener() {
        @Override
        public void onRefresh() {
            if (lstView_list != null) {
                // Month-day and hour:minute:second of this refresh, shown by the list header.
                lstView_list.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
            }
            mCurPage = 1;
            requestData();
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request; the callbacks undo this when the page brings
            // no rows or the request fails.
            mCurPage += 1;
            requestData();
        }
    };

    public class BrokerListCallBack implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> result) {
            // Results that arrive after the activity has gone are dropped, because the views may
            // no longer be usable.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            int size = result == null ? 0 : result.size();
            // A short page marks the end of the data. With a page size of 10, 7 rows switch
            // load-more off, while 10 rows leave it on.
            if (size < LogisticsContants.MAX_LIMIT_COUNT) {
                lstView_list.setPullLoadEnable(false);
            } else {
                lstView_list.setPullLoadEnable(true);
            }

            // Append only for a later page that has something to append to; page 1, or an empty
            // list, takes the result as the whole list.
            if (mCurPage != 1 && mDistributeDepartMapList != null && !mDistributeDepartMapList.isEmpty()) {
                Loger.e("page is " + mCurPage +" size is "+mDistributeDepartMapList.size());
                if (size <= 0) {
                    ToastHelper.getInstance().showShortMsg(getActivity().getString(R.string.no_data_str));
                    // An empty later page keeps the old rows, shows a toast and steps the page
                    // back. A page-2 request returning nothing leaves mCurPage at 1, so the next
                    // load-more asks for page 2 again.
                    mCurPage -= 1;
                } else {
                    mDistributeDepartMapList.addAll(result);
                }
            } else {
                // The result list itself becomes the shared list, so a null page-1 result empties
                // the screen.
                mDistributeDepartMapList = result;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            if (mDistributeDepartMapList == null || mDistributeDepartMapList.isEmpty()) {
                include_empty_layout.setVisibility(View.VISIBLE);
            } else {
                include_empty_layout.setVisibility(View.GONE);
            }
            mDistributeDepartAdapter.notifyDataSetChanged();
            // Ends the header's refreshing state once the new rows are drawn.
            lstView_list.stopRefresh();
        }

        /**
         * Called when a request is cancelled: the loading view is hidden and the empty layout
         * updated. The rows stay as they were, and a load-more page is rolled back.
         */
        @Override
        public void onCancelled() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            if (mDistributeDepartMapList == null || mDistributeDepartMapList.isEmpty()) {
                include_empty_layout.setVisibility(View.VISIBLE);
            } else {
                include_empty_layout.setVisibility(View.GONE);
            }
            // Only pages above 1 are rolled back, so the page never drops below 1.
            if (mCurPage > 1) {
                mCurPage -= 1;
            }
            lstView_list.stopRefresh();
        }

        /**
         * Handles the same cleanup as a cancel, then shows an error dialog for the failure.
         */
        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            if (mDistributeDepartMapList == null || mDistributeDepartMapList.isEmpty()) {
                include_empty_layout.setVisibility(View.VISIBLE);
            } else {
                include_empty_layout.setVisibility(View.GONE);
            }
            lstView_list.stopRefresh();
            if (mCurPage > 1) {
                mCurPage -= 1;
            }
            new ViewHelper(getActivity()).showErrorDialog(ie);
        }
    }

    @Override
    public void success(ImageInfo imageInfo) {
        if (mDistributeDepartAdapter != null) {
            mDistributeDepartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail(ImageInfo imageInfo) {
    }

    /**
     * Reads mDistributeDepartMapList directly, so every change to that list needs a
     * notifyDataSetChanged to show.
     */
    private class DistributeDepartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDistributeDepartMapList == null ? 0 : mDistributeDepartMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDistributeDepartMapList == null ? null : mDistributeDepartMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A fresh row view is inflated once and its child views are cached in a ViewHolder
            // tag; recycled views reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.special_line_list_item, viewGroup,false);
                viewHolder = new ViewHolder();
                viewHolder.img_special_line = (ImageView)convertView.findViewById(R.id.img_special_line);
                viewHolder.txt_read_times = (TextView)convertView.findViewById(R.id.txt_read_times);
                viewHolder.txt_company_name = (TextView)convertView.findViewById(R.id.txt_company_name);
                viewHolder.txt_company_phone = (TextView)convertView.findViewById(R.id.txt_company_phone);
                viewHolder.txt_company_phone_visible = (TextView)convertView.findViewById(R.id.txt_company_phone_visible);
                viewHolder.txt_company_address = (TextView)convertView.findViewById(R.id.txt_company_address);
                viewHolder.txt_special_line_address = (TextView)convertView.findViewById(R.id.txt_special_line_address);
                viewHolder.img_auth = (ImageView)convertView.findViewById(R.id.img_auth);
                convertView.setTag(viewHolder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(position, viewHolder);
            return convertView;
        }

        private void bindView(int position, ViewHolder holder) {
            // Entry fields by index: 1 click count, 2 address, 4 contact person, 5 phone, 9
            // picture paths, 10 title, 16 VIP flag.
            MapEntity entity = mDistributeDepartMapList.get(position);
            String contactAddress = entity.getString(2);
            String contactPhone = entity.getString(5);
            String clickNo = entity.getString(1);
            String vipFlag = entity.getString(16);
            String contactPerson = entity.getString(4);
            holder.txt_company_name.setText(contactPerson);
            holder.txt_company_address.setText(contactAddress);
            holder.txt_company_phone.setText(contactPhone);
            holder.txt_company_phone_visible.setVisibility(View.GONE);
            String msgTitle = entity.getString(10);
            holder.txt_special_line_address.setText(msgTitle);
            // Only the exact string "1" shows the badge; any other value, null included, hides it.
            if(TextUtils.equals("1",vipFlag)){
                holder.img_auth.setVisibility(View.VISIBLE);
            }else{
                holder.img_auth.setVisibility(View.GONE);
            }

            // A missing click count is shown as "0" rather than an empty count.
            if (LogisticsContants.isEmpty(clickNo)) {
                clickNo = "0";
            }
            holder.txt_read_times.setText(String.format(getString(R.string.txt_times), clickNo));
            String listPic = entity.getString(9);
            if (!LogisticsContants.isEmpty(listPic)) {
                if (mAsyncImageLoader == null) {
                    mAsyncImageLoader = new AsyncImageLoader(DistributeDepartListPublishInfoFragment.this,1,3);
                }
                ArrayList<String> img_paths = parsePicUrlList(listPic);
                if (img_paths != null && !img_paths.isEmpty()) {
                    // Only the first picture is shown. Every branch below sets an image, so a
                    // recycled row never keeps the previous row's picture.
                    String url = img_paths.get(0);
                    if (!LogisticsContants.isEmpty(url)) {
                        Bitmap bm = mAsyncImageLoader.getBitmapFromCache(url);
                        if (bm != null) {
                            holder.img_special_line.setImageBitmap(bm);
                        } else {
                            // On a cache miss the default image stands in while the load runs.
                            // success() then redraws, and this branch finds the bitmap cached.
                            holder.img_special_line.setImageResource(R.drawable.img_default);
                            ImageInfo imageInfo = new ImageInfo(url);
                            mAsyncImageLoader.loadImage(imageInfo);
                        }
                    } else {
                        holder.img_special_line.setImageResource(R.drawable.img_default);
                    }
                } else {
                    holder.img_special_line.setImageResource(R.drawable.img_default);
                }
            } else {
                holder.img_special_line.setImageResource(R.drawable.img_default);
            }
        }
    }

    protected ArrayList<String> parsePicUrlList(String picStrs){
        ArrayList<String > img_path = new ArrayList<>();
        if(!LogisticsContants.isEmpty(picStrs)){
            if(picStrs.contains("@")){
                String[] picStrSplits = picStrs.split("@");
                int size = picStrSplits.length;
                Loger.e("picStrs is "+picStrs+" --"+size);
                for(int i =0;i <size;i++){
                    String urlPath = picStrSplits[i];
                    Loger.e("picStrs is --"+ ConfigProperties.SERVICE_URL+picStrSplits[i]);
                    if (!LogisticsContants.isEmpty(urlPath)) {
                        String nPicUrl = ConfigProperties.SERVICE_URL+urlPath;
                        if(img_path == null){
                            img_path = new ArrayList<>();
                        }
                        img_path.add(nPicUrl);
                    }
                }
            }else{
                String nPicUrl = ConfigProperties.SERVICE_URL+picStrs;
                if(img_path == null){
                    img_path = new ArrayList<>();
                }
                img_path.add(nPicUrl);
            }
        }
        return  img_path;
    }
    /**
     * Holds the child views of one row so getView skips repeated findViewById calls.
     */
    private class ViewHolder {
        public ImageView img_special_line;
        public TextView txt_read_times;
        public TextView txt_company_name;
        public TextView txt_company_phone;
        public TextView txt_company_phone_visible;
        public TextView txt_company_address;
        public TextView txt_special_line_address;
        public ImageView img_auth;
    }
}
