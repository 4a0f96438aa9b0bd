/*
 * Shows two CarListInfoFragment pages in a ViewPager under two tabs, and lets the user filter the
 * list through an AccurateFindDialog opened by the title-bar search button. The dialog listener
 * fills the activity's filter fields. Start and end addresses come back from
 * SelectAddressListActivity through onResultMethod, while car type and length come from list
 * dialogs. setFind packs the fields into an eight-slot array for the current page's fragment. The
 * adapter writes each fragment it instantiates back into mFragments, which lets setFind take the
 * fragment straight from the list. The search button shows only on page 0.
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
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
import com.drarilin.help.activity.SelectAddressListActivity;
import com.drarilin.help.fragment.cars.CarListInfoFragment;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.AccurateFindDialog;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class CarListActivityBk extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    /** 顶部tabhost */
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

    /** 下面是viewpage */
    private ViewPager view_pager;

    /** 定义Fragment集合 */
    private ArrayList<Fragment> mFragments;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    /** 两个Fragment */
    private static final int NUM_ITEMS = 2;
    /**
     * -1 marks "not chosen". setFind then leaves the matching array slot null, and
     * showAccurateFindDialog shows empty text for it.
     */
    private int car_type_id = -1;
    private double car_length_double = -1f;

    /**
     * Start and end addresses, filled by onResultMethod from SelectAddressListActivity. When start
     * province or city is empty, showAccurateFindDialog fills it from LogisticsContants.
     */
    private String start_province;
    private String start_city;
    private String start_county;

    private String end_province;
    private String end_city;
    private String end_county;

    /** 精确查找对话框 */
    private AccurateFindDialog accurateFindDialog = null;
    /***********弹出框*************/
    /** 精确查找对话框回调事件 */
    private AccurateFindDialog.DialogListener dialogListener = new AccurateFindDialog.DialogListener() {
        @Override
        public void startAddress() {
            /** 选择地址 */
            Intent intent = new Intent(CarListActivityBk.this, SelectAddressListActivity.class);
            // Both address pickers use request code 1. onResultMethod tells them apart by the
            // "request_type" extra in the returned data: 1 sets the start fields, 2 the end
            // fields.
            intent.putExtra("request_type", 1);
            intent.putExtra("province", start_province);
            intent.putExtra("city", start_city);
            intent.putExtra("county", "");
            startActivityForResult(intent, 1);
        }

        @Override
        public void endAddress() {
            /** 选择地址 */
            Intent intent = new Intent(CarListActivityBk.this, SelectAddressListActivity.class);
            intent.putExtra("request_type", 2);
            intent.putExtra("province", end_province);
            intent.putExtra("city", end_city);
            intent.putExtra("county", "");
            startActivityForResult(intent, 1);
        }

        @Override
        public void setCarType() {
            /** 配置车型界面对话框 */
            /** 弹出dialog */
            String title = getString(R.string.txt_select_car_type);
            final String[] car_type_items = getResources().getStringArray(R.array.select_all_car_type_array);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    // The id is the list position in select_all_car_type_array.
                    // showAccurateFindDialog reads the label back from the same array by this id,
                    // and setCarLength chooses its length list from it, so the array order and the
                    // cases below must match.
                    car_type_id = position;
                    String car_type = car_type_items[position];
                    if (accurateFindDialog != null) {
                        accurateFindDialog.setCarType(car_type, 0);
                    }
                    /** 车型改变后 清空车长设置 */
                    car_length_double = -1f;
                    accurateFindDialog.setCarLength("", 0);
                }
            };
            new ViewHelper(CarListActivityBk.this).showListDialog(title, car_type_items, clickListener);
        }

        @Override
        public void setCarLength() {
            // A toast asks for a car type first when none is chosen. Types 0, 1 and 2 return
            // without a dialog, and only types 3 to 6 have a length list.
            if (car_type_id < 0) {
                ToastHelper.getInstance().showShortMsg("请选择车型!");
            } else {
                int lengthArrayId = -1;
                switch (car_type_id) {
                    case 0:
                    case 1:
                    case 2:
                        return;
                    case 3:
                        lengthArrayId = R.array.select_all_car_pingban_length_array;
                        break;
                    case 4:
                        lengthArrayId = R.array.select_all_car_gaolan_length_array;
                        break;
                    case 5:
                        lengthArrayId = R.array.select_all_car_xiangshi_length_array;
                        break;
                    case 6:
                        lengthArrayId = R.array.select_all_car_weihua_length_array;
                        break;
                }
                final String[] car_length_items = getResources().getStringArray(lengthArrayId);
                String title = "请选择车辆车长";
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        String car_length = car_length_items[position];
                        accurateFindDialog.setCarLength(car_length, 0);
                        // Entry 0 stores -1, meaning no length. Other entries have "米" removed and
                        // are parsed, so an entry "9.6米" gives 9.6. Text that does not parse
                        // stores -1 instead.
                        if (position == 0) {
                            car_length_double = -1f;
                        } else {
                            try {
                                String carLengthStr = car_length.replace("米", "");
                                car_length_double = Double.parseDouble(carLengthStr);
                            } catch (Exception e) {
                                car_length_double = -1f;
                            }
                        }
                    }
                };
                new ViewHelper(CarListActivityBk.this).showListDialog(title, car_length_items, clickListener);
            }
        }

        @Override
        public void setFind() {
            if (accurateFindDialog != null) {
                accurateFindDialog.dismiss();
            }
            // Slots 0 to 2 hold start province, city and county, and slots 3 to 5 the end ones.
            // Slot 6 holds the car type id as Integer and slot 7 the length as Double, each left
            // null when unset. Type 4 with no length gives objs[6] = 4 and objs[7] = null.
            Object[] objs=new Object[8];
            objs[0]=start_province;
            objs[1]=start_city;
            objs[2]=start_county;
            objs[3]=end_province;
            objs[4]=end_city;
            objs[5]=end_county;
            if(car_length_double>=0){
                objs[7]=car_length_double;
            }
            if(car_type_id>=0){
                objs[6]=car_type_id;
            }
            // instantiateItem keeps mFragments pointing at the attached fragments, so this list
            // lookup reaches the fragment on screen.
            CarListInfoFragment carListInfoFragment = (CarListInfoFragment) mFragments
                    .get(view_pager.getCurrentItem());

            carListInfoFragment.requestCarData(objs);
        }

        @Override
        public void setCancel() {
            if (accurateFindDialog != null) {
                accurateFindDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewpager_layout);

        setBaseTitle(getString(R.string.txt_car_info));

        // The title-bar button becomes the search button that opens the filter dialog through
        // btn_publish().
        btn_publish.setText(getString(R.string.txt_search));

        /***********注册view和事件**********/
        ViewUtils.inject(this);

        /***********viewpage**********/
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        mFragments = new ArrayList<Fragment>();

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

        /**********顶部tabhost**********/
        btn_goods_vehicle.setSelected(true);

        img_goods_vehicle.setVisibility(View.VISIBLE);

        // NUM_ITEMS is 2, so the layout's third tab is removed from view.
        LinearLayout layout_goods_lcl = (LinearLayout) findViewById(R.id.layout_goods_lcl);
        layout_goods_lcl.setVisibility(View.GONE);
        btn_goods_lcl.setVisibility(View.GONE);
        img_goods_lcl.setVisibility(View.GONE);

        btn_goods_short.setText(getString(R.string.txt_person));
        btn_goods_vehicle.setText(getString(R.string.txt_online));

        /** 将普通司机蓝条隐形 */
        img_goods_short.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();

        showAccurateFindDialog();
    }



    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 highlights the first tab and shows the search button. Page 1 highlights the
        // second tab and removes the search button, so the filter dialog can only be opened from
        // page 0.
        switch (position) {
            case 0:
                btn_goods_vehicle.setSelected(true);
                img_goods_vehicle.setVisibility(View.VISIBLE);
                btn_goods_short.setSelected(false);
                img_goods_short.setVisibility(View.INVISIBLE);

                btn_publish.setVisibility(View.VISIBLE);
                break;
            case 1:

                btn_goods_vehicle.setSelected(false);
                img_goods_vehicle.setVisibility(View.INVISIBLE);
                btn_goods_short.setSelected(true);
                img_goods_short.setVisibility(View.VISIBLE);
                /** 隐藏搜索按钮 */
                btn_publish.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    /** 顶部tabhost按扭事件 */
    @OnClick(R.id.btn_goods_vehicle)
    public void btn_goods_vehicle(View view) {
        // Changing the page makes the pager call onPageSelected, which updates the tabs and the
        // search button.
        view_pager.setCurrentItem(0);
    }

    /** 顶部tabhost按扭事件 */
    @OnClick(R.id.btn_goods_short)
    public void btn_goods_short(View view) {
        view_pager.setCurrentItem(1);
    }

    /** Fragment控件适配器 */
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
            // Gives the pager the fragments built in onCreate, whose "car_list_type" argument
            // equals their position.
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // The superclass may return a fragment the FragmentManager restored, rather than the
            // one getItem built. Storing it back into mFragments keeps setFind's lookup on the
            // live fragment.
            CarListInfoFragment ff = (CarListInfoFragment) super.instantiateItem(viewGroup, position);
            mFragments.set(position, ff);
            return ff;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /** 显示选择车型车长界面 */
    public void showAccurateFindDialog() {
        /** 当前页面不等于null && 没有finish */
        if (this != null && !isFinishing()) {
            // A new dialog is built on every call and replaces the earlier reference, which
            // onResultMethod and onDestroy then use.
            accurateFindDialog = AccurateFindDialog.createDialog(CarListActivityBk.this, "");
            if (accurateFindDialog != null) {
                // Empty start fields take the defaults in LogisticsContants, and the defaults stay
                // in the fields, so a later setFind sends them too.
                if (LogisticsContants.isEmpty(start_province)) {
                    start_province = LogisticsContants.sProvince;
                }
                if (LogisticsContants.isEmpty(start_city)) {
                    start_city = LogisticsContants.sCity;
                }
                String startAddress = LogisticsContants.getAddress(start_province, start_city, start_county);
                accurateFindDialog.setStartAddress(startAddress);
                String endAddress = LogisticsContants.getAddress(end_province, end_city, end_county);
                accurateFindDialog.setEndAddress(endAddress);
                /** 设置车型和车长数据 */
                Loger.e("car_type_id is " + car_type_id + " car double is " + car_length_double);
                // A type id of -1 shows no text. Any other id is used as an index into the same
                // array the type dialog listed.
                if (car_type_id == -1) {
                    accurateFindDialog.setCarType("", 0);
                } else {
                    String carType = getResources().getStringArray(R.array.select_all_car_type_array)[car_type_id];
                    accurateFindDialog.setCarType(carType, 0);
                }
                // Length text appears only when a length is set and the type id is above 0; a
                // stored length of 0 is reset to -1 and shown empty. Type 3 with length 9.6 shows
                // txt_car_length formatted with 9.6.
                if (car_length_double == -1f) {
                    accurateFindDialog.setCarLength("", 0);
                } else if (car_type_id > 0) {
                    if (car_length_double != 0) {
                        String car_length_str = String.format(getString(R.string.txt_car_length), car_length_double);
                        accurateFindDialog.setCarLength(car_length_str, 0);
                    } else {
                        car_length_double = -1f;
                        accurateFindDialog.setCarLength("", 0);
                    }
                } else {
                    accurateFindDialog.setCarLength("", 0);
                }

                accurateFindDialog.setFind(getString(R.string.txt_search));
                accurateFindDialog.setCancel(getString(R.string.comm_cancel));
                /** 设置回调 */
                accurateFindDialog.setDialogListener(dialogListener);
                /** 检查活动狀態 */
                if (this != null && !isFinishing()) {
                    accurateFindDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any dialog still held and drops the reference when the activity goes away.
        if (accurateFindDialog != null) {
            accurateFindDialog.dialogDismiss();
            accurateFindDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes through onResultMethod, which looks only at the returned data and
        // ignores request and result codes.
        onResultMethod(data);
    }

    protected void onResultMethod(Intent data) {
        // Null data, or data without "request_type", changes nothing. Type 1 replaces all three
        // start fields and type 2 all three end fields, and the open dialog's label is refreshed
        // when there is one.
        if (data != null && data.hasExtra("request_type")) {
            int request_type = data.getIntExtra("request_type", -1);
            Loger.e("request_type is " + request_type);
            if (request_type == 1) {
                start_province = data.getStringExtra("province");
                start_city = data.getStringExtra("city");
                start_county = data.getStringExtra("county");
                String startAddress = LogisticsContants.getAddress(start_province, start_city, start_county);
                if (accurateFindDialog != null) {
                    accurateFindDialog.setStartAddress(startAddress);
                }
            } else if (request_type == 2) {
                end_province = data.getStringExtra("province");
                end_city = data.getStringExtra("city");
                end_county = data.getStringExtra("county");
                String endAddress = LogisticsContants.getAddress(end_province, end_city, end_county);
                if (accurateFindDialog != null) {
                    accurateFindDialog.setEndAddress(endAddress);
                }
            }
        }
    }
}
