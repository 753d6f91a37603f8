/*
 * Shows a paged list fetched from "lizhang/LZManageGroupServlet" and lets the user remove an entry
 * from it. Pull-to-refresh, pull-to-load-more, onResume and every successful removal all lead to
 * loadData, which posts type 1 with page and pageSize and reads a "flat" status from the reply: 0
 * is success, 99 sends the user to log in again. Tapping a row opens a confirmation dialog, and
 * confirming calls commet, which posts type 3 with the row's userid and then reloads from page 1.
 * The fields page, totalPage, list and request are shared by the paging methods, and each new load
 * cancels the list request still in flight.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GongxiangPengyouquanListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports row taps and selection changes back through ItemSelectedListener, so this
 * class handles both the list's gestures and the rows' callbacks.
 */
public class GongxiangPengyouquanListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {
	private RequestQueue rq;
	private XListView mXListView;
	private List<NearLifeBean> list;
	/**
	 * Last page requested, counted from 1; the error paths step it back when a load-more fails.
	 */
	private int page = 1;
	/**
	 * Set from each successful reply, and -1 until the first one, which onLoadMore treats as
	 * unknown.
	 */
	private int totalPage = -1;
	/**
	 * Only list loads are kept here; commet uses its own local request, so a refresh never cancels
	 * a removal.
	 */
	private LlJsonHttp request;
	private GongxiangPengyouquanListAdapter mGongxiangPengyouquanListAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	private LoadingDialog mLoadingDialog;
	private TextView tvTitle;
	private Button pa_bu_approve;
	private int shengid;
	private int shiid;
	private int xianid;
	private double ypoint;
	private double xpoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The spinner stays up until the first reply reaches onResponse, which switches to the
		// content view whatever the status.
		mProgressLinearLayout.showProgress();
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("共享圈子");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
	}

	/**
	 * Runs on first show and on every return, including when the add screen closes. It reloads
	 * from page 1, so the list is replaced.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	/**
	 * The page parameter is final so the callbacks compare against the page this request asked
	 * for, not the field, which may have moved on by the time the reply arrives.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		if (page == 1) {
			// A load-more request just cancelled would have ended the footer itself.
			mXListView.stopLoadMore();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", 1);
		request = new LlJsonHttp(this, Request.Method.POST, "lizhang/LZManageGroupServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mProgressLinearLayout.showContent();
						try {
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// Clearing before parsing means a failed or empty first page leaves no
							// stale rows behind.
							if (page == 1 && list != null) {
								list.clear();
								if (mGongxiangPengyouquanListAdapter != null) {
									mGongxiangPengyouquanListAdapter.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// If "flat" is missing, the getInt in the else-if below throws, and
							// the catch block ends the refresh and load-more indicators.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								// Each successful reply updates the page count that onLoadMore
								// checks.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is skipped, so a page may add fewer
									// rows than the array length.
									try {
										NearLifeBean nBean = VolleyHttp.getGson()
												.fromJson(json.toString(), NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// A first page with rows gets a new adapter and new listeners,
								// while an empty first page shows a "no data" text instead.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mGongxiangPengyouquanListAdapter = new GongxiangPengyouquanListAdapter(
												GongxiangPengyouquanListActivity.this, list);
										mXListView.setAdapter(mGongxiangPengyouquanListAdapter);
										mGongxiangPengyouquanListAdapter
												.setOnItemSelectedChangeListener(GongxiangPengyouquanListActivity.this);
										mGongxiangPengyouquanListAdapter.setRequestQueue(rq);
									} else {
										mProgressLinearLayout.showErrorText("暂无数据");
									}
								} else {
									// Later pages hand the whole grown list to the existing
									// adapter, which exists because page 1 must have succeeded for
									// totalPage to be set.
									mGongxiangPengyouquanListAdapter.notiDataChange(list);
									mGongxiangPengyouquanListAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(GongxiangPengyouquanListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling back keeps the next pull on the same page: if a request for
							// page 3 fails, the field returns to 2 and the next load-more asks for
							// 3 again.
							if (page > 1) {
								GongxiangPengyouquanListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures end both indicators, since the request may have been
						// either a refresh or a load-more.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							GongxiangPengyouquanListActivity.this.page = page - 1;
						}
						ToastUtil.show(GongxiangPengyouquanListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * Loads the next page only while page is below totalPage. With totalPage 3 and page 3, the
	 * pull ends with the all-loaded toast. Before any successful reply, totalPage is -1, so a pull
	 * only stops the footer.
	 */
	@Override
	public void onLoadMore() {
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < totalPage) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * Any selection change from the adapter reloads from page 1, whatever the position or checked
	 * state.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		onRefresh();
	}

	/**
	 * The negative button does nothing but close the dialog, and only the positive button sends
	 * the removal.
	 */
	private void showDialog1(String name, final long userid) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否将" + name + "的用户移出共享朋友圈")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						commet(userid);
					}
				}).create();
		dialog.show();
	}

	/**
	 * The loading dialog is created once and made non-cancelable, so the user waits for the reply
	 * before touching the list again.
	 */
	private void commet(long userid) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}

		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 3);
		reMap.put("userid", userid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "lizhang/LZManageGroupServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissing before parsing means a malformed reply still closes the
							// loading dialog.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Only status 0 reloads the list; statuses 1 and other non-99 codes
							// just show the server's "desc" text.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil
										.show(GongxiangPengyouquanListActivity.this, jsonObject.getString("desc"));
								
								onRefresh();

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil
										.show(GongxiangPengyouquanListActivity.this, jsonObject.getString("desc"));
							
							} else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(GongxiangPengyouquanListActivity.this, true);
							}else {
								ToastUtil
										.show(GongxiangPengyouquanListActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(GongxiangPengyouquanListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes the list directly, and the dialog names the entry by name, then
		// nickname, then mobile, using the first that is not empty.
		NearLifeBean bean = list.get(position);
		if (StringUtil.isNotEmpty(bean.getName())) {
			showDialog1(bean.getName(), bean.getUserid());
		} else if (StringUtil.isNotEmpty(bean.getNicheng())) {
			showDialog1(bean.getNicheng(), bean.getUserid());
		} else {
			showDialog1(bean.getMobile(), bean.getUserid());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The add screen is started without waiting for a result, and onResume reloads the list
		// when the user comes back.
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(this, TianjiagongxiangpengyuouActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}

	}
}
