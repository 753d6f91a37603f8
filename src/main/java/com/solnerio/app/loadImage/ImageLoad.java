/*
 * Loads images into ImageViews from a memory cache, a file cache or the network, in that order.
 * DisplayImage records each view's latest URL, answers memory hits at once and otherwise queues a
 * PhotosLoader on the shared pool, which fetches through getBitmap, fills the memory cache and
 * posts the bitmap to the main thread. Both the loader and the posted task check the recorded URL,
 * so a reused view shows only its newest request.
 */
package com.solnerio.app.loadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：先查内存缓存，再查文件缓存（FileManager 给出的目录），最后从网络下载并写入两级缓存。
 * 同一个 ImageView 被复用时只显示它最后一次请求的图片。
 */
public class ImageLoad {

	/**
	 * Shared by all instances and sized in bytes: one eighth of the max heap, with each bitmap
	 * weighed by rowBytes times height; a 64 MB heap gives an 8 MB cache.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private final AbstractFileCache fileCache;
	/**
	 * Weak keys let discarded views drop out; synchronized because the main thread writes and pool
	 * threads read.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoad(Context context) {
		fileCache = new AbstractFileCache(context) {
			@Override
			public String getSavePath(String url) {
				// Files are named by the URL's hashCode, so two URLs with the same hash share one
				// file.
				return new File(getCacheDir(), String.valueOf(url.hashCode())).getPath();
			}

			@Override
			public String getCacheDir() {
				return FileManager.getSaveFilePath();
			}
		};
	}

	/**
	 * 显示图片
	 *
	 * @param isLoadOnlyFromCache 为 true 时只从缓存取，缓存没有就不显示
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (url == null || url.length() == 0) {
			return;
		}
		// Recorded before any lookup, so loads still pending for an earlier URL on this view are
		// dropped; an empty url returns before this, leaving such a load free to finish.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (!isLoadOnlyFromCache) {
			// The view keeps its current image until the loader finishes.
			executorService.submit(new PhotosLoader(url, imageView));
		} else {
			bitmap = decodeFile(fileCache.getFile(url));
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			File dir = f.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
				is.close();
			}
			return decodeFile(f);
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes the partial file so a broken download is not read as cache next time.
			f.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 解码文件，过大时按 2 的倍数缩小到边长不超过 REQUIRED_SIZE 左右 */
	private Bitmap decodeFile(File f) {
		if (f == null || !f.exists()) {
			return null;
		}
		final int REQUIRED_SIZE = 300;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int width = o.outWidth, height = o.outHeight;
		int scale = 1;
		// Halves while both halves stay at least 300: 1600x1200 gives scale 4 and a 400x300
		// bitmap; an unreadable file leaves width -1 and scale 1.
		while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	private class PhotosLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Skips the download when the view has moved on before the task runs.
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bmp = getBitmap(url);
			if (bmp == null) {
				return;
			}
			// Cached even if the view moved on, so a later request hits memory.
			memoryCache.put(url, bmp);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread, as the view may have been rebound during
					// the download.
					if (!imageViewReused(url, imageView)) {
						imageView.setImageBitmap(bmp);
					}
				}
			});
		}
	}
}
