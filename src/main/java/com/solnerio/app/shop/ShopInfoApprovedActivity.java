/*
 * Shows a shop's identity and verification details fetched from the server and lets the user
 * enlarge the four ID-card photos, open the verified location on a map, or go to photo submission
 * when none are on file. onCreate shows a loading dialog and calls loadData, which posts the
 * user's qianYueId and, on success, turns the JSON "obj" into the bean field with Gson. updateView
 * then fills the text views and calls setRenZen, which either loads the photos through loadImgs or
 * makes the submit entry clickable. The click handlers zoomImage and startBaiduMap read the same
 * bean. A result from the submission screen triggers loadData again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShopLocationOnBMapActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ShopInfoSubmitPersonIdImgActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.LoadingDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoApprovedActivity extends Activity implements View.OnClickListener {

	private TextView tvName,tvCard,tvMobile,tvEmail,tvRenZAddress,tvJieDAddress,tvStrbegintime,tvStrcreateTime;
	private ImageView img0,img1,img2,img3;
	/**
	 * Volley queue created on first use in loadData; the same queue is reused by loadImgs and by
	 * every ImagePop that zoomImage opens.
	 */
	private RequestQueue rq;
	/**
	 * Null until a successful response is parsed, so zoomImage and startBaiduMap do nothing when
	 * it is still null.
	 */
	private ShopInfoApprovedBean bean;
	private ImagePop imgPop;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_approved);

		findView();
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息加载中");
		mLoadingDialog.show();
		// The app must be set before loadData runs, because loadData reads the signed-in user's
		// qianYueId from it.
		app = (SolnerioApplication) getApplication();

		loadData();
	}

	private void findView() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(R.string.approved_info);

		tvName = (TextView) findViewById(R.id.sia_tv_real_name);
		tvCard = (TextView) findViewById(R.id.sia_tv_person_id);
		tvMobile = (TextView) findViewById(R.id.sia_tv_phone_number);
		tvEmail = (TextView) findViewById(R.id.sia_tv_email);
		tvRenZAddress = (TextView) findViewById(R.id.sia_tv_approved_address);
		tvJieDAddress = (TextView) findViewById(R.id.sia_tv_approved_address_detail);
		tvStrcreateTime = (TextView) findViewById(R.id.sia_tv_regist_time);
		tvStrbegintime = (TextView) findViewById(R.id.sia_tv_person_id_validity);
		
		findViewById(R.id.asia_show_map).setOnClickListener(this);

		img0 = (ImageView) findViewById(R.id.sia_img_01);
		img1 = (ImageView) findViewById(R.id.sia_img_02);
		img2 = (ImageView) findViewById(R.id.sia_img_03);
		img3 = (ImageView) findViewById(R.id.sia_img_04);

		img0.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		
	}

	private void loadData() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The request body has a single key, the signing id of the current user.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ChlIdentificationServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The dialog is dismissed first on success and also in the error
							// listener, so it closes whichever way the request ends.
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat == 0 counts as success; any other value shows the server's
							// desc text. A missing desc throws JSONException, which shows a
							// load failure message.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// The obj value is read as a string and parsed again, so a missing
								// obj throws JSONException and ends up in the load-failure toast
								// below.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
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
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoApprovedActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
	private void updateView(){
		if(bean==null){
			ToastUtil.show(this, "加载失败！");
		}else{
			try {
				String card = bean.getCard();
				// A null, empty or whitespace-only card number shows a placeholder text in place
				// of the number.
				if (card != null && !"".equals(card.trim())) {
					tvCard.setText(bean.getCard());
				} else {
					tvCard.setText("暂无");
				}

				tvName.setText(bean.getName());
				tvMobile.setText(bean.getMobile());
				tvEmail.setText(bean.getEmail());
				tvRenZAddress.setText(bean.getRenZAddress());
				tvJieDAddress.setText(bean.getJieDAddress());
				// The validity line is shown as begin, a separator, then end; an empty or null
				// begin time hides the whole validity row, and the end time is not checked.
				if(bean.getStrbegintime()!=null && !bean.getStrbegintime().equals("")){
					tvStrbegintime.setText(bean.getStrbegintime()+"至"+bean.getStrendtime());
				}else{
					findViewById(R.id.asia_view_idcard_time).setVisibility(View.GONE);
				}
				
				tvStrcreateTime.setText(bean.getStrcreateTime());

				setRenZen();
				
			} catch (Exception E) {
				E.printStackTrace();
			}

		}

	}

	/**
	 * A non-blank first ID-card URL counts as already verified. In that case the submit entry is
	 * hidden and the photos are shown. Otherwise the submit entry is made clickable, which is the
	 * only place the asia_view_rz case in onClick gets a listener.
	 */
	private void setRenZen() {
		String url = bean.getIdcardurl1();
		if (url != null && !"".equals(url.trim())) {
			findViewById(R.id.asia_view_rz).setVisibility(View.GONE);
			findViewById(R.id.asia_view_had_rz).setVisibility(View.VISIBLE);
			loadImgs();
		} else {
			findViewById(R.id.asia_view_rz).setOnClickListener(this);
			findViewById(R.id.asia_view_had_rz).setVisibility(View.GONE);
		}
	}

	private void loadImgs() {
		ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// Each i from 0 to 3 pairs ImageView img0..img3 with idcardurl1..4, and the same drawable
		// is shown while loading and on error. A null URL is skipped, so that view keeps its
		// layout image.
		for (int i = 0; i <= 3; i++) {
			ImageLoader.ImageListener listener = null;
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
			}
			if (url != null) {
				imageLoader.get(url, listener);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asia_view_rz:
			Intent in = new Intent(this, ShopInfoSubmitPersonIdImgActivity.class);
			// Request code 12 is not checked on return; onActivityResult looks only at the result
			// code and the success extra.
			startActivityForResult(in, 12);
			break;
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
		case R.id.asia_show_map:
			startBaiduMap();
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the index to the same URL order as loadImgs, with 0 for idcardurl1. A null URL opens
	 * nothing, and the popup is shown relative to the email text view.
	 */
	private void zoomImage(int id) {
		if (bean == null) {
			return;
		}
		String url = null;
		switch (id) {
		case 0:
			url = bean.getIdcardurl1();
			break;
		case 1:
			url = bean.getIdcardurl2();
			break;
		case 2:
			url = bean.getIdcardurl3();
			break;
		case 3:
			url = bean.getIdcardurl4();
			break;
		}
		if (url != null) {
			ImagePop imgPop = new ImagePop(this, rq, url);
			imgPop.show(tvEmail);
		}
	}
	private void startBaiduMap(){
		if(bean!=null){
			// Three separate gates each show the same toast: a null address, an empty address, or
			// an x coordinate of exactly 0. For example, x 0 with any y still gives the toast,
			// because y is never checked.
			if(bean.getRenZAddress()==null || bean.getJieDAddress()==null){
				ToastUtil.show(this, "暂时没有认证的位置信息");
				return;
			}
			if(bean.getRenZAddress().equals("") || bean.getJieDAddress().equals("")){
				ToastUtil.show(this, "暂时没有认证的位置信息");
				return;
			}
			if(bean.getXpoint()==0){
				ToastUtil.show(this, "暂时没有认证的位置信息");
			}else{
				Intent in = new Intent();
				in.setClass(this, ShopLocationOnBMapActivity.class);
				in.putExtra("x", bean.getXpoint());
				in.putExtra("y", bean.getYpoint());
				startActivity(in);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reload happens only when the result code is 47 and the returned intent carries success
		// true. A cancelled or empty result leaves the screen as it is.
		if(resultCode==47 && data!=null && data.getBooleanExtra("success", false)){
			loadData();
		}
	}
}
