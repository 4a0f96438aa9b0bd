/*
 * Shows an array of strings as a single-choice list: each row gets one string, and the row at
 * mCurPosition gets a red background and red text while the others get the plain style. setData
 * and setPosition change the state that getView and bindView read on the next draw.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;

/**
 * 文本显示
 */
public class TextListAdapter extends BaseAdapter {

    /**
     * Null means an empty list.
     */
    private String[] dataStrs;

    /**
     * Defaults to 0, so the first row is highlighted until setPosition is called. A value outside
     * 0 to length minus 1 highlights no row.
     */
    private int mCurPosition = 0;

    private Context context;

    public TextListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only assigns the array; nothing here refreshes the list view, so the change shows on the
     * next redraw.
     */
    public void setData(String[] strs) {
        this.dataStrs = strs;
    }

    /**
     * Likewise stores the position without redrawing.
     */
    public void setPosition(int position) {
        this.mCurPosition = position;
    }

    @Override
    public int getCount() {
        return dataStrs == null ? 0 : dataStrs.length;
    }

    @Override
    public Object getItem(int i) {
        // Throws when no data is set, but getCount reports 0 then, so the list view asks for no
        // item.
        return dataStrs[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextListAdapter.ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.txt_item_layout, null);
            viewHolder = new TextListAdapter.ViewHolder();
            viewHolder.txt_item = (TextView) view.findViewById(R.id.txt_item);
            viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TextListAdapter.ViewHolder) view.getTag();
        }
        bindView(viewHolder, position);
        return view;
    }

    private void bindView(TextListAdapter.ViewHolder viewHolder, int position) {
        viewHolder.txt_item.setText(dataStrs[position]);
        // Both branches set the background and the text colour, so a recycled view that was
        // highlighted is reset when it shows another row.
        if(mCurPosition==position){
            viewHolder.ll_item.setBackgroundResource(R.drawable.btn_red_bg_new);
            viewHolder.txt_item.setTextColor(context.getResources().getColor(R.color.red_color));
        }else {
            viewHolder.txt_item.setTextColor(context.getResources().getColor(R.color.txt_color_333333));
            viewHolder.ll_item.setBackgroundResource(R.drawable.btn_clean_bg);
        }
    }
    private class ViewHolder {
        private TextView txt_item;
        private LinearLayout ll_item;
    }
}
