/*
 * Runs a screen for posting a short-haul cargo listing. The user picks a start and end address, a
 * goods spec, other-service text, a send time and one of six vehicle types. Address, goods and
 * service values come back through onActivityResult, keyed by result code, and are held in fields
 * shared with ReleaseBaseActivity. When the vehicle type or an address changes, confirm_goods_info
 * asks PublishGoodsController for distance and price, and the reply fills the totals row and the
 * fields later sent on submit. Pressing next checks the weight against a per-vehicle limit, packs
 * a positional array and submits it; a successful reply closes the screen.
 */
package com.drarilin.help.activity.main.release;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.DateTimePickUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 发布短途货源
 */
public class ReleaseShortGoodsInfoActivityBk extends ReleaseBaseActivity
{
	/*发布时间*/
	@ViewInject(R.id.txt_time)
	private TextView txt_time;
	/**
	 * Not injected but looked up in initValue, like every LinearLayout and RelativeLayout field
	 * below, so these stay null if initValue never runs.
	 */
	private RelativeLayout rl_time;
	
	/*发布下一步*/
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	
	/*货物规格*/
	private String goods_name_str;
	/**
	 * Weight and volume are kept exclusive: a known goods type sets one and clears the other, and
	 * btn_next requires at least one to be non-empty.
	 */
	private String goods_weight_str;
	private String goods_volume_str;
	/**
	 * Send time as submitted; it is null when the time label reads 现在.
	 */
	private String txt_time_str; 
	
	/*微面*/
	private LinearLayout ll_weimian;
	@ViewInject(R.id.img_weimian)
	private ImageView img_weimian;
	
	/*微货*/
	private LinearLayout ll_weihuo;
	@ViewInject(R.id.img_weihuo)
	private ImageView img_weihuo;
	
	/*小货*/
	private LinearLayout ll_xiaohuo;
	@ViewInject(R.id.img_xiaohuo)
	private ImageView img_xiaohuo;
	
	/*中货*/
	private LinearLayout ll_zhonghuo;
	@ViewInject(R.id.img_zhonghuo)
	private ImageView img_zhonghuo;
	
	/*中卡*/
	private LinearLayout ll_zhongka;
	@ViewInject(R.id.img_zhongka)
	private ImageView img_zhongka;
	
	/*中型货车*/
	private LinearLayout ll_medium_truck;
	@ViewInject(R.id.img_medium_truck)
	private ImageView img_medium_truck;
	
	/*起点*/
	private RelativeLayout rl_select_start_address;
	@ViewInject(R.id.txt_start_address)
	private TextView txt_start_address;
	@ViewInject(R.id.txt_start_address_detail)
	private TextView txt_start_address_detail;
	
	/*终点*/
	private RelativeLayout rl_select_end_address;
	@ViewInject(R.id.txt_end_address)
	private TextView txt_end_address;
	@ViewInject(R.id.txt_end_address_detail)
	private TextView txt_end_address_detail;
	
	/*货物信息*/
	private RelativeLayout rl_goods_info;
	@ViewInject(R.id.txt_goods_info_value)
	private TextView txt_goods_info_value;
	
	/*其他服务*/
	private RelativeLayout rl_other_service;
	@ViewInject(R.id.txt_other_service_value)
	private TextView txt_other_service_value;
	
	/**
	 * Other-service text, set either by the 0x102 result or by a tap in showOtherServiceList, and
	 * submitted in slot 14.
	 */
	private String goods_desc_str;
	/**
	 * Raw distance string from the last fare reply, in the unit that the totals row divides by
	 * 1000 for display; it is submitted unchanged in slot 26.
	 */
	private String goods_distinct;
	private String goods_freight_price;
	/**
	 * Code of the chosen vehicle type, null until a tile is tapped; while it is empty no fare
	 * request is made.
	 */
	private String wish_car_type_str;
	
	/*总里程和总运费*/
	private LinearLayout ll_total_info;
	@ViewInject(R.id.txt_total_mileage)
	private TextView txt_total_mileage;
	@ViewInject(R.id.txt_total_price)
	private TextView txt_total_price;
	
