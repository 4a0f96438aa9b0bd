/*
 * Builds the profile-editing screen for a special line: three contact-phone fields on top and an
 * editable list of branch entries below. On creation it starts two loads in parallel, one that
 * fills the phone fields and one that appends the stored branches to the list adapter. Submitting
 * moves focus off the inputs, waits briefly on a worker thread, and packs the list into a JSON
 * array. It then sends the phones first and, only after that request succeeds, sends the branch
 * JSON as a second request. The second request's success callback closes the screen.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.adapter.SpecialInfoEditAdapter;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.drarilin.help.view.MyListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专线详情的编辑界面
 */
public class SpecialInfoEditActivity extends BaseActivity {

    /**
     * List of editable branch rows; long-pressing a row offers to delete it.
     */
    private MyListView lstView_list;
    /**
     * Holds the branch rows as MapEntity objects whose slots 0 to 3 are name, phone, mobile and
     * address; both getData and the load callback rely on this slot order.
     */
    private SpecialInfoEditAdapter mSpecialInfoEditAdapter;
    private SpeciallineController mSpeciallineController;// 专线控制器

    /**
     * Clickable row that appends a blank branch entry to the list.
     */
    private RelativeLayout rlayout_add_store;

    /**
     * Bound by ViewUtils.inject in onCreate, so these three fields are null until that call has
     * run.
     */
    @ViewInject(R.id.edtxt_fax_phone)
    private EditText edtxt_fax_phone;
    @ViewInject(R.id.edtxt_find_phone)
    private EditText edtxt_find_phone;
    @ViewInject(R.id.edtxt_lodge_phone)
    private EditText edtxt_lodge_phone;

    /**
     * 初始化界面并加载数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_line_info_layout);
        // Must run after setContentView, because injection looks up the @ViewInject ids in the
        // layout that has just been set.
        ViewUtils.inject(this);
        setBaseTitle("我的资料");

        // Reuses the base activity's publish button as the submit action; a click reaches
        // btn_publish() below.
        btn_publish.setText("提交");

        // This activity is the click listener, and onClick handles this view's id.
        rlayout_add_store = (RelativeLayout) findViewById(R.id.rlayout_add_store);
        rlayout_add_store.setOnClickListener(this);

        lstView_list = (MyListView) findViewById(R.id.lstView_list);
        mSpecialInfoEditAdapter = new SpecialInfoEditAdapter(SpecialInfoEditActivity.this);
        lstView_list.setAdapter(mSpecialInfoEditAdapter);
        // A long press asks for confirmation before removing the entry at the pressed position;
        // `position` is final so the dialog listener can still use it after this method returns.
        lstView_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                String title = "提示";
                String msg = "是否删除该分公司信息?";
                String btn1_content = "是";
                String btn2_content = "否";
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Loger.i("Delete special store info positiveListener : " + position);
                        // Removes the row by its index in the adapter, then refreshes the list so
                        // the row disappears.
                        mSpecialInfoEditAdapter.removeMapEntity(position);
                        mSpecialInfoEditAdapter.notifyDataSetChanged();
                    }
                };
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Loger.i("Delete special store info negativeListener");
                    }
                };

                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Loger.i("Delete special store info onCancelListener");
                    }
                };

                // Choosing "no" or dismissing the dialog only logs, so the row stays.
                new ViewHelper(SpecialInfoEditActivity.this).showBTN2Dialog(title, msg, btn1_content,
                        btn2_content, positiveListener, negativeListener, onCancelListener);

                // Returning false leaves the long press unconsumed, so the list may still deliver
                // its normal item-click handling.
                return false;
            }
        });

        // The two loads are independent requests; whichever finishes first fills its part of the
        // screen.
        loadPic();
        loadAddressInfo();
    }

    /**
     * 加载专线详情（其中含联系电话）
     */
    private void loadPic() {
        // The controller is created lazily and shared by every request method, so each method
        // checks for null before using it.
        if (mSpeciallineController == null) {
            mSpeciallineController = new SpeciallineController();
        }
        // Only slots 0 and 1 are set. Like the other requests, this one reloads stored login data
        // first when there is no valid user id or token.
        if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        Object[] objs = new Object[7];
        objs[0] = LogisticsContants.sUserId;//用户ID
        objs[1] = LogisticsContants.sUserToken;
        // LoadLineDtlPicView receives the result and writes phone values from slots 2, 14 and 4
        // into the three fields.
        mSpeciallineController.load_line_dtl_pic_v3(new LoadLineDtlPicView(), objs);
    }

