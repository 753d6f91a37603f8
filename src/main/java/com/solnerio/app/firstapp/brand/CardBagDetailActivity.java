/*
 * Shows one product's detail screen. On view creation it posts the product id, the device id and
 * the member id, parses the "obj" payload with Gson into a product bean, and fills the layout from
 * it. After filling the layout it needs a "(lon,lat)" point string, taken from the application's
 * cached location or from the first fix of a location client, and then requests the nearby shops
 * for the product. One onClick switch routes taps to image browsing, video, sharing, collecting,
 * card-bag buying and the map, and all of these read the bean. The requests share one lazily
 * created Volley queue field.
 */
package com.solnerio.app.firstapp.brand;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopListAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.BrandShopInfo;
import com.solnerio.app.firstapp.BaseFragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives button clicks, item clicks given as positions into shopList, and scroll
 * offsets for the scroll view.
 */
public class CardBagDetailActivity extends BaseFragment implements
		View.OnClickListener,ItemSelectedListener,ShopListAdapter.OnViewChangeListtener {

	/**
	 * Root of the inflated layout; every findViewById here goes through it, so initUi and the
	 * shop-list callback rely on onCreateView having run first.
	 */
	private View v;
	private ListView mListView;
	private ShopListAdapter mShopListAdapter;
	/**
	 * Null until the first non-empty shop response; a page 1 response clears it, and any other
	 * page appends to it.
	 */
	private ArrayList<BrandShopInfo> shopList;
	private ScrollView mScrollView;
	private Button buShowMap;
	/**
	 * Taken from the application queue on first use by both load methods; collect and the image
	 * loader use it without a check.
	 */
	private RequestQueue rq;

	private BrandProductBean bean;
	/**
	 * Product id sent as productId in the detail request and as pId in the collect request.
	 */
	long id;
	private Button scBtn;
	/**
	 * Member id read once in initView; a value of zero or below means not logged in for
	 * gotoBuyCardBag and for the collect icon.
	 */
	private long cardId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the container attaches
		// it.
		v = inflater.inflate(R.layout.activity_zhiying_detail, container, false);
		initView();
		return v;
	}

	private void initView() {
		v.findViewById(R.id.main_back_btn).setVisibility(View.INVISIBLE);
		mScrollView = (ScrollView) v.findViewById(R.id.scrollView);
		buShowMap = (Button) v.findViewById(R.id.btn_show_onmap);
		// Stays hidden until a shop response with at least one entry reveals it.
		buShowMap.setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.main_title_tv)).setText("星桥帮车");
		// The product id is a fixed value here, not read from fragment arguments.
		id = 591;
		cardId = CommonUtil.getVipId(getActivity());
		// Volley delivers the response on the main thread after initView returns, so layout is
		// assigned before initUi calls showContent, even though the request is queued first.
		loadNearLifeDetail(id);
		layout = (ProgressLinearLayout) v
				.findViewById(R.id.ProgressLinearLayout);
		layout.showProgress();
	}

	private void loadNearLifeDetail(long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		reMap.put("imei", MyUUID.getMyUUID(getActivity()));
		reMap.put("cId", cardId);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"brand/BrandProductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only a flat value of 0 counts as success; a missing key or any other
							// value leaves the progress view showing with no message.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String resultStr = jsonObject
										.getString("obj");
								try {
									// If Gson fails, a toast is shown and bean stays null, so
									// initUi is never reached and the progress view remains.
									bean = VolleyHttp
											.getGson()
											.fromJson(
													resultStr,
													BrandProductBean.class);
									initUi();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(),
											R.string.data_parse_error);
								}
							}

						} catch (JSONException e) {
							ToastUtil.show(getActivity(), "网络请求异常,数据解析出错");
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "网络不给力！");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	/**
	 * Progress wrapper, assigned in initView and switched to content once the product arrives.
	 */
	ProgressLinearLayout layout = null;

	/**
	 * 初始化界面
	 */
	@SuppressWarnings("deprecation")
	protected void initUi() {
		// Content is shown before the null check, so even a null bean replaces the spinner, here
		// with a toast.
		layout.showContent();
		if (bean == null) {
			ToastUtil.show(getActivity(), "网络不正确！");
		} else {
			TextView tvNewPrice = (TextView) v
					.findViewById(R.id.agpd_tv_newprice_1);
			TextView tvPrice = (TextView) v.findViewById(R.id.agpd_tv_price_1);
			TextView tvName = (TextView) v.findViewById(R.id.agpd_tv_name);
			TextView tvSpaceName = (TextView) v
					.findViewById(R.id.agpd_tv_specName);
			TextView tvStore = (TextView) v.findViewById(R.id.agpd_tv_store);
			TextView tvValume = (TextView) v.findViewById(R.id.agpd_tv_valume);

			TextView tvGuige = (TextView) v.findViewById(R.id.guige);
			TextView tvDanwei = (TextView) v.findViewById(R.id.danwei);
			TextView tvPinpai = (TextView) v.findViewById(R.id.pinpai);
			TextView tvZheKou = (TextView) v.findViewById(R.id.TextView01);
			TextView tvPromise = (TextView) v
					.findViewById(R.id.agpd_tv_content);
			TextView tvContent = (TextView) v.findViewById(R.id.content);
			TextView tvMoney = (TextView) v.findViewById(R.id.money);
			TextView tvCuxiaoPrice = (TextView) v.findViewById(R.id.cuxiaoPrice);

			// Unit, brand and specification rows are hidden when their value is null or only
			// whitespace, and are prefixed with a label otherwise.
			if (bean.getUnit() != null && !"".equals(bean.getUnit().trim())) {
				tvDanwei.setText("产品单位:" + bean.getUnit());
			} else
				tvDanwei.setVisibility(View.GONE);
			if (bean.getPinpai() != null && !"".equals(bean.getPinpai().trim())) {
				tvPinpai.setText("生产品牌:" + bean.getPinpai());
			} else
				tvPinpai.setVisibility(View.GONE);
			if (bean.getGuige() != null && !"".equals(bean.getGuige().trim())) {
				tvGuige.setText("产品规格:" + bean.getGuige());
			} else
				tvGuige.setVisibility(View.GONE);
			// An empty service promise shows a placeholder text instead of hiding the row.
			if (StringUtil.isEmpty(bean.getFwpromise())) {
				tvPromise.setText("暂无");
			} else {
				tvPromise.setText(bean.getFwpromise());
			}
			tvZheKou.setText(bean.getZhekou() + "折");
			// The discount text is filled and then hidden at once, so it never shows.
			tvZheKou.setVisibility(View.GONE);
			tvNewPrice.setText(DoubleUtil
					.keepTwoDecimal(bean.getNewprice()));
			tvPrice.setText(DoubleUtil.keepTwoDecimal(bean
					.getPrice()));
			// OR-ing the strike-through flag into the existing flags crosses out the original
			// price and keeps the other paint flags.
			tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
			// Voucher and red-packet rows show only for amounts above zero; zero or a negative
			// amount hides them.
			if (bean.getMoney() > 0) {
				tvMoney.setText("赠送代金券:" + bean.getMoney() + "元");
			} else {
				tvMoney.setVisibility(View.GONE);
			}
			if (bean.getCuxiaoprice() > 0) {
				tvCuxiaoPrice.setText("赠送红包:" + bean.getCuxiaoprice() + "元");
			} else
				tvCuxiaoPrice.setVisibility(View.GONE);

			ImageView imageViewTop = (ImageView) v
					.findViewById(R.id.agpd_img_top);
			// The image field is a comma-separated list and only its first entry is loaded; for
			// "a.jpg,b.jpg", a.jpg is shown.
			String imgUrls = bean.getImgurl();
			if (imgUrls != null && !"".equals(imgUrls.trim())) {
				String[] images = imgUrls.split(",");
				// The check matters because a value such as "," splits into zero elements once
				// trailing empty strings are dropped.
				if (images.length > 0) {
					String imgUrl = images[0];
					// A new ImageLoader is built for each call on the shared queue and the shared
					// image cache, with the loading drawable used both as placeholder and on
					// error.
					ImageLoader imageLoader = new ImageLoader(rq,
							VolleyHttp.getImgCache());
					ImageListener listener = ImageLoader.getImageListener(
							imageViewTop, R.drawable.default_loading,
							R.drawable.default_loading);
					imageLoader.get(imgUrl, listener);
				}
			}
			// The video row is clickable only when the camera number is non-empty; otherwise it is
			// removed.
			if (StringUtil.isEmpty(bean.getFigurenum())) {
				v.findViewById(R.id.shop_video).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.shop_video).setOnClickListener(this);
			}
			imageViewTop.setOnClickListener(this);	
			v.findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
			Button nearlife_detail_share = (Button) v
					.findViewById(R.id.nearlife_detail_share);
			nearlife_detail_share.setVisibility(View.VISIBLE);
			nearlife_detail_share.setOnClickListener(this);
			scBtn = (Button) v.findViewById(R.id.main_header_right_btn);

			// A colleprod of 0 together with a positive member id selects the collected icon; any
			// other combination shows the plain icon.
			if (bean.getColleprod() == 0 && cardId > 0) {
				scBtn.setBackgroundResource(R.drawable.shoucang_had);
			} else {
				scBtn.setBackgroundResource(R.drawable.shoucang1);
			}
			scBtn.setOnClickListener(this);
			scBtn.setVisibility(View.VISIBLE);
			// 获取当前位置
			if (SolnerioApplication.bdLocation != null) {
				String lonString = String
						.valueOf(SolnerioApplication.bdLocation.getLongitude());
				String lanString = String
						.valueOf(SolnerioApplication.bdLocation.getLatitude());
				curPoint = "(" + lonString + "," + lanString + ")";
			}
			// With no cached fix, the location client is started, and its listener loads the shops
			// on its first fix.
			if (curPoint != null) {
				loadShopList(bean.getProdid(), 1, curPoint);
			} else {
				startLocation();
			}
			// The card-bag purchase view and its click handler are set up only for types equal to
			// 4; every other value hides the view.
			if(bean.getTypes() == 4) {
				View viewBuyCardBag = v.findViewById(R.id.view_buy_cardbag);
				viewBuyCardBag.setVisibility(View.VISIBLE);
				v.findViewById(R.id.btn_buy_cardbag).setOnClickListener(this);
			}else {
				View viewBuyCardBag = v.findViewById(R.id.view_buy_cardbag);
				viewBuyCardBag.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The parameter v shadows the root-view field, so ids are compared on the tapped view.
		switch (v.getId()) {
		// Both buy button ids lead to submitOrder.
		case R.id.agpd_btn_buy_0:
			submitOrder();
			break;
		case R.id.agpd_img_top: {
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ImageBrowseActivity.class);
			// The whole comma-separated image string is passed on, not just the first image shown
			// at the top.
			intent2.putExtra("image_urls", bean.getImgurl());
			startActivity(intent2);
		}
			break;
		case R.id.agpd_btn_buy_1:
			submitOrder();
			break;
		case R.id.shop_video:
			// 附近门店监控
			Intent intent = new Intent();
			intent.setClass(getActivity(), HuiYuanShopVideoViewActivity.class);
			// Camera number, login name and password come straight from the bean; the microphone
			// is hidden and action is set to 1.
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
		case R.id.btn_show_onmap: {
			Intent intent4 = new Intent(getActivity(),
					ShowShoosOnMapActivity.class);
			Bundle bundle = new Bundle();
			// The bean travels serialized in the intent, while the shop list is handed over
			// through the application object.
			bundle.putSerializable("bean", bean);
			intent4.putExtras(bundle);
			((SolnerioApplication) getActivity().getApplication())
					.setList(shopList);
			startActivity(intent4);
		}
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

	/**
	 * 购买卡包
	 */
	private void gotoBuyCardBag() {
		// This checks the member id captured in initView, so a login after the view was created is
		// not seen here, unlike collect, which reads the id again.
		if(cardId <= 0){
			ToastUtil.show(getActivity(), "您还没有登录");
		}else {
			Intent in = new Intent();
			in.setClass(getActivity(), HuiYuanBuyCardBagctivity.class);
			startActivity(in);
		}
	}

	/**
	 * 分享产品
	 */
	private void shareProduct() {
		// Builds a plain-text share with the product name as subject and the product id appended
		// to the message, then shows the system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.getName());
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"我在星桥看到了一个不错的商品哦，快来看看吧！http://app.example/page/MyHtml.html?id="
						+ bean.getProductid());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "星桥帮车"));
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// The member id is read fresh on each tap; when it is zero or below, the login screen
		// opens instead of a request being sent.
		if (CommonUtil.getVipId(getActivity()) <= 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			ToastUtil.show(getActivity(), "您还未登录");
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(getActivity()));
			reMap.put("ifdp", 1);
			LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
					"MyCollectServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// A response without a desc key throws JSONException, which is
								// only printed, so the icon keeps its current state.
								JSONObject json = new JSONObject(response);
								String desc = json.getString("desc");
								ToastUtil.show(getActivity(), desc);
								// The icon follows the response text: only an exact match with the
								// cancel-success message sets the plain icon, and any other desc
								// sets the collected icon.
								if ("取消收藏成功!".equals(desc)) {
									scBtn.setBackgroundResource(R.drawable.shoucang1);
								} else
									scBtn.setBackgroundResource(R.drawable.shoucang_had);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(getActivity(), "收藏失败");
						}
					});
			// rq is non-null here because the collect button only gets its listener in initUi,
			// which runs after loadNearLifeDetail has created the queue.
			rq.add(request);
		}
	}

	/**
	 * 购买
	 * */
	private void submitOrder() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// The current bean is passed under the key "bean".
		b.putSerializable("bean", bean);
		intent.putExtras(b);
		startActivity(intent);
	}



	/**
	 * 加载门店列表
	 * 
	 * @param id
	 * @param page
	 * @param point
	 */
	private void loadShopList(long id, final int page, String point) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", id);
		reMap.put("page", page);
		// The point is the "(lon,lat)" string built from the cached location or the first location
		// fix.
		reMap.put("point", point);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"brand/BrandShopListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// As with the detail request, a missing or non-zero flat value drops
							// the response without a message.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String resultStr = jsonObject
										.getString("obj");
								try {
									JSONObject json = new JSONObject(
											resultStr);
									JSONArray jsonArray = new JSONArray(
											json.getString("list"));
									// An empty list keeps any earlier entries in shopList and only
									// changes the tag text to the no-shop message.
									if (jsonArray.length() > 0) {
										// The list is created on first use and cleared only when
										// page 1 arrives, so later pages accumulate.
										if (shopList == null) {
											shopList = new ArrayList<BrandShopInfo>();
										} else if (page == 1)
											shopList.clear();

										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											// Each array element is parsed on its own into a shop
											// entry; a bad element throws JsonSyntaxException, and
											// the entries added before it stay in the list.
											BrandShopInfo bean = VolleyHttp
													.getGson()
													.fromJson(
															jsonArray
																	.getString(i),
															BrandShopInfo.class);
											shopList.add(bean);
										}
										TextView view = (TextView) v
												.findViewById(R.id.tv_nearby_shop_tag);
										// When mListView is null, the map button is revealed and
										// wired to this fragment and the tag is hidden; otherwise
										// the adapter is told its data changed.
										if (mListView == null) {
											buShowMap
													.setVisibility(View.VISIBLE);
											buShowMap
													.setOnClickListener(CardBagDetailActivity.this);
											((TextView) v
													.findViewById(R.id.tv_nearby_shop_tag))
													.setVisibility(View.GONE);
										} else {
											mShopListAdapter
													.notifyDataSetInvalidated();
										}
									} else {
										((TextView) v
												.findViewById(R.id.tv_nearby_shop_tag))
												.setText("附近暂无该商品直营店");
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(getActivity(), "网络不给力");
								}
							}

						} catch (JSONException e) {
							ToastUtil.show(getActivity(), "网络不给力");
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "网络不给力");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}


	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes shopList directly. The chosen shop's name, address and carried product
		// are copied into the shared bean before it is passed on, so the bean is changed for later
		// actions too.
		BrandShopInfo info = shopList.get(position);
		bean.setDpname(info.getName());
		bean.setAddress(info.getAddress());
		bean.setCarryprod(info.getCarryprod());
		Intent intent = new Intent();
		intent.setClass(getActivity(), BrandDingDanActivity.class);
		Bundle b = new Bundle();
		// Shop-specific ids and stock travel as separate extras alongside the bean.
		b.putLong("funcid", info.getFuncid());
		b.putLong("productid2", info.getProductid2());
		b.putInt("totalStock", info.getStock());
		b.putSerializable("bean", bean);
		intent.putExtras(b);
		startActivity(intent);
	}



	/**
	 * Null until a location is known; it is set from the cached location in initUi or from the
	 * listener's first fix.
	 */
	private String curPoint;
	

	@Override
	public void onViewChange(int x, int y) {
		// Scrolls to the absolute offset given by the caller, not by a delta.
		mScrollView.scrollTo(x, y);
	}





	@Override
	public void resfreshUi() {
		
	}
	private LocationClient mLocClient = null;
	private LocationClientOption option;
	/**
	 * Limits the listener to one shop load, because the client keeps delivering fixes after the
	 * first.
	 */
	private boolean isFirstGetDist = true;
	private void startLocation() {
		// The client and its options are built once; later calls only start it again.
		if (mLocClient == null) {
			mLocClient = new LocationClient(getActivity());
			mLocClient
					.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Requests a new fix every 1000 ms until onDestroy stops the client.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	@Override
	public void onDestroy() {
		// Stopping the client here ends the repeated fixes when the fragment is destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	/**
	 * 定位监听，首次获取到位置后加载门店列表
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and does not use up the first-fix flag.
			if (location == null)
				return;
			if (isFirstGetDist) {
				curPoint = "(" + location.getLongitude() + ","
						+ location.getLatitude() + ")";
				// The point is also stored in a shared static field in CommonUtil for other code
				// to read.
				CommonUtil.DEFAULT_POINT = curPoint;
				loadShopList(bean.getProdid(), 1, curPoint);
				// The flag is cleared only after the request is queued, so later fixes update
				// nothing here.
				isFirstGetDist = false;
			}

		}

	}

}
