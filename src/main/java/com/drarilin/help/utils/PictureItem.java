/*
 * Describes one picture slot as a Serializable value: a picture type, longitude and latitude as
 * strings, a file name, a full package file name, and a flag marking the slot as the add button
 * rather than a photo.
 */
package com.drarilin.help.utils;

import java.io.Serializable;

public class PictureItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mPictureType;
	public String mLongitude;
	public String mLatitude;
	public String mPictureFileName;
	public String mAbsolutePckFileName; 
	public boolean mIsPlusBtn;

	/**
	 * None of the constructors sets this field, not even the copy constructor, so it is 0 until
	 * assigned.
	 */
	public int index;
	
	/**
	 * A single shared instance with empty strings and the button flag set. Its fields are public
	 * and mutable, so any change made through it is seen everywhere it is used.
	 */
	public static PictureItem pictureItemPlusSign = new PictureItem("", "", "", "", "", true);
	
	public PictureItem() {}
	
	/**
	 * Copies every field except index. The String values are shared, which is harmless because
	 * Strings are immutable.
	 */
	public PictureItem(PictureItem item) {
		mPictureType = item.mPictureType;
		mLongitude = item.mLongitude;
		mLatitude = item.mLatitude;
		mPictureFileName = item.mPictureFileName;
		mAbsolutePckFileName = item.mAbsolutePckFileName;
		mIsPlusBtn = item.mIsPlusBtn;
	}

	public PictureItem(String pictureType, String longitude, String latitude, String pictureFileName, 
			String absolutePckFileName, boolean isPlusBtn) {
		mPictureType = pictureType;
		mLongitude = longitude;
		mLatitude = latitude;
		mPictureFileName = pictureFileName;
		mAbsolutePckFileName = absolutePckFileName; 
		mIsPlusBtn = isPlusBtn;
	}
	
	@Override
	public String toString() {
		return String.format("mPictureType = %s, mLongitude = %s, mLatitude = %s, mPictureFileName = %s, mAbsolutePckFileName = %s, mIsPlusBtn = %b",
				mPictureType, mLongitude, mLatitude, mPictureFileName, mAbsolutePckFileName, mIsPlusBtn);
	}

}
