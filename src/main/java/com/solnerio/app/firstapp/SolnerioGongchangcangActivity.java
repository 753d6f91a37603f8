/*
 * Shows three tabbed, paged product lists for one shop, each fetched from its own server endpoint
 * over Volley and shown in a single pull-to-refresh XListView. For the second and third tabs, a
 * WebView replaces the list with a hint page when the first page comes back empty. A tab click, a
 * pull-down refresh or a load-more all use the flag field to pick loadData1, loadData or
 * loadData2. Each of these cancels the request still held in the request field before sending its
 * own, so a cancelled load's reply is not delivered. The page and totalPage fields are shared by
 * all tabs, and the first and second tabs fill the same list, which onItemClicked reads to open a
 * detail screen, while the third tab fills list1.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.JiangchiListAdapter;
import com.solnerio.app.adapter.SolnerioHuiyuhuizhuListAdapter;
import com.solnerio.app.adapter.SolnerioXiaozhanTouziBanListAdapter;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.MeishiLinshouProductDetailActivity;
import com.solnerio.app.shop.chainstore.XiaozhanPifaProductDetailActivity;
import com.solnerio.app.util.AutoScrollTextView;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, refresh/load-more and list-item listener, so the views, the XListView
 * and the adapters all call back into this one object.
 */
public class SolnerioGongchangcangActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {
	/**
	 * Tab icons: the selected tab shows its 01 drawable and the other two their 02 drawable.
	 */
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView header_iv;
	/**
	 * Tab labels: yellow for the selected tab, the subtext color for the others.
	 */
	private TextView tabText1;
	private TextView tabText2;
	private TextView tabText3;
	private LinearLayout view_01;
	private LinearLayout view_02;
	private LinearLayout view_03;
	private XListView mXListView;
	/**
	 * Taken from the "id" extra, 0 if absent; sent as jmdid by the second tab and forwarded as jid
	 * to the detail and wholesale screens.
	 */
	private long id;
	/**
	 * Page last requested; reset to 1 by a tab switch or refresh, raised by onLoadMore and lowered
	 * again when that page's load fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful reply, so a load-more before then only stops the footer.
	 */
	private int totalPage = -1;
	/**
	 * Rows of the first and second tabs; both tabs' adapters are built over this same list object,
	 * and onItemClicked indexes into it.
	 */
	private List<NearLifeBean> list;

	/**
	 * The load in flight; each load method cancels it before replacing it.
	 */
	private LlJsonHttp request;

	private String name;
	private String address;
	private double latitude;
	private double longitude;
	private String mobile;
	private String sjaddress;
	private String cityname;
	private String sjname;
	private String sjdpxurl;
	private String provincename;
	private String townname;
	private int xianid;
	private int shiid;
	private int shengid;

	private Button btn_update_income2;

	/**
	 * Shows a hint page in place of the list when the second or third tab gets an empty first
	 * page.
	 */
	private WebView tView;
	/**
	 * From the "sjdpid" extra; sent as dianpuid by the third tab and forwarded to both detail
	 * screens.
	 */
	private long sjdpid;
	private TextView shop_title_tv;

	/**
	 * Selected tab: 1, 2 or 3, or 0 until onResume first runs; onRefresh, onLoadMore and
	 * onItemClicked branch on it.
	 */
	private int flag;

	/**
	 * The app-wide queue every load method adds its request to; also handed to each adapter.
	 */
	private RequestQueue rq;
	private SolnerioHuiyuhuizhuListAdapter mSolnerioHuiyuhuizhuListAdapter;
	private AutoScrollTextView autoScrollTextView;
	/**
	 * Rows of the third tab only, kept apart from list.
	 */
	private List<NearLifeBean> list1;
	private JiangchiListAdapter mJiangchiListAdapter;
	/**
	 * Lets onResume load the first tab just once, so coming back from a detail screen keeps the
	 * current tab and its rows.
	 */
	private boolean isfrist = true;
	private TextView tv_tishi;
	private LinearLayout headerLayout;
	private LiZhangMapBean bean;
	private SolnerioXiaozhanTouziBanListAdapter mSolnerioXiaozhanTouziBanListAdapter;

