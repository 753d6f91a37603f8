// Stand-in for the Baidu map SDK search services (not served by Maven Central): the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {

	private String address;
	private LatLng location;
	private List<PoiInfo> poiList;
	private AddressComponent addressDetail = new AddressComponent();

	/** The parts of an address; the stand-in names no city, as it knows none. */
	public static class AddressComponent {
		public String city;
	}

	public ReverseGeoCodeResult() {
	}

	ReverseGeoCodeResult(LatLng location) {
		PoiInfo here = new PoiInfo();
		here.location = this.location = location;
		here.name = here.address = address = String.format(Locale.US, "%.6f,%.6f",
				location.latitude, location.longitude);
		poiList = Collections.singletonList(here);
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
