/*
 * Returns one fixed temp file per FileType under solnerio/temp on external storage, creating the
 * directory first, so each call for a given type reuses the same path.
 */
package com.solnerio.app.util;

import android.os.Environment;

import java.io.File;

/**
 * 临时文件的位置：存储卡上 solnerio/temp 目录里，每种类型一个固定文件。
 */
public class FileLogic {

	/** 临时文件的类型 */
	public enum FileType {
		IMAGE(".jpg");

		private final String suffix;

		FileType(String suffix) {
			this.suffix = suffix;
		}
	}

	/** 取某种类型的临时文件，目录不存在时先建好 */
	public File getTempFile(FileType type) {
		File dir = new File(Environment.getExternalStorageDirectory(), "solnerio/temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "temp" + type.suffix);
	}
}
