/*
 * Shows the areas related to the address passed in "address_name_params" as a grid and returns the
 * one tapped. setReleativeArea looks up the address in AreaRelationUtils, accepting either the
 * exact area name or that name followed by "市". It then fills a TextListAdapter with the related
 * names. A tap marks the item, returns its name under the same extra key with
 * ResultCode.RESULT_RELATIVE_AREA_CODE, and closes the activity. Any touch the views do not
 * consume also closes it without a result.
 */
package com.drarilin.help.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarilin.help.R;
import com.drarilin.help.adapter.TextListAdapter;
import com.drarilin.help.utils.AreaRelationUtils;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;

/**
 * 相邻区域选择
 *
 */
public class SelectRelativeAreaActivity extends Activity {

    @ViewInject(R.id.gv_relative_area)
    private GridView gv_relative_area;

    private String mCurAddressStr;

    private TextListAdapter mRelativeAreaListAdapter;

    private String[] relationAreas;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releative_area_select_layout);

        ViewUtils.inject(this);

        mCurAddressStr = getIntent().getStringExtra("address_name_params");

        setReleativeArea();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity are ones no view consumed, so these close it without
        // setting a result.
        finish();
        return true;
    }

    private void setReleativeArea() {
        // There is no break, so if several indices match, the last one's list is used. If none
        // match, relationAreas stays null.
        for (int i = 0; i < AreaRelationUtils.areaList.length; i++) {
            String areaStr = AreaRelationUtils.getArea(i);
            if (TextUtils.equals(areaStr, mCurAddressStr) || TextUtils.equals(areaStr + "市", mCurAddressStr)) {
                relationAreas = AreaRelationUtils.getAreaList(i);
            }
        }
        mRelativeAreaListAdapter = new TextListAdapter(SelectRelativeAreaActivity.this);
        mRelativeAreaListAdapter.setData(relationAreas);
        // Starts at -1 before any tap, and the click handler sets it to the tapped index.
        mRelativeAreaListAdapter.setPosition(-1);
        gv_relative_area.setAdapter(mRelativeAreaListAdapter);
        gv_relative_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                mRelativeAreaListAdapter.setPosition(position);
                mRelativeAreaListAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The picked name goes back under the same key the caller used to send the address
                // in.
                intent.putExtra("address_name_params", relationAreas[position]);
                // The caller must check for result code ResultCode.RESULT_RELATIVE_AREA_CODE.
                setResult(ResultCode.RESULT_RELATIVE_AREA_CODE, intent);
                finish();
            }
        });

    }

}
