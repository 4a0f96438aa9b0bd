/*
 * Lets the user pick up to five cities, grouped by province, and hands the picks back to the
 * caller. onCreate reads the request type and any earlier picks, loads the provinces from SQLite,
 * and shows them as an expandable list. Each province has one child row holding a grid of its
 * cities. A province's cities are queried into mCityHashMap each time its group is clicked. Taps
 * in the grid toggle entries in mMapEntityArrayList, which the grid adapter reads to mark selected
 * cells, and btn_publish returns that list as the result.
 */
package com.drarilin.help.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.SQLdm;
import com.drarilin.help.view.MyGridView;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ActivityHelper;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 区域选择器
 * 
 */
public class SelectAreaListActivity extends BaseActivity {

	private ExpandableListView expand_list_view;//父目录

	private ArrayList<MapEntity> mProvinceList;//省
	/**
	 * Keyed by group position, not province id; a key is present only after its province has been
	 * clicked and its query returned rows.
	 */
	private HashMap<Integer, ArrayList<MapEntity>> mCityHashMap = new HashMap<Integer, ArrayList<MapEntity>>();//省下面的市

	/**
	 * Holds only the first grid and adapter built for each group; later ones from getChildView are
	 * not stored.
	 */
	private HashMap<Integer, MyGridView> mCustomGridViewHashMap = new HashMap<Integer, MyGridView>();//市网格
	private HashMap<Integer, GridBaseAdapter> mGridBaseAdapterHashMap = new HashMap<Integer, GridBaseAdapter>();//市网格适配器

	/**
	 * Each entry holds the group position at key 0, the city's index in the grid at key 1 and the
	 * city name at key 2. Picks passed in by the caller must use the same shape to be matched.
	 */
	private ArrayList<MapEntity> mMapEntityArrayList = new ArrayList<MapEntity>();//已经选择到的地址，已经选择到的城市

