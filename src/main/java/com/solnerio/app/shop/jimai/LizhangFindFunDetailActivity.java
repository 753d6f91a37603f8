/*
 * Loads one fund record, whose id comes from the intent, through a POST to the detail servlet and
 * then renders it. getData shows a loading dialog and queues the request. On success the
 * response's "obj" is mapped with Gson, and setView fills the heading, the signed amount and a
 * list of labelled lines. The lines shown depend on the record's mark field.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.LizhangFund;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LizhangFindFunDetailActivity extends Activity {

	private long id;
	private RequestQueue rq;
	private LizhangFund bean;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_find_fun_detail);
		getData();
		((TextView) findViewById(R.id.shop_title_tv)).setText("详情");
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getData() {
		// A missing extra gives 0, which is still sent to the server.
		id = getIntent().getLongExtra("id", 0);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("详情获取中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/LoadLiZhangFundingDetailServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so a bad body leaves the
							// screen empty and shows a toast.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// bean is only assigned here, so setView runs only after a successful
							// parse.
							bean = VolleyHttp.getGson().fromJson(
									jsonObject.getString("obj"),
									LizhangFund.class);
							setView();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(LizhangFindFunDetailActivity.this, "详情获取失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes and nothing else is shown.
						mLoadingDialog.dismiss();
					}
				});
		// The queue is fetched after the request is built, and the request is added exactly once
		// per screen.
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);

	}

	protected void setView() {
		TextView tvType = (TextView) findViewById(R.id.textView15);
		TextView tvMoney = (TextView) findViewById(R.id.textView16);
		// The heading is set before the empty check, so an empty note still clears it, and the
		// toast appears while the amount and the list stay unfilled.
		tvType.setText(bean.getNote());
		if (StringUtil.isEmpty(bean.getNote())) {
			ToastUtil.show(this, "暂不支持查看该明细哦");
		} else {
			String text = DoubleUtil.keepTwoDecimal(bean.getFlowmoney());
			// A state of 0 prefixes "-" and 1 prefixes "+". Any other state leaves the formatted
			// amount unsigned.
			switch (bean.getState()) {
			case 0:
				text = "-" + text;
				break;
			case 1:
				text = "+" + text;
				break;
			}
			tvMoney.setText(text);
			List<String> list = new ArrayList<String>();
			// Mark 1 adds the name and the order number. Mark 3 adds the name, uses the validated
			// value as its order number, and adds the settlement type. Mark 4 adds only the
			// settlement type. Any other mark shows just the four common lines below.
			if (bean.getMark() == 1 || bean.getMark() == 3) {
				list.add("商品名称："+bean.getName());
			}
			if (bean.getMark() == 1) {
				list.add("订单编号："+bean.getOrdernumber());
			}
			if (bean.getMark() == 3) {
				list.add("订单编号："+bean.getValidated());
			}
			if (bean.getMark() == 3 || bean.getMark() == 4) {
				list.add("结算方式："+StringUtil.getJieSuanType(bean.getTypeid()));
			}
			// This line shows the raw flowmoney, without the sign or the DoubleUtil formatting
			// used for the heading amount.
			list.add("交易金额："+bean.getFlowmoney());
			list.add("资金变动前金额："+bean.getBeformoney()+"元");
			list.add("资金变动后金额："+bean.getAftermoney()+"元");
			list.add("交易时间："+bean.getJiaoyitime());
			ListView listView = (ListView) findViewById(R.id.listView1);
			ListDetailAdapter adapter = new ListDetailAdapter(this, list);
			listView.setAdapter(adapter);
		}
	}

}
