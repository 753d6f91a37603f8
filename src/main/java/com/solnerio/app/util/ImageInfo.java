/*
 * Holds one carousel entry's values, set once in the constructor; only the title and the image
 * address have getters.
 */
package com.solnerio.app.util;

/**
 * 轮播图的一项：图片地址及标题
 */
public class ImageInfo {
	private int id;
	private String title;
	private String content;
	private String image;
	private String url;

	public ImageInfo(int id, String title, String content, String image, String url) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.image = image;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
