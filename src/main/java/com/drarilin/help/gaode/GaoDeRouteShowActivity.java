/*
 * Shows a driving route between two points on an AMap MapView, and its publish button passes the
 * destination to GaoDeNavUtils.startNativeGaode. onCreate reads the start and end coordinates from
 * the intent and places start and end markers. It then fits the camera to both points, converts
 * the preference flags into a strategy, and asks the shared AMapNavi instance to calculate the
 * route. The navigator answers through the listener callbacks, which draw each result as a
 * RouteOverLay stored by route id in routeOverlays. changeRoute then cycles which stored overlay
 * is highlighted and selected on the navigator.
 */
package com.drarilin.help.gaode;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.drarilin.help.R;
import com.drarilin.help.utils.GaoDeNavUtils;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName GaoDeRouteShowActivity
 * @Description 高德路线显示
 */
public class GaoDeRouteShowActivity extends GaoDeNavBaseActivity {
    /**
     * Process-wide navigator from AMapNavi.getInstance; this activity registers itself as its
     * listener in onCreate and unregisters in onDestroy.
     */
    private AMapNavi mAMapNavi;
    private MapView mRouteMapView;
    private AMap mAmap;

    /**
     * Start and end coordinates come from the intent extras, and each falls back to -1 when its
     * extra is absent.
     */
    private double startLatitude;
    private double startLongitude;

    private double endLatitude;
    private double endLongitude;

    /**
     * Route preference flags fed to strategyConvert in onCreate; with these initial values neither
     * conflict warning there fires.
     */
    private boolean congestion = true;// 躲避拥堵
    private boolean hightspeed = true; // 高速优先
    private boolean cost = false; // 躲避收费
    private boolean avoidhightspeed = false; // 不走高速

    /**
     * A single start point, a single end point and an empty waypoint list, in the form
     * calculateDriveRoute takes.
     */
    private List<NaviLatLng> startList = new ArrayList<>();
    private List<NaviLatLng> wayList = new ArrayList<>();
    private List<NaviLatLng> endList = new ArrayList<>();

    private NaviLatLng startLatlng;
    private NaviLatLng endLatlng;
    private Marker mStartMarker;
    private Marker mEndMarker;
    /**
     * Drawn overlays keyed by route id; the single-route callback stores its overlay under -1.
     */
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<>();
    /**
     * Incremented on every successful changeRoute switch, so the newly chosen overlay is drawn
     * above all earlier choices.
     */
    private int zindex = 1;
    /**
     * Set true when a route is drawn and false on failure; changeRoute refuses to run while it is
     * false.
     */
    private boolean calculateSuccess = false;
    /*
      *  指路的index
    * */
    private int routeIndex;

    /**
     * Intent extra keys a caller uses to pass the start and end coordinates as doubles.
     */
    public interface RouteShowParams {
        String START_LATITUDE = "start_latitude";
        String START_LONGITUDE = "start_longitude";
        String END_LATITUDE = "end_latitude";
        String END_LONGITUDE = "end_longitude";
    }


    /**
     * The publish button, relabelled 导航 in onCreate, sends only the destination coordinates
     * onward; the start point is not passed.
     */
    @Override
    public void btn_publish() {
        GaoDeNavUtils.startNativeGaode(this, endLatitude, endLongitude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_show_layout);
        setBaseTitle(getString(R.string.txt_gaode_title));
        // The base title bar's publish button is reused as the navigate button and made visible.
        btn_publish.setText("导航");
        btn_publish.setVisibility(View.VISIBLE);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            startLatitude = intent.getDoubleExtra(RouteShowParams.START_LATITUDE, -1D);
            startLongitude = intent.getDoubleExtra(RouteShowParams.START_LONGITUDE, -1D);
            endLatitude = intent.getDoubleExtra(RouteShowParams.END_LATITUDE, -1D);
            endLongitude = intent.getDoubleExtra(RouteShowParams.END_LONGITUDE, -1D);
        }
        mRouteMapView = (MapView) findViewById(R.id.navi_view);
        // The MapView must get onCreate with the saved state before getMap is used; the later
        // lifecycle methods forward to it in the same way.
        mRouteMapView.onCreate(savedInstanceState);

        // Both markers are added with only an icon; their positions are set further down from the
        // intent coordinates.
        mAmap = mRouteMapView.getMap();

