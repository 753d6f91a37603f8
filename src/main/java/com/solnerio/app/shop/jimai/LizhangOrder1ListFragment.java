/*
 * Lists orders that zm/MyZmOrderServlet returns for state 2, page by page, in a pull-to-refresh
 * XListView, and opens LizhangReplyActivity with the tapped order's id. findAndSetOn binds the
 * views and loads page 1. onRefresh resets to page 1, and onLoadMore moves page forward while it
 * is below total; both call loadData. Its success callback fills the shared list, clearing it when
 * page 1 returns, and records totalPage in total. It then sets a new adapter for a non-empty page
 * 1 or notifies the existing one for later pages. Parse and network failures step page back so the
 * same page can be retried.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangOrderAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * Acts as the adapter's item listener, so taps on rows reach onItemClicked.
 */
public class LizhangOrder1ListFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private XListView mXListView;
    private LizhangOrderAdapter mAdapter;
    private RequestQueue rq;
    private LinearLayout linearLayout;
    /**
     * page counts from 1 and is the last page requested. total stays -1 until a response supplies
     * totalPage, so load-more before that only stops the footer.
     */
    private int page = 1;
    private int total = -1;
    private int mark = 1;
    /**
     * Accumulates every loaded page. It is created on the first successful response, cleared
     * whenever page 1 is loaded again, and indexed by onItemClicked.
     */
    private List<LizhangOrderList> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  View rootView = inflater.inflate(R.layout.activity_shop_order_complain, container, false);
	        findAndSetOn(rootView);
	        return rootView;
	}
	    private void findAndSetOn(View root) {
	            root.findViewById(R.id.shop_title_back).setOnClickListener(this);
	            linearLayout = (LinearLayout) root.findViewById(R.id.list_root);
	            ((TextView)root.findViewById(R.id.shop_title_tv)).setText("待收货订单");
	        mXListView = (XListView) root.findViewById(R.id.listview_service);
	        mXListView.setXListViewListener(this);
	        mXListView.setPullLoadEnable(true);
	        mXListView.setPullRefreshEnable(true);
	            // The queue is fetched before the first loadData, which adds to rq directly.
	            rq = VolleyHttp.getAppRequestQueue(getActivity());
	        loadData(page);
	    }

	    @Override
	        public void onRefresh() {
	                // Restarting at page 1 makes the response handler clear list before adding the
	                // fresh rows.
	                page = 1;
	                loadData(page);
	        }

	    @Override
	    public void onLoadMore() {
	        // Example with total 2: the first load-more raises page to 2 and loads it. The next
	        // one toasts that all is loaded and stops the footer without a request.
	        if (total == -1) {
	            mXListView.stopLoadMore();
	        } else if (page < total) {
	            page++;
	            loadData(page);
	        } else {
	            ToastUtil.show(getActivity(), "已加载全部");
	            mXListView.stopLoadMore();
	        }

	    }

	    @Override
	        public void onClick(View v) {
	                switch (v.getId()) {
	                case R.id.shop_title_back:
	                        getActivity().finish();
	                        break;
	                default:
	                        break;
	                }

	        }

	    /**
	     * The parameter shadows the field, so the callbacks see the page this request asked for.
	     * Rollbacks write the field through LizhangOrder1ListFragment.this.
	     */
	    private void loadData(int page) {
	        Map<String, Object> reMap = new HashMap<String, Object>();
	        reMap.put("page", page);
	        // state 2 is what separates this list from the state-1 list in
	        // LizhangOrder0ListFragment, which calls the same servlet.
	        reMap.put("state", 2);

	        LlJsonHttp request = new LlJsonHttp(
	                getActivity(),
	                com.android.volley.Request.Method.POST,
	                "zm/MyZmOrderServlet", reMap,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                        // Both spinners are stopped before parsing, so they also end when
	                        // parsing fails.
	                        mXListView.stopLoadMore();
                            mXListView.stopRefresh();
	                        try {
	                                Log.e("response", response);
	                            JSONObject jsonObject = new JSONObject(response);
	                            if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
                                // obj and datas arrive as strings holding JSON and are parsed a
                                // second time here.
                                JSONObject jsonObject2 = new JSONObject(jsonObject
                                        .getString("obj"));
                                JSONArray jArray = new JSONArray(
                                        jsonObject2.getString("datas"));
                                // Refreshed on every successful page, so onLoadMore always uses
                                // the server's latest page count.
                                total = jsonObject2.getInt("totalPage");
                                int len = jArray.length();

                                if (list == null) {
                                    list = new ArrayList<LizhangOrderList>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row that Gson rejects is skipped, so the list can grow by
                                    // fewer than len items.
                                    try {
                                        LizhangOrderList nBean = VolleyHttp
                                                .getGson().fromJson(
                                                        json.toString(),
                                                        LizhangOrderList.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                        continue;
                                    }
                                }

                                // Page 1 either gets a new adapter (non-empty list) or only
                                // refreshes an existing adapter and toasts that there are no
                                // orders (empty list). Later pages reuse the adapter built for
                                // page 1.
                                if (page == 1) {
                                    if (list == null || list.size() == 0) {
                                        if (mAdapter != null) {
                                            mAdapter.notiDataChange(list);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        ToastUtil.show(getActivity(), "暂无订单");
                                    } else {
                                        mAdapter = new LizhangOrderAdapter(
                                                getActivity(), 1, list);
                                        mXListView.setAdapter(mAdapter);
                                        mAdapter
                                                .setOnItemSelectedChangeListener(LizhangOrder1ListFragment.this);
                                        mAdapter.setRequestQueue(rq);
                                    }
                                } else {
                                    mAdapter.notiDataChange(list);
                                    mAdapter.notifyDataSetChanged();
                                }
	                            } else {
	                        	// A non-zero or missing flat only toasts desc here, and page keeps
	                        	// the value that onLoadMore gave it.
	                        	ToastUtil.show(getActivity(), jsonObject.getString("desc"));
	                                }
	                        } catch (JSONException e) {
	                            // On a parse failure, the no-orders toast appears only if nothing
	                            // has been loaded yet. page then steps back, for example from 3 to
	                            // 2, so the next load-more requests 3 again.
	                            if (list == null || list.size() == 0) {
                                    ToastUtil.show(getActivity(), "暂无订单");
                                }
	                            if (page > 1) {
	                                LizhangOrder1ListFragment.this.page = page - 1;
	                            }
	                            e.printStackTrace();
	                    }
	                    }
	                }, new Response.ErrorListener() {
	                            @Override
	                            public void onErrorResponse(VolleyError error) {
	                                mXListView.stopLoadMore();
	                                mXListView.stopRefresh();
	                                // Network errors roll page back the same way, after stopping
	                                // both spinners.
	                                if (page > 1) {
	                                    LizhangOrder1ListFragment.this.page = page - 1;
	                                }
	                ToastUtil.show(getActivity(),
				 "网络出小差了");
			}
		});
		rq.add(request);
	}

	/**
	 * This list does not use selection, so the callback is empty.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
	    // position indexes list directly and must follow the order handed to the adapter. Only the
	    // order id is passed to the reply screen, as "id".
	    Intent in = new Intent();
        in.setClass(getActivity(), LizhangReplyActivity.class);
        in.putExtra("id", list.get(position).getOrderid());
        startActivity(in);
    }
}
