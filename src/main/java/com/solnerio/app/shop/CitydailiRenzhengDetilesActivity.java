/*
 * Shows the details of one authorized product. onCreate reads a ProductApprove from the intent
 * extra "bean" and passes its product id to iniDate. iniDate posts that id to
 * "cityagent/AgentProdUpDownInfo" on the shared Volley queue while a loading dialog is shown. On
 * success it maps the returned entry into the NewProductDetal field bean and calls initUi, which
 * fills the views and registers the click targets. onClick then opens other activities with fields
 * read from bean, so every click except the back button depends on initUi having run.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.bean.ProductApprove;
import com.solnerio.app.firstapp.LookPictureActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitydailiRenzhengDetilesActivity extends Activity implements View.OnClickListener {
	private RequestQueue rq;
	/**
	 * Holds only the id that starts the request; the fetched detail goes into bean, which initUi
	 * and onClick read.
	 */
	private ProductApprove bean1;
	/**
	 * Stays null until a successful response with at least one "datas" entry, so no product field
	 * is read before then.
	 */
	private NewProductDetal bean;
	private RelativeLayout shop_title_back;
	private TextView shop_title_tv;
	 private WebView tView;

	private TextView tvname;
	private String unit,imgurl;
	private TextView pinpai_name;
	private TextView pinpai_guige;
	private TextView textView2;
	private String authimageurl,reduceurl;
	private Button btn_buy_now,btn_buy_lizhang;
    private LoadingDialog mLoadingDialog;
    private String guige,pinpai;
    private int flag;
    private CheckBox checkBox2;
    private LinearLayout shouquanqixian;
    private TextView tv_shouquanqixian;
    private long prodid;
   
	private int auditstate;
   

    private String begintime;

    private String endtime;

    private String name;

    private int ownstate;

    private String prodcontent;

    private String authcontent;

    private String strbegin;

    private String strend;

    private String authimage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zige_renzheng_detail);
		this.rq = VolleyHttp.getAppRequestQueue(this);
		// The launching intent must carry a serializable ProductApprove under "bean"; getExtras()
		// returns null when the intent has no extras, and this line would then throw before any
		// view is set up.
		bean1 = (ProductApprove) getIntent().getExtras().getSerializable("bean");
		 shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		 shop_title_tv.setText("授权产品详情");
		 shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		 shop_title_back.setOnClickListener(this);
		 
		 // Only the title and back button are wired before this call; everything else waits for
		 // the network result.
		 iniDate(bean1.getProdid());
	}
	
	
	private void iniDate(long id) {
		// An id of 0 is treated as no product: no dialog is shown and no request is sent, so the
		// page keeps its layout defaults.
		if(id!=0){
            this.mLoadingDialog = new LoadingDialog(this);
            this.mLoadingDialog.setTitle("loading");
            this.mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            Log.e("id", id+"");
            reMap.put("productId", id);
			LlJsonHttp request = new LlJsonHttp(this,
					Request.Method.POST, "cityagent/AgentProdUpDownInfo", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response",response);
								// The dialog is dismissed before parsing, so it closes even when
								// the body is not valid JSON and the JSONException below is only
								// logged.
								CitydailiRenzhengDetilesActivity.this.mLoadingDialog
										.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// A "flat" of 0 marks success; any other value, or a missing
								// "flat", shows the server's "desc" text, and if "desc" is also
								// absent the resulting JSONException is caught and printed.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// getString returns the nested value as JSON text, which is
									// parsed again here and for "datas" below.
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
									int len = jArray.length();
									// Each entry overwrites bean, so only the last element of
									// "datas" is shown. initUi reads bean, so it is skipped when
									// "datas" holds no entry.
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NewProductDetal.class);
									}
									if (bean != null) {
										initUi();
									}
								}else{
									ToastUtil.show(CitydailiRenzhengDetilesActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The error path also dismisses the loading dialog, so it never stays
							// open after a failed request.
							mLoadingDialog.dismiss();
							ToastUtil.show(CitydailiRenzhengDetilesActivity.this, "网络错误，请退出重试");
						}
					});
			this.rq.add(request);
		}
	}


	private void initUi() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
	    int width = wm.getDefaultDisplay().getWidth();    
		View fragment = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment
				.getLayoutParams();
		// The image frame's height is set to three quarters of the screen width, e.g. 1080 px wide
		// gives an 810 px tall frame; the cast requires the frame's parent to be a LinearLayout.
		lp.height = width * 3 / 4;
		fragment.setLayoutParams(lp);
		fragment.requestLayout();
		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
		// imgurl holds comma-separated URLs and only the first is loaded here; the whole string is
		// passed on when the image is clicked.
		String[] imgUrls = bean.getImgurl().split(",");
		ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// default_loading is shown both while the image loads and when loading fails.
		ImageLoader.ImageListener imlistener = ImageLoader.getImageListener(
				imgTop, R.drawable.default_loading, R.drawable.default_loading);
		imageLoader.get(imgUrls[0], imlistener);
		imgTop.setOnClickListener(this);
		
		tvname = (TextView) findViewById(R.id.tv_name);
		if(StringUtil.isNotEmpty(bean.getName())){
			tvname.setText(bean.getName());
		}else{
			tvname.setText("暂无");
		}
		
		 pinpai_name = (TextView) findViewById(R.id.pinpai_name);
		if(StringUtil.isNotEmpty(bean.getPinpai())){
			pinpai_name.setText(bean.getPinpai());
		}else{
			pinpai_name.setText("暂无");
		}
		
		  pinpai_guige = (TextView) findViewById(R.id.pinpai_guige);
		if(StringUtil.isNotEmpty(bean.getGuige())){
		// Spec and unit are joined with a slash, e.g. "500g" and "box" give "500g/box"; only the
		// spec is checked for emptiness.
		pinpai_guige.setText(bean.getGuige()+"/"+bean.getUnit());
		}else{
			pinpai_guige.setText("暂无");
		}
		textView2 = (TextView) findViewById(R.id.textView2);
		if(StringUtil.isNotEmpty(bean.getAuthimageurl())){
		// The count comes from splitting on commas, e.g. "a.jpg,b.jpg" gives 2; a string made only
		// of commas splits to an empty array, which takes the size==0 branch.
		String[] urls = bean.getAuthimageurl().split(",");
		int size = urls.length;
		if(size==0){
			textView2.setText("暂无");
		}else{
		textView2.setText("已选择"+String.valueOf(size)+"张");
		}
		}else{
			textView2.setText("暂无");
		}
		// These rows get their listeners only here, after bean is set, so their cases in onClick
		// always have product data.
		findViewById(R.id.rl_pinzheng).setOnClickListener(this);
		findViewById(R.id.rl_content).setOnClickListener(this);
		findViewById(R.id.rl_shouquancontent).setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		shouquanqixian = (LinearLayout) findViewById(R.id.shouquanqixian);
		tv_shouquanqixian = (TextView) findViewById(R.id.tv_shouquanqixian);
		shouquanqixian.setVisibility(View.VISIBLE);
		tv_shouquanqixian.setVisibility(View.GONE);
		// The authorization-period row and its text both end up hidden.
		shouquanqixian.setVisibility(View.GONE);
		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		btn_buy_lizhang.setOnClickListener(this);
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		btn_buy_now.setOnClickListener(this);
		// Both buttons end up hidden, and onClick has no case for their ids, so a click would fall
		// through to default.
		btn_buy_now.setVisibility(View.GONE);
		btn_buy_lizhang.setVisibility(View.GONE);
	}
	   /**
	    * Builds a dialog whose two buttons both just dismiss it; its body is a WebView with
	    * JavaScript enabled that loads a remote page.
	    */
	   private void showDialog() {
			// 创建一个alertdialog
			AlertDialog dialog=new AlertDialog.Builder(this).setTitle("举荐须知").create();
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			//使用自定义布局显示
			View view=LayoutInflater.from(this).inflate(R.layout.item_policy, null);
			//在里面找到WebView控件
			tView=(WebView) view.findViewById(R.id.webView1);
			
			WebSettings webSettings=tView.getSettings();
			//窗口 格式
			getWindow().setFormat(PixelFormat.TRANSPARENT);
			//设置js可用 
			webSettings.setJavaScriptEnabled(true);
			//加载网络的数据
			tView.loadUrl("http://app.shop.example/page/baojianxieyi.html");
			dialog.setView(view);
			dialog.show();
		}
	   /**
	    * Both button handlers are empty; AlertDialog buttons set through the Builder dismiss the
	    * dialog by default, so either choice simply closes it.
	    */
	   private void showDialogAgree() {
			// 创建一个alertdialog
			AlertDialog dialog=new AlertDialog.Builder(this).setTitle("提示").setMessage("是否取消推荐该产品！").setNegativeButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					
				}
			}).setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					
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
			case R.id.detail_top_img:
				Intent intent = new Intent();
				intent.setClass(this,
						ImageBrowseActivity.class);
				// The full comma-separated image list is passed under "image_urls", not only the
				// first URL shown on the page.
				intent.putExtra("image_urls", bean.getImgurl());
				startActivity(intent);
				break;
		
			case R.id.rl_content:
				  Intent intent4=new Intent();
			       intent4.setClass(this, XinxiMiaoshuActivity.class);
			       // Each flag value is sent with its own extra key: 2 with "prodcontent" here, 1
			       // with "authcontent" in the rl_shouquancontent case.
			       intent4.putExtra("flag", 2);
			       intent4.putExtra("prodcontent", bean.getProdcontent());
			       startActivity(intent4);
				
				break;
			case R.id.rl_pinzheng:
				Intent in  =new Intent();
				in.setClass(this, LookPictureActivity.class);
				Bundle bundle=new Bundle();
				// The raw comma-separated certificate URL string and flag 2 travel in a Bundle
				// rather than as separate intent extras.
				bundle.putString("imgurl", bean.getAuthimageurl());
				bundle.putInt("flag", 2);
				in.putExtras(bundle);
				startActivity(in);
				
				
				break;
				
			
			case R.id.rl_shouquancontent:
				 Intent intent3=new Intent();
			       intent3.setClass(this, XinxiMiaoshuActivity.class);
			       intent3.putExtra("authcontent", bean.getAuthcontent());
			       intent3.putExtra("flag", 1);
			       startActivity(intent3);
				break;
			default:
				break;
			}
		}

		
		
}
