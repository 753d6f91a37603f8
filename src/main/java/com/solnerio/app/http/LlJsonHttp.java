/*
 * Volley request that sends either a raw parameter string or a map of parameters and delivers the
 * response body as a String. Constructors resolve the URL, through UrlUtil.getUrl or as given, and
 * the map-based ones add a version entry to the caller's map. On each response,
 * parseNetworkResponse decodes the body. For URLs that UrlUtil allows, it also stores the
 * Set-Cookie session through SessionUtil, and getHeaders later sends that stored value back as a
 * Cookie header. The same map can also be rendered as a query-style string, a form-encoded entity
 * or a multipart entity.
 */
package com.solnerio.app.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class LlJsonHttp extends JsonRequest<String>
{
	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
	/**
	 * Key under which every map-based constructor puts a fixed version marker, so the marker also
	 * shows up in the cache key and in the encoded parameters.
	 */
	private final String VERSION_KEY = "requestversion";
	/**
	 * Application context used to read and write the session id; it stays null when a constructor
	 * without a Context is used.
	 */
	private Context mContext;

	/**
	 * The constructors set either reqParams or mapRequest; getReqParams and getCacheKey use
	 * mapRequest whenever it is non-null.
	 */
	private String reqParams;
	private Map<String,Object> mapRequest;

	private Response.Listener<String> mListener;

	public LlJsonHttp(int method, String url, String reqString, Response.Listener<String> listener,Response.ErrorListener errorListener)
	{
		// The first four constructors treat url as a servlet name and expand it with
		// UrlUtil.getUrl; the body passed to super is null.
		super(method, UrlUtil.getUrl(url), null, listener, errorListener);
		mListener = listener;
		reqParams = reqString;
		
		Log.d("LlJsonHttp", "###url     ###  "+UrlUtil.getUrl(url));
		Log.d("LlJsonHttp", "###params  ###  "+getReqParams());
	}
	
	public LlJsonHttp(int method, String url, Map<String,Object> jsonRequest, Response.Listener<String> listener,Response.ErrorListener errorListener)
	{
		super(method, UrlUtil.getUrl(url), null, listener, errorListener);
		mListener = listener;
		mapRequest = jsonRequest;
		// Writes into the caller's own map; passing the same map again just overwrites this key.
		mapRequest.put(VERSION_KEY, "android2070");
		
		Log.d("LlJsonHttp", "###url     ###  "+UrlUtil.getUrl(url));
		Log.d("LlJsonHttp", "###params  ###  "+getReqParams());
	}
	
	public LlJsonHttp(Context c, int method, String url, String reqString, Response.Listener<String> listener,Response.ErrorListener errorListener)
	{
		super(method, UrlUtil.getUrl(url), null, listener, errorListener);
		mListener = listener;
		reqParams = reqString;
		// Keeps the application context rather than the caller's, so a short-lived Activity is not
		// held by the request.
		mContext = c.getApplicationContext();
		
		Log.d("LlJsonHttp", "###url     ###  "+UrlUtil.getUrl(url));
		Log.d("LlJsonHttp", "###params  ###  "+getReqParams());
	}
	
	public LlJsonHttp(Context c, int method ,String url, Map<String,Object> jsonRequest, Response.Listener<String> listener, Response.ErrorListener errorListener){
		super(method, UrlUtil.getUrl(url), null, listener, errorListener);
		mListener = listener;
		mapRequest = jsonRequest;
		mapRequest.put(VERSION_KEY, "android2070");
		mContext = c.getApplicationContext();
		
		Log.d("LlJsonHttp", "###url     ###  "+UrlUtil.getUrl(url)+"  ######################################");
		Log.d("LlJsonHttp", "###params  ###  "+getReqParams());
	}	
	

	//直接使用完整的url, 不经过 UrlUtil.getUrl 拼接
	public LlJsonHttp(Context c, String url,int method, Map<String,Object> jsonRequest, Response.Listener<String> listener,Response.ErrorListener errorListener)
	{
		// Uses url unchanged; UrlUtil.getUrl appears only in the log line below.
		super(method, url, null, listener, errorListener);
		mListener = listener;
		mapRequest = jsonRequest;
		mapRequest.put(VERSION_KEY, "android2070");
		mContext = c.getApplicationContext();
		
		Log.d("LlJsonHttp", "###url     ###  "+UrlUtil.getUrl(url));
		Log.d("LlJsonHttp", "###params  ###  "+getReqParams());
	}
	
	//直接使用完整的url, 不经过 UrlUtil.getUrl 拼接, 不设置 Context
	 public LlJsonHttp(String url,int method, Map<String,Object> jsonRequest, Response.Listener<String> listener,Response.ErrorListener errorListener)
	 {
		 super(method, url, null, listener, errorListener);
		 mListener = listener;
		 mapRequest = jsonRequest;
		 mapRequest.put(VERSION_KEY, "android2070");
			
		 Log.d("LlJsonHttp", "###url     ###  "+UrlUtil.getUrl(url));
		 Log.d("LlJsonHttp", "###params  ###  "+getReqParams());
	 }
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) 
	{

		String parsed;
		try 
		{
			String url = this.getUrl();
			// The charset comes from the Content-Type header; Volley's parser falls back to
			// ISO-8859-1 when none is given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			//需要保存 session 的地址且返回带有 Set-Cookie 时才保存
			
			if(UrlUtil.isUrlNeedSaveSession(url))
			{
				if(response.headers.containsKey("Set-Cookie"))
				{
					String rawCookies = response.headers.get("Set-Cookie");					
					//for example: JSESSIONID=xxxx; Path=/card; HttpOnly
					String sid = rawCookies.substring(0, rawCookies.indexOf(";"));
					if(!sid.equals(""))
					{
						Log.d("获取sessionid: ", "saved");
						SessionUtil.setSessionId(mContext, sid);
					}
				}
			}
			
			Log.d("LlJsonHttp", "###response###  "+parsed);
		
		} 
		catch (UnsupportedEncodingException e) 
		{
			// Falls back to the platform default charset when the header names one the runtime
			// cannot decode.
			parsed = new String(response.data);
		}
		// Cache headers from the response decide how long DiskBasedCache may reuse this body.
		return Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * Map-based requests are rendered fresh on each call, so later changes to the map show up;
	 * otherwise the stored string is returned, possibly null.
	 */
	public String getReqParams()// 拼接字符串
	{
		if(mapRequest==null)
			return this.reqParams;
		else
			return mapToString(mapRequest);
	}

	public void setReqParams(String reqParams)
	{
		this.reqParams = reqParams;
	}

	@Override
	public String getBodyContentType() 
	{
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public String getCacheKey() 
	{
		// Appends the map's toString, so two requests to one URL with different parameters, such
		// as {a=1} and {a=2}, get separate cache entries; the pair order follows the map's
		// iteration order.
		if(mapRequest==null)
			return getUrl();
		else
			return getUrl()+mapRequest.toString();
	}

	@Override
	protected void deliverResponse(String response) 
	{
		if (mListener != null)
		{
			mListener.onResponse(response);
			// Volley checks isCanceled before delivering, so cancelling after the first delivery
			// stops any second delivery for this request, such as a network result arriving after
			// a cached one.
			this.cancel();
		}
	}
	
	public UrlEncodedFormEntity getPostEntity()
	{
		UrlEncodedFormEntity entity = null;
		try {
			// Each value is turned into text with String.valueOf, so a null value is sent as the
			// text null.
			entity = new UrlEncodedFormEntity(mapToArray(mapRequest), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	public UrlEncodedFormEntity getEntity()
	{
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(mapToArray(mapRequest), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	public MultipartEntity getFileEntity(){

		MultipartEntity entity = new MultipartEntity();//生成entity

		Set<?> keys = mapRequest.keySet();
		if(keys!=null)
		{
			for(Iterator<?> it = keys.iterator(); it.hasNext();)
			{
				String key = (String) it.next();
				Object value = mapRequest.get(key);
				// Only these four exact keys become file parts; their values must be File objects,
				// or the cast throws ClassCastException.
				if(key.equals("image")||key.equals("Image")||key.equals("Image1")||key.equals("image1")){
					FileBody body = new FileBody((File)value);
					entity.addPart(key, body);
				}else{

					// If the UTF-8 string body cannot be built, that field is left out of the
					// entity.
					try{
						StringBody body = new StringBody(String.valueOf(value),Charset.forName("UTF-8"));
						entity.addPart(key, body);
					}catch(UnsupportedEncodingException e){
						
					}

				}	
			}
		}

		return entity;
	}	
	
	private List<NameValuePair> mapToArray(Map<String,Object> params)
	{
		List<NameValuePair> lst = new ArrayList<NameValuePair>();
	
		Set<?> keys = params.keySet();
		if(keys!=null)
		{
			for(Iterator<?> it = keys.iterator(); it.hasNext();)
			{
				String key = (String) it.next();
				Object value = params.get(key);
				
				lst.add(new BasicNameValuePair(key, String.valueOf(value)));
			}
		}
		
		return lst;
	}
	
	/**
	 * Builds key=value pairs joined by &, URL-encoding only the values: {a=1, b=x y} becomes
	 * a=1&b=x+y, in the map's iteration order.
	 */
	private String mapToString(Map<String,Object> params)
	{
		String str = "";

		Set<?> keys = params.keySet();
		if(keys!=null)
		{
			int index = 0;
			for(Iterator<?> it = keys.iterator(); it.hasNext();)
			{
				String key = (String) it.next();
				Object value = params.get(key);
				// index is 0 only for the first pair, so no leading & is written.
				if(index!=0)
					str += "&";
				str += key;
				str += "=";
				try {
					str += URLEncoder.encode(String.valueOf(value), PROTOCOL_CHARSET);
				} catch (UnsupportedEncodingException e) {
					// On encoding failure, the raw value is appended unencoded.
					str += value;
				}

				index++;
			}
		}

		return str;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError 
	{
		Map<String, String> headers = new HashMap<String, String>();
		String sessionid = SessionUtil.getSessionId(mContext);
		
		// Skips the Cookie header when no session is stored, since getSessionId returns an empty
		// string, and also for URLs that contain one fixed outside host.
		if(sessionid != null && !"".equals(sessionid) && !this.getUrl().contains("http://www.service.example/"))
		{
			headers.put("Cookie", sessionid);
			Log.e("设置sessionid", "set");
		}
		
		return headers;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// Timeout of 10000 ms, one retry and a multiplier of 1.0: Volley adds timeout times
		// multiplier before retrying, so the retry waits 20000 ms.
		return new DefaultRetryPolicy(TIME_OUT,1,1.0f);
	}

	private static final int TIME_OUT = 10000;//超时时间设置

}
