/*
 * Displays a QR code for the "erWeiUrl" intent extra. onCreate reads the extra and passes it to
 * createQRCode, which encodes it with ZXing and paints the matrix into a black-and-white bitmap.
 * The image view is set only when a bitmap comes back. The static shareMsg is independent of this
 * flow: it opens the system share chooser with a subject, text and an optional local image.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.app.firstapp.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示订单二维码：把 extra "erWeiUrl" 的内容生成二维码，供商家扫码结算。
 */
public class DisplayQRC extends Activity {

	private static final int QR_SIZE = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_display_qrc);
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView qrView = (ImageView) findViewById(R.id.iv_erweima);

		String content = getIntent().getStringExtra("erWeiUrl");
		Bitmap bitmap = createQRCode(content);
		// If the extra is missing or empty, or encoding fails, the image view keeps whatever its
		// layout gives it.
		if (bitmap != null) {
			qrView.setImageBitmap(bitmap);
		}
	}

	private static Bitmap createQRCode(String content) {
		// Empty content is rejected here, before ZXing is called.
		if (content == null || content.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content be encoded, and a margin of 1 keeps the quiet zone around
		// the code narrow.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			// The size is read back from the matrix rather than assumed to be QR_SIZE, so the
			// pixel array always matches it.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index: with width 500, module (3, 2) lands at 2 × 500 + 3 = 1003.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 调起系统分享。imgPath 为本地图片路径，为空时只分享文字
	 *
	 * @param activityTitle 分享面板的标题
	 * @param msgTitle 消息标题
	 * @param msgText 消息内容
	 * @param imgPath 图片路径
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path means no attachment; otherwise the path is checked below.
		File file = imgPath == null || imgPath.equals("") ? null : new File(imgPath);
		if (file != null && file.exists() && file.isFile()) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		Intent chooser = Intent.createChooser(intent, activityTitle);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
