/*
 * Runs the screen for publishing a new goods listing or for editing or deleting an existing one,
 * with the inherited address, time and photo helpers of ReleaseBaseActivity. initValue reads the
 * launch extras and then initView builds the form rows, filling them from the passed entity when
 * editing. The user picks a goods type, addresses, vehicle and times; the pickers report back
 * through onActivityResult into shared fields. Commit copies the inputs into the *_str fields,
 * validates them, and uploads new pictures on an AsyncTask. publishGoods then packs everything
 * into a positional array for PublishGoodsController. GoodsPublishUpdateViewAsyncCallback reads
 * the reply using mCurOperate and requestType, and may set result code 4100 or 4104 and finish.
 */
package com.drarilin.help.activity.main.release;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.PublishGoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.model.PictureModel;
import com.drarilin.help.utils.DateTimePickDialogUtil;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.PictureItem;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 发布货源
 * 
 */

public class ReleaseGoodsInfoActivity extends ReleaseBaseActivity
{

    /**
     * Start-address row, built in initView. Its click opens a province picker or a detailed picker
     * depending on goods_type_id.
     */
    private TextView txt_start_address;

    /**
     * End-address row, built and wired like the start row.
     */
    private TextView txt_end_address;

    @ViewInject(R.id.txt_goods_lcl)
    private TextView txt_goods_lcl;

    @ViewInject(R.id.txt_goods_vehicle)
    private TextView txt_goods_vehicle;

    /**
     * Vehicle row. It shows "type,length" text from the vehicle picker or from the entity being
     * edited.
     */
    private TextView txt_car_info;

    /**
     * Release-date row. The date picker writes into it, and btn_commit copies its text into
     * txt_release_time_str.
     */
    protected TextView txt_release_time;

    // 发布或者修改货盘信息
    private int requestType = 1;

    /**
     * Set to 0 by deleteGoods and to 1 by publishGoods. The shared callback uses it to tell a
     * delete reply from a publish or modify reply.
     */
    private int mCurOperate = 0;

    /**
     * Goods name input, limited to 5 characters in initView.
     */
    private EditText edtxt_goods_name;

    /**
     * Snapshot of the name taken in btn_commit, or filled from the entity in init.
     * isHasNoEmptyInfo checks this copy, not the EditText.
     */
    private String edtxt_goods_name_str;

    /**
     * Weight input. It accepts decimals and is trimmed by lengthfilter and mEditWatcher.
     */
    private EditText edtxt_goods_weight;

    /**
     * Snapshot of the weight. It is required, and it is sent as slot 9 of the publish array.
     */
    private String edtxt_goods_weight_str;

    /**
     * Volume input, with the same decimal rules as weight.
     */
    private EditText edtxt_goods_volume;

    /**
     * Snapshot of the volume. It is optional and is sent as slot 10.
     */
    private String edtxt_goods_volume_str;

    // 发货时间
    protected String txt_release_time_str;

    // 提交按钮
    private Button btn_commit;

