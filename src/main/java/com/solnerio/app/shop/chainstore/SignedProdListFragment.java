/*
 * Lists the products already joined under the user's qianyueid, one page at a time, in a
 * pull-to-refresh XListView; tapping a row opens that product's detail screen. loadData posts the
 * page number to shop/ListShopChainStoreGoodsServlet. On page 1 the reply replaces the shared
 * list, on later pages it appends, and each reply records total. onLoadMore compares total with
 * page to decide whether another page exists. The page field is advanced before a request and
 * stepped back when that request fails or its reply cannot be parsed.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SignedProdAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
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
 * 股东加盟页--已加盟产品列表
 */
public class SignedProdListFragment extends Fragment implements XListView.IXListViewListener, ItemSelectedListener {
    private XListView mXListView;

    private RequestQueue rq;

    /**
     * Last requested page, counted from 1; onRefresh resets it to 1 and onLoadMore raises it.
     */
    private int page = 1;
    /**
     * Compared with page as a number of pages.
     */
    private int total = -1;

    private List<PutAwayBean> list;
    private SignedProdAdapter mSignedProdAdapter;

    /**
     * Read once in onCreate from the application's user object and sent with every page request.
     */
    private long qId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        SolnerioApplication app = (SolnerioApplication) getActivity().getApplication();
        qId = app.getUser_2().getQianYueId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_shop_order_complain, container, false);
        findAndSetOn(rootView);
        return rootView;
    }

    private void findAndSetOn(View view) {
        // The screen uses a shared layout whose back button is hidden and whose title is set here.
        view.findViewById(R.id.shop_title_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.shop_title_tv)).setText("已加盟");
        mXListView = (XListView) view.findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        // The first page is requested as soon as the views are bound.
        loadData(page);
    }


    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // A total of -1 (no reply yet) disables load-more.
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        }
        // For example, with total 3 and page 2, page 3 is requested; at page 3 the all-loaded
        // toast shows instead.
        if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(getActivity(), "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    /**
     * The parameter shadows the field: callbacks use it for the page being answered and write the
     * field through SignedProdListFragment.this.page.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("page", page);
        reMap.put("qianyueid", qId);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/ListShopChainStoreGoodsServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {//成功
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
                        // Replaced by every successful reply.
                        total = jsonObject2.getInt("total");
                        int len = jArray.length();
                        // A page-1 reply clears the list; later pages append, so two pages of 10
                        // rows give 20 until the next refresh.
                        if (list == null)
                            list = new ArrayList<PutAwayBean>();
                        else if (page == 1)
                            list.clear();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                // A row Gson cannot map is skipped.
                                PutAwayBean nBean = VolleyHttp.getGson().fromJson(
                                        json.toString(), PutAwayBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {

                            }
                        }
                        // Page 1 builds a new adapter over the same list when the list is
                        // non-empty, otherwise it notifies any existing adapter. Later pages
                        // notify the existing adapter.
                        if (page == 1) {
                            if (list != null && list.size() != 0) {
                                mSignedProdAdapter = new SignedProdAdapter(getActivity(), list);
                                mXListView.setAdapter(mSignedProdAdapter);
                                mSignedProdAdapter.setOnItemSelectedChangeListener(SignedProdListFragment.this);
                                mSignedProdAdapter.setRequestQueue(rq);
                            } else if (mSignedProdAdapter != null) {
                                mSignedProdAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Later pages hand the grown list to the adapter before redrawing.
                            mSignedProdAdapter.notiDataChange(list);
                            mSignedProdAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A reply without flat 0 shows its desc; if desc is missing, the
                        // JSONException path below runs instead.
                        ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    if (list != null && list.size() == 0) {
                    }
                    e.printStackTrace();
                    // If load-more moved page from 2 to 3 and the reply failed, page returns to 2,
                    // so the next load-more asks for 3 again.
                    if (page > 1) {
                        SignedProdListFragment.this.page = page - 1;
                    }
                    ToastUtil.show(getActivity(), R.string.data_parse_error);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (page > 1) {
                    SignedProdListFragment.this.page = page - 1;
                }
                ToastUtil.show(getActivity(), "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int position) {
        Intent in = new Intent();
        in.setClass(getActivity(), BrandProductDetailActivity.class);
        // The product id travels as the "id" extra.
        in.putExtra("id", list.get(position).getProductid());
        startActivity(in);
    }
}
