/*
 * Shows one tab of a paged goods list, and the good_type_id argument picks what each request
 * sends: type 1 sends route and vehicle filters, type 2 sends the user id and token, and type 3
 * sends the stored longitude and latitude. Pull-to-refresh, load-more, the visibility hint,
 * requestData and requestGoodsData all lead to requestGoodsByParams. It builds a positional
 * Object[] for the GoodsController and passes a new GoodsViewUpdate callback. That callback
 * replaces or appends rows in mGoodsMapList, gives the list to the adapter, and toggles the empty
 * view and load-more. mCurPage is shared state: callers move it before a request, and the
 * callbacks step it back when a request yields nothing, is cancelled or fails.
 */
package com.drarilin.help.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.ListenSingleActivity;
import com.drarilin.help.activity.main.LogisticsDetailActivity;
import com.drarilin.help.adapter.GoodsAdapter;
import com.drarilin.help.adapter.ListBaseAdapter;
import com.drarilin.help.adapter.ShortGoodsAdapter;
import com.drarilin.help.controller.GoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.fragment.CommonFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * common_id_ll_loading, include_empty_layout and isAutoRefresh are used here but not declared in
 * this class, so they come from CommonFragment.
 */
public class LogisticsListFragment extends CommonFragment {
    private RefreshListView lstView_logistics_list;
    private ListBaseAdapter mGoodsAdapter;
    private GoodsController mGoodsController;
    /**
     * Null means nothing has been loaded yet. After a replacing response it is the very list
     * passed to onPostExecute, and later pages are appended into that same object.
     */
    private ArrayList<MapEntity> mGoodsMapList;
    /**
     * One-based page number sent as slot 0 of every request.
     */
    private int mCurPage = 1;
    // 地址参数
    private String start_province = "";
    private String start_city = "";
    private String start_county;
    private String end_province = "";
    private String end_city = "";
    private String end_county;

    // 车辆参数
    private double car_length_double = -1;
    private int car_type_id = -1;
    private int car_length_id = -1;

