/*
 * Builds one multipart POST per call and returns the server's text result. Each public method
 * creates an entity from the text fields, appends its single files and path lists in argument
 * order, then hands it to post. post sends it with the stored session cookie and parses the reply
 * in readResult, which records the reply's flat code through ShopSP for the caller to read. The
 * instance holds no state, so the shared singleton can serve several threads.
 */
package com.solnerio.app.http;

import android.content.Context;
import android.util.Log;

import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单和图片一起上传（multipart/form-data POST 到调用方给出的完整地址）。
 * 在子线程中同步调用。表单字段先写入，然后是各个文件；文件的字段名为空（或文件不存在）时不上传该文件，
 * 同一个列表中的文件都用同一个字段名。
 * 返回服务端回复中的 desc；回复中的 flat（0 为成功）保存到 ShopSP.setflat，调用方用 ShopSP.getflat 判断结果。
 * 网络出错或回复不是 JSON 时 flat 记为 -1，出错时返回 null。
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";

	/**
	 * Thirty seconds, used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Text parts are sent as UTF-8 plain text so non-ASCII field values survive.
	 */
	private static final ContentType TEXT_UTF_8 = ContentType.create("text/plain", UTF_8);

	private static UploadUtil uploadUtil;

	private UploadUtil() {
	}

	/**
	 * Lazy singleton; synchronized so two first callers don't each build one.
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	/**
	 * 两个单独的文件加一组文件
	 */
	public String upLoadFiles(Context context, File file0, String fileKey0, File file1,
			String fileKey1, List<String> filePaths, String filesKey, String url,
			Map<String, String> params) {
		MultipartEntity entity = newEntity(params);
		addFile(entity, fileKey0, file0);
		addFile(entity, fileKey1, file1);
		addFiles(entity, filesKey, filePaths);
		return post(context, url, entity);
	}

	/**
	 * 一组文件
	 */
	public String upLoadFiles(Context context, List<String> filePaths, String filesKey,
			String url, Map<String, String> params) {
		MultipartEntity entity = newEntity(params);
		addFiles(entity, filesKey, filePaths);
		return post(context, url, entity);
	}

	/**
	 * 一个单独的文件加两组文件
	 */
	public String upLoadFiles1(Context context, File file0, String fileKey0,
			List<String> filePaths1, String filesKey1, List<String> filePaths2,
			String filesKey2, String url, Map<String, String> params) {
		MultipartEntity entity = newEntity(params);
		addFile(entity, fileKey0, file0);
		addFiles(entity, filesKey1, filePaths1);
		addFiles(entity, filesKey2, filePaths2);
		return post(context, url, entity);
	}

	/**
	 * 一个单独的文件加四组文件
	 */
	public String upLoadFiles3(Context context, File file0, String fileKey0,
			List<String> filePaths1, String filesKey1, List<String> filePaths2,
			String filesKey2, List<String> filePaths3, String filesKey3,
			List<String> filePaths4, String filesKey4, String url, Map<String, String> params) {
		MultipartEntity entity = newEntity(params);
		addFile(entity, fileKey0, file0);
		addFiles(entity, filesKey1, filePaths1);
		addFiles(entity, filesKey2, filePaths2);
		addFiles(entity, filesKey3, filePaths3);
		addFiles(entity, filesKey4, filePaths4);
		return post(context, url, entity);
	}

	/**
	 * 一个单独的文件加七组文件
	 */
	public String upLoadFiles4(Context context, File file0, String fileKey0,
			List<String> filePaths1, String filesKey1, List<String> filePaths2,
			String filesKey2, List<String> filePaths3, String filesKey3,
			List<String> filePaths4, String filesKey4, List<String> filePaths5,
			String filesKey5, List<String> filePaths6, String filesKey6,
			List<String> filePaths7, String filesKey7, String url, Map<String, String> params) {
		MultipartEntity entity = newEntity(params);
		addFile(entity, fileKey0, file0);
		addFiles(entity, filesKey1, filePaths1);
		addFiles(entity, filesKey2, filePaths2);
		addFiles(entity, filesKey3, filePaths3);
		addFiles(entity, filesKey4, filePaths4);
		addFiles(entity, filesKey5, filePaths5);
		addFiles(entity, filesKey6, filePaths6);
		addFiles(entity, filesKey7, filePaths7);
		return post(context, url, entity);
	}

	/**
	 * 表单加 字段名→文件 的集合（files 可以为 null）
	 */
	public String uploadFiles(Context context, Map<String, String> params, String url,
			Map<String, File> files) {
		MultipartEntity entity = newEntity(params);
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				addFile(entity, e.getKey(), e.getValue());
			}
		}
		return post(context, url, entity);
	}

	private MultipartEntity newEntity(Map<String, String> params) {
		// Browser-compatible mode writes only the Content-Disposition header per part; a null
		// boundary lets the library generate one, and UTF-8 encodes field names and file names.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
				UTF_8);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Fields with null values are left out instead of being sent empty.
				if (e.getValue() != null) {
					entity.addPart(e.getKey(), new StringBody(e.getValue(), TEXT_UTF_8));
				}
			}
		}
		return entity;
	}

	private void addFile(MultipartEntity entity, String key, File file) {
		// An empty key or null file is skipped silently; a missing path or a directory is logged
		// and skipped, so the request still goes out without it.
		if (StringUtil.isEmpty(key) || file == null) {
			return;
		}
		if (!file.isFile()) {
			Log.e(TAG, "file not found: " + file);
			return;
		}
		entity.addPart(key, new FileBody(file));
	}

	private void addFiles(MultipartEntity entity, String key, List<String> paths) {
		if (paths == null) {
			return;
		}
		// Every path shares one field name, so the server sees repeated fields; for [a.jpg, null,
		// b.jpg] two parts named key are added.
		for (String path : paths) {
			if (path != null) {
				addFile(entity, key, new File(path));
			}
		}
	}

	private String post(Context context, String url, MultipartEntity entity) {
		// A new client per request; the finally block shuts its connection manager down.
		HttpClient client = new DefaultHttpClient();
		// https 用系统的 SSLSocketFactory（按老的 SocketFactory 接口注册）
		client.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIME_OUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIME_OUT);
		// An invalid url makes this constructor throw before the try, so flat is left as it was
		// and the exception reaches the caller.
		HttpPost post = new HttpPost(url);
		// The value from SessionUtil is sent as the raw Cookie header; when it is empty no cookie
		// is sent.
		String session = SessionUtil.getSessionId(context);
		if (StringUtil.isNotEmpty(session)) {
			post.setHeader("Cookie", session);
		}
		post.setEntity(entity);
		try {
			HttpResponse response = client.execute(post);
			// UTF-8 is the fallback, used only when the response declares no charset.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status but 200 sets flat to -1 and returns null, whatever the body holds.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e(TAG, "status " + response.getStatusLine().getStatusCode() + " from " + url);
				ShopSP.setflat(context, -1);
				return null;
			}
			return readResult(context, body);
		} catch (IOException e) {
			e.printStackTrace();
			ShopSP.setflat(context, -1);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private String readResult(Context context, String body) {
		try {
			JSONObject json = new JSONObject(body);
			// A missing or non-numeric flat is stored as -1.
			ShopSP.setflat(context, json.optInt("flat", -1));
			// Example: {"flat":0,"desc":"ok"} stores 0 and returns ok; {"flat":1} without desc
			// returns the whole body.
			return json.has("desc") ? json.getString("desc") : body;
		} catch (JSONException e) {
			// A body that is not JSON sets flat to -1 but is still returned as is, not null.
			ShopSP.setflat(context, -1);
			return body;
		}
	}
}
