/*
 * Lets a profile-completion screen collect photos, show them and submit the profile. Tapping a
 * photo area either previews the picture already stored for it or offers camera or gallery. The
 * camera path captures and then crops, and both paths end in onPhotoCropped, which turns the
 * cropped URI into a file path, compresses it and records it in mPerfectPicList under a key such
 * as "avatar". The static sCurPhotoType is set before each flow starts and decides which slot a
 * later result fills or clears. The upload helpers turn stored paths into server results, and
 * requestPerfect sends the submission, whose progress and outcome PerfectInfoView shows.
 */
package com.drarilin.help.fragment.perfect;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarilin.help.R;
import com.drarilin.help.activity.PhotoUploadPreviewActivity;
import com.drarilin.help.controller.PerfectInfoController;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.PhotoUploadHelper;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.utils.crop_img.CropHandler;
import com.drarilin.help.utils.crop_img.CropHelper;
import com.drarilin.help.utils.crop_img.CropParams;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureUtil;
import com.jalmetec.framework.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 完善驾驶员资料和车辆资料页面的基础类
 */
public abstract class PerfectBaseFragment extends Fragment implements
        CropHandler {
    /**
     * loadPhotoResult and deletePhotoResult update this view, and deletePhotoResult uses it
     * without a null check, so it must be set before a preview can report a delete.
     */
    protected ImageView img_avatar;
    protected FrameLayout flayout_avatar;
    protected Button btn_commit;
    /**
     * Each createProgressDialog call replaces this reference, and the PerfectInfoView callbacks
     * dismiss whichever dialog it holds.
     */
    protected CustomProgressDialog mProgressDialog;
    protected PerfectInfoController mPerfectInfoController;
    /**
     * setProgressDialogMessage must run before requestPerfect, because
     * PerfectInfoView.onPreExecute reads this value when the submission starts.
     */
    protected String mDialogStr;

    // 相机相关
    protected String mPictureAbsolutePath;//相机拍照存放的绝对路径
    /**
     * Static, so all instances of this class and its subclasses share one value. It is 0 for the
     * avatar and 4 for the ID card as set here. The starting -1 matches no case in loadPhotoResult
     * or deletePhotoResult, so results then change nothing.
     */
    protected static int sCurPhotoType = -1; // 当前拍照（证件类型）
    /**
     * Holds the URI the camera writes to and the crop reads from; onPhotoCropped reads its uri and
     * onDestroy clears the cached crop file at it.
     */
    protected CropParams mCropParams = new CropParams();
    protected Dialog dialog;

    /**
     * Maps a slot key ("avatar", "id_card", "license", "tax", "driver", "vehicle") to a picture
     * path. A non-empty entry makes the take methods open the preview instead of a new capture.
     */
    protected HashMap<String, String> mPerfectPicList = new HashMap<>();

    /**
     * The last failure of a picture upload; the upload task clears it before uploading and shows
     * it instead of submitting the profile.
     */
    protected NetworkException mUploadException;

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void onCropCancel() {

    }

    /**
     * The argument is only logged; the picture is resolved from mCropParams.uri, the URI this
     * fragment handed to the camera or crop intent.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        getPhotoForResult(mCropParams.uri);
        Loger.e("uri is " + uri + " --sCurPhotoType-- " + sCurPhotoType);
    }

    /**
     * Only type 0 is handled here, and the path is recorded only when the file decodes to a
     * bitmap. A result for type 4, for example, adds nothing to mPerfectPicList in this method.
     */
    protected void loadPhotoResult(String result) {
        Loger.e("loadPhotoResult result is " + result + " --- " + sCurPhotoType);
        switch (sCurPhotoType) {
            case 0:
                Bitmap bitmap = BitmapFactory.decodeFile(result);
                if (img_avatar != null && bitmap != null) {
                    img_avatar.setImageBitmap(bitmap);
                    mPerfectPicList.put("avatar", result);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 身份证正面区域的相关操作
     */
    protected void takeIdCard() {
        // Set first so the preview or photo result that comes back later applies to the ID card
        // slot.
        sCurPhotoType = 4;
        // With a null map or no entry the user picks a new photo, which goes to a cache file named
        // "id_card.jpg".
        if (mPerfectPicList != null) {
            String idCardStr = mPerfectPicList.get("id_card");
            if (!LogisticsContants.isEmpty(idCardStr)) {
                goToPreviewImage(idCardStr);
            } else {
                Loger.e("sCurPhotoType is " + sCurPhotoType);
                takeForPhoto("id_card.jpg");
            }
        } else {
            Loger.e("sCurPhotoType is " + sCurPhotoType);
            takeForPhoto("id_card.jpg");
        }
    }

    /**
     * 头像区域的相关操作
     */
    protected void takeAvatar() {
        // Same flow as takeIdCard, with type 0, key "avatar" and file name "avatar.jpg".
        sCurPhotoType = 0;
        if (mPerfectPicList != null) {
            String avatarStr = mPerfectPicList.get("avatar");
            if (!LogisticsContants.isEmpty(avatarStr)) {
                goToPreviewImage(avatarStr);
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
     * 删除结果
     */
    protected void deletePhotoResult() {
        // Runs after the preview reports a delete and relies on sCurPhotoType still holding the
        // type set when the preview opened. Only the avatar is cleared, and its image goes back to
        // the camera placeholder.
        Loger.e("deletePhotoResult sCurPhotoType is " + sCurPhotoType);
        switch (sCurPhotoType) {
            case 0:
                if (mPerfectPicList != null) {
                    mPerfectPicList.remove("avatar");
                }
                img_avatar.setImageResource(R.drawable.perfect_photo_camera);
                break;
            default:
                break;
        }
    }

    protected void setProgressDialogMessage(String dialogStr) {
        mDialogStr = dialogStr;
    }

    /**
     * Touches outside do not close this dialog.
     */
    protected void createProgressDialog(String toastMsg) {
        mProgressDialog = CustomProgressDialog.createDialog(getActivity());
        mProgressDialog.setMessage(toastMsg);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Same as the one-argument form, except cancelListener also runs when the dialog is cancelled.
     */
    protected void createProgressDialog(String toastMsg,
                                        DialogInterface.OnCancelListener cancelListener) {
        mProgressDialog = CustomProgressDialog.createDialog(getActivity());
        mProgressDialog.setMessage(toastMsg);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(cancelListener);
        mProgressDialog.show();
    }

    /**
     * The controller is created on first use. On later calls the pending request is cancelled
     * first, so a repeated submit drops the earlier request before the new one starts.
     */
    protected void requestPerfect(Object[] strs) {
        if (mPerfectInfoController == null) {
            mPerfectInfoController = new PerfectInfoController();
        } else {
            mPerfectInfoController.cancelPerfectInfo();
        }
        mPerfectInfoController.perfectInfoFromRemote(new PerfectInfoView(),
                strs);
    }

    @Override
    public void onDestroyView() {
        // Cancels any running submission before the view is torn down.
        if (mPerfectInfoController != null) {
            mPerfectInfoController.cancelPerfectInfo();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("onActivityResult...");
        /**
         * 图片预览后的结果，用来处理是否删除图片
         */

        if (requestCode == 3) {
            // Request code 3 is the one goToPreviewImage uses. Every other code, camera capture
            // and crop included, goes to CropHelper.handleResult, which calls back into this
            // fragment, for example onCropForCamera after a capture.
            previewPicForResult(resultCode, data);
        } else {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCropForCamera() {
        // Reuses REQUEST_CROP, the same code as the gallery crop, so CropHelper treats both crop
        // paths alike.
        startActivityForResult(
                CropHelper.buildCropFromUriIntent(getCropParams()),
                CropHelper.REQUEST_CROP);
    }

    @Override
    public void onDestroy() {
        // Asks CropHelper to clear the cached crop file for the current crop URI.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    /*
     * 提交完善信息请求的界面回调
     */
    protected class PerfectInfoView implements
            BaseController.UpdateViewAsyncCallback<MapEntity> {

        @Override
        public void onPreExecute() {
            // Shows the progress dialog with mDialogStr when the submission starts.
            createProgressDialog(mDialogStr);
        }

        @Override
        public void onPostExecute(MapEntity result) {
            // The request can finish after the user has left. Without this check getActivity()
            // would be null in the lines below.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // A null or empty MapEntity counts as failure and keeps the screen open for a retry.
            // Any entry counts as success and finishes the host activity.
            if (result != null && !result.isEmpty()) {
                ToastHelper.getInstance().showShortMsg("提交成功!");
                getActivity().finish();
            } else {
                ToastHelper.getInstance().showShortMsg("完善信息失败,请重试!");
            }
        }

        @Override
        public void onCancelled() {
            // Only closes the progress dialog; no message is shown on cancel.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

        }

        @Override
        public void onException(IException e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            // The error appears in ViewHelper's dialog after the progress dialog has been
            // dismissed.
            new ViewHelper(getActivity()).showErrorDialog(e);
        }

    }

    /**
     * Declared for subclasses; this class never calls it.
     */
    protected abstract void requestData();

    protected void startForCamera(String fileName) {
        // The file name goes into CropHelper's static field before any intent is built, so every
        // fragment's camera and gallery flows share this one value.
        CropHelper.CROP_CACHE_FILE_NAME = fileName;

        try {
            // If creating the file fails, the camera is not started.
            mPictureAbsolutePath = PhotoUploadHelper.createImageFile();
        } catch (IOException ex) {
            // 创建失败时不启动相机
            ToastHelper.getInstance().showLongMsg("照片获取失败");
            return;
        }
        // This pattern makes the title of the new MediaStore row the year, month, day, hour,
        // minute and second, separated by underscores.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        String mPhotoUriName = timeStampFormat.format(new Date());
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.TITLE, mPhotoUriName);
        Uri mPhotoUri;
        try {
            // Asks the media store for a new external image entry. An IllegalArgumentException is
            // caught and treated like a null result.
            mPhotoUri = getActivity().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mPhotoUri = null;
        }

        Loger.e("mPictureAbsolutePath is " + mPictureAbsolutePath
                + " === mPhotoUri is " + mPhotoUri);

        if (mPhotoUri == null) {
            File file = new File(mPictureAbsolutePath);
            mCropParams.uri = Uri.fromFile(file);
        } else {
            Loger.d("mPhotoUri=" + mPhotoUri);
            mCropParams.uri = mPhotoUri;
        }

        // REQUEST_CAMERA is the capture request code. The result comes back through
        // CropHelper.handleResult, which calls onCropForCamera.
        startActivityForResult(
                CropHelper.buildCaptureIntent(mCropParams.uri),
                CropHelper.REQUEST_CAMERA);
    }

    protected void startForGallery(String fileName) {
        CropHelper.CROP_CACHE_FILE_NAME = fileName;
        // The gallery flow skips capture and starts a crop request built from mCropParams straight
        // away, so its result arrives under REQUEST_CROP like the camera's crop.
        startActivityForResult(
                CropHelper.buildCropFromGalleryIntent(mCropParams),
                CropHelper.REQUEST_CROP);
    }

    protected void takeForPhoto(final String fileName) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 starts the camera and item 1 the gallery, following the order of
                // R.array.select_photo_type. Any other index only closes the list.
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

                // Here dialog is the clicked list dialog passed in, not the field of the same
                // name. It is dismissed only while the host activity is still alive.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        String[] items = getResources().getStringArray(
                R.array.select_photo_type);
        new ViewHelper(getActivity()).showListDialog("选择照片类型", items,
                clickListener);
    }

    /**
     * 使用系统照相机拍照
     */
    protected void takePhotoForResult(Uri mPhotoUri) {
        // With a media-store URI, the file it points at is renamed to mPictureAbsolutePath, so the
        // later steps read one fixed path. An exception during the query shows a toast and stops.
        if (mPhotoUri != null) {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(
                        mPhotoUri, proj, null, null, null);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String fileName = cursor.getString(column_index);
                        Loger.e(fileName);
                        File newPath = new File(mPictureAbsolutePath);
                        File oldPath = new File(fileName);
                        oldPath.renameTo(newPath);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.getInstance().showLongMsg("照片获取失败");
                return;
            }
        } else {
            // Without a URI the image is expected at mPictureAbsolutePath itself. A missing or
            // zero-length file there gives length 0, so it is deleted and nothing is loaded.
            Loger.e("mPictureAbsolutePath is " + mPictureAbsolutePath);

            if (!LogisticsContants.isEmpty(mPictureAbsolutePath)) {
                File file = new File(mPictureAbsolutePath);
                if (file == null || file.length() == 0) {
                    Loger.e("sdcard is ful!");
                    if (mPictureAbsolutePath != null) {
                        PictureUtil.deleteTempFile(mPictureAbsolutePath);
                    }
                    return;
                }
            }
        }

        Loger.d("mPictureAbsolutePath is " + mPictureAbsolutePath);

        // An empty path means there is no picture to process.
        if (LogisticsContants.isEmpty(mPictureAbsolutePath)) {
            return;
        }

        // The current time goes to preparePhoto together with the source path and an empty string,
        // and the compressed path it returns is what loadPhotoResult records.
        long currentMiliSec = System.currentTimeMillis();

        try {
            String compressedPictureAbsolutePath = PhotoUploadHelper
                    .preparePhoto(mPictureAbsolutePath, "",
                            currentMiliSec);
            Loger.i("mCompressedPictureAbsolutePath:"
                    + compressedPictureAbsolutePath);

            loadPhotoResult(compressedPictureAbsolutePath);

        } catch (OutOfMemoryError error) {
            // An OutOfMemoryError while compressing is logged and the photo is dropped, but the
            // source file is still deleted below.
            Loger.e("error is " + error);
        }
        // Every run that gets this far removes the uncompressed source, leaving only the
        // compressed copy.
        PictureUtil.deleteTempFile(mPictureAbsolutePath);
    }

    /**
     * 裁剪后获取照片信息处理
     */
    protected void getPhotoForResult(Uri photoUri) {
        // A null URI skips resolution, and the method reuses whatever mPictureAbsolutePath already
        // holds.
        if (photoUri != null) {
            try {
                // Content URIs are resolved through the DATA column, and a query with no row keeps
                // the earlier path. File URIs use their path directly, and any other scheme also
                // keeps the earlier path.
                if ("content".equalsIgnoreCase(photoUri.getScheme())) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(
                            photoUri, proj, null, null, null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            mPictureAbsolutePath = cursor.getString(column_index);
                            Loger.e(mPictureAbsolutePath);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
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
            // The extension check ignores case: "/a/IMG.JPG" passes, while "/a/pic.gif" shows a
            // format toast and nothing is stored.
            if (!mPictureAbsolutePath.toLowerCase().endsWith(".jpeg")
                    && !mPictureAbsolutePath.toLowerCase().endsWith(".png")
                    && !mPictureAbsolutePath.toLowerCase().endsWith(".jpg")) {
                ToastHelper.getInstance().showShortMsg("请选择正确的图片格式!");
            } else {
                long currentMiliSec = System.currentTimeMillis();
                try {
                    String compressedPictureAbsolutePath = PhotoUploadHelper
                            .preparePhoto(mPictureAbsolutePath, "",
                                    currentMiliSec);
                    Loger.i("mCompressedPictureAbsolutePath:"
                            + compressedPictureAbsolutePath);
                    loadPhotoResult(compressedPictureAbsolutePath);
                } catch (OutOfMemoryError error) {
                    // The error is only logged, so mPerfectPicList keeps the slot's previous
                    // picture.
                    Loger.e("error is " + error);
                }
            }
        }
    }

    protected void previewPicForResult(int resultCode, Intent data) {
        // PhotoUploadPreviewActivity.PREVIEW_RESULT_DELETED is the preview's delete result.
        // "position" is read only for logging, and data must not be null here.
        if (resultCode == PhotoUploadPreviewActivity.PREVIEW_RESULT_DELETED) {
            ToastHelper.getInstance().showShortMsg(
                    getString(R.string.toast_delete_success));
            int position = data.getExtras().getInt("position");
            Loger.e("position is " + position);
            // The slot cleared is the one named by sCurPhotoType, not by the returned position.
            deletePhotoResult();
        }
    }

    protected void goToPreviewImage(String imgPathStr) {
        goToPreviewImage(imgPathStr, true);
    }

    /**
     * Paths starting with ConfigProperties.SERVICE_URL or LogisticsContants.PHOTO_URL go as
     * "picture_url", and every other path, empty included, goes as "absolute_picture_path".
     * "position" carries sCurPhotoType, and "is_delete_show" tells the preview whether to offer
     * deletion.
     */
    protected void goToPreviewImage(String imgPathStr, boolean isDeleteShow) {
        Intent intent = new Intent(getActivity(),
                PhotoUploadPreviewActivity.class);
        Bundle data = new Bundle();
        if (!LogisticsContants.isEmpty(imgPathStr)
                && (imgPathStr.startsWith(ConfigProperties.SERVICE_URL) || imgPathStr.startsWith(LogisticsContants.PHOTO_URL))) {
            data.putString("picture_url", imgPathStr);
        } else {
            data.putString("absolute_picture_path", imgPathStr);
        }
        data.putInt("position", sCurPhotoType);
        Loger.e("goToPreviewImage sCurPhotoType is " + sCurPhotoType);
        data.putBoolean("is_delete_show", isDeleteShow);
        intent.putExtras(data);
        // Code 3 sends the preview's result through onActivityResult to previewPicForResult.
        startActivityForResult(intent,
                3);
    }


    /**
     * 上传运营执照图片
     */
    protected String uploadLicenseStr(PictureModel pictureModel) {
        // Returns the result of uploading the "license" file under the name "fulfil_license_pic".
        // It returns "" when there is no entry, when no file exists at the path (as with a remote
        // URL), or when the upload throws a NetworkException, which is then kept in
        // mUploadException.
        String licenseStr = mPerfectPicList.get("license");
        Loger.e("license str is " + licenseStr);
        if (!LogisticsContants.isEmpty(licenseStr)) {
            File file = new File(licenseStr);
            if (file != null && file.exists()) {
                try {
                    return pictureModel
                            .UploadPicForAndroidFromRemote(
                                    "fulfil_license_pic",
                                    file);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    mUploadException = e;
                }
            }
        }
        return "";
    }

    /**
     * 上传个人头像照片
     */
    protected String uploadAvatarStr(PictureModel pictureModel) {
        // Same pattern as uploadLicenseStr, for the "avatar" entry sent as "an_userportrait_pic".
        String avatarStr = mPerfectPicList.get("avatar");
        Loger.e("avatar str is " + avatarStr);
        if (!LogisticsContants.isEmpty(avatarStr)) {
            File file = new File(avatarStr);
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
        return "";
    }

    /**
     * 上传税务登记证照片
     */
    protected String uploadTaxStr(PictureModel pictureModel) {
        // Same pattern as uploadLicenseStr, for the "tax" entry sent as "fulfil_tax_pic".
        String taxStr = mPerfectPicList.get("tax");
        Loger.e("tax str is " + taxStr);
        if (!LogisticsContants.isEmpty(taxStr)) {
            File file = new File(taxStr);
            if (file != null && file.exists()) {
                try {
                    return pictureModel
                            .UploadPicForAndroidFromRemote(
                                    "fulfil_tax_pic",
                                    file);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    mUploadException = e;
                }
            }
        }
        return "";
    }

    /**
     * 上传身份证照片
     */
    protected String uploadIdCardStr(PictureModel pictureModel) {
        // Same pattern as uploadLicenseStr, for the "id_card" entry sent as "fulfil_idcard_pic".
        String idCardStr = mPerfectPicList.get("id_card");
        Loger.e("id card str is " + idCardStr);
        if (!LogisticsContants.isEmpty(idCardStr)) {
            File file = new File(idCardStr);
            if (file != null && file.exists()) {
                try {
                    return pictureModel
                            .UploadPicForAndroidFromRemote(
                                    "fulfil_idcard_pic",
                                    file);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    mUploadException = e;
                }
            }
        }
        return "";
    }

    /**
     * 上传驾驶证照片
     */
    protected String uploadDriverStr(PictureModel pictureModel) {
        // Same pattern as uploadLicenseStr, for the "driver" entry sent as "fulfil_driver_pic".
        String driverStr = mPerfectPicList.get("driver");
        Loger.e("driver str is " + driverStr);
        if (!LogisticsContants.isEmpty(driverStr)) {
            File file = new File(driverStr);
            if (file != null && file.exists()) {
                try {
                    return pictureModel
                            .UploadPicForAndroidFromRemote(
                                    "fulfil_driver_pic",
                                    file);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    mUploadException = e;
                }
            }
        }
        return "";
    }

    /**
     * 上传行驶证照片
     */
    protected String uploadVehicleStr(PictureModel pictureModel) {
        // Same pattern as uploadLicenseStr, for the "vehicle" entry sent as "fulfil_vehicle_pic".
        String vehicleStr = mPerfectPicList.get("vehicle");
        Loger.e("vehicle str is " + vehicleStr);
        if (!LogisticsContants.isEmpty(vehicleStr)) {
            File file = new File(vehicleStr);
            if (file != null && file.exists()) {
                try {
                    return pictureModel
                            .UploadPicForAndroidFromRemote(
                                    "fulfil_vehicle_pic",
                                    file);
                } catch (NetworkException e) {
                    e.printStackTrace();
                    // Every failing upload helper overwrites this field, and a later success does
                    // not reset it, so after several calls it holds the last failure.
                    mUploadException = e;
                }
            }
        }
        return "";
    }
}
