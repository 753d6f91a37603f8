/*
 * Shows a paged, pull-to-refresh list fetched by POST from "ms/FSJListServlet" with type 0, and
 * opens a detail screen for a tapped row. onResume, onRefresh and item selection changes all reset
 * to page 1 and call loadData. onLoadMore advances the shared page counter while it is below the
 * server-reported totalPage. loadData cancels the previous request before sending a new one. Its
 * reply either builds a new adapter (page 1) or hands the grown list to the existing adapter
 * (later pages). Coordinates and region ids from the launching intent are passed on to the two
 * screens opened from the title bar.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LaobanShangjiaListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShangjiaZizhiRenzhengActivity;
import com.solnerio.app.firstapp.ShudidituActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DituiJinglinShangjiaListActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener,ItemSelectedListener{
/**
 * Shared queue from VolleyHttp; it is also handed to the adapter after a non-empty first page.
 */
private RequestQueue requestQueue;
private XListView mXListView;
/**
 * Last page requested; loadData's error listener steps it back by one when a later page fails.
 */
private int page=1;
/**
 * Starts at -1, so a load-more before the first reply only stops the footer.
 */
private int totalPage=-1;	

/**
 * Rows shown by the adapter, which is built on this same list object; created on the first
 * successful reply, cleared for page 1 and appended to for later pages.
 */
private List<NearLifeBean1> list;
/**
 * Most recent request, kept only so the next loadData can cancel it.
 */
private LlJsonHttp request;
private LaobanShangjiaListAdapter mDituiJinglinShangjiaListAdapter;
/**
 * Position and region ids from the launching intent, 0 when an extra is absent; they are only
 * forwarded to the screens opened in onClick.
 */
private double ypoint;
private double xpoint;
private int shengid;
private int shiid;
private int xianid;
private TextView tvTitle;
private Button pa_bu_approve;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_select_leixing);
	// onClick handles this back view, the approve button and the shudizuobiao view.
	findViewById(R.id.shop_title_back).setOnClickListener(this);
	ypoint=getIntent().getDoubleExtra("ypoint", 0.00);
	xpoint=getIntent().getDoubleExtra("xpoint", 0.00);
	shengid=getIntent().getIntExtra("shengid", 0);
	shiid=getIntent().getIntExtra("shiid", 0);
	xianid=getIntent().getIntExtra("xianid", 0);
	
	requestQueue = VolleyHttp.getAppRequestQueue(this);
	mXListView = (XListView) findViewById(R.id.listview_service);
	mXListView.setXListViewListener(this);
	mXListView.setPullLoadEnable(true);
	mXListView.setPullRefreshEnable(true);
	
	tvTitle = (TextView) findViewById(R.id.shop_title_tv);
	tvTitle.setText("属地仓店列表");
	pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
	// Shown and wired here; a tap opens ShangjiaZizhiRenzhengActivity with the intent values.
	pa_bu_approve.setVisibility(View.VISIBLE);
	pa_bu_approve.setOnClickListener(this);
	findViewById(R.id.shudizuobiao).setOnClickListener(this);
}
@Override
protected void onResume() {
	super.onResume();
	// Reloads from page 1, replacing any rows fetched by load-more.
	page=1;
	loadData(page);
}
/**
 * page is final so the callbacks see the page this request asked for, even if the field changes
 * before the reply arrives.
 */
