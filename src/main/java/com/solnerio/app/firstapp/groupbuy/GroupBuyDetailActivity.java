/*
 * Shows a group-buy product detail page. onCreate reads the member card id and builds the view,
 * which posts the product id to the server. The success callback parses the "obj" field into the
 * bean field and calls initUi, which fills the widgets and attaches most click handlers. Until
 * that point bean is null, and every handler that reads it is wired only in initUi. A floating
 * copy of the buy bar is repositioned on each scroll and layout pass so that it sticks to the top
 * once the inline bar scrolls past. Buying and collecting need a positive card id; otherwise a
 * bottom popup is shown instead.
 */
package com.solnerio.app.firstapp.groupbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.PlActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShopActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.MyScrollView;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购商品展示activity
 */
public class GroupBuyDetailActivity extends Activity implements MyScrollView.OnScrollListener,View.OnClickListener{

	/**
	 * Parsed product detail. It is null until a detail response with "obj" parses, and it is read
	 * by initUi and by nearly every click case.
	 */
	private NearLifeDetailBean bean;
	private MyScrollView myScrollView;
	/**
	 * mBuyLayout is the buy bar inside the scrolled content. mTopBuyLayout is the floating copy
	 * that onScroll moves and that stays invisible until initUi.
	 */
	private RelativeLayout mBuyLayout, mTopBuyLayout;
	/**
	 * Created lazily in loadNearLifeDetail and then reused by the header image loader in initUi.
	 * collect reassigns it from the same app queue.
	 */
	private RequestQueue rq = null;
	/**
	 * Member card id. collect and submitOrder treat zero or less as not logged in and show the
	 * popup.
	 */
	private long cardId;
	/**
	 * Created by the first showPop call and reused afterwards.
	 */
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private Button scBtn;
	/**
	 * Shows a progress state until initUi switches it to the content.
	 */
	ProgressLinearLayout layout=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_groupbuy_product_detail);

		// Must be read before initView, because loadNearLifeDetail sends it as cId.
		cardId = CommonUtil.getVipId(this);

		initView();
	}
	
	private void initView(){
		
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);
		mBuyLayout = (RelativeLayout) findViewById(R.id.agpd_view_buy_1);
		mTopBuyLayout = (RelativeLayout) findViewById(R.id.agpd_view_buy_0);
		
		// Hidden until the data is bound, so an empty floating bar never shows over the loading
		// state.
		mTopBuyLayout.setVisibility(View.INVISIBLE);
		
		myScrollView.setOnScrollListener(this);
		findViewById(R.id.main_back_btn).setOnClickListener(this);
		findViewById(R.id.main_back_btn).setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.main_title_tv)).setText("团购商品详情");

		// Calls onScroll again after every layout pass. This places the floating bar correctly
		// before any scroll, and again after initUi fills the content and moves mBuyLayout's top.
		findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScroll(myScrollView.getScrollY());
						System.out.println(myScrollView.getScrollY());
					}
				});
		
		// Defaults to -1 when the extra is absent, and that value is still sent here; collect
		// instead returns early on -1.
		long id = getIntent().getLongExtra("CURPRODUCTID", -1L);
		loadNearLifeDetail(id);
		
		layout=(ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
		// Volley delivers responses on the main thread after onCreate returns, so initUi's
		// showContent always comes after this call.
		layout.showProgress();
	}
	

	@Override
	public void onScroll(int scrollY) {

		// The floating bar stays at the inline bar's own top until the scroll passes it, then
		// follows scrollY. With mBuyLayout top 600: scrollY 200 gives 600 (overlaying the inline
		// bar), and scrollY 900 gives 900 (pinned to the visible top).
		int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());
		// Sets the bounds directly without layout params, which is why the global layout listener
		// reapplies the position after each layout pass.
		mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(), mBuyLayout2ParentTop+mTopBuyLayout.getHeight());
	}

	
	/**
	 * 网络请求商品详情信息
	 */
	private void loadNearLifeDetail(long id) {
		
		// Request body: the product id, a device id from MyUUID, and the card id.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		reMap.put("imei", MyUUID.getMyUUID(this));
		reMap.put("cId", cardId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ProductDetailServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// A missing "flat" or a nonzero "flat" closes the page, like a
							// network error does.
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								finish();
								ToastUtil.show(GroupBuyDetailActivity.this, "网络请求异常！");
								return;
							}
							// 成功的业务逻辑
							if (jsonObject.getInt("flat") == 0) {
								// 更新界面
								try {
									// If Gson rejects "obj", the page stays open in its progress
									// state with a parse-error toast, because initUi is never
									// reached. A missing "obj" instead throws JSONException and
									// closes the page.
									bean = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"), 
											NearLifeDetailBean.class);
									initUi();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(GroupBuyDetailActivity.this,
											R.string.data_parse_error);
								}
							}
						} catch (JSONException e) {
							// Reached on malformed JSON or a missing key; the page closes and
							// shows a toast.
							finish();
							ToastUtil.show(GroupBuyDetailActivity.this,"网络请求异常,数据解析出错");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any transport or HTTP error closes the page.
						finish();
						ToastUtil.show(GroupBuyDetailActivity.this, "网络请求异常！");
					}
				});
		// The queue is created on the first request only and reused afterwards.
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	
	/**
	 * 商品详情回来绑定UI
	 */
	protected void initUi() {
		
		// Content is shown before the null check, so a null bean still hides the progress view
		// just before the page closes.
		layout.showContent();
		
		mTopBuyLayout.setVisibility(View.VISIBLE);
		
		// A null bean, for example from an empty "obj" string, ends the page here; everything
		// below assumes bean is non-null.
		if (bean == null) {
			ToastUtil.show(this, "网络不正确！");
			finish();
			return;
		}
		
		
		// 其他信息显示
		TextView tvTopNewPrice = (TextView) findViewById(R.id.agpd_tv_newprice_0); // 现价
		TextView tvTopPrice = (TextView) findViewById(R.id.agpd_tv_price_0); 	// 原价
		TextView tvNewPrice = (TextView) findViewById(R.id.agpd_tv_newprice_1); // 现价
		TextView tvPrice = (TextView) findViewById(R.id.agpd_tv_price_1); 		// 原价
		TextView tvName = (TextView) findViewById(R.id.agpd_tv_name); 			// 名称
		TextView tvSpaceName = (TextView) findViewById(R.id.agpd_tv_specName);
		TextView tvEndtime = (TextView) findViewById(R.id.agpd_tv_endTime);
		TextView tvStore = (TextView) findViewById(R.id.agpd_tv_store);
		TextView tvValume = (TextView) findViewById(R.id.agpd_tv_valume);
		TextView tvDpName = (TextView) findViewById(R.id.textView7);
		TextView tvFullAddress = (TextView) findViewById(R.id.agpd_tv_shop_address);
		TextView tvGrade = (TextView) findViewById(R.id.agpd_tv_chanel_grade);
		TextView tvContent = (TextView) findViewById(R.id.agpd_tv_content);
		TextView jobTime = (TextView) findViewById(R.id.job_time);
		TextView tvGuige = (TextView)findViewById(R.id.guige);
		TextView tvDanwei = (TextView)findViewById(R.id.danwei);
		TextView tvPinpai = (TextView)findViewById(R.id.pinpai);
		TextView tvFuwuchennuo = (TextView)findViewById(R.id.fuwu_chennuo);
		TextView tvjf = (TextView)findViewById(R.id.jifen);
		TextView tvDjq = (TextView)findViewById(R.id.daijinquan);
		TextView tvCountBrowse = (TextView)findViewById(R.id.TextView011);
		
		// Optional rows: each shows only for a positive amount or a non-blank string, and
		// otherwise is set to GONE so it takes no space.
		if(bean.getCuxiaoPrice()>0){
			tvjf.setText("送红包："+DoubleUtil.keepOneDecimal(bean.getCuxiaoPrice())+"元");
		}else{
			tvjf.setVisibility(View.GONE);
		}
		
		if(bean.getUserMoney()>0){
			tvDjq.setText("返还代金券："+DoubleUtil.keepOneDecimal(bean.getUserMoney())+"   (有效期至"+bean.getValide()+")");
		}else{
			tvDjq.setVisibility(View.GONE);
		}
		
		if(bean.getUnit()!=null&&!"".equals(bean.getUnit().trim())){
			tvDanwei.setText("产品单位:"+bean.getUnit());
		}else{
			tvDanwei.setVisibility(View.GONE);
		}
		
		if(bean.getPinPai()!=null&&!"".equals(bean.getPinPai().trim())){
			tvPinpai.setText("生产品牌:"+bean.getPinPai());
		}else{
			tvPinpai.setVisibility(View.GONE);
		}
		
		if(bean.getGuiGe()!=null&&!"".equals(bean.getGuiGe().trim())){
			tvGuige.setText("产品规格:"+bean.getGuiGe());
		}else{
			tvGuige.setVisibility(View.GONE);
		}
		
		if(bean.getFwPromise()!=null&&!"".equals(bean.getFwPromise().trim())){
			tvFuwuchennuo.setText("服务承诺:"+bean.getFwPromise());
		}else{
			tvFuwuchennuo.setVisibility(View.GONE);
		}
		
		double newPrice = bean.getNewPrice();
		
		// The floating and inline bars get the same prices so the two stay identical.
		tvTopNewPrice.setText(DoubleUtil.keepTwoDecimal(newPrice)); // 当前价
		tvNewPrice.setText(DoubleUtil.keepTwoDecimal(newPrice));
		
		tvTopPrice.setText(DoubleUtil.keepTwoDecimal(bean.getPrice())); // 原价
		// Strike-through is added to the paint's existing flags.
		tvTopPrice.getPaint().setFlags(tvTopPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		tvPrice.setText(DoubleUtil.keepTwoDecimal(bean.getPrice()));
		tvPrice.getPaint().setFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		tvName.setText(bean.getName());
		tvSpaceName.setText(bean.getSpecName());
		tvEndtime.setText(bean.getEndtime());
		tvStore.setText("库存:"+bean.getStock()+"");
		tvValume.setText("销量:"+bean.getLastVolume()+"");
		tvDpName.setText(bean.getDpname());
		tvFullAddress.setText(bean.getFullAddress());
		tvContent.setText(bean.getContent());
		tvGrade.setText(DoubleUtil.keepIntDecimal(bean.getDpGrade()));
		tvCountBrowse.setText("共"+bean.getCountBrowse()+"人看过");
		
		ImageView imageViewTop = (ImageView) findViewById(R.id.agpd_img_top);
		
		ImageView imgDpGrade1=(ImageView)findViewById(R.id.dpGrade1);
		NearLifeDetailActivity.setDpGrade(imgDpGrade1, bean.getDpGrade());
		
		// imgurl is a comma-separated list. Only the first URL becomes the header image, while the
		// whole string goes to ImageBrowseActivity on tap.
		String imgUrls = bean.getImgurl();
		if (imgUrls != null && !"".equals(imgUrls.trim())) {
			String[] images = imgUrls.split(",");

			String imgUrl = "";
			// This check matters: "a.jpg,b.jpg" loads a.jpg, but "," splits to an empty array and
			// nothing is loaded.
			if (images.length > 0) {
				imgUrl = images[0];

				// rq is non-null here because it was set before the detail request was sent.
				ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
				// The same placeholder is used both while loading and on failure.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageViewTop, R.drawable.default_loading, R.drawable.default_loading);
				imageLoader.get(imgUrl, listener);
			}
		}
		
		String strDate = bean.getStrDate();
		if(StringUtil.isEmpty(strDate)){
			jobTime.setText("暂无");
		}else{
			jobTime.setText(strDate);
		}
		
		RatingBar grade=(RatingBar) findViewById(R.id.agpd_ratingbar_fuwutaidu);//评论和服务态度
		RatingBar grade2=(RatingBar) findViewById(R.id.rb_miaoshu_changpin);//商品描述
		RatingBar grade3=(RatingBar) findViewById(R.id.fwAttitude);//服务态度
		
		// The three bars take the service attitude, description and grade values in that order.
		grade.setRating(bean.getFwAttitude());
		grade2.setRating(bean.getDescrip());
		grade3.setRating(bean.getGrade());
			
		findViewById(R.id.agpd_btn_buy_0).setOnClickListener(this);
		findViewById(R.id.agpd_btn_buy_1).setOnClickListener(this);
		findViewById(R.id.linearLayout1).setOnClickListener(this);
		findViewById(R.id.goto_shop).setOnClickListener(this);
		findViewById(R.id.phone_shop).setOnClickListener(this);
		findViewById(R.id.shop_video).setOnClickListener(this);
		findViewById(R.id.goto_comment).setOnClickListener(this);
		imageViewTop.setOnClickListener(this);
		
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setVisibility(View.VISIBLE);
		nearlife_detail_share.setOnClickListener(this);
		
		scBtn=(Button)findViewById(R.id.main_header_right_btn);
		// A colleprod of 0 shows the collected icon; any other value shows the uncollected icon.
		if(bean.getColleprod()==0){
			scBtn.setBackgroundResource(R.drawable.shoucang_had);
		}else{
			scBtn.setBackgroundResource(R.drawable.shoucang1);
		}
		scBtn.setOnClickListener(this);
		scBtn.setVisibility(View.VISIBLE);
		
		// The product video button appears and gets a listener only when a camera number is set.
		if(bean.getFigurenum()!=null&&!"".equals(bean.getFigurenum().trim())){
			findViewById(R.id.product_video).setVisibility(View.VISIBLE);
			findViewById(R.id.product_video).setOnClickListener(this);
		}else{
			findViewById(R.id.product_video).setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Every case except back reads bean. Those views get this listener only in initUi, after
		// bean is set.
		switch (v.getId()) {
		case R.id.main_back_btn: //返回键
			finish();
			break;
		case R.id.main_header_right_btn: //收藏
			collect();
			break;
		case R.id.agpd_img_top: //多图查看
			Intent intent2=new Intent();
			intent2.setClass(this, ImageBrowseActivity.class);
			intent2.putExtra("image_urls", bean.getImgurl());
			startActivity(intent2);
			break;
		case R.id.agpd_btn_buy_0:
			submitOrder();
			break;
		case R.id.agpd_btn_buy_1:
			submitOrder();
			break;
		case R.id.goto_comment:
			Intent intent4=new Intent();
			intent4.setClass(this, PlActivity.class);
			intent4.putExtra("CURID", bean.getProductId());
			startActivity(intent4);
			break;
		case R.id.goto_shop: //跳转商铺
			Intent intent3=new Intent();
			intent3.setClass(this, ShowShopActivity.class);
			intent3.putExtra("QIANYUEID", bean.getQianyueId());
			intent3.putExtra("bigType", 3);
			intent3.putExtra("type", 2);
			startActivity(intent3);
			break;
		case R.id.phone_shop:
			dialog();
			break;
		case R.id.linearLayout1: // 查看地图
			// A zero in either coordinate counts as having no location, and a toast is shown
			// instead.
			if(bean.getXpoint()!=0&&bean.getYpoint()!=0){
				Intent intent0 = new Intent();
				intent0.setClass(this, MapActivity.class);
				intent0.putExtra("CURLONG", bean.getXpoint());
				intent0.putExtra("CURLAT", bean.getYpoint());
				intent0.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent0);
			}else{
				ToastUtil.show(this, "暂无店铺位置信息！");
			}
			break;
		case R.id.shop_video:
			// The shop camera uses the getters ending in d, while product_video uses the plain
			// ones and also passes hideMIC.
			String figuernumd = bean.getFigurenumd();
			if(figuernumd!=null&&!"".equals(figuernumd.trim())){
				Intent intent=new Intent();
				intent.setClass(this,HuiYuanShopVideoViewActivity.class);
				intent.putExtra("cameraNum", bean.getFigurenumd());
				intent.putExtra("wanlianname",bean.getFignamed() );
				intent.putExtra("wanlianpass", bean.getPasswordd());
				intent.putExtra("action", 1);
				startActivity(intent);
			}else{
				ToastUtil.show(this, "没有关联的相机");
			}
			break;
		case R.id.product_video:
			Intent intent5=new Intent();
			intent5.setClass(this,HuiYuanShopVideoViewActivity.class);
			intent5.putExtra("cameraNum", bean.getFigurenum());
			intent5.putExtra("wanlianname",bean.getFigname() );
			intent5.putExtra("wanlianpass", bean.getPassword());
			intent5.putExtra("hideMIC", true);
			intent5.putExtra("action", 1);
			startActivity(intent5);
			break;
		case R.id.nearlife_detail_share: //分享
			shareProduct();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * 分享活动
	 */
	private void shareProduct() {
		// Plain-text share through a system chooser; the text embeds the product id.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getName());
		intent.putExtra(Intent.EXTRA_TEXT, "我在乐购看到了一个不错的商品哦，快来看看吧！http://shop.example/page/MyHtml.html?id="+ bean.getProductId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	
	/**
	 * 对话框方法
	 */
	public void dialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(bean.getMobile());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials directly, so it needs the CALL_PHONE permission; without it
				// startActivity throws SecurityException.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+bean.getMobile()));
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
	
	/*
	 * 收藏
	 */
	private void collect(){
		// Not logged in: show the registration popup instead of sending a request.
		if (cardId <= 0) {
			showPop();
			return;
		} else {
			rq = VolleyHttp.getAppRequestQueue(this);
			// Uses the id from the launching intent, not bean.getProductId(), and stops if the
			// extra was absent.
			Long id = getIntent().getLongExtra("CURPRODUCTID", -1L);
			if (id == -1) {
				return;
			}
			
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", cardId);
			reMap.put("ifdp",1);
			// Each tap sends the same request. The server's reply text decides whether the result
			// reads as collected or uncollected.
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "MyCollectServlet", reMap, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject json=new JSONObject(response);
								String desc = json.getString("desc");
								ToastUtil.show(GroupBuyDetailActivity.this, desc);
								// Only this exact message sets the uncollected icon; any other
								// desc, error texts included, sets the collected icon.
								if("取消收藏成功!".equals(desc)){
									scBtn.setBackgroundResource(R.drawable.shoucang1);
								}else{
									scBtn.setBackgroundResource(R.drawable.shoucang_had);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(GroupBuyDetailActivity.this, "收藏失败！");
						}
					});
			rq.add(request);
		}
	}
	
	

	private void submitOrder() {
		// Same login rule as collect. Logged-in users go to the order page.
		if (cardId <= 0) {
			showPop();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, GroupBuyDingDanActivity.class);
			Bundle b = new Bundle();
			// The whole bean travels to the order page as a Serializable extra.
			b.putSerializable("bean", bean);
			intent.putExtras(b);
			startActivity(intent);
		}

	}
	
	private void showPop() {
		if (mPopBottomSelectRegist==null) {
			// Built once with the signing id of the bean current at that moment; later calls reuse
			// this instance.
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", bean.getQianyueId(), 0L);
		}
		// Anchored to the scroll view.
		mPopBottomSelectRegist.show(myScrollView);
	}
	

}
