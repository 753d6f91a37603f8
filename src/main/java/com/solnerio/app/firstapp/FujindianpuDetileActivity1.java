/*
 * Shows a shop's detail screen, built from values passed in the launching Intent: a header with an
 * image carousel, shop info and action buttons sits above a product list fetched from the server.
 * onCreate reads the extras, fills the header, builds the carousel with initEvent and then
 * imageStart, attaches the header to the XListView and requests page 1 through loadData2. Each
 * product response replaces the shared list and hands it to a list adapter, and onItemClicked
 * reads products back from that same list by position. onClick sends taps on the header and title
 * bar to booking, the map, calling, comments, full details, sharing and image browsing.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FujinshangjiaChanpinListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener1;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.ImageCarousel;
import com.solnerio.app.util.ImageInfo;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the XListView's refresh and load-more listener, and as the
 * item listener that the product adapter calls back into.
 */
public class FujindianpuDetileActivity1 extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener1 {

	protected ImageLoader imageLoader = null;

	private TextView shop_title_tv,// title
			tv_name,// 店铺名
			tv_xiangqing,// 店铺详情
			tv_gonggao,// 公告
			tv_address,// 地址
			tv_phone,// 电话
			tv_pinglun,// 查看评论
			tv_fan,// 消费预约返
			tv_di,// 消费预约抵
			textView5, tv_yingye;
	private Button btn_buy_lizhang;// 预约按钮，未营业或已打样
	private Button nearlife_detail_share;
	private long whid;// 店铺ID
	private int type;// 店铺类型
	private String name;// 店铺名
	private String address;// 地址
	private String mobile;// 电话
	private String yyzzurl;// 营业执照
	private String reduisurl;// 店铺头像
	private String remark;// 公告
	/**
	 * Equal to 1 when the shop is open. It picks the booking button label in onCreate and decides
	 * in onClick whether booking goes ahead.
	 */
	private int working;// 店铺是否营业
	private long tradecount;// 成交量
	private LinearLayout ll_img;
	/**
	 * xpoint is passed to the map as a longitude and ypoint as a latitude. discount is a fraction
	 * that is multiplied by 100 for the percentage texts.
	 */
	private double xpoint, ypoint, discount;// 店铺坐标、折扣
	private double distence;// 距离

	private int totlenums = 0;// 商品总数 临时
	private double jifen = 0;// 积分 临时

	/** 是否是展开 **/
	private boolean isopen = false;

	// 商品列表适配器
	private FujinshangjiaChanpinListAdapter mFujinshangjiaChanpinListAdapter;
	/**
	 * Written only by loadData2's response handler, which clears and refills it. onItemClicked
	 * indexes it by adapter position, so it must match what the adapter shows.
	 */
	private List<NearLifeBean> list;

	private XListView mXListView;
	// 网络请求
	private RequestQueue rq;
	/**
	 * Set from each successful response. onLoadMore compares it with page to decide whether
	 * another request is needed.
	 */
	private int totalPage;
	/**
	 * Page counter for onLoadMore. loadData2 takes its own page argument, so this field changes
	 * only when onLoadMore advances it.
	 */
	private int page = 1;
	/**
	 * Inflated with no parent and added as the list header. Most header views are found through it
	 * rather than through the activity.
	 */
	private LinearLayout headerLayout;

	private String fwphone;// 服务电话
	private String brandname;// 店铺品牌
	private String url;
	private String authorurl;

	private int state;


