/*
 * Shows a brand product's detail screen. It reads a product id from the launching intent, posts it
 * with the device UUID and member id to the product servlet, and on a flat of 0 parses obj into a
 * BrandProductBean that initUi renders. initUi then needs a current point, taken from the
 * application's stored location or from a one-shot Baidu location fix, to load the nearby shop
 * list that enables the map button. Clicks route through onClick to image browsing, video,
 * sharing, collecting, card-bag purchase and the map. Picking a shop copies its data into the bean
 * and opens the order screen, and a failed detail or shop-list response finishes the activity with
 * a toast.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopListAdapter;
import com.solnerio.app.adapter.ShopListAdapter.OnViewChangeListtener;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.BrandShopInfo;
import com.solnerio.app.firstapp.HuiYuanBuyCardBagctivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShoosOnMapActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 品牌直营产品详情
 */
public class ZhiYingProductDetailActivity extends Activity implements OnClickListener, ItemSelectedListener, OnViewChangeListtener {

	/**
	 * Guards the location listener so that only the first fix triggers a shop-list load.
	 */
	private boolean isFirstGetDist = true;
	/**
	 * Product parsed from the detail response; it is null until that arrives, and the click
	 * handlers read it without a check, so they assume initUi has already run.
	 */
	private BrandProductBean bean;
	private ListView mListView;
	/**
	 * Member id from CommonUtil.getVipId, read once here; zero or below counts as logged out for
	 * the card-bag path and for the filled collect icon.
	 */
	private long cardId;
	private ShopListAdapter mShopListAdapter;
	private RequestQueue rq;
	ProgressLinearLayout layout = null;
	private LocationClient mLocClient;
	/**
	 * Location formatted as "(lon,lat)", e.g. longitude 116.4 and latitude 39.9 give
	 * "(116.4,39.9)"; it is sent as the point parameter of the shop-list request.
	 */
	private String curPoint;
	private Button buShowMap;
	/**
	 * Shops accumulated across pages; created lazily on the first non-empty response and handed to
	 * the application object for the map screen.
	 */
	private ArrayList<BrandShopInfo> shopList;
	private LocationClientOption option;
	private Button scBtn;
	/**
	 * Scrolled by onViewChange when the shop list adapter reports a position.
	 */
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhiying_detail);
		initView();
	}

	private void initView() {
		findViewById(R.id.main_back_btn).setOnClickListener(this);
		findViewById(R.id.main_back_btn).setVisibility(View.VISIBLE);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		buShowMap = (Button) findViewById(R.id.btn_show_onmap);
		buShowMap.setVisibility(View.GONE);
		((TextView) findViewById(R.id.main_title_tv)).setText("直营商品详情");
		// A missing extra yields -1, which is still posted as productId.
		long id = getIntent().getLongExtra("CURPRODUCTID", -1L);
		cardId = CommonUtil.getVipId(this);
		// Only queues the request; the Volley response arrives on the main thread later, so layout
		// is assigned before initUi calls showContent.
		loadNearLifeDetail(id);
		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		layout.showProgress();
	}

	private void loadNearLifeDetail(long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		reMap.put("imei", MyUUID.getMyUUID(this));
		reMap.put("cId", cardId);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "brand/BrandProductServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 is parsed from the obj string; any other flat or a malformed
					// body closes the screen.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						try {
							// getString returns obj as text whether the server nests an object or
							// a string, and Gson maps that text onto BrandProductBean.
							bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), BrandProductBean.class);
							initUi();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							finish();
							ToastUtil.show(ZhiYingProductDetailActivity.this, R.string.data_parse_error);
						}
					} else {
						finish();
						ToastUtil.show(ZhiYingProductDetailActivity.this, "网络请求异常！");
					}
				} catch (JSONException e) {
					finish();
					ToastUtil.show(ZhiYingProductDetailActivity.this, "网络请求异常,数据解析出错");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				finish();
				ToastUtil.show(ZhiYingProductDetailActivity.this, "网络请求异常！");
			}
		});
		// One queue reference is shared with loadShopList and collect, fetched lazily by whichever
		// runs first.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	protected void initUi() {
		// Content is shown before the null check, so the failure branch also leaves the progress
		// view replaced.
		layout.showContent();
		if (bean == null) {
			ToastUtil.show(this, "网络不正确！");
			finish();
		} else {
			TextView tvNewPrice = (TextView) findViewById(R.id.agpd_tv_newprice_1);
			TextView tvPrice = (TextView) findViewById(R.id.agpd_tv_price_1);
			TextView tvName = (TextView) findViewById(R.id.agpd_tv_name);
			TextView tvSpaceName = (TextView) findViewById(R.id.agpd_tv_specName);
			TextView tvStore = (TextView) findViewById(R.id.agpd_tv_store);
			TextView tvValume = (TextView) findViewById(R.id.agpd_tv_valume);
			TextView tvGuige = (TextView) findViewById(R.id.guige);
			TextView tvDanwei = (TextView) findViewById(R.id.danwei);
			TextView tvPinpai = (TextView) findViewById(R.id.pinpai);
			TextView tvZheKou = (TextView) findViewById(R.id.TextView01);
			TextView tvPromise = (TextView) findViewById(R.id.agpd_tv_content);

			TextView tvContent = (TextView) findViewById(R.id.content);
			TextView tvMoney = (TextView) findViewById(R.id.money);
			TextView tvCuxiaoPrice = (TextView) findViewById(R.id.cuxiaoPrice);

			// Unit, brand and spec rows share one rule: null or whitespace-only text hides the row
			// instead of showing an empty label.
			if (bean.getUnit() != null && !"".equals(bean.getUnit().trim())) {
				tvDanwei.setText("产品单位:" + bean.getUnit());
			} else {
				tvDanwei.setVisibility(View.GONE);
			}
			if (bean.getPinpai() != null && !"".equals(bean.getPinpai().trim())) {
				tvPinpai.setText("生产品牌:" + bean.getPinpai());
			} else {
				tvPinpai.setVisibility(View.GONE);
			}
			if (bean.getGuige() != null && !"".equals(bean.getGuige().trim())) {
				tvGuige.setText("产品规格:" + bean.getGuige());
			} else {
				tvGuige.setVisibility(View.GONE);
			}

			// The service promise falls back to a placeholder text rather than hiding its row.
			if (StringUtil.isEmpty(bean.getFwpromise())) {
				tvPromise.setText("暂无");
			} else {
				tvPromise.setText(bean.getFwpromise());
			}
			tvZheKou.setText(bean.getZhekou() + "折");
			// The discount text is filled but the view is then hidden, so it never appears.
			tvZheKou.setVisibility(View.GONE);
			// Both prices pass through DoubleUtil.keepTwoDecimal; the strike-through below marks
			// the old price against newprice.
			tvNewPrice.setText(DoubleUtil.keepTwoDecimal(bean.getNewprice()));
			tvPrice.setText(DoubleUtil.keepTwoDecimal(bean.getPrice()));
			// 设置删除线
			tvPrice.getPaint().setFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			tvName.setText(bean.getName());
			tvSpaceName.setText(bean.getSpecname());
			tvStore.setText("浏览量:" + bean.getCountbrowse());
			tvValume.setText("总销量:" + bean.getLastvolume());
			String content = bean.getContent();
			if (StringUtil.isEmpty(content)) {
				tvContent.setVisibility(View.GONE);
			} else {
				tvContent.setText(content);
			}
			// Voucher and red-packet rows appear only for strictly positive amounts; zero or
			// negative hides them.
			if (bean.getMoney() > 0.0) {
				tvMoney.setText("赠送代金券:" + bean.getMoney() + "元");
			} else {
				tvMoney.setVisibility(View.GONE);
			}
			if (bean.getCuxiaoprice() > 0.0) {
				tvCuxiaoPrice.setText("赠送红包:" + bean.getCuxiaoprice() + "元");
			} else {
				tvCuxiaoPrice.setVisibility(View.GONE);
			}

			ImageView imageViewTop = (ImageView) findViewById(R.id.agpd_img_top);
			String imgUrls = bean.getImgurl();
			if (imgUrls != null && !"".equals(imgUrls.trim())) {
				// imgurl is comma separated and only the first entry loads into the header, e.g.
				// "a.jpg,b.jpg" shows a.jpg. The length check matters because split drops trailing
				// empty strings, so ",,," gives an empty array.
				String[] images = imgUrls.split(",");
				if (images.length > 0) {
					String imgUrl = images[0];
					Picasso.with(this).load(imgUrl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
							.into(imageViewTop);
				}
			}
			// The video button is wired only when a figurenum exists, which later goes out as
			// cameraNum with the name and password.
			if (StringUtil.isEmpty(bean.getFigurenum())) {
				findViewById(R.id.shop_video).setVisibility(View.GONE);
			} else {
				findViewById(R.id.shop_video).setOnClickListener(this);
			}
			imageViewTop.setOnClickListener(this);
			findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

			Button nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
			nearlife_detail_share.setVisibility(View.VISIBLE);
			nearlife_detail_share.setOnClickListener(this);

			scBtn = (Button) findViewById(R.id.main_header_right_btn);

			// The filled collect icon appears only when colleprod is 0 and the member id is
			// positive; any other value or a logged-out user shows the empty icon.
			if (bean.getColleprod() == 0 && cardId > 0) {
				scBtn.setBackgroundResource(R.drawable.shoucang_had);
			} else {
				scBtn.setBackgroundResource(R.drawable.shoucang1);
			}
			scBtn.setOnClickListener(this);
			scBtn.setVisibility(View.VISIBLE);

			// A location already held by the application is preferred; only without one does
			// startLocation ask for a fix, whose listener then loads page 1.
			if (SolnerioApplication.bdLocation != null) {
				String lonString = String.valueOf(SolnerioApplication.bdLocation.getLongitude());// 获取当前经度
				String lanString = String.valueOf(SolnerioApplication.bdLocation.getLatitude());// 获取当前纬度
				curPoint = "(" + lonString + "," + lanString + ")";
			}
			if (curPoint != null) {
				loadShopList(bean.getProdid(), 1, curPoint);
			} else {
				startLocation();
			}
			// Only type 4 products show the card-bag purchase section and get its click wired.
			if (bean.getTypes() == 4) {
				findViewById(R.id.view_buy_cardbag).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_buy_cardbag).setOnClickListener(this);
			} else {
				findViewById(R.id.view_buy_cardbag).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agpd_btn_buy_0:
			submitOrder();
			break;
		case R.id.agpd_img_top:
			Intent intent2 = new Intent();
			intent2.setClass(this, ImageBrowseActivity.class);
			intent2.putExtra("image_urls", bean.getImgurl());
			startActivity(intent2);
			break;
		case R.id.agpd_btn_buy_1:
			submitOrder();
			break;
		case R.id.shop_video:
			Intent intent = new Intent();
			intent.setClass(this, HuiYuanShopVideoViewActivity.class);
			intent.putExtra("cameraNum", bean.getFigurenum());
			intent.putExtra("wanlianname", bean.getFigname());
			intent.putExtra("wanlianpass", bean.getPassword());
			intent.putExtra("hideMIC", true);
			intent.putExtra("action", 1);
			startActivity(intent);
			break;
		case R.id.btn_buy_cardbag:
			gotoBuyCardBag();
			break;
		case R.id.btn_show_onmap:
			// The shop list is placed on the application object before the map screen starts,
			// while the bean travels in the bundle.
			Intent intent4 = new Intent(this, ShowShoosOnMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			intent4.putExtras(bundle);
			((SolnerioApplication) getApplication()).setList(shopList);
			startActivity(intent4);
			break;
		case R.id.main_back_btn:
			finish();
			break;
		case R.id.main_header_right_btn:
			collect();
			break;
		case R.id.nearlife_detail_share:
			shareProduct();
			break;
		default:
			break;
		}
	}

	private void gotoBuyCardBag() {
		// Uses cardId read in initView, so a login made after opening this screen is not seen
		// here, unlike collect, which rereads the member id.
		if (cardId <= 0) {
			ToastUtil.show(this, "您还没有登录");
		} else {
			Intent in = new Intent();
			in.setClass(this, HuiYuanBuyCardBagctivity.class);
			startActivity(in);
		}
	}

	private void shareProduct() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject carries the product name, and the text ends with the bean's productid.
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getName());
		intent.putExtra(Intent.EXTRA_TEXT, "我在邻郎看到了一个不错的商品哦，快来看看吧！http://app.shop.example/page/MyHtml.html?id=" + bean.getProductid());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	private void collect() {
		// The member id is read fresh on each tap; a non-positive id opens the login screen
		// instead of posting.
		if (CommonUtil.getVipId(this) <= 0) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			ToastUtil.show(this, "您还未登录");
		} else {
			rq = VolleyHttp.getAppRequestQueue(this);
			// Uses the intent extra rather than a bean field; when the extra is missing (-1) no
			// request is sent.
			Long id = getIntent().getLongExtra("CURPRODUCTID", -1L);
			if (id != -1L) {
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("pId", id);
				reMap.put("cId", CommonUtil.getVipId(this));
				reMap.put("ifdp", 1);

				LlJsonHttp request = new LlJsonHttp(this, Method.POST, "MyCollectServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String desc = new JSONObject(response).getString("desc");
							ToastUtil.show(ZhiYingProductDetailActivity.this, desc);
							// The icon follows the server's desc text: only the exact
							// cancel-success message clears it, and any other desc shows it
							// filled.
							if ("取消收藏成功!".equals(desc)) {
								scBtn.setBackgroundResource(R.drawable.shoucang1);
							} else {
								scBtn.setBackgroundResource(R.drawable.shoucang_had);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error leaves the icon unchanged.
						ToastUtil.show(ZhiYingProductDetailActivity.this, "收藏失败！");

					}
				});
				rq.add(request);
			}
		}
	}

	private void submitOrder() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		intent.putExtras(b);
		startActivity(intent);
	}

	// 加载品牌商品的附近店铺列表
	private void loadShopList(long id, final int page, String point) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", id);
		reMap.put("page", page);
		reMap.put("point", point);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "brand/BrandShopListServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Unlike the detail request, a non-zero flat is ignored silently and the
					// screen stays open.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						try {
							JSONObject json = new JSONObject(jsonObject.getString("obj"));
							JSONArray jsonArray = new JSONArray(json.getString("list"));
							// An empty result leaves shopList untouched and only changes the
							// nearby tag text.
							if (jsonArray.length() > 0) {
								// When the list is first created there is nothing to clear, so the
								// page check applies only to an existing list.
								if (shopList == null) {
									shopList = new ArrayList<BrandShopInfo>();
								} else if (page == 1) {
									shopList.clear();
								}
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									BrandShopInfo bean = VolleyHttp.getGson().fromJson(jsonArray.getString(i), BrandShopInfo.class);
									shopList.add(bean);
								}
								TextView view = (TextView) findViewById(R.id.tv_nearby_shop_tag);
								// While mListView is null, results are reached through the map
								// button, which becomes visible and clickable, and the nearby tag
								// is hidden.
								if (mListView == null) {
									buShowMap.setVisibility(View.VISIBLE);
									buShowMap.setOnClickListener(ZhiYingProductDetailActivity.this);
									((TextView) findViewById(R.id.tv_nearby_shop_tag)).setVisibility(View.GONE);
								} else {
									mShopListAdapter.notifyDataSetInvalidated();
								}
							} else {
								((TextView) findViewById(R.id.tv_nearby_shop_tag)).setText("附近暂无该商品直营店");
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil.show(ZhiYingProductDetailActivity.this, R.string.data_parse_error);
						}
					}
				} catch (JSONException e) {
					// A malformed shop-list body finishes the whole detail screen, not only the
					// shop section.
					finish();
					ToastUtil.show(ZhiYingProductDetailActivity.this, "网络请求异常,数据解析出错");
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				finish();
				ToastUtil.show(ZhiYingProductDetailActivity.this, "网络请求异常！");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes shopList directly, so it must fall within the loaded entries.
		BrandShopInfo info = shopList.get(position);
		// These writes change the shared bean, so the last chosen shop's name, address and carry
		// data stay on it for the map screen and later orders.
		bean.setDpname(info.getName());
		bean.setAddress(info.getAddress());
		bean.setCarryprod(info.getCarryprod());
		Intent intent = new Intent();
		intent.setClass(this, BrandDingDanActivity.class);
		Bundle b = new Bundle();
		b.putLong("funcid", info.getFuncid());
		b.putLong("productid2", info.getProductid2());
		// The shop's stock is passed as totalStock alongside its funcid and productid2.
		b.putInt("totalStock", info.getStock());
		b.putSerializable("bean", bean);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onViewChange(int x, int y) {
		mScrollView.scrollTo(x, y);
	}

	@Override
	protected void onDestroy() {
		// Stops the client when a location request was started and has not yet stopped itself.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// 定位初始化
		if (mLocClient == null) {
			// The client and its options are built once; later calls only restart it.
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");// 设置坐标类型
			// A scan span of 1000 requests a fix about every second until the listener stops the
			// client.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	/**
	 * 定位监听，首次得到位置时加载附近店铺列表
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Only the first fix loads the shop list and then stops the client. Any later fix
				// only reaches this check. The point is also stored in CommonUtil.DEFAULT_POINT for
				// use outside this screen.
				if (isFirstGetDist) {
					curPoint = "(" + location.getLongitude() + "," + location.getLatitude() + ")";
					CommonUtil.DEFAULT_POINT = curPoint;
					// bean is non-null here because startLocation is reached only from initUi
					// after the null check.
					loadShopList(bean.getProdid(), 1, curPoint);
					isFirstGetDist = false;
					mLocClient.stop();
				}
			}
		}

	}

}
