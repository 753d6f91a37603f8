/*
 * Shows a shop's identity-verification record. loadData posts the stored qianYueId to the
 * identification endpoint, parses the returned "obj" into the bean field, and fills the text views
 * and four ID-card images from it. The bean is the shared state for everything after loading:
 * updateView and setRenZen decide which prompt links are visible, and image clicks zoom using the
 * same bean's URLs. The prompt links open editing screens for a result, and onActivityResult calls
 * loadData again when the returned intent carries success=true, so the screen is refreshed from
 * the server rather than patched locally.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.ChangeZhenshiNameActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShopLocationOnBMapActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.Imageview;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**商家认证详情的界面*/
public class ShopInfoApprovedActivity extends Activity implements OnClickListener {

	/**
	 * Created and shown in onCreate before the first request; both the success and the error
	 * callback dismiss it.
	 */
	private LoadingDialog mLoadingDialog;
	private TextView tvName;
	private TextView tvCard;
	private TextView tvMobile;
	private TextView tvEmail;
	private TextView tvStrbegintime;
	private TextView tvStrcreateTime;
	private TextView tianjia;
	private TextView bangding;
	private TextView tvRenZAddress;//认证地址
	private TextView tvJieDAddress;
	/**
	 * Set only when a response has flat equal to 0; updateView, setRenZen, loadImgs and zoomImage
	 * all read their values from it.
	 */
	private ShopInfoApprovedBean bean;
	private ImageView img0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	/**
	 * Obtained lazily in loadData and then reused by the image loader and the zoom popup.
	 */
	private RequestQueue rq;
	private SolnerioApplication app;
	private long qianyueid;
	private ImagePop imgPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_approved);
		// The views are looked up before loadData, whose response callback writes into them.
		findView();
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息加载中");
		mLoadingDialog.show();
		app = ((SolnerioApplication)this.getApplication());
		loadData();
	}

	private void findView() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopInfoApprovedActivity.this.finish();
			}
		});
		((TextView)findViewById(R.id.shop_title_tv)).setText(R.string.approved_info);
		tvName = (TextView) findViewById(R.id.sia_tv_real_name);
		tvName.setText("");
		tvCard = (TextView) findViewById(R.id.sia_tv_person_id);
		tvMobile = (TextView) findViewById(R.id.sia_tv_phone_number);
		tvEmail = (TextView) findViewById(R.id.sia_tv_email);
		bangding = (TextView) findViewById(R.id.bangding);
		tvStrcreateTime = (TextView) findViewById(R.id.sia_tv_regist_time);
		tvStrbegintime = (TextView) findViewById(R.id.sia_tv_person_id_validity);
		tianjia = (TextView) findViewById(R.id.tianjia);
		
		img0 = (ImageView) findViewById(R.id.sia_img_01);
		img1 = (ImageView) findViewById(R.id.sia_img_02);
		img2 = (ImageView) findViewById(R.id.sia_img_03);
		img3 = (ImageView) findViewById(R.id.sia_img_04);
		
		// All four image clicks go to this activity's onClick and are told apart there by view id.
		img0.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Posts the shop's qianYueId to the identification servlet. When flat is 0, "obj" is parsed
	 * into the bean and the views are refreshed; otherwise the server's desc is shown. A JSON
	 * parse error shows a load failure message, and the screen keeps its previous values.
	 */
	private void loadData(){
		// The queue is fetched on the first call only; later reloads from onResume or
		// onActivityResult reuse it.
		if(rq==null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST,
				"shop/ChlIdentificationServlet", 
				reMap, 
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 is the success case. Any other value, or a missing flat
							// key, falls to the else branch, which reads desc; if desc is missing,
							// getString throws and control reaches the catch.
							if( jsonObject!=null && jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								// "obj" is read as a string and then re-parsed, so the server's
								// value is turned back into a JSONObject before being handed to
								// Gson.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								// Gson maps the JSON fields onto ShopInfoApprovedBean; any field
								// absent from the JSON stays null, and updateView tests for that.
								bean = VolleyHttp.getGson().fromJson(obj.toString(), ShopInfoApprovedBean.class);
								updateView();
							} else {
								ToastUtil.show(ShopInfoApprovedActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopInfoApprovedActivity.this, "加载失败！");
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is dismissed so the user can leave; the screen keeps whatever
						// it showed before.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoApprovedActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	private void updateView() {
		if(bean==null){
			ToastUtil.show(this, "加载失败！");
		} else {
			try {
				String card =  bean.getCard();
				// A null or whitespace-only card number shows a placeholder and reveals the bind
				// link, whose click opens the ID-card screen with request code 13.
				if(card==null || ("").equals(card.trim())){
					tvCard.setText("暂无");
					bangding.setVisibility(View.VISIBLE);
					bangding.setOnClickListener(this);
				} else{
					tvCard.setText(bean.getCard());
					bangding.setVisibility(View.GONE);
				}
				// Only null counts as a missing name here; an empty string is shown as is, with
				// the add link hidden.
				if(bean.getName()==null){
					tianjia.setVisibility(View.VISIBLE);
					tianjia.setOnClickListener(this);
					tvName.setText("");
				} else {
					tianjia.setVisibility(View.GONE);
					tianjia.setOnClickListener(this);
					tvName.setText(bean.getName());
				}
				tvMobile.setText(bean.getMobile());
				tvEmail.setText(bean.getEmail());
				// The validity period is shown as the begin time, a separator and the end time; if
				// the begin time is null or empty, the whole validity row is hidden instead.
				if(bean.getStrbegintime()!=null && !bean.getStrbegintime().equals("")){
					tvStrbegintime.setText(bean.getStrbegintime()+"至"+bean.getStrendtime());
				} else {
					findViewById(R.id.asia_view_idcard_time).setVisibility(View.GONE);
				}
				
				tvStrcreateTime.setText(bean.getStrcreateTime());
				setRenZen();
			} catch (Exception E){
				E.printStackTrace();
			}
		}
	}
	
	/**
	 * The first ID-card URL decides the state. If it is blank, the verify row becomes clickable
	 * (request code 12) and the verified block is hidden; otherwise the verified block is shown
	 * and the images load.
	 */
	private void setRenZen(){
		String url = bean.getIdcardurl1();
		if(url==null || ("").equals(url.trim())){
			findViewById(R.id.asia_view_rz).setOnClickListener(this);
			findViewById(R.id.asia_view_had_rz).setVisibility(View.GONE);
		} else {
			findViewById(R.id.asia_view_rz).setVisibility(View.GONE);
			findViewById(R.id.asia_view_had_rz).setVisibility(View.VISIBLE);
			loadImgs();
		}

	}
	
	private void loadImgs(){
		// A new ImageLoader is built on each call but shares the app request queue and image
		// cache, so repeated reloads can be served from that cache.
		ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// Indexes 0 to 3 pair img0 to img3 with idcardurl1 to idcardurl4; the default branch is
		// never reached.
		for(int i = 0; i <= 3; i++){
			ImageListener listener = null;
			String url = null;
			switch (i) {
			case 0:
				listener = ImageLoader.getImageListener(img0, R.drawable.default_loading, R.drawable.default_loading);
				url = bean.getIdcardurl1();
				break;
			case 1:
				listener = ImageLoader.getImageListener(img1, R.drawable.default_loading, R.drawable.default_loading);
				url = bean.getIdcardurl2();
				break;
			case 2:
				listener = ImageLoader.getImageListener(img2, R.drawable.default_loading, R.drawable.default_loading);
				url = bean.getIdcardurl3();
				break;
			case 3:
				listener = ImageLoader.getImageListener(img3, R.drawable.default_loading, R.drawable.default_loading);
				url = bean.getIdcardurl4();
				break;
			default:
				break;
			}
			// A null URL skips the request and leaves that ImageView as it was.
			if(url!=null){
				imageLoader.get(url, listener);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sia_img_01:
			zoomImage(0);
			break;
		case R.id.sia_img_02:
			zoomImage(1);
			break;
		case R.id.sia_img_03:
			zoomImage(2);
			break;
		case R.id.sia_img_04:
			zoomImage(3);
			break;
		// Opens the name editing screen with request code 14.
		case R.id.tianjia:
			//姓名未认证
			Intent in2 = new Intent(ShopInfoApprovedActivity.this,ChangeZhenshiNameActivity.class);
			startActivityForResult(in2, 14);
			break;
		case R.id.bangding:
			//身份证未绑定
			Intent in1 = new Intent(ShopInfoApprovedActivity.this,ShengfenzhengCardActivity.class);
			startActivityForResult(in1, 13);
			break;
		case R.id.asia_view_rz:
			Intent in = new Intent(this, ShopInfoSubmitPersonIdImgActivity.class);
			startActivityForResult(in, 12);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the same index-to-URL pairing as loadImgs: index 0 gives idcardurl1, and index 3 gives
	 * idcardurl4.
	 */
	private void zoomImage(int id){
		String url = null;
		switch (id) {
		case 0:
			url =  bean.getIdcardurl1();
			break;
		case 1:
			url =  bean.getIdcardurl2();
			break;	
		case 2:
			url =  bean.getIdcardurl3();
			break;	
		case 3:
			url =  bean.getIdcardurl4();
			break;
		default:
			break;
		}
		
		if(url!=null){
			// The popup loads the image through the shared queue and is shown using tvEmail as its
			// anchor view.
			Imageview imgPop = new Imageview(this,rq,url);
			imgPop.show(tvEmail);
		}
	}
	

	/**
	 * Returns early, with a toast, when the bean lacks either address or has a null x point. Only
	 * after passing these checks are xpoint and ypoint sent as extras "x" and "y" to the map
	 * screen.
	 */
	private void startBaiduMap() {
		if(bean==null){
			return;
		}
		if(bean.getRenZAddress()==null||bean.getJieDAddress()==null ){
			ToastUtil.show(this, "暂时没有认证的位置信息");
			return;
		}
		if(bean.getRenZAddress().equals("") ||bean.getJieDAddress().equals("")){
			ToastUtil.show(this, "暂时没有认证的位置信息");
			return;
		}
		if(bean.getXpoint()==null){
			ToastUtil.show(this, "暂时没有认证的位置信息");
			return;
		}
		Intent in = new Intent();
		in.setClass(this, ShopLocationOnBMapActivity.class);
		in.putExtra("x", bean.getXpoint());
		in.putExtra("y", bean.getYpoint());
		startActivity(in);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each of result codes 47, 13 and 46 triggers a fresh load when the "success" extra is
		// true; the request code is not checked, and a null intent or false extra changes nothing.
		if(resultCode==47){
			
			if(data!=null && data.getBooleanExtra("success", false)) loadData();
		}
		
		if(resultCode==13){
			
			if(data!=null && data.getBooleanExtra("success", false)) loadData();
		}
		
		if(resultCode==46){
			
			if(data!=null && data.getBooleanExtra("success", false)) loadData();
		}
	}

}
