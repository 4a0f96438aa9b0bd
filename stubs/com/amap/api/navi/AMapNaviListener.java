// Stand-in for AMap navi SDK: com.amap.api.navi.AMapNaviListener (the route-calculation callbacks the app overrides).
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess();

    void onCalculateMultipleRoutesSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);
}
