/*
 * Filter screen that collects a vehicle type, a vehicle length and start and end addresses and
 * returns them to its caller in an intent. Type and length come from two grid views whose click
 * listeners store the chosen position or the parsed length. Addresses come from
 * SelectAddressListActivity, launched once per side and read back in resultAddress. The start side
 * is filled from LogisticsContants' stored location in onCreate, while the end side stays null
 * until picked; btn_ok packs whatever is current.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.adapter.TextListAdapter;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * Filter screen for the "即时" page. It returns vehicle type, vehicle length and start/end addresses
 * to the caller with result code ResultCode.RESULT_GOODS_SELECT_CODE.
 */
public class GoodsSelectActivity extends BaseActivity {
	@ViewInject(R.id.btn_reset)
	private Button btn_reset;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	@ViewInject(R.id.gv_car_type)
	private GridView gv_car_type;
	@ViewInject(R.id.gv_car_length)
	private GridView gv_car_length;

	/** 出发城市名称 */
	@ViewInject(R.id.txt_start_address)
	private TextView txt_start_address;
	/** 到达的城市名称 */
	@ViewInject(R.id.txt_end_address)
	private TextView txt_end_address;

	/**
	 * Address parts held until btn_ok; they are also sent to SelectAddressListActivity as the
	 * current pick for that side.
	 */
	protected String start_province;
	protected String start_city;
	protected String start_county;
	protected String end_province;
	protected String end_city;
	protected String end_county;

	private String mCurProvince;
	private String mCurCity;

	@OnClick(R.id.btn_reset)
	public void btn_reset(View view) {
		// Reset puts both grids back on index 0 (不限) and both values back to 0, which means no
		// filter; the chosen addresses are kept.
		mCarTypeListAdapter.setPosition(0);
		mCarTypeListAdapter.notifyDataSetChanged();
		mCarLengthListAdapter.setPosition(0);
		mCarLengthListAdapter.notifyDataSetChanged();
		mCarTypeId = 0;
		mCarLength = 0;
	}

	@OnClick(R.id.btn_ok)
	public void btn_ok(View view) {
		Intent intent = new Intent();
		// These extra keys are the ones GoodsListActivity.onActivityResult reads; mCarTypeId is
		// the grid index and a length of 0 means any length.
		intent.putExtra("car_type_params", mCarTypeId);
		intent.putExtra("car_length_params", mCarLength);
		intent.putExtra("start_province", start_province);
		intent.putExtra("start_city", start_city);
		intent.putExtra("start_county", start_county);
		intent.putExtra("end_province", end_province);
		intent.putExtra("end_city", end_city);
		intent.putExtra("end_county", end_county);

		// The result must be set before finish for the caller to receive it.
		setResult(ResultCode.RESULT_GOODS_SELECT_CODE, intent);
		finish();
	}

	private int mCarTypeId = 0;
	private double mCarLength = 0;

	private TextListAdapter mCarTypeListAdapter;
	private TextListAdapter mCarLengthListAdapter;
	/**
	 * The position in this array is the type id sent back, e.g. 平板 at index 2 gives
	 * car_type_params 2, and index 0 means any type.
	 */
	private String[] mCarTypeStrs = { "不限", "厢式", "平板", "高栏" };
	/**
	 * Every entry after index 0 is parsed with Double.parseDouble when clicked, so they must stay
	 * numeric text.
	 */
	private String[] mCarLengthStrs = { "不限", "4.2", "4.7", "5.2", "6.2", "6.8", "7.2", "8.6", "9.6", "12.0", "13.0", "16.0", "17.5" };

