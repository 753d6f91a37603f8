/*
 * Shows a paged, pull-to-refresh product list under an auto-scrolling advertisement carousel.
 * onCreateView reads the contract id and an optional search name, builds the header and the list,
 * then loadData posts page 1. Each response fills listAll, which is replaced on page 1 and
 * appended to on later pages, and the page field is rolled back when a later page fails.
 * onLoadMore compares page with the total from the last response before asking for more. The
 * carousel runs on a Handler that keeps rescheduling itself until onDestroyView clears its queue.
 */
package com.solnerio.app.shop.chainstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.AdvertisePagerViewAdapter;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.bean.lunbotubean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSlidingMenSelectRegist;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends Fragment implements
		android.view.View.OnClickListener, ItemSelectedListener,
		IXListViewListener, OnPageChangeListener {
	private RequestQueue rq;
	private long qianId;
	private String sname;
	private int page = 1;
	/**
	 * Stays -1 until a response has supplied a total; onLoadMore treats -1 as nothing known yet
	 * and just stops the spinner.
	 */
	private int total = -1;
	private  int MARKING = 3;
	private boolean isLoaded = false;
	private LinearLayout headerLayout;
	private ViewPager mAdverViewpager;
	private LlJsonHttp request;
	private List<ImageView> adver_images = new ArrayList<>();
	private AdvertisePagerViewAdapter mAdvertiseAdapter;
	private LinearLayout mDotLayout;
	private RelativeLayout sudi_headers;
	private List<PutAwayBean> listAll;
	private List<lunbotubean> list1;
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private XListView mXListView;
	private TextView tvTitle;
	private TextView tv;
	private RelativeLayout back;
	private TextView saomiao, slidingmen;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	/**
	 * Each message advances the pager by one item and queues the next in 3500 ms, so the loop runs
	 * until its messages are removed in onDestroyView.
	 */
	private Handler mAdvertiseHandler = new Handler() {
		public void handleMessage(Message msg) {
			mAdverViewpager.setCurrentItem(mAdverViewpager.getCurrentItem() + 1);//实现轮播图滚动
			mAdvertiseHandler.sendEmptyMessageDelayed(0, 3500);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		qianId = ShopSP.getQianyueid(getActivity());
		// An empty or absent sname means the unfiltered list; a value is sent as a filter and
		// changes the empty-list message.
		sname = getActivity().getIntent().getStringExtra("sname");
		View rootView = inflater.inflate(R.layout.activity_jingxuan_list,
				container, false);
		findAndSetOn(rootView);
		return rootView;
	}

	//轮播图头标题
	private void initHeaderView() {
		headerLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.meishi_pk_header, null);
		mAdverViewpager = (ViewPager) headerLayout
				.findViewById(R.id.ad_viewpager);
		mAdverViewpager.setOnClickListener(this);

		mDotLayout = (LinearLayout) headerLayout.findViewById(R.id.dot_layout);
		tv = (TextView) headerLayout.findViewById(R.id.tv);

	}

	//点击事件
	private void findAndSetOn(View rootView) {
		slidingmen = (TextView) rootView.findViewById(R.id.slidingmen);
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);
		sudi_headers = (RelativeLayout) rootView.findViewById(R.id.header);
		back = (RelativeLayout) rootView.findViewById(R.id.shop_title_back);
		back.setVisibility(View.GONE);
		back.setOnClickListener(this);
		tvTitle = (TextView) rootView.findViewById(R.id.shop_title_tv);
		tvTitle.setOnClickListener(this);
		saomiao = (TextView) rootView.findViewById(R.id.saomiao);
		saomiao.setVisibility(View.GONE);
		initHeaderView();//显示轮播图
		// 实例化下拉刷新控件
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);// 监听位于底端还是顶端
		mXListView.setPullLoadEnable(true);// 能否上拉加载
		mXListView.setPullRefreshEnable(true);// 能否下拉刷新
		// 添加头部局
		mXListView.addHeaderView(headerLayout);
		
		tvTitle.setText("佳品精选"+"  "+"源滋源味");
		initData();//初始化数据
		loadData(page);//加载数据
	}

	//轮播图
	private void initData() {
		// Six entries, the three images twice; this count is the modulus used for both the start
		// item and the dot index.
		int[] ad_ids = { R.drawable.lunbo4, R.drawable.lunbo5,
				R.drawable.lunbo6,R.drawable.lunbo4, R.drawable.lunbo5,
				R.drawable.lunbo6};
		adver_images.clear();
		for (int i = 0; i < ad_ids.length; i++) {
			ImageView imageView = new ImageView(getActivity());//动态图局部初始化
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setBackgroundResource(ad_ids[i]);//获取动态图
			adver_images.add(imageView);//动态图添加到集合中去
		}
		initializeViews();
	}

	private void initializeViews() {
		mAdvertiseAdapter = new AdvertisePagerViewAdapter(getActivity(),
				adver_images);
		mAdverViewpager.setAdapter(mAdvertiseAdapter);
		// Starts near the middle of the int range on an item that maps to the first image:
		// 1073741823 % 6 is 3, so the pager opens at 1073741820, which is image 0.
		mAdverViewpager.setCurrentItem(1073741823 - 1073741823
				% adver_images.size()); // 1073741823 =
											// Integer.MAXVALUE
		// /2
		mAdvertiseHandler.sendEmptyMessageDelayed(0, 2000);//发生延迟
		updateDot();
	}

	//底部小圆点
	private void updateDot() {
		// Maps the pager position back to an image index, for example item 1073741821 % 6 = 1
		// enables only the second dot; the loop touches only dots already present in mDotLayout.
		int currentPage = mAdverViewpager.getCurrentItem()
				% adver_images.size();
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			mDotLayout.getChildAt(i).setEnabled(i == currentPage);
		}
		setLinstener();
	}

	private void setLinstener() {
		// Reached through updateDot, so page callbacks begin only after the adapter and start item
		// have been set.
		mAdverViewpager.setOnPageChangeListener(this);
	}

	private void showPop() {
		// Created on first use and reused afterwards, shown anchored to the header bar.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopSlidingMenSelectRegist(
					getActivity());
		}
		mPopBottomSelectRegist.show(sudi_headers);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1://点击加一
			// Advances page before requesting it; on failure the loadData listeners step page back
			// by one.
			page++;
			loadData(page);
			break;
		case R.id.shop_title_tv://标题
			Intent intent = new Intent(getActivity(),
					DaXueActivity.class);
			intent.putExtra("url",
					 "http://college.example/wap/content/?" + 199 + ".html");
			startActivity(intent);
			break;
		//搜索
		case R.id.imageView2:
			Intent in = new Intent(getActivity(),
					BrandSearchActivity.class);
			startActivity(in);
			break;
		case R.id.slidingmen:	//侧拉菜单
			showPop();
			break;
		case R.id.saomiao:     //二维码扫描
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), CaptureActivity.class);
			intent2.putExtra("action", 3);
			// Request code 21 tags the scan result delivered back to this fragment.
			startActivityForResult(intent2, 21);
			break;

		}

	}
	//轮播图数据
	private void lunbotu() {

		// 点击查询的时候，取消所有的请求
		if (this.request != null) {
			this.request.cancel();
		}
		// Fetches carousel data with a parameterless GET; on flat 0 the obj.datas array is parsed
		// into list1, skipping entries Gson cannot map, and a non-empty array then triggers
		// loadData for the current page.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"lizhang/LiZhangManageCarousel", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 获取后台处理的信息
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								// 获取业务逻辑处理之后的数据
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// Reused across calls and cleared, so list1 holds only the latest
								// carousel response.
								if (list1 == null) {
									list1 = new ArrayList<lunbotubean>();
								} else {
									list1.clear();
								}
								int size = array.length();

								if (size != 0) {
									for (int i = 0; i < size; i++) {
										JSONObject json = array
												.getJSONObject(i);
										try {
											lunbotubean bean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															lunbotubean.class);

											list1.add(bean);
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										}
									}
									loadData(page);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	//数据加载
	private void loadData(final int page) {
		// 刷新时取消还在进行的加载更多请求
		if (page == 1 && this.request != null) {
			// Refreshing abandons any in-flight request, whichever page it was for, and stops the
			// load-more spinner so the new page 1 result starts from a clean state.
			this.request.cancel();
			mXListView.stopLoadMore();
		}
		// isLoaded is false while a request is pending and becomes true once a successful response
		// arrives, before it is parsed.
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Request body: marking is always 3, brandId always 0, qianYueId only when a positive id
		// is stored, and sname only when it is non-empty.
		reMap.put("marking", MARKING);
		if (qianId > 0) {
			reMap.put("qianYueId", qianId);
		}
		reMap.put("brandId", 0);
		reMap.put("page", page);
		if (!StringUtil.isEmpty(sname)) {
			reMap.put("sname", sname);
		}
		request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/GoodsWeiUpperServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							// The spinner that is stopped matches the kind of load: refresh for
							// page 1, load-more for any later page.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else {
								// Page 1 replaces the list while later pages append, so listAll is
								// the concatenation of every page loaded since the last refresh.
								if (page == 1) {
									listAll.clear();
								}
							}
							isLoaded = true;
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 获取后台处理的信息
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								// 获取业务逻辑处理之后的数据
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								// Kept for onLoadMore, which compares it with page.
								total = obj.getInt("total");
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else {
									if (page == 1) {
										listAll.clear();
									}
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										PutAwayBean bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														PutAwayBean.class);
										// Beans with prodid 600 are left out, and a bean that Gson
										// cannot map is skipped with only a stack trace.
										if (bean.getProdid() != 600) {
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								if (listAll == null
										|| listAll.size() == 0) {
									// Because listAll includes earlier pages, this toast appears
									// only when nothing at all has been collected; the wording
									// depends on whether a search name was given.
									if (StringUtil.isEmpty(sname)) {
										ToastUtil.show(getActivity(), "商城里还没有产品!");
									} else {
										ToastUtil.show(getActivity(), "没有搜索到相关产品!");
									}
									
								} else {
									// Page 1 builds a fresh adapter over listAll and wires the
									// item callbacks and request queue into it; later pages only
									// hand the grown list to the existing adapter.
									if (page == 1) {
										if (listAll == null
												|| listAll.size() == 0) {
											ToastUtil.show(getActivity(),
													"商城里还没有产品!");
										} else {
											mBrandStroreProductAdapter = new BrandStroreProductAdapter(
													getActivity(),
													listAll);
											mXListView
													.setAdapter(mBrandStroreProductAdapter);
											mBrandStroreProductAdapter
													.setOnItemSelectedChangeListener(BrandFragment.this);
											mBrandStroreProductAdapter
													.setRequestQueue(rq);
										}
									} else {
										mBrandStroreProductAdapter
												.notiDataChange(listAll);
										mBrandStroreProductAdapter
												.notifyDataSetChanged();
									}
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(getActivity(), true);
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Rolling page back makes the next pull ask for the same page again:
							// after a failed page 3, page becomes 2 and onLoadMore requests 3 once
							// more.
							if (page != 1) {
								BrandFragment.this.page = page - 1;
							}
							ToastUtil.show(getActivity(),
									"加载失败，解析数据异常！");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Same rollback as the parse-error path, applied to network failures.
						if (page != 1) {
							BrandFragment.this.page = page - 1;
						}
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// position indexes listAll directly; mark 7 opens the other detail screen and passes
		// prodid as id, otherwise productid is the id and prodid is passed separately.
		if(listAll.get(position).getMark()==7){
			Intent in = new Intent();
			in.setClass(getActivity(),
					YuantoucangProductDetailActivity.class);
			in.putExtra("id", listAll.get(position).getProdid());
			startActivity(in);
		}else{
			Intent in = new Intent();
			in.setClass(getActivity(),
					BrandProductDetailActivity.class);
			in.putExtra("id", listAll.get(position).getProductid());
			in.putExtra("prodid", listAll.get(position).getProdid());
			startActivity(in);
		}

	}

	@Override
	public void onRefresh() {
		//下拉刷新
		page = 1;
		// With page reset to 1, loadData cancels pending work and rebuilds the list from scratch.
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		//上拉加载
		if (total == -1) {
			// No response has supplied a total yet, so there is nothing to page against.
			mXListView.stopLoadMore();
		} else if (page < total) {
			// total from the last response is compared with page as a page count. With total 3,
			// pages 2 and 3 load and the next pull shows the all-loaded toast.
			page += 1;
			loadData(page);
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	//轮播图切换
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Dots are refreshed from getCurrentItem on every scroll callback, not only when a page
	 * settles.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //更新小圆点
		updateDot();
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onDestroyView() {
		// Removing all queued messages ends the carousel loop, so the handler stops posting to a
		// pager whose view is gone.
		mAdvertiseHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}
