/*
 * Builds file paths for new photos, and prepares a taken photo for upload by downscaling it,
 * drawing a watermark and saving it again as JPEG. createImageFile only composes a path in the
 * album directory and does not create the file. preparePhoto reads a photo path and writes the
 * result into the album directory under the same file name. It returns that path, or null when the
 * path is null, no bitmap is obtained, or any step throws.
 */
package com.drarilin.help.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureUtil;
import com.jalmetec.framework.util.ToastHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUploadHelper {

	@SuppressLint("SimpleDateFormat")
	public static String createImageFile() throws IOException {
		// Create an image file name
		Date current = new Date();
		// Both format calls use the same Date, so the seconds part and the milliseconds part
		// describe one instant. The name takes the form big_mob_a_<14 digits>_<3 digits>_<2 random
		// digits>.jpg. The random digits make it less likely that two photos taken in the same
		// millisecond get the same name.
		String strTime = new SimpleDateFormat("yyyyMMddHHmmss").format(current);
		String strMili = new SimpleDateFormat("SSS").format(current);
		String rand = String.format("%d", (int) (Math.random() * 10));
		rand += String.format("%d", (int) (Math.random() * 10));
		String imageFileName = "big_mob_a_" + strTime + "_" + strMili + "_"
				+ rand + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		String absolutePicturePath = image.getAbsolutePath();
		return absolutePicturePath;
	}

	public static String preparePhoto(String absolutePicturePath, String categoryName, long currentMiliSec) {
		Bitmap bm = null;
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		// 这部分是对图片进行有效的裁剪加压
		if (absolutePicturePath != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without loading the pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(absolutePicturePath, options);

				int height = options.outHeight;
				int width = options.outWidth;

				// The target is 1440 wide by 1920 high. For a landscape source, such as 4000×3000,
				// the values are swapped to 1920×1440, so the long side is always paired with
				// 1920.
				int reqHeight = 1920;
				int reqWidth = 1440;
				if (width > height) {
					Loger.d("-----------交换宽高");
					int temp = reqHeight;
					reqHeight = reqWidth;
					reqWidth = temp;
				}
				
				
				// This File is used only for its name.
				File f = new File(absolutePicturePath);
				
				Loger.e("height is " + reqHeight + " width " + reqWidth);
				bm = PictureUtil.getSmallBitmap(absolutePicturePath, reqWidth, reqHeight);
				// If no bitmap comes back, nothing is written and the method returns null.
				if (bm != null) {
					Loger.e("bm width is " + bm.getWidth() + " height is " + bm.getHeight());
					bm = WaterMarkUtil.getMutableBitmap(bm);
					bitmap = WaterMarkUtil.addWaterMark(bm, categoryName, currentMiliSec);

					// The output keeps the source file name inside the album directory. When the
					// source already lies there, it is overwritten in place.
					File nFile = new File(PictureUtil.getAlbumDir(), f.getName());
					Loger.e("fileName is " + nFile.getAbsolutePath());

					fos = new FileOutputStream(nFile);

					// The photo is written as JPEG at quality 80.
					bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, fos);

					// bm is nulled after it is recycled, so the finally block does not recycle it
					// a second time.
					if (bm != null) {
						bm.recycle();
						bm = null;
					}

					// The file is opened again only to log its size in kilobytes.
					FileInputStream fis = new FileInputStream(nFile);
					Loger.d("压缩后大小：" + fis.available() / 1024 + "K");
					fis.close();

					// 因压缩过后图片发生了更新所以更新文件以供后续使用
					return nFile.getPath();
				}
			} catch (Exception e) {
				// Any failure is shown to the user as a short toast, and the method then returns
				// null.
				ToastHelper.getInstance().showShortMsg(e.getMessage());
				e.printStackTrace();
			} finally {
				// This block runs on the success path as well as on failure, so the stream is
				// closed and the bitmaps are released after the path has been chosen. The data has
				// already been written by then.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}

				if (bm != null) {
					bm.recycle();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}

		return null;
	}
}
