/*
 * Shows a paged list of brand products fetched by HTTP POST, with filters for category, sort key,
 * sort order and distance. Filter callbacks (category popup, sort popups, long-press order menu)
 * store their choice in fields and call clearListAndShowLoading, which resets to page one and
 * calls getList. getList builds the request from those shared fields, and its callback hands the
 * JSON to setListView, which replaces the list on page one or appends on later pages through
 * showList. Pull-to-refresh and load-more only change curPage before calling getList. The location
 * point comes from the application-wide location in onResume or from a picked map point.
 */
package com.solnerio.app.firstapp.jimai;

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

import com.android.volley.RequestQueue;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandProductAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.CardBrandProductBean;
import com.solnerio.app.firstapp.BaseFragment;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.MapLocationOfVideoActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SearchActivity;
import com.solnerio.app.firstapp.brand.ZhiYingProductDetailActivity;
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandProductFragment1 extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener, PopMenuType.OnSelectedTypeListener, ItemSortListAdapter.OnSortChangeListener {

	private XListView listView;
	private BrandProductAdapter nearLifeAdapter;
	private List<CardBrandProductBean> nearLifeBeans;
	/**
	 * Request code for the point-picking activity; onActivityResult matches on it.
	 */
	private final int START_BAIDU_MAP = 17;
	private String curPoint; //当前经纬度
	/**
	 * Index of the chosen distance option; it is only passed on to the search screen.
	 */
	private int curMm;
	private EmptyLayout emptyLayout;
	private Button allButton;
	private Button disButton;
	private Button sortButton;
	private int curType = -1; //分类
	private int curClass = -1; //类别
	private String order;
	private PopMenuTypeSearch mPopMenuType;
	private MenuSortOfBrand mPopMenuSort;
	private PopMenuSortByDistance mPopMenuSortByDistance;
	/**
	 * Filled from the response's "total" value and compared with curPage as a page count; -1 until
	 * the first successful response, which blocks load-more.
	 */
	private int totalPage = -1;
	private String all;
	private String sort;
	private String dis;
	private RequestQueue rq;
	/**
	 * One-based page sent with each request; setListView clears the list only when this is 1 or
	 * less.
	 */
	private int curPage = 1;
	private int curPrice = -1;
	/**
	 * Sort key sent as the "type" parameter; it starts at 0, so the first request sends type=0
	 * until a sort is chosen.
	 */
	private int curSort = 0;
	/**
	 * True only until the first view is built, so the first load happens once even when the view
	 * is later rebuilt.
	 */
	private boolean isCreatView = true;
	/**
	 * Stays -1 until a category name matches; getList leaves the parameter out at -1.
	 */
	private int type1Id = -1;  //-1：全部 1：商品 2：服务

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter and backing list are made here rather than in onCreateView, so they, and the
		// loaded rows, outlive a rebuilt view.
		nearLifeAdapter = new BrandProductAdapter(getActivity());
		nearLifeBeans = new ArrayList<CardBrandProductBean>();
		curMm = 0;
		curPoint = CommonUtil.DEFAULT_POINT;
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods, container, false);
		allButton = (Button) view.findViewById(R.id.spinner_class); //分类
		allButton.setOnClickListener(this);
		disButton = (Button) view.findViewById(R.id.spinner_distance);//距离
		disButton.setOnClickListener(this);
		// The distance filter and its divider are hidden, so the distance popup cannot be opened
		// from this layout.
		disButton.setVisibility(View.GONE);
		view.findViewById(R.id.div).setVisibility(View.GONE);
		sortButton = (Button) view.findViewById(R.id.spinner_order);//排序
		sortButton.setOnClickListener(this);
		sortButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				doubleClick(sortButton);
				return true;
			}
		});
		listView = (XListView) view.findViewById(R.id.listview_service);
		
		emptyLayout = new EmptyLayout(getActivity(),listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		// On a rebuilt view the existing list is shown again without a new request.
		if (isCreatView) {
			clearListAndShowLoading();
			isCreatView = false;
		}

		// Restores the labels chosen before the view was rebuilt.
		if (all != null) {
			allButton.setText(all);
		}
		if (dis != null) {
			disButton.setText(dis);
		}
		if (sort != null) {
			sortButton.setText(sort);
		}

		view.findViewById(R.id.custom_fab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listView != null && nearLifeAdapter != null) {
					listView.setSelection(0);
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only updates the point when a location is present; onPause clears it, so a stale fix is
		// not reused on return.
		if (SolnerioApplication.bdLocation != null) {
			String lonString = String.valueOf(SolnerioApplication.bdLocation
					.getLongitude());
			String lanString = String.valueOf(SolnerioApplication.bdLocation
					.getLatitude());
			curPoint = "(" + lonString + "," + lanString + ")";
		}
	}

	private void setListView(String jsonString) {
		try {
			JSONObject rootJsonObject = new JSONObject(jsonString);
			// If "flat" is missing, nonzero, or "list" is absent, nothing changes: the list keeps
			// its rows and the loading view is not replaced.
			if (rootJsonObject.has("flat")) {
				int flat = rootJsonObject.getInt("flat");
				if (flat == 0) {
					JSONObject objectJsonObject = new JSONObject(
							rootJsonObject.getString("obj"));
					totalPage = objectJsonObject.getInt("total");
					if (objectJsonObject.has("list")) {
						JSONArray dataArray = new JSONArray(
								objectJsonObject.getString("list"));
						// Page one replaces the rows; later pages append.
						if (curPage <= 1) {
							nearLifeBeans.clear();
						}
						if (dataArray.length() > 0) {
							showList(dataArray);
						} else {
							// An empty page after the first leaves the current rows as they are;
							// only an empty first page shows the empty view.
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
	 * Converts each array item to a bean with the shared Gson instance and appends it, then
	 * notifies the adapter once after the loop.
	 */
	private void showList(JSONArray dataArray) {
		int len = dataArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject itemJsonObject = null;
			try {
				itemJsonObject = dataArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				CardBrandProductBean nearLifeBean = VolleyHttp.getGson().fromJson(itemJsonObject.toString(), CardBrandProductBean.class);
				nearLifeBeans.add(nearLifeBean);
			} catch (JsonSyntaxException e) {
				//跳过格式错误的条目
			}
		}
		nearLifeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int len = nearLifeBeans.size();
		// Click positions are shifted by two before indexing, so position 2 opens item 0; lower
		// positions and positions past the last item do nothing.
		int pos = position - 2;
		if (pos >= 0 && pos < len) {
			CardBrandProductBean nearLifeBean = nearLifeBeans.get(pos);
			Intent intent = new Intent();
			intent.setClass(getActivity(),ZhiYingProductDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			// Opens the detail screen with the product id, its description and a fixed type of 1.
			intent.putExtra("type" , 1);
			intent.putExtra("descrip" , nearLifeBean.getDescrip());
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_topright_btn) {
            PopupMenu popup = new PopupMenu(getActivity(), v);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.main_top_menu);
            popup.show();
        }
		if (v.getId() == R.id.spinner_class) {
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
			mPopMenuSortByDistance.show(sortButton);
		}
		if (v.getId() == R.id.spinner_order) {
			if (mPopMenuSort == null) {
				mPopMenuSort = new MenuSortOfBrand(
						getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
		}
	}

	//长按排序按钮弹出菜单
	private void doubleClick(View v){
		PopupMenu popup = new PopupMenu(getActivity(), v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.menu_nearlife_order);
		popup.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_BAIDU_MAP :
			if (data != null) {
				Bundle bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				curPoint = "(" + lat +"," + lon + ")"; 
				// Reloads without resetting curPage or clearing the list, so the current page is
				// fetched again with the new point.
				getList();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the location shared through the application class when this fragment pauses.
		SolnerioApplication.bdLocation = null;
	}
	
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			getList();
		}
	};

	@Override
	public void onRefresh() {
		curPage = 1;
		// Ends any load-more in progress before requesting page one again; rows are replaced when
		// the response arrives.
		listView.stopLoadMore();
		getList();
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPage 3, curPage 2 fetches page 3; at curPage 3 the toast is shown and
		// nothing is requested.
		if (totalPage > 1 && (curPage + 1) <= totalPage) {
			++curPage;
			getList();
		}else {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_top_map) {
    		Intent intent = new Intent(getActivity(),SeleBmapPointActivity.class);
    		startActivityForResult(intent, START_BAIDU_MAP);
		}else if(item.getItemId() ==  R.id.menu_top_scan){
            Intent intent=new Intent();
            intent.setClass(getActivity(),CaptureActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_top_search) {
            Intent intent =new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            intent.putExtra("CUTTYPEONE", 1);
            intent.putExtra("typeId2", curType);
            intent.putExtra("typeId3", curClass);
            intent.putExtra("dis", curMm);
            if (dis == null) {
                intent.putExtra("distance", "距离不限");
            }else{
                intent.putExtra("distance", dis);
            }
            if (all == null) {
                intent.putExtra("type", "全部分类");
            }else{
                intent.putExtra("type", all);
            }
            startActivity(intent);
        }else if(item.getItemId() == R.id.menu_top_video){
			Intent intent = new Intent();
			intent.setClass(getActivity(), MapLocationOfVideoActivity.class);
			startActivity(intent);
		}else{
            // Menu items map to sort keys 1, 2, 3, 4, 6, 7 and 8; key 5 is never set here.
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
            }else if (item.getItemId() == R.id.sort_five) {
                curSort = 6;
                clearListAndShowLoading();
            }else if (item.getItemId() == R.id.sort_six) {
                curSort = 7;
                clearListAndShowLoading();
            }else if (item.getItemId() == R.id.sort_seven) {
                curSort = 8;
                clearListAndShowLoading();
            }
            // The order check runs separately, so a sort item and an order item each reload on
            // their own.
            if (item.getItemId() == R.id.order_one) {
                order = "asc";
                clearListAndShowLoading();
            }else if (item.getItemId() == R.id.order_two) {
                order = "desc";
                clearListAndShowLoading();
            }
		}
		return false;
	}
	
	/**
	 * Every filter change goes through here: page back to 1, rows cleared at once, loading view
	 * shown, then a new request.
	 */
	private void clearListAndShowLoading(){
		curPage = 1;
		nearLifeBeans.clear();
		nearLifeAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		getList();
	}

	@Override
	public void resfreshUi() {
		curPoint = CommonUtil.DEFAULT_POINT;
	}
	
	@Override
	public void onSelectedType(int typeId2, int typeId3, String classifyName) {
		all = classifyName;
		allButton.setText(classifyName);
		if (typeId2 == -2) { //分类不限
			curType = -1;
			curClass = -1;
			// The category name sets type1Id; any other name leaves the previous type1Id in place.
			if ("全部".equals(classifyName)) {
				type1Id = -1;
			}else if("商品".equals(classifyName)){
				type1Id = 1;
			}
			else if ("服务".equals(classifyName)) {
				type1Id = 2;
			}
			clearListAndShowLoading();
		}else{
			// A typeId3 of -3 keeps only the first-level id; otherwise both ids are sent.
			if (typeId3 == -3) { //没有二级分类（-3）
				curType = typeId2;
				curClass = -1;
				clearListAndShowLoading();
			}else{ //有二级分类
				curType = typeId2;
				curClass = typeId3;
				clearListAndShowLoading();
			}
		}
	}

	@Override
	public void onSortChangeListener(int index, int action, String sort) {
		this.sort = sort;
		sortButton.setText(sort);
		
		// Popup index to sort key: indexes 1 and 3 both give 4, and an unknown index keeps the
		// previous key.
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
		// Action 0 gives ascending, 1 descending; any other value keeps the previous order.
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
	public void onSortByDistance(int index, String dis) {
		this.dis = dis;
		disButton.setText(dis);
		curMm = index;
		clearListAndShowLoading();
	}
	
	/**
	 * Sends every current filter in one POST; order, type1Id, type2Id and type3Id are left out
	 * while unset, while point and page are always sent. A curSort of -1 is sent as "1". Example:
	 * the first load sends point, page=1 and type=0.
	 */
	private void getList(){
		// A new client is made for each request.
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		if (order != null) {
			ap.put("order", order);
		}
		ap.put("point", curPoint);
		if (type1Id != -1) {
			ap.put("type1Id", String.valueOf(type1Id));
		}
		if (curType != -1) {
			ap.put("type2Id", String.valueOf(curType));
		}
		if (curClass != -1) {
			ap.put("type3Id", String.valueOf(curClass));
		}
		ap.put("page", String.valueOf(curPage));
		if (curSort != -1) {
			ap.put("type", String.valueOf(curSort));
		}else{
			ap.put("type", "1");
		}
		AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// Both pull indicators are stopped on every response, whichever action started it.
				listView.stopLoadMore();
				listView.stopRefresh();
				Log.e("s" , t);
				setListView(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				listView.stopLoadMore();
				listView.stopRefresh();
				// Any request failure shows the error view, which offers retry through
				// mErrorClickListener.
				emptyLayout.showError();
			}
		};
		fh.post("http://api.example/servlet/brand/BrandListServlet", ap, ajaxCallBack);
	}

}
