/*
 * Shows the detail of one transfer record passed in by ShopWalletVirementDetailActivity under the
 * extra virement. findViewSetOn binds the text views, and only when that record is present does it
 * show the dialog, get the application and queue, and call loadData; without the record no request
 * is made. loadData posts the record's id and jiaoyiTime to shop/RelayMoneyDetailServlet, and a
 * successful reply is parsed into a VirementDetailBean for updateView. updateView takes the name,
 * account and time from the server reply but the amounts from the record passed in, choosing signs
 * and labels by its state.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.VirementBean;
import com.solnerio.app.bean.VirementDetailBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWalletVirementDetailInActivity extends Activity implements View.OnClickListener {
	private final String TITLE_NAME = "转储详情";
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * Record received from the list screen; it also supplies the amounts and state shown by
	 * updateView.
	 */
	private VirementBean virementBean;
	/**
	 * Server reply for the record; it stays null until a successful response, and updateView fills
	 * nothing while it is null.
	 */
	private VirementDetailBean bean;

	private TextView tvName;
	private TextView tvCreateTime;
	private TextView tvBeforeAccount;
	private TextView tvReaccount;
	private TextView tvWhichAccount;
	private TextView tvCurrentAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_virement_detail_in);
		findViewSetOn();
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

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText(TITLE_NAME);

		this.tvBeforeAccount = (TextView) findViewById(R.id.textView2);
		this.tvReaccount = (TextView) findViewById(R.id.textView4);
		this.tvCurrentAccount = (TextView) findViewById(R.id.TextView02);
		this.tvName = (TextView) findViewById(R.id.textView10);
		this.tvWhichAccount = (TextView) findViewById(R.id.textView9);
		this.tvCreateTime = (TextView) findViewById(R.id.TextView04);

		if (this.getIntent().getExtras() != null) {
			virementBean = (VirementBean) this.getIntent().getExtras().getSerializable("virement");
		}

		if (virementBean != null) {
			this.mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();
			// app and rq are set only on this branch, so loadData may only run when virementBean
			// is present.
			app = (SolnerioApplication) getApplication();
			rq = VolleyHttp.getAppRequestQueue(this);
			loadData();
		}
	}

	private void loadData() {
		String time = virementBean.getJiaoyiTime();
		// The time is sent as createTim, so a missing or empty value closes the screen before any
		// request is made; the dialog is dismissed first because it is already showing.
		if (time == null || time.equals("")) {
			mLoadingDialog.dismiss();
			finish();
			ToastUtil.show(this, "数据有误");
			return;
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("createTim", time);
		reMap.put("id", virementBean.getId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/RelayMoneyDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// flat 0 marks success, and obj is JSON text mapped straight onto
							// VirementDetailBean; any other flat shows the server's desc and
							// closes the screen.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								String jsonObject2 = jsonObject.getString("obj");
								bean = VolleyHttp.getGson().fromJson(jsonObject2, VirementDetailBean.class);
								updateView();
							} else {
								ToastUtil.show(ShopWalletVirementDetailInActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletVirementDetailInActivity.this, "网络错误");
						finish();
					}
				});
		rq.add(request);
	}

	protected void updateView() {
		TextView tvChgaccount = (TextView) findViewById(R.id.textView12);
		if (bean != null) {
			this.tvName.setText(bean.getName());
			tvChgaccount.setText(bean.getChgaccount());
			tvCreateTime.setText(bean.getCreateTime());

			// State 0 shows the amount as outgoing with a minus sign, totalMoney as the balance
			// before and curMoney as the balance after.
			if (virementBean.getState() == 0) {
				tvWhichAccount.setText("收款账户：");
				tvReaccount.setText("-" + DoubleUtil.keepTwoDecimal(virementBean.getFlowMoney()));
				tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(virementBean.getTotalMoney()));
				tvCurrentAccount.setText(DoubleUtil.keepTwoDecimal(virementBean.getCurMoney()));
			} else if (virementBean.getState() == 1) {
				tvWhichAccount.setText("付款账户：");
				tvReaccount.setText("+" + DoubleUtil.keepTwoDecimal(virementBean.getFlowMoney()));
				tvCurrentAccount.setText(DoubleUtil.keepTwoDecimal(virementBean.getTotalMoney()));
				tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(virementBean.getCurMoney()));
			}

		}
	}
}
