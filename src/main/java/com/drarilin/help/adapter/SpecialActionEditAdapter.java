/*
 * Backs a list of editable discount rows, each a MapEntity read and written through the int keys
 * in SpecialActionInfo. getView inflates or reuses a row view with a ViewHolder and calls
 * bindView. bindView picks labels, visibility and field widths from the row's TYPE, attaches focus
 * and key listeners, then fills the fields from the stored values. A key press drops a field's
 * focus, and the focus change writes the field's text into the entity and puts the entity back
 * into the inherited mMapList. getData hands that same list to the caller, and rows are added and
 * removed by position.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarilin.help.R;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

/**
 * 专线推广-修改特惠
 */
public class SpecialActionEditAdapter extends ListBaseAdapter {
	/**
	 * Used only to get the LayoutInflater for new row views.
	 */
	private Context mContext;

	public SpecialActionEditAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends a row, creating the inherited list on first use so getCount and bindView have a list
	 * to read.
	 */
	public void addMapEntity(MapEntity item) {
		if (mMapList == null)
			mMapList = new ArrayList<MapEntity>();
		mMapList.add(item);
	}

	/**
	 * Removes the row at position. When no list exists yet, an empty one is created first, so any
	 * position then throws IndexOutOfBoundsException from ArrayList.remove.
	 */
	public void removeMapEntity(int position) {
		if (mMapList == null)
			mMapList = new ArrayList<MapEntity>();
		mMapList.remove(position);
	}

	/**
	 * Returns the live list, not a copy, so it reflects every value the focus listeners have
	 * written back.
	 */
	public ArrayList<MapEntity> getData() {
		return mMapList;
	}

	@Override
	public int getCount() {
		// A missing list counts as zero rows, so the list view asks for no row views.
		return mMapList == null ? 0 : mMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMapList == null ? null : mMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so a row's id changes when a row above it is removed.
		return position;
	}

	/**
	 * Caches the three labels and three fields of one inflated row, so a reused view skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		private TextView txt_action_1;
		private TextView txt_action_2;
		private TextView txt_action_3;
		private EditText edtxt_action_1;
		private EditText edtxt_action_2;
		private EditText edtxt_action_3;
	}

	/**
	 * Int keys into each row's MapEntity: TYPE holds one of the ACTION_ values, and VALUE_ACTION_1
	 * to 3 hold the text of edtxt_action_1 to 3. The ACTION_ constants are values, not keys, so
	 * TYPE and ACTION_FH_MJ both being 0 do not collide.
	 */
	public interface SpecialActionInfo {
		public static final int TYPE = 0;
		public static final int VALUE_ACTION_1 = 1;
		public static final int VALUE_ACTION_2 = 2;
		public static final int VALUE_ACTION_3 = 3;

		public static final int ACTION_FH_MJ = 0;// 发货满----减----元
		public static final int ACTION_ZGFH_MJ = 1;// 累计发货满----减----元
		public static final int ACTION_XPH = 2;// ----月到--月需抛货,价格优惠
		public static final int ACTION_XZH = 3;// ----月到--月需重货,价格优惠
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.special_action_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.txt_action_1 = (TextView) convertView.findViewById(R.id.txt_action_1);
			viewHolder.txt_action_2 = (TextView) convertView.findViewById(R.id.txt_action_2);
			viewHolder.txt_action_3 = (TextView) convertView.findViewById(R.id.txt_action_3);
			viewHolder.edtxt_action_1 = (EditText) convertView.findViewById(R.id.edtxt_action_1);
			viewHolder.edtxt_action_2 = (EditText) convertView.findViewById(R.id.edtxt_action_2);
			viewHolder.edtxt_action_3 = (EditText) convertView.findViewById(R.id.edtxt_action_3);

