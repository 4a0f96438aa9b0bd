/*
 * Offers a menu of extra services. Two rows open WebViewDisplayActivity, passing a txt_type number
 * and a page address to load. The third row and both image buttons only show a toast saying the
 * feature is not open yet. The three rows are wired by hand to one shared listener after
 * findViewById, while the image buttons are tied to their handlers through @ViewInject, @OnClick
 * and ViewUtils.inject.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.login.WebViewDisplayActivity;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * 更多功能
 */

public class MoreActivity extends BaseActivity {
    @ViewInject(R.id.img_etc)
    private ImageView img_etc;
    @ViewInject(R.id.img_jiayouka)
    private ImageView img_jiayouka;
    private LinearLayout layout_kuaidi;
    private LinearLayout layout_weizhang;
    private LinearLayout layout_juli;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_layout);
        ViewUtils.inject(this);
        setBaseTitle("更多");
        btn_publish.setVisibility(View.GONE);
        layout_kuaidi = (LinearLayout) findViewById(R.id.layout_kuaidi);
        // This works because clickListener is set by a field initializer, so it is already
        // assigned when onCreate runs.
        layout_kuaidi.setOnClickListener(clickListener);
        layout_juli = (LinearLayout) findViewById(R.id.layout_juli);
        layout_juli.setOnClickListener(clickListener);
        layout_weizhang = (LinearLayout) findViewById(R.id.layout_weizhang);
        layout_weizhang.setOnClickListener(clickListener);

    }

    /**
     * Dispatches by view id; an id that matches no case does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_kuaidi://快递
                    Intent intent = new Intent(MoreActivity.this, WebViewDisplayActivity.class);
                    // The two web rows differ only in the txt_type number and the url extra handed
                    // to the web view screen.
                    intent.putExtra("txt_type", 8);
                    intent.putExtra("url", "http://m.kuaidi100.com/");
                    startActivity(intent);
                    break;
                case R.id.layout_weizhang://违章
                    Intent intent_weizhang = new Intent(MoreActivity.this, WebViewDisplayActivity.class);
                    intent_weizhang.putExtra("txt_type", 9);
                    intent_weizhang.putExtra("url", "http://m.cheshouye.com/");
                    startActivity(intent_weizhang);
                    break;
                // This row is not linked to any page; only the toast is shown.
                case R.id.layout_juli:// 里程运费
                    ToastHelper.getInstance().showShortMsg("暂未开通！");
                    break;
            }

        }
    };

    @OnClick(R.id.img_jiayouka)
    public void img_jiayouka(View view){
        ToastHelper.getInstance().showShortMsg("暂未开通！");
    }
    @OnClick(R.id.img_etc)
    public void img_etc(View view){

        ToastHelper.getInstance().showShortMsg("暂未开通！");
    }
}
