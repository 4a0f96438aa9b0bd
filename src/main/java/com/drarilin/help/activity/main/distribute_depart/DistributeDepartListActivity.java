/*
 * Fetches paged listing records through BrokerController, filtered by province, city, county and a
 * category number, and shows them in a pull-to-refresh list with contact, address, read count and
 * a thumbnail. Every filter change (area dialog, area result from another screen, category popup)
 * resets mCurPage to 1 and calls requestBroker, which cancels any running query before starting a
 * new one. The BrokerListView callbacks then replace or extend mDistributeDepartEntitys and redraw
 * the adapter. The county list for the area dialog comes from a local SQLite database: a city name
 * is matched to its CitySort, then used to read T_Zone rows. The isLogin flag, refreshed in
 * onResume and onRefresh, decides whether rows after the third show their phone as stored and
 * whether tapping them opens the login screen.
 */
package com.drarilin.help.activity.main.distribute_depart;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestType;
import com.drarilin.help.utils.SQLdm;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 配货信息
 * 
 */
public class DistributeDepartListActivity extends BaseActivity implements com.drarilin.help.view.RefreshListView.RefreshListViewListener
{
	@ViewInject(R.id.btn_distribute_depart_area)
	private Button btn_distribute_depart_area;

	@ViewInject(R.id.btn_distribute_depart_category)
	private Button btn_distribute_depart_category;

	private LinearLayout ll_distribute_depart_category;

	private RefreshListView lstView_list;
	/**
	 * One-based page number sent with each query; load-more raises it, and a failed, cancelled or
	 * empty load-more lowers it again.
	 */
	private int mCurPage = 1;

	private BrokerController mBrokerController;
	private String response_area;
	
	private String request_province;
	private String request_city;
	private String request_county;

