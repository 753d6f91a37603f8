/*
 * Background service that, on each start, fetches product category types if they are not loaded
 * yet and uploads any crash report saved through ErrorReportSP. Both requests go through the
 * shared Volley queue. The category response carries second-level and third-level arrays under
 * "obj", and each array is parsed and stored in the database by its own AsyncTask. A reply with
 * flat 0 clears the saved error flag, and any other outcome leaves it set, so the report is sent
 * again on a later start.
 */
package com.solnerio.app.util.errorreport;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提交异常信息，并更新二级和三级分类类型
 */
public class SendErrorLogInfoService extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Each call only queues a Volley request when its precondition holds, so this returns
		// without waiting for the network.
		downloadType(this);
		submitErrorInfo(this);
		return super.onStartCommand(intent, flags, startId);
	}

	private void submitErrorInfo(final Context context)
	{
		// 判断是否有异常信息存在
		if (ErrorReportSP.isError(context))
		{
			// 要提交的异常信息
			String info = ErrorReportSP.getErrorInfo(context);
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The content is the device line followed directly by the stored trace with no
			// separator, e.g. "机型：<MODEL>,SDK：<int>,系统版本：<release>,App版本：1.9.00java.lang.…".
			reMap.put("content", getPhoneInfo() + info);
			reMap.put("cardId", 1);
			reMap.put("marking", 1);
			reMap.put("edition", "1.9.00"); // 版本
			reMap.put("android", "AndroidlinlangApp");
			LlJsonHttp request = new LlJsonHttp(context, Method.POST,
					"TicklingCardServlet", reMap,
					new Response.Listener<String>()
					{

						@Override
						public void onResponse(String response)
						{
							Log.e("response", response);
							try
							{
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat"))
								{
									int result = jsonObject.getInt("flat");
									// Only flat 0 counts as accepted; any other value keeps the
									// flag true.
									if (result == 0)
									{
										// 当提交成功后，把保存的错误信息改变状态，变为没发生错误
										ErrorReportSP
												.setIsError(context, false);
										onDestroy();
									}
								}
							}
							catch (JSONException e)
							{
								// A malformed reply is only logged, and the error flag stays true.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError error)
						{
							// 当提交失败时。不做任何处理

						}
					});
			RequestQueue rq = VolleyHttp.getAppRequestQueue(context);
			rq.add(request);

		}
	}

	/**
	 * 获取手机信息，包括机型，SDK等
	 */
	private String getPhoneInfo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("机型：").append(android.os.Build.MODEL).append(",SDK：")
				.append(android.os.Build.VERSION.SDK_INT).append(",系统版本：")
				.append(android.os.Build.VERSION.RELEASE).append(",App版本：")
				.append("1.9.00");
		return sb.toString();
	}

	private void downloadType(final Context mContext)
	{
		// Once the database reports the types as loaded, no request is sent; the failure handlers
		// below reset that flag to false so a later start tries again.
		if (!SolneRioDb.isTypeHadLoaded(mContext))
		{
			// Empty parameter map: the GET sends no extra fields.
			Map<String, Object> reMap = new HashMap<String, Object>();
			LlJsonHttp request = new LlJsonHttp(this, Method.GET,
					"ProdTypeServlet", reMap, new Response.Listener<String>()
					{

						@Override
						public void onResponse(String response)
						{
							try
							{
								JSONObject jsonObject = new JSONObject(response);
								Log.e("response", response);
								if (jsonObject != null
										&& jsonObject.has("flat"))
								{
									int flat = jsonObject.getInt("flat");
									if (flat == 0)
									{
										// Expected shape is {flat:0, obj:{listtwo:[…],
										// listthree:[…]}}; a missing key throws JSONException,
										// which is caught below.
										JSONObject jsonData = jsonObject
												.getJSONObject("obj");
										JSONArray arraySecound = jsonData
												.getJSONArray("listtwo");
										// Parsing and database writes run on background tasks
										// rather than in this callback, which Volley delivers on
										// the main thread.
										new DBAsyncTaskThird()
												.execute(arraySecound);
										JSONArray arrayThree = jsonData
												.getJSONArray("listthree");
										new DBTypeAsyncTask()
												.execute(arrayThree);
									}
								}
							}
							catch (JSONException e)
							{
								// If only "listthree" is missing, the second-level task has
								// already been started, and the flag is still reset here.
								SolneRioDb.setIsTypeHadLoaded(mContext, false);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError error)
						{
							SolneRioDb.setIsTypeHadLoaded(mContext, false);
						}
					});
			RequestQueue rq = VolleyHttp.getAppRequestQueue(mContext);
			rq.add(request);
		}
	}

	/**
	 * Converts each element of the listtwo array to a SecondTypeBean with the shared Gson instance
	 * and inserts the whole list in one call.
	 */
	private class DBAsyncTaskThird extends AsyncTask<JSONArray, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(JSONArray... params)
		{
			JSONArray arraySecound = params[0];
			int sizeTwo = arraySecound.length();
			List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
			for (int i = 0; i < sizeTwo; i++)
			{
				// An element that fails to parse is logged and skipped, so the inserted list can
				// be shorter than the array; an empty array still leads to one insert with an
				// empty list.
				try
				{
					SecondTypeBean bean = VolleyHttp.getGson().fromJson(
							arraySecound.get(i).toString(),
							SecondTypeBean.class);
					listTwo.add(bean);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			SolneRioDb.insertSecondType(SendErrorLogInfoService.this, listTwo);
			return null;
		}
	}

	/**
	 * Same flow as the task above, applied to the listthree array and ThirdTypeBean.
	 */
	private class DBTypeAsyncTask extends AsyncTask<JSONArray, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(JSONArray... params)
		{
			JSONArray arrayThree = params[0];
			int sizeThree = arrayThree.length();
			List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
			for (int i = 0; i < sizeThree; i++)
			{
				try
				{
					ThirdTypeBean bean = VolleyHttp.getGson().fromJson(
							arrayThree.get(i).toString(), ThirdTypeBean.class);
					listThree.add(bean);
				}
				catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			SolneRioDb.insertThirdType(SendErrorLogInfoService.this, listThree);
			return null;
		}
	}
}
