// Stand-in for the Baidu map SDK search services (not served by Maven Central): a district's centre and outline.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {

	private LatLng centerPt;
	private List<List<LatLng>> polylines;
	private String cityName;
	private int cityCode;

	public DistrictResult() {
	}

	DistrictResult(ERRORNO error) {
		super(error);
	}

	/** A district found: its centre, in its city. */
	DistrictResult(LatLng centerPt, String cityName) {
		this.centerPt = centerPt;
		this.cityName = cityName;
	}

	public LatLng getCenterPt() {
		return centerPt;
	}

	public List<List<LatLng>> getPolylines() {
		return polylines;
	}

	public String getCityName() {
		return cityName;
	}
}
