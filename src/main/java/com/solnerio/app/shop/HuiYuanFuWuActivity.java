/*
 * Presents a shop member-service menu where most taps open another screen and two taps start
 * network work. Sharing the shop goes through loadData, which posts the contract id, parses the
 * returned shop info and hands a built page URL to share. Fee payment goes through askIsToJf,
 * whose confirm button calls isShopHadJf(2), and a reply with flat 2 stores the fee and opens
 * gotoJf to offer a wallet top-up. Both request methods share the lazily created queue rq, and
 * their replies write the fields mark and jiaoMoney that the dialogs read.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShare;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ShopWifiMaintainActivity;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanFuWuActivity extends Activity implements View.OnClickListener {
	private LinearLayout ji_huo_hui_yuan, hui_yuan_zhuan_chu, jiu_cuo_info_query;
	private TextView tvTitleName;
	private RequestQueue rq;
	/**
	 * Read once in onCreate and sent by isShopHadJf; loadData reads ShopSP again on each call
	 * instead of using this cached value.
	 */
	private long qianId;
	/**
	 * Starts at 0; a marking 1 reply copies the server's mark here and a successful payment sets
	 * it to 1.
	 */
	private int mark = 0;
	/**
	 * Fee amount, 0.0 until a fee reply carrying jiaoMoney arrives; askIsToJf and gotoJf both
	 * display it.
	 */
	private double jiaoMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested
		// after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_hui_yuan_fu_wu);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tvTitleName = (TextView) findViewById(R.id.main_title_tv);
		// The title doubles as a link that opens DaXueActivity with a fixed page URL.
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText(R.string.main_huiyuanfuwu);
		ji_huo_hui_yuan = (LinearLayout) findViewById(R.id.ji_huo_hui_yuan);
		hui_yuan_zhuan_chu = (LinearLayout) findViewById(R.id.hui_yuan_zhuan_chu);
		jiu_cuo_info_query = (LinearLayout) findViewById(R.id.jiu_cuo_info_query);
		ji_huo_hui_yuan.setOnClickListener(this);
		hui_yuan_zhuan_chu.setOnClickListener(this);
		jiu_cuo_info_query.setOnClickListener(this);
		findViewById(R.id.fa_activity).setOnClickListener(this);
		findViewById(R.id.fa_huodong).setOnClickListener(this);
		findViewById(R.id.share_shop).setOnClickListener(this);
		findViewById(R.id.shop_wifi_maintain).setOnClickListener(this);
		qianId = ShopSP.getQianyueid(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One Intent is created per click, but only the branches that call setClass on it use it.
		Intent intent = new Intent();
		switch (id) {
		case R.id.button1:
			intent.setClass(this, JiaofeiDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.button2:
			// Prompts with whatever fee the last reply stored, so before any reply the dialog
			// shows 0.0.
			askIsToJf(jiaoMoney);
			break;
		case R.id.ji_huo_hui_yuan:
			intent.setClass(this, YiKaiKaActivity.class);
			startActivity(intent);
			break;
		case R.id.hui_yuan_zhuan_chu:
			intent.setClass(this, ShopShareHuiYuanRegActivity.class);
			startActivity(intent);
			break;
		case R.id.jiu_cuo_info_query:
			intent.setClass(this, JiuCuoXinXiChaXunActivity.class);
			startActivity(intent);
			break;
		case R.id.main_back_btn:
			finish();
			break;
		case R.id.fa_activity:
			intent.setClass(this, ShopShareDaijinquanActivity.class);
			startActivity(intent);
			break;

		case R.id.fa_huodong:
			intent.setClass(this, ShopShareActActivity.class);
			startActivity(intent);
			break;
		case R.id.share_shop:
			// Nothing is shared yet: the share starts only inside the response handler once shop
			// info arrives.
			loadData();
			break;

		case R.id.shop_wifi_maintain:
			Intent in8 = new Intent();
			in8.setClass(this, ShopWifiMaintainActivity.class);
			startActivity(in8);
			break;
		case R.id.main_title_tv:
			Intent intent1=new Intent(this,DaXueActivity.class);
			intent1.putExtra("url","http://daxue.storefront.example/wap/content/?143.html");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}


	private void loadData(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/TChannelnodeServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					// Only flat 0 counts as success; any other flat shows desc as a toast, and a
					// missing desc throws JSONException into the catch below.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// obj is read as a string and reparsed, which works whether the server
						// sends it as a nested object or as an encoded JSON string.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						Gson gson = VolleyHttp.getGson();
						ShopInfoBean bean = gson.fromJson(obj.toString(), ShopInfoBean.class);
						// The shop's menpai value becomes the a parameter, e.g. menpai A12 gives
						// showList.html?a=A12&c=1.
						String url = "http://app.storefront.example/page/showList.html?a=" + bean.getMenpai() + "&c=1";
						share(HuiYuanFuWuActivity.this, "我在青禾开店啦，大家快来看看吧！", bean.getChlName(), url);
					} else {
						ToastUtil.show(HuiYuanFuWuActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// Parse failures are only printed, so the user sees no message.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(HuiYuanFuWuActivity.this, "网络错误，请退出重试");
			}
		});
		// Created on first use and then reused by both request methods.
		if(rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	// marking 1 asks whether the annual fee is paid, marking 2 pays it
	private void isShopHadJf(final int marking) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianId);
		reMap.put("marking", marking);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ChlCardSpriceServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					// Replies with flat values other than 0 or 2 are dropped without any message.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						if (marking == 1){
							JSONObject json = new JSONObject(jsonObject.getString("obj"));
							mark = json.getInt("mark");
							// Any mark other than 1 counts as unpaid, e.g. mark 0 with jiaoMoney
							// 365.0 opens the prompt showing 365.0.
							if (mark != 1) {
								jiaoMoney = json.getDouble("jiaoMoney");
								askIsToJf(jiaoMoney);
							}

						} else if (marking == 2){
							// Marked paid locally from the success reply, without a second status
							// query.
							mark = 1;
							ToastUtil.show(HuiYuanFuWuActivity.this, "已成功缴费");
						}
					} else if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
						JSONObject json = new JSONObject(jsonObject.getString("obj"));
						// Must be stored before gotoJf, because that dialog reads the field, not a
						// parameter.
						jiaoMoney = json.getDouble("jiaoMoney");
						gotoJf();
						ToastUtil.show(HuiYuanFuWuActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(HuiYuanFuWuActivity.this, "网络错误，请退出重试");
			}
		});
		if(rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * The parameter shadows the field, so the message shows the value passed in; dismissing
	 * changes no state.
	 */
	private void askIsToJf(double jiaoMoney) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还未缴纳会员年费，费用为" + jiaoMoney + "元。交纳会员年费是自愿行为，不交纳会员年费并不影响您继续发展会员和正常买卖，但青禾网提醒您：只有交纳了年费的会员才有资格享受“三三分润”政策，并且每迟交一个月年费的会员，将扣减其2%年分润总额。")
				.setNegativeButton("忽略跳过", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("立即交费", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the payment request; the result only arrives later in
						// isShopHadJf's response handler.
						isShopHadJf(2);
					}
				}).create();
		dialog.show();
	}

	private void gotoJf() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("会员年费为" + jiaoMoney + "元，您店铺账户余额不足，无法完成缴费，您现在是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Left empty because an AlertDialog button closes the dialog by itself.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the wallet screen so the shop can top up before paying again.
						Intent in = new Intent(HuiYuanFuWuActivity.this, ShopWalletStoresActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	private void share(Activity mContext, String title, String content, String tagetUrl) {
		UmShare umShare = new UmShare(mContext);
		// The app logo drawable is decoded into a bitmap and used as the share image.
		UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applogo_share));
		umShare.setShareContent(title, content, tagetUrl, uMImage);
		// Called only after setShareContent so the share carries the title, text, URL and image.
		umShare.share();
	}
}
