/*
 * A static holder that carries selected ImageItem objects between activities in one shared field,
 * which setList and clear replace rather than change in place.
 */
package com.solnerio.app.pickpicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图页面（PublishedActivity）与调用页面之间共享的已选图片。
 * 调用前用 setList 放入当前已选的图片（或 clear），选图结束后用 getList 取回。
 * setList、getList 都复制列表，调用页面保存的列表不会被之后的选图改动。
 */
public class Bimp {

	/**
	 * This field is public and mutable, so code that writes it directly skips the copy made by
	 * setList; the copies made here hold the same ImageItem objects, not duplicates of them.
	 */
	public static List<ImageItem> selectBitmap = new ArrayList<ImageItem>();

	public static List<ImageItem> getList() {
		return new ArrayList<ImageItem>(selectBitmap);
	}

	public static void setList(List<ImageItem> list) {
		selectBitmap = new ArrayList<ImageItem>(list);
	}

	public static void clear() {
		selectBitmap = new ArrayList<ImageItem>();
	}
}
