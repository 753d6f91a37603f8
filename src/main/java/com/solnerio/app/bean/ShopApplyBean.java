/*
 * Read-only application record: an id, an int state, shop and brand names, an invite time as text
 * and a reason string.
 */
package com.solnerio.app.bean;

public class ShopApplyBean {
	private long id;
	private int state;
	private String shopname;
	private String brandname;
	private String invitetime;
	private String reason;

	public long getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getShopname() {
		return shopname;
	}

	public String getBrandname() {
		return brandname;
	}

	public String getInvitetime() {
		return invitetime;
	}

	public String getReason() {
		return reason;
	}
}
