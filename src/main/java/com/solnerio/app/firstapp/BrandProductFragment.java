/*
 * Shows a paged, filterable list of NearLifeBean rows loaded from "GPRSProductServlet" through the
 * shared Volley queue. onResume starts the Baidu location client, and the first location fix after
 * onCreate sets curPoint and triggers the first load. The type, distance and sort popups and the
 * menu items update filter fields such as type1Id, curType, curClass, curMm, curSort and order,
 * then call clearListAndShowLoading, which resets to page 1 and reloads. loadGoodsList builds its
 * parameters from those fields. Its response either replaces the rows (refresh) or appends them
 * (load-more), while curPage, totalPage and isLoaded decide whether XListView may fetch another
 * page.
 */
package com.solnerio.app.firstapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMenuSort;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商品搜索
 */
public class BrandProductFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener, ItemSortListAdapter.OnSortChangeListener {
	private RelativeLayout back;
	private LinearLayout btn_history;
	private XListView listView;
	private NearLifeAdapter nearLifeAdapter;
	private List<NearLifeBean> nearLifeBeans;
	/**
	 * Request code for the map point picker; onActivityResult matches it to read the "lat" and
	 * "lon" extras.
	 */
	private final int START_BAIDU_MAP = 17;
	/**
	 * Set straight from the distance popup index in onSortByDistance and sent as "mm", unless one
	 * of the application's one-shot around flags overrides it for a single request.
	 */
	private int curMm;//curMm：0--所有，1--lbs，2--商圈，3--1km，4--3km，5--5km

	/**
	 * Holds only the most recent list request so onPause can cancel it; downloadType builds its
	 * own local request instead.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;

	private Button allButton, disButton, sortButton;

	private ProgressDialog mpDialog;
	/**
	 * Sent as the "point" parameter in the form "(a,b)"; it is written by the location listener,
	 * the map picker result and resfreshUi.
	 */
	private String curPoint;
	/**
	 * all, dis and sort keep the last chosen button labels so onCreateView can restore them when
	 * the view is recreated; order is "asc", "desc" or null, and null sends no order parameter.
	 */
	private String all, dis, sort, order;
	/**
	 * -1 means no filter; each value is sent as type2Id or type3Id only when it is not -1.
	 */
	private int curType = -1, curClass = -1;

	private int curPage = 1;// 当前加载页码
	private boolean isLoaded = false;
	/**
	 * Stays -1 until a successful response reports it, and onLoadMore treats -1 and 1 alike as
	 * having no further page.
	 */
	private int totalPage = -1;//总页码

	private int curPrice = -1;// -1表示不传价格参数
	/**
	 * The menu and popup handlers map choices to codes 1–4 and 6–8; if this were -1, loadGoodsList
	 * would send type 1 instead.
	 */
	private int curSort = 0;// 排序方式，作为type参数提交

	private PopMenuTypeSearch mPopMenuType;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	private PopMenuSort mPopMenuSort;
	private EmptyLayout emptyLayout;
	
    private LocationClient mLocationClient;
    /**
     * Set in onCreate so that only the first non-null location fix afterwards starts a load; later
     * fixes just update curPoint.
     */
    private boolean first = false;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		first = true;
		// The adapter and its backing list are created here rather than in onCreateView, so the
		// loaded rows outlive a recreated view.
		nearLifeAdapter = new NearLifeAdapter(getActivity());
		nearLifeBeans = new ArrayList<NearLifeBean>();
		curMm = 0;
		
