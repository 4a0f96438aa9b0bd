/*
 * Backs a list of editable store records, each a MapEntity holding name, number, phone and address
 * under the keys in SpecialStoreInfo. getView inflates or reuses a row with a ViewHolder. bindView
 * attaches one focus listener per field and then fills the four fields from the entity. When a
 * field loses focus, its text is written into the entity and the entity is stored back into the
 * inherited mMapList, which getData returns to the caller.
 */
package com.drarilin.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarilin.help.R;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

/**
 * 专线推广-修改商户信息
 */
public class SpecialInfoEditAdapter extends ListBaseAdapter {
	/**
	 * Used only to get the LayoutInflater for new row views.
	 */
	private Context mContext;

	public SpecialInfoEditAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Appends a record, creating the inherited list on first use.
	 */
	public void addMapEntity(MapEntity item) {
		if (mMapList == null)
			mMapList = new ArrayList<MapEntity>();
		mMapList.add(item);
	}

	/**
	 * Removes by position. When no list exists yet, an empty one is made first, so any position
	 * then throws IndexOutOfBoundsException.
	 */
	public void removeMapEntity(int position) {
		if (mMapList == null)
			mMapList = new ArrayList<MapEntity>();
		mMapList.remove(position);
	}

	/**
	 * Returns the live list, so the caller sees every value saved on focus loss without copying.
	 */
	public ArrayList<MapEntity> getData() {
		return mMapList;
	}

	@Override
	public int getCount() {
		// A missing list counts as zero rows.
		return mMapList == null ? 0 : mMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMapList == null ? null : mMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier row is removed.
		return position;
	}

	/**
	 * Holds the four fields of one inflated row so a reused view skips the lookups.
	 */
	public class ViewHolder {
		private EditText edtxt_store_name;
		private EditText edtxt_store_number;
		private EditText edtxt_store_phone;
		private EditText edtxt_store_address;
	}

	/**
	 * Int keys into each record's MapEntity, one per field, in the order the fields are bound.
	 */
	public interface SpecialStoreInfo {
		public static final int STORE_NAME = 0;
		public static final int STORE_NUMBER = 1;
		public static final int STORE_PHONE = 2;
		public static final int STORE_ADDRESS = 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_special_line_info, null);
			viewHolder = new ViewHolder();

			viewHolder.edtxt_store_name = ((EditText) convertView.findViewById(R.id.edtxt_store_name));
			viewHolder.edtxt_store_number = ((EditText) convertView.findViewById(R.id.edtxt_store_number));
			viewHolder.edtxt_store_phone = ((EditText) convertView.findViewById(R.id.edtxt_store_phone));
			viewHolder.edtxt_store_address = ((EditText) convertView.findViewById(R.id.edtxt_store_address));