			// The holder travels with the view, so a recycled convertView reuses its lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on both the new and the reused path, because a reused view still shows the
		// row it showed before.
		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(ViewHolder holder, final int position) {
		// Positions stay within the list size because getCount reports that size.
		final MapEntity mapEntity = mMapList.get(position);

		// For example, TYPE 2 hides the first label and shows field 1, 月到, field 2 and 月需抛货,价格优惠,
		// with both fields 2 ems wide. A TYPE outside 0 to 3 matches no case, so a reused view
		// keeps the labels and visibility of the row it last showed.
		int type = mapEntity.getInt(SpecialActionInfo.TYPE);
		switch (type) {// 0:发货满----减----元 1:累计发货满----减----元 2:----月到--月需抛货,价格优惠
						// 3:----月到--月需重货,价格优惠
		case SpecialActionInfo.ACTION_FH_MJ:// 发货满----减----元
			holder.txt_action_1.setText("发货满");
			holder.txt_action_2.setText("减");
			holder.txt_action_3.setText("元");

			holder.txt_action_1.setVisibility(View.VISIBLE);
			holder.txt_action_2.setVisibility(View.VISIBLE);
			holder.txt_action_3.setVisibility(View.VISIBLE);

			holder.edtxt_action_1.setVisibility(View.VISIBLE);
			// Amount fields are limited to 6 ems wide; the month fields in types 2 and 3 get 2
			// ems.
			holder.edtxt_action_1.setMaxEms(6);

			holder.edtxt_action_2.setVisibility(View.VISIBLE);
			holder.edtxt_action_2.setMaxEms(6);

			// The third field is hidden in every type, yet its listeners and text are still set
			// below.
			holder.edtxt_action_3.setVisibility(View.GONE);
			break;
		case SpecialActionInfo.ACTION_ZGFH_MJ:// 累计发货满----减----元
			holder.txt_action_1.setText("累计发货满");
			holder.txt_action_2.setText("减");
			holder.txt_action_3.setText("元");

			holder.txt_action_1.setVisibility(View.VISIBLE);
			holder.txt_action_2.setVisibility(View.VISIBLE);
			holder.txt_action_3.setVisibility(View.VISIBLE);

			holder.edtxt_action_1.setVisibility(View.VISIBLE);
			holder.edtxt_action_1.setMaxEms(6);

			holder.edtxt_action_2.setVisibility(View.VISIBLE);
			holder.edtxt_action_2.setMaxEms(6);

			holder.edtxt_action_3.setVisibility(View.GONE);
			break;
		case SpecialActionInfo.ACTION_XPH:// 2:----月到--月需抛货,价格优惠
			holder.txt_action_2.setText("月到");
			holder.txt_action_3.setText("月需抛货,价格优惠");

			// Month rows start with the first field, so the leading label is hidden and its text
			// is left as it was.
			holder.txt_action_1.setVisibility(View.GONE);
			holder.txt_action_2.setVisibility(View.VISIBLE);
			holder.txt_action_3.setVisibility(View.VISIBLE);

			holder.edtxt_action_1.setVisibility(View.VISIBLE);
			holder.edtxt_action_1.setMaxEms(2);

			holder.edtxt_action_2.setVisibility(View.VISIBLE);
			holder.edtxt_action_2.setMaxEms(2);

			holder.edtxt_action_3.setVisibility(View.GONE);
			break;
		case SpecialActionInfo.ACTION_XZH:// 3:----月到--月需重货,价格优惠
			holder.txt_action_2.setText("月到");
			holder.txt_action_3.setText("月需重货,价格优惠");

			holder.txt_action_1.setVisibility(View.GONE);
			holder.txt_action_2.setVisibility(View.VISIBLE);
			holder.txt_action_3.setVisibility(View.VISIBLE);

			holder.edtxt_action_1.setVisibility(View.VISIBLE);
			holder.edtxt_action_1.setMaxEms(2);

			holder.edtxt_action_2.setVisibility(View.VISIBLE);
			holder.edtxt_action_2.setMaxEms(2);

			holder.edtxt_action_3.setVisibility(View.GONE);
			break;
		}

		// Listeners are set on every bind, so a reused field writes to the entity of the row it
		// now shows and not to one captured earlier. This listener has no hasFocus check, so it
		// saves the text both when the field gains focus and when it loses it.
		holder.edtxt_action_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// v is this EditText itself, since View.findViewById matches the view's own id.
				EditText edtxt = ((EditText) v.findViewById(R.id.edtxt_action_1));
				String strEdit = edtxt.getText().toString();
				Loger.e("edtxt_action_1 Position : " + position + " strEdit: " + strEdit + " , hasFocus: " + hasFocus);

				// The entity is updated even when the lookup below no longer finds it in the list.
				mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_1, strEdit);

