/*
 * Shows two grids of fixed labels, one for car type and one for car length. Each tap updates the
 * grid's highlight and a stored value. The type grid maps its position to an id, and the length
 * grid parses its label into a double. OK returns both values, Reset restores the defaults, and a
 * touch that no view consumes closes the screen without setting a result.
 */
package com.drarilin.help.activity.main.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.drarilin.help.R;
import com.drarilin.help.adapter.TextListAdapter;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * Picker for car type and length. It returns the choice to the caller with result code
 * ResultCode.RESULT_GOODS_SELECT_CODE.
 */
public class ReleaseGoodsSelectActivity extends Activity {
    @ViewInject(R.id.gv_car_type)
    private GridView gv_car_type;
    @ViewInject(R.id.gv_car_length)
    private GridView gv_car_length;
    @ViewInject(R.id.btn_reset)
    private Button btn_reset;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    private TextListAdapter mCarTypeListAdapter;
    private TextListAdapter mCarLengthListAdapter;
    /**
     * Type ids come from grid positions in the click handler: position 0 gives 2, 1 gives 3 and 2
     * gives 1, so this default matches position 0.
     */
    private int mCarTypeId = 2; // 默认平板
    private double mCarLength = 4.2; // 默认4.2米
    private String[] mCarTypeStrs = {"平板", "高栏", "厢式"};
    private String[] mCarLengthStrs = {"4.2", "4.7", "5.2", "6.2", "6.8", "7.2", "8.6", "9.6", "12.0", "13.0", "16.0", "17.5"};

    @OnClick(R.id.btn_reset)
    public void btn_reset(View view) {
        // Resets both highlights to position 0 and sets the values that position 0 yields (id 2,
        // length 4.2), so the highlight and the returned values agree.
        mCarTypeListAdapter.setPosition(0);
        mCarTypeListAdapter.notifyDataSetChanged();
        mCarLengthListAdapter.setPosition(0);
        mCarLengthListAdapter.notifyDataSetChanged();
        mCarTypeId = 2;
        mCarLength = 4.2;
    }

    @OnClick(R.id.btn_ok)
    public void btn_ok(View view) {
        Loger.i("mCarTypeId: " + mCarTypeId + " ,mCarLength: " + mCarLength);
        Intent intent = new Intent();
        intent.putExtra("car_type_params", mCarTypeId);
        intent.putExtra("car_length_params", mCarLength);
        // The caller must check for RESULT_GOODS_SELECT_CODE, and read "car_type_params" as an
        // int and "car_length_params" as a double.
        setResult(ResultCode.RESULT_GOODS_SELECT_CODE, intent);
        finish();
    }

    private void setCarTypeAdapter() {
        mCarTypeListAdapter = new TextListAdapter(this);
        mCarTypeListAdapter.setData(mCarTypeStrs);
        gv_car_type.setAdapter(mCarTypeListAdapter);
        // 点击事件
        gv_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mCarTypeListAdapter.setPosition(position);
                mCarTypeListAdapter.notifyDataSetChanged();
                // The last label wraps to id 1, while the first two add 2 to their position.
                if (position == 2) {
                    mCarTypeId = 1;
                } else {
                    mCarTypeId = position + 2;
                }
            }
        });
    }

    private void setCarLengthAdapter() {
        mCarLengthListAdapter = new TextListAdapter(this);
        mCarLengthListAdapter.setData(mCarLengthStrs);
        gv_car_length.setAdapter(mCarLengthListAdapter);
        // 点击事件
        gv_car_length.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mCarLengthListAdapter.setPosition(position);
                mCarLengthListAdapter.notifyDataSetChanged();
                // The label text is the returned length; for example, position 8 reads "12.0" and
                // stores 12.0.
                mCarLength = Double.parseDouble(mCarLengthStrs[position]);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_goods_select_layout);
        // Must precede the adapter setup, because both methods use the injected GridViews.
        ViewUtils.inject(this);
        setCarTypeAdapter();
        setCarLengthAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by touches that no child view consumes; the screen finishes without calling
        // setResult.
        finish();
        return true;
    }
}
