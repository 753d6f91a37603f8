/*
 * Shows a paged list of projects fetched from the server, with pull-to-refresh, load-more, a
 * header button that opens the add-project form and item taps that open a details screen. Every
 * fetch goes through loadData, which cancels the previous request, posts the page number and, on
 * success, either rebuilds the adapter (page 1) or pushes the grown list into the existing adapter
 * (later pages). The fields page, total and list are shared between the list gestures and the
 * response handlers. total stays -1 until the first successful response, and until then load-more
 * does nothing. onResume always reloads page 1, so the list refreshes after returning from the
 * other screens; the first resume's request cancels the one started by findAndSetOn.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HistoryXiangmuAdapter;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryXiangmuActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener {

	private ProgressLinearLayout mProgressLinearLayout;

	private XListView mXListView;
	private LinearLayout linearLayout;
	/**
	 * 列表适配器
	 */
	private HistoryXiangmuAdapter mHistoryXiangmuAdapter;

	/**
	 * 当前页数
	 */
	private int page = 1;
	/**
	 * 总页数
	 */
	private int total = -1;
	/**
	 * 请求队列
	 */
	private RequestQueue rq;

	private boolean isLoaded = false;
    private TextView mxinzeng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shop_order_complain);

		// Assigned before findAndSetOn because that method calls showProgress on it.
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout = (LinearLayout) findViewById(R.id.list_root);
		((TextView) findViewById(R.id.shop_title_tv)).setText("项目列表");
		mxinzeng = (TextView) findViewById(R.id.main_header);
		mxinzeng.setVisibility(View.VISIBLE);
		mxinzeng.setText("新增项目");
		mxinzeng.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// rq must exist before loadData runs, because loadData adds its request to this queue.
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(page);

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response handler clear the list and build a new adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// -1 means no response has reported a page count yet, so only the spinner is stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		} else if (page < total) {
			page++;

			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen, for example from the add form or the details screen, reloads
		// from the first page.
		page = 1;
		loadData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.tv_lishi:
		case R.id.main_header:
			Intent in = new Intent();
			in.setClass(HistoryXiangmuActivity.this, FabuXiangmuActivity.class);
			startActivity(in);
			break;

		default:
			break;
		}

	}

	/**
	 * Holds the latest request so that the next loadData can cancel it.
	 */
	private LlJsonHttp request;

	/**
	 * The parameter shadows the field, so the callbacks use the page this request asked for. If
	 * page 3 fails, the field is set back to 2 and the next load-more asks for 3 again.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("typeid", "");
		request = new LlJsonHttp(this, Method.POST,
				"TExpertinformationProjectListForShop", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Runs before parsing, so the progress view is removed even when the body
						// is not valid JSON.
						mProgressLinearLayout.showContent();
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// A page-1 response empties the list before flat is checked.
							if (page == 1 && list != null) {
								list.clear();
							}
							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success. Any other value shows the server's desc text
							// as a toast.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject objJson = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(objJson
										.getString("sharelist"));
								// Compared with page in onLoadMore, so it is treated as the number
								// of pages.
								total = objJson.getInt("total");
								JSONObject json;
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<HangjialishouXiangmuBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									json = jArray.getJSONObject(i);
									HangjialishouXiangmuBean nBean;
									// Each item is parsed on its own. A JsonSyntaxException drops
									// only that item and keeps the rest.
									try {
										nBean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														HangjialishouXiangmuBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}
								// Page 1 always gets a new adapter over the same list instance,
								// with this activity as its item listener and the shared queue.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										
										mHistoryXiangmuAdapter = new HistoryXiangmuAdapter(
												HistoryXiangmuActivity.this, list);
										mXListView
												.setAdapter(mHistoryXiangmuAdapter);
										mHistoryXiangmuAdapter.setOnItemSelectedChangeListener(HistoryXiangmuActivity.this);
										mHistoryXiangmuAdapter
												.setRequestQueue(rq);
									} else {
										// An adapter is still installed over the empty list so old
										// rows disappear before the empty-list text is shown.
										mHistoryXiangmuAdapter = new HistoryXiangmuAdapter(
												HistoryXiangmuActivity.this, list);
										mXListView
												.setAdapter(mHistoryXiangmuAdapter);
										mHistoryXiangmuAdapter
												.notifyDataSetChanged();
										mProgressLinearLayout.showErrorText("暂无项目");
									}
								} else {
									// Later pages reuse the adapter. The list already holds the
									// appended rows.
									mHistoryXiangmuAdapter.notiDataChange(list);
									mHistoryXiangmuAdapter.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(HistoryXiangmuActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty-list text is shown only when nothing has been loaded yet,
							// so rows already on screen stay visible.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无项目");
							}
							if (page > 1) {
								HistoryXiangmuActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							HistoryXiangmuActivity.this.page = page - 1;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(HistoryXiangmuActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	/**
	 * The same instance is handed to the adapter on page 1 and grows in place on later pages.
	 */
	private List<HangjialishouXiangmuBean> list;

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any check change reported by the adapter reloads the whole list from page 1.
		onRefresh();
	}
	private boolean isGotoDetail;
	@Override
	public void onItemClicked(int position) {
		HangjialishouXiangmuBean bean = list.get(position);
		if (bean.getState() == 0) {
			isGotoDetail = true;
		}
		// The details screen receives the tapped item's id, type name, type id and picture.
		Intent in = new Intent();
		in.putExtra("id", bean.getId());
		in.putExtra("expertinformationtypename",
				bean.getExpertinformationtypename());
		in.putExtra("typeid", bean.getTypeid());
		in.putExtra("picturedescription",
				bean.getPicturedescription());
		in.setClass(this, XiangmuDetailsActivity.class);
		startActivity(in);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
