// Stand-in for the Baidu location SDK (not served by Maven Central): the options a caller
// hands to LocationClient.setLocOption.
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Only Hight_Accuracy exists in this stub; the SDK's LocationMode also offers Battery_Saving
	 * and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	private String coorType = "gcj02";
	private boolean openGps;
	/** 连续定位的间隔（毫秒），小于1000表示只定位一次 */
	public int scanSpan;
	private boolean isNeedAddress;
	private boolean isNeedLocationDescribe;
	private boolean isNeedLocationPoiList;
	private LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public boolean isNeedAddress() {
		return isNeedAddress;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		this.isNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
