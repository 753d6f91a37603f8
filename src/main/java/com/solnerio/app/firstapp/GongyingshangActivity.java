/*
 * Shows a management hub whose entries depend on the caller's role and region. onCreate reads the
 * warehouse id, the role flags dianpu and dianyuan, the region names and ids, and a title from the
 * intent, then shows or hides entries based on those flags. Clicks open the order list with a page
 * index and whid, or open the staff, product, report and add screens with the ids they need.
 * myRole posts to "station/getAreaServlet" and overwrites the money, station count, dianpu flag
 * and region fields from the reply. It does not touch any views.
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

public class GongyingshangActivity extends Activity implements View.OnClickListener {
	/**
	 * Defaults to 0 when the extra is missing. It is forwarded to the order, staff and product
	 * screens.
	 */
	private long whid;
	private LinearLayout ll_fahuo, ll_gongchangcang, ll_jianyi, ll_fuwuzhan;
	private Button pa_bu_approve;
	private TextView tv_name, tv_gongchangcang1, tv_geshu, tv_gongchangcang,
			tv_money, shop_title_tv;
	private RelativeLayout view_guanliyuan, view_chanpinguanli,
			view_xianqubaobiao, view_addyuantoucang;
	private LlJsonHttp request;
	private RequestQueue rq;
	private int page;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private List<PutAwayBean> listAll;
	private FuwuzhanListAdapter mFuwuzhanListAdapter;
	private int total = -1;
	private int ISAREA, dianpu, dianyuan;
	private double money;
	private int stationnum;
	private String town, sheng, shi; // 所在县、省、市名称
	private int townid, shengid, shiid; // 所在县、省、市编号
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_xianquguanli);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		// The default passed here is the field's own value, which is still 0 on a fresh instance.
		ISAREA = getIntent().getIntExtra("ISAREA", ISAREA);
		dianyuan = getIntent().getIntExtra("dianyuan", 0);
		dianpu = getIntent().getIntExtra("dianpu", 0);
		whid = getIntent().getLongExtra("whid", 0);
		town = getIntent().getStringExtra("town");
		shi = getIntent().getStringExtra("shi");
		title = getIntent().getStringExtra("title");
		sheng = getIntent().getStringExtra("sheng");
		shengid = getIntent().getIntExtra("shengid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		townid = getIntent().getIntExtra("townid", 0);
		shop_title_tv.setText(title);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		view_xianqubaobiao = (RelativeLayout) findViewById(R.id.view_xianqubaobiao); // 县区报表
		view_xianqubaobiao.setOnClickListener(this);
		view_addyuantoucang = (RelativeLayout) findViewById(R.id.view_addyuantoucang);
		view_addyuantoucang.setOnClickListener(this);
		findViewById(R.id.ll_daishouhuo).setOnClickListener(this);
		findViewById(R.id.ll_daifahuo).setOnClickListener(this);
		findViewById(R.id.ll_yishixiao).setOnClickListener(this);
		findViewById(R.id.ll_quanbudingdan).setOnClickListener(this);
		view_guanliyuan = (RelativeLayout) findViewById(R.id.view_guanliyuan); // 管理员
		view_guanliyuan.setOnClickListener(this);
		view_chanpinguanli = (RelativeLayout) findViewById(R.id.view_chanpinguanli); // 产品管理
		view_chanpinguanli.setOnClickListener(this);
		// The role branches below cover three of the four flag combinations. When neither dianpu
		// nor dianyuan is 1, no branch runs and every entry keeps its layout visibility. The
		// report and add entries are hidden in all three branches.
		ll_fahuo = (LinearLayout) findViewById(R.id.ll_fahuo);
		// 按店铺/店员身份显示入口
		if (dianpu == 1 && dianyuan != 1) {
			view_chanpinguanli.setVisibility(View.VISIBLE);
			view_guanliyuan.setVisibility(View.VISIBLE);
			ll_fahuo.setVisibility(View.VISIBLE);
			view_xianqubaobiao.setVisibility(View.GONE);
			view_addyuantoucang.setVisibility(View.GONE);
		} else if (dianpu != 1 && dianyuan == 1) {
			view_chanpinguanli.setVisibility(View.VISIBLE);
			view_guanliyuan.setVisibility(View.GONE);
			ll_fahuo.setVisibility(View.VISIBLE);
			view_xianqubaobiao.setVisibility(View.GONE);
			view_addyuantoucang.setVisibility(View.GONE);
		} else if (dianpu == 1 && dianyuan == 1) {
			view_chanpinguanli.setVisibility(View.VISIBLE);
			view_guanliyuan.setVisibility(View.VISIBLE);
			ll_fahuo.setVisibility(View.VISIBLE);
			view_xianqubaobiao.setVisibility(View.GONE);
			view_addyuantoucang.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取角色信息
	public void myRole() {
		// The queue is fetched lazily and then kept for reuse by later calls.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// This is a local variable that shadows the request field, so the field is not updated by
		// this call.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"station/getAreaServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Log.e("response", arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// On flat 0 the "obj" value is read as text and parsed again. Each
							// missing key resets its field to 0 or "", so no value from the intent
							// survives a partial reply.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								if (obj.has("money")) {
									money = obj.getDouble("money");
								} else {
									money = 0.00;
								}
								if (obj.has("stationnum")) {
									stationnum = obj.getInt("stationnum");
								} else {
									stationnum = 0;
								}
								if (obj.has("dianpu")) {
									dianpu = obj.getInt("dianpu");
								} else {
									dianpu = 0;
								}
								if (obj.has("town")) {
									town = obj.getString("town");
								} else {
									town = "";
								}
								if (obj.has("sheng")) {
									sheng = obj.getString("sheng");
								} else {
									sheng = "";
								}
								if (obj.has("shi")) {
									shi = obj.getString("shi");
								} else {
									shi = "";
								}
								if (obj.has("shengid")) {
									shengid = obj.getInt("shengid");
								} else {
									shengid = 0;
								}
								if (obj.has("shiid")) {
									shiid = obj.getInt("shiid");
								} else {
									shiid = 0;
								}
								if (obj.has("townid")) {
									townid = obj.getInt("townid");
								} else {
									townid = 0;
								}
							} else if (jsonObject.getInt("flat") == 99) {
								// Code 99 sends the user to log in again. Any other non-zero code
								// shows the server's desc.
								ToastUtil.reLogin(
										GongyingshangActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(GongyingshangActivity.this,
										desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(GongyingshangActivity.this,
								"网络开小差了，请重试!");
					}
				});
		// The tag lets this request be cancelled as a group through the queue's tag-based cancel.
		request.setTag("tag");
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The page indexes map as follows: 0 for ll_daishouhuo, 1 for ll_daifahuo, 2 for
		// ll_yishixiao and 3 for ll_quanbudingdan.
		case R.id.ll_yishixiao:
			Intent intent = new Intent();
			intent.putExtra("page", 2);
			intent.putExtra("whid", whid);
			intent.setClass(this, OrderCollectActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_daishouhuo:
			Intent intent2 = new Intent();
			intent2.putExtra("page", 0);
			intent2.putExtra("whid", whid);
			intent2.setClass(this, OrderCollectActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_daifahuo:
			Intent intent1 = new Intent();
			intent1.putExtra("page", 1);
			intent1.putExtra("whid", whid);
			intent1.setClass(this, OrderCollectActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_quanbudingdan:
			Intent intent3 = new Intent();
			intent3.putExtra("page", 3);
			intent3.putExtra("whid", whid);
			intent3.setClass(this, OrderCollectActivity.class);
			startActivity(intent3);
			break;
		// The report screen receives only townid, which is 0 if neither the intent nor myRole
		// supplied it.
		case R.id.view_xianqubaobiao:
			Intent zIntent1 = new Intent();
			zIntent1.setClass(GongyingshangActivity.this,
					FuwuzhanchengjiaoliangActivity.class);
			zIntent1.putExtra("townid", townid);
			startActivity(zIntent1);
			break;
		// The add screen gets all six region values, both names and ids, for province, city and
		// county.
		case R.id.view_addyuantoucang:
			Intent intent5 = new Intent();
			intent5.setClass(GongyingshangActivity.this,
					YuantoucangGongyingshangListActivity.class);
			intent5.putExtra("shengid", shengid);
			intent5.putExtra("shiid", shiid);
			intent5.putExtra("townid", townid);
			intent5.putExtra("town", town);
			intent5.putExtra("shi", shi);
			intent5.putExtra("sheng", sheng);
			startActivity(intent5);
			break;
		case R.id.view_guanliyuan:// 管理员
			Intent intent6 = new Intent();
			intent6.setClass(GongyingshangActivity.this,
					ShopadddianyuanJiluActivity.class);
			intent6.putExtra("whid", whid);
			startActivity(intent6);
			break;
		// The product list is scoped by whid alone, the same id the order and staff screens
		// receive.
		case R.id.view_chanpinguanli:// 产品管理
			Intent intent4 = new Intent(GongyingshangActivity.this,
					YuantoucangChanpinListActivity.class);
			intent4.putExtra("whid", whid);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
