// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central). It stands for the
// camera cloud: nothing is sent over the network. Login connects and authenticates at once and
// GetCameraList finishes at once; the sink hears both on the main looper. The cloud holds no
// cameras, so GetListCache gives an empty list.
package com.vigocam.MobileClientLib;

import android.os.Handler;
import android.os.Looper;

public class VGUser {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final VGSink.IVGUserSink sink;
	private final VGListCache cache = new VGListCache();
	private boolean destroyed;

	public VGUser(VGSink.IVGUserSink sink, int platformId) {
		this.sink = sink;
	}

	public int Login(String server, String userName, String password) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || sink == null) {
					return;
				}
				sink.OnConnect(VGUser.this);
				sink.OnAuthenticate(VGUser.this, new UserInfo());
			}
		});
		return 0;
	}

	public int GetCameraList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || sink == null) {
					return;
				}
				sink.OnNewListInfo(VGUser.this, 0, 0, true, true);
			}
		});
		return 0;
	}

	public VGListCache GetListCache() {
		return cache;
	}

	public void destroy() {
		destroyed = true;
	}
}
