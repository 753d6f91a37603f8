/*
 * Shows the signed-in user's shop opening and closing records page by page in an XListView and
 * opens a detail screen for the tapped record. loadData sends a GET with the current page and the
 * user's qianYueId. A successful reply sets total and either replaces the list (page 1) or appends
 * to it. Pull-to-refresh resets to page 1, load-more advances the page while pages remain, and
 * onResume reloads when the shared RefreshUtil flag is set.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SwitchHistoryAdapter;
import com.solnerio.app.bean.ShopWorkHistory;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关店记录
 */
public class SwitchHistoryActivity extends Activity implements
	ItemSelectedListener, XListView.IXListViewListener {
    private SwitchHistoryAdapter adapter;
    private XListView mXListView;
    private SolnerioApplication app;
    private RequestQueue rq;
    /**
     * Page to request next. onRefresh sets it back to 1, and onLoadMore raises it.
     */
    private int currentPage = 1;
    /**
     * Page count read from obj.total. It stays -1 until the first successful response, and while
     * it is -1, load-more just stops its indicator without sending a request.
     */
    private int total = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.fragment_switch_history);
	intiView();
    }

    private void intiView() {
	mXListView = (XListView) findViewById(R.id.listview0);
	mXListView.setXListViewListener(this);
	app = (SolnerioApplication) getApplication();
	rq = VolleyHttp.getAppRequestQueue(this);

	((TextView) findViewById(R.id.shop_title_tv)).setText("开工记录");
	findViewById(R.id.shop_title_back).setOnClickListener(
		new OnClickListener() {
		    @Override
		    public void onClick(View v) {
			finish();
		    }
		});
	loadData();

    }

    /**
     * Every record loaded so far. It is created on the first successful response and cleared when
     * page 1 arrives, and click positions index into it.
     */
    private List<ShopWorkHistory> listAll;

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int position) {
	Intent in = new Intent();
	in.setClass(this, SwitchHistoryDetailActivity.class);
	Bundle b = new Bundle();
	b.putSerializable("bean", listAll.get(position));
	in.putExtras(b);
	startActivity(in);
    }

    private void loadData() {

	Map<String, Object> reMap = new HashMap<String, Object>();
	reMap.put("page", currentPage);
	// The qianYueId comes from the application's stored user, so getUser_2 must be set before this
	// screen loads.
	reMap.put("qianYueId", app.getUser_2().getQianYueId());

	LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
		"shop/ChlStartServlet", reMap, new Response.Listener<String>() {

		    @Override
		    public void onResponse(String response) {
			// Both list indicators are stopped before parsing, so they end even when the body is
			// malformed or reports failure.
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			try {
			    Log.e("response", response);
			    JSONObject jsonObject = new JSONObject(response);
			    // Only a flat value of 0 counts as success; any other value shows the server's
			    // desc text instead.
			    if (jsonObject != null
				    && jsonObject.has("flat")
				    && jsonObject.getInt("flat") == 0) {
				JSONObject jsonObject2 = new JSONObject(
					jsonObject.getString("obj"));
				total = jsonObject2.getInt("total");
				JSONArray jArray = new JSONArray(
					jsonObject2.getString("listWork"));
				int len = jArray.length();
				if (listAll == null) {
				    listAll = new ArrayList<ShopWorkHistory>();
				}
				if (currentPage == 1) {// 第一页装入
				    listAll.clear();
				}
				for (int i = 0; i < len; i++) {
				    JSONObject json = jArray
					    .getJSONObject(i);
				    // Entries that Gson cannot parse are skipped, so listAll can be shorter than
				    // listWork.
				    try {
					ShopWorkHistory nBean = VolleyHttp
						.getGson()
						.fromJson(json.toString(),
							ShopWorkHistory.class);
					listAll.add(nBean);
				    } catch (JsonSyntaxException e) {
				    }
				}
				// The adapter is created once, on the first successful load. Later loads pass it
				// the updated list and invalidate the view.
				if (adapter == null) {
				    adapter = new SwitchHistoryAdapter(
					SwitchHistoryActivity.this, listAll,
					SwitchHistoryActivity.this);
				    mXListView.setAdapter(adapter);
				} else {
				    adapter.notiDataChange(listAll);
				    adapter.notifyDataSetInvalidated();
				}
			    } else {
				ToastUtil.show(SwitchHistoryActivity.this,
					jsonObject.getString("desc"));
			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			ToastUtil.show(SwitchHistoryActivity.this, "网络错误");
		    }
		});
	rq.add(request);
    }

    @Override
    public void onRefresh() {
	currentPage = 1;
	loadData();
    }

    @Override
    public void onLoadMore() {
	if (total == -1) {
	    mXListView.stopLoadMore();
	} else {
	    // total is compared with the page number, so it works as a page count. With total 3 and
	    // currentPage 2, page 3 is fetched; at currentPage 3 the user is told that everything is
	    // loaded.
	    if (total > currentPage) {
		currentPage++;
		loadData();
	    } else {
		ToastUtil.show(this, "已加载全部");
		mXListView.stopLoadMore();
	    }
	}
    }

    public void onResume() {
	super.onResume();
	// 有刷新标记时重新加载数据
	if (RefreshUtil.isKaiDianHistory == 1) {
	    onRefresh();
	    // The flag is cleared right after the reload starts, so setting it once causes one reload
	    // on the next resume.
	    RefreshUtil.isKaiDianHistory = 0;
	}
    }
}
