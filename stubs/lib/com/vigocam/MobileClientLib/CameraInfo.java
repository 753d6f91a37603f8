// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): one camera of the
// user's camera list.
package com.vigocam.MobileClientLib;

public class CameraInfo {

	public String CameraSerialNO;
	public String CameraName;
	/** 应用自己设置的显示名称 */
	public String CameraNameSolneRio;
	public boolean IsOnline;
	/** 应用自己补建的摄像机（云端列表里没有） */
	public boolean isCreat;
}
