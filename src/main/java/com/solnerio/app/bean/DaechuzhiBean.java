/*
 * Read-only record with a state, remark and content text, add and update times, a qianyueid and an
 * id, and a double amount. No setters exist, so values come from outside the class's methods.
 */
package com.solnerio.app.bean;

public class DaechuzhiBean {
	private int state;
	private String remark;
	private String updatetime;
	private long id;
	private long qianyueid;
	private String content;
	private String addtime;
	/**
	 * Held as a double, so it needs rounding before display.
	 */
	private double amount;

	public int getState() {
		return state;
	}

	public String getRemark() {
		return remark;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public long getId() {
		return id;
	}

	public long getQianyueid() {
		return qianyueid;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public double getAmount() {
		return amount;
	}
}
