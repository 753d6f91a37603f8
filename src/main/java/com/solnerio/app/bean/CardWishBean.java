package com.solnerio.app.bean;

/**
 * Read-only holder for mobile, name and createtime strings.
 */
public class CardWishBean {
	private String mobile;
	private String name;
	private String createtime;

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getCreatetime() {
		return createtime;
	}
}
