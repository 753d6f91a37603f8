package com.solnerio.app.firstapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.solnerio.app.Screens;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.video.HuiYuanVideoViewActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live cameras from the login screen (reached from tab 1 when not logged in): the camera map and the shop video. */
@RunWith(RobolectricTestRunner.class)
public class LiveCamerasTest {

	private static LoginActivity loginScreen() {
		System.setProperty("location.latitude", "30.25");
		System.setProperty("location.longitude", "120.13");
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		MainActivity3 main = Screens.next(MainActivity3.class);
		Screens.waitUntil("the tab", () -> main.getSupportFragmentManager().executePendingTransactions() || true);
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		tab.getView().findViewById(R.id.pa_bu_approve).performClick();
		return Screens.next(LoginActivity.class);
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void trafficCamerasOnTheMap() throws Exception {
		Screens.click(loginScreen(), R.id.jiaotong);
		MapLocationOfVideoActivity map = Screens.next(MapLocationOfVideoActivity.class);
		BaiduMap baiduMap = (BaiduMap) field(map, "mBaiduMap");
		@SuppressWarnings("unchecked")
		List<Object> overlays = (List<Object>) field(baiduMap, "overlays");
		// the location marker and the traffic camera near it
		Screens.waitUntil("the cameras", () -> overlays.size() > 1);
		Marker camera = (Marker) overlays.get(overlays.size() - 1);
		((BaiduMap.OnMarkerClickListener) field(baiduMap, "markerClickListener")).onMarkerClick(camera);
		HuiYuanVideoViewActivity video = Screens.next(HuiYuanVideoViewActivity.class);
		Screens.waitUntil("the camera's name", () -> Screens.texts(video.getWindow().getDecorView()).contains("龙井路口"));
	}

	@Test
	public void theShopVideo() throws Exception {
		LoginActivity login = loginScreen();
		Screens.click(login, R.id.regist_btn);
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HuiYuanShopVideoViewActivity video = Screens.next(HuiYuanShopVideoViewActivity.class);
		assertTrue(video.getIntent().getStringExtra("cameraNum").length() > 0);
		// the camera service (a stand-in) takes the advertised account and lists its cameras
		Screens.waitUntil("the camera list", () -> {
			try {
				return field(video, "cache") != null;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
