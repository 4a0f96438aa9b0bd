/*
 * Holds the MapEntity list that subclasses render. setData only swaps the reference and does not
 * refresh the view.
 */
package com.drarilin.help.adapter;

import android.widget.BaseAdapter;

import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public abstract class ListBaseAdapter extends BaseAdapter {
	protected ArrayList<MapEntity> mMapList;

	public void setData(ArrayList<MapEntity> mapEntities) {
		mMapList = mapEntities;
	}

}
