// Stand-in for the Baidu map SDK search services (not served by Maven Central): one point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public String city;
	public LatLng location;

	public String getAddress() {
		return address;
	}
}
