/*
 * Shows a shop's detail screen: onCreate binds views, then shopXiangQing posts the intent's
 * QIANYUEID and the member card id to TChannelnodeDetailServlet. A successful response fills the
 * activity's fields, then init paints them into views. onClick dispatches by view id and reads
 * those same fields, so a tap before the response arrives sees their defaults (0 or null). collect
 * posts a collect request to MyCollectServlet, or opens a register/login pop when no member id is
 * stored.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DensityUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.wode.ShoucangContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowShopActivity extends Activity implements View.OnClickListener {

	TextView tvTitle;
	TextView dpname;
	TextView luxian_tv;
	TextView ShangYueXiaoliang;
	TextView seeall_tv;
	RatingBar fwAttitude;
	RatingBar grade2;

	ImageView licenseImg, businessimg;
	ImageView dpGrade1;
	ImageView zhizhao_iv;
	ImageView xuke_iv, detail_top_img;
	ImageView renzheng_iv;
	ImageView xiangxia;
	/**
	 * Shared Volley queue; it is looked up again when null before each request is added.
	 */
	private RequestQueue rq;
	/*
	 * 营业执照图片和许可证图片
	 */
	String businessimgurl, licenseImgurl;

	String nodeName, bigType;
	/**
	 * Filled from the detail response; countXL stays 0 when the key is absent, and colleprod 0
	 * makes init show the shoucang_had background, any other value shoucang1.
	 */
	int countXL, fwAttitudeStr, grade, colleprod;
	/**
	 * xpoint is sent to the map as CURLONG and ypoint as CURLAT; an xpoint of 0 is treated as no
	 * location.
	 */
	double xpoint, ypoint;
	Double chlGrade;
	/**
	 * tExpertinformationid is set only when the response has that key; non-null makes linearLayout
	 * visible, and its click parses it as a long.
	 */
	private String menPai, dianPuJieShao, wifiName, wifiPass, fg,tExpertinformationid;
	TextView jieshao;
	protected ImageLoader imageLoader = null;
	/**
	 * A non-zero brandId shows renzheng_iv and counts as a credential in init.
	 */
	long brandId = 0;
	private NearLifeBean bean;
	private List<NearLifeBean> nearLifeBeans;
	private LinearLayout linearLayout;

	/**
	 * Request key read from the intent; later actions use qianYueId as returned by the server
	 * instead.
	 */
	private long id;

	/**
	 * 收藏按钮
	 */
	Button shouCangBtn;

	long qianYueId = 0;

	Button nearlife_detail_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpu_xiangqing_new);

		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.main_title_tv);
		nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setVisibility(View.VISIBLE);
		nearlife_detail_share.setOnClickListener(this);
		dpname = (TextView) findViewById(R.id.dpname);
		luxian_tv = (TextView) findViewById(R.id.luxian_tv);
		luxian_tv.setOnClickListener(this);
		ShangYueXiaoliang = (TextView) findViewById(R.id.ShangYueXiaoliang);
		seeall_tv = (TextView) findViewById(R.id.seeall_tv);
		seeall_tv.setOnClickListener(this);

		findViewById(R.id.textView12).setOnClickListener(this);

		fwAttitude = (RatingBar) findViewById(R.id.fwAttitude);
		grade2 = (RatingBar) findViewById(R.id.grade2);
		licenseImg = (ImageView) findViewById(R.id.licenseImg);
		businessimg = (ImageView) findViewById(R.id.businessimg);
		dpGrade1 = (ImageView) findViewById(R.id.dpGrade1);
		detail_top_img = (ImageView) findViewById((R.id.detail_top_img));

		renzheng_iv = (ImageView) findViewById(R.id.renzheng_iv);
		xuke_iv = (ImageView) findViewById(R.id.xuke_iv);
		zhizhao_iv = (ImageView) findViewById(R.id.zhizhao_iv);
		jieshao = (TextView) findViewById(R.id.jieshao);
		// The queue must exist before shopXiangQing, which adds its request to it.
		rq = VolleyHttp.getAppRequestQueue(this);
		shouCangBtn = (Button) findViewById(R.id.main_header_right_btn);
		shouCangBtn.setVisibility(View.VISIBLE);
		shouCangBtn.setOnClickListener(this);
		findViewById(R.id.main_back_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.main_back_btn).setOnClickListener(this);

		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

		shopXiangQing();
		// init calls imageLoader.get, so the loader has to be set before the detail response is
		// handled.
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		LinearLayout ll = (LinearLayout) findViewById(R.id.bu_video_01);
		// Only an intent type of 2 reveals the video entry and its divider; otherwise it keeps its
		// layout visibility.
		if (getIntent().getIntExtra("type", -1) == 2) {
			ll.setVisibility(View.VISIBLE);
			ll.setOnClickListener(this);
			findViewById(R.id.bu_video_line).setVisibility(View.VISIBLE);
		}
		// linearLayout gets a listener here but stays hidden until init sees a
		// tExpertinformationid.
		this.linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		this.linearLayout.setOnClickListener(this);
	}

	private void shopXiangQing() {
		bigType = getIntent().getStringExtra("bigType");
		// Missing extra gives 0, which is still sent as qianYueId.
		id = getIntent().getLongExtra("QIANYUEID", 0);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", id);
		reMap.put("cardId", CommonUtil.getVipId(this));
		Log.e("reMap", "reMap" + qianYueId);
		Log.e("cardId", "cardId" + CommonUtil.getVipId(this));
		// The error listener is null, so a failed request leaves the screen unfilled without a
		// message.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"TChannelnodeDetailServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only flat == 0 is handled; a missing flat or any other value is
							// ignored with no feedback.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									JSONObject json = new JSONObject(
											jsonObject.getString("obj"));

									// content, nodeName, chlGrade, brandId, qianYueId, xpoint,
									// ypoint, fwAttitude, grade, menPai, name, password, list and
									// colleprod are read with getters that throw JSONException
									// when absent; the outer catch only prints it, so init never
									// runs.
									dianPuJieShao = json.getString("content");

									if (json.has("licenseImgurl"))
										licenseImgurl = json
												.getString("licenseImgurl");
									if (json.has("businessimgurl"))
										businessimgurl = json
												.getString("businessimgurl");
									nodeName = json.getString("nodeName");
									if (json.has("countXL"))
										countXL = json.getInt("countXL");
									chlGrade = json.getDouble("chlGrade");
									brandId = json.getLong("brandId");

									qianYueId = json.getLong("qianYueId");
									xpoint = json.getDouble("xpoint");
									ypoint = json.getDouble("ypoint");
									fwAttitudeStr = json.getInt("fwAttitude");
									grade = json.getInt("grade");
									menPai = json.getString("menPai");
									wifiName = json.getString("name");
									wifiPass = json.getString("password");
									if (json.has("tExpertinformationid")) {
										tExpertinformationid = json
												.getString("tExpertinformationid");
									}
									// list arrives as a JSON array string; null, empty or "[]"
									// skip parsing and leave nearLifeBeans null.
									String list = json.getString("list");
									if (json.has("figurenum"))
										fg = json.getString("figurenum");
									colleprod = json.getInt("colleprod");
									if (list != null
											&& !"".equals(list)
											&& !list.equals("[]")) { // 获取到了数据

										nearLifeBeans = new ArrayList<NearLifeBean>();

										JSONArray jsonArray = new JSONArray(
												list);

										// Each element is parsed with Gson; one bad element throws
										// JsonSyntaxException, which shows data_parse_error and
										// skips init.
										for (int i = 0; i < jsonArray.length(); i++) {
											bean = VolleyHttp
													.getGson()
													.fromJson(
															jsonArray.getString(i),
															NearLifeBean.class);
											nearLifeBeans.add(bean);
										}

									}

									// Runs only after every field above is assigned.
									init();

								} catch (JsonSyntaxException e1) {
									e1.printStackTrace();
									ToastUtil.show(ShowShopActivity.this,
											R.string.data_parse_error);
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, null);

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void init() {
		if (tExpertinformationid != null) {
			linearLayout.setVisibility(View.VISIBLE);
		}
		// Both wifi values must be non-empty; the related-products list is built only inside this
		// branch, so without wifi data it stays unshown.
		if (!StringUtil.isEmpty(wifiPass) && !StringUtil.isEmpty(wifiName)) {
			findViewById(R.id.wifi_layout).setVisibility(View.GONE);// 无线网络信息
			TextView tvWifiName = (TextView) findViewById(R.id.TextView01);// ssid name
			TextView tvWifiPass = (TextView) findViewById(R.id.textView11);// 密码
			tvWifiName.setText(wifiName);
			tvWifiPass.setText(wifiPass);
			if (nearLifeBeans != null && nearLifeBeans.size() != 0) {
				ListView listView = (ListView) findViewById(R.id.listView1);
				NearLifeAdapter adapter = new NearLifeAdapter(this);
				adapter.setNlbList(nearLifeBeans);
				adapter.setRequestQueue(rq);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				// Sizes the list from its children after the adapter is set, so the adapter must
				// be attached first.
				DensityUtil.setListViewHeightBasedOnChildren(listView);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes nearLifeBeans, the same list handed to the adapter, so
						// the row and the bean match.
						NearLifeBean nearLifeBean = nearLifeBeans.get(position);
						Intent intent = new Intent();
						intent.setClass(ShowShopActivity.this,
								NearLifeDetailActivity.class);
						intent.putExtra("CURPRODUCTID",
								nearLifeBean.getProductId());
						intent.putExtra("Dist", nearLifeBean.getDist());
						intent.putExtra("money", nearLifeBean.getMoney());
						intent.putExtra("descrip", nearLifeBean.getDescrip());
						startActivity(intent);

					}
				});
			}

		}
		// Becomes true if a license image URL, a business image URL or a non-zero brandId is
		// present.
		boolean isRenZheng = false;
		tvTitle.setText(nodeName);
		dpname.setText(nodeName);
		// With countXL 0, e.g. when the key was absent, this shows 累计销量(0).
		ShangYueXiaoliang.setText("累计销量(" + countXL + ")");

		fwAttitude.setRating(fwAttitudeStr);
		grade2.setRating(grade);
		jieshao.setText(dianPuJieShao);

		// A URL that is blank after trim counts as absent, so neither the image nor its section is
		// shown.
		if (licenseImgurl != null && !"".equals(licenseImgurl.trim())) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(licenseImg,
					R.drawable.default_loading, R.drawable.default_loading);
			findViewById(R.id.view_xuke).setVisibility(View.VISIBLE);
			imageLoader.get(licenseImgurl, listener);
			isRenZheng = true;
			xuke_iv.setVisibility(View.VISIBLE);
		}

		if (businessimgurl != null && !"".equals(businessimgurl.trim())) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(businessimg,
					R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(businessimgurl, listener);
			findViewById(R.id.view_zhizhao).setVisibility(View.VISIBLE);
			isRenZheng = true;
			zhizhao_iv.setVisibility(View.VISIBLE);
		}

		// Grade icon is drawn by NearLifeDetailActivity's static helper from chlGrade.
		NearLifeDetailActivity.setDpGrade(dpGrade1, chlGrade);

		if (brandId == 0) {
			renzheng_iv.setVisibility(View.GONE);
		} else {
			isRenZheng = true;
			renzheng_iv.setVisibility(View.VISIBLE);
		}

		// With no credential at all, the label reads 暂无 and two credential views are hidden.
		if (!isRenZheng) {
			((TextView) findViewById(R.id.textView3)).setText("认证资质：暂无");
			findViewById(R.id.tv_no_any_zhizhi).setVisibility(View.GONE);
			findViewById(R.id.linearLayout6).setVisibility(View.GONE);
		}

		if (colleprod == 0) {
			shouCangBtn.setBackgroundResource(R.drawable.shoucang_had);
		} else {
			shouCangBtn.setBackgroundResource(R.drawable.shoucang1);

		}

	}

	@Override
	public void onClick(View v) {
		// A separate if from the chain below; the view is only visible when tExpertinformationid
		// is non-null, so parseLong gets a string.
		if (v.getId() == R.id.linearLayout) {
			Intent intent = new Intent();
			intent.putExtra("id", Long.parseLong(tExpertinformationid));
			intent.setClass(this, ShoucangContentActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.main_back_btn) {
			finish();
		} else if (v.getId() == R.id.bu_video_01) {
			// fg comes from figurenum; null or blank shows the no-camera toast instead of opening
			// video.
			if (fg != null && !"".equals(fg.trim())) {
				Intent intent = new Intent();
				intent.setClass(this, HuiYuanShopVideoViewActivity.class);
				intent.putExtra("qid", qianYueId);
				intent.putExtra("cameraNum", fg);
				intent.putExtra("action", 1);
				startActivity(intent);
			} else {
				ToastUtil.show(this, "该里长没有绑定的摄像头");
			}
		} else if (v.getId() == R.id.main_header_right_btn) {
			collect();
		} else if (v.getId() == R.id.nearlife_detail_share) {
			// Share text joins nodeName and menPai as loaded by the detail response.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			intent.putExtra(Intent.EXTRA_TEXT, "邻郎店铺“" + nodeName
					+ "”很不错，你也去看看吧！http://app.shop.example/page/showList.html?a="
					+ menPai + "&c=1");
			startActivity(intent);
		} else if (v.getId() == R.id.seeall_tv) {
			Intent intent = new Intent(this, StoreAllGoodsActivity.class);
			intent.putExtra("dpid", qianYueId);
			intent.putExtra("allcount", countXL);
			intent.putExtra("bigType", bigType);
			startActivity(intent);
		} else if (v.getId() == R.id.luxian_tv) {
			// xpoint 0, the default before a response or the value sent, stops navigation with a
			// toast.
			if (xpoint == 0) {
				ToastUtil.show(this, "暂无店里长置信息！");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			intent.putExtra("CURLONG", xpoint);
			intent.putExtra("CURLAT", ypoint);
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		} else if (v.getId() == R.id.textView12) {
			// Copies only the password to the clipboard, under the label "date".
			if (wifiPass != null) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("date", wifiPass));
				ToastUtil.show(this, "已复制到剪贴板");
			}
		}
	}

	/**
	 * 选择注册、登录的pop
	 */
	private PopBottomSelectRegist mPopBottomSelectRegist;

	/**
	 * The pop is built once and reused, keeping the qianYueId it had at creation.
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "",
					qianYueId, 0L);
		}
		mPopBottomSelectRegist.show(shouCangBtn);
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// A member id of 0 or less means no logged-in member, so the register/login pop is shown
		// instead of a request.
		if (CommonUtil.getVipId(this) <= 0) {
			showPop();
		} else {
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", qianYueId);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("ifdp", 0);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"MyCollectServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ShowShopActivity.this, desc);
								// The if/else below always sets the final background: desc equal
								// to 取消收藏成功! gives shoucang1, any other desc gives shoucang_had.
								if (colleprod != 0) {
									shouCangBtn
											.setBackgroundResource(R.drawable.shoucang1);
								}
								if ("取消收藏成功!".equals(desc)) {
									shouCangBtn
											.setBackgroundResource(R.drawable.shoucang1);
								} else {
									shouCangBtn
											.setBackgroundResource(R.drawable.shoucang_had);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server failure only shows a toast; the button background
							// is left unchanged.
							ToastUtil.show(ShowShopActivity.this, "收藏失败！");
						}
					});
			rq.add(request);
		}
	}
}
