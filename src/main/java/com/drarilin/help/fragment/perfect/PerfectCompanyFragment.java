/*
 * Collects a company's profile (name, contact, phones, address) together with avatar,
 * business-licence and tax-certificate photos, then submits it in two stages. A tap on the commit
 * button runs requestData. That method validates the form, makes sure account info is loaded, and
 * starts UploadPictureTask. The task uploads the stored photo paths in the background, then on the
 * main thread builds a positional parameter array and hands it to requestPerfect. Photo paths are
 * kept in mPerfectPicList under "avatar", "license" and "tax". sCurPhotoType records which slot a
 * camera or delete result belongs to, so it must be set before a photo flow starts.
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
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

public class PerfectCompanyFragment extends PerfectBaseFragment implements View.OnClickListener {
    /******** 完善信息输入控件 ********/
    private EditText edtxt_company_name;
    private EditText edtxt_contacts;
    private EditText edtxt_phone;
    private EditText edtxt_mobile;
    private EditText edtxt_address;
    /******** 图片类控件 ********/
    private FrameLayout flayout_avatar;             // 头像图片按钮
    private FrameLayout flayout_license;            // 营业执照图片按钮
    private FrameLayout flayout_tax;                // 税务登记证图片按钮
    /******** 图片预览控件 ********/
    private ImageView img_license;                  // 营业执照预览图
    private ImageView img_tax;                      // 税务登记证预览图
    /******** 输入的完善信息 ********/
    private String companyNameStr;
    private String contactStr;
    private String phoneStr;
    private String mobileStr;
    private String addressStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /******************************************* Step 1. 设置节点，加载视图 *********************************************/
        View view = inflater.inflate(R.layout.perfect_company_layout, container, false);

        edtxt_company_name = (EditText) view.findViewById(R.id.edtxt_company_name);
        edtxt_contacts = (EditText) view.findViewById(R.id.edtxt_contacts);
        edtxt_mobile = (EditText) view.findViewById(R.id.edtxt_mobile);
        edtxt_phone = (EditText) view.findViewById(R.id.edtxt_phone);
        edtxt_address = (EditText) view.findViewById(R.id.edtxt_address);
        flayout_avatar = (FrameLayout) view.findViewById(R.id.flayout_avatar);
        // The avatar, licence, tax and commit views all share this fragment as their listener, so
        // onClick dispatches on the view id.
        flayout_avatar.setOnClickListener(this);
        flayout_license = (FrameLayout) view.findViewById(R.id.flayout_license);
        flayout_license.setOnClickListener(this);
        flayout_tax = (FrameLayout) view.findViewById(R.id.flayout_tax);
        flayout_tax.setOnClickListener(this);
        // btn_commit and img_avatar are inherited fields, assigned here because this layout
        // supplies the views.
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        // 图片预览
        img_avatar = (ImageView) view.findViewById(R.id.img_avatar);
        img_license = (ImageView) view.findViewById(R.id.img_license);
        img_tax = (ImageView) view.findViewById(R.id.img_tax);

        /***************************************** Step 2. 根据条件加载数据 **********************************************/
        // 填充本地加载到的数据
        edtxt_contacts.setText(LogisticsContants.sRealName);
        edtxt_mobile.setText(LogisticsContants.sMobile);
        edtxt_phone.setText(LogisticsContants.sTelephone);

        /***************************************** Step 3. 设置图片按钮宽高 **********************************************/
        int width = (ActivityHelper.getScreenWidth(getActivity()) - 100) / 3;
        flayout_avatar.getLayoutParams().width = width;
        flayout_avatar.getLayoutParams().height = width;
        flayout_license.getLayoutParams().width = width;
        flayout_license.getLayoutParams().height = width;
        flayout_tax.getLayoutParams().width = width;
        flayout_tax.getLayoutParams().height = width;

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存输入信息
        outState.putString("edtxt_company_name", edtxt_company_name.getText().toString());
        outState.putString("edtxt_contacts", edtxt_contacts.getText().toString());
        outState.putString("edtxt_phone", edtxt_phone.getText().toString());
        outState.putString("edtxt_mobile", edtxt_mobile.getText().toString());
        outState.putString("edtxt_address", edtxt_address.getText().toString());
        // 保存图片信息
        if (null != mPerfectPicList) {
            outState.putString("avatar", mPerfectPicList.get("avatar"));
            outState.putString("license", mPerfectPicList.get("license"));
            outState.putString("tax", mPerfectPicList.get("tax"));
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            // 获取输入信息
            companyNameStr = savedInstanceState.getString("edtxt_company_name");
            edtxt_company_name.setText(companyNameStr);
            contactStr = savedInstanceState.getString("edtxt_contacts");
            edtxt_contacts.setText(contactStr);
            phoneStr = savedInstanceState.getString("edtxt_phone");
            edtxt_phone.setText(phoneStr);
            mobileStr = savedInstanceState.getString("edtxt_mobile");
            edtxt_mobile.setText(mobileStr);
            addressStr = savedInstanceState.getString("edtxt_address");
            edtxt_address.setText(addressStr);
            // 获取图片信息
            String avatarStr = savedInstanceState.getString("avatar");
            if (!LogisticsContants.isEmpty(avatarStr)) {
                // The photo is decoded again from its saved path, and the path goes back into
                // mPerfectPicList only if decoding succeeds. A file that no longer decodes
                // therefore leaves the slot empty, and the next tap takes a new photo.
                Bitmap bitmap = BitmapFactory.decodeFile(avatarStr);
                if (null != img_avatar && null != bitmap) {
                    img_avatar.setImageBitmap(bitmap);
                    mPerfectPicList.put("avatar", avatarStr);
                }
            }
            String license = savedInstanceState.getString("license");
            if (!LogisticsContants.isEmpty(license)) {
                Bitmap bitmap = BitmapFactory.decodeFile(license);
                if (null != img_license && null != bitmap) {
                    img_license.setImageBitmap(bitmap);
                    mPerfectPicList.put("license", license);
                }
            }
            String taxStr = savedInstanceState.getString("tax");
            if (!LogisticsContants.isEmpty(taxStr)) {
                Bitmap bitmap = BitmapFactory.decodeFile(taxStr);
                if (null != img_tax && null != bitmap) {
                    img_tax.setImageBitmap(bitmap);
                    mPerfectPicList.put("tax", taxStr);
                }
            }
        }
    }

    @Override
    protected void requestData() {
        // Nothing proceeds unless the required fields pass; isHasPerfectInfo shows its own message
        // on failure.
        if (isHasPerfectInfo()) {
            // 获取当前用户登录数据
            if (LogisticsContants.isEmpty(LogisticsContants.sUserType) || LogisticsContants.sUserId <= -1) {
                LocalLoginDao.getInstance().setAccountInfo();
            }
            // 无用户登录身份或id,退出当前操作
            if (LogisticsContants.isEmpty(LogisticsContants.sUserType) || LogisticsContants.sUserId <= -1) {
                return;
            }
            // A new task instance is needed for each submit, since an AsyncTask can be executed
            // only once.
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
            case R.id.flayout_license:
                // The type code is set before either branch, so that loadPhotoResult and
                // deletePhotoResult, which switch on it, update the licence slot (code 3) rather
                // than the tax slot (code 2).
                sCurPhotoType = 3;
                if (null != mPerfectPicList) {
                    String licenseStr = mPerfectPicList.get("license");
                    // An existing path opens the preview instead of the camera; only an empty slot
                    // starts a new capture named license.jpg.
                    if (!LogisticsContants.isEmpty(licenseStr)) {
                        goToPreviewImage(licenseStr);
                    } else {
                        Loger.e("sCurPhotoType is " + sCurPhotoType);
                        takeForPhoto("license.jpg");
                    }
                } else {
                    Loger.e("sCurPhotoType is " + sCurPhotoType);
                    takeForPhoto("license.jpg");
                }
                break;
            case R.id.flayout_tax:
                sCurPhotoType = 2;
                if (null != mPerfectPicList) {
                    String taxStr = mPerfectPicList.get("tax");
                    // Same choice as for the licence: a stored tax path is previewed, otherwise
                    // tax.jpg is captured with code 2 already set.
                    if (!LogisticsContants.isEmpty(taxStr)) {
                        goToPreviewImage(taxStr);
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

    @Override
    protected void loadPhotoResult(String result) {
        super.loadPhotoResult(result);
        Loger.e("loadPhotoResult result is " + result);
        Bitmap bitmap;
        // Only codes 2 and 3 are handled here; any other code falls to default after the base
        // class call.
        switch (sCurPhotoType) {
            default:
                break;
            case 2:
                bitmap = BitmapFactory.decodeFile(result);
                if (null != img_tax && null != bitmap) {
                    img_tax.setImageBitmap(bitmap);
                    // The path is recorded only when the file decodes, so the preview and the
                    // stored path stay in step.
                    mPerfectPicList.put("tax", result);
                }
                break;
            case 3:
                bitmap = BitmapFactory.decodeFile(result);
                if (null != img_license && null != bitmap) {
                    img_license.setImageBitmap(bitmap);
                    mPerfectPicList.put("license", result);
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
            case 2:
                if (null != mPerfectPicList) {
                    // Removing the path makes the next tap on this tile capture a new photo
                    // instead of previewing the deleted one.
                    mPerfectPicList.remove("tax");
                }
                // Resets the preview to the add-photo placeholder to match the now empty slot.
                img_tax.setImageResource(R.drawable.perfect_photo_add);
                break;
            case 3:
                if (null != mPerfectPicList) {
                    mPerfectPicList.remove("license");
                }
                img_license.setImageResource(R.drawable.perfect_photo_add);
                break;
        }
    }

    /**
     * 检查用户填写的完善信息数据是否正确
     * 1、是否有空的信息
     * @return 完善信息正确返回true，否则false
     */
    protected boolean isHasPerfectInfo() {
        // Required fields are checked in the order company name, mobile, address; the first empty
        // one shows its message and ends the chain. Contact and landline are read but may be
        // empty.
        boolean isHas = false;
        // All five values are captured here even when validation fails, and the submit step reads
        // these fields rather than the EditTexts.
        companyNameStr = edtxt_company_name.getText().toString();
        mobileStr = edtxt_mobile.getText().toString();
        phoneStr = edtxt_phone.getText().toString();
        contactStr = edtxt_contacts.getText().toString();
        addressStr = edtxt_address.getText().toString();

        if (LogisticsContants.isEmpty(companyNameStr)) {        // 公司名称
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_company_name_empty));
        } else if (LogisticsContants.isEmpty(mobileStr)) {      // 手机
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_mobile_empty));
        } else if (LogisticsContants.isEmpty(addressStr)) {     // 地址
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_address_empty));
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
         * Uploaded image URLs, written in doInBackground on the worker thread and read in
         * onPostExecute on the main thread.
         */
        private String avatarUrl;
        private String licenseUrl;
        private String taxUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task passes itself as the cancel listener, so cancelling the dialog runs
            // onCancel below.
            createProgressDialog(getString(R.string.txt_dialog_upload_pic), this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared first so that an error from an earlier submit does not block this one;
            // onPostExecute treats any non-null value as a failed upload.
            mUploadException = null;
            PictureModel pictureModel = new PictureModel();
            // The three uploads run one after another on this background thread and share one
            // PictureModel.
            avatarUrl = uploadAvatarStr(pictureModel);
            licenseUrl = uploadLicenseStr(pictureModel);
            taxUrl = uploadTaxStr(pictureModel);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Keeps this step from touching the dialog or sending the request once the activity is
            // gone or the task was cancelled.
            if (null != getActivity() && !getActivity().isFinishing() && !isCancelled()) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                // On an upload error the error dialog is shown and the profile request is never
                // sent.
                if (mUploadException != null) {
                    new ViewHelper(getActivity()).showErrorDialog(mUploadException);
                    return;
                }

                // 执行完善信息访问
                if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
                    LocalLoginDao.getInstance().setAccountInfo();
                }
                // The request is positional, with 20 slots: "2" in the third slot marks a company
                // and unused slots are null. Slot order must match what requestPerfect expects and
                // what the person form sends; here slots 15 and 16 carry the licence and tax URLs,
                // and slot 19 the contact.
                Object[] params = new Object[]{
                        LogisticsContants.sUserId,          // 用户ID
                        LogisticsContants.sUserType,        // 用户类型
                        "2",                                // 1：个人；2：企业。
                        companyNameStr,                     // 公司名称
                        null,
                        mobileStr,                          // 手机
                        phoneStr,                           // 电话
                        null,
                        null,
                        addressStr,                         // 地址
                        avatarUrl,                          // 头像图片
                        null,
                        null,
                        null,
                        licenseUrl,                         // 营业执照图片
                        taxUrl,                             // 税务登记证图片
                        null,
                        LogisticsContants.sUserToken,       // 当前用户登录Token
                        contactStr,                         // 联系人
                        null
                };
                // Switches the dialog text to the submitting stage before requestPerfect runs.
                setProgressDialogMessage(getString(R.string.txt_dialog_perfecting));
                requestPerfect(params);
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancels only while the activity is still alive; cancel(true) may interrupt the
            // running uploads, and a cancelled task does not go on to send the profile request.
            if (null != getActivity() && !getActivity().isFinishing()) {
                if (null != dialogInterface) {
                    dialogInterface.dismiss();
                }
                this.cancel(true);
            }
        }
    }
}