	/** 车辆类型 */
	private void setCarTypeAdapter() {
		mCarTypeListAdapter = new TextListAdapter(GoodsSelectActivity.this);
		mCarTypeListAdapter.setData(mCarTypeStrs);
		gv_car_type.setAdapter(mCarTypeListAdapter);
		gv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCarTypeListAdapter.setPosition(position);
				mCarTypeListAdapter.notifyDataSetChanged();
				// The id stored is the raw grid position.
				mCarTypeId = position;
			}

		});
	}

	/** 车长 */
	private void setCarLengthAdapter() {
		mCarLengthListAdapter = new TextListAdapter(GoodsSelectActivity.this);
		mCarLengthListAdapter.setData(mCarLengthStrs);
		gv_car_length.setAdapter(mCarLengthListAdapter);
		gv_car_length.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCarLengthListAdapter.setPosition(position);
				mCarLengthListAdapter.notifyDataSetChanged();
				// Position 0 is the 不限 label, which is not a number, so it maps to 0; position 3
				// parses "5.2" to 5.2.
				if (position == 0) {
					mCarLength = 0;
				} else {
					mCarLength = Double.parseDouble(mCarLengthStrs[position]);
				}
			}

		});
	}

	/*
	 * 出发地
	 */
	@OnClick(R.id.txt_start_address)
	public void txt_start_address(View view) {
		Intent intent = new Intent(GoodsSelectActivity.this, SelectAddressListActivity.class);
		// request_type 1 marks the start side; resultAddress picks the side from the request_type
		// extra in the result, not from request code 4097.
		intent.putExtra("request_type", 1);
		intent.putExtra("province", start_province);
		intent.putExtra("city", start_city);
		intent.putExtra("county", start_county);
		startActivityForResult(intent, 4097);
	}

	/*
	 * 到达地
	 */
	@OnClick(R.id.txt_end_address)
	public void txt_end_address(View view) {
		Intent intent = new Intent(GoodsSelectActivity.this, SelectAddressListActivity.class);
		// request_type 2 marks the end side; request code 4098 is likewise not examined on return.
		intent.putExtra("request_type", 2);
		intent.putExtra("province", end_province);
		intent.putExtra("city", end_city);
		intent.putExtra("county", end_county);
		startActivityForResult(intent, 4098);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code RESULT_ADDRESS is handled, for both start and end picks. The side comes
		// from the request_type extra, not from requestCode.
		if (resultCode == ResultCode.RESULT_ADDRESS) {
			resultAddress(data);
		}
	}

	/**
	 * Only extras present in the intent overwrite a field, so a result without a city keeps the
	 * previous city. The label is the province, followed by "-" and the city only when the city is
	 * non-empty, so province A and city B show as A-B; the county is stored but not shown.
	 */
	private void resultAddress(Intent data) {
		if (data!=null&&data.hasExtra("request_type")) {
			int request_type = data.getIntExtra("request_type", -1);
			switch (request_type) {
				case 1:
					StringBuffer startBuf = new StringBuffer();
					if (data.hasExtra("province")) {
						start_province = data.getStringExtra("province");
						startBuf.append(start_province);
					}
					if (data.hasExtra("city")) {
						start_city = data.getStringExtra("city");
						if (!LogisticsContants.isEmpty(start_city)) {
							startBuf.append("-").append(start_city);
						}
					}
					if (data.hasExtra("county")) {
						start_county = data.getStringExtra("county");
					}
					
					txt_start_address.setText(startBuf.toString());
					break;
				case 2:
					StringBuffer endBuf = new StringBuffer();
					if (data.hasExtra("province")) {
						end_province = data.getStringExtra("province");
						endBuf.append(end_province);
					}
					if (data.hasExtra("city")) {
						end_city = data.getStringExtra("city");
						if (!LogisticsContants.isEmpty(end_city)) {
							endBuf.append("-").append(end_city);
						}
					}
					if (data.hasExtra("county")) {
						end_county = data.getStringExtra("county");
					}
					txt_end_address.setText(endBuf.toString());
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_select_layout);
		ViewUtils.inject(this);
		setCarTypeAdapter();
		setCarLengthAdapter();
		// Empty start parts fall back to the province, city and district held in
		// LogisticsContants, so the start filter begins at those values; the end side has no such
		// default.
		if (LogisticsContants.isEmpty(start_province)) {
			start_province = LogisticsContants.sProvince;
		}
		if (LogisticsContants.isEmpty(start_city)) {
			start_city = LogisticsContants.sCity;
		}
		if (LogisticsContants.isEmpty(start_county)) {
			start_county = LogisticsContants.sDistrict;
		}
		// Passes an empty county, although start_county was filled above.
		txt_start_address.setText(LogisticsContants.getAddress(start_province, start_city, ""));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