private void loadData(final int page) {
	// Cancelling stops the older reply from being delivered, so a late reply cannot overwrite the
	// list after a newer load has started.
	if (request != null) {
		request.cancel();
	}
	Map<String, Object> params = new HashMap<String, Object>();
	// 这里为页数
	params.put("page", page);
	// 这里为每页数量
	params.put("pageSize", 12);
	params.put("type", 0);

	request = new LlJsonHttp(this, Method.POST, "ms/FSJListServlet", params,

	new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("response", response);
			try {
				// Both indicators are stopped: a new load cancels the one before, so the
				// indicator that one started is stopped here too.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// For page 1 the old rows are dropped before parsing. A refresh whose reply
				// carries an error flag therefore leaves the list empty, not showing stale rows.
				if (page == 1 && list != null) {
					list.clear();
					if (mDituiJinglinShangjiaListAdapter != null) {
						mDituiJinglinShangjiaListAdapter.notifyDataSetChanged();
					}
				}
				JSONObject jsonObject = new JSONObject(response);
				// Success needs "flat" equal to 0; any other value or a missing key goes to the
				// desc toast, and a missing "desc" throws into the catch below.
				if (jsonObject != null
						&& jsonObject.has("flat")
						&& jsonObject.getInt("flat") == 0) {
					// getString returns the value's JSON text whether it is a nested object or a
					// string, and that text is parsed again here.
					JSONObject json = new JSONObject(jsonObject.getString(
							"obj"));
					JSONArray jsonArray = new JSONArray(json
							.getString("datas"));

					// Replaced on every successful reply, so onLoadMore always checks against the
					// latest count.
					totalPage = json.getInt("totalPage");

					int len = jsonArray.length();
					if (list == null) {
						list = new ArrayList<NearLifeBean1>();
					}else if (page == 1) {
						list.clear();
					}
					for (int i = 0; i < len; i++) {
						JSONObject json1 = jsonArray.getJSONObject(i);
						
							NearLifeBean1 bean;
							try {
								// Elements Gson cannot convert are skipped, so the list can be
								// shorter than "datas".
								bean = VolleyHttp.getGson().fromJson(
										json1.toString(),
										NearLifeBean1.class);
								list.add(bean);
							} catch (JsonSyntaxException e){

							}
					}

					if (page == 1) {
						// Only a non-empty first page registers the selection listener and request
						// queue on the adapter; an empty page 1 gets an adapter without them.
						if (list != null
								&& list.size() != 0) {
							mDituiJinglinShangjiaListAdapter = new LaobanShangjiaListAdapter(
									DituiJinglinShangjiaListActivity.this, list);
							mXListView.setAdapter(mDituiJinglinShangjiaListAdapter);
							mDituiJinglinShangjiaListAdapter.setOnItemSelectedChangeListener(DituiJinglinShangjiaListActivity.this);
							mDituiJinglinShangjiaListAdapter.setRequestQueue(requestQueue);
						} else {
							mDituiJinglinShangjiaListAdapter = new LaobanShangjiaListAdapter(
									DituiJinglinShangjiaListActivity.this, list);
							mXListView.setAdapter(mDituiJinglinShangjiaListAdapter);
							mDituiJinglinShangjiaListAdapter.notifyDataSetChanged();
						}
					} else {
						// Later pages pass the same list object to the adapter built for page 1.
						mDituiJinglinShangjiaListAdapter.notiDataChange(list);
						mDituiJinglinShangjiaListAdapter.notifyDataSetChanged();
					}

				} else {
					ToastUtil.show(
							DituiJinglinShangjiaListActivity.this,
							jsonObject.getString("desc"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors end both indicators but show no toast.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}

		}

	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Uses the captured page, not the field: a failed request for page 3 sets the field to
			// 2.
			if (page > 1) {
				DituiJinglinShangjiaListActivity.this.page = page - 1;
			}
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			ToastUtil.show(DituiJinglinShangjiaListActivity.this,
					  "网络错误");
		}
	});
	requestQueue.add(request);

}
@Override
public void onRefresh() {
	page=1;
	loadData(page);	
}
@Override
public void onLoadMore() {
	if (totalPage == -1) {
		mXListView.stopLoadMore();
	} else {
		// page is advanced before the reply; a failed load steps it back so the next pull retries it.
		// With totalPage 3, pages 2 and 3 load and the next pull shows the toast.
		if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(DituiJinglinShangjiaListActivity.this,
					  "已加载全部");
			mXListView.stopLoadMore();
		}

	}
}
@Override
public void onItemSelectedChanged(int position, boolean selected) {
	// Any selection change reported by the adapter reloads the list from page 1.
	onRefresh();
}
@Override
public void onItemClicked(int position) {
	// position indexes list directly, so it must match the adapter's row order.
	NearLifeBean1 bean=list.get(position);
	Intent intent=new Intent();
	Bundle bundle=new Bundle();
	intent.setClass(DituiJinglinShangjiaListActivity.this, CangdianXiangqingActivity.class);

	// The bean travels whole as a serializable extra and also as separate extras; getLzstated is
	// stored under the key "lbstate".
	bundle.putSerializable("bean", bean);
	intent.putExtra("sjdpid",bean.getId());
	intent.putExtra("name",bean.getSjname());
	intent.putExtra("sjdpxurl",bean.getSjdpxurl());
	intent.putExtra("lbstate", bean.getLzstated());
	intent.putExtra("sjaddress", bean.getSjaddress());
	intent.putExtra("amount", bean.getAmount());
	intent.putExtra("dtjlmobile", bean.getDtjlmobile());
	intent.putExtra("mobile", bean.getMobile());
	intent.putExtra("dzmobile", bean.getDzmobile());

	intent.putExtras(bundle);
	startActivity(intent);		
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.shop_title_back:
		finish();
		break;
	case R.id.pa_bu_approve:
		Intent intent77 = new Intent();
		intent77.setClass(DituiJinglinShangjiaListActivity.this,
				ShangjiaZizhiRenzhengActivity.class);
		intent77.putExtra("xpoint", xpoint);
		intent77.putExtra("ypoint", ypoint);
		intent77.putExtra("shengid", shengid);
		intent77.putExtra("shiid", shiid);
		intent77.putExtra("xianid", xianid);
		DituiJinglinShangjiaListActivity.this.startActivity(intent77);
		break;
	case R.id.shudizuobiao:
		// Only the coordinates are forwarded to this screen, not the region ids.
		Intent intent13 = new Intent();
		intent13.setClass(DituiJinglinShangjiaListActivity.this,
				ShudidituActivity.class);
		intent13.putExtra("xpoint", xpoint);
		intent13.putExtra("ypoint", ypoint);
		DituiJinglinShangjiaListActivity.this.startActivity(intent13);
		break;
	}

}
}