        // 加载路径图标
        mStartMarker = mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.icon_start))));
        mEndMarker = mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.icon_end))));
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());

        if (mAMapNavi != null) {
            mAMapNavi.addAMapNaviListener(this);
        }

        // Each endpoint is built twice: LatLng for the map marker and NaviLatLng for the route
        // request.
        LatLng startLatLng = new LatLng(startLatitude, startLongitude);
        startLatlng = new NaviLatLng(startLatitude, startLongitude);
        mStartMarker.setPosition(startLatLng);

        // Clearing before adding keeps exactly one start and one end point in the lists.
        startList.clear();
        startList.add(startLatlng);

        LatLng endLatLng = new LatLng(endLatitude, endLongitude);
        endLatlng = new NaviLatLng(endLatitude, endLongitude);
        mEndMarker.setPosition(endLatLng);
        endList.clear();

        endList.add(endLatlng);

        // The camera is fitted to the box holding both endpoints with a padding of 200, so both
        // markers show before any route arrives.
        LatLngBounds bounds = LatLngBounds.builder().include(startLatLng).include(endLatLng).build();
        mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

        // These checks only warn; the same flags are still passed to strategyConvert below.
        if (avoidhightspeed && hightspeed) {
            ToastHelper.getInstance().showLongMsg("不走高速与高速优先不能同时设置!!!");
        }
        if (cost && hightspeed) {
            ToastHelper.getInstance().showLongMsg("高速优先与避免收费不能同时设置!!!");
        }

        // If strategyConvert throws, strategyFlag stays 0, which passes the check below, so a
        // route is still requested; only a negative result skips the request.
        int strategyFlag = 0;
        try {
            strategyFlag = mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (strategyFlag >= 0) {
            mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategyFlag);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mRouteMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRouteMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRouteMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRouteMapView.onDestroy();
        mAMapNavi.removeAMapNaviListener(this);
    }


    /**
     * Only routeIds[0] is drawn, leaving one overlay in routeOverlays, which makes changeRoute
     * return early.
     */
    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
        routeOverlays.clear();
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        AMapNaviPath path = paths.get(routeIds[0]);
        if (path != null) {
            drawRoutes(routeIds[0], path);
        }
    }

    /**
     * A single-route result is read with getNaviPath and stored under the id -1.
     */
    @Override
    public void onCalculateRouteSuccess() {
        routeOverlays.clear();
        AMapNaviPath path = mAMapNavi.getNaviPath();
        drawRoutes(-1, path);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // Clearing the flag makes changeRoute show its prompt instead of switching.
        calculateSuccess = false;
        ToastHelper.getInstance().showLongMsg("计算路线失败，errorCode:" + errorCode);
    }

    /**
     * Resets the camera tilt to flat, then draws the path with traffic display on. The overlay is
     * recorded under routeId, replacing any overlay already stored under that id.
     */
    private void drawRoutes(int routeId, AMapNaviPath path) {
        calculateSuccess = true;
        mAmap.moveCamera(CameraUpdateFactory.changeTilt(0));
        RouteOverLay routeOverLay = new RouteOverLay(mAmap, path, this);
        routeOverLay.setTrafficLine(true);
        routeOverLay.addToMap();
        routeOverlays.put(routeId, routeOverLay);
    }

    /*
      *  切换算路结果
    * */
    public void changeRoute() {
        // Cycles through the stored overlays: routeIndex wraps to 0 once it reaches the count, so
        // with three overlays successive calls pick positions 0, 1, 2, 0. With one overlay nothing
        // happens.
        if (!calculateSuccess) {
            Toast.makeText(this, "请先算路", Toast.LENGTH_SHORT).show();
            return;
        }
        if (routeOverlays.size() == 1) {
            return;
        }

        if (routeIndex >= routeOverlays.size()) {
            routeIndex = 0;
        }

        // The chosen overlay becomes opaque and the rest are dimmed to 0.7 transparency; its
        // z-index comes from the ever-growing zindex.
        int routeID = routeOverlays.keyAt(routeIndex);
        for (int i = 0; i < routeOverlays.size(); i++) {
            int key = routeOverlays.keyAt(i);
            routeOverlays.get(key).setTransparency(0.7f);
        }
        routeOverlays.get(routeID).setTransparency(0);
        routeOverlays.get(routeID).setZindex(zindex++);
        // Tells the navigator which calculated route to use, then shows that route's total length
        // and time.
        mAMapNavi.selectRouteId(routeID);

        Toast.makeText(
                this,
                "导航距离:" + mAMapNavi.getNaviPaths().get(routeID).getAllLength() + "\n"
                        + "导航时间:" + mAMapNavi.getNaviPaths().get(routeID).getAllTime() + "s", Toast.LENGTH_SHORT)
                .show();
        routeIndex++;
    }

    /**
     * Takes each overlay off the map, then empties the array.
     */
    private void clearRoute() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay routeOverlay = routeOverlays.valueAt(i);
            routeOverlay.removeFromMap();
        }
        routeOverlays.clear();
    }


}
