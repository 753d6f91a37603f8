/*
 * Base for file caches that map a URL to a local File. Subclasses supply the save path for each
 * URL and the cache root directory, and getFile wraps that path in a File. The Context argument is
 * accepted but not kept.
 */
package com.solnerio.app.loadImage;

import android.content.Context;

import java.io.File;

public abstract class AbstractFileCache {
	/**
	 * This is set during field initialization, so getCacheDir runs inside this constructor before
	 * any subclass fields are assigned; an override must not depend on them.
	 */
	private String dirString = getCacheDir();
	public AbstractFileCache(Context context) {

	}
	
	// 获取文件
	public File getFile(String url) {
		// No file is created or checked here; the File only names the path from getSavePath, which
		// may not exist yet.
		return new File(getSavePath(url));
	}
	
	// 取回一个String型的对象，这个字符串唯一标识这张图片
	public abstract String getSavePath(String url);
	// 取回本地存储的主目录（String型）
	public abstract String getCacheDir();
	
	// 清除以前缓存的文件（可选）
	public void clear() {
		
	}

}
