/*
 * Lets a vehicle owner add a driver or edit and delete an existing one. The mode comes from the
 * request_type extra: 1 (the default) adds and 0 edits. onCreate reads the intent, builds the form
 * rows and their click listeners, and in edit mode fills them from the passed MapEntity and starts
 * loading its three pictures. Submitting checks name, phone and plate, then UploadPictureTask
 * uploads the pictures off the main thread and passes an 18-slot argument array to
 * ManagerDriverController. Controller callbacks turn the returned string into a message or a
 * result code for the caller, and address and route pickers report back through onActivityResult.
 */
package com.drarilin.help.activity.main.manager_driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.activity.main.release.ReleaseBaseActivity;
import com.drarilin.help.controller.ManagerDriverController;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 车主-车辆管理
 * 添加/修改司机
 */
public class AddManagerDriverActivity extends ReleaseBaseActivity {

    /**
     * Created lazily by deleteDriver or by UploadPictureTask.onPostExecute and then shared by the
     * add, edit and delete requests, so onDestroy can cancel whatever is still pending through
     * this one reference.
     */
    private ManagerDriverController mManagerDriverController;
    //请求信息
    private String childId;
    /**
     * childId and parentId are only filled from the driver entity in edit mode (or from a restored
     * bundle), and are only sent in the edit request as slots 16 and 15.
     */
    private String parentId;
    /**
     * These four strings are copied from the edit texts only when the commit button is pressed, so
     * validation and the request use that snapshot, not whatever the fields show later.
     */
    private String driver_phone;
    private String driver_name;
    private String remark_str;
    private String car_load_str;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    /**
     * Injected together with btn_commit, unlike the three edit texts below, which initView builds
     * with initEditType; onSaveInstanceState reads all four.
     */
    @ViewInject(R.id.edtxt_remark)
    private EditText edtxt_remark;
    /**
     * Stay null until initView runs, and initView only runs when loginUser() returns false in
     * onCreate.
     */
    private EditText edtxt_driver_name;
    private EditText edtxt_driver_phone;
    private EditText edtxt_driver_car_load;

    /**
     * Select rows created by initSelectType in initView; the start and end area texts are rebuilt
     * from the picked city lists by setStartArea and setEndArea.
     */
    private TextView txt_driver_address;
    private TextView txt_driver_start_area;
    private TextView txt_driver_end_area;

    /**
     * Passed to the address picker, but onActivityResult chooses results by resultCode and never
     * compares against this value.
     */
    private final int REQUEST_SELECT_CAR_ADDRESS_CODE = 0x1001;

    //实体
    private MapEntity mDriverEntity;

    /**
     * Read from the intent and used as the delete target and as slot 17 of the edit request; when
     * it is empty, deleteDriver sends nothing.
     */
    private String driver_id;
    //地址
    private String car_province, car_city, car_county;

    /**
     * Cancels pending controller requests before the activity goes away; the callbacks also check
     * isFinishing before touching views.
     */
    @Override
    public void onDestroy() {
        // Null when no add, edit or delete request was ever started, since the controller is only
        // created on demand.
        if (mManagerDriverController != null) {
            mManagerDriverController.cancelAllTasks();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manager_driver_layout);
        //绑定事件与布局
        ViewUtils.inject(this);
        //功能初始化
        boolean isNoLogin = loginUser();
        // Everything below runs only when loginUser() returns false. initIntent comes first
        // because mCurRequestType chooses the button mode, and initView must run before initValue
        // and setListener because both use the views it creates.
        if (!isNoLogin) {
            initIntent();
            setBaseTitle(getString(R.string.txt_add_driver));
            // Logs the chosen mode at error level on every creation.
            String curQuestType = "mCurRequestType is " + mCurRequestType;
            Loger.e(curQuestType);
            //请求类型：0 修改，1 添加
            switch (mCurRequestType) {
                // Edit mode turns btn_publish into a delete button; its click reaches the
                // btn_publish() override below, which calls deleteDriver.
                case 0:
                    btn_publish.setVisibility(View.VISIBLE);
                    btn_publish.setText(getString(R.string.txt_delete));
                    break;
                // Add mode hides the button, and any other request type leaves it as the base
                // layout set it.
                case 1:
                    btn_publish.setVisibility(View.GONE);
                    break;
            }
            //视图初始化
            initView();
            //值初始化
            initValue();
            //监听初始化
            setListener();
        }
    }

