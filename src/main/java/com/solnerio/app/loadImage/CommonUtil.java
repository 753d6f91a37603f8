package com.solnerio.app.loadImage;

import android.os.Environment;

/**
 * 图片缓存用的存储位置判断。
 */
public class CommonUtil {

	/** 存储卡是否可用 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 根目录：有存储卡时为存储卡根目录，否则为手机内部的 /data/data/ 目录，末尾带 "/" */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
