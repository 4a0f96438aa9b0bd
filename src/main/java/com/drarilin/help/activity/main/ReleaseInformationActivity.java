/*
 * Release-information menu with an auto-advancing, looping image banner. For a logged-in user,
 * onCreate sets the title by request type, then setImageViewPager builds a padded page list that
 * ViewPageAdapter serves to the pager. LoadHandler advances the page after 2000 ms. onPageSelected
 * maps padding pages back to real ones and moves the dot, and onPageScrollStateChanged makes the
 * silent jump once scrolling stops and reschedules or cancels the next tick. The three tile
 * handlers check login and account status before opening a release form or the published list.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.LoginActivity;
import com.drarilin.help.activity.login.RegistrateSelectRoleActivity;
import com.drarilin.help.activity.main.release.ReleaseCarsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseGoodsInfoActivity;
import com.drarilin.help.activity.main.release.ReleaseShortGoodsInfoActivity;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

/**
 * 发布信息activity
 */
public class ReleaseInformationActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@ViewInject(R.id.img_release_goods_long)
	private ImageView img_release_goods_long;
	@ViewInject(R.id.img_release_goods_short)
	private ImageView img_release_goods_short;

	/**
	 * One indicator per real image; the disabled dot marks the current page.
	 */
	private ImageView[] dots;
	/**
	 * Pages in pager order: a copy of the last image, each real image, then a copy of the first,
	 * so 3 images give 5 pages.
	 */
	private ArrayList<View> m_contentViewList;
	private ViewPager view_pager;
	/**
	 * Set by onPageSelected so that the next idle scroll state snaps to mCurrentPagePosition
	 * instead of restarting the countdown.
	 */
	private boolean mIsChanged = false;
	private LoadHandler mLoadHandler;
	private LinearLayout ll_dots;
	private int mCurrentIndex;
	private static final int FIRST_ITEM_INDEX = 1;
	/**
	 * Pager position of the shown real page, kept in 1..images by onPageSelected; position 0 and
	 * the last position are padding copies.
	 */
	private int mCurrentPagePosition = 1; /* 默认从第1页开始 */

	private ViewPageAdapter mViewPageAdapter;

	/**
	 * 0 makes the tiles open release forms and 1 makes them open published lists; it also picks
	 * the title.
	 */
	private int mRequestType = 0;

	private int[] mImageStr = new int[]{
			R.drawable.img_release_1,
			R.drawable.img_release_2,
			R.drawable.img_release_3
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_info_new_layout);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		if (null != intent) {
			mRequestType = intent.getIntExtra("request_type", 0);
		}

		// The title and banner setup run only when loginUser() returns false; otherwise the pager
		// gets no adapter.
		boolean isNologin = loginUser();
		if (!isNologin) {

			// When the stored user type is empty, setAccountInfo() is called before the comparison
			// below reads it.
			if (LogisticsContants.isEmpty(LogisticsContants.sUserType)) {
				LocalLoginDao.getInstance().setAccountInfo();
			}
			// Types 5, 1 and 3 get a title chosen by request type and lose the publish button;
			// other types keep the base title and button, and a request type other than 0 or 1
			// sets no title.
			if (TextUtils.equals(LogisticsContants.sUserType, String.valueOf(5))||
					TextUtils.equals(LogisticsContants.sUserType, String.valueOf(1))||
					TextUtils.equals(LogisticsContants.sUserType, String.valueOf(3))) {
				switch (mRequestType) {
					case 0:
						setBaseTitle(getString(R.string.txt_release_info));
						break;
					case 1:
						setBaseTitle(getString(R.string.txt_my_released_info));
						break;
				}
				btn_publish.setVisibility(View.GONE);
			}

			view_pager = (ViewPager) findViewById(R.id.view_pager);
			view_pager.setOnPageChangeListener(this);
			mViewPageAdapter = new ViewPageAdapter();
			ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

			view_pager.setAdapter(mViewPageAdapter);
			view_pager.setCurrentItem(mCurrentPagePosition, false);
			setImageViewPager(3);
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mLoadHandler) {
			mLoadHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Takes a pager position: position 1 lights dot 0 and position 3 lights dot 2. Every call also
	 * restarts the 2000 ms countdown to the next auto-advance.
	 */
	private void setCurDot(int position) {
		if (null != mLoadHandler) {
			mLoadHandler.removeMessages(1);
			mLoadHandler.sendEmptyMessageDelayed(1, 2000);
		}

		int index = position - 1;
		if (index >= 0 && index <= m_contentViewList.size() - 1) {
			if (mCurrentIndex != index) {
				// The new dot is disabled before the old one is re-enabled; when index already
				// equals mCurrentIndex nothing changes.
				dots[index].setEnabled(false);
				dots[mCurrentIndex].setEnabled(true);
				mCurrentIndex = index;
			}
		}
	}

	private void setImageViewPager(int size) {

		initDots(size);
		m_contentViewList = new ArrayList<View>();
		Loger.e("setStoreView size is " + size);
		// With more than one image, a copy of the last one (index size-1) is prepended so that
		// swiping back from the first real page has a page to land on.
		if (size > FIRST_ITEM_INDEX) {
			initViewPageView(size - FIRST_ITEM_INDEX);
		}

		for (int i = 0; i < size; i++) {
			initViewPageView(i);
		}

		if (size > FIRST_ITEM_INDEX) {
			// FIRST_ITEM_INDEX minus itself is 0, so this appends the trailing copy of the first
			// image.
			initViewPageView(FIRST_ITEM_INDEX - FIRST_ITEM_INDEX);
		}

		if (null != mViewPageAdapter) {
			mViewPageAdapter.notifyDataSetChanged();
		}
		// Starts on position 1, the first real image, not the padding copy at 0.
		view_pager.setCurrentItem(mCurrentPagePosition, false);

		if (size > 1) {
			mLoadHandler = new LoadHandler();
			mLoadHandler.removeMessages(1);
			mLoadHandler.sendEmptyMessageDelayed(1, 2000);
		}

		Loger.e("m_contentViewList size is " + m_contentViewList.size());

	}

	/**
	 * Inflates one page and appends it; index selects an entry of mImageStr, so it must stay
	 * within 0..2.
	 */
	private void initViewPageView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_item_img_layout, null);
		ImageView img_main = (ImageView) view.findViewById(R.id.img_main);
		img_main.setImageResource(mImageStr[index]);

		m_contentViewList.add(view);
	}

	/**
	 * 初始化圆点指示器
	 */
	private void initDots(int size) {
		if (null != ll_dots) {
			ll_dots.removeAllViews();
		}
		// With one image or none the dot row is hidden and dots is not assigned.
		if (size <= 1) {
			ll_dots.setVisibility(View.GONE);
		} else {
			ll_dots.setVisibility(View.VISIBLE);
			dots = new ImageView[size];
			for (int i = 0; i < dots.length; i++) {
				final int pos = i;
				dots[pos] = new ImageView(this);
				Drawable background = getResources().getDrawable(R.drawable.icon_viewpager_dot);
				dots[pos].setBackgroundDrawable(background);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(8, 0, 8, 0);// 设置点点点view的左边距和右边距
				dots[pos].setLayoutParams(lp);// 设置点点点view的参数
				ll_dots.addView(dots[pos]);// 将点点点加入到ViewGroup中

			}
			// 设置当前页
			mCurrentIndex = 0;
			dots[mCurrentIndex].setEnabled(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Loger.e("state is " + state);
		// At idle after a selection, jumps without animation to the mapped real page, e.g. from
		// padding position 4 to 1; at idle with no selection, restarts the 2000 ms countdown.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			if (mIsChanged) {
				mIsChanged = false;
				view_pager.setCurrentItem(mCurrentPagePosition, false);
			} else {
				if (null != mLoadHandler) {
					mLoadHandler.removeMessages(1);
					mLoadHandler.sendEmptyMessageDelayed(1, 2000);

				}
			}

		} else {
			// 只要滑动就移除等待消息
			if (null != mLoadHandler) {
				mLoadHandler.removeMessages(1);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mIsChanged = true;

		// With 5 pages, position 4 (copy of the first) maps to 1, position 0 (copy of the last)
		// maps to 3, and 1..3 stay as they are; the jump itself waits for the idle scroll state.
		if (position > m_contentViewList.size() - 2) {
			mCurrentPagePosition = 1;
		} else if (position < 1) {
			mCurrentPagePosition = m_contentViewList.size() - 2;
		} else {
			mCurrentPagePosition = position;
		}

		setCurDot(mCurrentPagePosition);

	}

	@OnClick(R.id.rl_release_car)
	public void rl_release_car(View view) {
		// The result of setAccountInfo() is used as the logged-in flag. Without a login the login
		// screen opens with login_from_type 1, and with a status other than "2" role selection
		// opens, both for a result.
		boolean isLogin = LocalLoginDao.getInstance().setAccountInfo();
		if (!isLogin) {

				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("login_from_type", 1);
				startActivityForResult(intent, 0);

		} else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
			Intent intent = new Intent(this, RegistrateSelectRoleActivity.class);
			startActivityForResult(intent, 0);
		} else {
			// Request type 0 opens the car release form and 1 opens the published list with
			// request_type 1; other values do nothing.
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

	@OnClick(R.id.img_release_goods_long)
	public void img_release_goods_long(View view) {
		boolean isLogin = LocalLoginDao.getInstance().setAccountInfo();
		if (!isLogin) {

			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("login_from_type", 1);
			startActivityForResult(intent, 0);

		} else if (!TextUtils.equals(LogisticsContants.sUserStatus, "2")) {
			Intent intent = new Intent(this, RegistrateSelectRoleActivity.class);
			startActivityForResult(intent, 0);

		} else {
			// The published goods list gets request_type 0, the same value the short-goods tile
			// sends.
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

	@OnClick(R.id.img_release_goods_short)
	public void img_release_goods_short(View view) {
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
	 * Serves the prebuilt views from m_contentViewList instead of inflating one per page, and uses
	 * each view as its own key object.
	 */
	private class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return m_contentViewList == null ? 0 : m_contentViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(m_contentViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = m_contentViewList.get(position);
			// The same view object is added and returned, which the identity check in
			// isViewFromObject relies on.
			container.addView(view, 0);

			return m_contentViewList.get(position);
		}
	}

	/**
	 * Advances the stored position, then shows it. This handler posts no
	 * follow-up message; the next one comes from setCurDot or the idle scroll state.
	 */
	private class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Counts the child views attached to the pager, not the pages; with one child or fewer
			// nothing advances.
			int size = view_pager == null ? 0 : view_pager.getChildCount();
			if (view_pager != null && size > 1) {
				// Moves to the next position without animation. Past the last real page this
				// reaches the padding copy, which onPageSelected maps back to 1.
				mCurrentPagePosition++;
				view_pager.setCurrentItem(mCurrentPagePosition, false);
			}
		}
	}
}
