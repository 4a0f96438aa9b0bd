/*
 * Lets a logged-in user add a followed route (is_modify 3, the default) or edit one (is_modify 2)
 * by choosing start and end addresses. onCreate returns early when loginUser returns true.
 * Otherwise it reads the addresses, mode and focuse_id from the intent and fills the labels,
 * filling any missing start part in add mode from the stored location. Tapping an address opens
 * SelectAddressListActivity, and resultAddress writes the picked parts back into the fields.
 * btn_ok packs the fields into a six-slot array for AttentionController, and FocuseView runs the
 * progress dialog and finishes the screen when the server answers "1".
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.controller.AttentionController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 添加\修改关注路线
 */
public class AttentionEditActivity extends BaseActivity {
	@ViewInject(R.id.txt_start_address)
	private TextView txt_start_address;
	@ViewInject(R.id.txt_end_address)
	private TextView txt_end_address;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	
	/**
	 * 2 edits the route identified by focuseId and 3 adds a new one; any other value passes both
	 * switches in request_fouce_line without sending a request.
	 */
	private int is_edit_attention = 3;// 2修改关注路线 3添加关注路线
	/**
	 * Needed only in edit mode, where it fills objs[0].
	 */
	private String focuseId;//needId编号（修改关注路线时需要的参数）
	/**
	 * County is passed to the address picker but never put into the request array.
	 */
	private String start_province, start_city, start_county;//起始地
	private String end_province, end_city, end_county;//目的地
	
