/*
 * Final registration screen that opens LoginActivity with the account name and password passed in
 * by RegistrateInfoActivity, then closes itself.
 */
package com.drarilin.help.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class RegistrateSuccessActivity extends BaseActivity {
	@ViewInject(R.id.btn_login)
	private Button btn_login;

	private String registrateAccount;
	private String registratePassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success_layout);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		setBaseTitle(getString(R.string.txt_registrate_success));
		if (btn_publish != null) {
			btn_publish.setVisibility(View.INVISIBLE);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// Both stay null when the intent lacks the extras and are then passed on to
			// LoginActivity as null.
			registrateAccount = intent.getStringExtra("username");
			registratePassword = intent.getStringExtra("password");
		}
	}

	@OnClick(R.id.btn_back)
	public void btn_back(View view) {
		finish();
	}

	@OnClick(R.id.btn_login)
	public void btn_login(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("username", registrateAccount);
		intent.putExtra("password", registratePassword);
		startActivityForResult(intent, 1);
		// Finishing right after starting login removes this screen from the back stack, so leaving
		// login does not return here.
		finish();
	}
}
