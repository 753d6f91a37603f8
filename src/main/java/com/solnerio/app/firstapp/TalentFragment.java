/*
 * Shows a paged list of either job postings or resumes near a map point, with popup filters for
 * category, distance and sort order. onCreateView builds the views, lists and adapter; onResume
 * works out the point, reloads page 1 and fetches the second-level categories. Each filter choice
 * stores a field and calls loadTalentList(false) to replace the list, while onLoadMore advances
 * curPage and calls loadTalentList(true) to append. curMation picks which bean list, response key
 * and detail screen apply, and the request field holds the in-flight list request so a newer load
 * can cancel it.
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
import com.solnerio.app.adapter.TalentAdapter;
import com.solnerio.app.bean.JianliBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.bean.ZhaopinBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalentFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener {

	private TextView title;
	private Button allButton,sortButton,disButton;

	// 人才列表
	private XListView listView;
	private TalentAdapter talentAdapter;
	private List<JianliBean> talentBeans;
	private List<ZhaopinBean> zhaopinBeans;
	private List<SecondTypeBean> secTypeBeans;
	/**
	 * Tag popup items so onMenuItemClick can tell second-level entries (groupId) from third-level
	 * ones (thirdId) by getGroupId; item ids -618 and -619 are the "all" entries of each group.
	 */
	private final int groupId = 621, thirdId = 622;

	private RequestQueue rq;
	private LlJsonHttp request;
	/**
	 * False from the moment a list request is sent until its reply arrives; onLoadMore refuses to
	 * fetch another page while it is false.
	 */
	private boolean isLoaded = false;
	/**
	 * totalPage stays -1 until the first successful response, which blocks onLoadMore. curPage
	 * goes back to 1 in onPause and on every load that replaces the list.
	 */
	private int curMation=1,curPage = 1,totalPage=-1;
	/**
	 * Sent as "point" in the form "(lon,lat)"; set to DEFAULT_POINT in onCreateView and replaced
	 * in onResume when a touch point exists.
	 */
	private String curPoint;
	private int curMm = 1;//距离范围
	private int curType;//排序方式  
	/**
	 * -1 means no filter, and the matching key is then left out of the request; likewise curType 0
	 * sends no "type" key.
	 */
	private int cur2Type=-1,cur3Type=-1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_talent, container, false);

		title = (TextView) v.findViewById(R.id.main_title_tv);
		if(!CommonUtil.LOCATION_SUCCESS){
			title.setText(R.string.location_ing);
		} else{
			title.setText(R.string.main_title_talent);
		}
		Switch switch1 = (Switch)v.findViewById(R.id.main_switch);
		switch1.setVisibility(View.VISIBLE);
		switch1.setTextOff(getString(R.string.main_switch_qiuzhi));
		switch1.setTextOn(getString(R.string.main_switch_zhaopin));
		// Checked selects curMation 0 (ZhaopinBean list), unchecked selects 1 (JianliBean list);
		// both branches empty the lists and refresh the adapter first, so rows of the other kind
		// are not shown while the new page loads.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					curMation = 0;
					talentBeans.clear();
					zhaopinBeans.clear();
					talentAdapter.notifyDataSetChanged();
					loadTalentList(false);
				} else {
					curMation = 1;
					talentBeans.clear();
					zhaopinBeans.clear();
					talentAdapter.notifyDataSetChanged();
					loadTalentList(false);
				}
			}
		});
		Button rightBtn = (Button) v.findViewById(R.id.main_topright_btn);
		rightBtn.setOnClickListener(this);
		allButton = (Button) v.findViewById(R.id.spinner_class);
		allButton.setOnClickListener(this);
		disButton = (Button) v.findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);
		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);

		listView = (XListView) v.findViewById(R.id.listview_talent);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);

		// The adapter starts on the talentBeans reference; each successful load later hands it
		// whichever list matches curMation.
		talentAdapter = new TalentAdapter(getActivity());
		talentBeans = new ArrayList<JianliBean>();
		zhaopinBeans = new ArrayList<ZhaopinBean>();
		secTypeBeans = new ArrayList<SecondTypeBean>();
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		talentAdapter.setRequestQueue(rq);
		talentAdapter.setTalentList(talentBeans);
		listView.setAdapter(talentAdapter);

		curPoint = CommonUtil.DEFAULT_POINT;

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// E6 values are microdegrees, so dividing by 1E6 gives degrees, e.g. 116397000 becomes
		// "116.397"; longitude comes first in the string. onPause sets TOUCH_POINT to null, so a
		// later resume without a new touch keeps the previous curPoint.
		if (SolnerioApplication.TOUCH_POINT != null) {
			String lonString = String.valueOf(SolnerioApplication.TOUCH_POINT
					.getLongitudeE6() / 1E6);
			String lanString = String.valueOf(SolnerioApplication.TOUCH_POINT
					.getLatitudeE6() / 1E6);
			curPoint = "(" + lonString + "," + lanString + ")";
		}
		if (curPoint != null) {
			loadTalentList(false);
		}
		// Runs on every resume; the class button ignores clicks until this reply has filled
		// secTypeBeans.
		loadType();


	}
	/**
	 * Fetches second-level types under type1Id 3 and parses the "obj" array; an entry Gson rejects
	 * is skipped and the rest are kept.
	 */
	private void loadType(){
		// 获取二级分类
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", 3);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "Type2Servlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Cleared only once the reply arrives, so the previous categories stay usable
					// while the request is pending.
					secTypeBeans.clear();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("obj")) {
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("obj"));
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject json = jsonArray
									.getJSONObject(i);
							try {
								SecondTypeBean stb = VolleyHttp
										.getGson()
										.fromJson(json.toString(),
												SecondTypeBean.class);
								secTypeBeans.add(stb);
							} catch (JsonSyntaxException e) {

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
	}
	/**
	 * Fills the given submenu asynchronously, usually after the popup is already showing; an empty
	 * reply leaves the submenu without items.
	 */
	private void loadClass(int id, final SubMenu menu, final String allName){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "Type3Servlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("obj")) {
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("obj"));
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject json = jsonArray
									.getJSONObject(i);
								ThirdTypeBean ttbBean = VolleyHttp
										.getGson()
										.fromJson(json.toString(),
												ThirdTypeBean.class);
							thirdTypeBeans.add(ttbBean);
						}
					}
					int size = thirdTypeBeans.size();
					if(size != 0){
						// The "all" entry comes first and carries the parent category name, and
						// picking it clears only the third-level filter.
						menu.add(thirdId, -619, 0, "全部"+allName);
						for (ThirdTypeBean stb : thirdTypeBeans) {
							menu.add(thirdId, stb.getId(), 0, stb.getName());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
	}

	/**
	 * ret true appends the page onLoadMore already advanced to; ret false restarts from page 1 and
	 * replaces the list.
	 */
	private void loadTalentList(final boolean ret) {
		isLoaded = false;
		// Cancelling the previous list request means only the reply for the latest filters reaches
		// the list.
		if (request != null) {
			request.cancel();
		}
		if (!ret) {
			curPage = 1;
			// A load-more request just cancelled would have ended the footer itself.
			listView.stopLoadMore();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mm", curMm);
		reMap.put("point", curPoint);
		if(cur2Type != -1){
			reMap.put("type2Id", cur2Type);
		}
		if(cur3Type != -1){
			reMap.put("type3Id", cur3Type);
		}
		reMap.put("mation", curMation);
		reMap.put("pageNow", curPage);
		if(curType != 0){
			reMap.put("type", curType);
		}
		// 获取人才信息列表
		request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"GPRSHRregistrationShowServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Clearing at reply time rather than at send time keeps the old rows visible until
				// the replacement page arrives.
				if (!ret) {
					talentBeans.clear();
					zhaopinBeans.clear();
					talentAdapter.notifyDataSetChanged();
				}
				isLoaded = true;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 marks success and "obj" holds a JSON string whose "count" becomes
					// totalPage for onLoadMore's bound; any other reply shows its "desc" text.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						jsonObject = new JSONObject(jsonObject.getString("obj"));
						totalPage = jsonObject.getInt("count");
						String listKey = null;
						// Mode 0 reads "thrreList" and builds ZhaopinBean from the JSON object;
						// mode 1 reads "tresumeList" through Gson into JianliBean.
						if(curMation == 0){
							listKey = "thrreList";
						} else if(curMation == 1){
							listKey = "tresumeList";
						}
						if (jsonObject != null && jsonObject.has(listKey)) {
							JSONArray jsonArray = new JSONArray(
									jsonObject.getString(listKey));
							// An empty page returns early, skipping the empty-list toasts below
							// and ending the load-more footer when appending.
							if (jsonArray == null || jsonArray.length() <= 0) {
								if (ret)
									listView.stopLoadMore();
								return;
							}
							int len = jsonArray.length();
							for (int index = 0; index < len; index++) {
								JSONObject json = jsonArray.getJSONObject(index);
								try {
									if(curMation == 0){
										ZhaopinBean zhaopinBean = new ZhaopinBean(json);
										zhaopinBeans.add(zhaopinBean);
									} else if(curMation == 1){
										JianliBean jianliBean = VolleyHttp
											.getGson()
											.fromJson(json.toString(),
												JianliBean.class);
										talentBeans.add(jianliBean);
									}

								} catch (JsonSyntaxException e) {

								}
							}
							// The adapter is given the list for the current mode, so switching
							// modes changes what it renders.
							if(curMation == 0){
								talentAdapter.setZhaopinBeans(zhaopinBeans);
							} else if(curMation == 1){
								talentAdapter.setTalentList(talentBeans);
							}
							talentAdapter.notifyDataSetChanged();
						}
						// Reached when the reply lacks the list key or every entry failed to
						// parse, leaving the list empty.
						if(curMation == 0 && zhaopinBeans.size() == 0){
							ToastUtil.show(getActivity(), "没有招聘信息！");
						}
						if(curMation == 1 && talentBeans.size() == 0){
							ToastUtil.show(getActivity(), "没有求职信息！");
						}
					} else {
						ToastUtil.show(getActivity(), jsonObject.getString("desc"));
					}
					if (ret)
						listView.stopLoadMore();
				} catch (JSONException e) {
					// On a parse failure while appending, curPage is rolled back so the next pull
					// asks for the same page: page 3 fails, curPage returns to 2, the next
					// onLoadMore requests 3 again.
					if (ret && curPage > 1) {
						curPage--;
					}
					if (ret)
						listView.stopLoadMore();
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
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
			// Without loaded categories there is nothing to show, so no popup opens.
			int size = secTypeBeans.size();
			if(size == 0){
				return;
			}
			PopupMenu popup = new PopupMenu(getActivity(), view);
			popup.setOnMenuItemClickListener(this);
			popup.getMenu().add(groupId, -618, 0, "全部分类");
			for (SecondTypeBean stb : secTypeBeans) {
				// Each second-level type becomes a submenu whose id is the type id, and one
				// third-level request is sent per type every time this popup opens.
				SubMenu subMenu = popup.getMenu().addSubMenu(groupId, stb.getId(), 0, stb.getName());
				loadClass(stb.getId(), subMenu, stb.getName());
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
			popup.inflate(R.menu.menu_talent_sort);
			popup.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		int len = 0,productId;
		if(curMation == 0){
			len = zhaopinBeans.size();
		} else if(curMation == 1){
			len = talentBeans.size();
		}
		// The first two adapter positions are treated as non-bean rows, so position 2 opens the
		// first bean; taps outside the list range do nothing.
		pos -= 2;
		if (pos >= 0 && pos < len) {
			Intent intent = new Intent();
			if(curMation == 0){
				productId = zhaopinBeans.get(pos).getId();
			
			intent.setClass(getActivity(), ZpDetailActivity.class);
			} else {
				productId = talentBeans.get(pos).getId();
				intent.setClass(getActivity(), QzDetailActivity.class);
			}
			intent.putExtra("CURPRODUCTID", productId);
			startActivity(intent);
		}
	}

	@Override
	public void resfreshUi() {
		title.setText(R.string.main_title_talent);
		curPoint = CommonUtil.DEFAULT_POINT;
		loadTalentList(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting the page and cancelling the pending request stop a reply landing while paused;
		// onResume reloads page 1 anyway.
		curPage = 1;
		SolnerioApplication.TOUCH_POINT = null;
		if(request != null){
			request.cancel();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// With count 3 and curPage 3, the next page 4 exceeds 3 and the footer is closed;
		// totalPage -1 before any reply also lands here.
		if (totalPage <= 1 || curPage + 1 > totalPage) {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
			return;
		}
		// Prevents a second page fetch while a load is still in flight, which would request the
		// same page twice.
		if (!isLoaded) {
			ToastUtil.show(getActivity(), "正在加载……");
			listView.stopLoadMore();
			return;
		}
		// curPage advances before the request and is rolled back by loadTalentList if the reply
		// fails to parse.
		curPage++;
		loadTalentList(true);
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_top_map) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MapActivity.class);
			startActivity(intent);
		}
		if (menuItem.getItemId() == R.id.menu_top_scan) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent);
		}
		if (menuItem.getItemId() == R.id.menu_top_search) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			// Search receives type-one id 3, the same id loadType uses, plus the current mode so
			// it searches the same kind of entry.
			intent.putExtra("CUTTYPEONE", 3);
			intent.putExtra("CURMATION", curMation);
			startActivity(intent);
		}
		// The distance items set curMm to 1 to 3, sent as "mm"; the sort items set curType to 1 to
		// 4, sent as "type"; each choice reloads from page 1.
		if (menuItem.getItemId() == R.id.one_km) {
            curMm = 1;
            loadTalentList(false);
		} else if (menuItem.getItemId() == R.id.two_km) {
            curMm = 2;
            loadTalentList(false);
		} else if (menuItem.getItemId() == R.id.three_km) {
            curMm = 3;
            loadTalentList(false);
		} else if (menuItem.getItemId() == R.id.sort_talent_time) {
            curType = 1;
            loadTalentList(false);
        } else if (menuItem.getItemId() == R.id.sort_talent_salary) {
            curType = 2;
            loadTalentList(false);
        } else if (menuItem.getItemId() == R.id.sort_talent_year) {
            curType = 3;
            loadTalentList(false);
        } else if (menuItem.getItemId() == R.id.sort_talent_xueli) {
            curType = 4;
            loadTalentList(false);
        }
		// Picking a second-level category records it and clears the third-level one; only the
		// "all categories" entry reloads. Picking a third-level item reloads with both ids.
		if(menuItem.getGroupId() == groupId){
			// Choosing a concrete second-level type does not reload; the filter takes effect with
			// the third-level pick or the next load.
			cur2Type = menuItem.getItemId() == -618 ? -1 : menuItem.getItemId();
			cur3Type = -1;
			if (cur2Type == -1) {
				loadTalentList(false);
			}
		} else if(menuItem.getGroupId() == thirdId){
			cur3Type = menuItem.getItemId() == -619 ? -1 : menuItem.getItemId();
            loadTalentList(false);
		}
		// Returns false for every item, reporting the click as not consumed.
		return false;
	}
}
