/*
 * Read-only record of an id, shop and product names, a creation time as text, an int state and a
 * verifier description.
 */
package com.solnerio.app.bean;

public class ShopApplyBrandBean {
	private long id;
	private String shopname;
	private String prodname;
	private String createtime;
	private int state;
	private String verifierdesc;

	public long getId() {
		return id;
	}

	public String getShopname() {
		return shopname;
	}

	public String getProdname() {
		return prodname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getState() {
		return state;
	}

	public String getVerifierdesc() {
		return verifierdesc;
	}
}
