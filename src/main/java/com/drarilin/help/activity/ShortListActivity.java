/*
 * Shows a paged, pull-to-refresh list of vehicle entries that can be filtered by car length, car
 * type and range radius. Each filter button loads its string array into valuesStrs and opens a
 * popup; setData records the picked string, and requestData turns the three strings into numeric
 * filters, relabels the buttons, empties the list and asks for page 1 again. Pull-to-refresh also
 * restarts at page 1, while load-more increases mCurPage. ShortListView callbacks stop the refresh
 * indicator and append results to mShortMapList, which ShortListAdapter renders; image downloads
 * arrive through success, which redraws the list. Tapping a row opens CarDetailActivity for that
 * entry.
 */
package com.drarilin.help.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.main.CarDetailActivity;
import com.drarilin.help.controller.FindShortController;
import com.drarilin.help.utils.CoordinateUtils;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.RefreshListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShortListActivity extends BaseActivity
{
    @ViewInject(R.id.txt_car_length)
    private TextView txt_car_length;

    @ViewInject(R.id.txt_car_type)
    private TextView txt_car_type;

    @ViewInject(R.id.txt_range_radius)
    private TextView txt_range_radius;

    /**
     * Looked up by hand in initView rather than injected, and cast to RefreshListView so the
     * refresh listener and refresh-time calls are available.
     */
    private RefreshListView listView_list;

    private ShortListAdapter mAdapter;
    private FindShortController mFindShortController;
    /**
     * Shared between the adapter and the callbacks; rows are appended to it, so it must be cleared
     * before a request that starts again from the first page.
     */
    private ArrayList<MapEntity> mShortMapList;
    /**
     * Numeric filter values from requestData; 0 means no filter for type and length, and a radius
     * of 0 is still turned into a label in initView.
     */
    private int mCurRangeRadiusValues = 0;
    private int mCurCarType = 0;
    private double mCurCarLenght;
    /**
     * Page number starts at 1; the filter change and pull-to-refresh set it back to 1, and only
     * load-more increases it.
     */
    private int mCurPage = 1;
    /**
     * Holds the array that getDataByType last loaded, and setData indexes into it by popup
     * position, so the popup for a filter must be built before its choice is read.
     */
    private String[] valuesStrs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.short_list_layout);
        ViewUtils.inject(this);
        initView();
    }

    @OnClick(R.id.txt_car_length)
    public void txt_car_length(View v)
    {
        // mCurType selects the array in getDataByType and the target field in setData: 0 length, 1
        // type, 2 radius.
        mCurType = 0;
        mDataByType = getDataByType();
        showPopWindows(txt_car_length);
    }

    @OnClick(R.id.txt_car_type)
    public void txt_car_type(View v)
    {
        mCurType = 1;
        mDataByType = getDataByType();
        showPopWindows(txt_car_type);
    }

    @OnClick(R.id.txt_range_radius)
    public void txt_range_radius(View v)
    {
        mCurType = 2;
        mDataByType = getDataByType();
        showPopWindows(txt_range_radius);
    }

    /**
     * Wraps each string of the chosen array in its own map under the key "title", keeping the
     * array order so a popup position maps straight back to valuesStrs.
     */
    protected List<HashMap<String, String>> getDataByType()
    {
        // Any other mCurType leaves valuesStrs as it was, so the previous filter's array is
        // reused.
        switch (mCurType)
        {
            case 0:
                valuesStrs = this.getResources().getStringArray(R.array.short_car_length_item);
                break;
            case 1:
                valuesStrs = this.getResources().getStringArray(R.array.short_car_type_item);
                break;
            case 2:
                valuesStrs = this.getResources().getStringArray(R.array.car_range_radius);
                break;
        }

        List<HashMap<String, String>> title_list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map_title = null;
        for (int i = 0; i < valuesStrs.length; i++)
        {
            map_title = new HashMap<String, String>();
            map_title.put("title", valuesStrs[i]);
            title_list.add(map_title);
        }
        return title_list;
    }

    @Override
    protected void setData(int position)
    {
        // The super call runs first, then the picked string is stored in the field for the current
        // filter type.
        super.setData(position);
        switch (mCurType)
        {
            case 0:
                // 车长
                mCarLength = valuesStrs[position];
                break;
            case 1:
                // 车型
                mCarType = valuesStrs[position];
                break;
            case 2:
                // 范围半径
                mCarRangeRadius = valuesStrs[position];
                break;
        }
    }

    @Override
    protected void requestData(int type, String carLength, String carType, String rangeRadius)
    {
        super.requestData(type, carLength, carType, rangeRadius);
        Loger.e("type is " + type + " carLength is " + carLength + " carType is " + carType + " rangeRadius is "
                + rangeRadius);
        // The chosen strings are converted to numbers by LogisticsContants before the labels are
        // set, so the labels reflect the converted values, not the raw popup text.
        mCurCarType = LogisticsContants.getShortCarTypeValue(this, carType);
        mCurCarLenght = LogisticsContants.getCarLengthValue(carLength);
        mCurRangeRadiusValues = LogisticsContants.getRangeRadiusValue(this, rangeRadius);
        if (mCurCarType == 0)
        {
            txt_car_type.setText("车型");
        } else
        {
            txt_car_type.setText(LogisticsContants.getCarType(this, mCurCarType));
        }

        // A length of 0 falls back to the placeholder label; otherwise the double is concatenated
        // directly, so 4.2 gives "4.2米" and 6 gives "6.0米".
        if (mCurCarLenght == 0)
        {
            txt_car_length.setText("车长");
        } else
        {
            txt_car_length.setText(mCurCarLenght + "米");
        }

        txt_range_radius.setText(LogisticsContants.getRangeRadius(this, mCurRangeRadiusValues));
        // A filter change always restarts at page 1 and clears the old rows, and notifies the
        // adapter right away so stale rows vanish before the new request.
        mCurPage = 1;

        if (mShortMapList != null)
        {
            mShortMapList.clear();
        } else
        {
            mShortMapList = new ArrayList<MapEntity>();
        }
        mAdapter.notifyDataSetChanged();
        requestShortList();
    }

    private void initView()
    {
        txt_title.setText(getString(R.string.txt_find_short));
        btn_publish.setText(getString(R.string.txt_map));

        listView_list = (RefreshListView) this.findViewById(R.id.listView_list);
        listView_list.setXListViewListener(mOnRefreshListener);
        listView_list.setOnItemClickListener(mOnItemClickListener);

        mAdapter = new ShortListAdapter();
        listView_list.setAdapter(mAdapter);
        mShortMapList = new ArrayList<MapEntity>();
        // Gives the radius button its label from the default radius value before any request is
        // made.
        txt_range_radius.setText(LogisticsContants.getRangeRadius(this, mCurRangeRadiusValues));
    }

    @OnClick(R.id.btn_publish)
    public void btn_publish(View v)
    {
    }

    /**
     * Refresh resets the paging and the list the same way a filter change does, and also stamps
     * the header with the current time in "MM-dd HH:mm:ss" form.
     */
    private RefreshListView.RefreshListViewListener mOnRefreshListener = new RefreshListView.RefreshListViewListener()
    {
        @Override
        public void onRefresh()
        {
            mCurPage = 1;
            if (listView_list != null)
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                listView_list.setRefreshTime(dateFormat.format(new Date()));
            }

            if (mShortMapList != null)
            {
                mShortMapList.clear();
            } else
            {
                mShortMapList = new ArrayList<MapEntity>();
            }
            mAdapter.notifyDataSetChanged();
            requestShortList();
        }

        @Override
        public void onLoadMore()
        {
            // Only the page moves forward; existing rows stay, because results are appended in
            // onPostExecute.
            mCurPage++;
            requestShortList();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // position 0 is the list header
            if (position >= 1)
            {
                // Subtracting 1 skips the header row, so a tap on position 3 opens entry index 2.
                MapEntity map = mShortMapList.get(position - 1);
                Intent intent = new Intent(ShortListActivity.this, CarDetailActivity.class);
                // Field 37 of the entry is sent as "source_car_id", and "is_short" set to 1 is
                // passed along with it.
                intent.putExtra("source_car_id", map.getString(Integer.valueOf(37)));
                intent.putExtra("is_short", 1);
                ShortListActivity.this.startActivity(intent);
            }
        }
    };

    public class ShortListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // A null list reports no rows instead of throwing.
            return mShortMapList == null ? 0 : mShortMapList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mShortMapList == null ? null : mShortMapList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Views are inflated once and reused through a ViewHolder stored in the tag; bindView
            // then sets every widget on each call, because a recycled view still shows the
            // previous row's data.
            ViewHolder viewHolder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(ShortListActivity.this).inflate(R.layout.short_list_item_layout,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                viewHolder.txt_car_plat_no = (TextView) convertView.findViewById(R.id.txt_car_plat_no);
                viewHolder.txt_car_length = (TextView) convertView.findViewById(R.id.txt_car_length);
                viewHolder.txt_car_type = (TextView) convertView.findViewById(R.id.txt_car_type);
                viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
                viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
                viewHolder.img_car_status = (ImageView) convertView.findViewById(R.id.img_car_status);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(viewHolder, position);
            return convertView;
        }

        /**
         * Fills one row from the entry at position: picture, plate, length, type, name, time,
         * distance and status badge.
         */
        private void bindView(ViewHolder holder, int position)
        {
            MapEntity map = mShortMapList.get(position);
            String contentUrl = map.getString(30);
            String url = "";
            if (!LogisticsContants.isEmpty(contentUrl))
            {
                // several pictures are joined with '@'; only the first one is shown
                if (contentUrl.contains("@"))
                {
                    String[] strs = contentUrl.split("@");
                    if (!LogisticsContants.isEmpty(strs[0]))
                    {
                        url = ConfigProperties.SERVICE_URL + strs[0];
                    }
                } else
                {
                    url = ConfigProperties.SERVICE_URL + contentUrl;
                }
            }

            if (!LogisticsContants.isEmpty(url))
            {
                // The image loader is created lazily on the first row that has a picture URL.
                if (mAsyncImageLoader == null)
                {
                    mAsyncImageLoader = new AsyncImageLoader(ShortListActivity.this, 3, 4);
                }
                Bitmap pictureBp = mAsyncImageLoader.getBitmapFromCache(url);
                if (pictureBp != null)
                {
                    holder.img_pic.setImageBitmap(pictureBp);
                } else
                {
                    // On a cache miss the default picture is shown while the load runs; when it
                    // finishes, success redraws the list and this row then finds the bitmap in the
                    // cache.
                    holder.img_pic.setImageResource(R.drawable.img_default);
                    ImageInfo info = new ImageInfo(url);

                    mAsyncImageLoader.loadImage(info);
                }
            } else
            {
                holder.img_pic.setImageResource(R.drawable.img_default);
            }
            
            holder.txt_car_plat_no.setText(map.getString(Integer.valueOf(29)));
            String length = map.getString(8);
            // Field 8 is inserted into the txt_car_length format string as text, without any
            // conversion.
            holder.txt_car_length.setText(String.format(getString(R.string.txt_car_length), length));

            int type = map.getInt(11);
            holder.txt_car_type.setText(LogisticsContants.getShortCarType(ShortListActivity.this, type));
            holder.txt_name.setText(map.getString(Integer.valueOf(23)));
            // Field 40 is used first and field 36 only when 40 is empty. If both are empty,
            // txt_time is cleared.
            String date = map.getString(40);
            if (LogisticsContants.isEmpty(date))
            {
                date = map.getString(36);
            }

            if (!LogisticsContants.isEmpty(date))
            {
                holder.txt_time.setText(LogisticsContants.getTime(date));
            } else
            {
                holder.txt_time.setText("");
            }

            String detail = map.getString(4);
            Loger.e("detail is " + detail + " position is " + position);
            String lat2 = map.getString(16);
            String longt2 = map.getString(18);
            String distinct_short_split = map.getString(21);
            double lat1 = LogisticsContants.sLatitude;
            double longt1 = LogisticsContants.sLongitude;
            // A distance is shown only when both stored coordinates are zero or more and the entry
            // has both lat and long fields; in every other case the row reads "未知".
            if (lat1 >= 0 && longt1 >= 0 && !LogisticsContants.isEmpty(lat2)
                    && !LogisticsContants.isEmpty(longt2))
            {
                // A distance already present in field 21 is used as is, and the coordinates are
                // then not parsed at all.
                if (!LogisticsContants.isEmpty(distinct_short_split))
                {
                    holder.txt_address.setText(distinct_short_split + "公里");
                } else
                {
                    double lat2d = Double.parseDouble(lat2);
                    double longt2d = Double.parseDouble(longt2);
                    // angulation only appears in the log line; the displayed value comes from
                    // getDistance.
                    double angulation = CoordinateUtils.getDistance1(longt1, lat1, longt2d, lat2d);
                    double angu = CoordinateUtils.getDistance(lat1, longt1, lat2d, longt2d);

                    // getDistance's result is divided by 1000 and shown with two decimals, so
                    // 12345.6 becomes 12.3456 and is displayed as "12.35公里".
                    float distance = (float) (angu / 1000);

                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    String distancedd = fnum.format(distance);
                    Loger.e("distance is " + distance + "--- angu -- " + angu + " ---- " + angulation + " -longt1- "
                            + longt1 + " --- lat1 --" + lat1 + " --- longt2d --" + longt2d + " --- lat2d --- " + lat2d);
                    holder.txt_address.setText(distancedd + "公里");
                }
            } else
            {
                holder.txt_address.setText("未知");
            }

            String carStatusStr = map.getString(10);
            // The badge is shown only when field 10 equals "1"; TextUtils.equals also treats a
            // null field as unequal, which hides the badge.
            if (TextUtils.equals("1", carStatusStr))
            {
                holder.img_car_status.setVisibility(View.VISIBLE);
            } else
            {
                holder.img_car_status.setVisibility(View.GONE);
            }
        }

        /**
         * Caches one row's views so they are looked up once per inflated view instead of on every
         * bind.
         */
        public class ViewHolder
        {
            private ImageView img_pic;
            private TextView txt_car_plat_no;
            private TextView txt_car_length;
            private TextView txt_car_type;
            private TextView txt_name;
            private TextView txt_time;
            private TextView txt_address;
            private ImageView img_car_status;
        }
    }

    @OnClick(R.id.btn_back)
    public void btn_back(View v)
    {
        this.finish();
    }

    /**
     * Requests the list once the location is available.
     */
    @Override
    protected void locationOk()
    {
        requestShortList();
    }

    private void requestShortList()
    {
    }

    /**
     * Receives the list request's results; each path stops the refresh indicator so the list does
     * not stay in its loading state.
     */
    private class ShortListView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>>
    {
        @Override
        public void onCancelled()
        {
            if (listView_list != null)
            {
                listView_list.stopRefresh();
            }
        }

        @Override
        public void onException(IException ie)
        {
            // Nothing is touched when the activity is finishing, so an error dialog is not shown
            // on a closing screen.
            if (ShortListActivity.this != null && !ShortListActivity.this.isFinishing())
            {
                if (listView_list != null)
                {
                    listView_list.stopRefresh();
                }

                ViewHelper helper = new ViewHelper(ShortListActivity.this);
                helper.showErrorDialog(ie);
            }
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> result)
        {
            if (ShortListActivity.this != null && !ShortListActivity.this.isFinishing())
            {
                if (listView_list != null)
                {
                    listView_list.stopRefresh();
                }

                // Results are added after the existing rows, so the page-1 paths depend on the
                // list having been cleared earlier; an empty or null result leaves the list
                // unchanged but still refreshes the radius label.
                if (result != null && !result.isEmpty())
                {
                    txt_range_radius.setText(LogisticsContants.getRangeRadius(ShortListActivity.this,
                            mCurRangeRadiusValues));
                    mShortMapList.addAll(result);
                    if (mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                } else
                {
                    txt_range_radius.setText(LogisticsContants.getRangeRadius(ShortListActivity.this,
                            mCurRangeRadiusValues));
                }
            }
        }

        @Override
        public void onPreExecute()
        {
        }
    }

    /**
     * A location failure only stops the refresh indicator; no list request is made.
     */
    @Override
    protected void locationError()
    {
        if (listView_list != null)
        {
            listView_list.stopRefresh();
        }
    }

    /**
     * Called when an image finishes loading; redrawing the whole list lets each row that asked for
     * it pick it up from the cache.
     */
    @Override
    public void success(ImageInfo imageInfo)
    {
        if (imageInfo != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }
}
