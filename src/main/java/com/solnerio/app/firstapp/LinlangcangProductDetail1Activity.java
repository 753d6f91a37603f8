/*
 * Shows one product's detail page. onCreate reads prodid from the launching intent and posts it to
 * the product detail service; that callback copies the reply's keys into fields and only then
 * calls initUi to build the screen. initUi sizes the banner and fills a Fresco carousel with
 * reduceurl plus each comma-separated imgurl entry. It also stacks the same imgurl images full
 * width through setView and writes the text views from the parsed fields. Those fields are shared
 * state: loadData1 forwards them with the fetched account balance to the order screen, and
 * myDianpu1 overwrites many of them with the first shop record before opening the shop screen. All
 * three replies use the same flat code: 0 succeeds, 99 asks for a new login, and any other value
 * shows desc.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.LinlangcangSubmitOrderActivity;
import com.solnerio.app.util.ImageCarousel;
import com.solnerio.app.util.ImageInfo;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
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
 * Handles clicks from the back button, the shop button and each carousel slide through one onClick
 * switch. The XListView callbacks at the end do nothing.
 */
public class LinlangcangProductDetail1Activity extends Activity implements OnClickListener,XListView.IXListViewListener{
	// =========base=================================================================
	private List<NearLifeBean2> listAll1;
	/**
	 * Shop fields are written only by myDianpu1 from the first shop record. reduisurl, name and
	 * whid are also set by the product detail reply, so whichever reply arrives last wins.
	 */
	private String content;
	private int cityid;
	private int townid;
	private int provinceid;
	private String shengname;
	private String shiname;
	private String xianname;
	private double latitude;
	private double longitude;
	private String reduisurl;
	private String authorurl;
	private String address;
	private String name;
	private String remark;
	private String tname;
	private String yyzzurl;
	private String url;
	private long whid;
	private double discount;
	private int type;
	private double shopaccount;
	private int working;
	private int isscan;
	private String mobile;
	private int flag1;
	private String brandname;

