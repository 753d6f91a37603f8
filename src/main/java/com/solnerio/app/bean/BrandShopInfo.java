/*
 * Serializable, read-only record of a shop with contact details, stock and carryprod counts, a
 * pair of coordinates, a dist value and a selected flag. No setters exist, so every value comes
 * from outside the class's methods.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class BrandShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String mobile;
	private String address;
	private int stock;
	private long qianyueid;
	private int carryprod;
	private long funcid;
	private long productid2;
	private double ypoint;
	private double xpoint;
	private double chlgrade;
	private double dist;
	private int salesign;
	/**
	 * Has only a getter, so it reads false unless something outside these methods sets the field.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public int getStock() {
		return stock;
	}

	public long getQianyueid() {
		return qianyueid;
	}

	public int getCarryprod() {
		return carryprod;
	}

	public long getFuncid() {
		return funcid;
	}

	public long getProductid2() {
		return productid2;
	}

	public double getYpoint() {
		return ypoint;
	}

	public double getXpoint() {
		return xpoint;
	}

	public double getChlgrade() {
		return chlgrade;
	}

	public double getDist() {
		return dist;
	}

	public int getSalesign() {
		return salesign;
	}

	public boolean isSelected() {
		return selected;
	}
}
