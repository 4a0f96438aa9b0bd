/*
 * Shows the current user's published goods as a paged, pull-to-refresh list and opens a detail
 * screen when a row is tapped. requestData sends the shared page counter mCurPage, the user id and
 * the token to a controller, cancelling any pending request first, and passes it a new
 * GoodsViewUpdate callback. That callback either replaces mGoodsMapList (page 1) or appends to it
 * (later pages), switches load-more on or off, and shows the empty layout. It also moves mCurPage
 * back when a later page fails or comes back empty. GoodsAdapter reads mGoodsMapList by position,
 * so the callback must change the list before it calls notifyDataSetChanged.
 */
package com.drarilin.help.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.LogisticsDetailActivity;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.fragment.BaseFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestType;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: 已发布的信息
 * 
 */
public class GoodsListPublishInfoFragment extends BaseFragment
{

    private RefreshListView lstView_list;

    /**
     * 1-based page counter shared by refresh, load-more and the callbacks. onLoadMore raises it
     * before the request is sent, and the callbacks lower it again when that page yields nothing.
     */
    private int mCurPage = 1;

    private PublishGoodsController mPublishGoodsController;

    /**
     * Rows loaded so far. It is null before the first result and after onActivityResult. Page 1
     * replaces it and later pages append to it.
     */
    private ArrayList<MapEntity> mGoodsMapList;