    /**
     * Shared by the weight and volume inputs. It keeps their text a plain decimal of at most
     * MAX_LENGTH characters with DECIMAL_DIGITS digits after the dot.
     */
    private TextWatcher mEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edt) {
            String temp = edt.toString();
            // Each delete below edits the Editable, which runs afterTextChanged again, so one call
            // removes a single character and the repeat calls keep trimming until no rule is
            // broken. A leading "." or a second dot right after one is removed as soon as it is
            // typed, for example "." becomes "", ".12" becomes "12" and "1.." becomes "1.".
            if (temp.contains("..") || temp.startsWith(".")) { // 最开始是点
                int extraDot = temp.startsWith(".") ? 0 : temp.indexOf("..");
                edt.delete(extraDot, extraDot + 1);
                return;
            }
            // 限制总长度
            if (temp.length() > MAX_LENGTH) {
                // Removes the last character wherever the cursor is. For example, "123456" becomes
                // "12345" because the text is longer than MAX_LENGTH 5, and the dot counts toward
                // that length.
                edt.delete(temp.length() - 1, temp.length());
                return;
            }
            int posDot = temp.indexOf(".");
            // indexOf gives -1 when there is no dot, and gives 0 only for a leading dot, which the
            // first rule already removes. Either way there are no decimals to limit.
            if (posDot <= 0) {
                return;
            }
            // For "12.3" posDot is 2 and 4-2-1 gives 1 decimal, which is allowed. For "12.34",
            // 5-2-1 gives 2, which is more than DECIMAL_DIGITS 1, so index 4 is deleted and "12.3"
            // remains.
            if (temp.length() - posDot - 1 > DECIMAL_DIGITS) {
                edt.delete(posDot + DECIMAL_DIGITS + 1,
                        posDot + DECIMAL_DIGITS + 2);
            }

        }
    };

    /**
     * 用来限定小数位数的输入
     * */
    InputFilter lengthfilter = new InputFilter() {

        // Installed on the weight and volume inputs next to mEditWatcher. Returning null keeps the
        // inserted text as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("//.");

            // 验证小数位精度是否正确
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;// 这里先计算到点所在字符串的位置总共占位是dotValue.length()+1
                                                                  // ,再算出和可设置的位数的差值
                if (diff > 0) {
                    // Trims diff characters from the end of the inserted text. For example, with
                    // DECIMAL_DIGITS 1 and a second split part of length 1, diff is 1, so one
                    // character of the insertion is dropped.
                    return source.subSequence(start, end - diff);
                }

            }
            return null;
        }
    };

    // 最大输入长度
    private static final int MAX_LENGTH = 5;

    /**
     * Digits allowed after the dot in the weight and volume inputs. Both lengthfilter and
     * mEditWatcher use it.
     */
    private static final int DECIMAL_DIGITS = 1;

    // 货物价格
    private EditText edtxt_goods_price;

    /**
     * Snapshot of the price. The price input takes digits only, up to 5, and the value is sent as
     * slot 16.
     */
    private String edtxt_goods_price_str;

    /**
     * Detailed start address sent as slot 4. It is set by the 257 picker result or by
     * setStartAddress, and resetGoodsType empties it for types 1 to 3.
     */
    private String txt_start_address_str;

    // 发货地址 and 收货地址 (start_ and end_ province, city and county) are ReleaseBaseActivity's fields,
    // which its address pickers are handed.

    private String txt_end_address_str;

    // 备注
    private EditText edtxt_remark;

    // 详细信息
    private String edtxt_remark_str;

    // 车长
    private double car_length_double;

    /**
     * Row holding the vehicle choice. It is shown for whole-vehicle goods (type 1) and hidden for
     * less-than-load goods (type 2).
     */
    private LinearLayout ll_vehicle;

    /**
     * Coordinates from the detailed address picker (result 257), kept as strings. publishGoods
     * only sends a pair when both the latitude and the longitude are non-empty.
     */
    private String goods_departure_latitude;

    private String goods_departure_longitude;

    private String goods_reached_latitude;

    private String goods_reached_longitude;

    /**
     * Created lazily by publishGoods or deleteGoods and reused after that. onDestroy cancels all
     * of its tasks.
     */
    private PublishGoodsController mPublishGoodsController;

    /**
     * Listing passed in for editing under "bundle_goods". Its values are read by index in
     * initValue and init.
     */
    private MapEntity goodsMapEntity;

    /**
     * Stored type minus 1, clamped at 0. init adds the 1 back to decide whether to build the
     * end-address text.
     */
    private int goodsType;

    /**
     * Id of the listing being edited. Modify requests need it as slot 28, and delete requests need
     * it as their only argument.
     */
    private String sourceGoodsId;

    /**
     * Same include view as the price input. Its top margin is switched when the goods type
     * changes.
     */
    private LinearLayout ll_good_price;

    /**
     * At most one upload runs at a time. btn_commit cancels the previous task before starting a
     * new one.
     */
    private UploadPictureTask mUploadPictureTask;

    // 发布零担货源陆地货源标记
    private int goods_type_id = 0;

    /**
     * Must run before initView, because init reads goodsMapEntity and sourceGoodsId. When there is
     * no intent or the extra is missing, the activity stays in publish mode (1) with no entity.
     */
    private void initValue() {
        Intent intent = getIntent();
        if (intent != null) {
            requestType = intent.getIntExtra("request_type", 1);
            if (intent.hasExtra("bundle_goods")) {
                Bundle bundle = intent.getBundleExtra("bundle_goods");
                goodsMapEntity = bundle
                        .getParcelable("bundle_goods_mapentity");
                if (goodsMapEntity != null && !goodsMapEntity.isEmpty()) {
                    String type = goodsMapEntity.getString(9);
                    if (!LogisticsContants.isEmpty(type)) {
                        // For example, a stored type "2" gives goodsType 1, and a stored "0" gives
                        // -1, which is clamped to 0.
                        goodsType = Integer.parseInt(type) - 1;
                        if (goodsType < 0) {
                            goodsType = 0;
                        }
                    }
                    sourceGoodsId = goodsMapEntity.getString(13);
                }
            }
        }
    }

    /**
     * Whole-vehicle choice. It sets type 1, highlights it, shows the vehicle row and removes the
     * gap above the price row.
     */
    @OnClick(value = {
            R.id.txt_goods_vehicle
    })
    public void txt_goods_vehicle(View v) {
        goods_type_id = 1;
        setGoodsTypeView();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);
        ll_good_price.setLayoutParams(llp);

        ll_vehicle.setVisibility(View.VISIBLE);
    }

    /**
     * Less-than-load choice. It sets type 2, hides the vehicle row and adds a 10 dp gap above the
     * price row.
     */
    @OnClick(value = {
            R.id.txt_goods_lcl
    })
    public void txt_goods_lcl(View v) {
        goods_type_id = 2;
        setGoodsTypeView();
        ll_vehicle.setVisibility(View.GONE);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 10 dp to pixels. For example, a density of 2.0 gives a 20 px top margin.
        llp.setMargins(0, (int) (10 * ActivityHelper.getScreenDensity(this)), 0, 0);
        ll_good_price.setLayoutParams(llp);
    }

    /**
     * 设置货物类型view
     */
    private void setGoodsTypeView() {
        // Both buttons are reset to the plain style first, so only the selected type ends up red.
        // Type 0 or any unknown value leaves both plain.
        txt_goods_lcl.setTextColor(getResources().getColor(R.color.txt_color_333333));
        txt_goods_lcl.setBackgroundResource(R.drawable.btn_clean_bg);
        txt_goods_vehicle.setTextColor(getResources().getColor(R.color.txt_color_333333));
        txt_goods_vehicle.setBackgroundResource(R.drawable.btn_clean_bg);

        switch (goods_type_id) {
            case 1:
                txt_goods_vehicle.setTextColor(getResources().getColor(R.color.red_color));
                txt_goods_vehicle.setBackgroundResource(R.drawable.btn_red_bg_new);
                break;
            case 2:
                txt_goods_lcl.setTextColor(getResources().getColor(R.color.red_color));
                txt_goods_lcl.setBackgroundResource(R.drawable.btn_red_bg_new);
                break;
            default:
                break;
        }
    }

    /**
     * The order matters. inject binds the annotated views that setGoodsTypeView uses, initValue
     * loads the entity before initView fills the form from it, and setListener needs the rows that
     * initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_release_goods_layout);

        // When loginUser reports no login, setup stops here, before any view is bound or filled.
        boolean isNoLogin = loginUser();
        if (isNoLogin) {
            return;
        }

        setBaseTitle(getString(R.string.txt_publish_good));
        btn_publish.setVisibility(View.GONE);

        ViewUtils.inject(this);
        initValue();
        initView();
        setListener();

        // Editing published goods: the title bar button deletes them.
        if (requestType == 0) {
            btn_publish.setVisibility(View.VISIBLE);
            btn_publish.setText(getString(R.string.txt_delete));
        }
    }

    /**
     * The title-bar button is shown only in edit mode (requestType 0), so this path only runs for
     * existing listings.
     */
    @Override
    protected void btn_publish() {
        super.btn_publish();
        deleteGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests and the upload stops their work. The callbacks also return
        // early once the activity is finishing.
        if (mPublishGoodsController != null) {
            mPublishGoodsController.cancelAllTasks();
        }

        if (mUploadPictureTask != null) {
            mUploadPictureTask.cancel(true);
            mUploadPictureTask = null;
        }
    }

    /**
     * 判断货盘信息是完整
     * 
     * 未填写的时候，弹出提示，直接return
     */
    private boolean isHasNoEmptyInfo() {
        // Checks the fields in a fixed order and stops at the first problem, showing a toast for
        // it. Volume, price and remark are never required.
        boolean isValid = false;
        // 0 means neither whole-vehicle nor less-than-load has been tapped, and no listing type
        // was loaded.
        if (goods_type_id == 0) {
            ToastHelper.getInstance().showShortMsg("请选择货盘属性!");
            return isValid;
        } else if (LogisticsContants.isEmpty(edtxt_goods_name_str)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_goods_name_empty));
            return isValid;
        } else if (LogisticsContants.isEmpty(start_province) || LogisticsContants.isEmpty(start_city)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_start_address_empty));
            return isValid;
        } else if (LogisticsContants.isEmpty(end_province) || LogisticsContants.isEmpty(end_city)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_desti_address_empty));
            return isValid;
        } else if (LogisticsContants.isEmpty(edtxt_goods_weight_str)) {
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_goods_weight_empty));
            return isValid;
        } else if (LogisticsContants.sUserId == -1) {
            // The user id is missing, so the saved account is reloaded. If that fails, the login
            // screen opens and this screen closes. This check returns false even when reloading
            // succeeds, so the user has to tap commit again.
            boolean isAccountExist = LocalLoginDao.getInstance().setAccountInfo();
            if (!isAccountExist || LogisticsContants.sUserId == -1) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from_type", 1);
                startActivityForResult(intent, 0);
                finish();
            }
            return isValid;
        } else if (LogisticsContants.isEmpty(txt_release_time_str)) {
            ToastHelper.getInstance().showShortMsg("发货时间为空,请选择发货时间!");
            return isValid;
        } else if (LogisticsContants.isEmpty(in_time_str)) {
            ToastHelper.getInstance().showShortMsg("有效时间为空,请选择有效时间!");
            return isValid;
        } else if (goods_type_id == 1) {
            // Only whole-vehicle goods need a vehicle. A car type id or length of 0 or less,
            // including the -1 defaults from a picker result without extras, is rejected.
            if (car_type_id <= 0 || car_length_double <= 0) {
                ToastHelper.getInstance().showShortMsg("请选择正确的车辆信息!");
                return isValid;
            }
        }
        isValid = true;
        return isValid;
    }

    /**
     * Copies every input into its *_str field first, because isHasNoEmptyInfo and publishGoods
     * read those copies. A valid form then starts the upload, which calls publishGoods when it
     * finishes.
     */
    public void btn_commit() {
        edtxt_goods_name_str = edtxt_goods_name.getText().toString();
        edtxt_goods_weight_str = edtxt_goods_weight.getText().toString();
        edtxt_goods_volume_str = edtxt_goods_volume.getText().toString();
        edtxt_goods_price_str = edtxt_goods_price.getText().toString();
        edtxt_remark_str = edtxt_remark.getText().toString();
        txt_release_time_str = txt_release_time.getText().toString();

        if (isHasNoEmptyInfo()) {
            // Cancels an earlier upload so that a second tap cannot publish the listing twice from
            // two tasks.
            if (mUploadPictureTask != null) {
                mUploadPictureTask.cancel(true);
                mUploadPictureTask = null;
            }
            mUploadPictureTask = new UploadPictureTask();
            mUploadPictureTask.execute();
        }
    }

    /**
     * 发布零担货盘 陆地货盘
     */
    private void publishGoods(String picUrl) {
        // Reloads the saved account when the token or the user id is missing, because slot 29 and
        // slot 20 come from them.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken)
                || LogisticsContants.sUserId < 0) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // The controller reads the values by position. Slots that are never set stay null: 18
        // without pictures, 20 when modifying, 28 when publishing, 22 to 25 without coordinates,
        // and 21, 26 and 27 in every case.
        Object[] objs = new Object[30];
        objs[0] = edtxt_goods_name_str;
        objs[1] = start_province;
        objs[2] = start_city;
        objs[3] = start_county;
        objs[4] = txt_start_address_str;

        objs[5] = end_province;
        objs[6] = end_city;
        objs[7] = end_county;
        objs[8] = txt_end_address_str;
        Loger.e("txt_start_address_str is " + txt_start_address_str + " --- txt_end_address_str --- "
                + txt_end_address_str);
        objs[9] = edtxt_goods_weight_str;
        objs[10] = edtxt_goods_volume_str;
        objs[11] = car_type_id;
        objs[12] = car_length_double;
        objs[13] = LogisticsContants.sAddress;
        objs[14] = edtxt_remark_str;

        objs[15] = goods_type_id;
        objs[16] = edtxt_goods_price_str;
        String nInTime = "1";
        if (!LogisticsContants.isEmpty(in_time_str)) {
            // Turns the chosen validity text into a number of hours. For example, "24小时" becomes
            // "24".
            nInTime = in_time_str.replace("小时", "");
        }
        objs[17] = nInTime;
        // 图片url
        if (!LogisticsContants.isEmpty(picUrl)) {
            objs[18] = picUrl;
        }
        // 发货时间
        Loger.e("txt_release_time_str is " + txt_release_time_str);
        objs[19] = txt_release_time_str;

        if (!LogisticsContants.isEmpty(goods_departure_latitude)
                && !LogisticsContants.isEmpty(goods_departure_longitude)) {
            // The result is read as [latitude, longitude]. Longitude goes into the earlier slot,
            // so slots 22 and 23 hold start longitude then latitude, and slots 24 and 25 hold the
            // same for the end.
            double[] startLatLng = LogisticsContants.gaoDeToBaidu(
                    Double.parseDouble(goods_departure_latitude),
                    Double.parseDouble(goods_departure_longitude));
            double startLatitude = startLatLng[0];
            double startLongitude = startLatLng[1];
            objs[22] = startLongitude;
            objs[23] = startLatitude;
        }
        if (!LogisticsContants.isEmpty(goods_reached_latitude)
                && !LogisticsContants.isEmpty(goods_reached_longitude)) {
            double[] endLatLng = LogisticsContants.gaoDeToBaidu(
                    Double.parseDouble(goods_reached_latitude),
                    Double.parseDouble(goods_reached_longitude));
            double endLatitude = endLatLng[0];
            double endLongitude = endLatLng[1];
            objs[24] = endLongitude;
            objs[25] = endLatitude;
        }
        objs[29] = LogisticsContants.sUserToken;

        // requestType 0 modifies the goods identified by sourceGoodsId and 1 publishes new goods.
        // Any other value sends nothing. mCurOperate 1 makes the callback read the result as a
        // publish or modify outcome.
        mCurOperate = 1;
        switch (requestType) {
            case 0:
                // Modifying without a listing id cannot succeed, so the screen closes without
                // sending anything.
                if (LogisticsContants.isEmpty(sourceGoodsId)) {
                    finish();
                    return;
                }
                objs[28] = sourceGoodsId;
                if (mPublishGoodsController == null) {
                    mPublishGoodsController = new PublishGoodsController();
                } else {
                    // Cancels any modify request still pending on the reused controller before
                    // sending the new one. The publish case does the same with cancelPublishGoods.
                    mPublishGoodsController.cancelModifyPublishGoods();
                }

                mPublishGoodsController.goodsModifyPublishFromRemote(
                        new GoodsPublishUpdateViewAsyncCallback(),
                        objs);

                break;
            case 1:
                objs[20] = LogisticsContants.sUserId;

                if (mPublishGoodsController == null) {
                    mPublishGoodsController = new PublishGoodsController();
                } else {
                    mPublishGoodsController.cancelPublishGoods();
                }

                mPublishGoodsController.goodsPublishFromRemote(
                        new GoodsPublishUpdateViewAsyncCallback(),
                        objs);
                break;
            default:
                break;
        }
    }

    /**
     * 删除单个货盘
     */
    protected void deleteGoods() {
        // Cancels any earlier pending delete. Without sourceGoodsId nothing is sent and
        // mCurOperate keeps its previous value.
        if (mPublishGoodsController == null) {
            mPublishGoodsController = new PublishGoodsController();
        } else {
            mPublishGoodsController.cancelDeletePublishGoods();
        }
        if (!LogisticsContants.isEmpty(sourceGoodsId)) {
            mCurOperate = 0;
            mPublishGoodsController.goodsDeletePublishFromRemote(
                    new GoodsPublishUpdateViewAsyncCallback(), sourceGoodsId);
        }
    }

    /**
     * Builds each form row through the inherited initSelectType and initEditType helpers, fills
     * defaults, and then loads the edited listing through init. It must run after ViewUtils.inject
     * and initValue.
     */
    private void initView() {
        // 发货地址
        txt_start_address = initSelectType(getString(R.string.txt_release_start_address),
                R.id.include_start_address, getString(R.string.txt_select_start_address), true);
        // The start province, city and county default to the values held in LogisticsContants when
        // they are still empty. The row shows only the province and city.
        if (LogisticsContants.isEmpty(start_province)) {
            start_province = LogisticsContants.sProvince;
        }

        if (LogisticsContants.isEmpty(start_city)) {
            start_city = LogisticsContants.sCity;
        }

        if (LogisticsContants.isEmpty(start_county)) {
            start_county = LogisticsContants.sDistrict;
        }
        txt_start_address.setText(LogisticsContants.getAddress(start_province,
                start_city, ""));

        // 目的地址
        txt_end_address = initSelectType(getString(R.string.txt_release_end_address),
                R.id.include_end_address, getString(R.string.txt_select_end_address), true);

        // 货物名称
        edtxt_goods_name = initEditType(getString(R.string.txt_release_goods_name),
                R.id.include_goods_name, getString(R.string.txt_input_goods_name), true);
        edtxt_goods_name.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(5)
        });
        edtxt_goods_name.setMaxEms(5);
        // 货物重量
        edtxt_goods_weight = initEditType(getString(R.string.txt_release_goods_weight),
                R.id.include_goods_weight, getString(R.string.txt_input_goods_weight), true);
        // Decimal keypad, together with lengthfilter and mEditWatcher. Weight and volume are
        // limited to values such as "123.4".
        edtxt_goods_weight.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_CLASS_NUMBER);
        edtxt_goods_weight.setFilters(new InputFilter[] {
            lengthfilter
        });
        edtxt_goods_weight.addTextChangedListener(mEditWatcher);
        edtxt_goods_weight.setMaxEms(5);
        // 货物体积
        edtxt_goods_volume = initEditType(getString(R.string.txt_release_goods_volume),
                R.id.include_goods_volume, getString(R.string.txt_input_goods_volume), true);
        edtxt_goods_volume.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_CLASS_NUMBER);
        edtxt_goods_volume.setFilters(new InputFilter[] {
            lengthfilter
        });
        edtxt_goods_volume.addTextChangedListener(mEditWatcher);
        edtxt_goods_volume.setMaxEms(5);

        // 车辆信息
        txt_car_info = initSelectType(getString(R.string.txt_release_goods_car_info),
                R.id.include_goods_car_info,
                getString(R.string.txt_select_goods_car_info), true);
        ll_vehicle = (LinearLayout) findViewById(R.id.ll_vehicle);

        ll_good_price = (LinearLayout) findViewById(R.id.include_goods_price);
        // 货物运价 货物价格
        edtxt_goods_price = initEditType(getString(R.string.txt_release_goods_price),
                R.id.include_goods_price, getString(R.string.txt_input_goods_price), true);
        edtxt_goods_price.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtxt_goods_price.setMaxEms(5);
        edtxt_goods_price.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(5)
        });

        // 发货时间
        txt_release_time = initSelectType(getString(R.string.txt_start_time),
                R.id.include_start_time,
                getString(R.string.txt_select_start_time), true);

        // 有效期
        txt_in_time = initSelectType(getString(R.string.txt_effective_time),
                R.id.include_effective_time, getString(R.string.txt_select_effective_time), true);

        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
        edtxt_remark = (EditText) findViewById(R.id.edtxt_remark);
        // 按钮
        btn_commit = (Button) findViewById(R.id.btn_commit);

        // Thumbnail loader and grid for the listing photos. Tapping a cell goes to takePicture
        // through setGvOnItemClickTakePhoto.
        mAsyncImageLoader = new AsyncImageLoader(this, 1, 3);
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        // 拍照上传图片适配器
        mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(this);
        gv_photo.setAdapter(mPhotoUploadThumbnailAdapter);
        // 图片选择点击事件
        setGvOnItemClickTakePhoto();

        // Called before resetGoodsType, so the type-specific hints are applied after the entity
        // values. resetGoodsType also empties txt_start_address_str and txt_end_address_str,
        // although the text already shown in the rows stays.
        init();

        // 设置货物属性图片
        resetGoodsType();
    }

    /**
     * Does nothing unless an entity was passed. Otherwise it copies the listing's values by index
     * into the shared fields and the rows, so a commit that changes nothing sends the stored
     * values back.
     */
    private void init() {
        int imgSize = 0;
        if (goodsMapEntity != null && !goodsMapEntity.isEmpty()) {
            edtxt_goods_name_str = goodsMapEntity.getString(6);
            edtxt_goods_name.setText(edtxt_goods_name_str);
            start_province = goodsMapEntity
                    .getString(4);
            start_city = goodsMapEntity.getString(3);
            txt_start_address.setText(LogisticsContants.getAddress(start_province,
                    start_city, ""));
            end_province = goodsMapEntity.getString(8);
            end_city = goodsMapEntity.getString(7);
            // Uses goodsType plus 1, the raw stored type. Types 1 and 2 show the end address built
            // from province and city, with end_county taken as it already stands.
            switch (goodsType + 1) {
                case 1:
                case 2:
                    txt_end_address_str = LogisticsContants
                            .getAddress(end_province, end_city, end_county);
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            txt_end_address.setText(txt_end_address_str);
            String goods_type_idStr = goodsMapEntity
                    .getString(9);
            if (!LogisticsContants.isEmpty(goods_type_idStr)) {
                goods_type_id = Integer.parseInt(goods_type_idStr);
                setGoodsTypeView();
                resetGoodsType();
            }
            String ocarLengthId = goodsMapEntity.getString(14);
            // A stored length of "0" shows "不限". Any other value goes into the txt_car_length
            // format string.
            if (TextUtils.equals("0", ocarLengthId)) {
                car_length_str = "不限";
            } else {
                car_length_str = String.format(getString(R.string.txt_car_length), ocarLengthId);
            }
            // The shown length is also the one sent and checked again.
            if (!LogisticsContants.isEmpty(ocarLengthId)) {
                // Also parsed so that a whole-vehicle listing passes the length check in
                // isHasNoEmptyInfo without the vehicle being chosen again.
                car_length_double = Double.parseDouble(ocarLengthId);
            }
            car_type_id = goodsMapEntity.getInt(15);
            car_type_str = LogisticsContants.getCarType(this, car_type_id);
            txt_car_info.setText(car_type_str + "," + car_length_str);
            edtxt_goods_weight_str = goodsMapEntity.getString(11);
            edtxt_goods_weight.setText(edtxt_goods_weight_str);
            edtxt_remark_str = goodsMapEntity.getString(2);
            edtxt_remark.setText(edtxt_remark_str);
            edtxt_goods_volume_str = goodsMapEntity.getString(10);
            edtxt_goods_volume.setText(edtxt_goods_volume_str);
            sourceGoodsId = goodsMapEntity.getString(13);
            // 初始化发货时间
            String start_time = goodsMapEntity.getString(1);
            if (!LogisticsContants.isEmpty(start_time)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Field 1 is read as epoch milliseconds and shown as a yyyy-MM-dd date. A value
                // that is not a number makes Long.valueOf throw.
                Date startDate = new Date(Long.valueOf(start_time));
                String startDateText = format.format(startDate);
                txt_release_time.setText(startDateText);
            } else {
                txt_release_time.setText(getString(R.string.txt_select_start_time));
                txt_release_time.setTextColor(getResources().getColor(R.color.black));
            }
            // 初始化已上传图片
            String previewPic = goodsMapEntity.getString(17);
            // parsePicUrl fills imgPathStrs. Each stored path becomes a PictureItem, so the upload
            // task later sees it as already on the server.
            parsePicUrl(previewPic);
            if (imgPathStrs != null) {
                imgSize = imgPathStrs.size();
            }
            for (int index = 0; index < imgSize; index++) {
                String picPath = imgPathStrs.get(index);
                Loger.e("imgSize size is " + imgSize + " path is " + imgPathStrs.get(index));
                PictureItem pictureItem = newPictureItem(picPath);
                if (m_lstPictures == null) {
                    m_lstPictures = new ArrayList<PictureItem>();
                }
                m_lstPictures.add(pictureItem);
            }
            Loger.e("m_lstPictures size is " + (m_lstPictures == null ? 0 : m_lstPictures.size()));
            // 更新图片列表
            if (m_lstPictures != null && !m_lstPictures.isEmpty()) {
                // The grid is refreshed only when at least one picture was loaded.
                mPhotoUploadThumbnailAdapter.setData(m_lstPictures);
                mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setGvOnItemClickTakePhoto() {
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A name based on the current millisecond keeps each new photo file name different
                // from the others.
                String fileName = "avatar_" + System.currentTimeMillis() + ".png";
                takePicture(position, fileName);
            }
        });
    }

    private void setListener() {
        // 起始地址
        txt_start_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Types 0 to 2 open the province and city picker, which answers with
                // RESULT_ADDRESS. Type 3 opens the detailed picker, which answers with result code
                // 257.
                switch (goods_type_id) {
                    case 0:
                    case 1:
                    case 2:
                        startSelectAddressActivity();
                        break;
                    case 3:
                        startBaiduAddressActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        // 终点地址
        txt_end_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 地址选择事件
                switch (goods_type_id) {
                    case 0:
                    case 1:
                    case 2:
                        endSelectAddressActivity();
                        break;
                    case 3:
                        endBaiduAddressActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        // 车辆信息
        txt_car_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 车型选择界面
                Intent intent = new Intent(ReleaseGoodsInfoActivity.this,
                        ReleaseGoodsSelectActivity.class);
                // Request code 1. The choice comes back in onActivityResult with result code
                // RESULT_GOODS_SELECT_CODE.
                startActivityForResult(intent, 1);
            }
        });

        // 发货时间
        txt_release_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog starts from txt_release_time_str, which is only updated on commit or
                // from the entity. It writes the chosen value straight into the row.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        ReleaseGoodsInfoActivity.this, txt_release_time_str);
                dateTimePicKDialog.dateTimePicKDialog(txt_release_time);

            }
        });

        // 有效时间
        txt_in_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInTimeList();
            }
        });

        // 按钮事件
        btn_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_commit();
            }
        });
    }

    private void resetGoodsType() {
        // Type 0 changes nothing. Types 1 and 2 set the same hints, and type 3 sets the
        // detailed-address hints.
        switch (goods_type_id) {
            case 0: // 未定义

                break;
            case 1: // 整车
                // 设置选择区域为默认文字
                txt_start_address_str = "";
                txt_end_address_str = "";
                txt_start_address.setHint(getString(R.string.txt_select_start_address));
                txt_end_address.setHint(getString(R.string.txt_select_end_address));

                break;
            case 2: // 零担
                // 设置选择区域为默认文字
                txt_start_address_str = "";
                txt_end_address_str = "";
                txt_start_address.setHint(getString(R.string.txt_select_start_address));
                txt_end_address.setHint(getString(R.string.txt_select_end_address));
                break;
            case 3:
                txt_start_address_str = "";
                txt_end_address_str = "";
                txt_start_address.setHint(getString(R.string.txt_select_start_detail_address));
                txt_end_address.setHint(getString(R.string.txt_select_end_detail_address));
                break;
            default:
                break;
        }

    }

    /**
     * Opens the same release-date dialog as tapping the release-time row.
     */
    @Override
    protected void showNextDialog() {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                ReleaseGoodsInfoActivity.this, txt_release_time_str);
        dateTimePicKDialog.dateTimePicKDialog(txt_release_time);
    }

    // 传值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The branches are chosen by result code, not by request code. Each picker or child screen
        // answers with its own code.
        if (resultCode == ResultCode.RESULT_GOODS_SELECT_CODE) {
            // Missing extras give -1. For example, a type of 3 with a length of 9.6 shows that
            // type's name followed by ",9.6米", and a length of 0 shows "不限".
            car_type_id = data.getIntExtra("car_type_params", -1);
            car_length_double = data.getDoubleExtra("car_length_params", -1);
            String carTypeStr = LogisticsContants.getCarType(this, car_type_id);
            String lengthText = "";
            if (car_length_double == 0) {
                lengthText = "不限";
            } else {
                lengthText = car_length_double + "米";
            }
            txt_car_info.setText(carTypeStr + "," + lengthText);
        } else if (resultCode == ResultCode.RESULT_ADDRESS) {
            resultAddress(data);
        } else if (resultCode == 257) {
            if (data != null && data.hasExtra("request_type")) {
                int request_type = data.getIntExtra("request_type", 1);
                Loger.e("--request_type--" + request_type);
                switch (request_type) {
                    case 1: {
                        if (data.hasExtra("province_params")) {
                            start_province = data.getStringExtra("province_params");
                        }
                        if (data.hasExtra("city_params")) {
                            start_city = data.getStringExtra("city_params");
                        }
                        if (data.hasExtra("county_params")) {
                            start_county = data.getStringExtra("county_params");
                        }
                        if (data.hasExtra("address_params")) {
                            txt_start_address_str = data.getStringExtra("address_params");
                        }

                        if (data.hasExtra("longitude_params")) {
                            double longitude = data.getDoubleExtra("longitude_params", 0);
                            goods_departure_longitude = String.valueOf(longitude);
                        }
                        if (data.hasExtra("latitude_params")) {
                            double latitude = data.getDoubleExtra("latitude_params", 0);
                            goods_departure_latitude = String.valueOf(latitude);
                        }

                        Loger.e("start province is " + start_province + " city " + start_city
                                + " county " + start_county + " address " + txt_start_address_str
                                + " longitude " + goods_departure_longitude + " latitude "
                                + goods_departure_latitude);
                        txt_start_address.setText(txt_start_address_str);
                    }
                        break;
                    case 2: {
                        if (data.hasExtra("province_params")) {
                            end_province = data.getStringExtra("province_params");
                        }
                        if (data.hasExtra("city_params")) {
                            end_city = data.getStringExtra("city_params");
                        }
                        if (data.hasExtra("county_params")) {
                            end_county = data.getStringExtra("county_params");
                        }
                        if (data.hasExtra("address_params")) {
                            txt_end_address_str = data.getStringExtra("address_params");
                        }

                        if (data.hasExtra("longitude_params")) {
                            double longitude = data.getDoubleExtra("longitude_params", 0);
                            goods_reached_longitude = String.valueOf(longitude);
                        }
                        if (data.hasExtra("latitude_params")) {
                            double latitude = data.getDoubleExtra("latitude_params", 0);
                            goods_reached_latitude = String.valueOf(latitude);
                        }
                        Loger.e("end province is " + end_province + " city " + end_city
                                + " county " + end_county + " address " + txt_end_address_str
                                + " longitude " + goods_reached_longitude + " latitude "
                                + goods_reached_latitude);
                        txt_end_address.setText(txt_end_address_str);
                    }
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == 4101) {
            // Passes the child's result on to the caller as 4104 and closes this screen.
            setResult(4104);
            finish();

        } else if (resultCode == 4097) {
            // Opens login with login_from_type 1 and closes this screen, the same way
            // isHasNoEmptyInfo does when the user id is missing.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);
            finish();
        }
    }

    /**
     * Called after the start picker returns. It shows province, city and county, then opens the
     * end picker at once, so the start and end addresses are chosen one after the other.
     */
    private void setStartAddress() {
        // 设置起始地址
        txt_start_address_str = LogisticsContants.getAddress(start_province, start_city,
                start_county);
        txt_start_address.setText(txt_start_address_str);

        endSelectAddressActivity();

    }

    /**
     * Builds the end text from province, city and county, unlike initView and init, which show the
     * start address without a county.
     */
    private void setEndAddress() {
        // 设置目的地址
        txt_end_address_str = LogisticsContants.getAddress(end_province, end_city,
                end_county);
        txt_end_address.setText(txt_end_address_str);
    }

    /**
     * Handles the province and city picker result under the keys province, city and county. Keys
     * that are absent leave the earlier values in place.
     */
    private void resultAddress(Intent data) {
        if (data != null && data.hasExtra("request_type")) {
            int request_type = data.getIntExtra("request_type", -1);
            switch (request_type) {
                case 1:
                    if (data.hasExtra("province")) {
                        start_province = data.getStringExtra("province");
                    }
                    if (data.hasExtra("city")) {
                        start_city = data.getStringExtra("city");
                    }
                    if (data.hasExtra("county")) {
                        start_county = data.getStringExtra("county");
                    }
                    setStartAddress();
                    break;
                case 2:
                    if (data.hasExtra("province")) {
                        end_province = data.getStringExtra("province");
                    }
                    if (data.hasExtra("city")) {
                        end_city = data.getStringExtra("city");
                    }
                    if (data.hasExtra("county")) {
                        end_county = data.getStringExtra("county");
                    }
                    setEndAddress();
                    break;
                case 4:
                    Bundle bundle = data.getExtras();
                    bundle.getParcelableArrayList("area_info");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * ----------------------------------------------------------------
     * 
     * GoodsPublishUpdateViewAsyncCallback
     * 
     * ----------------------------------------------------------------
     */
    private class GoodsPublishUpdateViewAsyncCallback implements BaseController.UpdateViewAsyncCallback<String>
    {

        /**
         * Shared by the publish, modify and delete requests. Each request gets a new instance, but
         * all of them read mCurOperate and requestType from the activity when the reply arrives.
         */
        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (this == null || ReleaseGoodsInfoActivity.this.isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            // Delete reply: "1" closes the screen with result 4104 and "0" shows a failure toast.
            // Any other reply only hides the loading view.
            if (mCurOperate == 0) {
                if (TextUtils.equals("1", result)) {
                    ToastHelper.getInstance().showShortMsg(getString(R.string.txt_operate_success));
                    setResult(4104);
                    finish();
                } else if (TextUtils.equals("0", result)) {
                    ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delete_fail));
                }
                return;
            }
            Loger.e("result is " + result);
            // Publish and modify succeed on "1" and close with 4100. A publish reply of "-1" means
            // the user is not logged in. Replies not listed here show no message.
            switch (requestType) {
                case 0:
                    if (TextUtils.equals("1", result)) {
                        ToastHelper.getInstance().showShortMsg(
                                getString(R.string.txt_operate_success));
                        setResult(4100);
                        finish();
                    } else if (TextUtils.equals("0", result) || TextUtils.equals("error", result)) {
                        ToastHelper.getInstance().showShortMsg(getString(R.string.txt_modify_fail));
                    }
                    break;
                case 1:
                    if (TextUtils.equals("1", result)) {
                        ToastHelper.getInstance().showShortMsg(
                                getString(R.string.txt_publish_success));
                        setResult(4100);
                        finish();
                    } else if (TextUtils.equals("-1", result)) {
                        ToastHelper.getInstance().showShortMsg(
                                getString(R.string.txt_publish_fail_no_login));
                    } else if (TextUtils.equals("0", result) || TextUtils.equals("error", result)) {
                        ToastHelper.getInstance().showShortMsg(
                                getString(R.string.txt_publish_fail_data_error));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancelled() {
            if (this == null || ReleaseGoodsInfoActivity.this.isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
        }

        /**
         * Logs the error before the finishing check, then hides the loading view and shows the
         * error through ViewHelper.
         */
        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            if (this == null || ReleaseGoodsInfoActivity.this.isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            new ViewHelper(ReleaseGoodsInfoActivity.this).showErrorDialog(ie);
        }
    }

    /**
     * Uploads the pictures that are not already on the server, joins the server paths with "@",
     * and hands the result to publishGoods. The loading view stays up from here until the publish
     * callback hides it.
     */
    private class UploadPictureTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute. It holds the joined picture paths,
         * for example "a@b" for two pictures.
         */
        StringBuffer uploadStrBuf;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so that a failure left from an earlier run does not block this one.
            // onPostExecute checks it after the loop.
            mUploadException = null;
            uploadStrBuf = new StringBuffer();
            int size = m_lstPictures == null ? 0 : m_lstPictures.size();
            // 逐个上传图片
            for (int i = 0; i < size; i++) {
                PictureItem pictureItem = m_lstPictures.get(i);
                PictureModel pictureModel = new PictureModel();
                String imgFile = pictureItem.mPictureFileName;
                if (!LogisticsContants.isEmpty(imgFile)) {
                    String shortUrl;
                    // Paths that start with SERVICE_URL or PHOTO_URL came from the stored listing
                    // and are not uploaded again. Any SERVICE_URL text is removed and the rest is
                    // kept as the short path.
                    if (imgFile.startsWith(ConfigProperties.SERVICE_URL)
                            || imgFile.startsWith(LogisticsContants.PHOTO_URL)) {
                        shortUrl = imgFile.replace(ConfigProperties.SERVICE_URL, "");
                    } else {
                        // Other paths are local files. uploadCourceGoodsStr uploads the file and
                        // returns the path to record. Empty file names are skipped and do not add
                        // a separator.
                        shortUrl = uploadCourceGoodsStr(pictureModel,
                                pictureItem.mPictureFileName);
                    }
                    Loger.e("short url is " + shortUrl);
                    // "@" goes before every path except the first, so there is no leading or
                    // trailing separator.
                    if (uploadStrBuf.length() > 0) {
                        uploadStrBuf.append("@");
                    }
                    uploadStrBuf.append(shortUrl);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this == null || ReleaseGoodsInfoActivity.this.isFinishing()) {
                return;
            }
            // On a failed upload the listing is not published. The loading view is hidden and the
            // error dialog is shown.
            if (mUploadException != null) {
                if (common_id_ll_loading != null) {
                    common_id_ll_loading.hideLoading();
                }
                new ViewHelper(ReleaseGoodsInfoActivity.this).showErrorDialog(mUploadException);
                return;
            }
            final String uploadUrl;
            if (uploadStrBuf == null) {
                uploadUrl = "";
            } else {
                uploadUrl = uploadStrBuf.toString();
            }
            Loger.e("uploadurl is " + uploadUrl);
            // Publishes with the joined paths, which is an empty string when there are no
            // pictures.
            publishGoods(uploadUrl);
        }
    }
}
