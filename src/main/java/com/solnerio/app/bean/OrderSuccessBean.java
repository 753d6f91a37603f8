/*
 * Declares order-success fields such as price, quantity, totals, coupon and time strings, but
 * defines no accessors, so code outside the class cannot read or set them directly.
 */
package com.solnerio.app.bean;

public class OrderSuccessBean {
	private String name;
	private double price;
	private int nums;
	private double orderprice;
	private double hongbao;
	private double cardprice;
	private long orderid;
	private int jiesuan;
	private String pinpai;
	private String createtime;
	private int isyouhui;
	private String cardAddress;
	private String downstarttime;
	private String jobstarttime;
	private String jobendtime;
	private String jobsxiatime;
	private int believertime;

}
