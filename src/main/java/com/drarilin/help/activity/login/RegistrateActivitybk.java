/*
 * Registration screen that collects a phone number, password and SMS code, and requests that code
 * through RegistrateController. After a code request it starts a 120-second countdown on the code
 * button, driven by MsgCodeHandler, and stores the send time in shared preferences so repeated
 * taps within two minutes are refused. UpdateMsgCodeView shows a progress dialog while the code
 * request runs and maps its status to toasts. A status of 0 stores the sequence number, and other
 * handled statuses end the countdown early. UpdateRegistrateView maps a registration result string
 * to a toast, or saves the credentials and opens the success screen.
 */
package com.drarilin.help.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
 * 用户注册页面
 */
public class RegistrateActivitybk extends BaseActivity implements View.OnClickListener{

    /**
     * User type taken from the "select_id" intent extra; it stays 0 when the extra is absent, and
     * isCanRegistrate rejects any value of 0 or below.
     */
    private int mCurSelectId = 0;

    /**
     * Found with findViewById in initView rather than injected, so it is null until initView runs.
     */
    private CheckBox cBox_remind;

    @ViewInject(R.id.edtxt_username)
    private EditText edtxt_username;

    @ViewInject(R.id.edtxt_password)
    private EditText edtxt_password;

    @ViewInject(R.id.edtxt_msg_code)
    private EditText edtxt_msg_code;

    @ViewInject(R.id.btn_msg_code)
    private Button btn_msg_code;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @ViewInject(R.id.txt_use_agreement)
    private TextView txt_use_agreement;

    private CustomProgressDialog mCustomProgressDialog;

    private SharePrefsHelper helper;
    private RegistrateController registrateController;

    private MsgCodeHandler mMsgCodeHandler;

    /**
     * The first three are read from the edit texts at click time. sequenceNo is set only when a
     * code request returns status 0, and stays null otherwise.
     */
    private String userName, password,msg_code,sequenceNo;

