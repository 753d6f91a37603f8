/*
 * Shows a paged list of records fetched by POST from the zm/LiZhangCardshareListServlet endpoint,
 * with pull-to-refresh and pull-to-load-more on an XListView. onResume calls onRefresh, which
 * resets page to 1 and calls loadData, and onLoadMore asks for the next page only while page is
 * below the totalPage count from the last response. The response handler fills the shared list,
 * clearing it on page 1 so a refresh replaces rows instead of appending them. On page 1 it builds
 * a new adapter, and on later pages it only notifies the existing one.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.LizhangmingxiahuiyuangongxianAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * 
* @ClassName: LizhangmingxiahuiyuangongxianActivity 
* @Description: 直推会员贡献
*
 */
public class LizhangmingxiahuiyuangongxianActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

    private TextView tvTitle;
    private XListView mXListView;
    private RequestQueue rq;
    private List<JifenBean> list;
    private LizhangmingxiahuiyuangongxianAdapter mLizhangmingxiahuiyuangongxianAdapter;
    private JifenBean nBean;
    /**
     * The 1-based number of the most recently requested page; onLoadMore treats -1 as a value that
     * stops loading.
     */
    private int page = 1;
    /**
     * The page count from the totalPage field of the last successful response; it stays 0 until
     * the first one arrives.
     */
    private int total;
    private int state;
    private long  id;
    private ProgressLinearLayout mProgressLinearLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiaofenjifen_mingxin);
        // Falls back to 3 when the starting intent carries no state extra.
        state = getIntent().getIntExtra("state", 3);
        findAndSetOn();
    }

    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
        // The progress view stays up until the first response calls showContent.
        mProgressLinearLayout.showProgress();
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("直推会员贡献");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The same queue is used by loadData and handed to the adapter once page 1 has rows.
        rq = VolleyHttp.getAppRequestQueue(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response handler clear the list and rebuild the adapter
        // rather than append.
        page = 1;
        loadData(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to this screen, so the list is
        // always reloaded from page 1.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        if (page == -1) {
            mXListView.stopLoadMore();
        }else{
            // Example: with total 3, once pages 1, 2 and 3 have loaded, page is 3, which is not
            // below 3, so the toast reports that everything is loaded.
            if(page < total){
                page++;
                loadData(page);
            }else{
                ToastUtil.show(LizhangmingxiahuiyuangongxianActivity.this, "已加载全部");
                mXListView.stopLoadMore();
            }
        }
    }


    /**
     * The parameter shadows the field; the callbacks use the parameter to know which page this
     * response belongs to. Page size is fixed at 12, and state is always sent as 2.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize",12);//每页大小
        reMap.put("state", 2);
        LlJsonHttp request = new LlJsonHttp(LizhangmingxiahuiyuangongxianActivity.this, Request.Method.POST, "zm/LiZhangCardshareListServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both indicators are stopped whichever gesture started the request.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                mProgressLinearLayout.showContent();
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a flat value of 0 counts as success; otherwise the server's desc text
                    // is shown.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                        total = jsonObject2.getInt("totalPage");
                        int len = jArray.length();
                        // The list is created on the first successful response and cleared only
                        // for page 1, so later pages append to it.
                        if(list == null){
                                list = new ArrayList<JifenBean>();
                        }else {
                                if(page == 1){
                                    list.clear();
                                }
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // An entry that Gson cannot map is skipped without notice, so a page
                            // can add fewer than 12 rows.
                            try {
                                nBean = VolleyHttp.getGson().fromJson(json.toString(), JifenBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // The item listener and the request queue are attached only when page 1
                        // has rows; an empty page 1 still gets an adapter over the empty list.
                        if(page == 1){
                            if (list != null && list.size()!=0) {
                                mLizhangmingxiahuiyuangongxianAdapter = new LizhangmingxiahuiyuangongxianAdapter(LizhangmingxiahuiyuangongxianActivity.this, list);
                                mXListView.setAdapter(mLizhangmingxiahuiyuangongxianAdapter);
                                mLizhangmingxiahuiyuangongxianAdapter.setOnItemSelectedChangeListener(LizhangmingxiahuiyuangongxianActivity.this);
                                mLizhangmingxiahuiyuangongxianAdapter.notiDataChange(list);
                                mLizhangmingxiahuiyuangongxianAdapter.setRequestQueue(rq);
                            }else{
                                mLizhangmingxiahuiyuangongxianAdapter = new LizhangmingxiahuiyuangongxianAdapter(LizhangmingxiahuiyuangongxianActivity.this, list);
                                mXListView.setAdapter(mLizhangmingxiahuiyuangongxianAdapter);
                                mLizhangmingxiahuiyuangongxianAdapter.notifyDataSetChanged();
                            } 
                        }else{
                            // Relies on the adapter created when page 1 loaded.
                            mLizhangmingxiahuiyuangongxianAdapter.notiDataChange(list);
                            mLizhangmingxiahuiyuangongxianAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.show(LizhangmingxiahuiyuangongxianActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // The empty-records text is shown only when no rows are held. Rolling the page
                    // back lets the next load-more retry the same page: if page 3 fails, the field
                    // becomes 2 and the next onLoadMore asks for 3 again.
                    if(list == null || list.size() == 0){
                        mProgressLinearLayout.showErrorText("暂无记录");
                    }
                    if (page > 1) {
                        LizhangmingxiahuiyuangongxianActivity.this.page = page - 1;
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // A network failure closes the whole screen before showing the toast.
                finish();
                ToastUtil.show(LizhangmingxiahuiyuangongxianActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemClicked(int position) {
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isChecked) {
    }
}