    private GoodsAdapter mGoodsAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_refresh_list_layout,
                container, false);
        setCommonFragment(view, getString(R.string.txt_published_goods));

        // Hides the inherited publish button. btn_publish() is empty in this fragment.
        btn_publish.setVisibility(View.GONE);
        lstView_list = (RefreshListView) view.findViewById(R.id.lstView_list);
        lstView_list.setXListViewListener(mOnRefreshListener);
        lstView_list.setOnItemClickListener(mOnItemClickListener);

        lstView_list.setPullLoadEnable(true);

        lstView_list.setDivider(null);

        // These inherited fields are used by every callback. They are assigned here, before
        // onActivityCreated calls requestData.
        common_id_ll_loading = (LoadingView) view
                .findViewById(R.id.common_id_ll_loading);
        include_empty_layout = (LinearLayout) view
                .findViewById(R.id.include_empty_layout);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created after onCreateView has set lstView_list and before requestData,
        // because the callback notifies mGoodsAdapter.
        mGoodsAdapter = new GoodsAdapter();
        lstView_list.setAdapter(mGoodsAdapter);
        requestData();
    }

    @Override
    protected void btn_publish()
    {

    }

    @Override
    protected void btn_back()
    {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen (request code 1) resets to page 1, whatever the codes
        // are. Nulling the list makes getCount return 0 and makes the next onPostExecute take the
        // replace branch.
        mCurPage = 1;
        mGoodsMapList = null;
        mGoodsAdapter.notifyDataSetChanged();
        requestData();

    }

    @Override
    protected void onResultMethod(Intent data)
    {
    }

    @Override
    protected void requestData()
    {
        // If the token is empty or the user id is negative, setAccountInfo is called before those
        // static values are read into the request.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)
                || LogisticsContants.sUserId < 0)
        {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // Request arguments are page number, page size, user id and token, in this order. The page
        // size MAX_LIMIT_COUNT must match the size checked in onPostExecute.
        Object[] objs = { mCurPage, LogisticsContants.MAX_LIMIT_COUNT, LogisticsContants.sUserId,
                LogisticsContants.sUserToken };

        // One controller is kept for the fragment's lifetime. Each later call first cancels its
        // pending publish-list request, and then a fresh GoodsViewUpdate records the page that is
        // current at that moment.
        if (mPublishGoodsController == null)
        {
            mPublishGoodsController = new PublishGoodsController();
        }
        else
        {
            mPublishGoodsController.cancelPublishListGoods();// 取消之前的操作
        }

        mPublishGoodsController.goodsListPublishFromRemote(
                new GoodsViewUpdate(), objs);

    }

    @Override
    public void onDestroyView()
    {
        // Cancels any pending request before the view goes away. The callbacks also check
        // getActivity before touching views.
        if (mPublishGoodsController != null)
            mPublishGoodsController.cancelPublishListGoods();
        super.onDestroyView();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {

            // position 0 is the list header
            if (position >= 1)
            {
                // The header takes position 0, so tapping position 3 reads mGoodsMapList index 2.
                MapEntity mapEntity = mGoodsMapList.get(position - 1);
                Intent intent = new Intent(getActivity(),
                        LogisticsDetailActivity.class);
                // Column 13 of the row is sent as source_goods_id. The screen is started with
                // request code 1, and its return triggers the reload in onActivityResult.
                String sourceGoodsInfo = mapEntity.getString(13);
                intent.putExtra("source_goods_id", sourceGoodsInfo);
                intent.putExtra("request_type", RequestType.RELEASE_GOODS_DETAIL);
                startActivityForResult(intent, 1);
            }
        }
    };

    private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener()
    {

        @Override
        public void onRefresh()
        {
            if (lstView_list != null)
            {
                // Stamps the refresh label with the current time as month-day hour:minute:second.
                lstView_list.setRefreshTime((new SimpleDateFormat(
                        "MM-dd HH:mm:ss").format(new Date())));
            }
            // Going back to page 1 makes onPostExecute replace the list instead of appending to
            // it.
            mCurPage = 1;

            if (mPublishGoodsController != null)
            {
                mPublishGoodsController.cancelPublishListGoods();
            }
            requestData();
        }

        @Override
        public void onLoadMore()
        {
            // The page is raised before the request. An empty result, cancellation or exception
            // lowers it again, so a failed load from page 2 to 3 leaves mCurPage at 2.
            mCurPage++;
            requestData();
        }
    };

    private class GoodsAdapter extends BaseAdapter
    {

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Inflates goods_list_item only when no recycled row is given, and caches its three
            // TextViews in the tag for later reuse.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.goods_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.txt_address = (TextView) convertView
                        .findViewById(R.id.txt_address);
                viewHolder.txt_time = (TextView) convertView
                        .findViewById(R.id.txt_time);
                viewHolder.txt_goods_info = (TextView) convertView
                        .findViewById(R.id.txt_goods_info);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            bindView(viewHolder, position);
            return convertView;
        }

        private void bindView(ViewHolder holder, int position)
        {
            // Adapter positions start at 0 and match list indices directly. The offset of one in
            // the click handler exists only because of the header.
            MapEntity entity = mGoodsMapList.get(position);

            // The route text joins column 3 and column 7 with a hyphen, for example "A" and "B"
            // become "A-B".
            String start_address = entity.getString(3);
            String end_address = entity.getString(7);

            holder.txt_address.setText(start_address + "-" + end_address);

            String releaseDatetime = entity.getString(12);
            String startTime = entity.getString(1);

            // Column 1 is read as epoch milliseconds and shown as yyyy-MM-dd. If it is empty,
            // column 12 is shown as it stands.
            if (!LogisticsContants.isEmpty(startTime))
            {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date d1 = new Date(Long.valueOf(startTime));
                String t1 = format.format(d1);

                holder.txt_time.setText(t1);
            }
            else if (!LogisticsContants.isEmpty(releaseDatetime))
            {
                holder.txt_time.setText(releaseDatetime);
            }

            String devices = entity.getString(6);
            StringBuffer goodInfoBuf = new StringBuffer();

            goodInfoBuf.append(devices);

            String goodsWeight = entity.getString(11);
            // The emptiness check below tests the formatted weight string, not the raw column 11
            // value.
            String goods_weight = String.format(
                    getString(R.string.txt_goods_weigth), goodsWeight);
            if (!LogisticsContants.isEmpty(goods_weight))
            {
                goodInfoBuf.append("," + goods_weight);
            }

            String carLength = entity.getString(14);

            // Car length is appended unless column 14 is exactly the text "0".
            if (!TextUtils.equals("0", carLength))
            {
                String car_length = String.format(
                        getString(R.string.txt_car_length), carLength);
                goodInfoBuf.append("," + car_length);
            }
            String car_type = entity.getString(15);
            // Column 15 is parsed as an int and mapped to a car type label, which is appended only
            // if it is non-empty. The full line looks like "devices,weight,length,type".
            String carType = LogisticsContants.getCarType(getActivity(),
                    Integer.valueOf(car_type));
            if (!LogisticsContants.isEmpty(carType))
            {
                goodInfoBuf.append("," + carType);
            }

            holder.txt_goods_info.setText(goodInfoBuf.toString());
        }

        @Override
        public int getCount()
        {
            // Returns 0 before the first load or after a reset, when the list is null.
            return mGoodsMapList == null ? 0 : mGoodsMapList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mGoodsMapList == null ? null : mGoodsMapList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as its id.
            return position;
        }

        // Android性能优化建议 用holder存储上述的各种View。
        // 构建View.inflate()方法对于View非常耗时，使用holder存储view，免去每次要重新构建View
        public class ViewHolder
        {
            private TextView txt_address;
            private TextView txt_time;
            private TextView txt_goods_info;
        }
    }

    /**
     * Receives the callbacks for one request. Because a new instance is made for each request, the
     * page stored when it was created can be compared with mCurPage later.
     */
    public class GoodsViewUpdate
            implements
                BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>>
    {
        // Page this request was made for; mCurPage may have moved on since.
        private final int mRequestPage = mCurPage;

        @Override
        public void onPreExecute()
        {

            if (common_id_ll_loading != null)
            {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> result)
        {
            // Every callback ignores its result once the activity is gone or finishing, so views
            // are never updated after the screen is closed.
            if (getActivity() != null && !getActivity().isFinishing())
            {
                int size = result == null ? 0 : result.size();

                // A page shorter than MAX_LIMIT_COUNT rows is taken as the last one, so load-more
                // is turned off. A full page keeps it on even if the next page turns out empty;
                // that case is handled by the toast below.
                if (size < LogisticsContants.MAX_LIMIT_COUNT)
                {
                    lstView_list.setPullLoadEnable(false);
                }
                else
                {
                    lstView_list.setPullLoadEnable(true);
                }

                // Appends only past page 1 and only when rows are already loaded. Otherwise the
                // result replaces the list, even if it is null. For example, if page 3 returns 0
                // rows, a toast is shown, mCurPage drops to 2 and the list stays unchanged.
                if (mCurPage != 1 && mGoodsMapList != null
                        && !mGoodsMapList.isEmpty())
                {
                    Loger.e("page is " + mCurPage + " size is "
                            + mGoodsMapList.size());

                    if (size <= 0)
                    {
                        ToastHelper.getInstance().showShortMsg(
                                getActivity().getString(R.string.no_data_str));
                        mCurPage--;
                    }
                    else
                    {
                        mGoodsMapList.addAll(result);
                    }
                }
                else
                {
                    mGoodsMapList = result;
                }
                if (common_id_ll_loading != null)
                {
                    common_id_ll_loading.hideLoading();
                }
                // The empty layout is shown whenever no rows are loaded, including after an empty
                // or null first page.
                if (mGoodsMapList == null || mGoodsMapList.isEmpty())
                {
                    include_empty_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    include_empty_layout.setVisibility(View.GONE);
                }

                // The adapter is notified after the list has been swapped or grown, and
                // stopRefresh then ends the pull indicator.
                mGoodsAdapter.notifyDataSetChanged();
                lstView_list.stopRefresh();
            }
        }

        @Override
        public void onCancelled()
        {
            if (getActivity() != null && !getActivity().isFinishing())
            {
                if (common_id_ll_loading != null)
                {
                    common_id_ll_loading.hideLoading();
                }
                // The empty-layout state is reapplied from the rows already loaded, because a
                // cancelled request brings no data.
                if (mGoodsMapList == null || mGoodsMapList.isEmpty())
                {
                    include_empty_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    include_empty_layout.setVisibility(View.GONE);
                }
                // Undo the page increment made before this request, as for an empty page, unless
                // a newer request has already set mCurPage.
                if (mRequestPage > 1 && mRequestPage == mCurPage)
                {
                    mCurPage--;
                }
                lstView_list.stopRefresh();
            }
        }

        @Override
        public void onException(IException ie)
        {
            Loger.e("ie is " + ie);
            if (getActivity() != null && !getActivity().isFinishing())
            {

                if (common_id_ll_loading != null)
                {
                    common_id_ll_loading.hideLoading();
                }
                if (mGoodsMapList == null || mGoodsMapList.isEmpty())
                {
                    include_empty_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    include_empty_layout.setVisibility(View.GONE);
                }

                lstView_list.stopRefresh();
                // Same rollback as in onCancelled. A failed load of page 3 while mCurPage is still
                // 3 sets it to 2, and a refresh that has already reset mCurPage to 1 skips the
                // rollback.
                if (mRequestPage > 1 && mRequestPage == mCurPage)
                {
                    mCurPage--;
                }
                // The error dialog is shown last, after the loading view, empty layout and page
                // counter have been settled.
                new ViewHelper(getActivity()).showErrorDialog(ie);
            }
        }

    }

}
