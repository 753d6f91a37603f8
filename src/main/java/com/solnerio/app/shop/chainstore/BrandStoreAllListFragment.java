/*
 * Shows a paged product list from the shop/GoodsWeiUpperServlet endpoint in a pull-to-refresh
 * XListView, filtered by the "sname" extra of the launching intent when that extra is present.
 * onCreateView finds the views and loads page 1; onRefresh resets to page 1 and onLoadMore moves
 * to the next page, and both go through loadData. loadData posts a Volley request whose callback
 * fills the shared listAll list and either builds or updates the adapter. The page and total
 * fields are shared between these callbacks and the list listeners: page is stepped back when a
 * later page fails, and total decides whether load-more asks for anything.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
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
 * Acts as its own click listener, adapter item listener and XListView listener, and the adapter
 * reports taps through onItemClicked with a position into listAll.
 */
public class BrandStoreAllListFragment extends Fragment implements View.OnClickListener,ItemSelectedListener,XListView.IXListViewListener{
	private XListView mXListView;
	/**
	 * Backs the adapter. Page 1 clears it and later pages append to it, and onItemClicked indexes
	 * into it, so it must stay the list the adapter was given.
	 */
	private List<PutAwayBean> listAll;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	private RequestQueue rq;
	/**
	 * Holds the most recent list request so that a refresh can cancel it.
	 */
	private LlJsonHttp request ;
	/**
	 * The 1-based page sent to the server. It is advanced before a load and stepped back when that
	 * page fails, so a retry asks for the same page again.
	 */
	private int page=1;
	/**
	 * Stays -1 until the first successful response. Until then onLoadMore only stops the footer.
	 */
	private int total = -1;
	private LinearLayout rootLl ;
	private long qianId;
	private String sname;
	/**
	 * Sent as the "marking" field of every list request.
	 */
	private int MARKING = 3;
	
	private boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		// Null or empty means the full list; otherwise the screen shows search results and the
		// search button is hidden.
		sname = getActivity().getIntent().getStringExtra("sname");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_brand_all_list, container,
				false);
		findAndSetOn(rootView);
		return rootView;
	}

	private void findAndSetOn(View rootView) {
		rootView.findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.shop_title_tv);
		tvTitle.setOnClickListener(this);
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rootLl = (LinearLayout) rootView.findViewById(R.id.list_root);
		
		ImageView imgBtnSearch = (ImageView) rootView.findViewById(R.id.imageView2);
		if (StringUtil.isEmpty(sname)) {
			imgBtnSearch.setImageResource(R.drawable.ic_search_normal);
			imgBtnSearch.setVisibility(View.VISIBLE);
			imgBtnSearch.setOnClickListener(this);
			tvTitle.setText("股东商城");
		}else{
			imgBtnSearch.setVisibility(View.INVISIBLE);
			tvTitle.setText("搜索结果");
		}
		// The first load uses page 1, so it also takes the refresh path inside loadData.
		loadData(page);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on this id asks for the next page directly, without the total check that
		// onLoadMore applies.
		case R.id.button1:
			page += 1;
			loadData(page);
			break;
		case R.id.shop_title_tv:
			
			Intent intent = new Intent(getActivity(),DaXueActivity.class);
			intent.putExtra("url", "http://learn.example/wap/content/?199.html") ;
			startActivity(intent); 
			
			break;
		case R.id.shop_title_back:
			getActivity().finish();
			break;
		case R.id.imageView2:
			Intent in = new Intent(getActivity(),BrandSearchActivity.class);
			startActivity(in);
			break;

		default:
			break;
		}
	}
	private void loadData(final int page){
		// Read on every call, so the id of the current user is sent.
		qianId = ((SolnerioApplication)getActivity().getApplication()).getUser_2().getQianYueId();
		// A refresh cancels a load-more still in flight and ends its spinner.
		if(page == 1 && request != null) {
			request.cancel();
			mXListView.stopLoadMore();
		}
		isLoaded = false;
		Map<String,Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		reMap.put("brandId", 0);
		reMap.put("page", page);
		if (!StringUtil.isEmpty(sname)) 
			reMap.put("sname",sname);
		// The callbacks capture the page argument, not the field, so each response is handled for
		// the page it actually requested.
		request = new LlJsonHttp(getActivity(), Request.Method.POST,"shop/GoodsWeiUpperServlet", reMap, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// Stops only the spinner that belongs to this request: the footer for
							// later pages, the header for page 1.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							isLoaded = true;
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// The response counts as success only when "flat" is present and
							// equals 0; "obj" and "upperList" arrive as JSON strings and are
							// parsed a second time.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("upperList"));
								// Stored for onLoadMore, which compares it with the page number.
								total = obj.getInt("total");
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An item that fails to map is logged and skipped, so the rest
									// of the page is still shown.
									try {
										PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
										// Items whose prodid is 600 are left out of the list.
										if(bean.getProdid()!=600)
											listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								if (listAll != null && listAll.size() != 0) {
									// Page 1 creates a new adapter over listAll and wires its
									// listener and request queue; later pages hand listAll to the
									// existing adapter and redraw it.
									if (page == 1) {
										if (listAll != null
												&& listAll.size() != 0) {
											mBrandStroreProductAdapter = new BrandStroreProductAdapter(
													getActivity(), listAll);
											mXListView
													.setAdapter(mBrandStroreProductAdapter);
											mBrandStroreProductAdapter
													.setOnItemSelectedChangeListener(BrandStoreAllListFragment.this);
											mBrandStroreProductAdapter
													.setRequestQueue(rq);
										} else {
											ToastUtil
													.show(getActivity(),
															"商城里还没有产品!");
										}
									} else {
										mBrandStroreProductAdapter
												.notiDataChange(listAll);
										mBrandStroreProductAdapter
												.notifyDataSetChanged();
									}
								} else {
									// An empty result shows a different toast for the full list
									// and for a search.
									if (StringUtil.isEmpty(sname)) {
										ToastUtil.show(getActivity(),"商城里还没有产品!");
									} else {
										ToastUtil.show(getActivity(),"没有搜索到相关产品!");
									}
								}
							} else {
								// When the server refuses, the page is stepped back. For example,
								// a failed page 3 sets the field to 2, so the next load-more asks
								// for page 3 again.
								if (page > 1)
									BrandStoreAllListFragment.this.page = page - 1;
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Steps back only if no newer load has moved the field. For example, a
							// refresh that has since set it to 1 is left alone.
							if (page > 1 && BrandStoreAllListFragment.this.page == page)
								BrandStoreAllListFragment.this.page = page - 1;
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(getActivity(),"加载失败，解析数据异常！");

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error steps the page back the same way and stops both
						// spinners.
						if (page > 1)
							BrandStoreAllListFragment.this.page = page - 1;
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		// Fetches the shared queue again if it is not set, before the request is queued.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {}

	@Override
	public void onItemClicked(int position) {
		// An item priced at zero or less shows a toast instead of opening the detail screen.
		if (listAll.get(position).getQgkdprice() <= 0) {
			ToastUtil.show(getActivity(),"该商品暂不支持购买！");
			return;
		}else {
			Intent in = new Intent();
			in.setClass(getActivity(), BrandProductDetailActivity.class);
			in.putExtra("id", listAll.get(position).getProductid());
			startActivity(in);
		}
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {

		// total is -1 until a response succeeds, so nothing is requested yet. With total 3, page 2
		// loads page 3, and page 3 shows the all-loaded toast.
		if(total == -1){
			mXListView.stopLoadMore();
			return;
		}else if(page < total){
			page+=1;
			loadData(page);
		}else{
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}
	}
}
