// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): a video stream from one camera.
// The stand-in reaches no camera: no connection, no video, no audio is ever reported.
package com.vigocam.MobileClientLib;

public class VGView {

	private final VGUser user;
	private final VGSink.IVGViewSink sink;

	public VGView(VGUser user, VGSink.IVGViewSink sink) {
		this.user = user;
		this.sink = sink;
	}

	public int ViewCamera(String cameraSerialNo, int channel, int startTime, int endTime) {
		return 0;
	}

	public void destroy() {
	}
}
