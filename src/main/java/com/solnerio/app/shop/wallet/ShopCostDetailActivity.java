/*
 * Fee summary screen driven by the FYMX entry of detail_style.xml. It sends a GET with the user's
 * qianYueId to the entry's URL and turns the response into lines with XMLHelper. It may append a
 * paid-fee row, then shows the lines in an ItemCostDetailAdapter whose taps come back to
 * onItemClicked. Rows 0–1 open ShopChuXiaoActivity and rows 2–5 open ShopJYandGKandJSActivity,
 * each with its own action value. Row 6 shows the stored cardqxDate, and any load failure toasts
 * and closes the screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ItemCostDetailAdapter;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.util.XMLHelper;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用明细
 * 
 * 
 */
public class ShopCostDetailActivity extends Activity implements View.OnClickListener,
		ItemSelectedListener {
	// detail_style.xml中此页面的条目名
	private final String XML_ITEM_NAME = "FYMX";
	private Element element;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	private RequestQueue rq;
	private ItemCostDetailAdapter adapter;
	/**
	 * Set by the response handler and read by the row 6 tap. It stays null if the response has no
	 * cardqxDate.
	 */
	private String cardqxDate;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除默认标题 /必须写在setContentView前面
		setContentView(R.layout.activity_shop_cost_detail);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("加载中");
		// Shown before the XML entry is read. Both request callbacks dismiss it.
		mLoadingDialog.show();
		element = XMLHelper.getRootElement("detail_style.xml", this,
				XML_ITEM_NAME);
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setText(XMLHelper.getActivityName(element));// 获取title

		mListView = (ListView) findViewById(R.id.listView1);

		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) this.getApplication();
		loadData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Requires the logged-in user from the application object; its qianYueId is the only
		// parameter.
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				XMLHelper.getUrl(element), reMap,
				// 回复监听
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							// 对请求回来的数据进行操作
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									List<String> list = XMLHelper
											.getListData(element, response);
									// A null list means the response did not fit the XML entry, so
									// the screen closes.
									if (list == null) {
										ToastUtil.show(
												ShopCostDetailActivity.this,
												"数据格式有误");
										finish();
									} else {
										// obj is parsed a second time just to read cardqxDate. If
										// obj is absent, getString throws and the catch below
										// closes the screen.
										JSONObject json=new  JSONObject(jsonObject.getString("obj"));
										if(json.has("cardqxDate")){
											cardqxDate=json.getString("cardqxDate");
											// The paid-fee row is appended only when cardqxDate is
											// not blank. It then needs cardqxMoney: if that is
											// missing, getDouble throws, and the catch below shows
											// a format error and closes the screen.
											if (cardqxDate != null
													&& !"".equals(cardqxDate
															.trim())) {
												list.add("投资分利已缴费("
														+ json.getDouble("cardqxMoney")
														+ ")");
											}
										}
										adapter = new ItemCostDetailAdapter(
												ShopCostDetailActivity.this,
												list);
										// Registers this activity so row taps reach onItemClicked.
										adapter.setOnItemSelectedListener(ShopCostDetailActivity.this);
										mListView.setAdapter(adapter);
									}
								} else {
									ToastUtil.show(ShopCostDetailActivity.this,
											jsonObject.getString("desc"));
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopCostDetailActivity.this,
									"数据格式有误");
							finish();
						}
					}
				},
				// 回复监听
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopCostDetailActivity.this, "网络错误");
						finish();
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelect) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		// The positions follow the row order from the XML entry. Case 6 is the appended paid-fee
		// row only when getListData returned exactly six lines.
		switch (position) {
		case 0:
			in.setClass(this, ShopChuXiaoActivity.class);
			// Rows 0 and 1 reuse the promotion list, with action 0 and 1 selecting its two modes.
			in.putExtra("action", 0);
			break;
		case 1:
			in.setClass(this, ShopChuXiaoActivity.class);
			in.putExtra("action", 1);
			break;
		case 2:
			in.setClass(this, ShopJYandGKandJSActivity.class);
			in.putExtra("action", 0);
			break;
		case 3:
			in.setClass(this, ShopJYandGKandJSActivity.class);
			in.putExtra("action", 2);
			break;
		case 4:
			in.setClass(this, ShopJYandGKandJSActivity.class);
			in.putExtra("action", 3);
			break;
		case 5:
			in.setClass(this, ShopJYandGKandJSActivity.class);
			in.putExtra("action", 5);
			break;
		case 6:
			ToastUtil.show(this, "缴费时间"+cardqxDate);
			// Returns early so that no activity is started for this row.
			return;
		default:
			break;
		}
		this.startActivity(in);
	}
}
