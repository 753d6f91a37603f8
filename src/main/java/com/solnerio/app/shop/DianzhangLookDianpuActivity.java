/*
 * Shows a paged list of shops from the server, with pull-to-refresh and pull-to-load-more through
 * XListView. loadData posts a page request and merges the parsed NearLifeBean items into listAll,
 * using the shared page and total counters. onResume, onRefresh and onLoadMore drive loadData.
 * Tapping a row either asks to unbind a shop that already has a jmdid, through Jiebang and then
 * Commet, which reloads page 1 on success, or opens the binding list screen for that shop.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DiazhangBangdingLinlangcangListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.DianzhangBangdingLinlangcangListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看商家
 */
public class DianzhangLookDianpuActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	/**
	 * Page of the request in flight or last loaded. onLoadMore raises it before requesting, and a
	 * failed request lowers it again.
	 */
	private int page = 1;// 当前页
	/**
	 * Stays -1 until a successful response sets totalPage, and onLoadMore treats -1 as "nothing
	 * known yet".
	 */
	private int total = -1;// 总页数
	private DiazhangBangdingLinlangcangListAdapter mDiazhangBangdingLinlangcangListAdapter;
	private XListView mXListView;
	private RequestQueue rq;// 联网请求通道
	private LlJsonHttp request;// 自定义联网请求方式
	private LoadingDialog mLoadingDialog;
	private Button pa_bu_approve;
	/**
	 * Created on the first response; the same list object is handed to the adapter on page 1 and
	 * appended to on later pages.
	 */
	private List<NearLifeBean> listAll;
	private TextView shop_title_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		// Nothing in this class makes the button visible again, so the pa_bu_approve branch in
		// onClick is reached only if the layout or other code shows it.
		pa_bu_approve.setVisibility(View.GONE);
		/**
		 * 列表加载
		 */
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// With both pulls enabled, XListView calls back onRefresh and onLoadMore below.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("绑定邻郎仓");
	}
	@Override
	protected void onResume() {
		super.onResume();
			// Page 1 is requested again each time the activity comes to the foreground.
			page = 1;
			loadData(page);

	}
	/**
	 * 获取网络数据
	 */
	private void loadData(final int page) {
		// Cancelling the earlier request keeps an older page's response from landing in listAll
		// after a newer one, for example a load-more that is overtaken by a refresh.
		if (request != null)
			request.cancel();
		/**
		 * 组装参数
		 */
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Fixed page size of 12 and type "2" are sent with every page request.
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", "2");
		/**
		 * 建立请求
		 */
		request = new LlJsonHttp(DianzhangLookDianpuActivity.this, Method.POST, "ms/FSJListServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Both spinners are stopped: a new load cancels the one before, so the
					// spinner that one started is stopped here too.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					if (listAll == null) {
						listAll = new ArrayList<NearLifeBean>();
					} else {
						// On page 1 the list is emptied before the flat code is checked, so an
						// error response also leaves the list empty.
						if (page == 1) {
							listAll.clear();
							if (mDiazhangBangdingLinlangcangListAdapter != null) {
								mDiazhangBangdingLinlangcangListAdapter.notifyDataSetChanged();
							}
						}
					}
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 means success, 99 sends the user to log in again, and any other
					// value shows the server's desc text.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						/**
						 * 解析有关数据
						 */
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						// Stored for onLoadMore, which compares it with page to decide whether
						// another page exists.
						total = obj.getInt("totalPage");
						if (listAll == null) {
							listAll = new ArrayList<NearLifeBean>();
						} else {
							if (page == 1) {
								listAll.clear();
							}
						}
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							// A single item that Gson cannot map is skipped and the remaining
							// items are still added.
							try {
								NearLifeBean bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// Page 1 builds a new adapter and reattaches it; later pages hand the
						// grown list to notiDataChange on the existing adapter.
						if (page == 1) {
							mDiazhangBangdingLinlangcangListAdapter = new DiazhangBangdingLinlangcangListAdapter(DianzhangLookDianpuActivity.this, listAll);
							mDiazhangBangdingLinlangcangListAdapter.setOnItemSelectedChangeListener(DianzhangLookDianpuActivity.this);
							mXListView.setAdapter(mDiazhangBangdingLinlangcangListAdapter);
						} else {
							mDiazhangBangdingLinlangcangListAdapter.notiDataChange(listAll);
							mDiazhangBangdingLinlangcangListAdapter.notifyDataSetChanged();
						}
					} else {
						if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(DianzhangLookDianpuActivity.this, true);
						} else {
							ToastUtil.show(DianzhangLookDianpuActivity.this, jsonObject.getString("desc"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes the increment from onLoadMore. If page went from 2 to 3 and the load
					// failed, it returns to 2 so the next pull retries page 3. The equality check
					// leaves page alone when a refresh has already reset it to 1.
					if (page > 1 && DianzhangLookDianpuActivity.this.page == page) {
						DianzhangLookDianpuActivity.this.page = page - 1;
					}
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(DianzhangLookDianpuActivity.this, "加载失败，解析数据异常！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback as in the parse-error path, here for network failures.
				if (page > 1 && DianzhangLookDianpuActivity.this.page == page) {
					DianzhangLookDianpuActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(DianzhangLookDianpuActivity.this, "网络错误");
			}
		});
		/**
		 * 发起请求
		 */
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		// The queue is fetched once and reused by later loads and by Commet.
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:// 返回
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent intent = new Intent();
			intent.setClass(DianzhangLookDianpuActivity.this, AddCaidanActivity.class);
			startActivity(intent);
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
		// If no response has set total yet, the spinner is just stopped and no request is made.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(DianzhangLookDianpuActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	// 解除绑定弹出框
	private void Jiebang(String name, final long sjdpid) {
		// The positive button is the only path to Commet; the negative button just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否将" + name + "邻郎仓解绑");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			
				Commet(sjdpid);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}
	// 联网
	private void Commet(long sjdpid) {
		// Posts sjdpid to the unbind endpoint behind a reused loading dialog. A flat of 0 triggers
		// onRefresh, so the list reloads from page 1 and shows the new binding state.
		String url = "menu/JBLLCServlet";
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("数据上传中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(DianzhangLookDianpuActivity.this, Method.POST, url, reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					// The dialog is dismissed before parsing, so a malformed body does not leave
					// it on screen.
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						onRefresh();
						ToastUtil.show(DianzhangLookDianpuActivity.this, jsonObject.getString("desc"));
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(DianzhangLookDianpuActivity.this, true);
					} else {
						ToastUtil.show(DianzhangLookDianpuActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoadingDialog.dismiss();
				ToastUtil.show(DianzhangLookDianpuActivity.this, "网络错误！");
			}
		});
		rq.add(request);
	}
	@Override
	public void onItemClicked(int position) {
		/**
		 * 如果绑定邻郎仓了
		 */
		if (listAll.get(position).getJmdid() > 0) {
			Jiebang(listAll.get(position).getJmdname(),listAll.get(position).getSjdpid());
		} else {
			Intent intent = new Intent();
			intent.setClass(DianzhangLookDianpuActivity.this, DianzhangBangdingLinlangcangListActivity.class);
			intent.putExtra("sjdpid", listAll.get(position).getSjdpid());
			intent.putExtra("latitude", listAll.get(position).getLatitude());
			intent.putExtra("longitude", listAll.get(position).getLongitude());
			startActivity(intent);
		}
	}


}
