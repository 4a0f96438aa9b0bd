/*
 * Collects an individual's real name, mobile, address and ID-card number plus avatar and ID-card
 * photos, validates them, uploads the photos, then submits the profile. The commit button calls
 * requestData, which checks the form, ensures login info is loaded and starts UploadPictureTask.
 * The task uploads the stored photo paths in the background. On the main thread it then builds the
 * 20-slot parameter array for requestPerfect, with "1" marking a person. Photo paths live in
 * mPerfectPicList under "avatar" and "id_card", and sCurPhotoType code 4 routes camera and delete
 * results to the ID-card slot.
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
import android.widget.Button;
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
 * 完善信息 - 个人
 */
public class PerfectPersonFragment extends PerfectBaseFragment implements View.OnClickListener {
    /******** 完善信息输入控件 ********/
    private EditText edtxt_real_name;
    private EditText edtxt_mobile;
    private EditText edtxt_address;
    private EditText edtxt_id_card;
    /******** 图片类控件 ********/
    private FrameLayout flayout_avatar;             // 头像图片按钮
    private FrameLayout flayout_id_card;            // 身份证图片按钮
    /******** 图片预览控件 ********/
    private ImageView img_id_card;                  // 身份证预览图
    /******** 输入的完善信息 ********/
    private String realNameStr;
    private String mobileStr;
    private String addressStr;
    private String idCardStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /******************************************* Step 1. 设置节点，加载视图 *********************************************/
        View view = inflater.inflate(R.layout.perfect_person_layout, container, false);

        edtxt_real_name = (EditText) view.findViewById(R.id.edtxt_real_name);
        edtxt_mobile = (EditText) view.findViewById(R.id.edtxt_mobile);
        edtxt_address = (EditText) view.findViewById(R.id.edtxt_address);
        edtxt_id_card = (EditText) view.findViewById(R.id.edtxt_id_card);
        flayout_avatar = (FrameLayout) view.findViewById(R.id.flayout_avatar);
        // Clicks from both photo tiles and the commit button all go to onClick, which dispatches
        // on the view id.
        flayout_avatar.setOnClickListener(this);
        flayout_id_card = (FrameLayout) view.findViewById(R.id.flayout_id_card);
        flayout_id_card.setOnClickListener(this);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        // 图片预览
        img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
        img_id_card = (ImageView) view.findViewById(R.id.img_id_card);

        /***************************************** Step 2. 设置图片按钮宽高 **********************************************/
        //设置图片上传按钮的宽高
        int width = (ActivityHelper.getScreenWidth(getActivity()) - 100) / 3;
        flayout_avatar.getLayoutParams().width = width;
        flayout_avatar.getLayoutParams().height = width;
        flayout_id_card.getLayoutParams().width = width;
        flayout_id_card.getLayoutParams().height = width;

