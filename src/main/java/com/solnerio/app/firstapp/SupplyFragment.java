/*
 * Shows a paged list of entries fetched from the "GPRSInformationShowServlet" endpoint, filtered
 * by mode, distance, sort order and a two-level category choice. onCreateView wires the buttons,
 * the switch and the list, and hands one shared list to the adapter. onResume loads page one and
 * the second-level categories. Each popup choice changes a filter field and reloads page one,
 * while onLoadMore appends the following pages. isLoaded keeps page loads from overlapping, and
 * onPause cancels the pending list request and clears the shared touch point.
 */
package com.solnerio.app.firstapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SupplyAdapter;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.SupplyBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求
 */
public class SupplyFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener,
		PopupMenu.OnMenuItemClickListener {

	/**
	 * Holds only the latest list request so onPause can cancel it; category requests live in local
	 * variables and are never cancelled.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	private SupplyAdapter supplyAdapter;
	private XListView listView;
	/**
	 * The same list object the adapter renders, so changing it and then calling
	 * notifyDataSetChanged updates the screen; it is never reassigned after onCreateView.
	 */
	private List<SupplyBean> supplyBeans;
	private Button allButton;
	private Button disButton;
	private Button sortButton;
	private TextView title;

	/**
	 * Filled by loadType; while it is empty the category button does nothing.
	 */
	private List<SecondTypeBean> secTypeBeans;
	/**
	 * Sent as "point" in the form "(lon,lat)"; starts at CommonUtil.DEFAULT_POINT and is replaced
	 * by the touch point in onResume.
	 */
	private String curPoint;
	/**
	 * Menu group ids that let onMenuItemClick tell second-level category items (groupId) from
	 * third-level ones (thirdId).
	 */
	private final int groupId = 620;
	private final int thirdId = 621;
	/**
	 * Starts false, so onLoadMore refuses extra pages until the first list response or error
	 * arrives.
	 */
	private boolean isLoaded = false;
	/**
	 * 0 when the switch is off, 1 when it is on; sent as "mation" and passed on to the search
	 * screen.
	 */
	private int curMation = 0;
	private int curPage = 1;
	/**
	 * Stays -1 until a response reports "total"; with -1, onLoadMore always answers that there is
	 * no more data.
	 */
	private int totalPage = -1;
	/**
	 * Distance choice 1, 2 or 3 from the distance menu, sent as "mm".
	 */
	private int curMm = 1;
	/**
	 * -1 means no category filter, and the matching key is then left out of the request.
	 */
	private int cur2Type = -1;
	private int cur3Type = -1;
	/**
	 * 0 by default, which leaves "type" out of the request; the sort menu sets it to 1 or 2.
	 */
	private int curType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_supply, container, false);

		title = (TextView) v.findViewById(R.id.main_title_tv);
		// The title is chosen once here from the location flag; resfreshUi later sets the regular
		// title.
		if (!CommonUtil.LOCATION_SUCCESS) {
			title.setText(R.string.location_ing);
		} else {
			title.setText(R.string.main_title_supply);
		}

		Switch switch1 = (Switch) v.findViewById(R.id.main_switch);
		switch1.setVisibility(View.VISIBLE);
		switch1.setTextOff(getString(R.string.main_switch_supply));
		switch1.setTextOn(getString(R.string.main_switch_buy));
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The two branches differ only in curMation; the list is emptied at once so rows
				// from the other mode are not shown while page one reloads.
				if (isChecked) {
					curMation = 1;
					supplyBeans.clear();
					supplyAdapter.notifyDataSetChanged();
					loadSupplyList(false);
				} else {
					curMation = 0;
					supplyBeans.clear();
					supplyAdapter.notifyDataSetChanged();
					loadSupplyList(false);
				}
			}
		});

		Button topMenu = (Button) v.findViewById(R.id.main_topright_btn);
		topMenu.setOnClickListener(this);

		allButton = (Button) v.findViewById(R.id.spinner_class);
		allButton.setOnClickListener(this);

		disButton = (Button) v.findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);

		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);

		listView = (XListView) v.findViewById(R.id.listview_supply);
		listView.setOnItemClickListener(this);
		// Only pull-up loading is enabled, which is why onRefresh is empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		supplyAdapter = new SupplyAdapter(getActivity());
		supplyBeans = new ArrayList<SupplyBean>();
		secTypeBeans = new ArrayList<SecondTypeBean>();
		supplyAdapter.setSbList(supplyBeans);
		listView.setAdapter(supplyAdapter);

		// The application-wide queue is shared with the adapter so all requests go through one
		// queue.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		supplyAdapter.setRequestQueue(rq);
		curPoint = CommonUtil.DEFAULT_POINT;

		return v;
	}

	@Override
	public void onResume() {

		super.onResume();
		// The touch point stores coordinates as integers in millionths of a degree; dividing by
		// 1e6 turns 116397000 into 116.397, and longitude is written before latitude.
		if (SolnerioApplication.TOUCH_POINT != null) {
			String lonString = String.valueOf(SolnerioApplication.TOUCH_POINT
					.getLongitudeE6() / 1e6);
			String lanString = String.valueOf(SolnerioApplication.TOUCH_POINT
					.getLatitudeE6() / 1e6);
			curPoint = "(" + lonString + "," + lanString + ")";
		}
		// Reloads page one on every resume, so coming back from a detail screen shows the first
		// page again.
		if(curPoint != null){
			loadSupplyList(false);
		}
		loadType();
	}

	/*
	 * 加载二级分类
	 */
	private void loadType() {

		// The same value 4 is passed as "CUTTYPEONE" when the search screen is opened.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", 4);

		LlJsonHttp	request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"Type2Servlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Cleared before parsing, so a response without "obj" leaves no
							// categories; entries that Gson cannot parse are skipped one by one.
							secTypeBeans.clear();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);

									try {
										SecondTypeBean stb = VolleyHttp.getGson().fromJson(
												json.toString(), SecondTypeBean.class);
										secTypeBeans.add(stb);
									} catch (com.google.gson.JsonSyntaxException e) {
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// No error listener is given, so a failed request leaves the previous categories in place.
		rq.add(request);

	}

	/*
	 * 加载三级分类
	 */
	private void loadClass(final int id,final SubMenu menu,final String allName) {
		// Called once per submenu while the category popup is built; the answer arrives later and
		// adds items to a submenu that may already be on screen.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp	request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"Type3Servlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> 	thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									ThirdTypeBean ttbBean = VolleyHttp.getGson().fromJson(
											json.toString(), ThirdTypeBean.class);
									thirdTypeBeans.add(ttbBean);
								}
							}
							int size = thirdTypeBeans.size();
							// With no third-level types the submenu stays empty, and
							// onMenuItemClick relies on that to reload as soon as the second-level
							// item is picked.
							if (size == 0)
								return; 
							// -619 is the "all" entry of one second-level type; picking it keeps
							// cur2Type and clears cur3Type.
							menu.add(thirdId, -619, 0, "全部"+allName);
							for (ThirdTypeBean stb : thirdTypeBeans) {
								menu.add(thirdId, stb.getId(), 0, stb.getName());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				
				}, null);
		rq.add(request);

	}

	/**
	 * 供求加载
	 */
	private void loadSupplyList(final boolean ret) {
		// isLoaded is false while a list request is in flight and becomes true
		// once its response or error arrives; onLoadMore refuses a new page until then.
		isLoaded = false;
		// ret false means a new query (page reset to 1, rows replaced when the answer arrives);
		// ret true appends the page onLoadMore has already advanced to.
		if (!ret) {
			curPage = 1;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mm", curMm);
		reMap.put("point", curPoint);
		if (cur2Type != -1)
			reMap.put("type2Id", cur2Type);
		if (cur3Type != -1)
			reMap.put("type3Id", cur3Type);
		reMap.put("mation", curMation);
		reMap.put("pageNow", curPage);
		if (curType != 0)
			reMap.put("type", curType);

		// Stored in the field rather than a local so that onPause can cancel it.
		request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"GPRSInformationShowServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Old rows stay visible until the new answer arrives and are cleared only
						// then.
						if (!ret) {
							supplyBeans.clear();
							supplyAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								// "total" is read before the rows, so totalPage is updated even
								// when the page turns out empty.
								totalPage = jsonObject2.getInt("total");

								if (jsonObject2 != null && jsonObject2.has("infList")) {
									JSONArray jsonArray = new JSONArray(jsonObject2.getString("infList"));
									// An empty page ends the spinner when loading more, or shows a
									// toast when loading page one, and then returns early.
									if (jsonArray == null || jsonArray.length() <= 0) {
										if (ret) {
											listView.stopLoadMore();
										} else {
											ToastUtil.show(getActivity(), "没有供求信息！");
										}
										return;
									}
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject row = jsonArray.getJSONObject(i);
										try {
											SupplyBean bean = VolleyHttp.getGson().fromJson(
													row.toString(), SupplyBean.class);
											supplyBeans.add(bean);
										} catch (JsonSyntaxException e) {
										}
									}
									supplyAdapter.notifyDataSetChanged();
								}
								// Covers a missing "infList" or rows that all failed to parse.
								if (supplyBeans.size() == 0) {
									ToastUtil.show(getActivity(), "没有供求信息！");
								}
							} else {
								// A missing or non-zero "flat" means the server refused, and its
								// "desc" text is shown.
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
							if (ret) {
								listView.stopLoadMore();
							}
						} catch (JSONException e) {
							if (ret) {
								listView.stopLoadMore();
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Marks loading done even on failure so that a later pull can try again.
						isLoaded = true;
						if (ret) {
							listView.stopLoadMore();
						}
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View view) {
		/*
		 * top right click
		 */
		if (view.getId() == R.id.main_topright_btn) {
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.main_top_menu);
			popup.show();
		}

		/* 分类菜单 */
		if (view.getId() == R.id.spinner_class) {
			int size = secTypeBeans.size();
			if (size == 0)
				return;
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.getMenu().add(groupId, -618, 0, "全部分类");
			for (SecondTypeBean stb : secTypeBeans) {
				SubMenu subMenu = popup.getMenu().addSubMenu(groupId,
						stb.getId(), 0, stb.getName());
				// Sends one third-level request for every second-level type each time the popup
				// opens.
				loadClass(stb.getId(),subMenu,stb.getName());
			}
			popup.show();

		}

		if (view.getId() == R.id.spinner_distance) {
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.menu_nearlife_dis);
			popup.show();
		}
		if (view.getId() == R.id.spinner_order) {
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.inflate(R.menu.menu_supply_sort);
			popup.show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/*
		 * 供求列表点击
		 */
		int len = supplyBeans.size();
		// The first two list positions are not data rows, so position 2 maps to index 0; clicks
		// outside the data are ignored.
		int pos = position - 2;
		if (pos >= 0 && pos < len) {
			SupplyBean supplyBean = supplyBeans.get(pos);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SupplyDetailActivity.class);
			intent.putExtra("CURPRODUCTID", supplyBean.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the touch point means the next resume keeps the last curPoint unless a new
		// point is set in the meantime.
		curPage = 1;
		SolnerioApplication.TOUCH_POINT = null;
		if (request != null) {
			request.cancel();
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3 and curPage 3, 4 > 3 gives "no more"; totalPage 1 or -1 always gives
		// "no more".
		if (totalPage > 1 && (curPage + 1) <= totalPage) {
			// A previous page request is still pending, so this pull is dropped and its spinner
			// stopped.
			if (!isLoaded) {
				ToastUtil.show(getActivity(), "正在加载……");
				listView.stopLoadMore();
			} else {
				// The page number moves forward before the request and is used as "pageNow".
				curPage = curPage + 1;
				loadSupplyList(true);

			}
		} else {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		/* topright选择 */
		if (item.getItemId() == R.id.menu_top_map) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MapActivity.class);
			startActivity(intent);
		}
		if (item.getItemId() == R.id.menu_top_scan) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
		}
		if (item.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			intent.putExtra("CUTTYPEONE", 4);
			intent.putExtra("CURMATION", curMation);
			startActivity(intent);
		}

		/* distance and sort selection */
		if (item.getItemId() == R.id.one_km) {
			curMm = 1;
			loadSupplyList(false);
		} else if (item.getItemId() == R.id.two_km) {
			curMm = 2;
			loadSupplyList(false);
		} else if (item.getItemId() == R.id.three_km) {
			curMm = 3;
			loadSupplyList(false);
		} else if (item.getItemId() == R.id.sort_refresh_time) {
			curType = 1;
			loadSupplyList(false);
		} else if (item.getItemId() == R.id.sort_dis_far) {
			curType = 2;
			loadSupplyList(false);
		}

		/* 分类选择 */
		if (item.getGroupId() == groupId) {
			// -618 marks the "all categories" entry and clears both type filters. Any other item
			// in this group is a second-level submenu, so its id is stored. The reload waits for a
			// third-level pick, unless the submenu has no third-level types.
			if (item.getItemId() == -618) {
				cur2Type = -1;
				cur3Type = -1;
				loadSupplyList(false);
			} else {
				cur2Type = item.getItemId();
				if (item.hasSubMenu() && item.getSubMenu().size() == 0) {
					cur3Type = -1;
					loadSupplyList(false);
				}
			}

		} else if (item.getGroupId() == thirdId) {
			// Both third-level choices keep cur2Type and reload at once.
			if (item.getItemId() == -619) {
				cur3Type = -1;
			} else {
				cur3Type = item.getItemId();
			}
			loadSupplyList(false);
		}
		// Returns false even for handled items.
		return false;
	}

	@Override
	public void resfreshUi() {
		// Puts the default point back, replacing any touch point, and reloads page one.
		title.setText(R.string.main_title_supply);
		curPoint = CommonUtil.DEFAULT_POINT;
		loadSupplyList(false);
	}

}
