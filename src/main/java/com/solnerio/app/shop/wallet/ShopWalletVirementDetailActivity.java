/*
 * Lists the user's transfer records page by page from shop/RelayDetailsServlet, with the same
 * paging flow as the stored-value list. Refresh and load-more move currentPage, and loadData sends
 * it with the user's qianYueId. The response listener merges the parsed VirementBean rows into
 * listAll behind a VirementAdapter. Tapping a row opens ShopWalletVirementDetailInActivity and
 * hands it the whole record rather than an id; that screen needs the record for its own request
 * and for the amounts it shows.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.VirementAdapter;
import com.solnerio.app.bean.VirementBean;
import com.solnerio.app.firstapp.SolnerioApplication;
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

public class ShopWalletVirementDetailActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener,
		ItemSelectedListener {
	private SolnerioApplication app;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private XListView mXListView;
	/**
	 * Page sent to the server. The handler clears the list only for a request of page 1, so refresh
	 * resets it and load-more raises it.
	 */
	private int currentPage = 1;
	/**
	 * Created on the first successful reply and kept from then on; the adapter is built on this
	 * same list, so clearing and appending here is what the adapter shows.
	 */
	protected List<VirementBean> listAll;
	protected VirementAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_virement_detail);

		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);

		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("转储明细");

		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("转储明细获取中");
		mLoadingDialog.show();

		// First load for page 1; the dialog shown above is dismissed by either listener.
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
	public void onItemSelectedChanged(int item, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int item) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		// The record must be Serializable to travel in the Bundle; the detail screen reads it back
		// under the key virement.
		b.putSerializable("virement", listAll.get(item));
		in.setClass(this, ShopWalletVirementDetailInActivity.class);
		in.putExtras(b);
		startActivity(in);
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the reply clear the list; a higher page still in flight is then dropped in
		// onResponse because it exceeds currentPage.
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; both listeners lower it again if this page fails.
		currentPage++;
		loadData(currentPage);
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shop/RelayDetailsServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						// Stale replies are ignored: after a refresh sets currentPage to 1, a late
						// reply for page 2 meets 2 > 1 and is discarded, though the indicators and
						// dialog above are still cleared.
						if (page > currentPage) {
							return;
						}

						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								// Success is flat 0; obj is JSON text parsed again, and its
								// listTfund field is the text of a JSON array of transfer rows.
								JSONArray jArray = new JSONArray(jsonObject2.getString("listTfund"));
								int len = jArray.length();

								if (listAll == null)
									listAll = new ArrayList<VirementBean>();

								if (page == 1) {
									listAll.clear();
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);

									// A row Gson cannot map is skipped on its own, so the rest of
									// the page still loads.
									try {
										VirementBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
												VirementBean.class);
										listAll.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Only the first successful reply builds the adapter; later ones
								// reuse it and invalidate it, so rows removed by a page 1 clear
								// disappear from the view.
								if (adapter == null) {
									adapter = new VirementAdapter(ShopWalletVirementDetailActivity.this, listAll,
											ShopWalletVirementDetailActivity.this);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetInvalidated();
								}

							} else {
								// Undoes the load-more increment when the server refuses the page:
								// a failed page 4 with currentPage 4 leaves currentPage at 3. Page
								// 1 and requests overtaken by later ones are left alone.
								if (page > 1 && page == currentPage) {
									currentPage--;
								}
								ToastUtil.show(ShopWalletVirementDetailActivity.this, jsonObject.getString("desc"));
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
						mLoadingDialog.dismiss();
						// Same rollback on network failure, so the next load-more asks for the
						// failed page again.
						if (page > 1 && page == currentPage) {
							currentPage--;
						}
						ToastUtil.show(ShopWalletVirementDetailActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

}