    /**
     * 保存界面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the live edit-text contents, not the snapshot fields, so text typed but not yet
        // submitted survives recreation.
        super.onSaveInstanceState(outState);
        outState.putString("driver_phone", edtxt_driver_phone.getText().toString());
        outState.putString("driver_name", edtxt_driver_name.getText().toString());
        outState.putString("remark", edtxt_remark.getText().toString());
        outState.putString("car_load", edtxt_driver_car_load.getText().toString());
        // The mode is kept so onRestoreInstanceState can lock the phone field again in edit mode.
        outState.putInt("request_type", mCurRequestType);
        outState.putString("platNoStr", txt_car_platNo.getText().toString());
        outState.putString("driver_id", driver_id);
        outState.putString("childId", childId);
        outState.putString("parentId", parentId);
        // Province, city and county are stored apart from the joined address text so the picker
        // can reopen with the same selection.
        outState.putString("car_province", car_province);
        outState.putString("car_city", car_city);
        outState.putString("car_county", car_county);
        outState.putString("txt_driver_address", txt_driver_address.getText().toString());
        outState.putString("txt_driver_start_area", txt_driver_start_area.getText().toString());
        outState.putString("txt_driver_end_area", txt_driver_end_area.getText().toString());
        // The picked city lists are kept so the route pickers get the earlier choice again after
        // recreation.
        outState.putParcelableArrayList("start_area_info", mStartAreaList);
        outState.putParcelableArrayList("end_area_info", mEndAreaList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the values set here replace whatever initValue put into the same
        // views from the intent entity.
        super.onRestoreInstanceState(savedInstanceState);
        driver_id = savedInstanceState.getString("driver_id");
        childId = savedInstanceState.getString("childId");
        parentId = savedInstanceState.getString("parentId");
        driver_phone = savedInstanceState.getString("driver_phone");
        driver_name = savedInstanceState.getString("driver_name");
        remark_str = savedInstanceState.getString("remark");
        car_load_str = savedInstanceState.getString("car_load");
        //车牌号
        platNoStr = savedInstanceState.getString("platNoStr");
        // The plate text view is inherited from ReleaseBaseActivity and created in initView.
        txt_car_platNo.setText(platNoStr);
        //地址信息
        car_province = savedInstanceState.getString("car_province");
        car_city = savedInstanceState.getString("car_city");
        car_county = savedInstanceState.getString("car_county");
        // The address line is restored as shown text; it is not rebuilt from the three parts.
        String driver_address = savedInstanceState.getString("txt_driver_address");
        txt_driver_address.setText(driver_address);
        //起始线路
        String driver_start_area = savedInstanceState.getString("txt_driver_start_area");
        txt_driver_start_area.setText(driver_start_area);
        //结束线路
        String driver_end_area = savedInstanceState.getString("txt_driver_end_area");
        txt_driver_end_area.setText(driver_end_area);
        //起始城市信息
        mStartAreaList = savedInstanceState.getParcelableArrayList("start_area_info");
        //结束城市信息
        mEndAreaList = savedInstanceState.getParcelableArrayList("end_area_info");
        // Pushes the restored snapshot strings into the edit texts, matching what was typed before
        // recreation.
        edtxt_driver_phone.setText(driver_phone);
        edtxt_driver_name.setText(driver_name);
        edtxt_remark.setText(remark_str);
        edtxt_driver_car_load.setText(car_load_str);
        mCurRequestType = savedInstanceState.getInt("request_type");
        // Only edit mode needs action: the phone field is made unclickable, disabled and
        // unfocusable so the number cannot change; add mode leaves it editable.
        switch (mCurRequestType) {
            case 0:
                edtxt_driver_phone.setClickable(false);
                edtxt_driver_phone.setEnabled(false);
                edtxt_driver_phone.setFocusable(false);
                break;
        }
    }

    /**
     * 初始化参数
     */
    private void initIntent() {
        // A missing request_type extra falls back to 1, so the screen opens in add mode; driver_id
        // and the entity are null when absent, and initValue then does nothing.
        Intent intent = getIntent();
        if (intent != null) {
            mCurRequestType = intent.getIntExtra("request_type", 1);
            driver_id = intent.getStringExtra("driver_id");
            mDriverEntity = intent.getParcelableExtra("driver_info_map_entity");
        }
    }

