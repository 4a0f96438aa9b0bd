/*
 * Creates a centred dialog from a fixed style and layout through createDialog, which is the only
 * way in because the constructor is private. setMessage then writes into that layout's message
 * view.
 */
package com.drarilin.help.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.drarilin.help.R;

/**
 * A small centred dialog with a spinner and a message, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Custom_Accurate_find_Dialog);
		dialog.setContentView(R.layout.dialog_custom_progress_layout);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public void setMessage(String message) {
		// The view is looked up on each call; if the layout lacks it, the message is silently
		// dropped.
		TextView txt_progress_msg = (TextView) findViewById(R.id.txt_progress_msg);
		if (txt_progress_msg != null) {
			txt_progress_msg.setText(message);
		}
	}
}