	/**
	 * Product fields are filled from the detail reply's obj. A key that is absent leaves its field
	 * at the Java default (null or zero) on the first load.
	 */
	private String imgurl;
	private String unitone;
	private String unitthird;
	private String reduceurl;
	private double disprice;
	private double discountfee;
	private int increasenum;
	private int carriedout;
	private int guigethird;
	private long xiaoliang;
	private String unit;
	private double price;
	private String guige;
	private String whname;
	/**
	 * Account values come from loadData1's reply and fall back to 0 when their key is absent.
	 */
	private double usefreezeIntegral;
	private double curmone;
	private long id;
	private int state;
	private long typeid2;
	private int nums;
	/**
	 * Product id from the launching intent; 0 when the extra is missing. It is sent as the only
	 * request parameter of the detail call.
	 */
	private int prodid;
	/**
	 * Shared Volley queue used by all three requests. loadData1 recreates it if it is null.
	 */
	private RequestQueue rq;
	// =========================================================================
	private ViewPager viewPager;
	private RelativeLayout ll_footer;
	private TextView shop_title_tv;
	private TextView tv_guige;
	private TextView tv_product_name;
	private TextView tv_xiaoliang;
	private TextView tv_content;
	private TextView textView6;
	private TextView textView89;
	private ImageView imageView5;
	private ImageView img0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private TextView textView1;
	private TextView textView2;
	private TextView textView4;
	/**
	 * The field has the same name as its type. The cast in setView still resolves to the class
	 * because a cast needs a type name.
	 */
	private ProgressLinearLayout ProgressLinearLayout;
	private ImageCarousel imageCarousel;
	/**
	 * 存放广告的网址
	 */
	private List<String> imageUrls;
	/**
	 * Holds only the comma-split imgurl entries, without reduceurl. setView uses it for the
	 * stacked full-width images.
	 */
	private List<String> imageUrls1;
	/**
	 * One ImageInfo per carousel URL, built by initEvent. imageStart reads it for each slide's
	 * image and title.
	 */
	private List<ImageInfo> imageInfoList;
	/**
	 * 显示标题
	 */
	private TextView mTvPagerTitle;
	/**
	 * 显示小点点
	 */
	private LinearLayout mLineLayoutDot;
	/**
	 * One dot view per slide, handed to ImageCarousel.
	 */
	private List<View> dots;
	private ArrayList<View> pageview;
	private ViewPager mViewPager;
	private XListView mXListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linlangcang_product_detail);
		// The queue is created here so loadNearLifeDetail can add its request right away.
		rq = VolleyHttp.getAppRequestQueue(this);
		
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("产品详情");
		findViewById(R.id.shop_title_back).setOnClickListener(LinlangcangProductDetail1Activity.this);
		
		// Both extras default to 0 when absent.
		prodid = getIntent().getIntExtra("prodid", 0);
		flag1 = getIntent().getIntExtra("flag1", 0);
		// The screen stays as laid out until the detail reply arrives; all widgets are filled
		// inside initUi.
		loadNearLifeDetail();
	}

	/**
	 * 产品详情展示
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", prodid);
		String url = "zm/ZmProductDetailServlet";
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url, reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success. Only then is obj parsed and the fields
							// updated.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									// "obj" is read as a string and parsed again. If it is not
									// valid JSON, the catch below reports it.
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									// Each key is optional. A missing key keeps the field's
									// previous value instead of clearing it.
									if (obj.has("imgurl")) {
										imgurl = obj.getString("imgurl");
									}
									if (obj.has("name")) {
										name = obj.getString("name");
									}
									if (obj.has("guige")) {
										guige = obj.getString("guige");
									}
									if (obj.has("unit")) {
										unit = obj.getString("unit");
									}
									if (obj.has("unitthird")) {
										unitthird = obj.getString("unitthird");
									}
									if (obj.has("reduceurl")) {
										reduceurl = obj.getString("reduceurl");
									}
									if (obj.has("reduisurl")) {
										reduisurl = obj.getString("reduisurl");
									}
									if (obj.has("unitone")) {
										unitone = obj.getString("unitone");
									}
									if (obj.has("content")) {
										content = obj.getString("content");
									}
									if (obj.has("whname")) {
										whname = obj.getString("whname");
									}
									if (obj.has("price")) {
										price = obj.getDouble("price");
									}
									if (obj.has("nums")) {
										nums = obj.getInt("nums");
									}
									if (obj.has("increasenum")) {
										increasenum = obj.getInt("increasenum");
									}
									if (obj.has("carriedout")) {
										carriedout = obj.getInt("carriedout");
									}
									if (obj.has("guigethird")) {
										guigethird = obj.getInt("guigethird");
										
									}
									if (obj.has("disprice")) {
										disprice = obj.getDouble("disprice");
									}
									if (obj.has("discountfee")) {
										discountfee = obj.getDouble("discountfee");
									}
									if (obj.has("whid")) {
										whid = obj.getLong("whid");
									}
									if (obj.has("id")) {
										id = obj.getLong("id");
									}
									if (obj.has("xiaoliang")) {
										xiaoliang = obj.getLong("xiaoliang");
									}
									if (obj.has("typeid2")) {
										typeid2 = obj.getLong("typeid2");
									}
									// initUi runs only after every field above is read, because it
									// writes them straight into views and builds the image lists
									// from imgurl and reduceurl.
									initUi();
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(LinlangcangProductDetail1Activity.this,R.string.data_parse_error);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LinlangcangProductDetail1Activity.this, true);
							} else {
								ToastUtil.show(LinlangcangProductDetail1Activity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network and HTTP failures only show a toast; nothing is retried.
						ToastUtil.show(LinlangcangProductDetail1Activity.this, "网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}

	private void initUi() {
		imageUrls = new ArrayList<String>();
		// reduceurl is always the first slide, even when it is null.
		imageUrls.add(reduceurl);
		if (imgurl != null) {
			String demo[] = imgurl.split(",");
			int s = demo.length;
			for (int i = 0; i < s; i++) {
				imageUrls.add(demo[i]);
				
			}
			// Pads short lists. For example, imgurl "a.jpg" gives [reduceurl, a.jpg], two entries,
			// so reduceurl is added again for three slides. "a.jpg,b.jpg" already gives three and
			// is left alone.
			if(imageUrls.size()<=2){
				imageUrls.add(reduceurl);
			}
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels. The banner container gets three quarters of it as height, for
		// example 1080 gives 810.
		int width = wm.getDefaultDisplay().getWidth();
		View fragment = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) fragment
				.getLayoutParams();
		para.height = width * 3 / 4;
		fragment.setLayoutParams(para);
		fragment.requestLayout();
		// Order matters: initView finds the pager and dot layout, and initEvent builds
		// imageInfoList. imageStart needs both.
		initView();
		initEvent();
		imageStart();

		imageView5 = (ImageView) findViewById(R.id.imageView5);
		// The header image uses reduisurl, showing projecticon_01 while loading and on error. The
		// tag lets Picasso group this screen's requests.
		Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
				.into(imageView5);
		setView();
		tv_guige = (TextView) findViewById(R.id.tv_guige);
		textView6 = (TextView) findViewById(R.id.textView6);
		// nums and whname are shown as plain values; an int shows even when the key was absent, as
		// 0.
		textView6.setText(String.valueOf(nums));
		textView89 = (TextView) findViewById(R.id.textView89);
		textView89.setText(whname);
		textView1 = (TextView) findViewById(R.id.textView1);
		// String.valueOf on a double always shows a decimal, for example 12 becomes "￥12.0".
		textView1.setText("￥"+String.valueOf(disprice));
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_name.setText("零售价：￥"+String.valueOf(price));
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_xiaoliang.setText("销量："+String.valueOf(xiaoliang));
		textView4 = (TextView) findViewById(R.id.textView4);
		tv_content = (TextView) findViewById(R.id.tv_content);
		textView4.setText(guige);
		// The description view is removed from layout entirely when content is null or empty.
		if(StringUtil.isNotEmpty(content)){
			tv_content.setText(content);
		}else{
			tv_content.setVisibility(View.GONE);
		}
		textView2 = (TextView) findViewById(R.id.textView2);
		// discountfee is a fraction turned into a percentage, for example 0.5 becomes
		// "里长享50.0%的互惠积分".
		textView2.setText("里长享"+String.valueOf(discountfee*100)+"%的互惠积分");
		tv_guige.setText(name);
		findViewById(R.id.btn_dianpu).setOnClickListener(this);
		ll_footer = (RelativeLayout) findViewById(R.id.ll_footer);
		// The footer bar is hidden on this screen whatever the reply contains.
		ll_footer.setVisibility(View.GONE);
	}

	private void setView() {
		ProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		LinearLayout llGroup = (LinearLayout) findViewById(R.id.ll_group);
		// ll_group is emptied, but the images below are added to ProgressLinearLayout, so that
		// container is not cleared by this method.
		llGroup.removeAllViews();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		imageUrls1 = new ArrayList<String>();
		if (imgurl != null) {
			String demo[] = imgurl.split(",");
			int s = demo.length;
			for (int i = 0; i < s; i++) {
				imageUrls1.add(demo[i]);
			}
		}
		// Each image is a square as wide as the display, and the images are stacked in imgurl
		// order.
		for (int i = 0; i < imageUrls1.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					width, width));
			// 给imageview设置资源
			ProgressLinearLayout.addView(imageView);
			Picasso.with(this).load(imageUrls1.get(i))
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(this).into(imageView);
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTvPagerTitle = (TextView) findViewById(R.id.tv_pager_title);
		mLineLayoutDot = (LinearLayout) findViewById(R.id.lineLayout_dot);
	}

	private void initEvent() {
		// 初始化ImageinfoList
		imageInfoList = new ArrayList<ImageInfo>();
		// imageUrls is always created by initUi first, so the check only matters if this is called
		// on its own.
		if (imageUrls != null) {
			int s = imageUrls.size();
			for (int i = 0; i < s; ++i) {
				// Every slide gets the same fixed title and link; only the image URL differs.
				imageInfoList.add(new ImageInfo(1, "图片1，公告1啦啦啦啦，示例博客",
						"", imageUrls.get(i), "http://blog.example/"));
			}
		}
	}

	private void imageStart() {
		// 定义控件
		int imgaeIds[] = new int[] { R.id.pager_image1, R.id.pager_image2,
				R.id.pager_image3, R.id.pager_image4, R.id.pager_image5,
				R.id.pager_image6, R.id.pager_image7, R.id.pager_image8, };
		// titles has one entry per slide, and ImageCarousel receives it together with the slide
		// views.
		String titles[] = new String[imageInfoList.size()];
		List<SimpleDraweeView> simpleDraweeViewList = new ArrayList<SimpleDraweeView>();
		for (int i = 0; i < imageInfoList.size(); ++i) {
			titles[i] = imageInfoList.get(i).getTitle();
			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
			// Height follows from width at a 1.78 width-to-height ratio, so the slide fills the
			// pager width.
			simpleDraweeView.setAspectRatio(1.78f);
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
					getResources())
					.setPlaceholderImage(
							ContextCompat.getDrawable(this,
									R.drawable.projecticon_01),
							ScalingUtils.ScaleType.CENTER_CROP).build();
			simpleDraweeView.setHierarchy(hierarchy);
			simpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(
							Uri.parse(imageInfoList.get(i).getImage()))
					.setResizeOptions(new ResizeOptions(1280, 720)).build();
			PipelineDraweeController controller = (PipelineDraweeController) Fresco
					.newDraweeControllerBuilder()
					.setImageRequest(imageRequest)
					.setOldController(simpleDraweeView.getController()).build();
			simpleDraweeView.setController(controller);
			// Each slide takes its id from the eight-entry imgaeIds table by index. Slides past
			// the eighth, counting the reduceurl entries added in initUi, keep no id.
			if (i < imgaeIds.length) {
				simpleDraweeView.setId(imgaeIds[i]);
			}
			// The ImageInfo tag is what onClick's default branch checks to recognise a slide.
			simpleDraweeView.setTag(imageInfoList.get(i));
			simpleDraweeView.setOnClickListener(this);
			titles[i] = imageInfoList.get(i).getTitle();
			simpleDraweeViewList.add(simpleDraweeView);
		}
		// One dot is created per slide, all with the focused dot drawable; any switching between
		// states is left to ImageCarousel.
		dots = addDots(mLineLayoutDot,
				fromResToDrawable(this, R.drawable.ic_dot_focused),
				simpleDraweeViewList.size());
		// The carousel gets the pager, title view, dots and an interval of 5000. It is initialised
		// with the slides and titles, then auto-play and start are both called.
		imageCarousel = new ImageCarousel(this, mViewPager, mTvPagerTitle, dots,
				5000);
		imageCarousel.init(simpleDraweeViewList, titles).startAutoPlay();
		imageCarousel.start();
	}

	/**
	 * Thin wrapper so callers get a Drawable from a resource id through ContextCompat.
	 */
	public static Drawable fromResToDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	/**
	 * 添加小点
	 * 
	 * @param linearLayout
	 * @param backgount
	 * @param number
	 */
	private List<View> addDots(LinearLayout linearLayout,
			final Drawable backgount, int number) {
		// Each dot is looked up again by the id that addDot returns. The returned list therefore
		// holds whatever findViewById finds for that id.
		final List<View> dots = new ArrayList<View>();
		for (int i = 0; i < number; ++i) {
			final int dotId = addDot(linearLayout, backgount);
			dots.add(findViewById(dotId));
		}
		return dots;
	}

	private int addDot(LinearLayout linearLayout, final Drawable backgount) {
		// A bare View acts as the dot; its drawable background is the only content.
		final View dot = new View(this);

		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// LayoutParams sizes are pixels, so each dot is 16 by 16 pixels with 4 pixels on each
		// side. These values override the MATCH_PARENT and WRAP_CONTENT given above.
		dotParams.width = 16;
		dotParams.height = 16;
		dotParams.setMargins(4, 0, 4, 0);
		dot.setLayoutParams(dotParams);
		dot.setBackground(backgount);
		// View.generateViewId exists only from API 17, so on older devices the dot keeps its
		// default id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dot.setId(View.generateViewId());
		}

		// runOnUiThread adds the view at once when already on the UI thread, and otherwise posts
		// it. addDots looks the dot up by id right after this returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				linearLayout.addView(dot);
			}
		});

		return dot.getId();
	}

	/**
	 * 提示框
	 */
	private void tishi() {
		// The message joins increasenum and unit, for example 3 and "箱" give "每购买3箱,可享受优惠价". A
		// null unit would show as the text "null".
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("每购买" + String.valueOf(increasenum)+unit+",可享受优惠价")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener(){
					// The empty handler is enough because an AlertDialog button dismisses the
					// dialog by default.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Carousel slides carry pager_image ids, or none, which match no
		// case, so they fall to default.
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();// 当前页关闭
			break;
		case R.id.btn_buy_lizhang:
			// Buying first fetches the account balance; the order screen opens only from that
			// reply.
			loadData1();
			break;
		case R.id.detail_top_img:
			Intent intent5 = new Intent();
			intent5.setClass(this, ImageBrowseActivity.class);
			// Passes the whole comma-separated imgurl string, not a single URL, to the image
			// browser.
			intent5.putExtra("image_urls", imgurl);
			startActivity(intent5);
			break;
		case R.id.btn_dianpu:// 店铺
			Intent intent2 = new Intent();
			intent2.setClass(this, FujindianpuDetile3Activity.class);
			// Only the shop id is passed here; myDianpu1 instead opens the same screen with the
			// full shop record.
			intent2.putExtra("whid", whid);
			startActivity(intent2);
			break;
		case R.id.view_tishi:
			tishi();
			break;
		default:
			// Carousel images carry their ImageInfo as tag.
			if (v.getTag() instanceof ImageInfo) {
				Intent imageIntent = new Intent();
				imageIntent.setClass(this, ImageBrowseActivity.class);
				imageIntent.putExtra("image_urls", imgurl);
				startActivity(imageIntent);
			}
			break;
		}
	}

	
	/**
	 * Posts an empty parameter map to the account service. On success it opens the order screen
	 * with the balance and the product fields parsed earlier.
	 */
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		String url = "zm/AcountInfoServlet";
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url,
				reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								if (obj.has("curmone")) {
									// Both account values fall back to 0 when the reply lacks
									// them, so the order screen always gets a number.
									curmone = obj.getDouble("curmone");
								} else {
									curmone = 0;
								}
								if (obj.has("usefreezeIntegral")) {
									usefreezeIntegral = obj.getDouble("usefreezeIntegral");
								} else {
									usefreezeIntegral = 0;
								}
								// The extras mirror the product detail fields, so they hold
								// whatever the last detail or shop reply left in them.
								Intent intent1 = new Intent();
								intent1.setClass(LinlangcangProductDetail1Activity.this, LinlangcangSubmitOrderActivity.class);
								intent1.putExtra("prodid", prodid);
								intent1.putExtra("reduceurl", reduceurl);
								intent1.putExtra("curmone", curmone);
								intent1.putExtra("usefreezeIntegral", usefreezeIntegral);
								intent1.putExtra("guige", guige);
								intent1.putExtra("price", price);
								intent1.putExtra("whid", whid);
								intent1.putExtra("disprice", disprice);
								intent1.putExtra("carriedout", carriedout);
								
								intent1.putExtra("increasenum", increasenum);
								intent1.putExtra("discountfee", discountfee);
								intent1.putExtra("nums", nums);
								intent1.putExtra("name", name);
								intent1.putExtra("unit", unit);
								intent1.putExtra("typeid2", typeid2);
								startActivity(intent1);

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LinlangcangProductDetail1Activity.this, true);
								
							} else {
								ToastUtil.show(LinlangcangProductDetail1Activity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangcangProductDetail1Activity.this, "网络错误，请退出重试");
					}
				});
		// Recreates the queue if it is null, so this request can still be queued.
		if(rq==null){
			rq=VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Fetches the shop for whid with type 4. It copies the first returned record into the shop
	 * fields, then opens the shop detail screen with them.
	 */
	public void myDianpu1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 4);
		reMap.put("id", whid);
		String url = "zm/ShopAndLiZhangServlet";
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url,
				reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(obj
										.getString("datas"));
								// The list is reused across calls and cleared first, so only the
								// latest reply's records remain.
								if (listAll1 == null) {
									listAll1 = new ArrayList<NearLifeBean2>();
								} else {
									listAll1.clear();
								}
								final int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										// Records Gson cannot map are skipped silently; the rest
										// are still kept.
										NearLifeBean2 bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean2.class);
										listAll1.add(bean);
									} catch (com.google.gson.JsonSyntaxException e) {
									}
								}
								if (listAll1.size() > 0) {
									cityid = listAll1.get(0).getCityid();
									townid = listAll1.get(0).getTownid();
									provinceid = listAll1.get(0)
											.getProvinceid();
									shengname = listAll1.get(0)
											.getProvincename();
									shiname = listAll1.get(0).getCityname();
									xianname = listAll1.get(0).getTownname();
									// latitude comes from ypoint and longitude from xpoint. They
									// are sent back under those same keys below.
									latitude = listAll1.get(0).getYpoint();
									longitude = listAll1.get(0).getXpoint();
									reduisurl = listAll1.get(0).getReduisurl();
									authorurl = listAll1.get(0).getAuthorurl();
									address = listAll1.get(0).getAddress();
									// This replaces the product name and whid with the shop's, so
									// a later buy sends the shop values.
									name = listAll1.get(0).getName();
									remark = listAll1.get(0).getRemark();
									tname = listAll1.get(0).getTname();
									yyzzurl = listAll1.get(0).getYyzzurl();
									LinlangcangProductDetail1Activity.this.url = listAll1.get(0).getUrl();
									whid = listAll1.get(0).getWhid();
									state = listAll1.get(0).getState();
									discount = listAll1.get(0).getDiscount();
									type = listAll1.get(0).getType();
									shopaccount = listAll1.get(0)
											.getShopaccount();
									working = listAll1.get(0).getWorking();
									isscan = listAll1.get(0).getIsscan();
									mobile = listAll1.get(0).getMobile();
									brandname=listAll1.get(0).getBrandname();
									
									Intent intent2 = new Intent();
									intent2.setClass(LinlangcangProductDetail1Activity.this, FujindianpuDetile3Activity.class);
									intent2.putExtra("name", name);
									intent2.putExtra("address", address);
									intent2.putExtra("yyzzurl", yyzzurl);
									intent2.putExtra("url", LinlangcangProductDetail1Activity.this.url);
									intent2.putExtra("xpoint", longitude);
									intent2.putExtra("ypoint", latitude);
									intent2.putExtra("type", type);
									intent2.putExtra("mobile", mobile);// 电话
									intent2.putExtra("remark", remark);// 简介
									intent2.putExtra("discount", discount);
									intent2.putExtra("whid", whid);
									intent2.putExtra("working", working);
									intent2.putExtra("reduisurl", reduisurl);// 头像
									intent2.putExtra("brandname", brandname);
									startActivity(intent2);
								} else {
									// An empty datas array counts as failure and shows desc. If
									// desc is absent, the JSONException is only printed.
									ToastUtil.show(LinlangcangProductDetail1Activity.this,
											jsonObject.getString("desc"));
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LinlangcangProductDetail1Activity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(LinlangcangProductDetail1Activity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangcangProductDetail1Activity.this, "网络开小差了，请重试!");
					}
				});
		// The tag lets the queue cancel this request with cancelAll("tag").
		request.setTag("tag");
		rq.add(request);
	}

	/**
	 * XListView pull-to-refresh callback; it has no effect on this screen.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * XListView load-more callback; it also does nothing.
	 */
	@Override
	public void onLoadMore() {
	}

}
