/*
 * Caches a list of special-line records in the table at TABLE_NAMES[1]. setSpecialLineList
 * replaces the whole table, querySpecialLineInfo reads rows back filtered by address, company or
 * both, and querySpecialLineCount counts rows for one address. Writing and reading pair MapEntity
 * key k with SpecialLine.COLUMNS[k+1] for k from 0 to 26, so getContentValues and the read loop
 * must change together. The class is a singleton whose table_name is set by initSpecialLine before
 * each access.
 */
package com.drarilin.help.dao.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.drarilin.help.dao.LocalDBConstants;
import com.drarilin.help.dao.LogisticsLocalBaseDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.DBException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.util.ArrayList;

/**
 * 操作本地专线列表数据的dao层
 * 
 */
public class LocalSpecialLineDao extends LogisticsLocalBaseDao{
	
	/**
	 * Created eagerly and shared by every caller, together with its table_name field.
	 */
	private static LocalSpecialLineDao localSpecialLineDao = new LocalSpecialLineDao();
	
	private String table_name;
	
	private LocalSpecialLineDao() {
		
	}
	
	public static LocalSpecialLineDao getInstance() {
		return localSpecialLineDao;
	}
	
	/**
	 * Must run before the inherited helpers so they target this table; init() can throw
	 * DBException.
	 */
	private void initSpecialLine() throws DBException {
		this.table_name = LocalDBConstants.TABLE_NAMES[1];
		init();
	}
	
	/**
	 * 新增SpecialLine
	 * @param list
	 * @throws DBException
	 */
	public void setSpecialLineList(ArrayList<MapEntity> list) throws DBException {
		initSpecialLine();
		// Deletes all rows first, so each call fully replaces the table; a null or empty list
		// leaves it empty.
		delete(table_name);
		int size = list == null ? 0 : list.size();
		Loger.i("setSpecialLineList size : " + size);
		for(int i = 0; i < size; ++i) {
			MapEntity hashMap = list.get(i);
			ContentValues values = getContentValues(hashMap);
			insert(table_name, values);
		}
	}
	
	public ArrayList<MapEntity> querySpecialLineInfo() throws DBException {
		// With both filters null, the four-way choice below falls to queryAll and returns every
		// row.
		return querySpecialLineInfo(null, null);
	}
	
	public int querySpecialLineCount(String exceptAddress){
		// An init failure yields 0 instead of propagating DBException, unlike the other methods.
		try {
			initSpecialLine();
		} catch (DBException e) {
			return 0;
		}
		// Exact match on COLUMNS[8], the same column the address filter in querySpecialLineInfo
		// matches.
		Cursor cursor = query(table_name,
				LocalDBConstants.SpecialLine.COLUMNS[8], exceptAddress);
		int size =0;
		try {
			size = cursor.getCount();			
		}catch (Exception e) {
			// no cursor: count stays 0
		}	
		// The null check matters because the count step above tolerates a null cursor.
		if(cursor != null) {
			cursor.close();
		}
		return size;
	}
	
