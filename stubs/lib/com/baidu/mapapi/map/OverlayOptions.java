// Stand-in for the Baidu map SDK (not served by Maven Central): what BaiduMap.addOverlay
// takes; each kind of options makes its own kind of overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
