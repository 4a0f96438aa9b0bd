/*
 * Lets the user narrow a search by vehicle type, vehicle length, province and city, each picked
 * from a grid, and returns the choices to the calling screen as result extras. Province names and
 * ids are read from T_Province when the screen opens. Each province tap requeries T_City for that
 * province, replaces mCityStrs and clears the chosen city. Taps only update the fields below;
 * nothing is sent back until the confirm button packs them into an Intent and finishes.
 */
package com.drarilin.help.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.drarilin.help.R;
import com.drarilin.help.adapter.TextListAdapter;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.SQLdm;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 车辆选择界面
 */
public class CarSelectActivity extends Activity {

	@ViewInject(R.id.gv_car_type)
	private GridView gv_car_type;
	
	@ViewInject(R.id.gv_car_length)
	private GridView gv_car_length;
	
	@ViewInject(R.id.gv_province)
	private GridView gv_province;
	
	@ViewInject(R.id.gv_city)
	private GridView gv_city;
	
	@ViewInject(R.id.btn_reset)
	private Button btn_reset;
	
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	
	
	/**
	 * Grid index of the chosen vehicle type. 0 is the first label, 不限, and is also the value after
	 * reset.
	 */
	private int mCarTypeId = 0;
	/**
	 * Chosen length as a number parsed from mCarLengthStrs; 0 when the first label, 不限, is
	 * selected.
	 */
	private double mCarLength = 0;
	/**
	 * Province and city names returned to the caller. Null means nothing is chosen, as after reset
	 * or, for the city, after any province tap.
	 */
	private String mCurProvince;
	private String mCurCity;
	
	/**
	 * ProSort value of the province whose cities are listed; it is bound as the ProID filter of
	 * the city query.
	 */
	private String mCurProId;
	
	
    
	private String[] mCarTypeStrs = {"不限", "厢式", "平板","高栏",};
	/**
	 * Every entry after index 0 must parse with Double.parseDouble, because the length click
	 * handler converts it.
	 */
	private String[] mCarLengthStrs = {"不限", "4.2", "4.7", "5.2", "6.2", "6.8", "7.2", "8.6", "9.6", "12.0", "13.0", "16.0", "17.5",};
	private String[] mProvinceStrs;
	private String[] mCityStrs;
	/**
	 * Parallel to mProvinceStrs: index i of both arrays comes from the same T_Province row.
	 */
	private String[] mProvinceIds;
	
	private TextListAdapter mCarTypeListAdapter;
	private TextListAdapter mCarLengthListAdapter;
	private TextListAdapter mProvinceListAdapter;
	private TextListAdapter mCityListAdapter;

	@OnClick(R.id.btn_reset)
	public void btn_reset(View v) {
		mCarTypeListAdapter.setPosition(0);
		mCarTypeListAdapter.notifyDataSetChanged();
		mCarTypeId = 0;

		mCarLengthListAdapter.setPosition(0);
		mCarLengthListAdapter.notifyDataSetChanged();
		mCarLength = 0;
		
		mProvinceListAdapter.setPosition(0);
		mProvinceListAdapter.notifyDataSetChanged();
		
		mCurProId = mProvinceIds[0];
		mCurProvince = null;
		mCurCity = null;
		// -1 matches no grid index, so no city is highlighted.
		mCityListAdapter.setPosition(-1);
		sqlCityInfoByProvinceId(mCurProId);
		mCityListAdapter.setData(mCityStrs);
		mCityListAdapter.notifyDataSetChanged();
		
		notifyCityAdapter();
	}
	
	@OnClick(R.id.btn_ok)
	public void btn_ok(View v) {
		// An untouched or reset screen returns type 0, length 0.0, and null province and city.
		Intent intent = new Intent();
		intent.putExtra("car_type_params", mCarTypeId);
		intent.putExtra("car_length_params", mCarLength);
		intent.putExtra("province_params", mCurProvince);
		intent.putExtra("city_params", mCurCity);
		// The caller identifies this result by result code ResultCode.RESULT_CAR_SELECT_CODE.
		this.setResult(ResultCode.RESULT_CAR_SELECT_CODE, intent);
		finish();
	}
	
	
	
