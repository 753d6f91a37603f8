/*
 * Shows the signed shop's listed products page by page so the user can tick some, then hands the
 * chosen product ids back to the caller as one comma-joined string. onCreate reads the shop id
 * from ShopSP and the caller's extras, then findAndSetOn wires the views and requests page 1. Each
 * response from loadData appends beans to listAll, which the adapter displays and which is the
 * only record of selection state. Ticks come from onItemSelectedChanged or the select-all toggle,
 * ids from the "pids" extra are re-ticked after page 1 arrives, and getStrs reads listAll to build
 * the result.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SelectProdAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品
 *
 */
public class ShopShareSelectProdActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

    private RequestQueue rq;
    // 翻页 | 总页数
    private int page = 1, total = -1;
    /**
     * Every loaded page is appended here in server order, and positions from the adapter index
     * straight into it; it is cleared only when a page-1 response arrives.
     */
    private List<PutAwayBean> listAll;// 全部
    private XListView mXListView;
    // 半透明的加载动画
    private ProgressLinearLayout mProgressLinearLayout;

    private long qianId;

    private SelectProdAdapter adapter;

    private TextView tvAll;
    /**
     * Comma-separated product ids chosen earlier, from the "pids" extra; null when the caller
     * sends none, in which case no pre-ticking happens.
     */
    private String pids;

    private int MARKING = 1; // 默认跳转从其他地方跳转

    /**
     * From the "canNUll" extra, default true: when true, finishing with nothing ticked returns an
     * empty "strs"; when false, a toast asks the user to pick something.
     */
    private boolean canNUll = true;// 能否是空

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_share_select_prod);
        qianId = ShopSP.getQianyueid(this);
        // loadData only calls getSameItem when StringUtil.isEmpty(pids) is false, so a missing
        // extra never reaches the split.
        pids = getIntent().getStringExtra("pids");
        MARKING = getIntent().getIntExtra("marking", 1);
        canNUll=getIntent().getBooleanExtra("canNUll", true);
        // 初始化控件
        findAndSetOn();
    }

    /**
     * 初始化控件
     */
    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();

        findViewById(R.id.shop_title_back).setOnClickListener(this);

        findViewById(R.id.shop_logout_btn).setOnClickListener(this);
        findViewById(R.id.quan_xuan).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.shop_title_tv);
        tvAll = (TextView) findViewById(R.id.tv_sele_all);

        tv.setText("选择商品");

        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        // Only paging forward is offered; onRefresh is empty, so after the first load the list is
        // never reloaded from page 1.
        mXListView.setPullRefreshEnable(false);
        rq = VolleyHttp.getAppRequestQueue(this);
        loadData(page);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新 不做处理
    }

    @Override
    public void onLoadMore() {
        // total stays -1 until a successful response sets it from the server's "total", so
        // load-more is ignored before then. Example: with page 2 and total 3, page becomes 3 and
        // that page is requested; at page 3 the toast says everything is loaded.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {// 没有加载完 继续+1
            page++;
            loadData(page);
        } else {
            ToastUtil.show(ShopShareSelectProdActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.shop_logout_btn:// 完成选择
                getStrs();
                break;
            case R.id.quan_xuan:// 全选
                quanXuan();
                break;
            default:
                break;
        }
    }


    /**
     * Starts true so the first tap turns it false; every page response that brings items also
     * resets it to false with the label "全选".
     */
    private boolean quanxuan = true;

    /**
     * 全选
     */
    private void quanXuan() {
        // The state is flipped first, so the label shows the next action: "取消" when everything is
        // now selected, "全选" otherwise.
        quanxuan = !quanxuan;
        if (quanxuan) {
            tvAll.setText("取消");
        } else {
            tvAll.setText("全选");

        }
        // The new state is written into every loaded bean because getStrs reads selection from
        // listAll, not from the adapter.
        if (listAll != null) {
            int size = listAll.size();
            for (int i = 0; i < size; i++) {
                listAll.get(i).setSelected(quanxuan);
            }
        }
        adapter.setQuanXuan(quanxuan);
    }


    /**
     * 加载数据
     */
    private void loadData(final int page) {

        // The parameter page shadows the field; the field is only written back on a parse failure.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianyueid", qianId);
        reMap.put("page", page);

        LlJsonHttp request = new LlJsonHttp(ShopShareSelectProdActivity.this,
                Request.Method.POST, "shop/AdvertisingList", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Page 1 replaces both the progress overlay and the list contents, while
                        // later pages append to what is already shown.
                        if (page == 1) {
                            mProgressLinearLayout.showContent();
                        }
                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        } else if (page == 1) {
                            listAll.clear();
                        }
                        mXListView.stopLoadMore();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a "flat" of 0 counts as success; anything else shows the
                            // server's "desc" as a toast and leaves the list unchanged.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(
                                        obj.getString("upperList"));

                                total = obj.getInt("total");

                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // A bean Gson cannot map is dropped silently, so a page can
                                    // add fewer items than the array holds.
                                    try {
                                        PutAwayBean bean = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // Any page with items shows the select-all button and resets it to
                                // its "全选" state, since the items just added were not touched by
                                // an earlier select-all.
                                if (size > 0) {
                                    findViewById(R.id.quan_xuan).setVisibility(View.VISIBLE);
                                    tvAll.setText("全选");
                                    quanxuan = false;
                                }
                                // Pre-ticking runs only for page 1, so items on later pages are
                                // not matched against pids.
                                if (page == 1&&!StringUtil.isEmpty(pids)) {// 第一次加载要和已经选择的进行比较
                                    getSameItem();// 比较
                                }

                                // The adapter is built once around listAll and given the request
                                // queue and this activity as its listener; later pages push the
                                // grown list into it and refresh.
                                if (adapter == null) {
                                    adapter = new SelectProdAdapter(
                                            ShopShareSelectProdActivity.this,
                                            listAll);
                                    adapter.setResAndLis(rq, ShopShareSelectProdActivity.this);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                                // When no item has been loaded at all, the overlay shows a
                                // no-products message instead of the list.
                                if (listAll == null || listAll.size() == 0) {
                                    mProgressLinearLayout
                                            .showErrorText("您还没有已上架的商品哦");
                                }
                            } else {
                                ToastUtil.show(ShopShareSelectProdActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the page counter goes back one so the next
                            // load-more asks for this page again; on page 1 the overlay shows a
                            // network error.
                            if (page > 1) {
                                ShopShareSelectProdActivity.this.page = page - 1;
                            }
                            if (page == 1) {
                                mProgressLinearLayout.showErrorText("网络错误");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request failure, on any page, replaces the content with the network
                        // error text and ends the load-more spinner.
                        mProgressLinearLayout.showErrorText("网络错误");
                        mXListView.stopLoadMore();
                    }
                });
        rq.add(request);

    }

    /**
     * 进行变化 比较选择的商品
     */
    protected void getSameItem() {
        // Runs only from the page-1 response, after its new items were added.
        if (listAll == null || listAll.size() == 0) {
            return;
        }
        // 先进行字符串切割
        String[] pid = pids.split(",");
        int len = pid.length;
        int size = listAll.size();

        // Every id in pids is compared with every loaded product id, so duplicates are harmless.
        // Example: "12,34" splits into "12" and "34", and each bean whose productid equals either
        // is set selected; no bean is unselected here.
        for (int i = 0; i < len; i++) {
            String str = pid[i];
            for (int j = 0; j < size; j++) {
                if (str.equals(listAll.get(j).getProductid())) {
                    listAll.get(j).setSelected(true);
                }
            }
        }
    }

    /**
     * Called by the adapter when a row's tick changes; pos must be a position in listAll.
     */
    @Override
    public void onItemSelectedChanged(int pos, boolean isSelected) {
        // 改变商品的选择状态
        listAll.get(pos).setSelected(isSelected);
    }

    /**
     * Row clicks are ignored; only the tick state matters on this screen.
     */
    @Override
    public void onItemClicked(int pos) {

    }

    /**
     * 返回给上一个界面新的productid
     */
    private void getStrs() {
        StringBuffer sb = new StringBuffer();
        // With nothing loaded, the tap does nothing and the screen stays open, whatever canNUll
        // says.
        if (listAll == null || listAll.size() == 0) {
            return;
        }
        for (PutAwayBean bean : listAll) {
            if (bean.isSelected()) {
                sb.append(bean.getProductid()).append(",");
            }
        }

        // 获得String
        if (sb.length() > 0) {
            // Each selected id was followed by a comma, so the last one is removed. Example:
            // selected ids 5 and 9 build "5,9," which becomes "5,9".
            sb.deleteCharAt(sb.length() - 1);

            // The incoming intent is reused, so its original extras travel back along with "strs";
            // the caller receives result code 18.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("strs", sb.toString());
            intent.putExtras(bundle);
            // 设置返回标志
            setResult(18, intent);
            finish();
        } else {// 没有选择商品
            // Nothing ticked: an empty "strs" is returned only when the caller allowed it.
            if (canNUll) {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("strs", "");
                intent.putExtras(bundle);
                // 设置返回标志
                setResult(18, intent);
                finish();
            } else {
                ToastUtil.show(ShopShareSelectProdActivity.this, "请选择商品");
            }
        }

    }
}
