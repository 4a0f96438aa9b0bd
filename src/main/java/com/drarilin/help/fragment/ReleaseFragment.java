/*
 * Base screen for publishing logistics entries, extended by concrete release screens. It supplies
 * form-row helpers, list pickers for car type, car length, goods type and validity period, a
 * two-dialog plate-number keyboard, and launchers for the address and area pickers. Photos go from
 * takeAvatarPic, takeDriverPic, takeVehiclePic or takePicture through takeForPhoto to the camera
 * or gallery, then through CropHelper and onPhotoCropped into getPhotoForResult, which compresses
 * the file and calls loadPhotoResult. sCurPhotoType must be set before that chain starts, because
 * loadPhotoResult and deletePhotoResult branch on it. The upload*Str methods later turn each
 * stored picture into a server path.
 */
package com.drarilin.help.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.PhotoUploadPreviewActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.SelectAreaListActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.PhotoUploadHelper;
import com.drarilin.help.utils.PictureItem;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.utils.crop_img.CropHandler;
import com.drarilin.help.utils.crop_img.CropHelper;
import com.drarilin.help.utils.crop_img.CropParams;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureUtil;
import com.jalmetec.framework.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IImageLoadCallback so that a finished remote thumbnail load refreshes the photo grid.
 * It implements CropHandler so that CropHelper.handleResult, which receives this fragment, can
 * report camera and crop outcomes back through onCropForCamera, onPhotoCropped, onCropCancel and
 * onCropFailed.
 */
