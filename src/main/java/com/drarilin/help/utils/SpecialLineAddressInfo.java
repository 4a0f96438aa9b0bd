/*
 * Holds the province, city and county lists of MapEntity entries for a special line address, each
 * one set and read through plain accessors.
 */
package com.drarilin.help.utils;

import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

public class SpecialLineAddressInfo {
	/**
	 * Each list is null until set. The getters return the stored instance itself, so changes made
	 * through a returned list also change this holder.
	 */
	private ArrayList<MapEntity> province_list_info;
	private ArrayList<MapEntity> city_list_info; 
	private ArrayList<MapEntity> county_list_info;
	
	public ArrayList<MapEntity> getProvince_list_info() {
		return province_list_info;
	}
	public void setProvince_list_info(ArrayList<MapEntity> province_list_info) {
		this.province_list_info = province_list_info;
	}
	public ArrayList<MapEntity> getCity_list_info() {
		return city_list_info;
	}
	public void setCity_list_info(ArrayList<MapEntity> city_list_info) {
		this.city_list_info = city_list_info;
	}
	public ArrayList<MapEntity> getCounty_list_info() {
		return county_list_info;
	}
	public void setCounty_list_info(ArrayList<MapEntity> county_list_info) {
		this.county_list_info = county_list_info;
	}
	
	
	
}
