/*
 * Hosts a two-page ViewPager of LogisticsListFragment lists and keeps the tab buttons' selected
 * state in step with the page shown. The title-bar publish button is turned into a filter icon and
 * opens a filter screen chosen by the current page. When the result code from GoodsSelectActivity
 * comes back, the filter values are stored in this activity's fields and passed to the current
 * page's fragment as one positional array. Fragments are always looked up through the adapter's
 * instantiateItem, which also tells each fragment its page index.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.drarilin.help.fragment.goods.LogisticsListFragment;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class GoodsListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Page count shared by the fragment loop in onCreate, the adapter's getCount and the offscreen
	 * limit, so the three cannot disagree.
	 */
	private static final int NUM_ITEMS = 2;
	@ViewInject(R.id.img_goods_vehicle)
	private ImageView img_goods_vehicle;
	@ViewInject(R.id.img_goods_lcl)
	private ImageView img_goods_lcl;
	@ViewInject(R.id.img_goods_short)
	private ImageView img_goods_short;
	@ViewInject(R.id.btn_goods_vehicle)
	private Button btn_goods_vehicle;
	@ViewInject(R.id.btn_goods_lcl)
	private Button btn_goods_lcl;
	@ViewInject(R.id.btn_goods_short)
	private Button btn_goods_short;
	private LinearLayout ll_goods_short;
	private ViewPager view_pager;
	/**
	 * Built once in onCreate; getItem hands out these same instances by position.
	 */
	private ArrayList<Fragment> mFragments;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	// 筛选条件
	// 筛选-车辆类型
	private int car_type_id = 0;
	// 筛选-车辆长度
	private double car_length_double = 0;
	// 筛选-出发省份
	private String start_province;
	// 筛选-出发城市
	private String start_city;
	// 筛选-出发镇县
	private String start_county;
	// 筛选-到达省
	private String end_province;
	// 筛选-到达城市
	private String end_city;
	// 筛选-到达镇县
	private String end_county;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject and findViewById below, or the bound
		// views would be null.
		setContentView(R.layout.activity_viewpager_layout);
		setBaseTitle(getString(R.string.txt_good_info));
		// The publish button loses its text and shows the screening icon on its right; setBounds
		// is needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant, does not
		// size the drawable itself.
		btn_publish.setText("");
		Drawable icon_down_add = getResources().getDrawable(R.drawable.icon_screening);
		icon_down_add.setBounds(0, 0, icon_down_add.getMinimumWidth(), icon_down_add.getMinimumHeight());
		btn_publish.setCompoundDrawables(null, null, icon_down_add, null);
		// Binds the @ViewInject fields and @OnClick methods; the tab buttons are used only after
		// this point.
		ViewUtils.inject(this);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		mFragments = new ArrayList<>();
		for (int i = 0; i < NUM_ITEMS; ++i) {
			LogisticsListFragment fragment = new LogisticsListFragment();
			Bundle mbundle = new Bundle();
			// The id is the page index plus one, so page 0 gets good_type_id 1 and page 1 gets 2.
			mbundle.putInt("good_type_id", i + 1);
			fragment.setArguments(mbundle);
			mFragments.add(fragment);
		}
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		view_pager.setAdapter(mMyFragmentPagerAdapter);
		view_pager.setOnPageChangeListener(this);
		// With a limit equal to the page count, both pages stay attached. requestGoods and the
		// RESULT_SET_SINGLE_CODE refresh can then reach whichever fragment is current.
		view_pager.setOffscreenPageLimit(NUM_ITEMS);
		// The first tab is marked by hand because onPageSelected is not called for the page shown
		// at start.
		btn_goods_vehicle.setSelected(true);
		img_goods_vehicle.setVisibility(View.VISIBLE);
		btn_goods_vehicle.setText("即时");
		btn_goods_lcl.setText("定制");
		ll_goods_short = (LinearLayout) findViewById(R.id.ll_goods_short);
		ll_goods_short.setVisibility(View.GONE);
	}

	@Override
	protected void btn_publish() {
		super.btn_publish();
		// The filter screen depends on the page: page 0 opens GoodsSelectActivity with request
		// code 1, page 1 opens AttentionSelectActivity with request code 2; onActivityResult looks
		// only at the result code, not at these request codes.
		int currItem = view_pager.getCurrentItem();
		switch (currItem) {
			// 筛选：即时
			case 0:
				Intent intent = new Intent(GoodsListActivity.this, GoodsSelectActivity.class);
				startActivityForResult(intent, 1);
				break;
			// 筛选：定制
			case 1:
				Intent intent_attention = new Intent(GoodsListActivity.this, AttentionSelectActivity.class);
				startActivityForResult(intent_attention, 2);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Each case sets every tab's selected state and indicator image so one tab shows as
		// active; INVISIBLE keeps the hidden indicators' space so the row does not shift.
		switch (position) {
			case 0:
				btn_goods_vehicle.setSelected(true);
				img_goods_vehicle.setVisibility(View.VISIBLE);
				btn_goods_lcl.setSelected(false);
				img_goods_lcl.setVisibility(View.INVISIBLE);
				btn_goods_short.setSelected(false);
				img_goods_short.setVisibility(View.INVISIBLE);
				btn_publish.setVisibility(View.VISIBLE);
				break;
			case 1:
				btn_goods_vehicle.setSelected(false);
				img_goods_vehicle.setVisibility(View.INVISIBLE);
				btn_goods_lcl.setSelected(true);
				img_goods_lcl.setVisibility(View.VISIBLE);
				btn_goods_short.setSelected(false);
				img_goods_short.setVisibility(View.INVISIBLE);
				btn_publish.setVisibility(View.VISIBLE);
				break;
			case 2:
				btn_goods_vehicle.setSelected(false);
				img_goods_vehicle.setVisibility(View.INVISIBLE);
				btn_goods_lcl.setSelected(false);
				img_goods_lcl.setVisibility(View.INVISIBLE);
				btn_goods_short.setSelected(true);
				img_goods_short.setVisibility(View.VISIBLE);
				btn_publish.setVisibility(View.GONE);
				break;
		}
	}

	/*
	 * 即时
	 */
	@OnClick(R.id.btn_goods_vehicle)
	public void btn_goods_vehicle(View view) {
		view_pager.setCurrentItem(0);
	}

	/*
	 * 定制
	 */
	@OnClick(R.id.btn_goods_lcl)
	public void btn_goods_lcl(View view) {
		view_pager.setCurrentItem(1);
	}

	/*
	 * 短信
	 */
	@OnClick(R.id.btn_goods_short)
	public void btn_goods_short(View view) {
		view_pager.setCurrentItem(2);
	}

	/*
	 * 请求筛选数据
	 */
	private void requestGoods() {
		((LogisticsListFragment) mMyFragmentPagerAdapter.instantiateItem(view_pager, view_pager.getCurrentItem())).requestGoodsData(new Object[] { start_province, start_city,
		start_county, end_province, end_city, end_county, car_type_id, car_length_double });
	}

	/**
	 * Serves the prebuilt fragments from mFragments and sets the page index on the fragment each
	 * time instantiateItem runs.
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
			// Returns the same instance for a position each time; FragmentStatePagerAdapter calls
			// this only when it holds no fragment for that position.
			return mFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for this position, or creates
			// one through getItem, so the activity's own calls reach the live page instead of
			// building a new one.
			LogisticsListFragment ff = (LogisticsListFragment) super.instantiateItem(container, position);
			// Runs on every lookup, including those made from requestGoods and onActivityResult,
			// not only when the pager adds a page.
			ff.setCurrentPage(position);
			return ff;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_GOODS_SELECT_CODE is the result code GoodsSelectActivity.btn_ok sets, always with
		// a non-null intent. A result of RESULT_SET_SINGLE_CODE refreshes the current page instead.
		if (resultCode == ResultCode.RESULT_GOODS_SELECT_CODE) {
			// All filter values are replaced; a string extra missing from the intent becomes null,
			// and missing length or type become 0, the same as no filter.
			start_province = data.getStringExtra("start_province");
			start_city = data.getStringExtra("start_city");
			start_county = data.getStringExtra("start_county");
			end_province = data.getStringExtra("end_province");
			end_city = data.getStringExtra("end_city");
			end_county = data.getStringExtra("end_county");
			start_city = data.getStringExtra("start_city");
			car_length_double = data.getDoubleExtra("car_length_params", 0);// 获取车辆长度
			car_type_id = data.getIntExtra("car_type_params", 0); // 获取车辆类型
			// requestGoods packs the eight values in a fixed order (start province, city, county,
			// end province, city, county, type id, length) and hands them to the fragment on the
			// current page.
			requestGoods();
		} else if (resultCode == ResultCode.RESULT_SET_SINGLE_CODE) {
			((LogisticsListFragment) mMyFragmentPagerAdapter.instantiateItem(view_pager, view_pager.getCurrentItem())).onRefreshSingleStr();
		}
	}

}
