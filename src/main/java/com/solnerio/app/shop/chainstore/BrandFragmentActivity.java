/*
 * Shows a paged, pull-to-refresh product list inside a fragment, fetched by POST to a shop servlet
 * through the app's shared Volley queue. onCreateView reads the queue and the stored qianId, then
 * findAndSetOn wires the title bar, scan button and list and requests page 1. loadData keeps each
 * request in a field so that a later page-1 load can cancel it. Its listener fills listAll,
 * creating the adapter on the first non-empty result and only notifying it after that. onRefresh
 * and onLoadMore move page, and failed loads step page back by one so the next load-more asks for
 * the same page again.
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

/**
 * 商品Fragment
 */
public class BrandFragmentActivity extends Fragment implements View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener {
    private TextView slidingmen;// 按钮
    private TextView tvTitle;//标题
    private RelativeLayout back;//返回
    private RelativeLayout sudi_headers;
    private XListView mXListView;
    /**
     * Page last requested; starts at 1, is advanced by onLoadMore or button1, and is stepped back
     * by one when a later page fails.
     */
    private int page = 1;
    /**
     * Total from the last successful response, compared with page in onLoadMore; it stays -1 until
     * a response arrives, and while it is -1 load-more only stops its spinner.
     */
    private int total = -1;
    private int MARKING = 3;//判断是查询哪个请求参数
    private PopSlidingMenSelectRegist mPopBottomSelectRegist;
    /**
     * Read from ShopSP in onCreateView and sent as qianYueId only when it is greater than 0.
     */
    private long qianId;
    private RequestQueue rq;
    private BrandStroreProductAdapter mBrandStroreProductAdapter;
    /**
     * Backing list shared with the adapter; it is created on the first response and cleared on
     * page 1, so a refresh replaces the list instead of appending to it.
     */
    private List<PutAwayBean> listAll;
    private boolean isLoaded = false;
    /**
     * Search text; when non-empty it is sent as sname and switches the empty-result toast to the
     * no-search-results message.
     */
    private String sname;
    /**
     * Most recent request, kept so that a page-1 load can cancel it.
     */
    private LlJsonHttp request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_brand_all_list,
                container, false);
        // Must be set before findAndSetOn, because that method calls loadData, which adds the
        // request to rq.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        // Read before findAndSetOn, because the first loadData decides from it whether to send
        // qianYueId.
        qianId = ShopSP.getQianyueid(getActivity());
        findAndSetOn(rootView);
        return rootView;
    }

    private void findAndSetOn(View root) {
        slidingmen = (TextView) root.findViewById(R.id.slidingmen);
        // The side-menu button starts hidden, but its click listener is still registered and leads
        // to showPop.
        slidingmen.setVisibility(View.GONE);
        slidingmen.setOnClickListener(this);
        sudi_headers = (RelativeLayout) root.findViewById(R.id.header);
        back = (RelativeLayout) root.findViewById(R.id.shop_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tvTitle = (TextView) root.findViewById(R.id.shop_title_tv);
        tvTitle.setOnClickListener(this);
        root.findViewById(R.id.saomiao).setOnClickListener(this);
        mXListView = (XListView) root.findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        tvTitle.setText("里长商城");
        loadData(page);
    }

    //打开侧滑
    private void showPop() {
        // The popup is built once on first use, reused afterwards, and shown anchored to the
        // header view.
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopSlidingMenSelectRegist(getActivity());
        }
        mPopBottomSelectRegist.show(sudi_headers);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button1:
                // Advances page and loads it directly, without the total check that onLoadMore
                // applies.
                page += 1;
                loadData(page);
                break;
            case R.id.shop_title_tv:
                // Tapping the title opens DaXueActivity with a help-page address passed under the
                // url extra.
                intent = new Intent(getActivity(), DaXueActivity.class);
                intent.putExtra("url", "http://help.example/wap/content/?199.html");
                startActivity(intent);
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
                // Starts the scanner with action 3 under request code 0x15 (21).
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), CaptureActivity.class);
                intent2.putExtra("action", 3);
                startActivityForResult(intent2, 0x15);
                break;
            default:
                break;
        }
    }


    private void loadData(final int page) {
        // A refresh cancels a load-more still in flight and ends its spinner.
        if (page == 1 && request != null) {
            request.cancel();
            mXListView.stopLoadMore();
        }
        // Cleared here and set once a response arrives; because it is set before parsing, it is
        // true even if parsing then throws.
        isLoaded = false;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("marking", MARKING);
        if (qianId > 0) {
            reMap.put("qianYueId", qianId);
        }
        // brandId is always sent as 0 from this screen.
        reMap.put("brandId", 0);
        reMap.put("page", page);
        if(!StringUtil.isEmpty(sname)){
            reMap.put("sname", sname);
        }
        // The page parameter is final and captured by both listeners, so each response acts on the
        // page it requested rather than on the field's current value.
        request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/GoodsWeiUpperServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Stops only the spinner that matches this request: load-more for later pages,
                    // refresh for page 1.
                    if (page != 1) {
                        mXListView.stopLoadMore();
                    } else {
                        mXListView.stopRefresh();
                    }

                    // The first response creates the list; a page-1 response clears it so that the
                    // new results replace the old ones.
                    if (listAll == null) {
                        listAll = new ArrayList<PutAwayBean>();
                    } else {
                        if (page == 1)
                            listAll.clear();
                    }
                    isLoaded = true;
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 is treated as success; any other value falls to the else branch
                    // below.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // obj and upperList arrive as JSON strings, so each is parsed again as an
                        // object or array.
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj.getString("upperList"));
                        // Saved before the items are read, so onLoadMore can compare against it
                        // even if no item is added.
                        total = obj.getInt("total");
                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        } else {
                            if (page == 1)
                                listAll.clear();
                        }
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject json = array.getJSONObject(i);
                            PutAwayBean bean = null;
                            try {
                                bean = VolleyHttp
                                        .getGson()
                                        .fromJson(json.toString(), PutAwayBean.class);
                                // Items whose prodid is 600 are skipped, so a page of 10 with two
                                // such items adds 8.
                                if (bean.getProdid() != 600) {

                                    listAll.add(bean);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // The empty toast shows only when nothing at all is held; on a later page
                        // an empty result leaves earlier items in place and shows no toast.
                        if (listAll == null || listAll.size() == 0) {
                            if(StringUtil.isEmpty(sname)){
                                ToastUtil.show(getActivity(), "商城里还没有产品!");
                            }else{
                                ToastUtil.show(getActivity(), "没有搜索到相关产品!");
                            }
                        } else {
                            // The adapter is created here, on page 1 or on the first later page
                            // with at least one item when no adapter exists yet.
                            if (page == 1 || mBrandStroreProductAdapter == null) {
                                if (listAll == null || listAll.size() == 0) {
                                    ToastUtil.show(getActivity(), "商城里还没有产品!");
                                } else {
                                    // The adapter is given listAll itself, so later pages grow the
                                    // same list that the adapter already shows.
                                    mBrandStroreProductAdapter = new BrandStroreProductAdapter(
                                            getActivity(), listAll);
                                    mXListView.setAdapter(mBrandStroreProductAdapter);
                                    mBrandStroreProductAdapter
                                            .setOnItemSelectedChangeListener(BrandFragmentActivity.this);
                                    mBrandStroreProductAdapter.setRequestQueue(rq);
                                }
                            } else {
                                // Later pages pass the grown list back to the adapter and trigger
                                // a redraw.
                                mBrandStroreProductAdapter.notiDataChange(listAll);
                                mBrandStroreProductAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // flat 99 sends the user to log in again; any other failure code shows the
                        // server's desc text.
                        if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(getActivity(), true);
                        } else {
                            ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both spinners are stopped because this handler does not check which kind of
                    // load failed.
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // Rolls page back so that load-more retries it: a failed page 3 sets page to
                    // 2, and the next load-more requests 3 again.
                    if (page > 1) {
                        BrandFragmentActivity.this.page = page - 1;
                    }
                    ToastUtil.show(getActivity(), "加载失败，解析数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (page > 1) {
                    BrandFragmentActivity.this.page = page - 1;
                }
                ToastUtil.show(getActivity(), "网络错误");
            }
        });

        // Re-fetches the queue if it is missing, so adding the request cannot hit a null queue.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(getActivity());
        }
        rq.add(request);

    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        // Products with a price of zero or less only show a toast; the others open the detail
        // screen with their productid and prodid.
        if (listAll.get(position).getQgkdprice() <= 0.00d) {
            ToastUtil.show(getActivity(), "该商品暂不支持购买！");
        } else {
            Intent in = new Intent();
            in.setClass(getActivity(), BrandProductDetailActivity.class);
            in.putExtra("id", listAll.get(position).getProductid());
            in.putExtra("prodid", listAll.get(position).getProdid());
            startActivity(in);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes loadData cancel any pending request and clear the list when the
        // response arrives.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        if (total == -1) {
            mXListView.stopLoadMore();
        } else {
            // total is compared with the page number: with total 3, page 2 loads page 3, and at
            // page 3 it shows the all-loaded toast.
            if (page < total) {
                page++;
                loadData(page);
            } else {
                ToastUtil.show(getActivity(), "已加载全部");
                mXListView.stopLoadMore();
            }
        }

    }
}
