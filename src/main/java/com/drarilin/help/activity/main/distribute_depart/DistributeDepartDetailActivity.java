/*
 * Shows one broker market record fetched by info_id and, when opened with the release request
 * type, lets its owner edit or delete it. onCreate reads the extras, sets button visibility, binds
 * the labelled rows, prepares the image loader and photo grid, and only then calls requestDetail,
 * whose DetailView callback fills those rows, the phone number, info_type and the photo grid.
 * btn_publish opens the release screen for editing; its result either reloads the detail and marks
 * the record modified, or passes a delete on to the caller and closes. Deleting goes through a
 * confirm dialog and the BrokerInfoView callback. Both requests share one controller and the
 * loading view, and onDestroy cancels both.
 */
package com.drarilin.help.activity.main.distribute_depart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.DetailBaseActivity;
import com.drarilin.help.activity.main.release.ReleaseDistributeDepartInfoActivity;
import com.drarilin.help.controller.BrokerController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.RequestType;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人市场的详情页
 */
public class DistributeDepartDetailActivity extends DetailBaseActivity {
    @ViewInject(R.id.btn_call_phone)
    private Button btn_call_phone;
    @ViewInject(R.id.txt_info_service_description_msg)
    private TextView txt_info_service_description_msg;

    /**
     * Created by whichever of requestDetail or deleteBroker runs first and reused by both; a
     * repeated call first cancels the same kind of request before starting another.
     */
    private BrokerController mBrokerController;
    @ViewInject(R.id.txt_click_num)
    private TextView txt_click_num;
    
    /**
     * Last detail map received, handed to the edit screen as a Parcelable; it stays null until a
     * fetch returns a non-empty map.
     */
    private MapEntity mDistributeDepartEntity;
    @ViewInject(R.id.txt_releative_photo)
    private TextView txt_releative_photo;

    @ViewInject(R.id.btn_delete)
    private Button btn_delete;

    private Bitmap defaultBitmap;
    private SharePrefsHelper helper;

    /**
     * Key of the record: requestDetail closes the screen when it is empty, and deleteBroker then
     * does nothing.
     */
    private String info_id;
    /**
     * Kept when the "request_type" extra is missing, so a plain launch shows the contact-only
     * view.
     */
    private int mRequestType = RequestType.DISTRIBUTE_DEPART_DETAIL;

    /**
     * Set when an edit returns and never cleared, so every later back press reports the
     * modification.
     */
    private boolean isModify = false;
    private TextView txt_time;
    private TextView txt_dispatch_advantage;
    /**
     * Filled from the latest detail; the call button only dials once it is non-empty.
     */
    private String mobile;
    private TextView txt_info_phone;
    private TextView txt_msg_title;
    private TextView txt_info_address;
    private TextView txt_info_contact;

    /**
     * Taken from the detail response and passed back to the edit screen with the record.
     */
    private String info_type;

    @OnClick(R.id.btn_call_phone)
    public void btn_call_phone(View view) {
        if (!LogisticsContants.isEmpty(mobile)) {
            // 联系对方
            String telMobile = mobile.replace("-", "");
            LogisticsContants.gotoDialKeyboard(telMobile, this);
        }
    }

