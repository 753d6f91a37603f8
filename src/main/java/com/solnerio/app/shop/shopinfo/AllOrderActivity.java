/*
 * Shows a list of per-status order counts for the current shop and opens a matching order screen
 * when a row is tapped. onCreate builds the list around an OrderCountListAdapter that reports taps
 * back to this activity, then reads the "tuan" extra and the contract id from ShopSP. onResume
 * calls getData every time the screen comes to the foreground; getData posts those values to the
 * server and hands the parsed OrderCountBean to the adapter. onItemClicked passes the same
 * markingJin and tuan values on, so each detail screen queries with the same filters as the
 * counts.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solnerio.app.adapter.OrderCountListAdapter;
import com.solnerio.app.bean.OrderCountBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.DaijiedanOrderActivity;
import com.solnerio.app.shop.order.ShopOrderBreakActivity;
import com.solnerio.app.shop.order.ShopOrderComplainActivity;
import com.solnerio.app.shop.order.ShopOrderConfirmActivity;
import com.solnerio.app.shop.order.ShopOrderReturnActivity;
import com.solnerio.app.shop.order.ShopOrderSubscribeActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderActivity extends Activity  implements ItemSelectedListener,OnClickListener{
	private ListView mListView;
	private OrderCountListAdapter adapter;
	private RequestQueue rq;
	private SolnerioApplication app;
	private long id;
	private OrderCountBean bean;
	/**
	 * Fixed value 0, sent as markingJin both in the count request and in the extras given to the
	 * detail screens.
	 */
	private final int action =0;
	private final String markingJin ="markingJin";
	private TextView shop_title_tv;
	/**
	 * Read from the launching intent's "tuan" extra; it is 0 when the extra is absent.
	 */
	private int tuan;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_listview_orderquery);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		shop_title_tv = (TextView)findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("订单查询");
		mListView= (ListView) findViewById(R.id.listView1);
		adapter = new OrderCountListAdapter(this);
		adapter.setOnItemSelectedListener(this);
		mListView.setAdapter(adapter);
		app =(SolnerioApplication) getApplication();
		tuan = getIntent().getIntExtra("tuan", 0);
		app = (SolnerioApplication) getApplication();
		// Read once here; getData reuses it on every resume instead of reading ShopSP again.
		id = ShopSP.getQianyueid(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here means the counts are fetched again after the user returns from a detail
		// screen.
		getData();
	}
	public void getData(){
		// The queue is created on the first call and reused by later refreshes.
		if(rq== null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String,Object> reMap= new HashMap<String,Object>();
		reMap.put(markingJin, action);
		reMap.put("qianYueId", id);
		reMap.put("tuan", tuan);
		Log.e("id", id+"");
		LlJsonHttp request =new LlJsonHttp(this, Method.POST, "shop/ChlOrderNumServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
				Log.e("response", response);
				JSONObject jsonObject = new JSONObject(response);
				// A response counts as success only when it has "flat" equal to 0; any other
				// response shows the server's "desc" text in a toast and leaves the list as it
				// was.
				if(jsonObject.has("flat") && jsonObject.getInt("flat")== 0){
					// The "obj" field is read as a string, parsed into a JSONObject, and turned
					// back into text so Gson can map it onto OrderCountBean.
					JSONObject	obj = new JSONObject(jsonObject.getString("obj"));
					bean = VolleyHttp.getGson().fromJson(obj.toString(), OrderCountBean.class);
					adapter.notiDataChange(bean);
				}else{
					ToastUtil.show(AllOrderActivity.this, jsonObject.getString("desc"));
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
	}
	@Override
	public void onItemSelectedChanged(int item, boolean isSel) {

	}
	@Override
	public void onItemClicked(int index) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		b.putInt("markingJin", action);
		b.putInt("tuan", tuan);
		in.putExtras(b);
		// The row index picks the target screen: 0 DaijiedanOrderActivity, 1 subscribe, 2 confirm,
		// 3 break, 4 complain, 5 return. The adapter's row order must match this mapping.
		switch(index){
		case 0:
			in.setClass(this, DaijiedanOrderActivity.class);
			break;
		case 1:
			in.setClass(this, ShopOrderSubscribeActivity.class);
			break;
		case 2:
			in.setClass(this, ShopOrderConfirmActivity.class);
			break;
		case 3:
			in.setClass(this, ShopOrderBreakActivity.class);
			break;
		case 4:
			in.setClass(this, ShopOrderComplainActivity.class);
			break;
		case 5:
			in.setClass(this, ShopOrderReturnActivity.class);
			break;
		}
		this.startActivity(in);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

}
