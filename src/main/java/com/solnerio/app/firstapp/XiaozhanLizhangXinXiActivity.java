/*
 * Shows a store's detail page. onCreate reads the store bean from the intent, and loadData posts
 * its id to the store detail servlet. On a response whose "flat" is 0, the fields of "obj" are
 * copied into activity fields and intn binds them to views and attaches click listeners. onClick
 * and phone() later read the same fields to open the map, the image browser or a call dialog. The
 * address, mobile and picture rows get their listeners only in intn, so those taps work only after
 * a successful load.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.PaotuiListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.BenrenshenqingChengweiShanghuActivity;
import com.solnerio.app.shop.chainstore.Pingpaishiping;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaozhanLizhangXinXiActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Supplied by the caller as the "bean" extra; only its id is used, sent as jmStoreId.
	 */
	private LiZhangMapBean bean;
	/**
	 * Longitude and latitude stay 0.0 until the response supplies them; both map click cases pass
	 * them to MapActivity unchanged.
	 */
	private double workLongitude;
	private double workLatitude;
	private String workAddress;
	/**
	 * MOBILE is what phone() shows and dials; NAME comes from "dzName" and prefixes the mobile
	 * text.
	 */
	private String MOBILE, NAME;
	private ImageView imageView1;
	private TextView title;
	private TextView mobile;
	private TextView name;
	private TextView adderss;
	private TextView picture;
	private TextView video;
	private Button shengqingshanghu;
	/**
	 * imagesUrl holds the raw comma-separated "desPic" string, counted in intn and passed whole to
	 * ImageBrowseActivity.
	 */
	private String imagesUrl, videourl;
	private long id;
	private List<String> imageUrls;
	private RequestQueue rq;
	private Button phone;
	private String reduceUrl;
	private TextView tvname, tvmobile, tvaddress;
	private String strphone, strname;
	private PaotuiListAdapter mPaotuiListAdapter;
	private XListView mXListView;
	private List<NearLifeBean> list;
	private List<JingxuanBean> list1;
	private RelativeLayout rl_paotui;
	private TextView paotui;
	private TextView tvlist;
	private String xiaoquName;
	private TextView header;
	private LlJsonHttp request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_xiaozhan_gerenxinx);
		// No null check follows, so loadData needs this extra to be present or getId throws.
		bean = (LiZhangMapBean) getIntent().getSerializableExtra("bean");
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	/**
	 * 查找和设置onclick
	 */
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled; loading more pages is switched off.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		loadData();
	}

	private void loadData() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("jmStoreId", bean.getId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"jmstore/JMStoreDetailInfoServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							// "flat" equal to 0 marks success. Any other value shows the server's
							// "desc" text as a toast. If "desc" is missing, getString throws and
							// the catch below only prints the trace.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" is read as text and parsed again into its own JSON object.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// Each key is copied only when present. An absent key leaves the
								// field as it was: null for strings, 0 for the numbers.
								if (jsonObject2.has("logo")) {
									reduceUrl = jsonObject2.getString("logo");
								}
								if (jsonObject2.has("desPic")) {
									imagesUrl = jsonObject2
											.getString("desPic");
								}
								if (jsonObject2.has("address")) {
									workAddress = jsonObject2
											.getString("address");
								}
								if (jsonObject2.has("mobile")) {
									MOBILE = jsonObject2.getString("mobile");
								}
								if (jsonObject2.has("dzName")) {
									NAME = jsonObject2.getString("dzName");
								}
								if (jsonObject2.has("name")) {
									strname = jsonObject2.getString("name");
								}
								if (jsonObject2.has("longitude")) {
									workLongitude = jsonObject2
											.getDouble("longitude");
								}
								if (jsonObject2.has("latitude")) {
									workLatitude = jsonObject2
											.getDouble("latitude");
								}
								if (jsonObject2.has("id")) {
									id = jsonObject2.getLong("id");
								}
								// Views are bound only on success, so after an error they keep
								// their layout defaults.
								intn();//初始化数据
							} else {
								ToastUtil.show(XiaozhanLizhangXinXiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(XiaozhanLizhangXinXiActivity.this,
								"网络错误");
					}

				});
		rq.add(request);
	}

	/**
	 * Binds the loaded fields to the layout. It must run after the response has filled the fields,
	 * and it decides which rows are clickable.
	 */
	private void intn() {		
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		TextView tv_address = (TextView)findViewById(R.id.tv_address);
		tvname = (TextView) findViewById(R.id.textView1);
		name = (TextView) findViewById(R.id.tv_name);
		if (StringUtil.isNotEmpty(strname)) {
			// The store name gets the suffix "仓" both here and in the title bar.
			tvname.setText(strname + "仓");
		}
		
		if (StringUtil.isNotEmpty(strname)) {
			tvTitle.setText(strname + "仓");
		}

		tvmobile = (TextView) findViewById(R.id.tv_mobile);
		// With NAME "A" and MOBILE "100" the text is "A-100"; with only MOBILE it is "100". When
		// MOBILE is empty, no listener is attached, so the dialog can't open without a number.
		if (StringUtil.isNotEmpty(NAME)) {
			if (StringUtil.isNotEmpty(MOBILE)) {
				tvmobile.setText(NAME + "-" +MOBILE);
				tvmobile.setOnClickListener(this);
			}
		} else {
			if (StringUtil.isNotEmpty(MOBILE)) {
				tvmobile.setText(MOBILE);
				tvmobile.setOnClickListener(this);
			}else {
				tvmobile.setText("");
			}
		}
		tvaddress = (TextView) findViewById(R.id.address);
		// The address row opens the map only when an address was loaded.
		if (StringUtil.isNotEmpty(workAddress)) {
			findViewById(R.id.ll_address).setOnClickListener(this);
			tv_address.setText(workAddress);
		} else {
			tv_address.setText("");
		}
		imageView1 = (ImageView) findViewById(R.id.my_frag_img_header);
		imageView1.setOnClickListener(this);
		String imgurl = reduceUrl;
		if (StringUtil.isNotEmpty(imgurl)) {
			// Picasso fits and centre-crops the logo into the header image and shows the default
			// icon while loading or on failure. Requests are tagged with this activity.
			Picasso.with(XiaozhanLizhangXinXiActivity.this)
					.load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(XiaozhanLizhangXinXiActivity.this).into(imageView1);
		} else {
			imageView1.setImageResource(R.drawable.projecticon_01);
		}

		phone = (Button) findViewById(R.id.phone);
		// The call button is hidden, but its listener is still wired to phone().
		phone.setVisibility(View.GONE);
		phone.setOnClickListener(this);

		picture = (TextView) findViewById(R.id.picture);
		if (imagesUrl != null) {
			// The count is the number of comma-separated parts, for example "a.jpg,b.jpg" shows
			// "2张". Null shows "暂无" and leaves the row without a listener.
			String[] urls = imagesUrl.split(",");
			int size = urls.length;
			picture.setText(String.valueOf(size) + "张");
			findViewById(R.id.rl_picture).setOnClickListener(this);
		} else {
			picture.setText("暂无");
		}
		video = (TextView) findViewById(R.id.video);
		if (StringUtil.isNotEmpty(videourl)) {
			video.setText("点击查看");
			findViewById(R.id.rl_video).setOnClickListener(this);
		}
		shengqingshanghu = (Button) findViewById(R.id.btn_update_income);
		shengqingshanghu.setText("成为商户");
		// The become-merchant button is hidden; when clicked it would pass the loaded store id.
		shengqingshanghu.setVisibility(View.GONE);
		shengqingshanghu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;		
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.ll_address:
			Intent in1 = new Intent(getApplicationContext(), MapActivity.class);
			in1.putExtra("CURLONG", workLongitude);
			in1.putExtra("CURLAT", workLatitude);
			in1.putExtra("ISSHOWSHOPMAP", true);
			startActivity(in1);
			break;
		case R.id.textView4:
			Intent in = new Intent(getApplicationContext(), MapActivity.class);
			in.putExtra("CURLONG", workLongitude);
			in.putExtra("CURLAT", workLatitude);
			in.putExtra("ISSHOWSHOPMAP", true);
			startActivity(in);
			break;
		case R.id.btn_update_income:
			intent = new Intent();
			intent.setClass(this, BenrenshenqingChengweiShanghuActivity.class);
			// id is the "id" from the detail response, 0 if none was loaded.
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.tv_mobile:
			phone();
			break;
		case R.id.textView8:
			phone();
			break;
		case R.id.phone:
			phone();
			break;
		case R.id.rl_picture:
			intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// The full comma-separated string is passed as-is; ImageBrowseActivity splits it.
			intent.putExtra("image_urls", imagesUrl);
			startActivity(intent);
			break;
		case R.id.rl_video:
			intent = new Intent();
			intent.setClass(this, Pingpaishiping.class);
			intent.putExtra("videourl", videourl);
			intent.putExtra("name", "里长视频");
			startActivity(intent);
			break;
		case R.id.rl_paotui:
			mXListView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Asks for confirmation before dialing, showing MOBILE as the message. "确定" starts ACTION_CALL
	 * with a "tel:" URI, which places the call directly and needs the CALL_PHONE permission. "取消"
	 * only closes the dialog.
	 */
	private void phone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(XiaozhanLizhangXinXiActivity.this);
		builder.setTitle("是否电话联系店长？");
		builder.setMessage(MOBILE);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + MOBILE));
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

	/**
	 * Required by XListView.IXListViewListener; a pull performs no action here.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
