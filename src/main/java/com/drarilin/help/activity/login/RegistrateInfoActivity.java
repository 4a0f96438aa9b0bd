/*
 * Collects identity photos for a registration and submits them with the profile fields passed in
 * from the previous screen. Tapping a photo slot stores that slot's type in the inherited
 * sCurPhotoType. It then opens TakePhotoActivity when the inherited mPicList has no path under the
 * slot's key, or previews the stored path otherwise. loadPhotoForResult and deletePhotoResult
 * later switch on the same sCurPhotoType, so it must be set before the camera or preview opens. On
 * commit, UploadPictureTask uploads the pictures off the UI thread, sends the returned URLs and
 * the profile fields through RegistrateModel, and opens RegistrateSuccessActivity when the reply
 * is "1".
 */
package com.drarilin.help.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.TakePhotoActivity;
import com.drarilin.help.activity.main.release.ReleaseBaseActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.model.RegistrateModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class RegistrateInfoActivity extends ReleaseBaseActivity {
	@ViewInject(R.id.img_id_card_positive)
	private ImageView img_id_card_positive;
	@ViewInject(R.id.img_id_card_other_side)
	private ImageView img_id_card_other_side;
	@ViewInject(R.id.img_personal_head)
	private ImageView img_personal_head;
	@ViewInject(R.id.img_business_card)
	private ImageView img_business_card;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;

	/**
	 * Profile values from the intent, read again on the background thread when the request is
	 * built.
	 */
	private String real_name;
	private String company_name;
	/**
	 * Written by UploadPictureTask.doInBackground from each updatePic return value and read there
	 * when the request array is filled.
	 */
	private String picUrlIDCardPositive;
	private String picUrlIDCardOtherSide;
	private String picUrlPersonalHead;
	private String picUrlBusinessCard;
	private String userName;
	private String password;

	/**
	 * Defaults to 3, and 3 is also the fallback when the intent lacks the extra; the role screen
	 * uses 3 for its first occupation choice.
	 */
	private int professional_attributes = 3;
	/**
	 * Falls back to LogisticsContants.sUserId when the intent lacks user_id; if it is still
	 * negative, doInBackground replaces it with sUserId again before submitting.
	 */
	private int mUserId;
	private String address;

	private CustomProgressDialog mCustomProgressDialog;
	private UploadPictureTask mUploadPictureTask;
	private SharePrefsHelper helper;

	@OnClick(R.id.img_id_card_positive)
	public void img_id_card_positive(View view) {
		// Values 9 to 12 identify the four slots; loadPhotoForResult and deletePhotoResult switch
		// on the same values, so a new slot needs a case in both.
		sCurPhotoType = 9; // 身份证正面
		// The key matches the one loadPhotoForResult writes, so an empty entry means no usable
		// photo has been stored for this slot yet.
		String id_card_positive_str = mPicList.get("id_card_positive");

		Loger.i("RegistrateInfoActivity id_card_positive_str: "
				+ id_card_positive_str);
		// fileName表示拍照选项点击"拍照获取"时,拍照成功后大图相片的名称
		if (LogisticsContants.isEmpty(id_card_positive_str)) {
			gotoTakePhotoActivity("id_card_positive.jpg");
		} else {
			// The second argument is the slot index 0 to 3, in the order front side, back side,
			// head, business card.
			goToPreviewImage(id_card_positive_str, 0);
		}
	}

	@OnClick(R.id.img_id_card_other_side)
	public void img_id_card_other_side(View view) {
		sCurPhotoType = 10; // 身份证反面
		// fileName表示拍照选项点击"拍照获取"时,拍照成功后大图相片的名称

		String id_card_other_side_str = mPicList.get("id_card_other_side");

		if (LogisticsContants.isEmpty(id_card_other_side_str)) {
			// 跳转到拍照界面
			gotoTakePhotoActivity("id_card_other_side.jpg");
		} else {
			goToPreviewImage(id_card_other_side_str, 1);
		}
	}

	/**
	 * 跳转到拍照界面
	 * 
	 * @param fileName 文件名称
	 */
	private void gotoTakePhotoActivity(String fileName) {
		// Request code 1 is sent, but onActivityResult checks only resultCode and uses
		// sCurPhotoType to pick the slot, so the slot is whichever was tapped last.
		Intent intent = new Intent(this, TakePhotoActivity.class);
		intent.putExtra("photoType", sCurPhotoType);
		// fileName表示拍照选项点击"拍照获取"时,拍照成功后大图相片的名称
		intent.putExtra("fileName", fileName);
		startActivityForResult(intent, 1);
	}

	@OnClick(R.id.img_personal_head)
	public void img_personal_head(View view) {
		sCurPhotoType = 11; // 个人头像
		// fileName表示拍照选项点击"拍照获取"时,拍照成功后大图相片的名称

		String personal_head_str = mPicList.get("personal_head");
		if (LogisticsContants.isEmpty(personal_head_str)) {
			// 跳转到拍照界面
			gotoTakePhotoActivity("personal_head.jpg");
		} else {
			goToPreviewImage(personal_head_str, 2);
		}
	}

	@OnClick(R.id.img_business_card)
	public void img_business_card(View view) {
		sCurPhotoType = 12; // 业务员名片图片

		// fileName表示拍照选项点击"拍照获取"时,拍照成功后大图相片的名称
		String business_card_str = mPicList.get("business_card");
		if (LogisticsContants.isEmpty(business_card_str)) {
			// 跳转到拍照界面
			gotoTakePhotoActivity("business_card.jpg");
		} else {
			goToPreviewImage(business_card_str, 3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_3_layout);
		// Injection must follow setContentView so the annotated views and @OnClick handlers bind
		// to the inflated layout that initView then uses.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		setBaseTitle(getString(R.string.txt_registrate));
		if (btn_publish != null) {
			btn_publish.setVisibility(View.INVISIBLE);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// The keys match those RegistrateSelectRoleActivity.btn_next puts into its intent.
			professional_attributes = intent.getIntExtra(
					"professional_attributes", 3);
			real_name = intent.getStringExtra("real_name");
			company_name = intent.getStringExtra("company_name");
			mUserId = intent.getIntExtra("user_id", LogisticsContants.sUserId);
			userName = intent.getStringExtra("username");
			password = intent.getStringExtra("password");
			address = intent.getStringExtra("address");
		}

		Loger.e("professional_attributes:" + professional_attributes
				+ " ,real_name: " + real_name + " ,company_name: "
				+ company_name);
	}

	@OnClick(R.id.btn_back)
	public void btn_back(View view) {
		finish();
	}

	@OnClick(R.id.btn_commit)
	public void btn_commit(View view) {
		// The business card is not checked, so it is optional; the three required photos are
		// checked in order and only the first missing one is reported.
		String id_car_positive_str = mPicList.get("id_card_positive");
		String id_car_other_side_str = mPicList.get("id_card_other_side");
		String personal_head_str = mPicList.get("personal_head");

		if (LogisticsContants.isEmpty(id_car_positive_str)) {
			ToastHelper.getInstance().showShortMsg("请上传身份证正面!");
		} else if (LogisticsContants.isEmpty(id_car_other_side_str)) {
			ToastHelper.getInstance().showShortMsg("请上传身份证反面!");
		} else if (LogisticsContants.isEmpty(personal_head_str)) {
			ToastHelper.getInstance().showShortMsg("请上传个人头像!");
		} else {

			// A new task is created on each commit because an AsyncTask instance can be executed
			// only once.
			mUploadPictureTask = new UploadPictureTask();
			mUploadPictureTask.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1, not RESULT_OK, signals a taken photo; any other code, such as a cancel,
		// leaves the slot as it was.
		if (resultCode == 1) {
			String bitmap_result = data.getStringExtra("bitmap_result");
			loadPhotoForResult(bitmap_result);
		}
	}

	private void loadPhotoForResult(String result) {
		super.loadPhotoResult(result);
		Loger.i("RegistrateInfoActivity loadPhotoResult result: " + result);
		switch (sCurPhotoType) {
		case 9: // 身份证正面
			// The path is stored in mPicList only if it decodes to a bitmap, so an unreadable file
			// leaves the slot empty and btn_commit will still ask for it.
			Bitmap bitmap1 = BitmapFactory.decodeFile(result);
			if (img_id_card_positive != null && bitmap1 != null) {
				// 设置大图
				img_id_card_positive.setImageBitmap(bitmap1);
				mPicList.put("id_card_positive", result);
			}
			break;
		case 10: // 身份证反面
			Bitmap bitmap2 = BitmapFactory.decodeFile(result);
			if (img_id_card_other_side != null && bitmap2 != null) {
				// 设置大图
				img_id_card_other_side.setImageBitmap(bitmap2);
				mPicList.put("id_card_other_side", result);
			}
			break;
		case 11: // 个人头像
			Bitmap bitmap_persional_head = BitmapFactory.decodeFile(result);
			if (img_personal_head != null && bitmap_persional_head != null) {
				// 设置大图
				img_personal_head.setImageBitmap(bitmap_persional_head);
				mPicList.put("personal_head", result);
			}
			break;
		case 12: // 业务员名片图片
			Bitmap bitmap_business_card = BitmapFactory.decodeFile(result);
			if (img_business_card != null && bitmap_business_card != null) {
				// 设置大图
				img_business_card.setImageBitmap(bitmap_business_card);
				mPicList.put("business_card", result);
			}
			break;
		}
	}

	@Override
	protected void deletePhotoResult(int position) {
		switch (sCurPhotoType) {
		case 9: // 身份证正面
			if (mPicList != null) {
				mPicList.remove("id_card_positive");
			}
			img_id_card_positive.setImageResource(R.drawable.img_camera);
			break;
		case 10: // 身份证反面
			if (mPicList != null) {
				mPicList.remove("id_card_other_side");
			}
			img_id_card_other_side.setImageResource(R.drawable.img_camera);
			break;
		case 11: // 个人头像
			if (mPicList != null) {
				mPicList.remove("personal_head");
			}
			img_personal_head.setImageResource(R.drawable.img_camera);
			break;
		case 12: // 业务员名片图片
			if (mPicList != null) {
				mPicList.remove("business_card");
			}
			img_business_card.setImageResource(R.drawable.img_camera);
			break;
		}
	}

	/**
	 * Shows a progress dialog, then runs the uploads and the profile request off the UI thread,
	 * and handles the reply back on the UI thread.
	 */
	private class UploadPictureTask extends AsyncTask<Void, Void, String>
			implements DialogInterface.OnCancelListener {
		StringBuffer uploadStrBuf;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCustomProgressDialog = CustomProgressDialog
					.createDialog(RegistrateInfoActivity.this);
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
			mCustomProgressDialog.setOnCancelListener(this);
			mCustomProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			uploadStrBuf = new StringBuffer();
			// Reset before the uploads so that a non-null value checked below can only come from
			// this run.
			mUploadException = null;

			// 上传身份证正面
			PictureModel pictureModelIdCardPositive = new PictureModel();
			// Both ID card sides go up with the same field name; the head and business card each
			// use their own.
			picUrlIDCardPositive = updatePic(pictureModelIdCardPositive,
					"id_card_positive", "fulfil_idcard_pic");
			Loger.i("UploadPictureTask picUrl IDCardPositive : "
					+ picUrlIDCardPositive);

			// 上传身份证反面
			PictureModel pictureModelIdCardOtherSide = new PictureModel();
			picUrlIDCardOtherSide = updatePic(pictureModelIdCardOtherSide,
					"id_card_other_side", "fulfil_idcard_pic");
			Loger.i("UploadPictureTask picUrl IDCardOtherSide : "
					+ picUrlIDCardOtherSide);

			// 上传个人头像
			PictureModel pictureModelPersonalHead = new PictureModel();
			picUrlPersonalHead = updatePic(pictureModelPersonalHead,
					"personal_head", "an_userportrait_pic");
			Loger.i("UploadPictureTask picUrl PersonalHead : "
					+ picUrlPersonalHead);

			// 上传业务员名片
			PictureModel pictureModelBusinessCard = new PictureModel();
			// Runs even when no business card was taken, since that picture is optional at commit.
			picUrlBusinessCard = updatePic(pictureModelBusinessCard,
					"business_card", "an_namecard_pic");
			Loger.i("UploadPictureTask picUrl BusinessCard : "
					+ picUrlBusinessCard);
			// Checked only after all four uploads, so an error in any one of them drops the whole
			// submission; the null result makes onPostExecute show the failure toast.
			if (mUploadException != null) {
				return null;
			}

			// Filled by position: 0 login name, 1 user id, 2 occupation code, 3 real name, 4
			// company, 5 to 8 head, front, back and card URLs, 9 token, 10 the constant "1", 11
			// address.
			Object[] objs = new Object[12];

			// When the cached token is empty or sUserId is below -1, LocalLoginDao is asked to
			// restore the account info before sUserId and sUserToken are read below.
			if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)
					|| LogisticsContants.sUserId < -1) {
				LocalLoginDao.getInstance().setAccountInfo();
			}
			// Created lazily and kept on the activity, so later commits reuse it.
			if (helper == null) {
				helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
			}
			if (mUserId < 0) {
				mUserId = LogisticsContants.sUserId;
			}
			// The stored user name replaces the in-memory one, which stays only as the default
			// when nothing is stored.
			LogisticsContants.sUserName = helper.getString("username",
					LogisticsContants.sUserName);
			objs[0] = LogisticsContants.sUserName;
			objs[1] = mUserId;
			objs[2] = professional_attributes;
			objs[3] = real_name;
			objs[4] = company_name;
			objs[11] = address;
			objs[5] = picUrlPersonalHead;
			objs[6] = picUrlIDCardPositive;
			objs[7] = picUrlIDCardOtherSide;
			objs[8] = picUrlBusinessCard;
			objs[9] = LogisticsContants.sUserToken;
			objs[10] = "1";

			String response = null;
			// Any exception from the request is logged and becomes a null result, taking the same
			// failure path as an upload error.
			try {
				response = new RegistrateModel().fulfil_venders_inf_v3(objs);
			} catch (Exception e) {
				Loger.e("UploadPictureTask fulfil_venders_inf_v3 error: " + e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When the activity is finishing, the method returns before touching the dialog or
			// starting another screen.
			if (this == null || isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.dismiss();
			}

			Loger.e("UploadPictureTask result: " + result);

			// Only the exact string "1" counts as success; null or any other reply shows the retry
			// toast and keeps the stored photos so commit can be pressed again.
			if (TextUtils.equals("1", result)) {
				Intent intent = new Intent(RegistrateInfoActivity.this,
						RegistrateSuccessActivity.class);
				// The account name and password received from the role screen are forwarded to the
				// success screen.
				intent.putExtra("username", userName);
				intent.putExtra("password", password);
				startActivityForResult(intent, 1);
				finish();
			} else {
				ToastHelper.getInstance().showShortMsg("完善信息失败,请重试!");
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Called when the dialog is cancelled, for example by the back key since outside
			// touches are disabled; it only hides the dialog, and the background work continues to
			// onPostExecute.
			if (this == null || isFinishing()) {
				return;
			}
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.hide();
			}
		}
	}
}
