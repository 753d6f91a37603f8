/*
 * Stores one product entry with its counts, unit and sale prices, totals, ids and names as a
 * LitePal entity. Extending LitePalSupport lets an instance be saved to and loaded from the app's
 * SQLite database through LitePal, and Serializable lets it go through Java serialization as well.
 * Every field is a plain stored value set one at a time, and none is computed from another.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 购物车
 */
public class Gouwuche extends LitePalSupport implements Serializable {
	/**
	 * LitePal treats a field named id as the table's primary key, which is filled in when the
	 * record is saved.
	 */
	private int id;
	private double discountfee; // 优惠折后金额
	/**
	 * total, totleprice and totlenums are stored values, not computed ones. Changing nums or price
	 * with a setter leaves them unchanged, so code that updates a quantity must set the totals
	 * again too.
	 */
	private double total; // 商品折后总金额
	private double oneprice; // 单价
	private int totlenums; // 商品总数量
	private double totleprice; // 商品总金额
	/**
	 * whid and qianyueid are long, while proid and id are int, so proid cannot hold a value above
	 * 2147483647.
	 */
	private long whid;
	private long qianyueid;
	private int proid;
	private int nums;
	private double price;// 卖价
	/**
	 * The String fields start as null on a new instance, while the numeric fields start at zero.
	 */
	private String prodname; // 产品名称
	private String reduceurl;
	private double disprice;
	private String name; // 分类名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getDiscountfee() {
		return discountfee;
	}

	public void setDiscountfee(double discountfee) {
		this.discountfee = discountfee;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getOneprice() {
		return oneprice;
	}

	public void setOneprice(double oneprice) {
		this.oneprice = oneprice;
	}

	public int getTotlenums() {
		return totlenums;
	}

	public void setTotlenums(int totlenums) {
		this.totlenums = totlenums;
	}

	public double getTotleprice() {
		return totleprice;
	}

	public void setTotleprice(double totleprice) {
		this.totleprice = totleprice;
	}

	public long getWhid() {
		return whid;
	}

	public void setWhid(long whid) {
		this.whid = whid;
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

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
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
