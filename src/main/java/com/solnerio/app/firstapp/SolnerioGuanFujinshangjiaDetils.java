/*
 * Shows one shop's details from the serializable "bean" extra, then loads that shop's products
 * page by page into a pull-to-refresh list. onCreate fills the header views and requests page 1.
 * onRefresh goes back to page 1, and onLoadMore moves forward while page is below the server's
 * total. Each loadData call cancels the request before it and POSTs the shop id and page number.
 * The response callback either starts a new adapter (page 1) or appends to listAll and refreshes
 * the adapter. Header taps close the screen, offer to call the shop, open a map or open an image
 * browser.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SolnerioGuanFujinchanpinAdapter;
import com.solnerio.app.bean.SolnerioGuanFujinShangjiaBean;
import com.solnerio.app.bean.SolnerioGuanFujinchanpinBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioGuanFujinshangjiaDetils extends Activity implements OnClickListener,
		IXListViewListener, ItemSelectedListener {
	private TextView title;
	private TextView textView1;
	private ImageView imageView1;
	private ImageView imageView2;
	private TextView textView2;
	private TextView textView4;
	private TextView text;
	private XListView mXListView;
	private SolnerioGuanFujinchanpinBean mChanpinbean;
	// volley
	private SolnerioGuanFujinchanpinAdapter mfujinchanpinadapter;
	private RequestQueue rq;
	private LlJsonHttp request;
	private SolnerioGuanFujinShangjiaBean bean;
	/**
	 * Holds every page loaded so far. At page 1 the same instance is handed to the adapter, so
	 * later pages added here show up after a notify.
	 */
	private List<SolnerioGuanFujinchanpinBean> listAll;
	/**
	 * Compared with page in onLoadMore, so the server's total is treated as a page count.
	 */
	private int total = -1;
	private int page = 1;
	private boolean isLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rq = VolleyHttp.getAppRequestQueue(SolnerioGuanFujinshangjiaDetils.this);
		// Precondition: the launching intent must carry this bean, because it is dereferenced
		// below without a null check.
		bean = (SolnerioGuanFujinShangjiaBean) getIntent().getSerializableExtra(
				"bean");
		setContentView(R.layout.activity_linlangguan_fujinshangjia_detils);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		// With an empty thumbnail URL, Picasso is not called and imageView1 keeps its layout
		// drawable.
		if (StringUtil.isNotEmpty(bean.getThumbnail())) {
			Picasso.with(SolnerioGuanFujinshangjiaDetils.this)
					.load(bean.getThumbnail())
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(SolnerioGuanFujinshangjiaDetils.this).into(imageView1);
		}
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(bean.getName());
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView2.setVisibility(View.VISIBLE);
		imageView2.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(bean.getName());
		textView4 = (TextView) findViewById(R.id.textView4);
		textView4.setText("经营地址：" + bean.getActualaddress());
		textView4.setOnClickListener(this);
		text = (TextView) findViewById(R.id.text);
		text.setText(bean.getBewrite());
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// total starts at -1, so load-more before any successful response only stops the
		// footer. Example: with total 3 and page 2, page 3 is requested; at page 3 the
		// toast is shown.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(SolnerioGuanFujinshangjiaDetils.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * 获取店家产品列表（翻页）
	 * 
	 * @param page
	 *            页码
	 */
	private void loadData(final int page) {
		// Cancelling the previous request stops an older page's reply from being applied after a
		// newer request, such as a refresh during load-more.
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("shangjiaid", bean.getId());
		reMap.put("curPage", page);
		request = new LlJsonHttp(SolnerioGuanFujinshangjiaDetils.this,
				Method.POST, "shangjia/FindProdListServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// 停止刷新
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// This runs before the status check, so any parseable page-1 reply
							// clears the items gathered so far.
							if (listAll == null) {
								listAll = new ArrayList<SolnerioGuanFujinchanpinBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							isLoaded = true;
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// A missing "flat" key throws JSONException, which the catch below
								// handles like malformed JSON.
								int flate = jsonObject.getInt("flat");
								if (flate == 0) {
									// 请求成功
									if (jsonObject.has("obj")) {
										// Because getString returns a nested object's text, "obj"
										// parses whether the server sends it as an object or as a
										// JSON-encoded string.
										JSONObject obj = new JSONObject(
												jsonObject.getString("obj"));
										JSONArray array = new JSONArray(
												obj.getString("list"));
										total = obj.getInt("total");

										if (listAll == null) {
											listAll = new ArrayList<SolnerioGuanFujinchanpinBean>();
										} else if (page == 1) {
											listAll.clear();
										}
										int size = array.length();
										// Each item is converted by Gson on its own, so a
										// malformed item is skipped and the rest of the page is
										// still added.
										for (int i = 0; i < size; i++) {
											JSONObject json = array
													.getJSONObject(i);
											try {
												mChanpinbean = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),
																SolnerioGuanFujinchanpinBean.class);
												listAll.add(mChanpinbean);
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
											}
										}
										// Page 1 builds a new adapter only when items exist; an
										// empty first page shows a toast and leaves the list
										// without an adapter.
										if (page == 1) {
											if (listAll == null
													|| listAll.size() == 0) {
												ToastUtil
														.show(SolnerioGuanFujinshangjiaDetils.this,
																"该店家暂未上传产品!");
											} else {
												// add adapter
												mfujinchanpinadapter = new SolnerioGuanFujinchanpinAdapter(
														SolnerioGuanFujinshangjiaDetils.this,
														listAll);
												mXListView
														.setAdapter(mfujinchanpinadapter);
												mfujinchanpinadapter
														.setOnItemSelectedChangeListener(SolnerioGuanFujinshangjiaDetils.this);
												mfujinchanpinadapter
														.setRequestQueue(rq);
											}
										} else {
											// Pages after the first reuse the adapter built for
											// page 1.
											mfujinchanpinadapter
													.notiDataChange(listAll);
											mfujinchanpinadapter
													.notifyDataSetChanged();
										}
									}
								} else if (flate == 99) {
									// 登录失效
									ToastUtil
											.reLogin(
													SolnerioGuanFujinshangjiaDetils.this,
													true);
								} else {
									String desc = jsonObject.getString("desc");

									ToastUtil.show(
											SolnerioGuanFujinshangjiaDetils.this,
											desc);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The lambda's page parameter shadows the field, hence the qualified
							// write. Example: load-more asked for page 3 and parsing failed, so
							// page goes back to 2 and the next load-more asks for 3 again.
							if (page > 1) {
								SolnerioGuanFujinshangjiaDetils.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(SolnerioGuanFujinshangjiaDetils.this,
									"加载失败，解析数据异常！");

						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as the parse-failure path, so a failed page is retried on
						// the next load-more.
						if (page > 1) {
							SolnerioGuanFujinshangjiaDetils.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SolnerioGuanFujinshangjiaDetils.this,
								"网络错误");

					}

				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.imageView2:
			dialog();
			break;
		case R.id.textView4:
			quzhaota();
			break;
		case R.id.imageView1:
			Intent intent = new Intent();
			intent.setClass(SolnerioGuanFujinshangjiaDetils.this,
					ImageBrowseActivity.class);
			// The image browser gets bean.getDescribe() under "image_urls".
			intent.putExtra("image_urls", bean.getDescribe());
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void quzhaota() {
		// The map opens unless both coordinates are empty strings, and it is passed shop-map mode.
		if (!"".equals(bean.getLatitude()) || !"".equals(bean.getLongitude())) {
			Intent intent = new Intent();
			intent.setClass(SolnerioGuanFujinshangjiaDetils.this,
					MapActivity.class);
			intent.putExtra("CURLONG", bean.getLongitude());
			intent.putExtra("CURLAT", bean.getLatitude());
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}

	}

	/**
	 * Confirming starts ACTION_CALL on the shop's mobile, which dials straight away rather than
	 * opening the dialer. Cancelling only closes the dialog.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(bean.getMobile());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + bean.getMobile()));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.create().show();
	}

	/**
	 * The product adapter reports selection and click events here, but this screen takes no action
	 * on them.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
	}
}
