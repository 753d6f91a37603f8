/*
 * Turns an Android Bitmap into one grey byte per pixel for ZXing. The constructor converts every
 * pixel once, and getRow and getMatrix then serve slices of that same array.
 */
package com.solnerio.app.util;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 把 Bitmap 转成 ZXing 识别用的灰度数据。
 */
public class RGBLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Row stride equals width, so pixel (x, y) lands at index y * width + x, the layout getRow
		// relies on.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// Alpha bits are dropped. White gives (255 + 510 + 255) / 4 = 255 and pure red gives
			// 63. Values above 127 wrap to negative bytes, which ZXing reads back as unsigned.
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;
			// 绿色权重加倍的近似亮度
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's buffer is reused when it is long enough; otherwise a new one of exactly width
		// bytes is returned.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, row after row, so writes by the caller change what
		// later getRow calls copy.
		return luminances;
	}
}