    @Override
    public void success(ImageInfo imageInfo) {
        // Called when a picture loaded by mAsyncImageLoader arrives. The loaded URL is compared
        // with the three full URLs initValue stored in mPicList, checking avatar, then driver,
        // then vehicle, and the bitmap goes to the first slot that matches; if two slots hold the
        // same URL, only the earlier one in that order is updated.
        super.success(imageInfo);
        String imgUrl = imageInfo.getUrl();
        // Without mPicList nothing can be matched, so the bitmap is not shown.
        if (mPicList != null) {
            String avatarPicStr = mPicList.get("avatar");
            String driverPicStr = mPicList.get("driver");
            String vehiclePicStr = mPicList.get("vehicle");
            if (!LogisticsContants.isEmpty(avatarPicStr) && TextUtils.equals(avatarPicStr, imgUrl)) {
                img_avatar.setImageBitmap(imageInfo.getBitmap());
            } else if (!LogisticsContants.isEmpty(driverPicStr) && TextUtils.equals(driverPicStr, imgUrl)) {
                img_driver.setImageBitmap(imageInfo.getBitmap());
            } else if (!LogisticsContants.isEmpty(vehiclePicStr) && TextUtils.equals(vehiclePicStr, imgUrl)) {
                img_vehicle.setImageBitmap(imageInfo.getBitmap());
            }
        }
    }

