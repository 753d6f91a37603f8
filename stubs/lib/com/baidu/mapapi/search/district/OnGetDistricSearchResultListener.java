// Stand-in for the Baidu map SDK search services (not served by Maven Central): district search answers.
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

	void onGetDistrictResult(DistrictResult result);
}
