/*
 * Fragment for a driver to complete their own and their vehicle's profile: name, ID number,
 * mobile, address, plate, car type and length, plus avatar, vehicle and driving-licence photos.
 * Photo paths live in the inherited mPerfectPicList under the keys "avatar", "vehicle" and
 * "driver". sCurPhotoType is set on each tap (6 for vehicle, 5 for licence) so that the later
 * loadPhotoResult or deletePhotoResult callback knows which slot to fill or clear. requestData
 * validates the form through isHasPerfectInfo, then UploadPictureTask uploads the photos off the
 * main thread and hands the returned URLs, with the form values, to requestPerfect. Form text, car
 * type id and photo paths survive recreation through matching Bundle keys written in
 * onSaveInstanceState and read in onViewStateRestored.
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
import com.drarilin.help.utils.IDCardUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.text.ParseException;

/**
 * @ClassName: PerfectCarPersonFragment
 * @Description:司机车辆完善界面
 */
public class PerfectCarPersonFragment extends PerfectCarBaseFragment {
    private FrameLayout flayout_vehicle;//车辆
    private FrameLayout flayout_driver;//行驶证
    private ImageView img_vehicle;//车图
    private ImageView img_driver;//行驶证
    protected EditText edtxt_real_name;//姓名
    protected EditText edtxt_id_card;//身份证
    /**
     * Refreshed from the edit text in isHasPerfectInfo and from the Bundle on restore;
     * UploadPictureTask reads this value rather than the view.
     */
    protected String realNameStr;//姓名
    protected String idCardStr;//身份证

