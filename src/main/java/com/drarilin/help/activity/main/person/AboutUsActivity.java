/*
 * Shows a static about screen. Once the layout is inflated and the annotated views are bound, it
 * sets the shared title, hides the base publish button, fills in the version line and turns two of
 * the text views into tappable links.
 */
package com.drarilin.help.activity.main.person;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.jalmetec.framework.util.Version;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;

/**
 * @Description 关于我们
 * @Package com.drarilin.help.activity.main.person
 */
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.txt_ap_info)
    private TextView txt_ap_info;

    @ViewInject(R.id.txt_official_website)
    private TextView txt_official_website;

    @ViewInject(R.id.txt_official_wx)
    private TextView txt_official_wx;

    @ViewInject(R.id.txt_official_weibo)
    private TextView txt_official_weibo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_layout);
        // The annotated fields are filled from the inflated layout, so this call must come after
        // setContentView, and initView needs both steps done first.
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 初始view
     */
    private void initView(){
        setBaseTitle(getString(R.string.txt_about_us));
        btn_publish.setVisibility(View.GONE);
        // The resource string is a format pattern, and its placeholder receives the version name
        // from the framework's Version helper.
        txt_ap_info.setText(String.format(getString(R.string.txt_ap_info), Version.getVersionName()));
        txt_official_website.setText(Html.fromHtml("<a href=\"http://www.freight-portal.example/\">http://www.freight-portal.example/</a>"));
        // Html.fromHtml produces a link span, but the span only reacts to taps once
        // LinkMovementMethod is set on the view; the same pairing is repeated for the second link
        // below.
        txt_official_website.setMovementMethod(LinkMovementMethod.getInstance());
        txt_official_weibo.setText(Html.fromHtml("<a href=\"http://weibo.com/u/1234567890\">http://weibo.com/u/1234567890</a>"));
        txt_official_weibo.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
