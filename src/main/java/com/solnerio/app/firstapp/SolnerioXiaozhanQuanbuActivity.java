/*
 * Shows a paged, pull-to-refresh list of products for one entry, which arrives as a LiZhangMapBean
 * in the launching intent, and opens a detail screen when an item is tapped. onCreate reads the
 * bean and the "falg" extra, and findAndSetOn then wires the XListView and starts the first
 * loadData. loadData posts the page number, the ids and the flag. Its response callback fills the
 * shared list field and then either builds or refreshes the adapter. onRefresh and onLoadMore
 * start later loads by changing the page field, and the network callbacks read and roll back that
 * same field and totalPage.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioXiaozhanQuanbuActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	
	private TextView title;
	private TextView header;
	private TextView adderss;
	private TextView tvname;
	private TextView mobile;
	private TextView fujin;
	private TextView tvlist;

	private XiashuShanghuChanpingListAdapter mXiashuShanghuChanpingListAdapter;
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * The last page requested, starting at 1. onLoadMore raises it before a request and the error
	 * callback lowers it again, so after a failure it names the last page that loaded.
	 */
	private int page = 1;
	private RequestQueue rq;
	private LlJsonHttp request;
	/**
	 * Holds the adapter's data. The first successful response creates it, every page-1 response
	 * clears it, and later pages append to it; it stays null until then.
	 */
	private List<NearLifeBean> list;
	/**
	 * The server's "total" value, or -1 until a successful response arrives; onLoadMore treats -1
	 * as "page count not known yet".
	 */
	private int totalPage=-1;
	private List<JingxuanBean> list1;
	private ImageView imageView1;
	private LiZhangMapBean bean;
	/**
	 * Read from the intent under the key "falg" (default 0) and sent to the server as "flag".
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_xiaozhan);
		// The intent must carry this bean, because the first loadData call reads its id and
		// qianyueid at once.
		bean=(LiZhangMapBean) getIntent().getSerializableExtra("bean");
		flag=getIntent().getIntExtra("falg", 0);
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView	tvTitle=(TextView) findViewById(R.id.shop_title_tv);
		header=(TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setOnClickListener(this);
		mXListView=(XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setAdapter(null);
		findViewById(R.id.textView2).setVisibility(View.GONE);
		findViewById(R.id.ll_xiangqing).setVisibility(View.GONE);
		findViewById(R.id.jiatou).setVisibility(View.GONE);
		findViewById(R.id.tv_list).setVisibility(View.VISIBLE);
		tvTitle.setText("邻里分享");
		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view stays up until a response arrives; the error callback does not change
		// it.
		mProgressLinearLayout.showProgress();
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/****
	 * 获取数据
	 *****/
	private void loadData(final int page) {
		// Cancelling the pending request first, for example a page-3 load-more when a refresh
		// starts, keeps two loads from filling the list at once.
		if(request!=null){
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("lizhangId", bean.getId());
		reMap.put("qianyueid", bean.getQianyueid());
		reMap.put("flag", flag);
		request = new LlJsonHttp(SolnerioXiaozhanQuanbuActivity.this, Method.POST, "lizhang/LizhangRecProductListServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				mProgressLinearLayout.showContent();
				try {
					// Both indicators are stopped, so a load-more or refresh whose request this
					// one cancelled does not keep spinning.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// Clearing before parsing means a page-1 response that then fails to parse
					// still leaves an empty list, so the catch block shows "暂无数据".
					if (page == 1 && list != null) {
						list.clear();
						if (mXiashuShanghuChanpingListAdapter != null) {
							mXiashuShanghuChanpingListAdapter.notifyDataSetChanged();
						}
					}
					final JSONObject jsonObject = new JSONObject(response);
					// Success needs a "flat" key equal to 0. Otherwise the server's "desc" is
					// shown as a toast, and if "desc" is missing, getString throws into the
					// JSONException catch.
					if (jsonObject != null&&(jsonObject.has("flat")&&jsonObject.getInt("flat")==0)) {
						 JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						 // Items sit under obj.upperList and the page count under obj.total; obj
						 // and upperList are read as strings and parsed again.
						 JSONArray jArray  = new JSONArray(jsonObject2.getString("upperList"));
						 totalPage = jsonObject2.getInt("total");
						int len = jArray.length();

						if (list == null) {
							list = new ArrayList<NearLifeBean>();
						} else if (page == 1) {
							list.clear();
						}
                         
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// An item Gson cannot map is dropped silently, so ten items with one
							// malformed entry add nine rows.
							try {
								NearLifeBean  nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {

							}
						}

						// Page 1 builds a new adapter over list. Later pages append to the same
						// list and only notify the existing adapter, so page 1 must have
						// answered first.
						if (page == 1) {
							// list is never null at this point, so this test only checks for an
							// empty result. The empty adapter still replaces the old one, so stale
							// rows disappear before the text is shown.
							if (list == null || list.size() == 0) {
								// The third argument is the raw item count of this page, which is
								// larger than list.size() when items were dropped.
								mXiashuShanghuChanpingListAdapter = new XiashuShanghuChanpingListAdapter(SolnerioXiaozhanQuanbuActivity.this,list,jArray.length());
								mXListView.setAdapter(mXiashuShanghuChanpingListAdapter);
								mXiashuShanghuChanpingListAdapter.notifyDataSetChanged();
								mProgressLinearLayout.showErrorText("暂无数据");
							} else {
								mXiashuShanghuChanpingListAdapter = new XiashuShanghuChanpingListAdapter(SolnerioXiaozhanQuanbuActivity.this, list,jArray.length());
								mXListView.setAdapter(mXiashuShanghuChanpingListAdapter);
								// Only a non-empty first page registers this activity for item
								// clicks and gives the adapter the request queue.
								mXiashuShanghuChanpingListAdapter.setOnItemSelectedChangeListener(SolnerioXiaozhanQuanbuActivity.this);
								mXiashuShanghuChanpingListAdapter.setRequestQueue(rq);
							}
						} else {
							mXiashuShanghuChanpingListAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.show(SolnerioXiaozhanQuanbuActivity.this,jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// The error text appears only when nothing is shown; a bad later page keeps
					// the rows already loaded.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("暂无数据");
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// Undoes onLoadMore's increment: a failed page 3 sets page back to 2, so the next
				// pull asks for 3 again.
				if (page != 1) {
					SolnerioXiaozhanQuanbuActivity.this.page = page - 1;
				}
				ToastUtil.show(SolnerioXiaozhanQuanbuActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.textView4: // 打开地图
			 Intent in=new Intent(getApplicationContext(),MapActivity.class);
		        in.putExtra("CURLONG", bean.getWorkLongitude());
		        in.putExtra("CURLAT",  bean.getWorkLatitude());
		        in.putExtra("ISSHOWSHOPMAP", true);
		        startActivity(in);
			break;
		case R.id.imageView1: // 大图
			intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImagesUrl());
			startActivity(intent);
			break;
		case R.id.textView8: // 电话
			phone();
			break;
		case R.id.phone: // 电话
			phone();
			break;
		case R.id.gerenxinxi: // 个人信息
			 // Passes the whole bean on under the same "bean" key this activity reads.
			 intent = new Intent(getApplicationContext(),XiaozhanLizhangXinXiActivity.class);
			 Bundle mBundle = new Bundle();
			 mBundle.putSerializable("bean", bean);
			 intent.putExtras(mBundle);
		 	 startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the bean's mobile number in a confirmation dialog. Only the positive button places the
	 * call, using ACTION_CALL, which dials at once and needs the CALL_PHONE permission on Android.
	 */
	private void phone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		 builder.setTitle("是否电话联系卖家？");
		 builder.setMessage(bean.getMobile());
	       builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
	         
	    	   @Override 
	           public void onClick(android.content.DialogInterface dialog, int which) {
	    		   Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+bean.getMobile())); 
	    		   startActivity(intent);
	           } 
	       });

	       builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
	           public void onClick(android.content.DialogInterface dialog, int which) { 
	               
	           } 
	       }); 
	       builder.create().show();
	}

	@Override
	public void onRefresh() {
		// Setting page to 1 sends the response down the page-1 path, which clears list and builds
		// a new adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with page 1 and totalPage 3, two pulls request pages 2 and 3, and a third pull
		// shows "已加载全部".
		if(totalPage == -1){
			mXListView.stopLoadMore();
		}else if(page<totalPage){
			page++;
			loadData(page);
		}else{
			ToastUtil.show(SolnerioXiaozhanQuanbuActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes list directly, because the adapter wraps this same list object.
		NearLifeBean nearLifeBean = list.get(position);
		Intent intent = new Intent();
		intent.setClass(SolnerioXiaozhanQuanbuActivity.this, LinlifenxiangDetailActivity.class);
		intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
		intent.putExtra("Dist", nearLifeBean.getDist());
		intent.putExtra("money", nearLifeBean.getMoney());
		// The detail screen gets the item's product id, Dist, money and descrip, with type always
		// set to 1.
		intent.putExtra("type", 1);
		intent.putExtra("descrip", nearLifeBean.getDescrip());
		startActivity(intent);
	}

}