    //更新数据
    private void initValue() {
        // Only an edit with a non-empty entity fills the form; in add mode the rows keep the hints
        // set by initView.
        if (mDriverEntity != null && !mDriverEntity.isEmpty()) {
            // Entity values are read by fixed position, and each position feeds the field or view
            // named on its line.
            childId = mDriverEntity.getString(8);
            parentId = mDriverEntity.getString(18);
            platNoStr = mDriverEntity.getString(12);
            txt_car_platNo.setText(platNoStr);

            String driver_name = mDriverEntity.getString(10);
            edtxt_driver_name.setText(driver_name);
            String driver_phone = mDriverEntity.getString(0);
            edtxt_driver_phone.setText(driver_phone);
            // Same three calls as in onRestoreInstanceState: an existing driver's phone cannot be
            // edited.
            edtxt_driver_phone.setClickable(false);
            edtxt_driver_phone.setEnabled(false);
            edtxt_driver_phone.setFocusable(false);

            String driver_start_area = mDriverEntity.getString(5);
            txt_driver_start_area.setText(driver_start_area);
            String driver_end_area = mDriverEntity.getString(6);
            txt_driver_end_area.setText(driver_end_area);

            String carlength = mDriverEntity.getString(2);
            String ncarLength = "不限制";
            // An empty length or the string "0" shows the literal 不限制; any other value is
            // formatted into R.string.txt_car_length, so "9.6" is passed in as the format
            // argument.
            if (!LogisticsContants.isEmpty(carlength) && !carlength.equals("0")) {
                ncarLength = String.format(getString(R.string.txt_car_length), carlength);
            }
            txt_car_length.setText(ncarLength);

            String carLoad = mDriverEntity.getString(3);
            edtxt_driver_car_load.setText(carLoad);

            String carTypeId = mDriverEntity.getString(4);
            // An empty type id becomes "0" so parseInt gets a number; a non-numeric string would
            // still make parseInt throw NumberFormatException.
            if (LogisticsContants.isEmpty(carTypeId)) {
                carTypeId = "0";
            }
            car_type_id = Integer.parseInt(carTypeId);
            // The parsed id is kept in car_type_id, which is later sent as slot 7, and its name is
            // looked up for display.
            txt_car_type.setText(LogisticsContants.getCarType(this, car_type_id));

            String remarkStr = mDriverEntity.getString(1);
            edtxt_remark.setText(remarkStr);

            //初始化图片数据
            if (mAsyncImageLoader == null) {
                // Created once and reused for all three pictures; success() above receives its
                // finished loads.
                mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
            }
            // Each picture path is relative: it is prefixed with SERVICE_URL, stored under its key
            // in mPicList for success() to match, shown at once if cached, and otherwise queued
            // for an async load.
            String avatarPicStr = mDriverEntity.getString(11);
            if (!LogisticsContants.isEmpty(avatarPicStr)) {
                avatarPicStr = ConfigProperties.SERVICE_URL + avatarPicStr;
                mPicList.put("avatar", avatarPicStr);
                Bitmap avatarBitmap = mAsyncImageLoader.getBitmapFromCache(avatarPicStr);
                if (avatarBitmap != null) {
                    img_avatar.setImageBitmap(avatarBitmap);
                } else {
                    ImageInfo imageInfo = new ImageInfo(avatarPicStr);
                    mAsyncImageLoader.loadImage(imageInfo);
                }
            }
            // Same steps for the driver picture, stored under the "driver" key.
            String driverPicStr = mDriverEntity.getString(7);
            if (!LogisticsContants.isEmpty(driverPicStr)) {
                driverPicStr = ConfigProperties.SERVICE_URL + driverPicStr;
                mPicList.put("driver", driverPicStr);
                Bitmap avatarBitmap = mAsyncImageLoader.getBitmapFromCache(driverPicStr);
                if (avatarBitmap != null) {
                    img_driver.setImageBitmap(avatarBitmap);
                } else {
                    ImageInfo imageInfo = new ImageInfo(driverPicStr);
                    mAsyncImageLoader.loadImage(imageInfo);
                }
            }
            // Same steps for the vehicle picture, stored under the "vehicle" key.
            String vehiclePicStr = mDriverEntity.getString(13);
            if (!LogisticsContants.isEmpty(vehiclePicStr)) {
                vehiclePicStr = ConfigProperties.SERVICE_URL + vehiclePicStr;
                mPicList.put("vehicle", vehiclePicStr);
                Bitmap avatarBitmap = mAsyncImageLoader.getBitmapFromCache(vehiclePicStr);
                if (avatarBitmap != null) {
                    img_vehicle.setImageBitmap(avatarBitmap);
                } else {
                    ImageInfo imageInfo = new ImageInfo(vehiclePicStr);
                    mAsyncImageLoader.loadImage(imageInfo);
                }
            }
        }
    }

    /**
     * 修改模式下删除司机
     */
    @Override
    protected void btn_publish() {
        // The base handling runs first; only edit mode adds the delete request, and add mode does
        // nothing more here.
        super.btn_publish();
        switch (mCurRequestType) {
            case 0:
                deleteDriver();
                break;
        }
    }

