/*
 * Hosts a three-page swipeable order list in which each page is an OrderListFragment that is told
 * its index through the "order_type_id" argument. Three header buttons, each with an indicator
 * image, both drive and mirror the current page. onCreate builds the fragments and the adapter
 * only when loginUser() returns false. A button click calls setCurrentItem, which fires
 * onPageSelected, and that method marks the matching button selected and shows only its indicator.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseFragmentActivity;
import com.drarilin.help.fragment.order.OrderListFragment;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Prebuilt pages indexed by pager position 0..NUM_ITEMS-1; the adapter reads from this list,
	 * so it must be filled before setAdapter is called.
	 */
	private ArrayList<Fragment> mFragments;

	private ViewPager view_pager;

	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

	@ViewInject(R.id.btn_goods_vehicle)
	private Button btn_goods_vehicle;

	@ViewInject(R.id.img_goods_vehicle)
	private ImageView img_goods_vehicle;

	@ViewInject(R.id.btn_goods_lcl)
	private Button btn_goods_lcl;

	@ViewInject(R.id.img_goods_lcl)
	private ImageView img_goods_lcl;

	@ViewInject(R.id.btn_goods_short)
	private Button btn_goods_short;

	@ViewInject(R.id.img_goods_short)
	private ImageView img_goods_short;

	/**
	 * Page count shared by the fragment loop, getCount and the three cases in onPageSelected;
	 * changing it needs matching buttons and switch cases.
	 */
	private final static int NUM_ITEMS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_layout);

		setBaseTitle(getString(R.string.txt_load_my_orders_title));
		btn_publish.setVisibility(View.GONE);

		// Injection must follow setContentView so the annotated buttons and images resolve against
		// the inflated layout.
		ViewUtils.inject(this);

		// When loginUser() reports no login, setup stops here and the pager gets no adapter or
		// listener.
		boolean isNologin = loginUser();
		if (isNologin) {
			return;
		}

		view_pager = (ViewPager) findViewById(R.id.view_pager);

		// initialized mFragment
		mFragments = new ArrayList<Fragment>();
		for (int i = 0; i < NUM_ITEMS; i++) {
			Fragment fragment = new OrderListFragment();
			Bundle bundle = new Bundle();
			// Each fragment learns its order category from its page index, e.g. the second page
			// gets order_type_id 1.
			bundle.putInt("order_type_id", i);
			fragment.setArguments(bundle);
			mFragments.add(fragment);
		}

		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		view_pager.setAdapter(mMyFragmentPagerAdapter);

		view_pager.setOnPageChangeListener(this);

		// set default
		btn_goods_vehicle.setSelected(true);
		// Page 0 is the starting page, so its button and indicator are set directly here instead
		// of waiting for a page change.
		img_goods_vehicle.setVisibility(View.VISIBLE);
		btn_goods_lcl.setText("进行中");
		btn_goods_vehicle.setText("派单中");
		btn_goods_short.setText("已完成");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int postion) {
		// For positions 0 to 2, exactly one button is selected and one indicator is visible; any
		// other position leaves the header unchanged.
		switch (postion) {
		case 0:
			btn_goods_vehicle.setSelected(true);
			img_goods_vehicle.setVisibility(View.VISIBLE);

			btn_goods_lcl.setSelected(false);
			img_goods_lcl.setVisibility(View.INVISIBLE);

			btn_goods_short.setSelected(false);
			img_goods_short.setVisibility(View.INVISIBLE);
			break;
		case 1:
			btn_goods_vehicle.setSelected(false);
			img_goods_vehicle.setVisibility(View.INVISIBLE);

			btn_goods_lcl.setSelected(true);
			img_goods_lcl.setVisibility(View.VISIBLE);

			btn_goods_short.setSelected(false);
			img_goods_short.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btn_goods_vehicle.setSelected(false);
			img_goods_vehicle.setVisibility(View.INVISIBLE);

			btn_goods_lcl.setSelected(false);
			img_goods_lcl.setVisibility(View.INVISIBLE);

			btn_goods_short.setSelected(true);
			img_goods_short.setVisibility(View.VISIBLE);
			break;
		}
	}

	public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance, so the arguments set in onCreate travel with it.
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			// The superclass may hand back a restored fragment without calling getItem, so the
			// page index is set here in both cases; the cast relies on every page being an
			// OrderListFragment.
			OrderListFragment ff = (OrderListFragment) super.instantiateItem(
					viewPager, position);
			ff.setCurrentPage(position);
			return ff;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@OnClick({ R.id.btn_goods_vehicle })
	public void btn_goods_vehicle(View view) {
		// Moving the pager triggers onPageSelected, which updates the highlight, so each click
		// handler only changes the page.
		view_pager.setCurrentItem(0);
	}

	@OnClick({ R.id.btn_goods_lcl })
	public void btn_goods_lcl(View view) {
		view_pager.setCurrentItem(1);
	}

	@OnClick({ R.id.btn_goods_short })
	public void btn_goods_short(View view) {
		view_pager.setCurrentItem(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