	/**
	 * Every extra is read before any view is filled, because the header texts, image URLs and
	 * button label depend on them. Numeric extras fall back to 0 when missing, and string extras
	 * can be null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fujindianpu_detile);

		rq = VolleyHttp.getAppRequestQueue(this);

		whid = getIntent().getLongExtra("whid", 0);
		tradecount = getIntent().getLongExtra("tradecount", 0);
		distence = getIntent().getDoubleExtra("distence", 0.0);
		xpoint = getIntent().getDoubleExtra("xpoint", 0.0);
		ypoint = getIntent().getDoubleExtra("ypoint", 0.0);
		discount = getIntent().getDoubleExtra("discount", 0.0);
		address = getIntent().getStringExtra("address");
		mobile = getIntent().getStringExtra("mobile");
		name = getIntent().getStringExtra("name");
		reduisurl = getIntent().getStringExtra("reduisurl");
		authorurl = getIntent().getStringExtra("authorurl");
		remark = getIntent().getStringExtra("remark");
		state = getIntent().getIntExtra("state", 0);
		type = getIntent().getIntExtra("type", 0);
		working = getIntent().getIntExtra("working", 0);
		url = getIntent().getStringExtra("url");
		yyzzurl = getIntent().getStringExtra("yyzzurl");

		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.xiangqing_header, null);

		img_suoluetu = (ImageView) headerLayout.findViewById(R.id.img_suoluetu);
		img_suoluetu.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("详情信息");
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		tv_name = (TextView) headerLayout.findViewById(R.id.tv_name);
		tv_name.setText(name);

		textView5 = (TextView) headerLayout.findViewById(R.id.textView5);
		textView5.setText(name);

		nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setOnClickListener(this);
		nearlife_detail_share.setVisibility(View.VISIBLE);

		tv_gonggao = (TextView) headerLayout.findViewById(R.id.tv_gonggao);
		tv_xiangqing = (TextView) headerLayout.findViewById(R.id.tv_xiangqing);
		tv_xiangqing.setOnClickListener(this);

		tv_address = (TextView) headerLayout.findViewById(R.id.tv_address);
		tv_phone = (TextView) headerLayout.findViewById(R.id.tv_phone);
		tv_pinglun = (TextView) headerLayout.findViewById(R.id.tv_pinglun);
		tv_pinglun.setOnClickListener(this);

		tv_fan = (TextView) headerLayout.findViewById(R.id.tv_fan);
		tv_di = (TextView) headerLayout.findViewById(R.id.tv_di);

		tv_phone.setOnClickListener(this);

		rl_zizhi = (RelativeLayout)headerLayout.findViewById(R.id.rl_zizhi);
		rl_zizhi.setOnClickListener(this);

		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		// Both percentage texts use the same value. For example, a discount of 0.05 becomes 5
		// before DoubleUtil.keepTwoDecimal formats it.
		tv_fan.setText("预约到店消费送商家门市价额"
				+ DoubleUtil.keepTwoDecimal(discount * 100) + "%定向积分");
		tv_di.setText("预约到店消费邻郎券最高抵扣门市价额"
				+ DoubleUtil.keepTwoDecimal(discount * 100) + "%");
		tv_gonggao.setText("公告：" + remark);

		// The shop avatar loads into the thumbnail, and the same drawable serves as placeholder
		// and error image. Tagging the request with this activity groups it for Picasso's
		// tag-based control.
		Picasso.with(this).load(reduisurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
				.into(img_suoluetu);

		tv_address.setOnClickListener(this);
		btn_buy_lizhang.setOnClickListener(this);

		// Any value other than 1 shows the closed label. The button stays clickable, and onClick
		// then shows the closed dialog instead.
		if (working == 1) {
			btn_buy_lizhang.setText("立即预约");
		} else {
			btn_buy_lizhang.setText("已打样");
		}
		/* ==========================图片轮播 ========================= */
		mViewPager = (ViewPager) headerLayout.findViewById(R.id.viewPager);
		mLineLayoutDot = (LinearLayout) headerLayout
				.findViewById(R.id.lineLayout_dot);
		mTvPagerTitle = (TextView) headerLayout
				.findViewById(R.id.tv_pager_title);
		// The avatar always comes first, followed by the comma-separated gallery URLs. When the
		// result has two or fewer entries the avatar is added again. For example, url "a.jpg"
		// gives [avatar, a.jpg], which has size 2 and so becomes [avatar, a.jpg, avatar]. A null
		// url leaves only the avatar.
		imageUrls = new ArrayList<String>();
		imageUrls.add(reduisurl);
		if (url != null) {
			String[] urls = url.split(",");
			int size = urls.length;
			for (int i = 0; i < size; i++) {
				imageUrls.add(urls[i]);
			}
			if (imageUrls.size() <= 2) {
				imageUrls.add(reduisurl);
			}
		}
		// 动态设置图片高度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The carousel frame height is three fifths of the screen width. For example, a width of
		// 1080 gives 648 after integer division.
		int width = wm.getDefaultDisplay().getWidth();
		View fragment = headerLayout.findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) fragment
				.getLayoutParams();
		lp1.height = width * 3 / 5;

		fragment.setLayoutParams(lp1);
		fragment.requestLayout();

		// initEvent must run first, because imageStart sizes its arrays and views from the
		// imageInfoList that initEvent builds.
		initEvent();
		imageStart();

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Pull-to-load and pull-to-refresh are switched off here, so the first load comes from the
		// direct loadData2(1) call below.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.addHeaderView(headerLayout);

		loadData2(1);
	}

	/**
	 * Wraps each carousel URL in an ImageInfo. Only the image field varies; the title and link
	 * text are the same fixed strings for every entry. An empty imageUrls gives an empty list.
	 */
	private void initEvent() {
		imageInfoList = new ArrayList<ImageInfo>();
		if (imageUrls != null) {
			int size = imageUrls.size();
			for (int i = 0; i < size; i++) {
				imageInfoList.add(new ImageInfo(1, "图片1，公告1啦啦啦啦，示例博客", "", imageUrls
						.get(i), "http://blog.example/"));
			}

		}

	}

	private ViewPager mViewPager;
	private LinearLayout mLineLayoutDot;
	private TextView mTvPagerTitle;
	private ImageCarousel imageCarousel;
	/**
	 * Filled by initEvent and read by imageStart. Its size sets the number of slides, titles and
	 * dots.
	 */
	private List<ImageInfo> imageInfoList;
	private List<View> dots;
	private List<String> imageUrls;
	private ImageView img_suoluetu;
	private RelativeLayout rl_zizhi;

	/**
	 * Builds one Fresco view per ImageInfo, creates one dot per view, and hands the views and
	 * titles to ImageCarousel. That carousel then auto-plays with an interval argument of 5000.
	 */
	private void imageStart() {
		// 添加实际的图片ID
		int[] imgaeIds = new int[] { R.id.pager_image1, R.id.pager_image2,
				R.id.pager_image3, R.id.pager_image4, R.id.pager_image5,
				R.id.pager_image6, R.id.pager_image7, R.id.pager_image8 };
		// 获取图片标题
		String[] titles = new String[imageInfoList.size()];
		List<SimpleDraweeView> simpleDraweeViewList = new ArrayList<SimpleDraweeView>();

		for (int i = 0; i < imageInfoList.size(); i++) {
			titles[i] = imageInfoList.get(i).getTitle();
			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
			// A 1.78 aspect ratio is roughly 16:9, which matches the 1280x720 resize requested
			// below.
			simpleDraweeView.setAspectRatio(1.78f);
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
					getResources())
					.setPlaceholderImage(
							ContextCompat.getDrawable(this,
									R.drawable.projecticon_01),
							ScalingUtils.ScaleType.CENTER_CROP).build();

			simpleDraweeView.setHierarchy(hierarchy);
			simpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(
							Uri.parse(imageInfoList.get(i).getImage()))
					.setResizeOptions(new ResizeOptions(1280, 720)).build();
			// Passing the view's previous controller lets Fresco reuse it when the new controller
			// replaces it.
			PipelineDraweeController controller = (PipelineDraweeController) Fresco
					.newDraweeControllerBuilder()
					.setImageRequest(imageRequest)
					.setOldController(simpleDraweeView.getController()).build();
			simpleDraweeView.setController(controller);
			// Only eight view ids exist. Entries past the eighth keep the default view id.
			if (i < imgaeIds.length) {
				simpleDraweeView.setId(imgaeIds[i]);
			}
			// The ImageInfo is stored as the view tag. onClick has no case for the pager image
			// ids, so taps on slides reach its default branch.
			simpleDraweeView.setTag(imageInfoList.get(i));

			simpleDraweeView.setOnClickListener(this);

			titles[i] = imageInfoList.get(i).getTitle();
			simpleDraweeViewList.add(simpleDraweeView);

		}
		// One dot per slide, so the dot count and the slide count passed to ImageCarousel always
		// match.
		dots = addDots(mLineLayoutDot,
				fromResToDrawable(this, R.drawable.ic_dot_focused),
				simpleDraweeViewList.size());
		imageCarousel = new ImageCarousel(this, mViewPager, mTvPagerTitle,
				dots, 5000);
		imageCarousel.init(simpleDraweeViewList, titles).startAutoPlay();
		imageCarousel.start();
	}

	/**
	 * Static helper that lets the focused-dot drawable be fetched with any Context.
	 */
	public static Drawable fromResToDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	/**
	 * Adds number dots to the layout and collects the views back by id. Zero gives an empty list.
	 */
	private List<View> addDots(final LinearLayout linearLayout,
			final Drawable backgount, int number) {
		final List<View> dots = new ArrayList<>();

		for (int i = 0; i < number; i++) {
			int dotId = addDot(linearLayout, backgount);
			// The lookup works because addDot is called from onCreate on the UI thread, so
			// runOnUiThread attaches the dot at once. On releases below JELLY_BEAN_MR1 no id is
			// generated.
			dots.add(headerLayout.findViewById(dotId));
		}
		return dots;
	}

	/**
	 * The width and height of 16 and the side margins of 4 are raw pixel values. They replace the
	 * MATCH_PARENT and WRAP_CONTENT passed to the constructor.
	 */
	private int addDot(final LinearLayout linearLayout, final Drawable backgount) {
		final View dot = new View(this);
		LinearLayout.LayoutParams dotStyle = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dotStyle.width = 16;
		dotStyle.height = 16;
		dotStyle.setMargins(4, 0, 4, 0);
		dot.setLayoutParams(dotStyle);
		dot.setBackground(backgount);
		// View.generateViewId exists only from API 17, which is why the version check is needed.
		// It returns an id that does not clash with the ids from aapt.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dot.setId(View.generateViewId());
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				linearLayout.addView(dot);
			}
		});
		return dot.getId();
	}

	/** 加载店铺商品列表 */
	private void loadData2(final int page) {
		// Posts the shop id with a page size of 10000, so one request can return the whole
		// catalogue. The reply is a JSON string handled on the main thread.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("dpid", whid);
		reMap.put("pageSize",10000);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"FindProductList", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 means success. Then obj and its datas member are
							// themselves JSON strings, so each one is parsed again.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The list is cleared rather than appended to, so each response,
								// whatever its page, replaces the previous items.
								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										// Items that Gson cannot map are skipped, and the rest
										// still load. Each bean's nums1 is reset to 0 and it gets
										// this shop's id.
										NearLifeBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										nBean.setNums1(0);
										nBean.setWhid(whid);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}

								// For page 1 a new adapter is always created and set on the list.
								// When no items arrived, the selection listener and request queue
								// are not attached.
								if (page == 1) {

									if (list == null || list.size() == 0) {
										mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(
												FujindianpuDetileActivity1.this,
												list, whid, isopen);
										mXListView
												.setAdapter(mFujinshangjiaChanpinListAdapter);
										mFujinshangjiaChanpinListAdapter
												.notifyDataSetChanged();
									} else {
										mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(
												FujindianpuDetileActivity1.this,
												list, whid, isopen);
										mXListView
												.setAdapter(mFujinshangjiaChanpinListAdapter);
										mFujinshangjiaChanpinListAdapter
												.setOnItemSelectedChangeListener(FujindianpuDetileActivity1.this);
										mFujinshangjiaChanpinListAdapter
												.notiDataChange(list);
										mFujinshangjiaChanpinListAdapter
												.setRequestQueue(rq);
									}
								} else {
									// Later pages reuse the existing adapter. This relies on a
									// page 1 response having created it earlier.
									mFujinshangjiaChanpinListAdapter
											.notiDataChange(list);
									mFujinshangjiaChanpinListAdapter
											.notifyDataSetChanged();
								}
							} else {
								// When flat is missing or nonzero, the server's desc text is shown
								// as a toast and the list is left as it was.
								ToastUtil.show(
										FujindianpuDetileActivity1.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list != null && list.size() == 0) {
							}
							// Malformed JSON is only logged. The list and adapter keep their
							// previous state.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops both list spinners so that a failed request does not leave them
						// running, then reports a network error.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil
								.show(FujindianpuDetileActivity1.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * The switch uses view ids, so only views registered with this listener and named in a case
	 * take an action.
	 */
	@Override
	public void onClick(View v) {
		Intent iin2;
		Intent in3;
		Intent intent1;
		switch (v.getId()) {
		case R.id.shop_title_back:// 返回
			finish();
			break;
		case R.id.btn_buy_lizhang:// 预约到店消费

			// A positive vip id counts as signed in. Any other value opens LoginActivity.
			if (CommonUtil.getVipId(this) > 0) {
				if (working == 1) {
					// 判断店铺是否营业
					iin2 = new Intent();
					iin2.setClass(this, YuyuedingdanActivity.class);
					iin2.putExtra("whid", whid);
					iin2.putExtra("discount", discount);
					startActivity(iin2);
					// After handing the shop id and discount to the booking screen, this screen
					// closes, so Back does not return to it.
					finish();
				}else {
					tishi();
				}
			} else {
				Intent intent3 = new Intent();
				intent3.setClass(this, LoginActivity.class);
				startActivity(intent3);
			}

			break;
		case R.id.tv_address:// 地址
			// Opens the map in shop mode with the shop's coordinates, using the application
			// context to start the activity.
			in3 = new Intent(getApplicationContext(), MapActivity.class);
			in3.putExtra("CURLONG", xpoint);
			in3.putExtra("CURLAT", ypoint);
			in3.putExtra("title1", "到店路线");
			in3.putExtra("ISSHOWSHOPMAP", true);
			startActivity(in3);
			break;
		case R.id.tv_phone:// 电话
			phone(mobile);
			break;
		case R.id.tv_pinglun:// 查看评论
			Intent intent5 = new Intent();
			intent5.setClass(this, LookdianpuPinglunActivity.class);
			intent5.putExtra("whid", whid);
			startActivity(intent5);
			break;
		case R.id.tv_xiangqing:// 详细介绍
			intent1 = new Intent();
			intent1.putExtra("name", name);
			intent1.putExtra("brandname", brandname);
			intent1.putExtra("type", type);
			intent1.putExtra("remark", remark);
			intent1.putExtra("reduisurl", reduisurl);
			intent1.putExtra("address", address);
			intent1.putExtra("url", url);
			intent1.putExtra("xpoint", xpoint);
			intent1.putExtra("ypoint", ypoint);
			intent1.putExtra("mobile", mobile);
			intent1.putExtra("yyzzurl", yyzzurl);
			intent1.setClass(this, FujinDianpuXiangqingActivity.class);
			startActivity(intent1);

			break;
		case R.id.nearlife_detail_share://分享
			if(CommonUtil.getVipId(this) > 0){
				// The share link carries the shop id and the value from ShopSP.getQianyueid.
				String tagetUrl = "http://app.store.example/shop/shopdetail.html?&id="+whid+"&qianyueid="+ShopSP.getQianyueid(this);
				String content = "预约到"+name+"消费抽大奖!";
				// When storage write permission is missing, it is requested. showShare still runs
				// in the same call, without waiting for the user's answer.
				int permission = ActivityCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					//没有写的权限，去申请写的权限，会弹出对话框
					ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
				}
				showShare(content,tagetUrl);
			}else{
				Intent intent3 = new Intent();
				intent3.setClass(this, LoginActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.img_suoluetu:
			Intent iinf = new Intent();
			iinf.setClass(this, ImageBrowseActivity.class);
			// Passes the raw comma-separated gallery string, which may be null, rather than the
			// carousel list that includes the avatar.
			iinf.putExtra("image_urls", url);
			startActivity(iinf);
			break;
		default:
			break;

		}
	}

	/**
	 * Request code and permission pair used by the share branch when it asks for storage access.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };


	/**
	 * Before showing the OnekeyShare panel, it writes the target URL through FileUtils.encodeEr
	 * together with a fresh timestamp. The shop name is the title, the avatar is the image, and
	 * tagetUrl is the link.
	 */
	private void showShare(String content,String tagetUrl) {
		//内容 内容的跳转
		long time = TimeUtil.genTimeStamp();
		FileUtils.encodeEr(this, tagetUrl, time);//生成二维码
		OnekeyShare oks = new OnekeyShare();
		// Turns off single sign-on during authorization in the share SDK.
		oks.disableSSOWhenAuthorize();
		oks.setTitle(name);
		oks.setTitleUrl("www.store.example");
		oks.setText(content);
		oks.setImageUrl(reduisurl);
		oks.setUrl(tagetUrl);

		oks.show(this);
	}
	/** 提示店铺已打样 */
	private void tishi() {
		// Plain notice that the shop is closed. Its one button only dismisses the dialog, since
		// AlertDialog buttons dismiss by default.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("该店铺已打样！");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = null;
		dialog = builder.create();

		dialog.show();
	}

	/** 提示是否电话联系 */
	private void phone(final String phone) {
		// Asks for confirmation before dialing. Cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系？");
		builder.setMessage(phone);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Calls directly only when CALL_PHONE is already granted. Otherwise one of two
				// permission requests follows, and the number is not dialed in this tap.
				if (ContextCompat.checkSelfPermission(FujindianpuDetileActivity1.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// With no rationale to show, only CALL_PHONE is requested, under code 0. When
					// a rationale would show, API 23 and up requests the wider list under code
					// 123, and older versions do nothing.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(FujindianpuDetileActivity1.this, Manifest.permission.CALL_PHONE)){
						ActivityCompat.requestPermissions(FujindianpuDetileActivity1.this,
								new String[]{Manifest.permission.CALL_PHONE},0);
					}else{
						if (Build.VERSION.SDK_INT >= 23) {
							String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest. permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest. permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
							ActivityCompat.requestPermissions(FujindianpuDetileActivity1.this, mPermissionList, 123);
						}
					}
				} else {
					//有权限，直接拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					// ACTION_CALL dials immediately, without the dialer confirmation, using the
					// number passed to phone.
					FujindianpuDetileActivity1.this.startActivity(intent);
				}


			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = null;
		dialog = builder.create();

		dialog.show();
	}
	/**
	 * Builds a notice about the call permission. Both buttons only dismiss it.
	 */
	private void Tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("系统检测到拨打电话权限,请在权限设置中打开拨打电话权限！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = null;
		dialog = builder.create();

		dialog.show();
	}
	/**
	 * Reloads from page 1. Because loadData2 replaces the list, this resets the content without
	 * changing the page field.
	 */
	@Override
	public void onRefresh() {
		loadData2(1);
	}

	/**
	 * Advances page only while it is below totalPage. For example, with page 1 and totalPage 3 it
	 * requests page 2, and at page 3 it shows the all-loaded toast and stops the spinner.
	 */
	@Override
	public void onLoadMore() {
		// A page of -1 makes this method only stop the spinner.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < totalPage) {
				page += 1;
				loadData2(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * Selection-change callbacks from the adapter are accepted but have no effect on this screen.
	 */
	@Override
	public void onItemSelectedChanged(int position, int dianji, boolean checked,
			int ISDPLZ, int ISGRLZ) {

	}

	/**
	 * Opens product detail with the product id, its reduce image URL and flag1 set to 1. The
	 * position must be valid in the current list.
	 */
	@Override
	public void onItemClicked(int position) {
		Intent intent1 = new Intent();
		intent1.setClass(this,
				LinlangcangProductDetailActivity.class);
		intent1.putExtra("prodid", list.get(position).getId());
		intent1.putExtra("reduceurl", list.get(position).getReduceurl());
		intent1.putExtra("flag1", 1);
		startActivity(intent1);
	}
}
