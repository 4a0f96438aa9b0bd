/*
 * Shows a read-only page for one dedicated line's company: its name, its avatar, a fixed
 * introduction built from the start and end cities, and the list of its events. All data come from
 * the launching Intent. The event text is split on @ into eventStrs, which EventAdapter displays
 * with an icon chosen by its wording. The avatar is taken from the image cache when it is there;
 * otherwise a default picture is shown and an async load is started, whose result arrives in
 * success.
 */
package com.drarilin.help.activity.specialinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.view.MyListView;
import com.drarilin.help.view.RoundImageView;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 专线详情--->活动
 */
public class SpecialLineActionDetailActivity extends BaseActivity {
    private MyListView lstView_list;
    private EventAdapter mEventAdapter;
    /**
     * Null until a non-empty event text arrives; the adapter treats null as an empty list.
     */
    private String[] eventStrs;
    /**
     * Fields marked ViewInject are filled by ViewUtils.inject in onCreate; the others are looked
     * up with findViewById.
     */
    @ViewInject(R.id.txt_company_name)
    private TextView txt_company_name;
    private RoundImageView img_special_line;
    private String company_name;
    private String event_str;
    private String portrait;
    private String start_province;
    private String end_province;
    @ViewInject(R.id.txt_store_info)
    private TextView txt_store_info;
    @ViewInject(R.id.img_cancel)
    private ImageView img_cancel;
    private Bitmap defaultBitmap;
    private String company_url;
    private String start_city;
    private String end_city;
    private String end_county;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_action_layout);
        ViewUtils.inject(this);

        lstView_list = (MyListView) findViewById(R.id.lstView_list);
        mEventAdapter = new EventAdapter();
        lstView_list.setAdapter(mEventAdapter);


        img_special_line = (RoundImageView) findViewById(R.id.img_special_line);

        Intent intent = getIntent();
        if (intent != null) {
            company_name = intent.getStringExtra("company_name");
            event_str = intent.getStringExtra("event_str");
            start_province = intent.getStringExtra("start_province");
            start_city = intent.getStringExtra("start_city");
            end_province = intent.getStringExtra("end_province");
            end_city = intent.getStringExtra("end_city");
            end_county = intent.getStringExtra("end_county");
            portrait = intent.getStringExtra("portrait");
        }
        // mAsyncImageLoader is created here only if the base class has none yet.
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader(this, 1, 2);
        }
        if (!LogisticsContants.isEmpty(portrait)) {
            Bitmap bm = mAsyncImageLoader.getBitmapFromCache(portrait);
            if (bm != null) {
                img_special_line.setImageBitmap(bm);
            } else {
                // If decoding the default picture runs out of memory, defaultBitmap stays null and
                // the image is set to null.
                try {
                    defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_portrait_default);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                img_special_line.setImageBitmap(defaultBitmap);
                // The loaded bitmap is delivered to success below.
                mAsyncImageLoader.loadImage(new ImageInfo(portrait, true, true, 500));
            }
        }

        txt_company_name.setText(company_name);

        // Example: 满100减10元@3月到5月需抛货,价格优惠 gives two rows, while text without @ becomes a one-row
        // array.
        if (!LogisticsContants.isEmpty(event_str)) {
            if (event_str.contains("@")) {
                eventStrs = event_str.split("@");
            } else {
                eventStrs = new String[1];
                eventStrs[0] = event_str;
            }
            mEventAdapter.notifyDataSetChanged();
        }
        // The introduction uses only the start and end cities from the Intent.
        txt_store_info.setText("本公司主营" + start_city + "至" + end_city + "专线,速度快、服务优,欢迎新老顾客来人来电洽谈合作");

    }

    @Override
    public void success(ImageInfo imageInfo) {
        super.success(imageInfo);
        Bitmap bm = imageInfo.getBitmap();
        if (bm != null) {
            img_special_line.setImageBitmap(bm);
        }
    }

    /**
     * Bound to img_cancel by ViewUtils.inject, and it just closes the screen.
     */
    @OnClick(R.id.img_cancel)
    public void img_cancel(View view) {
        finish();

    }


    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return eventStrs == null ? 0 : eventStrs.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty string rather than failing when no events are loaded.
            return eventStrs == null ? "" : eventStrs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SpecialLineActionDetailActivity.this).inflate(R.layout.img_item_layout, parent, false);
                holder = new ViewHolder();
                holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
                holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(holder, position);
            return convertView;
        }

        private void bindView(ViewHolder holder, int position) {
            String event = eventStrs[position];
            holder.txt_item.setText(event);
            // 减 is tested first, so any reduction text gets the reduction icon. 3月到5月需抛货,价格优惠 has
            // no 减 and gets the discount icon. Text with neither word keeps whatever image the row
            // already shows.
            if (event.contains("减")) {
                holder.img_item.setImageDrawable(getResources().getDrawable(R.drawable.icon_jian));
            } else if (event.contains("优惠")) {
                holder.img_item.setImageDrawable(getResources().getDrawable(R.drawable.icon_yh));
            }
        }

        public class ViewHolder {
            public ImageView img_item;
            public TextView txt_item;
        }
    }
}
