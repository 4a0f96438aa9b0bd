/*
 * A static feature-introduction screen: it shows its layout under the function-info title, hides
 * the publish button from the base title bar, and does nothing more.
 */
package com.drarilin.help.activity.main.person;

import android.os.Bundle;
import android.view.View;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;

/**
 * @Description 功能介绍
 * @Package com.drarilin.help.activity.main.person
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_layout);
        setBaseTitle(getString(R.string.txt_function_info));
        btn_publish.setVisibility(View.GONE);
    }
}
