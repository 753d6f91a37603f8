/*
 * Shows the details of one red packet. The wallet id arrives as the "id" intent extra, and getData
 * posts it to UserWalletInfoServlet. On success the JSON obj is parsed into a UserWalletList,
 * which setList turns into labelled rows for the list view. A missing id closes the screen without
 * sending any request.
 */
package com.solnerio.app.wode;

import android.app.Activity;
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
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.UserWalletList;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoDetailActivity extends Activity{
	
	private UserWalletList bean;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_fund_form_detail);
		
		getData();
		
		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("红包详情");
		
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		// -1 is the default when the extra is absent; finish() does not end onCreate, so the title
		// and back button are still set up.
		id = getIntent().getLongExtra("id", -1);
		if(id == -1){
			ToastUtil.show(this, "没传id");
			finish();
		}else{
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("详情获取中");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<>();
			reMap.put("walletid",id);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "UserWalletInfoServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								// Dismissed before parsing, so a JSONException, which is only
								// printed, still removes the dialog.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									String obj = jsonObject.getString("obj");
									bean = VolleyHttp.getGson().fromJson(obj, UserWalletList.class);
									setList();
								} else {
									ToastUtil.show(HongbaoDetailActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(HongbaoDetailActivity.this, "网络错误");
						}
					});
			rq = VolleyHttp.getAppRequestQueue(this);
			rq.add(request);
		}
	}

	protected void setList() {
		List<String> list = new ArrayList<>();
		list.add("红包金额：" + DoubleUtil.keepTwoDecimal(bean.getMoney()));
		String shop = bean.getShopname();
		// Sender and description rows are skipped when null or blank, so the list has three to
		// five rows.
		if(shop != null && !"".equals(shop.trim()))
			list.add("发红包者：" + shop);
		String desc = bean.getWalletdesc();
		if(desc != null && !"".equals(desc.trim()))
			list.add("红包说明：" + desc);
		String hongbaoType = "现金红包";
		// Sign values 1 to 4 choose a named type; any other value keeps the cash red-packet label.
		switch (bean.getSign()) {
		case 1:
			hongbaoType = "新用户注册红包";
			break;
		case 2:
			hongbaoType = "卡券";
			break;
		case 3:
			hongbaoType = "老用户回馈红包";
			break;
		case 4:
			hongbaoType = "新老用户福利红包";
			break;
		default:
			break;
		}
		list.add("红包类型：" + hongbaoType);
		list.add("领取时间：" + bean.getCreatetime());
		ListView listView = (ListView) findViewById(R.id.listView1);
		ListDetailAdapter adapter = new ListDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	
}
