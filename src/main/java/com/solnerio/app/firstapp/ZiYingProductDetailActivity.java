/*
 * Shows one product's detail page. On every resume it posts the product id to
 * ProductDetailServlet, parses the response's "obj" with Gson into the static bean, and initUi
 * fills the views from it; most click handlers read that bean, so they need a finished load.
 * Distance comes from the "Dist" extra, or from a Baidu location fix sent once to
 * RangeStoreServlet when that extra is 0 or the page was opened by a link. Ordering, collecting
 * and the login popup check the VIP id from CommonUtil, and a bottom popup asks for registration
 * when it is not positive.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.brand.GuangSolneRioBrandDingDanActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShangYuDengJiGuiZeActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里生活商品详情页
 */
public class ZiYingProductDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Folder under external storage where saveFile writes JPEGs; the path is built once, when the
	 * class loads.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/solnerio/download_img/";

	private TextView tvName;
	private TextView tvPrice;
	private TextView tvZhekou;
	private TextView tvPinpai;
	private TextView tvTime;
	private TextView tvAddr; 
	private TextView tvAddress;
	private TextView tvJifen;
	private TextView tv_lizhang_ph,tv_lizhang_address,tv_rule;
	private Button   scBtn;          //收藏按钮
	private Button   nearlife_detail_share;          //分享按钮
	private Button   backButton;     //返回按钮
	private Button   yuyueButton;    //预约
	private Button   btn_buy_cardbag;  //购买储值卡
	private TextView shopButton;      //查看店铺信息
	private TextView addrButton;      //显示地图按钮
	TextView dist;			  // 距离  
	TextView dpname; 				//商家昵称
	private TextView daijinquan;
	TextView createTime; 		//创建时间
	TextView countBrowse; 		//已有多少人浏览
	TextView lastVolume; 
	TextView guiGe;
	RatingBar        grade;
	RatingBar fwAttitude;
	private ImageView dpGrade1;
	private ImageView zhizhao_iv,xuke_iv,renzheng_iv;
	RatingBar grade2;
	TextView stock , typeId;
	TextView  jobTime;
	String bigType;
	String mFileName;
	
	/**
	 * Indexed by the bean's isshift value: 0 and 2 give hours and 1 gives minutes, so isshift must
	 * be 0, 1 or 2 or initUi throws ArrayIndexOutOfBoundsException.
	 */
	private final String[] TIME_TYPE = {"小时","分钟","小时"};
	
	protected ImageLoader imageLoader = null;  
	private RequestQueue rq ;
	
	private long brandId;
	private long cardId;
	/**
	 * Static, so it outlives this activity instance and is replaced by each successful load;
	 * onClick, gotoYuyue, showPop and the location listener all read it.
	 */
	public static NearLifeDetailBean bean;
	private BrandInfo brandInfo;
	
	private TextView dinashangnicheng;
	
	private Long ProductId;
	
	private ImageView topImg;
	
	private PopBottomSelectRegist mPopBottomSelectRegist;
	
	String content = "";
	TextView fwPromise;
	
	ProgressLinearLayout layout = null;
	
	/**
	 * Maps a shop score to one of eleven badge drawables by band: 0 gives grade0, 1 to 50 grade1,
	 * 51 to 500 grade2, and so on up to above 1,000,000 giving grade10; for example 750 falls in
	 * 501 to 1000 and gets grade3. A negative score or one between bands, such as 50.5, matches no
	 * branch and leaves the background as it was; a null score throws when it is unboxed for the
	 * first comparison.
	 */
	public static void setDpGrade(ImageView imageView , Double score){
		if(score == 0){
			imageView.setBackgroundResource(R.drawable.shop_grade0);
		}else if(score >= 1 && score <= 50){
			imageView.setBackgroundResource(R.drawable.shop_grade1);
		}else if(score >= 51 && score <= 500){
			imageView.setBackgroundResource(R.drawable.shop_grade2);
		}else if(score >= 501 && score <= 1000){
			imageView.setBackgroundResource(R.drawable.shop_grade3);
		}else if(score >= 1001 && score <= 5000){
			imageView.setBackgroundResource(R.drawable.shop_grade4);
		}else if(score >= 5001 && score <= 10000){
			imageView.setBackgroundResource(R.drawable.shop_grade5);
		}else if(score >= 10001 && score <= 50000){
			imageView.setBackgroundResource(R.drawable.shop_grade6);
		}else if(score >= 50001 && score <= 100000){
			imageView.setBackgroundResource(R.drawable.shop_grade7);
		}else if(score >= 100001 && score <= 500000){
			imageView.setBackgroundResource(R.drawable.shop_grade8);
		}else if(score >= 500001 && score <= 1000000){
			imageView.setBackgroundResource(R.drawable.shop_grade9);
		}else if(score > 1000000){
			imageView.setBackgroundResource(R.drawable.shop_grade10);
		}
		
	
	}
	/**
	 * Set from the ISFROMYUYUE and ISFROMXIAOFEI extras; they change the collect button's text and
	 * hide some buttons in onCreate.
	 */
	private boolean isTs = false;
	private boolean isPl = false;
	private Long pId;
	private Long oId;
	
	private String imgUrl = "";
	private long funcid;
	private String scheme;
	private String data;
	/**
	 * returnvoucher is filled in initUi from the "money" extra and passed on to the order and
	 * description pages.
	 */
	Double returnvoucher,DaiJinQuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.zhiyingnearlifedetai);
		
	
		
		// Defaults to 0 when absent; it is only forwarded to the shop page as "brandid".
		brandId = getIntent().getLongExtra("id", 0);	
		// Read once here, so gotoBuyCardBag sees the login state from when the page opened, while
		// ordering and collecting read the VIP id again on each click.
		cardId = CommonUtil.getVipId(ZiYingProductDetailActivity.this);
		funcid=getIntent().getLongExtra("funcid", 0);	
		// A non-null scheme means the page was opened from a link; loadNearLifeDetail then reads
		// the product id from the data string instead of the extras.
		scheme = getIntent().getScheme();
		data = getIntent().getDataString();
		Log.e("NearLifeDetailActivity", ""+scheme);	
		
		tv_lizhang_ph=(TextView) findViewById(R.id.tv_lizhang_ph);
		tv_lizhang_address=(TextView) findViewById(R.id.tv_lizhang_address);
		tv_lizhang_ph.setOnClickListener(this);
		tv_lizhang_address.setOnClickListener(this);
		tv_rule=(TextView) findViewById(R.id.tv_rule);
		
		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays until initUi calls showContent, so a failed or rejected load leaves it
		// showing.
		layout.showProgress();

		
		
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
	    int width = wm.getDefaultDisplay().getWidth();  
	    View framelayout = findViewById(R.id.framelayout);
	    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout.getLayoutParams();
	    // Sizes the top image frame to a 4:3 box, for example 1080 px wide gives 810 px tall.
	    lp.height = width*3/4;
	    framelayout.setLayoutParams(lp);
	    framelayout.requestLayout();
	    
		
		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		dinashangnicheng = (TextView)findViewById(R.id.dinashangnicheng);
		dinashangnicheng.setText("店商昵称");
		tvName = (TextView) findViewById(R.id.nearlife_detail_name);
		tvPrice = (TextView) findViewById(R.id.nearlife_detail_price);
		tvZhekou = (TextView) findViewById(R.id.nearlife_detail_zhekou);
		tvPinpai = (TextView) findViewById(R.id.nearlife_detail_pinpai);
		tvTime = (TextView) findViewById(R.id.nearlife_detail_time);
		tvAddr= (TextView) findViewById(R.id.nearlife_detail_addr);
		tvAddress= (TextView) findViewById(R.id.nearlife_detail_address);
		tvJifen = (TextView) findViewById(R.id.nearlife_detail_jifen);
		
		scBtn = (Button) findViewById(R.id.main_header_right_btn);
		nearlife_detail_share = (Button)findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setVisibility(View.VISIBLE);//共享出去
		shopinfo_linear = (LinearLayout)findViewById(R.id.shopinfo_linear);
		
		isTs = getIntent().getBooleanExtra("ISFROMYUYUE", false);
		isPl = getIntent().getBooleanExtra("ISFROMXIAOFEI", false);
		// A missing "Dist" extra gives 0, which makes onCreate start location lookup at its end.
		Dist = getIntent().getLongExtra("Dist", 0);
		

		createTime = (TextView) findViewById(R.id.createTime);
		countBrowse = (TextView) findViewById(R.id.countBrowse);
		lastVolume = (TextView) findViewById(R.id.lastVolume);
		guiGe = (TextView) findViewById(R.id.guiGe);
		dpGrade1 = (ImageView) findViewById(R.id.dpGrade1);
		renzheng_iv = (ImageView) findViewById(R.id.renzheng_iv);
		xuke_iv = (ImageView) findViewById(R.id.xuke_iv);
		zhizhao_iv = (ImageView) findViewById(R.id.zhizhao_iv);
		grade = (RatingBar) findViewById(R.id.grade);
		grade2 = (RatingBar) findViewById(R.id.grade2);
		stock = (TextView) findViewById(R.id.stock);
		typeId = (TextView) findViewById(R.id.typeId);
		dpname = (TextView) findViewById(R.id.dpname);
		//掌柜服务承诺
		fwPromise = (TextView)findViewById(R.id.fwPromise);
		fwAttitude = (RatingBar)findViewById(R.id.fwAttitude);
		//上工时间
		jobTime = (TextView)findViewById(R.id.job_time);   
		dist = (TextView)findViewById(R.id.Dist);   //距离
		daijinquan=(TextView) findViewById(R.id.daijinquan); //返回代金券
		
		more_miaoshu=(TextView) findViewById(R.id.more_miaoshu); //商品描述 
		more_miaoshu.setOnClickListener(this);
		findViewById(R.id.tv_dpdj).setOnClickListener(this);

		findViewById(R.id.btn_buy_cardbag).setOnClickListener(this);
		findViewById(R.id.nearlife_detail_product_video).setOnClickListener(this);
		// When both flags are set the complaint text wins, because the else branch is skipped.
		if(isTs)
		{
			scBtn.setText(R.string.detail_now_tousu);
		}
		else if(isPl)
		{
			pId = getIntent().getLongExtra("CURPRODUCTID", 0);
			oId = getIntent().getLongExtra("CURORDERID", 0);
			scBtn.setText(R.string.detail_title_pl);
		}
		
		boolean ret = getIntent().getBooleanExtra("ISFROMSC", false);
		// initUi sets the button visible again after a successful load.
		if(ret)
			scBtn.setVisibility(View.GONE);
		
		scBtn.setOnClickListener(this);
		
		shopButton = (TextView) findViewById(R.id.nearlife_detail_showshop);
		shopButton.setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);  //联系卖家按钮
		findViewById(R.id.button2).setVisibility(View.GONE); //视频按钮
		
		addrButton =  (TextView) findViewById(R.id.nearlife_detail_showmap_btn);
		addrButton.setText("见面路线"); 
		addrButton.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		
		TextView titleTv = (TextView) findViewById(R.id.main_title_tv);
		titleTv.setText("商品详情");
		
		yuyueButton = (Button) findViewById(R.id.detail_yuyue_btn);
		
		backButton.setOnClickListener(this);
		yuyueButton.setOnClickListener(this);
		nearlife_detail_share.setOnClickListener(this);
		
		TextView pjBtn = (TextView) findViewById(R.id.nearlife_detail_showpingjia);
		pjBtn.setOnClickListener(this);
		
		// In the ISFROMXIAOFEI mode the order, rating and shop buttons are hidden.
		if(isPl)
		{
			yuyueButton.setVisibility(View.GONE);
			pjBtn.setVisibility(View.GONE);
			shopButton.setVisibility(View.GONE);
		}
		
		if(isTs)
		{
			yuyueButton.setVisibility(View.GONE);
		}		
		
		
		// Uses the app-wide queue and image cache; the listener shows default_loading in topImg
		// while the image loads and also on error.
		rq = VolleyHttp.getAppRequestQueue(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader.getImageListener(topImg,R.drawable.default_loading, R.drawable.default_loading);
		
		// Location is only needed when no distance was handed in.
		if(Dist==0)
		{
			startLocation();
		}
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes collect state, stock and closing time after
		// returning from another page.
		loadNearLifeDetail();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the client so its one-second periodic fixes end with the page.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	

	/**
	 * Writes nothing into outState, so a recreated activity rebuilds from its intent and the
	 * reload in onResume.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	private void loadNearLifeDetail(){
		// -1 is the marker for a missing or unusable id; it aborts the load below.
		Long id= -1l;
		// A link opened from outside carries the product ID after "=". For example "id=123" gives
		// 123. If there is no "=" or the value is not a number, the ID stays invalid.
		if (scheme!=null && !"".equals(scheme.trim())) {
			// 从外部链接进入时，从链接参数中取商品ID
			String[] idstr = data.split("=");
			if (idstr.length > 1) {
				try {
					id = Long.parseLong(idstr[1]);
				} catch (NumberFormatException e) {
					id = -1l;
				}
			}
			
			if (id == null || "".equals(id)) {
				id = -1l;
			}
			
		}else {
			// Without a link, the id comes from the CURPRODUCTID extra, with -1 when absent.
			id = getIntent().getLongExtra("CURPRODUCTID", -1);
		}

		if(id == -1)
		{
			// The request is not sent, so the page keeps its progress view.
			ToastUtil.show(ZiYingProductDetailActivity.this,"商品ID有误！");
			return;
		}
		
		//参数
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("productId", id);
		reMap.put("imei", MyUUID.getMyUUID(this));
		// cId is the logged-in VIP id; it is sent with each detail request.
		reMap.put("cId", CommonUtil.getVipId(this));
		
		// A response counts as usable only when it has "flat" equal to 0; any other flat value, or
		// a missing one, is ignored silently, and a malformed body or obj shows a parse-error
		// toast.
		LlJsonHttp request = new LlJsonHttp(getApplicationContext(),Request.Method.POST,"ProductDetailServlet",reMap,new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("flat"))
					{
						int flat = jsonObject.getInt("flat");
						if(flat == 0)
						{
							try {
								// The static bean is assigned before initUi, so initUi's reads
								// through bean and through ndb refer to the same object.
								bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), NearLifeDetailBean.class);
								initUi(bean);   //执行 初始化UI方法
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								ToastUtil.show(ZiYingProductDetailActivity.this, R.string.data_parse_error);
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(ZiYingProductDetailActivity.this, R.string.data_parse_error);
				}
			}},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ZiYingProductDetailActivity.this, "网络请求异常！");
					
				}});
		rq.add(request);
	}
	
	@SuppressLint("NewApi") 
	private void initUi(NearLifeDetailBean ndb){
		
		// Switches the page from the progress spinner to the loaded content.
		layout.showContent();   	//如果请求数据成功，则执行此操作
		
		Intent intent = getIntent(); 
		noshowshopinfo = intent.getStringExtra("noshowshopinfo");
		bigType=intent.getStringExtra("bigType");
		// imgUrl holds a comma-separated list; the first entry goes to the top image and the full
		// string goes to the image browser, for example "a.jpg,b.jpg" gives imgUrl "a.jpg".
		imgUrls = ndb.getImgurl().trim();
		if(!"".equals(imgUrls))
		{
			String images[] = imgUrls.split(",");
			if(images.length>0)
			{
				imgUrl = images[0];
			}
		}
		
		// name and title are kept for the share intents and the description page.
		name = ndb.getName();
		title = ndb.getSpecName();
		
		tvName.setText(ndb.getName());   	//商品 名称
		
		
		if(!"".equals(ndb.getCreateTime().trim()))
		{
			createTime.setText(TimeUtil.getYmdString(ndb.getCreateTime()));	//商品 上架时间
		}else {
			createTime.setText("暂缺");
		}		
		
		
		
		// Shows the passed-in distance first; a later RangeStoreServlet reply replaces it with a
		// value in metres.
		dist.setText(StringUtil.formatDistance(Dist));  		//距离
		
		countBrowse.setText("已有") ;
		countBrowse.append(String.valueOf(ndb.getCountBrowse()));
		countBrowse.append("人浏览");// 商品 浏览人数
		lastVolume.setText(ndb.getLastVolume());		//商品 销量
		guiGe.setText("单位规格:" + ndb.getGuiGe() + "/" + ndb.getUnit()); //商品 规格 / 单位
		
		// The rating comes from the "descrip" extra, defaulting to 5, not from the bean.
		grade.setRating(intent.getIntExtra("descrip", 5));    //描述相符
		
		grade2.setRating(ndb.getGrade());                  //用户评级
		
		stock.setText("库 存:" + ndb.getStock()); //商品 库存
		
		// A zero amount shows "0.0元"; any other shows the amount and a count of one, for example
		// 5.0 gives "返回代金券:5.0元*1张".
		returnvoucher= intent.getDoubleExtra("money",0.00); //返回 代金券
		if(returnvoucher==0.0){
			daijinquan.setText("返回代金券:0.0"+"元");
		}else{
			daijinquan.setText("返回代金券:"+returnvoucher+"元*1张");
		}
		
		
		typeId.setText("到店结算/储值结算/银行卡结算");      //商品支付方式
		
		ProductId = ndb.getProductId();
		
		dpname.setText(ndb.getDpname());    //商家昵称
		//掌柜 服务承诺
		if(ndb.getFwPromise()!=null && !"".equals(ndb.getFwPromise().trim())){
			fwPromise.setText(ndb.getFwPromise());
		}else {
			findViewById(R.id.fwPromise_tv).setVisibility(View.GONE);
		}
		
		fwAttitude.setRating(ndb.getFwAttitude());    //服务态度
		
		//上工时间
		if(!StringUtil.isEmpty(bean.getStrDate())){
			jobTime.setText(bean.getStrDate());
		}else {
			jobTime.setText("暂无");
		}
	
		tvPrice.setText("零售价:¥" + String.valueOf(ndb.getPrice()));
		// The retail price is struck through so the share price below reads as the current one.
		tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvZhekou.setText("分享价：¥" + String.valueOf(ndb.getNewPrice()));
		tvPinpai.setText("品  牌："+ ndb.getPinPai());
		TextView tvDayang = ((TextView)findViewById(R.id.dayang_time));
		// For isshift 1 the wait is a fixed 10 with TIME_TYPE[1], minutes, and the closing time is
		// checked.
		if(ndb.getIsshift() == 1)
		{
			tvTime.setText("下单后，里长愿意等您10"+TIME_TYPE[ndb.getIsshift()]);
			//打烊时间不为 null 
	
			if(!StringUtil.isEmpty(bean.getPreworkendtime()))
			{
				tvDayang.setVisibility(View.VISIBLE);
				tvDayang.setVisibility(View.GONE);
				//打烊时间已过
				if(!TimeUtil.isTimeBigCurrent(bean.getPreworkendtime())){
					canYuyue = false;
					yuyueButton.setBackground(getResources().getDrawable(R.drawable.btn_select_press));
					tvDayang.setVisibility(View.GONE);
				
				}
			}else {
				//打烊时间为 null 
				tvDayang.setVisibility(View.GONE);
			}
			
		}else
		{
			tvDayang.setVisibility(View.GONE);
			// Other shift values use the bean's own wait time, for example isshift 0 with
			// believerTime 2 reads "下单后，里长愿意等您2小时".
			tvTime.setText("下单后，里长愿意等您"+String.valueOf(ndb.getBelieverTime())+TIME_TYPE[ndb.getIsshift()]);
		}
		
		//收藏状态
		if(bean.getColleprod()==0){
			scBtn.setBackgroundResource(R.drawable.shoucang_had);
		}else {
			scBtn.setBackgroundResource(R.drawable.shoucang1);
		}
		
		// Mark 2 also routes ordering to the brand order page in gotoYuyue.
		if(bean.getMark()==2){findViewById(R.id.zhiying_video).setVisibility(View.VISIBLE);}
		else {findViewById(R.id.zhiying_video).setVisibility(View.GONE);}//旺链视频
		
		scBtn.setVisibility(View.VISIBLE);
		
		tvAddr.setText( ndb.getAddress());
		tvAddress.setText( ndb.getSpecName());

		//手机号
		mobile=ndb.getMobile();
		
		imageLoader.get(imgUrl, listener);
		
		if(ndb.getContent() != null){
			content = ndb.getContent().trim();
		}
		// Shop grade badge, banded by setDpGrade.
		setDpGrade(dpGrade1, ndb.getDpGrade());  //掌柜等级
		//不存在认证码
		if(ndb.getBrandId() != null && "0".equals(ndb.getBrandId().trim())){
			renzheng_iv.setVisibility(View.GONE);
		}else{
			renzheng_iv.setVisibility(View.VISIBLE);
		}
		
		//存在营业执照
		if(ndb.getBusissurl() != null && !"".equals(ndb.getBusissurl().trim())){
			zhizhao_iv.setVisibility(View.VISIBLE);
		}else{
			zhizhao_iv.setVisibility(View.GONE);
		}
		
		
		//存在特种行业
		if(ndb.getLisenurl() != null && !"".equals(ndb.getLisenurl().trim())){
			xuke_iv.setVisibility(View.VISIBLE);
		}else{
			xuke_iv.setVisibility(View.GONE);
		}
		
		
		//不显示店铺信息
		if(noshowshopinfo!=null){
			shopinfo_linear.setVisibility(View.GONE);
		}
		
		//从外部链接进入 获取距离
		if(scheme!=null && !"".equals(scheme.trim())){
			startLocation();
		}
		
		// The stored-value card section is shown only when cardtype is 1.
		if(bean.getCardtype()!=1){
			findViewById(R.id.view_buy_cardbag).setVisibility(View.GONE);
		}
		
		// With no lizhang name the contact and return views are hidden; otherwise they are filled,
		// and the contact-seller button and map source are hidden.
		if(StringUtil.isEmpty(bean.getLizhangname())){
			findViewById(R.id.view_lizhang).setVisibility(View.GONE);
			findViewById(R.id.view_Return).setVisibility(View.GONE);
		}else {
			
			TextView tvLzName= (TextView)findViewById(R.id.tv_lizhang_name);
			TextView tvLzPhone = (TextView)findViewById(R.id.tv_lizhang_phone);
			TextView tvLzAddress = (TextView)findViewById(R.id.tv_address);
			tvLzName.setText("姓名："+bean.getpostshopname());
			tvLzPhone.setText("手机号："+bean.getLmobile());
			tvLzAddress.setText("地址："+bean.getLaddr());
			
			// returnable 0 shows the no-return label; 1 shows the returnable label plus any rules;
			// other values show neither.
			if(bean.getReturnable()==0){
				findViewById(R.id.tv_no_Return).setVisibility(View.VISIBLE);
			}else if(bean.getReturnable()==1){
				findViewById(R.id.tv_yes_Return).setVisibility(View.VISIBLE);
				if(!StringUtil.isEmpty(bean.getReturnrules())){
					tv_rule.setVisibility(View.VISIBLE);
					tv_rule.setText("退货规则:"+bean.getReturnrules());
				}
			}
			findViewById(R.id.button1).setVisibility(View.GONE);
			findViewById(R.id.nearlife_detail_showmap_src).setVisibility(View.GONE);
		}
	}
	
	private void gotoBuyCardBag(){
		
		// A non-positive VIP id means not logged in.
		if(cardId<=0){
			ToastUtil.show(this, "您还没有登录");
		}else {
			Intent in = new Intent();  
			in.setClass(this, HuiYuanBuyCardBagctivity.class);
			startActivity(in);	
		}
		
		
	}
	
	private String imgUrls;  
	/**
	 * Three separate if chains run for each click: the first handles the card purchase, the second
	 * dials the lizhang, and the third handles every other button, including the product video id.
	 */
	@Override
	public void onClick(View view) {
		
		if(view.getId() == R.id.btn_buy_cardbag){
			gotoBuyCardBag();
		}else if(view.getId() == R.id.nearlife_detail_product_video){
		}
		//拨打里长电话
		if(view.getId() == R.id.tv_lizhang_ph){
			
			// ACTION_CALL dials at once with no dialer screen, which needs the CALL_PHONE
			// permission; it reads bean, so the detail must have loaded.
			Intent	intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getLmobile()));
			startActivity(intent2);
		}
		//见面路线
		if(view.getId() == R.id.tv_lizhang_address){
			// A zero on either coordinate counts as no location.
			if(bean.getLxpoint() != 0 && bean.getLypoint()!=0){
				Intent intent = new Intent();
				intent.setClass(ZiYingProductDetailActivity.this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getLxpoint());
				intent.putExtra("CURLAT", bean.getLypoint());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			}else{
				ToastUtil.show(ZiYingProductDetailActivity.this, "暂无里长位置信息！");
			}
			
		}else if(view.getId() == R.id.main_back_btn){
			finish();
		}
		
		else if(view.getId() == R.id.tv_dpdj){
			Intent intent = new Intent(ZiYingProductDetailActivity.this,ShangYuDengJiGuiZeActivity.class);
			intent.putExtra("chlGrade", bean.getDpGrade());  //掌柜等级规则
			startActivity(intent);
		}else if(view.getId() == R.id.detail_yuyue_btn){
			Intent intent=new Intent();
			
			// The VIP id is read again on each tap; without login the register popup opens, which
			// showPop skips while bean is null.
			if(CommonUtil.getVipId(this) <= 0){
				showPop();
				return;
			}
			
			// canYuyue is cleared by initUi once the closing time has passed.
			if(!canYuyue) {
				ToastUtil.show(ZiYingProductDetailActivity.this, "该里长已于"+bean.getPreworkendtime()+"时打烊！");
				return;
			}
			
			gotoYuyue();
			
		}else if(view.getId() == R.id.main_header_right_btn){
			if(CommonUtil.getVipId(this) <= 0){
				showPop();
				return;
			}
			
			collect();
		}else if(view.getId() == R.id.detail_top_img){   //顶部图片
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// Passes the full comma-separated list, so the browser can page through every image.
			intent.putExtra("image_urls", imgUrls);
			startActivity(intent);
		}
		else if(view.getId() == R.id.nearlife_detail_showshop){
			Intent intent = new Intent(this,ZiyingGoodsActivity.class);
			// dpid is the bean's qianyue id.
			intent.putExtra("dpid", bean.getQianyueId());    //商家ID
			intent.putExtra("brandid", brandId);
			intent.putExtra("bigType",bigType);
			startActivity(intent);
		}else if(view.getId() == R.id.nearlife_detail_showmap_btn){
			
			// Uses the shop's coordinates, whereas the lizhang route above uses the lizhang's
			// coordinates.
			if(bean.getXpoint() != 0 && bean.getYpoint()!=0){
				Intent intent = new Intent();
				intent.setClass(ZiYingProductDetailActivity.this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getXpoint());
				intent.putExtra("CURLAT", bean.getYpoint());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			}else{
				ToastUtil.show(ZiYingProductDetailActivity.this, "暂无里长位置信息！");
			}
			
		}else if(view.getId() == R.id.nearlife_detail_share){  // 共享 按钮  以邻郎的形式 分享出去
			shareProduct();
		}else if(view.getId() == R.id.nearlife_detail_showpingjia){
			Intent intent = new Intent();
			intent.setClass(ZiYingProductDetailActivity.this, PlActivity.class);
			intent.putExtra("CURID", bean.getProductId());
			startActivity(intent);
		}else if(view.getId() == R.id.button1){  //弹出 手机号
			dialog();
		}else if(view.getId() == R.id.button2){   //视频按钮
			// button2 is hidden in onCreate; its handler needs a non-blank figurenum.
			String id=bean.getFigurenum();
			if(id==null||"".equals(id.trim())){
				ToastUtil.show(ZiYingProductDetailActivity.this, "没有关联的相机");
				return;
			}
			
			Intent in = new Intent();
			in.putExtra("qid", bean.getQianyueId());    //签约ID
			in.putExtra("cameraNum", bean.getFigurenum());  //相机号
			in.putExtra("action", 1);
			in.setClass(this, HuiYuanShopVideoViewActivity.class);
			startActivity(in);

		}else if(view.getId() == R.id.nearlife_detail_product_video){  //商品视频按钮
			
			// Needs the product camera number; the camera user name and password from the bean are
			// forwarded with it.
			String id2=bean.getFigurenumd();
			if(id2==null||"".equals(id2.trim())){
				ToastUtil.show(ZiYingProductDetailActivity.this, "没有关联的相机");
				return;
			}
			
			Intent intent = new Intent();
			intent.setClass(ZiYingProductDetailActivity.this,HuiYuanShopVideoViewActivity.class);
			intent.putExtra("cameraNum",bean.getFigurenumd());
			intent.putExtra("wanlianname", bean.getFignamed());//旺链用户名
			intent.putExtra("wanlianpass", bean.getPasswordd());//旺链密码
			intent.putExtra("action", 1);
			startActivity(intent);
			
		}else if(view.getId() == R.id.more_miaoshu){   //商品描述
			// Title, content and qid travel in one Bundle and the serialized bean in another; both
			// are merged into the intent, with returnvoucher sent as a string here but as a Double
			// in gotoYuyue.
			Intent intent =new Intent();
			intent.setClass(ZiYingProductDetailActivity.this,  MoreMiaoShuActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			bundle.putLong("qid",  bean.getQianyueId());
			
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			
			intent.putExtras(b);            //商品描述
			intent.putExtra("returnvoucher", returnvoucher+"");
			intent.putExtra("imgUrls", imgUrls);
			intent.putExtra("canYuyue", canYuyue);//是否可预约
			
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	}
	
	private void gotoYuyue(){
		
		// Mark 2 goes to the brand order page after writing funcid into the shared static bean as
		// brandinviteid; other marks go to DingDanActivity with the voucher amount.
		if(bean.getMark() ==2){
			Intent intent=new Intent();
			intent.setClass(ZiYingProductDetailActivity.this, GuangSolneRioBrandDingDanActivity.class);
			Bundle b = new Bundle();
			bean.setBrandinviteid(funcid);
			b.putSerializable("bean", bean);
			
			intent.putExtras(b);            
			
			startActivity(intent);
		}else{
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), DingDanActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			
			intent.putExtras(b);            
			intent.putExtra("returnvoucher", returnvoucher);
			
			startActivity(intent);
		}
		
	}
	
	private void sharedPicAndText(String path) {

		
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A blank path shares text only; a path to an existing file shares it as a JPEG stream; a
		// path to no file leaves the type unset.
		if (path == null || path.equals("")) {
			intent.setType("text/plain");
		} else {
			File f = new File(path);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}

		intent.putExtra(Intent.EXTRA_SUBJECT, name);    //商品名称
		intent.putExtra(Intent.EXTRA_TEXT,  title );         //商品规格
		// FLAG_ACTIVITY_NEW_TASK lets the chooser start as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	
	//商品信息共享出去
	private void shareProduct(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, name);    //商品名称
		// ProductId is set by initUi, so the shared link names the loaded product.
		intent.putExtra(Intent.EXTRA_TEXT,"我在邻郎看到了一个不错的商品哦，快来看看吧！http://app.mall.example/page/MyHtml.html?id="+ ProductId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 to ALBUM_PATH plus fileName; mkdir creates only
	 * the last folder, and any I/O failure propagates to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Opens a GET with a 5-second connect timeout and returns the body stream only for HTTP 200,
	 * otherwise null; the caller must close it, and Android rejects network calls on the main
	 * thread.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}
	
	/**
	 * Returns null when the URI cannot be opened; decodeStream also returns null for data it
	 * cannot decode.
	 */
	public static Bitmap decodeUriAsBitmap(Context context,Uri uri){
	     Bitmap bitmap = null;
	        try {
	            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
	           
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            return null;
	        }
	 return bitmap;
	} 
	//弹出商家电话
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(mobile);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
             	Intent	intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +mobile ));
             	startActivity(intent2);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭dialog
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();    
	}
	
	/**
	 * Made in onCreate; it targets topImg for the image requested in initUi.
	 */
	private ImageLoader.ImageListener listener;
	private String name;
	private String title;
	String mobile;
	
	/**
	 * Posts an order to SaveOrderServlet for the CURPRODUCTID extra, returning silently when
	 * absent. On flat 0 it opens the success page with the raw obj string and finishes; otherwise
	 * the server's desc is shown as a toast, and a missing desc is only logged.
	 */
	private void reservation(String pwd, String nums)
	{
		rq = VolleyHttp.getAppRequestQueue(this);
		
		Long id = getIntent().getLongExtra("CURPRODUCTID", -1);
		
		if(id == -1)
		{
			return;
		}
		
		//参数
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("pId", id);
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("pwd", pwd);
		reMap.put("nums", nums);

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"SaveOrderServlet",reMap,new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject != null)
					{
						if(jsonObject.has("flat"))
						{
							int flat = jsonObject.getInt("flat");
							if(flat == 0)
							{
								Intent intent = new Intent();
								intent.setClass(ZiYingProductDetailActivity.this, OrderSuccessActivity.class);
								intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
								startActivity(intent);
								finish();
								
								return;
							}
						}
					}
					String desc = jsonObject.getString("desc");
					ToastUtil.show(ZiYingProductDetailActivity.this, desc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ZiYingProductDetailActivity.this, "预约失败！");
				}});
		rq.add(request);
	}

	private void collect()
	{
		rq = VolleyHttp.getAppRequestQueue(this);
		
		Long id = getIntent().getLongExtra("CURPRODUCTID", -1);
		// Falls back to the loaded product id, which covers link-opened pages that have no
		// CURPRODUCTID extra.
		if(id == -1 && ProductId != null)
		{
			id = ProductId;
		}
		
		if(id == -1)
		{
			return;
		}
		
		//参数
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("pId", id);
		reMap.put("cId", CommonUtil.getVipId(this));
		// ifdp is sent as 1 with every collect request.
		reMap.put("ifdp", 1);
		

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"MyCollectServlet",reMap,new Response.Listener<String>(){

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String desc = jsonObject.getString("desc");
					ToastUtil.show(ZiYingProductDetailActivity.this,desc);
					
					// The icon follows the reply text: only this exact message shows the plain
					// icon, and any other desc shows the collected icon.
					if("取消收藏成功!".equals(desc))//已取消收藏
					{
						scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang1));
					}
					else//已收藏
					{
						scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang_had));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ZiYingProductDetailActivity.this, "收藏失败！");
				}});
		rq.add(request);
	}

	private LocationClient mLocClient = null;
	private LocationClientOption option;
	
	/**
	 * Receives fixes from the location client started by startLocation and turns the first usable
	 * one into a RangeStoreServlet request.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			// Only the first fix after the detail has loaded is used. Fixes that arrive before
			// bean is set are skipped, and later fixes are ignored.
			if(isFirstGetDist && bean != null){
				
				// Builds the point as "(longitude,latitude)", for example "(116.4,39.9)".
				StringBuilder sb = new StringBuilder();
				sb.append("(");
				sb.append(location.getLongitude());
				sb.append(",");
				sb.append(location.getLatitude());
				sb.append(")");
				getDistance(sb.toString());
				isFirstGetDist = false;
			}
			
		}
	}
	private TextView more_miaoshu;

	private Long Dist;

	/**
	 * Cleared after the first fix that is sent, and never set again, so one page lifetime asks for
	 * the distance at most once.
	 */
	private boolean isFirstGetDist = true;

	private void startLocation()
	{
		// The client is made lazily once and reused, so repeated calls only start it again.
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			// bd09ll coordinates are what the point string carries to the server.
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setOpenGps(true);//打开gps
			// Asks for a fix every 1000 ms until stop is called in onDestroy or after the distance
			// reply.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);

		}
		mLocClient.start();
	}
	
	
	private void getDistance(String point)
	{
		//参数
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("point",point);
		// Without a loaded bean no request is sent, because the server needs isshift and the
		// qianyue id.
		if(bean != null)
		{
			reMap.put("isshift", bean.getIsshift());
			reMap.put("qianYueId", bean.getQianyueId());
			Log.e("RangeStoreServlet", point +","+ bean.getIsshift()+","+ bean.getQianyueId());
			
			LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"RangeStoreServlet",reMap,new Response.Listener<String>(){

				@Override
				public void onResponse(String response) {
					// Stopping before parsing means even a malformed reply ends the periodic
					// fixes.
					mLocClient.stop();
					try {
						JSONObject jsonObject = new JSONObject(response);

						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						// distance is shown as whole metres, for example 350 gives "350m".
						dist.setText(String.valueOf(obj.getLong("distance"))+"m");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}},new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						mLocClient.stop();
					}});
			
			rq.add(request);
		}
	}
	
	private void showPop(){ 
		if (bean == null) {
			return;
		}
		// Built once with the first bean's qianyue id and reused for later taps.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(ZiYingProductDetailActivity.this,"",bean.getQianyueId(),0);
		}
		mPopBottomSelectRegist.show(yuyueButton);
	}
	
	/**
	 * Starts true and is only ever set to false, in initUi.
	 */
	private boolean canYuyue = true;
	/**
	 * Read from the intent in initUi; any non-null value hides shopinfo_linear.
	 */
	String noshowshopinfo;
	private LinearLayout shopinfo_linear;
}
