/*
 * Describes one image request: a URL, an optional cache key, cache and storage flags, a pixel
 * limit, and a slot for the loaded bitmap. Identity rests on the URL alone, so requests that
 * differ only in key, flags or limit count as equal.
 */
package com.jalmetec.framework.imgload;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = -8917568911920130151L;

	private String key;
	private String url;
	private boolean save2SD = true;
	private boolean useCache = true;
	private int maxSizeInPixel = Integer.MAX_VALUE;
	private Bitmap bm;

	/**
	 * These URL-only constructors leave key null.
	 */
	public ImageInfo(String url){
		this(url,true,true,Integer.MAX_VALUE);
	}
	
	public ImageInfo(String url,int maxSizeInPixel){
		this(url,true,true,maxSizeInPixel);
	}
	
	public ImageInfo(String url,boolean useCache,boolean save2SD,int maxSizeInPixel){
		// A null URL becomes the empty string so hashCode and equals never dereference null.
		if(url==null){
			this.url = "";
		}else{
			this.url  = url;
		}
		this.useCache = useCache;
		this.save2SD = save2SD; 
		this.maxSizeInPixel = maxSizeInPixel;
	}

	public ImageInfo(String key, String url) {
		this(key, url, true, true,Integer.MAX_VALUE);
	}
	
	public ImageInfo(String key, String url,int maxSizeInPixel) {
		this(key, url, true, true,maxSizeInPixel);
	}
	
	/**
	 * 实例化一个ImageInfo
	 * @param key 保存缓存的key
	 * @param url 远程地址
	 * @param useCache 是否使用缓存
	 * @param save2SD 是否保存到SD卡中
	 * @param maxSizeInPixel 最大的图片大小(单位是像素)
	 */
	public ImageInfo(String key, String url, boolean useCache,
			boolean save2SD, int maxSizeInPixel) {
		if(url==null){
			this.url = "";
		}else{
			this.url  = url;
		}
		this.key = key;
		this.useCache = useCache;
		this.save2SD = save2SD; 
		this.maxSizeInPixel = maxSizeInPixel;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public boolean useCache() {
		return useCache;
	}

	public boolean save2SD() {
		return save2SD;
	}
	
	public int getMaxSize(){
		return maxSizeInPixel;
	}

	public void setBitmap(Bitmap bm) {
		this.bm = bm;
	}

	public Bitmap getBitmap() {
		return bm;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: both use only url.
		return url.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ImageInfo) {
			ImageInfo info = (ImageInfo) obj;
			return url.equals(info.getUrl());
		}
		// For any other type this is Object identity, which cannot match because obj is not an
		// ImageInfo, so the result is false.
		return super.equals(obj);
	}
}
