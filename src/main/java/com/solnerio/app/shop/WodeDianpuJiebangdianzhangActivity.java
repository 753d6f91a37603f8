/*
 * Shows the same paged shop list as the store screen, from the same endpoint with the same
 * parameters, loaded once in onCreate rather than on every resume. Tapping a row offers to unbind
 * that shop's manager. The paging flow is the same: loadData replaces or appends rows, and
 * onRefresh and onLoadMore drive it through the shared page and total fields. A page-1 response
 * clears the list and notifies the old adapter before parsing. When the row has a manager phone, a
 * confirm dialog calls jiebang, which posts the shop id to "ms/JBMSDZServlet" and closes the
 * screen when "flat" is 0.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DituiJinglinShangjiaListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeDianpuJiebangdianzhangActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private XListView mXListView;

	private int page = 1;
	/**
	 * totalPage from the last successful response; -1 until one parses, which makes onLoadMore a
	 * no-op.
	 */
	private int total = -1;
	/**
	 * Latest list request, cancelled by the next loadData call.
	 */
	private LlJsonHttp request;
	private Button pa_bu_approve;

	private List<NearLifeBean> listAll;
	private RequestQueue rq;
	private DituiJinglinShangjiaListAdapter mDituiJinglinShangjiaListAdapter;
	private TextView shop_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		shop_title_tv = (TextView)findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺列表");
		// The list loads only here, so returning to this screen does not refresh it.
		loadData(page);

	}


	private void loadData(final int page) {// page 页数
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", String.valueOf(2));
		request = new LlJsonHttp(this, com.android.volley.Request.Method.POST,
				"ms/FSJListServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// A page-1 response empties the list and notifies the adapter before
							// the body is parsed, so a refresh whose body then fails to parse
							// leaves the list empty.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
								if (mDituiJinglinShangjiaListAdapter != null) {
									mDituiJinglinShangjiaListAdapter.notifyDataSetChanged();
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jp = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jp.getString("datas"));
								total = jp.getInt("totalPage");

								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int len = array.length();
								for (int i = 0; i < len; i++) {
									JSONObject object = array.getJSONObject(i);
									try {
										NearLifeBean tl = VolleyHttp.getGson().fromJson(
												object.toString(),
												NearLifeBean.class);
										listAll.add(tl);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Page 1 installs a new adapter on listAll; later pages pass the
								// grown list to the existing one and notify it.
								if (page == 1) {
									mDituiJinglinShangjiaListAdapter = new DituiJinglinShangjiaListAdapter(
											WodeDianpuJiebangdianzhangActivity.this, listAll);
									mDituiJinglinShangjiaListAdapter.setOnItemSelectedChangeListener(WodeDianpuJiebangdianzhangActivity.this);
									WodeDianpuJiebangdianzhangActivity.this.mXListView
											.setAdapter(mDituiJinglinShangjiaListAdapter);
								} else {
									mDituiJinglinShangjiaListAdapter
											.notiDataChange(listAll);
									mDituiJinglinShangjiaListAdapter
											.notifyDataSetChanged();
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WodeDianpuJiebangdianzhangActivity.this, true);
							} else {
								ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The rollback happens only while the field still equals the page this
							// request asked for. If a load-more to page 3 fails while page is 3,
							// it becomes 2; if a refresh has since set it to 1, it stays 1.
							if (page > 1 && WodeDianpuJiebangdianzhangActivity.this.page == page) {
								WodeDianpuJiebangdianzhangActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this,
									"加载失败，解析数据异常！");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors follow the same guarded rollback, stop both spinners and
						// show a toast.
						if (page > 1 && WodeDianpuJiebangdianzhangActivity.this.page == page) {
							WodeDianpuJiebangdianzhangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this, "网络错误");
					}
				});
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(WodeDianpuJiebangdianzhangActivity.this);
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.pa_bu_approve:
				Intent in = new Intent();
				in.setClass(WodeDianpuJiebangdianzhangActivity.this, AddCaidanActivity.class);
				startActivity(in);
				break;

			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		}
		// With totalPage 2 and page 2, a pull shows "已加载全部" and sends nothing.
		if (page >= total) {
			ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
			return;
		}
		// page is advanced before the request and is rolled back if it fails.
		page++;
		loadData(page);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelect) {

	}

	//网络请求
	private void jiebang(final long sjdpid) {
		// Posts the shop id to unbind its manager. A "flat" of 0 shows "desc" and closes the
		// screen, 99 asks for login, and 1 shows "desc". Other values and parse errors change
		// nothing visible.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(WodeDianpuJiebangdianzhangActivity.this,
				com.android.volley.Request.Method.POST,
				"ms/JBMSDZServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								// get(...).toString() shows "desc" whatever JSON type the server
								// sends it as.
								ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this, jsonObject.get("desc").toString());
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WodeDianpuJiebangdianzhangActivity.this, true);
							} else if(jsonObject.getInt("flat") == 1){
								ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this, jsonObject.get("desc").toString());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this, "网络错误！");

			}
		});
		rq.add(request);
	}

	/**
	 * Confirm dialog naming the manager's phone. "确定" calls jiebang with the shop id; "取消" has an
	 * empty listener and only closes the dialog.
	 */
	private void Shifoujiebang(String mobile,final long sjdpid){
		AlertDialog.Builder builder = new AlertDialog.Builder(WodeDianpuJiebangdianzhangActivity.this);
		builder.setTitle("提示？");
		builder.setMessage("是否解绑手机号为"+mobile+"的店长！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jiebang(sjdpid);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
    }
	@Override
	public void onItemClicked(int pos) {
		// Unbinding is offered only when the row has a manager phone; otherwise a toast says no
		// manager is bound.
		if(StringUtil.isNotEmpty(listAll.get(pos).getDzmobile())){
			Shifoujiebang(listAll.get(pos).getDzmobile(),listAll.get(pos).getSjdpid());
		}else {
			ToastUtil.show(WodeDianpuJiebangdianzhangActivity.this, "您还没有绑定店长！");
		}
	}
}
