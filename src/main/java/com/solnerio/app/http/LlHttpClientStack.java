/*
 * Volley HttpStack that turns each Volley request into an Apache HttpClient request and executes
 * it on the shared client. performRequest merges the request's headers and the extra headers into
 * the static map. createHttpRequest then picks the HTTP method, copies any Cookie header for GET
 * and POST, and takes the body from LlJsonHttp, using a file entity for a fixed list of upload
 * URLs.
 */
package com.solnerio.app.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class LlHttpClientStack implements HttpStack {

	protected final HttpClient mClient;
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * Merged headers of the request being built; createHttpRequest reads this map, so
	 * performRequest must fill it first.
	 */
	private static HashMap<String, String> map;

	public LlHttpClientStack(HttpClient client) {
		mClient = client;
	}

	/**
	 * Turns a form map into Apache name-value pairs, in the map's key order.
	 */
	private static List<NameValuePair> getPostParameterPairs(
			Map<String, String> postParams) {
		List<NameValuePair> result = new ArrayList<NameValuePair>(
				postParams.size());
		for (String key : postParams.keySet()) {
			result.add(new BasicNameValuePair(key, postParams.get(key)));
		}
		return result;
	}

	static HttpUriRequest createHttpRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws AuthFailureError {
		HttpUriRequest httpRequest = null;
		String url="";
		switch (request.getMethod()) {
		// Sends a POST with the raw body and its content type when there is a body; otherwise it
		// sends a GET.
		case Request.Method.DEPRECATED_GET_OR_POST: {
			byte[] postBody = request.getPostBody();
			if (postBody != null) {
				httpRequest = new HttpPost(request.getUrl());
				HttpEntity entity;
				((HttpPost) httpRequest).addHeader(HEADER_CONTENT_TYPE,
						request.getPostBodyContentType());
				entity = new ByteArrayEntity(postBody);
				((HttpPost) httpRequest).setEntity(entity);

			} else {
				httpRequest = new HttpGet(request.getUrl());
			}
			break;
		}
		case Request.Method.POST: {
			url = request.getUrl();
			httpRequest = new HttpPost(url);
			if (map.containsKey("Cookie")) {
				httpRequest.setHeader("Cookie", map.get("Cookie"));
			}
			// Every POST must be an LlJsonHttp; any other Request type fails this cast.
			LlJsonHttp jsonHttp = (LlJsonHttp) request;
			// 上传文件的接口使用文件实体
			if(!jsonHttp.getUrl().contains("UploadPictureServlet") && !jsonHttp.getUrl().contains("SaveInformationservlet") 
					&& !jsonHttp.getUrl().contains("CardAuthServlet")
					&& !jsonHttp.getUrl().contains("AuthCardServlet")
					&& !jsonHttp.getUrl().contains("CardActiveServlet")
					&& !jsonHttp.getUrl().contains("CardhandUrlServlet")
					&& !jsonHttp.getUrl().contains("MyCommentServlet")
					&& !jsonHttp.getUrl().contains("SaveResumeServlet")
					&& !jsonHttp.getUrl().contains("SaveHrregistrationServlet") 
					&& !jsonHttp.getUrl().contains("AddComplainServlet")) {
				// A URL that contains none of the listed servlet names gets the plain entity, and
				// a match on any one of them uses getFileEntity. Matching is by substring, so a
				// listed name anywhere in the URL selects the file entity.
				HttpEntity entity = jsonHttp.getEntity();
				((HttpPost) httpRequest).setEntity(entity);
			} else {
				HttpEntity entity = jsonHttp.getFileEntity();
				((HttpPost) httpRequest).setEntity(entity);
			}
			break;
		}
		case Request.Method.GET: {
			url = request.getUrl();
			 if(request instanceof LlJsonHttp){
				LlJsonHttp jsonHttp = (LlJsonHttp) request;
				// The parameters are appended as a query string; for example, url a/b with params
				// x=1 becomes a/b?x=1.
				url+="?"+jsonHttp.getReqParams();
			}
			httpRequest = new HttpGet(url);
			if (map.containsKey("Cookie")) {
				httpRequest.setHeader("Cookie", map.get("Cookie"));
			}
			break;
		}
		case Request.Method.DELETE: {
			// DELETE is sent without a body or cookie.
			httpRequest = new HttpDelete(request.getUrl());
			break;
		}
		case Request.Method.PUT: {
			httpRequest = new HttpPut(request.getUrl());
			((HttpPut) httpRequest).addHeader(HEADER_CONTENT_TYPE,
					request.getBodyContentType());
			setEntityIfNonEmptyBody((HttpPut) httpRequest, request);
			break;
		}
		default:
			throw new IllegalStateException("Unknown request method.");
		}
		return httpRequest;
	}

	private static void setEntityIfNonEmptyBody(
			HttpEntityEnclosingRequestBase httpRequest, Request<?> request)
			throws AuthFailureError {
		// LlJsonHttp supplies its own entity; other requests get their byte body wrapped, and a
		// null body leaves the request without an entity.
		if (request instanceof LlJsonHttp) {
			LlJsonHttp jsonHttp = (LlJsonHttp) request;
			HttpEntity entity = jsonHttp.getPostEntity();
			httpRequest.setEntity(entity);
		} else {
			byte[] body = request.getBody();
			if (body != null) {
				HttpEntity entity;

				entity = new ByteArrayEntity(body);
				httpRequest.setEntity(entity);
			}
		}
	}

	protected void onPrepareRequest(HttpUriRequest request) throws IOException {
	}

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		HttpUriRequest httpRequest;
		synchronized (LlHttpClientStack.class) { // the queue's threads share map
			map = new HashMap<String, String>();
			// additionalHeaders are added last, so on a duplicate key they replace the request's
			// own value.
			map.putAll(request.getHeaders());
			map.putAll(additionalHeaders);
			httpRequest = createHttpRequest(request,
					additionalHeaders);
		}
		// Only request building is locked; execution happens outside the lock, so a slow call does
		// not block other threads from building their requests.
		return mClient.execute(httpRequest);
	}

}
