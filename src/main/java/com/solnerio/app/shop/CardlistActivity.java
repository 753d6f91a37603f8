/*
 * Shows the shop's bank-card accounts from the server and lets the user either pick one, returning
 * its details to the caller, or open the add-card screen. onResume calls loadData() every time, so
 * the list reloads after returning from ShopInfoNewBankCardActivity. loadData() cancels any
 * pending request and posts to "shop/FindBankcardListServlet" on the Volley queue. The reply's
 * "flat" code decides the outcome: 0 parses "obj" into listAll and sets a new adapter, 99 asks for
 * a fresh login, 1 jumps to the add-card screen and closes this one, and any other value shows
 * "desc". Tapping a row returns that card's fields with result code 9.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CardlistAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.shopinfo.ShopInfoNewBankCardActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSlidingMenSelectRegist;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片列表：卡片列表页面
 * 
 */
public class CardlistActivity extends Activity implements OnClickListener,
		ItemSelectedListener, IXListViewListener {
	private RelativeLayout sudi_headers;
	private XListView mXListView;
	private RelativeLayout back;
	private TextView tvTitle;
	private TextView saomiao1;
	/**
	 * Holds only cards whose state is 1, in adapter order, so onItemClicked can index it by the
	 * clicked position.
	 */
	private List<PutAwayBean> listAll;
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private TextView slidingmen;
	private CardlistAdapter mCardlistAdapter;
	private Button pa_bu_approve;
	private int page = 1;
	private int total = -1;
	private long qianId;
	private LlJsonHttp request;
	private RequestQueue rq;

	private int MARKING = 3;
	private boolean isLoading = false;
	private int type;
	private String sname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_all_list);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId = ShopSP.getQianyueid(this);
		type = getIntent().getIntExtra("type", 0);
		findAndSetOn();
	}

	/**
	 * 查找xml中的控件，并设置监听器
	 */
	private void findAndSetOn() {
		slidingmen = (TextView) findViewById(R.id.slidingmen);
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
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
		// Both pull gestures are switched off; reloading is driven by onResume and by adapter
		// selection changes.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);

		tvTitle.setText("账户");

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloading on every resume picks up a card just added on the add-card screen.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
          // 添加银行卡
			Intent in=new Intent();
			in.putExtra("type", type);
			in.setClass(CardlistActivity.this, ShopInfoNewBankCardActivity.class);
			startActivity(in);
			break;
		}
	}

	private void loadData() {
		// Cancelling the previous request keeps an older response from refilling the list after a
		// newer one.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// "allbank" is fixed at 0 and "type" is the value the caller passed in, which is also
		// forwarded to the add-card screen.
		reMap.put("allbank", 0);
		reMap.put("type", type);
		request = new LlJsonHttp(this, Request.Method.POST,
				"shop/FindBankcardListServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The list is emptied and the old adapter notified before parsing, so
							// stale rows disappear even when the reply is an error.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else {
								listAll.clear();
								if (mCardlistAdapter != null) {
									mCardlistAdapter.notifyDataSetChanged();
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response); // json数据格式
							// 判断是否有返回值且是否成功
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONArray array = new JSONArray(
										jsonObject.getString("obj"));
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array
											.getJSONObject(i);
									PutAwayBean pa;
									try {
										pa = VolleyHttp.getGson().fromJson(
												json.toString(),
												PutAwayBean.class);// 将json数据格式解析成bean
										// Entries with any state other than 1 are dropped, and an
										// element that Gson cannot map is skipped while the rest
										// still load.
										if (pa.getState()==1) // 判断状态
											listAll.add(pa);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								// With no usable cards only a toast is shown and the
								// already-cleared adapter stays in place, so the list appears
								// empty.
								if (listAll == null || listAll.size() == 0) {
									ToastUtil.show(CardlistActivity.this,
											"还未添加账户!");
								} else {
									// A new adapter is built on each successful load and given
									// this activity as its listener plus the shared request queue.
									mCardlistAdapter = new CardlistAdapter(
											CardlistActivity.this,
											listAll);
									mXListView
											.setAdapter(mCardlistAdapter);
									mCardlistAdapter
											.setOnItemSelectedChangeListener(CardlistActivity.this);
									mCardlistAdapter
											.setRequestQueue(rq);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(CardlistActivity.this,
										true);
							} else if(jsonObject.getInt("flat") == 1) {
								Intent in=new Intent();
								in.putExtra("type", type);
								in.setClass(CardlistActivity.this, ShopInfoNewBankCardActivity.class);
								startActivity(in);
								finish();
								
							}else {
								
								ToastUtil.show(CardlistActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(CardlistActivity.this,
									"加载失败，解析数据异常！");
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(CardlistActivity.this, "网络错误");
					}
				});
		// rq is normally set in onCreate; the check only rebuilds it if it is still null before
		// enqueueing.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		loadData();
	}

	/**
	 * 每一项的点击事件--将需要用到的数据进行传递，存入意图中
	 */
	@Override
	public void onItemClicked(int position) {
		// The launching intent is reused, so the caller gets its own extras back along with the
		// card fields; result code 9 marks a chosen card.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		
		bundle.putString("bankcardname", listAll.get(position).getBankcardname());
		bundle.putString("bankcard", listAll.get(position).getBankcard());
		bundle.putString("branchinfo", listAll.get(position).getBranchinfo());
		bundle.putString("bankcardaddress", listAll.get(position)
				.getBankcardaddress());
		bundle.putString("house", listAll.get(position)
				.getHouse());
		intent.putExtras(bundle);
		setResult(9, intent);
		finish();
	}

	/**
	 * xlist_view刷新加载
	 */
	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * xlist_view加载
	 */
	@Override
	public void onLoadMore() {

	}
}
