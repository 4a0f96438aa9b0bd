/*
 * Shows the detail page for one special line: it reads a line id from the launching intent, asks
 * SpeciallineController to fetch the record, and fills labeled rows, call buttons and a picture
 * pager from the returned MapEntity. The SpecialLineViewUpdate callback drives the loading
 * indicator and sets the url, mobile and telphone fields that the click handlers read later. It
 * also appends picture URLs to the inherited imgPathStrs list, which PhotoAdapter pages over.
 * Pictures come from the image loader's cache; on a miss the page shows a default bitmap and
 * starts a load, and success() then rebuilds the pages. A runnable posted on a handler turns the
 * page every five seconds when there is more than one picture, and onDestroy cancels both the
 * request and that rotation.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.drarilin.help.controller.SpeciallineController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

public class SpeciallineDetailActivityBK extends BaseActivity {
    @ViewInject(R.id.txt_info_area)
    private TextView txt_info_area;

    @ViewInject(R.id.btn_call_telephone)
    private Button btn_call_telephone;

    @ViewInject(R.id.btn_call_mobile_phone)
    private Button btn_call_mobile_phone;

    @ViewInject(R.id.btn_more)
    private Button btn_more;

    private TextView txt_info_company, txt_info_shop_card, txt_info_transport_license, txt_info_mobile, txt_info_phone,
            txt_info_contacts, txt_info_address;
    private TextView txt_click_number;

    private ViewPager view_pager;

    private PhotoAdapter mAdapter;

    private Bitmap defaultBitmap;

    private int lineId;

    private String url = null;
    private String mobile;
    private String telphone;
    private String area;

    private SharePrefsHelper helper;

    private SpeciallineController mSpeciallineController;

    /**
     * Current pager page, shared by the rotation runnable, the page-change listener and success(),
     * which uses it to return to the same page after the pages are rebuilt.
     */
    private int pagePosition = 0;
    /**
     * Bound to the main looper, so the runnable and its view updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Advances the picture pager every 5 seconds while there is more than one picture
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Loger.e("pagePosition is " + pagePosition);
            // Steps to the next page and wraps around: with 3 pictures the positions go 0, 1, 2,
            // then 3 >= 3 resets to 0; with no pictures the count is 0 and the position stays 0.
            pagePosition = pagePosition + 1;
            int count = 0;
            if (null == imgPathStrs) {
                count = 0;
            } else {
                count = imgPathStrs.size();
            }
            if (pagePosition >= count) {
                pagePosition = 0;
            } else if (pagePosition < 0) {
                pagePosition = 0;
            }
            Loger.e("pagePosition is " + pagePosition);
            if (null != view_pager) {
                view_pager.setCurrentItem(pagePosition);
            }
            // Reposts itself only while there are at least two pictures, so the loop ends by
            // itself when the list has fewer.
            if (count > 1) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * When positive, this id replaces lineId in the picture URL path; the intent extra defaults to
     * 0, which keeps lineId.
     */
    private int refLineId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_line_detail_layout);
        setBaseTitle(getString(R.string.txt_special_detail_title));
        btn_publish.setVisibility(View.GONE);
        // Injection runs after setContentView so the annotated views exist; until this call those
        // fields are null.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which makes requestSpecailLineDetail close the screen.
            lineId = intent.getIntExtra("lineId", -1);
            refLineId = intent.getIntExtra("ref_line_id", 0);
        }
        initView();
        // Created before the request so the loader exists by the time PhotoAdapter builds pages
        // for the fetched pictures.
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader(this, 1, 4);
        }
        requestSpecailLineDetail();
    }

    @Override
    protected void onDestroy() {
        if (null != mSpeciallineController) {
            // Cancelling the pending request keeps its callback from filling views of a destroyed
            // screen; removing the runnable stops the rotation, which would otherwise keep
            // reposting itself.
            mSpeciallineController.cancelSpeciallineDetail();
        }
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void btn_publish() {
        super.btn_publish();
    }

    @OnClick(R.id.btn_more)
    public void btn_more(View v) {
        // Opens the web page only when the response supplied a url; the flag txt_type = 3 is
        // passed on to WebViewDisplayActivity as is.
        if (!LogisticsContants.isEmpty(url)) {
            Intent intent = new Intent(SpeciallineDetailActivityBK.this, WebViewDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("txt_type", 3);
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void requestSpecailLineDetail() {
        // Ids of zero or below, including the -1 default, close the screen without any request.
        if (lineId <= 0) {
            finish();
        } else {
            if (null == mSpeciallineController) {
                mSpeciallineController = new SpeciallineController();
            } else {
                // Cancels a request still in flight before starting a new one, so two responses
                // can't both fill the views.
                mSpeciallineController.cancelSpeciallineDetail();
            }
            mSpeciallineController.speciallineDetailFromRemote(new SpecialLineViewUpdate(), lineId);
        }

    }

    private void initView() {
        txt_click_number = (TextView) findViewById(R.id.txt_click_num);

        txt_info_company = getTxtView(R.drawable.icon_special_name, R.id.include_info_company,
                getString(R.string.info_company_name));

        txt_info_shop_card = getTxtView(R.drawable.icon_special_address, R.id.include_info_shop_card,
                getString(R.string.info_shop_card));

        txt_info_transport_license = getTxtView(R.drawable.icon_special_address, R.id.include_info_transport_license,
                getString(R.string.info_transport_license));

        txt_info_mobile = getTxtView(R.drawable.icon_special_mobile_phone, R.id.include_info_mobile,
                getString(R.string.info_mobile));

        txt_info_phone = getTxtView(R.drawable.icon_special_telephone, R.id.include_info_phone,
                getString(R.string.info_phone));

        txt_info_contacts = getTxtView(R.drawable.icon_special_contact_person, R.id.include_info_contacts,
                getString(R.string.info_contacts));

        txt_info_address = getTxtView(R.drawable.icon_special_address, R.id.include_info_address,
                getString(R.string.info_line_address));

        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);

        view_pager = (ViewPager) findViewById(R.id.view_pager);

        mAdapter = new PhotoAdapter(this);

        // If decoding runs out of memory the error is only printed and defaultBitmap stays null,
        // so placeholder pages show no image.
        try {
            defaultBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.img_special_list_default);
        }
        catch (OutOfMemoryError errot) {
            errot.printStackTrace();
        }

        view_pager.setAdapter(mAdapter);

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                Loger.e("view pager position is " + position);
                // Recording the selected page lets the rotation continue from a page the user
                // swiped to, not from the old position.
                view_pager.setCurrentItem(position);
                pagePosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Loger.e("view pager onPageScrolled is " + position + " --- " + positionOffset + " --- "
                        + positionOffsetPixels);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Loger.e("view pager position onPageScrollStateChanged is " + state);
            }
        });

    }

    /**
     * Each info row is an included layout holding img_mark, txt_name and txt_content; this sets
     * the row's icon and label and returns the content view that onPostExecute fills. The id must
     * exist in the current layout, otherwise findViewById returns null and the next call throws.
     */
    private TextView getTxtView(int img_id, int id, String txt) {
        LinearLayout include_layout = (LinearLayout) findViewById(id);
        ImageView img_mark = (ImageView) include_layout.findViewById(R.id.img_mark);

        img_mark.setImageDrawable(getResources().getDrawable(img_id));

        TextView txt_name = (TextView) include_layout.findViewById(R.id.txt_name);
        txt_name.setText(txt);

        return (TextView) include_layout.findViewById(R.id.txt_content);
    }

    /**
     * 电话
     *
     * @param v
     */
    @OnClick(R.id.btn_call_mobile_phone)
    public void btn_call_mobile_phone(View v) {
        // Dials the telphone value from the response, after removing dashes ("010-1234" becomes
        // "0101234"), and also stores that number in shared preferences under "send_msg_phone".
        if (LogisticsContants.isEmpty(telphone)) {
            return;
        }
        String phone = telphone.replace("-", "");

        if (null == helper) {
            helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
        }
        helper.setString("send_msg_phone", phone);

        LogisticsContants.gotoDialKeyboard(phone, this);
    }

    /**
     * 移动电话
     *
     * @param v
     */
    @OnClick(R.id.btn_call_telephone)
    public void btn_call_telephone(View v) {
        if (LogisticsContants.isEmpty(mobile)) {
            return;
        }
        // Uses the mobile value with dashes removed and, unlike the other call button, writes
        // nothing to preferences.
        String nmobile = mobile.replace("-", "");
        LogisticsContants.gotoDialKeyboard(nmobile, this);
    }

    /**
     * Receives the detail request's lifecycle; every branch that ends the request hides the
     * loading view again.
     */
    private class SpecialLineViewUpdate implements BaseController.UpdateViewAsyncCallback<MapEntity> {

        @Override
        public void onPreExecute() {
            if (null != common_id_ll_loading) {
                common_id_ll_loading.showLoading();
            }
        }

        @Override
        public void onPostExecute(MapEntity result) {
            // Stops here if the user has left the screen, so no view is updated after finish.
            if (null == SpeciallineDetailActivityBK.this || SpeciallineDetailActivityBK.this.isFinishing()) {
                return;
            }
            if (null != common_id_ll_loading) {
                common_id_ll_loading.hideLoading();
            }

            // A null result only hides the loading view and leaves all rows and the pager
            // unchanged.
            if (result != null) {
                // This field decides whether btn_more is shown and is the page that btn_more opens
                // later.
                url = result.getString(12);
                if (!LogisticsContants.isEmpty(url)) {
                    btn_more.setVisibility(View.VISIBLE);
                } else {
                    btn_more.setVisibility(View.GONE);
                }
                String address = result.getString(3);// 客户地址
                String company = result.getString(2);// 客户名称
                mobile = result.getString(45);// 移动电话
                telphone = result.getString(33);// 电话
                String contacts = result.getString(6); // 联系人
                area = result.getString(10);// 区域

                txt_title.setText(company);
                txt_info_company.setText(company);
                // The shop card and transport license rows are always cleared; no value from the
                // response is shown there.
                txt_info_shop_card.setText("");
                txt_info_transport_license.setText("");
                txt_info_contacts.setText(contacts);
                txt_info_mobile.setText(mobile);
                txt_info_phone.setText(telphone);
                txt_info_address.setText(address);
                txt_info_area.setText(area);

                // The read count comes from key 0 and is placed into the txt_detail_read_times
                // format string.
                txt_click_number.setText(String.format(getString(R.string.txt_detail_read_times),
                        result.getString(Integer.valueOf(0))));

                String mainPic1 = result.getString(36);
                String mainPic2 = result.getString(37);
                String mainPic3 = result.getString(38);

                int linePicId = lineId;
                if (refLineId > 0) {
                    linePicId = refLineId;
                }

                // This local shadows the url field, so building picture URLs below leaves the
                // btn_more address untouched.
                String url = null;

                if (!LogisticsContants.isEmpty(mainPic1)) {
                    // For example, linePicId 42 and mainPic1 "a.jpg" give SERVICE_URL +
                    // "linepic/42/a.jpg"; empty picture names are skipped, so at most three URLs
                    // are added per response.
                    url = ConfigProperties.SERVICE_URL + "linepic/" + linePicId + "/" + mainPic1;
                    Loger.e("image url is " + url);
                    if (!LogisticsContants.isEmpty(url)) {
                        imgPathStrs.add(url);
                    }
                }
                if (!LogisticsContants.isEmpty(mainPic2)) {
                    url = ConfigProperties.SERVICE_URL + "linepic/" + linePicId + "/" + mainPic2;
                    Loger.e("image url is " + url);
                    if (!LogisticsContants.isEmpty(url)) {
                        imgPathStrs.add(url);
                    }
                }
                if (!LogisticsContants.isEmpty(mainPic3)) {
                    url = ConfigProperties.SERVICE_URL + "linepic/" + linePicId + "/" + mainPic3;
                    Loger.e("image url is " + url);
                    if (!LogisticsContants.isEmpty(url)) {
                        imgPathStrs.add(url);
                    }
                }

                // With no pictures the pager is hidden; a single picture is shown without
                // rotation.
                if (null == imgPathStrs || imgPathStrs.isEmpty()) {
                    view_pager.setVisibility(View.GONE);

                } else {
                    view_pager.setVisibility(View.VISIBLE);
                    Loger.e("imgPathStrs.size() is " + imgPathStrs.size());
                    if (imgPathStrs.size() > 1) {
                        // The first turn starts five seconds after the data arrives, and only when
                        // at least two pictures exist.
                        handler.postDelayed(runnable, 5000);
                    }
                }

                // Makes the adapter rebuild its pages so that it sees the new size of imgPathStrs.
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onCancelled() {
            // A cancelled request hides the loading view and shows nothing else.
            if (null == SpeciallineDetailActivityBK.this || SpeciallineDetailActivityBK.this.isFinishing()) {
                return;
            }
            if (null != common_id_ll_loading) {
                common_id_ll_loading.hideLoading();
            }
        }

        @Override
        public void onException(IException ie) {
            Loger.e("ie is " + ie);
            if (null == SpeciallineDetailActivityBK.this || SpeciallineDetailActivityBK.this.isFinishing()) {
                return;
            }
            if (null != common_id_ll_loading) {
                common_id_ll_loading.hideLoading();
            }
            // Errors are logged even after finish, but the dialog is shown only while the screen
            // is active.
            new ViewHelper(SpeciallineDetailActivityBK.this).showErrorDialog(ie);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Builds one page per entry of imgPathStrs, inflating each page with the application context.
     */
    public class PhotoAdapter extends PagerAdapter {

        private Context mContext;

        public PhotoAdapter(Context mContext) {
            this.mContext = mContext.getApplicationContext();
        }

        @Override
        public int getCount() {
            return imgPathStrs == null ? 0 : imgPathStrs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == (View) object;

        }

        @Override
        public int getItemPosition(Object object) {

            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // pages, so bitmaps that finish loading later replace the placeholders.
            return POSITION_NONE;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.view_pager_item, null);

            ImageView img_title = (ImageView) view.findViewById(R.id.img_title);

            // Looks up the bitmap in the loader's cache, keyed by the picture URL.
            Bitmap bm = mAsyncImageLoader.getBitmapFromCache(imgPathStrs.get(position));

            if (bm != null) {
                int windowsWidth = ActivityHelper.getScreenWidth(SpeciallineDetailActivityBK.this);
                // Scales the minimum height to the screen width less 10 pixels: a 1090-pixel
                // screen and a 540 by 300 bitmap give (1090 - 10) / 540 = 2.0, so the minimum
                // height is 600.
                double scaleSize = (double) (windowsWidth - 10) / bm.getWidth();
                img_title.setMinimumHeight((int) (bm.getHeight() * scaleSize));
                img_title.setImageBitmap(bm);
            } else {
                img_title.setImageBitmap(defaultBitmap);
                // On a cache miss the page shows the default bitmap and asks for a load; success()
                // then rebuilds the pages from the cache.
                mAsyncImageLoader.loadImage(new ImageInfo(imgPathStrs.get(position), true, true, 500));
            }

            ((ViewPager) container).addView(view, 0);

            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The key object is the page view itself, so removing it from the container drops the
            // page.
            container.removeView((View) object);

        }
    }

    @Override
    public void fail(ImageInfo imgInfo) {
        // A failed load is only logged; that page keeps showing the default bitmap.
        Loger.e("fail is " + imgInfo);

    }

    @Override
    public void success(ImageInfo imgInfo) {

        Loger.e("success is " + imgInfo);

        // Rebuilding the pages picks up the newly cached bitmap; setting pagePosition afterwards
        // keeps the pager on the page the rotation or the user had reached.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }

        view_pager.setCurrentItem(pagePosition);
    }
}
