/*
 * Renders a string as a 400×400 black-and-white QR bitmap with ZXing and writes it as a PNG, named
 * by the caller's timestamp, under SHOP_MENPAI_PATH. encode also returns the bitmap, while
 * encodeEr only saves it. Empty content or an encoding error skips the save. delAllData removes
 * the whole app directory on external storage, including the QR folder.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片的生成与存放。图片存在存储卡 solnerio/menpai/ 下，文件名为时间戳加 .png。
 */
public class FileUtils {

	/** 本应用在存储卡上的目录 */
	private static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/solnerio/";
	/** 门牌（二维码）图片目录 */
	public static final String SHOP_MENPAI_PATH = APP_PATH + "menpai/";

	private static final int QR_SIZE = 400;

	/**
	 * 生成 content 的二维码图片并返回；同时存为 SHOP_MENPAI_PATH + time + ".png"。
	 * content 为空或生成失败时返回 null
	 */
	public static Bitmap encode(Context context, String content, long time) {
		Bitmap bitmap = createQRCode(content);
		if (bitmap != null) {
			saveBitmap(bitmap, time);
		}
		return bitmap;
	}

	/**
	 * 生成 content 的二维码并存为 SHOP_MENPAI_PATH + time + ".png"，供分享时读取
	 */
	public static void encodeEr(Context context, String content, long time) {
		Bitmap bitmap = createQRCode(content);
		if (bitmap != null) {
			saveBitmap(bitmap, time);
		}
	}

	/** 删除本应用在存储卡上保存的全部文件；有文件删不掉时抛出 IllegalStateException */
	public static void delAllData() {
		delete(new File(APP_PATH));
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// Children are removed first because a non-empty directory cannot be deleted. A delete
		// that fails while the file still exists stops the walk with an exception, and APP_PATH
		// itself is removed last.
		if (!file.delete() && file.exists()) {
			throw new IllegalStateException("cannot delete " + file);
		}
	}

	private static Bitmap createQRCode(String content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Uses a one-module quiet zone around the code instead of ZXing's larger default.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// Pixels are stored row-major, with (x, y) at y * width + x, so setPixels below with
			// stride width reads them back row by row.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void saveBitmap(Bitmap bitmap, long time) {
		File dir = new File(SHOP_MENPAI_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// Reusing a time value overwrites the earlier file; write errors are only printed, so
			// callers are not told about them.
			out = new FileOutputStream(new File(dir, time + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
