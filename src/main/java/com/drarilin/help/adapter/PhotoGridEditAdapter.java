/*
 * Backs a photo grid for uploads, whose list is the caller's PictureItems followed by the shared
 * plus-sign item acting as the add button. getView binds position 0 inline on the main thread and
 * passes every other position to bindView. bindView looks up or decodes the thumbnail on a new
 * thread and posts the result to the main looper. Each holder records the item it was bound to, so
 * a late result is dropped once the recycled cell shows another item. Remote names come from the
 * AsyncImageLoader cache or are queued, and local files that fail to decode at 50 by 50 are
 * removed from the list.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.PictureItem;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureUtil;

import java.util.ArrayList;

/***
 * 前台上传照片列表
 */
public class PhotoGridEditAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Built with the plus-sign item last. getView and bindView draw the last index as the add
	 * button whatever item it holds.
	 */
	private ArrayList<PictureItem> mPictureItems;

	/**
	 * Set only by the three-argument setData; the one-argument form keeps whatever loader was set
	 * before.
	 */
	private AsyncImageLoader mAsyncImageLoader;
	private AsyncImageLoader.IImageLoadCallback mImageLoadCallback;

	public PhotoGridEditAdapter(Context context) {
		this.context = context;
		// A fresh grid holds only the plus sign, so it shows just the add button.
		resetPictureItems();
	}

	public void setData(ArrayList<PictureItem> pictureItems,
			AsyncImageLoader asyncImageLoader,
			AsyncImageLoader.IImageLoadCallback imageLoadCallback) {
		mAsyncImageLoader = asyncImageLoader;
		mImageLoadCallback = imageLoadCallback;

		// Delegates so both forms rebuild the list the same way.
		setData(pictureItems);
	}

	private void resetPictureItems() {
		if (mPictureItems == null) {
			mPictureItems = new ArrayList<PictureItem>();
		}

		// Clearing rather than reallocating keeps the same list instance across setData calls.
		mPictureItems.clear();
		mPictureItems.add(PictureItem.pictureItemPlusSign);
	}

	public void setData(ArrayList<PictureItem> lstData) {
		resetPictureItems();
		// Inserting at index 0 keeps the plus sign after the new items. Example: two photos give
		// [photo, photo, plus], so the count is 3. A null argument makes addAll throw.
		mPictureItems.addAll(0, lstData);// 把本地照片和后台返回的照片合并
	}

	@Override
	public int getCount() {
		int count = mPictureItems == null ? 0 : mPictureItems.size();
		Loger.e("count size is " + count);
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mPictureItems == null ? null : mPictureItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_upload_detail_thumbnail_item, null);
			holder.ibtn_thumbnail = (ImageButton) convertView
					.findViewById(R.id.ibtn_thumbnail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position 0 is bound synchronously here, and every later position goes through the
		// threaded bindView.
		if (position != 0) {
			bindView(holder, position);
		} else {
			PictureItem pictureItem = mPictureItems.get(position);
			holder.boundItem = pictureItem;
			Loger.e("position is " + position + " -pictureItem.mIsPlusBtn--- "
					+ pictureItem.mIsPlusBtn);
			// The last index, or any item flagged mIsPlusBtn, gets the add background instead of a
			// thumbnail.
			if (getCount() == 0 || position == getCount() - 1
					|| pictureItem.mIsPlusBtn) {
				// 加号图片
				holder.ibtn_thumbnail
						.setBackgroundResource(R.drawable.photo_upload_add_bg);
			} else {
				String fileName = pictureItem.mPictureFileName;
				// Names starting with SERVICE_URL or PHOTO_URL are read from the loader cache; any
				// other name is decoded as a local file path.
				if (!LogisticsContants.isEmpty(fileName)
						&& (fileName.startsWith(ConfigProperties.SERVICE_URL) || fileName
								.startsWith(LogisticsContants.PHOTO_URL))) {
					Bitmap bitmap = mAsyncImageLoader
							.getBitmapFromCache(fileName);

					if (bitmap != null) {
						Drawable background = new BitmapDrawable(context
								.getResources(), bitmap);
						holder.ibtn_thumbnail.setBackgroundDrawable(background);
					} else {
						// On a miss the load is queued and img_default is shown. The cached bitmap
						// is only picked up when the cell is bound again.
						ImageInfo imageInfo = new ImageInfo(fileName);
						mAsyncImageLoader.loadImage(imageInfo);
						holder.ibtn_thumbnail.setBackgroundDrawable(context
								.getResources()
								.getDrawable(R.drawable.img_default));
					}
				} else {
					// A local file that cannot be decoded is dropped and the grid refreshed, so
					// the next item moves into position 0.
					Bitmap bitmap = PictureUtil.getSmallBitmap(fileName, 50, 50);

					if (bitmap == null) {
						mPictureItems.remove(position);
						notifyDataSetChanged();
					} else {
						Drawable background = new BitmapDrawable(context
								.getResources(), bitmap);
						holder.ibtn_thumbnail.setBackgroundDrawable(background);
					}
				}

			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageButton ibtn_thumbnail;
		/**
		 * Item this cell was last bound to. Posted results compare against it, so a recycled cell
		 * never gets another item's thumbnail.
		 */
		public PictureItem boundItem;
	}

	private void bindView(ViewHolder holder, int position) {

		Loger.e("position is " + position + " count is " + getCount());
		// A position past the end clears the holder's binding and requests a refresh instead of
		// reading the list.
		if (position >= getCount()) {
			holder.boundItem = null;
			notifyDataSetChanged();
			return;
		} else {
			final PictureItem pictureItem = mPictureItems.get(position);
			holder.boundItem = pictureItem;
			Loger.e("position is " + position + " getCount is " + getCount()
					+ " plus is " + pictureItem.mIsPlusBtn);
			if (getCount() == 0 || position == getCount() - 1
					|| pictureItem.mIsPlusBtn) {
				holder.ibtn_thumbnail
						.setBackgroundResource(R.drawable.photo_upload_add_bg);
			} else {
				// Each bind of a non-plus item starts its own thread. The catch only covers
				// creating and starting it, because errors inside run occur on the new thread.
				try {
					new Thread(new Runnable() {
						@Override
						public void run() {
							String fileName = pictureItem.mPictureFileName;
							if (!LogisticsContants.isEmpty(fileName)
									&& (fileName
											.startsWith(ConfigProperties.SERVICE_URL) || fileName
											.startsWith(LogisticsContants.PHOTO_URL))) {
								// The cache lookup runs on the worker thread, and only the view
								// update is posted back to the main looper.
								final Bitmap bitmap = mAsyncImageLoader
										.getBitmapFromCache(fileName);
								if (bitmap != null) {
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													// Skips the update if the cell was rebound to
													// another item while the lookup ran.
													if (holder.boundItem != pictureItem) {
														return;
													}
													Drawable background = new BitmapDrawable(
															context
																	.getResources(),
															bitmap);
													holder.ibtn_thumbnail
															.setBackgroundDrawable(background);
												}
											});

								} else {
									ImageInfo imageInfo = new ImageInfo(
											fileName);
									// On a miss the load is queued and the cell shows img_default
									// until a later bind finds the bitmap in the cache.
									mAsyncImageLoader.loadImage(imageInfo);
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													if (holder.boundItem != pictureItem) {
														return;
													}
													holder.ibtn_thumbnail
															.setBackgroundDrawable(context
																	.getResources()
																	.getDrawable(
																			R.drawable.img_default));
												}
											});
								}
							} else {
								// The local decode at 50 by 50 runs on the worker thread. A null
								// result means the file could not be decoded.
								final Bitmap bitmap = PictureUtil
										.getSmallBitmap(fileName, 50, 50);

								if (bitmap == null) {
									// adapter data may only change on the main thread
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													// The list may have shifted before this runs, so the
													// item itself is removed rather than its index.
													mPictureItems.remove(pictureItem);
													notifyDataSetChanged();
												}
											});
								} else {
									new Handler(Looper.getMainLooper())
											.post(new Runnable() {
												@Override
												public void run() {
													// Same stale-binding check as the remote branches,
													// so a slow decode cannot overwrite a reused cell.
													if (holder.boundItem != pictureItem) {
														return;
													}
													Drawable background = new BitmapDrawable(
															context
																	.getResources(),
															bitmap);
													holder.ibtn_thumbnail
															.setBackgroundDrawable(background);
												}
											});

								}
							}

						}
					}).start();
				} catch (java.lang.OutOfMemoryError e) {
					Loger.e("error is " + e);
				}

			}
		}
	}
}
