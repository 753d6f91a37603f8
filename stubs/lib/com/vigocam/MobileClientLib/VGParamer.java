// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): pan/tilt commands.
package com.vigocam.MobileClientLib;

public class VGParamer {

	public static final int CMD_STOP = 0;
	public static final int CMD_TILT_UP = 1;
	public static final int CMD_TILT_DOWN = 2;
	public static final int CMD_PAN_LEFT = 3;
	public static final int CMD_PAN_RIGHT = 4;
}
