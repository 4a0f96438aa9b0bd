/*
 * Second registration step: collects a name, an occupation type, an address and, for some types, a
 * company name. It forwards them to RegistrateInfoActivity together with the user id, account name
 * and password it received. The occupation comes from a list dialog whose position is mapped to a
 * code stored in professional_attributes_id. That code both toggles the company name row and
 * decides in btn_next whether a company name is required.
 */
package com.drarilin.help.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class RegistrateSelectRoleActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.edtxt_username)
	private EditText edtxt_username;
	@ViewInject(R.id.txt_professional_attributes)
	private TextView txt_professional_attributes;
	@ViewInject(R.id.edtxt_address)
	private EditText edtxt_address;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	@ViewInject(R.id.edtxt_company_name)
	private EditText edtxt_company_name;
	@ViewInject(R.id.img_driver_company_name)
	private ImageView img_driver_company_name;

	/**
	 * -1 means no occupation has been chosen; btn_next refuses to continue until the dialog sets
	 * 3, 5 or 1.
	 */
	private int professional_attributes_id = -1;
	private int mUserId;
	private String userName;
	private String password;

	private LinearLayout ll_company_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_2_layout);
		ViewUtils.inject(this);
		setBaseTitle(getString(R.string.txt_registrate));
		btn_publish.setVisibility(View.GONE);
		// The company row starts hidden and appears only once an occupation that needs it is
		// picked.
		ll_company_name = (LinearLayout) findViewById(R.id.ll_company_name);
		ll_company_name.setVisibility(View.GONE);
		img_driver_company_name.setVisibility(View.GONE);

		if (getIntent() != null) {
			// Missing user_id falls back to LogisticsContants.sUserId; username and password stay
			// null when absent and are passed on unchanged.
			mUserId = getIntent().getIntExtra("user_id", LogisticsContants.sUserId);
			userName = getIntent().getStringExtra("username");
			password = getIntent().getStringExtra("password");
		}
	}

	@OnClick(R.id.txt_professional_attributes)
	public void txt_professional_attributes(View view) {
		final String title = "从业属性";
		final String[] professional_attributes_items = { "企业货主",
				"经纪人、配货站", "物流专线" };

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {

				// 企业货主,3, 经纪人、配货站,5, 物流专线,1
				if (position == 0) {
					// Tapping the second item, position 1, stores 5; the codes differ from the
					// list order, so the three branches must stay aligned with the items array.
					professional_attributes_id = 3;
				} else if (position == 1) {
					professional_attributes_id = 5;
				} else if (position == 2) {
					professional_attributes_id = 1;
				}
				String professional_attributes = professional_attributes_items[position];
				txt_professional_attributes.setText(professional_attributes);

				// Positions 0 and 2, codes 3 and 1, show the company row, which matches btn_next
				// requiring a company name for any code other than 5.
				if (position == 0 || position == 2) {
					ll_company_name.setVisibility(View.VISIBLE);
					img_driver_company_name.setVisibility(View.VISIBLE);
				} else {
					ll_company_name.setVisibility(View.GONE);
					img_driver_company_name.setVisibility(View.GONE);
				}
			}
		};

		new ViewHelper(this).showListDialog(title,
				professional_attributes_items, clickListener);
	}

	@OnClick(R.id.btn_next)
	public void btn_next(View view) {
		// The name typed here is sent as real_name; the account name in userName is forwarded
		// separately.
		String username = edtxt_username.getText().toString();
		String addressStr = edtxt_address.getText().toString();

		if (LogisticsContants.isEmpty(username)) {
			ToastHelper.getInstance().showShortMsg("请输入你的姓名!");
			return;
		}
		if (professional_attributes_id == -1) {
			ToastHelper.getInstance().showShortMsg("请选择你的从业属性!");
			return;
		}
		if (LogisticsContants.isEmpty(addressStr)) {
			ToastHelper.getInstance().showShortMsg("请输入联系地址!");
			return;

		}
		String commpany_name = edtxt_company_name.getText().toString();
		// 公司名称
		if (professional_attributes_id != 5) {// 5_经纪人,不需填写公司名称
			if (LogisticsContants.isEmpty(commpany_name)) {
				ToastHelper.getInstance().showShortMsg("请输入公司名称!");
				return;
			}
		}
		Intent intent = new Intent(this, RegistrateInfoActivity.class);
		// These keys match the ones RegistrateInfoActivity.initView reads.
		intent.putExtra("professional_attributes", professional_attributes_id);
		intent.putExtra("user_id", mUserId);
		intent.putExtra("real_name", username);
		intent.putExtra("company_name", commpany_name);
		intent.putExtra("address", addressStr);
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		startActivityForResult(intent, 1);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is relayed to this screen's caller before closing.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}
}
