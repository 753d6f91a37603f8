/*
 * Lets the user pick items from one order, passed in as the orderId extra, and returns the picks
 * to the calling screen. onCreate wires the views and POSTs the order id. The response fills list
 * with beans and attaches a selectable adapter. Each check change from the adapter sets the
 * matching bean's selected flag. On submit, getOrders joins the selected figurenums and counts
 * them into num, and both are sent back as extras under result code 18.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSelectOrderAdapter;
import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.TipsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChainStoreSelectOrderActivity extends Activity implements ItemSelectedListener {
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private ItemSelectOrderAdapter adapter;
	private ListView listView;
	/**
	 * Count of selected items; every getOrders call recomputes it, and it is returned as the num
	 * extra.
	 */
	private int num=0;
	private Button buSubmit;
	/**
	 * Null until a non-empty response arrives; both getOrders and the selection callback read it.
	 */
	private ArrayList<ShopVideoInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_select_order);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
		// A missing orderId extra falls back to 0, which is still sent in the request.
		loadData(getIntent().getLongExtra("orderId", 0));

	}

	private void findViewSetOn() {
		listView = (ListView) findViewById(R.id.listView1);
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nums = getOrders();
				// A null result (nothing loaded) and an empty one (nothing selected) lead to the
				// same toast and keep the screen open.
				if (nums == null || nums.length()== 0) {
					ToastUtil.show(ChainStoreSelectOrderActivity.this, "您没有选择退换哪件商品！");
				}else{
					// The launching intent is reused as the result, so it carries its original
					// extras plus nums and num.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("nums", nums);
					bundle.putInt("num", num);
					intent.putExtras(bundle);
					setResult(18, intent);
					finish();
				}
			}
		});
		((TextView)findViewById(R.id.shop_title_tv)).setText("选择");
	}
	/**
	 * 获取被选中订单号列表
	 */
	private String getOrders() {
		// Returns null when nothing has been loaded, otherwise the selected figurenums joined by
		// commas. For example, with figurenums 11, 22 and 33 where the first and third are
		// selected, this builds "11,33," and trims it to "11,33", with num 2. If none are
		// selected, the result is an empty string and num is 0.
		StringBuilder sb = new StringBuilder();
		if (list != null && list.size() != 0) {
			num=0;
			for (ShopVideoInfo info : list) {
				if (info.isSelected()) {
					num++;
					sb.append(info.getFigurenum()).append(",");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}else return null;

	}

	private void loadData(long orderId) {
		// A new dialog is created on each call, and both listeners dismiss it before doing
		// anything else.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"part/ApplyExitFixingServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// An empty array leaves list, adapter and any tip view untouched.
								if (len != 0) {
									TipsUtils.removeView();
									list = new ArrayList<ShopVideoInfo>();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										ShopVideoInfo nBean;
										// Entries that Gson cannot map are skipped, so row
										// positions follow only the beans that parsed.
										try {
											nBean = VolleyHttp.getGson()
													.fromJson(json.toString(),
															ShopVideoInfo.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
											continue;
										}
									}
									adapter = new ItemSelectOrderAdapter(ChainStoreSelectOrderActivity.this, list);
									// Registers this activity so that row check changes reach
									// onItemSelectedChanged.
									adapter.setOnLocationClickedListener(ChainStoreSelectOrderActivity.this);
									listView.setAdapter(adapter);

								}
							} else {
								ToastUtil.show(
										ChainStoreSelectOrderActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// Parse errors are only logged; the dialog is already closed and no
							// message is shown.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ChainStoreSelectOrderActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The selection is stored on the beans, so getOrders reads it straight from list; the list
		// is handed back to the adapter before the rows are redrawn.
		list.get(position).setSelected(checked);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClicked(int position) {
		
	}
}
