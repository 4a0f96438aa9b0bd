// Stand-in for AMap location SDK: com.amap.api.location.AMapLocationClient (hands on to android.location.LocationManager and Geocoder).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets fixes from the platform LocationManager on the main looper and addresses from the platform
 * Geocoder, where AMap's SDK uses its own positioning and address service.
 */
public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (!started) {
                return;
            }
            if (option.onceLocation || option.onceLocationLatest) {
                stopLocation();
            }
            deliver(new AMapLocation(fix));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Asks the providers the option's mode allows for fixes; each fix reaches the listener as an AMapLocation. */
    public void startLocation() {
        stopLocation();
        started = true;
        try {
            for (String provider : providers()) {
                locationManager.requestLocationUpdates(provider, option.interval, 0f, fixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation();
            final AMapLocation error = AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onLocationChanged(error);
                }
            });
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(fixListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The newest fix any provider holds, or null when there is none (or no permission). */
    public AMapLocation getLastKnownLocation() {
        // Asks the platform providers instead of AMap's own cache and calls no Geocoder, so the
        // returned fix has null address fields, unlike the SDK's last location, which keeps its
        // address.
        Location newest = null;
        try {
            for (String provider : providers()) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest == null ? null : new AMapLocation(newest);
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.retainAll(locationManager.getAllProviders());
        return wanted;
    }

    /** Adds the address from Geocoder when the option asks for it, then calls the listener on the main thread. */
    private void deliver(final AMapLocation location) {
        // With no platform Geocoder the fix arrives with null address fields even when needAddress
        // is set, whereas AMap's SDK gets the address from its own service.
        if (!option.needAddress || !Geocoder.isPresent()) {
            post(location, null);
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    post(location, addresses);
                }

                @Override
                public void onError(String message) {
                    post(location, null);
                }
            });
            return;
        }
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            // no address: the fix is still delivered
        }
        post(location, addresses);
    }

    private void post(final AMapLocation location, List<Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            location.setAddress(addresses.get(0));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }
}
