/*
 * Shows the source-supply screen. onCreate reads warehouse, shop and area values from the
 * launching Intent into fields, hides four sections and keeps the supplier entry visible. onClick
 * then opens other screens and forwards those field values as extras. myRole posts an area query
 * and, on success, overwrites the same area fields from the reply. As a result, later taps forward
 * whichever values were written last, either from the Intent or from that reply.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.FuwuzhanListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShopadddianyuanJiluActivity;
import com.solnerio.app.shop.YuantoucangChanpinListActivity;
import com.solnerio.app.shop.YuantoucangGongyingshangListActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.wode.OrderCollectActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XianquguanliActivity extends Activity implements View.OnClickListener {

	private TextView shop_title_tv, tv_name, tv_gongchangcang, tv_gongchangcang1,
			tv_geshu;
	private TextView tv_money;

	private Button pa_bu_approve;

	private RequestQueue rq;
	private FuwuzhanListAdapter mFuwuzhanListAdapter;

	private XListView mXListView; // 这里是个自定义的XListView

	private int page, total = -1;

	private List<PutAwayBean> listAll;

	private LlJsonHttp request;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Warehouse id from the Intent, 0 when absent; it is the only value forwarded to the order,
	 * staff and product screens.
	 */
	private long whid;
	private String town,shi,sheng;
	/**
	 * These start as Intent values in onCreate; a successful myRole reply can replace dianpu and
	 * the three area ids.
	 */
	private int dianyuan,dianpu,shengid,shiid,townid,stationnum,ISAREA;
	private double money;
	private LinearLayout ll_gongchangcang, ll_fahuo, ll_jianyi, ll_fuwuzhan;
	private RelativeLayout view_xianqubaobiao,view_addyuantoucang,view_guanliyuan,view_chanpinguanli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xianquguanli);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("源头供应");
		
		// The default is the field's own current value, which is still 0 at this point, so a
		// missing "ISAREA" extra leaves it 0.
		ISAREA=getIntent().getIntExtra("ISAREA", ISAREA);
		dianyuan=getIntent().getIntExtra("dianyuan", 0);
		dianpu=getIntent().getIntExtra("dianpu", 0);
		whid=getIntent().getLongExtra("whid", 0);
	    // getStringExtra returns null for a missing key, so these names can be null and are then
	    // forwarded as null by the supplier tap.
	    town=getIntent().getStringExtra("town");
	    shi=getIntent().getStringExtra("shi");
	    sheng=getIntent().getStringExtra("sheng");
		shengid=getIntent().getIntExtra("shengid",0);
		shiid=getIntent().getIntExtra("shiid",0);
		townid=getIntent().getIntExtra("townid",0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		view_xianqubaobiao=(RelativeLayout) findViewById(R.id.view_xianqubaobiao);
		view_xianqubaobiao.setOnClickListener(this);
		view_addyuantoucang=(RelativeLayout) findViewById(R.id.view_addyuantoucang);
		view_addyuantoucang.setOnClickListener(this);
        findViewById(R.id.ll_daishouhuo).setOnClickListener(this);
        findViewById(R.id.ll_daifahuo).setOnClickListener(this);
        findViewById(R.id.ll_yishixiao).setOnClickListener(this);
        findViewById(R.id.ll_quanbudingdan).setOnClickListener(this);
        view_guanliyuan=(RelativeLayout) findViewById(R.id.view_guanliyuan);
        view_guanliyuan.setOnClickListener(this);
        view_chanpinguanli=(RelativeLayout) findViewById(R.id.view_chanpinguanli);
        view_chanpinguanli.setOnClickListener(this);
	     ll_fahuo = (LinearLayout) findViewById(R.id.ll_fahuo);
	     // Of the five looked-up sections, only the supplier entry is shown. The click listeners
	     // attached above remain in place, so their onClick cases still run if these views are
	     // made visible again.
	     view_chanpinguanli.setVisibility(View.GONE);
	     view_guanliyuan.setVisibility(View.GONE);
	     ll_fahuo.setVisibility(View.GONE);
	     view_xianqubaobiao.setVisibility(View.GONE);
	     view_addyuantoucang.setVisibility(View.VISIBLE);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	/*
	 * 获取所属区域信息
	 */

	public void myRole() {
		// The queue is created on the first call and reused by later calls.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(XianquguanliActivity.this);
		}
		// The map is empty, so the POST carries no parameters.
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(XianquguanliActivity.this,
				Request.Method.POST, "station/getAreaServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means success, 99 sends the user to log in again, and
							// any other value shows the server's "desc". If "flat" is missing, the
							// getInt in the else-if throws, and the catch below handles it without
							// showing anything.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// getString turns a nested object into JSON text, so this parses
								// whether "obj" arrives as an object or as an encoded string.
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								  // Each missing key resets its field to 0 or "" instead of
								  // keeping the Intent value. For example, a reply without "town"
								  // clears a town name passed in by the caller.
								  if(obj.has("money")){
									  money=obj.getDouble("money");
								  }else{
									  money=0.00;
								  }
								
								  if(obj.has("stationnum")){
									  stationnum=obj.getInt("stationnum");
								  }else{
									  stationnum=0;
								  }
								  
								  if(obj.has("dianpu")){
									  dianpu=obj.getInt("dianpu");
								  }else{
									  dianpu=0;
								  }
								  
								  if(obj.has("town")){
									  town=obj.getString("town");
								  }else{
									  town="";
								  }
								  
								  
								  if(obj.has("sheng")){
									  sheng=obj.getString("sheng");
								  }else{
									  sheng="";
								  }
								  
								  if(obj.has("shi")){
									  shi=obj.getString("shi");
								  }else{
									  shi="";
								  }
								  
                                  if(obj.has("shengid")){
                                	  shengid=obj.getInt("shengid");
								  }else{
									  shengid=0;
								  }
                                  
                                  if(obj.has("shiid")){
                                	  shiid=obj.getInt("shiid");
								  }else{
									  shiid=0;
								  }
                                  
                                  if(obj.has("townid")){
                                	  townid=obj.getInt("townid");
								  }else{
									  townid=0;
								  }
		                  	
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(XianquguanliActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(XianquguanliActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure, whether timeout or server error, gets the same
						// retry toast.
						ToastUtil.show(XianquguanliActivity.this, "网络开小差了，请重试!");
					}
				});
		// The tag lets the queue cancel this request by tag through cancelAll.
		request.setTag("tag");
		rq.add(request);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		
		// All four order rows open OrderCollectActivity and differ only in "page": ll_daishouhuo
		// sends 0, ll_daifahuo 1, ll_yishixiao 2 and ll_quanbudingdan 3, each together with whid.
		case R.id.ll_yishixiao:
			Intent in8 = new Intent();
			in8.putExtra("page", 2);
			in8.putExtra("whid", whid);

			in8.setClass(XianquguanliActivity.this,
					OrderCollectActivity.class);
			startActivity(in8);
			break;

		case R.id.ll_daishouhuo:
			Intent in6 = new Intent();
			in6.putExtra("page", 0);
			in6.putExtra("whid", whid);

			in6.setClass(XianquguanliActivity.this,
					OrderCollectActivity.class);
			startActivity(in6);
			break;

		case R.id.ll_daifahuo:
			Intent in7 = new Intent();
			in7.putExtra("page", 1);
			in7.putExtra("whid", whid);

			in7.setClass(XianquguanliActivity.this,
					OrderCollectActivity.class);
			startActivity(in7);
			break;

		case R.id.ll_quanbudingdan:
			Intent in9 = new Intent();
			in9.putExtra("page", 3);
			in9.putExtra("whid", whid);

			in9.setClass(XianquguanliActivity.this,
					OrderCollectActivity.class);
			startActivity(in9);
			break;
		// The report screen receives only townid.
		case R.id.view_xianqubaobiao:
			Intent in=new Intent();
			in.setClass(XianquguanliActivity.this, FuwuzhanchengjiaoliangActivity.class);
			in.putExtra("townid", townid);
			startActivity(in);	
			break;
		// Forwards the province, city and town ids and names as they currently stand in the
		// fields, whether from the Intent or from myRole.
		case R.id.view_addyuantoucang:
			Intent in3=new Intent();
			in3.setClass(XianquguanliActivity.this, YuantoucangGongyingshangListActivity.class);
			in3.putExtra("shengid", shengid);
			in3.putExtra("shiid", shiid);
			in3.putExtra("townid", townid);
			in3.putExtra("town", town);
			in3.putExtra("shi", shi);
			in3.putExtra("sheng", sheng);
			startActivity(in3);	
			break;
		
		// Staff records and product management (next case) both receive only whid.
		case R.id.view_guanliyuan:
			Intent in14 = new Intent();
			in14.setClass(XianquguanliActivity.this,
					ShopadddianyuanJiluActivity.class);
			in14.putExtra("whid", whid);
			startActivity(in14);
			break;
		
		case R.id.view_chanpinguanli:

			Intent intent1 = new Intent(XianquguanliActivity.this,
					YuantoucangChanpinListActivity.class);
			intent1.putExtra("whid", whid);
			startActivity(intent1);
			break;
		
		default:
			break;
		}
	}

}
