/*
 * Shows the member's profile screen: the header image, links to the account, password, feedback
 * and service screens, and a shop card row when one is stored. Each onResume re-reads the vip id
 * and posts PersonalInformationServlet; a "flat" of 0 parses "obj" into myInfo, and updateView
 * then swaps the progress view for the content. Tapping the header opens ImagePopOfHeader, whose
 * OK callback launches PublishedActivity for one image. onActivityResult, on result code 18, takes
 * the picked item from Bimp, shows the loading dialog and uploads it through CardhandUrlServlet.
 * imageItem and mLoadingDialog must be set there before uploadHeader runs, because its callbacks
 * use both.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solnerio.app.bean.MyInfo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.loadImage.ImageLoad;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.shop.shopinfo.ToldFriendsActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePopOfHeader;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**个人信息界面
 */
public class PerInfoActivity extends Activity implements View.OnClickListener,ButtonOkClickedListener{

	private RelativeLayout relativeLayout12;
	private MyInfo myInfo;
	private RequestQueue rq;
	
	private LinearLayout ll1,ll2;
	private TextView tvNick,tvName,tvEmail,tvRz,tvGuanLian,tvTel;
	private ImageView header_iv;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Vip id read from CommonUtil in onCreate and again in each onResume; a value above zero means
	 * logged in.
	 */
	private long userId;
	ImageLoad mimageLoader;
	private final String WEI_TIAN_XIE = "未填写";
	private LinearLayout kefu;
	private LoadingDialog mLoadingDialog;
	private LlJsonHttp request;
	private ImagePopOfHeader imagePopOfHeader;
	/**
	 * Result code, not request code, that onActivityResult expects back from the picker; any other
	 * result code is passed to super.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * The picked image, set in onActivityResult before checkData; uploadHeader and its success
	 * callback read its path and bitmap.
	 */
	private ImageItem imageItem;
	/**
	 * Gates the account and password rows: when false, both rows open LoginActivity instead.
	 */
	private boolean isLogined = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A vip id above zero counts as logged in. onResume reads it again, so a login made
		// elsewhere is picked up.
		userId = CommonUtil.getVipId(this);
		if (userId > 0) {
			isLogined =  true;
		}
		setContentView(R.layout.activity_perinfo);
		initView();
	}

	private void initView() {
		
		relativeLayout12 = (RelativeLayout) findViewById(R.id.relativeLayout12);
		
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.main_title_tv);
		tv.setText(R.string.my_my_gerenxinxi);
		findViewById(R.id.kefu).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.zhanghao).setOnClickListener(this);
		findViewById(R.id.mima).setOnClickListener(this);
		
		header_iv = (ImageView) findViewById(R.id.my_frag_img_header);
		header_iv.setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until a load succeeds and updateView switches to the content.
		mProgressLinearLayout.showProgress();
		
		if(mimageLoader==null){
			mimageLoader = new ImageLoad(this);
			
		}
		// A head URL starting with "file://" or "/" is a local image from an earlier upload and is
		// decoded from disk. Anything else is fetched through the image loader.
		if (!CommonUtil.getVipHeadURL(PerInfoActivity.this).startsWith("file://") && !CommonUtil.getVipHeadURL(PerInfoActivity.this).startsWith("/")){

			String url = CommonUtil.getVipHeadURL(PerInfoActivity.this);
			mimageLoader.DisplayImage(url, header_iv, false);
			imagePopOfHeader = new ImagePopOfHeader(this, PerInfoActivity.this);
			imagePopOfHeader.setBitmapByURL(url, mimageLoader);
		}else{

			CommonUtil.saveHeadURL(PerInfoActivity.this, CommonUtil.getVipHeadURL(PerInfoActivity.this).replace("file://", ""));
			Bitmap bitmapHeader = MyFragment2.getLoacalBitmap(CommonUtil.getVipHeadURL(PerInfoActivity.this));
			header_iv.setImageBitmap(bitmapHeader);
			imagePopOfHeader = new ImagePopOfHeader(this, PerInfoActivity.this);
			imagePopOfHeader.setBitmap(bitmapHeader);
		}
		
		
		
		
		// The shop card row, and the click on relativeLayout12, are only enabled when a non-empty
		// menpai value is stored in ShopSP.
		if (ShopSP.getMenpai(this) == null || "".equals(ShopSP.getMenpai(this))) {
			ll1 = (LinearLayout) findViewById(R.id.ll1);
			ll1.setVisibility(View.GONE);

		} else {
			ll1 = (LinearLayout) findViewById(R.id.ll1);
			ll1.setVisibility(View.VISIBLE);
			ll1.setOnClickListener(this);
			relativeLayout12.setOnClickListener(this);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		userId = CommonUtil.getVipId(this);
		isLogined = userId > 0;
		// Runs on every resume, so coming back from ChangeNameActivity or the login screens
		// fetches fresh data.
		loadMyInfo();
	}

	@Override
	public void onClick(View view) {
		
		// Separate ifs rather than else-if; each view id matches only one branch, so at most one
		// action runs per tap.
		if (view.getId() == R.id.main_back_btn) {
			finish();
		}
		if (view.getId() == R.id.my_frag_img_header) {
			if (imagePopOfHeader == null) {
				imagePopOfHeader = new ImagePopOfHeader(this, PerInfoActivity.this);
			}
			// initView always creates the popup; the null check builds one with no bitmap set.
			imagePopOfHeader.show(header_iv);
		}
		
		if (view.getId() == R.id.zhanghao) {
			if (isLogined) {
				Intent intent = new Intent();
				intent.setClass(PerInfoActivity.this, ZhanghaoYuAnquanActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(PerInfoActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
		if (view.getId() == R.id.mima) {
			
			if (isLogined) {
				Intent intent = new Intent();
				intent.setClass(PerInfoActivity.this, XiugaidengluzhifumimaActivity.class);
				// Passes the stored phone number so the password screen knows the current account.
				intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(PerInfoActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			
		}
		if (view.getId() == R.id.feedback) {
			Intent inEq = new Intent(PerInfoActivity.this,ToldFriendsActivity.class);
			inEq.putExtra("menpai", "http://app.home.example");
			inEq.putExtra("name", "示例");
			startActivity(inEq);
		}
		if (view.getId() == R.id.ap_view_nick) {
			Intent intent = new Intent();
			intent.setClass(PerInfoActivity.this, ChangeNameActivity.class);
			// Reads myInfo, which is only assigned after a load whose "flat" is 0.
			intent.putExtra("CURNAME", myInfo.getNickname());
			intent.putExtra("CURXPOINT", myInfo.getXpoint());
			intent.putExtra("CURYPOINT", myInfo.getYpoint());
			startActivity(intent);
		}
		if (view.getId() == R.id.relativeLayout12) {
			Intent inEq = new Intent(PerInfoActivity.this,ShopInfoShowEQActivity.class);
			inEq.putExtra(
					"menpai",
					"http://app.card.example/page/dllRegSvrCard.html?qianyueid="
							+ ShopSP.getQianyueid(this));
			startActivity(inEq);
		}
		if(view.getId() == R.id.kefu){
			Intent in = new Intent(PerInfoActivity.this,FeedbackActivity.class);
			startActivity(in);
			
		}
	}
	
	/**
	 * 弹框提醒
	 */
	private void showDialog1(){
		
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(PerInfoActivity.this, HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
						
					}
				}).create();
		
		dialog.show();
	}
	
	
	/**
	 * 获取数据
	 */
	private void loadMyInfo(){
		
		if (rq == null) {
			// The queue is fetched once and reused on later resumes.
			rq = VolleyHttp.getAppRequestQueue(PerInfoActivity.this);
		}
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Sends the vip id as "cId", read fresh from CommonUtil rather than from the userId field.
		reMap.put("cId", CommonUtil.getVipId(PerInfoActivity.this));
		request = new LlJsonHttp(this, Request.Method.POST, "PersonalInformationServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							
							Log.e(response, response);
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means success; any other value shows the server's
							// "desc" text. A missing key throws JSONException, which shows the
							// generic error toast.
							if (jsonObject.getInt("flat") == 0) {

								Gson gson = VolleyHttp.getGson();
								myInfo = gson
										.fromJson(
												jsonObject
														.getString("obj")
												, MyInfo.class);

								updateView();
								
							} else {// 数据异常
								ToastUtil.show(PerInfoActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(PerInfoActivity.this, "数据异常，请退出重试");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(PerInfoActivity.this, "数据异常，请退出重试");
					}
				});
		rq.add(request);
	}

	/** 更新视图 */
	private void updateView() {
		
		if(myInfo==null){
			
			ToastUtil.show(this,"数据异常，请退出重试");
			return;
			}
		// Only the first successful load switches views; later loads leave the content showing.
		if (mProgressLinearLayout.isProgress()) {
			mProgressLinearLayout.showContent();
		}
	}
	
	private void setIsUnit() {
	}
	
	@Override
	public void onButtonOkClicked(String s) {
		
		Intent in = new Intent();
		// Clears the picker's shared list, so that index 0 in onActivityResult is the new pick.
		Bimp.clear();
		in.setClass(PerInfoActivity.this, PublishedActivity.class);
		// An action of 0 matches the case in onActivityResult, and total 1 limits the pick to a
		// single image.
		in.putExtra("action", 0);
		in.putExtra("total",1);
		in.putExtra("title_name","会员头像");
		// Request code 12 is not checked; onActivityResult branches on the result code instead.
		startActivityForResult(in, 12);
	}
	private void checkData() {
		
		uploadHeader();
	}

	private void uploadHeader() {
		
		// This local queue hides the rq field.
		RequestQueue rq = VolleyHttp.getAppRequestQueue(PerInfoActivity.this);
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(PerInfoActivity.this));
		// The image goes into the parameter map as a File built from the picked item's path.
		reMap.put("image", new File(imageItem.getImagePath()));
		request = new LlJsonHttp(this, Request.Method.POST, "CardhandUrlServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both callbacks dismiss the dialog first, so it closes whatever the outcome.
				mLoadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					// A missing "flat" or a non-zero value falls through to the failure toast
					// below.
					if (jsonObject != null && jsonObject.has("flat")) {
						
						if (jsonObject.getInt("flat") == 0) {
							
							// 提交成功
							header_iv.setImageBitmap(imageItem.getBitmap());
							imagePopOfHeader.setBitmap(imageItem.getBitmap());//设置大图
							CommonUtil.saveHeadURL(PerInfoActivity.this, imageItem.getImagePath());
							return;
						}
					}
					ToastUtil.show(PerInfoActivity.this, "头像上传失败");
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(PerInfoActivity.this, "头像上传失败");
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(PerInfoActivity.this, "头像上传失败");
			}
		});
		request.setTag("tag");
		rq.add(request);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode==RESULT_CODE_PICK_IMGS){
			// With result code 18, the returned intent is expected to carry extras with an
			// "action" int.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				// Bimp was cleared before the picker opened, so index 0 holds the single chosen
				// image.
				imageItem = (ImageItem) Bimp.getList().get(0);
				if (imageItem != null) {
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(this);
		            }
					mLoadingDialog.setTitle("头像上传中");
					mLoadingDialog.show();
					checkData();
				}
				break;

			default:
				break;
			}
			
			
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
