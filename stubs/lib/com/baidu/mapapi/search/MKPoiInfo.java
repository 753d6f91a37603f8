// Stand-in for the Baidu map SDK 2.x search (not served by Maven Central): one point of interest.
package com.baidu.mapapi.search;

public class MKPoiInfo {

	public String name;
	public String address;
}
