// Stand-in for the Baidu location SDK (not served by Maven Central). It stands for the
// positioning device: when started, and again on each requestLocation(), it reports one fix to
// its listeners on the main looper; with a scan span of 1000 ms or more it goes on reporting a fix
// every span until stopped. The fix is read from Java system properties (location.latitude,
// location.longitude, location.radius, location.direction, location.locType, location.province,
// location.city, location.district, location.street, location.streetNumber, location.address)
// with a place in Beijing as the default.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/** 连续定位：scanSpan不小于1000时每隔scanSpan毫秒再报一次 */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public boolean isStarted() {
		return started;
	}

	/** 请求一次定位；未启动时返回1，不回调 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					deliver();
				}
			}
		});
	}

	private void deliver() {
		BDLocation location = readFix();
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}

	private BDLocation readFix() {
		BDLocation location = new BDLocation();
		location.setLocType(Integer.parseInt(System.getProperty("location.locType",
				String.valueOf(option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation))));
		location.setCoorType(option.getCoorType());
		location.setLatitude(Double.parseDouble(System.getProperty("location.latitude", "39.915119")));
		location.setLongitude(Double.parseDouble(System.getProperty("location.longitude", "116.403963")));
		location.setRadius(Float.parseFloat(System.getProperty("location.radius", "30")));
		location.setDirection(Float.parseFloat(System.getProperty("location.direction", "-1")));
		if (option.isNeedAddress()) {
			String province = System.getProperty("location.province", "北京市");
			String city = System.getProperty("location.city", "北京市");
			String district = System.getProperty("location.district", "东城区");
			String street = System.getProperty("location.street", "东长安街");
			String streetNumber = System.getProperty("location.streetNumber", "");
			location.setAddr(new Address.Builder()
					.address(System.getProperty("location.address",
							"中国" + province + (city.equals(province) ? "" : city) + district + street + streetNumber))
					.country("中国").province(province).city(city).district(district)
					.street(street).streetNumber(streetNumber).build());
		}
		return location;
	}
}
