// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): the camera list the cloud
// sent after GetCameraList. The stand-in cloud holds no cameras, so the list is empty.
package com.vigocam.MobileClientLib;

import java.util.ArrayList;

public class VGListCache {

	private final ArrayList<CameraInfo> cameras = new ArrayList<CameraInfo>();

	VGListCache() {
	}

	public ArrayList<CameraInfo> GetCameraList(int platformId, int groupId, int start, int count,
			boolean onlineOnly, boolean sort) {
		return new ArrayList<CameraInfo>(cameras);
	}
}
