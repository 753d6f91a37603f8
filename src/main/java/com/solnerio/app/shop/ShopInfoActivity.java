/*
 * Loads and shows the signed-in user's shop profile, and lets the user move on to related shop
 * screens. onCreate binds the views, shows a progress state and posts the user's qianYueId to the
 * shop info servlet. A reply with flat equal to 0 is mapped by Gson into bean, which updateView
 * renders as text and badge images. Clicks close the screen, open other shop activities or, once
 * bean is loaded, open the QR code screen or share a link. A second request chain submits an
 * agent-upgrade application and reloads its status into state and remark, which setApplyState
 * shows; every callback reads or writes these shared fields.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.mobile.ShopMobileAddressMoveActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.shop.shopinfo.ShopWifiMaintainActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every tappable view, so onClick dispatches on the
 * view id instead of using one listener per view.
 */
public class ShopInfoActivity extends Activity implements View.OnClickListener{
	private SolnerioApplication app;
	private RequestQueue rq;
	/**
	 * Stays null until the first successful shop info response; the QR code and share clicks check
	 * for this before reading it.
	 */
	private ShopInfoBean bean;
	
	private TextView tvName;
	private TextView tvGrade;
	private TextView tvIsauth;
	private TextView tvApplyState;
	private TextView tvAccount;
	private TextView tvAccountUseFull;
	private TextView tvAccountUnUseFull;
	
	private ImageView imgGrade;
	private ImageView imgRen;
	private ImageView imgZ;
	private ImageView imgX;
	
	private ProgressLinearLayout mProgressLinearLayout;
	
	/**
	 * Indexed directly by bean.getIsauth(), so only the values 0, 1 and 2 have a label.
	 */
	private final String[] isauth = {"实名认证：未实名认证’","实名认证：已实名认证","实名认证：待认证"};
	
