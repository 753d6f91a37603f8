/*
 * Holds an image string and a title under upper-case field names.
 */
package com.solnerio.app.bean;

public class lunbotubean {
	private String IMG;
	private String TITLE;

	public String getIMG() {
		return IMG;
	}

	public String getTITLE() {
		return TITLE;
	}
}
