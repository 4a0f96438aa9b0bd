/*
 * Shows three single-choice grids (an on/off switch, a time window and a category), seeded from
 * shared preferences, and sends the choices to the server through
 * GoodsController.config_for_pn_v3. Each grid's click listener only updates its position field and
 * the adapter highlight; OK turns the three positions into an eight-slot request array, and reset
 * reloads the stored positions. ConfigForPnView shows a progress dialog while the request runs.
 * Only a result of "1" writes the positions back to preferences, returns them in the result intent
 * and finishes. onCreate must run first, because it builds the adapters and the preferences helper
 * that every other method uses.
 */
package com.drarilin.help.activity.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.drarilin.help.R;
import com.drarilin.help.adapter.TextListAdapter;
import com.drarilin.help.controller.GoodsController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class ListenSingleActivity extends Activity {
    /**
     * ViewUtils.inject in onCreate fills these fields from the layout, so they are null before
     * that call.
     */
    @ViewInject(R.id.gv_set_single)
    private GridView gv_set_single;

    @ViewInject(R.id.gv_set_single_time)
    private GridView gv_set_single_time;

    @ViewInject(R.id.gv_set_single_type)
    private GridView gv_set_single_type;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @ViewInject(R.id.btn_reset)
    private Button btn_reset;

    /**
     * Each adapter is created in its setSingle* method; btn_reset uses them directly, so it
     * depends on onCreate having built them.
     */
    private TextListAdapter mSetSingleAdapter;
    private TextListAdapter mSetSingleTimeAdapter;
    private TextListAdapter mSetSingleTypeAdapter;

    /**
     * Indices into the matching label arrays below. They are saved under the keys "set_single",
     * "set_single_time" and "set_single_type", and setSingleRequest turns them into request
     * values.
     */
    private int setSinglePosition = 0;
    private int setSingleTimePosition = 0;
    private int setSingleTypePosition = 0;

    /**
     * Array order matters: setSingleRequest maps each index to fixed values, so reordering labels
     * would send different settings.
     */
    private String[] setSingles = {"开启", "关闭"};
    private String[] setSingleTimes = {"全天", "6:00—12:00", "12:00-18:00"};
    private String[] setSingleTypes = {"全部", "只听整车", "只听零担"};

    /**
     * A new controller is created for each request, and onCancel cancels through this field, so it
     * always points to the latest request.
     */
    private GoodsController mGoodsController;

    private SharePrefsHelper mSharePrefsHelper;

    private CustomProgressDialog mProgressDialog;

    /**
     * The highlight comes from the stored position. A tap changes only the field and the
     * highlight; nothing is persisted until the server accepts the request.
     */
    public void setSingle() {
        mSetSingleAdapter = new TextListAdapter(ListenSingleActivity.this);
        mSetSingleAdapter.setPosition(setSinglePosition);
        mSetSingleAdapter.setData(setSingles);
        gv_set_single.setAdapter(mSetSingleAdapter);
        gv_set_single.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSinglePosition = position;
                mSetSingleAdapter.setPosition(position);
                mSetSingleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works like setSingle, for the time-window grid.
     */
    public void setSingleTime() {
        mSetSingleTimeAdapter = new TextListAdapter(ListenSingleActivity.this);
        mSetSingleTimeAdapter.setPosition(setSingleTimePosition);
        mSetSingleTimeAdapter.setData(setSingleTimes);
        gv_set_single_time.setAdapter(mSetSingleTimeAdapter);
        gv_set_single_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSingleTimePosition = position;
                mSetSingleTimeAdapter.setPosition(position);
                mSetSingleTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works like setSingle, for the category grid.
     */
    public void setSingleType() {
        mSetSingleTypeAdapter = new TextListAdapter(ListenSingleActivity.this);
        mSetSingleTypeAdapter.setPosition(setSingleTypePosition);
        mSetSingleTypeAdapter.setData(setSingleTypes);
        gv_set_single_type.setAdapter(mSetSingleTypeAdapter);
        gv_set_single_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSingleTypePosition = position;
                mSetSingleTypeAdapter.setPosition(position);
                mSetSingleTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_single_layout);
        // Injection has to follow setContentView, because the annotated ids are looked up in the
        // layout that was just set.
        ViewUtils.inject(this);

        if (mSharePrefsHelper == null) {
            mSharePrefsHelper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
        }

        // On first use no keys exist, so all three positions start at 0.
        setSinglePosition = mSharePrefsHelper.getInt("set_single", 0);
        setSingleTimePosition = mSharePrefsHelper.getInt("set_single_time", 0);
        setSingleTypePosition = mSharePrefsHelper.getInt("set_single_type", 0);

        // The positions must be loaded before these calls, since each call passes its position to
        // the new adapter.
        setSingle();
        setSingleTime();
        setSingleType();
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok(View view) {

        // No checks are made here; the mapping and the server handle all values.
        setSingleRequest();
    }

    @OnClick(R.id.btn_reset)
    public void btn_reset(View view) {
        // Falls back to the current value when the key is missing. Because only a successful
        // request writes these keys, reset drops unsaved taps and returns to the last accepted
        // settings.
        setSinglePosition = mSharePrefsHelper.getInt("set_single", setSinglePosition);
        mSetSingleAdapter.setPosition(setSinglePosition);
        mSetSingleAdapter.notifyDataSetChanged();

        setSingleTimePosition = mSharePrefsHelper.getInt("set_single_time", setSingleTimePosition);
        mSetSingleTimeAdapter.setPosition(setSingleTimePosition);
        mSetSingleTimeAdapter.notifyDataSetChanged();

        setSingleTypePosition = mSharePrefsHelper.getInt("set_single_type", setSingleTypePosition);
        mSetSingleTypeAdapter.setPosition(setSingleTypePosition);
        mSetSingleTypeAdapter.notifyDataSetChanged();


    }

    private void setSingleRequest() {
        // Reloads the account from local storage when the user id is not positive or the token is
        // empty, so slots 0 and 7 are filled.
        if (LogisticsContants.sUserId <= 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken)) {
            LocalLoginDao.getInstance().setAccountInfo();
        }

        mGoodsController = new GoodsController();
        // Slots: [0] user id, [1] on/off flag, [2] start and [3] end of the time window, [4] and
        // [5] two category flags, [6] the constant "1", [7] token.
        Object[] pnUserInfo = new Object[8];
        pnUserInfo[0] = LogisticsContants.sUserId;
        // The mapping is inverted: position 0 sends 1 and position 1 sends 0.
        if (setSinglePosition == 0) {
            pnUserInfo[1] = 1;
        } else if (setSinglePosition == 1) {
            pnUserInfo[1] = 0;
        }

        // For example, position 1 sends 6 and 12, and position 0 sends 0 and 23.59, which goes in
        // as a Double while the other slots hold Integers.
        if (setSingleTimePosition == 0) {
            pnUserInfo[2] = 0;
            pnUserInfo[3] = 23.59;
        } else if (setSingleTimePosition == 1) {
            pnUserInfo[2] = 6;
            pnUserInfo[3] = 12;
        } else if (setSingleTimePosition == 2) {
            pnUserInfo[2] = 12;
            pnUserInfo[3] = 18;
        }

        // Position 0 sets both flags to 1, position 1 sets only [4], and position 2 sets only [5].
        if (setSingleTypePosition == 0) {
            pnUserInfo[4] = 1;
            pnUserInfo[5] = 1;
        } else if (setSingleTypePosition == 1) {
            pnUserInfo[4] = 1;
            pnUserInfo[5] = 0;
        } else if (setSingleTypePosition == 2) {
            pnUserInfo[4] = 0;
            pnUserInfo[5] = 1;
        }
        pnUserInfo[6] = "1";
        pnUserInfo[7] = LogisticsContants.sUserToken;

        // The controller reports progress and the result through the callback methods of
        // ConfigForPnView.
        mGoodsController.config_for_pn_v3(new ConfigForPnView(), pnUserInfo);
    }

    /**
     * Request callback that also listens for the progress dialog being cancelled, so backing out
     * of the dialog can stop the request.
     */
    private class ConfigForPnView implements BaseController.UpdateViewAsyncCallback<String>, DialogInterface.OnCancelListener {

        @Override
        public void onPreExecute() {
            // Touching outside does not close the dialog, but a cancel such as the back key
            // reaches onCancel below.
            mProgressDialog = CustomProgressDialog.createDialog(ListenSingleActivity.this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(this);
            mProgressDialog.show();
        }

        @Override
        public void onPostExecute(String resultStr) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Loger.e("ConfigForPnView resultStr: " + resultStr);
            // "1" is treated as success; only this branch persists the positions and closes the
            // screen.
            if (TextUtils.equals("1", resultStr)) {
                if (mSharePrefsHelper == null) {
                    mSharePrefsHelper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
                }
                mSharePrefsHelper.setInt("set_single", setSinglePosition);
                mSharePrefsHelper.setInt("set_single_time", setSingleTimePosition);
                mSharePrefsHelper.setInt("set_single_type", setSingleTypePosition);
                Intent intent = new Intent();
                intent.putExtra("set_single", setSinglePosition);
                intent.putExtra("set_single_time", setSingleTimePosition);
                intent.putExtra("set_single_type", setSingleTypePosition);
                // Result code RESULT_SET_SINGLE_CODE carries the three positions under the same
                // keys used in the prefs.
                setResult(ResultCode.RESULT_SET_SINGLE_CODE, intent);
                finish();
            }else if (TextUtils.equals("0", resultStr)) {
                // Any result other than "1", "0" or "-1", including null, leaves the screen open
                // with only the log entry.
                ToastHelper.getInstance().showShortMsg("其他错误!");
            } else if (TextUtils.equals("-1", resultStr)) {
                ToastHelper.getInstance().showShortMsg("参数错误!");
            }
        }

        @Override
        public void onCancelled() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onException(IException ie) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The exception message is shown as-is in a short toast.
            ToastHelper.getInstance().showShortMsg(ie.getMessage());
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Does nothing once the activity is finishing, so a dialog cancelled during teardown
            // does not start a cancel call.
            if (ListenSingleActivity.this == null || ListenSingleActivity.this.isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            if (mGoodsController != null) {
                // Stops the running request when the user cancels the progress dialog.
                mGoodsController.cancel_config_for_pn_v3();
            }
        }
    }


    /**
     * Touch events that no child view handles reach the activity and close it without saving;
     * returning true consumes them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
