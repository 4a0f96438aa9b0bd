/*
 * Hosts the car release form as a ViewPager of ReleaseCarFragment pages, with NUM_ITEMS set to 1.
 * initIntent reads the "car_info" MapEntity and "request_type" from the Intent, and takes
 * is_short_split from entry 27 of that entity. The onCreate loop then uses is_short_split to pick
 * which page receives car_info and which page opens first. The tab buttons and indicators are
 * hidden, while onPageSelected and the two tab click handlers still switch the selection between
 * positions 0 and 1.
 */
package com.drarilin.help.activity.main.release;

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
import android.widget.LinearLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseFragmentActivity;
import com.drarilin.help.fragment.cars.ReleaseCarFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

/**
 * 边线车源 ViewPage
 */
public class ReleaseCarsInfoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * viewpage
	 */
	private ViewPager view_pager;

	private static final int NUM_ITEMS = 1;

	/**
	 * viewpage 适配器
	 */
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

	/**
	 * viewpage 数据集合
	 */
	private ArrayList<Fragment> mFragments;

	/**
	 * Null when the Intent carries no "car_info". It is then passed to no page and is_short_split
	 * stays 0.
	 */
	private MapEntity mCarMapEntity;

	/**
	 * 请求类型
	 */
	private int mRequestType;

	/**
	 * 是否是尾程，也是初始页的下标
	 */
	private int is_short_split = 0;

	@ViewInject(R.id.btn_goods_vehicle)
	private Button btn_goods_vehicle;

	@ViewInject(R.id.img_goods_vehicle)
	private ImageView img_goods_vehicle;

	@ViewInject(R.id.btn_goods_short)
	private Button btn_goods_short;

	@ViewInject(R.id.img_goods_short)
	private ImageView img_goods_short;

	@ViewInject(R.id.btn_goods_lcl)
	private Button btn_goods_lcl;

	@ViewInject(R.id.img_goods_lcl)
	private ImageView img_goods_lcl;

	private LinearLayout ll_goods;

	//拼车
	private LinearLayout layout_goods_lcl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_layout);
		// Everything below runs only when loginUser() returns false; otherwise view_pager and the
		// fragments are never created.
		boolean isNoLogin = loginUser();
		if(!isNoLogin) {
			setBaseTitle(getString(R.string.txt_publish_car));
			btn_publish.setVisibility(View.GONE);
			// Must come before the injected buttons and images are used below.
			ViewUtils.inject(this);
			view_pager = (ViewPager) findViewById(R.id.view_pager);
			// Must run before the loop, which reads is_short_split, mCarMapEntity and
			// mRequestType.
			initIntent();
			mFragments = new ArrayList<>();
			// Each fragment gets its own index as "is_short_split" along with the request type.
			// car_info goes only to the fragment whose index matches is_short_split. An index
			// past the last page is matched to the last page.
			for(int i=0; i < NUM_ITEMS; i++) {
				Fragment fragment = new ReleaseCarFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("is_short_split", i);
				// Example: with is_short_split 1 and NUM_ITEMS 1, Math.min(1, 0) is 0, so page 0
				// gets car_info.
				if(Math.min(is_short_split, NUM_ITEMS - 1) == i) {
					bundle.putParcelable("car_info", mCarMapEntity);
				}

				bundle.putInt("request_type", mRequestType);
				fragment.setArguments(bundle);
				mFragments.add(fragment);
			}

			mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
					getSupportFragmentManager());
			view_pager.setAdapter(mMyFragmentPagerAdapter);
			view_pager.setOnPageChangeListener(this);

			ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
			ll_goods.setVisibility(View.GONE);
			btn_goods_vehicle.setText(getString(R.string.txt_car_long_distance));
			layout_goods_lcl = (LinearLayout) findViewById(R.id.layout_goods_lcl);
			layout_goods_lcl.setVisibility(View.GONE);
			layout_goods_lcl.setVisibility(View.GONE);
			img_goods_short.setVisibility(View.GONE);
			btn_goods_short.setText(getString(R.string.txt_short_str));
			btn_goods_short.setVisibility(View.GONE);
			btn_goods_vehicle.setVisibility(View.GONE);
			btn_goods_vehicle.setSelected(true);
			img_goods_vehicle.setVisibility(View.GONE);
			// ViewPager clamps an index past the last page, so with one page an is_short_split of
			// 1 opens page 0.
			view_pager.setCurrentItem(is_short_split);
		}

	}

	private void initIntent() {
		Intent intent = getIntent();
		if(intent != null) {
			mCarMapEntity = intent.getParcelableExtra("car_info");
			// Falls back to 1 when the extra is absent.
			mRequestType = intent.getIntExtra("request_type", 1);
			if(mCarMapEntity != null && !mCarMapEntity.isEmpty()) {
				// An empty value leaves is_short_split at 0. Non-numeric text makes
				// Integer.parseInt throw NumberFormatException.
				String is_short_split_str = mCarMapEntity.getString(27);
				if(!LogisticsContants.isEmpty(is_short_split_str)) {
					is_short_split = Integer.parseInt(is_short_split_str);
					Loger.e("is_short_split is " + is_short_split);
				}

			}

			Loger.e("is_short_split is " + is_short_split + " mCarMapEntity is " + mCarMapEntity
					+ " mRequestType is " + mRequestType);

		}

	}

	@Override
	protected void btn_publish() {
		super.btn_publish();

	}


	/**
	 * Serves the fragments prebuilt in onCreate by position. After recreation,
	 * FragmentStatePagerAdapter may hand back restored fragments instead of calling getItem.
	 */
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
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 得到缓存的fragment
			ReleaseCarFragment fragment = (ReleaseCarFragment) super
					.instantiateItem(container, position);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 selects the vehicle tab and position 1 the short tab; each shows its own
		// indicator and hides the other's. Any other position changes nothing.
		switch(position) {
			case 0:
				btn_goods_vehicle.setSelected(true);
				img_goods_vehicle.setVisibility(View.VISIBLE);
				btn_goods_short.setSelected(false);
				img_goods_short.setVisibility(View.INVISIBLE);
				break;

			case 1:
				btn_goods_vehicle.setSelected(false);
				img_goods_vehicle.setVisibility(View.INVISIBLE);
				btn_goods_short.setSelected(true);
				img_goods_short.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@OnClick(R.id.btn_goods_vehicle)
	public void btn_goods_vehicle(View v) {
		view_pager.setCurrentItem(0);
	}

	@OnClick(R.id.btn_goods_short)
	public void btn_goods_short(View v) {
		view_pager.setCurrentItem(1);
	}

}
