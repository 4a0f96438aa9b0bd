package com.drarilin.help.utils.crop_img;

import android.net.Uri;

/**
 * The crop target: the camera writes the photo to uri, the crop screen crops it there, and a
 * gallery pick is cropped into it; CropHandler.onPhotoCropped reads the picture back from it.
 */
public class CropParams {
    public Uri uri;

    public CropParams() {
        uri = CropHelper.buildUri();
    }
}
