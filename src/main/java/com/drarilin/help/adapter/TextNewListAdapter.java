/*
 * Adapts a list of MapEntity rows set through setData to a list view, inflating each row once and
 * reusing it through the TextView kept in its tag.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarilin.help.R;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

/**
 * 文本显示: the MapEntity version of TextListAdapter. Each entry holds a number at key 0 and its
 * label at key 1; a row shows "label：number".
 */
public class TextNewListAdapter extends BaseAdapter {

    private ArrayList<MapEntity> dataList;

    private Context context;

    public TextNewListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<MapEntity> list) {
        // Stores the caller's list itself and does not call notifyDataSetChanged, so a list
        // already on screen redraws only when that is called.
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // Before setData there are no rows, so getItem and getView are never asked for one.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView txt_item;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.txt_item_layout, null);
            txt_item = (TextView) view.findViewById(R.id.txt_item);
            // The tag carries the TextView, so recycled rows skip findViewById.
            view.setTag(txt_item);
        } else {
            txt_item = (TextView) view.getTag();
        }
        MapEntity entity = dataList.get(position);
        // An entity with "12" at key 0 and "Orders" at key 1 shows "Orders：12", with a full-width
        // colon.
        txt_item.setText(entity.getString(1) + "：" + entity.getString(0));
        return view;
    }
}
