// Stand-in for the vigocam camera SDK (proprietary, not on Maven Central): the callbacks of the user,
// view and setup objects.
package com.vigocam.MobileClientLib;

import java.util.ArrayList;

public class VGSink {

	public interface IVGUserSink {
		int OnConnect(VGUser user);

		int OnAuthenticate(VGUser user, UserInfo info);

		int OnNewListInfo(VGUser user, int listType, int platformId, boolean thisFinish, boolean allFinish);

		int OnUserError(VGUser user, int errNo);
	}

	public interface IVGViewSink {
		int OnConnectInfo(VGView view, DevConInfo cameraCon, DevConInfo relayCon);

		int OnConnect(VGView view, DevConSuccInfo info);

		int OnAuthenticate(VGView view);

		int OnVideoData(VGView view, MediaDataInfo video);

		int OnAudioData(VGView view, MediaDataInfo audio);

		int OnPlaybackFinished(VGView view);

		int OnViewError(VGView view, int errNo);

		int OnGetCameraModule(VGView view, DevModule module);
	}

	public interface IVGSetupSink {
		int OnGetQuality(VGSetup setup, byte fps, byte res, int bps);

		int OnGetDayInfo(VGSetup setup, ArrayList<Integer> days);

		int OnGetHourInfo(VGSetup setup, int day, ArrayList<Byte> hours);

		int OnGetMinuteInfo(VGSetup setup, int day, int hour, ArrayList<Byte> minutes);

		int OnSetupError(VGSetup setup, int errNo);
	}
}
