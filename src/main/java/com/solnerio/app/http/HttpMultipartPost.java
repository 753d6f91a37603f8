/*
 * Uploads one local file as the multipart part named data on a background thread and reports
 * percent progress to a NumberProgressBar. doInBackground builds the entity, records its total
 * length, posts it and returns the body or "exception". onPostExecute maps that result to
 * listener.onPostEnd.
 */
package com.solnerio.app.http;

import android.os.AsyncTask;

import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.progressbar.NumberProgressBar;
import com.umeng.socialize.utils.Log;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private String url;
	private String filePath;
	private NumberProgressBar progressBar;
	/**
	 * Content length of the whole multipart body; the progress callback divides by it.
	 */
	private long totalSize;
	private MultiartPostListener listener;

	/**
	 * 网络异步请求上传本地文件
	 * @param url
	 * @param filePath
	 * @param progressBar
	 * @param listener
	 */
	public HttpMultipartPost(String url, String filePath,
			NumberProgressBar progressBar, MultiartPostListener listener) {
		super();
		this.url = url;
		this.filePath = filePath;
		this.progressBar = progressBar;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							// Percent sent: 512 of 2048 gives (512/2048)*100 = 25; the float cast
							// keeps the division from truncating to 0.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			// The local file is sent as a FileBody part
			multipartContent.addPart("data",
					new FileBody(new File(filePath)));
			// Read after the part is added so it covers the file, and before execute so progress
			// callbacks see it.
			totalSize = multipartContent.getContentLength();
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			serverResponse = "exception";
			e.printStackTrace();
		} finally {
			// Shuts the client's connections down on both success and failure, since each task
			// creates its own client.
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		int pro = progress[0];
		Log.e("progress", "P" + pro);
		progressBar.setProgress(pro);
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		Log.e("progress", "result:" + result);
		// Failure (code 0) covers the exception marker and an empty body; anything else is passed
		// on with code 1.
		if("exception".equals(result) || StringUtil.isEmpty(result)){
			listener.onPostEnd(0, "上传失败");
			return;
		}
		listener.onPostEnd(1, result);
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

}
