// Stand-in for the Baidu map SDK search services (not served by Maven Central): one point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String uid;
	public String address;
	public String province;
	public String city;
	public String area;
	public String phoneNum;
	public String postCode;
	public LatLng location;

	public String getAddress() {
		return address;
	}
}
