// Stand-in for AMap search SDK: com.amap.api.services.poisearch.PoiSearch (keyword search handed on to android.location.Geocoder).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** AMap's codes: success, and the service could not be reached. */
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NETWORK_UNREACHABLE = 1804;

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return eq(query, q.query) && eq(ctgr, q.ctgr) && eq(city, q.city) && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }

        @Override
        public int hashCode() {
            return ((query == null ? 0 : query.hashCode()) * 31 + (city == null ? 0 : city.hashCode())) * 31 + pageNum;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Asks Geocoder for places named "city keyword" and answers on the main thread with the
     * requested page (page numbers count from 0), or with AMap's error code when it cannot.
     */
    public void searchPOIAsyn() {
        if (!Geocoder.isPresent()) {
            answer(null, CODE_NETWORK_UNREACHABLE);
            return;
        }
        // The category (ctgr) plays no part in the name searched, unlike AMap, which limits the
        // POIs found to that type.
        String name = (query.city == null || query.city.isEmpty() ? "" : query.city + " ") + query.query;
        int max = query.pageSize * (query.pageNum + 1);
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses, CODE_SUCCESS);
                }

                @Override
                public void onError(String message) {
                    answer(null, CODE_NETWORK_UNREACHABLE);
                }
            });
            return;
        }
        // Below SDK 33 the Geocoder call blocks the calling thread until it returns, whereas
        // AMap's searchPOIAsyn returns at once and searches in the background.
        try {
            answer(geocoder.getFromLocationName(name, max), CODE_SUCCESS);
        } catch (IOException e) {
            answer(null, CODE_NETWORK_UNREACHABLE);
        }
    }

    private void answer(List<Address> addresses, final int rCode) {
        final ArrayList<PoiItem> page = new ArrayList<>();
        if (addresses != null) {
            int from = query.pageSize * query.pageNum;
            for (int i = from; i < addresses.size() && i < from + query.pageSize; i++) {
                page.add(PoiItem.from(String.valueOf(i), addresses.get(i)));
            }
        }
        final PoiResult result = rCode == CODE_SUCCESS ? new PoiResult(query, page) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, rCode);
            }
        });
    }
}
