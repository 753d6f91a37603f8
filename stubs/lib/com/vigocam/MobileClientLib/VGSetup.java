// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): commands to the camera of a
// VGView (pan/tilt, sound, talk-back). The stand-in reaches no camera; commands go nowhere.
package com.vigocam.MobileClientLib;

public class VGSetup {

	private final VGView view;
	private final VGSink.IVGSetupSink sink;

	public VGSetup(VGView view, VGSink.IVGSetupSink sink) {
		this.view = view;
		this.sink = sink;
	}

	public int PTZControl(int command) {
		return 0;
	}

	/** 1打开，0关闭摄像机声音 */
	public int SwitchAudio(int on) {
		return 0;
	}

	/** 1打开，0关闭对讲 */
	public int SwitchVoice(int on) {
		return 0;
	}

	public int SendAudioData(byte[] data, int length) {
		return 0;
	}
}