	/**
	 * Starts at -2 so that setApplyState shows its unknown-status text until a status response
	 * replaces it; 0, 1 and 2 come from the server.
	 */
	private int state = -2;
	/**
	 * Rejection reason from the status response; showBoHui swaps in a default text when it is null
	 * or blank.
	 */
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info);
		// Views must be bound before loadData, because its callbacks write into them.
		findViewSetOn();
		
		// Both rq and app must be assigned before loadData, which reads the user from app and
		// queues on rq.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication)getApplication();
		
		loadData();
	}

	private void findViewSetOn() {
		
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		TextView mTvTitle = (TextView) findViewById(R.id.shop_title_tv);
		mTvTitle.setText(R.string.title_activity_shop_info);
		
		findViewById(R.id.shop_info_view_approved).setOnClickListener(this);
		findViewById(R.id.shop_info_view_change_info).setOnClickListener(this);
		findViewById(R.id.shop_info_view_info_weihu).setOnClickListener(this);
		findViewById(R.id.shop_info_view_settinig).setOnClickListener(this);
		findViewById(R.id.shop_shangyuchaxun).setOnClickListener(this);
		findViewById(R.id.shop_info_share).setOnClickListener(this);
		findViewById(R.id.shop_info_move_address).setOnClickListener(this);
		findViewById(R.id.shop_wifi_maintain).setOnClickListener(this);
		findViewById(R.id.er_wei_ma).setOnClickListener(this);
		
		tvName = (TextView) findViewById(R.id.textView4);
		tvGrade = (TextView) findViewById(R.id.textView5);
		tvAccountUnUseFull = (TextView) findViewById(R.id.textView12);
		tvAccountUseFull = (TextView) findViewById(R.id.textView10);
		
		tvIsauth = (TextView) findViewById(R.id.textView6);
		tvAccount = (TextView) findViewById(R.id.textView8);
		tvApplyState  = (TextView) findViewById(R.id.textView13);
		
		imgGrade = (ImageView) findViewById(R.id.imageView1);
		imgRen = (ImageView) findViewById(R.id.asi_img_r);
		imgZ = (ImageView) findViewById(R.id.asi_img_z);
		imgX = (ImageView) findViewById(R.id.asi_img_x);
		
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress state stays until updateView, or the error path of loadApplyState, calls
		// showContent.
		mProgressLinearLayout.showProgress();
	}

	@Override
	public void onClick(View v) {
		
		// Ids with no case here, including any view without its own branch, end in default and do
		// nothing.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.er_wei_ma:{
			// While the shop info request is pending or has failed, bean is null and the tap is
			// ignored.
			if (bean == null) {
				break;
			}
			Intent inEq = new Intent(ShopInfoActivity.this, ShopInfoShowEQActivity.class);
			inEq.putExtra("menpai", bean.getMenpai());
			inEq.putExtra("name", bean.getChlName());
			startActivity(inEq);
		}
			break;
		case R.id.shop_shangyuchaxun:{//商誉查询
			Intent in5 = new Intent();
			in5.setClass(this, ShangYuChaXunActivity.class);
			startActivity(in5);
		}break;
		case R.id.shop_info_view_approved:{//实名认证
			Intent in = new Intent();
			in.setClass(this, ShopInfoApprovedActivity.class);
			startActivity(in);
		}break;
		case R.id.shop_info_view_info_weihu:{//店铺营业执照与店铺照片维护
			Intent in4 = new Intent();
			in4.setClass(this, ShopInfoMaintainActivity.class);
			startActivity(in4);
		}break;
		case R.id.shop_info_view_change_info:{//移动手机号
			Intent in2 = new Intent();
			in2.setClass(this, ShopMobileAddressMoveActivity.class);
			startActivity(in2);
		}break;
		case R.id.shop_info_move_address:{//变更信息
			Intent in6 = new Intent();
			in6.setClass(this, ShopInfoChangeInfoActivity.class);
			startActivity(in6);
		}break;
		case R.id.shop_info_view_settinig:{//账户设置
			Intent in3 = new Intent();
			in3.setClass(this, ShopInfoSettingActivity.class);
			startActivity(in3);
		}break;
		case R.id.shop_wifi_maintain:{//WIFI【维护】
			Intent in8 = new Intent();
			in8.setClass(this, ShopWifiMaintainActivity.class);
			startActivity(in8);
		}break;
		case R.id.shop_info_share:{//分享
			if (bean == null) {
				break;
			}
			
			// The share link carries the shop's menpai value as parameter a, with c fixed to 1.
			String url = "http://share.example/page/showList.html?a="+ bean.getMenpai()+"&c=1";
			String text = "我在示例商城开了个店铺，赶快看看吧！"+url;
			
			// ACTION_SEND with plain text lets the system pick any app that accepts shared text.
			Intent intent=new Intent(Intent.ACTION_SEND);  
			intent.setType("text/plain");  
			intent.putExtra(Intent.EXTRA_TEXT, text);  
			
			startActivity(intent);
		}break;
		default:
			break;
		}
	}


	/** 加载数据**/
	private void loadData(){
		// The request body has a single key: the signed-in user's qianYueId.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/TChannelnodeServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// Only a reply that has flat equal to 0 counts as success; any other
							// reply shows the server's desc, and a missing desc throws a
							// JSONException that is only printed.
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								// obj is read as text and parsed again before Gson maps it onto
								// ShopInfoBean.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								bean =VolleyHttp.getGson().fromJson(obj.toString(), ShopInfoBean.class);
								updateView();
							} else {
								ToastUtil.show(ShopInfoActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the progress state stays on screen, because
						// showContent is not called on this path.
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
		});
		rq.add(request);
	}
	
	/**
	 * Fetches the upgrade application status; on success it stores state and remark and refreshes
	 * the status label.
	 */
	private void loadApplyState(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "part/StoreUpgradeStatusServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								state = obj.getInt("state");
								remark = obj.getString("remark");
								setApplyState();
							} else {
								ToastUtil.show(ShopInfoActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure this still reveals the content and renders whatever bean
						// holds, so the screen does not stay stuck on the progress view.
						mProgressLinearLayout.showContent();
						updateView();
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
		});
		rq.add(request);
	}
	
	/**
	 * Confirms an upgrade application; only the positive button sends it, and the negative button
	 * just dismisses the dialog.
	 */
	private void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定退出")
		.setMessage("您确定要申请成为三级代理？")
		.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applyToBeSanJi();
			}
		}).create();
		dialog.show();
	}
	
	private void showBoHui(){
		// A remark of "  " trims to "" and so is replaced, the same as null.
		if (remark==null||"".equals(remark.trim())) remark = "未知理由";
		
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("申请未通过，驳回理由："+remark+"，您是否继续申请成为二级代理？")
		.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				applyToBeSanJi();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Submits the upgrade application; on success it toasts the server's desc and then calls
	 * loadApplyState so the label shows the new status.
	 */
	private void applyToBeSanJi(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "part/TPromoteApplicationServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								ToastUtil.show(ShopInfoActivity.this, jsonObject.getString("desc"));
								// Reloading the status right after a successful submission keeps
								// state and remark in step with the server.
								loadApplyState();
							} else {
								ToastUtil.show(ShopInfoActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopInfoActivity.this, "网络错误，请退出重试");
					}
		});
		rq.add(request);
	}
	
	private void updateView(){
		// The content is revealed first, so the progress view goes away even when bean is null.
		mProgressLinearLayout.showContent();
		
		if (bean!=null) {
			tvName.setText(bean.getChlName());
			// The grade goes through DoubleUtil.keepIntDecimal and the amounts below through
			// keepTwoDecimal, each followed by its unit text.
			tvGrade.setText(DoubleUtil.keepIntDecimal(bean.getChlGrade())+"分");
			// getIsauth() picks the label: 0 gives the first entry and 2 the third.
			tvIsauth.setText(isauth[bean.getIsauth()]);
			tvAccount.setText(DoubleUtil.keepTwoDecimal(bean.getAccount())+"元");
			
			tvAccountUseFull.setText(DoubleUtil.keepTwoDecimal(bean.getCurmone())+"元");
			tvAccountUnUseFull.setText(DoubleUtil.keepTwoDecimal(bean.getFreeMoney())+"元");
		}
		
		// Each badge is swapped in only when its image URL is non-blank; otherwise the layout's
		// default image stays.
		if (bean.getLicenseImgurl()!=null&&!"".equals(bean.getLicenseImgurl().trim())) {
			imgX.setImageResource(R.drawable.xuke);
		}
		if (bean.getBusinessimgurl()!=null&&!"".equals(bean.getBusinessimgurl().trim())) {
			imgZ.setImageResource(R.drawable.zhizhao);
		}
		// A brandId other than 0 turns on the verified badge.
		if (bean.getBrandId()!=0) {
			imgRen.setImageResource(R.drawable.renzheng);
		}
		
		Double grade = bean.getChlGrade();
		//等级星星
		NearLifeDetailActivity.setDpGrade(imgGrade, grade);
		
	}

	private void setApplyState(){
		// A state value that has no case leaves the label text unchanged.
		switch (state) {
		case -2:
			tvApplyState.setText("未知状态");
			break;
		case 0:
			tvApplyState.setText("审核通过");
			break;
		case 1:
			tvApplyState.setText("已驳回");
			break;
		case 2:
			tvApplyState.setText("待审核");
			break;
		}
	}
}
