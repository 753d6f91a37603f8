/*
 * Shows one city-agent product's details and steers the user toward ordering it or applying for
 * the right to buy it. onCreate reads the product id from the launching intent and posts it to
 * cityagent/AgentProdUpDownInfo. The parsed BrandProductBean is kept in the bean field and drawn
 * by initUi, which also sets up the main button from the bean's opg value. Button clicks first
 * check the stored member id and signed-contract id, then open the order screen, the li zhang
 * selection screen, a registration popup or one of several prompt dialogs. The network helpers
 * share the activity's Volley queue and read the server's flat code, treating 0 as success, while
 * several of them send the user to log in again on 99.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the li zhang picked in PopSelectLiZhang through onCardBagSelected.
 */
public class CityProductDetailActivity extends Activity implements View.OnClickListener,PopSelectLiZhang.OnLiZhangSelectListener {

	private TextView content;
	private TextView kucun;
	private Button buBuy;//立即购买 按钮
	private Button btnBuyNow;//立刻购买 按钮
	private RequestQueue rq;
	private PopSelectLiZhang mPopSelectLiZhang;
	/**
	 * Only its size is read, in initUi, where it is multiplied by the bean's increase number;
	 * nothing in this class adds entries.
	 */
	HashMap<String,Integer> outMap=new HashMap<String,Integer>();
	HashMap<String,Double> outMap1=new HashMap<String,Double>();
	private ProgressLinearLayout mProgressLinearLayout;
	HashMap<Integer,Double> hashMap=new HashMap<Integer,Double>();
	/**
	 * Product id from the intent extra id; it is -1 when the extra is absent, which makes
	 * findAndSetOn close the screen. It is also sent as brandId to the li zhang list screen.
	 */
	private long id;
	/**
	 * A separate intent extra, prodid, used only by the authorization request; it stays -1 if the
	 * launcher omits it.
	 */
	private long prodid;
	
	private PopBottomSelectRegist mPopBottomSelectRegist;

