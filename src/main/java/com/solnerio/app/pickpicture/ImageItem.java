/*
 * A plain data pair of a picked image's file path and its decoded thumbnail; nothing is checked,
 * and both stay null until set.
 */
package com.solnerio.app.pickpicture;

import android.graphics.Bitmap;

/**
 * 一张选中的图片：本地文件路径（上传用）和缩略图（显示用）
 */
public class ImageItem {
	public String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