    /**
     * A repeat tap cancels the delete already in flight before sending a new one, so at most one
     * delete is pending.
     */
    private void deleteDriver() {
        if (mManagerDriverController == null) {
            mManagerDriverController = new ManagerDriverController();
        } else {
            mManagerDriverController.cancel_del_my_relation();
        }
        // With no driver_id, no request is sent and the user gets no message.
        if (!LogisticsContants.isEmpty(driver_id)) {
            mManagerDriverController.del_my_relation(new DeleteDriverCallback(), driver_id);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //车牌号
        txt_car_platNo = initSelectType(getString(R.string.txt_car_plateNo),
                R.id.include_driver_plat_no, getString(R.string.txt_select_car_platNo), true);
        //---------------------姓名----------------------
        edtxt_driver_name = initEditType(getString(R.string.txt_driver_name),
                R.id.include_driver_name, getString(R.string.txt_input_driver_name), true);
        //长度
        edtxt_driver_name.setMaxEms(8);
        // The LengthFilter is what caps input at 8 characters; setMaxEms above only sizes the
        // field's width.
        edtxt_driver_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        //-------------------手机号----------------------
        edtxt_driver_phone = initEditType(getString(R.string.txt_driver_phone),
                R.id.include_driver_phone, getString(R.string.txt_input_driver_phone), true);
        //长度
        edtxt_driver_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        edtxt_driver_phone.setMaxEms(11);
        edtxt_driver_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        //-----------------车辆归属地------------------------
        txt_driver_address = initSelectType(getString(R.string.txt_driver_address),
                R.id.include_driver_address, getString(R.string.txt_select_driver_address), false);
        //-----------------车长------------------------
        txt_car_length = initSelectType(getString(R.string.txt_perfect_car_length), R.id.include_driver_car_length, getString(R.string.txt_select_car_length), true);
        //-----------------车辆类型------------------------
        txt_car_type = initSelectType(getString(R.string.txt_perfect_car_type),
                R.id.include_driver_car_type, getString(R.string.txt_select_car_type), true);
        //-------------------载重------------------------
        edtxt_driver_car_load = initEditType(getString(R.string.txt_perfect_car_load),
                R.id.include_driver_car_load, getString(R.string.txt_select_car_load), true);
        // Numeric keypad that allows a decimal point, with at most 10 characters typed.
        edtxt_driver_car_load.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        edtxt_driver_car_load.setMaxEms(10);
        edtxt_driver_car_load.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        //-------------------线路------------------------
        txt_driver_start_area = initSelectType(getString(R.string.txt_run_line_str),
                R.id.include_driver_start_area, getString(R.string.txt_select_run_line), true);
        //-------------------终点------------------------
        txt_driver_end_area = initSelectType(getString(R.string.txt_end_area),
                R.id.include_driver_end_area, getString(R.string.txt_select_end_area), false);
        //加载视图
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        //初始化图片
        initTakePhotoInfo();
    }

    /**
     * 初始化图片
     */
    private void initTakePhotoInfo() {
        // The image views and frames are inherited fields, filled here and used by initValue and
        // success().
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        img_driver = (ImageView) findViewById(R.id.img_driver);
        img_vehicle = (ImageView) findViewById(R.id.img_vehicle);

        flayout_avatar = (FrameLayout) findViewById(R.id.flayout_avatar);
        // Each frame starts the base-class photo flow for its own slot: avatar, driver or vehicle.
        flayout_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeAvatarPic();
            }
        });
        flayout_driver = (FrameLayout) findViewById(R.id.flayout_driver);
        flayout_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeDriverPic();
            }
        });
        flayout_vehicle = (FrameLayout) findViewById(R.id.flayout_vehicle);
        flayout_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeVehiclePic();
            }
        });
        // Three square tiles share the screen width minus 50 px; on a 1080 px wide screen, (1080 -
        // 50) / 3 = 343 px per side after integer division.
        int width = (ActivityHelper.getScreenWidth(this) - 50) / 3;
        // The layout params are changed during onCreate, before the first layout pass, so the new
        // sizes are used when the frames are first measured.
        flayout_avatar.getLayoutParams().width = width;
        flayout_avatar.getLayoutParams().height = width;
        flayout_driver.getLayoutParams().width = width;
        flayout_driver.getLayoutParams().height = width;
        flayout_vehicle.getLayoutParams().width = width;
        flayout_vehicle.getLayoutParams().height = width;
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Plate, length and type open base-class choosers, the address opens the address picker,
        // and the two route rows open area pickers.
        txt_car_platNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlatNoDialog();
            }
        });
        txt_car_length.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCarLengthList();
            }
        });
        txt_driver_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCarAddressActivity();
            }
        });

        txt_car_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCarTypeList();
            }
        });

        txt_driver_start_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current start list is passed in so the picker can show the earlier choice;
                // its result returns with request_type 4.
                startSelectAreaActivity(mStartAreaList);
            }
        });
        txt_driver_end_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same for the end list, whose result returns with request_type 5.
                endSelectAreaActivity(mEndAreaList);
            }
        });
    }

    /**
     * 校验--非空
     */
    private boolean isHasNoEmpty() {
        // Checks run in order and only the first failure shows a toast. For example, an empty name
        // with a bad phone shows only the name message. Load, length, type, routes, address and
        // remark are not checked.
        boolean isPass = false;
        if (LogisticsContants.isEmpty(driver_name)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_driver_name_empty));
        } else if (!LogisticsContants.isPhone(driver_phone)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_driver_phone_empty));
        } else if (!LogisticsContants.isCarPlatNo(platNoStr)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_car_plate_no_empty));
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * The current province, city and county are passed so the picker opens on the earlier
     * selection; onResultMethod treats a returned request_type of 6 as this address.
     */
    protected void selectCarAddressActivity() {
        Intent intent = new Intent(this, SelectAddressListActivity.class);
        intent.putExtra("request_type", 6);
        intent.putExtra("province", car_province);
        intent.putExtra("city", car_city);
        intent.putExtra("county", car_county);
        startActivityForResult(intent, REQUEST_SELECT_CAR_ADDRESS_CODE);
    }

    /**
     * 图片上传
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work is done.
         */
        private String avatarUrl;
        private String vehi_pic;
        private String drive_pic;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader stays visible from here until an upload error or a controller callback
            // hides it.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared before the three uploads so that a value left from an earlier run is not
            // taken for a failure of this one; onPostExecute treats any non-null value as failure.
            mUploadException = null;
            // One PictureModel serves the three uploads, which run one after another in the order
            // avatar, vehicle, driver.
            PictureModel pictureModel = new PictureModel();
            avatarUrl = uploadDriverAvatarStr(pictureModel);
            vehi_pic = uploadDriverVehicleStr(pictureModel);
            drive_pic = uploadDriverStr(pictureModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Nothing is sent when the activity is finishing or the task was cancelled.
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing() && !isCancelled()) {
                // An upload failure hides the loader, shows the error dialog and stops, so no add
                // or edit request is sent.
                if (mUploadException != null) {
                    if (common_id_ll_loading != null) {
                        common_id_ll_loading.hideLoading();
                    }
                    new ViewHelper(AddManagerDriverActivity.this).showErrorDialog(mUploadException);
                    return;
                }
                // Slots 1 to 14 are shared by both modes. Slot 0 is filled only for an add, and
                // slots 15 to 17 only for an edit, so the other mode's slots stay null. For
                // example, slot 9 carries the driver picture and slot 10 the vehicle picture.
                Object[] objs = new Object[18];
                objs[1] = driver_phone;
                objs[2] = driver_name;
                objs[3] = avatarUrl;
                objs[4] = platNoStr;
                objs[5] = car_length_str;
                objs[6] = car_load_str;
                objs[7] = car_type_id;
                objs[8] = "";
                objs[9] = drive_pic;
                objs[10] = vehi_pic;
                // The routes are sent as their display text, which setStartArea and setEndArea
                // build as comma-joined city names.
                objs[11] = txt_driver_start_area.getText().toString();
                objs[12] = txt_driver_end_area.getText().toString();
                objs[13] = remark_str;
                objs[14] = LogisticsContants.sUserToken;
                switch (mCurRequestType) {
                    case 1:
                        // A pending invite is cancelled before a new one, so a second submit
                        // replaces the first request.
                        if (mManagerDriverController == null) {
                            mManagerDriverController = new ManagerDriverController();
                        } else {
                            mManagerDriverController.cancel_invite_driver();
                        }
                        objs[0] = LogisticsContants.sUserId;
                        mManagerDriverController.invite_driver(new ManagerDriverUpdateViewAsyncCallback(), objs);
                        break;
                    case 0:
                        // Edit mode likewise cancels a pending update before sending, then adds
                        // the relation ids.
                        if (mManagerDriverController == null) {
                            mManagerDriverController = new ManagerDriverController();
                        } else {
                            mManagerDriverController.cancel_update_my_relation();
                        }
                        objs[17] = driver_id;
                        objs[15] = parentId;
                        objs[16] = childId;
                        mManagerDriverController.update_my_relation(new ManagerDriverUpdateViewAsyncCallback(), objs);
                        break;
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Dismisses the dialog and cancels the task with interruption; after cancel, AsyncTask
            // calls onCancelled instead of onPostExecute, so no request is sent.
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                cancel(true);
            }
        }
    }

    /**
     * 提交按钮
     */
    @OnClick(R.id.btn_commit)
    public void btn_commit(View view) {
        // Snapshots the form into the fields that validation and the upload task read; the plate
        // comes from platNoStr, set by the plate chooser or initValue.
        driver_name = edtxt_driver_name.getText().toString();
        driver_phone = edtxt_driver_phone.getText().toString();
        car_load_str = edtxt_driver_car_load.getText().toString();
        remark_str = edtxt_remark.getText().toString();
        if (isHasNoEmpty()) {
            // A new task is started for each valid tap.
            new UploadPictureTask().execute();
        }
    }

    /**
     * 添加和更新司机信息
     */
    private class ManagerDriverUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onCancelled() {
            // Each callback in this class hides the loader only while the activity is not
            // finishing.
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            // Controller failures hide the loader and show an error dialog, and the screen stays
            // open.
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                viewHelper.showErrorDialog(ie);
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // Add mode result codes: "1" means added and returns result code
                // RESULT_ADD_DRIVER_CODE to the caller.
                // "0" shows a dialog that closes the screen on OK or on cancel. "-1", "-2" and
                // "-3" each show their own message. "-4" and any other value show the generic add
                // failure.
                if (!LogisticsContants.isEmpty(result)) {
                    // A non-empty result is read by mode; a null or empty result goes to the else
                    // branch below.
                    switch (mCurRequestType) {
                        case 1:
                            if (TextUtils.equals(result, "1")) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_add_success));
                                setResult(ResultCode.RESULT_ADD_DRIVER_CODE);
                                finish();
                            } else if (TextUtils.equals(result, "0")) {
                                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                };
                                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                };
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_driver_no_exist), getString(R.string.comm_ok), positiveListener, cancelListener);
                            } else if (TextUtils.equals(result, "-1")) {
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_driver_type_error));
                            } else if (TextUtils.equals(result, "-2")) {
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_driver_is_more));
                            } else if (TextUtils.equals(result, "-3")) {
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_driver_exist));
                            } else if (TextUtils.equals(result, "-4")) {
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_add_fail));
                            } else {
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_add_fail));
                            }
                            break;
                        // Edit mode treats only "1" as success and returns result code
                        // RESULT_MODIFY_DRIVER_CODE. Anything else keeps the screen open with a
                        // failure dialog.
                        case 0:
                            // The constant comes first in the TextUtils.equals call; both argument
                            // orders give the same result.
                            if (TextUtils.equals("1", result)) {
                                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_modify_success));
                                setResult(ResultCode.RESULT_MODIFY_DRIVER_CODE);
                                finish();
                            } else {
                                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                                viewHelper.showBTNDialog(getString(R.string.txt_modify_fail));
                            }
                            break;
                    }
                } else {
                    // An empty or null result counts as failure: add mode shows the add-fail
                    // dialog and edit mode the modify-fail dialog.
                    switch (mCurRequestType) {
                        case 1:
                            ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                            viewHelper.showBTNDialog(getString(R.string.txt_add_fail));
                            break;
                        case 0:
                            viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                            viewHelper.showBTNDialog(getString(R.string.txt_modify_fail));
                            break;
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Shows the loader again; during an add or edit, UploadPictureTask already showed it.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

    }

    /**
     * 司机删除回调
     */
    private class DeleteDriverCallback implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onCancelled() {
            // Same pattern as the update callback: the loader is hidden only while the activity is
            // not finishing.
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            // The loader is hidden and the error dialog shown under two separate checks of the
            // same condition.
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
            }
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                ViewHelper viewHelper = new ViewHelper(AddManagerDriverActivity.this);
                viewHelper.showErrorDialog(ie);
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (AddManagerDriverActivity.this != null && !AddManagerDriverActivity.this.isFinishing()) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                // Only "1" counts as deleted, and the caller gets result code
                // RESULT_DELETE_DRIVER_CODE. Result codes RESULT_MODIFY_DRIVER_CODE,
                // RESULT_ADD_DRIVER_CODE and RESULT_DELETE_DRIVER_CODE tell the caller whether the
                // driver was edited, added or deleted.
                if (TextUtils.equals("1", result)) {
                    ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delete_success));
                    setResult(ResultCode.RESULT_DELETE_DRIVER_CODE);
                    finish();
                } else {
                    // A failed delete only shows a toast; the screen stays open, so the user can
                    // retry.
                    ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delete_fail));
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Shown when the delete request starts and hidden by whichever of the other three
            // callbacks fires.
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are picked by resultCode RESULT_ADDRESS, not by requestCode, so any child screen
        // that finishes with RESULT_ADDRESS lands here. onResultMethod then routes on the returned
        // request_type extra.
        if (resultCode == ResultCode.RESULT_ADDRESS) {
            // onResultMethod is protected, so a subclass can change how returned selections are
            // applied.
            onResultMethod(data);

        }

    }

    /**
     * onActivityResult必须的回掉
     */
    protected void onResultMethod(Intent data) {
        // Without data or without a request_type extra nothing changes, and an unknown
        // request_type (including the -1 default) is ignored.
        if (data != null && data.hasExtra("request_type")) {
            int request_type = data.getIntExtra("request_type", -1);
            String requestTypeStr = "request_type is " + request_type;
            Loger.e(requestTypeStr);
            //4 起始城市，5 终点城市，6 车辆归属地
            switch (request_type) {
                case 4:
                    // getExtras is not null here because hasExtra already found request_type; the
                    // list is replaced, then the start text is rebuilt from it.
                    mStartAreaList = data.getExtras().getParcelableArrayList("area_info");
                    setStartArea();
                    break;
                case 5:
                    // Same for the end list, whose text setEndArea rebuilds.
                    mEndAreaList = data.getExtras().getParcelableArrayList("area_info");
                    setEndArea();
                    break;

                case 6:
                    car_province = data.getStringExtra("province");
                    car_city = data.getStringExtra("city");
                    car_county = data.getStringExtra("county");
                    // The three parts are joined with no separator, so "A", "B" and "C" display as
                    // "ABC".
                    txt_driver_address.setText(car_province + car_city + car_county);
                    break;
            }
        }
    }

    /**
     * 设置启始城市信息
     */
    private void setStartArea() {
        // A null list counts as size 0, so the text becomes empty. Names are joined with a comma
        // only between items: for three cities X, Y and Z the text is "X,Y,Z".
        int size = mStartAreaList == null ? 0 : mStartAreaList.size();
        StringBuffer strBuf = new StringBuffer();
        for (int index = 0; index < size; index++) {
            MapEntity entity = mStartAreaList.get(index);
            // Each city's display name is read from position 2 of its entity.
            String cityName = entity.getString(2);
            strBuf.append(cityName);
            if (index != size - 1) {
                strBuf.append(",");
            }
        }
        txt_driver_start_area.setText(strBuf.toString());
    }

    /**
     * 设置终点城市信息
     */
    private void setEndArea() {
        // Mirrors setStartArea for the end list: a null list gives empty text, and names are
        // comma-joined with no trailing comma.
        int end_size = mEndAreaList == null ? 0 : mEndAreaList.size();
        StringBuffer end_strBuf = new StringBuffer();
        for (int index = 0; index < end_size; index++) {
            MapEntity entity = mEndAreaList.get(index);
            String cityName = entity.getString(2);
            end_strBuf.append(cityName);
            if (index != end_size - 1) {
                end_strBuf.append(",");
            }
        }
        txt_driver_end_area.setText(end_strBuf.toString());
    }

}
