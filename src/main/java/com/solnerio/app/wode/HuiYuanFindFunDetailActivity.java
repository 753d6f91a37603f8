/*
 * Shows the details of one fund record. `getData` reads the `CardBillBean` passed under "bean",
 * shows a loading dialog and posts the record id. The reply's "obj" becomes a
 * `CardBillDetailBean`, and only then does `setView` run. `setView` needs both beans: the heading
 * and signed amount come from the passed bean, and the lines below come from the fetched one.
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
import com.solnerio.app.bean.CardBillBean;
import com.solnerio.app.bean.CardBillDetailBean;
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

public class HuiYuanFindFunDetailActivity extends Activity {

	private RequestQueue rq;
	private CardBillBean shopBillBean;
	private CardBillDetailBean bean;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_find_fun_detail);
		// The request is asynchronous, so the title and back button are wired before any reply
		// arrives.
		getData();
		((TextView) findViewById(R.id.shop_title_tv)).setText("详情");
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HuiYuanFindFunDetailActivity.this.finish();
			}
		});
	}

	private void getData() {
		// Assumes extras are present, as they are when the list screen starts this activity.
		this.shopBillBean = (CardBillBean) getIntent().getExtras()
				.getSerializable("bean");
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("详情获取中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", shopBillBean.getId());
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"card/CardFundDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so it closes even when the
							// JSON is bad.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							bean = VolleyHttp.getGson().fromJson(
									jsonObject.getString("obj"),
									CardBillDetailBean.class);
							setView();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(HuiYuanFindFunDetailActivity.this, "详情获取失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog; the screen stays with the title
						// and an empty body.
						mLoadingDialog.dismiss();
					}
				});

		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * For example, for a type 2 record with an amount of 5, `keepTwoDecimal` formats the amount
	 * and it gets "+"; a type 3 record would get "-".
	 */
	protected void setView() {
		TextView tvType = (TextView) findViewById(R.id.textView15);
		TextView tvMoney = (TextView) findViewById(R.id.textView16);
		tvType.setText(shopBillBean.getTradestate());
		String text = DoubleUtil.keepTwoDecimal(shopBillBean.getTrademoney());
		int type = shopBillBean.getTradetype();
		// Types 0, 2, 5 and 6 are shown as credits; every other type, including unknown ones, gets
		// a minus sign.
		if (type == 0 || type == 2 || type == 5 || type == 6) {
			text = "+" + text;
		} else {
			text = "-" + text;
		}
		tvMoney.setText(text);
		List<String> list = new ArrayList<String>();
		// Each branch adds labelled lines for one group of types; any type not listed here gets no
		// type-specific lines.
		if (type == 4 || type == 9 || type == 7 || type == 8 || type == 10) {
			list.add("商品名称：" + bean.getGoodsname());
			list.add("店铺名称：" + bean.getNodename());
			list.add("订单编号：" + bean.getOrderno());
			list.add("订单时间：" + bean.getJiaoyitime());
		} else if (type == 2) {
			list.add("账户姓名：" + bean.getPayeename());
			list.add("账户手机号：" + bean.getPayeemobile());
			list.add("转入时间：" + bean.getPaytime());
		} else if (type == 3) {
			list.add("收款方姓名：" + bean.getPayeename());
			list.add("收款方手机：" + bean.getPayeemobile());
			list.add("收款时间：" + bean.getPaytime());
		} else if (type == 5 || type == 6) {
			list.add("银行名称：" + bean.getBankcode());
			// The serial number line is added only when `StringUtil.isEmpty` rejects it as empty.
			if (!StringUtil.isEmpty(bean.getSeqno())) {
				list.add("流水号：" + bean.getSeqno());
			}
			// Only bank state 0 also shows a completion time; states 1 and 2 show a status alone,
			// and other values add nothing.
			switch (bean.getBankstate()) {
			case 0:
				list.add("当前状态：已完成");
				list.add("完成时间：" + bean.getPaytime());
				break;
			case 1:
				list.add("当前状态：失败");
				break;
			case 2:
				list.add("当前状态：待处理");
				break;
			default:
				break;
			}
		}
		// The before and after balances appear only when the after balance is positive, so a zero
		// ending balance hides both lines.
		if (bean.getEndtotalmoney() > 0) {
			list.add("资金变动前金额：" + bean.getPretotalmoney() + "元");
			list.add("资金变动后金额：" + bean.getEndtotalmoney() + "元");
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		ListDetailAdapter adapter = new ListDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}

}
