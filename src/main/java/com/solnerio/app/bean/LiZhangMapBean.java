/*
 * Serializable, read-only record holding a mobile number, a name and ids. It has three separate
 * coordinate pairs: xpoint/ypoint, workLongitude/workLatitude and longitude/latitude. It also has
 * address text, image URLs and a radius value.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LiZhangMapBean implements Serializable {
	/**
	 * Java serialization compares this value when it reads an object back, so changing it makes
	 * earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String mobile;
	private long id;
	private String name;
	/**
	 * No conversion links the three coordinate pairs, so read the pair that matches what was
	 * stored.
	 */
	private double ypoint;
	private double xpoint;
	private String xiaoquName;
	private double workLongitude;
	private double workLatitude;
	private String imagesUrl;
	private long qianyueid;
	private double latitude;
	private double longitude;
	private String workAddress;
	private String reduceUrl;
	private String address;
	/**
	 * Kept as a plain double, with no unit or bounds applied in this class.
	 */
	private double redius;

	public String getMobile() {
		return mobile;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getYpoint() {
		return ypoint;
	}

	public double getXpoint() {
		return xpoint;
	}

	public String getXiaoquName() {
		return xiaoquName;
	}

	public double getWorkLongitude() {
		return workLongitude;
	}

	public double getWorkLatitude() {
		return workLatitude;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public long getQianyueid() {
		return qianyueid;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getWorkAddress() {
		return workAddress;
	}

	public String getReduceUrl() {
		return reduceUrl;
	}

	public String getAddress() {
		return address;
	}

	public double getRedius() {
		return redius;
	}
}
