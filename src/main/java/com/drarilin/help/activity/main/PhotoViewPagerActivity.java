/*
 * Shows a swipeable series of photos with a row of dot indicators, one per photo, under the pager.
 * The photo URLs arrive as one '@'-separated string in the title_pic_param extra. Each page takes
 * its bitmap from the AsyncImageLoader cache or requests a load. When a load succeeds, success
 * calls notifyDataSetChanged; because getItemPosition returns POSITION_NONE, the pager rebuilds
 * its pages, which then find the bitmap in the cache. onPageSelected keeps the highlighted dot in
 * step with the current page.
 */
package com.drarilin.help.activity.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

/**
 * 查看图片
 */
public class PhotoViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private String titleStr;
    private String photoStr;
    private ArrayList<String> photolist;
    private ImageView[] tips;
    private MyAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewpager_layout);
        if (getIntent() != null) {
            titleStr = getIntent().getStringExtra("title_param");
            photoStr = getIntent().getStringExtra("title_pic_param");
            if (!LogisticsContants.isEmpty(photoStr)) {
                photolist = new ArrayList<String>();
                if (photoStr.contains("@")) {
                    String[] photos = photoStr.split("@");
                    for (int i = 0; i < photos.length; i++) {
                        photolist.add(photos[i]);
                    }
                } else {
                    photolist.add(photoStr);
                }
            }
        }
        mAsyncImageLoader = new AsyncImageLoader(PhotoViewPagerActivity.this, 1, 4);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        // One dot per photo; the first starts highlighted to match setCurrentItem(0) below.
        tips = new ImageView[photolist == null ? 0 : photolist.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(PhotoViewPagerActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }
        mMyAdapter = new MyAdapter();
        viewPager.setAdapter(mMyAdapter);
        // Page selections reach onPageSelected in this activity, which moves the highlighted dot.
        viewPager.setOnPageChangeListener(PhotoViewPagerActivity.this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void success(final ImageInfo imageInfo) {
        super.success(imageInfo);
        Loger.i("load image success: " + imageInfo.getUrl());
        // Forces every page to be rebuilt, since getItemPosition reports POSITION_NONE; the
        // rebuilt pages pick up the newly cached bitmap.
        mMyAdapter.notifyDataSetChanged();
    }

    @Override
    public void fail(ImageInfo imageInfo) {
        super.fail(imageInfo);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setImageBackground(arg0);
    }

    /**
     * Highlights only the dot at selectItems and resets the rest; an index outside the array
     * highlights none.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0, size = tips.length; i < size; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photolist == null ? 0 : photolist.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Inflates a page, shows its cached bitmap or requests a load, and inserts the page at
         * index 0 of the pager. If anything throws, the error is logged and the view is returned
         * without being added.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View view = View.inflate(PhotoViewPagerActivity.this, R.layout.adapter_ad, null);
            try {
                final ImageView imageView = ((ImageView) view.findViewById(R.id.image));
                String imgUrl = photolist.get(position);
                view.setTag(position);
                // An empty URL leaves the page without an image and starts no load.
                if (!LogisticsContants.isEmpty(imgUrl)) {
                    Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(imgUrl);
                    Loger.i("instantiateItem imgUrl: " + imgUrl + " --- " + position + " ,bitmap: " + bitmap);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        ImageInfo imgInfo = new ImageInfo(imgUrl);
                        mAsyncImageLoader.loadImage(imgInfo);
                    }
                }
                ((ViewPager) container).addView(view, 0);
            } catch (Exception e) {
                Loger.i("e: " + e);
            }

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
            // keeping the existing ones.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
