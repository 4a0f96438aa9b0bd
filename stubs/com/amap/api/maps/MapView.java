// Stand-in for AMap 3D map SDK: com.amap.api.maps.MapView (a plain FrameLayout; markers are clickable child views placed by Web Mercator).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            AMap m = getMap();
            m.target = new LatLng(camera[0], camera[1]);
            m.zoom = (float) camera[2];
            m.tilt = (float) camera[3];
        }
    }

    /**
     * Empty here, as is onPause below; AMap's MapView resumes its map rendering in onResume and
     * pauses it in onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putDoubleArray(KEY_CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom, map.tilt});
        }
    }

    public void onDestroy() {
        removeAllViews();
        if (map != null) {
            map.markers.clear();
        }
    }

    /** The map may be driven from any thread (CarDetailActivity adds its marker from a worker): its views change on the main thread. */
    private boolean offMainThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(work);
        return true;
    }

    @Override
    public void requestLayout() {
        if (!offMainThread(this::requestLayout)) {
            super.requestLayout();
        }
    }

    void addMarkerView(final Marker marker) {
        if (offMainThread(() -> addMarkerView(marker))) {
            return;
        }
        ImageView view = new ImageView(getContext());
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            view.setImageDrawable(dot);
        }
        view.setTag(marker);
        view.setContentDescription(marker.getId());
        view.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onMarkerClicked(marker);
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts each marker's icon with its bottom centre on the marker's point, relative to the camera. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map == null) {
            return;
        }
        // This placement ignores the camera's tilt, which AMap's map applies in perspective.
        double scale = Math.pow(2, map.zoom);
        double cx = AMap.worldX(map.target.longitude) * scale;
        double cy = AMap.worldY(map.target.latitude) * scale;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            LatLng p = ((Marker) child.getTag()).getPosition();
            if (p == null) {
                p = map.target;
            }
            int x = (int) Math.round((right - left) / 2.0 + AMap.worldX(p.longitude) * scale - cx);
            int y = (int) Math.round((bottom - top) / 2.0 + AMap.worldY(p.latitude) * scale - cy);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }
}
