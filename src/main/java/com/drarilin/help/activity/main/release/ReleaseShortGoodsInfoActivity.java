/*
 * Lets the user publish a same-city goods listing by choosing start and end addresses, a goods
 * specification, an optional service note, one of six vehicle types, and an immediate or scheduled
 * time. Address and goods screens return through onActivityResult, which stores their values in
 * fields and, for addresses, re-runs confirm_goods_info. That method asks PublishGoodsController
 * for mileage and freight, and its callback keeps both so the submit payload can carry them.
 * Publishing passes noReleaseGoods, then a confirm dialog, then submit_goods_info, whose callback
 * opens the order list for the new goods id and closes this screen.
 */
package com.drarilin.help.activity.main.release;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.activity.main.order.OrderListByGoodsIdActivity;
import com.drarilin.help.adapter.CarTypeListAdapter;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.DateTimePickUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

/**
 * Screen state lives in fields. The address and coordinate fields read here (start_city,
 * end_latitude and the like) are filled in this class by onActivityResult, and both the price
 * check and the submit read them as strings that may still be empty.
 */
public class ReleaseShortGoodsInfoActivity extends ReleaseBaseActivity 
{
	/**
	 * Shows the chosen start address name. The detail view below it is made visible once an
	 * address comes back.
	 */
	@ViewInject(R.id.txt_start_address)
	
	private TextView txt_start_address;
	
	@ViewInject(R.id.txt_start_address_detail)
	private TextView txt_start_address_detail;
	
	/**
	 * Not injected: initValue looks it up and sends its clicks to this activity's onClick, as it
	 * does for the other RelativeLayout rows.
	 */
	private RelativeLayout rl_select_start_address;
	
	@ViewInject(R.id.txt_end_address)
	
	private TextView txt_end_address;
	
	@ViewInject(R.id.txt_end_address_detail)
	private TextView txt_end_address_detail;
	
	private RelativeLayout rl_select_end_address;
	
	
	/**
	 * Opens the goods selection screen, which returns a name, a type and a value.
	 */
	private RelativeLayout rl_goods_info;
	
	@ViewInject(R.id.txt_goods_info_value)
	private TextView txt_goods_info_value;
	
	private RelativeLayout rl_other_service;
	
	@ViewInject(R.id.txt_other_service_value)
	private TextView txt_other_service_value;
	
	@ViewInject(R.id.txt_total_mileage)
	private TextView txt_total_mileage;
	
	@ViewInject(R.id.txt_total_price)
	private TextView txt_total_price;
	
	/**
	 * Holds mileage and price. It stays hidden until a price check succeeds and is hidden again on
	 * any incomplete or failed check.
	 */
	private LinearLayout ll_total_info;
	
	/**
	 * Goods name from the goods selection result or the name list dialog; sent as slot 0 of the
	 * submit payload.
	 */
	private String goods_name_str;
	/**
	 * Weight and volume exclude each other: a goods result fills one and nulls the other, and
	 * noReleaseGoods needs at least one of them non-empty.
	 */
	private String goods_weight_str;
	private String goods_volume_str;
	
	/**
	 * Free text from the other-service screen or list, sent as slot 14; stays null if never
	 * chosen.
	 */
	private String goods_desc_str;
	
	@ViewInject(R.id.gv_car_type)
	private GridView gv_car_type;
	
	/**
	 * Tracks the highlighted grid position; setPosition followed by notifyDataSetChanged is what
	 * moves the highlight.
	 */
	private CarTypeListAdapter mCarTypeListAdapter;
	
	/**
	 * The selected car type entity, whose key 3 holds the car type id. setGVCarType sets it to the
	 * first entry, so code that runs after onCreate reads it without a null check.
	 */
	private MapEntity mCarTypeEntity;
	
	/**
	 * Six entries built once in setGVCarType and indexed by grid position.
	 */
	private ArrayList<MapEntity> mapCarTypeEntities;
	@ViewInject(R.id.txt_time_title)
	private TextView txt_time_title;
	
	@ViewInject(R.id.txt_time)
	private TextView txt_time;
	
