/*
 * Downloads an image over HTTP into memory and decodes it scaled down so its longer side lands
 * near a requested pixel limit. Both methods follow the same steps. They open a connection with
 * the configured timeout, read the whole body into a growing ByteBuffer, decode only the bounds to
 * learn the size, pick a power-of-two sample size, then decode for real. getHttpBitmapAndBytes
 * also checks connectivity and the status code first, and returns the raw bytes beside the bitmap.
 */
package com.jalmetec.framework.imgload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PhoneStateUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class HttpBitmap {

	public static Bitmap getHttpBitmap(String url, int maxSize) throws IOException, OutOfMemoryError{
		// Limits below 10 px are raised to 10, which also keeps zero and negative values out of
		// the log ratio used for the sample size.
		if(maxSize < 10){
			maxSize = 10;
		}
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			Loger.d("getHttpBitmap url = " + url);
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(Integer.parseInt(ConfigProperties.TIMEOUT));
			conn.setReadTimeout(Integer.parseInt(ConfigProperties.TIMEOUT));
			conn.connect();
			BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
			ByteBuffer byteBuff = ByteBuffer.allocate(1024 * 10);
			byte[] buff = new byte[2048];
			int read = 0;
			while ((read = is.read(buff)) != -1) {
				// Each read is at most 2048 bytes, so growing the buffer once by 10 KB is always
				// enough to fit it; the filled prefix is copied first, then the new chunk.
				if (byteBuff.remaining() < read) {
					ByteBuffer buffTemp = ByteBuffer
							.allocate(byteBuff.capacity() + 1024 * 10);
					buffTemp.put(byteBuff.array(), 0, byteBuff.position());
					buffTemp.put(buff, 0, read);
					byteBuff = buffTemp;
				} else {
					byteBuff.put(buff, 0, read);
				}
			}
			// After flip, limit holds the byte count while array() still includes unused capacity,
			// so every decode passes limit as the length.
			byteBuff.flip();
			byte[] data = byteBuff.array();
			BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, byteBuff.limit(), o);
            if(null != bm){
            	bm.recycle();
            }
            int sampleSize = 1;
            if(o.outHeight > maxSize || o.outWidth > maxSize){
            	// Rounds log2(longer side / maxSize) to the nearest integer, e.g. 800 px with
            	// maxSize 100: 100/800 = 0.125, log ratio 3, sample size 8, giving 100 px.
            	sampleSize = (int) Math.pow(2,(int)Math.round(Math.log(maxSize  / (double)Math.max(o.outHeight,o.outWidth))/Math.log(.5)));
            }
            Loger.d("getHttpBitmap sampleSize = " + sampleSize + " originalSize = " + byteBuff.limit() + "byte");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(data, 0, byteBuff.limit(), opts);
           	is.close();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
	
	/**
	 * 从远程下载的图片，并且返回图片的二进制数据
	 * @param url
	 * @param maxSize 最大的图片大小
	 * @return [图片对象,图片的二进制数据]
	 * @throws IOException
	 * @throws OutOfMemoryError
	 */
	public static Object[] getHttpBitmapAndBytes(String url, int maxSize) throws IOException, OutOfMemoryError{
		// Fails fast with an IOException when the device reports no connection, before any
		// connection is opened.
		if (!PhoneStateUtil.hasInternet()) {
			throw new IOException("network not available");
		}
		if(maxSize < 10){
			maxSize = 10;
		}
		Bitmap bitmap = null;
		byte[] data = null;
		HttpURLConnection conn = null;
		try {
			Loger.d("getHttpBitmap url = " + url);
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(Integer.parseInt(ConfigProperties.TIMEOUT));
			conn.setReadTimeout(Integer.parseInt(ConfigProperties.TIMEOUT));
			conn.connect();
			int statusCode = conn.getResponseCode();
			// Any status other than 200 skips the body, and the method returns {null, null}.
			if(statusCode == HttpURLConnection.HTTP_OK){
				BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
				ByteBuffer byteBuff = ByteBuffer.allocate(1024 * 10);
				byte[] buff = new byte[2048];
				int read = 0;
				while ((read = is.read(buff)) != -1) {
					if (byteBuff.remaining() < read) {
						ByteBuffer buffTemp = ByteBuffer
								.allocate(byteBuff.capacity() + 1024 * 10);
						buffTemp.put(byteBuff.array(), 0, byteBuff.position());
						buffTemp.put(buff, 0, read);
						byteBuff = buffTemp;
					} else {
						byteBuff.put(buff, 0, read);
					}
				}
				byteBuff.flip();
				// Trims the array to the exact byte count, so the returned bytes match the
				// download rather than the buffer capacity.
				data = Arrays.copyOf(byteBuff.array(), byteBuff.limit());
				BitmapFactory.Options o = new BitmapFactory.Options();
	            o.inJustDecodeBounds = true;
	            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, byteBuff.limit(), o);
	            if(null != bm){
	            	bm.recycle();
	            }
	            int sampleSize = 1;
	            if(o.outHeight > maxSize || o.outWidth > maxSize){
	            	sampleSize = (int) Math.pow(2,(int)Math.round(Math.log(maxSize  / (double)Math.max(o.outHeight,o.outWidth))/Math.log(.5)));
	            }
	            Loger.d("getHttpBitmap sampleSize = " + sampleSize + " originalSize = " + byteBuff.limit() + "byte");
	            BitmapFactory.Options opts = new BitmapFactory.Options();
	            opts.inSampleSize = sampleSize;
	            bitmap = BitmapFactory.decodeByteArray(data, 0, byteBuff.limit(), opts);
	           	is.close();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The bitmap can be null even when data is present, if the bytes do not decode as an
		// image.
		return new Object[]{bitmap, data};
	}
}
