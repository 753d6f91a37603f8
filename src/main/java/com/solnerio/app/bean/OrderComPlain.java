/*
 * Holds one complaint against an ordered item: product name, price, discount, quantity, order and
 * other ids, complaint time and type, image and validation text. Every field is private and is
 * read or written through plain getters and setters that store the value unchanged; unset numbers
 * read as 0 and unset strings as null.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * 投诉类
 */
public class OrderComPlain implements Serializable {
	/**
	 * Serialization version stamp; changing it stops instances serialized under 16L from being
	 * read back.
	 */
	private static final long serialVersionUID = 16L;
	private String name;//商品名
	private double price;
	private long oid;//订单编号
	private long pdid;
	private long pid;
	private long tpid;
	private int nums;//购买的数量
	/**
	 * The time is kept as text; no format is parsed or checked here.
	 */
	private String complaintime;//投诉时间
	private int comtype; //投诉类型
	private String imgurl;
	private String validated;
	//商品是否支持支持退换货(0:不支持;1:支持)
	private int isshift;

  /**
   * A plain double with no range check; a value set here comes back unchanged, and nothing here
   * combines it with price.
   */
  private double zhekou;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getIsshift() {
		return isshift;
	}
	public void setIsshift(int isshift) {
		this.isshift = isshift;
	}

	public String getComplaintime() {
		return complaintime;
	}

	public void setComplaintime(String complaintime) {
		this.complaintime = complaintime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getPdid() {
		return pdid;
	}

	public void setPdid(long pdid) {
		this.pdid = pdid;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getTpid() {
		return tpid;
	}

	public void setTpid(long tpid) {
		this.tpid = tpid;
	}

	public int getComtype() {
		return comtype;
	}

	public void setComtype(int comtype) {
		this.comtype = comtype;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getValidated() {
		return validated;
	}

	public void setValidated(String validated) {
		this.validated = validated;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getZhekou() {
		return zhekou;
	}

	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
}
