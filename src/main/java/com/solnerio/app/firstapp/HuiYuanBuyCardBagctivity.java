/*
 * Lists purchasable card packages in a grid and lets the user buy one. onCreate reads the member
 * id and the "productid" extra, then findAndSetOn wires the views and calls loadData, which posts
 * mark 1 to card/CardBag and fills list from the "obj" array. Tapping an item, reported through
 * the adapter's ItemSelectedListener callback, opens a confirm dialog. Confirming shows the shared
 * LoadingDialog and calls buy, which posts mark 2 with the chosen bean's id to the same endpoint.
 * Both responses count only a "flat" value of 0 as success, and onItemClicked indexes the same
 * list that was handed to the adapter.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CradBagAdapter;
import com.solnerio.app.bean.CardBagBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanBuyCardBagctivity extends Activity implements
		View.OnClickListener, ItemSelectedListener {

	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	private long cardId;
	private TextView tvTitle;
	private GridView mGridView;
	private List<CardBagBean> list;
	private LoadingDialog mLoadingDialog;
	private CradBagAdapter mCradBagAdapter;
	private long productid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_card_bag);
		cardId = CommonUtil.getVipId(this);
		// The extra defaults to 0 when absent, and that value is sent as the productid parameter
		// by loadData.
		productid = getIntent().getIntExtra("productid", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress state stays until onResponse calls showContent, and onErrorResponse closes
		// the screen.
		mProgressLinearLayout.showProgress();

		findViewById(R.id.back_btn).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.top_name);
		mGridView = (GridView) findViewById(R.id.gridView2);
		tvTitle.setText("购买洗车卡");
		// The queue must be set before loadData runs, because loadData adds its request to rq.
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}

	}

	private void loadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productid", productid);
		reMap.put("mark", 1);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"card/CardBag", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Content is shown first, so the error-text calls below can replace it for
						// empty or unparsable replies.
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								// The list is reused and cleared rather than appended to, so a
								// repeated load replaces earlier entries.
								if (list == null) {
									list = new ArrayList<CardBagBean>();
								} else {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Each entry is parsed on its own, so one bad entry is skipped
									// and the rest are kept; with three entries and the second
									// malformed, list holds two.
									try {
										CardBagBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														CardBagBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Parsing can leave the list empty, either from an empty array or
								// from every entry failing; in that case an error text is shown
								// instead of the grid.
								if (list != null && list.size() != 0) {
									mCradBagAdapter = new CradBagAdapter(
											HuiYuanBuyCardBagctivity.this, list);
									mCradBagAdapter
											.setOnItemSelectedChangeListener(HuiYuanBuyCardBagctivity.this);
									mGridView.setAdapter(mCradBagAdapter);
								} else {
									mProgressLinearLayout.showErrorText("暂无可购买洗车卡");
								}
							} else {
								// This branch runs for a missing or non-zero flag; a missing
								// "desc" throws JSONException and lands in the catch below.
								ToastUtil.show(HuiYuanBuyCardBagctivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The error text appears only when nothing has loaded yet, so earlier
							// results stay visible.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the screen rather than leaving the progress
						// view up.
						finish();
						ToastUtil.show(HuiYuanBuyCardBagctivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		// The position maps straight into list, because the adapter was built from this same list
		// in the same order.
		final CardBagBean bean = list.get(position);
		// The dialog is created once and reused; it must exist before the confirm button calls
		// show and buy's callbacks call dismiss.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(HuiYuanBuyCardBagctivity.this);
			mLoadingDialog.setTitle("购买中");
		}

		showBuyDialog(bean);
	}

	private void buy(long tcardbagpriceid) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tcardbagpriceid", tcardbagpriceid);
		reMap.put("mark", 2);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"card/CardBag", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The loading dialog is dismissed before parsing, so it closes even
							// when the reply is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Success and failure both toast the server's "desc"; only the
								// server text tells them apart.
								ToastUtil.show(HuiYuanBuyCardBagctivity.this,
										jsonObject.getString("desc"));

							} else {
								ToastUtil.show(HuiYuanBuyCardBagctivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(HuiYuanBuyCardBagctivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * With an allprice of 100 and a cardnumber of 10, the message states a price of 100 and 10
	 * washes before asking for confirmation.
	 */
	private void showBuyDialog(final CardBagBean bean) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(bean.getCardname())
				.setMessage(
						"该卡价格为" + bean.getAllprice() + "元，可洗车"
								+ bean.getCardnumber() + "次，您确认要购买吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog is shown before the request, and buy's callbacks
						// dismiss it; the bean id is sent as tcardbagpriceid.
						mLoadingDialog.show();
						buy(bean.getId());
					}
				}).create();
		dialog.show();
	}
}
