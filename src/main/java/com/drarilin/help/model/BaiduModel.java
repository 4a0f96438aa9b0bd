/*
 * Turns a pair of coordinates into address parts stored in a MapEntity under the
 * LocationModelResult keys. queryLocationFromRemote passes the coordinate array to
 * getLocationByBaidu. That method asks RemoteBaiduDao for a JSON reply and reads its status,
 * address_component, formatted_address and recommended_location_description fields. getLocation
 * resolves the address on the device instead, using Android's Geocoder with the application
 * context. Both lookup methods return null rather than a partly filled entity when the lookup or
 * the parsing fails.
 */
package com.drarilin.help.model;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.drarilin.help.LogisticsApplication;
import com.drarilin.help.dao.remote.RemoteBaiduDao;
import com.drarilin.help.utils.LogisticsContants;
import com.jalmetec.framework.exception.NetworkException;
import com.jalmetec.framework.exception.ServerException;
import com.jalmetec.framework.exception.TimeoutException;
import com.jalmetec.framework.http.HttpResult;
import com.jalmetec.framework.model.BaseModel;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduModel extends BaseModel {
	
	/**
	 * Integer keys under which both lookup methods store address parts in the returned MapEntity;
	 * getLocation fills only PROVINCE, CITY, DISTRICT and DETAIL_ADDRESS.
	 */
	public interface LocationModelResult{
		public static int PROVINCE = 0;
		public static int CITY = 1;
		public static int DISTRICT = 2;
		public static int DETAIL_ADDRESS = 3;
		public static int STREET = 4;
		public static int RECOMMENDED_LOCATION_DESC = 5;//推荐位置描述
	}
	
	private RemoteBaiduDao remoteBaiduDao;
	public BaiduModel()
	{
		remoteBaiduDao = new RemoteBaiduDao();
	}
	
	/**
	 * The array goes unchanged to getLocationByBaidu, so its layout is whatever
	 * RemoteBaiduDao.queryLocationDao expects; an array shorter than two elements throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	public MapEntity queryLocationFromRemote(Object[] objs)throws TimeoutException, ServerException, NetworkException
	{
		Object latitude = objs[0];
		String latitudeStr = String.valueOf(objs[0]);
		
		Object longitude  = objs[1];
		String longitudeStr = String.valueOf(objs[1]);
		return getLocationByBaidu(objs);
	}
	
	/**
	 * A null response, a missing status or any JSONException yields null. Example: a status of "0"
	 * with an address_component that lacks "street" makes getString throw, so the partly filled
	 * entity is dropped and null is returned.
	 */
	protected MapEntity getLocationByBaidu(Object[] objs) throws TimeoutException, NetworkException
	{
		HttpResult httpResult = remoteBaiduDao.queryLocationDao(objs);
		String response = httpResult.getResponse();
		Loger.d("getLocationByBaidu response: "+response);
		//解析数据
		MapEntity resultEntity = null;
		if(response != null){
			try {
				JSONObject jsonObject = new JSONObject(response);
				if(jsonObject != null && jsonObject.has("status")){
					String status = jsonObject.getString("status");
					// Only a status whose text is "0" counts as success; any other value falls
					// through to the final return null.
					if(!LogisticsContants.isEmpty(status) && TextUtils.equals("0", status)){
						resultEntity = new MapEntity();
						
						// Without address_component the four part keys stay unset, but the entity
						// is still returned; formatted_address and
						// recommended_location_description below are optional in the same way.
						if(jsonObject != null && jsonObject.has("address_component")){
							JSONObject addressJsonObject = jsonObject.getJSONObject("address_component");
							String city = addressJsonObject.getString("city");
							String district = addressJsonObject.getString("district");
							String province = addressJsonObject.getString("province");
							String street = addressJsonObject.getString("street");
							
							resultEntity.setValue(LocationModelResult.PROVINCE, province);
							resultEntity.setValue(LocationModelResult.CITY, city);
							resultEntity.setValue(LocationModelResult.DISTRICT, district);
							resultEntity.setValue(LocationModelResult.STREET, street);
						}
						
						if(jsonObject != null && jsonObject.has("formatted_address")){
							String formatted_address = jsonObject.getString("formatted_address");
							resultEntity.setValue(LocationModelResult.DETAIL_ADDRESS, formatted_address);
						}
						
						if(jsonObject != null && jsonObject.has("recommended_location_description")){
							String recommended_location_description = jsonObject.getString("recommended_location_description");
							resultEntity.setValue(LocationModelResult.RECOMMENDED_LOCATION_DESC, recommended_location_description);
						}
						return resultEntity;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Takes the first of up to five Geocoder matches. An empty latitude or longitude, an
	 * IOException, an empty list or a null first Address each give null.
	 */
	protected MapEntity getLocation(String latitude, String longitude)
	{
		MapEntity resultEntity = null;
		Geocoder gc = new Geocoder(LogisticsApplication.getAppContext());  
        List<Address> places = null;  
        if(!LogisticsContants.isEmpty(latitude) && !LogisticsContants.isEmpty(longitude)){
        	try {
        		Double latitudeDouble = Double.parseDouble(latitude);
        		Double longitudeDouble = Double.parseDouble(longitude);
				places = gc.getFromLocation(latitudeDouble, longitudeDouble, 5); //解析返回的是一个地址的列表,最多5个
			} catch (IOException e) {
				Loger.e("getLocation error is "+e.getMessage());
				e.printStackTrace();
				return resultEntity;
			} 
        	
        	Loger.e("places is "+places);
        	if((places != null) && (places.size() >= 1)){
        		Address add = places.get(0); 
        		if(add != null){
        			resultEntity = new MapEntity();
        			resultEntity.setValue(LocationModelResult.PROVINCE, add.getAdminArea());//省
        			resultEntity.setValue(LocationModelResult.CITY, add.getLocality());//市
        			resultEntity.setValue(LocationModelResult.DISTRICT, add.getSubLocality());//区
        			resultEntity.setValue(LocationModelResult.DETAIL_ADDRESS, add.getAddressLine(0));//详细
        		}
        	}
        }
		return resultEntity;
	}
}