        /***************************************** Step 3. 根据条件加载数据 **********************************************/
        // 填充本地加载到的数据
        edtxt_real_name.setText(LogisticsContants.sRealName);
        edtxt_mobile.setText(LogisticsContants.sMobile);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存输入信息
        outState.putString("edtxt_real_name", edtxt_real_name.getText().toString());
        outState.putString("edtxt_mobile", edtxt_mobile.getText().toString());
        outState.putString("edtxt_address", edtxt_address.getText().toString());
        outState.putString("edtxt_id_card", edtxt_id_card.getText().toString());
        // 保存图片信息
        if (null != mPerfectPicList) {
            outState.putString("avatar", mPerfectPicList.get("avatar"));
            outState.putString("id_card", mPerfectPicList.get("id_card"));
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            // 获取保存过的输入信息
            realNameStr = savedInstanceState.getString("edtxt_real_name");
            edtxt_real_name.setText(realNameStr);
            mobileStr = savedInstanceState.getString("edtxt_mobile");
            edtxt_mobile.setText(mobileStr);
            addressStr = savedInstanceState.getString("edtxt_address");
            edtxt_address.setText(addressStr);
            idCardStr = savedInstanceState.getString("edtxt_id_card");
            edtxt_id_card.setText(idCardStr);
            // 获取保存过的图片信息
            String avatarStr = savedInstanceState.getString("avatar");
            if (!LogisticsContants.isEmpty(avatarStr)) {
                Bitmap bitmap = BitmapFactory.decodeFile(avatarStr);
                if (null != img_avatar && null != bitmap) {
                    img_avatar.setImageBitmap(bitmap);
                    mPerfectPicList.put("avatar", avatarStr);
                }
            }
            // This local shadows the idCardStr field, so the field keeps the typed ID number while
            // the local holds the photo path.
            String idCardStr = savedInstanceState.getString("id_card");
            if (!LogisticsContants.isEmpty(idCardStr)) {
                // The path returns to mPerfectPicList only if the file still decodes, which keeps
                // the preview and the stored path consistent.
                Bitmap bitmap = BitmapFactory.decodeFile(idCardStr);
                if (null != img_id_card && null != bitmap) {
                    img_id_card.setImageBitmap(bitmap);
                    mPerfectPicList.put("id_card", idCardStr);
                }
            }
        }
    }

    @Override
    protected void requestData() {
        // Same gate as the company form: validation first, then a reload of login info when the
        // type is empty or the id negative, and a silent stop if the values are still missing.
        if (isHasPerfectInfo()) {
            // 获取当前用户登录数据
            if (LogisticsContants.isEmpty(LogisticsContants.sUserType) || LogisticsContants.sUserId <= -1) {
                LocalLoginDao.getInstance().setAccountInfo();
            }
            // 无用户登录身份或id,退出当前操作
            if (LogisticsContants.isEmpty(LogisticsContants.sUserType) || LogisticsContants.sUserId <= -1) {
                return;
            }
            // A fresh task is created each time, since an AsyncTask instance can run only once.
            new UploadPictureTask().execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flayout_avatar:
                takeAvatar();
                break;
            case R.id.btn_commit:
                requestData();
                break;
            case R.id.flayout_id_card:
                // Unlike the company photo tiles, this tap goes straight to takeIdCard without
                // checking for an existing photo; its result is handled in loadPhotoResult under
                // code 4.
                takeIdCard();
                break;
        }
    }

    @Override
    protected void loadPhotoResult(String result) {
        super.loadPhotoResult(result);
        Loger.e("loadPhotoResult result is " + result + " sCurPhotoType is " + sCurPhotoType);
        Bitmap bitmap;
        // Only code 4 is handled here; other codes fall to default after the base class call.
        switch (sCurPhotoType) {
            default:
                break;
            case 4:
                bitmap = BitmapFactory.decodeFile(result);
                if (null != img_id_card && null != bitmap) {
                    img_id_card.setImageBitmap(bitmap);
                    // Stored only when the image decodes, so the map never holds a path whose
                    // preview failed.
                    mPerfectPicList.put("id_card", result);
                }
                break;
        }
    }

    @Override
    protected void deletePhotoResult() {
        super.deletePhotoResult();
        Loger.e("deletePhotoResult sCurPhotoType is " + sCurPhotoType);
        switch (sCurPhotoType) {
            default:
                break;
            case 4:
                if (null != mPerfectPicList) {
                    // Dropping the path and resetting the placeholder below keep the map and the
                    // preview in step, so the slot reads as empty afterwards.
                    mPerfectPicList.remove("id_card");
                }
                img_id_card.setImageResource(R.drawable.perfect_photo_add);
                break;
        }
    }

    /**
     * 检查用户填写的完善信息数据是否正确
     * 1、是否有空的信息
     * 2、手机号和身份证号是否符合规则
     * @return 完善信息正确返回true，否则false
     */
    protected boolean isHasPerfectInfo() {
        // Checks run in order: name, mobile present, mobile format, address, ID number present, ID
        // number rules. The first failure shows its message and the method returns false.
        boolean isHas = false;
        addressStr = edtxt_address.getText().toString();
        mobileStr = edtxt_mobile.getText().toString();
        realNameStr = edtxt_real_name.getText().toString();
        idCardStr = edtxt_id_card.getText().toString();
        String idCardErrorStr = "";
        // The ID number is validated before any check runs, even when it is empty; a non-empty
        // result is treated as a rule error further down. A ParseException is only printed, and
        // the initial value is kept.
        try {
            idCardErrorStr = IDCardUtils.isIDCardValidate(idCardStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (LogisticsContants.isEmpty(realNameStr)) {           // 姓名
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_owner_name_empty));
        } else if (LogisticsContants.isEmpty(mobileStr)) {      // 手机
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_mobile_empty));
        } else if (!LogisticsContants.isMobileNO(mobileStr)) {         // 手机号是否符合规定
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_contacts_no_rule));
        } else if (LogisticsContants.isEmpty(addressStr)) {     // 地址
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_address_empty));
        } else if (LogisticsContants.isEmpty(idCardStr)) {      // 身份证号
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_licence_empty));
        } else if (!LogisticsContants.isEmpty(idCardErrorStr)) {    // 是否符合规则
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_licence_no_rule));
        } else {
            isHas = true;
        }
        return isHas;
    }

    /**
     * 图片上传执行体
     *
     * @see android.os.AsyncTask
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
        /**
         * URLs written in doInBackground on the worker thread and read in onPostExecute on the
         * main thread.
         */
        private String avatarUrl;
        private String idCardUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task is the cancel listener, so cancelling the dialog runs onCancel.
            createProgressDialog(getString(R.string.txt_dialog_upload_pic), this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reset so that a failure from an earlier attempt does not stop this one; any non-null
            // value after the uploads aborts the submit.
            mUploadException = null;
            PictureModel pictureModel = new PictureModel();
            avatarUrl = uploadAvatarStr(pictureModel);
            idCardUrl = uploadIdCardStr(pictureModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips all UI work once the activity is finishing or gone, or the task was cancelled.
            if (null != getActivity() && !getActivity().isFinishing() && !isCancelled()) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                if (mUploadException != null) {
                    new ViewHelper(getActivity()).showErrorDialog(mUploadException);
                    return;
                }

                // 执行完善信息访问
                if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
                    LocalLoginDao.getInstance().setAccountInfo();
                }
                // Same 20-slot layout as the company form: "1" in slot 3 marks a person, slot 12
                // carries the ID-card photo URL and slot 20 the typed ID number, with unused slots
                // null.
                Object[] params = new Object[]{
                        LogisticsContants.sUserId,          // 用户ID
                        LogisticsContants.sUserType,        // 用户类型
                        "1",                                // 1：个人；2：企业。
                        realNameStr,                        // 姓名
                        null,
                        mobileStr,                          // 手机
                        null,
                        null,
                        null,
                        addressStr,                         // 地址
                        avatarUrl,                          // 头像图片
                        idCardUrl,                          // 身份证图片
                        null,
                        null,
                        null,
                        null,
                        null,
                        LogisticsContants.sUserToken,       // 当前用户登录Token
                        null,
                        idCardStr                           // 身份证号
                };
                setProgressDialogMessage(getString(R.string.txt_dialog_perfecting));
                requestPerfect(params);
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                if (null != dialogInterface) {
                    dialogInterface.dismiss();
                }
                // Interrupts the background uploads; a cancelled AsyncTask does not deliver
                // onPostExecute, so no profile request is sent.
                this.cancel(true);
            }
        }
    }
}
