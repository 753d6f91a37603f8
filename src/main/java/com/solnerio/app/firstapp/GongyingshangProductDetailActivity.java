/*
 * Shows one product's detail screen. onCreate reads the prodid extra and posts it to the product
 * detail servlet; the response handler copies each present key of "obj" into fields, then calls
 * initUi to fill the views. Those fields are shared state: the buy button forwards them to the
 * order screen, and the shop button posts whid to a second servlet and opens a shop detail screen
 * from the first returned entry. The top image, buy and shop taps are wired only inside initUi, so
 * they act only after a detail response has parsed.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.LinlangcangSubmitOrderActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every wired view and tells them apart by view id.
 */
public class GongyingshangProductDetailActivity extends Activity implements
		View.OnClickListener {

	private RequestQueue rq;
	private TextView shop_title_tv,tv_product_name,tv_content,tv_guige,textView89;
	private ViewPager viewPager;
	/**
	 * Defaults to 0 when the launching intent has no "prodid" extra, and 0 is then posted
	 * unchanged.
	 */
	private int prodid;
	private ArrayList<View> pageview;
	private ImageView imageView5;
	private TextView tv_xiaoliang,textView2,textView4,textView6,textView1; 
	private RelativeLayout view_tishi;
	
	private String name,remark,yyzzurl,url,address,mobile,authorurl,reduisurl,brandname;
	/**
	 * longitude and latitude come from the shop entry's xpoint and ypoint, not from the product.
	 */
	private double longitude,latitude,shopaccount,disprice,discountfee,discount;
	private long id;
	private long xiaoliang,whid;
	private String unit,unitthird,xianname,shiname,shengname,tname;
	/**
	 * Ints left at 0 when the detail response omits their key; the buy intent still forwards those
	 * zeros.
	 */
	private int townid, cityid, provinceid ,isscan,nums,increasenum,carriedout,type,state,working,guigethird;
	private double price;
	/**
	 * Created on the first shop response and cleared on each later one, so it only ever holds the
	 * latest result.
	 */
	private List<NearLifeBean2> listAll1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView; calling it afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐去标题栏（应用程序的名字）
		setContentView(R.layout.activity_linlangcang_product_detail);
		// Requests from both servlets go through this one queue.
		rq = VolleyHttp.getAppRequestQueue(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("产品详情");
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		prodid = getIntent().getIntExtra("prodid", 0);
		loadNearLifeDetail();
	}

	/**
	 * Null until a detail response sets them; imgurl is only used as the extra for the image
	 * browser.
	 */
	private String imgurl, guige, unitone, content, whname,reduceurl;
	
	/*
	 * ---------------------------------------处理返回的数据----------------------------------------------------------------------------------
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", prodid);
		// Volley calls both listeners on the main thread, so the handlers may touch views and
		// start activities directly.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ZmProductDetailServlet", reMap,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						handleJson(response);
					}

					private void handleJson(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success and 99 asks for a new login; any other value
							// shows the server's desc. A response without flat falls into the
							// getInt of the else branch, whose JSONException lands in the outer
							// catch, which prints a trace and shows the parse error.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									String objStrings = jsonObject
											.getString("obj");
									// Read with getString and parsed again; Android's org.json
									// getString turns a nested object into its JSON text, so "obj"
									// may arrive as an object or as an encoded string.
									JSONObject obj = new JSONObject(objStrings);
									// Each key is guarded by has, so a missing key keeps the
									// field's earlier value (null or 0); a present key of the
									// wrong type throws JSONException, which skips initUi and
									// shows the parse error toast.
									if (obj.has("imgurl")) {
										imgurl = obj.getString("imgurl");
									}
									if (obj.has("name")) {
										name = obj.getString("name");
									}
									if (obj.has("guige")) {
										guige = obj.getString("guige");
									}
									if (obj.has("unit")) {
										unit = obj.getString("unit");
									}
									if (obj.has("unitthird")) {
										unitthird = obj.getString("unitthird");
									}
									if (obj.has("reduceurl")) {
										reduceurl = obj.getString("reduceurl");
									}
									if (obj.has("reduisurl")) {
										reduisurl = obj.getString("reduisurl");
									}
									if (obj.has("unitone")) {
										unitone = obj.getString("unitone");
									}
									if (obj.has("content")) {
										content = obj.getString("content");
									}
									if (obj.has("whname")) {
										whname = obj.getString("whname");
									}
									if (obj.has("price")) {
										price = obj.getDouble("price");
									}
									if (obj.has("nums")) {
										nums = obj.getInt("nums");
									}
									if (obj.has("increasenum")) {
										increasenum = obj.getInt("increasenum");
									}
									if (obj.has("carriedout")) {
										carriedout = obj.getInt("carriedout");
									}
									if (obj.has("guigethird")) {
										guigethird = obj.getInt("guigethird");
									}
									if (obj.has("disprice")) {
										disprice = obj.getDouble("disprice");
									}
									if (obj.has("discountfee")) {
										discountfee = obj
												.getDouble("discountfee");
									}
									if (obj.has("whid")) {
										whid = obj.getLong("whid");
									}
									if (obj.has("id")) {
										id = obj.getLong("id");
									}
									if (obj.has("xiaoliang")) {
										xiaoliang = obj.getLong("xiaoliang");
									}
									// Runs only after every field is read, so the views never show
									// a half-parsed product.
									initUi();
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(
											GongyingshangProductDetailActivity.this,
											R.string.data_parse_error);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										GongyingshangProductDetailActivity.this,
										true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(
										GongyingshangProductDetailActivity.this,
										desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(
									GongyingshangProductDetailActivity.this,
									R.string.data_parse_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(GongyingshangProductDetailActivity.this,
								"网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}
	/*
	 * ---------------------------------------加载界面----------------------------------------------------------------------------------
	 */
	private void initUi() {
		// The footer is hidden once data arrives; the buy and shop buttons used below are looked
		// up from the same layout.
		findViewById(R.id.ll_footer).setVisibility(View.GONE);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		int width = wm.getDefaultDisplay().getWidth();
		View fragment = findViewById(R.id.framelayout);
		// The cast assumes the frame's parent is a LinearLayout; any other parent throws
		// ClassCastException here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
		// Integer math keeps a 4:3 box; a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels
		// of height.
		lp.height = width * 3 / 4;
		fragment.setLayoutParams(lp);
		fragment.requestLayout();

		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		// fit() waits until the image view is measured, so the height set above decides the size
		// of the cropped image.
		Picasso.with(this).load(reduceurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imgTop);
		imgTop.setOnClickListener(this);
		
		Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imageView5);
		

		tv_guige = (TextView) findViewById(R.id.tv_guige);
		textView89 = (TextView) findViewById(R.id.textView89);
		textView89.setText(whname);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		// String.valueOf keeps the double's form, so 12.0 shows as "12.0" and 12.5 as "12.5".
		textView1.setText("￥"+String.valueOf(disprice));
		
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_name.setText("零售价："+"￥"+String.valueOf(price));
		
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_xiaoliang.setText("销量：" + String.valueOf(xiaoliang));
		
		textView4 = (TextView) findViewById(R.id.textView4);
		textView6 = (TextView) findViewById(R.id.textView6);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// textView4 gets the spec text, and the buy intent later reads it back from this view.
		textView4.setText(guige);
		tv_content.setText(content);
		textView6.setText(String.valueOf(nums));

		// BigDecimal.valueOf goes through the double's shortest decimal string, so 0.07 becomes
		// exactly "7" instead of the 7.000000000000001 that 0.07 * 100 gives in double math.
		textView2 = (TextView) findViewById(R.id.textView2);
		view_tishi = (RelativeLayout) findViewById(R.id.view_tishi);
		view_tishi.setVisibility(View.GONE);
		// discountfee is treated as a fraction; 0.05 shows as "5%".
		textView2.setText("里长享"+BigDecimal.valueOf(discountfee).movePointRight(2).toPlainString()+"%的互惠积分");
		// tv_guige receives the product name, not the spec.
		tv_guige.setText(name);
		
		findViewById(R.id.btn_buy_lizhang).setOnClickListener(this);
		findViewById(R.id.btn_dianpu).setOnClickListener(this);
	}


	/**
	 * Builds the message by string concatenation, so a null unit prints as the text "null"; the
	 * empty button listener works because AlertDialog dismisses itself after a button click.
	 */
	private void tishi() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("每购买"+String.valueOf(increasenum)+unit+",可享受优惠价")
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_buy_lizhang:
			// A positive VIP id counts as signed in; zero or below sends the user to LoginActivity
			// instead.
			if (CommonUtil.getVipId(this) > 0) {
						Intent intent1 = new Intent();
						intent1.setClass(
								GongyingshangProductDetailActivity.this,
								LinlangcangSubmitOrderActivity.class);
						intent1.putExtra("prodid", prodid);
						intent1.putExtra("reduceurl", reduceurl);
						// Reads the displayed text, so a missing guige is forwarded as an empty
						// string because TextView stores null as empty text.
						intent1.putExtra("guige", textView4.getText()
								.toString());
						// These extras are the fields from the last detail response; without one
						// they carry the defaults 0 or null.
						intent1.putExtra("price", price);
						intent1.putExtra("whid", whid);
						intent1.putExtra("disprice", disprice);
						intent1.putExtra("carriedout", carriedout);
						intent1.putExtra("increasenum", increasenum);
						intent1.putExtra("discountfee", discountfee);
						intent1.putExtra("nums", nums);
						intent1.putExtra("name", name);
						intent1.putExtra("unit", unit);
						startActivity(intent1);
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(GongyingshangProductDetailActivity.this,
						LoginActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(GongyingshangProductDetailActivity.this,
					ImageBrowseActivity.class);
			// The browser gets imgurl, while the top image itself was loaded from reduceurl.
			intent.putExtra("image_urls", imgurl);
			startActivity(intent);
			break;
		case R.id.btn_dianpu:
			if (CommonUtil.getVipId(this) > 0) {
				myDianpu1();
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(GongyingshangProductDetailActivity.this,
						LoginActivity.class);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}

	
	/*
	 * ---------------------------------------获取店铺信息数据----------------------------------------------------------------------------------
	 */
	
	public void myDianpu1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Asks the shop servlet with type 4 and the product's whid, which is 0 if the detail
		// response had no whid.
		reMap.put("type", 4);
		reMap.put("id",whid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ShopAndLiZhangServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								// "datas" is read as a string and parsed again as an array, like
								// "obj" above.
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								if (listAll1 == null) {
									listAll1 = new ArrayList<NearLifeBean2>();
								} else {
									listAll1.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An entry that Gson cannot map is dropped and the loop goes
									// on; a non-object element instead throws JSONException from
									// getJSONObject and aborts the whole response.
									try {
										NearLifeBean2 bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean2.class);
										listAll1.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Only the first entry is used. Its name, reduisurl and whid go
								// into locals, so the product's fields keep their values for a
								// later buy tap.
								if (listAll1.size() > 0) {
									// These locals shadow the fields of the same names, so only
									// the shop screen sees the shop values.
									String name, reduisurl; long whid;
									// The other shop values are written into fields, which
									// overwrite any earlier shop data.
									cityid = listAll1.get(0).getCityid();
									townid = listAll1.get(0).getTownid();
									provinceid = listAll1.get(0)
											.getProvinceid();
									shengname = listAll1.get(0)
											.getProvincename();
									shiname = listAll1.get(0).getCityname();
									xianname = listAll1.get(0).getTownname();
									latitude = listAll1.get(0).getYpoint();
									longitude = listAll1.get(0).getXpoint();
									reduisurl = listAll1.get(0).getReduisurl();
									authorurl = listAll1.get(0).getAuthorurl();
									address = listAll1.get(0).getAddress();
									name = listAll1.get(0).getName();
									remark = listAll1.get(0).getRemark();
									tname = listAll1.get(0).getTname();
									yyzzurl = listAll1.get(0).getYyzzurl();
									url = listAll1.get(0).getUrl();
									whid = listAll1.get(0).getWhid();
									state = listAll1.get(0).getState();
									discount = listAll1.get(0).getDiscount();
									type = listAll1.get(0).getType();
									shopaccount = listAll1.get(0)
											.getShopaccount();
									working = listAll1.get(0).getWorking();
									isscan = listAll1.get(0).getIsscan();
									mobile = listAll1.get(0).getMobile();
									brandname = listAll1.get(0).getBrandname();
									Intent intent2 = new Intent();
									intent2.setClass(
											GongyingshangProductDetailActivity.this,
											FujindianpuDetile3Activity.class);
									intent2.putExtra("name", name);
									intent2.putExtra("address", address);
									intent2.putExtra("yyzzurl", yyzzurl);
									intent2.putExtra("url", url);
									// The shop screen receives longitude as "xpoint" and latitude
									// as "ypoint", matching where the bean's values came from.
									intent2.putExtra("xpoint", longitude);
									intent2.putExtra("ypoint", latitude);
									intent2.putExtra("type", type);
									intent2.putExtra("mobile", mobile);
									intent2.putExtra("remark", remark);
									intent2.putExtra("discount", discount);
									intent2.putExtra("whid", whid);
									intent2.putExtra("working", working);
									intent2.putExtra("reduisurl", reduisurl);
									intent2.putExtra("brandname", brandname);
									startActivity(intent2);
								} else {
									// An empty "datas" list shows the server's desc; if desc is
									// absent, the JSONException ends in the catch below.
									String desc = jsonObject.getString("desc");
									ToastUtil.show(
											GongyingshangProductDetailActivity.this,
											desc);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										GongyingshangProductDetailActivity.this,
										true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(
										GongyingshangProductDetailActivity.this,
										desc);
							}
						} catch (JSONException e) {
							// Parse failures here only print a trace and show no toast, unlike the
							// detail request.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(GongyingshangProductDetailActivity.this,
								"网络开小差了，请重试!");
					}
				});
		// Tagging with "tag" lets the queue cancel this request by that tag.
		request.setTag("tag");
		rq.add(request);
	}

}
