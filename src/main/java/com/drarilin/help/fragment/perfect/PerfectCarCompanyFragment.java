/*
 * Collects a company's profile and two document photos, a business license and a tax registration,
 * then uploads the photos and submits the profile. On creation the text fields are filled from the
 * LogisticsContants account values. They are saved and restored across recreation and checked in
 * isHasPerfectInfo before requestData goes on. A photo tap sets sCurPhotoType, which
 * loadPhotoResult and deletePhotoResult later read to pick the image and the mPerfectPicList key
 * they change, so a tap must come before each result. UploadPictureTask uploads the pictures in
 * the background and passes the returned URLs, with the form strings, to requestPerfect.
 */
package com.drarilin.help.fragment.perfect;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarilin.help.R;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

/**
 * 完善资料车企版
 */

public class PerfectCarCompanyFragment extends PerfectCarBaseFragment {

	protected EditText edtxt_company_name; // 公司名称
	protected EditText edtxt_contacts;     // 联系人称呼
	protected EditText edtxt_phone;        // 固定电话

	private FrameLayout flayout_license_pic; // 营业执照
	private FrameLayout flayout_tax_pic; // 税务登记证

	private ImageView img_license;
	private ImageView img_tax;

	/**
	 * Snapshots of the edit texts, refreshed by isHasPerfectInfo and onViewStateRestored.
	 * UploadPictureTask reads them later, so they hold what was validated rather than any later
	 * edits.
	 */
	protected String companyNameStr; // 公司名称
	protected String contactsStr; // 联系人称呼
	protected String phoneStr; // 固定电话

