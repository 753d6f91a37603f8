/*
 * Links the current account with another account by password: the screen takes the other account's
 * name, both of its passwords and both passwords of the current account, and posts them to
 * shop/ChlUnitePwdServlet. The intent extra marking decides, in onCreate, which stored id is sent
 * and which title is shown, so it must be read before any submit. submit validates the fields in
 * order, shows the loading dialog and queues the request. Each listener path dismisses that
 * dialog, and only a reply with flat equal to 0 closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联密码
 */
public class UnitPassActivity extends Activity implements View.OnClickListener {
	private EditText editGuanLianTradersPass, editGuanLianLoginPass;
	private EditText editTradersPass, editLoginPass;
	private EditText editGuanLianAccount;
	private Button buSubmit;
	/**
	 * Sent to the server as-is; 1 takes the id from CommonUtil.getVipId, any other value takes the
	 * signed id from ShopSP.
	 */
	private int marking = 1;// 1代表店铺合并密码
	private long id;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unit_pass);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// The extra defaults to 1 when absent, so a plain launch behaves as the shop merge.
		marking = getIntent().getIntExtra("marking", 1);

		if (marking == 1) {
			id = CommonUtil.getVipId(UnitPassActivity.this);
			tvTitle.setText("与店铺合并密码");
		} else {
			id = ShopSP.getQianyueid(UnitPassActivity.this);
			tvTitle.setText("与会员合并密码");
		}
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);// 提交按钮
		buSubmit.setOnClickListener(this);
		editGuanLianTradersPass = (EditText) findViewById(R.id.edit_guanlian_traders_pass);
		editGuanLianLoginPass = (EditText) findViewById(R.id.edit_guanlian_login_pass);
		editTradersPass = (EditText) findViewById(R.id.edit_traders_pass);
		editLoginPass = (EditText) findViewById(R.id.edit_login_pass);
		editGuanLianAccount = (EditText) findViewById(R.id.edit_guanlian_account);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {

		String account = editGuanLianAccount.getText().toString();

		// An empty account skips every other check and only shows the prompt in the else branch
		// below.
		if (account != null && !"".equals(account)) {
			// Fields are checked one at a time and the first empty one shows its toast and
			// returns, so the user fixes one field per tap.
			String tradersPass = editTradersPass.getText().toString();
			if (tradersPass == null || "".equals(tradersPass)) {
				ToastUtil.show(this, "请填写当前账号的交易密码");
				return;
			}
			String loginPass = editLoginPass.getText().toString();
			if (loginPass == null || "".equals(loginPass)) {
				ToastUtil.show(this, "请填写当前账号的登录密码");
				return;
			}
			String guanLianTradersPass = editGuanLianTradersPass.getText()
					.toString();
			if (guanLianTradersPass == null || "".equals(guanLianTradersPass)) {
				ToastUtil.show(this, "请填写要关联账号的交易密码");
				return;
			}
			String guanLianLoginPass = editGuanLianLoginPass.getText()
					.toString();
			if (guanLianLoginPass == null || "".equals(guanLianLoginPass)) {
				ToastUtil.show(this, "请填写要关联账号的登录密码");
				return;
			}

			// Built once on the first valid submit and reused by later submits on this screen.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			// Keys passpwd and pass carry the linked account's passwords, and pwd and password the
			// current account's; only the md5crypt outputs go into the map, not the typed text.
			reMap.put("id", id);
			reMap.put("marking", marking);
			reMap.put("name", account);
			reMap.put("passpwd", MD5.md5crypt(guanLianTradersPass));
			reMap.put("pass", MD5.md5crypt(guanLianLoginPass));
			reMap.put("pwd", MD5.md5crypt(tradersPass));
			reMap.put("password", MD5.md5crypt(loginPass));
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"shop/ChlUnitePwdServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A missing flat or any value other than 0 goes to the else
								// branch, which keeps the screen open so the user can retry.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(UnitPassActivity.this,
											jsonObject.getString("desc"));
									mLoadingDialog.dismiss();
									finish();
								} else {
									mLoadingDialog.dismiss();
									ToastUtil.show(UnitPassActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								// A reply that is not JSON, or lacks flat or desc, lands here.
								mLoadingDialog.dismiss();
								ToastUtil.show(UnitPassActivity.this,
										"数据出错：JSONException");
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(UnitPassActivity.this, "网络错误");
						}
					});
			// The app queue is fetched on the first submit and kept in rq for later ones.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		} else {
			ToastUtil.show(this, "请填写要关联的账号");
		}
	}
}
