// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): a tap on a PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