	private RelativeLayout rl_time;
	
	private LoadingView loadingView;
	
	@ViewInject(R.id.btn_now)
	private Button btn_now;
	
	@ViewInject(R.id.btn_other_time)
	private Button btn_other_time;
	
	/**
	 * Raw distance string from the last successful price check, sent as slot 26; nulled when the
	 * check throws.
	 */
	private String goods_distinct;
	/**
	 * Freight price string from the same check, sent as slot 27 and shown with a currency suffix.
	 */
	private String goods_freight_price;
	/**
	 * Both the price check and the submit go through this controller, created in onCreate.
	 */
	private PublishGoodsController mPublishGoodsController;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_release_short_goods_layout);
		ViewUtils.inject(this);
		
		// When loginUser reports true, setup stops here, so the controller, the row listeners and
		// the car grid are never created.
		boolean isNoLogin = loginUser();
		if(isNoLogin)
		{
			return;
		}
		else
		{
			txt_time_title.requestFocus();
		}
		
		setBaseTitle(getString(R.string.txt_release_short));
		
		// The inherited publish button is reused as a price-explanation button: its text is
		// cleared and an icon is placed on its right.
		btn_publish.setVisibility(View.VISIBLE);
		btn_publish.setText("");
		Drawable icon_down = getResources().getDrawable(R.drawable.icon_loop_price);

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without them the icon would have empty bounds.
		icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
		btn_publish.setCompoundDrawables(null, null, icon_down, null);
		

		mPublishGoodsController = new PublishGoodsController();
		initValue();
		
		// Builds the car grid last, which also selects the first car type.
		setGVCarType();
	}
	
	@Override
	protected void btn_publish() {
		super.btn_publish();
		
		//查看价格说明
		Intent intent = new Intent(this,WebViewDisplayActivity.class);
		Bundle bundle = new Bundle();
		// Opens the price explanation page; the Bundle carries an integer page type read by
		// WebViewDisplayActivity.
		bundle.putInt("txt_type", 7);
		intent.putExtras(bundle);

		startActivity(intent);
		
	}
	
	
	/**
	 * Builds six car type entries and shows them in a fixed-width grid with the first one
	 * selected. Tapping a cell re-runs the price check.
	 */
	private void setGVCarType()
	{
		mapCarTypeEntities = new ArrayList<MapEntity>();
		
		for(int i = 0; i < 6 ; i++)
		{
			String car_type_txt = "";
			int car_type_img_normal = -1;
			int car_type_img_select = -1;
			int car_type_id = -1;
			MapEntity entity = new MapEntity();
			
			
			// Each position maps to one car type id (17 to 22), a label, and normal and selected
			// icons. i stays within 0..5, so the -1 defaults are always replaced.
			switch(i)
			{
				case 0:
					car_type_id = 17;
					car_type_txt =  "微面 <= 0.5T";
					car_type_img_normal = R.drawable.icon_weimian_normal;
					car_type_img_select = R.drawable.icon_weimian_selected;
					break;
					
				case 1:
					car_type_id = 18;
					car_type_txt =  "微货 <= 1.0T";
					car_type_img_normal = R.drawable.icon_weihuo_normal;
					car_type_img_select = R.drawable.icon_weihuo_selected;
					break;
					
				case 2:
					car_type_id = 19;
					car_type_txt =  "小货 <= 2.0T";
					car_type_img_normal = R.drawable.icon_xiaohuo_normal;
					car_type_img_select = R.drawable.icon_xiaohuo_selected;
					break;
					
				case 3:
					car_type_id = 20;
					car_type_txt =  "中货 <= 5.0T";
					car_type_img_normal = R.drawable.icon_zhonghuo_normal;
					car_type_img_select = R.drawable.icon_zhonghuo_selected;
					break;
				case 4:
					car_type_id = 21;
					car_type_txt =  "中卡 <= 10T";
					car_type_img_normal = R.drawable.icon_medium_truck_normal;
					car_type_img_select = R.drawable.icon_medium_truck_selected;
					break;
					
				case 5:
					car_type_id = 22;
					car_type_txt =  "重卡 <= 20T";
					car_type_img_normal = R.drawable.icon_zhongka_normal;
					car_type_img_select = R.drawable.icon_zhongka_selected;
					break;
			}
			

			// Keys are 0 label, 1 normal icon, 2 selected icon, 3 id. For example, position 2
			// stores id 19, which confirm_goods_info later sends as the string "19".
			entity.setValue(0, car_type_txt);
			entity.setValue(2, car_type_img_select);
			entity.setValue(1, car_type_img_normal);
			entity.setValue(3, car_type_id);
			
			mapCarTypeEntities.add(entity);
			
		}
		
		
		mCarTypeListAdapter = new CarTypeListAdapter(this);
		// Position 0 and the first entity are set together so the highlighted cell and
		// mCarTypeEntity start in step.
		mCarTypeListAdapter.setPosition(0);
		mCarTypeEntity = mapCarTypeEntities.get(0);
		mCarTypeListAdapter.setData(mapCarTypeEntities);
		
		gv_car_type.setAdapter(mCarTypeListAdapter);
		
		// Both sizes scale with density so the grid stays 630 dp wide with 100 dp columns. At
		// density 2.0 that gives 1260 px and 200 px, and six columns take 600 dp of the 630.
		int allWidth = (int)(630 *  ActivityHelper.getScreenDensity(ReleaseShortGoodsInfoActivity.this));  //  gridView的宽度：630乘以屏幕密度
		
		int itemWidth = (int)(100 *  ActivityHelper.getScreenDensity(ReleaseShortGoodsInfoActivity.this)); // 每个item的宽度：100乘以屏幕密度
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		
		gv_car_type.setLayoutParams(params); 
		gv_car_type.setColumnWidth(itemWidth); 
		// NO_STRETCH keeps columns at itemWidth instead of spreading them over the spare width.
		gv_car_type.setStretchMode(GridView.NO_STRETCH);
		gv_car_type.setColumnWidth(itemWidth); 
		
		gv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {

				// Highlight, selection and price check change together, so the newly tapped id is
				// used for mileage and freight right away.
				mCarTypeListAdapter.setPosition(position);
				mCarTypeListAdapter.notifyDataSetChanged();
				
				mCarTypeEntity = mapCarTypeEntities.get(position);
				
				confirm_goods_info();
			}});
		
	}
	
	/**
	 * Looks up the rows that are not injected and routes their clicks to onClick. The totals panel
	 * starts hidden until a price check returns.
	 */
	private void initValue()
	{
		rl_select_start_address = (RelativeLayout)findViewById(R.id.rl_select_start_address);
		rl_select_start_address.setOnClickListener(this);
		
		rl_select_end_address = (RelativeLayout)findViewById(R.id.rl_select_end_address);
		rl_select_end_address.setOnClickListener(this);
		
		rl_goods_info = (RelativeLayout)findViewById(R.id.rl_goods_info);
		rl_goods_info.setOnClickListener(this);
		
		rl_other_service = (RelativeLayout)findViewById(R.id.rl_other_service);
		rl_other_service.setOnClickListener(this);
		
		ll_total_info = (LinearLayout)findViewById(R.id.ll_total_info);
		
		ll_total_info.setVisibility(View.GONE);
		
		loadingView = (LoadingView)findViewById(R.id.common_id_ll_loading);
	}
	
	/**
	 * Does not change mCarTypeEntity; it only re-runs the price check with the car type already
	 * selected.
	 */
	private void selectCurCarType(int position)
	{
		confirm_goods_info();
	}

	@OnClick(R.id.btn_now)
	public void btn_now(View v)
	{
		// A null date means publish now. showSubmitReleaseGoodsDialog runs its own validation
		// before showing.
		showSubmitReleaseGoodsDialog(null);
	}
	
	@OnClick(R.id.btn_other_time)
	public void btn_other_time(View v)
	{
		// Validation runs before the picker so no time is asked for on an incomplete form. The
		// dialog validates a second time after the time is chosen.
		if(!noReleaseGoods())
		{
			DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(this, null,new DateTimePickUtils.DateTimeListener() {

				@Override
				public void setDateTimeBack(String dateTime)
				{
					showSubmitReleaseGoodsDialog(dateTime);
				}
			} );
			dateTimePicKDialog.dateTimePicKDialog();
		}
	}
	

	/**
	 * Asks the server for mileage and freight once both cities, all four coordinates and a car
	 * type id are known. Otherwise it hides the totals and stops.
	 */
	private void confirm_goods_info()
	{
		int wish_car_type_int = -1;
		
		if(mCarTypeEntity == null)
		{
			wish_car_type_int = -1;
		}
		else
		{
			wish_car_type_int = mCarTypeEntity.getInt(3);
		}
		
		// An id below zero means no selection, since a null mCarTypeEntity maps to -1 above.
		if(LogisticsContants.isEmpty(start_city) || LogisticsContants.isEmpty(end_city) ||(wish_car_type_int < 0)
				)
		{
			ll_total_info.setVisibility(View.GONE);
			return;
		}
		else if(LogisticsContants.isEmpty(start_longitude) || LogisticsContants.isEmpty(start_latitude) || LogisticsContants.isEmpty(end_longitude) || LogisticsContants.isEmpty(end_latitude))
		{
			ll_total_info.setVisibility(View.GONE);
			return;
		}
		
		// Reloads the cached account through LocalLoginDao before the token is read into slot 8.
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken))
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		// Payload slots are 0 start city, 1 end city, 2 and 3 start longitude and latitude, 4 and
		// 5 end longitude and latitude, 6 car type id, 7 the constant "1", and 8 the token.
		Object[] objs = new Object[9];
		
		objs[0] = start_city;
		objs[1] = end_city;
		objs[6] = String.valueOf(wish_car_type_int);
		
		if(!LogisticsContants.isEmpty(start_latitude) && !LogisticsContants.isEmpty(start_longitude))
		{
			// gaoDeToBaidu takes latitude then longitude and returns them in that order, so index
			// 0 is latitude, while the payload stores longitude first. The strings parse because
			// they come from String.valueOf(double).
			double[] startLatLng = LogisticsContants.gaoDeToBaidu(Double.parseDouble(start_latitude), Double.parseDouble(start_longitude));
			double startLatitude=startLatLng[0];
			double startLongitude=startLatLng[1];
			objs[2] = startLongitude;
			objs[3] = startLatitude;
		}
		if(!LogisticsContants.isEmpty(end_latitude) && !LogisticsContants.isEmpty(end_longitude))
		{
			double[] endLatLng = LogisticsContants.gaoDeToBaidu(Double.parseDouble(end_latitude), Double.parseDouble(end_longitude));
			double endLatitude=endLatLng[0];
			double endLongitude=endLatLng[1];
			objs[4] = endLongitude;
			objs[5] = endLatitude;
		}
		objs[7] = "1";
		objs[8] = LogisticsContants.sUserToken;
		

		// The answer arrives in ConfirmGoodsInfoUpdateViewAsyncCallback, which fills
		// goods_distinct and goods_freight_price for the later submit.
		mPublishGoodsController.confirm_goods_info(new ConfirmGoodsInfoUpdateViewAsyncCallback(), objs);


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		

		// Results are told apart by resultCode, not requestCode: the goods screen and the
		// other-service screen are both started with request code 1.
		if(resultCode == ResultCode.RESULT_GOODS_RELEASE_SELECT_CODE)
		{
			StringBuffer strBuf = new StringBuffer();
			goods_name_str = data.getStringExtra("goods_name_params");
			
			String goods_type = data.getStringExtra("goods_type_params");
			
			// The label is the name, then the value with its unit. For example, name "A" and
			// weight "2" give "A,2吨"; an unknown type leaves just "A,".
			strBuf.append(goods_name_str).append(",");
			
			// Only the field for the returned type is set. The other field is cleared so no value
			// from an earlier result remains.
			if(TextUtils.equals("货物重量", goods_type))
			{
				goods_weight_str = data.getStringExtra("goods_value_params");
				goods_volume_str = null;
				strBuf.append(goods_weight_str).append("吨");
			}
			else if(TextUtils.equals("货物体积", goods_type))
			{
				goods_volume_str = data.getStringExtra("goods_value_params");
				goods_weight_str = null;
				strBuf.append(goods_volume_str).append("立方");
			}
			
			txt_goods_info_value.setText(strBuf.toString());
		}
		else if (resultCode == 257)
		{
			// Address results: request_type 1 fills the start fields and 2 the end fields. Each
			// field changes only if its extra is present, so earlier values survive a partial
			// result.
			if(data != null)
			{
				if(data.hasExtra("request_type"))
				{
					int request_type = data.getIntExtra("request_type", 1);
					
					Loger.e("--request_type--"+request_type);
					
					switch(request_type)
					{
						//查询出发 地址
						case 1:
							
							if(data.hasExtra("province_params"))
							{
								start_province = data.getStringExtra("province_params");
							}
							
							if(data.hasExtra("city_params"))
							{
								start_city = data.getStringExtra("city_params");
							}
							
							if(data.hasExtra("county_params"))
							{
								start_county = data.getStringExtra("county_params");
							}
							
							if(data.hasExtra("address_params"))
							{
								start_address = data.getStringExtra("address_params");
							}
							
							if(data.hasExtra("address_name_params"))
							{
								start_address_name = data.getStringExtra("address_name_params");
							}
							
							if(data.hasExtra("longitude_params"))
							{
								// Coordinates are kept as strings for the emptiness checks in
								// confirm_goods_info and the submit; String.valueOf(116.4) gives
								// "116.4".
								double longitude = data.getDoubleExtra("longitude_params", 0);
								start_longitude = String.valueOf(longitude);
							}
							
							if(data.hasExtra("latitude_params"))
							{
								double latitude = data.getDoubleExtra("latitude_params", 0);
								start_latitude = String.valueOf(latitude);
							}
							
							txt_start_address.setText(start_address_name);
							txt_start_address_detail.setVisibility(View.VISIBLE);
							txt_start_address_detail.setText(start_address);
							break;
							
						//查询目的地 地址
						case 2:
							
							if(data.hasExtra("province_params"))
							{
								end_province = data.getStringExtra("province_params");
							}
							
							if(data.hasExtra("city_params"))
							{
								end_city = data.getStringExtra("city_params");
							}
							
							if(data.hasExtra("county_params"))
							{
								end_county = data.getStringExtra("county_params");
							}
							
							if(data.hasExtra("address_params"))
							{
								end_address = data.getStringExtra("address_params");
							}
							
							if(data.hasExtra("address_name_params"))
							{
								end_address_name = data.getStringExtra("address_name_params");
							}
							
							if(data.hasExtra("longitude_params"))
							{
								double longitude = data.getDoubleExtra("longitude_params", 0);
								end_longitude = String.valueOf(longitude);
							}
							
							if(data.hasExtra("latitude_params"))
							{
								double latitude = data.getDoubleExtra("latitude_params", 0);
								end_latitude = String.valueOf(latitude);
							}
							
							txt_end_address.setText(end_address_name);
							txt_end_address_detail.setVisibility(View.VISIBLE);
							txt_end_address_detail.setText(end_address);
							
							break;
					}
				}
				
				// Runs for any address result, including one without request_type, so the totals
				// are refreshed or hidden to match the new state.
				confirm_goods_info();
			}
		}
		
		else if(resultCode  == 4101)
		{
			// Passes 4104 up to whatever started this screen, then closes it.
			setResult(4104);
			finish();
			
		}
		
		//登录
		else if(resultCode == 4097)
		{
			// Starts the login screen with login_from_type 1 and closes this one, so the login
			// result is not delivered here.
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("login_from_type", 1);
			
			startActivityForResult(intent, 0);
			
			finish();
		}
		
		//其他服务
		else if(resultCode == ResultCode.RESULT_OTHER_SERVER_DESC)
		{
			goods_desc_str = data.getStringExtra("other_server_desc");
			// The text is shown in black, as showOtherServiceList does for a list choice.
			txt_other_service_value.setText(goods_desc_str);
			txt_other_service_value.setTextColor(getResources().getColor(R.color.black));
			Loger.i("goods desc str is "+goods_desc_str);
		}
	
	}
	
	
	/**
	 * Returns true when the form is not ready and shows a toast for the first problem found; false
	 * means publishing may go ahead. The checks run in order: specification, both address names,
	 * then weight against car type.
	 */
	private boolean noReleaseGoods()
	{
		boolean result = true;
		
		if(LogisticsContants.isEmpty(goods_weight_str)
				&& LogisticsContants.isEmpty(goods_volume_str))
		{
			ToastHelper.getInstance().showShortMsg("请输入货物规格!");
		}
		else if(LogisticsContants.isEmpty(start_address_name) || LogisticsContants.isEmpty(end_address_name))
		{
			ToastHelper.getInstance().showShortMsg("请选择出发地或目的地!");
		}
		else
		{
			int wish_car_type_int = -1;
			
			// Read without a null check; setGVCarType assigns it during onCreate.
			wish_car_type_int = mCarTypeEntity.getInt(3);
			
			// Only weight is checked against the car type, through isNoMatching; a volume-only
			// entry goes straight to false.
			if(!LogisticsContants.isEmpty(goods_weight_str))
			{
				double goods_weight = Double.parseDouble(goods_weight_str);
				if(isNoMatching(wish_car_type_int, goods_weight))
				{
					ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
				}
			
				else
				{
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		
		return result;
	}
	
	
	/**
	 * A null dateTime gives an "immediately" prompt, and any other value gives a prompt naming
	 * that time. Confirming builds the 30-slot submit payload.
	 */
	public void showSubmitReleaseGoodsDialog(String dateTime)
	{
		if(!noReleaseGoods())
		{
			
			String title = "提示";
			String msg = "是否确认" + (dateTime == null ? "立即" :"将在"+dateTime) + "发布同城货源？";
			String btn1_content  = "确认";
			String btn2_content = "取消";
			
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					int wish_car_type_int = -1;
					
					wish_car_type_int = mCarTypeEntity.getInt(3);
					
					// Slots used are 0 name, 1 to 4 start province, city, county and
					// "name@address", 5 to 8 the same for the end, 9 weight, 10 volume, 11 car
					// type id, 14 service text, 15 the constant 3, 19 time, 20 user id, 22 to 25
					// converted coordinates, 26 distance, 27 price and 29 token; the rest stay
					// null.
					Object[] objs = new Object[30];
					
					
					objs[0] = goods_name_str;
					
					objs[1] = start_province;
					objs[2] = start_city;
					objs[3] = start_county;
					// Name and address are joined with "@", so "A" and "B" give "A@B"; string
					// concatenation turns a null part into "null".
					objs[4] = start_address_name 
							+ "@"  +start_address;
					
					objs[5] = end_province;
					objs[6] = end_city;
					objs[7] = end_county;
					objs[8] = end_address_name 
							+ "@"  +end_address;
					
					// An empty weight or volume is written back as "0" into the field itself, so
					// after confirming both fields hold a value.
					if(LogisticsContants.isEmpty(goods_weight_str))
					{
						goods_weight_str = "0";
					}
					objs[9] = goods_weight_str;
					
					if(LogisticsContants.isEmpty(goods_volume_str))
					{
						goods_volume_str = "0";
					}
					objs[10] = goods_volume_str;
					
					objs[11] = String.valueOf(wish_car_type_int);
					
					objs[14] = goods_desc_str;
					
					objs[15] = 3;
					
					// A negative user id or an empty token triggers the account reload, which must
					// happen before slots 20 and 29 are read.
					if((LogisticsContants.sUserId < 0) || LogisticsContants.isEmpty(LogisticsContants.sUserToken))
					{
						LocalLoginDao.getInstance().setAccountInfo();
					}
					
					objs[20] = LogisticsContants.sUserId;
					objs[29] = LogisticsContants.sUserToken;
					
					// null for an immediate release, otherwise the picker's string as given.
					objs[19] = (dateTime == null ? null : dateTime);
					
					
					if(!LogisticsContants.isEmpty(start_latitude) && !LogisticsContants.isEmpty(start_longitude))
					{
						double[] startLatLng = LogisticsContants.gaoDeToBaidu(Double.parseDouble(start_latitude), Double.parseDouble(start_longitude));
						double startLatitude=startLatLng[0];
						double startLongitude=startLatLng[1];
						objs[22] = startLongitude;
						objs[23] = startLatitude;
					}
					if(!LogisticsContants.isEmpty(end_latitude) && !LogisticsContants.isEmpty(end_longitude))
					{
						double[] endLatLng = LogisticsContants.gaoDeToBaidu(Double.parseDouble(end_latitude), Double.parseDouble(end_longitude));
						double endLatitude=endLatLng[0];
						double endLongitude=endLatLng[1];
						objs[24] = endLongitude;
						objs[25] = endLatitude;
					}
					
					// These come from the last price check and are null if it never succeeded or
					// last threw.
					objs[26] = goods_distinct;
					objs[27] = goods_freight_price;
					
					mPublishGoodsController.submit_goods_info(new SubmitGoodsInfoUpdateViewAsyncCallback(), objs);
				}
	
			};
			
			DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			};

			ViewHelper helper = new ViewHelper(this);
			helper.showBTN2Dialog(title, msg, btn1_content, btn2_content, positiveListener, negativeListener, cancelListener);
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the base activity handles its own views before this switch.
		super.onClick(v);
		
		switch(v.getId())
		{
		
			case R.id.rl_time:
			{
				// This path opens the picker without calling noReleaseGoods first; the dialog
				// still validates before it shows.
				DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(this, null,new DateTimePickUtils.DateTimeListener() {

					@Override
					public void setDateTimeBack(String dateTime) {
						showSubmitReleaseGoodsDialog(dateTime);
					}
				} );
				dateTimePicKDialog.dateTimePicKDialog();
				break;
			}
			case R.id.rl_select_start_address:
				
				startDetailSearchAddressActivity();
				
				break;
				
			case R.id.rl_select_end_address:
				
				endDetailSearchAddressActivity();
				
				break;
				
			case R.id.rl_goods_info:
			{
				Intent intent_goods = new Intent(this,ReleaseShortGoodsSelectActivity.class);
				
				// The selection screen receives the current car type id, read from key 3.
				intent_goods.putExtra("car_type_params", mCarTypeEntity.getInt(3));
				startActivityForResult(intent_goods, 1);
				break;
			}
				
			case R.id.rl_other_service:
			{
				Intent intent = new Intent(this,OtherServerActivity.class);
				// Shares request code 1 with the goods screen; onActivityResult tells them apart
				// by RESULT_OTHER_SERVER_DESC.
				startActivityForResult(intent, 1);
				break;
			}
				
			// Each vehicle cell id maps to a fixed position, but every case only re-runs the price
			// check.
			case R.id.ll_weimian:
				selectCurCarType(0);
				break;
			case R.id.ll_weihuo:
				selectCurCarType(1);
				break;
			case R.id.ll_xiaohuo:
				selectCurCarType(2);
				break;
			case R.id.ll_zhonghuo:
				selectCurCarType(3);
				break;
			case R.id.ll_medium_truck:
				selectCurCarType(4);
				break;
			case R.id.ll_zhongka:
				selectCurCarType(5);
				break;
		}
	}
	
	/**
	 * A pick changes only goods_name_str; no label is updated here.
	 */
	protected void showGoodsNameList() 
	{

        String[] good_type_items = getResources().getStringArray(
                R.array.select_short_car_goods_name_array);

		DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				goods_name_str = good_type_items[which];
			}
		};
		
		ViewHelper helper = new ViewHelper(this);

		helper.showListDialog(getString(R.string.txt_select_goods_name), good_type_items, good_type_clickListener);

	}
	
	protected void showOtherServiceList()
	{

		String[] good_type_items = getResources().getStringArray(
                R.array.select_short_car_other_service_array);

		DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Unlike the name list, a pick here is shown at once in black.
				goods_desc_str = good_type_items[which];
				txt_other_service_value.setText(goods_desc_str);
				txt_other_service_value.setTextColor(getResources().getColor(R.color.black));
			}
		};
		
		ViewHelper helper = new ViewHelper(this);

		helper.showListDialog(getString(R.string.txt_select_other_service), good_type_items, good_type_clickListener);

		
	}
	
	// 发布同城货源
	private class SubmitGoodsInfoUpdateViewAsyncCallback implements
			BaseController.UpdateViewAsyncCallback<String>
	{
		
		/**
		 * Shows the loading view while the submit runs; each of the other three callbacks hides it
		 * again.
		 */
		@Override
		public void onPreExecute()
		{
			if (loadingView != null)
				loadingView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onPostExecute(String result)
		{
			Loger.i("result is "+result);
			if(loadingView!=null)
				loadingView.setVisibility(View.GONE);
			// A result of "0" means failure; any other string is taken as the new goods id.
			if(TextUtils.equals("0", result))
				ToastHelper.getInstance().showShortMsg("发布同城货源失败，请重新尝试！");
			else
			{
				Intent intent = new Intent(ReleaseShortGoodsInfoActivity.this,OrderListByGoodsIdActivity.class);
				intent.putExtra("source_goods_id",result);
				// The start coordinates are passed on as stored, not in the converted form sent to
				// the server.
				intent.putExtra("longitude_params",start_longitude);
				intent.putExtra("latitude_params",start_latitude);
				intent.putExtra("order_status", 0);
				startActivity(intent);
				// Closing here means leaving the order list does not return to the filled form.
				finish();
			}
		}
		
		
		@Override
		public void onCancelled()
		{
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
		}
		
		/**
		 * On failure the loading view is hidden and the user is told that publishing failed.
		 */
		@Override
		public void onException(IException ie)
		{
			Loger.i("ie is "+ie);
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
			ToastHelper.getInstance().showShortMsg("发布同城货源失败，请重新尝试！");
		}
		
	}
	
		// 确认货物信息，显示里程和运费
		private class ConfirmGoodsInfoUpdateViewAsyncCallback implements
				BaseController.UpdateViewAsyncCallback<MapEntity>
		{
				
			@Override
			public void onPreExecute()
			{
				if (loadingView != null)
					loadingView.setVisibility(View.VISIBLE);
			}
				
			@Override
			public void onPostExecute(MapEntity result)
			{
				if (loadingView != null)
					loadingView.setVisibility(View.GONE);
				// The totals panel is shown only on a successful answer; key 0 is the distance and
				// key 1 the price.
				ll_total_info.setVisibility(View.VISIBLE);
				goods_distinct = result.getString(0);
				// The distance is divided by 1000 and shown as 公里, and the int cast truncates. For
				// example, "12345.6" gives 12.3456, which shows as "12公里", and 999 shows as "0公里".
				int distanceInt = (int) (Double.parseDouble(goods_distinct) / 1000);
				txt_total_mileage.setText(distanceInt + "公里");
				
				goods_freight_price = result.getString(1);
				txt_total_price.setText(goods_freight_price+ "元");
			}
				
			/**
			 * Cancellation hides only the loading view; the totals panel and stored values keep
			 * their previous state.
			 */
			@Override
			public void onCancelled()
			{
				if (loadingView != null)
					loadingView.setVisibility(View.GONE);
			}
				
			/**
			 * Clearing both values means a later submit sends null distance and price until a
			 * check succeeds.
			 */
			@Override
			public void onException(IException ie)
			{
				if (loadingView != null)
					loadingView.setVisibility(View.GONE);
				ll_total_info.setVisibility(View.GONE);
				goods_distinct = null;
				goods_freight_price = null;
			}
				
		}
}
