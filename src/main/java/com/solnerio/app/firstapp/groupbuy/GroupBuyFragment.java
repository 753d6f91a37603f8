/*
 * Shows a pageable, pull-to-refresh list of group-buy products fetched by POST from
 * GPRSProductServlet. Filter fields set from the popup menus (category, distance, sort key,
 * order), plus the current location point and page, form the request built in loadGoodsList. Each
 * change of filter goes through clearListAndShowLoading, which resets to page 1 and reloads.
 * Responses either replace the list on refresh or extend it on load-more, and EmptyLayout switches
 * between loading, empty and error states. The location comes from the shared
 * SolnerioApplication.bdLocation in onResume, or from the map picker result. onPause clears that
 * location and cancels the pending request.
 */
package com.solnerio.app.firstapp.groupbuy;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.NearLifeAdapterGroupBuy;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.BaseFragment;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.MapLocationOfVideoActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SearchActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuSortOfGroupBuy;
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

public class GroupBuyFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener, ItemSortListAdapter.OnSortChangeListener {

	/**
	 * Request code that identifies the map picker reply in onActivityResult.
	 */
	private final int START_BAIDU_MAP = 0x11;
	private NearLifeAdapterGroupBuy nearLifeAdapter;
	private XListView listView;
	private List<NearLifeBean> nearLifeBeans;
	private Button allButton;
	private Button disButton;
	private Button sortButton;
	/**
	 * Sent as "mm"; set directly from the distance menu index.
	 */
	private int curMm;
	/**
	 * Second-level category id; -1 means it is left out of the request.
	 */
	private int curType = -1;
	private String curPoint;
	private RequestQueue rq;
	/**
	 * Third-level category id; -1 means it is left out of the request.
	 */
	private int curClass = -1;
	private LlJsonHttp request;
	/**
	 * False from the moment a request is built until its response or error arrives; onLoadMore
	 * checks it.
	 */
	private boolean isLoaded = false;
	/**
	 * Stays -1 until a successful response, so load-more is refused before the first page arrives.
	 */
	private int totalPage = -1;
	private int curPage = 1;
	private int curPrice = -1;
	private PopMenuTypeSearch mPopMenuType;
	private EmptyLayout emptyLayout;
	/**
	 * Last chosen labels for the three buttons, kept so onCreateView can restore them when the
	 * view is rebuilt.
	 */
	private String all;
	private String dis;
	private String sort;
	private PopMenuSortOfGroupBuy mPopMenuSort;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	/**
	 * Set in onCreate so only the first onResume triggers the initial load.
	 */
	private boolean first = false;
	/**
	 * Sent as "type"; 0 until the user picks a sort.
	 */
	private int curSort = 0;
	/**
	 * "asc" or "desc" from the order menu, or null, in which case no order parameter is sent.
	 */
	private String order;
	