    @OnClick(R.id.btn_delete)
    public void btn_delete(View view) {
        // 确认删除
        String title = getString(R.string.txt_title_reminder);
        String msg = getString(R.string.txt_delete_distribute_depart_msg);
        String btn_1 = getString(R.string.comm_ok);
        String btn_2 = getString(R.string.comm_cancel);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // 删除相应内容
                deleteBroker();
            }
        };
        // Only the positive button has a listener, so only confirming starts deleteBroker.
        new ViewHelper(this).showBTN2Dialog(title, msg, btn_1, btn_2, positiveListener, null, null);
    }

    /**
     * 删除业务内容
     */
    private void deleteBroker() {
        if (!LogisticsContants.isEmpty(info_id)) {
            // Slot 0 carries the record id and slot 2 the user token; slot 1 is not set.
            // requestDetail builds the same layout.
            Object objs[] = new Object[3];
            objs[0] = info_id;
            objs[2] = LogisticsContants.sUserToken;// token
            if (mBrokerController == null) {
                mBrokerController = new BrokerController();
            } else {
                // Cancels a delete still in flight, so a second confirm replaces the earlier
                // request instead of running beside it.
                mBrokerController.cancel_delete_info_transfer();
            }
            mBrokerController.delete_info_transfer(new BrokerInfoView(), objs);
        }
    }

    @Override
    protected void onDestroy() {
        // The controller exists only if a request was ever started; both request kinds are
        // cancelled before the base teardown.
        if (mBrokerController != null) {
            mBrokerController.cancel_detail_info_transfer();
            mBrokerController.cancel_delete_info_transfer();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribute_depart_detail_layout);
        ViewUtils.inject(this);

        setBaseTitle(getString(R.string.txt_distribute_depart_detail));

        Intent intent = getIntent();
        if (intent != null) {
            info_id = intent.getStringExtra("info_id");
            mRequestType = intent.getIntExtra("request_type", RequestType.DISTRIBUTE_DEPART_DETAIL);
        }

        // Only RELEASE_DISTRIBUTE_DEPART_DETAIL shows edit and delete. Any value other than
        // RELEASE_DISTRIBUTE_DEPART_DETAIL or DISTRIBUTE_DEPART_DETAIL leaves both buttons as laid
        // out.
        switch (mRequestType) {
        // Edit reuses the base class's publish button with its text changed to the edit label, so
        // a tap lands in btn_publish below.
        case RequestType.RELEASE_DISTRIBUTE_DEPART_DETAIL:
            // 显示编辑和删除
            btn_publish.setVisibility(View.VISIBLE);
            btn_publish.setText(getString(R.string.comm_edit));
            btn_delete.setVisibility(View.VISIBLE);
            break;
        case RequestType.DISTRIBUTE_DEPART_DETAIL:
            // 显示和对方进行联系
            btn_publish.setVisibility(View.GONE);
            break;
        }
        // initView must run before requestDetail, because the detail callback writes into the
        // TextViews it binds.
        initView();

        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader(DistributeDepartDetailActivity.this, 1, 4);
        }
        initBaseGridView();

        requestDetail();// 请求数据
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();
        // request_type 0 opens the release screen in edit mode. Request code 1 is not checked on
        // return; onActivityResult goes by resultCode alone.
        Intent intent = new Intent(this, ReleaseDistributeDepartInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("distribute_depart_info", mDistributeDepartEntity);
        bundle.putInt("request_type", 0);// 修改
        bundle.putString("info_id", info_id);
        bundle.putString("info_type", info_type);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result RESULT_MODIFY_DISTRIBUTE_DEPART_CODE reloads the detail and marks it modified.
        // Result RESULT_DELETE_DISTRIBUTE_DEPART_CODE is passed on to our caller, the same code
        // this screen sets after its own successful delete, and the screen closes.
        if (resultCode == ResultCode.RESULT_MODIFY_DISTRIBUTE_DEPART_CODE) {
            isModify = true;
            requestDetail();
        } else if (resultCode == ResultCode.RESULT_DELETE_DISTRIBUTE_DEPART_CODE) {
            setResult(ResultCode.RESULT_DELETE_DISTRIBUTE_DEPART_CODE);
            this.finish();
        }
    }

    @Override
    protected void btn_back() {
        // Only an edited record reports RESULT_MODIFY_DISTRIBUTE_DEPART_CODE; otherwise the result
        // is left untouched.
        if (isModify) {
            Intent intent = new Intent();
            setResult(ResultCode.RESULT_MODIFY_DISTRIBUTE_DEPART_CODE, intent);
        }
        super.btn_back();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through btn_back so it also reports an edit to the caller.
        btn_back();
    }

    /**
     * Closes the screen at once without an id. Otherwise it cancels any detail fetch still
     * running, so the reload after an edit replaces the earlier one, and starts a new fetch
     * answered by DetailView.
     */
    private void requestDetail() {
        if (LogisticsContants.isEmpty(info_id)) {
            this.finish();
        } else {
            if (mBrokerController == null) {
                mBrokerController = new BrokerController();
            } else {
                mBrokerController.cancel_detail_info_transfer();
            }
            Object objs[] = new Object[3];
            objs[0] = info_id;
            objs[2] = LogisticsContants.sUserToken;// token
            mBrokerController.detail_info_transfer(new DetailView(), objs);
        }
    }

    /**
     * 初始化相应的view
     */
    private void initView() {
        // Each row is an included layout whose label is set here; the returned content views are
        // filled later by DetailView.
        txt_time = getTxtView(R.id.include_time, getString(R.string.txt_detail_release_time));
        txt_dispatch_advantage = getTxtView(R.id.include_dispatch_advantage,
                getString(R.string.info_dispatch_advantage));
        txt_msg_title = getTxtView(R.id.include_msg_title, getString(R.string.info_msg_title));
        txt_info_phone = getTxtView(R.id.include_info_phone, getString(R.string.info_phone));
        txt_info_contact = getTxtView(R.id.include_info_contacts, getString(R.string.info_contacts));
        txt_info_address = getTxtView(R.id.include_info_address, getString(R.string.info_line_address));

        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);

        // The decode sits in a try so that running out of memory leaves defaultBitmap null instead
        // of crashing the screen.
        try {
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_special_list_default);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the label in the row's txt_name and returns its txt_content view; the included view
     * must be a LinearLayout holding both ids.
     */
    private TextView getTxtView(int id, String txt) {
        LinearLayout include_layout = (LinearLayout) findViewById(id);
        TextView txt_name = (TextView) include_layout.findViewById(R.id.txt_name);
        txt_name.setText(txt);
        return (TextView) include_layout.findViewById(R.id.txt_content);
    }

    @Override
    public void fail(ImageInfo imgInfo) {
        Loger.e("fail is " + imgInfo);
    }

    @Override
    public void success(ImageInfo imgInfo) {
        Loger.e("success is " + imgInfo);
        // Refreshes the thumbnail grid so an image that has just finished loading appears.
        if (mPhotoUploadThumbnailAdapter != null) {
            mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络请求返回
     */
    private class DetailView implements BaseController.UpdateViewAsyncCallback<MapEntity> {

        @Override
        public void onPreExecute() {
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(final MapEntity map) {
            // While the screen is finishing it returns before hiding the loading view. A null or
            // empty map hides the spinner but leaves every row and the stored entity as they were.
            if (DistributeDepartDetailActivity.this == null || isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            if (map == null || map.isEmpty()) {
                return;
            }
            // Stored before the rows are filled so a later edit sends the record exactly as
            // received.
            mDistributeDepartEntity = map;
            // 发布人
            String name = map.getString(5);
            txt_info_contact.setText(name);

            String msgTitle = map.getString(12);
            txt_msg_title.setText(msgTitle);

            // 发布人电话
            mobile = map.getString(6);
            txt_info_phone.setText(mobile);

            // 提货地点
            String address = map.getString(3);
            txt_info_address.setText(address);

            String dispatch_advantage = map.getString(24);
            txt_dispatch_advantage.setText(dispatch_advantage);

            String time = map.getString(10);
            // Field 10 is a JSON object whose "time" member holds epoch milliseconds as a string,
            // shown as a year-month-day date. An empty "time" hides the row, while a JSONException
            // leaves the row's visibility as it was.
            if (!LogisticsContants.isEmpty(time)) {
                try {
                    JSONObject jsonObj = new JSONObject(time);
                    String cur_time = jsonObj.getString("time");
                    if (!LogisticsContants.isEmpty(cur_time)) {
                        long cur_time_long = Long.parseLong(cur_time);
                        Loger.e("cur_time_long is " + cur_time_long);
                        String datetime = DateFormat.format("yyyy年MM月dd日", cur_time_long).toString();
                        txt_time.setText(datetime);
                        txt_time.setVisibility(View.VISIBLE);
                    } else {
                        txt_time.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // 时间格式不正确时忽略
                }
            } else {
                txt_time.setVisibility(View.GONE);
            }

            String infoDesc = map.getString(8);
            txt_info_service_description_msg.setText(infoDesc);

            String clickNo = map.getString(2);
            // The read count is put into the localized template as a string, e.g. "12" becomes
            // that template with 12 in place.
            txt_click_num.setText(String.format(getString(R.string.txt_detail_read_times), clickNo));

            // Saved for btn_publish, which sends it to the edit screen.
            info_type = map.getString(25);

            // 解析相关图片地址
            String previewPic1 = map.getString(14);
            // The grid visibility below is decided by imgPathStrs as it stands after this parse.
            parsePicUrl(previewPic1);

            if (imgPathStrs != null && !imgPathStrs.isEmpty()) {
            }

            // The heading and the grid are shown or hidden together, so a record without pictures
            // shows no empty photo section.
            if (imgPathStrs != null && !imgPathStrs.isEmpty()) {
                txt_releative_photo.setVisibility(View.VISIBLE);
                gv_photo.setVisibility(View.VISIBLE);// 相关图片位置
            } else {
                txt_releative_photo.setVisibility(View.GONE);
                gv_photo.setVisibility(View.GONE);// 相关图片位置
            }

            // The adapter exists only once initBaseGridView has set it up; it is given the same
            // list that decided the visibility.
            if (mPhotoUploadThumbnailAdapter != null) {
                mPhotoUploadThumbnailAdapter.setData(imgPathStrs);
                mPhotoUploadThumbnailAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onCancelled() {
            // 取消
            if (DistributeDepartDetailActivity.this == null || isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
        }

        @Override
        public void onException(IException ex) {
            // 异常
            if (DistributeDepartDetailActivity.this == null || isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            // Confirming or cancelling the error dialog closes the screen, since there is no
            // detail to show.
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    DistributeDepartDetailActivity.this.finish();
                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DistributeDepartDetailActivity.this.finish();
                }
            };
            new ViewHelper(DistributeDepartDetailActivity.this).showErrorDialog(ex, positiveListener,
                    cancelListener);
        }
    }

    private class BrokerInfoView implements BaseController.UpdateViewAsyncCallback<String> {

        @Override
        public void onPreExecute() {
            // 开始进行删除
            if (common_id_ll_loading != null) {
                common_id_ll_loading.showLoading();
            }
        }

        /**
         * Hides the loading view unless the screen is already finishing.
         */
        @Override
        public void onPostExecute(String result) {
            if (DistributeDepartDetailActivity.this == null || isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            // Only the exact string "1" counts as success; any other result, null included, shows
            // the failure toast and keeps the screen open. On success the caller receives
            // RESULT_DELETE_DISTRIBUTE_DEPART_CODE, the same code passed on from the edit screen.
            if (TextUtils.equals("1", result)) {
                ToastHelper.getInstance().showShortMsg("删除成功!");
                setResult(ResultCode.RESULT_DELETE_DISTRIBUTE_DEPART_CODE);
                DistributeDepartDetailActivity.this.finish();
            } else {
                ToastHelper.getInstance().showShortMsg("删除失败,请重新删除!");
            }
        }

        @Override
        public void onCancelled() {
            // 取消
            if (DistributeDepartDetailActivity.this == null || isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
        }

        @Override
        public void onException(IException ex) {
            // 异常
            if (DistributeDepartDetailActivity.this == null || isFinishing()) {
                return;
            }
            if (common_id_ll_loading != null) {
                common_id_ll_loading.hideLoading();
            }
            // Unlike a failed detail fetch, a failed delete shows the error without closing the
            // screen, so the user can try again.
            new ViewHelper(DistributeDepartDetailActivity.this).showErrorDialog(ex);
        }

    }
}
