/*
 * Fills a grid with one cell per entry of an image-URL array, each cell a square image with an
 * optional caption from a caption array at the same index. Cells are recycled through a holder
 * kept in the view's tag, and bindView refreshes both the caption and the image on every call. The
 * image comes from the loader's cache when present; on a miss, a load request goes to the loader
 * and the cell is left without a bitmap.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.imgload.AsyncImageLoader;
import com.jalmetec.framework.imgload.ImageInfo;
import com.jalmetec.framework.util.Loger;

public class PhotoGridListAdapter extends BaseAdapter {
	private int screenWidth;
	private Context context;

	/**
	 * These arrays run in parallel by grid position. The image array sets the cell count, so the
	 * caption array, when set, needs at least as many entries.
	 */
	private String[] mMainGridImgs;
	private String[] mMainGridStrs;

	private AsyncImageLoader mAsyncImageLoader;

	private AsyncImageLoader.IImageLoadCallback mImageLoadCallback;

	public PhotoGridListAdapter(int screenWidth, Context context,
			AsyncImageLoader asyncImageLoader, AsyncImageLoader.IImageLoadCallback callback) {
		this.context = context;
		this.mAsyncImageLoader = asyncImageLoader;
		this.mImageLoadCallback = callback;
		this.screenWidth = screenWidth;
	}

	/**
	 * This replaces the array by reference and does not refresh the grid by itself.
	 */
	public void setGridStrs(String[] gridStrs) {
		this.mMainGridStrs = gridStrs;
	}

	public void setImageUrls(String[] images) {
		this.mMainGridImgs = images;
	}

	@Override
	public int getCount() {
		return (mMainGridImgs == null) ? 0 : mMainGridImgs.length;
	}

	@Override
	public Object getItem(int position) {
		return mMainGridImgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_photo_item_layout, parent, false);
			holder = new ViewHolder();
			holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
			holder.img_item = (ImageView) convertView.findViewById(R.id.img_item);
			
			// Only freshly inflated cells are sized here, and recycled cells keep these params.
			// Each side is half of the screen width less 50 px, using integer division: 1080 gives
			// 515, and 1081 also gives 515.
			ViewGroup.LayoutParams para = holder.img_item.getLayoutParams();
			para.height = (screenWidth - 50)/2;
			para.width = (screenWidth - 50)/2;
			
			Loger.i("width : " + para.width + " height : " + para.height );
			holder.img_item.setLayoutParams(para);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	/**
	 * 填充控件数据
	 */
	private void bindView(ViewHolder holder, int position) {

		// A null caption array or an empty entry hides the caption with GONE, so it takes no
		// space. Recycled cells need this reset on every bind, one way or the other.
		if (mMainGridStrs == null
				|| LogisticsContants.isEmpty(mMainGridStrs[position])) {
			holder.txt_item.setVisibility(View.GONE);
		} else {
			String itemStr = mMainGridStrs[position];
			holder.txt_item.setText(itemStr);
			holder.txt_item.setVisibility(View.VISIBLE);
		}

		String imageUrl = mMainGridImgs[position];
          // The image view is cleared first, so an empty URL leaves it blank. On a cache miss the
          // bitmap is only requested here, and no bitmap is set on the view in this call.
          holder.img_item.setImageDrawable(null);
          if (!LogisticsContants.isEmpty(imageUrl)) {
        	  Loger.i("bindView imageUrl : " + imageUrl);
			Bitmap bitmap = mAsyncImageLoader.getBitmapFromCache(imageUrl);
			if (bitmap != null) {
				holder.img_item.setImageBitmap(bitmap);
			} else {
				ImageInfo imgInfo = new ImageInfo(imageUrl);
				mAsyncImageLoader.loadImage(imgInfo);
			}
		}
	}

	private class ViewHolder {
		private ImageView img_item;
		private TextView txt_item;
	}
}
