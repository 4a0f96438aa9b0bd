/*
 * Holds values under integer indices, as filled by BaseModel's parsers, and reads them back
 * through typed getters that log and return a default instead of throwing. The same HashMap is
 * written whole to a Parcel and read back by CREATOR.
 */
package com.jalmetec.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmetec.framework.util.Loger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class MapEntity implements Parcelable, Serializable{

	private static final long serialVersionUID = 1L;
	private HashMap<Integer, Object> map = new HashMap<Integer, Object>();
	
	public MapEntity() {
	}

	public void setValue(Integer key, Object value) {
		// A null value is dropped, so any earlier value for the key stays and containsKey is
		// unaffected.
		if(value != null){
			map.put(key, value);
		}
	}
	
	public Object getValue(Integer key) {
		return map.get(key);
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}
	
	public boolean containsKey(Integer key) {
		return map.containsKey(key);
	}
	
	public String getString(Integer key) {
		String value = "";
		if (map.containsKey(key)) {
			// 字符串转换
			value = map.get(key).toString().trim();
		} else {
			Loger.e("MapEntity: No such key." + key);
		}
		
		return value;
	}
	
	public int getInt(Integer key) {
		int value = 0;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
			return value;
		}
		try {
			// Integer.valueOf does not trim, so " 42" or "4.2" logs and returns 0, while "42"
			// gives 42.
			value = Integer.valueOf(map.get(key).toString());
		} catch (NumberFormatException e) {
			Loger.e("NumberFormatException key = " + key + " value = " + map.get(key).toString());
		}
		
		return value;
	}
	
	public double getDouble(Integer key) {
		double value = 0.0;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
			return value;
		}
		try {
			// parseDouble tolerates surrounding whitespace, unlike the Integer path.
			value = Double.parseDouble(map.get(key).toString());
		} catch (NumberFormatException e) {
			Loger.e("NumberFormatException key = " + key + " value = " + map.get(key).toString());
		}
		
		return value;
	}
	
	public float getFloat(Integer key) {
		float value = 0.0f;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
			return value;
		}
		try {
			value = Float.valueOf(map.get(key).toString());
		} catch (NumberFormatException e) {
			Loger.e("NumberFormatException key = " + key + " value = " + map.get(key).toString());
		}
		
		return value;
	}
	
	public boolean getBool(Integer key) {
		boolean ret = false;
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
			return ret;
		}
		try {
			// Only a stored Boolean can read as true; the String "true" that BaseModel stores
			// raises ClassCastException and gives false.
			ret = ((Boolean) map.get(key)).booleanValue();
		} catch (ClassCastException e) {
			Loger.e("MapEntity: ClassCastException.");
		}
		
		return ret;
	}
	
	public Date getDate(Integer key) {
		Date d = null;
		// Unlike the other getters this does not return early; the null lookup casts cleanly, so a
		// missing key also yields null.
		if (!map.containsKey(key)) {
			Loger.e("MapEntity: No such key.");
		}
		try {
            d = (Date) map.get(key);
        } catch (ClassCastException e) {
        	Loger.e("MapEntity: ClassCastException.");
        }
        
		return d;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are flattened, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 dest.writeMap(map);
	}

	public static final Parcelable.Creator<MapEntity> CREATOR = new Creator<MapEntity>() {
        @Override
        public MapEntity createFromParcel(Parcel source) {
        	MapEntity mapEntity = new MapEntity();
            // The unmarshalled map replaces the empty one the constructor created.
            mapEntity.map = source.readHashMap(HashMap.class.getClassLoader());
            return mapEntity;
        }
        
        @Override
        public MapEntity[] newArray(int size) {
            return new MapEntity[size];
        }
    };
}