	public PerfectCarCompanyFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.perfect_cars_company_layout, container, false);
		initPlatNo(view);
		edtxt_company_name = (EditText) view.findViewById(R.id.edtxt_company_name);
		edtxt_contacts = (EditText) view.findViewById(R.id.edtxt_contacts);
		edtxt_phone = (EditText) view.findViewById(R.id.edtxt_phone);
		flayout_license_pic = (FrameLayout) view.findViewById(R.id.flayout_license_pic);
		flayout_license_pic.setOnClickListener(this);
		flayout_tax_pic = (FrameLayout) view.findViewById(R.id.flayout_tax_pic);
		flayout_tax_pic.setOnClickListener(this);
		img_license = (ImageView) view.findViewById(R.id.img_license);
		img_tax = (ImageView) view.findViewById(R.id.img_tax);

		edtxt_contacts.setText(LogisticsContants.sRealName);
		edtxt_mobile.setText(LogisticsContants.sMobile);
		edtxt_phone.setText(LogisticsContants.sTelephone);

		// Each photo frame is a square one third of the screen width, less 100 pixels shared among
		// the three. For example, a width of 1080 gives (1080 - 100) / 3 = 326 pixels per side.
		int widthSpace = ((ActivityHelper.getScreenWidth(getActivity()) - 100) / 3);
		flayout_avatar.getLayoutParams().width = widthSpace;
		flayout_avatar.getLayoutParams().height = widthSpace;
		flayout_license_pic.getLayoutParams().width = widthSpace;
		flayout_license_pic.getLayoutParams().height = widthSpace;
		flayout_tax_pic.getLayoutParams().width = widthSpace;
		flayout_tax_pic.getLayoutParams().height = widthSpace;
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each value is saved under a fixed key, and onViewStateRestored reads it back by the same
		// key, so any renamed key must change in both places.
		outState.putString("edtxt_company_name", edtxt_company_name.getText().toString());
		outState.putString("edtxt_contacts", edtxt_contacts.getText().toString());
		outState.putString("edtxt_phone", edtxt_phone.getText().toString());

		outState.putString("edtxt_mobile", edtxt_mobile.getText().toString());
		outState.putString("edtxt_address", edtxt_address.getText().toString());
		outState.putString("txt_car_platNo", txt_car_platNo.getText().toString());
		outState.putString("txt_select_car_length", txt_select_car_length.getText().toString());
		outState.putString("txt_select_car_type", txt_select_car_type.getText().toString());
		outState.putInt("carTypeId", carTypeId);

		// Picture paths are saved only when the map exists, and a missing key saves a null path,
		// which the restore step skips.
		if(mPerfectPicList != null) {
			outState.putString("avatar", mPerfectPicList.get("avatar"));
			outState.putString("license", mPerfectPicList.get("license"));
			outState.putString("tax", mPerfectPicList.get("tax"));
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState != null) {
			companyNameStr = savedInstanceState.getString("edtxt_company_name");
			edtxt_company_name.setText(companyNameStr);

			contactsStr = savedInstanceState.getString("edtxt_contacts");
			edtxt_contacts.setText(contactsStr);

			phoneStr = savedInstanceState.getString("edtxt_phone");
			edtxt_phone.setText(phoneStr);

			mobileStr = savedInstanceState.getString("edtxt_mobile");
			edtxt_mobile.setText(mobileStr);

			addressStr = savedInstanceState.getString("edtxt_address");
			edtxt_address.setText(addressStr);

			platNoStr = savedInstanceState.getString("txt_car_platNo");
			txt_car_platNo.setText(platNoStr);

			carLengthStr = savedInstanceState.getString("txt_select_car_length");
			txt_select_car_length.setText(carLengthStr);

			carTypeStr = savedInstanceState.getString("txt_select_car_type");
			txt_select_car_type.setText(carTypeStr);

			carTypeId = savedInstanceState.getInt("carTypeId");

			// A stored path goes back into mPerfectPicList only when the file still decodes and
			// the image view exists. A deleted or unreadable file therefore leaves the slot empty,
			// and the next tap takes a new photo instead of previewing.
			String avatarStr = savedInstanceState.getString("avatar");
			if(!LogisticsContants.isEmpty(avatarStr)) {
				Bitmap bp = BitmapFactory.decodeFile(avatarStr);
				if(img_avatar != null && bp != null) {
					img_avatar.setImageBitmap(bp);
					mPerfectPicList.put("avatar", avatarStr);
				}
			}

			String license = savedInstanceState.getString("license");
			if(!LogisticsContants.isEmpty(license)) {
				Bitmap bp = BitmapFactory.decodeFile(license);
				if(img_license != null && bp != null) {
					img_license.setImageBitmap(bp);
					mPerfectPicList.put("license", license);
				}
			}

			String taxStr = savedInstanceState.getString("tax");
			if(!LogisticsContants.isEmpty(taxStr)) {
				Bitmap bp = BitmapFactory.decodeFile(taxStr);
				if(img_tax != null && bp != null) {
					img_tax.setImageBitmap(bp);
					mPerfectPicList.put("tax", taxStr);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The superclass handles its own views first. This switch only adds the two document
		// frames.
		super.onClick(view);
        switch (view.getId()) {
			case R.id.flayout_license_pic: // 营业执照
				// Type 3 marks the license and type 2 the tax certificate. loadPhotoResult and
				// deletePhotoResult switch on these same numbers after the camera or preview
				// returns.
				sCurPhotoType = 3;
				if(mPerfectPicList != null) {
					String licensePic = mPerfectPicList.get("license");
					// A photo that is already stored opens the preview. Otherwise the camera is
					// started with a fixed file name, so a second capture replaces the same file.
					if(!LogisticsContants.isEmpty(licensePic)) {
						goToPreviewImage(licensePic);
					} else {
						Loger.e("sCurPhotoType is " + sCurPhotoType);
						takeForPhoto("license.jpg");
					}
				} else {
					Loger.e("sCurPhotoType is " + sCurPhotoType);
					takeForPhoto("license.jpg");
				}
        		break;
        	case R.id.flayout_tax_pic: // 税务登记证
				sCurPhotoType = 2;
				if(mPerfectPicList != null) {
					String taxPic = mPerfectPicList.get("tax");
					if(!LogisticsContants.isEmpty(taxPic)) {
						goToPreviewImage(taxPic);
					} else {
						Loger.e("sCurPhotoType is " + sCurPhotoType);
						takeForPhoto("tax.jpg");
					}
                } else {
					Loger.e("sCurPhotoType is " + sCurPhotoType);
					takeForPhoto("tax.jpg");
				}
        		break;
        }
	}

	/**
	 * 拍照后加载照片
	 * @param result 照片路径
     */
	@Override
	protected void loadPhotoResult(String result) {
		super.loadPhotoResult(result);
		Loger.e("loadPhotoResult result is " + result);
		Bitmap bp = null;
		// The target depends on the last tap. Any type other than 2 or 3 falls through here and is
		// left to the superclass. A path is recorded only when it decodes, so a failed capture
		// never counts as a stored photo.
		switch(sCurPhotoType) {
			case 2: // 税务登记证
				bp = BitmapFactory.decodeFile(result);
				if(img_tax != null && bp != null) {
					img_tax.setImageBitmap(bp);
					mPerfectPicList.put("tax", result);
				}
				break;
			case 3: // 营业执照
				bp = BitmapFactory.decodeFile(result);
				if(img_license != null && bp != null) {
					img_license.setImageBitmap(bp);
					mPerfectPicList.put("license", result);
				}
				break;
		}
	}

	@Override
	protected void deletePhotoResult() {
		super.deletePhotoResult();

		Loger.e("deletePhotoResult sCurPhotoType is " + sCurPhotoType);
		switch(sCurPhotoType) {
			case 2: // 税务登记证
				if(mPerfectPicList != null) {
					mPerfectPicList.remove("tax");
				}
				// The placeholder image is restored so that the frame looks empty again and the
				// next tap starts a capture.
				img_tax.setImageResource(R.drawable.perfect_photo_add);
				break;
			case 3: // 营业执照
				if(mPerfectPicList != null) {
					mPerfectPicList.remove("license");
				}
				img_license.setImageResource(R.drawable.perfect_photo_add);
				break;
		}
	}

	/**
	 * Reads the current field texts into the string fields, then checks the required values in a
	 * fixed order. Only the first empty one is toasted, and true is returned only when all pass.
	 * The landline and address are not required. The plate number and car type are read from their
	 * fields as last set elsewhere, not from the views here.
	 */
	protected boolean isHasPerfectInfo() {
		boolean isHasPerfectInfo = false;
		addressStr = edtxt_address.getText().toString();
		mobileStr = edtxt_mobile.getText().toString();
		phoneStr = edtxt_phone.getText().toString();
		companyNameStr = edtxt_company_name.getText().toString();
		contactsStr = edtxt_contacts.getText().toString();
		if(LogisticsContants.isEmpty(companyNameStr)) {
			ToastHelper.getInstance().showShortMsg(getString(R.string.txt_company_name_empty));
		} else if(LogisticsContants.isEmpty(contactsStr)) {
			ToastHelper.getInstance().showShortMsg(getString(R.string.txt_contact_name_empty));
        } else if(LogisticsContants.isEmpty(mobileStr)) {
			ToastHelper.getInstance().showShortMsg(getString(R.string.txt_mobile_empty));
		} else if(LogisticsContants.isEmpty(platNoStr)) {
			ToastHelper.getInstance().showShortMsg(getString(R.string.txt_platno_empty));
		} else if(LogisticsContants.isEmpty(carTypeStr)) {
			ToastHelper.getInstance().showShortMsg(getString(R.string.txt_car_type_empty));
		} else {
			isHasPerfectInfo = true;
		}
		return isHasPerfectInfo;
	}

	@Override
	protected void requestData() {
		if(isHasPerfectInfo()) {
			// An empty user type or a negative user id triggers a reload of the stored account.
			// The check is then repeated, and if the values are still missing, nothing is
			// submitted and no message is shown.
			if(LogisticsContants.isEmpty(LogisticsContants.sUserType) || LogisticsContants.sUserId <= -1) {
				LocalLoginDao.getInstance().setAccountInfo();
			}
			if(!LogisticsContants.isEmpty(LogisticsContants.sUserType) && LogisticsContants.sUserId > -1) {
				UploadPictureTask uploadPictureTask = new UploadPictureTask();
				uploadPictureTask.execute();
			}
		}
	}

	private class UploadPictureTask extends AsyncTask<Void, Void, Void>
			implements DialogInterface.OnCancelListener {

		/**
		 * The URLs returned by the uploads, written in doInBackground and read in onPostExecute.
		 */
		private String avatarUrl;
		private String licenseUrl;
		private String taxUrl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The task itself is the cancel listener, so dismissing the dialog cancels the upload.
			createProgressDialog(getString(R.string.txt_dialog_upload_pic), this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The exception is cleared first so that an error from an earlier run cannot stop this
			// one. The three uploads then run one after another with one shared PictureModel.
			mUploadException = null;
			PictureModel pictureModel = new PictureModel();
			avatarUrl = uploadAvatarStr(pictureModel);
			licenseUrl = uploadLicenseStr(pictureModel);
			taxUrl = uploadTaxStr(pictureModel);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Nothing is shown or submitted if the screen has gone or the task was cancelled,
			// which keeps dialogs off a finished activity.
			if(getActivity() != null && !getActivity().isFinishing() && !isCancelled()) {
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if(mUploadException != null) {
					new ViewHelper(getActivity()).showErrorDialog(mUploadException);
					return;
				}

				// The account is reloaded again because the submission needs both a non-negative
				// user id and a token.
				if(LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
					LocalLoginDao.getInstance().setAccountInfo();
				}
				// The request body is positional: each slot must stay in the order requestPerfect
				// expects. The nulls fill positions this company form does not supply.
				Object[] bodyParamValues = {
						LogisticsContants.sUserId, LogisticsContants.sUserType, "2",
						companyNameStr, platNoStr, mobileStr, phoneStr, carLengthStr, carTypeId, addressStr, avatarUrl,
						null, null, null, licenseUrl, taxUrl, null, LogisticsContants.sUserToken, contactsStr, null };
				// The same progress dialog stays open with a new message while the profile request
				// runs.
				setProgressDialogMessage(getString(R.string.txt_dialog_perfecting));
				requestPerfect(bodyParamValues);
			}
		}

		@Override
		public void onCancel(DialogInterface paramDialogInterface) {
			if(getActivity() != null && !getActivity().isFinishing()) {
				if(paramDialogInterface != null) {
					paramDialogInterface.dismiss();
				}
				// Passing true interrupts the background thread, so an upload in progress may stop
				// and onPostExecute is skipped.
				cancel(true);
			}
		}
	}
}