    /**
     * Wires the three photo frames to onClick and pre-fills name and mobile from the shared
     * account values, so those fields start filled when that data is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.perfect_cars_person_layout, container, false);
        // Base-class setup of the plate picker; it runs first because the base views it binds are
        // used below and in the save/restore methods.
        initPlatNo(view);
        edtxt_real_name = (EditText) view.findViewById(R.id.edtxt_real_name);
        edtxt_id_card = (EditText) view.findViewById(R.id.edtxt_id_card);
        flayout_vehicle = (FrameLayout) view.findViewById(R.id.flayout_vehicle);
        flayout_vehicle.setOnClickListener(this);
        flayout_driver = (FrameLayout) view.findViewById(R.id.flayout_driver);
        flayout_driver.setOnClickListener(this);
        img_vehicle = (ImageView) view.findViewById(R.id.img_vehicle);
        img_driver = (ImageView) view.findViewById(R.id.img_driver);

        edtxt_real_name.setText(LogisticsContants.sRealName);
        edtxt_mobile.setText(LogisticsContants.sMobile);

        // Three equal square tiles share the screen width minus 100 px of margins; for a 1080 px
        // screen each tile is (1080 - 100) / 3 = 326 px by integer division.
        int width = (ActivityHelper.getScreenWidth(getActivity()) - 100) / 3;
        flayout_avatar.getLayoutParams().width = width;
        flayout_avatar.getLayoutParams().height = width;

        flayout_vehicle.getLayoutParams().width = width;
        flayout_vehicle.getLayoutParams().height = width;

        flayout_driver.getLayoutParams().width = width;
        flayout_driver.getLayoutParams().height = width;
        return view;
    }


    /**
     * Saves every form field under a fixed key; the keys must match those read in
     * onViewStateRestored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("edtxt_real_name", edtxt_real_name.getText().toString());
        outState.putString("edtxt_mobile", edtxt_mobile.getText().toString());
        outState.putString("edtxt_address", edtxt_address.getText().toString());
        outState.putString("edtxt_id_card", edtxt_id_card.getText().toString());
        outState.putString("txt_car_platNo", txt_car_platNo.getText().toString());
        outState.putString("txt_select_car_length", txt_select_car_length.getText().toString());
        outState.putString("txt_select_car_type", txt_select_car_type.getText().toString());
        outState.putInt("carTypeId", carTypeId);
        // Photo paths are saved only when the map exists; a missing key is stored as null and
        // skipped on restore by the isEmpty check.
        if (mPerfectPicList != null) {
            outState.putString("avatar", mPerfectPicList.get("avatar"));
            outState.putString("vehicle", mPerfectPicList.get("vehicle"));
            outState.putString("driver", mPerfectPicList.get("driver"));
        }
    }


    /**
     * Runs after the views exist, so restored values overwrite whatever onCreateView pre-filled
     * from the account data.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            realNameStr = savedInstanceState.getString("edtxt_real_name");
            edtxt_real_name.setText(realNameStr);
            idCardStr = savedInstanceState.getString("edtxt_id_card");
            edtxt_id_card.setText(idCardStr);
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
            // getInt returns 0 when the key is absent, which is not the -1 "no type" value that
            // isHasPerfectInfo checks.
            carTypeId = savedInstanceState.getInt("carTypeId");
            String avatarStr = savedInstanceState.getString("avatar");
            // A photo path is put back into the map only if the file still decodes; if the file
            // was removed, the slot stays empty and shows its placeholder.
            if (!LogisticsContants.isEmpty(avatarStr)) {
                Bitmap bitmap = BitmapFactory.decodeFile(avatarStr);
                if (img_avatar != null && bitmap != null) {
                    img_avatar.setImageBitmap(bitmap);
                    mPerfectPicList.put("avatar", avatarStr);
                }
            }

            String vehicleStr = savedInstanceState.getString("vehicle");
            if (!LogisticsContants.isEmpty(vehicleStr)) {
                Bitmap bitmap = BitmapFactory.decodeFile(vehicleStr);
                if (img_vehicle != null && bitmap != null) {
                    img_vehicle.setImageBitmap(bitmap);
                    mPerfectPicList.put("vehicle", vehicleStr);
                }
            }

            String driverStr = savedInstanceState.getString("driver");
            if (!LogisticsContants.isEmpty(driverStr)) {
                Bitmap bitmap = BitmapFactory.decodeFile(driverStr);
                if (img_driver != null && bitmap != null) {
                    img_driver.setImageBitmap(bitmap);
                    mPerfectPicList.put("driver", driverStr);
                }
            }
        }
    }


    /**
     * The base class handles its own views first; this switch only handles the vehicle and licence
     * frames.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.flayout_vehicle://车辆
                // Set before the branch so the preview or camera result is later routed to the
                // vehicle slot.
                sCurPhotoType = 6;
                if (mPerfectPicList != null) {
                    String vehicleStr = mPerfectPicList.get("vehicle");
                    // A tile that already has a photo opens the preview; an empty one starts the
                    // camera with the fixed file name vehicle.jpg.
                    if (!LogisticsContants.isEmpty(vehicleStr)) {
                        goToPreviewImage(vehicleStr);
                    } else {
                        Loger.e("sCurPhotoType is " + sCurPhotoType);
                        takeForPhoto("vehicle.jpg");
                    }
                } else {
                    Loger.e("sCurPhotoType is " + sCurPhotoType);
                    takeForPhoto("vehicle.jpg");
                }
                break;
            case R.id.flayout_driver:
                // Same flow as the vehicle case, with 5 routing the result to the licence slot and
                // the file named driver.jpg.
                sCurPhotoType = 5;
                if (mPerfectPicList != null) {
                    String driverStr = mPerfectPicList.get("driver");
                    if (!LogisticsContants.isEmpty(driverStr)) {
                        goToPreviewImage(driverStr);
                    } else {
                        Loger.e("sCurPhotoType is " + sCurPhotoType);
                        takeForPhoto("driver.jpg");
                    }
                } else {
                    Loger.e("sCurPhotoType is " + sCurPhotoType);
                    takeForPhoto("driver.jpg");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Called with the local file path of a new photo; the slot is picked by the sCurPhotoType set
     * in onClick.
     */
    @Override
    protected void loadPhotoResult(final String result) {
        super.loadPhotoResult(result);
        Loger.e("loadPhotoResult result is " + result);
        switch (sCurPhotoType) {
            case 6: {
                // The path is recorded only when it decodes to a bitmap, so a failed decode leaves
                // the slot empty and the next tap opens the camera again.
                Bitmap bitmap = BitmapFactory.decodeFile(result);
                if (img_vehicle != null && bitmap != null) {
                    img_vehicle.setImageBitmap(bitmap);
                    mPerfectPicList.put("vehicle", result);
                }
                break;
            }
            case 5: {
                Bitmap bitmap = BitmapFactory.decodeFile(result);
                if (img_driver != null && bitmap != null) {
                    img_driver.setImageBitmap(bitmap);
                    mPerfectPicList.put("driver", result);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Clears the slot chosen by sCurPhotoType: the path leaves the map and the tile returns to the
     * add-photo image, so a later tap takes a new photo.
     */
    @Override
    protected void deletePhotoResult() {
        super.deletePhotoResult();
        Loger.e("deletePhotoResult sCurPhotoType is " + sCurPhotoType);
        switch (sCurPhotoType) {
            case 6:
                if (mPerfectPicList != null) {
                    mPerfectPicList.remove("vehicle");
                }
                img_vehicle.setImageResource(R.drawable.perfect_photo_add);
                break;
            case 5:
                if (mPerfectPicList != null) {
                    mPerfectPicList.remove("driver");
                }
                img_driver.setImageResource(R.drawable.perfect_photo_add);
                break;
            default:
                break;
        }
    }


    /**
     * Returns true only when every check passes; otherwise it shows a toast for the first failing
     * field in the order below and returns false.
     */
    protected boolean isHasPerfectInfo() {
        boolean isPerfect = false;
        // Reads the current view text into the shared fields, which UploadPictureTask later sends;
        // plate and car type strings are not read here but come from inherited state.
        addressStr = edtxt_address.getText().toString();
        mobileStr = edtxt_mobile.getText().toString();
        realNameStr = edtxt_real_name.getText().toString();
        idCardStr = edtxt_id_card.getText().toString();
        String idCardErrorStr = "";
        try {
            // Runs before the chain; a non-empty returned string means the number was rejected.
            idCardErrorStr = IDCardUtils.isIDCardValidate(idCardStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (LogisticsContants.isEmpty(realNameStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_owner_name_empty));
        } else if (LogisticsContants.isEmpty(mobileStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_mobile_empty));
        } else if (!LogisticsContants.isMobileNO(mobileStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_contacts_no_rule));
        } else if (LogisticsContants.isEmpty(platNoStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_platno_empty));
        } else if (LogisticsContants.isEmpty(idCardStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_licence_empty));
        } else if (!LogisticsContants.isEmpty(idCardErrorStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_licence_no_rule));
        } else if (LogisticsContants.isEmpty(carTypeStr) || carTypeId == -1) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_car_type_empty));
        } else {
            isPerfect = true;
        }
        return isPerfect;
    }


    /**
     * Starts the upload only when the form is valid and the account has a user type and an id of 0
     * or more.
     */
    @Override
    protected void requestData() {
        if (isHasPerfectInfo()) {
            // Reloads the account from local storage when either value is missing; the second
            // check then decides, and nothing further happens if they are still missing.
            if (LogisticsContants.isEmpty(LogisticsContants.sUserType) || LogisticsContants.sUserId <= -1) {
                LocalLoginDao.getInstance().setAccountInfo();
            }
            if (!LogisticsContants.isEmpty(LogisticsContants.sUserType) && LogisticsContants.sUserId > -1) {
                new UploadPictureTask().execute();
            }
        }
    }

    /**
     * The URL fields are written in doInBackground and read in onPostExecute; AsyncTask runs these
     * in order, so the values are set by the time they are read.
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
        private String avatarUrl;
        private String vehicleUrl;
        private String driverUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task passes itself as the cancel listener, so dismissing the dialog runs
            // onCancel below.
            createProgressDialog(getString(R.string.txt_dialog_upload_pic), this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared first so an error from an earlier run does not block this one; the upload
            // helpers set it on failure.
            mUploadException = null;
            PictureModel pictureModel = new PictureModel();
            // One PictureModel serves all three uploads, done in turn: avatar, vehicle, then
            // licence.
            avatarUrl = uploadAvatarStr(pictureModel);
            vehicleUrl = uploadVehicleStr(pictureModel);
            driverUrl = uploadDriverStr(pictureModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Returns early if the fragment is detached, the activity is closing or the task was
            // cancelled; in these cases the dialog is not dismissed here.
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (mUploadException != null) {
                // Any upload failure shows an error dialog and stops before the profile request.
                new ViewHelper(getActivity()).showErrorDialog(mUploadException);
                return;
            }
            // This check uses the token rather than the user type, because the token is needed in
            // the argument array.
            if (LogisticsContants.isEmpty(LogisticsContants.sUserToken) || LogisticsContants.sUserId < 0) {
                LocalLoginDao.getInstance().setAccountInfo();
            }
            // Array positions are significant to requestPerfect: the photo URLs, the token and the
            // ID number sit at fixed indexes, and index 7 is left null for the car length.
            Object[] strs = {String.valueOf(LogisticsContants.sUserId), LogisticsContants.sUserType, "1",
                    realNameStr, platNoStr, mobileStr, null, null, carTypeId, addressStr, avatarUrl, null, driverUrl,
                    vehicleUrl, null, null, null, LogisticsContants.sUserToken, null, idCardStr};
            if (!LogisticsContants.isEmpty(carLengthStr)) {
                // Strips that character from the chosen length text, so "9.6米" becomes "9.6"; the
                // length is sent only when one was chosen.
                String car_length = carLengthStr.replace("米", "");
                strs[7] = car_length;
            }
            // The same progress dialog stays open with a new message while requestPerfect runs.
            setProgressDialogMessage(getString(R.string.txt_dialog_perfecting));
            requestPerfect(strs);
        }

        /**
         * Runs when the progress dialog is cancelled; cancel(true) may interrupt the uploads, and
         * once cancelled AsyncTask does not call onPostExecute, so no profile request is sent.
         */
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            this.cancel(true);
        }
    }
}
