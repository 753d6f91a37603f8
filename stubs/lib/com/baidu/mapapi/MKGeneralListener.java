// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): the listener BMapManager
// reports network and key check problems to.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
