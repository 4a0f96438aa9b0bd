/*
 * Lets a user reset a password by phone number in two steps: request an SMS code, then submit the
 * number, the new password and the code. The code request goes through RegistrateController with
 * UpdateMsgCodeView as its callback, which keeps the sequence number from the reply. The reset
 * request later sends that sequenceNo with the entered values and reports the outcome through
 * ResetPasswordView. MsgCodeHandler runs a 120-second countdown on the code button, reposting
 * itself each second, and ends early when a failure message arrives. Both callbacks share one
 * progress dialog field and one lazily created controller.
 */
package com.drarilin.help.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.RegistrateController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * @Description:修改或找回密码
 */
public class GetPasswordActivity extends com.drarilin.help.activity.BaseActivity {

    /**
     * All five view fields stay null until ViewUtils.inject in onCreate fills them from the layout
     * ids.
     */
    @com.jalmetec.framework.view.ViewInject(R.id.edtxt_username)
    private EditText edtxt_username;

    @com.jalmetec.framework.view.ViewInject(R.id.edtxt_password)
    private EditText edtxt_password;

    @com.jalmetec.framework.view.ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @com.jalmetec.framework.view.ViewInject(R.id.btn_msg_code)
    private Button btn_msg_code;

    @com.jalmetec.framework.view.ViewInject(R.id.edtxt_msg_code)
    private EditText edtxt_msg_code;


