/*
 * Holds one record with a share URL, user and fact counts, a put amount, an id, a state, a mark
 * and a creation time. Only selected and state have setters.
 */
package com.solnerio.app.bean;

public class HongBaoBean {
	/**
	 * Starts as false, and state starts as 0, until their setters are called, because Java
	 * defaults primitive fields.
	 */
	private boolean selected;
	private int mark;
	private String shareurl;
	private int usercount;
	private double putmoney;
	private int factcount;
	private long id;
	private int state;
	private String createtime;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getMark() {
		return mark;
	}

	public String getShareurl() {
		return shareurl;
	}

	public int getUsercount() {
		return usercount;
	}

	public double getPutmoney() {
		return putmoney;
	}

	public int getFactcount() {
		return factcount;
	}

	public long getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreatetime() {
		return createtime;
	}
}
