/*
 * Shows the order confirmation screen for the cart items passed in the Intent, with the total
 * price, the reward amount, a shop header and the item list. When a logged-in member taps the
 * order button, it runs three POST requests in a fixed chain. The cart order request stores the
 * returned order id, the role request stores the role flags, and the account request stores the
 * balances. All of these are then packed into an Intent for DianpumaidanActivity, and this screen
 * closes. Each step starts the next only from its success branch, so each field is filled before a
 * later response reads it. The order button stays disabled while the chain runs, and every failure
 * branch turns it back on.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.QuerenXiadanAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.firstapp.DianpumaidanActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GukeQuerenxiadanActivity extends Activity implements View.OnClickListener{

	private TextView title,tv_price,tv_zengsongjifen;
	private Button but_xiadan;
	private RequestQueue rq;

	//头布局的控件
	private WebView tView;
	private TextView t_name,tv_name,tv_start,tv_remark;
	private LinearLayout headerLayout;
	private ImageView imageView50,header_iv;



	/**
	 * Order id returned by the cart order request; it is 0 until a success response supplies one,
	 * and a success response without "id" resets it to 0. It is forwarded to the next screen as
	 * the "id" extra.
	 */
	private long id,bookingid;
	private XListView mXListView;

	/**
	 * nums and numbers are rebuilt from listAll4 on each order click as comma-joined quantities
	 * and product ids in list order; name, brandname, remark, reduisurl and address come straight
	 * from the Intent and are passed on unchanged.
	 */
	private String name,reduisurl,brandname,remark,address,nums,numbers,ordernums;
	
	private List<BrandProductBean> list3;
	private List<Gouwuche> listAll3;
	
	/**
	 * Cart items from the Intent; the same list instance backs the adapter, supplies the request
	 * parameters and is forwarded to DianpumaidanActivity.
	 */
	private List<Gouwuche> listAll4;
	List<BrandProductBean> list;
	
	/**
	 * HUHUIDU comes from the role response, curmone and usefreezeIntegral from the account
	 * response, and discount from the Intent; each falls back to 0 when its key is absent.
	 */
	private double HUHUIDU,jifen,curmone,usefreezeIntegral,total,discount;
	/**
	 * Role flags filled by IsJiaose, set to 0 for a missing key; of these only ISDPLZ and ISGRLZ
	 * decide the "flg" extra sent to the next screen.
	 */
	private int ISDPLZ,ISGRLZ,ISCZDZ,ISDQDL,flag,HASCZ,totlenums;
	/**
	 * Passed in by the caller and shown in the bottom bar; totleprice is also forwarded unchanged.
	 */
	private double totleprice,songjifen;
	
	private QuerenXiadanAdapter adapter;
	
	private long whid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除头部
		setContentView(R.layout.activity_gukequeren_caidan);
		//获取volley
		rq = VolleyHttp.getAppRequestQueue(this);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// getSerializableExtra returns null when the caller sets no such extra, leaving listAll4
		// null.
		listAll4=(ArrayList<Gouwuche>) getIntent().getSerializableExtra("listAll4");//急速传过来的数据
		
		title=(TextView)findViewById(R.id.shop_title_tv);
		title.setText("确认下单");
		
		// Numeric extras default to 0 when the caller omits them; whid is later sent as the shop
		// id on the cart order request.
		whid=getIntent().getLongExtra("whid", 0);
		totlenums=getIntent().getIntExtra("totlenums", 0);
		totleprice=getIntent().getDoubleExtra("totleprice",0);
		songjifen=getIntent().getDoubleExtra("songjifen",0);
		name=getIntent().getStringExtra("name");
		brandname=getIntent().getStringExtra("brandname");
		remark=getIntent().getStringExtra("remark");
		reduisurl=getIntent().getStringExtra("reduisurl");
		address=getIntent().getStringExtra("address");
		discount=getIntent().getDoubleExtra("discount",0);
		

		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_zengsongjifen=(TextView)findViewById(R.id.tv_zengsongjifen);


		tv_price.setText("¥"+DoubleUtil.keepTwoDecimal(totleprice));
		tv_zengsongjifen.setText("返"+DoubleUtil.keepTwoDecimal(songjifen)+"邻郎币");
		
		
		//商品列表和头布局
		but_xiadan=(Button)findViewById(R.id.but_xiadan);
		but_xiadan.setOnClickListener(this);

		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.meishixiadantishi, null);
		tv_name = (TextView) headerLayout.findViewById(R.id.tv_name);
		tv_name.setText(name);
		tv_start = (TextView) headerLayout.findViewById(R.id.tv_start);
		tv_start.setText(brandname);
		tv_remark = (TextView) headerLayout.findViewById(R.id.tv_remark);
		tv_remark.setText(remark);
		imageView50 = (ImageView) headerLayout.findViewById(R.id.imageView50);
		Picasso.with(this).load(reduisurl)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit().centerCrop()
		.tag(this)
		.into(imageView50);

		mXListView = (XListView) findViewById(R.id.listview_service);


		// The header is added before setAdapter, and both pull gestures are switched off because
		// the list only shows the items that were passed in.
		mXListView.addHeaderView(headerLayout);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);

		adapter = new QuerenXiadanAdapter(this, listAll4);
		mXListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back: //关闭
				finish();
				break;

			case R.id.but_xiadan:
				//判断是否登录
				if(CommonUtil.getVipId(this)>0){//会员登录
					// Joins quantities and product ids with commas in list order: items with
					// quantities 2 and 1 and product ids 15 and 7 give nums "2,1" and numbers
					// "15,7". An empty list skips the loop and leaves both strings as they were,
					// which is null before the first build.
					for (int i = 0; i < listAll4.size(); i++) {
						if(i==0){
							nums = String.valueOf(listAll4.get(i).getNums());
							numbers = String.valueOf(listAll4.get(i).getProid()); 
						}else{
							nums = nums +","+String.valueOf(listAll4.get(i).getNums());
							numbers = numbers+","+String.valueOf(listAll4.get(i).getProid());
						}
					}
					// Disabled here to block duplicate submissions; each error branch in the chain
					// turns it back on, while the success path ends by closing the screen.
					but_xiadan.setEnabled(false);
					// Once the cart order is placed (id set), a retry repeats only the steps after it.
					if (id > 0) {
						IsJiaose();
					} else {
						jiarugouwuche();
					}
				}else {				//未登录
					Intent intent=new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				}
	
				break;

			default:
				break;
		}
	}
	
	////急速结算发送数据
	public void jiarugouwuche(){
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("prodid", numbers); //商品ID
		reMap.put("nums", nums); //数量
		reMap.put("whid", whid); 	//商店id
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/ZmShopCartOrderServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					// A response without "flat" falls through to the next check, where getInt
					// throws JSONException and the catch re-enables the button. flat 99 asks for a
					// new login, and any other value shows the server's desc.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));

						if(obj.has("id")){
							id=obj.getLong("id");
						}else{
							id=0;
						}
						
						if(obj.has("jifen")){
							jifen=obj.getDouble("jifen");
						}else{
							jifen=0;
						}

						IsJiaose();
					} else if (jsonObject.getInt("flat") == 99) {
						but_xiadan.setEnabled(true);
						ToastUtil.reLogin(GukeQuerenxiadanActivity.this, true);
					} else {
						but_xiadan.setEnabled(true);
						String desc = jsonObject.getString("desc");
						ToastUtil.show(GukeQuerenxiadanActivity.this, desc);
					}
				} catch (JSONException e) {
					but_xiadan.setEnabled(true);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				but_xiadan.setEnabled(true);
				ToastUtil.show(GukeQuerenxiadanActivity.this, "网络开小车了，请重试!");
			}
		});
		// Every request from this screen is tagged with this activity, so they can be cancelled together.
		request.setTag(this);
		rq.add(request);
	}

	
	
	//判断是不是会员角色
	public void IsJiaose(){
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<>();
		// Sends no parameters; the role flags come back in "obj", and each missing key resets its
		// field to 0, so values from an earlier run never carry over.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/RoleDisplayServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						if(obj.has("ISDPLZ")){							
							ISDPLZ=obj.getInt("ISDPLZ");
						}else {
							ISDPLZ=0;
						}
						if(obj.has("ISGRLZ")){							
							ISGRLZ=obj.getInt("ISGRLZ");
						}else {
							ISGRLZ=0;
						}
						if(obj.has("ISCZDZ")){							
							ISCZDZ=obj.getInt("ISCZDZ");
						}else {
							ISCZDZ=0;
						}
						if(obj.has("ISDQDL")){							
							ISDQDL=obj.getInt("ISDQDL");
						}else {
							ISDQDL=0;
						}
						if(obj.has("HASCZ")){							
							HASCZ=obj.getInt("HASCZ");
						}else {
							HASCZ=0;
						}
						if(obj.has("HUHUIDU")){							
							HUHUIDU=obj.getDouble("HUHUIDU");
						}else {
							HUHUIDU=0.00;
						}
						
						//获取会员账户数据（储值\赠送）
						loadData1();
					} else if (jsonObject.getInt("flat") == 99) {
						but_xiadan.setEnabled(true);
						ToastUtil.reLogin(GukeQuerenxiadanActivity.this, true);
					} else {
						but_xiadan.setEnabled(true);
						String desc = jsonObject.getString("desc");
						ToastUtil.show(GukeQuerenxiadanActivity.this, desc);
					}
				} catch (JSONException e) {
					but_xiadan.setEnabled(true);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				but_xiadan.setEnabled(true);
				ToastUtil.show(GukeQuerenxiadanActivity.this, "网络开小车了，请重试!");
			}
		});
		request.setTag(this);
		rq.add(request);
	}
	
	//重新获取会员账户数据
	private void loadData1() {
		// Last step of the chain: fetches the member's balances, then hands everything collected
		// so far to DianpumaidanActivity.
		Map<String, Object> reMap = new HashMap<>();

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/AcountInfoServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						
						if(obj.has("curmone")){							
							curmone=obj.getDouble("curmone");
						}else {
							curmone=0.00;
						}
						if(obj.has("usefreezeIntegral")){							
							usefreezeIntegral=obj.getDouble("usefreezeIntegral");
						}else {
							usefreezeIntegral=0.00;
						}
						// flg is 0 only when both ISDPLZ and ISGRLZ are 0; for example, ISDPLZ 0
						// with ISGRLZ 1 gives flg 1. Apart from flg, the two branches put the same
						// extras.
						if(ISDPLZ==0&&ISGRLZ==0){
							Intent in2=new Intent();
							in2.setClass(GukeQuerenxiadanActivity.this, DianpumaidanActivity.class);
							in2.putExtra("flg",0);
							in2.putExtra("listAll4", (Serializable)listAll4);
							in2.putExtra("mark", 1);
							in2.putExtra("discount", discount);
							in2.putExtra("curmone", curmone);
							in2.putExtra("id", id);
							in2.putExtra("totleprice", totleprice);
							in2.putExtra("usefreezeIntegral", usefreezeIntegral);
							in2.putExtra("HUHUIDU", HUHUIDU);
							in2.putExtra("whid", whid);
							in2.putExtra("name", name);
							in2.putExtra("address", address);
							in2.putExtra("reduisurl", reduisurl);
							startActivity(in2);
							// Finishing right after starting the next screen removes this one from
							// the back stack, so going back skips the confirmation page.
							finish();
						}else {//是会员提交订单
							Intent in2=new Intent();
							in2.setClass(GukeQuerenxiadanActivity.this, DianpumaidanActivity.class);
							in2.putExtra("flg",1);
							in2.putExtra("listAll4", (Serializable)listAll4);
							in2.putExtra("mark", 1);
							in2.putExtra("mark", 1);
							in2.putExtra("discount", discount);
							in2.putExtra("totleprice", totleprice);
							in2.putExtra("id", id);
							in2.putExtra("curmone", curmone);
							in2.putExtra("usefreezeIntegral", usefreezeIntegral);
							in2.putExtra("HUHUIDU", HUHUIDU);
							in2.putExtra("whid", whid);
							in2.putExtra("name", name);
							in2.putExtra("address", address);
							in2.putExtra("reduisurl", reduisurl);
							startActivity(in2);
							finish();
						}
					
					} else if (jsonObject.getInt("flat") == 99) {
						but_xiadan.setEnabled(true);
						ToastUtil.reLogin(GukeQuerenxiadanActivity.this, true);
					} else {
						but_xiadan.setEnabled(true);
						ToastUtil.show(GukeQuerenxiadanActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					but_xiadan.setEnabled(true);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				but_xiadan.setEnabled(true);
				ToastUtil.show(GukeQuerenxiadanActivity.this, "网络错误，请退出重试");
			}
		});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		request.setTag(this);
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request still queued or in flight that carries this activity's tag, so
		// their callbacks are not delivered to the destroyed screen.
		rq.cancelAll(this);
	}
}
