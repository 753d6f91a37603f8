// Stand-in for the Baidu map SDK 2.x search (not served by Maven Central): a geocode answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	/** 0: 地理编码, 1: 反地理编码 */
	public int type;
	public String strAddr;
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
