/*
 * Shows the phone numbers passed in the phone_num_param extra as a list. Tapping one strips its
 * dashes, stores it in shared preferences under send_msg_phone and passes it to
 * LogisticsContants.gotoDialKeyboard. The preferences helper is built on the first tap and then
 * reused. The cancel button, or any touch no view consumes, closes the screen.
 */
package com.drarilin.help.activity.specialinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.drarilin.help.R;
import com.drarilin.help.adapter.TextNewListAdapter;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

public class CallMobileActivity extends Activity {

    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    private SharePrefsHelper helper;
    private ArrayList<MapEntity> mPhoneNumArray;
    private TextNewListAdapter mTextListAdapter;
    private ListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_layout);
        ViewUtils.inject(this);

        mPhoneNumArray = getIntent().getParcelableArrayListExtra(
                "phone_num_param");
        list_view = (ListView) findViewById(R.id.list_view);
        mTextListAdapter = new TextNewListAdapter(this);
        mTextListAdapter.setData(mPhoneNumArray);

        list_view.setAdapter(mTextListAdapter);
        mTextListAdapter.notifyDataSetChanged();
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The first value of the tapped entry is taken as the number, and dashes are
                // removed, so "12-34-56" is stored and dialed as "123456".
                String phone = mPhoneNumArray.get(position).getString(0)
                        .replace("-", "");
                if (helper == null) {
                    // Created on the first tap only, then reused for later taps while this screen
                    // lives.
                    helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
                }
                // 保存本次拨打号码
                helper.setString("send_msg_phone", phone);
                LogisticsContants.gotoDialKeyboard(phone, CallMobileActivity.this);
            }
        });
    }

    @OnClick(R.id.btn_cancel)
    public void btn_cancel(View v) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that neither the list nor the cancel button consumed.
        finish();
        return true;
    }
}
