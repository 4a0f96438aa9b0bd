/*
 * Lets the user view, edit and submit the list of promotional events for a dedicated line. On
 * create it asks SpeciallineController for the saved events. LoadEventsByUserView splits the
 * returned text on @, and parseAction turns each piece into a MapEntity in
 * SpecialActionEditAdapter, with slot 0 holding a type code and slots 1 and 2 holding the two
 * values. The add row appends an empty entry of the chosen type, and a long click offers to delete
 * one. On submit, getData rebuilds the @-joined text from the adapter, and AddUpdateEventView
 * closes the screen once the upload succeeds; type codes 0 to 3 must mean the same thing in the
 * add dialog, parseAction and getData.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.adapter.SpecialActionEditAdapter;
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
import com.jalmetec.framework.view.ViewUtils;

import java.util.ArrayList;

/**
 * 专线详情--->活动
 */
public class SpecialLineActionActivity extends BaseActivity {
    /**
     * Tapping this row opens the event type picker handled in onClick.
     */
    private RelativeLayout rlayout_add_action;
    private MyListView lstView_list;
    /**
     * Shared by loading, editing and submitting: parseAction and the add dialog put entries in,
     * the delete dialog takes them out, and getData reads them back.
     */
    private SpecialActionEditAdapter mSpecialActionEditAdapter;
    /**
     * Created lazily by whichever of the load or submit paths runs first, then reused by the
     * other.
     */
    private SpeciallineController mSpeciallineController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_line_action_layout);
        ViewUtils.inject(this);

        rlayout_add_action = (RelativeLayout) findViewById(R.id.rlayout_add_action);
        // Clicks go to this activity's onClick, which dispatches on the view id.
        rlayout_add_action.setOnClickListener(this);
        setBaseTitle("活动");
        // The base publish button is relabelled as submit; pressing it reaches btn_publish below.
        btn_publish.setText("提交");

        lstView_list = (MyListView) findViewById(R.id.lstView_list);

        //长按删除选项
        lstView_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                String title = "提示";
                String msg = "是否删除该活动?";
                String btn1_content = "是";
                String btn2_content = "否";
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Loger.i("Delete special action info positiveListener : " + position);
                        // Removing by position shifts later entries down, and notifyDataSetChanged
                        // redraws the list to match.
                        mSpecialActionEditAdapter.removeMapEntity(position);
                        mSpecialActionEditAdapter.notifyDataSetChanged();
                    }
                };
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Loger.i("Delete special action info negativeListener");
                    }
                };
                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Loger.i("Delete special action info onCancelListener");
                    }
                };
                new ViewHelper(SpecialLineActionActivity.this).showBTN2Dialog(title, msg, btn1_content, btn2_content, positiveListener, negativeListener, onCancelListener);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        // The adapter must exist before load_events_by_user_v3 runs, because the load callback
        // adds entries to it through parseAction.
        mSpecialActionEditAdapter = new SpecialActionEditAdapter(this);
        lstView_list.setAdapter(mSpecialActionEditAdapter);

        load_events_by_user_v3();
    }

    /**
     * 获取专线活动列表v3
     */
    private void load_events_by_user_v3() {
        if (mSpeciallineController == null) {
            mSpeciallineController = new SpeciallineController();
        }

        Object[] objs = new Object[3];
        // If the cached user id is negative or the token is empty, LocalLoginDao's setAccountInfo
        // is called before both values are copied into the request arguments; the third slot stays
        // null for this call.
        if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }
        objs[0] = LogisticsContants.sUserId;//用户id
        objs[1] = LogisticsContants.sUserToken;//用户token

        // The result arrives in LoadEventsByUserView as the raw event text.
        mSpeciallineController.load_events_by_user_v3(new LoadEventsByUserView(), objs);
    }

    /**
     * 解析一条专线活动并加入列表
     *
     * @param event 活动文本
     */
    private void parseAction(String event) {
        // 累计满 is tested before 满 because every cumulative text also contains 满 and would otherwise
        // be taken as type 0. Example: 累计满500减50元 loses 累计满 and 元 to give 500减50, which is split
        // on 减 into 500 and 50 and stored as type 1.
        if (event.contains("累计满") && event.contains("减") && event.contains("元")) {
            String[] eventStrs = event.replace("累计满", "").replace("元", "").split("减");

            String value1 = eventStrs[0];
            String value2 = eventStrs[1];
            MapEntity mapEntity = new MapEntity();
            mapEntity.setValue(0, Integer.valueOf(1));
            mapEntity.setValue(1, value1);
            mapEntity.setValue(2, value2);
            mSpecialActionEditAdapter.addMapEntity(mapEntity);
        } else if (event.contains("满") && event.contains("减") && event.contains("元")) {
            String[] eventStrs = event.replace("满", "").replace("元", "").split("减");

            String value1 = eventStrs[0];
            String value2 = eventStrs[1];
            MapEntity mapEntity = new MapEntity();
            mapEntity.setValue(0, Integer.valueOf(0));
            mapEntity.setValue(1, value1);
            mapEntity.setValue(2, value2);
            mSpecialActionEditAdapter.addMapEntity(mapEntity);
        } else if (event.contains("月到") && event.contains("月需抛货,价格优惠")) {
            String[] eventStrs = event.replace("月需抛货,价格优惠", "").split("月到");
            String value1 = eventStrs[0];
            String value2 = eventStrs[1];
            MapEntity mapEntity = new MapEntity();
            mapEntity.setValue(0, Integer.valueOf(2));
            mapEntity.setValue(1, value1);
            mapEntity.setValue(2, value2);
            mSpecialActionEditAdapter.addMapEntity(mapEntity);
        } else if (event.contains("月到") && event.contains("月需重货,价格优惠")) {
            String[] eventStrs = event.replace("月需重货,价格优惠", "").split("月到");
            String value1 = eventStrs[0];
            String value2 = eventStrs[1];
            MapEntity mapEntity = new MapEntity();
            mapEntity.setValue(0, Integer.valueOf(3));
            mapEntity.setValue(1, value1);
            mapEntity.setValue(2, value2);
            mSpecialActionEditAdapter.addMapEntity(mapEntity);
        }
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();

        // Giving the button focus takes focus from any field in the list before the keyboard is
        // hidden and the data are read.
        btn_publish.setFocusable(true);
        btn_publish.setFocusableInTouchMode(true);
        btn_publish.requestFocus();
        btn_publish.requestFocusFromTouch();

        //软键盘消失
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // getData runs on a new thread after a 200 ms pause; if the sleep is interrupted, the
        // stack trace is printed and the data are still read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getData();
            }
        }).start();

    }

    /**
     * 获取填写的数据
     */
    public void getData() {
        // Each entry is turned back into the wording that parseAction recognizes, so loading and
        // submitting use the same text format.
        ArrayList<MapEntity> dataList = mSpecialActionEditAdapter.getData();
        StringBuffer strBuf = new StringBuffer();
        int length = dataList == null ? 0 : dataList.size();
        for (int i = 0; i < length; i++) {
            MapEntity entity = dataList.get(i);
            String type = entity.getString(0);
            String value_action_1 = entity.getString(1);
            String value_action_2 = entity.getString(2);

            String value_action_3 = entity.getString(3);
            Loger.i("position : " + i + ",type:" + type + ",value_action_1: " + value_action_1 + ", value_action_2: " + value_action_2 + " ,value_action_3: " + value_action_3);

            // Slot 0 must hold a number, as set by parseAction and the add dialog. An entry with
            // either value empty adds no text. Example: entries [0, 100, 10] and [2, 3, 5] give
            // 满100减10元@3月到5月需抛货,价格优惠.
            switch (Integer.parseInt(type)) {
                case 0:
                    if (!LogisticsContants.isEmpty(value_action_1) && !LogisticsContants.isEmpty(value_action_2)) {
                        strBuf.append("满").append(value_action_1).append("减").append(value_action_2).append("元");
                    }
                    break;
                case 1:
                    if (!LogisticsContants.isEmpty(value_action_1) && !LogisticsContants.isEmpty(value_action_2)) {
                        strBuf.append("累计满").append(value_action_1).append("减").append(value_action_2).append("元");
                    }
                    break;
                case 2:
                    if (!LogisticsContants.isEmpty(value_action_1) && !LogisticsContants.isEmpty(value_action_2)) {
                        strBuf.append(value_action_1).append("月到").append(value_action_2).append("月需抛货,价格优惠");
                    }
                    break;
                case 3:
                    if (!LogisticsContants.isEmpty(value_action_1) && !LogisticsContants.isEmpty(value_action_2)) {
                        strBuf.append(value_action_1).append("月到").append(value_action_2).append("月需重货,价格优惠");
                    }
                    break;
                default:
                    break;
            }
            // @ goes between entries and not after the last one; an empty list yields an empty
            // string.
            if (i != length - 1) {
                strBuf.append("@");
            }
        }

        final String jsonStr = strBuf.toString();
        // The upload is started on the UI thread because getData is called from the background
        // thread created in btn_publish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSpeciallineController == null) {
                    mSpeciallineController = new SpeciallineController();
                }

                Object[] objs = new Object[3];
                if (LogisticsContants.sUserId < 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
                    LocalLoginDao.getInstance().setAccountInfo();
                }
                objs[0] = LogisticsContants.sUserId;//用户id
                objs[1] = LogisticsContants.sUserToken;//用户token
                // Unlike the load call, the third slot carries the joined event text.
                objs[2] = jsonStr;//活动数据

                mSpeciallineController.add_or_update_events_v3(new AddUpdateEventView(), objs);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rlayout_add_action:
                String title = "请选择活动类型";
                // The index of the chosen item becomes the type code, so this order must match the
                // cases in getData and parseAction.
                String[] items = {"发货满多少减多少", "累计发货满多少减多少", "__月到__月需抛货，价格优惠", "__月到__月需重货，价格优惠"};

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapEntity mapEntity = new MapEntity();
                        // Only the type is set, so the new entry starts with no values.
                        mapEntity.setValue(0, Integer.valueOf(which));
                        mSpecialActionEditAdapter.addMapEntity(mapEntity);
                        mSpecialActionEditAdapter.notifyDataSetChanged();
                    }
                };

                new ViewHelper(this).showListDialog(title, items, clickListener);
                break;
        }
    }

    /**
     * 添加或更新专线信息-活动
     */
    private class AddUpdateEventView implements BaseController.UpdateViewAsyncCallback<MapEntity> {
        private CustomProgressDialog mCustomProgressDialog;

        @Override
        public void onPreExecute() {
            mCustomProgressDialog = CustomProgressDialog.createDialog(SpecialLineActionActivity.this);
            mCustomProgressDialog.setMessage("数据上传中...");
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(MapEntity mapEntity) {
            // Callbacks that arrive after the activity has begun finishing do nothing, so no
            // dialog is touched on a closing screen.
            if (SpecialLineActionActivity.this == null || SpecialLineActionActivity.this.isFinishing()) {
                return;
            }
            mCustomProgressDialog.dismiss();
            SpecialLineActionActivity.this.finish();
        }

        @Override
        public void onCancelled() {
            if (SpecialLineActionActivity.this == null || SpecialLineActionActivity.this.isFinishing()) {
                return;
            }
            mCustomProgressDialog.dismiss();
        }

        @Override
        public void onException(IException ie) {
            if (SpecialLineActionActivity.this == null || SpecialLineActionActivity.this.isFinishing()) {
                return;
            }
            mCustomProgressDialog.dismiss();

            new ViewHelper(SpecialLineActionActivity.this).showErrorDialog(ie);
        }
    }

    /**
     * 获取专线活动-activity
     */
    private class LoadEventsByUserView implements BaseController.UpdateViewAsyncCallback<String> {
        private CustomProgressDialog mCustomProgressDialog;

        @Override
        public void onPreExecute() {
            mCustomProgressDialog = CustomProgressDialog.createDialog(SpecialLineActionActivity.this);
            mCustomProgressDialog.setMessage("数据加载中...");
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
            mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SpecialLineActionActivity.this.finish();
                }
            });
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            if (SpecialLineActionActivity.this == null || SpecialLineActionActivity.this.isFinishing()) {
                return;
            }

            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.dismiss();
            }
            Loger.i("result: " + result);
            if (!LogisticsContants.isEmpty(result)) {
                // Several events arrive joined by @, while a single event has none. Each piece is
                // added to the adapter in order, and the list is redrawn once after all of them
                // are added.
                if (result.contains("@")) {
                    String[] strs = result.split("@");

                    for (int i = 0; i < strs.length; i++) {
                        parseAction(strs[i]);
                    }
                } else {
                    parseAction(result);
                }

                mSpecialActionEditAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCancelled() {
            if (SpecialLineActionActivity.this == null || SpecialLineActionActivity.this.isFinishing()) {
                return;
            }

            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.dismiss();
            }
            SpecialLineActionActivity.this.finish();
        }

        @Override
        public void onException(IException ie) {
            if (SpecialLineActionActivity.this == null || SpecialLineActionActivity.this.isFinishing()) {
                return;
            }

            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.dismiss();
            }

            new ViewHelper(SpecialLineActionActivity.this).showErrorDialog(ie, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SpecialLineActionActivity.this.finish();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SpecialLineActionActivity.this.finish();
                }
            });
        }
    }
}
