/*
 * Lets the user pick a province and one of its cities from an expandable list, then hands the
 * chosen names back to the calling activity. The province and city lists come from the launching
 * intent or from an asynchronous request through AccountInfoController. That request's callback
 * stores the lists and refreshes the outer adapter. Each province group has a single child row
 * holding a grid. Clicking a group filters the city list into mCityHashMap under that group's
 * position, and the grid adapter for that position reads from there. A city click stores the
 * selected ids and names in fields every grid adapter reads, so all grids are refreshed to move
 * the highlight. btn_publish then sends the names back with setResult.
 */
package com.drarilin.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.SpecialLineAddressInfo;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索专线地址列表
 */
public class SelectSpecialLineAddressListActivity extends BaseActivity {

    /**
     * Created on the first request and reused afterwards, so a repeat request can cancel the one
     * still running; onDestroy also cancels through it.
     */
    private AccountInfoController mAccountInfoController;
    /**展示省的列表*/
    private ArrayList<MapEntity> mProvinceList;
    /**展示城市的列表*/
    private ArrayList<MapEntity> mCityList;
    /**保存每个分组对应的城市数据,key:分组位置*/
    private HashMap<Integer,ArrayList<MapEntity>> mCityHashMap = new HashMap<>();
    /**保存对应的GridView*/
    private HashMap<Integer,MyGridView> mCustomGridViewHashMap = new HashMap<>();
    /**保存对应的GridViewAdapter*/
    private HashMap<Integer,GridBaseAdapter> mGridBaseAdapterHashMap = new HashMap<>();

    private ExpandableListView expand_list_view;

