/*
 * Shows a paged list of brand products, fetched by POST from a brand-list servlet and filtered by
 * category, sort code, order and a map point. Filter popups, menus and the map screen update
 * fields, then call clearListAndShowLoading, which resets to page 1, empties the list, shows
 * loading and calls getList. getList sends every current filter field, and its callback hands the
 * reply to setListView, which reads the page count and appends parsed beans. Pull-to-refresh and
 * load-more only move curPage before calling getList. The point can come from the static
 * SolnerioApplication.TOUCH_POINT, which is read in onResume and cleared in onPause.
 */
package com.solnerio.app.firstapp.brand;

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

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandProductAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.CardBrandProductBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.MapLocationOfVideoActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SearchActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.MenuSortOfBrand;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.XListView;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌产品列表
 */
public class BrandProductFragment1 extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener,
		ItemSortListAdapter.OnSortChangeListener {
	private final int START_BAIDU_MAP = 17; // 请求百度地图标识
	private XListView listView;
	private BrandProductAdapter nearLifeAdapter;
	private List<CardBrandProductBean> nearLifeBeans;
	/**
	 * Distance choice set from the distance menu items (0 to 4) or the distance popup index;
	 * passed to the search screen as "dis".
	 */
	private int curMm;
	/**
	 * Point string sent as the "point" parameter, built as "(x,y)" in onResume and
	 * onActivityResult.
	 */
	private String curPoint;
	private Button allButton;
	private Button disButton;
	private Button sortButton;
	private RequestQueue rq;
	/**
	 * curType, curClass and type1Id use -1 for "no filter"; getList leaves the matching parameter
	 * out in that case.
	 */
	private int curType = -1;
	private int curClass = -1;
	/**
	 * Stays -1 until the first successful reply sets it, so load-more refuses to fetch before
	 * then.
	 */
	private int totalPage = -1;
	private int curPage = 1;

	private PopMenuTypeSearch mPopMenuType;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	private String order;
	private MenuSortOfBrand mPopMenuSort;
	private int curPrice = -1;
	/**
	 * Sort code sent as "type"; getList falls back to "1" only when this is -1.
	 */
	private int curSort = 0;
	private String dis;
	private String all;
	private String sort;
	/**
	 * Makes the first load happen on the first view creation only; the list and adapter live on
	 * the fragment, so a recreated view reuses the loaded rows.
	 */
	private boolean isCreatView = true;
	private com.solnerio.app.view.EmptyLayout emptyLayout;
	private int type1Id = -1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adapter and bean list are created here, not in onCreateView, so they outlive the
		// fragment's view.
		nearLifeAdapter = new BrandProductAdapter(getActivity());
		nearLifeBeans = new ArrayList<CardBrandProductBean>();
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
		disButton.setVisibility(View.GONE);
		v.findViewById(R.id.div).setVisibility(View.GONE);
		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);
		// Returning true consumes the long press, so no click follows.
		sortButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				doubleClick(sortButton);
				return true;
			}
		});
		listView = (XListView) v.findViewById(R.id.listview_service);
		emptyLayout = new com.solnerio.app.view.EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The adapter holds this same list object, so clearing or appending to nearLifeBeans
		// followed by notifyDataSetChanged is all a reload needs.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		if (isCreatView) {
			clearListAndShowLoading();
			isCreatView = false;
		}
		// Restores the labels chosen before the view was recreated.
		if (all != null) {
			allButton.setText(all);
		}
		if (dis != null) {
			disButton.setText(dis);
		}
		if (sort != null) {
			sortButton.setText(sort);
		}
		v.findViewById(R.id.custom_fab).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listView != null && nearLifeAdapter != null) {
							listView.setSelection(0);
						}
					}
				});

		return v;
	}

	@Override
    public void onResume() {
		super.onResume();
		if (SolnerioApplication.TOUCH_POINT != null) {
			// E6 coordinates are integer degrees times a million, e.g. 116397128 / 1E06 gives
			// 116.397128.
			String lonString = String.valueOf(SolnerioApplication.TOUCH_POINT
					.getLongitudeE6() / 1E06);
			String lanString = String.valueOf(SolnerioApplication.TOUCH_POINT
					.getLatitudeE6() / 1E06);
			curPoint = "(" + lonString + "," + lanString + ")";
		}
	}

	/**
	 * A reply counts as successful only when "flat" is 0; "obj" holds a JSON string whose "total"
	 * is the page count and "list" the rows. Other flat values or a missing "list" leave the list
	 * and loading state unchanged.
	 */
	private void setListView(String s) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(s);
			if (jsonObject.has("flat")) {
				int flat = jsonObject.getInt("flat");
				if (flat == 0) {
					jsonObject = new JSONObject(jsonObject.getString("obj"));
					totalPage = jsonObject.getInt("total");
					if (jsonObject.has("list")) {
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("list"));
						// Page 1 replaces the rows; later pages append to them.
						if (curPage <= 1) {
							nearLifeBeans.clear();
						}
						if (jsonArray.length() > 0) {
							showList(jsonArray);
						} else {
							// An empty later page keeps the rows already shown; only an empty
							// first page shows the empty state.
							if (curPage <= 1) {
								emptyLayout.showEmpty();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			emptyLayout.showEmpty("数据格式出错");
		}
	}

	/**
	 * Each element is mapped to a CardBrandProductBean with the shared Gson; an element Gson
	 * rejects is skipped, and the adapter is notified once after the loop.
	 */
	private void showList(JSONArray jsonArray) {
		JSONObject jsonObject2;
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			jsonObject2 = null;
			try {
				jsonObject2 = (JSONObject) jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				CardBrandProductBean nearLifeBean = VolleyHttp.getGson().fromJson(
						jsonObject2.toString(),
						CardBrandProductBean.class);
				nearLifeBeans.add(nearLifeBean);
			} catch (JsonSyntaxException e) {
			}
		}
		nearLifeAdapter.notifyDataSetChanged();
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int len = nearLifeBeans.size();
		// Adapter positions are offset by two rows before the first bean, so tapping position 2
		// opens bean 0; taps outside the bean range do nothing.
		position = position - 2;
		if (position >= 0 && position < len) {
			CardBrandProductBean nearLifeBean = nearLifeBeans
					.get(position);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZhiYingProductDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			intent.putExtra("type", 1);
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			startActivity(intent);
		}
	}

	@Override
    public void onClick(View view) {
		// The popups are built lazily on first tap and reused afterwards, keeping their listener
		// set once.
		if (view.getId() == R.id.main_topright_btn) {
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.main_top_menu);
			popup.show();
		}
		if (view.getId() == R.id.spinner_class) {
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuTypeSearch(getActivity(),
						2);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(allButton);
		}
		if (view.getId() == R.id.spinner_distance) {
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(getActivity());
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(sortButton);
		}
		if (view.getId() == R.id.spinner_order) {
			if (mPopMenuSort == null) {
				mPopMenuSort = new MenuSortOfBrand(getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
		}
	}

	/**
	 * Opened by a long press on the sort button; its items set the ascending or descending order.
	 */
	private void doubleClick(View view) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_order);
		popup.show();
	}

	@Override
    public void onPause() {
		super.onPause();
		// Clears the shared point so onResume only picks up a point set while this fragment was
		// away.
		SolnerioApplication.TOUCH_POINT = null;
	}

	@Override
    public void onRefresh() {
		// Stops any load-more spinner and restarts from page 1, which setListView treats as a
		// replacement.
		curPage = 1;
		listView.stopLoadMore();
		getList();
	}

	@Override
    public void onLoadMore() {
		// With totalPage 3, curPage 2 moves to 3 and fetches; at curPage 3 the toast shows and the
		// footer stops.
		if (totalPage > 1) {
			if ((curPage + 1) <= totalPage) {
				curPage += 1;
				getList();
			} else {
				ToastUtil.show(getActivity(), "没有更多数据！");
				listView.stopLoadMore();
			}
		} else {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
		}

	}

	@Override
    public boolean onMenuItemClick(MenuItem item) {
		// Map selection uses startActivityForResult so the chosen point comes back through
		// onActivityResult.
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
			// Passes the current filters and their labels to the search screen, using default
			// labels when none were chosen.
			intent.putExtra("CUTTYPEONE", 1);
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
			// Distance items store 0 to 4 in curMm; sort items map to codes 1, 2, 3, 4, 6, 7 and
			// 8, so sort_five sends 6.
			if (item.getItemId() == R.id.zero_km) {
				curMm = 0;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.one_km) {
				curMm = 1;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.two_km) {
				curMm = 2;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.three_km) {
				curMm = 3;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.four_km) {
				curMm = 4;
				clearListAndShowLoading();
			} else if (item.getItemId() == R.id.sort_one) {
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
		// Returns false for every item, handled or not.
		return false;
	}

	/**
	 * Order matters: curPage must be 1 before getList so setListView replaces rows, and the
	 * adapter is notified so old rows vanish while loading shows.
	 */
	private void clearListAndShowLoading() {
		curPage = 1;
		nearLifeBeans.clear();
		nearLifeAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		getList();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_BAIDU_MAP:
			// data is null when the map screen finishes without a result, and the list is then
			// left as is.
			if (data != null) {
				Bundle bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				curPoint = "(" + String.valueOf(lat) + ","
						+ String.valueOf(lon) + ")";
				clearListAndShowLoading();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;
		allButton.setText(text);
		// secondId -2 marks a top-level choice, told apart only by its label text; a label other
		// than the three known ones keeps the previous type1Id.
		if (secondId == -2) {
			curType = -1;
			curClass = -1;
			if ("全部".equals(text))
				type1Id = -1;
			else if ("商品".equals(text))
				type1Id = 1;
			else if ("服务".equals(text))
				type1Id = 2;
			clearListAndShowLoading();
		} else {
			// thirdId -3 means only a second-level type was picked, so the third-level filter is
			// dropped; type1Id is left as set before.
			if (thirdId == -3) {
				curType = secondId;
				curClass = -1;
			} else {
				curType = secondId;
				curClass = thirdId;
			}
			clearListAndShowLoading();
		}
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {
		sort = text;
		sortButton.setText(text);
		// Maps popup index to sort code, e.g. index 2 sends 8; indices 1 and 3 both give 4, and an
		// unknown index keeps the previous code.
		switch (index) {
		case 0:
			curSort = 1;
			break;
		case 1:
			curSort = 4;
			break;
		case 2:
			curSort = 8;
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
		default:
			break;
		}

		// Action 0 gives ascending, 1 descending; any other action keeps the previous order.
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
		// The popup index becomes curMm directly.
		curMm = index;
		clearListAndShowLoading();
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries the last request with the same page and filters, without clearing rows.
			emptyLayout.showLoading();
			getList();
		}
	};

	private void getList() {
		// A new FinalHttp is built per call; both callbacks stop the refresh and load-more
		// indicators so neither stays spinning.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		if (order != null)
			params.put("order", order);
		params.put("point", curPoint);
		if (type1Id != -1)
			params.put("type1Id", String.valueOf(type1Id));
		if (curType != -1)
			params.put("type2Id", String.valueOf(curType));
		if (curClass != -1)
			params.put("type3Id", String.valueOf(curClass));
		params.put("page", String.valueOf(curPage));
		if (curSort != -1) {
			params.put("type", String.valueOf(curSort));
		} else {
			params.put("type", "1");
		}
		AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
                listView.stopLoadMore();
                listView.stopRefresh();
                Log.e("s",s);
				setListView(s);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
                listView.stopLoadMore();
                listView.stopRefresh();
                // Failure shows the error layout, whose button calls mErrorClickListener to retry.
                emptyLayout.showError();
            }
		};
		finalHttp.post("http://api.example/servlet/brand/BrandListServlet", params,
				ajaxCallBack);
	}

}
