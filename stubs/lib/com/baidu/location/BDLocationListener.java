// Stand-in for the Baidu location SDK (not served by Maven Central): the listener a
// LocationClient reports its fixes to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** 旧版接口的兴趣点回调，这个替身从不调用 */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