				// 同步Adapter数据
				int index = mMapList == null ? -1 : mMapList.indexOf(mapEntity);
				// indexOf compares with equals, so the entry found is this entity or one equal to
				// it. Its other two values are copied in before this entity replaces it.
				if (index >= 0) {
					MapEntity map = mMapList.get(index);

					mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_2, map.getString(SpecialActionInfo.VALUE_ACTION_2));
					mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_3, map.getString(SpecialActionInfo.VALUE_ACTION_3));

					mMapList.set(index, mapEntity);
				}
			}
		});
		// Any key event drops focus, and the field can take focus again when touched. Dropping
		// focus fires the focus listener above, which saves the text. Returning false lets the key
		// still reach the field's default handling.
		holder.edtxt_action_1.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Loger.i("v: " + v.getId() + " , keyCode : " + keyCode + " ," + "event: " + event.getAction());
				EditText edt = (EditText) v.findViewById(R.id.edtxt_action_1);
				edt.clearFocus();
				edt.setFocusable(false);
				edt.setFocusableInTouchMode(true);
				return false;
			}
		});

		// Saves on both gain and loss of focus, as field 1 does, here writing VALUE_ACTION_2 and
		// copying values 1 and 3 from the found entry.
		holder.edtxt_action_2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edtxt = ((EditText) v.findViewById(R.id.edtxt_action_2));
				String strEdit = edtxt.getText().toString();
				Loger.e("edtxt_action_2 Position : " + position + " strEdit: " + strEdit + " , hasFocus: " + hasFocus);

				mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_2, strEdit);

				// 同步Adapter数据
				int index = mMapList == null ? -1 : mMapList.indexOf(mapEntity);
				if (index >= 0) {
					MapEntity map = mMapList.get(index);

					mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_1, map.getString(SpecialActionInfo.VALUE_ACTION_1));
					mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_3, map.getString(SpecialActionInfo.VALUE_ACTION_3));

					mMapList.set(index, mapEntity);
				}
			}
		});
		// Drops focus on any key, as field 1's key listener does, and that triggers the save
		// above.
		holder.edtxt_action_2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Loger.i("v: " + v.getId() + " , keyCode : " + keyCode + " ," + "event: " + event.getAction());
				EditText edt = (EditText) v.findViewById(R.id.edtxt_action_2);
				edt.clearFocus();
				edt.setFocusable(false);
				edt.setFocusableInTouchMode(true);
				return false;
			}
		});

		// Unlike the two listeners above, this one reads mMapList without checking it for null.
		holder.edtxt_action_3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText edtxt = ((EditText) v.findViewById(R.id.edtxt_action_3));
				String strEdit = edtxt.getText().toString();
				Loger.e("edtxt_action_3 Position : " + position + " strEdit: " + strEdit + " , hasFocus: " + hasFocus);

				// Writes VALUE_ACTION_3, then returns early when the entity is not in the list, so
				// nothing is stored back in that case.
				mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_3, strEdit);

				// 同步Adapter数据
				int index = mMapList.indexOf(mapEntity);
				if (index < 0) {
					return;
				}
				MapEntity map = mMapList.get(index);

				mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_1, map.getString(SpecialActionInfo.VALUE_ACTION_1));
				mapEntity.setValue(SpecialActionInfo.VALUE_ACTION_2, map.getString(SpecialActionInfo.VALUE_ACTION_2));

				mMapList.set(index, mapEntity);
			}
		});
		// Same focus drop as the other fields' key listeners.
		holder.edtxt_action_3.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Loger.i("v: " + v.getId() + " , keyCode : " + keyCode + " ," + "event: " + event.getAction());
				EditText edt = (EditText) v.findViewById(R.id.edtxt_action_3);
				edt.clearFocus();
				edt.setFocusable(false);
				edt.setFocusableInTouchMode(true);
				return false;
			}
		});

		// Every field is filled on each bind, so a reused row shows this row's text instead of the
		// previous row's. setText does not move focus, so it does not fire the focus listeners
		// attached above.
		String value_action_1 = mapEntity.getString(SpecialActionInfo.VALUE_ACTION_1);
		String value_action_2 = mapEntity.getString(SpecialActionInfo.VALUE_ACTION_2);
		String value_action_3 = mapEntity.getString(SpecialActionInfo.VALUE_ACTION_3);

		if (mMapList.get(position) != null) {
			holder.edtxt_action_1.setText(value_action_1);
			holder.edtxt_action_2.setText(value_action_2);
			holder.edtxt_action_3.setText(value_action_3);
		}
	}
}