	private String type;
	/**
	 * One-based category number sent to the server; setData sets it to the popup position plus
	 * one.
	 */
	private int type_id = 1;
	private ArrayList<MapEntity> mDistributeDepartEntitys;
	private String[] valuesStrs;
	private DistributeDepartListAdapter mDistributeDepartListAdapter;
	/**
	 * Read from LocalLoginDao in onResume and onRefresh; bindView and the item click listener both
	 * test it.
	 */
	private boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribute_depart_refresh_list_layout);
		ViewUtils.inject(this);

		setBaseTitle(getString(R.string.txt_distribute_depart_list_info));
		btn_publish.setVisibility(View.VISIBLE);
		btn_publish.setText(getString(R.string.txt_search));
		
		btn_publish.setVisibility(View.GONE);

		lstView_list = (RefreshListView) findViewById(R.id.lstView_list);
		lstView_list.setXListViewListener(this);
		mDistributeDepartListAdapter = new DistributeDepartListAdapter();
		lstView_list.setAdapter(mDistributeDepartListAdapter);
		lstView_list.setOnItemClickListener(mOnItemClickListener);
		lstView_list.setPullLoadEnable(true);
		lstView_list.setDivider(null);

		common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
		include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
		
		ll_distribute_depart_category = (LinearLayout) findViewById(R.id.ll_distribute_depart_category);
		
		// Starts the area filter at the stored city, so the first query in this method is already
		// limited to that city.
		if (!LogisticsContants.isEmpty(LogisticsContants.sCity)) {
			request_province = LogisticsContants.sProvince;
			request_city = LogisticsContants.sCity;
			btn_distribute_depart_area.setText("全" + request_city);
		}

		requestBroker();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on every return to the screen, and the list is redrawn so phone visibility
		// follows a login made elsewhere.
		isLogin = LocalLoginDao.getInstance().setAccountInfo();
		Loger.e("onResume login is "+isLogin);
		if (mDistributeDepartListAdapter != null) {
			mDistributeDepartListAdapter.notifyDataSetChanged();
		}
		
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// Click positions run one above data indices, so position 0 is ignored and row
			// position-1 is read below.
			if (position < 1)
			{
				return;
			}
			// Position 4 is data index 3, the fourth row; this matches bindView, which leaves
			// indices 0 to 2 (positions 1 to 3) open without login.
			if (!isLogin && position > 3)
			{
				Intent intent = new Intent(DistributeDepartListActivity.this, LoginActivity.class);
				intent.putExtra("login_from_type", 0);
				// The login result comes back through onActivityResult, which hands every result
				// to onResultMethod whatever its request code.
				startActivityForResult(intent, 1);
				return;
			}
			MapEntity entity = mDistributeDepartEntitys.get(position - 1);
			Intent intent = new Intent(DistributeDepartListActivity.this, DistributeDepartDetailActivity.class);
			// Field 7 of the row is passed on as the info_id extra for the detail screen.
			intent.putExtra("info_id", entity.getString(Integer.valueOf(7)));
			intent.putExtra("request_type", RequestType.DISTRIBUTE_DEPART_DETAIL);
			startActivity(intent);
		}
	};

	@OnClick(R.id.btn_distribute_depart_area)
	public void btn_distribute_depart_area(View view)
	{
		// Always resets to the stored province and city, so a city chosen through onResultMethod
		// is not the one used to look up counties here.
		request_province = LogisticsContants.sProvince;
		request_city = LogisticsContants.sCity;
		sqlCityIdByCityStr(request_city);
		// Without a CitySort match there is nothing to read counties by, so only a toast is shown.
		if(!LogisticsContants.isEmpty(curCitySort)){
			sqlCountyInfoByCityId(curCitySort);
			if(mCountyList != null){
				String title = "请选择区县";
				int size = mCountyList == null?0:mCountyList.size();
				Loger.e("size is "+size);
				// Entry 0 is the whole-city choice and entry i is county i-1. With 3 counties, msg
				// has 4 entries and tapping entry 2 picks mCountyList.get(1).
				String[] msg = new String[size+1];
				for (int i = 0; i < size+1; i++) {
					if(i == 0){
						msg[i] = "全"+request_city;
					}else{
						msg[i] = mCountyList.get(i-1).getString(1);						
					}
				}
				
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int position) {
						// Position 0 clears the county so the query covers the whole city. Any
						// other position maps back to mCountyList at position-1, the same offset
						// used to build msg.
						if(position == 0){
							request_county = null;
							btn_distribute_depart_area.setText("全"+request_city);
						}else{
							MapEntity entity = mCountyList.get(position-1);
							request_county = entity.getString(1);
							btn_distribute_depart_area.setText(request_county);							
						}
						mCurPage = 1;
						requestBroker();
					}
				};
				new ViewHelper(this).showListDialog(title, msg, clickListener);	
			}			
		}else{
			ToastHelper.getInstance().showShortMsg("请先选择地级市!");
		}
	}
	
	private String curCitySort;
	/**
	 * Looks up the CitySort of a city by name. curCitySort is reset before the query, so a failed
	 * lookup never leaves the previous city's value behind.
	 */
	private void sqlCityIdByCityStr(String cityStr){
		SQLdm s = new SQLdm();
		SQLiteDatabase db = s.openDatabase(getApplicationContext());
		
		// The "市" suffix is dropped and the name is matched as a substring, so "杭州市" becomes the
		// pattern "%杭州%".
		cityStr = LogisticsContants.isEmpty(cityStr)?cityStr:cityStr.replace("市", "");
		String sqlStr = "select * from T_City where CityName like ?";
		Loger.e("sql is "+sqlStr);
		Cursor cursor = db.rawQuery(sqlStr, new String[]{"%"+cityStr+"%"});
		curCitySort = null;
		if(cursor != null){
			// Only the first matching row is used. If nothing matches, curCitySort stays null.
			if(cursor.moveToFirst()){
				curCitySort = cursor.getString(cursor.getColumnIndex("CitySort"));
			}
			cursor.close();
		} 
		db.close();
	}
	
	private ArrayList<MapEntity> mCountyList;
	/**
	 * Reads every T_Zone row whose CityID equals the given id into mCountyList, storing zone id,
	 * name and city id at indices 0, 1 and 2. The dialog shows index 1.
	 */
	private void sqlCountyInfoByCityId(String cityId){
		SQLdm s = new SQLdm();
		SQLiteDatabase db = s.openDatabase(getApplicationContext());
		
		String sqlStr = "select * from T_Zone where CityID = ?";
		Cursor cursor = db.rawQuery(sqlStr, new String[]{cityId});
		mCountyList = new ArrayList<MapEntity>();
		if(cursor != null){
			if(cursor.moveToFirst()){	
				// The list is rebuilt on every lookup. With no rows, mCountyList stays empty.
				mCountyList = new ArrayList<MapEntity>();
				do {
					String zoneID = cursor.getString(cursor.getColumnIndex("ZoneID"));
					String zoneName = cursor.getString(cursor.getColumnIndex("ZoneName"));
					String cityID = cursor.getString(cursor.getColumnIndex("CityID"));
					
					MapEntity entity = new MapEntity();
					entity.setValue(0, zoneID);
					entity.setValue(1, zoneName);
					entity.setValue(2, cityID);
					mCountyList.add(entity);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} 
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		onResultMethod(data);
	}

	/**
	 * Only results carrying request_type 4 are used. They replace province, city and county and
	 * send a new query. An empty county is shown as the whole city, otherwise as "city-county".
	 */
	protected void onResultMethod(Intent data)
	{
		if (data != null)
		{
			if (data.hasExtra("request_type"))
			{
				int request_type = data.getIntExtra("request_type", -1);
				Loger.e("request_type is " + request_type);
				if (request_type == 4)
				{ // 选择地区区县
					request_province = data.getStringExtra("province");
					request_city = data.getStringExtra("city");
					request_county = data.getStringExtra("county");
					if(LogisticsContants.isEmpty(request_county)){						
						btn_distribute_depart_area.setText("全"+request_city);
					}else{
						btn_distribute_depart_area.setText(request_city + "-" + request_county);						
					}
					// mCurPage is not reset here, unlike the other filter paths.
					requestBroker();
				}
			}
		}
	}
	
	@OnClick(R.id.btn_distribute_depart_category)
	public void btn_distribute_depart_category(View view)
	{
		// getDataByType must run before setData, because it fills valuesStrs, which setData
		// indexes by position.
		mDataByType = getDataByType();
		mPopupWidth = ActivityHelper.getScreenWidth(this) / 2 ;
		showPopWindows(ll_distribute_depart_category);
	}
	
	/**
	 * Wraps each entry of the category string array in a map under the key "title", in array
	 * order, so that popup position i matches valuesStrs[i].
	 */
	protected List<HashMap<String, String>> getDataByType()
	{
		valuesStrs = getResources().getStringArray(R.array.distribute_depart_array);

		List<HashMap<String, String>> title_list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < valuesStrs.length; i++)
		{
			HashMap<String, String> map_title = new HashMap<String, String>();
			map_title.put("title", valuesStrs[i]);
			title_list.add(map_title);
		}
		return title_list;
	}
	
	@Override
	protected void setData(int position)
	{
		super.setData(position);
		// Position 0 becomes type_id 1, so the numbers sent to the server run one above the array
		// indices.
		type_id = position + 1;
		mCurPage = 1;
		type = valuesStrs[position];
		btn_distribute_depart_category.setText(type);
		requestBroker();
	}

	/**
	 * Creates the controller on first use; after that it cancels the previous query first, so an
	 * older response does not land on top of a newer filter.
	 */
	private void requestBroker()
	{
		if (mBrokerController == null)
		{
			mBrokerController = new BrokerController();
		}
		else
		{
			mBrokerController.cancel_query_info_transfer_v2();
		}
		
		// Guards against the page dropping to 0 after repeated decrements in the failure
		// callbacks.
		if(mCurPage < 1){
			mCurPage = 1;
		}
		// The page size MAX_LIMIT_COUNT must match the size check in onPostExecute, or load-more will
		// turn off too early or stay on too long.
		mBrokerController.query_info_transfer_v2(new BrokerListView(),
				new Object[] { mCurPage, LogisticsContants.MAX_LIMIT_COUNT, response_area, request_province, request_city,request_county, type_id, null, LogisticsContants.sUserToken });
	}

	@Override
	protected void onDestroy()
	{
		if (mBrokerController != null)
		{
			// Stops a pending query before the screen is torn down.
			mBrokerController.cancel_query_info_transfer_v2();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh()
	{
		if(lstView_list != null){			
			// Shows the refresh time as month-day hours:minutes:seconds in the list header.
			lstView_list.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
		}
		// The login state is re-read so a pull-to-refresh also updates which rows show their full
		// phone.
		isLogin = LocalLoginDao.getInstance().setAccountInfo();
		mCurPage = 1;
		requestBroker();
	}

	@Override
	public void onLoadMore()
	{
		mCurPage++;
		requestBroker();
	}

	/**
	 * Called when an image finishes loading. Redrawing makes bindView run again, and it now finds
	 * the bitmap in the loader cache.
	 */
	@Override
	public void success(ImageInfo imageInfo)
	{
		super.success(imageInfo);
		if (mDistributeDepartListAdapter != null)
		{
			mDistributeDepartListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the row's views so a recycled row does not repeat findViewById; it is stored as the
	 * row view's tag.
	 */
	private class ViewHolder
	{
		public ImageView img_special_line;
		public TextView txt_read_times;
		public TextView txt_company_name;
		public TextView txt_company_phone;
		public TextView txt_company_phone_visible;
		public TextView txt_company_address;
		public TextView txt_special_line_address;
		public ImageView img_auth;
	}

	private class DistributeDepartListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mDistributeDepartEntitys == null ? 0 : mDistributeDepartEntitys.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDistributeDepartEntitys == null ? null : mDistributeDepartEntitys.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(DistributeDepartListActivity.this).inflate(R.layout.special_line_list_item,
						viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.img_special_line = (ImageView) convertView.findViewById(R.id.img_special_line);
				viewHolder.txt_read_times = (TextView) convertView.findViewById(R.id.txt_read_times);
				viewHolder.txt_company_name = (TextView) convertView.findViewById(R.id.txt_company_name);
				viewHolder.txt_company_phone = (TextView) convertView.findViewById(R.id.txt_company_phone);
				viewHolder.txt_company_phone_visible = (TextView) convertView.findViewById(R.id.txt_company_phone_visible);
				viewHolder.txt_company_address = (TextView) convertView.findViewById(R.id.txt_company_address);
				viewHolder.txt_special_line_address = (TextView) convertView.findViewById(R.id.txt_special_line_address);
				viewHolder.img_auth = (ImageView) convertView.findViewById(R.id.img_auth);
				convertView.setTag(viewHolder);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindView(position, viewHolder);
			return convertView;
		}

		/**
		 * Fills one row from fields of the entity: 4 person, 2 address, 5 phone, 10 title, 16 VIP
		 * flag, 1 read count and 9 picture list.
		 */
		private void bindView(int position, ViewHolder holder)
		{
			MapEntity entity = mDistributeDepartEntitys.get(position);
			String contactAddress = entity.getString(2);
			String contactPhone = entity.getString(5);
			String clickNo = entity.getString(1);
			String vipFlag = entity.getString(16);
			String contactPerson = entity.getString(4);

			// The hint view is hidden for logged-in users and for the first three rows. Only rows
			// 3 and later, without login, show it.
			if(isLogin){
				holder.txt_company_phone_visible.setVisibility(View.GONE);
			}else{
				if (position < 3)
				{
					holder.txt_company_phone_visible.setVisibility(View.GONE);
				}
				else
				{
					holder.txt_company_phone_visible.setVisibility(View.VISIBLE);
				}
			}
			
			if (!isLogin && position >= 3)
			{
				// In the same rows, the phone shown is the value returned by getTelephone, not the
				// stored one.
				contactPhone = LogisticsContants.getTelephone(contactPhone);
			}
			
			// The first three rows get a different name colour whatever the login state.
			if (position < 3)
			{
				holder.txt_company_name.setTextColor(getResources().getColor(R.color.txt_red_color_A04242));
			}
			else
			{
				holder.txt_company_name.setTextColor(getResources().getColor(R.color.txt_publish_color));
			}
			
			holder.txt_company_name.setText(contactPerson);
			holder.txt_company_address.setText(contactAddress);
			holder.txt_company_phone.setText(contactPhone);
			String msgTitle = entity.getString(10);
			holder.txt_special_line_address.setText(msgTitle);
			
			if(TextUtils.equals("1", vipFlag)){				
				holder.img_auth.setVisibility(View.VISIBLE);
			}else{				
				holder.img_auth.setVisibility(View.GONE);
			}
			
			// A missing read count is shown as "0" in the R.string.txt_times format.
			if(LogisticsContants.isEmpty(clickNo)){
				clickNo = "0";
			}
			holder.txt_read_times.setText(String.format(getString(R.string.txt_times), clickNo));
			
			String listPic = entity.getString(9);
			if(!LogisticsContants.isEmpty(listPic)){
				// The loader is created on the first row that has a picture and then reused for
				// all rows.
				if(mAsyncImageLoader == null){
					mAsyncImageLoader = new AsyncImageLoader(DistributeDepartListActivity.this,1,3);
				}
				ArrayList<String> img_paths = parsePicUrlList(listPic);
				if(img_paths != null && !img_paths.isEmpty()){
					// Only the first URL of the parsed list is shown.
					String url = img_paths.get(0);
					if(!LogisticsContants.isEmpty(url)){
		    			Bitmap bm = mAsyncImageLoader.getBitmapFromCache(url);
						// On a cache miss the default image is shown at once and a load is
						// started; success() later redraws the list so the real bitmap appears.
						if (bm != null){
							holder.img_special_line.setImageBitmap(bm);
						}else{
							// Each branch sets an image explicitly, because a recycled row would
							// otherwise keep the previous row's picture.
							holder.img_special_line.setImageResource(R.drawable.img_default);
				    		ImageInfo imageInfo = new ImageInfo(url);			
							mAsyncImageLoader.loadImage(imageInfo);
						}		
					}else{
						holder.img_special_line.setImageResource(R.drawable.img_default);
					}
		    	}else{
					holder.img_special_line.setImageResource(R.drawable.img_default);
				}
			}else{
				holder.img_special_line.setImageResource(R.drawable.img_default);
			}
		}
	}

	/**
	 * Receives the result of one query_info_transfer_v2 call. All four callbacks end the loading
	 * and refresh indicators, and the failure paths undo the page increment.
	 */
	private class BrokerListView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>>
	{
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
			// Results that arrive after the screen starts finishing are dropped.
			if (DistributeDepartListActivity.this == null || DistributeDepartListActivity.this.isFinishing())
			{
				return;
			}
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}
			if (lstView_list != null)
			{
				lstView_list.stopRefresh();
			}

			int size = result == null ? 0 : result.size();
			// A page shorter than MAX_LIMIT_COUNT means there is nothing more to load, so pull-up
			// is turned off. A full page keeps it on.
			if (size < LogisticsContants.MAX_LIMIT_COUNT)
			{
				lstView_list.setPullLoadEnable(false);
			}
			else
			{
				lstView_list.setPullLoadEnable(true);
			}

			// Page 1, or an empty list, replaces the data outright; a null result leaves the list
			// null and shows the empty layout. Later pages are appended.
			if (mCurPage == 1 || mDistributeDepartEntitys == null || mDistributeDepartEntitys.isEmpty())
			{
				mDistributeDepartEntitys = result;
			}
			else
			{
				if (size <= 0)
				{
					ToastHelper.getInstance().showShortMsg(getString(R.string.txt_empty_str));
					// An empty later page moves the counter back, so the next load-more asks for
					// the same page again instead of skipping past it.
					--mCurPage;
				}
				else
				{
					mDistributeDepartEntitys.addAll(result);
				}
			}

			if (mDistributeDepartEntitys == null || mDistributeDepartEntitys.isEmpty())
			{
				include_empty_layout.setVisibility(View.VISIBLE);
			}
			else
			{
				include_empty_layout.setVisibility(View.GONE);
			}

			if (mDistributeDepartListAdapter != null)
			{
				mDistributeDepartListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onCancelled()
		{
			if (DistributeDepartListActivity.this == null || DistributeDepartListActivity.this.isFinishing())
			{
				return;
			}
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}
			if (lstView_list != null)
			{
				lstView_list.stopRefresh();
			}
			// The cancelled page is given back. For example, page 3 cancelled sets mCurPage to 2,
			// and the next load-more asks for 3 again.
			--mCurPage;
		}

		@Override
		public void onException(IException e)
		{
			if (DistributeDepartListActivity.this == null || DistributeDepartListActivity.this.isFinishing())
			{
				return;
			}
			// Same page rollback as for a cancelled query, followed by an error dialog built from
			// the exception.
			--mCurPage;
			if (common_id_ll_loading != null)
			{
				common_id_ll_loading.hideLoading();
			}
			if (lstView_list != null)
			{
				lstView_list.stopRefresh();
			}
			new ViewHelper(DistributeDepartListActivity.this).showErrorDialog(e);
		}
	}

}
