/*
 * Read-only record of five strings: two names, content, an image URL and a creation time kept as
 * text rather than a date type.
 */
package com.solnerio.app.bean;

public class JiuCuoXinXiBean {
	private String name;
	private String cecontent;
	private String nicheng;
	private String createTime;
	private String imgurl;

	public String getName() {
		return name;
	}

	public String getCecontent() {
		return cecontent;
	}

	public String getNicheng() {
		return nicheng;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getImgurl() {
		return imgurl;
	}
}