public class ReleaseFragment extends Fragment implements AsyncImageLoader.IImageLoadCallback,
		CropHandler {
	/**
	 * Upper bound used by takePicture. It is compared with the grid adapter's count, and with
	 * PhotoUploadThumbnailAdapter that count includes the trailing plus cell, so at most five real
	 * pictures can be added.
	 */
	public static final int MAX_TAKE_PHOTO_COUNT = 5;
	protected LinearLayout include_empty_layout;
	protected TextView txt_car_type, txt_car_length, txt_car_platNo;
	protected TextView txt_goods_type, txt_in_time;
	protected ImageView img_avatar, img_driver, img_vehicle;
	protected FrameLayout flayout_avatar, flayout_driver, flayout_vehicle;

	/**
	 * Absolute server URLs filled by parsePicUrl. Each call appends and never clears, so parsing
	 * the same string twice leaves duplicate entries.
	 */
	public ArrayList<String> imgPathStrs = new ArrayList<String>();

	protected MyGridView gv_photo;
	protected PhotoUploadThumbnailAdapter mPhotoUploadThumbnailAdapter;

	protected String in_time_str; // 有效时间
	protected int in_time_id;

	protected String car_length_str = "";
	protected String car_type_str = "";
	/**
	 * Stays at -1 until a row is picked in showCarTypeList. showCarLengthList shows a toast and
	 * returns while it is negative, and the value is also used as the index that selects the
	 * length array.
	 */
	protected int car_type_id = -1;

	protected String goods_type_str;
	protected int goods_type_id;

	/**
	 * Default labels for an unrestricted car type and car length. No method in this class
	 * reassigns them.
	 */
	protected String mCarType = "不限制", mCarLength = "不限制";

	/**
	 * Default range label. No method in this class reassigns it; the start and end place fields
	 * below are passed to SelectAddressListActivity as extras.
	 */
	protected String mCarRangeRadius = "全城";
	protected String start_city, start_province, start_county;
	protected String end_city, end_province, end_county;

	/* map */
	protected ArrayList<MapEntity> mStartAreaList;
	protected ArrayList<MapEntity> mEndAreaList;

	/**
	 * Committed plate number. setPlatNoStrBuf sets it only once the keyboard buffer reaches seven
	 * characters, and it also copies the value into txt_car_platNo.
	 */
	protected String platNoStr;

	protected LoadingView common_id_ll_loading;
	/**
	 * Path of the picture currently being handled. startForCamera first points it at a fallback
	 * file, and getPhotoForResult then overwrites it with the resolved source path. That source
	 * file is deleted at the end of getPhotoForResult once it has been compressed and renamed.
	 */
	protected String mPictureAbsolutePath;
	/**
	 * Holds whichever plate dialog is open, the province dialog or the character dialog. Both
	 * dialogs share mOnClickListener, and gotoNext, goToFirst, setPlatNoStrBuf and the close key
	 * all dismiss through this one field.
	 */
	protected Dialog dialog;

	protected AsyncImageLoader mAsyncImageLoader;

	/****** distribute depart ****/

	protected int mCurType = 0; // 0 代表车源的 1 代表货源 2 代表拼货信息 3 代表配货信息
	protected int mCurImageTake = 0;

	protected List<HashMap<String, String>> mDataByType;

	protected int mCurRequestType = 1; // 发布信息类型 默认为货源信息
																			// 0代表车源信息
																			// 1代表货源信息
                                                                            // 2代表拼车信息
                                                                            // 3代表配货部门信息

	protected int fromType = 1;

	/**
	 * Request-type codes with the same numbering as the values listed for mCurRequestType: car,
	 * goods, short split, distribution department.
	 */
	public interface ReleaseInfo {
        int FROM_RELEASE_CAR = 0;
		int FROM_RELEASE_GOODS = 1;
		int FROM_RELEASE_SHORT_SPLIT = 2;
		int FROM_RELEASE_DISTRIBUTE_DEPART = 3;
	}

	/**
	 * Stops the shared image loader and clears its queue before the fragment goes away. It then
	 * removes the cached crop file belonging to the last camera or gallery URI held in
	 * mCropParams.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		asyncImageLoaderRecle();

		if (getCropParams() != null) {
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}
	};

	/**
	 * Queued work is cleared before the threads are stopped, so no pending load starts after
	 * shutdown. The reference is then nulled. A second call finds null and only assigns null
	 * again.
	 */
	public void asyncImageLoaderRecle() {
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.clearWorks();
			mAsyncImageLoader.stopThreads();
		}
		mAsyncImageLoader = null;

	}

	/**
	 * Gatekeeper for publishing, with four outcomes. No stored account sends the user to
	 * LoginActivity with login_from_type 1. Status "-2" shows a toast and closes the host. Any
	 * status other than "2" opens RegistrateSelectRoleActivity, with an extra toast first for
	 * "-3". Status "2" stays on this screen. In every redirecting case the host activity is
	 * finished right after the new screen starts.
	 */
	protected void loginUser() {
		if (!LocalLoginDao.getInstance().setAccountInfo()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("login_from_type", 1);
			startActivityForResult(intent, 0);
			getActivity().finish();
		} else {
			if (TextUtils.equals(LogisticsContants.sUserStatus, "-2")) {
				ToastHelper.getInstance().showShortMsg("信息审核失败,请重新完善信息!");
				getActivity().finish();
			} else if (!TextUtils
					.equals(LogisticsContants.sUserStatus, "2")) {
				if (TextUtils.equals(LogisticsContants.sUserStatus, "-3")) {
					ToastHelper.getInstance().showShortMsg("信息审核失败,请重新完善信息!");
				}
				Intent intent = new Intent(getActivity(),
						RegistrateSelectRoleActivity.class);
				startActivityForResult(intent, 0);
				getActivity().finish();
			}

		}
	}

	/**
	 * Pairs with onPause. getClass() returns the runtime subclass, so each concrete release screen
	 * is reported to MobclickAgent under its own canonical name rather than this base class.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getCanonicalName()); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}
	/**
	 * setData and requestData have empty bodies in this class. Nothing shown here calls them; they
	 * only take effect where a subclass overrides them.
	 */
	protected void setData(int resultCode) {

	}

	protected void requestData(int request_type, String start_area_id,
			String end_area_id, String peoperty_id) {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(getActivity());
	}

	protected ArrayList<String> parsePicUrlList(String picStrs) {
		int size;
		ArrayList<String> img_path = new ArrayList<String>();
		if (!LogisticsContants.isEmpty(picStrs)) {
			boolean isContain = picStrs.contains("@");
			if (isContain) {
				String[] picStrSplits = picStrs
						.split("@");
				String nPicUrl;
				size = picStrSplits.length;
				Loger.e("picStrs is " + picStrs + " --" + size);
				for (int i = 0; i < size; i++) {
					String urlPath = picStrSplits[i];
					Loger.e("picStrs is --" + ConfigProperties.SERVICE_URL
							+ picStrSplits[i]);
					if (!LogisticsContants.isEmpty(urlPath)) {
						nPicUrl = ConfigProperties.SERVICE_URL + urlPath;
						if (img_path == null) {
							img_path = new ArrayList<String>();
						}
						img_path.add(nPicUrl);
					}
				}
			} else {
				String nPicUrl;
				nPicUrl = ConfigProperties.SERVICE_URL + picStrs;
				if (img_path == null) {
					img_path = new ArrayList<String>();
				}
				img_path.add(nPicUrl);
			}
		}
		return img_path;
	}

	/**
	 * Same parsing as parsePicUrlList, but the URLs are appended to the imgPathStrs field instead
	 * of a returned list. The field is recreated if it was set to null; otherwise its existing
	 * entries are kept and the new URLs follow them.
	 */
	protected void parsePicUrl(String picStrs) {
		int size;
		if (!LogisticsContants.isEmpty(picStrs)) {
			boolean isContain = picStrs.contains("@");
			if (isContain) {
				String[] picStrSplits = picStrs
						.split("@");
				String nPicUrl;
				size = picStrSplits.length;
				Loger.e("picStrs is " + picStrs + " --" + size);
				for (int i = 0; i < size; i++) {
					String urlPath = picStrSplits[i];
					Loger.e("picStrs is --" + ConfigProperties.SERVICE_URL
							+ picStrSplits[i]);
					if (!LogisticsContants.isEmpty(urlPath)) {
						nPicUrl = ConfigProperties.SERVICE_URL + urlPath;
						if (imgPathStrs == null) {
							imgPathStrs = new ArrayList<String>();
						}
						imgPathStrs.add(nPicUrl);
					}

				}
			} else {
				String nPicUrl;
				nPicUrl = ConfigProperties.SERVICE_URL + picStrs;
				if (imgPathStrs == null) {
					imgPathStrs = new ArrayList<String>();
				}
				imgPathStrs.add(nPicUrl);
			}
		}
	}

	/**
	 * Does nothing on failure. The grid keeps the img_default placeholder that getView or bindView
	 * set when the load was queued.
	 */
	@Override
	public void fail(ImageInfo imageInfo) {
	}

	/**
	 * Called when a queued remote image has been loaded. Refreshing the adapter rebinds the rows,
	 * so getView and bindView find the bitmap through getBitmapFromCache and replace the
	 * placeholder.
	 */
	@Override
	public void success(ImageInfo imageInfo) {
		Loger.e("load pic success ...");
		if (mPhotoUploadThumbnailAdapter != null) {
			mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Fills an included picker row and returns its value TextView. The row found by includeId must
	 * be a RelativeLayout, or the cast throws. The title is set and the value hint is applied. A
	 * hidden row (isVisible false) is set to GONE but still fully initialised and returned, so
	 * callers can keep one code path.
	 */
	protected TextView initSelectType(View view,
			String txt_type_item_title_str, int includeId, String hintStr,
			boolean isVisible) {
		TextView txt_type_item_title;
		TextView txt_type_item;
		txt_type_item = null;
		RelativeLayout include_Layout = (RelativeLayout) view
				.findViewById(includeId);
		txt_type_item_title = (TextView) include_Layout
				.findViewById(R.id.txt_type_item_title);
		txt_type_item_title.setText(txt_type_item_title_str);

		txt_type_item = (TextView) include_Layout
				.findViewById(R.id.txt_type_item);
		txt_type_item.setHint(hintStr);

		if (isVisible) {
			include_Layout.setVisibility(View.VISIBLE);
		} else {
			include_Layout.setVisibility(View.GONE);
		}

		return txt_type_item;
	}

	/**
	 * Same pattern as initSelectType, for a read-only row. The included layout must be a
	 * LinearLayout with txt_name and txt_content children. The content view is returned even when
	 * the row is GONE.
	 */
	protected TextView initTextType(View view, String txt_name_str,
			int includeId, boolean isVisible) {
		TextView txt_name;
		TextView txtView = null;
		LinearLayout include_Layout = (LinearLayout) view
				.findViewById(includeId);
		txt_name = (TextView) include_Layout.findViewById(R.id.txt_name);
		txt_name.setText(txt_name_str);
		txtView = (TextView) include_Layout.findViewById(R.id.txt_content);

		if (isVisible) {
			include_Layout.setVisibility(View.VISIBLE);
		} else {
			include_Layout.setVisibility(View.GONE);
		}
		return txtView;
	}

	/**
	 * Input-row variant. The LinearLayout root must contain txt_name and edtxt_content. The hint
	 * goes on the EditText, and the EditText is returned whether or not the row is visible.
	 */
	protected EditText initEditType(View view, String txt_name_str,
			int includeId, String edtxtHintStr, boolean isVisible) {
		TextView txt_name;
		EditText edtxt_type_item = null;
		LinearLayout include_Layout = (LinearLayout) view
				.findViewById(includeId);
		txt_name = (TextView) include_Layout.findViewById(R.id.txt_name);
		txt_name.setText(txt_name_str);
		edtxt_type_item = (EditText) include_Layout
				.findViewById(R.id.edtxt_content);
		edtxt_type_item.setHint(edtxtHintStr);

		if (isVisible) {
			include_Layout.setVisibility(View.VISIBLE);
		} else {
			include_Layout.setVisibility(View.GONE);
		}

		return edtxt_type_item;
	}

	/**
	 * Plate characters typed so far, starting with the province character. The delete key sets it
	 * to null when only that character remains, and initPlatNoStrBuf recreates it on the next
	 * province tap.
	 */
	protected StringBuffer mCurPlatNoStrBuf = new StringBuffer();

	protected TextView txt_cur_platno;

	/**
	 * Second stage of plate entry. It builds a new Dialog each time and stores it in the dialog
	 * field, so it replaces the province dialog that gotoNext dismissed. The dialog is placed at
	 * the bottom left, semi-transparent, with no title bar, and shows the buffer typed so far.
	 */
	protected void showNumberDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_number_layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 调整位置在下部显示
		lp.alpha = 0.7f; // 设置透明度
		dialogWindow.setAttributes(lp);

		txt_cur_platno = (TextView) dialog.findViewById(R.id.txt_cur_platno);
		// By the time gotoNext opens this dialog the buffer already holds the province character,
		// so the display starts with it.
		if (mCurPlatNoStrBuf != null) {
			txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
		}

		// Each initNumber helper wires one block of keys from dialog_number_layout to the shared
		// listener. A key id missing from that layout makes findViewById return null and the
		// setOnClickListener call throw.
		initNumber1(dialog);

		initNumber2(dialog);

		initNumber3(dialog);

		initNumber4(dialog);

		initNumber5(dialog);

		dialog.show();
	}

	/**
	 * Wires digits 6 to 9 together with the delete and close keys, which mOnClickListener handles
	 * as btn_del and btn_out.
	 */
	private void initNumber5(Dialog dialog) {
		Button btn_number_6, btn_number_7, btn_number_8, btn_number_9;
		Button btn_del;
		btn_number_6 = (Button) dialog.findViewById(R.id.btn_number_6);
		btn_number_6.setOnClickListener(mOnClickListener);

		btn_number_7 = (Button) dialog.findViewById(R.id.btn_number_7);
		btn_number_7.setOnClickListener(mOnClickListener);

		btn_number_8 = (Button) dialog.findViewById(R.id.btn_number_8);
		btn_number_8.setOnClickListener(mOnClickListener);

		btn_number_9 = (Button) dialog.findViewById(R.id.btn_number_9);
		btn_number_9.setOnClickListener(mOnClickListener);

		btn_del = (Button) dialog.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(mOnClickListener);

		Button btn_out = (Button) dialog.findViewById(R.id.btn_out);
		btn_out.setOnClickListener(mOnClickListener);
	}

	private void initNumber4(Dialog dialog) {
		Button btn_number_y, btn_number_z, btn_number_0, btn_number_1, btn_number_2, btn_number_3, btn_number_4, btn_number_5;
		btn_number_y = (Button) dialog.findViewById(R.id.btn_number_y);
		btn_number_y.setOnClickListener(mOnClickListener);

		btn_number_z = (Button) dialog.findViewById(R.id.btn_number_z);
		btn_number_z.setOnClickListener(mOnClickListener);

		btn_number_0 = (Button) dialog.findViewById(R.id.btn_number_0);
		btn_number_0.setOnClickListener(mOnClickListener);

		btn_number_1 = (Button) dialog.findViewById(R.id.btn_number_1);
		btn_number_1.setOnClickListener(mOnClickListener);

		btn_number_2 = (Button) dialog.findViewById(R.id.btn_number_2);
		btn_number_2.setOnClickListener(mOnClickListener);

		btn_number_3 = (Button) dialog.findViewById(R.id.btn_number_3);
		btn_number_3.setOnClickListener(mOnClickListener);

		btn_number_4 = (Button) dialog.findViewById(R.id.btn_number_4);
		btn_number_4.setOnClickListener(mOnClickListener);

		btn_number_5 = (Button) dialog.findViewById(R.id.btn_number_5);
		btn_number_5.setOnClickListener(mOnClickListener);
	}

	private void initNumber3(Dialog dialog) {
		Button btn_number_q, btn_number_r, btn_number_s, btn_number_t, btn_number_u, btn_number_v, btn_number_w, btn_number_x;
		btn_number_q = (Button) dialog.findViewById(R.id.btn_number_q);
		btn_number_q.setOnClickListener(mOnClickListener);

		btn_number_r = (Button) dialog.findViewById(R.id.btn_number_r);
		btn_number_r.setOnClickListener(mOnClickListener);

		btn_number_s = (Button) dialog.findViewById(R.id.btn_number_s);
		btn_number_s.setOnClickListener(mOnClickListener);

		btn_number_t = (Button) dialog.findViewById(R.id.btn_number_t);
		btn_number_t.setOnClickListener(mOnClickListener);

		btn_number_u = (Button) dialog.findViewById(R.id.btn_number_u);
		btn_number_u.setOnClickListener(mOnClickListener);

		btn_number_v = (Button) dialog.findViewById(R.id.btn_number_v);
		btn_number_v.setOnClickListener(mOnClickListener);

		btn_number_w = (Button) dialog.findViewById(R.id.btn_number_w);
		btn_number_w.setOnClickListener(mOnClickListener);

		btn_number_x = (Button) dialog.findViewById(R.id.btn_number_x);
		btn_number_x.setOnClickListener(mOnClickListener);
	}

	private void initNumber2(Dialog dialog) {
		Button btn_number_i, btn_number_j, btn_number_k, btn_number_l, btn_number_m, btn_number_n, btn_number_o, btn_number_p;
		btn_number_i = (Button) dialog.findViewById(R.id.btn_number_i);
		btn_number_i.setOnClickListener(mOnClickListener);

		btn_number_j = (Button) dialog.findViewById(R.id.btn_number_j);
		btn_number_j.setOnClickListener(mOnClickListener);

		btn_number_k = (Button) dialog.findViewById(R.id.btn_number_k);
		btn_number_k.setOnClickListener(mOnClickListener);

		btn_number_l = (Button) dialog.findViewById(R.id.btn_number_l);
		btn_number_l.setOnClickListener(mOnClickListener);

		btn_number_m = (Button) dialog.findViewById(R.id.btn_number_m);
		btn_number_m.setOnClickListener(mOnClickListener);

		btn_number_n = (Button) dialog.findViewById(R.id.btn_number_n);
		btn_number_n.setOnClickListener(mOnClickListener);

		btn_number_o = (Button) dialog.findViewById(R.id.btn_number_o);
		btn_number_o.setOnClickListener(mOnClickListener);

		btn_number_p = (Button) dialog.findViewById(R.id.btn_number_p);
		btn_number_p.setOnClickListener(mOnClickListener);
	}

	private void initNumber1(Dialog dialog) {
		Button btn_number_a, btn_number_b, btn_number_c, btn_number_d, btn_number_e, btn_number_f, btn_number_g, btn_number_h;
		btn_number_a = (Button) dialog.findViewById(R.id.btn_number_a);
		btn_number_a.setOnClickListener(mOnClickListener);

		btn_number_b = (Button) dialog.findViewById(R.id.btn_number_b);
		btn_number_b.setOnClickListener(mOnClickListener);

		btn_number_c = (Button) dialog.findViewById(R.id.btn_number_c);
		btn_number_c.setOnClickListener(mOnClickListener);

		btn_number_d = (Button) dialog.findViewById(R.id.btn_number_d);
		btn_number_d.setOnClickListener(mOnClickListener);

		btn_number_e = (Button) dialog.findViewById(R.id.btn_number_e);
		btn_number_e.setOnClickListener(mOnClickListener);

		btn_number_f = (Button) dialog.findViewById(R.id.btn_number_f);
		btn_number_f.setOnClickListener(mOnClickListener);

		btn_number_g = (Button) dialog.findViewById(R.id.btn_number_g);
		btn_number_g.setOnClickListener(mOnClickListener);

		btn_number_h = (Button) dialog.findViewById(R.id.btn_number_h);
		btn_number_h.setOnClickListener(mOnClickListener);
	}

	/**
	 * Single listener for both plate dialogs. Letter and digit keys append through
	 * setPlatNoStrBuf, and province keys restart the plate through gotoNext. Ids with no case fall
	 * through to default and do nothing.
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_number_a:
				setPlatNoStrBuf("A");
				break;
			case R.id.btn_number_b:
				setPlatNoStrBuf("B");
				break;
			case R.id.btn_number_c:
				setPlatNoStrBuf("C");
				break;
			case R.id.btn_number_d:
				setPlatNoStrBuf("D");
				break;
			case R.id.btn_number_e:
				setPlatNoStrBuf("E");
				break;
			case R.id.btn_number_f:
				setPlatNoStrBuf("F");
				break;
			case R.id.btn_number_g:
				setPlatNoStrBuf("G");
				break;

			case R.id.btn_number_h:
				setPlatNoStrBuf("H");
				break;
			case R.id.btn_number_i:
				setPlatNoStrBuf("I");
				break;
			case R.id.btn_number_j:
				setPlatNoStrBuf("J");
				break;
			case R.id.btn_number_k:
				setPlatNoStrBuf("K");
				break;
			case R.id.btn_number_l:
				setPlatNoStrBuf("L");
				break;
			case R.id.btn_number_m:
				setPlatNoStrBuf("M");
				break;
			case R.id.btn_number_n:
				setPlatNoStrBuf("N");
				break;
			case R.id.btn_number_o:
				setPlatNoStrBuf("O");
				break;
			case R.id.btn_number_p:
				setPlatNoStrBuf("P");
				break;
			case R.id.btn_number_q:
				setPlatNoStrBuf("Q");
				break;
			case R.id.btn_number_r:
				setPlatNoStrBuf("R");
				break;
			case R.id.btn_number_s:
				setPlatNoStrBuf("S");
				break;
			case R.id.btn_number_t:
				setPlatNoStrBuf("T");
				break;
			case R.id.btn_number_u:
				setPlatNoStrBuf("U");
				break;
			case R.id.btn_number_v:
				setPlatNoStrBuf("V");
				break;
			case R.id.btn_number_w:
				setPlatNoStrBuf("W");
				break;
			case R.id.btn_number_x:
				setPlatNoStrBuf("X");
				break;
			case R.id.btn_number_y:
				setPlatNoStrBuf("Y");
				break;
			case R.id.btn_number_z:
				setPlatNoStrBuf("Z");
				break;
			case R.id.btn_number_0:
				setPlatNoStrBuf("0");
				break;
			case R.id.btn_number_1:
				setPlatNoStrBuf("1");
				break;
			case R.id.btn_number_2:
				setPlatNoStrBuf("2");
				break;
			case R.id.btn_number_3:
				setPlatNoStrBuf("3");
				break;
			case R.id.btn_number_4:
				setPlatNoStrBuf("4");
				break;
			case R.id.btn_number_5:
				setPlatNoStrBuf("5");
				break;
			case R.id.btn_number_6:
				setPlatNoStrBuf("6");
				break;
			case R.id.btn_number_7:
				setPlatNoStrBuf("7");
				break;
			case R.id.btn_number_8:
				setPlatNoStrBuf("8");
				break;
			case R.id.btn_number_9:
				setPlatNoStrBuf("9");
				break;
			// With more than one character, the last character is trimmed and the display
			// refreshed. With only the province character left, goToFirst reopens the province
			// dialog before the buffer is nulled. The next province tap must therefore go through
			// initPlatNoStrBuf, which recreates the buffer.
			case R.id.btn_del:
				if (mCurPlatNoStrBuf != null) {
					if (mCurPlatNoStrBuf.length() > 1) {
						mCurPlatNoStrBuf
								.deleteCharAt(mCurPlatNoStrBuf.length() - 1);
						txt_cur_platno.setText(mCurPlatNoStrBuf.toString());
					} else if (mCurPlatNoStrBuf.length() == 1) {
						goToFirst();
						mCurPlatNoStrBuf = null;
					}
				}
				break;
			// Closes the keyboard without committing anything. platNoStr and txt_car_platNo keep
			// whatever they held before.
			case R.id.btn_out:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;

			// Province keys pass the plate prefix character for their region. gotoNext resets the
			// buffer to that single character, so choosing a province again discards any
			// characters typed after it.
			case R.id.btn_platno_beijing:
				gotoNext("京");
				break;
			case R.id.btn_platno_tianjin:
				gotoNext("津");
				break;
			case R.id.btn_platno_hebei:
				gotoNext("冀");
				break;
			case R.id.btn_platno_liaoning:
				gotoNext("辽");
				break;
			case R.id.btn_platno_heilongjiang:
				gotoNext("黑");
				break;
			case R.id.btn_platno_jilin:
				gotoNext("吉");
				break;
			case R.id.btn_platno_neimenggu:
				gotoNext("蒙");
				break;
			case R.id.btn_platno_shanghai:
				gotoNext("沪");
				break;
			case R.id.btn_platno_jiangsu:
				gotoNext("苏");
				break;
			case R.id.btn_platno_zhejiang:
				gotoNext("浙");
				break;
			case R.id.btn_platno_fujian:
				gotoNext("闽");
				break;
			case R.id.btn_platno_anhui:
				gotoNext("皖");
				break;
			case R.id.btn_platno_jiangxi:
				gotoNext("赣");
				break;
			case R.id.btn_platno_shandong:
				gotoNext("鲁");
				break;
			case R.id.btn_platno_shanxi:
				gotoNext("陕");
				break;
			case R.id.btn_platno_shanxi1:
				gotoNext("晋");
				break;
			case R.id.btn_platno_gansu:
				gotoNext("甘");
				break;
			case R.id.btn_platno_ningxia:
				gotoNext("宁");
				break;
			case R.id.btn_platno_henan:
				gotoNext("豫");
				break;
			case R.id.btn_platno_xinjiang:
				gotoNext("新");
				break;
			case R.id.btn_platno_hubei:
				gotoNext("鄂");
				break;
			case R.id.btn_platno_hunan:
				gotoNext("湘");
				break;
			case R.id.btn_platno_chongqin:
				gotoNext("渝");
				break;
			case R.id.btn_platno_yunnan:
				gotoNext("云");
				break;
			case R.id.btn_platno_guizhou:
				gotoNext("贵");
				break;
			case R.id.btn_platno_xizang:
				gotoNext("藏");
				break;
			case R.id.btn_platno_sichuan:
				gotoNext("川");
				break;
			case R.id.btn_platno_qinghai:
				gotoNext("青");
				break;
			case R.id.btn_platno_guangxi:
				gotoNext("桂");
				break;
			case R.id.btn_platno_guangdong:
				gotoNext("粤");
				break;
			case R.id.btn_platno_hainan:
				gotoNext("琼");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * First stage of plate entry. A new province dialog is created with the same bottom-left,
	 * semi-transparent window setup as the character dialog and stored in the dialog field. A
	 * province tap then moves on to showNumberDialog through gotoNext.
	 */
	protected void showPlatNoDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_platno_layout);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 调整位置在下部显示
		lp.alpha = 0.7f; // 设置透明度
		dialogWindow.setAttributes(lp);

		init1(dialog);

		init2(dialog);

		init3(dialog);

		init4(dialog);

		init5(dialog);

		dialog.show();
	}

	/**
	 * Wires the last block of province keys. Only keys that have a case in mOnClickListener
	 * trigger gotoNext; taps on the others reach the default branch.
	 */
	private void init5(Dialog dialog) {
		Button btn_platno_guangxi = (Button) dialog
				.findViewById(R.id.btn_platno_guangxi);
		btn_platno_guangxi.setOnClickListener(mOnClickListener);

		Button btn_platno_guangdong = (Button) dialog
				.findViewById(R.id.btn_platno_guangdong);
		btn_platno_guangdong.setOnClickListener(mOnClickListener);

		Button btn_platno_hainan = (Button) dialog
				.findViewById(R.id.btn_platno_hainan);
		btn_platno_hainan.setOnClickListener(mOnClickListener);

		Button btn_platno_xianggang = (Button) dialog
				.findViewById(R.id.btn_platno_xianggang);
		btn_platno_xianggang.setOnClickListener(mOnClickListener);

		Button btn_platno_aomen = (Button) dialog
				.findViewById(R.id.btn_platno_aomen);
		btn_platno_aomen.setOnClickListener(mOnClickListener);

		Button btn_platno_taiwan = (Button) dialog
				.findViewById(R.id.btn_platno_taiwan);
		btn_platno_taiwan.setOnClickListener(mOnClickListener);
	}

	private void init4(Dialog dialog) {
		Button btn_platno_hunan = (Button) dialog
				.findViewById(R.id.btn_platno_hunan);
		btn_platno_hunan.setOnClickListener(mOnClickListener);

		Button btn_platno_chongqin = (Button) dialog
				.findViewById(R.id.btn_platno_chongqin);
		btn_platno_chongqin.setOnClickListener(mOnClickListener);

		Button btn_platno_guizhou = (Button) dialog
				.findViewById(R.id.btn_platno_guizhou);
		btn_platno_guizhou.setOnClickListener(mOnClickListener);

		Button btn_platno_sichuan = (Button) dialog
				.findViewById(R.id.btn_platno_sichuan);
		btn_platno_sichuan.setOnClickListener(mOnClickListener);

		Button btn_platno_xizang = (Button) dialog
				.findViewById(R.id.btn_platno_xizang);
		btn_platno_xizang.setOnClickListener(mOnClickListener);

		Button btn_platno_qinghai = (Button) dialog
				.findViewById(R.id.btn_platno_qinghai);
		btn_platno_qinghai.setOnClickListener(mOnClickListener);

		Button btn_platno_yunnan = (Button) dialog
				.findViewById(R.id.btn_platno_yunnan);
		btn_platno_yunnan.setOnClickListener(mOnClickListener);
	}

	private void init3(Dialog dialog) {
		Button btn_platno_ningxia = (Button) dialog
				.findViewById(R.id.btn_platno_ningxia);
		btn_platno_ningxia.setOnClickListener(mOnClickListener);

		Button btn_platno_henan = (Button) dialog
				.findViewById(R.id.btn_platno_henan);
		btn_platno_henan.setOnClickListener(mOnClickListener);

		Button btn_platno_shanxi = (Button) dialog
				.findViewById(R.id.btn_platno_shanxi);
		btn_platno_shanxi.setOnClickListener(mOnClickListener);

		Button btn_platno_shanxi1 = (Button) dialog
				.findViewById(R.id.btn_platno_shanxi1);
		btn_platno_shanxi1.setOnClickListener(mOnClickListener);

		Button btn_platno_gansu = (Button) dialog
				.findViewById(R.id.btn_platno_gansu);
		btn_platno_gansu.setOnClickListener(mOnClickListener);

		Button btn_platno_hubei = (Button) dialog
				.findViewById(R.id.btn_platno_hubei);
		btn_platno_hubei.setOnClickListener(mOnClickListener);

		Button btn_platno_xinjiang = (Button) dialog
				.findViewById(R.id.btn_platno_xinjiang);
		btn_platno_xinjiang.setOnClickListener(mOnClickListener);
	}

	private void init2(Dialog dialog) {
		Button btn_platno_jiangsu = (Button) dialog
				.findViewById(R.id.btn_platno_jiangsu);
		btn_platno_jiangsu.setOnClickListener(mOnClickListener);

		Button btn_platno_zhejiang = (Button) dialog
				.findViewById(R.id.btn_platno_zhejiang);
		btn_platno_zhejiang.setOnClickListener(mOnClickListener);

		Button btn_platno_shanghai = (Button) dialog
				.findViewById(R.id.btn_platno_shanghai);
		btn_platno_shanghai.setOnClickListener(mOnClickListener);

		Button btn_platno_anhui = (Button) dialog
				.findViewById(R.id.btn_platno_anhui);
		btn_platno_anhui.setOnClickListener(mOnClickListener);

		Button btn_platno_jiangxi = (Button) dialog
				.findViewById(R.id.btn_platno_jiangxi);
		btn_platno_jiangxi.setOnClickListener(mOnClickListener);

		Button btn_platno_shandong = (Button) dialog
				.findViewById(R.id.btn_platno_shandong);
		btn_platno_shandong.setOnClickListener(mOnClickListener);

		Button btn_platno_fujian = (Button) dialog
				.findViewById(R.id.btn_platno_fujian);
		btn_platno_fujian.setOnClickListener(mOnClickListener);
	}

	private void init1(Dialog dialog) {
		Button btn_platno_beijing = (Button) dialog
				.findViewById(R.id.btn_platno_beijing);
		btn_platno_beijing.setOnClickListener(mOnClickListener);

		Button btn_platno_tianjin = (Button) dialog
				.findViewById(R.id.btn_platno_tianjin);
		btn_platno_tianjin.setOnClickListener(mOnClickListener);

		Button btn_platno_heilongjiang = (Button) dialog
				.findViewById(R.id.btn_platno_heilongjiang);
		btn_platno_heilongjiang.setOnClickListener(mOnClickListener);

		Button btn_platno_liaoning = (Button) dialog
				.findViewById(R.id.btn_platno_liaoning);
		btn_platno_liaoning.setOnClickListener(mOnClickListener);

		Button btn_platno_hebei = (Button) dialog
				.findViewById(R.id.btn_platno_hebei);
		btn_platno_hebei.setOnClickListener(mOnClickListener);

		Button btn_platno_jilin = (Button) dialog
				.findViewById(R.id.btn_platno_jilin);
		btn_platno_jilin.setOnClickListener(mOnClickListener);

		Button btn_platno_neimenggu = (Button) dialog
				.findViewById(R.id.btn_platno_neimenggu);
		btn_platno_neimenggu.setOnClickListener(mOnClickListener);
	}

	/**
	 * Moves from the province dialog to the character dialog. Nothing happens if the host activity
	 * is gone or finishing, so a late tap cannot open a dialog on a dead window. The buffer is
	 * reset to the chosen character before showNumberDialog reads it for display.
	 */
	protected void gotoNext(String platNo) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		initPlatNoStrBuf(platNo);
		showNumberDialog();
	}

	/**
	 * Returns from the character dialog to the province dialog, with the same host-activity guard
	 * as gotoNext. The buffer itself is left to the caller; the delete key nulls it right after
	 * this call.
	 */
	protected void goToFirst() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		showPlatNoDialog();
	}

	/**
	 * Recreates the buffer if the delete key nulled it, then empties it and appends the province
	 * character. After this call it holds exactly that one character.
	 */
	protected void initPlatNoStrBuf(String curPlatno) {
		if (mCurPlatNoStrBuf == null) {
			mCurPlatNoStrBuf = new StringBuffer();
		}
		mCurPlatNoStrBuf.setLength(0);
		mCurPlatNoStrBuf.append(curPlatno);
	}

	/**
	 * Appends one character and refreshes the display. Reaching seven characters commits the
	 * plate: the dialog closes and platNoStr and txt_car_platNo take the buffer. For example, the
	 * province character plus "A12345" is 1 + 6 = 7 characters and commits on the sixth key. The
	 * buffer must be non-null here, which holds because only showNumberDialog, opened after
	 * initPlatNoStrBuf, offers these keys.
	 */
	protected void setPlatNoStrBuf(String number) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		mCurPlatNoStrBuf.append(number);
		txt_cur_platno.setText(mCurPlatNoStrBuf.toString());

		if (mCurPlatNoStrBuf.length() >= 7) {
			if (dialog != null) {
				dialog.dismiss();
			}
			platNoStr = mCurPlatNoStrBuf.toString();
			txt_car_platNo.setText(platNoStr);
		}
	}

	/**
	 * Lists the car types from select_car_type_array. The chosen index becomes car_type_id, which
	 * showCarLengthList later uses as its switch value. The row text turns black to mark a real
	 * choice.
	 */
	protected void showCarTypeList() {
		final String[] items = getActivity().getResources().getStringArray(
				R.array.select_car_type_array);

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				car_type_id = which;
				car_type_str = items[car_type_id];
				txt_car_type.setText(car_type_str);
				txt_car_type.setTextColor(getResources().getColor(R.color.black));

				// 清除车长
				car_length_str = "";
				txt_car_length.setText(car_length_str);
			}
		};

		new ViewHelper(getActivity()).showListDialog(
				getString(R.string.txt_select_car_type), items, clickListener);
	}

	/**
	 * Shows the length list for the chosen car type. Without a type it shows a toast and returns.
	 * Types 0 and 1 return silently with no dialog. Types 2 to 5 each map to their own length
	 * array, and the chosen entry is written to car_length_str and txt_car_length.
	 */
	protected void showCarLengthList() {

		if (car_type_id < 0) {
			ToastHelper.getInstance().showShortMsg("请选择车型!");
			return;
		}

		int lengthArrayId = -1;
		switch (car_type_id) {
		case 0:
			return;
		case 1:
			return;
		case 2: // 平板
			lengthArrayId = R.array.select_car_pingban_length_array;
			break;
		case 3: // 高栏板
			lengthArrayId = R.array.select_car_gaolan_length_array;
			break;
		case 4: // 箱式
			lengthArrayId = R.array.select_car_xiangshi_length_array;
			break;
		case 5:
			lengthArrayId = R.array.select_car_weihua_length_array;
			break;
		default:
			break;
		}

		final String[] lengthitems = getResources().getStringArray(
				lengthArrayId);

		DialogInterface.OnClickListener lengthclickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				car_length_str = lengthitems[which];
				txt_car_length.setText(car_length_str);
				txt_car_length.setTextColor(getResources().getColor(
						R.color.black));
			}
		};

		new ViewHelper(getActivity()).showListDialog(
				getString(R.string.txt_select_car_standard), lengthitems,
				lengthclickListener);

	}

	/**
	 * Lists goods types. The chosen index and label go into goods_type_id and goods_type_str, and
	 * the row text turns black to mark a selection.
	 */
	protected void showGoodsTypeList() {
		// 货物类型
		final String[] good_type_items = getResources().getStringArray(
				R.array.goods_type_array);
		DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				goods_type_id = which;
				goods_type_str = good_type_items[goods_type_id];
				txt_goods_type.setText(goods_type_str);
				txt_goods_type.setTextColor(getResources()
						.getColor(R.color.black));
			}

		};

		new ViewHelper(getActivity()).showListDialog(
				getString(R.string.txt_select_goods_type), good_type_items,
				good_type_clickListener);
	}

	/**
	 * Lists validity periods from in_time_array. The chosen index and label go into in_time_id and
	 * in_time_str, shown in txt_in_time.
	 */
	protected void showInTimeList() {
		final String[] in_time_items = getResources().getStringArray(
				R.array.in_time_array);
		DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				in_time_id = which;
				in_time_str = in_time_items[in_time_id];
				txt_in_time.setText(in_time_str);
				txt_in_time.setTextColor(getResources().getColor(R.color.black));
			}

		};

		new ViewHelper(getActivity()).showListDialog(
				getString(R.string.txt_select_effective_time), in_time_items,
				good_type_clickListener);
	}

	/**
	 * showNextDialog, endBaiduAddressActivity and startBaiduAddressActivity have empty bodies in
	 * this class.
	 */
	protected void showNextDialog() {

	}

	protected void endBaiduAddressActivity() {
	}

	protected void startBaiduAddressActivity() {
	}

	/**
	 * Opens the address list for the destination (request_type 2), prefilled with the current end
	 * province, city and county. The start and end pickers and both area pickers all use request
	 * code 4097, so the request code alone cannot tell their results apart.
	 */
	protected void endSelectAddressActivity() {
		Intent intent = new Intent(getActivity(),
				SelectAddressListActivity.class);
		intent.putExtra("request_type", 2);
		intent.putExtra("province", end_province);
		intent.putExtra("city", end_city);
		intent.putExtra("county", end_county);
		startActivityForResult(intent, 4097);
	}

	/**
	 * Origin counterpart of endSelectAddressActivity. It passes request_type 1 and the start
	 * province, city and county.
	 */
	protected void startSelectAddressActivity() {
		Intent intent = new Intent(getActivity(),
				SelectAddressListActivity.class);
		intent.putExtra("request_type", 1);
		intent.putExtra("province", start_province);
		intent.putExtra("city", start_city);
		intent.putExtra("county", start_county);
		startActivityForResult(intent, 4097);
	}

	/**
	 * Opens the area list for the destination with request_type 5 and the given areas as a
	 * parcelable list. The origin version uses request_type 4 and the same request code 4097.
	 */
	protected void endSelectAreaActivity(ArrayList<MapEntity> areaInfo) {
		Intent intent = new Intent(getActivity(), SelectAreaListActivity.class);
		intent.putExtra("request_type", 5);
		intent.putParcelableArrayListExtra("area_info", areaInfo);
		startActivityForResult(intent, 4097);
	}

	protected void startSelectAreaActivity(ArrayList<MapEntity> areaInfo) {
		Intent intent = new Intent(getActivity(), SelectAreaListActivity.class);
		intent.putExtra("request_type", 4);
		intent.putParcelableArrayListExtra("area_info", areaInfo);
		startActivityForResult(intent, 4097);
	}

	/**
	 * Single-slot pictures keyed "avatar", "driver", "vehicle", "license" and "id_card". Each
	 * value is either a server URL or a local file path. loadPhotoResult fills three of the keys,
	 * deletePhotoResult removes them, and the upload*Str methods read them.
	 */
	protected HashMap<String, String> mPicList = new HashMap<String, String>();

	/**
	 * The last failure of a picture upload; the upload task clears it before uploading and shows
	 * it instead of publishing.
	 */
	protected NetworkException mUploadException;

	/**
	 * Returns the server-side path for the "license" picture. A value that already starts with
	 * SERVICE_URL or PHOTO_URL is not uploaded again; every SERVICE_URL occurrence is stripped
	 * from it. So SERVICE_URL followed by a relative path gives just that relative path, and a
	 * PHOTO_URL value comes back unchanged unless it contains SERVICE_URL. A missing or empty
	 * entry gives "".
	 */
	protected String uploadLicenseStr(PictureModel pictureModel) {
		int isIndex;
		File file;
		String licenseStr = mPicList.get("license");

		Loger.e("license str is " + licenseStr);
		if (!LogisticsContants.isEmpty(licenseStr)) {
			isIndex = licenseStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| licenseStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return licenseStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				// A local path is uploaded under the given field name only if the file exists.
				// Otherwise, and on a NetworkException, "" is returned; the NetworkException is
				// also kept in mUploadException.
				file = new File(licenseStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"fulfil_license_pic", file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Same resolution as uploadLicenseStr for the "avatar" entry. A local file is uploaded under
	 * the field name an_userportrait_pic. A missing file or a NetworkException gives "", and the
	 * exception is stored in mUploadException.
	 */
	protected String uploadAvatarStr(PictureModel pictureModel) {
		int isIndex;
		File file;
		String avatarStr = mPicList.get("avatar");

		Loger.e("avatar str is " + avatarStr);
		if (!LogisticsContants.isEmpty(avatarStr)) {
			isIndex = avatarStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| avatarStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return avatarStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(avatarStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_userportrait_pic",
										file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Same resolution, but the path comes in as an argument instead of from mPicList. Local files
	 * are uploaded as an_courcegoods_pic. Callers can therefore run it once per grid picture.
	 */
	protected String uploadCourceGoodsStr(PictureModel pictureModel,
			String shortSplitStr) {
		int isIndex;
		File file;
		Loger.e("short split str is " + shortSplitStr);
		if (!LogisticsContants.isEmpty(shortSplitStr)) {
			isIndex = shortSplitStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| shortSplitStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return shortSplitStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(shortSplitStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_courcegoods_pic",
										file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Argument-driven variant uploading local files as an_shortsplit_pic. The rules for server
	 * URLs, missing files and NetworkException are the same as in uploadCourceGoodsStr.
	 */
	protected String uploadShortSplitStr(PictureModel pictureModel,
			String shortSplitStr) {
		int isIndex;
		File file;
		Loger.e("short split str is " + shortSplitStr);
		if (!LogisticsContants.isEmpty(shortSplitStr)) {
			isIndex = shortSplitStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| shortSplitStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return shortSplitStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(shortSplitStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_shortsplit_pic",
										file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Argument-driven variant uploading local files as an_broker_pic, with the same handling of
	 * server URLs, missing files and NetworkException.
	 */
	protected String uploadBrokerPicStr(PictureModel pictureModel,
			String shortSplitStr) {
		int isIndex;
		File file;
		Loger.e("short split str is " + shortSplitStr);
		if (!LogisticsContants.isEmpty(shortSplitStr)) {
			isIndex = shortSplitStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| shortSplitStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return shortSplitStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(shortSplitStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_broker_pic",
										file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Reads the same "avatar" key as uploadAvatarStr but uploads a local file under
	 * an_driverrelation_pic. Which method a screen calls decides the server field for the one
	 * avatar slot.
	 */
	protected String uploadDriverAvatarStr(PictureModel pictureModel) {
		int isIndex;
		File file;
		String taxStr = mPicList.get("avatar");

		Loger.e("tax str is " + taxStr);
		if (!LogisticsContants.isEmpty(taxStr)) {

			isIndex = taxStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| taxStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return taxStr.replace(ConfigProperties.SERVICE_URL, "");

			} else {
				file = new File(taxStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_driverrelation_pic",
										file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Resolves the "id_card" entry. A local file is uploaded as fulfil_idcard_pic, and failures
	 * give "" with the exception kept in mUploadException.
	 */
	protected String uploadIdCardStr(PictureModel pictureModel) {
		int isIndex;
		File file;
		String idCardStr = mPicList.get("id_card");

		Loger.e("id card str is " + idCardStr);
		if (!LogisticsContants.isEmpty(idCardStr)) {
			isIndex = idCardStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| idCardStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return idCardStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(idCardStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel.UploadPicForAndroidFromRemote(
								"fulfil_idcard_pic", file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Resolves the "driver" entry that loadPhotoResult stores for photo type 5. A local file is
	 * uploaded as an_driverrelation_drive_pic.
	 */
	protected String uploadDriverStr(PictureModel pictureModel) {
		int isIndex;
		File file;
		String driverStr = mPicList.get("driver");

		Loger.e("driver str is " + driverStr);
		if (!LogisticsContants.isEmpty(driverStr)) {

			isIndex = driverStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| driverStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return driverStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(driverStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_driverrelation_drive_pic", file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Resolves the "vehicle" entry stored for photo type 6. A local file is uploaded as
	 * an_driverrelation_venhi_pic.
	 */
	protected String uploadDriverVehicleStr(PictureModel pictureModel) {
		int isIndex;
		File file;
		String vehicleStr = mPicList.get("vehicle");

		Loger.e("vehicle str is " + vehicleStr);
		if (!LogisticsContants.isEmpty(vehicleStr)) {

			isIndex = vehicleStr.indexOf(ConfigProperties.SERVICE_URL);
			if (isIndex == 0
					|| vehicleStr.startsWith(LogisticsContants.PHOTO_URL)) {
				return vehicleStr.replace(ConfigProperties.SERVICE_URL, "");
			} else {
				file = new File(vehicleStr);
				if (file != null && file.exists()) {
					try {
						return pictureModel
								.UploadPicForAndroidFromRemote(
										"an_driverrelation_venhi_pic", file);
					} catch (NetworkException e) {
						e.printStackTrace();
						mUploadException = e;
					}
				}
			}
		}
		return "";
	}

	/**
	 * Grid adapter for the multi-picture slot (photo type 7). Its list always ends with the shared
	 * plus-sign item that opens the picker. Items in front of it are the pictures from
	 * m_lstPictures, copied by reference, so the two lists stay separate but hold the same
	 * PictureItem objects in the same order.
	 */
	public class PhotoUploadThumbnailAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<PictureItem> mPictureItems;

		public PhotoUploadThumbnailAdapter(Context context) {
			super();
			mContext = context;
			resetPictureItems();
		}

		/**
		 * Clears the list back to just the plus-sign item. Both the constructor and setData rely
		 * on this, so the plus cell is present even with no pictures.
		 */
		private void resetPictureItems() {
			if (mPictureItems == null) {
				mPictureItems = new ArrayList<PictureItem>();
			}
			mPictureItems.clear();
			PictureItem pictureItemPlusSign = PictureItem.pictureItemPlusSign;
			mPictureItems.add(pictureItemPlusSign);
		}

		/**
		 * Inserts the pictures at index 0, ahead of the plus cell. For example, two pictures give
		 * [p1, p2, plus], with getCount 3 and the plus cell at position 2.
		 */
		public void setData(ArrayList<PictureItem> lstData) {
			resetPictureItems();
			mPictureItems.addAll(0, lstData);
		}

		/**
		 * The count includes the plus cell, so it is the number of pictures plus one. It is 0 only
		 * if the list was never created.
		 */
		@Override
		public int getCount() {
			int i;
			if (mPictureItems == null) {
				i = 0;
			} else {
				i = mPictureItems.size();
			}
			Loger.e("count size is " + i);
			return i;
		}

		@Override
		public Object getItem(int position) {
			return mPictureItems == null ? null
					: mPictureItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Position 0 is bound synchronously on the UI thread, and every other position goes to
		 * bindView, which decodes on a background thread. The placeholder or add background is set
		 * immediately, and later posts fill in the real bitmap.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Drawable background;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.photo_upload_detail_thumbnail_item, null);// 把当前XML绘成view
				holder.ibtn_thumbnail = (ImageButton) convertView
						.findViewById(R.id.ibtn_thumbnail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Cleared on every bind so that posts still pending from this recycled view's previous
			// item see a mismatch and skip the update. On the synchronous position-0 path it stays
			// null.
			holder.boundItem = null;

			if (position != 0) {
				bindView(holder, position);
			} else {

				PictureItem pictureItem = mPictureItems.get(position);

				Loger.e("position is " + position
						+ " -pictureItem.mIsPlusBtn--- "
						+ pictureItem.mIsPlusBtn);
				// Shows the add background for the plus item, or for the last position. With no
				// pictures the plus cell is at position 0, so 0 == getCount() - 1 and this branch
				// is taken.
				if ((getCount() == 0) || (position == getCount() - 1)
						|| pictureItem.mIsPlusBtn) {
					holder.ibtn_thumbnail
							.setBackgroundResource(R.drawable.photo_upload_add_bg);
				} else {
					Bitmap bitmap;
					String fileName = pictureItem.mPictureFileName;
					if (!LogisticsContants.isEmpty(fileName)
							&& (fileName
									.startsWith(ConfigProperties.SERVICE_URL) || fileName
									.startsWith(LogisticsContants.PHOTO_URL))) {
						// Server pictures come from the loader cache. On a miss the load is queued
						// and a placeholder shown; the success callback later refreshes the grid
						// so this branch finds the cached bitmap.
						bitmap = mAsyncImageLoader
								.getBitmapFromCache(fileName);
						if (bitmap != null) {
							background = new BitmapDrawable(getResources(),
									bitmap);
							holder.ibtn_thumbnail
									.setBackgroundDrawable(background);
						} else {
							ImageInfo imageInfo = new ImageInfo(fileName);
							mAsyncImageLoader.loadImage(imageInfo);
							holder.ibtn_thumbnail.setBackgroundDrawable(ReleaseFragment.this
									.getResources().getDrawable(
											R.drawable.img_default));
						}
					} else {
						// Local files are decoded to a 50 by 50 thumbnail. If decoding fails,
						// index 0 is removed from both the adapter list and m_lstPictures, which
						// works because setData keeps the pictures in the same order at the front
						// of both lists.
						bitmap = PictureUtil.getSmallBitmap(
								fileName,
								50, 50);
						if (bitmap == null) {
							mPictureItems.remove(position);
							m_lstPictures.remove(position);
							notifyDataSetChanged();
						} else {
							background = new BitmapDrawable(getResources(),
									bitmap);
							holder.ibtn_thumbnail
									.setBackgroundDrawable(background);
						}
					}
				}
			}
			return convertView;
		}

		/**
		 * Binds positions above 0. A position past the end only requests a refresh. The plus cell
		 * gets the add background. A picture is resolved on a new thread, and the resulting UI
		 * change is posted back to the main looper.
		 */
		private void bindView(final ViewHolder holder, final int position) {
			PictureItem pictureItem;
			Loger.e("position is " + position + " count is " + getCount());
			if (position >= getCount()) {
				notifyDataSetChanged();
			} else {
				pictureItem = mPictureItems.get(position);
				Loger.e("position is " + position + " getCount is "
						+ getCount() + " plus is " + pictureItem.mIsPlusBtn);
				if ((getCount() == 0) || (position == getCount() - 1)
						|| pictureItem.mIsPlusBtn) {
					holder.ibtn_thumbnail
							.setBackgroundResource(R.drawable.photo_upload_add_bg);
				} else {
					// Marks the item this view should show. Each main-thread post below compares
					// against it and drops its update if the view has been rebound to another item
					// in the meantime.
					holder.boundItem = pictureItem;
					try {
						// One thread per bound cell performs the cache lookup or the 50 by 50
						// decode, so scrolling does not block on file reads.
						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap bitmap;
								String fileName = pictureItem.mPictureFileName;
								if (!LogisticsContants.isEmpty(fileName)
										&& (fileName
												.startsWith(ConfigProperties.SERVICE_URL) || fileName
												.startsWith(LogisticsContants.PHOTO_URL))) {
									bitmap = mAsyncImageLoader
											.getBitmapFromCache(fileName);
									if (bitmap != null) {
										new Handler(Looper.getMainLooper())
												.post(new Runnable() {

													@Override
													public void run() {
														if (holder.boundItem != pictureItem) return;
														Drawable background = new BitmapDrawable(
																getResources(),
																bitmap);
														holder.ibtn_thumbnail
																.setBackgroundDrawable(background);
													}
												});
									} else {
										ImageInfo imageInfo = new ImageInfo(
												fileName);
										mAsyncImageLoader.loadImage(imageInfo);
										new Handler(Looper.getMainLooper())
												.post(new Runnable() {

													@Override
													public void run() {
														if (holder.boundItem != pictureItem) return;
														holder.ibtn_thumbnail
																.setBackgroundDrawable(ReleaseFragment.this
																		.getResources()
																		.getDrawable(
																				R.drawable.img_default));
													}
												});
									}
								} else {
									bitmap = PictureUtil.getSmallBitmap(
											fileName, 50,
											50);
									// An unreadable local file is removed by object rather than by
									// index, because positions may have shifted by the time the
									// post runs. The refresh then rebinds the remaining cells.
									if (bitmap == null) {
										new Handler(Looper.getMainLooper())
												.post(new Runnable() {

													@Override
													public void run() {
														mPictureItems.remove(pictureItem);
														m_lstPictures.remove(pictureItem);
														notifyDataSetChanged();
													}
												});
									} else {
										new Handler(Looper.getMainLooper())
												.post(new Runnable() {

													@Override
													public void run() {
														if (holder.boundItem != pictureItem) return;
														Drawable background = new BitmapDrawable(
																getResources(),
																bitmap);
														holder.ibtn_thumbnail
																.setBackgroundDrawable(background);
													}
												});
									}

								}
							}
						}).start();
					} catch (OutOfMemoryError e) {
						// Catches an OutOfMemoryError raised while creating or starting the
						// thread. The cell then keeps whatever background it already had.
						Loger.e("error is " + e);
					}
				}
			}
		}

		/**
		 * Per-row cache of the thumbnail button, plus the item that row currently stands for, used
		 * by bindView's stale-post check.
		 */
		private class ViewHolder {
			public ImageButton ibtn_thumbnail;
			public PictureItem boundItem;
		}

	}

	// ///////////////////图片上传 Start///////////////////////////////

	// ////////////////! Camera //////////////!//
	protected CropParams mCropParams = new CropParams();
	/**
	 * Photo slot being filled: 0 avatar, 5 driver, 6 vehicle, 7 the grid. It is set by the take*
	 * methods before a picker or preview opens, and read by loadPhotoResult and deletePhotoResult
	 * when the result comes back. m_lstPictures below holds the grid pictures without the plus
	 * cell.
	 */
	protected int sCurPhotoType;
	// ////////////////! Camera //////////////!//

	// ////////////////! Photo Upload Thumbnail ////////////////!//
	protected ArrayList<PictureItem> m_lstPictures = new ArrayList<PictureItem>();

	// ////////////////! Photo Upload Thumbnail ////////////////!//

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Loger.e("onActivityResult resultCode is " + resultCode);
		// data is checked first because a cancelled activity can return a null Intent.
		if (data != null) {
			Loger.e("onActivityResult data is " + data.getData());
		}
		// Request code 3 comes only from goToPreviewImage. Every other code, including REQUEST_CROP
		// and REQUEST_CAMERA from the camera, gallery and crop, and 4097 from the address and area
		// pickers, is handed to CropHelper.handleResult.
		if (requestCode == 3) {
			previewPicForResult(resultCode, data);
		} else {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}

	}

	@Override
	public void onCropCancel() {

	}

	@Override
	public void onCropFailed(String message) {

	}

	@Override
	public void onCropForCamera() {
		// After a camera capture, the captured URI is sent to the crop screen. It uses request
		// code CropHelper.REQUEST_CROP, the same as the gallery crop.
		Intent cropIntent = CropHelper.buildCropFromUriIntent(getCropParams());
		startActivityForResult(cropIntent, CropHelper.REQUEST_CROP);
	}

	@Override
	public CropParams getCropParams() {
		// CropHelper gets the target URI and crop settings through this. startForCamera writes
		// mCropParams.uri before launching the camera, and onDestroy uses the same URI to clear
		// the cache file.
		return mCropParams;
	}

	/* Select Picture via Camera */
	protected void startForCamera(String fileName) {
		// CROP_CACHE_FILE_NAME is a static field of CropHelper, so the name set here applies to
		// every CropHelper use until the next assignment.
		CropHelper.CROP_CACHE_FILE_NAME = fileName;

		try {
			// A private image file is created first as a fallback target. It is used only if
			// inserting a MediaStore entry fails below.
			mPictureAbsolutePath = PhotoUploadHelper.createImageFile();
		} catch (IOException ex) {
			// Error occurred while creating the File...
			ex.printStackTrace();
			mPictureAbsolutePath = null;
		}

		// To construct unique image file name
		Uri mPhotoUri;
		// The MediaStore entry is titled with a timestamp in seconds, so two captures within the
		// same second get the same title.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		String mPhotoUriName = timeStampFormat.format(new Date());
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Images.Media.TITLE, mPhotoUriName);
		try {
			mPhotoUri = getActivity().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mPhotoUri = null;
		}

		Loger.e("mPictureAbsolutePath is " + mPictureAbsolutePath
				+ " === mPhotoUri is " + mPhotoUri);

		if (mPhotoUri == null) {
			if (mPictureAbsolutePath == null) {
				ToastHelper.getInstance().showLongMsg("照片获取失败");
				return;
			}
			File file = new File(mPictureAbsolutePath);
			mCropParams.uri = Uri.fromFile(file);
		} else {
			Loger.d("mPhotoUri=" + mPhotoUri);
			mCropParams.uri = mPhotoUri;
		}

		// The capture result returns with REQUEST_CAMERA and goes through onActivityResult to
		// CropHelper.handleResult, which can then call onCropForCamera to start cropping.
		Intent cameraIntent = CropHelper.buildCaptureIntent(mCropParams.uri);
		startActivityForResult(cameraIntent, CropHelper.REQUEST_CAMERA);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		Loger.e("uri is " + uri + " --sCurPhotoType-- " + sCurPhotoType);
		getPhotoForResult(uri);
	}

	/**
	 * Gallery selection and cropping are launched together under REQUEST_CROP, so the result comes
	 * back to onPhotoCropped without the camera step.
	 */
	protected void startForGallery(String fileName) {
		CropHelper.CROP_CACHE_FILE_NAME = fileName;
		Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
		startActivityForResult(intent, CropHelper.REQUEST_CROP);
	}

	/**
	 * Shows a two-item chooser: index 0 opens the camera, index 1 opens the gallery. fileName
	 * becomes the crop cache file name in either case.
	 */
	protected void takeForPhoto(final String fileName) {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					startForCamera(fileName);
					break;
				case 1:
					startForGallery(fileName);
					break;
				default:
					break;
				}
				// The check runs after the camera or gallery has already been launched. It only
				// prevents dismissing the chooser on a host that is finishing.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		};

		String[] items = getResources().getStringArray(R.array.select_photo_type);
		new ViewHelper(getActivity()).showListDialog("选择照片类型", items, clickListener);
	}

	@SuppressLint("NewApi")
	protected void getPhotoForResult(Uri photoUri) {
		Loger.e("photo uri is " + photoUri);
		if (photoUri != null) {

			try {
				// Content URIs are first queried for the DATA column, which gives a direct file
				// path when the provider fills it in.
				if ("content".equalsIgnoreCase(photoUri.getScheme())) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver()
							.query(photoUri, proj, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								int column_index = cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								mPictureAbsolutePath = cursor
										.getString(column_index);
								if (LogisticsContants
										.isEmpty(mPictureAbsolutePath)) {
									// DocumentProvider
									int currentapiVersion = Build.VERSION.SDK_INT;
									// Document URIs (API 19 and later) often leave DATA empty, so
									// the media id is taken from the document id and looked up in
									// the external image table.
									if (currentapiVersion >= 19) {
										final boolean isDocumentUri = DocumentsContract
												.isDocumentUri(
														getActivity(),
														photoUri);
										if (isDocumentUri) {
											String wholeID = DocumentsContract
													.getDocumentId(photoUri);
											String id = "";
											// The id is the part after the first separator. For
											// example, a document id of "image:42" gives "42",
											// which becomes the _ID query argument. An id
											// containing neither separator leaves id empty.
											if (wholeID.contains(":")) {
												id = wholeID.split(":")[1];
											}
											else if (wholeID.contains("%")) {
												id = wholeID.split("%")[1];
											}

											String[] column = { MediaStore.Images.Media.DATA };

											// 查询条件
											String sel = MediaStore.Images.Media._ID
													+ "=?";

											Cursor thumb_cursor = null;
											thumb_cursor = getActivity()
													.getContentResolver()
													.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
															column,
															sel,
															new String[] { id },
															null);
											if (thumb_cursor != null) {
												try {
													if (thumb_cursor
															.moveToFirst()) {
														int columnIndex = thumb_cursor
																.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
														mPictureAbsolutePath = thumb_cursor
																.getString(columnIndex);
													}
												} finally {
													if (thumb_cursor != null) {
														thumb_cursor
																.close();
													}
												}
											}
										}
									} else {
										String[] projection = { MediaStore.Images.Media.DATA };
										Cursor thumb_cursor = getActivity()
												.getContentResolver()
												.query(photoUri,
														projection, null,
														null, null);

										if (thumb_cursor != null) {
											try {
												if (thumb_cursor
														.moveToFirst()) {
													int column_index_str = cursor
															.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
													mPictureAbsolutePath = thumb_cursor
															.getString(column_index_str);
												}
											} finally {
												if (thumb_cursor != null) {
													thumb_cursor.close();
												}
											}
										}
									}
								}
								Loger.e(mPictureAbsolutePath);
							}
						} finally {

							if (cursor != null) {
								cursor.close();
							}
						}

					}
				} else if ("file".equalsIgnoreCase(photoUri.getScheme())) {
					mPictureAbsolutePath = photoUri.getPath();
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastHelper.getInstance().showLongMsg("照片获取失败");
				return;
			}
		}

		Loger.d("mPictureAbsolutePath is " + mPictureAbsolutePath);
		if (!LogisticsContants.isEmpty(mPictureAbsolutePath)) {
			// Only paths ending in .jpeg, .png or .jpg (case-insensitive) go on. Any other
			// extension shows a toast and returns before the source file is deleted.
			if (mPictureAbsolutePath.toLowerCase().endsWith(".jpeg")
					|| mPictureAbsolutePath.toLowerCase().endsWith(".png")
					|| mPictureAbsolutePath.toLowerCase().endsWith(".jpg")) {

			} else {
				ToastHelper.getInstance().showShortMsg("请选择正确的图片格式!");
				return;
			}
			long currentMiliSec = System.currentTimeMillis();
			try {
				// The current millisecond time is passed to PhotoUploadHelper.preparePhoto along
				// with the path. An empty returned path counts as an invalid picture.
				String compressedPictureAbsolutePath = PhotoUploadHelper
						.preparePhoto(
								mPictureAbsolutePath,
								"",
								currentMiliSec);
				Loger.i("mCompressedPictureAbsolutePath:"
						+ compressedPictureAbsolutePath);
				if (LogisticsContants
						.isEmpty(compressedPictureAbsolutePath)) {
					ToastHelper.getInstance().showShortMsg("请选择正确的图片!");
					return;
				}

				// The compressed file is renamed to a fresh image file name. A zero-length
				// compressed file is rejected first. loadPhotoResult receives newFileStr whether
				// or not renameTo reported success.
				String newFileStr = PhotoUploadHelper.createImageFile();
				File oldFile = new File(compressedPictureAbsolutePath);

				if (oldFile == null || oldFile.length() == 0) {
					ToastHelper.getInstance().showShortMsg("请选择正确的图片!");
					return;
				} else {

					boolean isRename = oldFile.renameTo(new File(
							newFileStr));
					Loger.e("isRename is " + isRename + "--- " + newFileStr);
					loadPhotoResult(newFileStr);
				}

			} catch (IOException e) {
				// IOException and OutOfMemoryError are only logged. Control still reaches the
				// deletion below, so the source file is removed and nothing is stored.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				Loger.e("error is " + e);
			}
		}

		// Deletes the resolved source file after processing. This line is reached whenever the
		// extension check passed.
		if (mPictureAbsolutePath != null) {
			PictureUtil.deleteTempFile(mPictureAbsolutePath);
		}
	}

	protected void previewPicForResult(int resultCode, Intent data) {
		// Result code PhotoUploadPreviewActivity.PREVIEW_RESULT_DELETED from the preview screen
		// means the picture was deleted. In that case data must carry the "position" extra.
		if (resultCode == PhotoUploadPreviewActivity.PREVIEW_RESULT_DELETED) {
			ToastHelper.getInstance().showShortMsg(
					getString(R.string.toast_delete_success));
			// position is the index in m_lstPictures for the grid, or the photo type code for
			// single slots. deletePhotoResult ignores it for the single slots.
			int position = data.getExtras().getInt("position");
			Loger.e("position is " + position);
			deletePhotoResult(position);
		}
	}

	/**
	 * Opens the preview with the delete button shown.
	 */
	protected void goToPreviewImage(String imgPathStr, int position) {
		goToPreviewImage(imgPathStr, true, position);
	}

	protected void goToPreviewImage(String imgPathStr, boolean isDeleteShow,
			int position) {
		Intent intent = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
		Bundle data = new Bundle();
		// Server URLs go into "picture_url" and local paths into "absolute_picture_path". The
		// prefix test is the same one used by the adapter and the upload methods.
		if (!LogisticsContants.isEmpty(imgPathStr)
				&& (imgPathStr.startsWith(ConfigProperties.SERVICE_URL) || imgPathStr
						.startsWith(LogisticsContants.PHOTO_URL))) {
			data.putString(
					"picture_url",
					imgPathStr);
		} else {
			data.putString(
					"absolute_picture_path",
					imgPathStr);
		}
		data.putInt(
				"position",
				position);

		Loger.e("goToPreviewImage sCurPhotoType is " + sCurPhotoType);

		data.putBoolean(
				"is_delete_show",
				isDeleteShow);
		intent.putExtras(data);
		// Request code 3 routes the result to previewPicForResult in onActivityResult.
		startActivityForResult(intent, 3);
	}

	/**
	 * Stores a processed picture into the slot chosen by sCurPhotoType. Types 0, 5 and 6 decode
	 * the full file into their ImageView and record the path in mPicList only when both the view
	 * and the bitmap exist. Type 7 appends a new item and rebuilds the grid. Any other type is
	 * ignored.
	 */
	protected void loadPhotoResult(String result) {
		Loger.e("loadPhotoResult result is " + result);
		PictureItem pictureItem;
		Bitmap bitmap = null;
		Bitmap bitmap_driver = null;
		Bitmap bitmap_vehicle = null;
		switch (sCurPhotoType) {
		case 0:
			bitmap = BitmapFactory.decodeFile(result);
			if (img_avatar != null && bitmap != null) {
				img_avatar.setImageBitmap(bitmap);
				mPicList.put("avatar", result);
			}
			break;
		case 5:
			bitmap_driver = BitmapFactory.decodeFile(result);
			if (img_driver != null && bitmap_driver != null) {
				img_driver.setImageBitmap(bitmap_driver);
				mPicList.put("driver", result);
			}
			break;
		case 6:
			bitmap_vehicle = BitmapFactory.decodeFile(result);
			if (img_vehicle != null && bitmap_vehicle != null) {
				img_vehicle.setImageBitmap(bitmap_vehicle);
				mPicList.put("vehicle", result);
			}
			break;
		case 7:
			pictureItem = newPictureItem(result);
			if (pictureItem != null) {
				if (m_lstPictures == null) {
					m_lstPictures = new ArrayList<PictureItem>();
				}
				m_lstPictures.add(pictureItem);
				// setData resets the adapter list and re-inserts all pictures, so the new item
				// shows just before the plus cell.
				mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
				mPhotoUploadThumbnailAdapter.notifyDataSetChanged();

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a grid item for a local file, using the current time in milliseconds as its first
	 * argument. Two items built in the same millisecond get the same value.
	 */
	protected PictureItem newPictureItem(String absolutePicturePath) {
		return new PictureItem("" + System.currentTimeMillis(), "", "",
				absolutePicturePath, "", false);

	}

	/**
	 * With a stored avatar the preview opens, passing the type code 0 as its position. Otherwise
	 * the camera or gallery chooser opens with cache name avatar.jpg. The type is set first so the
	 * returning result updates the avatar slot.
	 */
	protected void takeAvatarPic() {
		String avatarStr;

		sCurPhotoType = 0;
		if (mPicList != null) {
			avatarStr = mPicList.get("avatar");
			if (!LogisticsContants.isEmpty(avatarStr)) {
				goToPreviewImage(avatarStr, sCurPhotoType);
			} else {
				Loger.e("sCurPhotoType is " + sCurPhotoType);
				takeForPhoto("avatar.jpg");
			}
		} else {
			Loger.e("sCurPhotoType is " + sCurPhotoType);
			takeForPhoto("avatar.jpg");
		}
	}

	/**
	 * The plus cell opens the chooser while the adapter count is at most MAX_TAKE_PHOTO_COUNT.
	 * With four pictures the count is 5 and a fifth may be added; with five the count is 6 and a
	 * toast shows the limit instead. A picture cell opens its preview with its grid position.
	 */
	protected void takePicture(int position, String fileName) {
		sCurPhotoType = 7;
		PictureItem pictureItem = ((PictureItem) mPhotoUploadThumbnailAdapter
				.getItem(position));

		if (pictureItem.mIsPlusBtn) {
			if (gv_photo.getAdapter().getCount() <= ReleaseFragment.MAX_TAKE_PHOTO_COUNT) {
				takeForPhoto(fileName);
			} else {
				String maxPhoto = String.format(
						getString(R.string.txt_max_upload_photo),
						String.valueOf(ReleaseFragment.MAX_TAKE_PHOTO_COUNT));
				ToastHelper.getInstance().showShortMsg(maxPhoto);
			}
		} else {
			String avatarStr = pictureItem.mPictureFileName;
			goToPreviewImage(avatarStr, position);
		}
	}

	/**
	 * Driver slot, type 5. It previews an existing entry or picks a new one with cache name
	 * driver.jpg.
	 */
	protected void takeDriverPic() {
		String picStr;

		sCurPhotoType = 5;
		if (mPicList != null) {
			picStr = mPicList.get("driver");
			if (!LogisticsContants.isEmpty(picStr)) {
				goToPreviewImage(picStr, sCurPhotoType);
			} else {
				Loger.e("sCurPhotoType is " + sCurPhotoType);
				takeForPhoto("driver.jpg");
			}
		} else {
			Loger.e("sCurPhotoType is " + sCurPhotoType);
			takeForPhoto("driver.jpg");
		}
	}

	/**
	 * Vehicle slot, type 6. It previews an existing entry or picks a new one with cache name
	 * vehicle.jpg.
	 */
	protected void takeVehiclePic() {
		String vehicleStr;

		sCurPhotoType = 6;
		if (mPicList != null) {
			vehicleStr = mPicList.get("vehicle");
			if (!LogisticsContants.isEmpty(vehicleStr)) {
				goToPreviewImage(vehicleStr, sCurPhotoType);
			} else {
				Loger.e("sCurPhotoType is " + sCurPhotoType);
				takeForPhoto("vehicle.jpg");
			}
		} else {
			Loger.e("sCurPhotoType is " + sCurPhotoType);
			takeForPhoto("vehicle.jpg");
		}
	}

	/**
	 * Runs after the preview reports a deletion. Single slots drop their mPicList key and show
	 * their empty-slot drawable again. The grid removes index position from m_lstPictures and
	 * rebuilds the adapter, so position must be a valid index into that list.
	 */
	protected void deletePhotoResult(int position) {
		Loger.e("deletePhotoResult sCurPhotoType is " + sCurPhotoType);
		switch (sCurPhotoType) {
		case 0:

			if (mPicList != null) {
				mPicList.remove("avatar");
			}
			img_avatar.setImageResource(R.drawable.perfect_photo_camera);
			break;

		case 5:
			if (mPicList != null) {
				mPicList.remove("driver");

			}
			img_driver.setImageResource(R.drawable.perfect_photo_add);
			break;

		case 6:
			if (mPicList != null) {
				mPicList.remove("vehicle");

			}
			img_vehicle.setImageResource(R.drawable.perfect_photo_add);
			break;
		case 7:
			// -1 stands for no position, and the grid is then left unchanged.
			if (position != -1) {
				if (m_lstPictures != null) {
					m_lstPictures.remove(position);
				}

				mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
				mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}
}
