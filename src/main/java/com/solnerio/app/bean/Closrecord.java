/*
 * Read-only pair of a createtime string and an int state.
 */
package com.solnerio.app.bean;

public class Closrecord {
	private String createtime;
	private int state;

	public String getCreatetime() {
		return createtime;
	}

	public int getState() {
		return state;
	}
}
