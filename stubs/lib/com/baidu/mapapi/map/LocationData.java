// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): the position shown by a
// MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
