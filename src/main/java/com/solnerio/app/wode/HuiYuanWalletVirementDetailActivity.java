/*
 * Shows a paged list of transfer records for the current member card. The `currentPage` field
 * drives refresh and load-more. `loadData` issues a GET with that page and the card id. Its
 * callback fills the shared `listAll`, creates the adapter once and refreshes it afterwards. A
 * failed load-more rolls the page back. Tapping a row opens
 * `HuiYuanWalletVirementDetailInActivity` with that row under "virement".
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.VirementAdapter;
import com.solnerio.app.bean.VirementBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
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

public class HuiYuanWalletVirementDetailActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

	private XListView mXListView;
	private RequestQueue rq;
	private int currentPage = 1;
	protected VirementAdapter adapter;
	/**
	 * Shared by the adapter and `onItemClicked`, so positions from the adapter index into this
	 * same list.
	 */
	protected List<VirementBean> listAll;
	private long cardId;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_virement_detail);
		cardId = CommonUtil.getVipId(this);
		rq = VolleyHttp.getAppRequestQueue(HuiYuanWalletVirementDetailActivity.this);
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("转储明细");
		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);

		// The dialog covers only the first load; every reply or error dismisses it, and dismissing
		// an already-closed dialog again is harmless.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("转储明细获取中");
		mLoadingDialog.show();

		loadData(currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("virement", listAll.get(position));
		in.setClass(HuiYuanWalletVirementDetailActivity.this, HuiYuanWalletVirementDetailInActivity.class);
		in.putExtras(b);
		startActivity(in);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(currentPage);

	}

	@Override
	public void onLoadMore() {
		// Increments without checking any total; a page past the end just adds no rows, and
		// failures undo the increment in the callbacks.
		currentPage++;
		loadData(currentPage);
	}

	/**
	 * Whether to clear is decided by the page this request asked for, not by the field currentPage
	 * when the reply arrives.
	 */
	private void loadData(final int page) {
		// The key is "cardId" here, while the fund list screen sends "cardid".
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("cardId", cardId);
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"DumpListServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Both indicators are stopped, whichever one started this request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A missing or non-zero "flat" shows the server's "desc" and keeps the
							// current rows.
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(HuiYuanWalletVirementDetailActivity.this,
										jsonObject.getString("desc"));
								return;
							}

							JSONObject jsonObject2 = new JSONObject(
									jsonObject.getString("obj"));

							// Records arrive under "listTFund" inside the re-parsed "obj".
							JSONArray jArray = new JSONArray(
									jsonObject2.getString("listTFund"));
							int len = jArray.length();

							if (listAll == null) {
								listAll = new ArrayList<VirementBean>();
							}

							if (page == 1) {
								listAll.clear();
							}

							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									VirementBean nBean = VolleyHttp.getGson()
											.fromJson(json.toString(),
													VirementBean.class);
									listAll.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}

							// The adapter is built on the first good reply with this activity as
							// item listener; later replies pass it the same list object.
							if (adapter == null) {
								adapter = new VirementAdapter(
										HuiYuanWalletVirementDetailActivity.this, listAll, HuiYuanWalletVirementDetailActivity.this);
								mXListView.setAdapter(adapter);
							} else {
								adapter.notiDataChange(listAll);
								adapter.notifyDataSetInvalidated();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// The rollback applies only if this reply is for the latest page. For
							// example, with `currentPage` at 4, a late failure for page 3 leaves
							// 4, while a failure for 4 sets it to 3.
							if (page > 1 && page == currentPage) {
								currentPage--;
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						// The same rollback as the parse failure; unlike the fund list screen, a
						// network error keeps this screen open.
						if (page > 1 && page == currentPage) {
							currentPage--;
						}
						ToastUtil.show(HuiYuanWalletVirementDetailActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}
}
