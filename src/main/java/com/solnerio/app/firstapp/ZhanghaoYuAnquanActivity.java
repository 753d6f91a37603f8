/*
 * Shows the account and security screen. On every resume it posts the stored member id to a
 * personal-information service, parses the JSON reply into MyInfo and fills the nickname, phone
 * and email rows. Tapping those rows opens edit screens seeded from the last loaded MyInfo.
 * Tapping the real-name row first checks a stored contract id: a negative value brings up a dialog
 * offering the membership application, otherwise a second request fetches identity data and
 * forwards it to the verification screen. Both requests share one lazily created queue.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solnerio.app.bean.MyInfo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.loadImage.ImageLoad;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.shop.BenrenShimingrenzhengActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePopOfHeader;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity---账户与安全 ---shop_info_view_approved 本人实名认证跳转到
 * BenrenShimingrenzhengActivity
 */
public class ZhanghaoYuAnquanActivity extends Activity implements
		View.OnClickListener {
	private ImageView header_iv;
	private TextView tvName, tvNick, tvGuanLian, tvTel, tvEmail, tvRz;
	private LinearLayout ll1, ll2, kefu;
	private ImagePopOfHeader imagePopOfHeader;
	/**
	 * Replaced by each successful loadMyInfo reply. The nickname, email and phone click handlers
	 * read their current values from it.
	 */
	private MyInfo myInfo;
	private ImageItem imageItem;
	private final int RESULT_CODE_PICK_IMGS = 18;
	private String name;
	private String card;
	private String idcardurl1,mobile;
	private String idcardurl2, idcardurl4;
	/**
	 * Placeholder that updateView shows when a profile field is null or only whitespace.
	 */
	private final String WEI_TIAN_XIE = "未填写";

	/**
	 * Volley queue taken from VolleyHttp the first time either loader runs, then reused by both.
	 */
	private RequestQueue rq;
	/**
	 * Holds the most recently built request. Each loader overwrites it before adding it to the
	 * queue.
	 */
	private LlJsonHttp request;

	/**
	 * Put into progress mode by initView and switched to content by the first updateView that has
	 * data.
	 */
	private ProgressLinearLayout mProgressLinearLayout;
	private RelativeLayout relativeLayout12;
	private LoadingDialog mLoadingDialog;
	ImageLoad mimageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so this order must
		// stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhanghaoyuanquan);
		initView();
	}

	/**
	 * Routes the back button and the four tappable rows to this activity's onClick, hides the
	 * top-right button, sets the title and caches the three TextViews that updateView fills.
	 */
	private void initView() {
		relativeLayout12 = (RelativeLayout) findViewById(R.id.relativeLayout12);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.main_title_tv)).setText("账号与安全");
		findViewById(R.id.ap_view_nick).setOnClickListener(this);
		findViewById(R.id.ap_view_email).setOnClickListener(this);
		findViewById(R.id.ap_view_tel).setOnClickListener(this);
		findViewById(R.id.shop_info_view_approved).setOnClickListener(this);
		tvTel = (TextView) findViewById(R.id.textView3);
		tvEmail = (TextView) findViewById(R.id.textView4);
		tvNick = (TextView) findViewById(R.id.textView2);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMyInfo();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_back_btn) {
			finish();
		}
		if (v.getId() == R.id.ap_view_email) {
			Intent intent = new Intent();
			intent.setClass(this, ChangeEmailActivity.class);

			// The phone number passed here comes from CommonUtil, while the email comes from the
			// loaded profile.
			intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
			intent.putExtra("CUREMAIL", myInfo.getEmail());
			startActivity(intent);
		}
		if (v.getId() == R.id.ap_view_tel) {
			Intent intent = new Intent();
			intent.setClass(this, ChangeTelActivity.class);

			intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
			intent.putExtra("CUREMAIL", myInfo.getEmail());
			startActivity(intent);
		}
		if (v.getId() == R.id.shop_info_view_approved) {
			// 从ShopSP里面读取Qianyueid的值,小于0代表不是会员,大于等于0代表是会员
			if (ShopSP.getQianyueid(this) < 0) {
				showDialog1();
				return;
			}
			loadMyInfo1();

		}
		if (v.getId() == R.id.ap_view_nick) {
			Intent intent = new Intent();
			intent.setClass(this, ChangeNameActivity.class);
			// Along with the nickname, the profile's two point values are handed to the name
			// editor.
			intent.putExtra("CURNAME", myInfo.getNickname());
			intent.putExtra("CURXPOINT", myInfo.getXpoint());
			intent.putExtra("CURYPOINT", myInfo.getYpoint());
			startActivity(intent);
		}
	}

	/**
	 * The negative button only lets the dialog close. The positive button opens the membership
	 * application with action set to 2.
	 */
	private void showDialog1() {
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
				this).setTitle("提示").setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ZhanghaoYuAnquanActivity.this,
								HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();

		// 显示对话框
		dialog.show();
	}

	// 获取用户实名认证信息
	private void loadMyInfo1() {
		// Posts the stored contract id as qianYueId to the shop identification service. Only
		// reached when that id is zero or more.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// 实例网络连接参数集合
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));

		request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ChlIdentificationServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success. Any other value shows the server's
							// desc text as a toast, and no screen opens.
							int flat = jsonObject.getInt("flat");
							if (flat == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								// Each absent key becomes an empty string. For example, a reply
								// without idcardurl2 still sends that extra, as "".
								if(obj.has("name")){
									name = obj.getString("name");
								}else{
									name = "";
								}
								if(obj.has("card")){
									card = obj.getString("card");
								}else{
									card = "";
								}
								if(obj.has("idcardurl1")){
									idcardurl1 = obj.getString("idcardurl1");
								}else{
									idcardurl1 = "";
								}
								if(obj.has("idcardurl2")){
									idcardurl2 = obj.getString("idcardurl2");
								}else{
									idcardurl2 = "";
								}
								if(obj.has("mobile")){
									mobile = obj.getString("mobile");
								}else{
									mobile = "";
								}
								
								Intent in = new Intent();
								in.setClass(ZhanghaoYuAnquanActivity.this, BenrenShimingrenzhengActivity.class);
								in.putExtra("mobile", mobile);
								in.putExtra("idcardurl2", idcardurl2);
								in.putExtra("idcardurl1", idcardurl1);
								in.putExtra("card", card);
								in.putExtra("name", name);
								startActivity(in);
							} else {
								ToastUtil.show(ZhanghaoYuAnquanActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// On a parse error the exception is printed and a toast is shown. No
							// screen opens.
							e.printStackTrace();
							ToastUtil.show(ZhanghaoYuAnquanActivity.this, "数据异常，请退出重试");

						}
					}
				}, null);
		rq.add(request);
	}

	/**
	 * Posts the member id as cId. On success, Gson maps obj into MyInfo, and updateView refreshes
	 * the rows.
	 */
	private void loadMyInfo() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// 实例网络连接参数集合
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));

		request = new LlJsonHttp(this, Request.Method.POST,
				"PersonalInformationServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					int flat = jsonObject.getInt("flat");
					if (flat == 0) {

						// Gson returns null when obj holds JSON null. updateView checks for that
						// case.
						myInfo = VolleyHttp.getGson().fromJson(
								jsonObject.getString("obj"), MyInfo.class);
						updateView();
					} else {
						ToastUtil.show(ZhanghaoYuAnquanActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// A parse error is printed and a toast is shown. The progress view stays up
					// until a later load succeeds.
					e.printStackTrace();
					ToastUtil.show(ZhanghaoYuAnquanActivity.this, "数据异常，请退出重试");
				}
			}
		}, null);
		rq.add(request);
	}

	private void updateView() {
		// Without profile data, only a toast is shown, and the progress view stays in place.
		if (myInfo == null) {
			ToastUtil.show(this, "数据异常，请退出重试");
			return;
		}
		// Only the first successful load switches the view. Later reloads leave the content shown
		// and just rewrite the text.
		if (mProgressLinearLayout.isProgress()) {
			mProgressLinearLayout.showContent();
		}
		String nickName = myInfo.getNickname();
		// Trimming means a nickname of "   " counts as blank and shows the placeholder.
		if (nickName != null && !"".equals(nickName.trim())) {
			tvNick.setText(nickName);
		} else {
			tvNick.setText(WEI_TIAN_XIE);
		}

		String mobile = myInfo.getMobile();
		if (mobile != null && !"".equals(mobile.trim())) {
			tvTel.setText(mobile);
		} else {
			tvTel.setText(WEI_TIAN_XIE);
		}
		String email = myInfo.getEmail();
		if (email != null && !"".equals(email.trim())) {
			tvEmail.setText(email);
		} else {
			tvEmail.setText(WEI_TIAN_XIE);
		}

	}

	private void setIsUnit() {

	}


}
