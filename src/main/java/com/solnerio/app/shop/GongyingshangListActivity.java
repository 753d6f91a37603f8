/*
 * Shows a paged list fetched from "zm/ApplierListServlet" for the whid passed in the starting
 * intent. loadData, pull-to-refresh, load-more and onResume share page and totalPage, and each new
 * load cancels the list request still in flight. On each successful reply, a first entry of type 0
 * fills a separate header block (name, mobile and an image loaded with Picasso) and is then
 * removed, so the adapter only sees the rest. The add button opens AddGongyingshangActivity with
 * the same whid, and coming back reloads from page 1 through onResume.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GongyingshangListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongyingshangListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {
	private RequestQueue rq;
	private XListView mXListView;
	private List<NearLifeBean1> list;
	private int page = 1;
	private int totalPage = -1;
	private LlJsonHttp request;
	private GongyingshangListAdapter mGongyingshangListAdapter;
	private TextView tvTitle;
	private Button pa_bu_approve;
	/**
	 * Read from the intent and 0 when absent; it is sent with every list request and passed on to
	 * the add screen.
	 */
	private long whid;
	private LinearLayout ll_tishi;
	private TextView tishi;
	private TextView textView1;
	private TextView textView4;
	private ImageView image;
	private String name;
	private TextView tishi1;
	private LinearLayout view_zhanwei;
	private TextView shudizuobiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gongyingshang_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		whid = getIntent().getLongExtra("whid", 0l);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的供应商");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		ll_tishi = (LinearLayout) findViewById(R.id.ll_tishi);
		// The header block stays hidden until a reply brings at least one entry.
		ll_tishi.setVisibility(View.GONE);
		tishi1 = (TextView) findViewById(R.id.tishi1);
		tishi = (TextView) findViewById(R.id.tishi);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView4 = (TextView) findViewById(R.id.textView4);
		image = (ImageView) findViewById(R.id.image);
		view_zhanwei = (LinearLayout) findViewById(R.id.view_zhanwei);
		view_zhanwei.setOnClickListener(this);
	}

	/**
	 * Sets page and calls loadData directly rather than through onRefresh; the effect is the same.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		loadData(page);
	}

	/**
	 * The page parameter is final so the callbacks handle the page they asked for, even after the
	 * field has changed.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		if (page == 1) {
			// A load-more request just cancelled would have ended the footer itself.
			mXListView.stopLoadMore();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", whid);
		request = new LlJsonHttp(this, Request.Method.POST, "zm/ApplierListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								// This count is what onLoadMore compares the page against.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is dropped, so a page may hold
									// fewer rows than the array length.
									try {
										NearLifeBean1 nBean = VolleyHttp.getGson()
												.fromJson(json.toString(), NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}

								// A first entry of type 0 is shown in the header view instead of the list
								if (list.size() > 0) {
									ll_tishi.setVisibility(View.VISIBLE);
									if (list.size() >= 1) {
										if (list.get(0).getType() == 0) {
											view_zhanwei.setVisibility(View.VISIBLE);
											textView1.setText(list.get(0).getName());
											textView4.setText("关联账号：" + list.get(0).getMobile());
											Picasso.with(GongyingshangListActivity.this)
													.load(list.get(0).getReduisurl())
													.placeholder(R.drawable.projecticon_01)
													.error(R.drawable.projecticon_01).fit()
													.centerCrop().tag(GongyingshangListActivity.this)
													.into(image);
											if (list.size() == 1) {
												tishi1.setVisibility(View.GONE);
											} else {
												tishi1.setVisibility(View.VISIBLE);
											}
										} else {
											tishi.setVisibility(View.GONE);
											tishi1.setVisibility(View.VISIBLE);
											view_zhanwei.setVisibility(View.GONE);
										}
									}
								} else {
									ll_tishi.setVisibility(View.GONE);
								}
								// The removal comes after the header has read list.get(0), so the
								// header entry never reaches the adapter or item positions.
								if (list.size() >= 1 && list.get(0).getType() == 0) {
									list.remove(0);
								}
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mGongyingshangListAdapter = new GongyingshangListAdapter(
												GongyingshangListActivity.this, list);
										mXListView.setAdapter(mGongyingshangListAdapter);
										mGongyingshangListAdapter
												.setOnItemSelectedChangeListener(GongyingshangListActivity.this);
										mGongyingshangListAdapter.setRequestQueue(rq);
									} else {
										// An empty first page still gets a fresh adapter, so rows
										// from an earlier load are replaced by an empty list.
										mGongyingshangListAdapter = new GongyingshangListAdapter(
												GongyingshangListActivity.this, list);
										mXListView.setAdapter(mGongyingshangListAdapter);
										mGongyingshangListAdapter.notifyDataSetChanged();
									}
								} else {
									mGongyingshangListAdapter.notiDataChange(list);
									mGongyingshangListAdapter.notifyDataSetChanged();
								}
							} else {
								// Any non-zero status shows the server's "desc"; if that key or
								// "flat" is missing, the JSONException goes to the catch below.
								ToastUtil.show(GongyingshangListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Stepping back keeps the next load-more on the page that failed: a
							// failed page 2 leaves the field at 1.
							if (page > 1) {
								GongyingshangListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							GongyingshangListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(GongyingshangListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Until a reply has set totalPage, a pull only closes the footer; once the last page is
		// reached, the user sees an "all loaded" toast instead.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < totalPage) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * Any selection change reported by the adapter reloads from page 1.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// Positions match the list after any type-0 header entry was taken out.
		NearLifeBean1 bean = list.get(position);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The add screen gets the same whid, and onResume refreshes this list on return.
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(this, AddGongyingshangActivity.class);
			in.putExtra("whid", whid);
			startActivity(in);
			break;

		default:
			break;
		}
	}
}