	/**
	 * Decodes the image file at the given path into a Bitmap, or returns null when the file can't
	 * be opened; decodeStream itself yields null for data it can't decode. The stream is closed in
	 * the finally block whether decoding succeeds or not, and a failure to close is only printed.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads every extra before findAndSetOn, since the title built there uses sjname; missing
	 * numeric extras fall back to 0 and missing strings to null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_gongchangcang);
		// 此处要获取上一页传递过来的值
		id = getIntent().getLongExtra("id", 0);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		sjaddress = getIntent().getStringExtra("sjaddress");
		cityname = getIntent().getStringExtra("cityname");
		sjname = getIntent().getStringExtra("sjname");
		mobile = getIntent().getStringExtra("mobile");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		address = getIntent().getStringExtra("address");
		name = getIntent().getStringExtra("name");
		provincename = getIntent().getStringExtra("provincename");
		townname = getIntent().getStringExtra("townname");
		xianid = getIntent().getIntExtra("xianid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		shengid = getIntent().getIntExtra("shengid", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);
		// Obtained before findAndSetOn and before onResume triggers the first load.
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	/**
	 * Binds the tabs, title, hidden wholesale button, WebView and list; the header view is added
	 * here, ahead of the adapters the load methods set later.
	 */
	@SuppressLint("NewApi")
	private void findAndSetOn() {
		view_01 = (LinearLayout) findViewById(R.id.view_01);
		view_01.setOnClickListener(this);

		view_02 = (LinearLayout) findViewById(R.id.view_02);
		view_02.setOnClickListener(this);

		view_03 = (LinearLayout) findViewById(R.id.view_03);
		view_03.setOnClickListener(this);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView20);
		imageView3 = (ImageView) findViewById(R.id.imageView3);

		tabText1 = (TextView) findViewById(R.id.tabText1);
		tabText2 = (TextView) findViewById(R.id.tabText2);
		tabText3 = (TextView) findViewById(R.id.tabText3);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText(sjname + "邻郎仓");

		btn_update_income2 = (Button) findViewById(R.id.btn_update_income2);
		// Starts hidden; its click case in onClick opens the wholesale screen.
		btn_update_income2.setVisibility(View.GONE);
		btn_update_income2.setText("批发寄卖");
		btn_update_income2.setOnClickListener(this);

