/*
 * Release-information menu without the banner. For a logged-in user of type 5, 3 or 1, onCreate
 * sets the title from the request type, hides the publish button and registers this activity as
 * the click listener on the release tiles, hiding the tiles that type does not use. onClick routes
 * each tile id to a handler. Each handler checks login, then account status "2", then opens either
 * a release form (request type 0) or the published list (request type 1).
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.activity.main.release.ReleaseCarsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseDistributeDepartInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseGoodsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseShortGoodsInfoActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.view.ViewUtils;

/**
 * 发布信息activity
 */
public class ReleaseInformationActivityBk extends BaseActivity implements View.OnClickListener {

	/**
	 * The tiles are looked up only inside the user-type branches; for any other type they stay
	 * null and get no listener.
	 */
	private RelativeLayout rl_release_car;
	private RelativeLayout rl_release_goods_short;
	private RelativeLayout rl_release_goods_long;
	private RelativeLayout rl_release_distribute_department;

	/**
	 * 0 targets the release forms and 1 the published lists; other values make every handler do
	 * nothing once the checks pass.
	 */
	private int mRequestType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_info_new_layout);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		if (null != intent) {
			mRequestType = intent.getIntExtra("request_type", 0);
		}

		// Setup runs only when loginUser() returns false.
		boolean isNologin = loginUser();
		if (!isNologin) {

			// When the stored user type is empty, setAccountInfo() runs before the type checks
			// below read it.
			if (LogisticsContants.isEmpty(LogisticsContants.sUserType)) {
				LocalLoginDao.getInstance().setAccountInfo();
			}

			// Type 5 keeps all four tiles visible and wires each of them to onClick.
			if (TextUtils.equals(LogisticsContants.sUserType, String.valueOf(5))) {
				// A request type other than 0 or 1 leaves the base title in place, in this branch
				// and in the two below.
				switch (mRequestType) {
					case 0:
						setBaseTitle(getString(R.string.txt_release_info));
						break;
					case 1:
						setBaseTitle(getString(R.string.txt_my_released_info));
						break;
				}
				// The publish button from the base layout is hidden for each of the three handled
				// types.
				btn_publish.setVisibility(View.GONE);

				rl_release_car = (RelativeLayout) findViewById(R.id.rl_release_car);
				rl_release_car.setOnClickListener(this);

				rl_release_goods_long = (RelativeLayout) findViewById(R.id.rl_release_goods_long);
				rl_release_goods_long.setOnClickListener(this);

				rl_release_goods_short = (RelativeLayout) findViewById(R.id.rl_release_goods_short);
				rl_release_goods_short.setOnClickListener(this);

                rl_release_distribute_department = (RelativeLayout) findViewById(R.id.rl_release_distribute_department);
                rl_release_distribute_department.setOnClickListener(this);
			} else if (TextUtils.equals(LogisticsContants.sUserType, String.valueOf(3))) {
				switch (mRequestType) {
					case 0:
						setBaseTitle(getString(R.string.txt_release_info));
						break;
					case 1:
						setBaseTitle(getString(R.string.txt_my_released_info));
						break;
				}
				btn_publish.setVisibility(View.GONE);

				rl_release_car = (RelativeLayout) findViewById(R.id.rl_release_car);
				rl_release_car.setOnClickListener(this);
                rl_release_car.setVisibility(View.GONE);

				rl_release_goods_long = (RelativeLayout) findViewById(R.id.rl_release_goods_long);
				rl_release_goods_long.setOnClickListener(this);

				rl_release_goods_short = (RelativeLayout) findViewById(R.id.rl_release_goods_short);
				rl_release_goods_short.setOnClickListener(this);

                rl_release_distribute_department = (RelativeLayout) findViewById(R.id.rl_release_distribute_department);
                rl_release_distribute_department.setOnClickListener(this);
                rl_release_distribute_department.setVisibility(View.GONE);
			} else if (TextUtils.equals(LogisticsContants.sUserType, String.valueOf(1))) {
				switch (mRequestType) {
					case 0:
						setBaseTitle(getString(R.string.txt_release_info));
						break;
					case 1:
						setBaseTitle(getString(R.string.txt_my_released_info));
						break;
				}
				btn_publish.setVisibility(View.GONE);

				rl_release_car = (RelativeLayout) findViewById(R.id.rl_release_car);
				rl_release_car.setOnClickListener(this);

				rl_release_goods_long = (RelativeLayout) findViewById(R.id.rl_release_goods_long);
				rl_release_goods_long.setOnClickListener(this);

				rl_release_goods_short = (RelativeLayout) findViewById(R.id.rl_release_goods_short);
				rl_release_goods_short.setOnClickListener(this);

                rl_release_distribute_department = (RelativeLayout) findViewById(R.id.rl_release_distribute_department);
                rl_release_distribute_department.setOnClickListener(this);
                rl_release_distribute_department.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The base class's onClick runs first for every click; an id not listed below then gets no
		// further action here.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.rl_release_car:
				rl_release_car();
				break;

			case R.id.rl_release_goods_short:
				rl_release_goods_short();
				break;

			case R.id.rl_release_goods_long:
				rl_release_goods_long();
				break;

            case R.id.rl_release_distribute_department:
                rl_release_distribute_department();
                break;
		}
	}

    /**
     * The result of setAccountInfo() serves as the logged-in flag. A missing login opens the login
     * screen with login_from_type 1, and a status other than "2" opens role selection, both for a
     * result; only after both checks does the request type choose the target.
     */
    private void rl_release_car() {
        boolean isLogin = LocalLoginDao.getInstance().setAccountInfo();
        if (!isLogin) {

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);

        } else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
            Intent intent = new Intent(this, RegistrateSelectRoleActivity.class);
            startActivityForResult(intent, 0);
        } else {
            // Car tile: request type 0 opens the car release form, and 1 opens the published list
            // with request_type 1.
            switch (mRequestType) {
                case 0:
                    Intent intent = new Intent(this, ReleaseCarsInfoActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent_car = new Intent(this, PublishListInfoActivity.class);
                    intent_car.putExtra("request_type", 1);
                    startActivity(intent_car);
                    break;
            }

        }

    }

	/**
	 * Same gating as rl_release_car; only the targets differ.
	 */
	private void rl_release_goods_long() {
		boolean isLogin = LocalLoginDao.getInstance().setAccountInfo();
		if (!isLogin) {

			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("login_from_type", 1);
			startActivityForResult(intent, 0);

		} else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
			Intent intent = new Intent(this, RegistrateSelectRoleActivity.class);
			startActivityForResult(intent, 0);

		} else {
			// The published list opened from the long-goods tile gets request_type 0.
			switch (mRequestType) {
				case 0:
					Intent intent = new Intent(this, ReleaseGoodsInfoActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent_goods = new Intent(this, PublishListInfoActivity.class);
					intent_goods.putExtra("request_type", 0);
					startActivity(intent_goods);
					break;
			}

		}
	}

    /**
     * Short-goods tile, gated the same way as the other tiles.
     */
    private void rl_release_goods_short() {
        boolean isLogin = LocalLoginDao.getInstance().setAccountInfo();
        if (!isLogin) {

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);

        } else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
            Intent intent = new Intent(this, RegistrateSelectRoleActivity.class);
            startActivityForResult(intent, 0);
        } else {
            // Type 0 opens the short-goods form; type 1 passes the same request_type 0 as the
            // long-goods tile.
            switch (mRequestType) {
                case 0:
                    Intent intent = new Intent(this, ReleaseShortGoodsInfoActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent_goods = new Intent(this, PublishListInfoActivity.class);
                    intent_goods.putExtra("request_type", 0);
                    startActivity(intent_goods);
                    break;
            }
        }
    }

    /**
     * Distribution tile, which only type 5 sees because types 3 and 1 hide it. Its published list
     * is opened with request_type 3, unlike the 0 and 1 used by the other tiles.
     */
    private void rl_release_distribute_department() {
        boolean isLogin = LocalLoginDao.getInstance().setAccountInfo();
        if (!isLogin) {

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("login_from_type", 1);
            startActivityForResult(intent, 0);

        } else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
            Intent intent = new Intent(this, RegistrateSelectRoleActivity.class);
            startActivityForResult(intent, 0);
        } else {
            switch (mRequestType) {
                case 0:
                    Intent intent = new Intent(this, ReleaseDistributeDepartInfoActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent_distribute_depart = new Intent(this, PublishListInfoActivity.class);
                    intent_distribute_depart.putExtra("request_type", 3);
                    startActivity(intent_distribute_depart);
                    break;
            }
        }
    }

}