			convertView.setTag(viewHolder);
		} else {
			// A reused view carries its holder in the tag set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	private void bindView(ViewHolder holder, final int position) {

		// The four values are read before the listeners are attached and are written to the fields
		// at the end of the bind.
		final MapEntity mapEntity = mMapList.get(position);

		String store_name = mapEntity.getString(SpecialStoreInfo.STORE_NAME);
		String store_number = mapEntity.getString(SpecialStoreInfo.STORE_NUMBER);
		String store_phone = mapEntity.getString(SpecialStoreInfo.STORE_PHONE);
		String store_address = mapEntity.getString(SpecialStoreInfo.STORE_ADDRESS);

		// 同步Adapter数据
		holder.edtxt_store_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Saves only on focus loss, so the text is stored once the user leaves the field;
				// gaining focus writes nothing.
				if (!hasFocus) {
					// v is the field itself, since findViewById matches a view's own id.
					EditText edt = (EditText) v.findViewById(R.id.edtxt_store_name);
					String strEdit = edt.getText().toString();
					mapEntity.setValue(SpecialStoreInfo.STORE_NAME, strEdit);

					// Copies the other fields from the entry that holds mapEntity now (a row removed
					// above moves it up), then stores mapEntity there. A row that was removed is not
					// stored back.
					int index = mMapList.indexOf(mapEntity);
					if (index < 0) {
						return;
					}
					MapEntity map = mMapList.get(index);

					mapEntity.setValue(SpecialStoreInfo.STORE_NUMBER, map.getString(SpecialStoreInfo.STORE_NUMBER));
					mapEntity.setValue(SpecialStoreInfo.STORE_PHONE, map.getString(SpecialStoreInfo.STORE_PHONE));
					mapEntity.setValue(SpecialStoreInfo.STORE_ADDRESS, map.getString(SpecialStoreInfo.STORE_ADDRESS));

					mMapList.set(index, mapEntity);
				}
			}
		});
		// Same save on focus loss for the store number, copying name, phone and address from the
		// found entry before storing the entity.
		holder.edtxt_store_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					EditText edt = (EditText) v.findViewById(R.id.edtxt_store_number);
					String strEdit = edt.getText().toString();
					mapEntity.setValue(SpecialStoreInfo.STORE_NUMBER, strEdit);

					int index = mMapList.indexOf(mapEntity);
					if (index < 0) {
						return;
					}
					MapEntity map = mMapList.get(index);

					mapEntity.setValue(SpecialStoreInfo.STORE_NAME, map.getString(SpecialStoreInfo.STORE_NAME));
					mapEntity.setValue(SpecialStoreInfo.STORE_PHONE, map.getString(SpecialStoreInfo.STORE_PHONE));
					mapEntity.setValue(SpecialStoreInfo.STORE_ADDRESS, map.getString(SpecialStoreInfo.STORE_ADDRESS));

					mMapList.set(index, mapEntity);
				}
			}
		});
		// Same save for the phone, copying name, number and address from the found entry.
		holder.edtxt_store_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					EditText edt = (EditText) v.findViewById(R.id.edtxt_store_phone);
					String strEdit = edt.getText().toString();
					mapEntity.setValue(SpecialStoreInfo.STORE_PHONE, strEdit);

					int index = mMapList.indexOf(mapEntity);
					if (index < 0) {
						return;
					}
					MapEntity map = mMapList.get(index);

					mapEntity.setValue(SpecialStoreInfo.STORE_NAME, map.getString(SpecialStoreInfo.STORE_NAME));
					mapEntity.setValue(SpecialStoreInfo.STORE_NUMBER, map.getString(SpecialStoreInfo.STORE_NUMBER));
					mapEntity.setValue(SpecialStoreInfo.STORE_ADDRESS, map.getString(SpecialStoreInfo.STORE_ADDRESS));

					mMapList.set(index, mapEntity);
				}
			}
		});
		// Same save for the address, copying name, number and phone from the found entry.
		holder.edtxt_store_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					EditText edt = (EditText) v.findViewById(R.id.edtxt_store_address);
					String strEdit = edt.getText().toString();
					mapEntity.setValue(SpecialStoreInfo.STORE_ADDRESS, strEdit);

					int index = mMapList.indexOf(mapEntity);
					if (index < 0) {
						return;
					}
					MapEntity map = mMapList.get(index);

					mapEntity.setValue(SpecialStoreInfo.STORE_NAME, map.getString(SpecialStoreInfo.STORE_NAME));
					mapEntity.setValue(SpecialStoreInfo.STORE_NUMBER, map.getString(SpecialStoreInfo.STORE_NUMBER));
					mapEntity.setValue(SpecialStoreInfo.STORE_PHONE, map.getString(SpecialStoreInfo.STORE_PHONE));

					mMapList.set(index, mapEntity);
				}
			}
		});

		// Fills all four fields on every bind, so a reused view shows this record's values and not
		// the last one's.
		if (mMapList.get(position) != null) {
			holder.edtxt_store_name.setText(store_name);
			holder.edtxt_store_number.setText(store_number);
			holder.edtxt_store_phone.setText(store_phone);
			holder.edtxt_store_address.setText(store_address);
		}
	}
}
