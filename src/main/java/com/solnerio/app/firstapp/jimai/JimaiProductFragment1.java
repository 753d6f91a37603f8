/*
 * Shows a paged, pull-to-refresh list of products fetched from the card/ConSignProductServlet
 * endpoint, and lets the user filter and reorder it. The filter state lives in fields: category
 * ids, sort code, order, range, point and page. The type and sort popups and the popup menu change
 * those fields and then call clearListAndShowLoading, which resets to page one and calls
 * loadGoodsList. loadGoodsList packs the fields into a POST, and its callbacks replace or extend
 * nearLifeBeans, the list handed to the adapter. onResume takes the app-wide location and runs the
 * first load once, and onPause clears that location and cancels the request in flight.
 */
package com.solnerio.app.firstapp.jimai;

import android.app.Fragment;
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
import com.solnerio.app.adapter.JimaiAdapter;
import com.solnerio.app.bean.HuiyuanJimaiBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.firstapp.JimaiProductDetailActivity;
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

public class JimaiProductFragment1 extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener,
		ItemSortListAdapter.OnSortChangeListener {

	/**
	 * Request code for the map point picker, matched again in onActivityResult.
	 */
	private final int START_BAIDU_MAP = 17;
	private LlJsonHttp request;
	private RequestQueue rq;
	private EmptyLayout emptyLayout;
	private XListView listView;
	private JimaiAdapter nearLifeAdapter;
	private List<HuiyuanJimaiBean> nearLifeBeans;
	private PopMenuSort mPopMenuSort;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	private Button allButton, disButton, sortButton;

	/**
	 * Point in the form "(x,y)" that loadGoodsList splits at the first comma; for example
	 * "(1.5,2.5)" gives xpoint "1.5" and ypoint "2.5".
	 */
	private String curPoint;
	/**
	 * curMm is sent as "mm" unless an app-wide flag overrides it, and a value of -1 in curType or
	 * curClass means that filter is left out of the request.
	 */
	private int curMm, curType = -1, curClass = -1;

	private boolean isLoaded = false;

	/**
	 * totalPage stays -1 until a successful response sets it, and curPage counts from 1.
	 */
	private int totalPage = -1, curPage = 1;
	private int curPrice = -1;
	/**
	 * Sent as "type"; -1 would fall back to 1, while the starting 0 is sent as is.
	 */
	private int curSort = 0;
	/**
	 * dis, all and sort keep the chosen button labels so a recreated view can show them again, and
	 * a null order is not sent.
	 */
	private String dis, all, order, sort;
	private PopMenuTypeSearch mPopMenuType;
	/**
	 * Set in onCreate and consumed by the first onResume, so that path loads only once per
	 * fragment instance.
	 */
	private boolean first = false;
	/**
	 * Lets only the first onCreateView start a load, so a recreated view keeps the rows already
	 * fetched.
	 */
	private boolean isCreatView = true;
	private int type1Id = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		first = true;
		nearLifeAdapter = new JimaiAdapter(getActivity());
		nearLifeBeans = new ArrayList<HuiyuanJimaiBean>();
		curMm = 0;
		// Gives loadGoodsList a point to parse even when no location fix is available.
		curPoint = CommonUtil.DEFAULT_POINT;
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragments_jimai, container, false);

		allButton = (Button) v.findViewById(R.id.spinner_class);
		allButton.setOnClickListener(this);
		disButton = (Button) v.findViewById(R.id.spinner_distance);
		disButton.setVisibility(View.GONE);
		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);
		sortButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the ordinary click listener does not
				// also run when the finger lifts.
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
		// First view creation clears the list, shows the loading state and requests page one.
		if (isCreatView) {
			clearListAndShowLoading();
			isCreatView = false;
		}
		// Restores the labels of filters chosen before the view was destroyed.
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

		// The fix is written longitude first, so longitude becomes xpoint in loadGoodsList.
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

	@SuppressWarnings("unused")
	private void downloadType() {
		final LoadingDialog mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setTitle("分类信息同步中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
				"ProdTypeServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject
										.getInt("flat");
								// Only flat 0 writes to the database, and any other value just
								// dismisses the dialog.
								if (flat == 0) {
									JSONObject jsonData = jsonObject
											.getJSONObject("obj");

									JSONArray arraySecound = jsonData
											.getJSONArray("listtwo");
									int sizeTwo = arraySecound.length();
									List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
									for (int i = 0; i < sizeTwo; i++) {
										// Each array element is turned back into a JSON string and
										// mapped by Gson into a bean.
										SecondTypeBean bean = VolleyHttp
												.getGson()
												.fromJson(
														arraySecound.get(i)
																.toString(),
														SecondTypeBean.class);
										listTwo.add(bean);
									}
									SolneRioDb.insertSecondType(getActivity(),
											listTwo);

									JSONArray arrayThree = jsonData
											.getJSONArray("listthree");
									int sizeThree = arrayThree.length();
									List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
									for (int i = 0; i < sizeThree; i++) {
										ThirdTypeBean bean = VolleyHttp
												.getGson().fromJson(
														arrayThree.get(i)
																.toString(),
														ThirdTypeBean.class);
										listThree.add(bean);
									}
									SolneRioDb.insertThirdType(getActivity(),
											listThree);
								}
							}
							mLoadingDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(), "同步失败：JSONException");
							// A parse failure or network error marks the types as not loaded in
							// SolneRioDb.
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
	 * ret is true for load-more, which appends the current page, and false for refresh, which
	 * replaces the list.
	 */
	private void loadGoodsList(final boolean ret) {
		// isLoaded is false while a list request is in flight. Its response or error sets it back
		// to true, and onLoadMore refuses to advance the page until it does.
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();

		// The app-wide flags force mm to 1 or 2 for a single request and are reset, so the next
		// request uses curMm again.
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		} else {
			if (SolnerioApplication.isAroundShop) {
				reMap.put("mm", 2);
				SolnerioApplication.isAroundShop = false;
			} else {
				reMap.put("mm", curMm);
			}
		}
		if (order != null)
			reMap.put("order", order);
		// Assumes curPoint holds a comma and is wrapped in one character on each side.
		int index = curPoint.indexOf(",");
		String xpoint = curPoint.substring(1, index);
		String ypoint = curPoint.substring(index + 1, curPoint.length() - 1);
		Log.e("point", "x:" + xpoint + "y:" + ypoint+"xy:"+curPoint);
		reMap.put("xpoint", xpoint);
		reMap.put("ypoint", ypoint);
		// distance is always 0 and mark always 2, whatever filters are set.
		reMap.put("distance", 0);
		
		if(type1Id != -1){
			reMap.put("type1Id", type1Id);
		}
		
		reMap.put("mark", 2);
		if (curType != -1) {
			reMap.put("type2Id", curType);
		}
		if (curClass != -1) {
			reMap.put("type3Id", curClass);
		}
		reMap.put("page", curPage);// 当前页
		if (curSort != -1) {
			reMap.put("type", curSort);
		} else {
			reMap.put("type", 1);
		}

		if (curPrice != -1) {
			reMap.put("price", curPrice);
		}

		// Kept in a field so onPause can cancel the request in flight.
		request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"card/ConSignProductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						if (ret) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
						// A refresh drops the old rows as soon as a response arrives, before
						// parsing, so a refresh that fails to parse leaves an empty list under the
						// error view.
						if (!ret) {
							nearLifeBeans.clear();
							nearLifeAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonData = new JSONObject(
										jsonObject
												.getString("obj"));
								// obj.page is the page count that onLoadMore checks before asking
								// for more.
								totalPage = jsonData.getInt("page");
								if (jsonData.has("list")) {
									JSONArray jsonArray = new JSONArray(
											jsonData.getString("list"));
									// An empty page during load-more keeps the existing rows,
									// while an empty refresh shows the empty view.
									if (jsonArray.length() <= 0) {
										if (ret) {

										} else {
											nearLifeBeans.clear();
											emptyLayout.showEmpty();
										}

									} else {
										emptyLayout.showEmpty();
										if (!ret)
											nearLifeBeans.clear();

										HuiyuanJimaiBean bean = null;
										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											JSONObject row = jsonArray
													.getJSONObject(i);
											// A row that Gson cannot map is skipped, and the
											// remaining rows are still added.
											try {
												bean = VolleyHttp
														.getGson()
														.fromJson(
																row.toString(),
																HuiyuanJimaiBean.class);
												nearLifeBeans.add(bean);
											} catch (JsonSyntaxException e) {
											}

										}
										nearLifeAdapter
												.notifyDataSetChanged();
									}
								}
							} else {
								// Any other flat shows the server's desc text; if desc is absent,
								// getString throws and the catch below shows the error view.
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							if (ret) {
								listView.stopLoadMore();
							} else {
								listView.stopRefresh();
							}
							// Rolls back the page that onLoadMore advanced, so a retry asks for
							// the same page; for example curPage 3 becomes 2.
							if (ret && curPage > 1) {
								curPage--;
							}
							e.printStackTrace();
							emptyLayout.showError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path stops both the refresh and load-more indicators rather
						// than only the one matching ret.
						listView.stopLoadMore();
						listView.stopRefresh();
						if (ret && curPage > 1) {
							curPage--;
						}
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
		// List positions are shifted down by two before indexing the data; for example position 2
		// opens row 0, and earlier or out-of-range positions do nothing.
		position = position - 2;
		if (position >= 0 && position < len) {
			HuiyuanJimaiBean nearLifeBean = nearLifeBeans.get(position);
			Intent intent = new Intent();
			intent.setClass(getActivity(), JimaiProductDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			intent.putExtra("Dist", nearLifeBean.getDist());
			intent.putExtra("money", nearLifeBean.getMoney());
			intent.putExtra("type", 2);// 1 商品 2 服务
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			intent.putExtra("bigType","service");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch checks the view id, and each popup is built once on first use and then
		// reused.
		if (view.getId() == R.id.main_topright_btn) {
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.main_top_menu);
			popup.show();
		}

		if (view.getId() == R.id.spinner_class) {
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuTypeSearch(getActivity(), 2);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(allButton);
		}
		if (view.getId() == R.id.spinner_distance) {
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(
						getActivity());
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(sortButton);
		}
		if (view.getId() == R.id.spinner_order) {
			if (mPopMenuSort == null) {
				mPopMenuSort = new PopMenuSort(getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
		}
	}

	private void singleClick(View view) {
		// Shows the sort menu, and its items are handled in onMenuItemClick.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_sort);
		popup.show();
	}

	private void doubleClick(View view) {
		// Shows the asc/desc menu opened by a long press on the sort button, and its items are
		// handled in onMenuItemClick.
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_order);
		popup.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the shared fix means the next onResume only replaces curPoint if a new location
		// has arrived.
		SolnerioApplication.bdLocation = null;
		if (request != null) {
			// Volley does not deliver a cancelled request's callbacks, so no stale response
			// touches the list after the pause.
			request.cancel();
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always starts again from page one and replaces the list.
		curPage = 1;
		listView.stopLoadMore();
		loadGoodsList(false);
	}

	@Override
	public void onLoadMore() {
		// Allowed only while another page exists; with totalPage 3, curPage 2 moves to 3, but at
		// curPage 3, or with totalPage still -1 or 1, the user is told there is no more.
		if (totalPage > 1 && (curPage + 1 <= totalPage)) {
			// isLoaded is false while a request runs, so the page is not advanced twice.
			if (!isLoaded) {
				ToastUtil.show(getActivity(), "正在加载……");
				listView.stopLoadMore();
			} else {
				curPage++;
				loadGoodsList(true);
			}
		} else {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_top_map) {
			Intent intent = new Intent(getActivity(), SeleBmapPointActivity.class);
			// The chosen point comes back through onActivityResult under START_BAIDU_MAP.
			startActivityForResult(intent, START_BAIDU_MAP);
		} else if (item.getItemId() == R.id.menu_top_scan) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			// Search gets the current category ids, range and labels, with fixed default labels
			// when nothing has been chosen.
			intent.putExtra("CUTTYPEONE", 1);
			intent.putExtra("mark", 3);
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
		}
		// 排序
		else {
			// Menu ids map to server sort codes, and code 5 is never used: sort_five gives 6,
			// sort_six 7 and sort_seven 8.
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
			// 排序
			if (item.getItemId() == R.id.order_one) {
				order = "asc";
				clearListAndShowLoading();

			} else if (item.getItemId() == R.id.order_two) {

				order = "desc";
				clearListAndShowLoading();
			}

		}

		// Returning false reports the menu click as not consumed.
		return false;
	}

	/**
	 * Shared by every filter change: it resets to page one and empties the rows before the new
	 * request, so results are never appended to a stale page.
	 */
	private void clearListAndShowLoading() {
		curPage = 1;
		nearLifeBeans.clear();
		nearLifeAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		loadGoodsList(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		switch (requestCode) {
		case START_BAIDU_MAP:
			// No data, such as when the picker is closed without a choice, leaves the point
			// unchanged.
			if (data != null) {
				bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				// Latitude is written first here, so it becomes xpoint in loadGoodsList.
				curPoint = "(" + lat + "," + lon + ")";
				curPage = 1;
				loadGoodsList(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Retry from the error view reloads as a refresh using the current curPage, which it does not
	 * reset.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadGoodsList(false);
		}
	};

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;
		allButton.setText(text);
		// secondId -2 marks a top-level choice: both sub-filters are cleared and the label sets
		// type1Id, and a label matching none of the three keeps the previous type1Id.
		if (secondId == -2) {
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
		// Popup index 0 to 6 maps to server sort codes; for example index 2 gives curSort 1, and
		// an index outside that range keeps the previous code.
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
			curSort = 3;
			break;
		case 6:
			curSort = 7;
			break;
		}
		// action 0 gives ascending and action 1 descending, and any other action keeps the
		// previous order.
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
		// The range index is sent as "mm" on the next request unless an app-wide flag overrides
		// it.
		curMm = index;
		clearListAndShowLoading();
	}

}
