/*
 * Lists shops 12 per page from ms/FSJListServlet with type "2". Tapping a row opens
 * WeihuCanzhuolistActivity for that shop's sjdpid. loadData is the single fetch path for the first
 * load, refresh and load-more. It keeps the last request in a field and cancels it before sending
 * a new one, so the list is changed only by the newest reply. Page 1 rebuilds listAll and the
 * adapter, later pages append. A failed page rolls page back, and flat 99 sends the user to log in
 * again.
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

import com.android.volley.Request;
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
 * 店铺列表页面，点击店铺进入维护餐桌
 */
public class WeihuCanzhuoActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private RequestQueue rq;
	/**
	 * Next page to request, moved back one step when that page fails to parse or load.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a reply with flat 0 sets it from totalPage, which makes load-more stop at
	 * once.
	 */
	private int total = -1;
	private DituiJinglinShangjiaListAdapter mDituiJinglinShangjiaListAdapter;
	private XListView mXListView;
	private List<NearLifeBean> listAll;
	private TextView shop_title_tv;
	/**
	 * The latest in-flight fetch, kept only so the next loadData can cancel it.
	 */
	private LlJsonHttp request;
    private Button pa_bu_approve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
        pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
        pa_bu_approve.setOnClickListener(this);
        // The button is wired but hidden on create, so its AddCaidanActivity branch in onClick
        // only runs if the button is shown.
        pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺列表");
		loadData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:// 点击返回
			finish();
			break;
        case R.id.pa_bu_approve:
        {
            Intent in = new Intent();
            in.setClass(this, AddCaidanActivity.class);
            startActivity(in);
        }
            break;
		default:
			break;
		}
	}

	/**
	 * 网络加载
	 */
	private void loadData(final int page) {

		// Volley does not deliver a response for a cancelled request, so an older page's reply
		// cannot change listAll after a newer fetch starts.
		if (request != null) {
			request.cancel();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("page", page);// 当前页数
		reMap.put("pageSize", 12);// 每页条数
		reMap.put("type", String.valueOf(2));
		request = new LlJsonHttp(WeihuCanzhuoActivity.this,
				Request.Method.POST, "ms/FSJListServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();

							// Page 1 empties the list before flat is checked, so refreshed results
							// replace the old rows instead of following them.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}

							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray datas = new JSONArray(
										obj.getString("datas"));
								// totalPage is compared with page in onLoadMore to decide whether
								// another page exists.
								total = obj.getInt("totalPage");// 获取总页数

								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}

								int length = datas.length();

								for (int i = 0; i < length; i++) {
									JSONObject json = datas.getJSONObject(i);
									NearLifeBean bean;
									// An element Gson cannot map is logged and skipped, so
									// positions in listAll follow only the parsed rows.
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												NearLifeBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										// 去掉非json格式的数据
										e.printStackTrace();
										continue;
									}
								}

								// The new adapter gets this activity as its ItemSelectedListener,
								// whose onItemClicked opens the table screen for a row.
								if (page == 1) {
									// 给数据集的 适配器
									mDituiJinglinShangjiaListAdapter = new DituiJinglinShangjiaListAdapter(
											WeihuCanzhuoActivity.this, listAll);
									mDituiJinglinShangjiaListAdapter
											.setOnItemSelectedChangeListener(WeihuCanzhuoActivity.this);
									mXListView
											.setAdapter(mDituiJinglinShangjiaListAdapter);
								} else {
									mDituiJinglinShangjiaListAdapter
											.notiDataChange(listAll);
									mDituiJinglinShangjiaListAdapter
											.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {// 未登录
								ToastUtil.reLogin(
										WeihuCanzhuoActivity.this, true);
							} else {
								ToastUtil.show(WeihuCanzhuoActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// For example, a failed page 4 sets the field back to 3, so the next
							// load-more asks for page 4 again.
							if (page > 1) {
								WeihuCanzhuoActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(WeihuCanzhuoActivity.this,
									"加载失败，解析数据异常！");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error rolls back the same way and keeps the rows already
						// shown.
						if (page > 1) {
							WeihuCanzhuoActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(WeihuCanzhuoActivity.this, "网络错误");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onItemClicked(int position) {

		Intent in = new Intent();
		in.setClass(WeihuCanzhuoActivity.this,
				WeihuCanzhuolistActivity.class);
		// 商家的id跳转的时候传值
		in.putExtra("sjdpid", listAll.get(position).getSjdpid());
		startActivity(in);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With total 5, page 4 loads page 5, and a further pull at page 5 shows the all-loaded
		// toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
}
