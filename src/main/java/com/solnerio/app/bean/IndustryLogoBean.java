/*
 * Pair of an image resource id and a name, set only by the constructor and with no setters
 * afterwards.
 */
package com.solnerio.app.bean;

/**
 * 行业/便民入口：图标资源id和名称
 */
public class IndustryLogoBean {
	private int imgId;
	private String name;

	public IndustryLogoBean(int imgId, String name) {
		this.imgId = imgId;
		this.name = name;
	}

	public int getLogoId() {
		return imgId;
	}

	public String getName() {
		return name;
	}
}