    private int mCurrentPage = 0;
    private RelativeLayout rl_top;
    private TextView txt_set_single_status;
    private SharePrefsHelper mSharePrefsHelper;
    private int set_single;

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is not a data row, so row n maps to list index n-1; tapping position 1
            // opens the first entry. Slot 13 of the entry is taken as the goods id, and goods_type
            // is 1 on every tab.
            if (position > 0 && mGoodsMapList != null) {
                int pos = position - 1;
                MapEntity mapEntity = mGoodsMapList.get(pos);
                Intent intent = new Intent(getActivity(), LogisticsDetailActivity.class);
                String source_goods_id = mapEntity.getString(13);
                intent.putExtra("source_goods_id", source_goods_id);
                intent.putExtra("goods_type", 1);
                startActivity(intent);
            }
        }
    };


    private int good_type_id = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_layout, null);
        rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
        txt_set_single_status = (TextView) v.findViewById(R.id.txt_set_single_status);
        lstView_logistics_list = (RefreshListView) v.findViewById(R.id.lstView_logistics_list);
        lstView_logistics_list.setXListViewListener(mOnRefreshListener);
        lstView_logistics_list.setOnItemClickListener(mOnItemClickListener);
        // Load-more starts on. Each response then switches it on or off by its row count.
        lstView_logistics_list.setPullLoadEnable(true);
        lstView_logistics_list.setDivider(null);
        common_id_ll_loading = (LoadingView) v.findViewById(R.id.common_id_ll_loading);
        include_empty_layout = (LinearLayout) v.findViewById(R.id.include_empty_layout);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments must be set before this runs. A missing key gives 0, which matches no case in
        // initAdapter or requestGoodsByParams, so no adapter is made and no request is sent.
        Bundle bundle = getArguments();
        good_type_id = bundle.getInt("good_type_id");

        initAdapter();

        lstView_logistics_list.setAdapter(mGoodsAdapter);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Loger.e("LogisticsListFragment setUserVisibleHint isVisibleToUser is " + isVisibleToUser+" -- "+good_type_id);

        // Data loads lazily, the first time the tab becomes visible while empty. Hiding the tab
        // cancels the controller's tasks, and the cancel callback then steps mCurPage back.
        if (isVisibleToUser) {
            if (mGoodsMapList == null || mGoodsMapList.isEmpty()) {
                Loger.i("LogisticsListFragment setUserVisibleHint!!!");
                this.requestGoodsByParams();
            }
        } else {
            if (mGoodsController != null) {
                mGoodsController.cancelAllTasks();
            }
        }
    }

    /**
     * objs needs at least eight slots: 0-2 start province, city and county; 3-5 the same for the
     * end; 6 car type; 7 car length. A null slot keeps the current value. Slots 6 and 7 are parsed
     * through String.valueOf, so Integer 3 and "3" both give 3, and a non-numeric value throws
     * NumberFormatException.
     */
    public void requestGoodsData(Object[] objs) {
        if (objs[0] != null)
            start_province = String.valueOf(objs[0]);
        if (objs[1] != null)
            start_city = String.valueOf(objs[1]);
        if (objs[2] != null)
            start_county = String.valueOf(objs[2]);
        if (objs[3] != null)
            end_province = String.valueOf(objs[3]);
        if (objs[4] != null)
            end_city = String.valueOf(objs[4]);
        if (objs[5] != null)
            end_county = String.valueOf(objs[5]);
        if (objs[6] != null)
            car_type_id = Integer.valueOf(String.valueOf(objs[6]));
        if (objs[7] != null)
            car_length_double = Double.valueOf(String.valueOf(objs[7]));

        // Page 1 with a null list makes onPostExecute replace the rows instead of appending to the
        // old search.
        mCurPage = 1;
        mGoodsMapList = null;

        initAdapter();
        mGoodsAdapter.notifyDataSetChanged();

        this.requestGoodsByParams();
    }

    /**
     * Reads the stored setting, default 0. A value of 0 shows the green "on" label, 1 shows the
     * red "off" label, and any other value leaves the label as it was. The view must exist and the
     * fragment must be attached, because both txt_set_single_status and getActivity() are used.
     */
    public void setSingleStr() {
        if (mSharePrefsHelper == null) {
            mSharePrefsHelper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
        }
        set_single = mSharePrefsHelper.getInt("set_single", 0);

        switch (set_single) {
            case 0:
                txt_set_single_status.setText("已开启");
                txt_set_single_status.setTextColor(getActivity().getResources().getColor(R.color.bg_color_00bb00));
                break;
            case 1:
                txt_set_single_status.setText("已关闭");
                txt_set_single_status.setTextColor(getActivity().getResources().getColor(R.color.red_color_E00334));
                break;
            default:
                break;
        }
    }

    /**
     * Creates the adapter only once per fragment: GoodsAdapter for types 1 and 2,
     * ShortGoodsAdapter for type 3. Type 1 hides the top bar, type 2 shows it, and type 3 leaves
     * it as the layout sets it. This also runs after every successful response, so for type 2 the
     * preference is re-read and the click listener set again each time.
     */
    private void initAdapter() {
        switch (good_type_id) {
            case 1: {
                if (mGoodsAdapter == null) {
                    mGoodsAdapter = new GoodsAdapter(getActivity());
                }

                rl_top.setVisibility(View.GONE);
            }
            break;
            case 2: {
                if (mGoodsAdapter == null) {
                    mGoodsAdapter = new GoodsAdapter(getActivity());
                }

                rl_top.setVisibility(View.VISIBLE);

                rl_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_single = new Intent(getActivity(), ListenSingleActivity.class);
                        // Started from the activity with request code 2, so the result goes to the
                        // activity's onActivityResult rather than straight to this fragment.
                        getActivity().startActivityForResult(intent_single, 2);
                    }
                });

                setSingleStr();
            }
            break;
            case 3: {
                if (mGoodsAdapter == null) {
                    mGoodsAdapter = new ShortGoodsAdapter(getActivity());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so any request that returns this code triggers the
        // refresh, whatever its request code.
        if (resultCode == ResultCode.RESULT_SET_SINGLE_CODE) {
            Loger.i("LogisticsListFragment onActivityResult~~~");
            onRefreshSingleStr();
        }
    }

    public void onRefreshSingleStr() {
        setSingleStr();
        // mCurPage is kept as it is. With a page above 1 and rows already loaded, the response is
        // appended to the current list.
        this.requestGoodsByParams();
    }

    private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener() {

        @Override
        public void onRefresh() {
            // 设置货源刷新时间
            if (lstView_logistics_list != null) {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                Date date = new Date();
                String time = format.format(date);
                lstView_logistics_list.setRefreshTime(time);
            }

            // Besides going back to page 1, a pull-to-refresh drops the province, city and car
            // filters set through requestGoodsData.
            mCurPage = 1;
            start_province = "";
            start_city = "";
            end_province = "";
            end_city = "";
            car_length_double = -1;
            car_type_id = -1;

            Loger.i("LogisticsListFragment onRefresh!!!");
            requestGoodsByParams();
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request. The callbacks lower it again on cancel,
            // failure or an empty later page.
            mCurPage++;
            Loger.i("LogisticsListFragment onLoadMore!!!");
            requestGoodsByParams();
        }
    };


    @Override
    protected void onResultMethod(Intent data) {
    }

    private void requestGoodsByParams() {
        // An empty token makes the stored account be loaded again before any request slot reads
        // it.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        
        switch(good_type_id)
        {
        	case 1:
        	{
        		   if (mGoodsController == null) {
                       mGoodsController = new GoodsController();
                   } else {
                	   // The controller is reused, so its earlier task is cancelled before the new
                	   // request starts.
                	   mGoodsController.cancelGoodsLogin();
                   }

                   // onCancelled can lower mCurPage to 0, so it is clamped back to 1 here.
                   if (mCurPage < 1) {
                       mCurPage = 1;
                   }

                   // Slot layout: 0 page, 1 page size, 2-3 start province and city, 4-5 end
                   // province and city, 6 car type, 7 car length, 9 token; slot 8 stays null.
                   Object[] objs = new Object[10];

                   objs[0] = mCurPage;
                   // The page size MAX_LIMIT_COUNT must match the last-page size check in
                   // onPostExecute.
                   objs[1] = LogisticsContants.MAX_LIMIT_COUNT;

                   objs[2] = start_province;
                   objs[3] = start_city;

                   objs[4] = end_province;
                   objs[5] = end_city;

                   // With the defaults of -1, slots 6 and 7 stay null. A length of 4.2 fills slot
                   // 7, but a length of 0 leaves it null.
                   if (car_length_double > 0)
                       objs[7] = car_length_double;
                   if (car_type_id >= 0)
                       objs[6] = car_type_id;

                   objs[9] = LogisticsContants.sUserToken;

                   mGoodsController.findgoods_by_params_v3(new GoodsViewUpdate(), objs);
        	}
        	break;
        	
        	case 2:
        	{
        		 if (mGoodsController == null) {
                     mGoodsController = new GoodsController();
                 } else {
                	 mGoodsController.cancelGoodsLogin();
                 }

                 if (mCurPage < 1) {
                     mCurPage = 1;
                 }

                 // This tab also needs the user id, so the account is reloaded when the id is 0 or
                 // below, even if the token is present.
                 if (LogisticsContants.sUserId <= 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
                	 LocalLoginDao.getInstance().setAccountInfo();
            	}
        		 
                 // Slot layout: 0 page, 1 page size, 2 user id, 3 the constant "1", 4 token; slots
                 // 5-9 stay null.
                 Object[] objs = new Object[10];

                 objs[0] = mCurPage;
                 objs[1] = LogisticsContants.MAX_LIMIT_COUNT;
                 objs[4] = LogisticsContants.sUserToken;
                 objs[2] = LogisticsContants.sUserId;
                 objs[3] = "1";

                 mGoodsController.findgoods_by_focuseline_v3(new GoodsViewUpdate(), objs);
        	}
        	break;
        	case 3:
        	{
                 // If either coordinate is negative, no request is made. The page is stepped back
                 // and the refresh indicator is stopped.
                 if (!(LogisticsContants.sLongitude >= 0 && LogisticsContants.sLatitude >= 0)) {
                     // The coordinate check comes before the clamp, so a skipped request on page 1
                     // leaves mCurPage at 0 until the next call raises it back to 1.
                     mCurPage--;
                     if (lstView_logistics_list != null) {
                         lstView_logistics_list.stopRefresh();
                     }
                     return;
                 }

                 if (mGoodsController == null) {
                     mGoodsController = new GoodsController();
                 } else {
                	 mGoodsController.cancel_fetch_nearby_shortsplitgoods();
                 }
                 
                 if (mCurPage < 1) {
                     mCurPage = 1;
                 }

                 // Seven slots: 0 page, 1 page size, 2 longitude, 3 latitude, 4 the fixed value
                 // 120000, 5 token; slot 6 stays null.
                 Object[] objs = new Object[7];

                 objs[0] = mCurPage;
                 objs[1] = LogisticsContants.MAX_LIMIT_COUNT;
                 objs[2] = LogisticsContants.sLongitude;
                 objs[3] = LogisticsContants.sLatitude;
                 objs[4] = 120000;
                 objs[5] = LogisticsContants.sUserToken;

                 mGoodsController.fetch_nearby_shortsplitgoods(new GoodsViewUpdate(), objs);
        	}
        	break;
        	
        	default:
        	
        	break;
        }
        
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Controller tasks are cancelled before the view is torn down.
        if (mGoodsController != null) {
            mGoodsController.cancelAllTasks();
        }
        super.onDestroyView();
    }

    @Override
    protected void requestData() {
        // The page is reset to 1 only together with a reload, which happens only when the list is
        // scrolled to the top and the tab is visible.
        int firstItem = lstView_logistics_list.getFirstItem();
        Loger.e("LogisticsListFragment requestData firstItem is " + firstItem);
        if (firstItem == 0 && getUserVisibleHint()) {
            mCurPage = 1;
            requestGoodsByParams();
        }
    }

    /**
     * 刷新货源
     */
    public class GoodsViewUpdate implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }


        @Override
        public void onPostExecute(ArrayList<MapEntity> resultList) {
            // Nothing is touched once the activity is gone or finishing, and then isAutoRefresh is
            // not reset either.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }

                int size = 0;
                if (resultList == null) {
                    size = 0;
                } else {
                    size = resultList.size();
                }
                // Fewer than MAX_LIMIT_COUNT rows means the last page, so load-more is switched
                // off. A null result counts as 0 rows.
                if (size < LogisticsContants.MAX_LIMIT_COUNT) {
                    lstView_logistics_list.setPullLoadEnable(false);
                } else {
                    lstView_logistics_list.setPullLoadEnable(true);
                }

                // The rows are replaced on an auto refresh, on page 1, or when nothing is held
                // yet. A null result stored here leaves mGoodsMapList null, and the empty view is
                // then shown.
                if (isAutoRefresh || mGoodsMapList == null || mCurPage == 1 || mGoodsMapList.isEmpty()) {
                    mGoodsMapList = resultList;
                } else {
                    Loger.e("page is " + mCurPage + " size is " + mGoodsMapList.size());

                    // Example: at page 3 with 40 rows held, an empty result shows the toast, sets
                    // mCurPage back to 2 and keeps the 40 rows.
                    if (size <= 0) {
                        ToastHelper.getInstance().showShortMsg(getActivity().getString(R.string.no_data_str));
                        mCurPage--;
                    } else {
                        mGoodsMapList.addAll(resultList);
                    }
                }

                if (mGoodsMapList == null || mGoodsMapList.isEmpty()) {
                    include_empty_layout.setVisibility(View.VISIBLE);
                } else {
                    include_empty_layout.setVisibility(View.GONE);
                }

                // Makes sure the adapter exists before setData, and for type 2 refreshes the
                // setting label.
                initAdapter();
                mGoodsAdapter.setData(mGoodsMapList);

                mGoodsAdapter.notifyDataSetChanged();
                lstView_logistics_list.stopRefresh();

                // isAutoRefresh is cleared after each response, so only the first response after
                // it is set replaces the rows.
                isAutoRefresh = false;
            }
        }

        /**
         * 取消异步线程
         */
        @Override
        public void onCancelled() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The page is stepped back even when it was 1. A cancelled load-more at page 3
                // returns to page 2, and page 1 drops to 0.
                mCurPage--;

                isAutoRefresh = false;
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                if (mGoodsMapList == null || mGoodsMapList.isEmpty()) {
                    include_empty_layout.setVisibility(View.VISIBLE);
                } else {
                    include_empty_layout.setVisibility(View.GONE);
                }
                lstView_logistics_list.stopRefresh();
            }
        }


        /**
         * Clears every filter by passing "" for the six address slots and -1 for car type and
         * length. requestGoodsData parses these back to -1 and -1.0, which requestGoodsByParams
         * treats as no filter.
         */
        private void requestGoodsDataAll() {
            Object[] objs = new Object[8];
            objs[0] = "";
            objs[1] = "";
            objs[2] = "";

            objs[3] = "";
            objs[4] = "";
            objs[5] = "";

            objs[7] = -1;
            objs[6] = -1;
            requestGoodsData(objs);
        }

        @Override
        public void onException(IException ie) {
            // Unlike onCancelled, the page is stepped back even when the activity is gone or
            // finishing. A failed page 1 keeps page 1.
            if (mCurPage > 1) {
                mCurPage--;
            }
            isAutoRefresh = false;

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                if (mGoodsMapList == null || mGoodsMapList.isEmpty()) {
                    include_empty_layout.setVisibility(View.VISIBLE);
                } else {
                    include_empty_layout.setVisibility(View.GONE);
                }
                if (lstView_logistics_list != null) {
                    lstView_logistics_list.stopRefresh();
                }
                // The error dialog is shown only while this tab is the visible one. The rest of
                // the failure handling runs whether the tab is visible or not.
                if (getUserVisibleHint()) {
                    new ViewHelper(getActivity()).showErrorDialog(ie);
                }
            }
        }
    }
}
