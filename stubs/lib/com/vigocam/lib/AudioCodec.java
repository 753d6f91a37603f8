// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): the GSM audio decoder. With
// no audio arriving there is nothing to decode; the output is left silent.
package com.vigocam.lib;

public class AudioCodec {

	public void open() {
	}

	public void close() {
	}

	public int gsmDecode(byte[] in, byte[] out, int frames) {
		java.util.Arrays.fill(out, (byte) 0);
		return 0;
	}
}
