/*
 * Picks the storage root for cached files.
 */
package com.solnerio.app.loadImage;

import android.os.Environment;

/**
 * 图片缓存用到的存储路径
 */
public class CommonUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储根目录（以 "/" 结尾）：有SD卡时为SD卡根目录，否则为手机内部存储的 data 目录
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		// Without mounted external storage: the data directory plus /data/, e.g. /data/data/ when
		// that directory is /data.
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
