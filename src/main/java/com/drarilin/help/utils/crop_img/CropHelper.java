/*
 * Builds the intents that take a photo, crop a picture or pick one from the gallery, all of which
 * write into the target Uri of a CropParams, and turns each activity result into one CropHandler
 * call. The default target comes from buildUri, which reads the static CROP_CACHE_FILE_NAME at
 * call time. A changed name therefore only reaches CropParams objects and gallery intents created
 * afterwards.
 */
package com.drarilin.help.utils.crop_img;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the camera, crop and gallery intents and routes their results (request codes 127 for a
 * crop or gallery pick, 128 for a capture) back to a CropHandler.
 */
public class CropHelper {
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    /** 裁剪缓存文件名，发起拍照或相册选择前设置 */
    public static String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    /** The crop cache file under the app's cache directory, named CROP_CACHE_FILE_NAME. */
    public static Uri buildUri() {
        // Falls back to the internal cache directory because getExternalCacheDir returns null when
        // shared storage is unavailable.
        Context context = MyApplication.getAppContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return Uri.fromFile(new File(dir, CROP_CACHE_FILE_NAME));
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // An activity can forward every result here: other request codes and a missing handler are
        // ignored with no callback.
        if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
            return;
        }
        // Exactly one handler callback follows. Any result code other than cancelled or OK, such
        // as a custom one, counts as a failure.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            CropParams params = handler.getCropParams();
            if (params == null) {
                handler.onCropFailed("CropHandler's params MUST NOT be null!");
            } else if (requestCode == REQUEST_CAMERA) {
                handler.onCropForCamera();
            } else {
                // A gallery that does not crop hands back the picked picture instead of writing
                // the output: copy it into the crop target.
                if (data != null && data.getData() != null && !data.getData().equals(params.uri)
                        && !hasContent(params.uri)) {
                    // The copy runs only when the gallery returned a different Uri and the target
                    // file is missing or empty; a non-file target always counts as empty. Example:
                    // a content Uri comes back and the cache file has length 0, so its bytes are
                    // copied before onPhotoCropped.
                    if (!copy(data.getData(), params.uri)) {
                        handler.onCropFailed("照片获取失败");
                        return;
                    }
                }
                handler.onPhotoCropped(params.uri);
            }
        } else {
            handler.onCropFailed("照片获取失败");
        }
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /** Crops the picture at params.uri in place. */
    public static Intent buildCropFromUriIntent(CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(params.uri, "image/*");
        return putCropExtras(intent, params);
    }

    /** Picks a picture from the gallery, cropped into a new cache file named CROP_CACHE_FILE_NAME. */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        params.uri = buildUri();
        // Deleting the previous cache file keeps hasContent from mistaking an earlier pick's
        // output for this one's, which would skip the copy.
        clearCachedCropFile(params.uri);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return putCropExtras(intent, params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // With return-data false, the cropper is asked to write to EXTRA_OUTPUT rather than return
        // a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    /**
     * Returns true only when a file: Uri points at an existing file that was deleted; other
     * schemes are left alone.
     */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                return file.delete();
            }
        }
        return false;
    }

    private static boolean hasContent(Uri uri) {
        return "file".equals(uri.getScheme()) && new File(uri.getPath()).length() > 0;
    }

    private static boolean copy(Uri from, Uri to) {
        Context context = MyApplication.getAppContext();
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream out = "file".equals(to.getScheme()) ? new FileOutputStream(to.getPath())
                     : context.getContentResolver().openOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // Stops at end of stream. Any failure, including a source that cannot be opened, is
            // logged and reported as false, and try-with-resources closes both streams.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Loger.e("copy picked photo failed: " + e);
            return false;
        }
    }
}
