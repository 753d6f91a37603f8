// Stand-in for the Baidu map SDK search services (not served by Maven Central): district search. Without
// the map server it knows only the centre points of the regions that the app's address cascade offers
// (the stand-in backend's provinces, cities and towns); any other search answers RESULT_NOT_FOUND. No
// outlines (polylines) are given.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.SearchDelivery;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.HashMap;
import java.util.Map;

public class DistrictSearch {

	/** Centre points by "city" or "city/district" name: latitude, longitude. */
	private static final Map<String, double[]> CENTRES = new HashMap<String, double[]>();

	static {
		centre("浙江省", 30.2670, 120.1528);
		centre("江苏省", 32.0617, 118.7633);
		centre("杭州市", 30.2741, 120.1551);
		centre("杭州市/西湖区", 30.2595, 120.1300);
		centre("杭州市/上城区", 30.2426, 120.1692);
		centre("宁波市", 29.8683, 121.5440);
		centre("宁波市/海曙区", 29.8596, 121.5510);
		centre("南京市", 32.0603, 118.7969);
		centre("南京市/玄武区", 32.0487, 118.7978);
	}

	private static void centre(String name, double latitude, double longitude) {
		CENTRES.put(name, new double[] { latitude, longitude });
	}

	private OnGetDistricSearchResultListener listener;

	private DistrictSearch() {
	}

	public static DistrictSearch newInstance() {
		return new DistrictSearch();
	}

	public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchDistrict(final DistrictSearchOption option) {
		if (option == null) {
			return false;
		}
		// the result arrives later, to the listener set by then (callers may set it after searching)
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDistrictResult(find(option));
				}
			}
		});
		return true;
	}

	/** The district of the city (the city itself without a district name), when its centre is known. */
	private static DistrictResult find(DistrictSearchOption option) {
		String key = option.districtName == null || option.districtName.trim().isEmpty() ? option.cityName
				: option.cityName + "/" + option.districtName.trim();
		double[] c = key == null ? null : CENTRES.get(key.trim());
		if (c == null) {
			return new DistrictResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
		}
		return new DistrictResult(new LatLng(c[0], c[1]), option.cityName.trim());
	}

	public void destroy() {
		listener = null;
	}
}
