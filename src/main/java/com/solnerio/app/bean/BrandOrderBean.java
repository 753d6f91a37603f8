/*
 * Flat order record that combines order, product, receiver, payment and prize fields in one class.
 * State is the only field with a setter, so it is the one value that can be changed through the
 * class's own methods; all the others are read-only here. Money is held in mixed types: total,
 * orderallprice and oneprice are doubles, while price, ordernums and outnums are strings, so those
 * strings must be parsed before any arithmetic. Ids such as orderid, lsorderid and id are longs.
 */
package com.solnerio.app.bean;

public class BrandOrderBean {
	/**
	 * The only field with a setter.
	 */
	private int state;
	private String createtime;
	private long orderid;
	private String name;
	private long nums;
	private String imgurl;
	private String reduceurl;
	private String prizename;
	private String sjname;
	/**
	 * Binary floating-point values like this one need rounding before display; 0.1 plus 0.2, for
	 * example, is not exactly 0.3.
	 */
	private double total;
	private int ddtype;
	private String yanzhengma;
	private int jltype;
	private long id;
	private double orderallprice;
	private String prodname;
	private String unitone;
	/**
	 * Kept as a String, unlike the numeric nums field, so counts read from here are text.
	 */
	private String outnums;
	private String logo;
	private String address;
	private String orderurl;
	private String productname;
	private String premark;
	/**
	 * A String, unlike the double amount fields, so it must be parsed before it can be compared or
	 * added.
	 */
	private String price;
	private int increasenum;
	private long lsorderid;
	private String receivermobile;
	private String receivername;
	private String ordernums;
	private String note;
	private String unit;
	private String vipaddr;
	private double oneprice;
	private int paytype;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreatetime() {
		return createtime;
	}

	public long getOrderid() {
		return orderid;
	}

	public String getName() {
		return name;
	}

	public long getNums() {
		return nums;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public String getPrizename() {
		return prizename;
	}

	public String getSjname() {
		return sjname;
	}

	public double getTotal() {
		return total;
	}

	public int getDdtype() {
		return ddtype;
	}

	public String getYanzhengma() {
		return yanzhengma;
	}

	public int getJltype() {
		return jltype;
	}

	public long getId() {
		return id;
	}

	public double getOrderallprice() {
		return orderallprice;
	}

	public String getProdname() {
		return prodname;
	}

	public String getUnitone() {
		return unitone;
	}

	public String getOutnums() {
		return outnums;
	}

	public String getLogo() {
		return logo;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderurl() {
		return orderurl;
	}

	public String getProductname() {
		return productname;
	}

	public String getPremark() {
		return premark;
	}

	public String getPrice() {
		return price;
	}

	public int getIncreasenum() {
		return increasenum;
	}

	public long getLsorderid() {
		return lsorderid;
	}

	public String getReceivermobile() {
		return receivermobile;
	}

	public String getReceivername() {
		return receivername;
	}

	public String getOrdernums() {
		return ordernums;
	}

	public String getNote() {
		return note;
	}

	public String getUnit() {
		return unit;
	}

	public String getVipaddr() {
		return vipaddr;
	}

	public double getOneprice() {
		return oneprice;
	}

	public int getPaytype() {
		return paytype;
	}
}
