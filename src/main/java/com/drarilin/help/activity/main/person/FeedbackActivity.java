/*
 * Lets a user type feedback and submit it to the server. The submit handler checks the text, makes
 * sure an account is loaded or sends the user to login, then starts a request through one reused
 * controller, cancelling any earlier request first. The callback shows a progress dialog whose
 * cancel also cancels the request. On a "1" result it shows a success toast and closes the screen.
 * onDestroy cancels any request still running.
 */
package com.drarilin.help.activity.main.person;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.controller.FeedbackController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * @Description 意见反馈
 * @Package com.drarilin.help.activity.main.person
 */
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.btn_feedback_commit)
    private Button btn_feedback_commit;

    /**
     * 输入框
     */
    private EditText editText_feedback_input;

    /**
     * Created on the first submit, then reused; it is cancelled before each new submit and on
     * destroy.
     */
    private FeedbackController mFeedbackController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        ViewUtils.inject(this);
        setBaseTitle(getString(R.string.txt_idea_feedback));
        btn_publish.setVisibility(View.GONE);
        editText_feedback_input = (EditText) findViewById(R.id.editText_feedback_input);
    }

    @Override
    protected void onDestroy() {
        // Stops any submission still in flight when the screen is destroyed.
        if (null != mFeedbackController){
            mFeedbackController.cancelFeedback();
        }
        super.onDestroy();
    }

    @OnClick(value = R.id.btn_feedback_commit)
    public void btn_feedback_commit(View view){
        // The null checks guard both the field and its Editable. Blank input, as judged by
        // LogisticsContants.isEmpty, shows a prompt and sends nothing.
        if (null == editText_feedback_input || null == editText_feedback_input.getText()
                || LogisticsContants.isEmpty(editText_feedback_input.getText().toString())){
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_input_feedback));
            return;
        }
        // A false return from setAccountInfo is treated as not logged in. The user is sent to
        // login for a result and this submit is dropped, so they must tap again afterwards.
        if (!LocalLoginDao.getInstance().setAccountInfo()){
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_please_login));
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 0);
            return;
        }
        // Here only a negative id triggers a reload, so an id of zero passes through unchanged.
        if (LogisticsContants.isEmpty(LogisticsContants.sUserToken) || LogisticsContants.sUserId < 0)
            LocalLoginDao.getInstance().setAccountInfo();
        // Positional arguments: user id, an empty second field, the feedback text, then the token.
        Object[] objs = new Object[]{LogisticsContants.sUserId, "", editText_feedback_input.getText().toString(), LogisticsContants.sUserToken};
        if (null == mFeedbackController){
            mFeedbackController = new FeedbackController();
        }
        else
            mFeedbackController.cancelFeedback();
        mFeedbackController.feedbackFromRemote(new FeedbackCallback(), objs);
    }

    /**
     * 意见反馈的回调
     */
    private class FeedbackCallback implements BaseController.UpdateViewAsyncCallback<String>{
        /**
         * 进度条
         */
        private ProgressDialog dialog;
        @Override
        public void onPreExecute() {
            dialog = new ProgressDialog(FeedbackActivity.this);
            dialog.setMessage(getString(R.string.txt_please_waiting));
            // Backing out of the progress dialog cancels the request itself, not just the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    if (null != mFeedbackController){
                        mFeedbackController.cancelFeedback();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            if (null != dialog){
                dialog.dismiss();
            }
            // Only "1" counts as success. Any other result, including null, leaves the screen open
            // with a data-error toast so the text can be sent again.
            if (TextUtils.equals("1", result)){
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_commit_success));
                finish();
            }
            else
                ToastHelper.getInstance().showShortMsg(getString(R.string.txt_commit_fail_data_error));
        }

        @Override
        public void onCancelled() {
            if (null != dialog){
                dialog.dismiss();
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            // The error is logged even if the screen is closing, but the error dialog is shown
            // only while the screen is still active.
            if(FeedbackActivity.this == null || FeedbackActivity.this.isFinishing()) return;
            if (null != dialog){
                dialog.dismiss();
            }
            new ViewHelper(FeedbackActivity.this).showErrorDialog(ie);
        }
    }
}