	private TextView mQipishuliang; //起批数量
	/**
	 * Signed-contract id, read again from ShopSP on every buy click and then used by
	 * getLiZhangList and queRen; a value above 0 counts as signed.
	 */
	private long qid;
	/**
	 * apply and daili reuse this one dialog, and its title is set only when it is created, so
	 * whichever of the two runs first decides the title for both.
	 */
	private LoadingDialog mLoadingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android refuses
		// feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);
		// The queue must exist before findAndSetOn, which may post the detail request straight
		// away.
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	/**
	 * Shown when no signed-contract id is stored; the positive button opens the member application
	 * screen with action 2, and the negative button only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog dialog=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您还不是消费股东，是否去完善会员信息！")
		.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						intent.setClass(CityProductDetailActivity.this, HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	//未签约不能购买
	private void showDialogNotLaohongjun(String desc) {
		AlertDialog dialog=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(desc)
		.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
				.create();
		dialog.show();
		
	}

	//里长在审核流程中
	private void showDialogAgreeInvited(final long applyId) {
		// applyId is taken from obj.id in the qualification response and is passed on unchanged as
		// the extra applyId.
		AlertDialog dialog=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("成为里长需要维护里长位置！")
		.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton("立即维护", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						intent.setClass(CityProductDetailActivity.this, SelectJingyingaddressActivity.class);
						intent.putExtra("applyId", applyId);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Wires up the buttons, shows the loading state and starts the detail request; the content
	 * appears only after initUi runs.
	 */
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
		buBuy.setOnClickListener(this);
		// Default label until initUi replaces it according to opg.
		buBuy.setText("立即购买");
		btnBuyNow=(Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setOnClickListener(this);
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		((TextView) findViewById(R.id.shop_title_tv)).setText("商品");
		Intent intent=getIntent();
		id = intent.getLongExtra("id", -1);
		prodid=getIntent().getLongExtra("prodid",-1);
		// Without a valid id there is nothing to load, so the screen closes right after the toast.
		if (id != -1) {
			loadNearLifeDetail();
		} else {
			ToastUtil.show(this, "商品id有误");
			finish();
		}
	}
	
	
	/**
	 * A cood value of 1 in ShopSP triggers the payment-success notice; writing -1 back at once
	 * keeps later resumes from showing it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ShopSP.getCood(this) == 1) {
			setCood();
			ShopSP.setCood(this, -1);
		}
	}
	
	private void setCood() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setCancelable(false)
		.setMessage("订单支付成功。在[我的]->[批发订单]中查看订单详情")
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	
	
	/**
	 * Stopping the queue halts its dispatchers, so requests still waiting are not processed after
	 * the screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rq != null) {
			rq.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_buy_lizhang:
			qid = ShopSP.getQianyueid(this);
			// A member id of 0 or less means the user is not a registered member, so the
			// registration popup is anchored on the main button and the click ends here.
			if(CommonUtil.getVipId(this)<=0){
				showPop();
				return;
			}
			if(qid > 0) { //已经签约
				if (bean == null) {// 详情尚未加载完成
					break;
				}
				// opg picks the route: 1 opens the order screen, 2 hides the button and 3 offers
				// an authorization request; any other value does nothing.
				if(bean.getOpg()==1){
					buy();
				}else if (bean.getOpg()==2){
					buBuy.setVisibility(View.GONE);
				}
				if(bean.getOpg()==3){
					showDialogAgree();
				}
			} else { //没有签约
				showDialog();
			}
			break;
		case R.id.btn_buy_now:
			qid = ShopSP.getQianyueid(this);
			if(CommonUtil.getVipId(this)<=0){
				showPop();
				return;
			}
			if(qid > 0) { //已经签约
				if (bean == null) {// 详情尚未加载完成
					break;
				}
				// Passes the product's name, unit, shipping price and price to the li zhang list,
				// and request code 82 tags the result it returns to this activity.
				Intent in = new Intent();
				in.setClass(this, SelectlizhangListActivity.class);
				in.putExtra("brandId", id);
				in.putExtra("specname", bean.getName());
				in.putExtra("unit", bean.getUnit());//商品单位
				in.putExtra("expressprice", bean.getExpressprice());
				in.putExtra("price", bean.getPrice());
				startActivityForResult(in, 82);
			} else { //没有签约
				showDialog();
			}
			
			break;
		// The video and image listeners are attached only in initUi, so bean is already set when
		// these cases run.
		case R.id.video://点击视频
			Intent intent=new Intent ();
			intent.setClass(this,Pingpaishiping.class);
			intent.putExtra("videourl", bean.getVideourl());//品牌视频地址
			this.startActivity(intent);
			break;
		case R.id.detail_top_img://单击品牌图片
			Intent inte=new Intent();
			inte.setClass(this, ImageBrowseActivity.class);
			// The whole comma-separated image string is passed on, while initUi shows only its
			// first URL.
			inte.putExtra("image_urls", bean.getImgurl());
			startActivity(inte);
			break;
		}
	}
	
	//是否需要申请资格
	private void showDialogAgree(){
		// The positive button sends the authorization request at once, with no further input.
		AlertDialog dialog=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您还没有资格购买，是否申请授权！")
		.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Shengqingshouquan();
			}
		}).create();
		dialog.show();
		
	}

	/**
	 * Posts an authorization application for prodid with the fixed values act 2, term 1 and status
	 * 1, then shows the server's desc as a toast.
	 */
	private void Shengqingshouquan() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
			reMap.put("productId", prodid);
			reMap.put("act", 2);
			reMap.put("term", 1);
			reMap.put("status", 1);
		LlJsonHttp request = new LlJsonHttp(this,Method.POST,"lizhang/MerchantApplyBrand", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Both flat 0 and unknown codes toast desc. When flat is missing, the
							// getInt in the 99 check throws JSONException, which is only printed,
							// so the user sees nothing.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(CityProductDetailActivity.this, true);
							} else {
								ToastUtil.show(CityProductDetailActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(CityProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);

	}

	
	//判断是否合格购买
	private void Whetherqualified(long qid) {
		// Needs bean to be loaded, since the product id comes from bean.getProdid(). flat 0 buys
		// when obj.buyPermission is true, 1 shows the not-signed dialog when it is false, 2 opens
		// the li zhang position prompt with obj.id, 4 shows the disposal notice, and other codes
		// toast desc.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		reMap.put("prodId", bean.getProdid());
		LlJsonHttp request = new LlJsonHttp(this,Method.POST,"part/BrandBuyPermServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {
								
								// obj is read as a string and parsed again, which works whether
								// the server sends it as a nested object or as JSON text.
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								Boolean buyPermission=obj.getBoolean("buyPermission");
								if(buyPermission){
									buy();
								}else {
									ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
								}
							} else if (jsonObject.getInt("flat") == 99) {// 重新登录
								ToastUtil.reLogin(CityProductDetailActivity.this, true);
							}else if(jsonObject.has("flat")&& jsonObject.getInt("flat") == 1){
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								Boolean buyPermission=obj.getBoolean("buyPermission");
								if(!buyPermission){
									showDialogNotLaohongjun(jsonObject.getString("desc"));
								}else {
									ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
								}
							}else if(jsonObject.has("flat")&& jsonObject.getInt("flat") == 2){
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								Long applyId=obj.getLong("id");
								showDialogAgreeInvited(applyId);
							}else if(jsonObject.has("flat")&& jsonObject.getInt("flat") == 3){
								ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
							}else if(jsonObject.has("flat")&& jsonObject.getInt("flat") == 4){
								showDialogChuzhi(jsonObject.getString("desc"));
							}else{
								ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();

						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(CityProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);

	}
	
	//被处置
	private void showDialogChuzhi(String desc) {
		AlertDialog dialog=new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(desc)
			.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		
	}

	//会员审核登录
	private void showPop(){
		// Created on first need and then reused, so repeated clicks show the same popup anchored
		// on buBuy.
		if(mPopBottomSelectRegist==null){
			mPopBottomSelectRegist=new PopBottomSelectRegist(this,"",-1L,3L);
		}
		mPopBottomSelectRegist.show(buBuy);
	}

	//正常的购买路线
	private void buy() {
		// Sends the whole loaded bean to the order screen as a Serializable extra named bean, so
		// callers must make sure bean is already set.
		Bundle bundle = new Bundle();
		Intent in = new Intent();
		in.setClass(this, CityDailiXiadanActivity.class);
		bundle.putSerializable("bean", bean);
		in.putExtras(bundle);
		startActivity(in);
	}

	/**
	 * Stays null until the detail response parses; the buy-button handlers check it before using
	 * it.
	 */
	private BrandProductBean bean;

	private void loadNearLifeDetail() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "cityagent/AgentProdUpDownInfo",
				reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									// Gson fills the bean from obj. A JsonSyntaxException leaves
									// bean unchanged and only shows a parse-error toast, so the
									// progress view stays on screen.
									bean = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),
											BrandProductBean.class);
									JSONObject jsonObject1 = new JSONObject(
											jsonObject.getString("obj"));
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											CityProductDetailActivity.this,
											R.string.data_parse_error);
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(CityProductDetailActivity.this, true);
							} else {
								ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(CityProductDetailActivity.this, R.string.data_parse_error);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(CityProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	private void initUi(BrandProductBean bean) {
		// A null bean closes the screen; for example, obj holding JSON null reaches here as the
		// text null, which Gson turns into null.
		if (bean == null) {
			this.finish();
			ToastUtil.show(this, "数据出错");
		} else {
			mProgressLinearLayout.showContent();
			// Sets the button label by opg: 1 buy now, 2 hidden, 3 apply for authorization; any
			// other value keeps the label set in findAndSetOn.
			if(bean.getOpg()==1){
				buBuy.setText("立即购买");
			}else if (bean.getOpg()==2){
				buBuy.setVisibility(View.GONE);
			}else if (bean.getOpg()==3){
				buBuy.setText("申请授权");
			}
		
			TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);
			TextView tvName = (TextView) findViewById(R.id.textView5);
			TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
			tvXiaoliang.setText("销量：" + bean.getLastvolume());
			TextView tvNewPrice = (TextView) findViewById(R.id.textView1);
			TextView tvSpecName = (TextView) findViewById(R.id.tv_product_name);
			TextView tvStock = (TextView) findViewById(R.id.tv_kucun);
			TextView tvGuiGe = (TextView) findViewById(R.id.tv_guige);
			TextView view = (TextView) findViewById(R.id.TextView03);
			TextView tvPinpai = (TextView) findViewById(R.id.tv_pinPai);
			TextView tvCompanyName = (TextView) findViewById(R.id.tv_companyname);
			TextView tvFwPromise = (TextView) findViewById(R.id.tv_fwPromise);
			TextView tvMoney = (TextView) findViewById(R.id.tv_money);
			TextView tvCuxiaoprice = (TextView) findViewById(R.id.tv_cuxiaoprice);
			TextView tvDizeng = (TextView) findViewById(R.id.tv_zengjian);//订货赠
			content = (TextView) findViewById(R.id.tv_content);
			TextView video = (TextView) findViewById(R.id.video);//品牌视频
			// The video link becomes clickable only when a non-empty URL exists; otherwise the
			// view keeps its space but is invisible.
			if(bean.getVideourl()==null||"".equals(bean.getVideourl())){
				video.setVisibility(View.INVISIBLE);
			}else{
				video.setVisibility(View.VISIBLE);
				video.setOnClickListener(this);
			}
			tvDizeng.setVisibility(View.GONE);
			
			// outMap gets no entries in this class, so size is 0 and the first branch runs; both
			// branches leave the minimum-quantity view hidden.
			int size = outMap.size() * bean.getIncreasenum();
			if (size == 0) {
				findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
			} else {
				mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
				mQipishuliang.setVisibility(View.GONE);
			}
			// qgkdprice is kept in the price field, while the displayed retail price line uses
			// getPrice.
			price = bean.getQgkdprice();
			tvNewPrice.setText("统一零售价：¥"+DoubleUtil.keepOneDecimal(bean.getPrice())+ 
					                                 "/"+bean.getUnit());
			tvName.setText(bean.getName());
			tvSpecName.setText(bean.getSpecname());
			tvStock.setText("库存：" +  bean.getStock() );
			tvGuiGe.setText("产品规格：" + bean.getGuiGe() + "/" + bean.getUnit());
			tvPinpai.setText("品牌名称：" + bean.getPinPai());
			tvCompanyName.setVisibility(View.GONE);//工厂名称
			suyuanname.setVisibility(View.GONE);
			if (bean.getContent() != null
					&& !"".equals(bean.getContent().trim())) {
				content.setText(bean.getContent() );
			} else {
				content.setVisibility(View.INVISIBLE);
			}
			String fwpromise = bean.getFwPromise();
			if (fwpromise == null
					|| "".equals(fwpromise.trim())) {
				tvFwPromise.setText("服务承诺：暂无");
			} else {
				tvFwPromise.setText("服务承诺：" + bean.getFwPromise());
			}
			// The voucher text and the gift text below are filled in, but both branches keep their
			// views hidden.
			double money = bean.getMoney();
			if (money > 0) {
				tvMoney.setVisibility(View.GONE);
				tvMoney.setText("送会员代金券" + money + "元（有效期至" + bean.getValide()
						+ ")");
			} else {
				tvMoney.setVisibility(View.GONE);
			}
			double cxp = bean.getCuxiaoprice();
			if (cxp > 0) {
				tvCuxiaoprice.setVisibility(View.GONE);
				tvCuxiaoprice.setText("赠送送会员红包" + cxp + "元");
			} else {
				tvCuxiaoprice.setVisibility(View.GONE);
			}
			// The header frame's height is three quarters of the screen width, giving a 4:3 image
			// area; for example, a 1080-pixel-wide display gives 810 pixels.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			View fragment = findViewById(R.id.framelayout);
			// The cast needs the frame's parent to be a LinearLayout, since the LayoutParams used
			// here is LinearLayout.LayoutParams.
			LayoutParams lp = (LayoutParams) fragment.getLayoutParams();
			lp.height = width * 3 / 4;
			fragment.setLayoutParams(lp);
			fragment.requestLayout();
			ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
			// Only the first URL of the comma-separated list is loaded; a string with no commas
			// yields a single element, the whole string.
			String[] imgUrls = bean.getImgurl().split(",");
			ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			// default_loading serves as both the placeholder and the error image.
			ImageListener imlistener = ImageLoader.getImageListener(imgTop,
					R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgUrls[0], imlistener);
			imgTop.setOnClickListener(this);
			findViewById(R.id.view_mix_price).setVisibility(View.GONE);
			// Repeats the opg check so that only opg 2 leaves the button hidden, and attaches the
			// click listener again.
			buBuy.setVisibility(bean.getOpg()==2 ? View.GONE : View.VISIBLE);
			buBuy.setOnClickListener(this);
		}
	}
	
	private double price;


	/**
	 * Submits an invitation application for the brand under the signed-contract id. lizhangid is
	 * added only when it is non-zero, so 0 means no li zhang was chosen.
	 */
	private void apply(long qianId, long brandId,long lizhangid){
		if(mLoadingDialog==null){
			mLoadingDialog=new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();
		Map<String,Object> reMap=new HashMap<String, Object>();
		reMap.put("qianyueid", qianId);
		reMap.put("brandId", brandId);
		if(lizhangid!=0){
			reMap.put("lizhangid", lizhangid);
		}
		LlJsonHttp request=new LlJsonHttp(this,Method.POST,"part/SaveTBrandinviteServlet",reMap,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is dismissed on every response before parsing, so even an unreadable
				// body clears it.
				mLoadingDialog.dismiss();
				Log.e("response",response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Only flat 0 is handled: it toasts desc and sets the bean's marking to 5, and
					// other codes produce no message.
					if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						ToastUtil.show(CityProductDetailActivity.this,jsonObject.getString("desc"));
						bean.setMarking(5);
					}
				} catch (JSONException e) {
					ToastUtil.show(CityProductDetailActivity.this,"网络错误：" + "JSONException");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(CityProductDetailActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}
	
	/**
	 * Sends a direct-operation agent request for the product; on flat 0 the screen closes and a
	 * success toast follows, and otherwise desc is shown.
	 */
	private void daili( long prodId, long qianYueId, long brandId){

		if(mLoadingDialog==null){
			mLoadingDialog=new LoadingDialog(CityProductDetailActivity.this);
			mLoadingDialog.setTitle("请稍等");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodId);
		reMap.put("qianYueId", qianYueId);
		reMap.put("brandId", brandId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"brand/BuyProdZhiServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						finish();
						ToastUtil.show(
								CityProductDetailActivity.this,
								"恭喜您成功代理该产品！");
					}else{
						ToastUtil.show(
								CityProductDetailActivity.this,
								jsonObject.getString("desc"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(
							CityProductDetailActivity.this,
							"JSONException");
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(CityProductDetailActivity.this,
						"网络错误！");
			}
		});
		rq.add(request);
	}



	/**
	 * Makes the main button visible and labels it by application state 0 to 3; any other state
	 * keeps the current text.
	 */
	private void setApplyState(int state) {
		buBuy.setVisibility(View.VISIBLE);
		buBuy.setOnClickListener(this);
		switch (state) {
		case 0:
			buBuy.setText("直营服务代理申请");
			break;
		case 1:
			buBuy.setText("申请中");
			break;
		case 2:
			buBuy.setText("已成功申请");
			break;
		case 3:
			buBuy.setText("已驳回");
			break;
		}
	}

	/**
	 * Any type other than 4 goes straight to buy(), and for type 4 only getApplyState is read;
	 * both paths need bean to be loaded.
	 */
	private void onBnClick() {
		if (bean.getTypes() == 4) {
			bean.getApplyState();
		} else {
			buy();
		}
	}

	private void getLiZhangList() {
		if (mPopSelectLiZhang != null) { //不为空表示不是第一次获取里长 
			mPopSelectLiZhang.show(buBuy);
		} else {
			// The first call fetches the li zhang list for qid, and later calls only show the
			// cached popup again, without a new request.
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianyueid", qid);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/ListLiZhangInfoByQianYueIdServlet", reMap,
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("obj");
									List<LiZhangBean> list = new ArrayList<LiZhangBean>();
									
									if (jsonArray != null && jsonArray.length() > 0) {//里长列表有数据
										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											LiZhangBean liZhangRadius = VolleyHttp
													.getGson().fromJson(
															jsonArray.getString(i),
															LiZhangBean.class);
											list.add(liZhangRadius);
										}
										// A distance of -1 on the first entry is treated as an
										// earlier choice, as the toast says: the application goes
										// to that id directly and no popup is built, so the next
										// call fetches the list again.
										LiZhangBean liZhangBean=list.get(0);
										if(liZhangBean.getDistance()==-1){
											ToastUtil.show(CityProductDetailActivity.this,"已选择过里长，正在先该里长提交申请");
											long brandId = bean.getFactid();
											apply(qid,brandId,liZhangBean.getId());
										}else{
											mPopSelectLiZhang = new PopSelectLiZhang(
													CityProductDetailActivity.this, list);
											// The activity itself receives the choice through
											// onCardBagSelected.
											mPopSelectLiZhang
													.setOnCardBagSelectListener(CityProductDetailActivity.this);
											mPopSelectLiZhang.show(buBuy);
										}

									} else {//里长列表为空
										// An empty list, like a non-zero flat below, still
										// applies, with lizhangid 0 so that field is left out of
										// the request.
										long brandId = bean.getFactid();
										apply(qid,brandId,0);
									}

								} else {// 获取不到数据
									long brandId = bean.getFactid();
									apply(qid,brandId,0);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(
										CityProductDetailActivity.this,
										"JSONException");
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(CityProductDetailActivity.this,
									"网络错误！");
						}
					});
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}

	}

	/**
	 * The parameter bean shadows the product bean field, so only the chosen li zhang's id is
	 * passed on.
	 */
	@Override
	public void onCardBagSelected(final LiZhangBean bean) {
		queRen(bean.getId());
		
	}
	
	/**
	 * The id parameter shadows the product id field, so apply receives the chosen li zhang id,
	 * while brandId comes from the outer bean's factid.
	 */
	private void queRen(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setCancelable(false)
		.setMessage("确定选择该里长？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog cannot be cancelled by the back key, and choosing cancel closes the
				// whole detail screen, not just the dialog.
				finish();
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				long brandId = CityProductDetailActivity.this.bean.getFactid();
				apply(qid,brandId,id);
			}
		}).create();
		dialog.show();
	}

}
