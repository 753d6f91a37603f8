/*
 * Shows the detail of one wallet transfer record that arrives in the launching intent under the
 * "virement" key. onCreate reads the member id, and findViewSetOn binds the views; only when a
 * record is present does it show a loading dialog and call loadData, which posts the id and time
 * to DumpListDetailServlet. A reply with flat == 0 is parsed into bean, and updateView fills the
 * name, account and time from it. The amount and the before and after balances are taken from the
 * passed record instead. Any other outcome shows a toast and closes the screen.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.VirementBean;
import com.solnerio.app.bean.VirementDetailBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转入转出详情
 */
public class HuiYuanWalletVirementDetailInActivity extends Activity implements OnClickListener {

	private final String TITLE_NAME = "转储详情";
	private TextView tvWhichAccount;
	private TextView tvReaccount;
	private TextView tvCurrentAccount;
	private TextView tvBeforeAccount;
	private TextView tvName;
	private TextView tvCreateTime;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	/**
	 * Member id read once in onCreate and sent as "cardId"; it must be set before loadData runs.
	 */
	private long cardId;
	/**
	 * Record from the intent; its id and time drive the request, and its state and amounts drive
	 * the balance display.
	 */
	private VirementBean virementBean;
	/**
	 * Server detail for the record; stays null until a successful response.
	 */
	private VirementDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_virement_detail_in);
		cardId = CommonUtil.getVipId(this);
		findViewSetOn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}

	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.shop_title_tv);
		mTitle.setText(TITLE_NAME);
		tvBeforeAccount = (TextView) findViewById(R.id.textView2);
		tvReaccount = (TextView) findViewById(R.id.textView4);
		tvCurrentAccount = (TextView) findViewById(R.id.TextView02);
		tvName = (TextView) findViewById(R.id.textView10);
		tvWhichAccount = (TextView) findViewById(R.id.textView9);
		tvCreateTime = (TextView) findViewById(R.id.TextView04);
		// When the activity starts without extras, virementBean stays null and the branch below
		// never sends a request.
		if (getIntent().getExtras() != null) {
			virementBean = (VirementBean) getIntent().getExtras().getSerializable("virement");
		}
		if (virementBean != null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();
			// rq is assigned only in this branch, so loadData must only be reached from here.
			rq = VolleyHttp.getAppRequestQueue(this);
			loadData();
		}
	}

	private void loadData() {
		// 剔除非法的时间信息
		String time = virementBean.getJiaoyiTime();
		// A missing or empty time ends the screen before any request is sent, and the dialog is
		// dismissed first.
		if (time == null || time.equals("")) {
			mLoadingDialog.dismiss();
			finish();
			ToastUtil.show(this, "数据有误");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("createTim", time);
		reMap.put("id", virementBean.getId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "DumpListDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success means "flat" equals 0. A missing flag or any other value
							// falls to the else branch, where a missing "desc" throws
							// JSONException into the catch below.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// 成功
								String obj = jsonObject.getString("obj");
								// "obj" holds the detail as a nested JSON string, which Gson maps
								// into bean.
								bean = VolleyHttp.getGson().fromJson(obj, VirementDetailBean.class);
								updateView();
							} else {
								ToastUtil.show(HuiYuanWalletVirementDetailInActivity.this,
										jsonObject.getString("desc"));
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(HuiYuanWalletVirementDetailInActivity.this, "数据有误");
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(HuiYuanWalletVirementDetailInActivity.this, "网络错误");
						finish();
					}
				});
		rq.add(request);
	}

	protected void updateView() {
		// This view is looked up here rather than in findViewSetOn; its text comes from the
		// server's chgaccount field.
		TextView tvChgaccount = (TextView) findViewById(R.id.textView12);
		if (bean != null) {
			tvName.setText(bean.getName());
			tvChgaccount.setText(bean.getChgaccount());
			tvCreateTime.setText(bean.getCreateTime());
			// 0 转出 | 1 转入
			if (virementBean.getState() == 0) {
				tvWhichAccount.setText("收款账户：");
				tvReaccount.setText("-" + DoubleUtil.keepTwoDecimal(virementBean.getFlowMoney()));
				tvBeforeAccount
						.setText(DoubleUtil.keepTwoDecimal(virementBean.getCurMoney() + virementBean.getFlowMoney()));
				tvCurrentAccount.setText(DoubleUtil.keepTwoDecimal(virementBean.getCurMoney()));
			} else if (virementBean.getState() == 1) {
				tvWhichAccount.setText("付款账户：");
				tvReaccount.setText("+" + DoubleUtil.keepTwoDecimal(virementBean.getFlowMoney()));
				tvCurrentAccount.setText(DoubleUtil.keepTwoDecimal(virementBean.getCurMoney()));
				tvBeforeAccount
						.setText(DoubleUtil.keepTwoDecimal(virementBean.getCurMoney() - virementBean.getFlowMoney()));
			}
		}
	}

}