    private String msg_code;//短信验证码
    private RegistrateController registrateController;
    /**
     * Taken from key 4 of the code-request reply, or set to an empty string when that key is
     * absent. It stays null if no code was requested, and it is sent as the fourth reset argument.
     */
    private String sequenceNo;
    private MsgCodeHandler mMsgCodeHandler;
    /**
     * Seconds elapsed in the resend countdown, from 0 to 120. It is reset to 0 when a code is sent
     * and forced to 120 by a what=2 message.
     */
    private int cur_time = 0;
    /**
     * Shared by both callbacks; each onPreExecute replaces it with a new dialog.
     */
    private CustomProgressDialog mCustomProgressDialog;
    private String userName;
    /**
     * Created lazily and holds send_msg_code_time: the millis of the last code send, or 0 when a
     * new request is allowed.
     */
    private com.jalmetec.framework.util.SharePrefsHelper helper;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_psd_layout);
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.txt_get_password));
        // Hides the inherited btn_publish view, which this screen does not use.
        btn_publish.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks so the handler does not update views after the activity is
        // destroyed.
        if (mMsgCodeHandler != null) {
            mMsgCodeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    //确定
    @OnClick(R.id.btn_ok)
    public void btn_ok(View view) {
        // Stores the inputs in fields because isCanRegistrate reads userName and password from
        // them, and the success callback saves userName.
        userName = edtxt_username.getText().toString();
        password = edtxt_password.getText().toString();
        msg_code = edtxt_msg_code.getText().toString();

        if (isCanRegistrate()) {
            // Argument order is phone, new password, code, then the sequence number from the
            // earlier code request.
            Object[] objs = new Object[]{userName, password, msg_code, sequenceNo};
            if (registrateController == null) {
                registrateController = new RegistrateController();
            }
            registrateController.resetPasswordFromRemote(new ResetPasswordView(), objs);
        }
    }

    //判断是否可以注册
    private boolean isCanRegistrate() {
        boolean isCanCommit = false;
        // Checks run in order and only the first failure shows a toast. For example, an
        // 11-character number with a 5-character password stops at the password check and never
        // reaches the code check. Only lengths are tested; digits are not verified.
        if (edtxt_username == null || edtxt_username.getText() == null || LogisticsContants.isEmpty(edtxt_username.getText().toString())
                || edtxt_password == null || edtxt_password.getText() == null || LogisticsContants.isEmpty(edtxt_password.getText().toString())) {
            ToastHelper.getInstance().showShortMsg("帐号密码为空");
        } else if (userName.length() != 11) {
            ToastHelper.getInstance().showShortMsg("请输入正确的手机号码!");
        } else if (password.length() < 6) {
            ToastHelper.getInstance().showShortMsg("密码至少要6位!");
        } else if (LogisticsContants.isEmpty(msg_code) || msg_code.length() != 6) {
            ToastHelper.getInstance().showShortMsg("请输入正确的验证码");
        } else {
            isCanCommit = true;
        }
        return isCanCommit;
    }

    /**
     * 发送请求短信验证码
     *
     * @param view
     */
    @OnClick(R.id.btn_msg_code)
    public void btn_msg_code(View view) {
        if (edtxt_username != null && edtxt_username.getText() != null) {
            userName = edtxt_username.getText().toString();
            // Only the length is checked, so any 11 characters pass as a phone number.
            if (LogisticsContants.isEmpty(userName) || userName.length() != 11) {
                ToastHelper.getInstance().showShortMsg("账号不是手机号码!");
                return;
            }
            if (helper == null) {
                helper = new com.jalmetec.framework.util.SharePrefsHelper(com.jalmetec.framework.util.ConfigProperties.SHARE_PREFS);
            }
            // A stored 0 means no send is recorded. Otherwise 2*60*1000 = 120000 ms must have
            // passed. For example, stored 100000 and now 190000 gives 90000, so the request is
            // refused; Math.abs also admits a clock set back by that much.
            long time = helper.getLong("send_msg_code_time", 0);
            if (time == 0 || (Math.abs(System.currentTimeMillis() - time) >= 2 * 60 * 1000)) {//解决用户重复请求短信验证码
                helper.setLong("send_msg_code_time", 0);
                com.jalmetec.framework.util.Loger.e("username is " + userName);
                // Two-element argument array: the phone number and a fixed value that the
                // controller interprets.
                Object[] objs = new Object[]{userName, "2"};
                if (registrateController == null) {
                    registrateController = new RegistrateController();
                }
                // Disables the button and records the send time before the network call, so a
                // repeat tap is blocked during the request as well as after it.
                setMsgCodeMessage();
                registrateController.sendMsgCodeFromRemote(new UpdateMsgCodeView(), objs);
            } else {
                ToastHelper.getInstance().showShortMsg("获取验证码过于频繁,请稍后再试!");
            }
        } else {
            ToastHelper.getInstance().showShortMsg("请输入正确的账号!");
        }
    }

    private void setMsgCodeMessage() {
        btn_msg_code.setEnabled(false);
        btn_msg_code.setClickable(false);
        helper.setLong("send_msg_code_time", System.currentTimeMillis());
        if (mMsgCodeHandler == null) {
            mMsgCodeHandler = new MsgCodeHandler();
        }
        if (mMsgCodeHandler != null) {
            // The first tick arrives after 1 s with cur_time at 1, so the label first reads 119
            // seconds.
            Message msg = new Message();
            msg.what = 1;
            cur_time = 0;
            mMsgCodeHandler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * 获取短信验证码网络数据回调
     */
    private class UpdateMsgCodeView implements BaseController.UpdateViewAsyncCallback<MapEntity>, DialogInterface.OnCancelListener {
        @Override
        public void onPreExecute() {
            Loger.e("onPreExecute ...");
            // Setting this object as the cancel listener makes onCancel run when the dialog is
            // cancelled.
            mCustomProgressDialog = CustomProgressDialog.createDialog(GetPasswordActivity.this);
            mCustomProgressDialog.setMessage("正在获取验证码,请等待...");
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
            mCustomProgressDialog.setOnCancelListener(this);
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(MapEntity result) {
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.dismiss();
            }
            if (result != null && !result.isEmpty()) {
                // The presence of key 4 counts as success, and its value becomes sequenceNo.
                // Without it, any text under key 9 is shown, and a what=2 message posted 1 s later
                // ends the countdown.
                boolean isHasSequenceNo = result.containsKey(4);
                sequenceNo = isHasSequenceNo ? result.getString(4) : "";
                Loger.i("onPostExecute sequenceNo : " + sequenceNo);
                if (LogisticsContants.isEmpty(sequenceNo)) {
                    boolean isHasErrorMsg = result.containsKey(9);
                    String errorMsg = isHasErrorMsg ? result.getString(9) : "";
                    if (!LogisticsContants.isEmpty(errorMsg)) {
                        ToastHelper.getInstance().showShortMsg(result.getString(9));
                    }
                    if (mMsgCodeHandler != null) {
                        Message msg = new Message();
                        msg.what = 2;//获取验证码失败了
                        mMsgCodeHandler.sendMessageDelayed(msg, 1000);
                    }
                } else {
                    ToastHelper.getInstance().showShortMsg("获取验证码成功!");
                }
            } else {
                // A null or empty reply ends the countdown at once, re-enabling the button and
                // clearing the stored send time.
                ToastHelper.getInstance().showShortMsg("获取验证码失败!");
                if (mMsgCodeHandler != null) {
                    mMsgCodeHandler.sendEmptyMessage(2);//获取验证码失败了
                }
            }
        }

        @Override
        public void onCancelled() {
            // Only dismisses the dialog and cancels the send. The countdown keeps running, so the
            // button stays disabled until 120 s pass.
            Loger.e("onCancelled ...");
            if (mCustomProgressDialog != null) {
                mCustomProgressDialog.dismiss();
            }
            if (registrateController != null) {
                registrateController.cancelSendMsgCode();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Same steps as onCancelled, skipped once the activity is finishing; the countdown
            // also continues here.
            if (GetPasswordActivity.this != null && !GetPasswordActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                if (registrateController != null) {
                    registrateController.cancelSendMsgCode();
                }
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("onException is " + ie);
            if (GetPasswordActivity.this != null && !GetPasswordActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                // After the error dialog, message 2 re-enables the code button immediately and
                // zeroes the stored send time.
                new ViewHelper(GetPasswordActivity.this).showErrorDialog(ie);
                if (mMsgCodeHandler != null) {
                    mMsgCodeHandler.sendEmptyMessage(2);//获取验证码失败了
                }
            }
        }
    }

    /**
     * 修改密码网络数据回调
     */
    private class ResetPasswordView implements BaseController.UpdateViewAsyncCallback<String>, DialogInterface.OnCancelListener {

        @Override
        public void onPreExecute() {
            // The dialog replaces any earlier one in the shared field, and back-cancelling it
            // calls onCancel below.
            mCustomProgressDialog = CustomProgressDialog.createDialog(GetPasswordActivity.this);
            mCustomProgressDialog.setMessage("正在更改密码,请等待...");
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
            mCustomProgressDialog.setOnCancelListener(this);
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            // The reply is a numeric status string: -2 means a wrong or expired code, -1 an
            // unknown user, and 1 success; any other number shows the no-connection text. A
            // non-numeric string throws NumberFormatException, which is only printed, so the user
            // sees nothing. A null result also shows nothing.
            if (GetPasswordActivity.this != null && !GetPasswordActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                if (result != null) {
                    try {
                        switch (Integer.parseInt(result)) {
                            case -2://验证码错误
                                ToastHelper.getInstance().showShortMsg("验证码错误或过期!");
                                break;
                            case -1://用户不存在
                                ToastHelper.getInstance().showShortMsg("用户不存在!");
                                break;
                            case 1:
                                ToastHelper.getInstance().showShortMsg("修改成功!");
                                if (helper == null) {
                                    helper = new com.jalmetec.framework.util.SharePrefsHelper(com.jalmetec.framework.util.ConfigProperties.SHARE_PREFS);
                                }
                                // Saves the phone number under the username key, then returns
                                // RESULT_OK to the starting activity and closes.
                                helper.setString("username", userName);
                                setResult(RESULT_OK);
                                finish();
                                break;
                            default:
                                ToastHelper.getInstance().showShortMsg(getString(R.string.comm_no_internet));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onCancelled() {
            // Cancels through cancelResetPassword, the reset counterpart of the cancelSendMsgCode
            // call used for code requests.
            if (GetPasswordActivity.this != null && !GetPasswordActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                if (registrateController != null) {
                    registrateController.cancelResetPassword();
                }
            }
        }

        @Override
        public void onException(IException e) {
            if (GetPasswordActivity.this != null && !GetPasswordActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                // Unlike the code callback, an error here leaves the countdown untouched.
                new ViewHelper(GetPasswordActivity.this).showErrorDialog(e);
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (GetPasswordActivity.this != null && !GetPasswordActivity.this.isFinishing()) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismiss();
                }
                if (registrateController != null) {
                    registrateController.cancelResetPassword();
                }
            }
        }
    }


    /**
     * Each what=1 message adds one second and posts the next tick 1 s later; what=2 jumps straight
     * to 120. At 120 it restores the button label, removes queued ticks and zeroes
     * send_msg_code_time, so the next request passes the cooldown check. It uses the helper
     * created in btn_msg_code before any message is sent.
     */
    private class MsgCodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 1) {
                    cur_time++;
                } else if (msg.what == 2) {
                    cur_time = 120;
                }
                if (cur_time >= 120) {
                    btn_msg_code.setEnabled(true);
                    btn_msg_code.setClickable(true);
                    btn_msg_code.setText(getString(R.string.txt_msg_code));
                    // Stops the tick chain, including a tick still queued when a what=2 message
                    // ends the count early.
                    mMsgCodeHandler.removeMessages(1);
                    helper.setLong("send_msg_code_time", 0);
                } else {
                    // The subtraction runs before the string concatenation; for example, cur_time
                    // 30 gives the label 90 followed by the seconds suffix.
                    btn_msg_code.setText(120 - cur_time + "秒");
                    Message nmsg = new Message();
                    nmsg.what = 1;
                    mMsgCodeHandler.sendMessageDelayed(nmsg, 1000);
                }
            }
        }

    }

}
