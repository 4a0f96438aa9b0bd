// Stand-in for AMap 3D map SDK: com.amap.api.maps.model.BitmapDescriptor (an icon given as a bitmap or a drawable resource).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon's bitmap; a resource icon is decoded with the map view's context. Null when there is none. */
    public Bitmap getBitmap(Context context) {
        if (bitmap != null || resourceId == 0) return bitmap;
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