    /**
     * 加载分公司地址信息
     */
    private void loadAddressInfo() {
        // Same lazy creation and credential reload as loadPic, so this method works no matter
        // which one runs first.
        if (mSpeciallineController == null) {
            mSpeciallineController = new SpeciallineController();
        }
        if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        // Only user id and token are filled; slot 2 stays null.
        Object[] objs = new Object[3];
        objs[0] = LogisticsContants.sUserId;// 用户ID
        objs[1] = LogisticsContants.sUserToken;
        // Results are appended to the adapter, so rows already in the list, such as blank ones
        // added by the user, are kept in front of them.
        mSpeciallineController.load_address_info_v3(new LoadAddressInfoView(), objs);
    }

    /**
     * 提交数据
     */
    @Override
    protected void btn_publish() {
        super.btn_publish();

        // 编辑框失去焦点
        btn_publish.setFocusable(true);
        btn_publish.setFocusableInTouchMode(true);
        btn_publish.requestFocus();
        btn_publish.requestFocusFromTouch();
        // Hides the keyboard using the window token of whatever view now holds focus, normally the
        // publish button focused just above.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The 200 ms pause runs off the UI thread so the UI keeps responding while focus and
        // keyboard changes settle before the rows are read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs on the worker thread; getData hands its result back to the UI thread
                // itself.
                getData();
            }
        }).start();
    }

    /**
     * Turns each adapter row into a JSON object whose keys are "addressName", "telephone",
     * "mobile" and "address", skipping null, empty and fully blank rows. For example, a row of
     * name "A", phone "", mobile "123", address "" becomes {"addressName":"A","mobile":"123"}, and
     * a row of four empty strings adds nothing to the array.
     */
    public void getData() {
        ArrayList<MapEntity> dataList = mSpecialInfoEditAdapter.getData();

        // A null list is treated as empty, which yields the string "[]".
        int length = dataList == null ? 0 : dataList.size();
        JSONArray jsonArray = new JSONArray();// 存放List里面的list内容

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = new JSONObject();// 存放List里面的MapEntity 内容

            MapEntity entity = dataList.get(i);

            // Null rows and rows with no values are skipped, so indexes in the JSON can differ
            // from adapter positions.
            if (entity == null || entity.isEmpty()) {
                continue;
            }

            // Reads the slots in the order that onClick and LoadAddressInfoView fill them: name,
            // phone, mobile, address.
            String store_name = entity.getString(0);
            String store_number = entity.getString(1);
            String store_phone = entity.getString(2);
            String store_address = entity.getString(3);
            Loger.i("position : " + i + ",name:" + store_name + ",number: " + store_number
                    + ", phone: " + store_phone + " ,address: " + store_address);

            try {
                if (!LogisticsContants.isEmpty(store_name)) {
                    jsonObject.put("addressName", store_name);
                }

                if (!LogisticsContants.isEmpty(store_number)) {
                    jsonObject.put("telephone", store_number);
                }

                if (!LogisticsContants.isEmpty(store_phone)) {
                    jsonObject.put("mobile", store_phone);
                }

                if (!LogisticsContants.isEmpty(store_address)) {
                    jsonObject.put("address", store_address);
                    // addressType 2 is only added together with an address, so a row with no
                    // address carries no type.
                    jsonObject.put("addressType", 2);
                }
            } catch (JSONException e) {
                // Ignore
            }

            // Rows whose four fields are all empty produce no keys and are left out of the array.
            if (jsonObject.length() > 0) {
                jsonArray.put(jsonObject);
            }
        }
        // Built on the worker thread; final so the UI-thread Runnable can capture it.
        final String jsonStr = jsonArray.toString();

        // The UI-thread switch lets edit_specialline_v3 read the EditText fields and show a toast
        // or dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edit_specialline_v3(jsonStr);
            }
        });
    }

    /**
     * 专线编辑   提交
     */
    private void edit_specialline_v3(String jsonStr) {
        // Each input feeds the matching request slot: fax field to slot 12, find field to slot 13,
        // lodge field to slot 14.
        String enquiryPhone = edtxt_fax_phone.getText().toString();
        String queryPhone = edtxt_find_phone.getText().toString();
        String complainPhone = edtxt_lodge_phone.getText().toString();

        // Refuses to submit only when all three phones are empty and the branch JSON is empty or
        // "[]"; any single value is enough to send.
        if (LogisticsContants.isEmpty(enquiryPhone) && LogisticsContants.isEmpty(queryPhone)
                && LogisticsContants.isEmpty(complainPhone) && (LogisticsContants.isEmpty(jsonStr) || "[]".equals(jsonStr))) {
            ToastHelper.getInstance().showShortMsg("请提示正确的信息!");
        } else {
            if (mSpeciallineController == null) {
                mSpeciallineController = new SpeciallineController();
            }
            // Slots 2 to 11 stay null; only credentials and the three phones are set.
            Object[] objs = new Object[15];

            if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
                LocalLoginDao.getInstance().setAccountInfo();
            }
            objs[0] = LogisticsContants.sUserId;// 用户ID
            objs[1] = LogisticsContants.sUserToken;

            // These slots hold the three phone strings; the branch JSON is not in this request but
            // is carried by the callback for the follow-up merge.
            objs[12] = enquiryPhone;
            objs[13] = queryPhone;
            objs[14] = complainPhone;

            // 提交成功后再合并分公司信息
            mSpeciallineController.edit_specialline_v3(new UpdateEditSpecialView(jsonStr), objs);

        }
    }

    /**
     * 合并分公司信息
     *
     * @param jsonStr
     */
    private void merge_address_info_v3(String jsonStr) {
        if (mSpeciallineController == null) {
            mSpeciallineController = new SpeciallineController();
        }
        // Payload is user id, token and the JSON array built by getData.
        Object[] objs = new Object[3];

        if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        objs[0] = LogisticsContants.sUserId;// 用户ID
        objs[1] = LogisticsContants.sUserToken;
        objs[2] = jsonStr;
        // UpdateStoreView closes the screen when this request succeeds.
        mSpeciallineController.merge_address_info_v3(new UpdateStoreView(), objs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ids not listed here fall through, since super.onClick was already called above.
        switch (v.getId()) {
            case R.id.rlayout_add_store:
                // A blank row with all four slots set to "" matches the layout getData reads; if
                // left unfilled it is dropped from the submitted JSON.
                MapEntity entity = new MapEntity();
                entity.setValue(0, "");
                entity.setValue(1, "");
                entity.setValue(2, "");
                entity.setValue(3, "");

                mSpecialInfoEditAdapter.addMapEntity(entity);
                mSpecialInfoEditAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }

    }

    /**
     * 修改网点信息回调
     */
    private class UpdateStoreView implements BaseController.UpdateViewAsyncCallback<MapEntity> {

        /**
         * Second stage of submit: on success it closes the screen, and on error it keeps the
         * screen open so the user can retry.
         */
        private CustomProgressDialog mCustomProgressDialog;

        @Override
        public void onPreExecute() {
            mCustomProgressDialog = CustomProgressDialog.createDialog(SpecialInfoEditActivity.this);
            mCustomProgressDialog.setMessage("数据上传中...");
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(MapEntity mapEntity) {
            // The dialog is dismissed only while the activity is still alive, which avoids
            // touching a window that is finishing.
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                mCustomProgressDialog.dismiss();

                finish();
            }
        }

        @Override
        public void onCancelled() {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                mCustomProgressDialog.dismiss();
            }
        }

        @Override
        public void onException(IException ie) {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                mCustomProgressDialog.dismiss();
                new ViewHelper(SpecialInfoEditActivity.this).showErrorDialog(ie);
            }
        }
    }

    /**
     * 专线修改信息回调
     */
    private class UpdateEditSpecialView implements BaseController.UpdateViewAsyncCallback<MapEntity> {
        /**
         * JSON array from getData, held until the phone update succeeds and then passed to the
         * merge request.
         */
        private String jsonStr;
        private CustomProgressDialog mCustomProgressDialog;

        public UpdateEditSpecialView(String jsonStr) {
            this.jsonStr = jsonStr;
        }

        @Override
        public void onPreExecute() {
            mCustomProgressDialog = CustomProgressDialog.createDialog(SpecialInfoEditActivity.this);
            mCustomProgressDialog.setMessage("数据上传中...");
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(MapEntity mapEntity) {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                mCustomProgressDialog.dismiss();

                // Chains the branch merge only after the phone update succeeds; if the update
                // fails, the branch JSON is never sent.
                merge_address_info_v3(jsonStr);
            }
        }

        @Override
        public void onCancelled() {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                mCustomProgressDialog.dismiss();

                // If this request is cancelled, the screen closes without the branch merge
                // running.
                finish();
            }
        }

        @Override
        public void onException(IException ie) {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                mCustomProgressDialog.dismiss();
                new ViewHelper(SpecialInfoEditActivity.this).showErrorDialog(ie);
            }
        }

    }

    /**
     * 加载分公司地址信息回调
     */
    private class LoadAddressInfoView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        /**
         * Created in onPreExecute; the later callbacks check for null before using it.
         */
        private CustomProgressDialog mCustomProgressDialog;

        @Override
        public void onPreExecute() {
            mCustomProgressDialog = CustomProgressDialog.createDialog(SpecialInfoEditActivity.this);
            mCustomProgressDialog.setMessage("数据加载中...");

            // Cancelling the loading dialog, such as with the back key, closes the whole screen
            // instead of leaving a half-loaded form.
            mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            // Touches outside do not cancel the dialog; only an explicit cancel triggers the
            // finish above.
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> resultList) {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }

                // A null result is treated as empty and adds no rows, but the list is still
                // refreshed.
                int size = resultList == null ? 0 : resultList.size();
                for (int i = 0; i < size; i++) {
                    MapEntity resultEntity = resultList.get(i);
                    MapEntity entity = new MapEntity();

                    // Copies server slots 2, 18, 10 and 0 into adapter slots 0 to 3, giving the
                    // name, phone, mobile, address order that getData reads back.
                    entity.setValue(0, resultEntity.getString(2));//分公司名称
                    entity.setValue(1, resultEntity.getString(18));//网点电话
                    entity.setValue(2, resultEntity.getString(10));//手机号
                    entity.setValue(3, resultEntity.getString(0));//分公司地址

                    mSpecialInfoEditAdapter.addMapEntity(entity);
                }

                mSpecialInfoEditAdapter.notifyDataSetChanged();

            }
        }

        @Override
        public void onCancelled() {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                // finish() is inside the null check, so the screen only closes when the dialog was
                // created.
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                    finish();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            if (SpecialInfoEditActivity.this != null && !SpecialInfoEditActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }

                // A load failure closes the screen whether the user presses the dialog button or
                // dismisses it.
                new ViewHelper(SpecialInfoEditActivity.this).showErrorDialog(ie, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 加载联系电话的信息
     */
    private class LoadLineDtlPicView implements
            com.jalmetec.framework.controller.BaseController.UpdateViewAsyncCallback<MapEntity> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(MapEntity mapEntity) {
            // A null result leaves the three fields untouched, so they stay empty or keep what the
            // user typed.
            if (mapEntity != null) {

                // 设置客户投诉电话
                String lodgePhone = mapEntity.getString(2);
                edtxt_lodge_phone.setText(lodgePhone);

                // 设置单证查询电话
                String findPhone = mapEntity.getString(14);
                edtxt_find_phone.setText(findPhone);
                // 设置传真号码
                String faxPhone = mapEntity.getString(4);
                edtxt_fax_phone.setText(faxPhone);
            }
        }

        /**
         * No dialog is shown for this load, so there is nothing to dismiss on cancel.
         */
        @Override
        public void onCancelled() {
        }

        /**
         * A failure here shows an error and closes the screen, because the phone fields could
         * not be loaded.
         */
        @Override
        public void onException(IException ie) {
            if (!SpecialInfoEditActivity.this.isFinishing()) {
                new ViewHelper(SpecialInfoEditActivity.this).showErrorDialog(ie, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                }, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

}
