/*
 * Shows a paged, pull-to-refresh product list fetched from shop/GoodsWeiUpperServlet, and opens
 * product details, the order list, a search screen or a scanner from clicks. onRefresh resets page
 * to 1 and onLoadMore advances it while it is below total. Both go through loadData, which tracks
 * the latest request and rebuilds or extends the shared listAll. The adapter reports taps back
 * through onItemClicked, which indexes the same listAll. When a load-more fails, page is stepped
 * back so the next pull asks for the same page again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.BrandOrderListActivity;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.BrandProductDetailActivity;
import com.solnerio.app.shop.chainstore.BrandSearchActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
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

public class BrandlistActivity extends Activity implements OnClickListener, ItemSelectedListener,
		IXListViewListener {

	private XListView mXListView;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	private List<PutAwayBean> listAll;
	private RequestQueue rq;
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private TextView tvTitle;
	private RelativeLayout back;
	/**
	 * Page last requested; loadData's callbacks compare it with their own page before rolling it
	 * back.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response, so load-more before then only stops the
	 * footer.
	 */
	private int total = -1;
	/**
	 * Latest request, kept so a reload can cancel it.
	 */
	private LlJsonHttp request;

	/**
	 * Read from ShopSP and sent as qianYueId only when positive.
	 */
	private long qianId;
	private TextView slidingmen;

	/**
	 * Sent as marking with every list request.
	 */
	private int MARKING = 3;
	private boolean isLoaded = false;

	/**
	 * Search term, sent only when non-empty; it also decides which empty-list message is shown.
	 */
	private String sname;
	private RelativeLayout sudi_headers;

	private TextView saomiao1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_all_list);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId = ShopSP.getQianyueid(this);
		findAndSetOn();
	}

	private void findAndSetOn() {

		slidingmen = (TextView) findViewById(R.id.slidingmen);
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);

		sudi_headers = (RelativeLayout) findViewById(R.id.header);

		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		saomiao1 = (TextView) findViewById(R.id.saomiao1);
		saomiao1.setText("批发订单");
		saomiao1.setVisibility(View.VISIBLE);
		saomiao1.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.shop_title_tv);

		findViewById(R.id.saomiao).setOnClickListener(this);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		tvTitle.setText("批发商城");
		// The first load uses page 1; no request exists yet, so there is nothing to cancel.
		loadData(page);
	}

	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopSlidingMenSelectRegist(this);
		}
		// The popup is created once and anchored to the header.
		mPopBottomSelectRegist.show(sudi_headers);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Each tap asks for the next page without the total check that onLoadMore makes.
			page++;
			loadData(page);
			break;
		case R.id.shop_title_tv:
			Intent intent = new Intent(this, DaXueActivity.class);
			intent.putExtra("url", "http://content.example/wap/content/?199.html");
			startActivity(intent);
			break;
			
		case R.id.shop_title_back:
			finish();
			break;
			
		case R.id.saomiao1:
			Intent in5 = new Intent();
			in5.setClass(BrandlistActivity.this, BrandOrderListActivity.class);
			startActivity(in5);
			
			break;
		case R.id.imageView2:
			Intent in = new Intent(BrandlistActivity.this, BrandSearchActivity.class);
			startActivity(in);
			break;

		case R.id.slidingmen:
			showPop();
			break;
			
		case R.id.saomiao:
			Intent intent2 = new Intent();
			intent2.setClass(this, CaptureActivity.class);
			intent2.putExtra("action", 3);
			// Starts the scanner with action 3; its result comes back under request code 21.
			startActivityForResult(intent2, 21);
			break;

		default:
			break;
		}
	}

	private void loadData(final int page) {
		// Only a reload (page 1) cancels a pending request. A load-more cancelled so never stops its
		// footer, so that is stopped here; a load-more lets a pending reload finish.
		if (page == 1) {
			if (request != null) {
				request.cancel();
			}
			mXListView.stopLoadMore();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		if (qianId > 0) {
			reMap.put("qianYueId", qianId);
		}
		reMap.put("brandId", 0);
		reMap.put("page", page);
		if (!StringUtil.isEmpty(sname)) {
			reMap.put("sname", sname);
		}

		request = new LlJsonHttp(BrandlistActivity.this, Method.POST, "shop/GoodsWeiUpperServlet", reMap,

		new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Stops whichever indicator started this load: refresh for page 1, load-more
					// otherwise.
					if (page != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					if (listAll == null) {
						listAll = new ArrayList<PutAwayBean>();
					} else {
						// A reload empties the list and the adapter before parsing, so a failed
						// reload leaves an empty list rather than stale rows.
						if (page == 1) {
							listAll.clear();
							if (mBrandStroreProductAdapter != null) {
								mBrandStroreProductAdapter.notiDataChange(listAll);
								mBrandStroreProductAdapter.notifyDataSetChanged();
							}
						}
					}
					isLoaded = true;

					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("upperList"));
						// total bounds onLoadMore, which keeps loading while page is below it;
						// e.g. total 3 allows pages 2 and 3 after the first.
						total = obj.getInt("total");

						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else {
							if (page == 1) {
								listAll.clear();
							}
						}

						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							PutAwayBean bean;
							try {
								// A malformed item is logged and skipped, so the rest of the page
								// still loads.
								bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								// products with this id are left out of the list
								if (bean.getProdid() != 600L) {
									listAll.add(bean);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}

						}

						// A page that is empty after filtering counts as having no products.
						if (listAll != null && listAll.size() != 0) {
							// A new adapter is built for page 1 or when none exists yet. Later pages
							// reuse it and pass the grown list.
							if (page == 1 || mBrandStroreProductAdapter == null) {
								if (listAll != null && listAll.size() != 0) {
									mBrandStroreProductAdapter = new BrandStroreProductAdapter(BrandlistActivity.this, listAll);
									mXListView.setAdapter(mBrandStroreProductAdapter);
									mBrandStroreProductAdapter.setOnItemSelectedChangeListener(BrandlistActivity.this);
									mBrandStroreProductAdapter.setRequestQueue(rq);
								} else {
									ToastUtil.show(BrandlistActivity.this, "商城里还没有产品!");
								}
							} else {
								// The adapter is given the whole accumulated list, not only the
								// new page.
								mBrandStroreProductAdapter.notiDataChange(listAll);
								mBrandStroreProductAdapter.notifyDataSetChanged();
							}
						} else {
							if (StringUtil.isEmpty(sname)) {
								ToastUtil.show(BrandlistActivity.this, "商城里还没有产品!");
							} else {
								ToastUtil.show(BrandlistActivity.this, "没有搜索到相关产品!");
							}
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(BrandlistActivity.this, true);
					} else {
						ToastUtil.show(BrandlistActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Rolls back only if no newer load has changed page since. E.g. a failed page
					// 3 with page still 3 sets page to 2, so the next pull retries 3; a refresh
					// that set page to 1 is left alone.
					if (page > 1 && BrandlistActivity.this.page == page) {
						BrandlistActivity.this.page = page - 1;
					}
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(BrandlistActivity.this, "加载失败，解析数据异常！");
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page > 1 && BrandlistActivity.this.page == page) {
					BrandlistActivity.this.page = page - 1;
				}
				ToastUtil.show(BrandlistActivity.this, "网络错误");
			}
		});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelect) {
	}

	@Override
	public void onItemClicked(int position) {
		// Items with a qgkdprice of zero or less cannot be bought, so no detail screen opens for
		// them.
		if (listAll.get(position).getQgkdprice() <= 0) {
			ToastUtil.show(this, "该商品暂不支持购买！");
		} else {
			Intent in = new Intent();
			in.setClass(this, BrandProductDetailActivity.class);
			// The detail screen gets productid, not the prodid used for filtering.
			in.putExtra("id", listAll.get(position).getProductid());
			this.startActivity(in);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Nothing is requested until a successful response has set total.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// With page 3 and total 3 the end has been reached, so the footer is stopped with a
			// message.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(BrandlistActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}
}
