/*
 * Base screen for release forms: it fills in car type and length, goods type and validity time
 * from list dialogs, and starts address and area pickers with the start or end address fields.
 * Photos follow one path: takeForPhoto starts the camera or gallery through CropHelper,
 * onPhotoCropped passes the shared crop URI to getPhotoForResult, which compresses and renames the
 * file, and loadPhotoResult routes it by sCurPhotoType into an image view plus mPicList, or into
 * m_lstPictures and the grid adapter. Previews return under request code 3 and may delete a photo.
 * The upload helpers turn stored paths into server paths before submission.
 */
package com.drarilin.help.activity.main.release;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.PhotoUploadPreviewActivity;
import com.drarilin.help.activity.SearchDetailAddressActivity;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.SelectAreaListActivity;
import com.drarilin.help.activity.main.TakePhotoActivity;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.PhotoUploadHelper;
import com.drarilin.help.utils.PictureItem;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.utils.crop_img.CropHandler;
import com.drarilin.help.utils.crop_img.CropHelper;
import com.drarilin.help.utils.crop_img.CropParams;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureUtil;
import com.jalmetec.framework.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ReleaseBaseActivity extends BaseActivity implements CropHandler {

    /**
     * Default limit on grid photos, used by the two-argument takePicture; the limit counts photos
     * only, not the plus tile.
     */
    public static final int MAX_TAKE_PHOTO_COUNT = 5;

    /**
     * Codes for the screen that opened a release form; fromType defaults to the goods release
     * code.
     */
    public interface ReleaseInfo {
        public static final int FROM_RELEASE_CAR = 0;

        public static final int FROM_RELEASE_GOODS = 1;

        public static final int FROM_RELEASE_SHORT_SPLIT = 2;

        public static final int FROM_RELEASE_DISTRIBUTE_DEPART = 3;
    }

    /**
     * Grid photos in display order; the adapter shows them followed by one plus tile, so an
     * adapter position below the photo count is also an index here.
     */
    protected ArrayList<PictureItem> m_lstPictures = new ArrayList<PictureItem>();

    /**
     * Start address parts, passed as extras to the detail search and address list pickers.
     */
    protected String start_address_name, start_latitude, start_longitude, start_province, start_city, start_county, start_address;

    /**
     * End address parts, passed to the same pickers as the start fields but with request_type 2.
     */
    protected String end_address_name, end_latitude, end_longitude, end_province, end_city, end_address, end_county;

    protected String car_length_str = "";
    /**
     * -1 means no car length chosen; it is reset to -1 whenever the car type changes.
     */
    protected int car_length_id = -1;

    protected String car_type_str = "";
    /**
     * -1 means no car type chosen, which showCarLengthList checks before it offers any lengths.
     */
    protected int car_type_id = -1;

    protected String goods_type_str;
    protected int goods_type_id;

    protected String in_time_str;
    protected int in_time_id;

    /**
     * Which photo slot the current camera, gallery or preview flow belongs to: 0 avatar, 5 driver,
     * 6 vehicle, 7 grid. The result handlers switch on it, so it must be set before a flow starts
     * and only one flow can be pending at a time.
     */
    protected int sCurPhotoType;

    protected int fromType = ReleaseInfo.FROM_RELEASE_GOODS;

    protected ImageView img_avatar;
    protected ImageView img_driver;
    protected ImageView img_vehicle;
    protected FrameLayout flayout_avatar;

    protected FrameLayout flayout_driver;

    protected FrameLayout flayout_vehicle;

    protected MyGridView gv_photo;

    protected TextView txt_car_length, txt_car_type, txt_goods_type, txt_in_time;

    /**
     * Shared crop settings; its uri is where the captured or cropped image is written and read
     * back, and onDestroy clears the cached file behind it.
     */
    protected CropParams mCropParams = new CropParams();

    protected ArrayList<MapEntity> mStartAreaList;

    protected ArrayList<MapEntity> mEndAreaList;

    /**
     * Path of the image being processed: set by startForCamera, then replaced by the path resolved
     * in getPhotoForResult, which deletes that file when it is done.
     */
    protected String mPictureAbsolutePath;

    protected PhotoUploadThumbnailAdapter mPhotoUploadThumbnailAdapter;

    /**
     * Maps slot keys such as "avatar", "driver" and "vehicle" to either a local file path or a
     * server URL; the upload helpers and the take*Pic methods read it.
     */
    protected HashMap<String, String> mPicList = new HashMap<String, String>();

    /**
     * The last failure of a picture upload; the upload task clears it before uploading and shows
     * it instead of submitting.
     */
    protected NetworkException mUploadException;

    /**
     * Shows the car type list; choosing an entry stores its index and text and clears any chosen
     * length, because the length choices depend on the type.
     */
    protected void showCarTypeList() {
        int typeArrayId = R.array.select_car_type_array;
        final String[] typeitems = getResources().getStringArray(typeArrayId);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                car_type_id = which;
                car_type_str = typeitems[car_type_id];
                txt_car_type.setText(car_type_str);
                txt_car_type.setTextColor(getResources().getColor(R.color.txt_default_select_color));
                // Reset the length so a length picked for an earlier type cannot stay with the new
                // one.
                car_length_id = -1;
                car_length_str = "";
                txt_car_length.setText(car_length_str);
            }
        };
        new ViewHelper(this).showListDialog(getString(R.string.txt_select_car_type), typeitems, clickListener);
    }

    /**
     * Shows the length list for the chosen car type, or a short toast when no type is chosen yet.
     */
    protected void showCarLengthList() {
        if (car_type_id < 0) {
            ToastHelper.getInstance().showShortMsg("请选择车型!");
        } else {
            int lengthArrayId = -1;
            switch (car_type_id) {
                // Types 0 and 1 have no length list, so the method returns without showing a
                // dialog; types 2 to 5 each map to their own string array.
                case 0:
                case 1:
                    return;
                case 2:
                    lengthArrayId = R.array.select_car_pingban_length_array;
                    break;
                case 3:// 高栏车型
                    lengthArrayId = R.array.select_car_gaolan_length_array;
                    break;
                case 4:// 厢式车型
                    lengthArrayId = R.array.select_car_xiangshi_length_array;
                    break;
                case 5:// 危化车型
                    lengthArrayId = R.array.select_car_weihua_length_array;
                    break;
                default:
                    break;
            }
            // The array is read only after the switch, so the index chosen in the dialog matches
            // this array, e.g. picking the third entry stores 2 and lengthitems[2].
            final String[] lengthitems = getResources().getStringArray(lengthArrayId);
            DialogInterface.OnClickListener lengthclickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    car_length_id = which;
                    car_length_str = lengthitems[car_length_id];
                    txt_car_length.setText(car_length_str);
                    txt_car_length.setTextColor(getResources().getColor(R.color.txt_default_select_color));
                }
            };
            new ViewHelper(this).showListDialog(getString(R.string.txt_select_car_standard), lengthitems,
                    lengthclickListener);
        }
    }

    /**
     * Shows the goods type list and stores the chosen index and text; the label turns black once
     * something is chosen.
     */
    protected void showGoodsTypeList() {
        final String[] good_type_items = getResources().getStringArray(R.array.goods_type_array);
        DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goods_type_id = which;
                goods_type_str = good_type_items[goods_type_id];
                txt_goods_type.setText(goods_type_str);
                txt_goods_type.setTextColor(getResources().getColor(R.color.black));
            }
        };
        new ViewHelper(this).showListDialog(getString(R.string.txt_select_goods_type), good_type_items,
                good_type_clickListener);
    }

    /**
     * Shows the validity time list and stores the chosen index and text in in_time_id and
     * in_time_str.
     */
    protected void showInTimeList() {
        final String[] in_time_items = getResources().getStringArray(R.array.in_time_array);
        DialogInterface.OnClickListener good_type_clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                in_time_id = which;
                in_time_str = in_time_items[in_time_id];
                txt_in_time.setText(in_time_str);
                txt_in_time.setTextColor(getResources().getColor(R.color.black));
            }
        };
        new ViewHelper(this).showListDialog(getString(R.string.txt_select_effective_time), in_time_items,
                good_type_clickListener);
    }

    /**
     * Hooks with empty bodies here; subclasses may override them to add a follow-up dialog or
     * map-based address pickers.
     */
    protected void showNextDialog() {

    }

    protected void endBaiduAddressActivity() {
    }

    protected void startBaiduAddressActivity() {
    }

    protected void startBaiduSearchAddressActivity() {
    }

    protected void endBaiduSearchAddressActivity() {
    }

    /**
     * Opens detail address search for the start address, passing its current parts; request_type 1
     * marks it as the start side, since start and end share request code 4097.
     */
    protected void startDetailSearchAddressActivity() {
        Intent intent = new Intent(this, SearchDetailAddressActivity.class);
        intent.putExtra("request_type", 1);
        intent.putExtra("province_params", start_province);
        intent.putExtra("city_params", start_city);
        intent.putExtra("county_params", start_county);
        intent.putExtra("longitude_params", start_longitude);
        intent.putExtra("latitude_params", start_latitude);
        intent.putExtra("address_params", start_address);
        intent.putExtra("address_name_params", start_address_name);
        startActivityForResult(intent, 4097);
    }

    /**
     * Same as the start search but with the end address parts and request_type 2.
     */
    protected void endDetailSearchAddressActivity() {

        Intent intent = new Intent(this, SearchDetailAddressActivity.class);
        intent.putExtra("request_type", 2);
        intent.putExtra("province_params", end_province);
        intent.putExtra("city_params", end_city);
        intent.putExtra("county_params", end_county);
        intent.putExtra("longitude_params", end_longitude);
        intent.putExtra("latitude_params", end_latitude);
        intent.putExtra("address_params", end_address);
        intent.putExtra("address_name_params", end_address_name);
        startActivityForResult(intent, 4097);
    }

    /**
     * Opens the address list for the end side (request_type 2) with the current province, city and
     * county.
     */
    protected void endSelectAddressActivity() {
        Intent intent1 = new Intent(this, SelectAddressListActivity.class);
        intent1.putExtra("request_type", 2);
        intent1.putExtra("province", end_province);
        intent1.putExtra("city", end_city);
        intent1.putExtra("county", end_county);

        startActivityForResult(intent1, 4097);
    }

    /**
     * Opens the address list for the start side (request_type 1) with the current province, city
     * and county.
     */
    protected void startSelectAddressActivity() {
        Intent intent = new Intent(this, SelectAddressListActivity.class);
        intent.putExtra("request_type", 1);
        intent.putExtra("province", start_province);
        intent.putExtra("city", start_city);
        intent.putExtra("county", start_county);

        startActivityForResult(intent, 4097);
    }

    /**
     * Opens the area list for the end side (request_type 5) with the given areas as parcelable
     * extras.
     */
    protected void endSelectAreaActivity(ArrayList<MapEntity> areaInfo) {
        Intent intent = new Intent(this, SelectAreaListActivity.class);
        intent.putExtra("request_type", 5);
        intent.putParcelableArrayListExtra("area_info", areaInfo);

        startActivityForResult(intent, 4097);
    }

    /**
     * Opens the area list for the start side (request_type 4); only request_type tells it apart
     * from the end side, since both use 4097.
     */
    protected void startSelectAreaActivity(ArrayList<MapEntity> areaInfo) {
        Intent intent = new Intent(this, SelectAreaListActivity.class);
        intent.putExtra("request_type", 4);
        intent.putParcelableArrayListExtra("area_info", areaInfo);

        startActivityForResult(intent, 4097);
    }

    /**
     * Each upload helper follows the same rule: a value that already starts with the service or
     * photo URL is returned with the service URL removed, and any other value is treated as a
     * local file path and uploaded synchronously under the given form field name. A missing key,
     * an empty value, a missing file or a NetworkException all yield ""; a NetworkException is
     * also kept in mUploadException.
     */
    protected String uploadLicenseStr(PictureModel pictureModel) {
        // Reads the "license" entry and sends a local file under the field name
        // "fulfil_license_pic".
        String licenseStr = mPicList.get("license");
        Loger.e("license str is " + licenseStr);
        if (!LogisticsContants.isEmpty(licenseStr)) {
            // For example, a stored value of SERVICE_URL followed by "upload/a.jpg" returns
            // "upload/a.jpg"; a value that starts with PHOTO_URL but does not contain SERVICE_URL
            // comes back unchanged.
            if (licenseStr.startsWith(ConfigProperties.SERVICE_URL) || licenseStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return licenseStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(licenseStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("fulfil_license_pic", file);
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
     * Reads the "avatar" entry and sends a local file under the field name "an_userportrait_pic".
     */
    protected String uploadAvatarStr(PictureModel pictureModel) {
        String avatarStr = mPicList.get("avatar");
        Loger.e("avatar str is " + avatarStr);
        if (!LogisticsContants.isEmpty(avatarStr)) {
            if (avatarStr.startsWith(ConfigProperties.SERVICE_URL) || avatarStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return avatarStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(avatarStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_userportrait_pic", file);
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
     * Takes the value as an argument instead of from mPicList, and uploads a local file under
     * "an_courcegoods_pic".
     */
    protected String uploadCourceGoodsStr(PictureModel pictureModel, String shortSplitStr) {
        Loger.e("short split str is " + shortSplitStr);
        if (!LogisticsContants.isEmpty(shortSplitStr)) {
            if (shortSplitStr.startsWith(ConfigProperties.SERVICE_URL)
                    || shortSplitStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return shortSplitStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(shortSplitStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_courcegoods_pic", file);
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
     * Takes the value as an argument and uploads a local file under "an_shortsplit_pic".
     */
    protected String uploadShortSplitStr(PictureModel pictureModel, String shortSplitStr) {
        Loger.e("short split str is " + shortSplitStr);
        if (!LogisticsContants.isEmpty(shortSplitStr)) {
            if (shortSplitStr.startsWith(ConfigProperties.SERVICE_URL)
                    || shortSplitStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return shortSplitStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(shortSplitStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_shortsplit_pic", file);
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
     * Takes the value as an argument and uploads a local file under "an_broker_pic".
     */
    protected String uploadBrokerPicStr(PictureModel pictureModel, String shortSplitStr) {
        Loger.e("short split str is " + shortSplitStr);
        if (!LogisticsContants.isEmpty(shortSplitStr)) {
            if (shortSplitStr.startsWith(ConfigProperties.SERVICE_URL)
                    || shortSplitStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return shortSplitStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(shortSplitStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_broker_pic", file);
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
     * Reads the same "avatar" entry as uploadAvatarStr, but sends a local file under
     * "an_driverrelation_pic".
     */
    protected String uploadDriverAvatarStr(PictureModel pictureModel) {
        String taxStr = mPicList.get("avatar");
        Loger.e("tax str is " + taxStr);
        if (!LogisticsContants.isEmpty(taxStr)) {
            if (taxStr.startsWith(ConfigProperties.SERVICE_URL) || taxStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return taxStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(taxStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_driverrelation_pic", file);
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
     * Reads the "id_card" entry and sends a local file under "fulfil_idcard_pic".
     */
    protected String uploadIdCardStr(PictureModel pictureModel) {
        String idCardStr = mPicList.get("id_card");
        Loger.e("id card str is " + idCardStr);
        if (!LogisticsContants.isEmpty(idCardStr)) {
            if (idCardStr.startsWith(ConfigProperties.SERVICE_URL) || idCardStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return idCardStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(idCardStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("fulfil_idcard_pic", file);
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
     * General form of the helpers above: photoType selects the mPicList key and photoPic the
     * upload field name.
     */
    protected String updatePic(PictureModel pictureModel, String photoType, String photoPic) {
        String picStr = mPicList.get(photoType);
        Loger.e("updatePic picStr: " + picStr);
        if (!LogisticsContants.isEmpty(picStr)) {
            if (picStr.startsWith(ConfigProperties.SERVICE_URL) || picStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return picStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(picStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote(photoPic, file);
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
     * Reads the "driver" entry, which loadPhotoResult fills for slot 5, and sends it under
     * "an_driverrelation_drive_pic".
     */
    protected String uploadDriverStr(PictureModel pictureModel) {
        String driverStr = mPicList.get("driver");
        Loger.e("driver str is " + driverStr);
        if (!LogisticsContants.isEmpty(driverStr)) {
            if (driverStr.startsWith(ConfigProperties.SERVICE_URL) || driverStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return driverStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(driverStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_driverrelation_drive_pic", file);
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
     * Reads the "vehicle" entry, which loadPhotoResult fills for slot 6, and sends it under
     * "an_driverrelation_venhi_pic".
     */
    protected String uploadDriverVehicleStr(PictureModel pictureModel) {
        String vehicleStr = mPicList.get("vehicle");
        Loger.e("vehicle str is " + vehicleStr);
        if (!LogisticsContants.isEmpty(vehicleStr)) {
            if (vehicleStr.startsWith(ConfigProperties.SERVICE_URL)
                    || vehicleStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return vehicleStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(vehicleStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_driverrelation_venhi_pic", file);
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
     * Uses the grid photo at the given index of m_lstPictures instead of mPicList; an index
     * outside the list throws rather than returning "".
     */
    protected String uploadAnSpecialLinePicStr(PictureModel pictureModel, int position) {
        PictureItem pictureItem = m_lstPictures.get(position);
        String specialPicStr = pictureItem.mPictureFileName;
        Loger.e("Special line uploadAnSpecialLinePicStr is " + specialPicStr);
        if (!LogisticsContants.isEmpty(specialPicStr)) {
            if (specialPicStr.startsWith(ConfigProperties.SERVICE_URL)
                    || specialPicStr.startsWith(LogisticsContants.PHOTO_URL)) {
                return specialPicStr.replace(ConfigProperties.SERVICE_URL, "");
            } else {
                File file = new File(specialPicStr);
                if (file != null && file.exists()) {
                    try {
                        return pictureModel.UploadPicForAndroidFromRemote("an_specialline_pic", file);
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
     * Routes results by result code first, then by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("ReleaseBaseActivity onActivityResult resultCode is " + resultCode);
        // Request code 3 is the preview screen started by goToPreviewImage; CropHelper.REQUEST_CROP
        // and REQUEST_CAMERA, used by the crop and capture intents, fall through to CropHelper,
        // which calls back into this CropHandler.
        if (resultCode == 1) {
            data.getStringExtra("bitmap_result");
        } else if (requestCode == 3) {
            previewPicForResult(resultCode, data);
        } else {
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Called by CropHelper after a camera capture; it starts the crop on the same URI the capture
     * wrote to, so the cropped image replaces it.
     */
    @Override
    public void onCropForCamera() {
        startActivityForResult(CropHelper.buildCropFromUriIntent(getCropParams()), CropHelper.REQUEST_CROP);
    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void onCropCancel() {

    }

    /**
     * Clears the cached crop file before the activity is torn down so the temporary image does not
     * outlive the screen.
     */
    @Override
    public void onDestroy() {
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    /**
     * Starts a camera capture into a new MediaStore entry, or into a fresh local file when the
     * insert fails; with neither available it shows a long toast and starts nothing.
     */
    protected void startForCamera(String fileName) {

        // A static field, so the name set here is shared by every screen that uses CropHelper
        // until the next call changes it.
        CropHelper.CROP_CACHE_FILE_NAME = fileName;
        try {
            mPictureAbsolutePath = PhotoUploadHelper.createImageFile();
        } catch (IOException e) {
            mPictureAbsolutePath = null;
        }
        // The title is the current time as year_month_day_hour_minute_second joined by
        // underscores, so two captures in the same second share a title.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String mPhotoUriName = timeStampFormat.format(new Date());
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.TITLE, mPhotoUriName);
        Uri mPhotoUri;
        try {
            mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mPhotoUri = null;
        }

        Loger.e("mPictureAbsolutePath is " + mPictureAbsolutePath + " === mPhotoUri is " + mPhotoUri);
        // Prefers the MediaStore URI; the file URI is only the fallback, and getPhotoForResult
        // later resolves either kind back to a path.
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
        startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), CropHelper.REQUEST_CAMERA);
    }

    /**
     * Starts gallery picking with cropping; the result arrives under REQUEST_CROP and reaches
     * onPhotoCropped through CropHelper.
     */
    protected void startForGallery(String fileName) {
        CropHelper.CROP_CACHE_FILE_NAME = fileName;
        startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.REQUEST_CROP);
    }

    /**
     * Shows the photo source list: entry 0 starts the camera and entry 1 the gallery, both with
     * the given cache file name; other entries do nothing.
     */
    protected void takeForPhoto(final String fileName) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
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
                // Dismisses the dialog only while the activity is not finishing, so no dialog is
                // touched on a screen that is closing.
                if (ReleaseBaseActivity.this != null && !ReleaseBaseActivity.this.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };
        String[] items = getResources().getStringArray(R.array.select_photo_type);
        new ViewHelper(this).showListDialog("选择照片类型", items, clickListener);
    }

    /**
     * Resolves the URI to a file path, checks the extension, compresses the image to a new file,
     * hands it to loadPhotoResult and deletes the source file.
     */
    protected void getPhotoForResult(Uri photoUri) {
        if (photoUri != null) {
            try {
                // A content URI is looked up through the DATA column; a file URI gives its path
                // directly; any other scheme, or a null URI, leaves the earlier
                // mPictureAbsolutePath in place.
                if ("content".equalsIgnoreCase(photoUri.getScheme())) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(photoUri, proj, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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
            // The check lowercases first, so "IMG.JPG" passes while ".webp" or ".gif" shows a
            // toast and returns without deleting the source.
            if (mPictureAbsolutePath.toLowerCase().endsWith(".jpeg")
                    || mPictureAbsolutePath.toLowerCase().endsWith(".png")
                    || mPictureAbsolutePath.toLowerCase().endsWith(".jpg")) {
            } else {
                ToastHelper.getInstance().showShortMsg("请选择正确的图片格式!");
                return;
            }
            long currentMiliSec = System.currentTimeMillis();
            try {
                // preparePhoto returns the compressed file's path, or an empty one when the image
                // could not be prepared; that case and a zero-length result both stop with a
                // toast.
                String compressedPictureAbsolutePath = PhotoUploadHelper.preparePhoto(mPictureAbsolutePath, "",
                        currentMiliSec);
                Loger.i("mCompressedPictureAbsolutePath:" + compressedPictureAbsolutePath);
                if (LogisticsContants.isEmpty(compressedPictureAbsolutePath)) {
                    ToastHelper.getInstance().showShortMsg("请选择正确的图片!");
                    return;
                }
                String newFileStr = PhotoUploadHelper.createImageFile();
                File oldFile = new File(compressedPictureAbsolutePath);
                if (oldFile == null || oldFile.length() == 0) {
                    ToastHelper.getInstance().showShortMsg("请选择正确的图片!");
                    return;
                }
                // The compressed file is moved to a freshly created image path, and that new path
                // is what loadPhotoResult stores; the rename result is only logged.
                boolean isRename = oldFile.renameTo(new File(newFileStr));
                Loger.e("isRename is " + isRename + "--- " + newFileStr);
                loadPhotoResult(newFileStr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (java.lang.OutOfMemoryError error) {
                Loger.e("error is " + error);
            }
        }
        // Reached after success or a swallowed error, but not after the early returns above, so a
        // rejected image keeps its source file.
        if (mPictureAbsolutePath != null) {
            PictureUtil.deleteTempFile(mPictureAbsolutePath);
        }
    }

    /**
     * Result code PhotoUploadPreviewActivity.PREVIEW_RESULT_DELETED from the preview screen means
     * the shown photo was deleted; any other result changes nothing.
     */
    protected void previewPicForResult(int resultCode, Intent data) {
        if (resultCode == PhotoUploadPreviewActivity.PREVIEW_RESULT_DELETED) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.toast_delete_success));
            // The position extra is read from the returned bundle; Bundle.getInt gives 0 when the
            // key is missing, which would select the first grid photo or be ignored for the
            // single-photo slots.
            Bundle bundle = data.getExtras();
            int position = bundle.getInt("position");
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

    /**
     * Opens the preview under request code 3, which onActivityResult sends to previewPicForResult.
     */
    protected void goToPreviewImage(String imgPathStr, boolean isDeleteShow, int position) {
        Intent intent = new Intent(this, PhotoUploadPreviewActivity.class);
        Bundle data = new Bundle();
        // Empty or local paths go as "absolute_picture_path"; values that start with SERVICE_URL
        // or PHOTO_URL go as "picture_url".
        if (LogisticsContants.isEmpty(imgPathStr)
                || (!imgPathStr.startsWith(ConfigProperties.SERVICE_URL) && !imgPathStr
                .startsWith(LogisticsContants.PHOTO_URL))) {
            data.putString("absolute_picture_path", imgPathStr);
        } else {
            data.putString("picture_url", imgPathStr);
        }
        data.putInt("position", position);
        Loger.e("goToPreviewImage sCurPhotoType is " + sCurPhotoType);
        data.putBoolean("is_delete_show", isDeleteShow);
        intent.putExtras(data);
        startActivityForResult(intent, 3);
    }

    /**
     * Ignores the uri argument and always reads the shared crop URI, which is where both the
     * capture and the crop wrote.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        getPhotoForResult(mCropParams.uri);
        Loger.e("uri is " + uri + " --sCurPhotoType-- " + sCurPhotoType);
    }

    /**
     * Places a prepared photo according to sCurPhotoType; types other than 0, 5, 6 and 7 are
     * ignored.
     */
    @SuppressWarnings("deprecation")
    protected void loadPhotoResult(String result) {
        Loger.e("loadPhotoResult result is " + result);

        switch (sCurPhotoType) {
            // Grid photos are appended and the adapter's list is rebuilt from m_lstPictures, so
            // the plus tile moves to the end again.
            case 7:
                PictureItem pictureItem = newPictureItem(result);
                if (pictureItem != null) {
                    if (m_lstPictures == null) {
                        m_lstPictures = new ArrayList<PictureItem>();
                    }
                    m_lstPictures.add(pictureItem);
                    mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                    mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
                }
                break;
            case 0:
                // The slot's mPicList entry is set only when the view exists and the file decodes,
                // so an undecodable file leaves the previous photo in place; the same holds for
                // slots 5 and 6.
                Bitmap bitmap = BitmapFactory.decodeFile(result);
                if (img_avatar != null && bitmap != null) {
                    img_avatar.setImageBitmap(bitmap);
                    mPicList.put("avatar", result);
                }
                break;
            case 5:
                Bitmap bitmap_driver = BitmapFactory.decodeFile(result);
                if (img_driver != null && bitmap_driver != null) {
                    img_driver.setImageBitmap(bitmap_driver);
                    mPicList.put("driver", result);
                }
                break;
            case 6:
                Bitmap bitmap_vehicle = BitmapFactory.decodeFile(result);
                if (img_vehicle != null && bitmap_vehicle != null) {
                    img_vehicle.setImageBitmap(bitmap_vehicle);
                    mPicList.put("vehicle", result);
                }
                break;
        }
    }

    /**
     * The id is the current time in milliseconds as text, so two items created in the same
     * millisecond share it.
     */
    protected PictureItem newPictureItem(String absolutePicturePath) {
        return new PictureItem("" + System.currentTimeMillis(), "", "", absolutePicturePath, "", false);
    }

    /**
     * If an avatar is already stored, opens its preview (passing the slot number 0 as the
     * position); otherwise asks for a new photo cached as "avatar.jpg".
     */
    protected void takeAvatarPic() {
        sCurPhotoType = 0;
        if (mPicList != null) {
            String avatarStr = mPicList.get("avatar");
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
     * Uses MAX_TAKE_PHOTO_COUNT as the limit.
     */
    protected void takePicture(int position, final String fileName) {
        takePicture(position, fileName, MAX_TAKE_PHOTO_COUNT);
    }

    /**
     * Handles a tap on grid item position: the plus tile starts a new photo if the limit allows,
     * and any photo opens its preview with delete enabled.
     */
    protected void takePicture(int position, final String fileName, int photoCount) {
        sCurPhotoType = 7;
        PictureItem pictureItem = (PictureItem) mPhotoUploadThumbnailAdapter.getItem(position);
        if (pictureItem.mIsPlusBtn) {
            // The adapter count includes the plus tile. With a limit of 5: four photos give a
            // count of 5, so a fifth may be added; five photos give 6, and the limit toast is
            // shown.
            if (gv_photo.getAdapter().getCount() <= photoCount) {
                takeForPhoto(fileName);
            } else {
                String photoCoutStr = String.format(getString(R.string.txt_max_upload_photo), String.valueOf(photoCount));
                ToastHelper.getInstance().showShortMsg(photoCoutStr);
            }
        } else {
            String avatarStr = pictureItem.mPictureFileName;
            goToPreviewImage(avatarStr, position);
        }
    }

    /**
     * Starts the photo screen under request code 1, passing the current slot type and file name.
     */
    private void gotoTakePhotoActivity(String fileName) {
        Intent intent = new Intent(this, TakePhotoActivity.class);
        intent.putExtra("photoType", sCurPhotoType);
        intent.putExtra("fileName", fileName);
        startActivityForResult(intent, 1);
    }

    /**
     * Slot 5: previews the stored driver photo or asks for a new one cached as "driver.jpg".
     */
    protected void takeDriverPic() {
        sCurPhotoType = 5;
        if (mPicList != null) {
            String picStr = mPicList.get("driver");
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
     * Slot 6: previews the stored vehicle photo or asks for a new one cached as "vehicle.jpg".
     */
    protected void takeVehiclePic() {
        sCurPhotoType = 6;
        if (mPicList != null) {
            String vehicleStr = mPicList.get("vehicle");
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
     * Called after the preview reports a deletion; it clears the slot named by sCurPhotoType,
     * which must still hold the slot that opened the preview.
     */
    protected void deletePhotoResult(int position) {
        Loger.e("deletePhotoResult sCurPhotoType is " + sCurPhotoType);
        switch (sCurPhotoType) {
            // For the single-photo slots the position is ignored: the mPicList entry is removed
            // and the view goes back to its placeholder image.
            case 0:
                if (mPicList != null) {
                    mPicList.remove("avatar");
                }
                img_avatar.setImageResource(R.drawable.perfect_photo_camera);
                break;
            case 7:
                // For the grid, the position is an index into m_lstPictures; -1 means nothing to
                // remove.
                if (position != -1) {
                    if (m_lstPictures != null) {
                        m_lstPictures.remove(position);
                    }
                    mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                    mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
                }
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
        }
    }

    /**
     * Grid adapter over a working list made of the photos followed by one plus tile; position 0 is
     * bound on the UI thread, and later positions decode their thumbnails on a background thread
     * and post the result back.
     */
    public class PhotoUploadThumbnailAdapter extends BaseAdapter {

        private ArrayList<PictureItem> mPictureItems;

        private Context mContext;

        /**
         * When true, each new cell is made square with side (screenWidth - 50) / 2.
         */
        private boolean isResetWidth = false;

        private int screenWidth = 0;

        public PhotoUploadThumbnailAdapter(Context context) {
            mContext = context;
            resetPictureItems();
        }

        public PhotoUploadThumbnailAdapter(Context context, boolean isResetWidth, int screenWidth) {
            mContext = context;
            this.isResetWidth = isResetWidth;
            this.screenWidth = screenWidth;
            resetPictureItems();
        }

        /**
         * Leaves the list holding only the plus tile, so the plus tile is always the last item.
         */
        private void resetPictureItems() {
            if (mPictureItems == null)
                mPictureItems = new ArrayList<PictureItem>();

            mPictureItems.clear();
            mPictureItems.add(PictureItem.pictureItemPlusSign);
        }

        /**
         * Rebuilds the working list from the given photos: for photos [a, b] the list becomes [a,
         * b, plus].
         */
        public void setData(ArrayList<PictureItem> lstData) {
            resetPictureItems();
            mPictureItems.addAll(0, lstData);
        }

        @Override
        public int getCount() {
            int count = mPictureItems == null ? 0 : mPictureItems.size();
            Loger.e("count size is " + count);
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mPictureItems == null ? null : mPictureItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_upload_detail_thumbnail_item, null);
                holder.ibtn_thumbnail = (ImageButton) convertView.findViewById(R.id.ibtn_thumbnail);

                // For example, a screenWidth of 1080 gives cells 515 by 515 pixels; only newly
                // inflated views are sized, so recycled views keep their size.
                if (isResetWidth) {
                    ViewGroup.LayoutParams para = holder.ibtn_thumbnail.getLayoutParams();
                    para.height = (screenWidth - 50) / 2;
                    para.width = (screenWidth - 50) / 2;

                    Loger.i("width : " + para.width + " height : " + para.height);

                    holder.ibtn_thumbnail.setLayoutParams(para);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Clears the bound item so a background result posted for an earlier bind of this
            // recycled view is dropped by the check in bindView.
            holder.boundItem = null;
            if (position == 0) {
                PictureItem pictureItem = mPictureItems.get(position);
                Loger.e("position is " + position + " -pictureItem.mIsPlusBtn--- " + pictureItem.mIsPlusBtn);
                // Position 0 is the plus tile when it is the last item, i.e. when there are no
                // photos, or when it is flagged as the plus button.
                if (getCount() == 0 || position == getCount() - 1 || pictureItem.mIsPlusBtn) {
                    holder.ibtn_thumbnail.setBackgroundResource(R.drawable.photo_upload_add_bg);
                } else {
                    String fileName = pictureItem.mPictureFileName;
                    Loger.i("fileName: " + fileName + " , " + LogisticsContants.PHOTO_URL + " , startWith : "
                            + fileName.startsWith(LogisticsContants.PHOTO_URL));
                    if (LogisticsContants.isEmpty(fileName)
                            || (!fileName.startsWith(ConfigProperties.SERVICE_URL) && !fileName
                            .startsWith(LogisticsContants.PHOTO_URL))) {

                        // Local files are decoded inline at about 50 by 50; a file that cannot be
                        // decoded is removed from both lists at this index, which works because
                        // the two lists share indices.
                        Bitmap bitmap = PictureUtil.getSmallBitmap(fileName, 50, 50);
                        if (bitmap == null) {
                            mPictureItems.remove(position);
                            m_lstPictures.remove(position);
                            this.notifyDataSetChanged();
                        } else {
                            Drawable background = new BitmapDrawable(getResources(), bitmap);
                            holder.ibtn_thumbnail.setBackgroundDrawable(background);
                        }
                    } else {
                        // Remote images are shown from the loader's cache when present; otherwise
                        // a load is started and the background stays as it is for now.
                        Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(fileName);
                        if (bitmap != null) {
                            Drawable background = new BitmapDrawable(getResources(), bitmap);
                            holder.ibtn_thumbnail.setBackgroundDrawable(background);
                        } else {
                            ImageInfo imageInfo = new ImageInfo(fileName);
                            mAsyncImageLoader.loadImage(imageInfo);
                        }
                    }
                }
            } else {
                bindView(holder, position);
            }

            return convertView;
        }

        /**
         * Binds positions after the first; a position at or beyond the count triggers a refresh
         * instead of binding.
         */
        private void bindView(final ViewHolder holder, final int position) {
            Loger.e("position is " + position + " count is " + getCount());
            if (position >= getCount()) {
                notifyDataSetChanged();
            } else {
                final PictureItem pictureItem = mPictureItems.get(position);
                Loger.e("position is " + position + " getCount is " + getCount() + " plus is " + pictureItem.mIsPlusBtn);
                if (getCount() == 0 || position == getCount() - 1 || pictureItem.mIsPlusBtn) {
                    holder.ibtn_thumbnail.setBackgroundResource(R.drawable.photo_upload_add_bg);
                } else {
                    // Records which item this view now shows, so a later posted result for another
                    // item is ignored.
                    holder.boundItem = pictureItem;

                    try {
                        // Decoding runs on a new thread; every view change is posted to the main
                        // looper, because views may only be touched on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String fileName = pictureItem.mPictureFileName;
                                if (LogisticsContants.isEmpty(fileName)
                                        || (!fileName.startsWith(ConfigProperties.SERVICE_URL) && !fileName
                                        .startsWith(LogisticsContants.PHOTO_URL))) {

                                    final Bitmap bitmap = PictureUtil.getSmallBitmap(fileName, 50, 50);
                                    if (bitmap == null) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removes by object, not by index, because the lists
                                                // may have shifted while the decode ran.
                                                mPictureItems.remove(pictureItem);
                                                m_lstPictures.remove(pictureItem);
                                                notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (holder.boundItem != pictureItem) return;
                                                Drawable background = new BitmapDrawable(getResources(), bitmap);
                                                holder.ibtn_thumbnail.setBackgroundDrawable(background);
                                            }
                                        });
                                    }
                                } else {
                                    final Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(fileName);
                                    if (bitmap != null) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (holder.boundItem != pictureItem) return;
                                                Drawable background = new BitmapDrawable(getResources(), bitmap);
                                                holder.ibtn_thumbnail.setBackgroundDrawable(background);
                                            }
                                        });

                                    } else {
                                        ImageInfo imageInfo = new ImageInfo(fileName);
                                        mAsyncImageLoader.loadImage(imageInfo);
                                    }
                                }
                            }
                        }).start();
                    } catch (java.lang.OutOfMemoryError error) {
                        Loger.e("error is " + error);
                    }
                }
            }
        }

        /**
         * boundItem is null while the view shows the plus tile or position 0, so results posted
         * for it are dropped.
         */
        private class ViewHolder {
            public ImageButton ibtn_thumbnail;
            public PictureItem boundItem;
        }
    }

    /**
     * Returns true when the goods weight is over the threshold for the given car type code: 17 is
     * 0.5, 18 is 1, 19 is 2, 20 is 5, 21 is 10 and 22 is 20. For example, code 19 with weight 2.5
     * gives true, while a weight of exactly 2 gives false because the comparison is strict. Any
     * other code gives false.
     */
    public boolean isNoMatching(int wish_car_type_int, double goods_weight) {

        switch (wish_car_type_int) {
            case 17:
                if (goods_weight > 0.5) {
                    return true;
                }
                break;
            case 18:
                if (goods_weight > 1) {
                    return true;
                }
                break;
            case 19:
                if (goods_weight > 2) {
                    return true;
                }
                break;
            case 20:
                if (goods_weight > 5) {
                    return true;
                }
                break;
            case 21:
                if (goods_weight > 10) {
                    return true;
                }
                break;
            case 22:
                if (goods_weight > 20) {
                    return true;
                }
                break;
        }

        return false;

    }

}
