// Stand-in for the Baidu map SDK search services (not served by Maven Central): a district to look up.
package com.baidu.mapapi.search.district;

public class DistrictSearchOption {

	String cityName;
	String districtName;

	public DistrictSearchOption cityName(String cityName) {
		this.cityName = cityName;
		return this;
	}

	public DistrictSearchOption districtName(String districtName) {
		this.districtName = districtName;
		return this;
	}
}
