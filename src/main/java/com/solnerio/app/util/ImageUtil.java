/*
 * Saves a bitmap as a JPEG file and loads remote images into an ImageView with Picasso.
 */
package com.solnerio.app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solnerio.app.loadImage.FileManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的保存与显示
 */
public class ImageUtil {

	/**
	 * 把图片以 JPEG 格式存到 SD卡（FileManager 的目录），返回文件的完整路径；失败时返回 null
	 */
	public static String savePicToSdcard(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(FileManager.getSaveFilePath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// File names use the current millisecond, so two saves in the same millisecond write the
		// same file.
		File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Uses quality 90; only IOException is caught, and the path is returned only after a
			// successful write and flush.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 加载网络图片：加载中显示 loadingRes，地址为空或加载失败时显示 errorRes
	 */
	public static void setImage(ImageView imageView, String url, int loadingRes, int errorRes) {
		if (StringUtil.isEmpty(url)) {
			// When StringUtil.isEmpty reports the URL empty, the error image is shown at once and
			// no request is started.
			imageView.setImageResource(errorRes);
			return;
		}
		Picasso.with(imageView.getContext()).load(url).placeholder(loadingRes).error(errorRes)
				.into(imageView);
	}
}
