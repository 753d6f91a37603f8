/*
 * Holds one wallet record: an id, an amount, the creation time as text, an int sign, a shop name
 * and a description. Each field is exposed through a getter only.
 */
package com.solnerio.app.bean;

public class UserWalletList {
	private long id;
	private double money;
	private String createtime;
	private int sign;
	private String shopname;
	private String walletdesc;

	public long getId() {
		return id;
	}

	public double getMoney() {
		return money;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getSign() {
		return sign;
	}

	public String getShopname() {
		return shopname;
	}

	public String getWalletdesc() {
		return walletdesc;
	}
}
