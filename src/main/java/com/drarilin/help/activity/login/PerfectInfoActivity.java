/*
 * Hosts the profile-completion forms in a two-page ViewPager: PerfectPersonFragment on page 0 and
 * PerfectCompanyFragment on page 1, with the txt_person and txt_company tabs kept in step with the
 * page. The user type comes from the user_type string extra, or from LogisticsContants.sUserType
 * when the extra is missing or empty, and it picks the title. Pages are built only for types 1, 3
 * and 5. Activity results are forwarded to the fragment on the current page.
 */
package com.drarilin.help.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseFragmentActivity;
import com.drarilin.help.fragment.perfect.PerfectBaseFragment;
import com.drarilin.help.fragment.perfect.PerfectCompanyFragment;
import com.drarilin.help.fragment.perfect.PerfectPersonFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class PerfectInfoActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager view_pager;
	/**
	 * -1 means no type is known. It stays -1 when neither the extra nor sUserType supplies one,
	 * and then no title case or page matches.
	 */
	private int mUserType = -1;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private static final int NUM_ITEMS = 2;

	@ViewInject(R.id.txt_person)
	private TextView txt_person;

	@ViewInject(R.id.txt_company)
	private TextView txt_company;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_layout);
		setBaseTitle(getString(R.string.txt_perfect_goods));
		btn_publish.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("user_id")) {

			}
			if (intent.hasExtra("user_type")) {
				String userType = intent.getStringExtra("user_type");
				if (!LogisticsContants.isEmpty(userType)) {
					// Integer.parseInt throws NumberFormatException for non-numeric text, so a
					// non-empty extra must hold digits.
					mUserType = Integer.parseInt(userType);
				} else {
					mUserType = -1;
				}
			}
		}
		if (mUserType == -1
				&& !LogisticsContants.isEmpty(LogisticsContants.sUserType)) {
			mUserType = Integer.valueOf(LogisticsContants.sUserType);
		}
		// Types other than 1, 3 and 5 keep the txt_perfect_goods title set by setBaseTitle above.
		switch (mUserType) {
		case 1:
			txt_title.setText(getString(R.string.txt_perfect_company));
			break;
		case 3:
			txt_title.setText(getString(R.string.txt_perfect_goods));
			break;
		case 5:
			txt_title.setText(getString(R.string.txt_perfect_distribution_station));
			break;
		}
		// Injection must come before txt_person.setSelected, since txt_person is filled by it. The
		// pager itself is looked up by hand.
		ViewUtils.inject(this);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		view_pager.setAdapter(mMyFragmentPagerAdapter);
		view_pager.setOnPageChangeListener(this);
		txt_person.setSelected(true);
	}

	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so 4097 is what the
		// caller receives.
		setResult(4097);
		super.onBackPressed();
		finish();
	}

	public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return NUM_ITEMS;
		}

		/**
		 * Position 0 gives the person form and 1 the company form. Any other user type gets null
		 * for both positions.
		 */
		public Fragment getItem(int position) {
			PerfectBaseFragment fragment = null;
			switch (mUserType) {
			case 1:
			case 3:
			case 5:
				if (position == 0) {
					fragment = new PerfectPersonFragment();
				} else if (position == 1) {
					fragment = new PerfectCompanyFragment();
				}
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup viewGroup, int position) {
			PerfectBaseFragment fragment = null;
			Loger.e("mUserType is " + mUserType);
			switch (mUserType) {
			case 1:
			case 3:
			case 5:
				if (position == 0) {
					fragment = (PerfectPersonFragment) super.instantiateItem(
							viewGroup, position);
				} else if (position == 1) {
					fragment = (PerfectCompanyFragment) super.instantiateItem(
							viewGroup, position);
				}
				break;
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}
	}

	public void onPageScrolled(int i, float v, int i2) {

	}

	/**
	 * Keeps the tab highlight matching the page, whether the page changed by swipe or by the tab
	 * clicks below.
	 */
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			txt_company.setSelected(false);
			txt_person.setSelected(true);
			break;
		case 1:
			txt_company.setSelected(true);
			txt_person.setSelected(false);
			break;

		}
	}

	public void onPageScrollStateChanged(int i) {

	}

	@OnClick(R.id.txt_company)
	public void txt_company(View view) {
		view_pager.setCurrentItem(1);
	}

	@OnClick(R.id.txt_person)
	public void txt_person(View view) {
		view_pager.setCurrentItem(0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Loger.e("PerfectInfoActivity onActivityResult!!!");
		// The fragment for the current page is looked up and, if not null, handed the result, so
		// it reaches the form the user is on.
		Fragment current = (Fragment) mMyFragmentPagerAdapter.instantiateItem(
				view_pager, view_pager.getCurrentItem());
		if (current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}
}
