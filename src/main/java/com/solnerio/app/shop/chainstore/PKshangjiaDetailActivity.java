/*
 * Shows the detail page of a shop in a ranking contest, loaded either as a single shop or as a
 * brand store according to the "flag" extra. onCreate reads the intent extras, then findAndSetOn
 * wires the fixed views, hides the content and fires one detail request. The response handler
 * parses the "obj" payload into the shared bean field and passes it to initUi, which reveals the
 * content and decides which buttons are shown and respond. onClick sends taps to other screens,
 * mostly with values taken from bean, so those branches rely on a detail response having arrived
 * first. A successful like request reloads the detail, so the counts and icons are redrawn from
 * fresh data.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.LookPaimingActivity;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.meishi.DianpuAndPingjiaCaiActivity;
import com.solnerio.app.meishi.FindShangjiaYouhuiquanActivity;
import com.solnerio.app.meishi.KongxianCanzhuolistActivity;
import com.solnerio.app.meishi.ShoudongjiesuanActivity;
import com.solnerio.app.shop.shopinfo.ShowErweimaActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist1;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PKshangjiaDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Volley queue used by every request here; onCreate sets it, and loadData fetches it again if
	 * it is null.
	 */
	private RequestQueue rq;

	/**
	 * Parsed detail of the shop or brand store; it stays null until a detail response with "flat"
	 * 0 parses, and most onClick branches read it.
	 */
	private NearLifeBean1 bean;

	private long prodid;

	private Button rl_maidan;

	private TextView tvTitle;

	private RelativeLayout rl_caipu;


	/**
	 * Opening-hours text built from the bean's time segments each time the menu screen is opened.
	 */
	private String time;

	private ProgressLinearLayout mProgressLinearLayout;

	private TextView textView71;

	private WebView tView;

	private PopBottomSelectRegist1 mPopBottomSelectRegist;

	private PopSelectLiZhang mPopSelectLiZhang;

	private double amount;

	private TextView editText9;

	private double price;

	private TextView content;

	private String imgurl;


	private RelativeLayout relativeLayout1;

	private TextView kucun;

	private Button btn_buy_lizhang;

	private ImageView img;

	private ImageView imageView32;

	private TextView tvname;

	private TextView dizhi;

	private TextView tvdianhua;

	private Button btnBuyNow;

	private Button buBuy;

	private TextView mQipishuliang;

	/**
	 * Set from the rebate response only when its key is present, so a response without it passes
	 * on the value from an earlier call, or 0.
	 */
	private long lzqianyueid;

	private long groupid;

	private int flag1;

	private TextView tv_dianzan;

	private TextView tv_caipuname;

	private Button share;

	private RelativeLayout rl_youhuiquan;

	private Button btn_maidan;

	private RelativeLayout rl_linlangcan;

	private Button rl_dingzhuo;

	private Button rl_video;

	/**
	 * URL handed to the video screen, chosen by mark at tap time.
	 */
	private String videourl;

	/**
	 * 1 when the bean has a video URL, 2 when it does not; the video tap uses it to choose between
	 * the video URL and the ad URL.
	 */
	private int mark;

	/**
	 * 1 when the last shop-detail response carried an "llcang" object, 0 when it did not.
	 */
	private int iscang = 0;

	private String imgurl1;

	/**
	 * Name used in the share text; initUi sets it to the shop name, or to the brand name when the
	 * shop name is empty.
	 */
	private String shopname;

	private RelativeLayout relativeLayout3;

	private RelativeLayout rl_zengzhifuwu;

	private String sjdpxurl;

	/**
	 * This field and the warehouse fields that follow are filled from the "llcang" object, one key
	 * at a time, so a key missing from a later response keeps its earlier value.
	 */
	private String name;

	private String address;

	private double latitude;

	private double longitude;

	private String mobile;

	private String logo;

	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pk_shangjia_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent intent = getIntent();
		// Missing extras default to -1 (tableid to null); flag has to be set before findAndSetOn
		// because that method picks the detail request from it.
		sjdpid = intent.getLongExtra("sjdpid", -1l);
		flag = intent.getIntExtra("flag", -1);
		tcdid = intent.getLongExtra("tcdid", -1);
		bookingid = getIntent().getLongExtra("bookingid", -1);
		tableid = getIntent().getStringExtra("tableid");
		findAndSetOn();
	}

	/**
	 * Shop id from the intent; it is sent in the shop-detail, like and share requests.
	 */
	private long sjdpid;

	/**
	 * Mode chosen by the caller; with any value other than 1 or 2 no detail request is sent and
	 * the progress view stays up.
	 */
	private int flag;

	/**
	 * Brand-store id from the intent, used by the brand detail and like requests and the brand
	 * share link.
	 */
	private long tcdid;

	private String quoguorange;

	private String adurl;

	private String shengrange;

	private String shirange;

	private String xianrange;

	/**
	 * Booking id from the intent, forwarded only by the menu tap; the table-picked result path
	 * does not send it.
	 */
	private long bookingid;

	/**
	 * Table id from the intent; onActivityResult replaces it when request 21 returns a "tableid"
	 * extra.
	 */
	private String tableid;
	private LoadingDialog mLoadingDialog;

	/**
	 * Binds the views that exist before any data arrives, puts up the progress view and starts the
	 * detail request that matches flag.
	 */
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until initUi calls showContent after a successful response.
		mProgressLinearLayout.showProgress();
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("店铺信息");
		editText9 = (TextView) findViewById(R.id.editText9);
		editText9.setOnClickListener(this);
		tv_caipuname = (TextView) findViewById(R.id.tv_caipuname);
		share = (Button) findViewById(R.id.nearlife_detail_share);
		share.setVisibility(View.VISIBLE);

		share.setOnClickListener(this);
		findViewById(R.id.imageView33).setOnClickListener(this);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(this);

		rl_caipu = (RelativeLayout) findViewById(R.id.rl_caipu);
		rl_caipu.setOnClickListener(this);

		rl_zengzhifuwu = (RelativeLayout) findViewById(R.id.rl_zengzhifuwu);
		rl_zengzhifuwu.setOnClickListener(this);

		// Both areas stay hidden until initUi makes them visible, which only happens once a
		// response has produced a non-null bean.
		findViewById(R.id.scrollView1).setVisibility(View.GONE);
		findViewById(R.id.ll_footer).setVisibility(View.GONE);

		// flag 1: PK shop (sjdpid), flag 2: brand store (tcdid)
		if (flag == 1) {
			loadNearLifeDetail();
		} else if (flag == 2) {
			loadNearLifeDetail1();
		}

	}

	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PKshangjiaDetailActivity.this);
		builder.setTitle("提示");
		builder.setMessage("暂无可用邻郎仓！");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private long jid;

	/**
	 * Sends each tap to its screen or action by view id; ids with no case fall through to default
	 * and do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.textView1:
			// Uses the first phone number that is not empty, the merchant's before the second one;
			// when both are empty the tap does nothing.
			if (StringUtil.isNotEmpty(bean.getDcmobile())) {
				phone(bean.getDcmobile());
			} else if (StringUtil.isNotEmpty(bean.getDtjlmobile())) {
				phone(bean.getDtjlmobile());
			}
			break;

		case R.id.tv_product_name:
			// Opens the map centred on the shop's coordinates, with the extra that asks it to show
			// the shop marker.
			Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
			in3.putExtra("CURLONG", bean.getLongitude());
			in3.putExtra("CURLAT", bean.getLatitude());
			in3.putExtra("ISSHOWSHOPMAP", true);
			startActivity(in3);
			break;
		case R.id.rl_youhuiquan:
			Intent in9 = new Intent(PKshangjiaDetailActivity.this,FindShangjiaYouhuiquanActivity.class);
			in9.putExtra("sjdpid", bean.getSjdpid());
			in9.putExtra("name", bean.getSjname());
			in9.putExtra("sjdpxurl", bean.getSjdpxurl());
			startActivity(in9);
			break;

		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// A single shop shows its own image URL; any other mode shows the brand-store image
			// URL.
			if (flag == 1) {
				imgurl1 = bean.getSjdpurl();
			} else {
				imgurl1 = bean.getTcdurl();
			}
			intent.putExtra("image_urls", imgurl1);
			startActivity(intent);
			break;
		case R.id.rl_picture:
			Intent in1 = new Intent();
			in1.setClass(this, ImageBrowseActivity.class);
			in1.putExtra("image_urls", bean.getYyzzurl());
			startActivity(in1);
			break;
		case R.id.rl_video:
			in = new Intent();
			in.setClass(this, Pingpaishiping.class);
			// mark comes from initUi: 1 plays the bean's video URL, 2 falls back to its ad URL.
			if (mark == 1) {
				videourl = bean.getVideourl();
			} else {
				videourl = bean.getAdurl();
			}
			in.putExtra("videourl", videourl);
			startActivity(in);
			break;
		case R.id.img1:
			// Sends a like (islike 1) to the endpoint that matches the mode; a success reloads the
			// detail.
			if (flag == 1) {
				commet(1);
			} else if (flag == 2) {
				commet1(1);
			}
			break;
		case R.id.editText9:
			// This view and the one in the next case both open the comment list for the same shop
			// id.
			Intent in7 = new Intent(this, PinglunshangjiaListActivity.class);
			in7.putExtra("sjdpid", bean.getSjdpid());
			startActivity(in7);
			break;
		case R.id.imageView33:
			Intent in8 = new Intent(this, PinglunshangjiaListActivity.class);
			in8.putExtra("sjdpid", bean.getSjdpid());
			startActivity(in8);
			break;
		case R.id.rl_dingzhuo:
			// A vip id of 0 or less counts as not logged in, so the user goes to login instead of
			// the free-table list.
			if (CommonUtil.getVipId(this) <= 0) {
				 in = new Intent();
				in.setClass(this, LoginActivity.class);
				startActivity(in);
			}
else {
				Intent in2 = new Intent();
				in2.setClass(this, KongxianCanzhuolistActivity.class);
				in2.putExtra("sjdpid", bean.getSjdpid());
				startActivity(in2);

			}
			break;
		case R.id.rl_maidan:
			// Same login check as the table case; a logged-in user starts the rebate request,
			// which opens the settlement screen only after it answers.
			if (CommonUtil.getVipId(this) <= 0) {
				 in = new Intent();
				in.setClass(this, LoginActivity.class);
				startActivity(in);
			} else {
				loadData();
			}
			break;
		case R.id.paiming:
			Intent intent2 = new Intent();
			intent2.setClass(this, LookPaimingActivity.class);
			// The ranking screen gets shop flavour-region ids in mode 1 and brand-store region ids
			// otherwise; the province, city and county fields below are sent in both modes.
			if (flag == 1) {
				intent2.putExtra("fwxianid", bean.getFwxianid());
				intent2.putExtra("fwxianname", bean.getFwxianname());
				intent2.putExtra("fwshiname", bean.getFwshiname());
				intent2.putExtra("fwshiid", bean.getFwshiid());
				intent2.putExtra("sjdpid", bean.getSjdpid());
			} else {
				intent2.putExtra("tcxianid", bean.getTcxianid());
				intent2.putExtra("tcxianname", bean.getTcxianname());
				intent2.putExtra("tcdid", bean.getTcdid());
			}
			intent2.putExtra("shengid", bean.getShengid());
			intent2.putExtra("provincename", bean.getProvincename());
			intent2.putExtra("cityname", bean.getCityname());
			intent2.putExtra("townname", bean.getTownname());
			// The mode is passed on so the ranking screen can tell which set of ids it received.
			intent2.putExtra("flag", flag);
			intent2.putExtra("shiid", bean.getShiid());
			intent2.putExtra("xianid", bean.getXianid());

			startActivity(intent2);
			break;
		case R.id.rl_caipu:
			Intent intent1 = new Intent();
			intent1.setClass(this, DianpuAndPingjiaCaiActivity.class);
			intent1.putExtra("sjname", bean.getSjname());
			intent1.putExtra("sjaddress", bean.getSjaddress());
			intent1.putExtra("sjdpurl", bean.getSjdpurl());
			intent1.putExtra("sjdpxurl", bean.getSjdpxurl());
			intent1.putExtra("tableid", tableid);
			intent1.putExtra("bookingid", bookingid);
			intent1.putExtra("starnum", bean.getStarnum());
			intent1.putExtra("latitude", bean.getLatitude());
			intent1.putExtra("longitude", bean.getLongitude());

			intent1.putExtra("sjdpid", bean.getSjdpid());
			intent1.putExtra("id", id);
			intent1.putExtra("name", name);
			intent1.putExtra("address", address);
			// The last putExtra for a key wins, so "latitude" and "longitude" end up as the bean's
			// values (set again below).
			intent1.putExtra("latitude", latitude);
			intent1.putExtra("longitude", longitude);
			intent1.putExtra("mobile", mobile);
			// The merchant phone is only forwarded for shops whose state is 1.
			if (bean.getState() == 1) {
				intent1.putExtra("sjmobile", bean.getDcmobile());
			}
			intent1.putExtra("sjaddress", bean.getSjaddress());
			intent1.putExtra("cityname", bean.getCityname());
			intent1.putExtra("provincename", bean.getProvincename());
			intent1.putExtra("townname", bean.getTownname());
			intent1.putExtra("xianid", bean.getXianid());
			intent1.putExtra("shiid", bean.getShiid());
			intent1.putExtra("shengid", bean.getShengid());
			intent1.putExtra("latitude", bean.getLatitude());
			intent1.putExtra("longitude", bean.getLongitude());
			

			// Opening hours: join the non-empty time segments in order
			if (StringUtil.isNotEmpty(bean.getTime1())) {
				if (StringUtil.isNotEmpty(bean.getTime2())) {
					if (StringUtil.isNotEmpty(bean.getTime3())) {
						if (StringUtil.isNotEmpty(bean.getTime4())) {
							time = bean.getTime1() + bean.getTime2() + bean.getTime3() + bean.getTime4();
						} else {
							time = bean.getTime1() + bean.getTime2() + bean.getTime3();
						}
					} else {
						time = bean.getTime1() + bean.getTime2();
					}
				} else {
					time = bean.getTime1();
				}
			} else {
				time = "";
			}
			// Example: time1 "09:00-14:00", time2 "17:00-21:00" and time3 empty give both joined
			// with no separator; a non-empty time4 is then dropped, because each segment is only
			// checked once the one before it is present.
			intent1.putExtra("time", time);

			startActivity(intent1);
			break;
		case R.id.rl_zengzhifuwu:

			// Opens the QR-code screen with the shop's code and licence fields; mark 2 is a fixed
			// value for that screen.
			Intent inEq = new Intent(this, ShowErweimaActivity.class);
			inEq.putExtra("erurl", bean.getErurl());
			inEq.putExtra("msurl", bean.getMsurl());
			inEq.putExtra("faren", bean.getFaren());
			inEq.putExtra("sjname", bean.getSjname());
			inEq.putExtra("mark", 2);
			startActivity(inEq);
			break;
		case R.id.rl_picture1:
			Intent in2 = new Intent();
			in2.setClass(this, ImageBrowseActivity.class);
			in2.putExtra("image_urls", bean.getXkzhengurl());
			startActivity(in2);
			break;

		case R.id.nearlife_detail_share:
			// The share text and title come from bean, so a tap before the detail loads does
			// nothing.
			if (bean == null) {
				break;
			}
			if (flag == 1) {
				if (StringUtil.isNotEmpty(bean.getSjname())) {
					// Mode 1 only shares when the shop name is not empty; the link carries the
					// intent's shop id, and shopname was set by initUi.
					String tagetUrl = "http://app.foodshare.example/servlet/ShareGetCode?type=101" + "&sjdpid=" + sjdpid + "&xqfx=666";
					String content = "我为" + shopname + "代言。" + shopname + "正在参加[寻找家乡好味道]PK大赛，请给" + shopname
							+ "点赞！谢谢!";
					share(this, bean.getSjname(), content, tagetUrl);
				}
			} else if (flag == 2) {
				// Brand mode shares with the brand name as title and the brand-store id in the
				// link, with no name check.
				String tagetUrl = "http://app.foodshare.example/servlet/ShareGetCode?type=102" + "&tcdid=" + tcdid + "&xqfx=666";
				String content = "我为" + shopname + "代言。" + shopname + "正在参加[寻找家乡好味道]PK大赛，请给" + shopname
						+ "点赞! 谢谢!";
				share(this, bean.getBrandname(), content, tagetUrl);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Handles the table-picker result: with a non-empty table id in mode 1 it opens the menu
	 * screen straight away for that table.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A table was picked: open the shop's menu with it
		if (requestCode == 21) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					tableid = bundle.getString("tableid");
					// The extras below match the menu tap in onClick, except that no booking id is
					// sent.
					if (StringUtil.isNotEmpty(tableid) && flag == 1) {
						// Local copy of the field; bean is read here without a null check, so this
						// path relies on the detail having loaded.
						NearLifeBean1 bean = this.bean;
						Intent intent1 = new Intent();
						intent1.setClass(this, DianpuAndPingjiaCaiActivity.class);
						intent1.putExtra("sjname", bean.getSjname());
						intent1.putExtra("sjaddress", bean.getSjaddress());
						intent1.putExtra("sjdpurl", bean.getSjdpurl());
						intent1.putExtra("sjdpxurl", bean.getSjdpxurl());
						intent1.putExtra("tableid", tableid);
						intent1.putExtra("starnum", bean.getStarnum());
						intent1.putExtra("latitude", bean.getLatitude());
						intent1.putExtra("longitude", bean.getLongitude());

						intent1.putExtra("sjdpid", bean.getSjdpid());
						intent1.putExtra("id", id);
						intent1.putExtra("name", name);
						intent1.putExtra("address", address);
						intent1.putExtra("latitude", latitude);
						intent1.putExtra("longitude", longitude);
						intent1.putExtra("mobile", mobile);
						if (bean.getState() == 1) {
							intent1.putExtra("sjmobile", bean.getDcmobile());
						}
						intent1.putExtra("sjaddress", bean.getSjaddress());
						intent1.putExtra("cityname", bean.getCityname());
						intent1.putExtra("provincename", bean.getProvincename());
						intent1.putExtra("townname", bean.getTownname());
						intent1.putExtra("xianid", bean.getXianid());
						intent1.putExtra("shiid", bean.getShiid());
						intent1.putExtra("shengid", bean.getShengid());
						intent1.putExtra("latitude", bean.getLatitude());
						intent1.putExtra("longitude", bean.getLongitude());
						
						if (StringUtil.isNotEmpty(bean.getTime1())) {
							if (StringUtil.isNotEmpty(bean.getTime2())) {
								if (StringUtil.isNotEmpty(bean.getTime3())) {
									if (StringUtil.isNotEmpty(bean.getTime4())) {
										time = bean.getTime1() + bean.getTime2() + bean.getTime3() + bean.getTime4();
									} else {
										time = bean.getTime1() + bean.getTime2() + bean.getTime3();
									}
								} else {
									time = bean.getTime1() + bean.getTime2();
								}
							} else {
								time = bean.getTime1();
							}
						} else {
							time = "";
						}
						intent1.putExtra("time", time);
						startActivity(intent1);
					}

				}
			}
		}

	}

	/**
	 * Asks the server for this shop's rebate and, on success, opens the manual settlement screen
	 * with the rebate, total and the optional contract, group and flag values.
	 */
	private void loadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", bean.getSjdpid());
		LlJsonHttp request = new LlJsonHttp(PKshangjiaDetailActivity.this, Request.Method.POST,
				"ms/ReturnRebateServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					// "flat" 0 means success; "obj" holds a JSON string that is parsed a second
					// time to reach its fields.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						// getDouble throws JSONException when "rebate" or "cjtotal" is missing, so
						// the catch below logs it and no screen opens.
						double rebate = jsonObject2.getDouble("rebate");
						double cjtotal = jsonObject2.getDouble("cjtotal");

						if(jsonObject2.has("lzqianyueid")){
							lzqianyueid = jsonObject2.getLong("lzqianyueid");
						}

						if(jsonObject2.has("groupid")){
							groupid = jsonObject2.getLong("groupid");
						}

						if(jsonObject2.has("flag")){
							flag1 = jsonObject2.getInt("flag");
						}


						Intent in10 = new Intent(PKshangjiaDetailActivity.this, ShoudongjiesuanActivity.class);
						in10.putExtra("sjdpid", bean.getSjdpid());
						in10.putExtra("name", bean.getSjname());
						// The rebate is sent under the key "obj"; the bean's amount goes
						// separately under "amount".
						in10.putExtra("obj", rebate);
						in10.putExtra("amount", bean.getAmount());
						in10.putExtra("cjtotal", cjtotal);
						in10.putExtra("sjdpxurl", bean.getSjdpxurl());
						in10.putExtra("lzqianyueid", lzqianyueid);
						in10.putExtra("groupid", groupid);
						in10.putExtra("flag1", flag1);
						startActivity(in10);

					} else {
						// On any other flat value the server's "desc" text is shown.
						ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(PKshangjiaDetailActivity.this, "网络错误，请退出重试");

			}
		});
		// Guards against a null queue before adding the request.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);

	}


	/**
	 * Shows the number in a confirmation dialog; confirming starts a CALL intent, which on Android
	 * places the call directly and needs the CALL_PHONE permission.
	 */
	private void phone(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系商家？");
		builder.setMessage(phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The number is used as given after the "tel:" scheme.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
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

	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist1(this, "", sjdpid, 3L);
		}

		mPopBottomSelectRegist.show(rl_dingzhuo);
	}

	/**
	 * Loads a brand store's detail by its id and the device id, then draws it with initUi.
	 */
	private void loadNearLifeDetail1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tcdid", tcdid);
		reMap.put("devicemac", MyUUID.getMyUUID(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/TCDDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 parses "obj" into bean, 99 triggers re-login, and any other
							// value shows "desc"; when "flat" is missing, getInt throws and the
							// catch below only logs, leaving the progress view up.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								try {
									bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
											NearLifeBean1.class);
									// The warehouse block is hidden, since only the shop-detail
									// response carries warehouse data.
									relativeLayout3.setVisibility(View.GONE);
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									// A Gson parse failure leaves bean as it was and shows the
									// parse-error message; initUi is not called.
									ToastUtil.show(PKshangjiaDetailActivity.this, R.string.data_parse_error);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(PKshangjiaDetailActivity.this, true);
							} else {
								ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(PKshangjiaDetailActivity.this, "网络错误！");
					}
				});

		rq.add(request);
	}

	/**
	 * Loads a single shop's detail by shop id, device id and source 2, stores the optional
	 * warehouse fields, then draws the page with initUi.
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("sjdpid", sjdpid);
		reMap.put("devicemac", MyUUID.getMyUUID(this));
		reMap.put("source", 2);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/PKSJDetailServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								try {
									// Gson fills the bean from "obj", and the same string is
									// parsed again with org.json so the nested "llcang" object can
									// be read on its own.
									bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
											NearLifeBean1.class);
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									// Optional warehouse ("llcang") attached to the shop
									if (jsonObject2.has("llcang")) {
										// "llcang" is itself a JSON string, so it is parsed once
										// more before its keys are read.
										JSONObject jArray = new JSONObject(jsonObject2.getString("llcang"));
										relativeLayout3.setVisibility(View.GONE);
										if (jArray.has("address")) {
											address = jArray.getString("address");
										}

										if (jArray.has("name")) {
											name = jArray.getString("name");
										}
										if (jArray.has("logo")) {
											logo = jArray.getString("logo");
										}
										if (jArray.has("mobile")) {
											mobile = jArray.getString("mobile");
										}

										if (jArray.has("sjdpxurl")) {
											sjdpxurl = jArray.getString("sjdpxurl");
										}
										if (jArray.has("id")) {
											id = jArray.getLong("id");
										}
										if (jArray.has("longitude")) {
											longitude = jArray.getDouble("longitude");
										}
										if (jArray.has("latitude")) {
											latitude = jArray.getDouble("latitude");
										}
										// Marks that warehouse data was present in this response.
										iscang = 1;
									} else {
										iscang = 0;
										relativeLayout3.setVisibility(View.GONE);
									}

									// Runs after the warehouse fields are stored, because initUi
									// reads name, address, mobile and logo for mode 1.
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									// A Gson parse failure skips initUi and asks the user to
									// contact the administrator.
									ToastUtil.show(PKshangjiaDetailActivity.this, "请联系管理员！");
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(PKshangjiaDetailActivity.this, true);
							} else {
								ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(PKshangjiaDetailActivity.this, "网络开小车了，请重试！！");
					}
				});

		rq.add(request);
	}

	/**
	 * Fills the page from a parsed detail; it is called again after each successful like, so every
	 * visibility and listener is set again from the new bean.
	 */
	private void initUi(NearLifeBean1 bean) {
		// A null bean closes the page; the toast is still shown through the activity context.
		if (bean == null) {
			finish();
			ToastUtil.show(this, "数据出错");
			return;
		}
		// Switches from the progress view to the content and shows the areas hidden in
		// findAndSetOn.
		mProgressLinearLayout.showContent();
		findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_footer).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_picture1).setVisibility(View.GONE);
		findViewById(R.id.rl_picture).setVisibility(View.GONE);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView textView78 = (TextView) findViewById(R.id.textView78);
		// Appending "" turns the count into its decimal text.
		textView78.setText(bean.getCommentQuantity() + "");
		RelativeLayout rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_time.setVisibility(View.GONE);
		TextView textView72 = (TextView) findViewById(R.id.textView72);
		TextView textView71 = (TextView) findViewById(R.id.textView71);

		TextView textView77 = (TextView) findViewById(R.id.textView77);
		// National rank, with the number highlighted in red
		String prefix = "全国第";
		// Example: a national rank of 12 gives "全国第12名"; the prefix has 3 characters, so the red
		// span covers indices 3 to 5, exactly "12", and EXCLUSIVE_INCLUSIVE lets text inserted at
		// the span's end take the red colour.
		String rank = bean.getQuoguorange() + "";
		String suffix = "名";
		SpannableStringBuilder spannableStringBuilder_quanguo = new SpannableStringBuilder(prefix + rank + suffix);
		ForegroundColorSpan foregroundColorSpan_quanguo = new ForegroundColorSpan(Color.parseColor("#ffff0000"));
		spannableStringBuilder_quanguo.setSpan(foregroundColorSpan_quanguo, prefix.length(), (prefix + rank).length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView77.setText(spannableStringBuilder_quanguo);
		// Mode 1 second rank: when the town name contains the character 区, the city name and city
		// rank are used, otherwise the town name and county rank, each with the number in red as
		// above.
		if (flag == 1) {
			// The flavour label uses the city flavour name when the flavour county name contains
			// 区, and the county flavour name otherwise.
			if (bean.getFwxianname().contains("区")) {
				if (bean.getTownname().contains("区")) {
					String prefix1 = bean.getCityname() + "第";
					String rank1 = bean.getShirange() + "";
					String suffix1 = "名";
					SpannableStringBuilder spannableStringBuilder_ArrLevel1 = new SpannableStringBuilder(prefix1 + rank1
							+ suffix1);
					ForegroundColorSpan foregroundColorSpan_ArrLevel1 = new ForegroundColorSpan(
							Color.parseColor("#ffff0000"));
					spannableStringBuilder_ArrLevel1.setSpan(foregroundColorSpan_ArrLevel1, prefix1.length(),
							(prefix1 + rank1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					textView71.setText(spannableStringBuilder_ArrLevel1);
				} else {
					String prefix1 = bean.getTownname() + "第";
					String rank1 = bean.getXianrange() + "";
					String suffix1 = "名";
					SpannableStringBuilder spannableStringBuilder_ArrLevel1 = new SpannableStringBuilder(prefix1 + rank1
							+ suffix1);
					ForegroundColorSpan foregroundColorSpan_ArrLevel1 = new ForegroundColorSpan(
							Color.parseColor("#ffff0000"));
					spannableStringBuilder_ArrLevel1.setSpan(foregroundColorSpan_ArrLevel1, prefix1.length(),
							(prefix1 + rank1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					textView71.setText(spannableStringBuilder_ArrLevel1);
				}
				textView72.setText(bean.getFwshiname() + "风味");
			} else {
				textView72.setText(bean.getFwxianname() + "风味");
				if (bean.getTownname().contains("区")) {
					String prefix1 = bean.getCityname() + "第";
					String rank1 = bean.getShirange() + "";
					String suffix1 = "名";
					SpannableStringBuilder spannableStringBuilder_ArrLevel1 = new SpannableStringBuilder(prefix1 + rank1
							+ suffix1);
					ForegroundColorSpan foregroundColorSpan_ArrLevel1 = new ForegroundColorSpan(
							Color.parseColor("#ffff0000"));
					spannableStringBuilder_ArrLevel1.setSpan(foregroundColorSpan_ArrLevel1, prefix1.length(),
							(prefix1 + rank1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					textView71.setText(spannableStringBuilder_ArrLevel1);
				} else {
					String prefix1 = bean.getTownname() + "第";
					String rank1 = bean.getXianrange() + "";
					String suffix1 = "名";
					SpannableStringBuilder spannableStringBuilder_ArrLevel1 = new SpannableStringBuilder(prefix1 + rank1
							+ suffix1);
					ForegroundColorSpan foregroundColorSpan_ArrLevel1 = new ForegroundColorSpan(
							Color.parseColor("#ffff0000"));
					spannableStringBuilder_ArrLevel1.setSpan(foregroundColorSpan_ArrLevel1, prefix1.length(),
							(prefix1 + rank1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					textView71.setText(spannableStringBuilder_ArrLevel1);
				}
			}
		} else if (flag == 2) {
			// Brand mode puts the same ranking label in both branches, built from the brand-store
			// county name.
			if (bean.getTownname().contains("区")) {
				textView71.setText(bean.getTcxianname() + "风味排名");
			} else {
				textView71.setText(bean.getTcxianname() + "风味排名");
			}
		}
		rl_youhuiquan = (RelativeLayout) findViewById(R.id.rl_youhuiquan);
		if (bean.getCoupon() == 1) {
			rl_youhuiquan.setVisibility(View.GONE);
			rl_youhuiquan.setOnClickListener(this);
		} else {
			rl_youhuiquan.setVisibility(View.GONE);
		}
		// The pay button only gets a click listener through the state and mode checks below.
		rl_maidan = (Button) findViewById(R.id.rl_maidan);

		rl_dingzhuo = (Button) findViewById(R.id.rl_dingzhuo);
		rl_dingzhuo.setOnClickListener(this);

		// Only state 1 in mode 1 can show the menu entry (when menustate is 1) and make pay
		// respond (when lbstate is 0 and amount is above 0); with lbstate 0 and amount of 0 or
		// less, pay is hidden. Any other state hides and disables the buttons.
		if (bean.getState() == 1) {
			if (flag == 1) {
				if(bean.getMenustate()== 1){
					rl_caipu.setVisibility(View.VISIBLE);
				}else{
					rl_caipu.setVisibility(View.GONE);
				}
				if (bean.getLbstate() == 0) {
					if (bean.getAmount() > 0) {
						rl_maidan.setOnClickListener(this);
					}else{
						rl_maidan.setVisibility(View.GONE);
					}
				}

				// The table-booking button is hidden in every branch shown here, though it keeps
				// the listener set above.
				rl_dingzhuo.setVisibility(View.GONE);
			} else {
				rl_caipu.setVisibility(View.GONE);
				rl_maidan.setVisibility(View.GONE);
			}
		} else {
			rl_maidan.setEnabled(false);
			rl_maidan.setVisibility(View.GONE);
			rl_caipu.setVisibility(View.GONE);
			rl_dingzhuo.setEnabled(false);
			rl_dingzhuo.setVisibility(View.GONE);
		}
		rl_video = (Button) findViewById(R.id.rl_video);
		// The video button is visible in both branches; without a video URL it gets a fallback
		// background and mark 2, so a tap plays the ad URL.
		if (StringUtil.isNotEmpty(bean.getVideourl())) {
			rl_video.setVisibility(View.VISIBLE);
			rl_video.setOnClickListener(this);
			mark = 1;
		} else {
			rl_video.setVisibility(View.VISIBLE);
			rl_video.setBackgroundResource(R.drawable.shiping005);
			rl_video.setOnClickListener(this);
			mark = 2;
		}
		TextView zan = (TextView) findViewById(R.id.zan);
		zan.setText(bean.getZan() + "");
		Button img1 = (Button) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		// islike 1 and 2 pick the two like icons; any other value keeps the layout's default
		// background.
		if (bean.getIslike() == 1) {

			img1.setBackground(getResources().getDrawable(R.drawable.zan2));
		} else if (bean.getIslike() == 2) {
			img1.setBackground(getResources().getDrawable(R.drawable.zan1));
		}
		RelativeLayout paiming = (RelativeLayout) findViewById(R.id.paiming);
		paiming.setOnClickListener(this);

		TextView tvSpecName = (TextView) findViewById(R.id.tv_product_name);
		Button textView1 = (Button) findViewById(R.id.textView1);
		textView1.setOnClickListener(this);
		tvSpecName.setOnClickListener(this);
		tv_caipuname.setText("查看" + bean.getSjname() + "菜谱");
		// The title and share name come from the shop name, or from the brand name when the shop
		// name is empty.
		if (StringUtil.isNotEmpty(bean.getSjname())) {
			shopname = bean.getSjname();
			tvTitle.setText(bean.getSjname());
		} else {
			shopname = bean.getBrandname();
			tvTitle.setText(bean.getBrandname());
		}

		tvSpecName.setText("到店路线");
		// The call button shows only for state 1 with at least one phone number, the same order of
		// numbers that the call tap uses.
		if (bean.getState() == 1) {
			if (StringUtil.isNotEmpty(bean.getDcmobile())) {
				textView1.setEnabled(true);
				textView1.setVisibility(View.VISIBLE);
			} else if (StringUtil.isNotEmpty(bean.getDtjlmobile())) {
				textView1.setEnabled(true);
				textView1.setVisibility(View.VISIBLE);
			} else {
				textView1.setEnabled(false);
				textView1.setVisibility(View.GONE);
			}
		} else {
			textView1.setEnabled(false);
			textView1.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams layoutParams;

		// Header image area keeps a 4:3 ratio of the screen width
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Integer maths multiplies before dividing: a width of 1080 gives 810, and 1081 gives 3243
		// / 4 = 810.
		int width = wm.getDefaultDisplay().getWidth();

		View fragment = findViewById(R.id.framelayout);
		layoutParams = (LinearLayout.LayoutParams) fragment.getLayoutParams();
		layoutParams.height = width * 3 / 4;
		fragment.setLayoutParams(layoutParams);
		fragment.requestLayout();

		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
		// The tag groups this activity's image loads in Picasso; the placeholder also stands in
		// when loading fails.
		Picasso.with(this).load(bean.getSjdpxurl()).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imgTop);
		imgTop.setOnClickListener(this);
		if (StringUtil.isNotEmpty(bean.getErurl())) {
			rl_zengzhifuwu.setVisibility(View.GONE);
			rl_zengzhifuwu.setOnClickListener(this);
		} else {
			rl_zengzhifuwu.setVisibility(View.GONE);
		}
		// In mode 1 the warehouse views are filled only when a warehouse name was stored; empty
		// address or phone values are shown as empty text.
		if (flag == 1) {
			relativeLayout3.setVisibility(View.GONE);
			if(StringUtil.isNotEmpty(name)){
				img = (ImageView) findViewById(R.id.nearlife_img);
				tvname = (TextView) findViewById(R.id.nearlife_name);
				if (StringUtil.isNotEmpty(name)) {
					tvname.setText(name);
				} else {
					tvname.setText("");
				}
				dizhi = (TextView) findViewById(R.id.nearlife_dizhi);
				if (StringUtil.isNotEmpty(address)) {
					dizhi.setText(address);
				} else {
					dizhi.setText("");
				}
				dizhi.setOnClickListener(this);
				tvdianhua = (TextView) findViewById(R.id.nearlife_dianhua);
				if (StringUtil.isNotEmpty(mobile)) {
					tvdianhua.setText(mobile);
				} else {
					tvdianhua.setText("");
				}

				Picasso.with(this).load(logo).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(img);
			}else{
				relativeLayout3.setVisibility(View.GONE);
			}

		} else {
			relativeLayout3.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a share with the given title, text and link, plus the app's share logo decoded from
	 * resources, and starts the share.
	 */
	private void share(Activity mContext, String title, String content, String tagetUrl) {
		UmShareNoQQ umShare = new UmShareNoQQ(mContext);

		UMImage uMImage = new UMImage(mContext,
				BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applogo_share));

		umShare.setShareContent(title, content, tagetUrl, uMImage);
		umShare.share();
	}

	/**
	 * Sends a like for the single shop; on success it shows the server message, reloads the detail
	 * so the count and icon change, and marks a refresh under the shop id.
	 */
	private void commet(int islike) {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("sjdpid", sjdpid);
		reMap.put("islike", islike);
		reMap.put("source", 2);
		reMap.put("devicemac", MyUUID.getMyUUID(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/DPDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The null test cannot fail after the constructor returns; a missing
							// "flat" goes to the else branch and shows "desc".
							if (jsonObject != null && jsonObject.has("flat") && (jsonObject.getInt("flat")) == 0) {
								ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
								loadNearLifeDetail();
								// The long shop id is cast to int before it is stored.
								ShopSP.setfresh(PKshangjiaDetailActivity.this, (int) sjdpid);
							} else {
								ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(PKshangjiaDetailActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Sends a like for the brand store by its id; on success it reloads the brand detail and marks
	 * a refresh.
	 */
	private void commet1(int islike) {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("tcdpid", tcdid);
		reMap.put("islike", islike);
		reMap.put("source", 2);
		reMap.put("devicemac", MyUUID.getMyUUID(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/TCDDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// As in commet, any outcome other than flat 0 shows the server's
							// "desc" text.
							if (jsonObject != null && jsonObject.has("flat") && (jsonObject.getInt("flat")) == 0) {
								ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
								loadNearLifeDetail1();
								ShopSP.setfresh(PKshangjiaDetailActivity.this, 10);
							} else {
								ToastUtil.show(PKshangjiaDetailActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(PKshangjiaDetailActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

}
