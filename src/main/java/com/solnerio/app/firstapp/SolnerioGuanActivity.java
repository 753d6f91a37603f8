/*
 * Shows one shop from the SolnerioGuanBean passed in the "bean" extra, with prices, distance,
 * address, description and a cover image in a header above a pull-to-refresh list of nearby
 * businesses. The rows arrive page by page from a POST to "shangjia/FindNearbyShangjiaServlet",
 * sent with the shop's coordinates and a page number. The fields page, total and
 * mFujinshangjiaList carry the paging state between onRefresh, onLoadMore and the response
 * callbacks, and a failed request moves page back one step. Clicks open the video, image browser,
 * map or a call dialog, or show and hide the details panel. An App Indexing view action starts in
 * onStart and ends in onStop.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solnerio.app.adapter.SolnerioGuanFujindShangjiaAdapter;
import com.solnerio.app.bean.SolnerioGuanBean;
import com.solnerio.app.bean.SolnerioGuanFujinShangjiaBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.Pingpaishiping;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioGuanActivity extends Activity
		implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener {
	/**
	 * Connected in onStart and disconnected in onStop, bracketing the App Indexing start and end
	 * calls.
	 */
	private GoogleApiClient client;
	private RequestQueue rq;
	private TextView tvname, tvDist, huiyuanjia, danjia, tvDizhi, tvMiaoshu,
			lianxiren, tvTime;
	/**
	 * Read from the intent extra and used at once in onCreate, so the launching intent must supply
	 * it.
	 */
	private SolnerioGuanBean bean;
	private ImageView imgPhone, imageView1;
	private RelativeLayout video;
	private LinearLayout xiangqing;
	private XListView mlistview;
	private SolnerioGuanFujindShangjiaAdapter fujinShangjiaAdapter;  //附近商家
	/**
	 * Holds only the row most recently parsed in the response loop.
	 */
	private SolnerioGuanFujinShangjiaBean bean1;
	private ScrollView scrollView1;
	private TextView title;
	/**
	 * One-based number of the page last requested; onLoadMore raises it before sending, and a
	 * failed request lowers it again.
	 */
	private int page=1;
	private int total = -1;   //数据总页数
	/**
	 * Rows from every page loaded since the last refresh, in server order; onItemClicked indexes
	 * into it by adapter position.
	 */
	private ArrayList<SolnerioGuanFujinShangjiaBean> mFujinshangjiaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linlangguan);
		rq = VolleyHttp.getAppRequestQueue(this);
		bean = (SolnerioGuanBean) getIntent().getSerializableExtra("bean");
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(bean.getName());
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		mlistview = (XListView) findViewById(R.id.listview_service);
		mlistview.setXListViewListener(this);   //设置上拉下拉监听
		mlistview.setPullLoadEnable(true);         //开启加载
		mlistview.setPullRefreshEnable(true);
		LayoutInflater mlayoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  //获取头部布局
		View headerview=mlayoutinflater.inflate(R.layout.linlangguan_headerview, null);
		// The shop details live in a list header, so they scroll together with the nearby rows
		// beneath them.
		mlistview.addHeaderView(headerview);
		mlistview.setAdapter(null);
		video = (RelativeLayout)headerview.findViewById(R.id.video);
		//没有视频时隐藏视频入口
		if (!"null".equals(bean.getVideourl())){
			video.setVisibility(View.VISIBLE);
			video.setOnClickListener(this);
		} else {
			video.setVisibility(View.GONE);
		}
		
		headerview.findViewById(R.id.ll_xinxi).setOnClickListener(this);
		danjia = (TextView) headerview.findViewById(R.id.textView8);   //单价
		danjia.setText("\u00a5" + StringUtil.toFormat(bean.getPrice()));
		// OR-ing the strike-through bit into the current flags keeps any paint flags already set,
		// such as anti-aliasing.
		danjia.getPaint().setFlags(danjia.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		huiyuanjia = (TextView) headerview.findViewById(R.id.textView2);   //会员价
		huiyuanjia.setText("\u00a5" +  StringUtil.toFormat(bean.getNewprice()));
		tvname=(TextView)headerview.findViewById(R.id.textView1);
		tvname.setText(bean.getName());
		tvDist=(TextView) headerview.findViewById(R.id.textView4);
		// Long.valueOf throws NumberFormatException, failing onCreate, if the distance text is not
		// a whole number.
		tvDist.setText(StringUtil.formatDistance(Long.valueOf(bean.getDist())));
		imgPhone=(ImageView) findViewById(R.id.imageView2);
		imgPhone.setVisibility(View.VISIBLE);
		imgPhone.setOnClickListener(this);
		tvDizhi=(TextView) headerview.findViewById(R.id.dizhi);
		tvDizhi.setText(bean.getAddress());
		tvDizhi.setOnClickListener(this);
		tvMiaoshu=(TextView) headerview.findViewById(R.id.tv_miaoshu);
		tvMiaoshu.setText(bean.getContent());
		xiangqing=(LinearLayout) headerview.findViewById(R.id.ll_xiangqing);
		// The details panel starts hidden; clicks on ll_xinxi toggle it.
		xiangqing.setVisibility(View.GONE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		String imgurl = bean.getReduceurl();
		if (StringUtil.isNotEmpty(imgurl)) {
			// Tagging with this activity lets Picasso group or cancel this screen's loads; the
			// same drawable serves as placeholder and error image.
			Picasso.with(this)
					.load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(this).into(imageView1);
		} else {
			imageView1.setImageResource(R.drawable.default_loading);
		}
		// The first page goes out as soon as the screen is built; its response creates the
		// adapter.
		getAllShopNearby(page);   //获取周边商家
	}
	
	@Override
	public void onRefresh() {   //刷新数据
		// Going back to page 1 makes the response clear the old rows and build a fresh adapter.
		page=1;
		getAllShopNearby(page);
	}
	
	@Override
	public void onLoadMore() {    //加载更多数据
		
		// total stays -1 until a response has parsed, so load-more just closes its indicator; with
		// total 3, page 2 goes to 3 and requests it, while page 3 shows the toast.
		if (total == -1) {
			mlistview.stopLoadMore();
		} else if (page < total) {
			page++;
			getAllShopNearby(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mlistview.stopLoadMore();
		}
		
	}
	
	/**
	 * Required by ItemSelectedListener; selection changes are ignored on this screen.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean selectedOrNot) {
		
	}
	
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(SolnerioGuanActivity.this, SolnerioGuanFujinshangjiaDetils.class);
		in.putExtra("bean", mFujinshangjiaList.get(position));
		startActivity(in);
	}

	/**
	 * Created on first use and reused by every later request.
	 */
	private LoadingDialog mLoadingDialog;   //进度条
	/**
	 * 获取周边商家信息
	 */
	private void getAllShopNearby(final int page) {
		
		// Recreates the queue if it is null; every page request goes through it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("获取周边商家!");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Radius and page travel with the coordinates; the radius is a string and curPage an int.
		reMap.put("longitude", bean.getLongitude());
		reMap.put("scopeRadius", "20000");
		reMap.put("latitude", bean.getLatitude());
		reMap.put("curPage", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shangjia/FindNearbyShangjiaServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						// Logs every raw response at error level.
						Log.e("FindLinlanggua", response);
						mLoadingDialog.dismiss();
						try {
							
							// Page 1 comes from the first load or a refresh, so only its indicator
							// is closed; later pages close the load-more footer.
							if (page != 1) {
								mlistview.stopLoadMore();
							} else {
								mlistview.stopRefresh();
							}
							if (mFujinshangjiaList == null) {
								mFujinshangjiaList = new ArrayList<SolnerioGuanFujinShangjiaBean>();
							} else {
								// Clearing only on page 1 lets later pages append; the same list
								// object is kept so the adapter still references it.
								if (page == 1) {
									mFujinshangjiaList.clear();
								}
							}
							
							JSONObject jsonObject = new JSONObject(response);
							// Only a "flat" of 0 is processed; any other value or a missing key
							// ends the handler without touching the adapter.
							if (jsonObject != null && jsonObject.has("flat")) {
									int flat = jsonObject.getInt("flat");
									if (flat == 0) {
										// "obj" and its "list" are read as strings and parsed
										// again as JSON.
										JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
										// Refreshed on each successful response, so onLoadMore
										// always compares against the latest page count.
										total = jsonObject2.getInt("total");                       //获取数据总页数
											JSONArray jsonArray = new JSONArray(jsonObject2.getString("list"));
											int size = jsonArray.length();
											// An empty page hides the text view; on a refresh the
											// adapter is told that its rows were cleared.
											if(size==0){
												findViewById(R.id.text).setVisibility(View.GONE);
												if (page == 1 && fujinShangjiaAdapter != null) {
													fujinShangjiaAdapter.notiDataChange(mFujinshangjiaList);
													fujinShangjiaAdapter.notifyDataSetChanged();
												}
											}else{
												for (int i = 0; i < size; i++) {
														// Each array element is turned back into text and
														// mapped by Gson onto a row bean.
														bean1 = VolleyHttp.getGson().fromJson(
																jsonArray.getString(i),
																SolnerioGuanFujinShangjiaBean.class);
														mFujinshangjiaList.add(bean1);
													}
											findViewById(R.id.text).setVisibility(View.VISIBLE);
											// A new adapter on page 1 is wired to this activity's
											// click callbacks and the shared request queue; later
											// pages reuse the existing adapter.
											if (page == 1) {
												fujinShangjiaAdapter = new SolnerioGuanFujindShangjiaAdapter(SolnerioGuanActivity.this,mFujinshangjiaList);
												mlistview.setAdapter(fujinShangjiaAdapter);
												fujinShangjiaAdapter.setOnItemSelectedChangeListener(SolnerioGuanActivity.this);
												fujinShangjiaAdapter.setRequestQueue(rq);
											} else {
												fujinShangjiaAdapter.notiDataChange(mFujinshangjiaList);
												fujinShangjiaAdapter.notifyDataSetChanged();
											}
										}
									}
							}
						} catch (JSONException e) {
								// The loading dialog was already dismissed at the top, so a parse
								// failure only closes both indicators and undoes the page step.
								e.printStackTrace();
								mlistview.stopLoadMore();
								mlistview.stopRefresh();
								if (page > 1) {
									// Rolling back lets the next load-more retry the same page: a
									// failed page 3 sets the field to 2, and the next pull asks
									// for 3 again.
									SolnerioGuanActivity.this.page = page - 1;
								}
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors get the same cleanup and page rollback as parse failures.
						mLoadingDialog.dismiss();
						mlistview.stopLoadMore();
						mlistview.stopRefresh();
						if (page > 1) {
							SolnerioGuanActivity.this.page = page - 1;
						}
					}
				});
		// Volley sends the request in the background and delivers both callbacks on the main
		// thread, where the views are changed.
		rq.add(request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back closes the screen and reports the key as consumed.
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;        
		case R.id.imageView2:
			// Asks for confirmation before placing a call.
			dialog();
			break;
		case R.id.video:
			Intent intent1=new Intent();
			intent1.setClass(SolnerioGuanActivity.this, Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			startActivity(intent1);
			
			break;
		case R.id.imageView1 :
			Intent intent=new Intent();
			intent.setClass(SolnerioGuanActivity.this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImageurl());
			startActivity(intent);
			break;
		case R.id.ll_xinxi:
			// Any visibility other than GONE or VISIBLE leaves the panel unchanged.
			if (xiangqing.getVisibility()==View.GONE) {
				xiangqing.setVisibility(View.VISIBLE);
			} else if (xiangqing.getVisibility()==View.VISIBLE) {
				
				xiangqing.setVisibility(View.GONE);
			}
			
			break;
		case R.id.dizhi:
			quzhaota();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 去找他
	 */
	private void quzhaota() {
		// The map opens when both coordinates are non-empty.
		if (!"".equals(bean.getLatitude()) && !"".equals(bean.getLongitude())) {
			Intent intent =new Intent();
			intent.setClass(SolnerioGuanActivity.this, MapActivity.class);
			// MapActivity receives the coordinates as strings, along with a flag asking it to show
			// the shop map.
			intent.putExtra("CURLONG", bean.getLongitude());
			intent.putExtra("CURLAT", bean.getLatitude());
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}
	}
	
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(bean.getTelephone());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly rather than opening the dialer, so the app
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(
						"android.intent.action.CALL",
						Uri.parse("tel:" + bean.getTelephone()));
				startActivity(intent);
			}
		});
		// The cancel listener does nothing; the dialog closes on its own.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * App Indexing API action for this page.
	 */
	public Action getIndexApiAction() {
		// Builds a new Action on each call, so onStart and onStop each create one.
		Thing object = new Thing.Builder().setName("SolnerioGuan Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client connects before indexing starts, and in onStop indexing ends before it
		// disconnects.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
