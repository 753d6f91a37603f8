/*
 * Shows a shop dashboard whose contents are reloaded from the server every time the screen comes
 * to the front. onCreate binds the views and reads the two ids from the launching intent. onResume
 * posts a query with sjdpid, stores the reply's fields in this activity, then has inut paint the
 * name, address, picture and status label. Tapping a row opens another screen, and most rows pass
 * sjdpid (and sometimes jmdid) along. The views must be bound before loadData runs, which
 * Android's onCreate-then-onResume order ensures.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DianzhangLookJiangpingListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.WeiduijiangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WoshiDianzhangActivity extends Activity implements
		OnClickListener {
	
	private TextView title;
	private RequestQueue rq;
	/**
	 * Sent in the request and forwarded to child screens; it is -1 when the launching intent omits
	 * it.
	 */
	private long sjdpid;
	/**
	 * Never sent to the server here, only forwarded to child screens; it is -1 when absent.
	 */
	private long jmdid;
	private TextView tv_24,tv_28,tv_29;
	private ImageView imageView1;
	/**
	 * Starts at 0, so a reply without lbstate shows the status for 0.
	 */
	private int lbstate;
	/**
	 * This field and the ones below keep their previous values when the reply lacks the matching
	 * key.
	 */
	private String sjname;
	private String sjdpxurl;
	private String sjaddress;
	private String dtjlmobile;
	private String dzmobile;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_woshi_dianzhang);
		// Every request this screen makes goes through this queue.
		rq= VolleyHttp.getAppRequestQueue(this);
		
		title=(TextView) findViewById(R.id.shop_title_tv);
		title.setText("邻郎仓配送");
		
		// A missing extra yields -1, and that -1 is sent in the request unchanged.
		sjdpid = getIntent().getLongExtra("sjdpid", -1);
		jmdid = getIntent().getLongExtra("jmdid", -1);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		findViewById(R.id.rl_10).setOnClickListener(this);
		findViewById(R.id.rl_11).setOnClickListener(this);
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		findViewById(R.id.rl_13).setVisibility(View.GONE);
		findViewById(R.id.rl_14).setOnClickListener(this);
		findViewById(R.id.rl_15).setVisibility(View.GONE);
		findViewById(R.id.rl_16).setVisibility(View.GONE);
		findViewById(R.id.rl_17).setOnClickListener(this);
		findViewById(R.id.rl_18).setVisibility(View.GONE);
		findViewById(R.id.rl_19).setOnClickListener(this);
		
		tv_24=(TextView) findViewById(R.id.tv_24);
		tv_28=(TextView) findViewById(R.id.tv_28);
		tv_29=(TextView) findViewById(R.id.tv_29);
		imageView1=(ImageView) findViewById(R.id.imageView1);
		
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume refreshes the data after the user returns from any child
		// screen, not only on first launch.
		loadData();
	}
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The body always carries type 4 and the current sjdpid.
		reMap.put("type", 4);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/FSJListServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// A flat of 0 marks success; any other value, or a missing flat,
								// shows the server's desc text in a toast.
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// The obj value is read as text and parsed again, so a JSON
									// object sent as a string is also accepted.
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("obj"));
									// Each key is optional; setting only the keys present lets a
									// partial reply overwrite just those fields.
									if (jsonObject2.has("lbstate")) {
										lbstate = jsonObject2.getInt("lbstate");
									}
									if (jsonObject2.has("sjname")) {
										sjname = jsonObject2.getString("sjname");
									}
									if (jsonObject2.has("sjdpxurl")) {
										sjdpxurl = jsonObject2.getString("sjdpxurl");
									}
									if (jsonObject2.has("sjaddress")) {
										sjaddress = jsonObject2.getString("sjaddress");
									}
									if (jsonObject2.has("dtjlmobile")) {
										dtjlmobile = jsonObject2.getString("dtjlmobile");
									}
									if (jsonObject2.has("dzmobile")) {
										dzmobile = jsonObject2.getString("dzmobile");
									}
									if (jsonObject2.has("mobile")) {
										mobile = jsonObject2.getString("mobile");
									}
									// Views are filled only after every field has been assigned,
									// so they never show a mix of old and new values from one
									// reply.
									inut();
								} else {
									ToastUtil.show(WoshiDianzhangActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure only a toast is shown, and the stored fields stay
						// as they were.
						ToastUtil.show(WoshiDianzhangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	private void inut() {
		tv_24.setText(sjname);
		tv_28.setText(sjaddress);
		// The placeholder shows while loading and on failure; fit() waits until the view has been
		// measured; tagging with the activity groups these requests by screen.
		Picasso.with(this)
				.load(sjdpxurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imageView1);
		// Example: lbstate 0 gives the open label, 1 gives the closed label, and any other value
		// such as 2 clears the text.
		if(lbstate==0){
			tv_29.setText("营业中");
		}else if(lbstate==1){
			tv_29.setText("打烊了");
		}else{
			tv_29.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by id, and an id with no case does nothing.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.saomiao:
			Intent int1 = new Intent();
			int1.setClass(WoshiDianzhangActivity.this, CaptureActivity.class);
			int1.putExtra("action", 5);
			startActivity(int1);
			break;
		case R.id.rl_7:
			Intent in7 = new Intent();
			in7.setClass(WoshiDianzhangActivity.this,
					LizhangAddShopsActivity.class);
			// The add and list screens both receive flat 2 as their mode extra.
			in7.putExtra("flat", 2);
			startActivity(in7);
			break;
		case R.id.rl_8:
			Intent in8 = new Intent();
			in8.setClass(WoshiDianzhangActivity.this,
					LizhangAddShopsListActivity.class);
			in8.putExtra("flat", 2);
			startActivity(in8);
			break;
		case R.id.rl_9:
			Intent in9 = new Intent();
			in9.setClass(WoshiDianzhangActivity.this,
					JinxuanChanpinShouquanActivity.class);
			// This screen gets its title text from the caller, along with the same flat 2.
			in9.putExtra("titlename", "精选产品授权");
			in9.putExtra("flat", 2);
			startActivity(in9);
			break;
		case R.id.rl_10:
			Intent in10 = new Intent();
			in10.setClass(WoshiDianzhangActivity.this,
					ZhuanrangshangpingListActivity.class);
			in10.putExtra("flat", 2);
			startActivity(in10);
			break;
		case R.id.rl_11:
			Intent in11 = new Intent();
			in11.setClass(WoshiDianzhangActivity.this,
					JimaiShenqingListActivity.class);
			startActivity(in11);
			break;
		case R.id.rl_13:
			Intent in3 = new Intent();
			in3.setClass(WoshiDianzhangActivity.this, ChuangjianCaidanActivity.class);
			// This row and the next forward both ids, possibly -1 each.
			in3.putExtra("sjdpid", sjdpid);
			in3.putExtra("jmdid", jmdid);
			startActivity(in3);
			break;
		case R.id.rl_14:
			Intent in1 = new Intent();
			in1.setClass(WoshiDianzhangActivity.this, ZhushouActivity.class);
			in1.putExtra("sjdpid", sjdpid);
			in1.putExtra("jmdid", jmdid);
			startActivity(in1);
			break;
		case R.id.rl_17:
			Intent in5 = new Intent();
			// Only sjdpid is forwarded here, so the receiving screen depends on it being set.
			in5.setClass(WoshiDianzhangActivity.this, WeiduijiangListActivity.class);
			in5.putExtra("sjdpid", sjdpid);
			startActivity(in5);
			break;
		case R.id.rl_18:
			Intent in4 = new Intent();
			in4.setClass(WoshiDianzhangActivity.this,
					AllCanzhuolistActivity.class);
			in4.putExtra("sjdpid", sjdpid);
			startActivity(in4);
			break;
		case R.id.rl_15:
			Intent in23 = new Intent();
			in23.setClass(WoshiDianzhangActivity.this,
					DianzhangPutAwayActivity.class);
			in23.putExtra("sjdpid", sjdpid);
			startActivity(in23);
			break;
		case R.id.rl_16:
			Intent in24 = new Intent();
			in24.setClass(WoshiDianzhangActivity.this, YuyueCanzhuoListActivity.class);
			in24.putExtra("sjdpid", sjdpid);
			startActivity(in24);
			break;
		case R.id.rl_12:
			Intent in17 =new Intent();
			in17.setClass(WoshiDianzhangActivity.this, DianzhangLookDianpuActivity.class);
			startActivity(in17);
			break;
		case R.id.rl_19:
			Intent in19 =new Intent();
			in19.setClass(WoshiDianzhangActivity.this, DianzhangLookJiangpingListActivity.class);
			in19.putExtra("sjdpid", sjdpid);
			startActivity(in19);
			break;
		}
	}

}
