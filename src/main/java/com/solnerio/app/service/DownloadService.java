/*
 * Fetches the product type lists once and stores them in the local database. onStartCommand calls
 * downloadType, which returns early when SolneRioDb reports the types as loaded, and otherwise
 * queues a GET to "ProdTypeServlet" on the shared Volley queue. A response with "flat" 0 has its
 * "listtwo" and "listthree" arrays from "obj" handed to two AsyncTasks. Each task parses every
 * element with Gson into a bean and inserts the whole list in one database call. A JSON error or
 * network failure writes the loaded flag as false, so the next start requests the lists again.
 */
package com.solnerio.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadType(this);
        // Every start re-runs downloadType, and the flag check keeps the request from repeating
        // once the types are stored.
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadType(final Context mContext) {
        // The flag lives in SolneRioDb, so it survives across service starts.
        boolean isHadLoaded = SolneRioDb.isTypeHadLoaded(mContext);
        if (isHadLoaded)
            return;
        // The request carries no parameters.
        Map<String, Object> reMap = new HashMap<>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "ProdTypeServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    // A response without "flat" is dropped and the loaded flag is left unchanged.
                    if (jsonObject == null || !jsonObject.has("flat"))
                        return;
                    int flat = jsonObject.getInt("flat");
                    // Any "flat" other than 0 is ignored silently, with no flag reset.
                    if (flat == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("obj");

                        // A missing "obj" or "listtwo" throws here, before either task starts, and
                        // lands in the catch block below.
                        JSONArray arraySecound = jsonData.getJSONArray("listtwo");
                        // listtwo goes to DBAsyncTaskThird, which builds SecondTypeBean rows off
                        // the main thread.
                        new DBAsyncTaskThird().execute(arraySecound);

                        JSONArray arrayThree = jsonData.getJSONArray("listthree");
                        // If "listthree" is missing, the listtwo task has already started and will
                        // still insert its rows.
                        new DBTypeAsyncTask().execute(arrayThree);
                    }
                } catch (JSONException e) {
                    // Clearing the flag lets the next onStartCommand retry the whole download.
                    SolneRioDb.setIsTypeHadLoaded(mContext, false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error from Volley also clears the flag.
                SolneRioDb.setIsTypeHadLoaded(mContext, false);
            }
        });
        RequestQueue rq = VolleyHttp.getAppRequestQueue(mContext);
        rq.add(request);
    }

    /**
     * Converts each array element on a worker thread, skipping any element that fails to parse,
     * then inserts the survivors in one call.
     */
    private class DBAsyncTaskThird extends AsyncTask<JSONArray, Integer, Integer> {

        @Override
        protected Integer doInBackground(JSONArray... params) {
            JSONArray arraySecound = params[0];
            int sizeTwo = arraySecound.length();
            List<SecondTypeBean> listTwo = new ArrayList<>();
            for (int i = 0; i < sizeTwo; i++) {
                try {
                    // Each element is turned back into a JSON string so Gson can map it onto
                    // SecondTypeBean.
                    SecondTypeBean bean = VolleyHttp.getGson().fromJson(arraySecound.get(i).toString(), SecondTypeBean.class);
                    listTwo.add(bean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty list, for example from a zero-length array, is still passed to the insert.
            SolneRioDb.insertSecondType(DownloadService.this, listTwo);
            // The result is unused, since no onPostExecute is defined.
            return null;
        }
    }

    /**
     * Same parse-and-insert loop as DBAsyncTaskThird, applied to the listthree array and
     * ThirdTypeBean.
     */
    private class DBTypeAsyncTask extends AsyncTask<JSONArray, Integer, Integer> {
        @Override
        protected Integer doInBackground(JSONArray... params) {
            JSONArray arrayThree = params[0];
            int sizeThree = arrayThree.length();
            List<ThirdTypeBean> listThree = new ArrayList<>();
            for (int i = 0; i < sizeThree; i++) {
                try {
                    ThirdTypeBean bean = VolleyHttp.getGson().fromJson(arrayThree.get(i).toString(), ThirdTypeBean.class);
                    listThree.add(bean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The service instance serves as the Context for the database write.
            SolneRioDb.insertThirdType(DownloadService.this, listThree);
            return null;
        }
    }
}
