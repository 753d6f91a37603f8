/*
 * Shows the coupons of one merchant in a list and lets the user open a separate coupon-list screen
 * for the same merchant. onCreate reads the merchant id, name and sjdpxurl from the launching
 * Intent, wires the title bar and shows the progress view. On every resume, loadData queries the
 * server by that id, maps each returned object into a NearLifeBean and installs a new adapter over
 * the list. The same three Intent values go to both the adapter and the next screen, so onCreate
 * must have run before any request or click.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShangjialookYouhuiquanAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.YouhuiquanListActivity;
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

public class ShangjiaLookYouhuiquanActivity extends Activity
        implements View.OnClickListener,ItemSelectedListener {

    private RequestQueue rq;
    private RelativeLayout shop_title_back;
    private Button pa_bu_approve;
    private TextView shop_title_tv;
    private ProgressLinearLayout mProgressLinearLayout;
    private XListView listview_service;//商家优惠券列表
    /**
     * Coupons parsed from the last response. The list is created on the first successful load and
     * cleared, not replaced, on later ones.
     */
    private List<NearLifeBean> list;
    /**
     * Merchant id from the Intent extra sjdpid, which defaults to 0 when the extra is absent; it
     * is sent to the server as shangjiaid.
     */
    private long sjdpid;
    private ShangjialookYouhuiquanAdapter mYouhuiquanAdapter;
    private String name;
    private String sjdpxurl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dailidingdan);
        rq = VolleyHttp.getAppRequestQueue(this);
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        name = getIntent().getStringExtra("name");
        sjdpxurl = getIntent().getStringExtra("sjdpxurl");

        shop_title_tv = (TextView)findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("优惠券中心");
        shop_title_back = (RelativeLayout)findViewById(R.id.shop_title_back);
        shop_title_back.setOnClickListener(this);
        pa_bu_approve = (Button)findViewById(R.id.pa_bu_approve);
        pa_bu_approve.setVisibility(View.VISIBLE);
        // pa_bu_approve is made visible here and routed to onClick, where it opens
        // YouhuiquanListActivity for this merchant.
        pa_bu_approve.setOnClickListener(this);

        listview_service = (XListView)findViewById(R.id.listview_service);
        //去除加载更多和下拉刷新
        listview_service.setPullLoadEnable(false);
        listview_service.setPullRefreshEnable(false);

        mProgressLinearLayout = (ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
        // The progress state stays until a response arrives; onResponse switches to content before
        // it parses anything.
        mProgressLinearLayout.showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate repeats the request each time the screen comes back
        // to the foreground, so the list reflects the server after returning from another screen.
        loadData();
    }

    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("shangjiaid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shangjia/FSjCouponServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressLinearLayout.showContent();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The server signals success with flat 0. The array sits in obj as a JSON
                    // string, so it is parsed a second time.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                        int len = jArray.length();
                        // Reusing and clearing the list avoids duplicates: a second response with
                        // 3 coupons leaves 3 entries, not 6.
                        if (list == null) {
                            list = new ArrayList<NearLifeBean>();
                        } else
                            list.clear();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {

                            }
                        }
                        // When the array is empty or every element was skipped, no adapter is set
                        // and the screen shows 暂无优惠券 instead.
                        if(list != null && list.size() != 0){
                            mYouhuiquanAdapter = new ShangjialookYouhuiquanAdapter(ShangjiaLookYouhuiquanActivity.this,list,name,sjdpxurl);
                            mYouhuiquanAdapter.setOnItemSelectedChangeListener(ShangjiaLookYouhuiquanActivity.this);
                            listview_service.setAdapter(mYouhuiquanAdapter);
                        }else {
                            mProgressLinearLayout.showErrorText("暂无优惠券");
                        }
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(ShangjiaLookYouhuiquanActivity.this, true);
                    } else {
                        mProgressLinearLayout.showErrorText("查询失败");
                    }
                } catch (JSONException e) {
                    // A malformed body replaces the screen with an error text only when nothing
                    // was loaded before, so an earlier list stays visible.
                    if (list == null || list.size() == 0)
                        mProgressLinearLayout.showErrorText("查询优惠券失败");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ShangjiaLookYouhuiquanActivity.this, "网络开小差了，请重试！");
            }
        });
        rq.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.pa_bu_approve:
                Intent intent = new Intent();
                intent.setClass(ShangjiaLookYouhuiquanActivity.this, YouhuiquanListActivity.class);
                // The merchant id, name and sjdpxurl received by this screen are forwarded under
                // the same extra keys.
                intent.putExtra("sjdpid", sjdpid);
                intent.putExtra("name", name);
                intent.putExtra("sjdpxurl",sjdpxurl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {

    }

    @Override
    public void onItemClicked(int position) {

    }
}
