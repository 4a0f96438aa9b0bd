/*
 * Empty BaseActivity subclass serving as the shared parent of several gaode activities.
 */
package com.drarilin.help.gaode;

import com.drarilin.help.activity.BaseActivity;

public class GaoDeBaseActivity extends BaseActivity{

}
