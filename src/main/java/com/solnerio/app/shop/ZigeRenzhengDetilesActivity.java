/*
 * Shows the details of one authorized product and lets the shop recommend it or withdraw that
 * recommendation. onCreate copies the fields of the ProductApprove passed in the intent, and
 * initUi fills the views from them. initUi also uses the bean's shoprecstate to choose which of
 * the two action buttons to show. Each button opens a confirmation dialog whose positive choice
 * calls initData, which posts the toggle request; a reply whose "flat" is 0 sets
 * RefreshUtil.isApprovedListRefresh to 1 and closes the screen. The other rows open viewer
 * screens, passing the stored image URL strings or text.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.ProductApprove;
import com.solnerio.app.firstapp.LookPictureActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZigeRenzhengDetilesActivity extends Activity implements View.OnClickListener {
	private String name;
	private TextView tvname;		//商品名称
	private TextView pinpai_name;	//品牌
	private TextView pinpai_guige;	//规格
	private int auditstate;

	private int ownstate;			//授权状态

	private String authcontent;		//授权说明

	private int flag;
	private LinearLayout shouquanqixian;			
	private RelativeLayout shop_title_back;
	private Button btn_buy_lizhang;
	private Button btn_buy_now;
	private TextView shop_title_tv;
	private String begintime;
	private String strbegin;						//开始时间
	private String endtime;
	private String strend;
	private CheckBox checkBox2;						//是否长期授权
	private String imgurl;							
	private RequestQueue rq;
	private String guige;
	private String reduceurl;
	private String unit;
	private String pinpai;
	private String prodcontent;
	private String authimage;
	private String authimageurl;
	private TextView tv_shouquanqixian;			// 授权有效期
	private long prodid;
	private ProductApprove bean;				//授权品牌实体类
	private TextView textView2;
	private WebView tView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zige_renzheng_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The starting screen must put a Serializable ProductApprove under the key "bean". Every
		// later step reads from it, and getExtras() returns null when the intent carries no
		// extras.
		bean = (ProductApprove)getIntent().getExtras().getSerializable("bean");
		name = bean.getName();
		auditstate = bean.getAuditstate();
		ownstate = bean.getOwnstate();
		authcontent = bean.getAuthcontent();
		begintime = bean.getBegintime();
		imgurl = bean.getImgurl();
		endtime = bean.getEndtime();
		guige = bean.getGuige();
		reduceurl = bean.getReduceurl();
		unit = bean.getUnit();
		pinpai = bean.getPinpai();
		prodcontent = bean.getProdcontent();
		authimageurl = bean.getAuthimageurl();
		
		prodid = bean.getProdid();
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("授权产品详情");
		shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		shop_title_back. setOnClickListener(this);
		initUi();
	}

	/*
	 * (Activity中)组建模板引用
	 */
	private void initUi() {
		// 顶部图片区域高度为屏幕宽度的3/4
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View fragment = findViewById(R.id.framelayout);
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment
		.getLayoutParams();
		// Integer arithmetic: a 1080-pixel-wide screen gives 810, and 1081 also gives 810 because
		// 3243 / 4 truncates.
		lp.height = width * 3 / 4;
		fragment.setLayoutParams(lp);
		fragment.requestLayout();
		/*
		 * 商品详情显示的图片
		 */
		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
		// imgurl is a comma-separated list. Only the first entry is loaded into the header, so
		// "a.jpg,b.jpg" shows a.jpg, while a tap passes the whole string on.
		String[] imgUrls = imgurl.split(",");
		ImageLoader imageLoader = new ImageLoader(rq,
				VolleyHttp.getImgCache());
		ImageLoader.ImageListener imlistener = ImageLoader.getImageListener(imgTop,
				R.drawable.default_loading, R.drawable.default_loading);
		imageLoader.get(imgUrls[0], imlistener);
		imgTop.setOnClickListener(this);
		tvname = (TextView) findViewById(R.id.tv_name);
		//商品名称
		if(StringUtil.isNotEmpty(name)){
			tvname.setText(name);
		}else{
			tvname.setText("暂无");
		}
		pinpai_name = (TextView) findViewById(R.id.pinpai_name);
		//品牌名称
		if(StringUtil.isNotEmpty(pinpai)){
			pinpai_name.setText(pinpai);
		}else{
			pinpai_name.setText("暂无");
		}
		pinpai_guige = (TextView) findViewById(R.id.pinpai_guige);
		//商品规格
		if(StringUtil.isNotEmpty(guige)){
			// The spec is shown as spec/unit; a spec of "500g" with a unit of "box" gives
			// "500g/box".
			pinpai_guige.setText(guige+"/"+unit);
		}else{
			pinpai_guige.setText("暂无");
		}

		textView2 = (TextView) findViewById(R.id.textView2);
		//授权证书
		if(StringUtil.isNotEmpty(authimageurl)){
			// The count is the number of comma-separated parts: "a,b,c" gives 3. A string made
			// only of commas splits into an empty array because trailing empty parts are dropped,
			// so it reaches the size-0 branch.
			String[] urls = authimageurl.split(",");
			int size = urls.length;
			if(size == 0){
				textView2.setText("暂无");
			}else{
				textView2.setText("已选择"+String.valueOf(size)+"张");
			}
		}else{
			textView2.setText("暂无");
		}
		//授权证书
		findViewById(R.id.rl_pinzheng).setOnClickListener(this);
		//基本信息描述
		findViewById(R.id.rl_content).setOnClickListener(this);
		//授权说明
		findViewById(R.id.rl_shouquancontent).setOnClickListener(this);
		//是否长期有效
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		//授权起始时间
		shouquanqixian = (LinearLayout) findViewById(R.id.shouquanqixian);
		//显示授权时间 yyyy-mm-dd
		tv_shouquanqixian = (TextView) findViewById(R.id.tv_shouquanqixian);

		/*
		 * 是否长期有效
		 */
		if(bean.getIslongown() == 0){//不长期有效
			checkBox2.setChecked(false);
			shouquanqixian.setVisibility(View.VISIBLE);
			/*
			 *取开始时间日期部分 
			 * yyyy-mm-dd 11:05:98
			 */
			if(StringUtil.isNotEmpty(begintime)){
				// Keeps the text before the first space, so a value of the form "yyyy-MM-dd
				// HH:mm:ss" becomes just "yyyy-MM-dd".
				strbegin = begintime.split(" ")[0];
			}
			if(StringUtil.isNotEmpty(endtime)){
				strend = endtime.split(" ")[0];
			}
			// The range is shown only when a start date exists. The end part is joined on without
			// its own check.
			if(StringUtil.isNotEmpty(strbegin)){
				tv_shouquanqixian.setText(strbegin+"-"+strend);
			}else{
				tv_shouquanqixian.setVisibility(View.GONE);
			}
		}else if(bean.getIslongown() == 1){
			checkBox2.setChecked(true);	//长期有效
			shouquanqixian.setVisibility(View.GONE);
		} 
		//立刻推荐  立即推荐
		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		btn_buy_lizhang.setOnClickListener(this);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		btn_buy_now.setOnClickListener(this);
		/*
		 * 判断是否已经推荐
		 */
		if(bean.getShoprecstate() == 0){//0为未推荐  
			btn_buy_lizhang.setVisibility(View.VISIBLE);
			btn_buy_now.setVisibility(View.GONE);
			flag = 0;//正在进行 立即推荐
		}else{//1为已推荐
			btn_buy_lizhang.setVisibility(View.GONE);
			btn_buy_now.setVisibility(View.VISIBLE);
			flag = 1;//正在进行取消推荐   动作
		}
	}


	/****
	 * 弹出控件
	 */
	private void showDialog(){
		// The positive button calls initData before dismissing, so the request is queued even
		// though the dialog closes at once. The neutral button only dismisses.
		AlertDialog alertDialog=new AlertDialog.Builder(this).setTitle("举荐须知").create();

		
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				initData();
				dialog.dismiss();
			}
		});  
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();			
			}
		});  
		View view=LayoutInflater.from(this).inflate(R.layout.item_policy, null);
		tView=(WebView) view.findViewById(R.id.webView1);
		WebSettings settings=tView.getSettings();
		// The window format is set to TRANSLUCENT before the WebView is shown inside the dialog.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);  
		//支持javascript  默认是不支持的 所以要设置  
		settings.setJavaScriptEnabled(true);  
		//加载需要显示的网页   
		tView.loadUrl("http://app.shop-portal.example/page/baojianxieyi.html");   
		alertDialog.setView(view);
		alertDialog.show();			
	}

	/**
	 * The product is identified by bean.getId(), not by the prodid field. The operator is 1 to
	 * recommend (state 0) and 2 to cancel (state 1); for any other state the request is sent
	 * without an operator.
	 */
	public void initData() {
		Map<String, Object> reMap = new HashMap<String,Object>();
		reMap.put("prodId",bean.getId());
		if(bean.getShoprecstate() == 0){	//未推荐
			reMap.put("operator",1);
		}else if(bean.getShoprecstate() == 1){//已推荐
			reMap.put("operator",2);
		}
		LlJsonHttp request = new LlJsonHttp(
				this,
				Method.POST,
				"part/ShopRecAuthProdServlet",
				
				reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response",response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Both branches read "desc". A reply without it throws JSONException,
							// which is only printed, so the user sees no message.
							if(jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ZigeRenzhengDetilesActivity.this, desc);
								// The shared static flag is raised before finish(). It is the only
								// trace this screen leaves of a successful change.
								RefreshUtil.isApprovedListRefresh = 1;
								finish();
							}else{
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ZigeRenzhengDetilesActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ZigeRenzhengDetilesActivity.this, "网络错误!");
					}
				});
		// The tag lets the request be cancelled through the queue by that tag.
		request.setTag("tag");
		rq.add(request);
	}
	/**
	 * "No" has an empty handler, so the dialog simply closes. "Yes" calls initData, which sends
	 * operator 2 when the product is currently recommended.
	 */
	private void showDialogAgree(){
		AlertDialog alertDialog=new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否取消推荐该产品！").setNegativeButton("否", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("是", new AlertDialog.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initData();
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// One switch handles every view that registered this activity as its click listener.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_buy_lizhang:	//立刻推荐
			showDialog();
			break;
		case R.id.btn_buy_now:	//已经推荐，与取消推荐
			showDialogAgree();
			break;
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// Passes the whole comma-separated string, not just the first URL shown in the header.
			intent.putExtra("image_urls", imgurl);
			startActivity(intent);

			break;
		case R.id.rl_content:	//基本信息描述
			intent = new Intent();
			intent.setClass(this, XinxiMiaoshuActivity.class);
			// Both description rows open XinxiMiaoshuActivity. They differ only in the flag value
			// (2 here, 1 for the authorization note) and in which text extra is sent.
			intent.putExtra("flag", 2);
			intent.putExtra("prodcontent",prodcontent);
			startActivity(intent);
			break;
		case R.id.rl_pinzheng:	//品牌授权证书
			intent = new Intent();
			intent.setClass(this, LookPictureActivity.class);
			Bundle bundle = new Bundle();
			// The certificate URLs go on still comma-joined, under the key "imgurl" with flag 2.
			bundle.putString("imgurl", authimageurl);
			bundle.putInt("flag", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_shouquancontent:	//授权说明
			intent = new Intent();
			intent.setClass(this, XinxiMiaoshuActivity.class);
			intent.putExtra("authcontent",authcontent);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	}
