/*
 * Feeds a list or grid with car-type cells built from MapEntity rows, each holding a label and two
 * drawable ids for the normal and selected image. setData replaces the list and setPosition marks
 * one index as selected. getView reuses inflated cells through a holder, and bindView paints the
 * selected index with the selected background and image and every other index with the normal
 * ones. Neither setter calls notifyDataSetChanged, so callers refresh the view themselves after
 * changing data or selection.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class CarTypeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MapEntity> dataMaps;
	/**
	 * Index drawn as selected. It starts at 0, so the first item is highlighted until setPosition
	 * changes it, and an index outside the list highlights nothing.
	 */
	private int mCurPosition = 0;

	public CarTypeListAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<MapEntity> data) {
		dataMaps = data;
	}

	public void setPosition(int position) {
		mCurPosition = position;
	}

	@Override
	public int getCount() {
		return dataMaps == null ? 0 : dataMaps.size();
	}

	@Override
	public Object getItem(int i) {
		// Unlike getCount, this does not check for a null list, so it is only valid after setData.
		return dataMaps.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.gv_car_type_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_item = (TextView) view.findViewById(R.id.txt_item);
			viewHolder.ll_item = (LinearLayout) view
					.findViewById(R.id.ll_item);
			viewHolder.img_item = (ImageView) view.findViewById(R.id.img_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		bindView(viewHolder, position);

		return view;
	}

	private void bindView(ViewHolder viewHolder, int position) {
		MapEntity entity = dataMaps.get(position);

		// Slot 0 is the label, and slots 1 and 2 are the drawable resource ids for the unselected
		// and selected image.
		final String car_type_txt = entity.getString(0);
		final int car_type_img_normal = entity.getInt(1);
		final int car_type_img_select = entity.getInt(2);

		viewHolder.txt_item.setText(car_type_txt);
		
		if (mCurPosition == position) {
			viewHolder.ll_item
					.setBackgroundResource(R.drawable.icon_short_selected);
			viewHolder.img_item.setImageDrawable(context.getResources()
					.getDrawable(car_type_img_select));
		} else {
			viewHolder.ll_item
					.setBackgroundResource(R.drawable.icon_short_normal);
			viewHolder.img_item.setImageDrawable(context.getResources()
					.getDrawable(car_type_img_normal));
		}
	}

	private class ViewHolder {
		private TextView txt_item;
		private LinearLayout ll_item;
		private ImageView img_item;
	}
}
