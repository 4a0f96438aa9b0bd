/*
 * Lets the user type a keyword and shows matching points of interest from an asynchronous
 * PoiSearch limited to a chosen area, then returns the picked place to the caller. Each edit
 * clears the list and starts a new query through searchButtonProcess. onPoiSearched keeps only the
 * response whose query equals the latest mPoiSearchQuery, turns each PoiItem into a MapEntity
 * keyed by AddressInfo, and refreshes the ListView through notifyAddress. The city and
 * related-area labels start from LogisticsContants and can be changed through two picker screens;
 * when a keyword is set, their results re-run it. Tapping a row puts coordinates, city, address
 * and name into the result Intent and finishes.
 */
package com.drarilin.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.drarilin.help.R;
import com.drarilin.help.utils.AreaRelationUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索高德的关键字地址
 */
public class SearchDetailAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	/**
	 * Filled by ViewUtils.inject in onCreate, which must run before initView attaches the text
	 * watcher to it.
	 */
	@ViewInject(R.id.edtxt_search)
	private EditText edtxt_search;

	/**
	 * Looked up with findViewById in initView rather than injected.
	 */
	private ListView list_view;
	private PoiResult poiResult;
	private AddressAdapter mAddressAdapter;

	/**
	 * Defaults to 1 and is replaced by the launching intent's request_type. It picks the title and
	 * is sent back unchanged in the result intent.
	 */
	private int mRequestType = 1;
	/**
	 * Null while the box is empty; onActivityResult re-runs a search only when this is set.
	 */
	private String mCurKeyword;

	private PoiSearch mPoiSearch;
	/**
	 * Replaced on every search; onPoiSearched drops any response whose query is not equal to this
	 * one.
	 */
	private PoiSearch.Query mPoiSearchQuery;
	/**
	 * Never changed in this class, so only page 0 is ever requested, holding at most
	 * MAX_PAGE_CAPACITY items.
	 */
	private int mCurrentPage = 0;

	@ViewInject(R.id.txt_cur_address)
	private TextView txt_cur_address;
	@ViewInject(R.id.txt_releative_area)
	private TextView txt_releative_area;

	/**
	 * The area passed to every query. setReleativeAreaText resets it to cityStr, and a
	 * related-area pick overwrites it.
	 */
	private String selectCity = LogisticsContants.sCity;

	private String provinceStr, cityStr;

	/**
	 * Null when cityStr matches no entry of AreaRelationUtils; the related-area click handler
	 * checks this.
	 */
	private String[] relationAreas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_new_layout);
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_start_detail_address));
		btn_publish.setVisibility(View.GONE);

		// Runs after ViewUtils.inject so initView can use the injected edit box.
		initIntent();
		initView();

		// cityStr must be set before setReleativeAreaText, which matches it against the
		// related-area table.
		provinceStr = LogisticsContants.sProvince;
		cityStr = LogisticsContants.sCity;

		txt_cur_address.setText(cityStr);
		setReleativeAreaText();
	}

	@OnClick(R.id.txt_cur_address)
	public void txt_cur_address(View v) {
		Intent intent = new Intent(this, SelectAddressListActivity.class);
		intent.putExtra("request_type", 7);
		intent.putExtra("is_show_county", 1);
		intent.putExtra("province", LogisticsContants.sProvince);
		intent.putExtra("city", LogisticsContants.sCity);
		Loger.e("LogisticsContants.sProvince is " + LogisticsContants.sProvince + " city is " + LogisticsContants.sCity);
		startActivityForResult(intent, 258);
	}

	@OnClick(R.id.txt_releative_area)
	public void txt_releative_area(View v) {
		// Only a city with related areas opens the picker; otherwise a toast is shown.
		if (relationAreas == null) {
			ToastHelper.getInstance().showShortMsg("\u672a\u627e\u5230\u5173\u8054\u7684\u57ce\u5e02!!!");
		} else {
			Intent intent = new Intent(this, SelectRelativeAreaActivity.class);
			intent.putExtra("address_name_params", cityStr);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Scans every index of AreaRelationUtils.areaList. A name matches if it equals cityStr, or if
	 * it equals cityStr once the suffix character is appended. A later match overwrites an earlier
	 * one, so the last matching index wins. selectCity is then reset to cityStr, which drops any
	 * earlier related-area pick.
	 */
	private void setReleativeAreaText() {

		// Cleared first so a city with no match leaves this null.
		relationAreas = null;
		String[] areaStrs = AreaRelationUtils.areaList;
		for (int i = 0; i < areaStrs.length; i++) {
			String areaStr = AreaRelationUtils.getArea(i);
			if (TextUtils.equals(areaStr, cityStr) || TextUtils.equals(areaStr + "\u5e02", cityStr)) {
				relationAreas = AreaRelationUtils.getAreaList(i);
			}
		}

		selectCity = cityStr;
		txt_releative_area.setText(cityStr);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is ignored; the branch is chosen by the result code the picker returned.
		switch (resultCode) {
		case ResultCode.RESULT_RELATIVE_AREA_CODE:
			// Only the search area changes; cityStr and its label stay as they were.
			selectCity = data.getStringExtra("address_name_params");
			txt_releative_area.setText(selectCity);
			// 搜索
			if (!LogisticsContants.isEmpty(mCurKeyword)) {
				// Cleared before searching because onPoiSearched appends to the list.
				mAddressList = null;
				mAddressAdapter.notifyDataSetChanged();
				searchButtonProcess(mCurKeyword);
			}
			break;
		case ResultCode.RESULT_ADDRESS:
			// A new city also recomputes the related areas and resets selectCity through
			// setReleativeAreaText.
			provinceStr = data.getStringExtra("province");
			cityStr = data.getStringExtra("city");

			txt_cur_address.setText(cityStr);
			setReleativeAreaText();

			// 搜索
			if (!LogisticsContants.isEmpty(mCurKeyword)) {
				mAddressList = null;
				mAddressAdapter.notifyDataSetChanged();
				searchButtonProcess(mCurKeyword);
			}

			break;

		default:
			break;
		}

	}

	private void initIntent() {
		Intent intent = getIntent();

		if (intent != null) {
			// Falls back to 1 when the extra is absent. Values other than 1 and 2 leave the title
			// unchanged.
			mRequestType = intent.getIntExtra("request_type", 1);
		}

		switch (mRequestType) {
		case 1:
			txt_title.setText(getString(R.string.txt_start_detail_address));
			break;
		case 2:
			txt_title.setText(getString(R.string.txt_end_detail_address));
			break;
		default:

			break;
		}

	}

	private void initView() {

		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setOnItemClickListener(mOnItemClickListener);

		mAddressAdapter = new AddressAdapter();
		list_view.setAdapter(mAddressAdapter);

		edtxt_search.addTextChangedListener(watcher);

	}

	/**
	 * Reads mAddressList directly. getCount returns 0 for null, so setting the list to null and
	 * notifying empties the view.
	 */
	public class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return null == mAddressList ? 0 : mAddressList.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mAddressList ? null : mAddressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder as its tag, so it is neither inflated again nor
			// searched again for its two TextViews.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SearchDetailAddressActivity.this).inflate(R.layout.address_list_item,
						parent, false);
				viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			bindView(position, viewHolder);

			return convertView;
		}

		private void bindView(int position, ViewHolder viewHolder) {

			// Only NAME and ADDRESS are shown; the position comes from the ListView and stays
			// within getCount.
			MapEntity mapEntity = mAddressList.get(position);

			String addressStr = mapEntity.getString(AddressInfo.ADDRESS);
			String nameStr = mapEntity.getString(AddressInfo.NAME);

			Loger.i("position : " + position + ", address str : " + addressStr);

			viewHolder.txt_title.setText(nameStr);
			viewHolder.txt_address.setText(addressStr);
		}
	}

	private class ViewHolder {
		public TextView txt_title;
		public TextView txt_address;
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Coordinates stored as doubles in onPoiSearched are read back with getString and
			// parsed. Province and county are sent back as empty strings.
			MapEntity mapEntity = mAddressList.get(position);
			Intent intent = new Intent();
			intent.putExtra("request_type", mRequestType);
			intent.putExtra("longitude_params", Double.parseDouble(mapEntity.getString(AddressInfo.LONGITUDE)));
			intent.putExtra("latitude_params", Double.parseDouble(mapEntity.getString(AddressInfo.LATITUDE)));
			intent.putExtra("province_params", "");
			intent.putExtra("city_params", mapEntity.getString(AddressInfo.CITY));
			intent.putExtra("county_params", "");
			intent.putExtra("address_params", mapEntity.getString(AddressInfo.ADDRESS));
			intent.putExtra("address_name_params", mapEntity.getString(AddressInfo.NAME));

			// The caller receives result code 257 together with the original request_type.
			setResult(257, intent);
			finish();
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts as an empty list. The watcher and onActivityResult set it to null, and onPoiSearched
	 * creates it again on demand.
	 */
	private ArrayList<MapEntity> mAddressList = new ArrayList<MapEntity>();

	/**
	 * Integer keys for MapEntity fields. TELPHONE is never written in this class.
	 */
	public interface AddressInfo {
		public int ADDRESS = 0;
		public int NAME = 1;
		public int LONGITUDE = 2;
		public int LATITUDE = 3;
		public int CITY = 4;
		public int TELPHONE = 5;
	}

	private void notifyAddress() {

		// A null or empty list shows a toast and hides the list. Otherwise the list is shown and
		// the adapter refreshed.
		if (mAddressList == null || mAddressList.size() <= 0) {
			ToastHelper.getInstance().showShortMsg("\u672a\u627e\u5230\u76f8\u5173\u4fe1\u606f\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u5173\u952e\u8bcd!");
			list_view.setVisibility(View.GONE);
		} else if (mAddressAdapter.isEmpty()) {
			ToastHelper.getInstance().showShortMsg("\u672a\u627e\u5230\u76f8\u5173\u4fe1\u606f\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u5173\u952e\u8bcd!");
			list_view.setVisibility(View.GONE);
		} else {
			list_view.setVisibility(View.VISIBLE);
			if (mAddressAdapter != null) {
				mAddressAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Page size given to every query.
	 */
	private static final int MAX_PAGE_CAPACITY = 20;

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int position) {

		Loger.i("poiItem : " + poiItem + " -- " + position);
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		Loger.i("poiResult : " + result + " -- " + rCode);

		// Only code 1000 is treated as results; any other code is shown in a toast with its value.
		if (rCode == 1000) {
			// 搜索poi的结果
			if (result != null && result.getQuery() != null && result.getQuery().equals(mPoiSearchQuery)) {

				poiResult = result;

				List<PoiItem> poiItems = poiResult.getPois();

				// A result with no items leaves the list empty, and notifyAddress says so.
				if (poiItems != null && poiItems.size() > 0) {
					for (int i = 0; i < poiItems.size(); i++) {

						PoiItem poiItem = poiItems.get(i);

						MapEntity mapEntity = new MapEntity();
						// The snippet becomes the displayed address and the title becomes the
						// displayed name.
						mapEntity.setValue(AddressInfo.ADDRESS, poiItem.getSnippet());
						mapEntity.setValue(AddressInfo.CITY, poiItem.getCityName());
						mapEntity.setValue(AddressInfo.LATITUDE, poiItem.getLatLonPoint().getLatitude());
						mapEntity.setValue(AddressInfo.LONGITUDE, poiItem.getLatLonPoint().getLongitude());
						mapEntity.setValue(AddressInfo.NAME, poiItem.getTitle());

						Loger.i(" adCode  : " + poiItem.getAdCode() + " -adName- " + poiItem.getAdName() + " -businessArea- " + poiItem.getBusinessArea() + " -cityCode- " + poiItem.getCityCode()
								+ " -cityName- " + poiItem.getCityName() + " -direction- " + poiItem.getDirection() + " -email- " + poiItem.getEmail() + " -parkingType- " + poiItem.getParkingType()
								+ " -poiId- " + poiItem.getPoiId() + " -provinceCode- " + poiItem.getProvinceCode() + " -provinceName- " + poiItem.getProvinceName() + " -distance- "
								+ poiItem.getDistance() + " -postCode- " + poiItem.getPostcode() + " -shopId-" + poiItem.getShopID() + " -snippet- " + poiItem.getSnippet() + " -tel- "
								+ poiItem.getTel() + " -title- " + poiItem.getTitle() + " -website- " + poiItem.getWebsite());

						if (mAddressList == null) {
							mAddressList = new ArrayList<MapEntity>();
						}

						// Results are appended, not replaced; the list is reset to null when the
						// search text or search area changes, and getCount treats null as empty.
						mAddressList.add(mapEntity);
					}
				}
				// Called even when no items arrived, so an empty result hides the list.
				notifyAddress();
			}
		} else {
			ToastHelper.getInstance().showShortMsg("\u9519\u8bef\u7801: " + rCode);
		}
	}

	/**
	 * Only afterTextChanged acts; every edit triggers a new network search.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Keyword and list are cleared first, so an emptied box shows nothing and later picker
			// results do not re-search.
			mCurKeyword = null;
			mAddressList = null;
			if (mAddressAdapter != null) {
				mAddressAdapter.notifyDataSetChanged();
			}

			if (s == null || LogisticsContants.isEmpty(s.toString())) {
				ToastHelper.getInstance().showShortMsg("\u8bf7\u8f93\u5165\u5173\u952e\u8bcd!");
				list_view.setVisibility(View.GONE);
			} else {
				mCurKeyword = s.toString();

				if (!LogisticsContants.isEmpty(mCurKeyword)) {
					searchButtonProcess(mCurKeyword);
				} else {
					list_view.setVisibility(View.GONE);
					ToastHelper.getInstance().showShortMsg("\u8bf7\u8f93\u5165\u5173\u952e\u8bcd!!!");
				}
			}

		}
	};

	/**
	 * Builds a fresh query each call with no type filter and selectCity as the area. For example,
	 * keyword "park" with selectCity "X" asks for page 0 of up to 20 items in X. A new PoiSearch
	 * reports back to onPoiSearched on this activity.
	 */
	public void searchButtonProcess(String keyword) {

		Loger.e("searchButtonProcess keyword is " + keyword);
		if (LogisticsContants.isEmpty(keyword)) {
			ToastHelper.getInstance().showShortMsg("\u8bf7\u8f93\u5165\u4f60\u8981\u641c\u7d22\u7684\u4fe1\u606f!");
			return;
		} else {
			Loger.e("selectCity is " + selectCity + ", keyword: " + keyword);
			mPoiSearchQuery = new PoiSearch.Query(keyword, "", selectCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
			mPoiSearchQuery.setPageSize(MAX_PAGE_CAPACITY);
			mPoiSearchQuery.setPageNum(mCurrentPage);

			mPoiSearch = new PoiSearch(this, mPoiSearchQuery);
			mPoiSearch.setOnPoiSearchListener(SearchDetailAddressActivity.this);
			mPoiSearch.searchPOIAsyn(); // 异步搜索
		}
	}

}