	/**
	 * 车辆类型设置
	 */
	private void setCarTypeAdapter(){
		mCarTypeListAdapter = new TextListAdapter(this);
		mCarTypeListAdapter.setData(mCarTypeStrs);
		gv_car_type.setAdapter(mCarTypeListAdapter);
		
		// The grid position itself becomes the type id; for example, tapping 平板 stores 2.
		gv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				mCarTypeListAdapter.setPosition(position);
				mCarTypeListAdapter.notifyDataSetChanged();
				mCarTypeId = position;
			}
		});
	}
	
	/**
	 * 车长设置
	 */
	private void setCarLengthAdapter() {
		mCarLengthListAdapter = new TextListAdapter(this);
		mCarLengthListAdapter.setData(mCarLengthStrs);
		gv_car_length.setAdapter(mCarLengthListAdapter);
		
		gv_car_length.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				mCarLengthListAdapter.setPosition(position);
				mCarLengthListAdapter.notifyDataSetChanged();
				// Index 0 is the 不限 label, which cannot be parsed, so it maps to 0. Tapping 6.8
				// (position 5) stores 6.8.
				if (position == 0){
					mCarLength = 0;
				} else {
					mCarLength = Double.parseDouble(mCarLengthStrs[position]);
				}
				
			}
		});
	}
	
	/**
	 * 省份地址设置
	 */
	private void setProvinceAdapter(){
		// Must run before mProvinceIds is indexed. Reading [0] requires T_Province to return at
		// least one row.
		sqlAllProvinceInfo();
		
		mCurProId = mProvinceIds[0];
		mProvinceListAdapter = new TextListAdapter(this);
		mProvinceListAdapter.setData(mProvinceStrs);
		gv_province.setAdapter(mProvinceListAdapter);
		
		gv_province.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// mCurProId is updated before notifyCityAdapter so that the city query uses the
				// tapped province. The previous city is dropped because it belongs to another
				// province.
				mCurProId = mProvinceIds[position];
				mCurProvince = mProvinceStrs[position];
				mCurCity = null;
				mProvinceListAdapter.setPosition(position);
				mProvinceListAdapter.notifyDataSetChanged();
				
				notifyCityAdapter();
			}
		});
	}
	
	
	/**
	 * Requeries cities for mCurProId and redraws the city grid with nothing selected. If the id is
	 * empty, the query is skipped and the old mCityStrs is shown again.
	 */
	private void notifyCityAdapter(){
		Loger.i("mCurProId: " + mCurProId);
		sqlCityInfoByProvinceId(mCurProId);
		mCityListAdapter.setData(mCityStrs);
		mCityListAdapter.setPosition(-1);
		mCityListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 市区
	 */
	private void setCityAdapter(){
		// Depends on mCurProId, which setProvinceAdapter sets, so onCreate must call that method
		// first.
		Loger.i("mCurProId: " + mCurProId);
		sqlCityInfoByProvinceId(mCurProId);
		mCityListAdapter = new TextListAdapter(this);
		mCityListAdapter.setData(mCityStrs);
		mCityListAdapter.setPosition(-1);
		gv_city.setAdapter(mCityListAdapter);

		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// Reads the field at tap time, so the index refers to the latest array handed to
				// setData.
				mCurCity = mCityStrs[position];
				mCityListAdapter.setPosition(position);
				mCityListAdapter.notifyDataSetChanged();
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_car_select_layout);

		ViewUtils.inject(this);
		
		setCarTypeAdapter();
		setCarLengthAdapter();
		setProvinceAdapter();
		setCityAdapter();
	}
	
	/**
	 * 查询所有的省份
	 */
	private void sqlAllProvinceInfo(){
		SQLdm s = new SQLdm();
		SQLiteDatabase db;
		// Each query opens its own database handle and closes it at the end, so no handle is held
		// between calls.
		db = s.openDatabase(this.getApplicationContext());
		Cursor c = db
				.rawQuery(
						"select * from T_Province order by Pro_Shot_key ASC",
						null);

		if (c != null) {
			// Both arrays are sized from the row count and filled in cursor order, so the grid
			// shows provinces in Pro_Shot_key order.
			int proNum = c.getCount();
			mProvinceStrs = new String[proNum];
			mProvinceIds = new String[proNum];
			int num = 0;
			if (c.moveToFirst()) {
				do {
					String strProName = c.getString(c
							.getColumnIndex("ProName"));
					String strProSort = c.getString(c
							.getColumnIndex("ProSort"));
					
					mProvinceStrs[num] = strProName;
					mProvinceIds[num] = strProSort;
					
					num++;

				} while (c.moveToNext());

			}
			c.close();
		}
		db.close();
	}
	
	/**
	 * 依据省份Id查询城市
	 * @param provinceId
	 */
	private void sqlCityInfoByProvinceId(String provinceId){
		// An empty id skips the query and leaves mCityStrs unchanged. It stays null if no query
		// has succeeded yet.
		if (!LogisticsContants.isEmpty(provinceId)){
			SQLdm s = new SQLdm();
			SQLiteDatabase db;
			db = s.openDatabase(this.getApplicationContext());

			// ProID is passed as a bound selection argument rather than being concatenated into
			// the SQL.
			String sql = "select * from T_City where ProID = ? order by position ASC"; 
			String[] selectionArgs = new String[] { provinceId };
			Cursor c = db.rawQuery(sql, selectionArgs);

			if (c != null) {
				int cityNum = c.getCount();
				mCityStrs = new String[cityNum];
				int num = 0;
				if (c.moveToFirst()) {
					do {
						String cityName = c.getString(c
								.getColumnIndex("CityName"));
						mCityStrs[num] = cityName;
						
						num++;

					} while (c.moveToNext());

				}
				c.close();
			}
			db.close();
		}
	}

    //单击结束界面
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Activity.onTouchEvent only receives touches that no view consumed. Finishing here
		// without setResult gives the caller RESULT_CANCELED and none of the extras.
		finish();

		return true;
	}
}