	/**
	 * Ensures the loading state and the initial reload from onCreateView happen only for the first
	 * view creation.
	 */
	private boolean isCreatView = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		first = true;
		nearLifeAdapter = new NearLifeAdapterGroupBuy(getActivity());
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
		// A long press opens the ascending/descending menu rather than the sort popup.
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
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		
		// Later view recreations keep the existing list instead of clearing and reloading it.
		if(isCreatView){
			clearListAndShowLoading();
			isCreatView = false;
		}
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
		// Builds the point as "(longitude,latitude)" from the shared location; if none is set, the
		// previous or default point stays.
		if (SolnerioApplication.bdLocation != null) {
			String lonString = String.valueOf(SolnerioApplication.bdLocation
					.getLongitude());
			String lanString = String.valueOf(SolnerioApplication.bdLocation
					.getLatitude());
			curPoint = "(" + lonString + "," + lanString + ")";
		}
		if (first) {
			first = false;
			if (curPoint != null) {
				loadGoodsList(false);
			}
		}
	}

	/**
	 * 
	 * @param ret
	 *            判断是不是加载更多
	 */
	private void loadGoodsList(final boolean ret) {
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Each application flag is consumed by one request and reset, so only the next load uses
		// mm 1 or 2 before falling back to curMm.
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		} else if (SolnerioApplication.isAroundShop) {
			reMap.put("mm", 2);
			SolnerioApplication.isAroundShop = false;
		} else {
			reMap.put("mm", curMm);
		}
		if (order != null) {
			reMap.put("order", order);
		}
		reMap.put("point", curPoint);
		reMap.put("mark", 3);
		if (curType != -1) {
			reMap.put("type2Id", curType);
		}
		if (curClass != -1) {
			reMap.put("type3Id", curClass);
		}
		reMap.put("pageNow", curPage);
		// A curSort of -1 falls back to type 1.
		if (curSort != -1) {
			reMap.put("type", curSort);
		} else {
			reMap.put("type", 1);
		}
		if (curPrice != -1) {
			reMap.put("price", curPrice);
		}

		request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"GPRSProductServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// The spinner that is stopped depends on whether this was a load-more or a
						// refresh.
						if (ret) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only flat 0 counts as success; any other flat shows the server's
							// desc text as the empty message.
							if ((jsonObject != null)
									&& (jsonObject.has("flat"))
									&& (jsonObject.getInt("flat") == 0)) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// totalPage is updated before showList is checked, so even an
								// empty page updates the load-more limit.
								totalPage = jsonObject2.getInt("totalPage");
								if ((jsonObject2 != null)
										&& (jsonObject2.has("showList"))) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2.getString("showList"));
									if ((jsonArray != null)
											&& (jsonArray.length() > 0)) {
										// A refresh clears old rows only once new rows have
										// arrived, so the previous list stays visible until then.
										if (!ret) {
											nearLifeBeans.clear();
										}
										for (int i = 0, len = jsonArray
												.length(); i < len; i++) {
											JSONObject row = jsonArray
													.getJSONObject(i);
											NearLifeBean bean;
											try {
												bean = VolleyHttp.getGson()
														.fromJson(
																row.toString(),
																NearLifeBean.class);
												// A row that Gson cannot parse is skipped alone, and
												// the rest of the page still loads.
												nearLifeBeans.add(bean);
											} catch (JsonSyntaxException e) {

											}
										}
										nearLifeAdapter.notifyDataSetChanged();
									} else {
										// An empty page on load-more leaves the current list as it
										// is, while an empty refresh shows the empty state.
										if (!ret) {
											emptyLayout.showEmpty();
										}
									}
								}
							} else {
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed response still stops the spinner, though isLoaded was
							// already set true above.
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
						// The error listener does not know which kind of load failed, so it stops
						// both spinners.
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
		// List positions are offset by two: position 2 opens nearLifeBeans[0], and positions below
		// 2 or past the end do nothing.
		int i = position - 2;
		if ((i >= 0) && (i < len)) {
			NearLifeBean nearLifeBean = nearLifeBeans.get(i);
			Intent intent = new Intent();
			intent.setClass(getActivity(), GroupBuyDetailActivity.class);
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
		if (view.getId() == R.id.main_topright_btn) {
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.main_top_menu);
			popup.show();
		}
		if (view.getId() == R.id.spinner_class) {
			// Each popup is built on first use and then reused, so it keeps its listener and state
			// between openings.
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuTypeSearch(getActivity(), 1);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(allButton);
		}
		if (view.getId() == R.id.spinner_distance) {
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(getActivity());
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(disButton);
		}
		if (view.getId() == R.id.spinner_order) {
			if (mPopMenuSort == null) {
				mPopMenuSort = new PopMenuSortOfGroupBuy(
						getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
		}
	}

	/**
	 * 单击排序按钮
	 * 
	 * @param view
	 */
	private void singleClick(View view) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_sort);
		popup.show();
	}

	/**
	 * 长按排序按钮选择升序降序
	 * 
	 * @param view
	 */
	private void doubleClick(View view) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_order);
		popup.show();
	}

	/**
	 * Cancelling here prevents a late response from touching the list while the fragment is
	 * paused; the shared location is cleared so the next onResume reads a fresh one.
	 */
	@Override
	public void onPause() {
		super.onPause();
		SolnerioApplication.bdLocation = null;
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1.
		curPage = 1;
		listView.stopLoadMore();
		loadGoodsList(false);
	}

	@Override
	public void onLoadMore() {
		// Load-more needs a next page: with totalPage 3, curPage 2 loads page 3, while curPage 3
		// shows "没有更多数据！".
		if (!(totalPage > 1 && (curPage + 1 <= totalPage))) {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
			return;
		}

		// isLoaded is false from the moment a request is built until its response arrives, so a
		// second page request is refused meanwhile.
		if (!isLoaded) {
			ToastUtil.show(getActivity(), "正在加载……");
			listView.stopLoadMore();
			return;
		}

		// The page is advanced before the request, and the response appends to the list.
		curPage += 1;
		loadGoodsList(true);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_top_map) {
			Intent intent = new Intent(getActivity(),
					SeleBmapPointActivity.class);
			startActivityForResult(intent, START_BAIDU_MAP);
		} else if (item.getItemId() == R.id.menu_top_scan) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("CUTTYPEONE", 1);
			// Search receives the current category ids, distance value and button labels, with
			// default labels when nothing has been chosen.
			intent.putExtra("typeId2", curType);
			intent.putExtra("typeId3", curClass);
			intent.putExtra("dis", curMm);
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
			// Sort items map to curSort values 1, 2, 3, 4, 6, 7 and 8 in menu order; each choice
			// restarts from page 1.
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
			if (item.getItemId() == R.id.order_one) {
				order = "asc";
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.order_two) {
				order = "desc";
				clearListAndShowLoading();
			}
		}
		// Returning false leaves the menu event unconsumed, whichever item was handled.
		return false;
	}

	/**
	 * Resets to page 1, empties the list and notifies the adapter so old rows disappear, then
	 * shows loading before a refresh load.
	 */
	private void clearListAndShowLoading() {
		curPage = 1;
		nearLifeBeans.clear();
		nearLifeAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		loadGoodsList(false);
	}

	/**
	 * The retry button reloads as a refresh at the current page.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadGoodsList(false);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_BAIDU_MAP:
			// A null reply, such as when the picker closes without a choice, leaves the point
			// unchanged.
			if (data != null) {
				Bundle bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				// The picker returns the longitude under "lat", so it goes first to match the format
				// built in onResume.
				curPoint = "(" + lat + "," + lon + ")";
				// A new location starts again at page 1.
				curPage = 1;
				loadGoodsList(false);
			}
			break;
		}
	}

	@Override
	public void resfreshUi() {
		// Drops any picked location back to the default point before reloading.
		curPoint = CommonUtil.DEFAULT_POINT;
		loadGoodsList(false);
	}

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;
		allButton.setText(text);
		// secondId -2 clears both category filters; thirdId -3 keeps only the second level, e.g.
		// (5, -3) sends type2Id 5 with no type3Id.
		if (secondId == -2) {
			curType = -1;
			curClass = -1;
			clearListAndShowLoading();
		} else if (thirdId == -3) {
			curType = secondId;
			curClass = -1;
			clearListAndShowLoading();
		} else {
			curType = secondId;
			curClass = thirdId;
			clearListAndShowLoading();
		}
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {
		sort = text;
		sortButton.setText(text);
		// Menu index maps to curSort as 0→6, 1→8, 2→1, 3→4, 4→2, 5→7; any other index keeps the
		// previous sort.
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
		}
		// action 0 gives "asc" and 1 gives "desc"; other values keep the previous order.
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
		// The menu index itself becomes the mm value sent in the next request.
		curMm = index;
		clearListAndShowLoading();
	}
}
