package com.drarilin.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarilin.help.R;

/**
 * In-page loading indicator: a spinner with a line of text, shown while a request runs and hidden
 * when it ends. Layouts place it at common_id_ll_loading.
 */
public class LoadingView extends LinearLayout {

	private TextView txt_loading;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		txt_loading = new TextView(context);
		txt_loading.setText(R.string.txt_loading_str);
		addView(txt_loading);
	}

	public void setText(String text) {
		txt_loading.setText(text);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
	}

	public void hideLoading() {
		setVisibility(GONE);
	}
}
