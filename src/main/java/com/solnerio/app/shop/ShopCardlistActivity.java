/*
 * Shows the merchant's bank accounts and lets the user pick one or add a new one. Every time the
 * screen resumes, loadData posts the whid from the launching intent to the card-list servlet and
 * keeps only cards whose state is 1. When at least one card is left, a new CardlistAdapter is
 * built for it. Tapping a card hands its details back to the caller as result 9 and closes the
 * screen. The add button, and a server reply with flat 1, both open ShopInfoNewBankCard1Activity
 * with the same whid.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CardlistAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.shopinfo.ShopInfoNewBankCard1Activity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSlidingMenSelectRegist;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCardlistActivity extends Activity implements View.OnClickListener,
		ItemSelectedListener, XListView.IXListViewListener {

	private RelativeLayout back, sudi_headers;
	private XListView mXListView;
	private int page = 1, total = -1, MARKING = 3;
	private TextView slidingmen, tvTitle, saomiao1;
	private boolean isLoading = false;
	/**
	 * qianId comes from ShopSP; whid comes from the launching intent, defaults to 0 when absent,
	 * and is sent with each request and forwarded to the add-card screen.
	 */
	private long qianId, whid;
	private LlJsonHttp request;
	private RequestQueue rq;
	/**
	 * Holds the state-1 cards from the last successful response; onItemClicked indexes it with the
	 * adapter position, so it must match what the adapter shows.
	 */
	private List<PutAwayBean> listAll;
	private CardlistAdapter mCardlistAdapter;
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private int type;

	private String sname;
	private Button pa_bu_approve;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_all_list);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId = ShopSP.getQianyueid(this);
		type = getIntent().getIntExtra("type", 0);
		whid=getIntent().getLongExtra("whid", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		slidingmen = (TextView) findViewById(R.id.slidingmen);
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);

		pa_bu_approve =(Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		pa_bu_approve.setVisibility(View.VISIBLE);

		sudi_headers = (RelativeLayout) findViewById(R.id.header);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		saomiao1 = (TextView) findViewById(R.id.saomiao1);
		saomiao1.setText("");
		saomiao1.setVisibility(View.GONE);
		saomiao1.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		findViewById(R.id.saomiao).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Both pull gestures are off, so the list is reloaded from onResume and from adapter
		// selection callbacks instead.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);

		tvTitle.setText("账户");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes a card added on the add-card screen appear when the user
		// comes back.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.putExtra("whid", whid);
			in.setClass(this, ShopInfoNewBankCard1Activity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// Cancels any request still in flight, so a stale response cannot overwrite the list from
		// a newer one.
		if (request != null)
			request.cancel();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("allbank", 0);
		reMap.put("whid", whid);
		request = new LlJsonHttp(this, Request.Method.POST, "shop/FindBankcardListServlet",
				reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {

							// The previously parsed cards are kept until a successful response
							// replaces them.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							}
							Log.e("response", "length " + response.length());

							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success; "obj" holds the card array as a string, which
							// is parsed a second time into a JSONArray.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray array = new JSONArray(jsonObject
										.getString("obj"));

								List<PutAwayBean> cards = new ArrayList<PutAwayBean>();
								int size = array.length();
								for (int i = 0; i < size; i++) {

									JSONObject json = array.getJSONObject(i);
									try {
										// Each element is converted on its own, so a malformed
										// element is logged and skipped without dropping the rest
										// of the batch.
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										// Only state 1 is kept; for example, cards with states 1,
										// 0, 1 give a list of two.
										if (bean.getState() == 1)
											cards.add(bean);
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
									}
								}

								// When no card survives the filter, the shown list is emptied and
								// a toast is shown.
								listAll = cards;
								if (cards.size() == 0) {
									if (mCardlistAdapter != null) {
										mCardlistAdapter.notiDataChange(listAll);
										mCardlistAdapter.notifyDataSetChanged();
									}
									ToastUtil.show(ShopCardlistActivity.this,
											"还未添加账户!");
								} else {
									// A fresh adapter is created for every non-empty response
									// rather than refilled, so the item listener and request queue
									// must be set up again each time.
									mCardlistAdapter = new CardlistAdapter(
											ShopCardlistActivity.this, listAll);
									mXListView
											.setAdapter(mCardlistAdapter);

									mCardlistAdapter
											.setOnItemSelectedChangeListener(ShopCardlistActivity.this);
									mCardlistAdapter.setRequestQueue(rq);

								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShopCardlistActivity.this,
										true);
							} else if (jsonObject.getInt("flat") == 1) {
								Intent in = new Intent();
								in.putExtra("whid", whid);
								in.setClass(ShopCardlistActivity.this,
										ShopInfoNewBankCard1Activity.class);
								startActivity(in);
								
								ShopCardlistActivity.this.finish();
							} else {
								ToastUtil.show(ShopCardlistActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure the list's loading indicators are stopped and a
							// parse-error toast is shown.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil
									.show(ShopCardlistActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ShopCardlistActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		loadData();
	}

	@Override
	public void onItemClicked(int position) {

		// Card fields are put onto the intent that launched this screen, which is then returned
		// with result code 9.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("bankcardname", listAll.get(position).getBankcardname());
		bundle.putString("bankcard", listAll.get(position).getBankcard());
		bundle.putString("branchinfo", listAll.get(position)
				.getBranchinfo());
		bundle.putString("bankcardaddress", listAll.get(position)
				.getBankcardaddress());
		bundle.putString("house", listAll.get(position)
				.getHouse());
		intent.putExtras(bundle);
		setResult(9, intent);
		finish();

	}

	@Override
	public void onRefresh() {

		loadData();

	}

	/**
	 * There is no paging: the whole card list arrives in one response.
	 */
	@Override
	public void onLoadMore() {
	}

}
