/*
 * Shows two CarListInfoFragment pages in a ViewPager under two tab buttons, with the third tab of
 * the shared layout hidden. Tab clicks move the pager, and onPageSelected keeps the tab highlight
 * and indicator images in step with the page. The title-bar button opens CarSelectActivity on page
 * 0 or DriverAddActivity on page 1 for a result. onActivityResult turns the returned values into
 * an array and hands it to the fragment on the current page through requestCarData.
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
import com.drarilin.help.fragment.cars.CarListInfoFragment;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class CarListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.btn_goods_vehicle)
    private Button btn_goods_vehicle;

    @ViewInject(R.id.btn_goods_short)
    private Button btn_goods_short;

    @ViewInject(R.id.btn_goods_lcl)
    private Button btn_goods_lcl;

    @ViewInject(R.id.img_goods_vehicle)
    private ImageView img_goods_vehicle;

    @ViewInject(R.id.img_goods_short)
    private ImageView img_goods_short;

    @ViewInject(R.id.img_goods_lcl)
    private ImageView img_goods_lcl;

    /**
     * Not annotated, so it is looked up by findViewById after ViewUtils.inject rather than
     * injected.
     */
    private ViewPager view_pager;

    private ArrayList<Fragment> mFragments;

    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

    private static final int NUM_ITEMS = 2;

    /**
     * Filter values from the last RESULT_CAR_SELECT_CODE result, kept here and copied into the
     * array sent to the fragment.
     */
    private int car_type_id;

    private double car_length_double;

    private String province;

    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewpager_layout);

        setBaseTitle(getString(R.string.txt_car_info));

        // The inherited title-bar button loses its text and shows only an icon on its right side.
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's minimum size first.
        btn_publish.setText("");
        Drawable icon_down = getResources().getDrawable(R.drawable.icon_screening);
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        btn_publish.setCompoundDrawables(null, null, icon_down, null);

        //注册view和事件
        ViewUtils.inject(this);

        view_pager = (ViewPager) findViewById(R.id.view_pager);

        mFragments = new ArrayList<Fragment>();

        // Each fragment gets its page index as "car_list_type". The list index, the argument and
        // the pager position are therefore the same number, and getItem relies on this to hand out
        // the fragment for a page.
        for (int i = 0; i < NUM_ITEMS; i++) {
            Fragment fragment = new CarListInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("car_list_type", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        view_pager.setAdapter(mMyFragmentPagerAdapter);

        view_pager.setOnPageChangeListener(this);

        // Setting the adapter does not report page 0 through onPageSelected, so the first tab's
        // selected state and indicator are set here by hand.
        btn_goods_vehicle.setSelected(true);

        img_goods_vehicle.setVisibility(View.VISIBLE);

        // The layout has a third tab, but NUM_ITEMS is 2, so its container, button and indicator
        // are all removed from view.
        LinearLayout layout_goods_lcl = (LinearLayout) findViewById(R.id.layout_goods_lcl);
        layout_goods_lcl.setVisibility(View.GONE);
        btn_goods_lcl.setVisibility(View.GONE);
        img_goods_lcl.setVisibility(View.GONE);

        btn_goods_short.setText(getString(R.string.txt_person));
        btn_goods_vehicle.setText(getString(R.string.txt_online));

        img_goods_short.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();

        // Request codes 1 and 2 tell the two screens apart, but onActivityResult branches only on
        // the result code the child screen returns.
        switch (view_pager.getCurrentItem()) {
            case 0://选择车型

                Intent intent = new Intent(this, CarSelectActivity.class);
                startActivityForResult(intent, 1);

                break;
            case 1://添加司机

                Intent intent_phone = new Intent(this, DriverAddActivity.class);
                startActivityForResult(intent_phone, 2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        // Page 0 highlights the first tab and page 1 the second, each hiding the other indicator
        // as INVISIBLE so the tab row keeps its size. Both cases give the title-bar button the
        // same icon again.
        switch (position) {
            case 0: {
                btn_goods_vehicle.setSelected(true);
                img_goods_vehicle.setVisibility(View.VISIBLE);
                btn_goods_short.setSelected(false);
                img_goods_short.setVisibility(View.INVISIBLE);
                Drawable icon_down = getResources().getDrawable(R.drawable.icon_screening);
                icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
                btn_publish.setCompoundDrawables(null, null, icon_down, null);
            }

            break;
            case 1: {
                btn_goods_vehicle.setSelected(false);
                img_goods_vehicle.setVisibility(View.INVISIBLE);
                btn_goods_short.setSelected(true);
                img_goods_short.setVisibility(View.VISIBLE);
                Drawable icon_down_add = getResources().getDrawable(R.drawable.icon_screening);
                icon_down_add.setBounds(0, 0, icon_down_add.getMinimumWidth(), icon_down_add.getMinimumHeight());
                btn_publish.setCompoundDrawables(null, null, icon_down_add, null);
            }

            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @OnClick(R.id.btn_goods_vehicle)
    public void btn_goods_vehicle(View view) {
        // If the page actually changes, the pager calls onPageSelected, which updates the tab
        // highlight.
        view_pager.setCurrentItem(0);
    }

    @OnClick(R.id.btn_goods_short)
    public void btn_goods_short(View view) {
        view_pager.setCurrentItem(1);
    }


    /**
     * getItem returns the fragments built in onCreate from mFragments, so positions 0 and 1 map to
     * the fragments whose "car_list_type" is 0 and 1.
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
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            return super.instantiateItem(viewGroup, position);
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

        // The car-selection result fills the fields and sends them on. A result code of 2 sends an
        // empty filter, and any other result code is ignored.
        if (resultCode == ResultCode.RESULT_CAR_SELECT_CODE) {

            car_type_id = data.getIntExtra("car_type_params", -1);

            // The float default -1.0f widens to the double -1.0 when the extra is absent.
            car_length_double = data.getDoubleExtra("car_length_params", -1.0f);

            province = data.getStringExtra("province_params");
            city = data.getStringExtra("city_params");

            // Array layout is {province, city, car type id, car length}, with the numbers boxed as
            // Integer and Double; type 3 and length 9.6 give {province, city, 3, 9.6}.
            Object[] objs = new Object[4];
            objs[0] = province;
            objs[1] = city;
            objs[2] = car_type_id;
            objs[3] = car_length_double;

            // instantiateItem returns the fragment the adapter already holds for this position,
            // such as one restored by the FragmentManager, so the request reaches the fragment on
            // screen rather than a copy from mFragments.
            CarListInfoFragment carListInfoFragment = (CarListInfoFragment) mMyFragmentPagerAdapter
                    .instantiateItem(view_pager, view_pager.getCurrentItem());

            carListInfoFragment.requestCarData(objs);

        } else if (resultCode == 2) {

            // Same four-slot layout as above, but every slot left null.
            Object[] objs = new Object[4];
            CarListInfoFragment carListInfoFragment = (CarListInfoFragment) mMyFragmentPagerAdapter
                    .instantiateItem(view_pager, view_pager.getCurrentItem());
            carListInfoFragment.requestCarData(objs);
        }
    }
}
