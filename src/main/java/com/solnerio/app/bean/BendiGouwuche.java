/*
 * Serializable cart line: ids for warehouse, contract and product, a quantity, regular and
 * discounted prices, an image URL and a name. It carries no behaviour beyond its accessors.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing fields makes earlier serialized copies unreadable.
 */
public class BendiGouwuche implements Serializable{
	private long id;
	private long whid;
private long qianyueid;
/**
 * The product id is an int, while the other ids are long.
 */
private int proid;
	private int nums;
	/**
	 * The discounted price sits next to price; the class keeps them independent and derives
	 * neither from the other.
	 */
	private double disprice;
	private String reduceurl;
	private double price;
	private String name;

public long getWhid() {
	return whid;
}

public void setWhid(long whid) {
	this.whid = whid;
}

public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getQianyueid() {
		return qianyueid;
	}
	public void setQianyueid(long qianyueid) {
		this.qianyueid = qianyueid;
	}
	public int getProid() {
		return proid;
	}
	public void setProid(int proid) {
		this.proid = proid;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getReduceurl() {
		return reduceurl;
	}
	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}
	public double getDisprice() {
		return disprice;
	}
	public void setDisprice(double disprice) {
		this.disprice = disprice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
