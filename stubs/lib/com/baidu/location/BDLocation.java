// Stand-in for the Baidu location SDK (not served by Maven Central): one location fix as
// LocationClient reports it.
package com.baidu.location;

public class BDLocation {

	/** GPS定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 无法获取有效定位依据 */
	public static final int TypeCriteriaException = 62;
	/** 网络异常 */
	public static final int TypeNetWorkException = 63;
	/** 离线定位结果 */
	public static final int TypeOffLineLocation = 66;
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private float direction = -1;
	private String coorType;
	private Address address = new Address.Builder().build();

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getDirection() {
		return direction;
	}

	/** 旧版接口的方向 */
	public float getDerect() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getAddrStr() {
		return address.address;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddr(Address address) {
		this.address = address == null ? new Address.Builder().build() : address;
	}

	public String getCity() {
		return address.city;
	}
}
