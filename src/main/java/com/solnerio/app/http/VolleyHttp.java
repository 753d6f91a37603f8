/*
 * Holds app-wide networking state in static fields: a request queue, a shared Gson instance and a
 * bitmap memory cache for Volley's ImageLoader. getAppRequestQueue builds and starts a new queue
 * on every call, replacing the stored one, and stopRequestQueue stops it and clears the field. The
 * image cache is created lazily on first use and then reused.
 */
package com.solnerio.app.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.support.v4.util.LruCache;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;

import java.io.File;

public class VolleyHttp {

	/**
	 * Cache budget in bytes, since sizeOf measures each bitmap in bytes.
	 */
	private static final int MEM_MAX_SIZE = 10*1024*1024;// 10MB
	private static final String DEFAULT_CACHE_DIR = "volley";
	private static RequestQueue requestQueue = null;
	private static Gson gson = new Gson();
	private static LruCache<String, Bitmap> mMemoryCache = null;
	private static ImageLoader.ImageCache mImgCache = null;

	public static void stopRequestQueue() {
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
	}

	public static RequestQueue getAppRequestQueue(Context context) {
		File cacheDir = new File(context.getApplicationContext().getCacheDir(),
				DEFAULT_CACHE_DIR);

		String userAgent = "volley/0";
		try {
			String packageName = context.getApplicationContext()
					.getPackageName();
			PackageInfo info = context
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(packageName, 0);
			// User agent is packageName/versionCode, so versionCode 12 gives packageName/12; it
			// stays volley/0 if the package lookup fails.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		AndroidHttpClient ahc = AndroidHttpClient.newInstance(userAgent);
		// Turns off the Expect: 100-continue handshake, so POST bodies go out without waiting for
		// an interim response.
		ahc.getParams().setParameter("http.protocol.expect-continue", false);
		ahc.getParams().setParameter("charset", "UTF-8");
		HttpStack stack = new LlHttpClientStack(ahc);

		Network network = new LlNetwork(stack);
		// Responses are cached on disk in the volley folder under the app cache directory.
		requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		requestQueue.start();
		return requestQueue;
	}

	public static Gson getGson() {
		return gson;
	}

	public static void setGson(Gson gson) {
		VolleyHttp.gson = gson;
	}

	public static ImageLoader.ImageCache getImgCache() {
		if (mImgCache != null) {
			return mImgCache;
		}

		mMemoryCache = new LruCache<String, Bitmap>(MEM_MAX_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows: a bitmap with 400 row bytes and 100 rows costs 40,000
				// bytes, so about 262 such bitmaps fit in 10MB before the least recently used ones
				// are evicted.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
		};

		mImgCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				mMemoryCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return mMemoryCache.get(key);
			}
		};
		return mImgCache;
	}

}
