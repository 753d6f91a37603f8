/*
 * Shows a customer's current order and its total, then checks whether that order won a prize. On
 * creation, loadData posts to the order-list servlet, fills the ListView with the returned items
 * and sets a header naming the shop and its table or private room. Once items arrive, the first
 * item's order id and total go to the prize servlet, whose reply opens either a prize dialog with
 * a claim code and image or a no-prize dialog. The footer's pay button passes the first item's
 * order id, its total and the shop extras to a payment confirmation screen, while the other footer
 * button and the title back button just close. Requests tagged with this activity are cancelled in
 * onDestroy.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GukeXiadanAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GukeCaidanActivity extends Activity implements OnClickListener {
	private ListView mXListView;
	private RequestQueue rq;
	private LinearLayout footerLayout;
	private GukeXiadanAdapter adapter;
	private Button but_xiadan;
	private TextView tv_zhuohao,totle_price;
	private WebView tView;
	private double total;
	/**
	 * Parsed order lines; null until the first successful list response, and item 0 supplies the
	 * order id, total and table or room for the whole order.
	 */
	List<BrandProductBean> list;
	private List<BrandProductBean> list3;
	private long sjdpid;
	/**
	 * prizename, yanzhengma and imgurl are filled from the prize response just before its dialog
	 * opens.
	 */
	private String sjdpxurl,sjname,prizename,yanzhengma,imgurl;
	private TextView title;
	private Button but_xiadan1;
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guke_caidan);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title=(TextView)findViewById(R.id.shop_title_tv);
		title.setText("订单");
		// Defaults to 0 when the extra is absent, and is forwarded both to the prize request and
		// to the payment screen.
		sjdpid=getIntent().getLongExtra("sjdpid", 0);
		flag=getIntent().getIntExtra("flag", 0);
		sjdpxurl=getIntent().getStringExtra("sjdpxurl");
		sjname=getIntent().getStringExtra("sjname");
		tv_zhuohao=(TextView)findViewById(R.id.tv_zhuohao);
		// The footer is inflated without a parent and added before any adapter is set, which
		// addFooterView requires on older Android versions.
		footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guke_jiesuan_foodter, null);
		mXListView= (ListView) findViewById(R.id.listview_service);
		mXListView.addFooterView(footerLayout);
		totle_price=(TextView)footerLayout.findViewById(R.id.totle_price);
		but_xiadan=(Button)footerLayout.findViewById(R.id.but_xiadan);
		but_xiadan.setOnClickListener(this);
		but_xiadan1=(Button)footerLayout.findViewById(R.id.but_xiadan1);
		but_xiadan1.setVisibility(View.VISIBLE);
		but_xiadan1.setOnClickListener(this);
		loadData();
	}

	/**
	 * Asks for mark 0 with a page size of 100, so at most one page of up to 100 rows is requested
	 * and no further pages are fetched.
	 */
	private void loadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mark", 0);
		reMap.put("pageSize", 100);
		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,  "ms/MsOrderListServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 means success. Any other value, or a missing "flat" key, goes to
					// the else branch.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// obj and datas are read as strings and parsed again, so these lines work
						// whether the server nests them as objects or sends them as JSON text.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(jsonObject2.getString("datas"));
						// The existing list is reused and cleared instead of replaced, so anything
						// already holding this reference sees the new contents.
						if (list ==null ){
							list = new ArrayList<BrandProductBean>();
						}else {
							list.clear();
						}
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							// Each item is parsed on its own, so one malformed entry is logged and
							// skipped while the rest are still shown.
							try {
								BrandProductBean product = VolleyHttp.getGson().fromJson(json.toString(), BrandProductBean.class);
								list.add(product);
							} catch (JsonSyntaxException e1) {
								e1.printStackTrace();
							}
						}
						if (!list.isEmpty()) {
							// The total comes from the first item's getTotal and is not a sum over
							// the rows, so the items' own prices are not added here.
							totle_price.setText("共计:¥"+ DoubleUtil.keepTwoDecimal(list.get(0).getTotal()));
						}
						if (!list.isEmpty()){
							// A tabletype of 1 selects the room name; any other value uses the
							// table number. For example, a shop name "A" and table 5 give
							// "A5号桌菜单".
							if (list.get(0).getTabletype()==1){
								tv_zhuohao.setText(sjname+list.get(0).getRoomname()+"包间菜单");
							}else {
								tv_zhuohao.setText(sjname+String.valueOf(list.get(0).getTableno())+"号桌菜单");
							}
						}else {
							tv_zhuohao.setText(sjname);
						}

						if (!list.isEmpty()) {
							// Runs only when the order has at least one item, so each load that
							// returns items starts one prize request.
							Commet1(list.get(0).getOrderid(),list.get(0).getTotal());
						}
						if (list != null && list.size() != 0) {
							if (list != null && list.size() != 0) {
								adapter = new GukeXiadanAdapter(GukeCaidanActivity.this,list);
								mXListView.setAdapter(adapter);
								adapter.setRequestQueue(rq);
							} else {
								ToastUtil.show(GukeCaidanActivity.this, "暂无记录!");
							}
						} else {
							ToastUtil.show(GukeCaidanActivity.this, "暂无记录!");
						}
					} else {
						// If "flat" is missing, getInt throws JSONException, which the catch below
						// turns into the parse-failure toast. A flat of 99 forces a new login, and
						// any other code shows the server's desc text.
						if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(GukeCaidanActivity.this, true);
						} else {
							ToastUtil.show(GukeCaidanActivity.this, jsonObject.getString("desc"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.show(GukeCaidanActivity.this, "加载失败，解析数据异常！");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(GukeCaidanActivity.this, "网络开小差了，请重试！");

			}
		});
		// Falls back to the shared queue if the field was not set.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The tag lets cancelAll(this) in onDestroy drop this request if the screen closes before
		// the reply arrives.
		request.setTag(this);
		rq.add(request);
	}
	/**
	 * Sends the contract id stored by ShopSP, the shop id, the order total and the order id. A
	 * flat of 0 shows the prize, 1 shows the no-prize dialog and 99 forces a new login.
	 */
	public void Commet1(String orderid,double total) {// 提交
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("dianpuid", sjdpid);
		reMap.put("totalmoney", total);
		reMap.put("msorderid", orderid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,  "shangjia/PrizeServlet",
				reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj=new JSONObject(jsonObject.getString("obj"));
						prizename=obj.getString("prizename");
						yanzhengma=obj.getString("yanzhengma");
						imgurl=obj.getString("imgurl");
						showAddDialog(prizename,yanzhengma,imgurl);
					} else {
						if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(GukeCaidanActivity.this, true);
						} else if (jsonObject.getInt("flat") == 1) {

							showAddDialog1();
						} else {
							ToastUtil.show(GukeCaidanActivity.this, jsonObject.getString("desc"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(GukeCaidanActivity.this, "网络开小车了，请重试！");

			}
		});
		request.setTag(this);
		rq.add(request);
	}

	/**
	 * Picasso loads the prize image into the dialog's ImageView, showing the project icon while
	 * loading and if loading fails. Its tag is this activity. The "知道了" button only closes the
	 * dialog, as AlertDialog buttons do by default.
	 */
	protected void showAddDialog(String prizename,String yanzhengma,String imgurl) {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.huodong,null);
		TextView name=(TextView)textEntryView.findViewById(R.id.name);
		ImageView img=(ImageView)textEntryView.findViewById(R.id.img);
		TextView lingjiangma=(TextView)textEntryView.findViewById(R.id.lingjiangma);
		name.setText(prizename);
		lingjiangma.setText("领奖码："+yanzhengma);
		Picasso.with(this)
				.load(imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit()
				.centerCrop()
				.tag(this)
				.into(img);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("知道了",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
					}
				});
		AlertDialog alertDialog=ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
		});
		alertDialog.show();
	}
	/**
	 * Shows the fixed huodong1 layout with a single button that closes it.
	 */
	protected void showAddDialog1() {
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.huodong1,null);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("知道了",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {


					}
				});
		AlertDialog alertDialog=ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
		});
		alertDialog.show();
	}


	/**
	 * Posts an empty parameter map to the order-generation servlet and opens
	 * GukeQuerenCaidanActivity on success. The request carries no tag, so cancelAll(this) in
	 * onDestroy does not cover it.
	 */
	public void Commet() {// 提交
		 Map<String, Object> reMap = new HashMap<String, Object>();

		 LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,  "ms/GenerateMsOrdersServlet",
				reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						Intent in=new Intent(GukeCaidanActivity.this,GukeQuerenCaidanActivity.class);
						startActivity(in);
						
					} else {
						if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(GukeCaidanActivity.this, true);
						} else {
							ToastUtil.show(GukeCaidanActivity.this, jsonObject.getString("desc"));
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(GukeCaidanActivity.this, "网络开小车了，请重试！");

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
		case R.id.but_xiadan:
			// Ignores taps before any order lines have loaded, because the extras below read
			// list.get(0).
			if (list == null || list.isEmpty()) {
				break;
			}
			Intent in9=new Intent(this,QuerenZhifuActivity.class);
			in9.putExtra("orderid",list.get(0).getOrderid() );
			// Passes mark 1 together with the first item's order id and total, which stand for the
			// whole order.
			in9.putExtra("mark",1 );
			in9.putExtra("sjdpid",sjdpid);
			in9.putExtra("sjdpxurl", sjdpxurl);
			in9.putExtra("sjname", sjname);
			in9.putExtra("price",list.get(0).getTotal() );
			startActivity(in9);
			// Closes this screen so that Back from the payment screen does not return to it.
			finish();
			break;
		case R.id.but_xiadan1:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests tagged with this activity so their callbacks do not update views
		// of a destroyed screen. rq is always set in onCreate before this runs.
		rq.cancelAll(this);
	}
}
