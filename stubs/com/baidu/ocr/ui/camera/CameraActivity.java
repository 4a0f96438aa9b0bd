// Stand-in for Baidu OCR's CameraActivity (com.baidu.ocr.ui.camera): no camera here; it returns the photo a run queued (queuePhoto), copied to the requested output path, else cancels.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    private static final ArrayDeque<File> queuedPhotos = new ArrayDeque<File>();

    /** Queues the photo the next camera screen "takes". */
    public static synchronized void queuePhoto(File photo) {
        queuedPhotos.add(photo);
    }

    private static synchronized File nextPhoto() {
        return queuedPhotos.poll();
    }

    /**
     * The screen finishes inside onCreate without showing anything, so the caller's result arrives
     * at once; the Baidu screen waits for the user to take the photo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        File photo = nextPhoto();
        int resultCode = RESULT_CANCELED;
        if (photo != null && outputPath != null) {
            try {
                Files.copy(photo.toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                resultCode = RESULT_OK;
            } catch (IOException e) {
                resultCode = RESULT_CANCELED;
            }
        }
        if (resultCode == RESULT_OK) {
            Intent data = new Intent();
            data.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
