/*
 * Shows a paged, pull-to-refresh list of products for the whid passed in the starting Intent, and
 * lets the user open a product's detail or edit screen. onResume and onRefresh restart at page 1,
 * and onLoadMore moves to the next page while page is below the totalPage from the last good
 * response. Each loadData cancels the previous list request and posts page, pageSize and whid. The
 * response then either replaces the rows and builds a new adapter (page 1) or appends rows and
 * passes them to the existing adapter. A failed later page moves the page counter back so the same
 * page is asked for again. jiedanOrjujue flips a product's updown state and reloads the current
 * page on success.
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YuantoucangchanpinListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.LinlangcangProductDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.YuantoucangAddchanpinActivity;
import com.solnerio.app.firstapp.YuantoucangxiugaichanpinActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 源投仓产品管理列表
 * 
 */
public class YuantoucangChanpinListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {
	/**
	 * Page last requested; set to 1 by onResume and onRefresh, raised by onLoadMore, and lowered
	 * again when a later page fails.
	 */
	private int page = 1;
	/**
	 * Holds the totalPage value from the most recent successful list response.
	 */
	private int totalPage = -1;
	private double amount;
	private String sjdpxurl;
	private double xpoint;
	private double ypoint;
	private String address;
	private String sjname;
	private TextView shudizuobiao;
	private RequestQueue rq;
	private XListView mXListView;
	private TextView tvTitle;// 界面名
	private Button pa_bu_approve;
	/**
	 * Rows gathered across pages; null until the first successful response, and emptied whenever
	 * page 1 is loaded.
	 */
	private List<NearLifeBean1> list;
	/**
	 * Latest list request, kept so the next loadData can cancel it before queueing a new one.
	 */
	private LlJsonHttp request;
	private YuantoucangchanpinListAdapter mYuantoucangchanpinListAdapter;
	private int shengid, shiid, xianid;
	private long whid;
	private int lbstate;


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
		tvTitle.setText("源头产品");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);		
				
		// Falls back to 0 when the extra is absent; the value is sent with every list request and
		// passed to the adapter, the edit screen and the add screen.
		whid=getIntent().getLongExtra("whid", 0);				


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and each time the activity comes back, for example from the add or
		// edit screens started here, so the list is refetched from page 1 each time.
		page = 1;
		loadData(page);		
	}


	/**
	 * The page parameter is final so both callbacks see the page this call asked for, even if the
	 * field has changed meanwhile; page size is fixed at 12.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", whid);
		request = new LlJsonHttp(this, Method.POST,
				"yixianyipin/FindTownShopProdListServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On page 1 the old rows are dropped before the body is parsed, so a
							// parse failure after this point leaves the list empty.
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							// Only flat equal to 0 counts as success; obj and datas are read with
							// getString and parsed again, which accepts either nested JSON or JSON
							// text.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}

								// Each element is mapped by Gson on its own; an element that fails
								// to map is skipped, so a page can add fewer than len rows.
								for (int i1 = 0; i1 < len; i1++) {
									JSONObject json = jArray.getJSONObject(i1);
									try {
										NearLifeBean1 nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}

								// Page 1 always gets a new adapter over list; only a non-empty
								// list also receives this activity as item listener and the
								// request queue.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mYuantoucangchanpinListAdapter = new YuantoucangchanpinListAdapter(
												YuantoucangChanpinListActivity.this,
												list,whid);
										mXListView.setAdapter(mYuantoucangchanpinListAdapter);
										mYuantoucangchanpinListAdapter
												.setOnItemSelectedChangeListener(YuantoucangChanpinListActivity.this);
										mYuantoucangchanpinListAdapter
												.setRequestQueue(rq);
									} else {
										mYuantoucangchanpinListAdapter = new YuantoucangchanpinListAdapter(
												YuantoucangChanpinListActivity.this,
												list,whid);
										mXListView.setAdapter(mYuantoucangchanpinListAdapter);
										mYuantoucangchanpinListAdapter
												.notifyDataSetChanged();
									}

								} else {
									// Later pages reuse the adapter made for page 1 and hand it
									// the grown list.
									mYuantoucangchanpinListAdapter
											.notiDataChange(list);
									mYuantoucangchanpinListAdapter
											.notifyDataSetChanged();
								}

							} else {					
								// Any other flat value shows the server's desc text and leaves the
								// adapter unchanged.
								ToastUtil.show(
										YuantoucangChanpinListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							// Rollback example: if page 3 fails, the field returns to 2, so the
							// next load-more asks for page 3 again; page 1 is never lowered.
							if (page > 1) {
								YuantoucangChanpinListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures get the same rollback and stop both indicators before
						// the toast.
						if (page > 1) {
							YuantoucangChanpinListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(YuantoucangChanpinListActivity.this,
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
		// totalPage starts at -1, so before the first response arrives, every load-more only stops
		// the footer. With totalPage 3, pages 2 and 3 load, and the next pull shows the toast.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			++page;
			loadData(page);
		} else {
			ToastUtil.show(YuantoucangChanpinListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change reported by the adapter reloads everything from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes list directly, so it must match the adapter's row order.
		showDialog2(list.get(position));
	}

	/**
	 * The negative button opens the detail screen with the row's id, reduceurl and flag1 set to 1;
	 * the positive button opens the edit screen with the whole bean and whid. Passing the bean as
	 * an extra requires NearLifeBean1 to be Serializable or Parcelable.
	 */
	private void showDialog2(final NearLifeBean1 bean) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("查看产品详细或修改产品信息")
				.setNegativeButton("查看产品详情", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent2 = new Intent();
						intent2.setClass(YuantoucangChanpinListActivity.this,
								LinlangcangProductDetailActivity.class);
						intent2.putExtra("prodid", bean.getId());
						intent2.putExtra("reduceurl", bean.getReduceurl());
						intent2.putExtra("flag1", 1);
						startActivity(intent2);

					}
				})
				.setPositiveButton("修改产品信息", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent();
						in.setClass(YuantoucangChanpinListActivity.this,
								YuantoucangxiugaichanpinActivity.class);
						in.putExtra("bean", bean);
						in.putExtra("whid", whid);
						startActivity(in);

					}
				}).create();
		dialog.show();

	}

	/**
	 * The message text depends on updown being 0 or not; only the positive button acts, by calling
	 * jiedanOrjujue.
	 */
	private void showDialog(final NearLifeBean1 bean) {
		String st = "";
		if (bean.getUpdown() == 0) {
			st = "上架该产品！";
		} else {
			st = "下架该产品！";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确定" + st)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue(bean);

					}
				}).create();
		dialog.show();

	}

	/**
	 * Puts the updown-dependent text in the title and on the negative button, which does nothing;
	 * the positive button calls jiedanOrjujue.
	 */
	private void showDialog1(final NearLifeBean1 bean) {
		String st = "";
		if (bean.getUpdown() == 0) {
			st = "上架产品";
		} else {
			st = "下架产品";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("是否" + st)
				.setMessage("取消")
				.setNegativeButton(st, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue(bean);

					}
				}).create();
		dialog.show();

	}

	/**
	 * Sends the row's prodid with updown flipped: 0 becomes 1, and any other value becomes 0.
	 */
	private void jiedanOrjujue(NearLifeBean1 bean) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", bean.getProdid());
		if (bean.getUpdown() == 0) {
			reMap.put("updown", 1);
		} else {
			reMap.put("updown", 0);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ProdUpDownServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										YuantoucangChanpinListActivity.this,
										jsonObject.getString("desc"));
								// On success the page currently held in the field is requested
								// again.
								loadData(page);
							} else {
								
								ToastUtil.show(
										YuantoucangChanpinListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error here shows a toast and then closes the whole activity.
						ToastUtil.show(YuantoucangChanpinListActivity.this,
								"网络错误");
						finish();
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		// The back control closes the activity; the approve button opens the add screen for the
		// same whid.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in=new Intent();
			in.setClass(YuantoucangChanpinListActivity.this, YuantoucangAddchanpinActivity.class);
			in.putExtra("whid",whid);
			startActivity(in);
			break;
		default:
			break;
		}
	}
}
