/*
 * Shows a paged list of goods fetched from the server, filtered by distance mode, type, sort,
 * order and a location point. loadGoodsList builds the POST parameters from the fragment's filter
 * fields, then either replaces or appends to nearLifeBeans, which the adapter shares. Popup menus
 * and filter popups write those fields and call clearListAndShowLoading, which resets to page one
 * and reloads. Pull-to-refresh reloads page one, and load-more advances curPage only after the
 * previous response has arrived and more pages remain. The first view creation and the first
 * resume each start a page-one load.
 */
package com.solnerio.app.firstapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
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
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, click, refresh, menu and filter callbacks itself, so every user action
 * lands in a method of this class and ends in loadGoodsList.
 */
public class GoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, XListView.IXListViewListener,
		PopupMenu.OnMenuItemClickListener, PopMenuType.OnSelectedTypeListener,
		ItemSortListAdapter.OnSortChangeListener {

	private XListView listView;
	private NearLifeAdapter nearLifeAdapter;
	private List<NearLifeBean> nearLifeBeans;
	private LlJsonHttp request;
	private EmptyLayout emptyLayout;

	/**
	 * Sent as "point" in the form "(a,b)": onResume writes longitude first, and onActivityResult
	 * writes the picked latitude first.
	 */
	private String curPoint;
	
	/**
	 * Sent as "mm" unless a one-shot application flag overrides it; onSortByDistance sets it from
	 * the distance popup's index.
	 */
	private int curMm;
	
	/**
	 * Request code passed to the map picker and matched in onActivityResult.
	 */
	private final int START_BAIDU_MAP = 17;
	
	private PopMenuType mPopMenuType;
	private PopMenuSort mPopMenuSort;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	
	/**
	 * -1 means no filter, and loadGoodsList then leaves type2Id or type3Id out of the request.
	 */
	private int curType = -1;
	private int curClass = -1;
	
	/**
	 * Gate for onLoadMore: false while a list request is in flight, true once either listener
	 * runs.
	 */
	private boolean isLoaded = false;
	/**
	 * Stays -1 until the first successful response, and onLoadMore treats any value up to 1 as "no
	 * more pages".
	 */
	private int totalPage = -1;
	private int curPage = 1;
	private int curPrice = -1;
	/**
	 * Null means no "order" parameter is sent.
	 */
	private String order;
	/**
	 * Sent as "type"; if it were -1, the request would send 1 instead.
	 */
	private int curSort = 0;
	
	private Button allButton;
	private Button disButton;
	private Button sortButton;
	
	/**
	 * Button labels are kept in these fields so onCreateView can restore them after the view is
	 * recreated.
	 */
	private String all;
	private String dis;
	private String sort;
	
	/**
	 * Set in onCreate so that only the first onResume of this instance starts a load.
	 */
	private boolean first = false;
	
	/**
	 * Makes onCreateView clear and load only the first time a view is built, not after later view
	 * recreations.
	 */
	private boolean isCreatView = true;
	
	private RequestQueue rq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		first = true;
		
		// The adapter and list are created here, not in onCreateView, so loaded rows survive view
		// recreation.
		nearLifeAdapter = new NearLifeAdapter(getActivity());
		nearLifeBeans = new ArrayList<NearLifeBean>();

		curMm = 0;
		curPoint = CommonUtil.DEFAULT_POINT;
		
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_goods, container, false);
		
		allButton = (Button) v.findViewById(R.id.spinner_class);
		allButton.setOnClickListener(this);
		
		disButton = (Button) v.findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);
		
		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);
		
		// A long press opens the order menu, whose items set order to asc or desc in
		// onMenuItemClick.
		sortButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	doubleClick(sortButton);
                return true;
            }
        });
		
		listView = (XListView) v.findViewById(R.id.listview_goods);
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The adapter holds this same list instance, so clearing or adding to nearLifeBeans and
		// then calling notifyDataSetChanged updates the view.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		
		if(isCreatView){
			clearListAndShowLoading();
			isCreatView = false;
		}
		
		
		if(all != null){
			allButton.setText(all);
		}
		
		if(dis != null){
			disButton.setText(dis);
		}
		
		if(sort != null){
			sortButton.setText(sort);
		}
		
		return v;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A location fix overrides curPoint on every resume; without one, the previous point, the
		// map pick or the default remains.
		if (SolnerioApplication.bdLocation != null) {
			String lonString = String.valueOf(SolnerioApplication.bdLocation.getLongitude());
			String lanString = String.valueOf(SolnerioApplication.bdLocation.getLatitude());
			this.curPoint = "(" + lonString + "," + lanString + ")";
		}
		
		if(first){
			first = false;
			
			if (curPoint != null) {
				loadGoodsList(false);
			}
		}
	}
	
	/**
	 * Fetches second- and third-level product types and stores them in SolneRioDb. The dialog is
	 * dismissed on every path that reaches a listener. Data is stored only when flat is 0.
	 */
	private void downloadType() {
		final LoadingDialog mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setTitle("分类信息同步中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"ProdTypeServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);

							// Any flat other than 0 stores nothing, but the dialog is still
							// dismissed below.
							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									
									JSONObject jsonData = jsonObject
											.getJSONObject("obj");

									JSONArray arraySecound = jsonData
											.getJSONArray("listtwo");
									int sizeTwo = arraySecound.length();

									List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
									for (int i = 0; i < sizeTwo; i++) {
										SecondTypeBean bean = VolleyHttp
												.getGson()
												.fromJson(
														arraySecound.get(i)
																.toString(),
														SecondTypeBean.class);
										listTwo.add(bean);
									}
									// Second-level types are stored before listthree is read, so a
									// JSONException there leaves them stored while the loaded flag
									// is cleared.
									SolneRioDb.insertSecondType(
											getActivity(), listTwo);
									
									JSONArray arrayThree = jsonData
											.getJSONArray("listthree");
									int sizeThree = arrayThree.length();

									List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
									for (int i = 0; i < sizeThree; i++) {
										ThirdTypeBean bean = VolleyHttp
												.getGson()
												.fromJson(arrayThree
																.get(i)
																.toString(),
														ThirdTypeBean.class);
										listThree.add(bean);
									}
									SolneRioDb
											.insertThirdType(
													getActivity(),
													listThree);
								}
							}

							mLoadingDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							mLoadingDialog.dismiss();
							
							ToastUtil.show(getActivity(),
									"同步失败：JSONException");
							// Clearing the flag marks the types as not loaded after a parse
							// failure.
							SolneRioDb.setIsTypeHadLoaded(getActivity(),
									false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						SolneRioDb.setIsTypeHadLoaded(getActivity(),
								false);
						
						ToastUtil.show(getActivity(),
								"同步失败：网络错误");
					}
				});

		rq.add(request);
	}
	
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry reloads curPage without resetting it, appending when it is past the first page.
			emptyLayout.showLoading();
			loadGoodsList(curPage > 1);
		}
	};

	/**
	 * ret is true for a load-more that appends the next page and false for a first-page load that
	 * replaces the list. isLoaded stays false until this request answers, and onLoadMore refuses
	 * to start another page while it is false.
	 */
	private void loadGoodsList(final boolean ret) {
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();

		// Each application flag is consumed by exactly one request: it sends mm 1 or 2 and is
		// reset, so later requests fall back to curMm.
		if(SolnerioApplication.isAroundMap){
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		}else if(SolnerioApplication.isAroundShop){
			reMap.put("mm", 2);
			SolnerioApplication.isAroundShop = false;
		}else{
			reMap.put("mm", curMm);
		}
		
		if(order != null){
			reMap.put("order", order);
		}
		reMap.put("point", curPoint);
		reMap.put("mark", 2);
		
		if(curType != -1){
			reMap.put("type2Id", curType);
		}
		if(curClass != -1){
			reMap.put("type3Id", curClass);
		}
		reMap.put("pageNow", curPage);
		
		// For example, curSort 0 (the initial value) sends type 0, and -1 would send type 1.
		if(curSort != -1){
			reMap.put("type", curSort);
		}else{
			reMap.put("type", 1);
		}
		
		if(curPrice != -1){
			reMap.put("price", curPrice);
		}
		
		request = new LlJsonHttp(getActivity(), Method.POST,
				"GPRSProductServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Stops only the pull indicator that matches the kind of load that started
						// this request.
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
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								
								// totalPage is refreshed on every successful response, so later
								// onLoadMore checks use the server's latest count.
								totalPage = jsonObject2.getInt("totalPage");
								
								if(jsonObject2 != null && jsonObject2.has("showList")){
									JSONArray jsonArray = new JSONArray(jsonObject2.getString("showList"));
									if (jsonArray != null && jsonArray.length() > 0) {
										// A page-one load clears only once rows have actually
										// arrived, so the existing rows stay visible until they
										// are replaced.
										if (!ret) {
											nearLifeBeans.clear();
										}
										
										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											JSONObject row;

											row = jsonArray.getJSONObject(i);

											// Rows that Gson cannot map are dropped silently, so a
											// page may add fewer rows than the array holds.
											try {
												NearLifeBean bean = VolleyHttp
														.getGson()
														.fromJson(row
																.toString(),
																NearLifeBean.class);
												
												nearLifeBeans.add(bean);
											} catch (JsonSyntaxException e) {
											}
										}
										nearLifeAdapter.notifyDataSetChanged();
									} else {
										// An empty page on load-more leaves the list as it is;
										// only a page-one load shows the empty layout.
										if (!ret) {
											emptyLayout.showEmpty();
										}
									}
								}
							} else {
								// A non-zero flat shows the server's desc text in the empty
								// layout.
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							// On a parse failure, only a page-one load switches to the error
							// layout; a failed load-more keeps the rows already shown.
							if (ret) {
								listView.stopLoadMore();
							} else {
								listView.stopRefresh();
								emptyLayout.showError();
							}
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops both indicators whatever the kind of load, then shows the error
						// layout, whose retry button reloads curPage.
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
		int len = nearLifeBeans.size();
		// the list's header rows come before the data rows
		position = position - 2;

		// Ignores taps on positions that map outside the data rows, such as the header rows or a
		// footer.
		if (position >= 0 && position < len) {
			NearLifeBean nearLifeBean = nearLifeBeans.get(position);

			// The detail screen receives the product id, distance, money and description of the
			// tapped row, plus a fixed type of 1.
			Intent intent = new Intent();
			intent.setClass(getActivity(), NearLifeDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
			intent.putExtra("Dist", nearLifeBean.getDist());
			intent.putExtra("money", nearLifeBean.getMoney());
			intent.putExtra("type", 1);
			intent.putExtra("descrip", nearLifeBean.getDescrip());

			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {

		// The top-right button opens the main menu, and its items are handled in onMenuItemClick.
		if (view.getId() == R.id.main_topright_btn) {
			
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.main_top_menu);
			popup.show();
		} 
		
		if(view.getId() == R.id.spinner_class){
			// Each filter popup is created on first use and then reused, so it keeps its selection
			// between openings.
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuType(getActivity(),
						1);
				mPopMenuType.setOnSelectedTypeListener(this);
			}

			mPopMenuType.show(allButton);
		}
		
		if(view.getId() == R.id.spinner_distance){
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(getActivity());
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}

			mPopMenuSortByDistance.show(disButton);
		}
		
		if(view.getId() == R.id.spinner_order){
			if (mPopMenuSort == null) {
				mPopMenuSort = new PopMenuSort(getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}

			mPopMenuSort.show(sortButton);
		}
	}

	/**
	 * Opens the sort menu, whose sort_* items set curSort in onMenuItemClick.
	 */
	private void singleClick(View view){
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_sort);
		popup.show();
	}
	
	private void doubleClick(View view){
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_order);
		popup.show();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared location, so the next onResume changes curPoint only if a new fix
		// arrives.
		SolnerioApplication.bdLocation = null;

		// Cancels the in-flight list request so that its listeners do not touch this fragment's
		// views after it pauses.
		if (request != null) {
			request.cancel();
		}
	}
	
	@Override
	public void onRefresh() {
		// Page one is requested with ret false, so the rows that return replace the list.
		curPage = 1;
		// Ends any load-more indicator still showing, because this request supersedes it.
		listView.stopLoadMore();
		loadGoodsList(false);
	}

	@Override
	public void onLoadMore() {
		
		// With totalPage 3 and curPage 3, 4 > 3 ends here; with curPage 2, page 3 is requested if
		// isLoaded is true.
		if(totalPage <= 1 || (curPage + 1) > totalPage){
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
			return;
		}

		if (!isLoaded) {
			ToastUtil.show(getActivity(), "正在加载……");
			listView.stopLoadMore();
		} else {
			// curPage is advanced before the request, so a failure leaves it pointing at the page
			// that failed, and the error retry reloads that page.
			curPage++;
			loadGoodsList(true);
		}
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {

		if (item.getItemId() == R.id.menu_top_map) {

			Intent intent = new Intent(getActivity(), SeleBmapPointActivity.class);
			// The picked point comes back through onActivityResult under this request code.
			startActivityForResult(intent, START_BAIDU_MAP);

		} else if (item.getItemId() == R.id.menu_top_scan) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
			
		} else if (item.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			// Search receives the current type and distance filters; when no choice has been made,
			// the default labels are sent as the text.
			intent.putExtra("CUTTYPEONE", 1);
			intent.putExtra("typeId2", curType);
			intent.putExtra("typeId3", curClass);
			intent.putExtra("dis", curMm);
			
			if(dis == null){
				intent.putExtra("distance", "距离不限");
			}else{
				intent.putExtra("distance", dis);
			}
			
			if(all == null){
				intent.putExtra("type", "全部分类");
			}else{
				intent.putExtra("type", all);
			}
			
			startActivity(intent);
			
		} else if (item.getItemId() == R.id.menu_top_video) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MapLocationOfVideoActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.sort_one) {
			// Sort items map to curSort 1, 2, 3, 4, 6, 7 and 8 in menu order, and each choice
			// reloads from page one.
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
		}
		else if (item.getItemId() == R.id.sort_five) {
			curSort = 6;
			clearListAndShowLoading();
		}
		else if (item.getItemId() == R.id.sort_six) {
			curSort = 7;
			clearListAndShowLoading();
		}
		else if (item.getItemId() == R.id.sort_seven) {
			curSort = 8;
			clearListAndShowLoading();
		}
		
		// A separate if chain, because the order items come from a different menu than the sort
		// items.
		if(item.getItemId() == R.id.order_one){
			order = "asc";
			clearListAndShowLoading();
		}else if(item.getItemId() == R.id.order_two){
			order = "desc";
			clearListAndShowLoading();
		}

		// Returning false reports the click as not consumed.
		return false;
	}
	
	/**
	 * The list is cleared at once and the loading view is shown, so stale rows never sit beside a
	 * new filter's results while its first page loads.
	 */
	private void clearListAndShowLoading(){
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
			if(data != null){
				Bundle bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				// The point is written latitude first, then reloaded with ret false, so the rows
				// that return replace the list.
				curPoint = "(" + lat + "," + lon + ")";

				loadGoodsList(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void resfreshUi() {
		// Resets the point to the default and reloads the list with ret false.
		curPoint = CommonUtil.DEFAULT_POINT;
		loadGoodsList(false);
	}

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;
		allButton.setText(text);
		
		// secondId -2 clears both type filters; thirdId -3 keeps only the second-level id;
		// otherwise both ids are applied.
		if(secondId == -2){
			curType = -1;
			curClass = -1;
			clearListAndShowLoading();
		}else if(thirdId == -3){
			curType = secondId;
			curClass = -1;
			clearListAndShowLoading();
		}else{
			curType = secondId;
			curClass = thirdId;
			clearListAndShowLoading();
		}
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {

		sort = text;
		sortButton.setText(text);
		
		// Popup index to curSort: 0 gives 6, 1 gives 8, 2 gives 1, 3 gives 4, 4 gives 2 and 5
		// gives 7; any other index keeps the previous curSort.
		switch (index) {
		case 0:
			curSort = 6;
			break;
		case 1:
			curSort = 8;
			break;
		case 2:
			curSort = 1;
			break;
		case 3:
			curSort = 4;
			break;
		case 4:
			curSort = 2;
			break;
		case 5:
			curSort = 7;
			break;
		default:
			break;
		}
		
		// action 0 gives asc and 1 gives desc; any other value leaves order unchanged, which may
		// still be null and then unsent.
		switch (action) {
		case 0:
			order = "asc";
			break;
		case 1:
			order = "desc";
			break;
		default:
			break;
		}
		
		clearListAndShowLoading();
	}

	@Override
	public void onSortByDistance(int index, String text) {
		
		dis = text;
		disButton.setText(text);
		
		// The popup index is used directly as the mm value for later requests.
		curMm = index;
		
		clearListAndShowLoading();
	}
}
