/*
 * Shows a pull-to-refresh list of nearby food shops, fetched page by page from the server using
 * the device's current location and a chosen sort mode. onCreateView obtains the shared Volley
 * queue, inflates the layout, wires the buttons and list, and starts location. The first location
 * fix stores the coordinates and calls loadData, whose response fills list and the adapter.
 * Refresh, load-more and the three sort buttons all work through the shared page, totalPage and
 * make fields and call loadData again. A separate carousel path (lunbotu, initData,
 * initializeViews, updateDot) builds slide images and dots and auto-advances a ViewPager with a
 * Handler.
 */
package com.solnerio.app.firstapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.AdvertisePagerViewAdapter;
import com.solnerio.app.adapter.MeishiListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.lunbotubean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.meishi.DianpuAndPingjiaCaiActivity;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.BrandSearchActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopMenuSort;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.PopSlidingMenSelectRegist;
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
 * Implements the click, refresh/load-more, item-selection and page-change callbacks itself, so
 * each listener registered below is this fragment.
 */
public class SolnerioMeishiFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener , ItemSelectedListener, ViewPager.OnPageChangeListener {

	/**
	 * App-wide Volley queue obtained in onCreateView; lunbotu fetches it again if it is still
	 * null.
	 */
	private RequestQueue rq;
	/**
	 * Request most recently sent by loadData; loadData and lunbotu cancel it first, so an older
	 * list response is not delivered after a newer request.
	 */
	private LlJsonHttp request;

	private PopMenuSort mPopMenuSort;
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private PopMenuTypeSearch mPopMenuType;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private MeishiListAdapter mMeishiListAdapter;
	private EmptyLayout emptyLayout;
	private TextView tvTitle;
	private TextView tvname;
	private LinearLayout headerLayout;
	private LinearLayout headerLayout1;
	private TextView slidingmen;
	private TextView saomiao;
	private RelativeLayout sudi_headers;
	private TextView tvlist;
	private TextView fujin;
	private RelativeLayout rl_fujin;
	private RelativeLayout back;
	/**
	 * One-based page last requested; load-more increments it before sending, and a failed load
	 * rolls it back by one.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a list response succeeds, and onLoadMore treats -1 as "no page count yet".
	 */
	private int totalPage = -1;// 总页数

	private Button sortButton;
	private Button disButton;
	private Button allButton;

	private String order;
	private String sort;
	private String dis;
	private String all;

	 private RelativeLayout shop_title_back;
	private List<NearLifeBean> list;
	private List<JingxuanBean> list1;

	private TextView adderss;
	private TextView header;
	private TextView mobile;
	private TextView title;
	private ImageView imageView1;
	private Button shaixuan;
	private LiZhangMapBean bean;

	private ViewPager mAdverViewpager;
	private LinearLayout mDotLayout;
	private TextView tv;
	private AdvertisePagerViewAdapter mAdvertiseAdapter;
	/**
	 * Carousel image views, one per slide; initData only appends to it.
	 */
	private List<ImageView> adver_images = new ArrayList<ImageView>();

	private List<lunbotubean> list2;

	// 定位
	private int size;
	private LocationClient mLocationClient;
	/**
	 * Set true when location is requested, so the next fix is accepted exactly once and triggers a
	 * list load.
	 */
	private boolean islocation = false;// 是否定位
	/**
	 * False while a list request is pending, true once its response arrives.
	 */
	private boolean isLoaded = false;

	private int curType = -1;
	private int curClass = -1;
	private int curPage = 1;
	private int curPrice = -1;
	private int curSort = 0;
	private int flag;
	private int type1Id = -1;
	private int curMm;
	private int make=0;// 0-综合，1-距离，2-评价