		// JavaScript is turned on for the hint pages that loadData and loadData2 load into this
		// view.
		tView = (WebView) findViewById(R.id.webView1);
		tView.setWebViewClient(new WebViewClient());
		WebSettings settings = tView.getSettings();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		settings.setJavaScriptEnabled(true);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Inflated with no parent, then added to the list as its header; its notice text starts
		// scrolling right away.
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.linlangcangtishi, null);
		header_iv = (ImageView) headerLayout
				.findViewById(R.id.my_frag_img_header);
		autoScrollTextView = (AutoScrollTextView) headerLayout
				.findViewById(R.id.TextViewNotice);
		autoScrollTextView.init(getWindowManager());
		autoScrollTextView.startScroll();
		autoScrollTextView.setTextColor(Color.parseColor("#FF8830"));

		// Both pull-down refresh and pull-up load-more are on, calling back onRefresh and
		// onLoadMore.
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.addHeaderView(headerLayout);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// 仅首次进入时加载第一个标签页
		if (isfrist) {
			// flag is set after the call, which still works because Volley delivers the reply
			// later on the main thread, by which time flag is 1.
			loadData1(page);
			flag = 1;
			imageView1.setBackground(getResources().getDrawable(R.drawable.pifa01));
			tabText1.setTextColor(getResources().getColor(R.color.yellow));
			isfrist = false;
		}
	}

	/**
	 * Loads one page of twelve rows for the third tab, for the shop in sjdpid with type 3, into
	 * list1, and shows them through a JiangchiListAdapter.
	 */
	private void loadData2(final int page) {
		if (request != null) {
			request.cancel();
		}
		mXListView.setVisibility(View.VISIBLE);
		tView.setVisibility(View.GONE);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("dianpuid", sjdpid);
		reMap.put("type", 3);
		request = new LlJsonHttp(SolnerioGongchangcangActivity.this,
				Request.Method.POST, "shangjia/FGiftsServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 关闭刷新
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							// 转成json对象
							Log.e("response", response);
							// Any JSONException below, including a missing flat, obj, datas or
							// totalPage key, ends in the catch block.
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj and datas are read as text and parsed again into an object
								// and an array.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));

								// Overwrites the shared totalPage that onLoadMore compares page
								// against.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();

								// A first page replaces what list1 held; later pages append to it.
								if (list1 == null) {
									list1 = new ArrayList<NearLifeBean>();
								} else {
									if (page == 1) {
										list1.clear();
									}
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A row that Gson can't map to NearLifeBean is dropped, so a
									// page may add fewer than twelve rows.
									try {
										NearLifeBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										list1.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// Only a first page builds and sets a new adapter; a later page
								// just notifies the adapter this tab already set, whose list1 has
								// grown.
								if (page == 1) {
									// An empty first page hides the list and loads this tab's hint
									// page into the WebView instead.
									if (list1 == null || list1.size() == 0) {
										mXListView.setVisibility(View.GONE);
										tView.setVisibility(View.VISIBLE);
										tView.loadUrl("http://app.solnerio.example/page/tishiyu_jiang.html");
									} else {
										mJiangchiListAdapter = new JiangchiListAdapter(
												SolnerioGongchangcangActivity.this,
												list1);
										mXListView.setAdapter(mJiangchiListAdapter);
										mJiangchiListAdapter
												.setOnItemSelectedChangeListener(SolnerioGongchangcangActivity.this);
										mJiangchiListAdapter
												.setRequestQueue(rq);
									}
								} else {
									mJiangchiListAdapter.notifyDataSetChanged();
								}
							} else {
								// Code 99 asks the user to log in again; any other code shows the
								// server's desc text.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											SolnerioGongchangcangActivity.this,
											true);
								} else {
									ToastUtil.show(
											SolnerioGongchangcangActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							// Only warns when no rows are held yet, so a bad later page leaves the
							// shown rows in place without a message.
							if (list1 == null || list1.size() == 0) {
								ToastUtil.show(
										SolnerioGongchangcangActivity.this,
										"网络开小差了，请重试！");
							}
							e.printStackTrace();
							// Rolls page back to the last page loaded so the next load-more asks
							// for this one again: a failed page 3 leaves page at 2, and onLoadMore
							// then raises it to 3.
							if (page > 1) {
								SolnerioGongchangcangActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as for a bad reply; both spinners are stopped here since
						// onResponse won't run for this request.
						if (page > 1) {
							SolnerioGongchangcangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SolnerioGongchangcangActivity.this,
								"网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	/**
	 * Loads one page of twelve rows for the second tab, for the id from the intent sent as jmdid,
	 * into list, and shows them through a SolnerioHuiyuhuizhuListAdapter.
	 */
	private void loadData(final int page) {

		if (request != null) {
			request.cancel();
		}
		mXListView.setVisibility(View.VISIBLE);
		tView.setVisibility(View.GONE);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("jmdid", id);
		request = new LlJsonHttp(SolnerioGongchangcangActivity.this,
				Request.Method.POST, "menu/ListOfLlcCpServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both spinners are stopped: a load-more or refresh whose request this
							// one cancelled would otherwise keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On a first page list is emptied before the reply is parsed, so the
							// earlier rows are gone even if parsing then fails.
							if (page == 1 && list != null)
								list.clear();
							// 转成json对象
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray2 = new JSONArray(jsonObject2
										.getString("datas"));

								// 此处接收数据的到total_page赋予全局变量供通过它来是否实现分页刷新
								totalPage = jsonObject2.getInt("totalPage");

								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}

								int len2 = jArray2.length();
								for (int i = 0; i < len2; i++) {
									JSONObject json = jArray2.getJSONObject(i);
									try {
										NearLifeBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// An empty first page shows this tab's own hint page; a later page
								// notifies the adapter built by this tab's first page.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mXListView.setVisibility(View.GONE);
										tView.setVisibility(View.VISIBLE);
										tView.loadUrl("http://app.solnerio.example/page/tishiyu_lingshou.html");
									} else {
										mSolnerioHuiyuhuizhuListAdapter = new SolnerioHuiyuhuizhuListAdapter(
												SolnerioGongchangcangActivity.this,
												list);
										mXListView
												.setAdapter(mSolnerioHuiyuhuizhuListAdapter);
										mSolnerioHuiyuhuizhuListAdapter
												.setOnItemSelectedChangeListener(SolnerioGongchangcangActivity.this);
										mSolnerioHuiyuhuizhuListAdapter
												.setRequestQueue(rq);
									}
								} else {
									mSolnerioHuiyuhuizhuListAdapter
											.notifyDataSetChanged();
								}

							} else {
								// A missing or nonzero flat shows desc; this tab has no re-login
								// case for code 99.
								ToastUtil.show(SolnerioGongchangcangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list != null && list.size() == 0) {
							}
							// Warns on every bad reply, whatever list holds.
							ToastUtil.show(
									SolnerioGongchangcangActivity.this,
									"网络开小差了，请重试！");
							e.printStackTrace();
							// Same page rollback as the third tab: a failed page n leaves page at
							// n-1 for the next load-more.
							if (page > 1) {
								SolnerioGongchangcangActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls page back, stops both spinners and shows a shorter network message
						// than the third tab.
						if (page > 1) {
							SolnerioGongchangcangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SolnerioGongchangcangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Asks whether to go sell at the place held in name; the negative button only closes the
	 * dialog, and the positive one opens MeishiQutouziActivity with the same extras as the
	 * wholesale button in onClick.
	 */
	private void tishi() {

		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("提示");
		builder.setMessage("此店铺附近的【" + name + "】邻郎仓暂无产品，您可以去该仓批发寄卖产品。");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setPositiveButton("批发寄卖",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(
								SolnerioGongchangcangActivity.this,
								MeishiQutouziActivity.class);
						mIntent.putExtra("jid", id);
						mIntent.putExtra("name", name);
						mIntent.putExtra("address", address);
						mIntent.putExtra("latitude", latitude);
						mIntent.putExtra("longitude", longitude);
						mIntent.putExtra("mobile", mobile);
						startActivity(mIntent);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Each tab click resets page to 1 before loading, so paging starts over on every switch;
	 * totalPage keeps the previous reply's value until the new tab's reply arrives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish(); // 结束当前activity
			break;

		// The selected tab gets its 01 icon and a yellow label; the two others get their 02 icons
		// and the subtext color.
		case R.id.view_01:// 批发价
			flag = 1;
			page = 1;
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.pifa01));
			tabText1.setTextColor(getResources().getColor(R.color.yellow));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.huibanghuzhu02));
			tabText2.setTextColor(getResources().getColor(R.color.subtext));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.jiangpingchi02));
			tabText3.setTextColor(getResources().getColor(R.color.subtext));
			loadData1(page);

			break;
		case R.id.view_02:// 零售价

			flag = 2;
			page = 1;
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.pifa02));
			tabText1.setTextColor(getResources().getColor(R.color.subtext));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.huibanghuzhu01));
			tabText2.setTextColor(getResources().getColor(R.color.yellow));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.jiangpingchi02));
			tabText3.setTextColor(getResources().getColor(R.color.subtext));
			loadData(page);

			break;

		case R.id.view_03:
			flag = 3;
			page = 1;
			imageView1.setBackground(getResources().getDrawable(
					R.drawable.pifa02));
			tabText1.setTextColor(getResources().getColor(R.color.subtext));
			imageView2.setBackground(getResources().getDrawable(
					R.drawable.huibanghuzhu02));
			tabText2.setTextColor(getResources().getColor(R.color.subtext));
			imageView3.setBackground(getResources().getDrawable(
					R.drawable.jiangpingchi01));
			tabText3.setTextColor(getResources().getColor(R.color.yellow));
			loadData2(page);
			break;

		case R.id.btn_update_income2:// 如果是批发寄卖

			// Passes id as jid together with the place and contact extras, the same set as the
			// positive button in tishi.
			Intent mIntent = new Intent(this, MeishiQutouziActivity.class);

			mIntent.putExtra("jid", id);
			mIntent.putExtra("name", name);
			mIntent.putExtra("address", address);
			mIntent.putExtra("latitude", latitude);
			mIntent.putExtra("longitude", longitude);
			mIntent.putExtra("mobile", mobile);
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	/**
	 * 查询批发价
	 * 
	 * @param page
	 */
	private void loadData1(final int page) {
		// Cancelling here also drops a pending load of the second tab, so its reply can't refill
		// list after the switch.
		if (request != null) {
			request.cancel();
		}
		mXListView.setVisibility(View.VISIBLE);
		tView.setVisibility(View.GONE);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		// Asks for type 0 and sends no shop id, unlike the other two tabs.
		reMap.put("type", 0);
		request = new LlJsonHttp(SolnerioGongchangcangActivity.this,
				Request.Method.POST, "SolnerioStoreProdDisplay", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {

							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (page == 1 && list != null) {
								list.clear();
								// After clearing list, each adapter built over it is notified, the
								// second tab's and this tab's own, so whichever one the XListView
								// is bound to sees the empty list.
								if (mSolnerioHuiyuhuizhuListAdapter != null) {
									mSolnerioHuiyuhuizhuListAdapter.notifyDataSetChanged();
								}
								if (mSolnerioXiaozhanTouziBanListAdapter != null) {
									mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
								}
							}
							// 转成json对象
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray2 = new JSONArray(jsonObject2
										.getString("datas"));

								totalPage = jsonObject2.getInt("totalPage");

								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}

								int len2 = jArray2.length();
								for (int i = 0; i < len2; i++) {
									JSONObject json = jArray2.getJSONObject(i);
									try {
										NearLifeBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// An empty first page shows no hint page here, unlike the
								// other two tabs.
								if (page == 1) {
									if (list == null || list.size() == 0) {
									} else {
										mSolnerioXiaozhanTouziBanListAdapter = new SolnerioXiaozhanTouziBanListAdapter(
												SolnerioGongchangcangActivity.this,
												list);
										mXListView.setAdapter(mSolnerioXiaozhanTouziBanListAdapter);
										mSolnerioXiaozhanTouziBanListAdapter
												.setOnItemSelectedChangeListener(SolnerioGongchangcangActivity.this);
										mSolnerioXiaozhanTouziBanListAdapter
												.setRequestQueue(rq);
									}
								} else {
									// A later page notifies the adapter that this tab's first page
									// built over list.
									mSolnerioXiaozhanTouziBanListAdapter
											.notifyDataSetChanged();
								}

							} else {
								ToastUtil.show(SolnerioGongchangcangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A bad reply here only prints the error and rolls page back, with no
							// toast.
							if (list != null && list.size() == 0) {
							}
							e.printStackTrace();
							if (page > 1) {
								SolnerioGongchangcangActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls page back, stops both spinners and shows the network message.
						if (page > 1) {
							SolnerioGongchangcangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SolnerioGongchangcangActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	/**
	 * Restarts the selected tab at page 1; with flag 0 no branch runs.
	 */
	@Override
	public void onRefresh() {
		if (flag == 1) {
			page = 1;
			loadData1(page);
		} else if (flag == 2) {
			page = 1;
			loadData(page);
		} else if (flag == 3) {
			page = 1;
			loadData2(page);
		}

	}

	@Override
	public void onLoadMore() {
		// Stops the footer spinner without a request when totalPage is -1.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else {
			// With totalPage 3, page 2 becomes 3 and that page loads; at page 3 the branch below
			// shows that everything is loaded. totalPage comes from the last reply, whichever tab
			// sent it.
			if (page < totalPage) {
				page++;

				if (flag == 1) {
					loadData1(page);
				} else if (flag == 2) {
					loadData(page);
				} else if (flag == 3) {
					loadData2(page);
				}
			} else {
				ToastUtil.show(SolnerioGongchangcangActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * Required by ItemSelectedListener; selection changes are ignored here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	/**
	 * 点击后的动作
	 */
	@Override
	public void onItemClicked(int position) {
		// 详情页
		if (flag == 1) {
			// Opens the wholesale detail screen for the clicked row of list, passing its product
			// ids plus the shop, place and location extras.
			Intent in = new Intent();
			in.setClass(SolnerioGongchangcangActivity.this,
					XiaozhanPifaProductDetailActivity.class);
			in.putExtra("id", list.get(position).getProductid());
			in.putExtra("jid", id);
			in.putExtra("sjdpid", sjdpid);
			in.putExtra("prodid", list.get(position).getProdid());
			in.putExtra("name", name);
			in.putExtra("address", address);
			in.putExtra("latitude", latitude);
			in.putExtra("longitude", longitude);
			in.putExtra("mobile", mobile);
			startActivity(in);
		} else if (flag == 2) {
			// The retail detail screen also gets the row's hwid, stock and psf, plus the region
			// names and ids from the intent; a click on the third tab opens nothing.
			Intent in = new Intent();
			in.setClass(SolnerioGongchangcangActivity.this,
					MeishiLinshouProductDetailActivity.class);
			in.putExtra("id", list.get(position).getProductid());
			in.putExtra("jid", id);
			in.putExtra("sjdpid", sjdpid);
			in.putExtra("prodid", list.get(position).getProdid());
			in.putExtra("hwid", list.get(position).getHwid());
			in.putExtra("stock", list.get(position).getStock());
			in.putExtra("mobile", mobile);
			in.putExtra("sjaddress", sjaddress);
			in.putExtra("sjname", sjname);
			in.putExtra("psf", list.get(position).getPsf());
			in.putExtra("cityname", cityname);
			in.putExtra("provincename", provincename);
			in.putExtra("townname", townname);
			in.putExtra("xianid", xianid);
			in.putExtra("shiid", shiid);
			in.putExtra("shengid", shengid);
			in.putExtra("latitude", latitude);
			in.putExtra("longitude", longitude);
			startActivity(in);
		}
	}

}
