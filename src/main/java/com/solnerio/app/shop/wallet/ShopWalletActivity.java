/*
 * Shows the shop's wallet balances and a set of menu lists that open the storing, withdrawal,
 * transfer and report screens. Balances come from a POST of the shop's qianYueId, are parsed into
 * a ShopInfoBean and are drawn by showMoneyView. The request runs once from onCreate and again on
 * every onResume, so a first open sends two requests. Each list's adapter is given its list index
 * and this activity as listener, and onItemsClicked maps that index and the tapped row to the
 * screen to start.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.SomeListsOnlyTvAdapter;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.MoreListViewListener;
import com.solnerio.app.shop.HuiYuanZhuanChuActivity;
import com.solnerio.app.util.DensityUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包
 */
public class ShopWalletActivity extends Activity implements MoreListViewListener {

	/**
	 * Row labels in display order; onItemsClicked depends on these positions, so reordering a
	 * label means changing its target there too.
	 */
	private final String[] listStrs0 = { "我要储值", "储值明细" }; // 钱包
	private final String[] listStrs1 = { "我要提现", "提现明细" }; // 提现
	private final String[] listStrs3 = { "转储", "转储明细", "资金报表", "费用明细", "每日应收现金" };

	private ListView listView0, listView1, listView2, listView3;
	private TextView tvAccount, tvAccountUseFull, tvAccountUnUseFull;
	private ShopInfoBean bean;
	private SomeListsOnlyTvAdapter adapter0, adapter1, adapter2, adapter3;
	private SolnerioApplication app;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
		loadData(true);
	}

	/**
	 * isFirst decides how a parsed reply is shown: on the first load showMoneyView always runs and
	 * hides the balance block if the bean is null, while later reloads redraw only when a bean was
	 * parsed.
	 */
	private void loadData(final boolean isFirst) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/TChannelnodeServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								// Gson maps the obj payload onto the ShopInfoBean fields.
								bean = VolleyHttp.getGson().fromJson(
										obj.toString(), ShopInfoBean.class);
								if (isFirst) {
									showMoneyView();
								} else {
									if (bean != null) {
										showMoneyView();
									}
								}
							} else {
								// With a non-zero flat the server's desc is shown and the previous
								// balances stay on screen; a missing desc throws a JSONException
								// that is only printed.
								ToastUtil.show(ShopWalletActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure the balance block is hidden, so old figures are not
						// left on display.
						findViewById(R.id.total_hongbao_view).setVisibility(
								View.GONE);
						ToastUtil.show(ShopWalletActivity.this, "网络错误，请退出重试");
					}
				});
		// The queue is fetched on the first load and reused by later reloads.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	protected void onResume() {
		// Refreshes the balances each time the screen comes back to the front, for example after a
		// storing or withdrawal screen closes.
		loadData(false);
		super.onResume();
	}

	protected void showMoneyView() {
		if (bean == null) {
			findViewById(R.id.total_hongbao_view).setVisibility(View.GONE);
		} else {
			// All three amounts go through DoubleUtil.keepTwoDecimal, and only the total and the
			// free amount get the 元 suffix.
			tvAccount.setText(DoubleUtil.keepTwoDecimal(bean.getAccount()) + "元");
			tvAccountUseFull.setText(DoubleUtil.keepTwoDecimal(bean
					.getCurmone()));
			tvAccountUnUseFull.setText(DoubleUtil.keepTwoDecimal(bean
					.getFreeMoney()) + "元");
			findViewById(R.id.total_hongbao_view).setVisibility(View.VISIBLE);
		}
	}

	private void findViewSetOn() {
		View back_tv = findViewById(R.id.shop_title_back);
		back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView tv_title_name = (TextView) findViewById(R.id.shop_title_tv);

		tvAccount = (TextView) findViewById(R.id.textView3);
		tvAccountUseFull = (TextView) findViewById(R.id.total_hongbao_tv);
		tvAccountUnUseFull = (TextView) findViewById(R.id.TextView03);
		tv_title_name.setText(R.string.title_activity_shop_wallet);
		listView0 = (ListView) findViewById(R.id.listView0);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView3 = (ListView) findViewById(R.id.listView3);

		// The third argument is the list index passed back as whichListView; the last list uses 3
		// so that it matches case 3 in onItemsClicked.
		adapter0 = new SomeListsOnlyTvAdapter(this, listStrs0, 0, this);
		adapter1 = new SomeListsOnlyTvAdapter(this, listStrs1, 1, this);
		adapter3 = new SomeListsOnlyTvAdapter(this, listStrs3, 3, this);

		listView0.setAdapter(adapter0);
		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);

		// Sizes each list view to the combined height of its rows.
		DensityUtil.setListViewHeightBasedOnChildren(listView0);
		DensityUtil.setListViewHeightBasedOnChildren(listView1);
		DensityUtil.setListViewHeightBasedOnChildren(listView2);
		DensityUtil.setListViewHeightBasedOnChildren(listView3);

	}

	@Override
	public void onItemsClicked(int whichListView, int position) {

		// Example: tapping row 4 of list 3 starts ShopJYandGKandJSActivity with action 4; in lists
		// 0 and 1, row 0 opens the action screen and any other row opens its detail screen.
		Intent in = new Intent();
		switch (whichListView) {
		case 0:
			if (position == 0)
				in.setClass(this, ShopWalletStoresActivity.class);
			else
				in.setClass(this, ShopFindFunActivity.class);
			break;
		case 1:
			if (position == 0)
				in.setClass(this, ShopWalletKitingActivity.class);
			else
				in.setClass(this, ShopWalletKitingDetailActivity.class);
			break;
		case 2:
			if (position == 0)
				in.setClass(this, ShopWalletSaveMarginActivity.class);
			else
				in.setClass(this, ShopWalletMarginApplyReturnActivity.class);
			break;
		case 3:
			if (position == 0)
				in.setClass(this, HuiYuanZhuanChuActivity.class);
			else if (position == 1)
				in.setClass(this, ShopWalletVirementDetailActivity.class);
			else if (position == 2)
				in.setClass(this, ShopWalletFundFormActivity.class);
			else if (position == 3)
				in.setClass(this, ShopCostDetailActivity.class);
			else if (position == 4) {
				in.setClass(this, ShopJYandGKandJSActivity.class);
				in.putExtra("action", 4);
			}
			break;
		default:
			break;
		}
		startActivity(in);
	}

}
