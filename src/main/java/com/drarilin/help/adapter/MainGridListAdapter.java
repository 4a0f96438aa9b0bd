/*
 * Grid adapter for the home-screen buttons. setData supplies parallel arrays of string and
 * drawable resource ids, and each position becomes a tile whose label and icon come from the same
 * index. Tile views are recycled, with their two child views kept in a ViewHolder stored in each
 * view's tag.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarilin.help.R;

/**
 * 主页的按钮: one tile per entry, an icon above its name.
 */
public class MainGridListAdapter extends BaseAdapter {

    private int[] mStrResIds;

    private int[] mImgResIds;

    private Context context;

    public MainGridListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Names and icons are parallel arrays of resource ids; the tile at a position takes the entry
     * at that index of both.
     */
    public void setData(int[] strResIds, int[] imgResIds) {
        this.mStrResIds = strResIds;
        this.mImgResIds = imgResIds;
    }

    @Override
    public int getCount() {
        // The count follows the name array alone, so the icon array needs at least as many
        // entries. Before setData is called, the grid is empty.
        return mStrResIds == null ? 0 : mStrResIds.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is the string resource id, not the text it refers to.
        return mStrResIds[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MainGridListAdapter.ViewHolder viewHolder = null;
        if (view == null) {
            // Passing the parent with false keeps the item's layout params from the grid but
            // leaves adding the view to the grid itself.
            view = LayoutInflater.from(context).inflate(R.layout.main_grid_list_item, viewGroup, false);
            viewHolder = new MainGridListAdapter.ViewHolder();
            viewHolder.img_main_grid = (ImageView) view.findViewById(R.id.img_main_grid);
            viewHolder.txt_main_grid = (TextView) view.findViewById(R.id.txt_main_grid);
            view.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, so the findViewById lookups are not
            // repeated.
            viewHolder = (MainGridListAdapter.ViewHolder) view.getTag();
        }
        viewHolder.img_main_grid.setImageResource(mImgResIds[position]);
        // setText with an int looks the text up as a string resource.
        viewHolder.txt_main_grid.setText(mStrResIds[position]);
        return view;
    }

    private class ViewHolder {
        ImageView img_main_grid;
        TextView txt_main_grid;
    }
}
