/*
 * Records one work session with its creation, start and end times as strings, an address and a
 * coordinate pair, and can be written with Java serialization.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class ShopWorkHistory implements Serializable{

	/**
	 * Fixing serialVersionUID at 12 keeps serialized instances readable after compatible edits
	 * such as adding a field. Changing the number makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 12L;
	private String createtime;//上班时间
	private String address;//地址
	private String sworkbegtime;//上班时间
	private String xworkendtime;//下班时间
	/**
	 * xopint and yopint are doubles that read 0.0 when never set.
	 */
	private double xopint;
	private double yopint;
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSworkbegtime() {
		return sworkbegtime;
	}
	public void setSworkbegtime(String sworkbegtime) {
		this.sworkbegtime = sworkbegtime;
	}
	public String getXworkendtime() {
		return xworkendtime;
	}
	public void setXworkendtime(String xworkendtime) {
		this.xworkendtime = xworkendtime;
	}
	public double getXopint() {
		return xopint;
	}
	public void setXopint(double xopint) {
		this.xopint = xopint;
	}
	public double getYopint() {
		return yopint;
	}
	public void setYopint(double yopint) {
		this.yopint = yopint;
	}
	
	
}