		rq =  VolleyHttp.getAppRequestQueue(getActivity());
	}
	 private void initLocation(){
			if (mLocationClient != null) {
				mLocationClient.stop();
			} else {
				mLocationClient = new LocationClient(getActivity());
				// The client returned by BmapUtil.initLocation is the one kept and given the
				// listener.
				mLocationClient = BmapUtil.initLocation(mLocationClient);
				mLocationClient.registerLocationListener(new MyLocationListenner());
			}
			
			// The listener is registered once, when the client is created. The client is started
			// only while CommonUtil.LOCATION_SUCCESS is false. Otherwise the client is left stopped.
			if (!CommonUtil.LOCATION_SUCCESS) {
				mLocationClient.start();
			}
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goods, container, false);
		back = (RelativeLayout) v.findViewById(R.id.shop_title_back);
		// The back area is hidden and the title is fixed for this screen.
		back.setVisibility(View.GONE);
		TextView tvTitle = (TextView) v.findViewById(R.id.shop_title_tv);
		tvTitle.setText("邻里分享");
		
		btn_history = (LinearLayout)v.findViewById(R.id.btn_history);

		v.findViewById(R.id.saomiao).setOnClickListener(this);
		
		allButton = (Button) v.findViewById(R.id.spinner_class);
		allButton.setOnClickListener(this);

		disButton = (Button) v.findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);

		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);

		// A long press opens the asc/desc order menu through doubleClick, while a short click
		// opens the PopMenuSort popup from onClick.
		sortButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				doubleClick(sortButton);
				return true;
			}
		});

		listView = (XListView) v.findViewById(R.id.listview_service);
		// EmptyLayout shows the loading, empty and error states over the list; its error button
		// retries through mErrorClickListener.
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// The adapter shares the same list instance that loadGoodsList fills, so
		// notifyDataSetChanged is enough to show new rows.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);

		// Restores labels chosen before the view was recreated.
		if (all != null) {
			allButton.setText(all);
		}

		if (dis != null) {
			disButton.setText(dis);
		}

		if (sort != null) {
			sortButton.setText(sort);
		}

		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The location client is set up again on every resume; whether it is started depends on
		// CommonUtil.LOCATION_SUCCESS, as noted in initLocation.
		initLocation();
	}

	private boolean isCreatView = true;
	
	/**
	 * Top-level category filter: -1 for all, 1 or 2 as set from the label text in onSelectedType;
	 * it is sent as type1Id only when it is not -1.
	 */
	private int type1Id = -1;

	/**
	 * Fetches second- and third-level types from "ProdTypeServlet" and stores them with SolneRioDb
	 * while a loading dialog is shown. On a JSON or network error it marks the types as not loaded
	 * and shows a toast.
	 */
	private void downloadType(){
	    final LoadingDialog mLoadingDialog = new LoadingDialog(getActivity());
	    mLoadingDialog.setTitle("分类信息同步中");
	    mLoadingDialog.show();
	    Map<String,Object> reMap = new HashMap<String, Object>();

		LlJsonHttp	request =new LlJsonHttp(getActivity(), Request.Method.GET, "ProdTypeServlet",
     		 reMap, new Response.Listener<String>() {

     			 @Override
     			 public void onResponse(String response) {
     				 try {
     					 JSONObject jsonObject = new JSONObject(response);
     					 Log.e("response", response);
     					 // Types are stored only when flat is 0; any other value just dismisses
     					 // the dialog.
     					 if (jsonObject != null && jsonObject.has("flat")) {
     						 int flat = jsonObject.getInt("flat");
     						 if (flat == 0) {
     							 JSONObject jsonData = jsonObject.getJSONObject("obj");
     							 JSONArray arraySecound = jsonData.getJSONArray("listtwo");
     							 int sizeTwo = arraySecound.length();
     							 List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
     							 for (int i = 0; i < sizeTwo; i++) {
     								 SecondTypeBean bean = VolleyHttp.getGson().fromJson(arraySecound.get(i).toString(), SecondTypeBean.class);
     								 listTwo.add(bean);
     							 }
     							// Second-level types are stored before "listthree" is read, so if
     							// reading that array throws, they stay stored while the catch
     							// still marks the types as not loaded.
     							SolneRioDb.insertSecondType(getActivity(), listTwo);
     							 
     							 JSONArray arrayThree = jsonData.getJSONArray("listthree");
     							 int sizeThree = arrayThree.length();
     							 List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
     							 for (int i = 0; i < sizeThree; i++) {
     								 ThirdTypeBean bean = VolleyHttp.getGson().fromJson(arrayThree.get(i).toString(), ThirdTypeBean.class);
     								listThree.add(bean);
     							 }
     							SolneRioDb.insertThirdType(getActivity(), listThree);

     						 } 
     					 }
     					mLoadingDialog.dismiss();

     				 } catch (JSONException e) {
     					 e.printStackTrace();
     					mLoadingDialog.dismiss();

     		   		  ToastUtil.show(getActivity(), "同步失败：JSONException");
     					SolneRioDb.setIsTypeHadLoaded(getActivity(), false);
     				 }
     			 }
     		 }, new Response.ErrorListener() {
     			 @Override
     			 public void onErrorResponse(VolleyError error) {
     				mLoadingDialog.dismiss();
     				SolneRioDb.setIsTypeHadLoaded(getActivity(), false);
     				ToastUtil.show(getActivity(), "同步失败：网络错误");
     			 }
     		 });
     	 rq.add(request);

	}

	/**
	 * 加载商品数据
	 * 
	 * @param ret
	 *            boolean类型，true表示loadMore，false表示刷新
	 */
	private void loadGoodsList(final boolean ret) {
		// isLoaded is true only when no request is in flight. It is cleared here and set again
		// when the request succeeds, fails or is cancelled in onPause, and onLoadMore advances
		// curPage only while it is true.
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The one-shot flags win over curMm, and isAroundMap is checked first; each is cleared
		// when used. Example: with both true, this call sends mm=1 and clears isAroundMap, so the
		// next call sends mm=2.
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		}else if(SolnerioApplication.isAroundShop){
			reMap.put("mm", 2);
			SolnerioApplication.isAroundShop = false;
		}else{
			reMap.put("mm", curMm);
		}

		if (order != null) {
			reMap.put("order", order);
		}
		reMap.put("point", curPoint);
		if (type1Id != -1) {
			reMap.put("type1Id", type1Id);
		}
		// mark is sent as 2 on every request from this list.
		reMap.put("mark", 2);  
		if (curType != -1) {
			reMap.put("type2Id", curType);
		}
		if (curClass != -1) {
			reMap.put("type3Id", curClass);
		}
		// curPage is 1 after a refresh or filter change; onLoadMore increments it before calling
		// here.
		reMap.put("pageNow", curPage);
		if(curSort != -1){
			reMap.put("type", curSort);
		}else{
			reMap.put("type", 1);
		}
		if(curPrice != -1){
			reMap.put("price", curPrice);
		}

		// Kept in the field so onPause can cancel it.
		request=new LlJsonHttp(getActivity(), Request.Method.POST, "GPRSProductServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Stops whichever XListView indicator this call started.
						if (ret) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" is read as a string and parsed again. totalPage is updated
								// before showList is checked, so even an empty page changes it.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								totalPage = jsonObject2.getInt("totalPage");//总页码
								if (jsonObject2 != null
										&& jsonObject2.has("showList")) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2.getString("showList"));
									if (jsonArray != null && jsonArray.length() > 0) {
										// On a refresh, the old rows are cleared only when new
										// rows arrive. An empty refresh shows the empty layout but
										// keeps any earlier rows in the list.
										if (!ret) {//非加载更多-清楚原数据
											nearLifeBeans.clear();
										}
										int len = jsonArray.length();
										for (int i=0;i<len;i++) {
											JSONObject row = jsonArray.getJSONObject(i);
											// A row that Gson cannot map is skipped, and the
											// remaining rows are still added.
											try{
												NearLifeBean nearLifeBean = VolleyHttp.getGson().fromJson(row.toString(), NearLifeBean.class);
												nearLifeBeans.add(nearLifeBean);
											}catch (JsonSyntaxException e) {
											}
											
										}
										nearLifeAdapter
												.notifyDataSetChanged();
									} else {
										if(!ret){
											emptyLayout.showEmpty();
										}
										// Returning here skips attaching the history button's
										// click listener below.
										return;
									}
								}
							} else {//极端情况-接口报错
								// When flat is missing or nonzero, the server's "desc" text is
								// shown. If "desc" is absent, getString throws and the catch below
								// handles it.
								emptyLayout.showEmpty(jsonObject.getString("desc"));
							}
							// The history button becomes clickable only once a response reaches
							// this point.
							btn_history.setOnClickListener(BrandProductFragment.this);
							
						} catch (JSONException e) {
							// Both paths stop the indicator again, so it is stopped even when
							// parsing fails partway.
							if (ret) {
								listView.stopLoadMore();
							} else {
								listView.stopRefresh();
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both indicators are stopped because this listener does not check which
						// kind of load failed.
						listView.stopLoadMore();
						listView.stopRefresh();
						isLoaded = true;
						emptyLayout.showError();
					}
				});
		rq.add(request);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by two, so position 2 maps to row 0; positions below 2 or past
		// the last row do nothing.
		int len = nearLifeBeans.size();
		if (position-2 >= 0 && position-2 < len) {
			NearLifeBean nearLifeBean = nearLifeBeans.get(position-2);
			Intent intent = new Intent();
			intent.setClass(getActivity(), LinlifenxiangDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
			intent.putExtra("Dist", nearLifeBean.getDist());
			intent.putExtra("money", nearLifeBean.getMoney());
			intent.putExtra("type", 1);
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Each view id is checked separately, and the top-right menu's choices are handled in
		// onMenuItemClick.
		if (v.getId() == R.id.main_topright_btn) {
			PopupMenu popup = new PopupMenu(getActivity(), v);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.main_top_menu);
			popup.show();
		}
		
		if(v.getId() == R.id.btn_history){
			Intent intent = new Intent();
			intent.setClass(getActivity(), SerachBrandActivity.class);
			intent.putExtra("order", order);
			intent.putExtra("point", curPoint);
			startActivity(intent);
		}

		if (v.getId() == R.id.spinner_class) {
			// Each popup is built on its first click and reused afterwards, keeping its listener.
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuTypeSearch(getActivity(), 2);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(allButton);
		}

		if (v.getId() == R.id.spinner_distance) {
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(
						getActivity());
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(disButton);
		}

		if (v.getId() == R.id.spinner_order) {
			if (mPopMenuSort == null) {
				mPopMenuSort = new PopMenuSort(getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
		}
		
		if (v.getId() == R.id.saomiao) {
			// Starts the scanner with request code 21 and action 3; onActivityResult handles only
			// START_BAIDU_MAP, so this result falls to its default branch.
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), CaptureActivity.class);
			intent2.putExtra("action", 3);
			startActivityForResult(intent2, 21);
		}
	}

	/**
	 * default ResID = R.menu.menu_nearlife_sort
	 * 
	 * @param v
	 */
	private void singleClick(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_sort);
		popup.show();
	}

	/**
	 * default ResID = R.menu.menu_nearlife_order
	 * 
	 * @param v
	 */
	private void doubleClick(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_order);
		popup.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the application's shared bdLocation, cancels the latest list request and stops
		// location updates. isLoaded is set to true so a later load-more is not blocked by the
		// cancelled request.
		SolnerioApplication.bdLocation = null;
		if (request != null)
			request.cancel();
		isLoaded = true;
		if (mLocationClient != null)
			mLocationClient.stop();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1 and stops any running load-more indicator before
		// reloading.
		curPage = 1;
		listView.stopLoadMore();
		loadGoodsList(false);
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPage 3, curPage 2 and no request in flight, curPage becomes 3 and
		// that page is appended; with curPage 3 the "no more data" toast is shown instead.
		if (totalPage  > 1) {//有可加载页码
			if (curPage + 1 <= totalPage) {//有可加载页码
				if (isLoaded) {
					curPage += 1;
					loadGoodsList(true);
				} else {
					ToastUtil.show(getActivity(), "正在加载……");
					listView.stopLoadMore();
				}
			} else {//无可加载页码
				ToastUtil.show(getActivity(), "没有更多数据！");
				listView.stopLoadMore();
			}
		} else {//totalPage == -1 或 totalPage == 1
			
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_top_map) {
			Intent intent = new Intent(getActivity(), SeleBmapPointActivity.class);
			startActivityForResult(intent, START_BAIDU_MAP);
		} else if (item.getItemId() == R.id.menu_top_scan) {
			Intent intent = new Intent();
			intent.setClass(getActivity(),  CaptureActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("CUTTYPEONE", 1);
			intent.putExtra("typeId2", curType);
			intent.putExtra("typeId3", curClass);
			intent.putExtra("dis", curMm);
			// 传入对应的值，用来显示左侧btn的title值
			if (dis == null) {
				intent.putExtra("distance", "距离不限");
			} else {
				intent.putExtra("distance", dis);
			}
			if (all == null) {
				intent.putExtra("type", "全部分类");
			} else {
				intent.putExtra("type", all);
			}
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_top_video) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MapLocationOfVideoActivity.class);
			startActivity(intent);
		} else {
			// Each sort item sets its own sort code, where sort_five through sort_seven give 6, 7
			// and 8. Each choice, and each order choice below, reloads from page 1.
			if (item.getItemId() == R.id.sort_one) {
				curSort = 1;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_two) {
				curSort = 2;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_three) {
				curSort = 3;

				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_four) {
				curSort = 4;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_five) {
				curSort = 6;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_six) {
				curSort = 7;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_seven) {
				curSort = 8;
				clearListAndShowLoading();
			}

			
			if (item.getItemId() == R.id.order_one) {//升序
				order = "asc";
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.order_two) {//降序
				order = "desc";
				clearListAndShowLoading();
			}

		}
		// Returns false for every item, handled or not.
		return false;
	}

	/**
	 * 清楚原数据并呈现加载中
	 */
	private void clearListAndShowLoading() {
		// Resets to page 1 and empties the shared list before loading, so the reload acts as a
		// refresh rather than an append.
		curPage = 1;
		nearLifeBeans.clear();
		nearLifeAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		loadGoodsList(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_BAIDU_MAP:
			if (data != null) {
				Bundle bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				// The picked point is written as "(lat,lon)" and loaded as a refresh without
				// clearing first; rows are replaced only if the response contains any.
				curPoint = "(" + lat + "," + lon + ")";

				loadGoodsList(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The retry from the error screen shows loading and reloads at the current curPage.
	 */
	View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadGoodsList(false);
		}
	};

	@Override
	public void resfreshUi() {
		 // Resets the point to CommonUtil.DEFAULT_POINT and reloads at the current curPage.
		 curPoint = CommonUtil.DEFAULT_POINT;

		loadGoodsList(false);
	}

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;
		allButton.setText(text);
		// secondId -2 marks a top-level choice, which clears both lower filters. Label text other
		// than the three listed leaves type1Id unchanged.
		if (secondId == -2) {// 一级搜索
			curType = -1;
			curClass = -1;
			if ("全部".equals(text)) {
				type1Id = -1;
			} else if ("商品".equals(text)) {
				type1Id = 1;
			} else if ("服务".equals(text)) {
				type1Id = 2;
			}
			clearListAndShowLoading();
	
		} else {
			// thirdId -3 means only a second-level type was picked, so the third-level filter is
			// cleared.
			if (thirdId == -3) {// 未选择三级分类之前
				curType = secondId;
				curClass = -1;
				clearListAndShowLoading();
				
			} else {
				curType = secondId;
				curClass = thirdId;
				clearListAndShowLoading();
			}
		}

	}

	/**
	 * Each fix dismisses mpDialog if it is showing and stores curPoint as "(lon,lat)"; only the
	 * first fix after onCreate starts a load.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location != null) {
				String lon, lat;
				lon = String.valueOf(location.getLongitude());
				lat = String.valueOf(location.getLatitude());
				
				curPoint = "(" + lon + "," + lat + ")";
				
				if (first) {
					first = false;					
					if(curPoint != null){
						loadGoodsList(false);
					}
				}
			}
		}
	}
	@Override
	public void onSortChangeListener(int index, int action, String text) {
		sort = text;
		sortButton.setText(text);
		// Maps the popup index to a server sort code: index 0 gives 6, 2 gives 1, 4 gives 2. An
		// index outside 0–6 keeps the previous curSort.
		switch (index) {
		case 0:
			curSort = 6;
			break;
		case 1:
			curSort = 8;
			break;
		case 2:
			curSort =1;
			break;
		case 3:
			curSort =4;
			break;
		case 4:
			curSort = 2;
			break;
		case 5:
			curSort = 3;
			break;
		case 6:
			curSort = 7;
			break;
		}
		// action 0 gives ascending and 1 gives descending; any other value keeps the previous
		// order.
		switch (action) {
		case 0:
			order = "asc";
			break;
		case 1:
			order = "desc";
			break;
		}
		clearListAndShowLoading();
	}
	@Override
	public void onSortByDistance(int index, String text) {
		dis = text;
		disButton.setText(text);
		// The popup index is used directly as curMm, so it follows the 0–5 meanings listed on that
		// field.
		curMm = index;

		clearListAndShowLoading();
	}
}
