/*
 * Shows one shop's detail screen: a header built from the shop record, up to six shop photos, and
 * a paged, pull-to-refresh list of the shop's products. The shop id arrives as the intent extra
 * whid, and onCreate sends ShopdetailServlet. The first returned record fills the shop fields, and
 * setView1 and then setView bind the header and request product page 1 through loadData2. Pull
 * refresh and load more go through onRefresh and onLoadMore, which share the page and totalPage
 * fields with loadData2 and the accumulated list behind the adapter and item clicks. For a
 * signed-in user and an open shop, the pay button chains IsJiaose and then loadData1, whose role
 * and account values are forwarded with the shop fields to DianpumaidanActivity.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FujinshangjiaChanpinListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, list pull listener and adapter item listener, so every callback
 * reads the fields that the requests below fill in.
 */
public class FujindianpuDetile1Activity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {
	/**
	 * Shop id from the intent extra whid, 0 when absent; sent as id to the header request and as
	 * dpid to the product request, and forwarded to the payment screen.
	 */
	private long whid;

	private XListView mXListView;

	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * Shop strings copied from the first record of the header response; null until that response
	 * succeeds with at least one record.
	 */
	private String reduisurl, brandname, yyzzurl, url, mobile, address, name;
	private LinearLayout ll_shangjiaxinxi;
	private RequestQueue rq;
	/**
	 * Shop coordinates from the header record, handed to the map screen as CURLONG and CURLAT.
	 */
	private double xpoint, ypoint;
	/**
	 * Records parsed from the header response; cleared and refilled on each success, though only
	 * index 0 is read.
	 */
	private List<NearLifeBean1> listAll1;
	private TextView tv_address;
	private TextView tv_remark;
	private TextView tv_pinpai;
	private TextView tv_name, tv_start;

	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	private ImageView img1, img2, img3, img4;
	private TextView tv_address1;
	/**
	 * Page count from the latest successful product response; onLoadMore stops advancing once page
	 * reaches it.
	 */
	private int totalPage;
	private int flag = 1;
	private ImageView imageView50;
	private RelativeLayout rl_zizhi;
	private LinearLayout ll_img;
	private TextView tv_xiahua2;
	private TextView tv_xiahua1;

	/**
	 * Every product fetched so far across pages, in arrival order; it backs the adapter and is
	 * indexed by onItemClicked.
	 */
	private List<NearLifeBean> list;
	/**
	 * Together with working, decides whether the pay button starts the payment chain or only shows
	 * the notice dialog.
	 */
	private int state;
	/**
	 * Shop discount from the header record, passed through unchanged to the payment screen.
	 */
	private double discount;
	/**
	 * Role values filled by IsJiaose; each becomes 0 when its key is missing from the response.
	 */
	private int HASCZ;
	private int ISDQDL;
	private int ISCZDZ;
	private int ISGRLZ;
	private int ISDPLZ;
	private double HUHUIDU;
	/**
	 * Account values filled by loadData1, 0 when the key is missing, and forwarded to the payment
	 * screen.
	 */
	private double usefreezeIntegral;
	private double curmone;
	/**
	 * type picks the fallback brand label and whether the licence row shows; working picks the pay
	 * button label and gates payment.
	 */
	private int type, working;
	private Button btn_buy_lizhang;
	private TextView shop_title_tv;
	private FujinshangjiaChanpinListAdapter mFujinshangjiaChanpinListAdapter;

	protected ImageLoader imageLoader = null;

	private ImageView topImg;
	/**
	 * Last product page requested through load more; onRefresh sets it back to 1.
	 */
	private int page = 1;
	private TextView tv_xinxi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The queue is fetched before any request, since loadData3 adds to it right away.
		rq = VolleyHttp.getAppRequestQueue(this);
		setContentView(R.layout.activity_fujindianpu_detile1);

		// With no extra, whid is 0 and that id is still sent to the server.
		whid = getIntent().getLongExtra("whid", 0);

		mXListView = (XListView) findViewById(R.id.listview_service);
		// This activity receives the pull-to-refresh and load-more callbacks.
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays until a product-page response arrives or the header request fails,
		// because only those paths replace the progress state.
		mProgressLinearLayout.showProgress();

