/*
 * Shows a paged product list inside a fragment, loading each page by POSTing its number to the
 * agent product list service on the shared Volley queue. onCreateView wires the views and asks for
 * page 1. Pull-to-refresh resets page to 1, and load-more advances it until it reaches totalPage
 * from the last reply. Each response parses the JSON into listAll, which is cleared for page 1 and
 * appended to otherwise, then either builds a new adapter or notifies the existing one. Item
 * clicks index listAll by the clicked adapter position to open a detail screen.
 */
package com.solnerio.app.shop.chainstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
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

@SuppressWarnings("deprecation")
public class CityDailiShangpinActivity extends Fragment implements View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener{
	private List<PutAwayBean> listAll;// 全部数据
	private XListView mXListView;
	private RelativeLayout  back;
	private TextView tvTitle,slidingmen;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	/**
	 * page is the last page requested. total holds totalPage from the newest successful reply and
	 * stays -1 until one arrives, which is how onLoadMore tells that no page has loaded yet.
	 */
	private int page = 1,total= -1;
	/**
	 * Set false when a request starts and true once a response for it comes back.
	 */
	private boolean isLoaded;
	/**
	 * The in-flight request, kept so the next loadData call can cancel it before sending another.
	 */
	private LlJsonHttp request;
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private RelativeLayout sudi_headers;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_brand_all_list,
                container, false);
		// The queue is fetched here, and loadData fetches it again if it is still null when a
		// request is sent.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		qianId = ShopSP.getQianyueid(getActivity());
		findAndSetOn(rootView);
		return rootView;

	}
	private long qianId;
	private String sname;
	private void findAndSetOn(View rootView) {
		
		slidingmen = (TextView)rootView.findViewById(R.id.slidingmen); 
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);
		sudi_headers = (RelativeLayout)rootView.findViewById(R.id.header);
		back = (RelativeLayout)rootView.findViewById(R.id.shop_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tvTitle = (TextView)rootView.findViewById(R.id.shop_title_tv);
		tvTitle.setOnClickListener(this);
		rootView.findViewById(R.id.saomiao).setOnClickListener(this);
		 mXListView = (XListView)rootView.findViewById(R.id.listview_service);
	        mXListView.setXListViewListener(this);
	        mXListView.setPullLoadEnable(true);
	        mXListView.setPullRefreshEnable(true);
		tvTitle.setText("里长商城");
		// Loads the first page at once; page still holds its initial 1 here.
		loadData(page);
        
	}
	/**
	 * The popup is built on first use and reused afterwards, shown anchored to the header view.
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopSlidingMenSelectRegist(getActivity());
		}
		mPopBottomSelectRegist.show(sudi_headers);
		
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
        case R.id.button1:
        	// Advances to the next page directly, without the total check that onLoadMore makes.
        	page ++;
			loadData(page);
            break;
        case R.id.shop_title_tv:
        	Intent intent4 = new Intent(getActivity(), DaXueActivity.class);
			intent4.putExtra("url", "http://college.example/wap/content/?199.html");
			startActivity(intent4);
            break;
        case R.id.shop_title_back:
        	getActivity().finish();
            break;
        case R.id.imageView2:
        	Intent in = new Intent(getActivity(), BrandSearchActivity.class);
			startActivity(in);
        	break;
        case R.id.slidingmen:
        	
        	showPop();
        	break;
        case R.id.saomiao:
        	Intent intent2 = new Intent();
			intent2.setClass(getActivity(), CaptureActivity.class);
			intent2.putExtra("action", MARKING);
			// Opens the scanner with action MARKING (3) under request code 21.
			startActivityForResult(intent2, (21));
        default:
            break;
			}
		
	}
	private int MARKING = 3;
	private RequestQueue rq;
	/**
	 * The page parameter shadows the field, so the callbacks below see the page this call asked
	 * for even if the field changes before the reply arrives.
	 */
	private void loadData(final int page) {
		if (request != null) {// 在现有请求未完成的情况下，取消现有请求。
			request.cancel();
		}
		this.isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
		request = new LlJsonHttp(getActivity(), Request.Method.POST, "cityagent/AgentProdListServlet",reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
					try {
					// Both indicators are stopped, so a load-more or refresh whose request this
					// one cancelled does not keep spinning.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// Because this clearing runs before the flat check, a page-1 reply that
					// carries an error flag still empties listAll.
					if (listAll == null) {
						listAll = new ArrayList<PutAwayBean>();
					} else if (page == 1) {
						listAll.clear();
					}
					isLoaded = true;

						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 means success, 99 sends the user to log in again, and any other
						// value shows the server's desc text.
						if (jsonObject!= null&& jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

							JSONObject obj = new JSONObject(
									jsonObject.getString("obj"));

							JSONArray array = new JSONArray(
									obj.getString("datas"));

							// Stored for onLoadMore: with totalPage 3, page 2 loads page 3, and
							// page 3 shows the all-loaded toast.
							total = obj.getInt("totalPage");
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							int size = array.length();
							// Each item is parsed on its own, so a malformed item is logged and
							// skipped without dropping the rest of the page.
							for (int i = 0; i < size; i++) {
								JSONObject json = array.getJSONObject(i);
								try {
									PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
									// Products whose prodid is 600 are left out of the list.
									if(bean.getProdid() != 600){
										listAll.add(bean);
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
							if (listAll != null && listAll.size() != 0) {	
								// Page 1, or the first page with kept products, builds a new adapter
								// over listAll. Later pages only notify that adapter.
								if (page == 1 || mBrandStroreProductAdapter == null) {
									if (listAll != null && listAll.size() != 0) {
										mBrandStroreProductAdapter = new BrandStroreProductAdapter(
												getActivity(), listAll);
										mXListView.setAdapter(mBrandStroreProductAdapter);
										mBrandStroreProductAdapter
												.setOnItemSelectedChangeListener(CityDailiShangpinActivity.this);
										mBrandStroreProductAdapter.setRequestQueue(rq);
									} else {
										ToastUtil.show(getActivity(), "暂无没有产品!");
									}
								} else {
									// notiDataChange hands the grown list to the adapter before
									// the standard notify redraws the rows.
									mBrandStroreProductAdapter.notiDataChange(listAll);
									mBrandStroreProductAdapter.notifyDataSetChanged();
								}
							} else {
								// Both branches show the same empty-list toast whatever sname
								// holds.
								if (StringUtil.isEmpty(sname)) {
									ToastUtil.show(getActivity(), "暂无没有产品!");
								} else {
									ToastUtil.show(getActivity(), "暂无没有产品!");
								}
							}
						} else if(jsonObject.getInt("flat") == 99){
							ToastUtil.reLogin(getActivity(), true);
						}else {
							ToastUtil.show(getActivity(), jsonObject.getString("desc"));
						}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse failures must stop both indicators too, or the list keeps showing its loading
			// state.
			mXListView.stopLoadMore();
			 mXListView.stopRefresh();
				ToastUtil.show(getActivity(), "加载失败，解析数据异常！");
			
		}

				
			}
		}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						 mXListView.stopRefresh();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		// 添加请求到队列

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		// Sending through the queue runs the callbacks above asynchronously; loadData returns
		// before any reply.
		rq.add(request);

	}
	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
	}
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(getActivity(), CityProductDetailActivity.class);
		// position is used directly as an index into listAll. getProductid goes out as extra id
		// and getProdid as extra prodid.
		long companyid = listAll.get(position).getProductid();
		in.putExtra("id", companyid);
		long prodid = listAll.get(position).getProdid();
		in.putExtra("prodid", prodid);
		startActivity(in);
	}
	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1, and the page-1 reply clears listAll and rebuilds
		// the adapter.
		this.page = 1;
		loadData(this.page);	
	}
	@Override
	public void onLoadMore() {
		// total is still -1, so no page has loaded and there is nothing to go beyond; only the
		// indicator is stopped.
		if (total == -1) {
			 mXListView.stopLoadMore();
		} else if (this.page < total) {
			this.page ++;
			loadData(this.page);
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			 mXListView.stopLoadMore();
		}
	}
}
