/*
 * Shows one paged list of search results, with the kind of result chosen by the launching intent:
 * goods when the CUTTYPEONE extra is -1 or absent, services for 1 or 2, recruitment or résumé
 * entries for 3, and supply listings for 4. onCreate picks the adapter and backing list for that
 * kind, onResume loads page 1 again, and the XListView load-more callback appends later pages.
 * Each loader sends the page number and search terms to a servlet through the shared Volley queue,
 * turns a reply whose flat field is 0 into beans, and notifies the adapter. curPage, totalPage and
 * isLoaded are shared by the four loaders, onLoadMore and the error listener, and together they
 * control paging. Tapping a row opens the detail screen for that entry's id.
 */
package com.solnerio.app.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.adapter.SupplyAdapter;
import com.solnerio.app.adapter.TalentAdapter;
import com.solnerio.app.bean.JianliBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SupplyBean;
import com.solnerio.app.bean.ZhaopinBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.QzDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SupplyDetailActivity;
import com.solnerio.app.firstapp.ZpDetailActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Shared Volley queue from VolleyHttp; every loader adds its request here, and it is also
	 * handed to whichever adapter is created.
	 */
	private RequestQueue rq;
	/**
	 * Most recently built request of any kind; only loadServiceList cancels it before replacing
	 * it.
	 */
	private LlJsonHttp request;

	private XListView listView;

	private NearLifeAdapter nearLifeAdapter;
	/**
	 * Backing list for goods (type -1) and services (types 1 and 2). The response handlers change
	 * this list and then call notifyDataSetChanged on the adapter it was given to.
	 */
	private List<NearLifeBean> nearLifeBeans;

	// 招聘、求职变量
	private TalentAdapter talentAdapter;
	/**
	 * Both talent lists are created for type 3, but curMation decides which one the adapter
	 * receives and which one the loader fills.
	 */
	private List<JianliBean> talentBeans;
	private List<ZhaopinBean> zhaopinBeans;

	// 供求变量
	private SupplyAdapter supplyAdapter;
	/**
	 * Backing list for supply listings (type 4).
	 */
	private List<SupplyBean> supplyBeans;

	/**
	 * False while a request is outstanding and true once its response or error has arrived. onLoadMore
	 * fetches the next page only when this is true.
	 */
	private boolean isLoaded = false;
	/**
	 * Stays -1 until a successful reply sets it, so onLoadMore does nothing before the first page
	 * arrives.
	 */
	private int totalPage = -1;
	/**
	 * 1-based page to request next. onResume resets it to 1, onLoadMore raises it, and a failed
	 * append lowers it again.
	 */
	private int curPage = 1;
	/**
	 * Starts as CommonUtil.DEFAULT_POINT; only the goods loader sends it, and onResume replaces it
	 * with the device location when one is known.
	 */
	private String curPoint;
	/**
	 * Kind of result from the CUTTYPEONE extra; it picks the adapter, the loader, the servlet and
	 * the detail screen.
	 */
	private int curType = -1;
	/**
	 * From the CURMATION extra. For type 3 it picks recruitment (0) or résumés (1), and the talent
	 * and supply loaders send it as "mation".
	 */
	private int curMation = -1;
	/**
	 * Filled from the ALLRESULTGOODS extra in onResume and sent only by the goods loader.
	 */
	private String menPai = "";
	/**
	 * Search keyword from the CUTKEYNAME extra, sent as prodName for services and as topName for
	 * supply and talent.
	 */
	private String curKeyName = null;

	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragments_goods);

		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		findViewById(R.id.main_top_bar).setVisibility(View.GONE);
		Button backButton = (Button) this.findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.main_title_tv);

		listView = (XListView) findViewById(R.id.listview_goods);
		listView.setOnItemClickListener(this);
		// Load-more is enabled so that scrolling to the end triggers onLoadMore; pull-to-refresh
		// is disabled, which is why onRefresh is empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		curPoint = CommonUtil.DEFAULT_POINT;

		// All three extras are read once here; onResume reuses them on every return to the screen.
		curKeyName = getIntent().getStringExtra("CUTKEYNAME");
		curType = getIntent().getIntExtra("CUTTYPEONE", -1);
		curMation = getIntent().getIntExtra("CURMATION", -1);
		// A type other than -1, 1, 2, 3 or 4 creates no adapter, and onResume then loads nothing
		// for it.
		if (curType == 1 || curType == 2 || curType == -1) {
			nearLifeAdapter = new NearLifeAdapter(this);
			nearLifeBeans = new ArrayList<NearLifeBean>();
			nearLifeAdapter.setNlbList(nearLifeBeans);
			nearLifeAdapter.setRequestQueue(rq);
			listView.setAdapter(nearLifeAdapter);
		} else if (curType == 3) {
			talentAdapter = new TalentAdapter(this);
			talentAdapter.setRequestQueue(rq);
			zhaopinBeans = new ArrayList<ZhaopinBean>();
			talentBeans = new ArrayList<JianliBean>();

			// A curMation other than 0 or 1 leaves the talent adapter with neither list.
			if (curMation == 0) {
				talentAdapter.setZhaopinBeans(zhaopinBeans);
			} else if (curMation == 1) {
				talentAdapter.setTalentList(talentBeans);
			}
			listView.setAdapter(talentAdapter);
		} else if (curType == 4) {
			supplyAdapter = new SupplyAdapter(this);

			supplyBeans = new ArrayList<SupplyBean>();
			supplyAdapter.setSbList(supplyBeans);
			supplyAdapter.setRequestQueue(rq);
			listView.setAdapter(supplyAdapter);
		}
	}

	/**
	 * Runs on every return to the screen, so the first page is requested again each time and
	 * replaces the rows shown.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (curType == -1) {
			tvTitle.setText(R.string.shop_title_qrcode_shop);
			menPai = getIntent().getStringExtra("ALLRESULTGOODS");

			// Resetting the page here, together with ret false, makes the response clear the old
			// rows before it adds page 1.
			curPage = 1;
			if (SolnerioApplication.bdLocation != null) {
				String lonString = String.valueOf(SolnerioApplication.bdLocation
						.getLongitude());
				String lanString = String.valueOf(SolnerioApplication.bdLocation
						.getLatitude());
				// Formats the location as "(longitude,latitude)". For example, longitude 116.4 and
				// latitude 39.9 give "(116.4,39.9)".
				curPoint = "(" + lonString + "," + lanString + ")";
			}

			loadGoodsList(false);
		} else if (curType == 1 || curType == 2) {
			tvTitle.setText(R.string.search_result_title);
			curPage = 1;
			loadServiceList(false);
		} else if (curType == 3) {
			tvTitle.setText(R.string.search_result_title);
			curPage = 1;
			loadTalentList(false);
		} else if (curType == 4) {
			tvTitle.setText(R.string.search_result_title);
			curPage = 1;
			loadSupplyList(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.main_back_btn:

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// A next page exists only when curPage + 1 is within totalPage. With totalPage 3, curPage
		// 2 fetches page 3, and curPage 3 just stops the footer.
		if (totalPage > 1 && curPage + 1 <= totalPage) {
			if (!isLoaded) {
				ToastUtil.show(this, "正在加载……");
				// While a request is still outstanding, only the spinner is stopped and curPage is
				// left unchanged, so the user can pull again once the reply has come in.
				listView.stopLoadMore();
			} else {
				// Raised before the call because each loader reads curPage to build its request;
				// the error listener lowers it again if the append fails.
				curPage++;
				if (curType == -1) {
					// 门派商品
					loadGoodsList(true);
				} else if (curType == 1 || curType == 2) {
					// 服务搜索
					loadServiceList(true);
				} else if (curType == 3) {
					// 人才
					loadTalentList(true);
				} else if (curType == 4) {
					// 供求
					loadSupplyList(true);
				}
			}
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Row positions are two ahead of bean indexes. Position 5 opens bean 3, and taps that map
		// outside the list are ignored.
		int pos = position - 2;
		if (curType == -1) {
			// 门派商品
			int len = nearLifeBeans.size();
			if (pos >= 0 && pos < len) {
				NearLifeBean nBean = nearLifeBeans.get(pos);

				Intent intent = new Intent();
				intent.setClass(this, NearLifeDetailActivity.class);
				intent.putExtra("CURPRODUCTID", nBean.getProductId()); // 商品Id
				intent.putExtra("Dist", nBean.getDist()); // 距离
				intent.putExtra("money", nBean.getMoney()); // 价格
				intent.putExtra("descrip", nBean.getDescrip()); // 描述
				startActivity(intent);
			}
		} else if (curType == 1 || curType == 2) {
			// 服务
			int len = nearLifeBeans.size();
			if (pos >= 0 && pos < len) {
				NearLifeBean nBean = nearLifeBeans.get(pos);

				Intent intent = new Intent();
				intent.setClass(this, NearLifeDetailActivity.class);
				intent.putExtra("CURPRODUCTID", nBean.getProductId()); // 商品Id
				intent.putExtra("Dist", nBean.getDist()); // 距离
				intent.putExtra("money", nBean.getMoney()); // 价格
				intent.putExtra("descrip", nBean.getDescrip()); // 描述
				startActivity(intent);
			}
		} else if (curType == 3) {
			// 人才
			int curId = 0;
			Intent intent = new Intent();
			// curMation picks both the list and the detail screen; the id is passed under the same
			// CURPRODUCTID key that the other kinds use.
			if (curMation == 0) {
				int len = zhaopinBeans.size();
				if (pos >= 0 && pos < len) {
					curId = zhaopinBeans.get(pos).getId();
					intent.setClass(this, ZpDetailActivity.class);
				} else {
					return;
				}
			} else if (curMation == 1) {
				int len = talentBeans.size();
				if (pos >= 0 && pos < len) {
					curId = talentBeans.get(pos).getId();
					intent.setClass(this, QzDetailActivity.class);
				} else {
					return;
				}
			}

			intent.putExtra("CURPRODUCTID", curId);
			startActivity(intent);
		} else if (curType == 4) {
			// 供求
			int len = supplyBeans.size();
			if (pos >= 0 && pos < len) {
				SupplyBean sBean = supplyBeans.get(pos);
				Intent intent = new Intent();
				intent.setClass(this, SupplyDetailActivity.class);
				intent.putExtra("CURPRODUCTID", sBean.getId());

				startActivity(intent);
			}
		}
	}

	/**
	 * 加载门派商品
	 */
	private void loadGoodsList(final boolean ret) {
		// ret is false for a fresh first-page load and true when appending a further page.
		// isLoaded stays false until the response arrives.
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("menPai", menPai);
		reMap.put("type", 0);
		reMap.put("curPage", curPage);
		// The goods loader is the only one that sends the possibly device-derived curPoint; the
		// others send the default point.
		reMap.put("point", curPoint);

		request = new LlJsonHttp(this, Method.POST, "SaoStoreProductServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The old rows are cleared when the reply arrives, not when the request
						// starts. They stay visible until then, and a page-1 reply that reports
						// failure still leaves the list empty.
						if (!ret) {
							nearLifeBeans.clear();
							nearLifeAdapter.notifyDataSetChanged();
						}
						// Set before parsing, so a reply that fails to parse still allows later
						// load-more attempts.
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jb1 = new JSONObject(jsonObject
										.getString("obj"));
								// The goods reply gives the page count under "total"; the service
								// reply uses "totalPage".
								totalPage = jb1.getInt("total");
								if (jb1 != null && jb1.has("prodList")) {
									JSONArray jsonArray = new JSONArray(
											jb1.getString("prodList"));
									// An empty page returns early and skips the adapter
									// notification; after a first-page load the list has already
									// been cleared.
									if (jsonArray == null
											|| jsonArray.length() <= 0) {
										if (ret) {
											listView.stopLoadMore();
										}
										return;
									}
									NearLifeBean nBean;
									JSONObject j;
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										j = jsonArray.getJSONObject(i);
										// An item that Gson cannot map is skipped, and the
										// remaining items are still added.
										try {
											nBean = VolleyHttp
													.getGson()
													.fromJson(
															j.toString(),
															NearLifeBean.class);
										} catch (JsonSyntaxException e) {
											continue;
										}
										nearLifeBeans.add(nBean);
									}
									nearLifeAdapter.notifyDataSetChanged();
								}
							} else {
								// A missing or nonzero flat shows the server's desc text; if desc
								// is missing, getString throws a JSONException that the catch
								// below handles.
								ToastUtil.show(ResultActivity.this,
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
				}, errorListener(ret));

		rq.add(request);
	}

	/**
	 * 加载生活服务列表
	 */
	private void loadServiceList(final boolean ret) {
		// Cancels the last stored request, whichever loader built it, before a new service request
		// replaces it.
		if (request != null) {
			request.cancel();
		}

		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mm", 0);
		// type1Id carries curType, which is 1 or 2 here, and the point sent is always the default
		// rather than curPoint.
		reMap.put("point", CommonUtil.DEFAULT_POINT);
		reMap.put("pageNow", curPage);
		reMap.put("prodName", curKeyName);
		reMap.put("type", 0);
		reMap.put("type1Id", curType);

		request = new LlJsonHttp(this, Method.POST, "GPRSProductServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!ret) {
							nearLifeBeans.clear();
							nearLifeAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jb1 = new JSONObject(jsonObject
										.getString("obj"));
								totalPage = jb1.getInt("totalPage");
								if (jb1 != null && jb1.has("showList")) {
									JSONArray jsonArray = new JSONArray(
											jb1.getString("showList"));
									if (jsonArray == null
											|| jsonArray.length() <= 0) {
										if (ret) {
											listView.stopLoadMore();
										}
										return;
									}
									NearLifeBean nBean;
									JSONObject j;
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										j = jsonArray.getJSONObject(i);
										try {
											nBean = VolleyHttp
													.getGson()
													.fromJson(
															j.toString(),
															NearLifeBean.class);

											// Adding inside the try means a bean that fails to map
											// is never added.
											nearLifeBeans.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									nearLifeAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(ResultActivity.this,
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
				}, errorListener(ret));

		rq.add(request);
	}

	/**
	 * 获取供求列表数据来源
	 */
	private void loadSupplyList(final boolean ret) {
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("point", CommonUtil.DEFAULT_POINT);
		// Supply and talent loaders send the same four parameters to different servlets.
		reMap.put("mation", curMation);
		reMap.put("pageNow", curPage);
		reMap.put("topName", curKeyName);

		request = new LlJsonHttp(this, Method.POST,
				"GPRSInformationShowServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!ret) {
							supplyBeans.clear();
							supplyAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jb1 = new JSONObject(jsonObject
										.getString("obj"));
								totalPage = jb1.getInt("total");
								if (jb1 != null && jb1.has("infList")) {
									JSONArray jsonArray = new JSONArray(
											jb1.getString("infList"));
									if (jsonArray == null
											|| jsonArray.length() <= 0) {
										if (ret) {
											listView.stopLoadMore();
										}
										return;
									}
									SupplyBean sBean;
									JSONObject j;
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										j = jsonArray.getJSONObject(i);
										try {
											sBean = VolleyHttp.getGson()
													.fromJson(j.toString(),
															SupplyBean.class);

											// As with services, an entry that fails to map is
											// skipped and the others are kept.
											supplyBeans.add(sBean);
										} catch (JsonSyntaxException e) {
										}
									}
									supplyAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(ResultActivity.this,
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
				}, errorListener(ret));

		rq.add(request);
	}

	/**
	 * 获取人才招聘、求职列表数据来源
	 */
	private void loadTalentList(final boolean ret) {
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("point", CommonUtil.DEFAULT_POINT);
		reMap.put("mation", curMation);
		reMap.put("pageNow", curPage);
		reMap.put("topName", curKeyName);

		// The talent list is the only one requested with GET; the parameter map is the same as for
		// supply.
		request = new LlJsonHttp(this, Method.GET,
				"GPRSHRregistrationShowServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!ret) {
							talentBeans.clear();
							zhaopinBeans.clear();
							talentAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jb1 = new JSONObject(jsonObject
										.getString("obj"));
								totalPage = jb1.getInt("total");

								String sFlagString = null;
								// The array key depends on curMation: "thrreList" holds
								// recruitment entries and "tresumeList" holds résumés.
								if (curMation == 0) {
									sFlagString = "thrreList";
								} else if (curMation == 1) {
									sFlagString = "tresumeList";
								}
								if (jb1 != null && jb1.has(sFlagString)) {
									JSONArray jsonArray = new JSONArray(
											jb1.getString(sFlagString));
									if (jsonArray == null
											|| jsonArray.length() <= 0) {
										if (ret) {
											listView.stopLoadMore();
										}
										return;
									}
									JianliBean tBean;
									ZhaopinBean zBean;
									JSONObject j;
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										j = jsonArray.getJSONObject(i);
										try {
											if (curMation == 0) {
												// Recruitment entries are built by ZhaopinBean's own
												// JSONObject constructor, while résumés go through
												// Gson.
												zBean = new ZhaopinBean(j);
												zhaopinBeans.add(zBean);
											} else if (curMation == 1) {
												tBean = VolleyHttp.getGson()
														.fromJson(j.toString(),
																JianliBean.class);
												talentBeans.add(tBean);
											}
										} catch (JsonSyntaxException e) {
										}
									}

									// After filling, the list that was just filled is handed to
									// the adapter again before it is notified.
									if (curMation == 0) {
										talentAdapter
												.setZhaopinBeans(zhaopinBeans);
									} else if (curMation == 1) {
										talentAdapter
												.setTalentList(talentBeans);
									}

									talentAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(ResultActivity.this,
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
				}, errorListener(ret));

		rq.add(request);
	}

	private Response.ErrorListener errorListener(final boolean ret) {
		// Records the page this request asks for. If page 3 fails while curPage is still 3,
		// curPage drops to 2, and the next load-more asks for page 3 again.
		final int page = curPage;
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Marks the request as finished, so the next load-more is allowed even after a
				// failure.
				isLoaded = true;
				if (ret) {
					// The failed page is asked for again on the next load-more, unless a reload
					// has reset the page since.
					if (curPage == page) {
						curPage--;
					}
					listView.stopLoadMore();
				}
			}
		};
	}
}