	/**
	 * Both stay null until the first fix, so a refresh before then sends null coordinates in the
	 * parameter map.
	 */
	private String lanString;
	private String lonString;
	private ProgressDialog mpDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The queue is taken before anything can start a request, since loadData adds to rq
		// without a null check.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		View view = inflater.inflate(R.layout.activity_meishi_list, container,
				false);

		curMm = 0;
		findAndSetOn(view);

		return view;
	}

	private void findAndSetOn(View view) {

		slidingmen = (TextView) view.findViewById(R.id.slidingmen);

		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);
		sudi_headers = (RelativeLayout) view.findViewById(R.id.header);

		back = (RelativeLayout) view.findViewById(R.id.shop_title_back);
		back.setVisibility(View.GONE);
		back.setOnClickListener(this);
		allButton = (Button) view.findViewById(R.id.spinner_class1);
		allButton.setOnClickListener(this);
		disButton = (Button) view.findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);
		sortButton = (Button) view.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);

		if (all != null) {
			allButton.setText(all);
		}
		if (dis != null) {
			disButton.setText(dis);
		}
		if (sort != null) {
			sortButton.setText(sort);
		}
		tvTitle = (TextView) view.findViewById(R.id.shop_title_tv);
		tvTitle.setOnClickListener(this);


		saomiao = (TextView) view.findViewById(R.id.saomiao);
		saomiao.setVisibility(View.GONE);
		saomiao.setOnClickListener(this);

		mXListView = (XListView) view.findViewById(R.id.listview_service);

		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		tvTitle.setText("邻郎美食");

		// The first list page is not requested here; it is requested from the location callback
		// once a fix arrives.
		initLocation();
	}

	/**
	 * Fetches carousel slides, and only on flat 0 with a non-empty datas array rebuilds list2, the
	 * images and the dots, then restarts location.
	 */
	private void lunbotu() {
		if (request != null) {
			request.cancel();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
				"lizhang/LiZhangManageCarousel", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						Log.e("response", result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							// A flat value of 0 marks success; obj arrives as a JSON string and is
							// parsed a second time to reach datas.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 返回的幻灯片数据
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));

								// list2 is reused and cleared rather than replaced.
								if (list2 == null) {
									list2 = new ArrayList<lunbotubean>();
								} else {
									list2.clear();
								}
								int len = array.length();

								// With zero slides initData is not called from here, so the pager
								// code that divides by the image count is not reached on this
								// path.
								if (len != 0) {
									for (int i = 0; i < len; i++) {
										JSONObject json = array.getJSONObject(i);
										lunbotubean bean;
										try {
											bean = VolleyHttp.getGson()
													.fromJson(json.toString(),
															lunbotubean.class);
											list2.add(bean);
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										}

									}
									initData();
									// Restarting location makes the next fix reload the list at
									// the current page.
									initLocation();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	private void initData() {
		int[] resArray = { R.drawable.item3, R.drawable.item4,
				R.drawable.item5, R.drawable.item3, R.drawable.item4,
				R.drawable.item5 };

		// 加载广告
		size = list2.size();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			String imgurl = list2.get(i).getIMG();// 获取轮播图的IMG
			// With an empty URL the ImageView is still added, so image indexes keep matching list2
			// and the dots.
			if (StringUtil.isNotEmpty(imgurl))
				Picasso.with(getActivity()).load(imgurl)
						.placeholder(R.drawable.default_loading)
						.error(R.drawable.default_loading).fit().centerCrop()
						.tag(getActivity()).into(imageView);

			adver_images.add(imageView);
		}
		for (int i = 0; i < adver_images.size(); i++) {
			// 加载导航点
			View view = new View(getActivity());
			// Each dot is 8 by 8 pixels; every dot after the first gets a left margin of size, so
			// with 5 slides the gap is 5 pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
			// 设置小圆点的间距
			if (i != 0)
				params.leftMargin = size;
			view.setLayoutParams(params);
			// The selector draws enabled and disabled dots differently; updateDot enables only the
			// current one.
			view.setBackgroundResource(R.drawable.advertise_dot_selector);

			mDotLayout.addView(view);
		}
		initializeViews();
	}

	private void initializeViews() {
		mAdvertiseAdapter = new AdvertisePagerViewAdapter(getActivity(),
				adver_images);
		mAdverViewpager.setAdapter(mAdvertiseAdapter);
		// Starts near the middle, rounded down to a multiple of the slide count so position modulo
		// count is 0: with 4 slides, 1073741823 minus 3 gives 1073741820, which maps to slide 0.
		mAdverViewpager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % adver_images.size());
		// First advance comes after 2 seconds; the handler then schedules each next one 3.5
		// seconds apart.
		mAdvertiseHandler.sendEmptyMessageDelayed(0, 2000);
		updateDot();
	}

	/**
	 * Each message moves the pager forward one item and queues the next message, so one initial
	 * message keeps the carousel cycling.
	 */
	private Handler mAdvertiseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdverViewpager.setCurrentItem(mAdverViewpager.getCurrentItem() + 1);
			mAdvertiseHandler.sendEmptyMessageDelayed(0, 3500);
		}
	};

	private void updateDot() {
		// Maps the large pager position back to a slide index, the same modulo used when the start
		// position was aligned.
		int currentPage = mAdverViewpager.getCurrentItem() % adver_images.size();
		// 设置导航点背景颜色
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			mDotLayout.getChildAt(i).setEnabled(i == currentPage);
		}

		// The caption comes from list2 at the same index, which matches because initData built one
		// image per list2 entry.
		tv.setText(list2.get(currentPage).getTITLE());

		setLinstener();
	}

	private void setLinstener() {
		mAdverViewpager.setOnPageChangeListener(this);
	}

	/**
	 * Inflates the carousel header and finds the pager, dot row and caption; initData,
	 * initializeViews and updateDot use these fields, so it must run before them.
	 */
	private void initHeaderView() {
		headerLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.recyclerview_header, null);
		mAdverViewpager = (ViewPager) headerLayout
				.findViewById(R.id.ad_viewpager);
		mDotLayout = (LinearLayout) headerLayout.findViewById(R.id.dot_layout);
		tv = (TextView) headerLayout.findViewById(R.id.tv);
	}

	/**
	 * The flag is set before starting, so the coming fix is handled; an existing client is stopped
	 * and restarted, while a new one is created and given its listener only once.
	 */
	private void initLocation() {
		islocation = true;

		if (mLocationClient != null)
			mLocationClient.stop();
		else {
			mLocationClient = new LocationClient(getActivity());
			// BmapUtil returns the configured client, which replaces the one just created.
			mLocationClient = BmapUtil.initLocation(mLocationClient);
			mLocationClient.registerLocationListener(new MyLocationListenner());
		}

		mLocationClient.start();

	}

	@Override
	public void onDestroy() {
		// Stops location updates so fixes no longer arrive after the fragment is destroyed.
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * 定位监听器
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The progress dialog is dismissed on every callback, including ones ignored below.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}

			if (!islocation)
				return;
			if (location == null)
				return;
			lonString = String.valueOf(location.getLongitude());
			lanString = String.valueOf(location.getLatitude());

			// Cleared before loading, so later periodic fixes do not trigger further loads.
			islocation = false;

			// Loads the current page value, which is 1 only if nothing has changed it.
			loadData(page);

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll step, so the highlighted dot and caption follow both dragging and
		// auto-advance.
		updateDot();
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Sends one page request with the stored coordinates and sort mode; the response replaces the
	 * list for page 1 or appends for later pages.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("pageNo", page);
		reMap.put("pageSize", 12);
		reMap.put("latitude",lanString);
		reMap.put("longitude",lonString);
		reMap.put("make",make);

		request = new LlJsonHttp(getActivity(), Request.Method.GET,
				"ms/DPSJListServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {

				Log.e("response", result);

				try {
					// Stops both indicators before parsing, so they also stop when flat is not 0,
					// and one left by a request that this one cancelled stops too.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();

					// Clearing before parsing removes the old items even when the response then
					// fails the flat check.
					if (page == 1 && list != null) {

						list.clear();
						if (mMeishiListAdapter != null) {
							mMeishiListAdapter.notifyDataSetChanged();
						}
					}

					isLoaded = true;
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// 返回的店铺列表数据

						JSONObject jsonObject2 = new JSONObject(jsonObject
								.getString("obj"));

						JSONArray jArray = new JSONArray(
								jsonObject2.getString("datas"));
						// The page count is refreshed on every successful response and bounds
						// onLoadMore.
						totalPage = (jsonObject2.getInt("totalPage"));
						int len = jArray.length();

						if (list == null) {

							list = new ArrayList<NearLifeBean>();
						} else {
							if (page == 1) {
								list.clear();
							}
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							NearLifeBean nBean;
							try {
								nBean = VolleyHttp.getGson().fromJson(
										json.toString(), NearLifeBean.class);

								list.add(nBean);

							} catch (JsonSyntaxException e) {
							}
						}

						// Page 1 always builds a fresh adapter; only a non-empty result also gets
						// the item listener and queue.
						if (page == 1) {
							if (list != null && list.size() != 0) {
								mMeishiListAdapter = new MeishiListAdapter(
										getActivity(), list);
								mXListView
								.setAdapter(mMeishiListAdapter);
								mMeishiListAdapter
										.setOnItemSelectedChangeListener(SolnerioMeishiFragment.this);
								mMeishiListAdapter
								.setRequestQueue(rq);

							} else {
								mMeishiListAdapter = new MeishiListAdapter(
										getActivity(), list);
								mXListView
										.setAdapter(mMeishiListAdapter);

								mMeishiListAdapter
										.notifyDataSetChanged();

							}
						} else {
							// Later pages hand the same grown list to the adapter created by an
							// earlier page 1 response.
							mMeishiListAdapter
									.notiDataChange(list);
							mMeishiListAdapter
									.notifyDataSetChanged();
						}

					} else {
						// Any non-zero flat shows the server's desc text.
						ToastUtil.show(getActivity(),
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					if (page != 1) {
						SolnerioMeishiFragment.this.page = page - 1;
					}
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failure uses the same rollback as a parse failure, plus a network error
				// toast.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page != 1) {
					SolnerioMeishiFragment.this.page = page - 1;
				}
				ToastUtil.show(getActivity(), "网络错误");

			}
		});
		rq.add(request);

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Unlike onLoadMore, this moves to the next page without checking totalPage.
		case R.id.button1:
			page++;
			 loadData(page);
			break;
		case R.id.shop_title_tv:
			// Opens DaXueActivity with a fixed page address in the url extra.
			Intent intent= new Intent(getActivity(),DaXueActivity.class);
			intent.putExtra("url", "http://campus.example/wap/content/?199.html");
			startActivity(intent);
			break;
		case R.id.shop_title_back:
		
			getActivity().finish();


			break;
		case R.id.imageView2:
			Intent in = new Intent(getActivity(), BrandSearchActivity.class);
			startActivity(in);
			break;
		case R.id.slidingmen:

			showPop();
			break;
		case R.id.saomiao:

			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), CaptureActivity.class);
			intent2.putExtra("action", 3);
			// Starts the scanner with action 3 and request code 21.
			startActivityForResult(intent2, 21);

			break;
		// Each sort button highlights itself, dims the other two, sets make and reloads from page
		// 1: this button sends 2, distance sends 1 and order sends 0.
		case R.id.spinner_class1:
			allButton.setTextColor(getResources().getColor(R.color.yellow));
			disButton.setTextColor(getResources().getColor(R.color.list_divider));
			sortButton.setTextColor(getResources().getColor(R.color.list_divider));
			make=2;
			page = 1;
			loadData(page);

			break;
		case R.id.spinner_distance:
			allButton.setTextColor(getResources().getColor(R.color.list_divider));
			disButton.setTextColor(getResources().getColor(R.color.yellow));
			sortButton.setTextColor(getResources().getColor(R.color.list_divider));
			make=1;
			page = 1;
			loadData(page);

			break;
		case R.id.spinner_order:
			allButton.setTextColor(getResources().getColor(R.color.list_divider));
			disButton.setTextColor(getResources().getColor(R.color.list_divider));
			sortButton.setTextColor(getResources().getColor(R.color.yellow));
			make=0;
			page = 1;
			loadData(page);


			break;
		default:
			break;
		}
	}

	private void showPop() {
		// The popup is created once, then reused and shown anchored to the header.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopSlidingMenSelectRegist(getActivity());

		}
		mPopBottomSelectRegist.show(sudi_headers);
	}

	/**
	 * Asks for confirmation before calling bean's mobile number; ACTION_CALL places the call
	 * directly, which needs the CALL_PHONE permission.
	 */
	private void phone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());// 获取AlertDialog构造器
		builder.setTitle("是否电话联系卖家？");// 设置标题
		builder.setMessage(bean.getMobile());// 设置内容
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 为其指定用户确定按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + bean.getMobile()));
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 为其指定用户取消按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog ad = builder.create();
		ad.show();

	}

	@Override
	public void onRefresh() {
		// Resets to page 1, so the response clears the list before refilling it.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {

		// With no page count yet, only the loading indicator is stopped.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else {
			// Loads the next page only while more remain. For example, on page 3 of totalPage 3 it
			// shows the "all loaded" toast.
			if (page < totalPage) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(getActivity(), "已加载全部");
				mXListView.stopLoadMore();
			}

		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}


	@Override
	public void onItemClicked(int position) {
		// Position indexes list directly because the adapter was built from this same list.
		NearLifeBean nearLifeBean = list.get(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), DianpuAndPingjiaCaiActivity.class);
		intent.putExtra("sjname", nearLifeBean.getSjname());
		intent.putExtra("sjaddress", nearLifeBean.getSjaddress());
		intent.putExtra("sjdpurl", nearLifeBean.getSjdpurl());

		intent.putExtra("starnum", nearLifeBean.getStarnum());
		intent.putExtra("latitude", nearLifeBean.getLatitude());
		intent.putExtra("longitude", nearLifeBean.getLongitude());
		intent.putExtra("sjdpid", nearLifeBean.getSjdpid());

		startActivity(intent);

	}

}
