/*
 * Models a three-level region tree: a province holds its cities, and each city holds its districts
 * with postal codes.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;
import java.util.List;

public class RegionsBean implements Serializable{
	public String stateProvinceCode;
	public List<jalCitiesBean>  jalCities;
	public String stateProvinceId ;
	public String stateProvinceName;
	/**
	 * jalCitiesBean and jalDistrictsBean are non-static inner classes, so creating one needs an
	 * enclosing RegionsBean instance.
	 */
	public class jalCitiesBean implements Serializable{
		public String cityCode ;
		public List<jalDistrictsBean> jalDistricts;
		public String cityId;
		public String cityName;
	}
	public class jalDistrictsBean implements Serializable{
		public String districtCode;
		public String districtId ;
		public String districtName;
		public String postalcode;
	}
	
}