	@ViewInject(R.id.txt_time_title)
	private TextView txt_time_title;
	
	/**
	 * Looked up in initValue; every callback checks it for null before showing or hiding it.
	 */
	private LoadingView loadingView;
	
	private PublishGoodsController mPublishGoodsController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_short_goods_layout);
		
		ViewUtils.inject(this);
		
		/*是否登录*/
		boolean isNoLogin = loginUser();
		// The rest of setup, including the controller and all view lookups, happens only when
		// loginUser() returns false; otherwise those fields stay null.
		if(!isNoLogin)
		{
			txt_time_title.requestFocus();
			setBaseTitle(getString(R.string.txt_release_short));
			// The inherited publish button is hidden; submission on this screen goes through
			// btn_next.
			btn_publish.setVisibility(View.GONE);
			mPublishGoodsController = new PublishGoodsController();
			
			initValue();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initValue()
	{
		rl_time = (RelativeLayout)findViewById(R.id.rl_time);
		rl_time.setOnClickListener(this);
		
		ll_weimian = (LinearLayout) findViewById(R.id.ll_weimian);
		ll_weimian.setOnClickListener(this);
		
		ll_weihuo = (LinearLayout) findViewById(R.id.ll_weihuo);
		ll_weihuo.setOnClickListener(this);
		
		ll_zhonghuo = (LinearLayout) findViewById(R.id.ll_zhonghuo);
		ll_zhonghuo.setOnClickListener(this);
		
		ll_medium_truck = (LinearLayout) findViewById(R.id.ll_medium_truck);
		ll_medium_truck.setOnClickListener(this);
		
		ll_zhongka = (LinearLayout) findViewById(R.id.ll_zhongka);
		ll_zhongka.setOnClickListener(this);
		
		ll_xiaohuo = (LinearLayout) findViewById(R.id.ll_xiaohuo);
		ll_xiaohuo.setOnClickListener(this);
		
		rl_select_start_address = (RelativeLayout)findViewById(R.id.rl_select_start_address);
		rl_select_start_address.setOnClickListener(this);
		
		rl_select_end_address = (RelativeLayout) findViewById(R.id.rl_select_end_address);
		rl_select_end_address.setOnClickListener(this);
		
		rl_goods_info = (RelativeLayout)findViewById(R.id.rl_goods_info);
		rl_goods_info.setOnClickListener(this);
		
		rl_other_service = (RelativeLayout)findViewById(R.id.rl_other_service);
		rl_other_service.setOnClickListener(this);
		
		ll_total_info = (LinearLayout)findViewById(R.id.ll_total_info);
		
		// The totals row stays hidden until a fare reply arrives.
		ll_total_info.setVisibility(View.GONE);
		
		loadingView = (LoadingView)findViewById(R.id.common_id_ll_loading);
	}
	
	/**
	 * Leaves exactly one vehicle pair selected: all six layout and image pairs are cleared first,
	 * then the pair for position 0 to 5 is selected and its code stored. Any other position leaves
	 * every pair cleared and keeps the old code. The method ends by requesting a new fare for the
	 * new type.
	 */
	private void selectCurCarType(int position)
	{
		ll_weimian.setSelected(false);
		img_weimian.setSelected(false);
		ll_weihuo.setSelected(false);
		img_weihuo.setSelected(false);
		ll_xiaohuo.setSelected(false);
		img_xiaohuo.setSelected(false);
		ll_zhonghuo.setSelected(false);
		img_zhonghuo.setSelected(false);
		ll_zhongka.setSelected(false);
		img_zhongka.setSelected(false);
		ll_medium_truck.setSelected(false);
		img_medium_truck.setSelected(false);
		
		switch(position)
		{
			case 0:
				// After the reset above, this test always passes.
				if(!ll_weimian.isSelected())
				{
					ll_weimian.setSelected(true);
					img_weimian.setSelected(true);
					
					wish_car_type_str = "17";
				}
				break;
			case 1:	
				if(!ll_weihuo.isSelected())
				{
					ll_weihuo.setSelected(true);
					img_weihuo.setSelected(true);
					
					wish_car_type_str = "18";
				}
				break;
			case 2:
				if(!ll_xiaohuo.isSelected())
				{
					ll_xiaohuo.setSelected(true);
					img_xiaohuo.setSelected(true);
					
					wish_car_type_str = "19";
				}
				break;
			case 3:
				if(!ll_zhonghuo.isSelected())
				{
					ll_zhonghuo.setSelected(true);
					img_zhonghuo.setSelected(true);
					
					wish_car_type_str = "20";
				}
				break;	
			case 4:
				if(!ll_medium_truck.isSelected())
				{
					ll_medium_truck.setSelected(true);
					img_medium_truck.setSelected(true);
					
					wish_car_type_str = "21";
				}
				break;
			case 5:
				if(!ll_zhongka.isSelected())
				{
					ll_zhongka.setSelected(true);
					img_zhongka.setSelected(true);
					
					wish_car_type_str = "22";
				}
				break;
			default:
				break;
		}
		
		// Refreshes the quote; confirm_goods_info returns early and hides the totals if an
		// address, a coordinate or the code is still missing.
		confirm_goods_info();
	}
	
	@OnClick(R.id.btn_next)
	public void btn_next(View view)
	{
		// At least one of weight or volume must be set before anything else is checked.
		if(LogisticsContants.isEmpty(goods_weight_str) && LogisticsContants.isEmpty(goods_volume_str))
		{
			ToastHelper.getInstance().showShortMsg("请输入货物规格!");
			
			return;
		}
		
		/*只填了体积时没有重量*/
		double goods_weight = LogisticsContants.isEmpty(goods_weight_str) ? 0 : Double.parseDouble(goods_weight_str);
		
		// Each vehicle code has a weight ceiling in tons, tested with a strict greater-than: 17 up
		// to 0.5, 18 up to 1, 19 up to 2, 20 up to 5, 21 up to 10, 22 up to 20. For example, code
		// 19 with weight 2 passes and with 2.5 is rejected. A volume-only entry has weight 0 and
		// passes every check, as does an unset vehicle code. The stored weight string must parse
		// as a double.
		if(TextUtils.equals(wish_car_type_str, "17") && goods_weight>0.5)
		{
			ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
			
			return;
		}
		
		if(TextUtils.equals(wish_car_type_str, "18") && goods_weight>1)
		{
			ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
			
			return;
		}
		
		if(TextUtils.equals(wish_car_type_str, "19") && goods_weight>2)
		{
			ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
			
			return;
		}
		
		if(TextUtils.equals(wish_car_type_str, "20") && goods_weight>5)
		{
			ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
			
			return;
		}
		
		if(TextUtils.equals(wish_car_type_str, "21") && goods_weight>10)
		{
			ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
			
			return;
		}
		
		if(TextUtils.equals(wish_car_type_str, "22") && goods_weight>20)
		{
			ToastHelper.getInstance().showShortMsg("货物重量和车型不匹配,请输入货物重量或选择车型!");
			
			return;
		}
		
		// Positional request: the controller reads values by index, so indices must not shift.
		// Slots 12, 16 to 18, 21 and 28 are left null.
		Object[] objs = new Object[30];
		objs[0] = goods_name_str;
		objs[1] = start_province;
		objs[2] = start_city;
		objs[3] = start_county;
		objs[4] = start_address_name+"@"+start_address;
		
		objs[5] = end_province;
		objs[6] = end_city;
		objs[7] = end_county;
		objs[8] = end_address_name+"@"+end_address;
		
		objs[9] = goods_weight_str;
		objs[10] = goods_volume_str;
		objs[11] = wish_car_type_str;
		
		objs[13] = null;
		objs[14] = goods_desc_str;
		
		// Slot 15 holds the fixed value 3 for every submission from this screen.
		objs[15] = 3;
		// Stored account info is reloaded first when the cached id is negative or the token is
		// empty, so slots 20 and 29 read the refreshed values.
		if(LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken))
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		objs[20] = LogisticsContants.sUserId;
		objs[29] = LogisticsContants.sUserToken;
		
		// The send time is taken from the label's current text at submit time, not from the value
		// remembered by the rl_time click handler.
		if(txt_time != null)
		{
			txt_time_str = txt_time.getText().toString();
		}
		
		/*判断时间格式*/
		if(TextUtils.equals("现在", txt_time_str))
		{
			txt_time_str = null;
		}
		// A label of 现在 is sent as null; any other text is sent as displayed.
		objs[19] = txt_time_str;
		
		objs[22] = start_longitude;
		objs[23] = start_latitude;
		
		objs[24] = end_longitude;
		objs[25] = end_latitude;
		objs[26] = goods_distinct;
		objs[27] = goods_freight_price;
		
		// Submission runs asynchronously; the callback below closes the screen when it completes.
		mPublishGoodsController.submit_goods_info(new SubmitGoodsInfoUpdateViewAsyncCallback(), objs);
	}
	
	/**
	 * Shows the loading view around submission. Only onPostExecute finishes the activity, and it
	 * does so whatever the result string holds. On cancel or exception the loader is hidden and
	 * the form stays open for another try.
	 */
	@SuppressWarnings("rawtypes")
	private class SubmitGoodsInfoUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<String>
	{
		@Override
		public void onPreExecute() 
		{
			if(loadingView != null)
			{
				loadingView.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		public void onPostExecute(String result) 
		{
			Loger.i("result is "+result);
			
			if(loadingView != null)
			{
				loadingView.setVisibility(View.GONE);
			}
			finish();
		}

		@Override
		public void onCancelled() 
		{
			if(loadingView != null)
			{
				loadingView.setVisibility(View.GONE);
			}
			
		}

		@Override
		public void onException(IException ie) 
		{
			Loger.i("ie is "+ie);
			
			if(loadingView != null)
			{
				loadingView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 根据用户输入对应的信息，通过算法返回运费
	 */
	private void confirm_goods_info()
	{
		// Start and end city, the vehicle code and both coordinate pairs are all required; if any
		// is empty the totals row is hidden and no request is made.
		if(LogisticsContants.isEmpty(start_city) || LogisticsContants.isEmpty(end_city) || LogisticsContants.isEmpty(wish_car_type_str)
				|| LogisticsContants.isEmpty(start_longitude) || LogisticsContants.isEmpty(start_latitude) || LogisticsContants.isEmpty(end_longitude)
				|| LogisticsContants.isEmpty(end_latitude))
		{
			ll_total_info.setVisibility(View.GONE);
			
			return;
		}
		
		// Only the token is checked here, whereas btn_next also checks the user id before
		// reloading account info.
		if(LogisticsContants.isEmpty(LogisticsContants.sUserToken))
		{
			LocalLoginDao.getInstance().setAccountInfo();
		}
		
		// Nine positional slots: 0 and 1 hold the cities, 2 to 5 the start then end longitude and
		// latitude, 6 the vehicle code, 7 the constant "1" and 8 the token.
		Object[] objs = new Object[9];
		objs[0] = start_city;
		objs[1] = end_city;
		objs[6] = wish_car_type_str;
		
		objs[2] = start_longitude;
		objs[3] = start_latitude;
		objs[4] = end_longitude;
		objs[5] = end_latitude;
		objs[7] = "1";
		objs[8] = LogisticsContants.sUserToken;
		
		mPublishGoodsController.confirm_goods_info(new ConfirmGoodsInfoUpdateViewAsyncCallback(), objs);
	}
	
	/**
	 * Fills the totals row from the fare reply. On cancel or exception only the loader is hidden,
	 * so the totals row keeps its previous visibility and values.
	 */
	@SuppressWarnings("rawtypes")
	private class ConfirmGoodsInfoUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<MapEntity>
	{
		@Override
		public void onPreExecute() 
		{
			if(loadingView != null)
			{
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPostExecute(MapEntity result) 
		{
			
			if(loadingView != null)
			{
				loadingView.setVisibility(View.GONE);
			}
			
			ll_total_info.setVisibility(View.VISIBLE);
			
			// Index 0 of the reply is the distance and index 1 the price; both are stored for
			// submission as well as shown.
			goods_distinct = result.getString(0);
			// The distance is divided by 1000 and truncated toward zero, so 12345.6 is shown as
			// 12公里.
			int distanceInt = (int)(Double.parseDouble(goods_distinct)/1000);
			
			txt_total_mileage.setText(distanceInt+"公里");
			
			goods_freight_price = result.getString(1);
			
			txt_total_price.setText(goods_freight_price+"元");
		}

		@Override
		public void onCancelled() 
		{
			if(loadingView != null)
			{
				loadingView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onException(IException ie) 
		{
			if(loadingView != null)
			{
				loadingView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are told apart by result code, not request code; the goods screen and the
		// other-service screen are both started with request code 1.
		if(resultCode == 0x205)//货物名称和货物规格返回
		{
			// The label is name,type and, for a known type, value plus unit: name A, type 货物重量 and
			// value 3 give A,货物重量,3吨. An unknown type shows only name,type and leaves the stored
			// weight and volume unchanged.
			StringBuffer strBuf = new StringBuffer();
			goods_name_str = data.getStringExtra("goods_name_params");
			String goods_type = data.getStringExtra("goods_type_params");
			
			// Only the field matching the chosen type is kept; the other one is cleared, so a
			// single spec is submitted.
			strBuf.append(goods_name_str).append(",").append(goods_type);
			
			if(TextUtils.equals("货物重量", goods_type))
			{
				goods_weight_str = data.getStringExtra("goods_value_params");
				goods_volume_str = null;
				
				strBuf.append(",").append(goods_weight_str).append("吨");
				
			}else if(TextUtils.equals("货物体积", goods_type)){
				
				goods_volume_str = data.getStringExtra("goods_value_params");
				goods_weight_str = null;
				
				strBuf.append(",").append(goods_volume_str).append("立方");
				
			}
			
			txt_goods_info_value.setText(strBuf.toString());
			
		}else if(resultCode == 0x101)//起点和终点返回
		{
			// Each extra is applied only when present, so a partial result keeps the earlier
			// values for the rest.
			if(data != null)
			{	
				if(data.hasExtra("request_type"))
				{
					// A request_type of 1 updates the start fields and 2 the end fields; any other
					// value changes nothing.
					int request_type = data.getIntExtra("request_type", 1);
					
					Loger.e("--request_type--"+request_type);
					
					switch(request_type)
					{
						case 1://起点
							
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
								// Coordinates arrive as doubles and are kept as strings, which is
								// the form confirm_goods_info and btn_next pass on.
								double longitude = data.getDoubleExtra("longitude_params", 0.0);
								
								start_longitude = String.valueOf(longitude);
							}
							
							if(data.hasExtra("latitude_params"))
							{
								double latitude = data.getDoubleExtra("latitude_params", 0.0);
								
								start_latitude = String.valueOf(latitude);
							}
						
							txt_start_address.setText(start_address_name);
							
							txt_start_address_detail.setVisibility(View.VISIBLE);
							
							txt_start_address_detail.setText(start_address);
							
							break;
						case 2://终点
							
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
								double longitude = data.getDoubleExtra("longitude_params", 0.0);
								
								end_longitude = String.valueOf(longitude);
							}
							
							if(data.hasExtra("latitude_params"))
							{
								double latitude = data.getDoubleExtra("latitude_params", 0.0);
								
								end_latitude = String.valueOf(latitude);
							}
							
							txt_end_address.setText(end_address_name);
							
							txt_end_address_detail.setVisibility(View.VISIBLE);
							
							txt_end_address_detail.setText(end_address);
							
							break;
					}
				}
				
				// The quote is refreshed after any address result that carries data, even one
				// without a request_type.
				confirm_goods_info();
			}
			
		}else if(resultCode == 4101)//退出
		{
			// Exit is passed upward as result code 4104 before this screen closes.
			setResult(4104);
			finish();
			
		}else if(resultCode == 4097)//重新登录
		{
			// Opens login with login_from_type 1 and closes this screen at once.
			Intent intent = new Intent(ReleaseShortGoodsInfoActivityBk.this, LoginActivity.class);
			intent.putExtra("login_from_type", 1);
			startActivityForResult(intent, 0);
			finish();
			
		}else if(resultCode == 0x102) 
		{
			// Other-service text from the selection screen; the label turns black to mark that a
			// value was chosen.
			goods_desc_str = data.getStringExtra("other_server_desc");
			
			txt_other_service_value.setText(goods_desc_str);
			txt_other_service_value.setTextColor(getResources().getColor(R.color.black));
			
			Loger.i("goods desc str is "+goods_desc_str);
		}
	}

	@Override
	public void onClick(View view) 
	{
		// Base handling runs first, then this screen's own click targets.
		super.onClick(view);
		
		switch(view.getId())
		{
			case R.id.rl_time://发布时间
				
				// Remembers a previously chosen concrete time; an empty label or 现在 leaves
				// txt_time_str as it was.
				if(txt_time != null && !LogisticsContants.isEmpty(txt_time.getText().toString()) && !TextUtils.equals("现在", txt_time.getText().toString()))
				{
					txt_time_str = txt_time.getText().toString();
				}
				
				// The picker is given txt_time, the same label that btn_next reads at submit time.
				DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(this, null, txt_time);
				dateTimePicKDialog.dateTimePicKDialog();
				
				break;
				
			case R.id.rl_select_start_address://选择起点
				
				startDetailSearchAddressActivity();
				break;
				
			case R.id.rl_select_end_address://选择终点
				endDetailSearchAddressActivity();
				break;
				
			case R.id.rl_goods_info://货物信息
				
				// The goods and other-service screens report back through onActivityResult with
				// result codes 0x205 and 0x102.
				Intent intent_goods = new Intent(ReleaseShortGoodsInfoActivityBk.this, ReleaseShortGoodsSelectActivity.class);
				startActivityForResult(intent_goods, 1);
				
				break;
				
			case R.id.rl_other_service://其他服务
				
				Intent intent = new Intent(ReleaseShortGoodsInfoActivityBk.this, OtherServerActivity.class);
				startActivityForResult(intent, 1);
				
				break;
				
			// Each vehicle tile maps to a fixed position; position 4 is the medium truck and 5 the
			// 中卡 tile, matching the switch in selectCurCarType.
			case R.id.ll_weimian://微面
				
				selectCurCarType(0);
				
				break;
			
			case R.id.ll_weihuo://微货
				
				selectCurCarType(1);
				break;
				
			case R.id.ll_xiaohuo://小货
				
				selectCurCarType(2);
				break;
				
			case R.id.ll_zhonghuo://中货
				
				selectCurCarType(3);
				break;
				
			case R.id.ll_medium_truck://中型货车
				selectCurCarType(4);
				break;
				
			case R.id.ll_zhongka://中卡
				
				selectCurCarType(5);
				break;
		}
	}
	
	/**
	 * Shows the short-haul goods name list in a dialog and stores the tapped item as
	 * goods_name_str, without updating any label.
	 */
	protected void showGoodsNameList()
	{
		final String[] good_type_items = getResources().getStringArray(R.array.select_short_car_goods_name_array);  

		DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {  
        
			public void onClick(DialogInterface dialog, int which) {  
        	  
				goods_name_str = good_type_items[which];  
        	  
        } };
  
		new ViewHelper(ReleaseShortGoodsInfoActivityBk.this).showListDialog(getString(R.string.txt_select_goods_name), good_type_items, good_type_clickListener);
	}
	
	/**
	 * Follows the same pattern for other services, but also writes the tapped item into the
	 * service label and turns it black, as the 0x102 result does.
	 */
	protected void showOtherServiceList()
	{
		final String[] good_type_items = getResources().getStringArray(R.array.select_short_car_other_service_array);  

		DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {  
        
			public void onClick(DialogInterface dialog, int which) 
			{  
				goods_desc_str = good_type_items[which]; 
				
				txt_other_service_value.setText(goods_desc_str);
				txt_other_service_value.setTextColor(getResources().getColor(R.color.black));
			}
        };
  
		new ViewHelper(ReleaseShortGoodsInfoActivityBk.this).showListDialog(getString(R.string.txt_select_other_service), good_type_items, good_type_clickListener);
	}
}