    /**
     * Only reacts to the remind checkbox. It logs the new state and writes the same state back to
     * the box.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cBox_remind: {
                    Loger.e("isChecked is " + isChecked);
                    cBox_remind.setChecked(isChecked);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);

        // Injection must follow setContentView so the annotated fields resolve to views of this
        // layout and the click handlers are bound.
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.txt_registrate));

        if(getIntent() != null){
            mCurSelectId = getIntent().getIntExtra("select_id",mCurSelectId);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending message stops the countdown ticks from touching the button after
        // the screen is gone.
        if(mMsgCodeHandler != null){
            mMsgCodeHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        cBox_remind = (CheckBox) findViewById(R.id.cBox_remind);
        cBox_remind.setOnCheckedChangeListener(mOnCheckListener);
        btn_publish.setVisibility(View.GONE);
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false: agreement
     * ticked, both fields non-empty, an 11-character account, a password of at least 6 characters,
     * a 6-character code, then a positive user type. The length checks use the userName, password
     * and msg_code fields, not the views, so those fields must be read first.
     */
    private boolean isCanRegistrate(){

        boolean canRegistrate = false;
        if(cBox_remind == null || !(cBox_remind.isChecked())){
            ToastHelper.getInstance().showShortMsg("请先阅读用户协议!");
        }else if(edtxt_username  == null || edtxt_username.getText() == null || LogisticsContants.isEmpty(edtxt_username.getText().toString())
                || edtxt_password  == null || edtxt_password.getText() == null || LogisticsContants.isEmpty(edtxt_password.getText().toString())){
            ToastHelper.getInstance().showShortMsg("帐号密码为空");
        }else if(userName.length() != 11){
            ToastHelper.getInstance().showShortMsg("请输入正确的手机号码!");
        }else if(password.length() < 6){
            ToastHelper.getInstance().showShortMsg("密码至少要6位!");
        }else if(LogisticsContants.isEmpty(msg_code) || msg_code.length() != 6){
            ToastHelper.getInstance().showShortMsg("请输入正确的验证码");
        }else if(mCurSelectId <= 0){
            ToastHelper.getInstance().showShortMsg("请选择正确的用户类型!");
        }else {
            canRegistrate = true;
        }
        return canRegistrate;
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok(View v){

        // These reads must come before isCanRegistrate, which validates the fields rather than the
        // edit texts.
        userName = edtxt_username.getText().toString();
        password = edtxt_password.getText().toString();
        msg_code = edtxt_msg_code.getText().toString();
        if(isCanRegistrate()){
            // Packs the registration values in this order: account, password, user type, SMS code,
            // sequence number.
            Object[] objs = {userName,password,mCurSelectId,msg_code,sequenceNo};
            if(registrateController == null){
                registrateController = new RegistrateController();
            }
        }
    }

    /**
     * Seconds elapsed in the code-button countdown; reaching 120 ends it.
     */
    private int cur_time = 0;

    @OnClick(R.id.btn_msg_code)
    public void btn_msg_code(View v){

        userName = edtxt_username.getText().toString();
        if(LogisticsContants.isEmpty(userName) || userName.length() != 11){
            ToastHelper.getInstance().showShortMsg("账号不是手机号码!");
        }else{
            if(helper == null){
                helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
            }
            // Throttle against the stored send time. For a send at time T, a tap at T+90 s gives
            // 90000 ms, which is below 120000, so the tap is refused. The absolute value also
            // refuses taps when the clock now reads earlier than the stored time, as long as the
            // gap is under two minutes.
            long time = helper.getLong("send_msg_code_time",0);
            if(time != 0 && (Math.abs(System.currentTimeMillis() - time) < 2 * 60 * 1000)){
                ToastHelper.getInstance().showShortMsg("获取验证码过于频繁,请稍后再试!");
            }else{
                // Cleared here, then setMsgCodeMessage stamps the new send time before the request
                // goes out.
                helper.setLong("send_msg_code_time",0);
                Object[] objs = {userName,"1"};
                if(registrateController == null){
                    registrateController = new RegistrateController();
                }
                // The countdown starts before the request, so the button is disabled even if the
                // request fails. Failing statuses then end it through message 2.
                setMsgCodeMessage();
                registrateController.sendMsgCodeFromRemote(new UpdateMsgCodeView(),objs);
            }
        }
    }

    /**
     * Disables the code button and records the current time as the send time. It then resets
     * cur_time and posts the first tick one second later. helper must already be set, which
     * btn_msg_code does before calling this.
     */
    private void setMsgCodeMessage() {

        btn_msg_code.setEnabled(false);
        btn_msg_code.setClickable(false);
        helper.setLong("send_msg_code_time",System.currentTimeMillis());
        if(mMsgCodeHandler == null){
            mMsgCodeHandler = new MsgCodeHandler();
        }
        if(mMsgCodeHandler != null){
            Message msg = new Message();
            msg.what = 1;
            cur_time = 0;
            mMsgCodeHandler.sendMessageDelayed(msg,1000);
        }
    }

    @OnClick(R.id.txt_use_agreement)
    public void txt_use_agreement(View v){

        // Opening the agreement also ticks the checkbox, which satisfies the first check in
        // isCanRegistrate.
        cBox_remind.setChecked(true);
        Intent intent = new Intent(this,WebViewDisplayActivity.class);
        intent.putExtra("txt_type",1);
        startActivity(intent);
    }

    /**
     * Message 1 adds one second and message 2 jumps straight to 120 to end early. While below 120,
     * the handler shows the seconds left and posts the next tick; for example, after 3 ticks the
     * button reads 117 seconds. At 120 it restores the button.
     */
    private class MsgCodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg != null){
                if(msg.what == 1){
                    cur_time++;
                }else if(msg.what == 2){
                    cur_time = 120;
                }

