/*
 * Shows one picture full screen and closes when it is tapped. With the "unupload" extra set, it
 * decodes the local file through PictureUtil.getSmallBitmap with 1440 by 1920. Otherwise it shows
 * the "photo_url" picture from the loader's cache, or starts a load whose result arrives in
 * success.
 */
package com.drarilin.help.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarilin.help.R;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.PictureUtil;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

/**
 * Shows one picture full screen: a server picture from "photo_url", or, when "unupload" is set, a
 * local file from "absolute_picture_path". A tap closes it.
 */
public class PhotoZoomActivity extends BaseActivity {

	@ViewInject(R.id.img_photo_zoom)
	private ImageView img_photo_zoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_zoom_layout);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// The default of false means that an intent without this extra takes the server path.
		if (intent.getBooleanExtra("unupload", false)) {
			Bitmap bm = PictureUtil.getSmallBitmap(intent.getStringExtra("absolute_picture_path"), 1440, 1920);
			// When no bitmap comes back, the view stays empty.
			if (bm != null) {
				img_photo_zoom.setImageBitmap(bm);
			}
		} else {
			String url = intent.getStringExtra("photo_url");
			// The loader is created only on the server path.
			mAsyncImageLoader = new AsyncImageLoader(this, 1, 1);
			// A cache hit shows the picture at once, and no request is made.
			Bitmap bm = mAsyncImageLoader.getBitmapFromCache(url);
			if (bm != null) {
				img_photo_zoom.setImageBitmap(bm);
			} else {
				mAsyncImageLoader.loadImage(new ImageInfo(url));
			}
		}
	}

	@Override
	public void success(ImageInfo imageInfo) {
		// An ImageInfo without a bitmap leaves the view as it was.
		if (imageInfo.getBitmap() != null) {
			img_photo_zoom.setImageBitmap(imageInfo.getBitmap());
		}
	}

	@OnClick(R.id.img_photo_zoom)
	public void img_photo_zoom(View view) {
		finish();
	}
}