	/**
	 * 按地区和公司名查询专线列表
	 * @return
	 * @throws DBException
	 */
	public ArrayList<MapEntity> querySpecialLineInfo(String exceptAddress, String company) throws DBException {
		initSpecialLine();
		Cursor cursor = null;
		// Chooses the lookup from which filters are empty: neither gives queryAll, only company
		// gives queryLike on COLUMNS[3], only address gives an exact match on COLUMNS[8], and both
		// give queryLike over both pairs; e.g. company "X" with an empty address takes the second
		// branch.
		if(LogisticsContants.isEmpty(company) && LogisticsContants.isEmpty(exceptAddress)) {
			cursor = queryAll(table_name);
		} else if(LogisticsContants.isEmpty(exceptAddress) && !LogisticsContants.isEmpty(company)) {
			cursor = queryLike(table_name, LocalDBConstants.SpecialLine.COLUMNS[3], company);
		} else if(!LogisticsContants.isEmpty(exceptAddress) && LogisticsContants.isEmpty(company)) {
			cursor = query(table_name, LocalDBConstants.SpecialLine.COLUMNS[8], exceptAddress);
		} else {
			cursor = queryLike(table_name, LocalDBConstants.SpecialLine.COLUMNS[3], company, LocalDBConstants.SpecialLine.COLUMNS[8], exceptAddress);
		}
		// The result is never null; it stays empty when the cursor is null or holds no rows.
		ArrayList<MapEntity> list = new ArrayList<MapEntity>();
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					// These locals are reused across rows, but each row gets a new MapEntity, so
					// list entries never share a map.
					String addressDetail = null;
					String clickNumber = null;
					String companyName = null;
					String contact = null;
					String currentTime = null;
					String latitude = null;
					String lineDepartureCity = null;
					String lineDepartureDistrict = null;
					String lineDepartureProvince = null;
					String lineDtl = null;
					String lineReachedCity = null;
					String lineReachedDistrict = null;
					String lineReachedProvince = null;
					String lineUser = null;
					String locationArea = null;
					String longtude = null;
					String mobile = null;
					String previewPic = null;
					String previewPic1 = null;
					String previewPic2 = null;
					String previewPic3 = null;
					String refLineId = null;
					String shareUrl = null;
					String srcLineId = null;
					String telephone = null;
					String telephone1 = null;
					String rankingNo = null;
					do {
						// The column index is always the key plus one: COLUMNS[1] fills key 0 and
						// COLUMNS[27] fills key 26; COLUMNS[0] is not read.
						addressDetail = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[1]));
						clickNumber = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[2]));
						companyName = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[3]));
						contact = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[4]));
						currentTime = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[5]));
						latitude = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[6]));
						lineDepartureCity = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[7]));
						lineDepartureDistrict = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[8]));
						lineDepartureProvince = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[9]));
						lineDtl = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[10]));
						lineReachedCity = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[11]));
						lineReachedDistrict = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[12]));
						lineReachedProvince = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[13]));
						lineUser = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[14]));
						locationArea = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[15]));
						longtude = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[16]));
						mobile = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[17]));
						previewPic = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[18]));
						previewPic1 = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[19]));
						previewPic2 = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[20]));
						previewPic3 = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[21]));
						refLineId = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[22]));
						shareUrl = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[23]));
						srcLineId = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[24]));
						telephone = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[25]));
						telephone1 = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[26]));
						rankingNo = cursor.getString(cursor.getColumnIndex(LocalDBConstants.SpecialLine.COLUMNS[27]));
						MapEntity hashMap = new MapEntity();
						hashMap.setValue(0, addressDetail);
						hashMap.setValue(1, clickNumber);
						hashMap.setValue(2, companyName);
						hashMap.setValue(3, contact);
						hashMap.setValue(4, currentTime);
						hashMap.setValue(5, latitude);
						hashMap.setValue(6, lineDepartureCity);
						hashMap.setValue(7, lineDepartureDistrict);
						hashMap.setValue(8, lineDepartureProvince);
						hashMap.setValue(9, lineDtl);
						hashMap.setValue(10, lineReachedCity);
						hashMap.setValue(11, lineReachedDistrict);
						hashMap.setValue(12, lineReachedProvince);
						hashMap.setValue(13, lineUser);
						hashMap.setValue(14, locationArea);
						hashMap.setValue(15, longtude);
						hashMap.setValue(16, mobile);
						hashMap.setValue(17, previewPic);
						hashMap.setValue(18, previewPic1);
						hashMap.setValue(19, previewPic2);
						hashMap.setValue(20, previewPic3);
						hashMap.setValue(21, refLineId);
						hashMap.setValue(22, shareUrl);
						hashMap.setValue(23, srcLineId);
						hashMap.setValue(24, telephone);
						hashMap.setValue(25, telephone1);
						hashMap.setValue(26, rankingNo);
						// Entries keep the cursor's row order.
						list.add(hashMap);
					} while (cursor.moveToNext());
				}
			} finally {
				// Closes the cursor even if a column read throws.
				cursor.close();
			}
		}
		return list;
	}
	
	@Override
	protected ContentValues getContentValues(MapEntity hashMap) {
		// The inverse of the read loop: key k is written to COLUMNS[k+1], e.g. key 7 goes to
		// COLUMNS[8], which is the column matched by the address filters; COLUMNS[0] is not set
		// here.
		ContentValues values = new ContentValues();
		String addressDetail = hashMap.getString(0);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[1], addressDetail);
		String clickNumber = hashMap.getString(1);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[2], clickNumber);
		String companyName = hashMap.getString(2);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[3], companyName);
		String contact = hashMap.getString(3);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[4], contact);
		String currentTime = hashMap.getString(4);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[5], currentTime);
		String latitude = hashMap.getString(5);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[6], latitude);
		String lineDepartureCity = hashMap.getString(6);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[7], lineDepartureCity);
		String lineDepartureDistrict = hashMap.getString(7);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[8], lineDepartureDistrict);
		String lineDepartureProvince = hashMap.getString(8);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[9], lineDepartureProvince);
		String lineDtl = hashMap.getString(9);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[10], lineDtl);
		String lineReachedCity = hashMap.getString(10);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[11], lineReachedCity);
		String lineReachedDistrict = hashMap.getString(11);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[12], lineReachedDistrict);
		String lineReachedProvince = hashMap.getString(12);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[13], lineReachedProvince);
		String lineUser = hashMap.getString(13);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[14], lineUser);
		String locationArea = hashMap.getString(14);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[15], locationArea);
		String longtude = hashMap.getString(15);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[16], longtude);
		String mobile = hashMap.getString(16);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[17], mobile);
		String previewPic = hashMap.getString(17);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[18], previewPic);
		String previewPic1 = hashMap.getString(18);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[19], previewPic1);
		String previewPic2 = hashMap.getString(19);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[20], previewPic2);
		String previewPic3 = hashMap.getString(20);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[21], previewPic3);
		String refLineId = hashMap.getString(21);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[22], refLineId);
		String shareUrl = hashMap.getString(22);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[23], shareUrl);
		String srcLineId = hashMap.getString(23);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[24], srcLineId);
		String telephone = hashMap.getString(24);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[25], telephone);
		String telephone1 = hashMap.getString(25);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[26], telephone1);
		String rankingNo = hashMap.getString(26);
		values.put(LocalDBConstants.SpecialLine.COLUMNS[27], rankingNo);
		return values;
	}
}
