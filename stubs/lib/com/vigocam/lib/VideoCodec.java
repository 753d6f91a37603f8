// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): the video decoder. With no
// video arriving there is nothing to decode; no picture is ever reported.
package com.vigocam.lib;

public class VideoCodec {

	public interface VideoCodecCallback {
		void onBmpColors(int[] colors, int width, int height);
	}

	private VideoCodecCallback callback;

	public void open(VideoCodecCallback callback) {
		this.callback = callback;
	}

	public void close() {
		callback = null;
	}

	public int decode(byte[] data, int length, int flipType) {
		return 0;
	}
}
