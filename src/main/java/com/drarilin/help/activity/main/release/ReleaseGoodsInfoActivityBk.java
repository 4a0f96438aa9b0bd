/*
 * Sets up a pager for publishing goods. It preloads a goods entity from the Intent and opens on
 * the page that matches the entity's type. initValue turns the string at index 9 of the entity
 * into a zero-based goodsType, and onCreate then builds two ReleaseGoodsFragment pages. Only the
 * page at index goodsType receives the entity. The vehicle and lcl tab buttons track the current
 * page through onPageSelected, and the short tab is hidden. initValue must run before the
 * fragments are built, because the loop reads goodsType and goodsMapEntity.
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
import com.drarilin.help.fragment.goods.ReleaseGoodsFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class ReleaseGoodsInfoActivityBk extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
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
    private MapEntity goodsMapEntity;
    /**
     * Zero-based page index, derived from the entity in initValue; it stays 0 when no usable type
     * is passed.
     */
    private int goodsType;
    private LinearLayout ll_goods_short;

    /**
     * Reads the entity from the nested Bundle "bundle_goods". The string at index 9 minus one
     * becomes goodsType, and any negative result is raised to 0. For example, "2" gives 1, and
     * both "1" and "0" give 0.
     */
    private void initValue() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("bundle_goods")) {
                Bundle bundle = intent.getBundleExtra("bundle_goods");
                goodsMapEntity = bundle.getParcelable("bundle_goods_mapentity");

                if (goodsMapEntity != null && !goodsMapEntity.isEmpty()) {
                    String type = goodsMapEntity.getString(9);
                    if (!LogisticsContants.isEmpty(type)) {
                        goodsType = (Integer.parseInt(type) - 1);
                        if (goodsType < 0) {
                            goodsType = 0;
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_layout);
        // Setup runs only when loginUser() returns false.
        boolean isNoLogin = loginUser();
        if (!isNoLogin) {
        setBaseTitle(getString(R.string.txt_publish_good));
        btn_publish.setVisibility(View.GONE);
        // Injects the annotated fields; they are null before this, and the lines below use them.
        ViewUtils.inject(this);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        initValue();

        ll_goods_short = (LinearLayout) findViewById(R.id.ll_goods_short);
        // Hides the short tab row and its button and indicator, so only the vehicle and lcl tabs
        // are visible.
        ll_goods_short.setVisibility(View.GONE);
            img_goods_short.setVisibility(View.GONE);
            btn_goods_short.setVisibility(View.GONE);
        mFragments = new ArrayList<Fragment>();
        for (int i = 0; i < NUM_ITEMS; i++) {
            Fragment fragment = new ReleaseGoodsFragment();
            Bundle bundle = new Bundle();
            // The release type here is the zero-based page index itself, 0 or 1.
            bundle.putInt("goods_release_type", i);
            // The entity goes only to the page matching goodsType; for example, goodsType 1 hands
            // it to the second fragment alone.
            if (goodsType == i) {
                bundle.putParcelable("goods_map_entity", goodsMapEntity);
            }
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(mMyFragmentPagerAdapter);
        view_pager.setOnPageChangeListener(this);
        // With only two pages, this limit keeps both fragments alive while either one is shown.
        view_pager.setOffscreenPageLimit(2);

        Loger.e("goods_type is " + goodsType);
        // Case 0 marks the vehicle tab by hand, because setCurrentItem(0) on the current page
        // fires no onPageSelected. Case 1 relies on onPageSelected(1) to mark the lcl tab. Any
        // other goodsType matches no case and leaves page 0 with no tab marked.
        switch (goodsType) {
            case 0: {
                btn_goods_vehicle.setSelected(true);
                    img_goods_vehicle.setVisibility(View.VISIBLE);
                view_pager.setCurrentItem(0);
            }
            break;
                case 1: {
                view_pager.setCurrentItem(1);

            }
            break;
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
        // Page 0 marks the vehicle tab and page 1 marks the lcl tab, while the hidden short tab is
        // cleared in both cases.
        switch (position) {
            case 0: {
                btn_goods_vehicle.setSelected(true);
                img_goods_vehicle.setVisibility(View.VISIBLE);
                btn_goods_short.setSelected(false);
                img_goods_short.setVisibility(View.INVISIBLE);

                btn_goods_lcl.setSelected(false);
                img_goods_lcl.setVisibility(View.INVISIBLE);
            }
            break;
            case 1: {
                btn_goods_vehicle.setSelected(false);
                img_goods_vehicle.setVisibility(View.INVISIBLE);
                btn_goods_short.setSelected(false);
                img_goods_short.setVisibility(View.INVISIBLE);

                btn_goods_lcl.setSelected(true);
                img_goods_lcl.setVisibility(View.VISIBLE);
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
        view_pager.setCurrentItem(2);
    }

    /**
     * The lcl tab maps to page 1, the second of the two pages.
     */
    @OnClick(R.id.btn_goods_lcl)
    public void btn_goods_lcl(View view) {
        view_pager.setCurrentItem(1);
    }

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
            // Every entry in mFragments is a ReleaseGoodsFragment, so this cast holds for each
            // position.
            ReleaseGoodsFragment ff = (ReleaseGoodsFragment) super.instantiateItem(viewGroup, position);
            return ff;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }
    }
}
