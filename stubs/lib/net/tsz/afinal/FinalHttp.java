// Stand-in for the afinal library's FinalHttp (afinal is not served by Maven Central).
// post() sends the params on a worker thread with HttpURLConnection: a url-encoded form, or a
// multipart/form-data body (httpmime) when files were put. The answer body is read as UTF-8 and
// handed to the AjaxCallBack on the main thread: onSuccess for a 2xx status, otherwise onFailure.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Each post makes a single attempt and sends any failure straight to onFailure. afinal's FinalHttp
 * retries a failed request several times before it gives up.
 */
public class FinalHttp {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 10 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
		if (callBack != null) {
			callBack.onStart();
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(TIMEOUT);
						conn.setReadTimeout(TIMEOUT);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						for (Map.Entry<String, String> h : headers.entrySet()) {
							conn.setRequestProperty(h.getKey(), h.getValue());
						}
						writeBody(conn, params == null ? new AjaxParams() : params);
						code = conn.getResponseCode();
						InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
						body = in == null ? "" : readAll(in);
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					error = e;
				}
				deliver(callBack, code, body, error);
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		if (params.getFileParams().isEmpty()) {
			byte[] form = encodeForm(params.getUrlParams()).getBytes(CHARSET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			return;
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName(CHARSET));
		ContentType text = ContentType.create("text/plain", Charset.forName(CHARSET));
		for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
			builder.addTextBody(p.getKey(), p.getValue(), text);
		}
		for (Object[] f : params.getFileParams()) {
			File file = (File) f[1];
			builder.addBinaryBody((String) f[0], file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		}
		HttpEntity entity = builder.build();
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		conn.setChunkedStreamingMode(0);
		OutputStream out = conn.getOutputStream();
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
	}

	private static String encodeForm(Map<String, String> fields) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> p : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getKey(), CHARSET)).append('=').append(URLEncoder.encode(p.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	@SuppressWarnings("unchecked")
	private void deliver(final AjaxCallBack<? extends Object> callBack, final int code, final String body, final Throwable error) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
				if (error != null) {
					cb.onFailure(error, 0, error.getMessage());
				} else if (code >= 200 && code < 300) {
					cb.onSuccess(body);
				} else {
					cb.onFailure(new IOException("HTTP " + code), code, body);
				}
			}
		});
	}
}
