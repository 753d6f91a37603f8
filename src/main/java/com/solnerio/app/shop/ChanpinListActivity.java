/*
 * Shows a paged list of products for the "whid" from the launching intent, fetched twelve per page
 * from zm/ProdListServlet into an XListView with pull-to-refresh and load-more. onResume,
 * onRefresh and onItemSelectedChanged all go back to page 1 and call loadData. onLoadMore moves to
 * the next page only while page is below totalPage, which each successful response sets. Each
 * response replaces the shared list on page 1 and appends to it otherwise, then builds or updates
 * the adapter. Tapping an item opens a dialog that leads to the detail or edit screen, and the
 * title-bar button opens another screen with the same whid.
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
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GongyingshangchanpinListAdapter;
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
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChanpinListActivity extends Activity implements OnClickListener,IXListViewListener,ItemSelectedListener {
	/**
	 * The latest list request, kept so that a page-1 reload can cancel it; the up/down request in
	 * jiedanOrjujue uses its own local variable and is not tracked here.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	private XListView mXListView;
	private GongyingshangchanpinListAdapter mGongyingshangchanpinListAdapter;
	/**
	 * Null until the first successful response. After that the same list object is kept: it is
	 * cleared for page 1, appended to for later pages, and handed to each new adapter.
	 */
	private List<NearLifeBean1> list;
	/**
	 * 1-based page last asked for; a failed later page rolls it back by one.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a response arrives, which makes onLoadMore stop at once instead of asking for
	 * page 2.
	 */
	private int totalPage = -1;
	private long whid;
	private Button pa_bu_approve;
	private TextView shudizuobiao;
	private TextView tvTitle;
	private double amount;
	private int shengid;
	private int shiid;
	private int xianid;
	private String address;
	private String sjdpxurl;
	private String sjname;
	private double xpoint;
	private double ypoint;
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
		tvTitle.setText("我的产品");
		pa_bu_approve=(Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		shudizuobiao=(TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);
		// Defaults to 0 when the extra is missing, and is sent with every list request and passed
		// on to the adapter and to the screens opened from here.
		whid=this.getIntent().getLongExtra("whid", 0);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, so changes made in the screens opened from here
		// get reloaded. It starts again from page 1.
		page = 1;
		loadData(page);
	}
	/**
	 * The parameter shadows the field. The callbacks use this captured value to tell a reload from
	 * a load-more, and they write through ChanpinListActivity.this.page to roll the field back.
	 */
	private void loadData(final int page) {
		// Only a reload (page 1) cancels a pending request. A load-more cancelled so never stops its
		// footer, so that is stopped here; a load-more lets a pending reload finish.
		if (page == 1) {
			if (request != null) {
				request.cancel();
			}
			mXListView.stopLoadMore();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", whid);
		request = new LlJsonHttp(this, Method.POST, "zm/ProdListServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// Clearing and notifying before parsing means a page-1 reload empties
							// the visible list even if the response then has a bad flag or fails
							// to parse.
							if(page==1 && null != list){
								list.clear();
								if (mGongyingshangchanpinListAdapter != null) {
									mGongyingshangchanpinListAdapter.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 marks success; any other value shows the server's desc
							// text. A missing flat key also goes to the else branch, where
							// getString("desc") throws JSONException into the catch below if desc
							// is missing too.
							if (null != jsonObject && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));
								// Taken from every successful response, so onLoadMore always
								// compares against the latest server count.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (null == list) {
									list = new ArrayList<NearLifeBean1>();
								}else if(  page == 1){
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An element that Gson cannot map is skipped without notice,
									// so a page can add fewer beans than its array length.
									try {
										NearLifeBean1 nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// On page 1 a new adapter is built around the shared list each
								// time. Only the non-empty branch sets the item listener and the
								// request queue, so an empty first page gets an adapter with
								// neither set.
								if (page == 1) {

									if (null == list || list.size() == 0) {

										mGongyingshangchanpinListAdapter = new GongyingshangchanpinListAdapter(
												ChanpinListActivity.this, list,whid);
										mXListView
												.setAdapter(mGongyingshangchanpinListAdapter);
										mGongyingshangchanpinListAdapter
												.notifyDataSetChanged();
									} else {
										mGongyingshangchanpinListAdapter = new GongyingshangchanpinListAdapter(
												ChanpinListActivity.this, list,whid);
										mXListView
												.setAdapter(mGongyingshangchanpinListAdapter);
										mGongyingshangchanpinListAdapter.setOnItemSelectedChangeListener(ChanpinListActivity.this);
										mGongyingshangchanpinListAdapter
												.setRequestQueue(rq);
									}
									

								} else {
									// Later pages reuse the adapter built on page 1 and hand it
									// the grown list.
									mGongyingshangchanpinListAdapter
											.notiDataChange(list);
									mGongyingshangchanpinListAdapter
											.notifyDataSetChanged();
								}

							}else {
								ToastUtil.show(ChanpinListActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls back only a load-more. For example, a failed page 3 leaves
							// page at 2, so the next pull asks for page 3 again.
							if (page > 1) {
								ChanpinListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							ChanpinListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ChanpinListActivity.this, "网络错误");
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
		// For example, with totalPage 3 and page 1, two pulls load pages 2 and 3, and the third
		// pull shows the all-loaded toast.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page = page + 1;// 页数加1
			loadData(page);// 下一页数据
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * Any check change reported by the adapter reloads the whole list from page 1; position and
	 * checked are ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		this.onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes the shared list that the adapter was built with.
		showDialog2(list.get(position));

	}
	/**
	 * The negative button opens the detail screen with the bean's id, its reduceurl and flag1 set
	 * to 1. The positive button opens the edit screen with the whole bean and whid, which needs
	 * NearLifeBean1 to be Serializable or Parcelable.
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
								intent2.setClass(ChanpinListActivity.this,
										LinlangcangProductDetailActivity.class);
								intent2.putExtra("prodid", bean.getId());
								intent2.putExtra("reduceurl", bean.getReduceurl());
								intent2.putExtra("flag1", 1);
								startActivity(intent2);
							}
						})
				.setPositiveButton("修改产品信息",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent in = new Intent();
								in.setClass(ChanpinListActivity.this,
										GongyingshangxiugaichanpinActivity.class);
								in.putExtra("bean", bean);
								in.putExtra("whid", whid);
								startActivity(in);
							}
						}).create();
		dialog.show();

	}
	/**
	 * Asks for confirmation, with wording chosen by whether updown is 0. Only the positive button
	 * calls jiedanOrjujue.
	 */
	private void showDialog(final NearLifeBean1 bean) {
		String st=bean.getUpdown()==0?"上架该产品！":"下架该产品！";
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确定" + st)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								jiedanOrjujue(bean);
							}
						}).create();
		dialog.show();
	}
	/**
	 * Makes the same confirmation as showDialog, but puts the label in the title and on the
	 * negative button, which does nothing.
	 */
	private void showDialog1(final NearLifeBean1 bean) {
		String st=bean.getUpdown()==0?"上架产品":"下架产品";
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("是否" + st)
				.setMessage("取消").setNegativeButton(st, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jiedanOrjujue(bean);
					}
				}).create();
		dialog.show();
	}
	/*
	 * 切换产品上下架状态
	 */
	private void jiedanOrjujue(NearLifeBean1 bean) {
		// Sends the opposite of the bean's updown (0 becomes 1, anything else becomes 0), keyed by
		// getProdid rather than the getId that the detail screen uses.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", bean.getProdid());
		if(bean.getUpdown()==0){
			reMap.put("updown", 1);
		}else {
			reMap.put("updown", 0);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,"zm/ProdUpDownServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							Log.e("response",arg0);
							JSONObject jsonObject = new JSONObject(arg0);
							if (null != jsonObject && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ChanpinListActivity.this,jsonObject.getString("desc"));
								// Reloads using the current page field, which replaces the list
								// only when page is 1.
								loadData(page);
							}else{
								ToastUtil.show(ChanpinListActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(ChanpinListActivity.this, "网络错误");
						// A network error here closes the whole screen, not just the request.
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
			// When the user comes back from this screen, onResume reloads the list.
			Intent in=new Intent();
			in.setClass(ChanpinListActivity.this, GongyingshangchanpinrenzhengActivity.class);
			in.putExtra("whid", whid);
			startActivity(in);
			break;
		default:
			break;
		}
		
	}
	
}