	private int requestType;//请求类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expand_list_layout);

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 4, the start-address case. Values other than 4 or 5 leave the title and
			// button text as BaseActivity set them.
			requestType = intent.getIntExtra("request_type", 4);
			mMapEntityArrayList = intent.getParcelableArrayListExtra("area_info");
			if (mMapEntityArrayList == null) {
				mMapEntityArrayList = new ArrayList<MapEntity>();
			}
		}

		switch (requestType) {
		case 4:
			setBaseTitle(getString(R.string.txt_start_detail_address));
			btn_publish.setText(getString(R.string.comm_ok));
			break;
		case 5:
			setBaseTitle(getString(R.string.txt_end_detail_address));
			btn_publish.setText(getString(R.string.comm_ok));
			break;
		}

		expand_list_view = (ExpandableListView) findViewById(R.id.expand_list_view);

		// Must run before setAdapter so getGroupCount sees the provinces.
		sqlAllProvinceInfo();

		expand_list_view.setAdapter(adapter);

		expand_list_view.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, final int position, long id) {

				// 获取省行政id
				MapEntity provinceEntity = mProvinceList.get(position);
				// Key 1 holds ProSort, which is used as the ProID in the city query.
				String provinceId = provinceEntity.getString(1);
				String provinceName = provinceEntity.getString(0);

				Loger.e("province id is " + provinceId + " province name is " + provinceName+" position is "+position);

				// Re-queries on every click, replacing the list stored for this position, so the
				// grid reflects fresh rows.
				sqlCityInfoByProvinceId(position,provinceId);

				GridBaseAdapter gridBaseAdapter = mGridBaseAdapterHashMap.get(position);
				if (gridBaseAdapter != null) {
					gridBaseAdapter.notifyDataSetChanged();
				}

				// Returning false leaves the expand or collapse to the default behaviour.
				return false;
			}
		});

	}

	@Override
	protected void btn_publish() {
		super.btn_publish();

		Intent intent = new Intent();
		intent.putExtra("request_type", requestType);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("area_info", mMapEntityArrayList);
		intent.putExtras(bundle);

		// The caller must check for result code ResultCode.RESULT_ADDRESS.
		setResult(ResultCode.RESULT_ADDRESS, intent);

		finish();

	}
	

	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
	    
	    public int getGroupCount() {
	        // Stays 0 when the province query found no rows, because mProvinceList is then never
	        // created.
	        return null == mProvinceList ? 0 : mProvinceList.size();
	    }
	    
	    public Object getGroup(int groupPosition) {
	        return mProvinceList.get(groupPosition);
	    }
	    
	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }
	    
	    // 每个省只有一个子项，用于承载城市网格
	    public int getChildrenCount(int groupPosition) {
	        return 1;
	    }
	    
	    public Object getChild(int groupPosition, int childPosition) {
	    	// childPosition is always 0 here, so this returns the group's first city.
	    	return mCityHashMap.get(groupPosition).get(childPosition);
	    }
	    
	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }
	    
	    public boolean hasStableIds() {
	        return true;
	    }	
	    
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
	    
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	            ViewGroup parent) {
	    	
	    	GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAreaListActivity.this).inflate(R.layout.expand_group_list_item, parent, false);
			
				holder = new GroupViewHolder();
				
				holder.txt_province = (TextView) convertView.findViewById(R.id.txt_province);
				
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			
			MapEntity entity = mProvinceList.get(groupPosition);
			String proName = entity.getString(0);		
			
			holder.txt_province.setText(proName);
			
	        return convertView;
	    }

	    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

	    	if (convertView == null) {
	    		convertView =  LayoutInflater.from(SelectAreaListActivity.this).inflate(R.layout.activity_custom_grid_layout, parent, false);
	    	}
	    	   
	    	MyGridView custom_grid_view = (MyGridView) convertView.findViewById(R.id.gv_photo);	  
	    	// A new adapter is made on each call, bound to this group so it reads that group's
	    	// city list.
	    	final GridBaseAdapter gridBaseAdapter = new GridBaseAdapter(groupPosition);	    	
			custom_grid_view.setAdapter(gridBaseAdapter);
			
			custom_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				
					// 获取市行政名称、市行政id
										
					MapEntity cityEntity = mCityHashMap.get(groupPosition).get(position);					
					String cityId = cityEntity.getString(2);
					String cityName = cityEntity.getString(0);
					
					Loger.e("cityId id is " + cityId + " cityName is " + cityName);
					
					// With no picks yet, the loop below would not run, so the first pick is added
					// here directly.
					if (null == mMapEntityArrayList || mMapEntityArrayList.isEmpty()) {
						
						if (null == mMapEntityArrayList) {
							mMapEntityArrayList = new ArrayList<MapEntity>();
						}
						
						MapEntity entity = new MapEntity();
						entity.setValue(0, groupPosition);
						entity.setValue(1, position);
						entity.setValue(2, cityName);
						mMapEntityArrayList.add(entity);

						if (gridBaseAdapter != null) {
							gridBaseAdapter.notifyDataSetChanged();
						}
						return;
					}
					
					int size = null == mMapEntityArrayList ? 0 : mMapEntityArrayList.size();
					// Tapping a picked city removes it. Otherwise a new pick is added only on the
					// last pass, once no entry matched. Example: with five picks, tapping a sixth
					// city shows the limit toast, while tapping one of the five removes it.
					for (int index = 0; index < size; index++) {
						
						MapEntity tempEntity = mMapEntityArrayList.get(index);
						
						String temp_groupPosition = tempEntity.getString(0);
						String temp_position = tempEntity.getString(1);
						String temp_cityName = tempEntity.getString(2);
						
						Loger.e("select group position "+temp_groupPosition+" position is "+temp_position+" city name is "+temp_cityName);
						
						// Entries store int positions, so they are compared as their decimal text.
						if (TextUtils.equals(""+groupPosition, temp_groupPosition)
								&& TextUtils.equals(""+position, temp_position)
								&& TextUtils.equals(cityName, temp_cityName)) {
							
							mMapEntityArrayList.remove(tempEntity);
							
							if (gridBaseAdapter != null) {
								gridBaseAdapter.notifyDataSetChanged();
							}
							
							return;
						}
						
						if (index == size-1) {
							
							if (size >= 5) {
								ToastHelper.getInstance().showShortMsg("最多只能选择5个城市!");
								return;
							}
							
							MapEntity entity = new MapEntity();
							entity.setValue(0, groupPosition);
							entity.setValue(1, position);
							entity.setValue(2, cityName);
							mMapEntityArrayList.add(entity);

							if (gridBaseAdapter != null) {
								gridBaseAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			
			if (!mCustomGridViewHashMap.containsKey(groupPosition)) {
				mCustomGridViewHashMap.put(groupPosition, custom_grid_view);
			}
			
			if (!mGridBaseAdapterHashMap.containsKey(groupPosition)) {
				mGridBaseAdapterHashMap.put(groupPosition, gridBaseAdapter);
			}
			
	        return convertView;
	    }

	};
	
	public class GroupViewHolder {

		public TextView txt_province;//省名字
	}

	public class GridViewHolder {

		public TextView txt_city;//市名字
	}
	
	/**
	 * 获取省SQL数据
	 */
	private void sqlAllProvinceInfo() {

		SQLdm sqLiteDatabase = new SQLdm();
		SQLiteDatabase sQuery = sqLiteDatabase.openDatabase(getApplicationContext());

		String orderStr = "select * from T_Province order by Pro_Shot_key ASC";

		Cursor cursor = sQuery.rawQuery(orderStr, null);

		// moveToFirst is false for an empty table, leaving mProvinceList null.
		if (cursor.moveToFirst()) {

			mProvinceList = new ArrayList<MapEntity>();

			do {
				// Key 0 holds the name shown in the group row, and key 1 holds the id passed to
				// the city query.
				String proName = cursor.getString(cursor.getColumnIndex("ProName"));
				String proSort = cursor.getString(cursor.getColumnIndex("ProSort"));

				MapEntity entity = new MapEntity();
				entity.setValue(0, proName);
				entity.setValue(1, proSort);

				mProvinceList.add(entity);

			} while (cursor.moveToNext());
		}
		cursor.close();
		sQuery.close();

	}


	/**
	 * 获取市SQL数据
	 */
	private void sqlCityInfoByProvinceId(int groupPosition,String provinceId) {
		
		SQLdm sqLiteDatabase = new SQLdm();
		SQLiteDatabase sQuery = sqLiteDatabase.openDatabase(getApplicationContext());
		
		String orderStr = "select * from T_City where ProID = ? order by position ASC";

		// The province id is bound as an argument rather than concatenated into the SQL.
		Cursor cursor = sQuery.rawQuery(orderStr, new String[] {provinceId});

		// With no rows, the map entry for this group is left as it was.
		if (cursor.moveToFirst()) {

			ArrayList<MapEntity> mCityList = new ArrayList<MapEntity>();
			
			do {
				
				String cityName = cursor.getString(cursor.getColumnIndex("CityName"));
				String proID = cursor.getString(cursor.getColumnIndex("ProID"));
				String citySort = cursor.getString(cursor.getColumnIndex("CitySort"));
				
				MapEntity entity = new MapEntity();
				entity.setValue(0, cityName);
				entity.setValue(1, proID);
				// The grid click logs key 2 as the city id.
				entity.setValue(2, citySort);
				
				mCityList.add(entity);

			} while (cursor.moveToNext());
			
			mCityHashMap.put(groupPosition, mCityList);
		}
		cursor.close();
		sQuery.close();
	}
	
	
	/**
	 * 城市 Adapter
	 */
	private class GridBaseAdapter extends BaseAdapter {
		
		/**
		 * Selects which list in mCityHashMap this grid shows and is compared against key 0 of each
		 * pick.
		 */
		private int groupPosition;
		
		public GridBaseAdapter(int groupPosition) {
			
			this.groupPosition = groupPosition;
		}

		@Override
		public int getCount() {
			// Reports zero cells until the province's cities have been loaded.
			return null == mCityHashMap || null == mCityHashMap.get(groupPosition) ? 0 : mCityHashMap.get(groupPosition).size();
		}

		@Override
		public Object getItem(int position) {
			return null == mCityHashMap || null == mCityHashMap.get(groupPosition) ? null : mCityHashMap.get(groupPosition).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GridViewHolder holder;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectAreaListActivity.this).inflate(R.layout.expand_child_list_item, parent, false);
			
				holder = new GridViewHolder();
				
				holder.txt_city = (TextView) convertView.findViewById(R.id.txt_city);
				
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			
			MapEntity entity = mCityHashMap.get(groupPosition).get(position);
			
			// Caps each cell at a quarter of the screen width.
			holder.txt_city.setMaxWidth(ActivityHelper.getScreenWidth(SelectAreaListActivity.this)/4);//设置宽度
			
			String cityName = entity.getString(0);	
			
			holder.txt_city.setText(cityName);
			// Reset first because recycled views may still be marked from another city.
			holder.txt_city.setSelected(false);
			
			if (null == mMapEntityArrayList || mMapEntityArrayList.isEmpty()) {
				return convertView;
			}
			
			int size = null == mMapEntityArrayList ? 0 : mMapEntityArrayList.size();
			for (int index = 0; index < size; index++) {
				
				MapEntity tempEntity = mMapEntityArrayList.get(index);
				
				String temp_groupPosition = tempEntity.getString(0);
				String temp_position = tempEntity.getString(1);
				String temp_cityName = tempEntity.getString(2);
				
				if (TextUtils.equals(""+groupPosition, temp_groupPosition)
						&& TextUtils.equals(""+position, temp_position)
						&& TextUtils.equals(cityName, temp_cityName)) {
					holder.txt_city.setSelected(true);
					return convertView;
				}
			}
			
			return convertView;
		}
	}
}
