/*
 * Lists orders that zm/MyZmOrderServlet returns for state 1, page by page, in a pull-to-refresh
 * XListView, and opens LizhangReplyActivity for a tapped order. findAndSetOn binds the views and
 * requests page 1. onRefresh resets to page 1, and onLoadMore moves page forward while it is below
 * total; both go through loadData. Its success callback parses each page into the shared list,
 * clearing the list when page 1 comes back, and updates total. It then builds a fresh adapter for
 * page 1 or notifies the existing one for later pages. Failed loads step page back so the next
 * load-more asks for the same page.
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
 * Implements ItemSelectedListener so the adapter can report taps back to this fragment; selection
 * changes are ignored.
 */
public class LizhangOrder0ListFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private XListView mXListView;
    private LizhangOrderAdapter mAdapter;
    private RequestQueue rq;
    private LinearLayout linearLayout;
    /**
     * page is the last requested page, counting from 1. total holds totalPage from the server and
     * stays -1 until the first successful response, so an early load-more only stops the footer.
     */
    private int page = 1;
    private int total = -1;
    private int mark = 0;
    /**
     * Shared across pages. It is created on the first successful response, cleared when page 1
     * arrives again and appended to otherwise. Both the adapter and onItemClicked read it.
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
	            ((TextView)root.findViewById(R.id.shop_title_tv)).setText("待发货订单");
	        mXListView = (XListView) root.findViewById(R.id.listview_service);
	        mXListView.setXListViewListener(this);
	        mXListView.setPullLoadEnable(true);
	        mXListView.setPullRefreshEnable(true);
	            // rq must be set before loadData runs, since loadData adds to it without a null
	            // check.
	            rq = VolleyHttp.getAppRequestQueue(getActivity());
	        loadData(page);
	    }

	    @Override
	        public void onRefresh() {
	                // Refresh always restarts from the first page, and the response handler clears
	                // list when page 1 comes back.
	                page = 1;
	                loadData(page);
	        }

	    @Override
	    public void onLoadMore() {
	        // With total 3, successive load-mores move page 1 to 2 to 3. At page 3 the else branch
	        // toasts that everything is loaded and only stops the footer.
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
	     * The page parameter shadows the field. The callbacks below test the page this request
	     * asked for, and they write the field through LizhangOrder0ListFragment.this when rolling
	     * back.
	     */
	    private void loadData(int page) {
	        Map<String, Object> reMap = new HashMap<String, Object>();
	        reMap.put("page", page);
	        // state 1 selects which orders the server returns. The state-2 list in
	        // LizhangOrder1ListFragment calls the same servlet.
	        reMap.put("state", 1);

	        LlJsonHttp request = new LlJsonHttp(
	                getActivity(),
	                com.android.volley.Request.Method.POST,
	                "zm/MyZmOrderServlet", reMap,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                        // Both the footer and header spinners are stopped first, whatever the
	                        // parse outcome.
	                        mXListView.stopLoadMore();
                            mXListView.stopRefresh();
	                        try {
	                                Log.e("response", response);
	                            JSONObject jsonObject = new JSONObject(response);
	                            if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
                                // obj and datas are read as strings and parsed again, so their
                                // string values must themselves be valid JSON.
                                JSONObject jsonObject2 = new JSONObject(jsonObject
                                        .getString("obj"));
                                JSONArray jArray = new JSONArray(
                                        jsonObject2.getString("datas"));
                                // total is overwritten on every successful page, so onLoadMore
                                // always compares against the latest totalPage.
                                total = jsonObject2.getInt("totalPage");
                                int len = jArray.length();

                                if (list == null) {
                                    list = new ArrayList<LizhangOrderList>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // Elements that Gson cannot map are skipped, so a page may add
                                    // fewer than len items.
                                    try {
                                        LizhangOrderList nBean = VolleyHttp.getGson().fromJson(
                                                json.toString(), LizhangOrderList.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                        continue;
                                    }
                                }

                                // On page 1, a non-empty list gets a new adapter set on the list
                                // view. An empty list only refreshes an existing adapter, if there
                                // is one, and toasts that there are no orders. Later pages reuse
                                // the adapter built for page 1.
                                if (page == 1) {
                                    if (list == null || list.size() == 0) {
                                        if (mAdapter != null) {
                                            mAdapter.notiDataChange(list);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        ToastUtil.show(getActivity(), "暂无订单");
                                    } else {
                                        mAdapter = new LizhangOrderAdapter(
                                                getActivity(), 0, list);
                                        mXListView.setAdapter(mAdapter);
                                        mAdapter
                                                .setOnItemSelectedChangeListener(LizhangOrder0ListFragment.this);
                                        mAdapter.setRequestQueue(rq);
                                    }
                                } else {
                                    mAdapter.notiDataChange(list);
                                    mAdapter.notifyDataSetChanged();
                                }
	                            } else {
	                        	// A non-zero or missing flat toasts desc and steps page back. For
	                        	// example, a failed page 3 leaves page at 2, so the next load-more
	                        	// requests 3 again.
	                        	ToastUtil.show(getActivity(), jsonObject.getString("desc"));
	                            if (page > 1) {
	                                LizhangOrder0ListFragment.this.page = page - 1;
	                            }
	                            
	                                }
	                        } catch (JSONException e) {
	                            // Parse failures roll page back the same way, and toast only when
	                            // nothing has been loaded yet.
	                            if (page > 1) {
	                                LizhangOrder0ListFragment.this.page = page - 1;
	                            }
	                            if (list == null || list.size() == 0) {
                                    ToastUtil.show(getActivity(), "暂无订单");
                                }
	                            e.printStackTrace();
	                    }
	                    }
	                }, new Response.ErrorListener() {
	                            @Override
	                            public void onErrorResponse(VolleyError error) {
	                                // Network errors roll page back as well and stop both
	                                // spinners.
	                                if (page > 1) {
	                                    LizhangOrder0ListFragment.this.page = page - 1;
	                                }
	                                mXListView.stopLoadMore();
                                    mXListView.stopRefresh();	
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
	    // position indexes list directly, so it must follow the order handed to the adapter. The
	    // order id and quantity go to the reply screen as "id" and "num".
	    Intent in = new Intent();
        in.setClass(getActivity(), LizhangReplyActivity.class);
        in.putExtra("id", list.get(position).getOrderid());
        in.putExtra("num", list.get(position).getNums());
        startActivity(in);
    }
}