                if(cur_time >= 120){
                    btn_msg_code.setEnabled(true);
                    btn_msg_code.setClickable(true);
                    btn_msg_code.setText(getString(R.string.txt_msg_code));
                    btn_msg_code.setTextColor(getResources().getColor(R.color.white));
                    // When message 2 ends the countdown, a tick is still queued. Removing it stops
                    // that tick from changing the button again.
                    mMsgCodeHandler.removeMessages(1);
                    // Clearing the send time lets the next tap request a code immediately instead
                    // of being throttled.
                    helper.setLong("send_msg_code_time",0);
                }else{
                    btn_msg_code.setText((120 - cur_time) + "秒");
                    Message nmsg = new Message();
                    nmsg.what = 1;
                    mMsgCodeHandler.sendMessageDelayed(nmsg,1000);
                }
            }
        }
    }

    /**
     * Receives the code request's lifecycle callbacks and also acts as the dialog's cancel
     * listener, so backing out of the dialog cancels the request.
     */
    private class UpdateMsgCodeView implements BaseController.UpdateViewAsyncCallback<MapEntity>, DialogInterface.OnCancelListener {

        @Override
        public void onPreExecute() {
            Loger.e("onPreExecute ...");
            // The new dialog replaces the shared field, so whichever callback runs next dismisses
            // this one.
            mCustomProgressDialog = CustomProgressDialog.createDialog(RegistrateActivitybk.this);
            mCustomProgressDialog.setMessage("正在获取验证码,请等待...");
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
            mCustomProgressDialog.setOnCancelListener(this);
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(MapEntity result) {
            // Returning while the activity is finishing avoids dismissing dialogs or showing
            // toasts on a closing screen.
            if (RegistrateActivitybk.this == null || isFinishing()) {
                return;
            }
            if(mCustomProgressDialog != null){
                mCustomProgressDialog.dismiss();
            }
            // The status from the result picks the branch. Each negative status shows its toast
            // and posts message 2 after one second to end the countdown. Status 0 keeps the
            // sequence number, and any other value changes nothing.
            if(result != null && !result.isEmpty()){
                int status = result.getInt(7);
                switch (status){
                    case -4: {
                        ToastHelper.getInstance().showShortMsg("用户已存在!");
                        if (mMsgCodeHandler != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            mMsgCodeHandler.sendMessageDelayed(msg, 1000);
                        }
                    }break;
                    case -3:{
                        ToastHelper.getInstance().showShortMsg(getString(R.string.comm_no_internet));
                        if (mMsgCodeHandler != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            mMsgCodeHandler.sendMessageDelayed(msg, 1000);
                        }
                    }break;
                    case -2:{
                        ToastHelper.getInstance().showShortMsg("120秒内只能发送一次!");
                        if (mMsgCodeHandler != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            mMsgCodeHandler.sendMessageDelayed(msg, 1000);
                        }
                    }break;
                    case -1:{
                        ToastHelper.getInstance().showShortMsg("手机号码格式错误!");
                        if (mMsgCodeHandler != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            mMsgCodeHandler.sendMessageDelayed(msg, 1000);
                        }
                    }break;
                    case 0:{
                        // Kept for the registration request, where it is the last packed value in
                        // btn_ok.
                        sequenceNo = result.getString(4);
                    }break;
                }
            }
        }

        @Override
        public void onCancelled() {
            Loger.e("onCancelled ...");
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            if(registrateController != null){
                // Also asks the controller to stop the pending code request after dismissing the
                // dialog.
                registrateController.cancelSendMsgCode();
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("onException is " + ie);
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            // Errors go to a dialog. The countdown is not ended here and runs its full 120
            // seconds.
            new ViewHelper(RegistrateActivitybk.this).showErrorDialog(ie);
        }

        /**
         * Runs when the user cancels the progress dialog, and handles it the same way as
         * onCancelled.
         */
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            if(registrateController != null){
                registrateController.cancelSendMsgCode();
            }
        }
    }

    /**
     * Same lifecycle as UpdateMsgCodeView, but for the registration request, whose result is a
     * plain string.
     */
    private class UpdateRegistrateView implements BaseController.UpdateViewAsyncCallback<String>, DialogInterface.OnCancelListener {

        @Override
        public void onPreExecute() {
            Loger.e("onPreExecute ...");
            mCustomProgressDialog = CustomProgressDialog.createDialog(RegistrateActivitybk.this);
            mCustomProgressDialog.setMessage("正在注册,请等待...");
            mCustomProgressDialog.setCanceledOnTouchOutside(false);
            mCustomProgressDialog.setOnCancelListener(this);
            mCustomProgressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            // The result strings "user_exist" and "-1" mean the account exists. "0" and "error"
            // give a general failure, and "-2" means a wrong code. Any other string counts as
            // success.
            if("user_exist".equals(result) || "-1".equals(result)){
                ToastHelper.getInstance().showShortMsg("注册失败,用户名已存在,请重新注册!");
            }else if("0".equals(result) || "error".equals(result)){
                ToastHelper.getInstance().showShortMsg("注册失败,请重新注册!");
            }else if("-2".equals(result)){
                ToastHelper.getInstance().showShortMsg("验证码错误!");
            }else{
                // helper is still null here if no code was requested in this activity instance.
                if(helper == null){
                    helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
                }
                // Saves the account and password under the "username" and "password" preference
                // keys.
                helper.setString("username",userName);
                helper.setString("password",password);

                Intent intent = new Intent(RegistrateActivitybk.this, RegistrateSuccessActivity.class);
                intent.putExtra("registrate_type",mCurSelectId);
                intent.putExtra("registrate_account",userName);
                intent.putExtra("registrate_password",password);
                // Passes the user type, account and password to the success screen, then closes
                // this screen.
                startActivityForResult(intent,1);
                finish();
            }
        }

        @Override
        public void onCancelled() {
            Loger.e("onCancelled ...");
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            if(registrateController != null){
                // Cancelling the dialog or the task also asks the controller to stop the
                // registration request.
                registrateController.cancelRegistrate();
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("onException is " + ie);
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            // Errors are shown in a dialog built by ViewHelper, and the screen stays open for
            // another try.
            new ViewHelper(RegistrateActivitybk.this).showErrorDialog(ie);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if(RegistrateActivitybk.this == null || isFinishing()){
                return;
            }
            if(mCustomProgressDialog != null)
                mCustomProgressDialog.dismiss();
            if(registrateController != null){
                registrateController.cancelRegistrate();
            }
        }
    }

}
