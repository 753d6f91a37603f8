/*
 * Shows a product list passed in the intent under "list", lets the user adjust each item, and
 * posts all items in one request. The adapter reports changed items through onDateChange, which
 * writes them back into the same list that submit validates and getParam encodes. After any server
 * reply, whether it parses or not, the two RefreshUtil flags are set so that other screens reload.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.MangerProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMobileMangerProductActivity extends Activity implements
		View.OnClickListener, MangerProductAdapter.OnProductListChangeListener {

	private ListView mListView;
	private Button buSubmit;
	private ArrayList<PutAwayBean> list;
	private MangerProductAdapter adapter;
	private LoadingDialog mLoadingDialog; // 加载框
	private RequestQueue rq;

	/**
	 * Separators for the prod parameter: commas between a product's fields, semicolons between
	 * products.
	 */
	private final String DOU_HAO = ",", FEN_HAO = ";";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_mobile_manger_product);
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv))
				.setText(R.string.title_activity_shop_mobile_manger_product);
		mListView = (ListView) findViewById(R.id.listView1);
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);

		// The same list object goes to the adapter and is later validated and encoded by submit.
		list = (ArrayList<PutAwayBean>) getIntent().getSerializableExtra("list");
		adapter = new MangerProductAdapter(this, list, this);

		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			submit();
			break;
		}
	}

	private void submit() {

		// Stops at the first item with a zero member price or zero stock, before any request is
		// made; an empty list passes and sends an empty prod string.
		for (PutAwayBean bean : list) {
			if (bean.getCardprice() == 0) {
				ToastUtil.show(this, "会员价格不能为空或0");
				return;
			}
			if (bean.getSateliteStock() == 0) {
				ToastUtil.show(this, "库存不能为空或0");
				return;
			}
		}
		// The dialog is created on the first submit and reused for later ones.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prod", getParam());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/AddMoveProdServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is closed before parsing, so a parse failure does not
							// leave it showing.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								ToastUtil.show(
										ShopMobileMangerProductActivity.this,
										jsonObject.getString("desc"));
								// 结束本页
								finish();

							} else {
								ToastUtil.show(
										ShopMobileMangerProductActivity.this,
										jsonObject.getString("desc"));

							}
							// 通知其他界面刷新
							RefreshUtil.isMobileNotRefresh = 1;

							RefreshUtil.isMobileHadRefresh = 1;

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopMobileMangerProductActivity.this,
									"数据解析错误");
							// 通知其他界面刷新
							RefreshUtil.isMobileNotRefresh = 1;
							RefreshUtil.isMobileHadRefresh = 1;
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the dialog but leaves the refresh flags
						// unchanged.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopMobileMangerProductActivity.this,
								"网络错误");
					}
				});
		// The queue is fetched on the first submit.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * 获取参数
	 */
	private String getParam() {
		// Each product becomes id,memberPrice,discount,stock, and products are joined by
		// semicolons: two products give a,b,c,d;e,f,g,h once the trailing semicolon is removed.
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean bean : list) {
			sb.append(bean.getProductid()).append(DOU_HAO)
					.append(bean.getCardprice()).append(DOU_HAO)
					.append(bean.getZhekou()).append(DOU_HAO)
					.append(bean.getSateliteStock()).append(FEN_HAO);
		}
		// 去掉末尾的分号
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * position must be a valid index into list; the replacement bean is what submit later
	 * validates and sends.
	 */
	@Override
	public void onDateChange(int position, PutAwayBean bean) {
		// 更新对应位置的商品信息
		list.set(position, bean);

		Log.e("price_change", bean.getName() + ":" + bean.getCardprice());
	}
}
