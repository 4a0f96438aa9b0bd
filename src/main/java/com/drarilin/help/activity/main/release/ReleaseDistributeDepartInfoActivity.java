/*
 * Sets up a two-page ViewPager for publishing distribute-depart information, with one page for
 * each info type and a tab button above each page. onCreate reads the Intent through initIntent,
 * builds both fragments up front with their argument Bundles, and passes them to the inner
 * adapter. Only the page whose type matches the incoming "info_type" receives the passed entity,
 * and the pager opens on that page. Page changes and tab clicks keep the tab highlight and the
 * pager position in step through onPageSelected.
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
import com.drarilin.help.fragment.distribute_depart.ReleaseDistributeDepartInfoFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class ReleaseDistributeDepartInfoActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Two pages, indexed 0 and 1, carrying release types 1 and 2; the adapter count and the
     * fragment list size both come from this value.
     */
    private static final int NUM_ITEMS = 2;
    private ViewPager view_pager;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    @ViewInject(R.id.btn_goods_vehicle)
    private Button btn_goods_vehicle;
    @ViewInject(R.id.img_goods_vehicle)
    private ImageView img_goods_vehicle;
    @ViewInject(R.id.btn_goods_short)
    private Button btn_goods_short;
    @ViewInject(R.id.btn_goods_lcl)
    private Button btn_goods_lcl;
    @ViewInject(R.id.img_goods_short)
    private ImageView img_goods_short;
    @ViewInject(R.id.img_goods_lcl)
    private ImageView img_goods_lcl;

    private ArrayList<Fragment> mFragments;
    private MapEntity mDistributeDepartEntity;
    private LinearLayout layout_goods_lcl;
    /**
     * A value of n selects page n - 1, so 0 picks no page and leaves the pager on page 0.
     */
    private int mInfoType = 0; // 0 未指定，1 信息配载部，2 第三方信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_layout);
        // The whole setup below runs only when loginUser() returns false; otherwise the layout
        // stays empty of pages and tabs.
        boolean isNoLogin = loginUser();
        if (!isNoLogin) {
        setBaseTitle(getString(R.string.txt_publish_distribute_depart));
        btn_publish.setVisibility(View.GONE);
        // Fills the @ViewInject fields, which stay null until this call, so it must come before
        // any tab button or indicator is touched.
        ViewUtils.inject(this);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // Must run before the loop, because the loop reads mInfoType and mDistributeDepartEntity.
        initIntent();
        mFragments = new ArrayList<Fragment>();
        for (int i = 0; i < NUM_ITEMS; i++) {
            Fragment fragment = new ReleaseDistributeDepartInfoFragment();
            Bundle bundle = new Bundle();
            // The release type is 1-based so it matches the mInfoType codes: page 0 gets 1 and
            // page 1 gets 2.
            bundle.putInt("distribute_depart_info_release_type", i + 1);
            // Only one page gets the entity. For example, with mInfoType 2 only the fragment at
            // index 1 receives it, and with 0 neither does.
            if (mInfoType == (i + 1)) {
                bundle.putParcelable("distribute_depart_info", mDistributeDepartEntity);
            }
            // 0 modifies the notice the detail screen hands on, 1 (no extra) adds a new one.
            bundle.putInt("request_type", getIntent().getIntExtra("request_type", 1));
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        // The adapter serves the fragments prebuilt above rather than creating new ones.
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(mMyFragmentPagerAdapter);
        view_pager.setOnPageChangeListener(this);
        btn_goods_vehicle.setText("信息配载部");
        layout_goods_lcl = (LinearLayout) findViewById(R.id.layout_goods_lcl);
        // Hides the third tab row, so only two tabs show for the two pages.
        layout_goods_lcl.setVisibility(View.GONE);
            img_goods_short.setVisibility(View.INVISIBLE);
            btn_goods_short.setText("第三方信息");
        // The first tab is marked by default because setCurrentItem(0) on the already-current page
        // fires no onPageSelected.
        btn_goods_vehicle.setSelected(true);
            img_goods_vehicle.setVisibility(View.VISIBLE);

            // The listener was attached before this call, so moving to page 1 (mInfoType 2) runs
            // onPageSelected(1), which swaps the tab highlight.
            if (mInfoType > 0) {
                view_pager.setCurrentItem((mInfoType - 1));
            }
        }
    }

    /**
     * Stores the entity, which may be null, and parses the string extra "info_type" into
     * mInfoType; a missing or empty extra leaves it at 0.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mDistributeDepartEntity = intent.getParcelableExtra("distribute_depart_info");

            if (intent.hasExtra("info_type")) {
                String info_type = intent.getStringExtra("info_type");
                if (!LogisticsContants.isEmpty(info_type)) {
                    mInfoType = Integer.parseInt(info_type);
                    Loger.e("mInfoType is " + mInfoType);
                }
            }
        }
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the tab for the shown page and shows its indicator, while clearing the other
        // tab; positions other than 0 and 1 change nothing.
        switch (position) {
            case 0: {
                btn_goods_vehicle.setSelected(true);
                img_goods_vehicle.setVisibility(View.VISIBLE);
                btn_goods_short.setSelected(false);
                img_goods_short.setVisibility(View.INVISIBLE);
            }
            break;
            case 1: {
                btn_goods_vehicle.setSelected(false);
                img_goods_vehicle.setVisibility(View.INVISIBLE);
                btn_goods_short.setSelected(true);
                img_goods_short.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.btn_goods_vehicle)
    public void btn_goods_vehicle(View view) {
        view_pager.setCurrentItem(0);
    }

    @OnClick(R.id.btn_goods_short)
    public void btn_goods_short(View view) {
        view_pager.setCurrentItem(1);
    }

    /**
     * Because getItem returns the instances held in mFragments, the arguments set in onCreate are
     * the ones each page uses.
     */
    public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            return super.instantiateItem(viewGroup, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }
    }
}
