package com.drarilin.help.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.drarilin.help.R;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;

/**
 * The app's common dialogs: the error dialog for a failed request, one- and two-button prompts,
 * a pick-one list and the download progress dialog.
 */
public class ViewHelper {

	private Context mContext;

	public ViewHelper(Context context) {
		mContext = context;
	}

	/**
	 * The server's own message when it sent one, else a line telling a timeout from another
	 * network failure.
	 */
	private String getErrorMsg(IException e) {
		if (e instanceof ServerException && !TextUtils.isEmpty(e.getMessage())) {
			return e.getMessage();
		}
		if (e instanceof TimeoutException) {
			return mContext.getString(R.string.txt_error_timeout);
		}
		return mContext.getString(R.string.txt_error_network);
	}

	public void showErrorDialog(IException e) {
		showErrorDialog(e, null, null);
	}

	public void showErrorDialog(IException e, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnCancelListener cancelListener) {
		showBTNDialog(getErrorMsg(e), mContext.getString(R.string.txt_ok), positiveListener, cancelListener);
	}

	public void showBTNDialog(String msg) {
		showBTNDialog(msg, mContext.getString(R.string.txt_ok), null, null);
	}

	public void showBTNDialog(String msg, String btnText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnCancelListener cancelListener) {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.txt_title_reminder)
				.setMessage(msg)
				.setPositiveButton(btnText, positiveListener)
				.setOnCancelListener(cancelListener)
				.show();
	}

	public void showBTN2Dialog(String title, String msg, String btn1, String btn2,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(btn1, positiveListener)
				.setNegativeButton(btn2, negativeListener)
				.setOnCancelListener(cancelListener)
				.show();
	}

	/**
	 * The listener gets the index of the picked item in items.
	 */
	public void showListDialog(String title, String[] items, DialogInterface.OnClickListener clickListener) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setItems(items, clickListener)
				.show();
	}

	/**
	 * Built but not shown: the caller shows it and updates its message.
	 */
	public ProgressDialog getProgressDialog(String msg) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage(msg);
		return dialog;
	}
}
