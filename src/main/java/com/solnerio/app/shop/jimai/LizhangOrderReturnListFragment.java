/*
 * Shows a paged list of orders fetched by POST to "zm/MyZmOrderServlet", with pull-to-refresh and
 * load-more through an XListView. onCreateView inflates the layout, and findAndSetOn wires the
 * views, takes the shared request queue and loads page 1. onRefresh resets to page 1, and
 * onLoadMore moves forward while page is below total. The response callbacks share page, total,
 * list and mAdapter: page 1 replaces the list and builds a new adapter, later pages append and
 * notify the existing adapter, and failures roll page back. Tapping a row opens
 * OrderReturnDetailActivity for that order's oid.
 */
package com.solnerio.app.shop.jimai;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangOrderReturnAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.OrderReturnDetailActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LizhangOrderReturnListFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	 
	/**
	 * The last page requested. It is raised before a load-more request and lowered again when that
	 * request fails, so the next pull asks for the same page.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful response sets it from "totalPage", so load-more before that
	 * only stops the footer.
	 */
	private int total = -1;
	private XListView mXListView;
	/**
	 * Created on the first successful response and null until then; both the adapter and
	 * onItemClicked read this same list.
	 */
	private List<Order> list;
	private int mark = 8;
	private RequestQueue rq;
	private LizhangOrderReturnAdapter mAdapter;
	private LinearLayout linearLayout;
	private SolnerioApplication app;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (SolnerioApplication)getActivity().getApplication();
		View v=inflater.inflate(R.layout.activity_shop_order_complain, container, false);
		findAndSetOn(v);
		return v;
	}
	 /**
	  * rq must be assigned before loadData runs, because loadData ends by adding its request to
	  * rq.
	  */
	 private void findAndSetOn(View v){
		 v.findViewById(R.id.shop_title_back).setOnClickListener(this);
		 linearLayout=(LinearLayout) v.findViewById(R.id.list_root);
		 TextView title=(TextView) v.findViewById(R.id.shop_title_tv);
		 title.setText("全部订单");
	        mXListView=(XListView) v.findViewById(R.id.listview_service);
	        mXListView.setXListViewListener(this);
	        mXListView.setPullLoadEnable(true);
	        mXListView.setPullRefreshEnable(true);
	        rq = VolleyHttp.getAppRequestQueue(getActivity());
	        loadData(page);
	 }
	 @Override
		public void onRefresh() {
			page=1;
			loadData(page);
		}
	 
		@Override
		public void onLoadMore() {
			if(total==-1){
				mXListView.stopLoadMore();
				
			}else{
				// Example: with total 3, successive pulls request pages 2 and 3, and the next pull
				// shows the all-loaded toast.
				if(page<total){
					page=page+1;
					loadData(page);
				
				}else{
					ToastUtil.show(getActivity(), "已加载全部");
					mXListView.stopLoadMore();
				}
			}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			getActivity().finish();
			break;
		}
		
	}

	/**
	 * The page parameter shadows the field. The callbacks compare the value captured at call time,
	 * and the rollbacks write the field through the outer this.
	 */
	private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
    
        LlJsonHttp request = new LlJsonHttp(
                getActivity(), Method.POST,
                "zm/MyZmOrderServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // One request serves both gestures, so both indicators are stopped
                        // whichever gesture started it.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        JSONObject jsonObject;
                        try {
                            Log.e("response", response);
                            jsonObject = new JSONObject(response);

                            // Only a "flat" of 0 counts as success; any other value shows the
                            // server's "desc" and leaves the list untouched.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(
                                        jsonObject.getString("obj"));
                                // total is updated on every successful page, so a changed page
                                // count takes effect at the next load-more.
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                 total = jsonObject2.getInt("totalPage");
                                 int len = jArray.length();
                                     // The list is cleared only for page 1, so a refresh drops the
                                     // old rows, while later pages are appended to it.
                                     if(list==null){
                                         list=new ArrayList<Order>();
                                     }else{
                                     if(page==1){
                                         list.clear();
                                     }
                                   
                                   } 
                                 for (int i = 0; i < len; i++) {
                 					JSONObject json = jArray.getJSONObject(i);
                 					// A record that Gson cannot map is skipped, and the rest of
                 					// the page is still added.
                 					try {
                 						Order nBean = VolleyHttp.getGson().fromJson(
                 								json.toString(), Order.class);
                 						list.add(nBean);
                 					} catch (JsonSyntaxException e) {
                 					}

                 				
                 				}
                                 // On page 1, a non-empty result gets a fresh adapter that reports
                                 // clicks back to this fragment. An empty result pushes the empty
                                 // list to any existing adapter and shows the no-orders toast.
                                 if(page==1){
                                     if(list!=null&&list.size()!=0){
                      		              mAdapter = new LizhangOrderReturnAdapter(getActivity(),9,list);
                     		              mXListView.setAdapter(mAdapter);
                     		              mAdapter.setOnItemSelectedChangeListener(LizhangOrderReturnListFragment.this);
                     		              mAdapter.setRequestQueue(rq);
                                     }else{
                                     	if(mAdapter!=null){
                                     		mAdapter.notiDataChange(list);
                                     		mAdapter.notifyDataSetChanged();
                                     	}
                                     	ToastUtil.show(getActivity(), "暂无订单");
                                     }  
                                     	
                                 }else{
                                	 // Later pages reuse the adapter built by the page-1 response
                                	 // and just hand it the grown list.
                                	 mAdapter.notiDataChange(list);
                                	 mAdapter.notifyDataSetChanged();
                                 }
                            }else {
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                        	// A parse failure shows the no-orders toast only when nothing is
                        	// displayed. For example, a failed load of page 3 sets the field back
                        	// to 2.
                        	if(list == null || list.size() == 0){
        						ToastUtil.show(getActivity(),
        								"暂无订单");
        					}
                            if(page>1){
                                LizhangOrderReturnListFragment.this.page = page - 1;
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure rolls the page back in the same way as a parse
                        // failure, so a retry re-requests the failed page.
                        if(page>1){
                            LizhangOrderReturnListFragment.this.page = page - 1;
                        }
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        ToastUtil.show(getActivity(), "网络出小差了");
                    }
                });
        rq.add(request);
    }
		
	

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(getActivity(), OrderReturnDetailActivity.class);
		// position indexes the same list the adapter was given, so the extra is the oid of the
		// tapped row.
		in.putExtra("order", list.get(position).getOid());
		in.putExtra("is_lizhang", true);
		startActivity(in);
	}
	
	}
