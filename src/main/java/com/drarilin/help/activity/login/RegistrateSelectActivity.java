/*
 * Lists the registration roles and opens RegistrateActivity with a select_id code for the tapped
 * one, then closes itself. Each of the four layouts uses this activity as its click listener. The
 * company layout sends 1, the goods layout 3 and the distribution department layout 5. The car
 * layout falls to the default branch and starts RegistrateActivity with no select_id extra.
 */
package com.drarilin.help.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.jalmetec.framework.view.ViewUtils;

public class RegistrateSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout layout_company;
	private RelativeLayout layout_car;
	private RelativeLayout layout_distribution_department;
	private RelativeLayout layout_good;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_role_layout);
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_registrate));

		layout_good = (RelativeLayout) findViewById(R.id.layout_good);
		layout_good.setOnClickListener(this);
		layout_car = (RelativeLayout) findViewById(R.id.layout_car);
		layout_car.setOnClickListener(this);
		layout_company = (RelativeLayout) findViewById(R.id.layout_company);
		layout_company.setOnClickListener(this);
		layout_distribution_department = (RelativeLayout) findViewById(R.id.layout_distribution_department);
		layout_distribution_department.setOnClickListener(this);
		// The inherited publish button is dereferenced without a null check, so the layout must
		// provide it.
		btn_publish.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View view) {
		// The intent is built before the switch, so every branch, default included, starts the
		// same screen.
		Intent intent = new Intent(this, RegistrateActivity.class);
		switch (view.getId()) {
		case R.id.layout_good:
			intent.putExtra("select_id", 3);
			break;
		case R.id.layout_company:
			intent.putExtra("select_id", 1);
			break;
		case R.id.layout_distribution_department:
			intent.putExtra("select_id", 5);
			break;
		default:
			break;
		}
		startActivity(intent);
		finish();
	}
}
