/*
 * Shared base for detail screens that show photo thumbnails in gv_photo and open a tapped photo in
 * PhotoZoomActivity. A subclass calls initBaseGridView after setting its layout, then hands a path
 * list to the adapter's setData. The click handler reads imgPathStrs, so it and the adapter's list
 * must match by index. Entries starting with SERVICE_URL or PHOTO_URL are treated as remote and go
 * through mAsyncImageLoader's cache; all others are decoded as local files. A local file that
 * fails to decode is removed from both lists and the grid is redrawn, so the list can shrink while
 * it is on screen.
 */
package com.drarilin.help.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.activity.PhotoZoomActivity;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PictureUtil;

import java.util.ArrayList;

/**
 * 本人需求界面与货源界面详细信息基类
 * 
 *  显示在gridview上
 */
public class DetailBaseActivity extends BaseActivity {

	protected MyGridView gv_photo;// 显示照片
	
	/**
	 * Created by initBaseGridView; null until that method runs.
	 */
	protected PhotoUploadThumbnailAdapter mPhotoUploadThumbnailAdapter;
	
	/**
	 * Must run after the layout is set, because it looks up gv_photo with findViewById.
	 */
	protected void initBaseGridView() {
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		
		mPhotoUploadThumbnailAdapter = new PhotoUploadThumbnailAdapter(this);
		gv_photo.setAdapter(mPhotoUploadThumbnailAdapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {
				// The tapped position indexes imgPathStrs rather than the adapter's list, so the
				// two must stay aligned for the right photo to open.
				String loadUrl = imgPathStrs.get(pos);
	            if (!LogisticsContants.isEmpty(loadUrl))
	            {
	                Intent intent = new Intent(DetailBaseActivity.this,
	                    		PhotoZoomActivity.class);

                    Bundle b = new Bundle();
                    b.putString("photo_url", loadUrl);

                    intent.putExtras(b);

	                startActivity(intent);
	            }
			}

		});
	}
	
	public class PhotoUploadThumbnailAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * Holds the caller's list itself, not a copy, so the removals below also change the list
		 * the caller passed in.
		 */
		private ArrayList<String> mImagePath;

		public PhotoUploadThumbnailAdapter(Context context) {
			this.mContext = context;
		}

		public void setData(ArrayList<String> lstData) {
			this.mImagePath = lstData;

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid can be attached before any data arrives.
			int size = mImagePath == null ? 0 : mImagePath.size();
			Loger.e("count size is " + size);
			return size;
		}

		@Override
		public Object getItem(int position) {

			return mImagePath == null ? null : mImagePath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled views keep their holder in the tag. holder.position is overwritten on every
			// bind so that a late background result can tell the view now shows another item.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.photo_upload_detail_thumbnail_item, null);
				holder.ibtn_thumbnail = (ImageButton) convertView
						.findViewById(R.id.ibtn_thumbnail);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.position = position;
			
			// Unlike later cells, this cell's image is set before getView returns, with no posted
			// Runnable.
			if (position == 0) {// 第一项在主线程直接加载
                final String fileName = mImagePath.get(position);
                if (!LogisticsContants.isEmpty(fileName)
                        && (fileName.startsWith(ConfigProperties.SERVICE_URL) || fileName
                                .startsWith(LogisticsContants.PHOTO_URL))) {
                    // On a cache hit the bitmap is shown at once. On a miss the loader is asked to
                    // fetch it and the default image is shown meanwhile.
                    Bitmap b = mAsyncImageLoader.getBitmapFromCache(fileName);
                    if (b != null) {
                        Drawable d = new BitmapDrawable(getResources(), b);
                        holder.ibtn_thumbnail.setBackgroundDrawable(d);
                    } else {
                        ImageInfo imageInfo = new ImageInfo(fileName);
                        mAsyncImageLoader.loadImage(imageInfo);
                        holder.ibtn_thumbnail.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.img_default));
                    }
                } else {
                    // Any other name is treated as a local file path and decoded with the 50 by 50
                    // size passed to getSmallBitmap.
                    Bitmap bitmap = PictureUtil.getSmallBitmap(fileName, 50, 50);
                    Loger.i("filename: " + fileName);
                    // An undecodable local file is dropped from both lists so it is not retried.
                    // notifyDataSetChanged then makes the grid rebuild with the shorter count.
                    if (bitmap == null) {
                        try {
                            if (mImagePath != null && mImagePath.size() >= 0
                                    && mImagePath.size() > position) {
                                mImagePath.remove(position);
                            }
                            if (imgPathStrs != null && imgPathStrs.size() >= 0
                                    && imgPathStrs.size() > position) {
                                imgPathStrs.remove(position);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            // If a removal still goes out of range, both fields are replaced with
                            // new empty lists, which detaches the adapter from the list the caller
                            // passed in.
                            mImagePath = new ArrayList<String>();
                            imgPathStrs = new ArrayList<String>();
                        }
                        notifyDataSetChanged();
                    } else {
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        holder.ibtn_thumbnail.setBackgroundDrawable(d);
                    }
                }

            } else {				
				 bindView(holder, position);
			}
			return convertView;
		}

		private void bindView(final ViewHolder holder, final int position) {

			Loger.e("position is " + position + " count is " + getCount());
			// Removals can shrink the list after the grid has asked for this position. An
			// out-of-range position only triggers a redraw with the new count.
			if (position >= getCount()) {

				notifyDataSetChanged();
			} else {
				// Read on the main thread before the worker starts, so the worker uses a fixed
				// name even if the list changes later.
				final String fileName = mImagePath.get(position);
				// The catch covers only creating and starting the thread. Anything thrown inside
				// run happens on the worker thread and is not caught here.
				try {
					// A new thread is started for each bind of a position above 0. Results are
					// applied by posting to the main looper, because views may only be changed on
					// the main thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
                            if (!LogisticsContants.isEmpty(fileName)
                                    && (fileName.startsWith(ConfigProperties.SERVICE_URL) || fileName
                                            .startsWith(LogisticsContants.PHOTO_URL))) { 
                                final Bitmap b = mAsyncImageLoader
                                        .getBitmapFromCache(fileName);
                                if (b != null) {
                                    Handler handler = new Handler(
                                            Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Skips the update if the holder was rebound to
                                            // another position meanwhile, so a slow result cannot
                                            // paint the wrong cell.
                                            if (holder.position != position) {
                                                return;
                                            }
                                            Drawable d = new BitmapDrawable(
                                                    getResources(), b);
                                            holder.ibtn_thumbnail
                                                    .setBackgroundDrawable(d);
                                        }
                                    });
                                } else {
                                    // On a cache miss the loader is asked to fetch the image, and
                                    // the default image is shown until then.
                                    ImageInfo imageInfo = new ImageInfo(
                                            fileName);
                                    mAsyncImageLoader.loadImage(imageInfo);

                                    Handler handler = new Handler(
                                            Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (holder.position != position) {
                                                return;
                                            }
                                            holder.ibtn_thumbnail
                                                    .setBackgroundDrawable(getResources()
                                                            .getDrawable(
                                                                    R.drawable.img_default));
                                        }
                                    });
                                }

                            } else {
                                final Bitmap bitmap = PictureUtil
                                        .getSmallBitmap(fileName, 50, 50);
                                if (bitmap == null) {
                                    Handler handler = new Handler(
                                            Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Removal happens only if the same path still sits at
                                            // this position, so a repeated failure or an earlier
                                            // removal cannot delete a different entry.
                                            if (position < mImagePath.size()
                                                    && TextUtils.equals(fileName,
                                                            mImagePath.get(position))) {
                                                mImagePath.remove(position);
                                                // The screens hand imgPathStrs itself to setData.
                                                if (imgPathStrs != mImagePath) {
                                                    imgPathStrs.remove(position);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });

                                } else {
                                    Handler handler = new Handler(
                                            Looper.getMainLooper());
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (holder.position != position) {
                                                return;
                                            }
                                            Drawable d = new BitmapDrawable(
                                                    getResources(), bitmap);
                                            holder.ibtn_thumbnail
                                                    .setBackgroundDrawable(d);
                                        }
                                    });

                                }
                            }
						}
					}).start();
				} catch (OutOfMemoryError error) {
					Loger.e("error is " + error);
				}

			}
		}

		private class ViewHolder {
			public ImageButton ibtn_thumbnail;
			/**
			 * Position this holder was last bound to; posted Runnables compare it with their own
			 * position before touching the view.
			 */
			public int position;
		}

	}
}
