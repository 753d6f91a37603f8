// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): the microphone recorder for
// talk-back. The stand-in records nothing; callbacks are only kept.
package com.vigocam.MobileClientLib;

import java.util.ArrayList;
import java.util.List;

public class AudioRecorder {

	public interface GsmCoderCallback {
		void audioRecord(byte[] coderData);
	}

	private static final AudioRecorder INSTANCE = new AudioRecorder();
	private final List<GsmCoderCallback> callbacks = new ArrayList<GsmCoderCallback>();

	private AudioRecorder() {
	}

	public static AudioRecorder getInstance() {
		return INSTANCE;
	}

	public synchronized void addCallback(GsmCoderCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void deleteCallback(GsmCoderCallback callback) {
		callbacks.remove(callback);
	}
}
