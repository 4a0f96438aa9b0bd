/*
 * Shows the assistant screen, whose content depends on a status check sent to the server as soon
 * as the screen is created. The check's callback shows exactly one of two panels. A result of "1"
 * reveals three rows that open the action, photo and info editing screens. Any other result shows
 * the apply button, which offers a dial prompt. While the check runs, a modal progress dialog is
 * shown; cancelling that dialog, cancelling the request or dismissing the error dialog either way
 * closes the screen.
 */
package com.drarilin.help.activity.main.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.specialinfo.SpecialInfoEditActivity;
import com.drarilin.help.activity.specialinfo.SpecialLineActionActivity;
import com.drarilin.help.activity.specialinfo.SpecialPhotoGridActivity;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.CustomProgressDialog;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class AssistantActivity extends BaseActivity {
	private RelativeLayout rlayout_action;
	private RelativeLayout rlayout_photo;
	private RelativeLayout rlayout_info;

	private LinearLayout llayout_apply;
	private LinearLayout llayout_info;
	/**
	 * Created lazily in check_assistant_status and kept for reuse on later checks.
	 */
	private SpeciallineController mSpeciallineController;

	@ViewInject(R.id.btn_apply)
	private Button btn_apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistant_layout);
		ViewUtils.inject(this);

		setBaseTitle("助手");
		btn_publish.setVisibility(View.GONE); 

		llayout_apply = (LinearLayout) findViewById(R.id.llayout_apply);
		llayout_info = (LinearLayout) findViewById(R.id.llayout_info);

		rlayout_action = (RelativeLayout) findViewById(R.id.rlayout_action);
		// The three rows send their clicks to this activity's onClick override, which dispatches
		// on the view id.
		rlayout_action.setOnClickListener(this);
		rlayout_photo = (RelativeLayout) findViewById(R.id.rlayout_photo);
		rlayout_photo.setOnClickListener(this);
		rlayout_info = (RelativeLayout) findViewById(R.id.rlayout_info);
		rlayout_info.setOnClickListener(this);

		// Runs last so that the two panels its callback toggles have already been looked up.
		check_assistant_status();
	}

	private void check_assistant_status() {
		// Reloads the cached account from local storage when the id is zero or below or the token
		// is empty, so the request below carries credentials.
		if (LogisticsContants.sUserId <= 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken))
			LocalLoginDao.getInstance().setAccountInfo();

		// Arguments are positional: user id first, token second.
		Object[] objs = new Object[]{LogisticsContants.sUserId, LogisticsContants.sUserToken};

		if (mSpeciallineController == null)
			mSpeciallineController = new SpeciallineController();

		mSpeciallineController.check_assistant_status(new CheckAssistantStatusView(), objs);
	}

	@OnClick(value = {R.id.btn_apply})
	public void btn_apply(View view) {
		String title = "提示";
		String message = "请联系客服开通此功能!";
		String btn_1 = "拨打电话";
		String btn_2 = "取消";
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				LogisticsContants.gotoDialKeyboard("4000000000", AssistantActivity.this);
			}
		};
		// Only the positive button gets a listener, which opens the dialer with the fixed number;
		// the negative button is passed no listener.
		new ViewHelper(this).showBTN2Dialog(title, message, btn_1, btn_2, positiveListener, null, null);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.rlayout_action:
			Intent intent_action = new Intent(this, SpecialLineActionActivity.class);
			startActivity(intent_action);
			break;
		case R.id.rlayout_photo:
			Intent intent_photo = new Intent(this, SpecialPhotoGridActivity.class);
			intent_photo.putExtra("is_modify", true);
			startActivity(intent_photo);
			break;
		case R.id.rlayout_info:
			Intent intent_special = new Intent(this, SpecialInfoEditActivity.class);
			startActivity(intent_special);
			break;
		default:
			break;
		}
	}

	/**
	 * Callback for the status check. It owns the progress dialog from onPreExecute until a result,
	 * a cancellation or an error arrives.
	 */
	private class CheckAssistantStatusView implements BaseController.UpdateViewAsyncCallback<String> {
		/**
		 * 网络请求提示框
		 */
		private CustomProgressDialog mCustomProgressDialog;

		@Override
		public void onPreExecute() {
			mCustomProgressDialog = CustomProgressDialog.createDialog(AssistantActivity.this);
			mCustomProgressDialog.setMessage("正在加载中...");
			mCustomProgressDialog.setCanceledOnTouchOutside(false);
			// Backing out of the loading dialog closes the screen, so it is never left showing
			// without a known status.
			mCustomProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					AssistantActivity.this.finish();
				}
			});
			mCustomProgressDialog.show();
		}

		@Override
		public void onPostExecute(String result) {
			if(AssistantActivity.this == null || AssistantActivity.this.isFinishing()) return;

			// mCustomProgressDialog is only set in onPreExecute, so this step depends on that
			// method having run before the result arrives.
			mCustomProgressDialog.dismiss();

			// Only the exact string "1" counts as enabled. Null, empty or any other value shows
			// the apply panel; for example, "0" reveals the apply button.
			if (TextUtils.equals("1", result)){
				llayout_apply.setVisibility(View.GONE);
				llayout_info.setVisibility(View.VISIBLE);
			}
			else {
				llayout_apply.setVisibility(View.VISIBLE);
				llayout_info.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCancelled() {
			// Unlike the other paths, this one checks the dialog for null, so it also copes with
			// cancellation before onPreExecute has run.
			if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing())
				mCustomProgressDialog.dismiss();
			AssistantActivity.this.finish();
		}

		@Override
		public void onException(IException ie) {
			if(AssistantActivity.this == null || AssistantActivity.this.isFinishing()) return;

			mCustomProgressDialog.dismiss();
			// Both confirming and cancelling the error dialog close the screen, since without a
			// status neither panel can be chosen.
			new ViewHelper(AssistantActivity.this).showErrorDialog(ie, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					AssistantActivity.this.finish();
				}
			}, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					AssistantActivity.this.finish();
				}
			});
		}
	}
}