	private AttentionController mAttentionController;
	private CustomProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_focuse_line_layout);
		ViewUtils.inject(this);
		// 登录验证
		boolean isNoLogin = loginUser();
		if (isNoLogin) {
			return;
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			start_province = intent.getStringExtra("start_province");
			start_city = intent.getStringExtra("start_city");
			start_county = intent.getStringExtra("start_county");
			
			end_province = intent.getStringExtra("end_province");
			end_city = intent.getStringExtra("end_city");
			end_county = intent.getStringExtra("end_county");
			is_edit_attention = intent.getIntExtra("is_modify", 3);
			focuseId = intent.getStringExtra("focuse_id");
		}

		switch (is_edit_attention) {
		case 2:
			setBaseTitle("修改定制路线");
			// Edit mode passes an empty county to getAddress and fills both labels. Add mode fills
			// only the start label, since the end address is chosen later.
			txt_start_address.setText(LogisticsContants.getAddress(start_province,start_city, ""));
			txt_end_address.setText(LogisticsContants.getAddress(end_province,end_city, ""));
			break;
		case 3:
			setBaseTitle("添加定制路线");
			// Add mode fills each missing start part from the location held in LogisticsContants
			// static fields.
			if(LogisticsContants.isEmpty(start_province)){
				start_province = LogisticsContants.sProvince;
			}
			if(LogisticsContants.isEmpty(start_city)){
				start_city = LogisticsContants.sCity;
			}
			if(LogisticsContants.isEmpty(start_county)){
				start_county = LogisticsContants.sDistrict;
			}
			txt_start_address.setText(LogisticsContants.getAddress(start_province,start_city, ""));
			break;
		}
		btn_publish.setVisibility(View.GONE);
	}

	@OnClick(value = { R.id.btn_ok })
	public void btn_ok(View view) {
		request_fouce_line();
	}
	
	private void request_fouce_line() {
		// When the stored user id or token is not set, LocalLoginDao is asked to restore the
		// account before those values go into the request.
		if (LogisticsContants.sUserId <= 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
			LocalLoginDao.getInstance().setAccountInfo();
		}
		// Slot layout: 0 is the user id (add) or focuseId (edit), 1 the token, 2 the start
		// province, 3 the end province, 4 the start city, 5 the end city.
		Object[] objs = new Object[6];
		switch (is_edit_attention) {
		case 2:
		case 3:
			// An address is rejected only when province and city are both empty; for example, a
			// province with an empty city still passes.
			if (LogisticsContants.isEmpty(start_province) && LogisticsContants.isEmpty(start_city)) {
				// 请添加起始地址
				ToastHelper.getInstance().showShortMsg(getString(R.string.txt_start_address_empty));
				return;
			}
			objs[2] = start_province;
			objs[4] = start_city;
			
			if (LogisticsContants.isEmpty(end_province) && LogisticsContants.isEmpty(end_city)) {
				// 请添加目的地地址
				ToastHelper.getInstance().showShortMsg(getString(R.string.txt_desti_address_empty));
				return;
			}
			objs[3] = end_province;
			objs[5] = end_city;
			break;
		default:
			break;
		}
		// The controller is reused, but any running task is cancelled first so a repeated tap does
		// not leave an earlier request running.
		if(mAttentionController == null){
			mAttentionController = new AttentionController();
		}else{
			mAttentionController.cancelAllTasks();
		}
		objs[1] = LogisticsContants.sUserToken;
		switch (is_edit_attention) {
		case 2:
			// This check runs after the controller is created or cancelled, so a missing id still
			// cancels earlier tasks before the toast.
			if (LogisticsContants.isEmpty(focuseId)) {
				ToastHelper.getInstance().showShortMsg("请选择你要修改的关注路线!");
				return;
			}
			objs[0] = focuseId;
			mAttentionController.edit_focuse_line_v3(new FocuseView(), objs);
			break;
		case 3:
			objs[0] = LogisticsContants.sUserId;
			mAttentionController.add_my_focusline_v3(new FocuseView(), objs);
			break;
		default:
			break;
		}
	}
	
	/**
	 * One callback serves both add and edit. onPreExecute shows a dialog that cannot be closed by
	 * touching outside it; cancelling the dialog stops the controller's tasks. Every other
	 * callback dismisses the dialog only while the activity is not finishing.
	 */
	private class FocuseView implements BaseController.UpdateViewAsyncCallback<String>,
			DialogInterface.OnCancelListener {
		@Override
		public void onPreExecute() {
			mProgressDialog = CustomProgressDialog.createDialog(AttentionEditActivity.this);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnCancelListener(this);
			mProgressDialog.show();
		}

		@Override
		public void onPostExecute(String result) {
			if (AttentionEditActivity.this != null && !AttentionEditActivity.this.isFinishing()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				Loger.i("result: " + result + ", is_edit_attention: "+ is_edit_attention);
				// Only the string "1" counts as success. TextUtils.equals treats a null result as
				// a mismatch, so null shows the failure toast and the screen stays open.
				if(TextUtils.equals("1", result)){//成功
					switch (is_edit_attention) {
					case 2:
						ToastHelper.getInstance().showShortMsg("修改关注路线成功!");
						break;
					case 3:
						ToastHelper.getInstance().showShortMsg("添加关注路线成功!");
						break;
					}
					// On success the caller gets RESULT_ATTENTION_EDIT_CODE as the result code,
					// with no data intent.
					AttentionEditActivity.this.setResult(ResultCode.RESULT_ATTENTION_EDIT_CODE);
					AttentionEditActivity.this.finish();
				}else{
					switch (is_edit_attention) {
					case 2:
						ToastHelper.getInstance().showShortMsg("修改关注路线失败!");
						break;
					case 3:
						ToastHelper.getInstance().showShortMsg("添加关注路线失败!");
						break;
					}
				}
			}
		}

		@Override
		public void onCancelled() {
			if (AttentionEditActivity.this != null && !AttentionEditActivity.this.isFinishing()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		}

		@Override
		public void onException(IException e) {
			if (AttentionEditActivity.this != null && !AttentionEditActivity.this.isFinishing()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				new ViewHelper(AttentionEditActivity.this).showErrorDialog(e);
			}
		}
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			if (AttentionEditActivity.this != null && !AttentionEditActivity.this.isFinishing()) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mAttentionController != null) {
					mAttentionController.cancelAllTasks();
				}
			}
		}
	}
	@OnClick(value = { R.id.txt_start_address })
	public void txt_start_address(View view) {
		Intent intent = new Intent(AttentionEditActivity.this, SelectAddressListActivity.class);
		// resultAddress reads request_type from the returned data to tell start from end, so 1
		// here marks the start address and 2 below marks the end.
		intent.putExtra("request_type", 1);
		intent.putExtra("province", start_province);
		intent.putExtra("city", start_city);
		intent.putExtra("county", start_county);
		startActivityForResult(intent, 0x1001);
	}
	@OnClick(value = { R.id.txt_end_address })
	public void txt_end_address(View view) {
		Intent intent = new Intent(AttentionEditActivity.this, SelectAddressListActivity.class);
		intent.putExtra("request_type", 2);
		intent.putExtra("province", end_province);
		intent.putExtra("city", end_city);
		intent.putExtra("county", end_county);
		startActivityForResult(intent, 0x1002);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: a result from either picker (0x1001 or
		// 0x1002) reaches resultAddress only when the picker returns result code 0x1002.
		switch (resultCode) {
		case 0x1002:
			resultAddress(data);
			break;
		}
	}
	private void resultAddress(Intent data) {
		if (data == null || !data.hasExtra("request_type")) {
			return;
		}
		int request_type = data.getIntExtra("request_type", -1);
		switch (request_type) {
		case 1:// 起始地
			// The label reads "province-city"; for example, province A with city B shows "A-B",
			// and an empty city shows just "A". County is stored but not shown. A missing province
			// extra keeps the old field value but leaves it out of the label.
			StringBuffer startBuf = new StringBuffer();
			if(data.hasExtra("province")){
				start_province = data.getStringExtra("province");
				startBuf.append(start_province);
			}
			if(data.hasExtra("city")){
				start_city = data.getStringExtra("city");
				if(!LogisticsContants.isEmpty(start_city)){
					startBuf.append("-").append(start_city);
				}
			}
			if(data.hasExtra("county")){
				start_county = data.getStringExtra("county");
			}
			txt_start_address.setText(startBuf.toString());
			break;
		case 2:// 目的地
			StringBuffer endBuf = new StringBuffer();
			if(data.hasExtra("province")){
				end_province = data.getStringExtra("province");
				endBuf.append(end_province);
			}
			if(data.hasExtra("city")){
				end_city = data.getStringExtra("city");
				if(!LogisticsContants.isEmpty(end_city)){
					endBuf.append("-").append(end_city);
				}
			}
			if(data.hasExtra("county")){
				end_county = data.getStringExtra("county");
			}
			txt_end_address.setText(endBuf.toString());
			break;
		default:
			break;
		}
	}

}
