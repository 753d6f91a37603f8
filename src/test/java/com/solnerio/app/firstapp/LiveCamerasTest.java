/*
 * Robolectric tests that reach the camera screens from the login screen, which tab 3's 个人信息 item
 * opens while no one is logged in. Each test takes a button on that screen through to a video
 * screen. It then waits, rather than asserting at once, for that screen's data to arrive.
 */
package com.solnerio.app.firstapp;

import static com.solnerio.app.firstapp.Tab1.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.solnerio.app.Screens;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.video.HuiYuanVideoViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live cameras from the login screen (tab 3's 个人信息 when not logged in): the camera map, the shop video. */
@RunWith(RobolectricTestRunner.class)
public class LiveCamerasTest {

	/**
	 * Starts the program through Tab1's static start(), switches to tab 3 with MineJobsTest.tab3
	 * and taps 个人信息, which, logged out, must lead to LoginActivity.
	 */
	private static LoginActivity loginScreen() {
		return MineJobsTest.open(MineJobsTest.tab3((MainActivity3) start().getActivity()), R.id.my_gerenxinxi, LoginActivity.class);
	}

	@Test
	public void trafficCamerasOnTheMap() throws Exception {
		Screens.click(loginScreen(), R.id.jiaotong);
		// The map is reached through field, a helper among Tab1's static imports, under the member
		// name mBaiduMap.
		BaiduMap map = (BaiduMap) field(Screens.next(MapLocationOfVideoActivity.class), "mBaiduMap");
		@SuppressWarnings("unchecked")
		List<Object> markers = (List<Object>) field(map, "overlays");
		// More than one overlay means index 0 holds the device's location and index 1 the camera's
		// marker, which the next step taps.
		Screens.waitUntil("the location and the camera near it", () -> markers.size() > 1);
		// the person taps the camera's marker
		((BaiduMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick((Marker) markers.get(1));
		HuiYuanVideoViewActivity video = Screens.next(HuiYuanVideoViewActivity.class);
		Screens.waitUntil("the camera's name", () -> Screens.texts(video.getWindow().getDecorView()).contains("龙井路口"));
	}

	@Test
	public void theShopVideo() throws Exception {
		Screens.click(loginScreen(), R.id.regist_btn);
		// The registration button shows a popup window; its button2 leads to the shop video.
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
		// Runs the work the click posted on the main looper, so the video screen has been started
		// before Screens.next looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		HuiYuanShopVideoViewActivity video = Screens.next(HuiYuanShopVideoViewActivity.class);
		assertTrue(video.getIntent().getStringExtra("cameraNum").length() > 0);
		// the camera service (a stand-in) takes the advertised account and lists its cameras
		Screens.waitUntil("the camera list", () -> {
			try {
				// field's checked exceptions are rethrown as AssertionError because the waitUntil
				// lambda cannot throw them.
				return field(video, "cache") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
