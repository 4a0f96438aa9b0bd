package com.drarilin.help.gaode;

import com.amap.api.navi.AMapNaviListener;

/**
 * Parent of the gaode screens that calculate routes: each is the AMapNaviListener it adds to
 * AMapNavi, and overrides the route callbacks.
 */
public abstract class GaoDeNavBaseActivity extends GaoDeBaseActivity implements AMapNaviListener {

}