    /**可折叠的list*/
    private AddressExpandListAdapter mAddressExpandListAdapter;
    /**选择的省市*/
    private String select_province,select_city;
    /**
     * Set by a city click and compared by every grid adapter to decide which cell is shown as
     * selected.
     */
    private String select_province_id,select_city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_list_layout);
        setBaseTitle(getString(R.string.txt_start_detail_address));
        // The relabelled button's handler, btn_publish(), returns the chosen names.
        btn_publish.setText(getString(R.string.comm_ok));
        expand_list_view = (ExpandableListView) findViewById(R.id.expand_list_view);
        mAddressExpandListAdapter = new AddressExpandListAdapter();
        expand_list_view.setAdapter(mAddressExpandListAdapter);
        // This listener runs before the list expands or collapses the group, so the cities for
        // this position are ready when getChildView builds the grid.
        expand_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                MapEntity provinceMapEntity = mProvinceList.get(groupPosition);
                String province_id = provinceMapEntity.getString(0);
                String province_name = provinceMapEntity.getString(1);
                Loger.e("province id is " + province_id + " province name is " + province_name + " position is "+ groupPosition);
                // Rebuilt on every click, collapse included, so the group's cities always follow
                // the current mCityList.
                setCityInfoByProvinceId(groupPosition, province_id);
                GridBaseAdapter gridBaseAdapter = mGridBaseAdapterHashMap.get(groupPosition);
                if (gridBaseAdapter != null) {
                    gridBaseAdapter.notifyDataSetChanged();
                }

                // Returning false leaves the default expand and collapse to ExpandableListView.
                return false;
            }
        });
        include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        Intent intent = getIntent();
        if( intent != null){
            // Each element is a MapEntity. For provinces, field 0 is the id and field 1 the name.
            // For cities, fields 0 to 3 hold province id, province name, city id and city name.
            mProvinceList = intent.getParcelableArrayListExtra("province_info");
            mCityList = intent.getParcelableArrayListExtra("city_info");
            // The lists are requested from the server only when both are absent; one list alone
            // still fills the adapter.
            if(mProvinceList == null && mCityList == null){
                requestSpecialLine();
            }else{
                include_empty_layout.setVisibility(View.GONE);
                if(mAddressExpandListAdapter != null){
                    mAddressExpandListAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // The server request also runs when there is no intent; lists passed in the intent are
            // used as given.
            requestSpecialLine();
        }
    }

    /**
     * 根据省份id设置对应的城市
     * @param group_position 当前对应的分组
     * @param province_id 当前选择的省份Id
     */
    private void setCityInfoByProvinceId(final int group_position,final String province_id){
        // A null city list gives the group an empty list rather than failing.
        int city_size = mCityList == null ? 0 : mCityList.size();
        ArrayList<MapEntity> cityEntityList = new ArrayList<>();
        for (int city_index = 0;city_index < city_size;city_index++){
            MapEntity cityMapEntity = mCityList.get(city_index);
            String city_provinceId = cityMapEntity.getString(0);
            // For example, with cities whose field 0 reads A, B, A and a province id of A, the
            // stored list holds the first and third entries in their original order.
            if(TextUtils.equals(province_id,city_provinceId)){
                cityEntityList.add(cityMapEntity);
            }
        }
        // Replaces any earlier list for this position; the grid adapter picks it up on its next
        // notify.
        mCityHashMap.put(group_position,cityEntityList);
    }

    private void requestSpecialLine(){
        if(mAccountInfoController == null){
            mAccountInfoController = new AccountInfoController();
        }else{
            // Cancelling first keeps two requests from both delivering results to this screen.
            mAccountInfoController.cancel_get_available_line();
        }
        mAccountInfoController.get_available_line(new AvailableLineView());
    }

    private class AvailableLineView implements BaseController.UpdateViewAsyncCallback<SpecialLineAddressInfo>{

        @Override
        public void onPreExecute() {
            if(common_id_ll_loading != null){
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(SpecialLineAddressInfo specialLineAddressInfo) {
            // The result can arrive while the activity is finishing; views are left untouched
            // then.
            if(SelectSpecialLineAddressListActivity.this != null && !SelectSpecialLineAddressListActivity.this.isFinishing()){
                if(common_id_ll_loading != null){
                    common_id_ll_loading.hideLoading();
                }
                // A null result counts as no data and shows the empty layout.
                if(specialLineAddressInfo == null){
                    include_empty_layout.setVisibility(View.VISIBLE);
                }else{
                    include_empty_layout.setVisibility(View.GONE);
                    // The new lists replace any from the intent, but each group's cities are only
                    // rebuilt on that group's next click.
                    mProvinceList = specialLineAddressInfo.getProvince_list_info();
                    mCityList = specialLineAddressInfo.getCity_list_info();
                    if(mAddressExpandListAdapter != null){
                        mAddressExpandListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * A cancelled request leaves the loading view and the lists as they were.
         */
        @Override
        public void onCancelled() {

        }

        @Override
        public void onException(IException exception) {
            if(!SelectSpecialLineAddressListActivity.this.isFinishing()){
                if(common_id_ll_loading != null){
                    common_id_ll_loading.hideLoading();
                }
                // A failed request shows the empty layout, the same as a null result.
                include_empty_layout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running request when the activity is destroyed.
        if(mAccountInfoController != null){
            mAccountInfoController.cancel_get_available_line();
        }
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();
        // Only the names go back, not the ids; if no city was clicked, both extras are null.
        Intent intent = new Intent();
        intent.putExtra("province_params",select_province);
        intent.putExtra("city_params",select_city);
        // The caller must check for result code ResultCode.RESULT_ADDRESS to read the province
        // and city extras.
        setResult(ResultCode.RESULT_ADDRESS, intent);
        finish();
    }

    /**展示省 数据的 ViewHolder*/
    public class GroupViewHolder {
        public TextView txt_province;
    }

    /**展示城市的ViewHolder*/
    public class GridViewHolder {
        public TextView txt_city;
    }

    /**
     * 可折叠的ListView 展示 省份的数据
     */
    private class AddressExpandListAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return mProvinceList == null ? 0 : mProvinceList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mProvinceList.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every province has exactly one child row, which holds its whole city grid.
            return 1;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mCityHashMap.get(groupPosition).get(childPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the positions themselves, for both groups and children.
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            if(convertView == null){
                // A new row gets a holder stored as its tag; recycled rows reuse it and skip the
                // lookup.
                convertView = LayoutInflater.from(SelectSpecialLineAddressListActivity.this).inflate(R.layout.expand_group_list_item,parent,false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.txt_province = (TextView) convertView.findViewById(R.id.txt_province);
                convertView.setTag(groupViewHolder);
            }else{
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // The header shows field 1 of the province entry.
            MapEntity provinceMapEntity = mProvinceList.get(groupPosition);
            String pro_name = provinceMapEntity.getString(1);
            groupViewHolder.txt_province.setText(pro_name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Rows are recycled across groups, so the adapter and click listener below are set
                // again on every bind to point at this group.
                convertView = LayoutInflater.from(SelectSpecialLineAddressListActivity.this).inflate(R.layout.activity_custom_grid_layout,parent,false);
            }
            MyGridView custom_grid_view = (MyGridView) convertView.findViewById(R.id.gv_photo);
            GridBaseAdapter gridBaseAdapter = mGridBaseAdapterHashMap.get(groupPosition);
            if(gridBaseAdapter == null){
                // A group gets a new adapter only when none is stored yet; the map below keeps it
                // for later binds and refreshes.
                gridBaseAdapter = new GridBaseAdapter(groupPosition);
            }
            custom_grid_view.setAdapter(gridBaseAdapter);
            if(!mCustomGridViewHashMap.containsKey(groupPosition)){
                mCustomGridViewHashMap.put(groupPosition,custom_grid_view);
            }

            if(!mGridBaseAdapterHashMap.containsKey(groupPosition)){
                mGridBaseAdapterHashMap.put(groupPosition,gridBaseAdapter);
            }
            custom_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen entry carries its own province fields, so the province selection
                    // comes from the city entry, not from the group header.
                    MapEntity cityMapEntity = mCityHashMap.get(groupPosition).get(position);
                    select_city_id = cityMapEntity.getString(2);
                    select_city = cityMapEntity.getString(3);
                    select_province_id = cityMapEntity.getString(0);
                    select_province = cityMapEntity.getString(1);

                    // Group positions run from 0 to the province count minus one, so this loop
                    // reaches every stored adapter.
                    int size = mProvinceList == null ? 0 :mProvinceList.size();
                    Loger.e("cityId id is " + select_city_id+ " cityName is " + select_city + " size is " +size);
                    // refresh every grid so the selected state follows the new choice
                    for(int i= 0;i < size;i ++){
                        GridBaseAdapter gridBaseAdapter1 = mGridBaseAdapterHashMap.get(i);
                        if( gridBaseAdapter1!= null){
                            gridBaseAdapter1.notifyDataSetChanged();
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private class GridBaseAdapter extends BaseAdapter {
        private int groupPosition;
        /**
         * The position is fixed for the adapter's lifetime and selects which entry of mCityHashMap
         * it shows.
         */
        public GridBaseAdapter(int groupPosition){
            this.groupPosition = groupPosition;
        }

        @Override
        public int getCount() {
            // A group with no city entry yet, such as one restored expanded, shows no cities
            // until it is clicked.
            ArrayList<MapEntity> cityList = mCityHashMap == null ? null : mCityHashMap.get(groupPosition);
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCityHashMap.get(groupPosition).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(SelectSpecialLineAddressListActivity.this).inflate(R.layout.expand_child_list_item,parent,false);
                gridViewHolder = new GridViewHolder();
                gridViewHolder.txt_city = (TextView) convertView.findViewById(R.id.txt_city);
                convertView.setTag(gridViewHolder);
            }else{
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
            MapEntity cityMapEntity= mCityHashMap.get(groupPosition).get(position);

            // The cap is a quarter of the screen width; on a 1080-pixel-wide screen a city name is
            // held to 270 pixels.
            gridViewHolder.txt_city.setMaxWidth(ActivityHelper.getScreenWidth(SelectSpecialLineAddressListActivity.this) / 4);
            String city_name = cityMapEntity.getString(3);
            gridViewHolder.txt_city.setText(city_name);
            String proId_id = cityMapEntity.getString(0);
            String cityId_id = cityMapEntity.getString(2);
            // Both ids must match, so a cell with the same city id under another province stays
            // unselected.
            if(TextUtils.equals(cityId_id, select_city_id) && TextUtils.equals(proId_id,select_province_id)){
                gridViewHolder.txt_city.setSelected(true);
            }else{
                gridViewHolder.txt_city.setSelected(false);
            }
            return convertView;
        }
    }
}
