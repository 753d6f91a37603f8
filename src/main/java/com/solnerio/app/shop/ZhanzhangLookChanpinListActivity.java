/*
 * Shows a paged list of products for the "whid" extra from zm/ProdListServlet. It pages the same
 * way as the booth list: page 1 on resume, refresh or selection change, and further pages while
 * below totalPage. Tapping a row opens a dialog that leads either to the product detail screen or
 * to the edit screen, and those screens get the row's bean. jiedanOrjujue posts the opposite
 * up/down state for a product to zm/ProdUpDownServlet and reloads on success. It is reached from
 * the confirm button of showDialog or showDialog1. The title-bar button opens the product add
 * screen with the same whid.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhanzhangLookchanpinListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.GongyingshangchanpinrenzhengActivity;
import com.solnerio.app.firstapp.GongyingshangxiugaichanpinActivity;
import com.solnerio.app.firstapp.LinlangcangProductDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanzhangLookChanpinListActivity extends Activity implements
		OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private TextView shudizuobiao, tvTitle;
	private Button pa_bu_approve;
	private XListView mXListView;
	private RequestQueue rq;
	/**
	 * Warehouse id from the intent, defaulting to 0. It is sent with list requests and passed to
	 * the adapter, the edit screen and the add screen.
	 */
	private long whid;
	private LlJsonHttp request;
	private ZhanzhangLookchanpinListAdapter mZhanzhangLookchanpinListAdapter;
	private List<NearLifeBean1> list;
	private int page = 1;
	/**
	 * -1 means no successful list reply yet, so onLoadMore only stops the indicator.
	 */
	private int totalPage = -1;
	private int lbstate;
	private String sjdpxurl;
	private String sjname;
	private String address;
	private int shengid;
	private int shiid;
	private int xianid;
	private double xpoint;
	private double ypoint;
	private double amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_leixing);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的产品");

		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);

		shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);

		whid = getIntent().getLongExtra("whid", 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first display and on every return, such as back from the edit or add
		// screen, so changes made there appear. It reloads from page 1.
		page = 1;
		loadData(page);
	}

	/**
	 * The page parameter shadows the field. The callbacks read the captured value and write the
	 * counter through the outer instance.
	 */
	private void loadData(final int page) {
		if (request != null) {
			// Only the newest list request may deliver rows; the earlier one is cancelled so its
			// reply cannot land after this one's.
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", whid);
		request = new LlJsonHttp(this, Method.POST, "zm/ProdListServlet",
				reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {

							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (page == 1) {
								if (list != null) {
									list.clear();
									// The adapter is told right after the clear so the list view
									// never holds a row count that no longer matches the emptied
									// list.
									if (mZhanzhangLookchanpinListAdapter != null) {
										mZhanzhangLookchanpinListAdapter
												.notifyDataSetChanged();
									}
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks success. Any other value leaves the list
							// untouched and shows the server's "desc" text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								// totalPage from each reply bounds how far onLoadMore will page.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Rows that fail Gson mapping are dropped silently instead of
									// failing the whole page.
									try {
										NearLifeBean1 nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e1) {
									}
								}
								// A page-1 reply always builds a new adapter over the list and
								// whid. The listener and request queue are attached only when rows
								// arrived.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mZhanzhangLookchanpinListAdapter = new ZhanzhangLookchanpinListAdapter(
												ZhanzhangLookChanpinListActivity.this,
												list, whid);
										mXListView
												.setAdapter(mZhanzhangLookchanpinListAdapter);
										mZhanzhangLookchanpinListAdapter
												.notifyDataSetChanged();
									} else {
										mZhanzhangLookchanpinListAdapter = new ZhanzhangLookchanpinListAdapter(
												ZhanzhangLookChanpinListActivity.this,
												list, whid);
										mXListView
												.setAdapter(mZhanzhangLookchanpinListAdapter);
										mZhanzhangLookchanpinListAdapter
												.setOnItemSelectedChangeListener(ZhanzhangLookChanpinListActivity.this);
										mZhanzhangLookchanpinListAdapter
												.setRequestQueue(rq);
									}
								} else {
									// Later pages reuse the existing adapter, which was created by
									// the page-1 reply before load-more could run.
									mZhanzhangLookchanpinListAdapter
											.notiDataChange(list);
									mZhanzhangLookchanpinListAdapter
											.notifyDataSetChanged();
								}

							} else {
								ToastUtil.show(
										ZhanzhangLookChanpinListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Rolling page back keeps the counter at the last page that loaded, so
							// a retry requests the failed page again.
							if (page > 1) {
								ZhanzhangLookChanpinListActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							ZhanzhangLookChanpinListActivity.this.page = page - 1;
						}
						ToastUtil.show(ZhanzhangLookChanpinListActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: after a reply with totalPage 2 and page 1, one pull loads page 2. The next pull
		// shows the "all loaded" toast.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < totalPage) {
				page += 1;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes the activity's list, the same list the adapter was built on.
		showDialog2(list.get(position));
	}

	/**
	 * The negative button opens the detail screen with the bean's id, its reduce URL and flag1 =
	 * 1. The positive button opens the edit screen with the whole bean and whid.
	 */
	private void showDialog2(final NearLifeBean1 bean) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("查看产品详细或修改产品信息")
				.setNegativeButton("查看产品详情",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent2 = new Intent();
								intent2.setClass(
										ZhanzhangLookChanpinListActivity.this,
										LinlangcangProductDetailActivity.class);
								intent2.putExtra("prodid", bean.getId());
								intent2.putExtra("reduceurl",bean.getReduceurl());
								intent2.putExtra("flag1", 1);
								startActivity(intent2);
							}
						})
				.setPositiveButton("修改产品信息",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent in = new Intent();
								in.setClass(ZhanzhangLookChanpinListActivity.this, GongyingshangxiugaichanpinActivity.class);
								in.putExtra("bean", bean);
								in.putExtra("whid", whid);
								startActivity(in);
							}
						}).create();
		dialog.show();
	}

	/**
	 * The message depends on updown: 0 gets one wording and any other value the other. Confirming
	 * calls jiedanOrjujue for the same bean.
	 */
	private void showDialog(final NearLifeBean1 bean) {
		String st;
		if (bean.getUpdown() == 0) {
			st = "上架该产品！";
		} else {
			st = "下架该产品！";
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确定" + st)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue(bean);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Same toggle as showDialog but worded as a title. The st-labelled negative button does
	 * nothing; only the positive button sends the change.
	 */
	private void showDialog1(final NearLifeBean1 bean) {
		String st;
		if (bean.getUpdown() == 0) {
			st = "上架产品";
		} else {
			st = "下架产品";
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否" + st)
				.setMessage("取消")
				.setNegativeButton(st,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue(bean);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Unlike the list request, this request is a local variable, so it is never cancelled by a
	 * later list load.
	 */
	private void jiedanOrjujue(NearLifeBean1 bean) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// This request identifies the product by getProdid, while the detail screen is opened with
		// getId.
		reMap.put("prodid", bean.getProdid());
		// request the opposite of the product's current up/down state
		if (bean.getUpdown() == 0) {
			reMap.put("updown", 1);
		} else {
			reMap.put("updown", 0);
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ProdUpDownServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 成功
								ToastUtil.show(
										ZhanzhangLookChanpinListActivity.this,
										jsonObject.getString("desc"));
								// On success the list is reloaded for the value held in page, so
								// the changed state shows.
								loadData(page);
							} else {
								ToastUtil.show(
										ZhanzhangLookChanpinListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ZhanzhangLookChanpinListActivity.this,
								"网络错误");
						// A network failure here shows the toast and then closes this screen.
						finish();
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			// The add screen gets only whid. The list refreshes through onResume when it closes.
			in.setClass(this, GongyingshangchanpinrenzhengActivity.class);
			in.putExtra("whid", whid);
			startActivity(in);
			break;

		default:
			break;
		}
	}
}
