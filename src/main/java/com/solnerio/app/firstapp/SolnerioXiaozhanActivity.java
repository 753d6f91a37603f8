/*
 * Shows a neighbourhood station page for the bean passed in the intent's "bean" extra. It fills
 * the header views from that bean, then requests a page of products from
 * "lizhang/LizhangRecProductListServlet" and lists them in an XListView. loadData parses the JSON
 * reply into one shared list, tagging items from xqProdList with flag 1 and nearby items with flag
 * 2, and on page 1 builds a fresh adapter over that list. Pull-to-refresh resets the page to 1 and
 * reloads. Clicks on header views, buttons and list rows open detail, map, image, info or
 * application screens, passing ids or the bean along; the mobile number opens a confirm dialog
 * before dialing.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.XiashuShanghuChanpingListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.BenrenshenqingChengweiShanghuActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioXiaozhanActivity extends Activity implements
		View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener {
	/**
	 * Volley queue shared by loadData and the adapter; findAndSetOn assigns it before the first
	 * loadData, which adds its request here.
	 */
	private RequestQueue rq;
	/**
	 * Source of all header text, request parameters and click extras, so the activity needs a
	 * non-null "bean" extra in its intent.
	 */
	private LiZhangMapBean bean;
    private TextView title,tvname,mobile,adderss;
    private RelativeLayout rl_fujin,rl_fujinshangpin,rl_quxian,rl_1,rl_2,rl_3,rl_4,rl_5;
    private Button gerenxinix,phone,btn_lizhangjingxuan,btn_linlifengxiang,btn_shangjiaruzhu;
    private TextView fujin,tvlist,textView11,textView22;
    private ImageView nearlife_img1,nearlife_img2,nearlife_img3,nearlife_img4,nearlife_img5,imageView1;
    private TextView nearlife_name1,nearlife_name2,nearlife_name3,nearlife_name4,nearlife_name5,quxian;
    private TextView nearlife_price1,nearlife_price2,nearlife_price3,nearlife_price4,nearlife_price5;
	/**
	 * The request in flight, kept so the next loadData call can cancel it before sending another.
	 */
	private LlJsonHttp request;
	private XListView mXListView;
	private TextView header;
	/**
	 * Current page; 1 means a first load or refresh, which replaces the list contents instead of
	 * appending to them.
	 */
	private int page = 1;
	/**
	 * Backing list of the adapter; the same instance is cleared and refilled, so notifying the
	 * adapter is enough to show appended items.
	 */
	private List<NearLifeBean> list;
	private List<JingxuanBean> list1;
	private int making;
	/**
	 * onLoadMore only fetches another page while page is below this value.
	 */
	private int totalPage = -1;
	private final String MONEY_FLAG = "¥";
	private XiashuShanghuChanpingListAdapter mXiashuShanghuChanpingListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so these two calls
		// must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_xiaozhan1);
		bean = (LiZhangMapBean) getIntent().getSerializableExtra("bean");
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		// Pull-up loading is off, so only pull-down refresh starts reloads from the list itself.
		mXListView.setPullRefreshEnable(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.jingxuan_quxian_headerview, null);
		mXListView.addHeaderView(headerView);
		// No adapter until the first successful response creates one.
		mXListView.setAdapter(null);
		findViewById(R.id.textView2).setVisibility(View.GONE);
		findViewById(R.id.ll_xiangqing).setVisibility(View.GONE);
		findViewById(R.id.jiatou).setVisibility(View.GONE);
		findViewById(R.id.tv_list).setVisibility(View.VISIBLE);
		gerenxinix=(Button)findViewById(R.id.gerenxinxi);
		gerenxinix.setVisibility(View.VISIBLE);
		gerenxinix.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		title.setText("里长信息");
		tvname=(TextView) findViewById(R.id.textView1);
		// Both the card name and the title bar get the same text: with xiaoqu name "A" both read
		// "A小站", with an empty name both fall back to the fixed default.
		if (StringUtil.isNotEmpty(bean.getXiaoquName())) {
			tvname.setText(bean.getXiaoquName() + "小站");
		}else {
			tvname.setText("邻郎小站");
		}
		if (StringUtil.isNotEmpty(bean.getXiaoquName())) {
			tvTitle.setText(bean.getXiaoquName()+"小站");
		}else {
			tvTitle.setText("邻郎小站");
		}
		mobile=(TextView)findViewById(R.id.textView8);
		mobile.setText(bean.getMobile());
		mobile.setOnClickListener(this);
		adderss=(TextView)findViewById(R.id.textView4);
		adderss.setText(bean.getWorkAddress());
		adderss.setOnClickListener(this);
		imageView1=(ImageView)findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		String imgurl = bean.getReduceUrl();
		if (StringUtil.isNotEmpty(imgurl)) {
			// Picasso shows projecticon_01 while loading and on failure; tag(this) groups the
			// request under this activity so it can be paused or cancelled by tag.
			Picasso.with(this)
					.load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01)
					.fit()
					.centerCrop()
					.tag(this)
					.into(imageView1);
		} else {
			imageView1.setImageResource(R.drawable.projecticon_01);
		}
		phone=(Button)findViewById(R.id.phone);
		// The call button stays hidden, so calls start from tapping the mobile number text
		// instead.
		phone.setVisibility(View.GONE);
		phone.setOnClickListener(this);
		fujin=(TextView)findViewById(R.id.tv_fujin);
		textView11=(TextView)findViewById(R.id.textView11);
		textView22=(TextView)findViewById(R.id.textView22);
		btn_lizhangjingxuan=(Button) findViewById(R.id.btn_lizhangjingxuan);
		btn_lizhangjingxuan.setOnClickListener(this);
		btn_linlifengxiang =(Button) findViewById(R.id.btn_linlifengxiang);
		btn_linlifengxiang.setOnClickListener(this);
		btn_shangjiaruzhu =(Button) findViewById(R.id.btn_shangjiaruzhu);
		btn_shangjiaruzhu.setOnClickListener(this);
		rl_fujin=(RelativeLayout) findViewById(R.id.rl_fujin);
		rl_fujinshangpin=(RelativeLayout)findViewById(R.id.rl_fujinshangpin);
		// rq must be set before loadData, because loadData ends with rq.add(request).
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData(final int page) {
		// Cancelling the earlier Volley request stops its response from being delivered after this
		// one and overwriting the list.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("lizhangId", bean.getId());
		reMap.put("qianyueid", bean.getQianyueid());
		// GET request carrying page, lizhangId and qianyueid taken from the bean.
		request = new LlJsonHttp(this, Method.GET,
				"lizhang/LizhangRecProductListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Here page is the final parameter captured when the request was
							// built, not the field, so the right spinner stops even if the field
							// has changed since.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// On page 1 the old rows are cleared and the adapter notified before
							// parsing, so a refresh whose reply then fails shows no stale rows.
							if (page == 1 && list != null) {
								list.clear();
								if (mXiashuShanghuChanpingListAdapter != null) {
									mXiashuShanghuChanpingListAdapter.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// flat equal to 0 marks success; any other value shows the reply's
							// desc, and a missing desc throws a JSONException that lands in the
							// catch below.
							if (jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
									// obj arrives as a JSON string and is parsed a second time;
									// xqProdList, xqRecProdList and xqNearProdList must all be
									// present or a JSONException ends the parse.
									JSONObject  jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(jsonObject2.getString("xqProdList"));
									int len = jArray.length();
									JSONArray jArray1 = new JSONArray(jsonObject2.getString("xqRecProdList"));
									JSONArray jArray2 = new JSONArray(jsonObject2.getString("xqNearProdList"));
									// The view-all row is shown and made clickable only when
									// xqProdList has at least one item.
									if (len>0) {
										fujin.setText("查看全部");
										rl_fujin.setVisibility(View.VISIBLE);
										rl_fujin.setOnClickListener(SolnerioXiaozhanActivity.this);
									}else {
										rl_fujin.setVisibility(View.GONE);
										fujin.setText("暂无此类产品");
									}
									if (list == null) {
										list = new ArrayList<NearLifeBean>();
									} else {
										if (page == 1) {
											list.clear();
										}
									}
									
									// Recommended products (xqProdList) are added first with flag
									// 1, then nearby products with flag 2. With 3 recommended and
									// 2 nearby items, positions 0–2 carry flag 1 and 3–4 carry
									// flag 2. The number actually added with flag 1 is passed to
									// the adapter as the count of that leading flag-1 block.
									int recCount = 0;
									// A JsonSyntaxException skips only the item that failed to
									// map; the loop goes on with the next one.
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										try {
											NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
											nBean.setFlag(1);
											list.add(nBean);
											recCount++;
										} catch (JsonSyntaxException e) {
										}
									}
									 // Nearby products are appended after the flag-1 block, so the
									 // order of these two loops fixes where each flag appears in
									 // the list.
									 int len2 = jArray2.length(); 
									 for(int i=0;i < len2;i++) {
										 JSONObject  json = jArray2.getJSONObject(i);
										 try {
											 NearLifeBean nBean =  VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
											 nBean.setFlag(2);
											 list.add(nBean);
										 } catch (JsonSyntaxException e) {
											 }
									 }
									 // Page 1 always gets a new adapter, even for an empty list;
									 // only the non-empty branch attaches the item listener and
									 // the request queue.
									 if (page == 1) {
										 if (list != null && list.size() != 0) { 
											 mXiashuShanghuChanpingListAdapter = new XiashuShanghuChanpingListAdapter(SolnerioXiaozhanActivity.this, list, recCount);
											 mXListView.setAdapter(mXiashuShanghuChanpingListAdapter);
											 mXiashuShanghuChanpingListAdapter.setOnItemSelectedChangeListener(SolnerioXiaozhanActivity.this);
											 mXiashuShanghuChanpingListAdapter.setRequestQueue(rq);
										 } else {
											mXiashuShanghuChanpingListAdapter = new XiashuShanghuChanpingListAdapter(SolnerioXiaozhanActivity.this, list, recCount);
											mXListView.setAdapter(mXiashuShanghuChanpingListAdapter);
											mXiashuShanghuChanpingListAdapter.notifyDataSetChanged(); 
										 }
									 } else { 
										// Later pages reuse the adapter built for page 1 and only
										// notify it, since their items were appended to the same
										// list.
										mXiashuShanghuChanpingListAdapter.notifyDataSetChanged(); 
									 } }else{ ToastUtil.show(SolnerioXiaozhanActivity.this, jsonObject.getString("desc")); 
									 } 
						} catch (JSONException e) { 
							if (list != null && list.size() == 0) {
							}
							e.printStackTrace();
							// Any JSON parse failure, including a missing key, shows the generic
							// network-error toast.
							ToastUtil.show(SolnerioXiaozhanActivity.this, "网络错误");
							} 
					} }, new Response.ErrorListener() { 
						@Override 
						public void onErrorResponse(VolleyError error) { 
							// The error path does not know whether a refresh or a load-more was
							// pending, so it stops both.
							mXListView.stopLoadMore();
							mXListView.stopRefresh(); 
							ToastUtil.show(SolnerioXiaozhanActivity.this, "网络错误"); 
						} 
					}); rq.add(request); }
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;
		// Each rl_N case opens the detail screen for element N-1 of list1; only rl_1 and rl_2 also
		// pass making=1.
		case R.id.rl_1:
			
			JingxuanBean nearLifeBean = list1.get(0);
			Intent in1 = new Intent();
			in1.setClass(SolnerioXiaozhanActivity.this,
					LinlifenxiangDetailActivity.class);
			in1.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			in1.putExtra("Dist", nearLifeBean.getDist());
			in1.putExtra("money", nearLifeBean.getMoney());
			in1.putExtra("type", 1);
			in1.putExtra("descrip", nearLifeBean.getDescrip());
			in1.putExtra("making",1);
			startActivity(in1);
			break;
		case R.id.rl_2:
			
			JingxuanBean nearLifeBean2 = list1.get(1);
			Intent in2 = new Intent();
			in2.setClass(SolnerioXiaozhanActivity.this,
					LinlifenxiangDetailActivity.class);
			in2.putExtra("CURPRODUCTID", nearLifeBean2.getProductid());
			in2.putExtra("Dist", nearLifeBean2.getDist());
			in2.putExtra("money", nearLifeBean2.getMoney());
			in2.putExtra("type", 1);
			in2.putExtra("descrip", nearLifeBean2.getDescrip());
			in2.putExtra("making", 1);
			startActivity(in2);
			break;
		case R.id.rl_3:
			
			JingxuanBean nearLifeBean3 = list1.get(2);
			Intent in3 = new Intent();
			in3.setClass(SolnerioXiaozhanActivity.this,
					LinlifenxiangDetailActivity.class);
			in3.putExtra("CURPRODUCTID", nearLifeBean3.getProductid());
			in3.putExtra("Dist", nearLifeBean3.getDist());
			in3.putExtra("money", nearLifeBean3.getMoney());
			in3.putExtra("type", 1);
			in3.putExtra("descrip", nearLifeBean3.getDescrip());
			startActivity(in3);
			break;
		case R.id.rl_4:
			
			JingxuanBean nearLifeBean4 = list1.get(3);
			Intent in4 = new Intent();
			in4.setClass(SolnerioXiaozhanActivity.this,
					LinlifenxiangDetailActivity.class);
			in4.putExtra("CURPRODUCTID", nearLifeBean4.getProductid());
			in4.putExtra("Dist", nearLifeBean4.getDist());
			in4.putExtra("money", nearLifeBean4.getMoney());
			in4.putExtra("type", 1);
			in4.putExtra("descrip", nearLifeBean4.getDescrip());
			startActivity(in4);
			break;
		case R.id.rl_5:
			
			JingxuanBean nearLifeBean5 = list1.get(4);
			Intent in5 = new Intent();
			in5.setClass(SolnerioXiaozhanActivity.this,
					LinlifenxiangDetailActivity.class);
			in5.putExtra("CURPRODUCTID", nearLifeBean5.getProductid());
			in5.putExtra("Dist", nearLifeBean5.getDist());
			in5.putExtra("money", nearLifeBean5.getMoney());
			in5.putExtra("type", 1);
			in5.putExtra("descrip", nearLifeBean5.getDescrip());
			startActivity(in5);
			break;
		// rl_fujin and btn_linlifengxiang open the same screen with the same extras ("falg" 1);
		// btn_lizhangjingxuan below opens a different screen with "falg" 3.
		case R.id.rl_fujin:
			Intent in8 = new Intent();
			in8.setClass(SolnerioXiaozhanActivity.this,
					SolnerioXiaozhanQuanbuActivity.class);
			Bundle mBundle1 = new Bundle();
			mBundle1.putSerializable("bean", bean);
			mBundle1.putInt("falg", 1);
			in8.putExtras(mBundle1);
			startActivity(in8);
			break;
		// Tapping the address opens the map centred on the work coordinates, with ISSHOWSHOPMAP
		// set to true.
		case R.id.textView4:
			Intent in0 = new Intent(getApplicationContext(), MapActivity.class);
			in0.putExtra("CURLONG", bean.getWorkLongitude());
			in0.putExtra("CURLAT", bean.getWorkLatitude());
			in0.putExtra("ISSHOWSHOPMAP", true);
			startActivity(in0);
			break;
		case R.id.imageView1:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImagesUrl());
			startActivity(intent);
			break;
		// The mobile text and the phone button both lead to the same confirm dialog.
		case R.id.textView8:  
			phone();
			break;
		case R.id.phone:  
			phone();
			break;
		case R.id.gerenxinxi:
			Intent in6=new Intent(getApplicationContext(), XiaozhanLizhangXinXiActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putSerializable("bean", bean);
			in6.putExtras(mBundle2);
			startActivity(in6);
			break;
		case R.id.btn_lizhangjingxuan:
			Intent in7 = new Intent();
			in7.setClass(SolnerioXiaozhanActivity.this, SolnerioXiaozhanxianquActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("bean", bean);
			mBundle.putInt("falg", 3);
			in7.putExtras(mBundle);
			startActivity(in7);
			break;
		case R.id.btn_linlifengxiang:
			Intent in9 = new Intent();
			in9.setClass(SolnerioXiaozhanActivity.this, SolnerioXiaozhanQuanbuActivity.class);
			Bundle mBundle3 = new Bundle();
			mBundle3.putSerializable("bean", bean);
			mBundle3.putInt("falg", 1);
			in9.putExtras(mBundle3);
			startActivity(in9);
			break;
		case R.id.btn_shangjiaruzhu:
			Intent intent2 = new Intent();
			intent2.setClass(this, BenrenshenqingChengweiShanghuActivity.class);
			intent2.putExtra("id", bean.getId());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog shows the mobile number; confirming sends ACTION_CALL, which dials at once and
	 * needs the CALL_PHONE permission on Android, while cancel only closes the dialog.
	 */
	private void phone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle("是否电话联系？");  
        builder.setMessage(bean.getMobile());  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
             @Override  
             public void onClick(DialogInterface dialog, int which) {   
            	 Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+bean.getMobile()));  
            	 startActivity(intent);  
             }  
        });  
       builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
           @Override  
           public void onClick(DialogInterface dialog, int which) {     
        	   
           }  
      });  
       builder.create().show();  
	}

	/**
	 * Resetting page to 1 makes loadData clear the list and build a new adapter rather than
	 * append.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, page 2 loads page 3, while page 3 shows the all-loaded toast and stops
		// the spinner.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes list directly, so it must match the adapter's row order, with flag-1
		// items first.
		NearLifeBean nearLifeBean = list.get(position);
			Intent intent = new Intent();
			intent.setClass(this, LinlifenxiangDetailActivity.class);
			// productid is preferred and productId used as a fallback; if neither is positive, no
			// CURPRODUCTID extra is sent.
			if (nearLifeBean.getProductid() > 0) {
				intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			}else if (nearLifeBean.getProductId() > 0) { 
				intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
			}
			intent.putExtra("Dist", nearLifeBean.getDist()); 
			intent.putExtra("money", nearLifeBean.getMoney());
			intent.putExtra("type", 1); 
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			intent.putExtra("flag", 1); 
			startActivity(intent);
	}
private void intn(int len1) {
	rl_1.setVisibility(View.GONE);
	rl_2.setVisibility(View.GONE);
}
}
