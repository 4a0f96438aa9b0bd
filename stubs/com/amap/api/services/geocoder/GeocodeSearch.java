// Stand-in for AMap search SDK: com.amap.api.services.geocoder.GeocodeSearch (reverse geocoding handed on to android.location.Geocoder).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** AMap's codes: success, and the service could not be reached. */
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NETWORK_UNREACHABLE = 1804;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the point up with Geocoder and answers on the main thread. The address is the first
     * result's address lines joined; no result gives an empty address, a failure AMap's error code and no
     * result.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        if (!Geocoder.isPresent()) {
            answer(query, null, CODE_NETWORK_UNREACHABLE);
            return;
        }
        // The query's radius and coordinate type are not used here; AMap's search takes both into
        // account.
        Geocoder geocoder = new Geocoder(context);
        double lat = query.getPoint().getLatitude();
        double lon = query.getPoint().getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lon, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(query, addresses, CODE_SUCCESS);
                }

                @Override
                public void onError(String message) {
                    answer(query, null, CODE_NETWORK_UNREACHABLE);
                }
            });
            return;
        }
        // Below API 33 this lookup blocks the calling thread, unlike AMap's getFromLocationAsyn,
        // which returns at once and searches in the background.
        try {
            answer(query, geocoder.getFromLocation(lat, lon, 1), CODE_SUCCESS);
        } catch (IOException e) {
            answer(query, null, CODE_NETWORK_UNREACHABLE);
        }
    }

    private void answer(RegeocodeQuery query, List<Address> addresses, final int rCode) {
        StringBuilder text = new StringBuilder();
        if (addresses != null && !addresses.isEmpty()) {
            Address a = addresses.get(0);
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                text.append(a.getAddressLine(i));
            }
        }
        final RegeocodeResult result = rCode == CODE_SUCCESS ? new RegeocodeResult(query, new RegeocodeAddress(text.toString())) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, rCode);
            }
        });
    }
}