		// Only this request runs at start; the product list waits until the header succeeds and
		// setView calls loadData2(1).
		loadData3();

	}

	/**
	 * 第一次请求获得所有信息
	 */
	private void loadData3() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// type is always 4 for this screen's header request.
		reMap.put("id", whid);
		reMap.put("type", 4);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ShopdetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 marks success; a missing flat falls to the else branch,
							// whose desc lookup throws when desc is also missing and lands in the
							// catch.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("datas"));
								// The list is created once and cleared afterwards, so a repeat
								// response replaces rather than appends.
								if (listAll1 == null) {
									listAll1 = new ArrayList<NearLifeBean1>();
								} else {
									listAll1.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										// Each entry is parsed on its own, so an entry Gson
										// rejects is dropped and the rest still load.
										NearLifeBean1 bean = VolleyHttp.getGson().fromJson(json.toString(),
												NearLifeBean1.class);
										listAll1.add(bean);
									} catch (JsonSyntaxException e) {

									}
								}
								// With zero parsed records no view is bound and the spinner stays,
								// since nothing here changes the progress view.
								if (listAll1.size() > 0) {

									reduisurl = listAll1.get(0).getReduisurl();
									brandname = listAll1.get(0).getBrandname();
									yyzzurl = listAll1.get(0).getYyzzurl();
									url = listAll1.get(0).getUrl();
									mobile = listAll1.get(0).getMobile();
									address = listAll1.get(0).getAddress();
									name = listAll1.get(0).getName();
									remark = listAll1.get(0).getRemark();
									reduisurl = listAll1.get(0).getReduisurl();
									xpoint = listAll1.get(0).getXpoint();
									ypoint = listAll1.get(0).getYpoint();
									state = listAll1.get(0).getState();
									discount = listAll1.get(0).getDiscount();
									type = listAll1.get(0).getType();
									working = listAll1.get(0).getWorking();

									// Views are bound only after every field above is set, because
									// setView1 and setView read them directly.
									setView1();
								}

							} else {
								// On a non-zero flat the server message is toasted and the
								// progress view is left as it was.
								ToastUtil.show(FujindianpuDetile1Activity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (listAll1 != null && listAll1.size() == 0) {

							}
							// A malformed body replaces the spinner with error text even when some
							// records were parsed earlier.
							mProgressLinearLayout.showErrorText("网络错误");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						// A failed header request stops both pull indicators and replaces the
						// progress spinner with the error text.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showErrorText("网络错误");
						ToastUtil.show(FujindianpuDetile1Activity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	private String remark;

	/**
	 * 设置店铺头部信息
	 */
	@SuppressLint("NewApi")
	private void setView1() {
		// Views are looked up here rather than in onCreate, so they stay null until the header
		// request succeeds.
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);
		tv_address.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("详情信息");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(name);
		tv_name.setOnClickListener(this);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		// An empty or null remark clears the text rather than keeping the layout's default.
		if (StringUtil.isNotEmpty(remark)) {
			tv_remark.setText(remark);
		} else {
			tv_remark.setText("");
		}

		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		tv_pinpai.setOnClickListener(this);

		tv_start = (TextView) findViewById(R.id.tv_start);
		// A non-empty brand name wins; otherwise type 0, 1 or 2 picks a fixed label, and any other
		// type leaves the layout text unchanged.
		if (StringUtil.isNotEmpty(brandname)) {
			tv_start.setText(brandname);
		} else {
			if (type == 0) {
				tv_start.setText("中心仓");
			} else if (type == 1) {
				tv_start.setText("邻郎");
			} else if (type == 2) {
				tv_start.setText("品牌");
			}
		}

		findViewById(R.id.shop_title_back).setOnClickListener(this);

		imageView50 =(ImageView)findViewById(R.id.imageView50);
		// Loads the shop banner; the placeholder shows while loading and also on failure, and
		// tagging with the activity groups these requests under it.
		Picasso.with(this)
				.load(reduisurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit()
				.centerCrop()
				.tag(this)
				.into(imageView50);

		ll_shangjiaxinxi = (LinearLayout) findViewById(R.id.ll_shangjiaxinxi);

		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		btn_buy_lizhang.setOnClickListener(this);

		// The label follows working only; the click handler checks working and state again before
		// paying, so the label alone does not allow payment.
		if (working == 1) {
			btn_buy_lizhang.setText("柜台结算");
		} else {
			btn_buy_lizhang.setText("已打样");
		}
		// setView continues the binding and ends by requesting product page 1.
		setView();
	}

	/**
	 * 设置商家信息
	 */
	private void setView() {
		// Both list views are made visible here; the brand tab, which also calls this method,
		// hides them again right after it returns.
		mXListView.setVisibility(View.VISIBLE);
		mProgressLinearLayout.setVisibility(View.VISIBLE);
		tv_xinxi = (TextView) findViewById(R.id.tv_xinxi);
		ll_img = (LinearLayout) findViewById(R.id.ll_img);
		ll_img.setOnClickListener(this);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		image6 = (ImageView) findViewById(R.id.image6);

		// url is a comma-separated list of photo addresses; null or empty url hides the photo
		// title and strip in the else branch.
		if (StringUtil.isNotEmpty(url)) {
			if (!"".equals(url)) {
				// String.split drops trailing empty pieces, so "a,b," yields two images; "a,b,c"
				// fills image1 to image3 and hides image4 to image6.
				String[] images = url.split(",");
				// split returns at least one element for a non-empty input, so this test always
				// passes here.
				if (images.length > 0) {
					if (images.length == 1) {
						Picasso.with(this)
								.load(images[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image1);
						image2.setVisibility(View.INVISIBLE);
						image3.setVisibility(View.INVISIBLE);
						image4.setVisibility(View.INVISIBLE);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 2) {
						Picasso.with(this)
								.load(images[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image1);
						Picasso.with(this)
								.load(images[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image2);
						image3.setVisibility(View.INVISIBLE);
						image4.setVisibility(View.INVISIBLE);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 3) {
						Picasso.with(this)
								.load(images[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image1);
						Picasso.with(this)
								.load(images[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image2);
						Picasso.with(this)
								.load(images[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image3);
						image4.setVisibility(View.INVISIBLE);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 4) {
						Picasso.with(this)
								.load(images[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image1);
						Picasso.with(this)
								.load(images[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image2);
						Picasso.with(this)
								.load(images[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image3);
						Picasso.with(this)
								.load(images[3])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image4);
						image5.setVisibility(View.INVISIBLE);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length == 5) {
						Picasso.with(this)
								.load(images[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image1);
						Picasso.with(this)
								.load(images[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image2);
						Picasso.with(this)
								.load(images[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image3);
						Picasso.with(this)
								.load(images[3])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image4);
						Picasso.with(this)
								.load(images[4])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image5);
						image6.setVisibility(View.INVISIBLE);
					} else if (images.length >= 6) {
						Picasso.with(this)
								.load(images[0])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image1);
						Picasso.with(this)
								.load(images[1])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image2);
						Picasso.with(this)
								.load(images[2])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image3);
						Picasso.with(this)
								.load(images[3])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image4);
						Picasso.with(this)
								.load(images[4])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image5);
						Picasso.with(this)
								.load(images[5])
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01)
								.fit()
								.centerCrop()
								.tag(this)
								.into(image6);
					}
				}
			}
		} else {
			// Hiding both the title and the strip keeps an empty photo section from taking space.
			tv_xinxi.setVisibility(View.GONE);
			ll_img.setVisibility(View.GONE);
		}

		// The phone row opens a confirm dialog with the shop mobile number.
		findViewById(R.id.textView1).setOnClickListener(this);

		rl_zizhi = (RelativeLayout) findViewById(R.id.rl_zizhi);
		rl_zizhi.setOnClickListener(this);

		// Shops of type 1 hide the licence row; all other types show it and open yyzzurl on tap.
		if (type == 1) {
			rl_zizhi.setVisibility(View.GONE);
		} else {
			rl_zizhi.setVisibility(View.VISIBLE);
		}

		// Each call, including the one from the brand tab, starts again from product page 1, so a
		// success there clears list.
		loadData2(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {

		// Refresh passes 1 directly and resets the page field that onLoadMore advances.
		page = 1;
		// loadData2 with page 1 clears list on success, so refresh replaces everything loaded so
		// far.
		loadData2(1);
	}

	@Override
	public void onLoadMore() {
		// A page of -1 only stops the indicator; no request is sent.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			// The field advances before the response, so a failed request still leaves page one
			// ahead.
			page++;
			loadData2(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			// Closes this screen and returns to the one that opened it.
			FujindianpuDetile1Activity.this.finish();
			break;
		case R.id.tv_pinpai:
			// Switches to the shop-info tab: the product list and progress view are hidden and the
			// info block is shown.
			flag = 2;
			setView();
			mXListView.setVisibility(View.GONE);
			mProgressLinearLayout.setVisibility(View.GONE);
			ll_shangjiaxinxi.setVisibility(View.VISIBLE);
			tv_xiahua2.setVisibility(View.VISIBLE);
			tv_xiahua1.setVisibility(View.INVISIBLE);
			break;
		case R.id.textView1:
			phone(mobile);
			break;
		case R.id.btn_buy_lizhang:
			// A vip id above 0 marks a signed-in user; anyone else is sent to the login screen
			// instead.
			if (CommonUtil.getVipId(this) > 0) {
				// Payment starts only when the shop is both working and in state 1; otherwise a
				// notice dialog explains the shop is not open.
				if (working == 1 && state == 1) {
					IsJiaose();
				} else {
					tishi();
				}
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.tv_address:
			// Opens the route map on the shop coordinates; the tv_address1 case below builds the
			// same intent.
			Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
			in3.putExtra("CURLONG", xpoint);
			in3.putExtra("CURLAT", ypoint);
			in3.putExtra("title1", "到店路线");
			in3.putExtra("ISSHOWSHOPMAP", true);
			this.startActivity(in3);
			break;
		case R.id.ll_chanpin:
			// Switches back to the product tab and reloads page 1, which clears list on success.
			flag = 1;
			mXListView.setVisibility(View.VISIBLE);
			mProgressLinearLayout.setVisibility(View.VISIBLE);
			ll_shangjiaxinxi.setVisibility(View.GONE);
			loadData2(1);
			tv_xiahua1.setVisibility(View.VISIBLE);
			tv_xiahua2.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_zizhi:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// Passes the licence image value from the header record as is.
			intent.putExtra("image_urls", yyzzurl);
			startActivity(intent);
			break;
		case R.id.tv_address1:
			Intent in4 = new Intent(getApplicationContext(), MapActivity.class);
			in4.putExtra("CURLONG", xpoint);
			in4.putExtra("CURLAT", ypoint);
			in4.putExtra("title1", "到店路线");
			in4.putExtra("ISSHOWSHOPMAP", true);
			this.startActivity(in4);
			break;
		case R.id.ll_img:
			in = new Intent();
			in.setClass(this, ImageBrowseActivity.class);
			// Passes the whole comma-separated url string, not a single address.
			in.putExtra("image_urls", url);
			startActivity(in);
			break;
		}

	}

	/**
	 * Fetches one page of 12 products. The page parameter shadows the field of the same name. A
	 * success for page 1 clears list, later pages are appended, and each success installs a new
	 * adapter over the accumulated list.
	 */
	private void loadData2(final int page) {
		// Each request asks for 12 products of this shop.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("dpid", whid);
		reMap.put("pageSize", 12);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "FindProductList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// The spinner is cleared and both pull indicators are stopped before
						// parsing, so any outcome below ends the loading state.
						mProgressLinearLayout.showContent();
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								// totalPage is refreshed on every success, so onLoadMore always
								// compares against the latest count.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// A first-ever response for any page creates the list; later, only
								// page 1 clears it and other pages append.
								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									list.clear();
								}
								// As with the header, entries Gson rejects are skipped and the
								// rest are kept.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Example: page 1 returns no entries, list is empty, and the
								// no-products text replaces the content.
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无产品");
								} else {
									// A new adapter is built over the same list on each success,
									// and it gets this activity for clicks and the shared queue.
									mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(FujindianpuDetile1Activity.this,
											list);
									mXListView.setAdapter(mFujinshangjiaChanpinListAdapter);
									mFujinshangjiaChanpinListAdapter.setOnItemSelectedChangeListener(FujindianpuDetile1Activity.this);
									mFujinshangjiaChanpinListAdapter.setRequestQueue(rq);
								}
							} else {

								// On a non-zero flat only the server message is toasted; the list
								// and adapter stay as they were.
								ToastUtil.show(FujindianpuDetile1Activity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A parse failure shows the no-products text only when nothing has
							// been loaded yet; existing items stay on screen.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无产品");
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network failure stops the indicators but leaves the progress view
						// alone, so a failed first load keeps the spinner.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(FujindianpuDetile1Activity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 提示弹窗
	 */
	private void tishi() {
		// Shown when the user is signed in but the shop is not both working and in state 1.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("该店铺未正常营业！");
		// The only button does nothing extra; pressing it closes the dialog.
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * First step of the payment chain: fetches the user's role values, then calls loadData1.
	 */
	public void IsJiaose() {
		// Recreates the queue if it is missing, so this request does not depend on onCreate having
		// run.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The request carries no parameters.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/RoleDisplayServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								// Each missing key is stored as 0, so a response without ISDPLZ
								// and ISGRLZ sends flg 0 in loadData1.
								if (obj.has("ISDPLZ")) {
									ISDPLZ = obj.getInt("ISDPLZ");
								}else {
									ISDPLZ = 0;
								}
								if (obj.has("ISGRLZ")) {
									ISGRLZ = obj.getInt("ISGRLZ");
								}else {
									ISGRLZ = 0;
								}
								if (obj.has("ISCZDZ")) {
									ISCZDZ = obj.getInt("ISCZDZ");
								}else {
									ISCZDZ = 0;
								}
								if (obj.has("ISDQDL")) {
									ISDQDL = obj.getInt("ISDQDL");
								}else {
									ISDQDL = 0;
								}
								if (obj.has("HASCZ")) {
									HASCZ = obj.getInt("HASCZ");
								}else {
									HASCZ = 0;
								}
								if (obj.has("HUHUIDU")) {
									HUHUIDU = obj.getDouble("HUHUIDU");
								}else {
									HUHUIDU = 0;
								}
								// The account request starts only after every role value is
								// stored, because loadData1 reads ISDPLZ, ISGRLZ and HUHUIDU.
								loadData1();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(FujindianpuDetile1Activity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(FujindianpuDetile1Activity.this, desc);
							}
						} catch (JSONException e1) {

							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(FujindianpuDetile1Activity.this, "网络开小车了，请重试!");
					}
				});
		// Tagging lets the queue cancel this request together with others carrying the same tag.
		request.setTag("tag");
		rq.add(request);
	}

	/**
	 * 获取账户信息后进入店铺买单页面
	 */
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Second step of the payment chain; it also sends no parameters.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/AcountInfoServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								// Missing balance keys are stored as 0 and still forwarded.
								if(obj.has("curmone")){
									curmone = obj.getDouble("curmone");
								}else{
									curmone = 0;
								}
								if(obj.has("usefreezeIntegral")){
									usefreezeIntegral = obj.getDouble("usefreezeIntegral");
								}else{
									usefreezeIntegral = 0;
								}
								// flg is 0 only when both ISDPLZ and ISGRLZ are 0; for example
								// ISDPLZ 0 and ISGRLZ 1 give flg 1.
								if (ISDPLZ == 0 && ISGRLZ == 0) {
									Intent in2 = new Intent();
									in2.setClass(FujindianpuDetile1Activity.this, DianpumaidanActivity.class);
									// The two branches differ only in flg; all other extras are
									// the same shop and account values.
									in2.putExtra("flg", 0);
									in2.putExtra("discount", discount);
									in2.putExtra("curmone", curmone);
									in2.putExtra("usefreezeIntegral", usefreezeIntegral);
									in2.putExtra("HUHUIDU", HUHUIDU);
									in2.putExtra("whid", whid);
									in2.putExtra("name", name);
									in2.putExtra("address", address);
									in2.putExtra("reduisurl", reduisurl);
									startActivity(in2);
								} else {
									Intent in2 = new Intent();
									in2.setClass(FujindianpuDetile1Activity.this, DianpumaidanActivity.class);
									in2.putExtra("flg", 1);
									in2.putExtra("discount", discount);
									in2.putExtra("curmone", curmone);
									in2.putExtra("usefreezeIntegral", usefreezeIntegral);
									in2.putExtra("HUHUIDU", HUHUIDU);
									in2.putExtra("whid", whid);
									in2.putExtra("name", name);
									in2.putExtra("address", address);
									in2.putExtra("reduisurl", reduisurl);
									startActivity(in2);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(FujindianpuDetile1Activity.this, true);
							} else {
								ToastUtil.show(FujindianpuDetile1Activity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(FujindianpuDetile1Activity.this, "网络错误，请退出重试");
					}
				});
		// The queue is ensured just before adding, after the request object is built.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void phone(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系？");
		// The number is shown as the message so the user can check it before calling.
		builder.setMessage(phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// ACTION_CALL places the call directly instead of opening the dialer. It needs the
				// CALL_PHONE permission, so without it the dialer opens instead.
				Intent intent;
				if (checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
						== PackageManager.PERMISSION_GRANTED) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				} else {
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				}
				FujindianpuDetile1Activity.this.startActivity(intent);
			}
		});
		// Cancel adds nothing; the dialog closes and no intent is sent.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent intent2 = new Intent();
		intent2.setClass(this, LinlangcangProductDetailActivity.class);
		// position indexes list, which holds every fetched page, the same list
		// the adapter was built from.
		intent2.putExtra("prodid", list.get(position).getId());
		intent2.putExtra("reduceurl", list.get(position).getReduceurl());
		// flag1 is always 1 from this screen.
		intent2.putExtra("flag1", 1);
		startActivity(intent2);
	}
}
