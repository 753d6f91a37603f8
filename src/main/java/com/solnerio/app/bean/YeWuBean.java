/*
 * Holds one record with an int state, a name, the creation time, a product name, a count, a phone
 * and three long node ids (fnodeid, xnodeid, snodeid). Every field is read-only, and no state
 * value is interpreted here.
 */
package com.solnerio.app.bean;

public class YeWuBean {
	private int state;
	private String name;
	private String createtime;
	private String prodname;
	private int num;
	private String mobile;
	private long fnodeid;
	private long xnodeid;
	private long snodeid;

	public int getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getProdname() {
		return prodname;
	}

	public int getNum() {
		return num;
	}

	public String getMobile() {
		return mobile;
	}

	public long getFnodeid() {
		return fnodeid;
	}

	public long getXnodeid() {
		return xnodeid;
	}

	public long getSnodeid() {
		return snodeid;
	}
}
