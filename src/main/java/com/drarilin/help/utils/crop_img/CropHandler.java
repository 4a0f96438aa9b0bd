/*
 * Declares callbacks for a crop operation's outcomes, plus a getter for its CropParams.
 */
package com.drarilin.help.utils.crop_img;

import android.net.Uri;

public interface CropHandler {
    void onPhotoCropped(Uri path);
	void onCropCancel();
	void onCropFailed(String message);
	CropParams getCropParams();
	void onCropForCamera();
}
