/*
 * Shows the coupons one shop offers in a list, and opens a coupon's detail screen when a row is
 * tapped. onCreate reads the shop id, name and URL from the launching Intent, shows a progress
 * view and calls loadData, which sends a GET request through the shared Volley queue. The response
 * fills the list field with parsed NearLifeBean items and builds a YouhuiquanAdapter that reports
 * clicks back to this activity. onItemClicked then reads that same list by position, so it relies
 * on the adapter having been built from it.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YouhuiquanAdapter;
import com.solnerio.app.bean.NearLifeBean;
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

public class FindShangjiaYouhuiquanActivity extends Activity implements OnClickListener,ItemSelectedListener{
	private RelativeLayout shop_title_back;
	private TextView shop_title_tv;

	/**
	 * Shop id from the Intent; it defaults to 0 when the extra is absent and is sent as-is in the
	 * request.
	 */
	private long sjdpid;
	private RequestQueue rq;

	private XListView listview_service;
	private ProgressLinearLayout mProgressLinearLayout;
	private YouhuiquanAdapter mYouhuiquanAdapter;
	/**
	 * Null until the first successful response; after that it is cleared and refilled rather than
	 * replaced. The response handler, the error handler and onItemClicked all share it.
	 */
	private List<NearLifeBean>  list;
	private String name;
	private String sjdpxurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		rq = VolleyHttp.getAppRequestQueue(this);
		sjdpid=this.getIntent().getLongExtra("sjdpid", 0);
		name=this.getIntent().getStringExtra("name");
		sjdpxurl=this.getIntent().getStringExtra("sjdpxurl");
		shop_title_tv=(TextView) this.findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("优惠券中心");
		shop_title_back=(RelativeLayout) this.findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
		listview_service=(XListView) this.findViewById(R.id.listview_service);
		// Pull-to-load and pull-to-refresh are both off, and loadData is called only from onCreate
		// in this class.
		listview_service.setPullLoadEnable(false);
		listview_service.setPullRefreshEnable(false);
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Progress stays visible until a response arrives; the success handler switches to content
		// before parsing, and the failure paths replace it with an error text.
		mProgressLinearLayout.showProgress();
		loadData();
	}
	private void loadData() {
		Map<String,Object> reMap =new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);

		LlJsonHttp request =new LlJsonHttp(this, Request.Method.GET, "menu/CreateSjCouponServlet", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressLinearLayout.showContent();
				try {
					Log.e("response", response);
					JSONObject jsonObject=new JSONObject(response);
					// A response whose flat is neither 0 nor 99 falls to the last else. A missing
					// flat makes getInt throw in the 99 check, which lands in the JSONException
					// handler.
					if(jsonObject != null && jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						// obj and datas are read with getString and parsed again, which works
						// whether the server sends them as nested JSON or as JSON text.
						JSONObject jsonObject2=new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray=new JSONArray(jsonObject2.getString("datas"));
						int len = jArray.length();
						// Clearing instead of reallocating keeps the same list object that an
						// existing adapter may hold.
						if(list==null){
							list= new ArrayList<NearLifeBean>();
						}else{
							list.clear();
						}
						for (int i=0;i<len;i++) {
							JSONObject json = jArray.getJSONObject(i);
							// A row that Gson cannot map is skipped and the rest still load: three
							// rows with one bad row give a two-row list.
							try {
								NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}
						// A new adapter is built on every success. An empty datas array, or one
						// whose rows all failed to parse, shows the no-coupons text instead.
						if(list!=null&&list.size()!=0){
							mYouhuiquanAdapter=new YouhuiquanAdapter(FindShangjiaYouhuiquanActivity.this, list, name,sjdpxurl);
							mYouhuiquanAdapter.setOnItemSelectedChangeListener(FindShangjiaYouhuiquanActivity.this);
							listview_service.setAdapter(mYouhuiquanAdapter);
						}else{
							mProgressLinearLayout.showErrorText("暂无优惠券");
						}
					}else if(jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(FindShangjiaYouhuiquanActivity.this, true);
					}else{
						mProgressLinearLayout.showErrorText("查询失败");
					}
				} catch (JSONException e) {
					// The error text replaces the list only when nothing has been loaded, so
					// earlier rows stay visible after a later bad response.
					if(list==null || list.size()==0)mProgressLinearLayout.showErrorText("查询优惠券失败");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures always show a toast; the error text appears only when the list
				// is empty.
				ToastUtil.show(FindShangjiaYouhuiquanActivity.this, "网络开小差了，请重试！");
				if(list==null || list.size()==0)mProgressLinearLayout.showErrorText("查询优惠券失败");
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
		}
	}
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}
	@Override
	public void onItemClicked(int position) {
		Intent intent=new Intent(FindShangjiaYouhuiquanActivity.this,FindShangjiaYouhuiquanDetileActivity.class);
		intent.putExtra("sjdpid", sjdpid);
		intent.putExtra("name", name);
		intent.putExtra("amount", list.get(position).getAmount());
		intent.putExtra("remain", list.get(position).getRemain());
		intent.putExtra("endtime", list.get(position).getEndtime());
		intent.putExtra("begintime", list.get(position).getBegintime());
		intent.putExtra("actualvalue", list.get(position).getActualvalue());		
		intent.putExtra("facevalue", list.get(position).getFacevalue());
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
		finish();
	}
}
