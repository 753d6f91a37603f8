/*
 * Lets a shop file a request to get its margin deposit back, or withdraw a request already filed.
 * loadData fetches the shop record with a GET to shop/TChannelnodeServlet and stores it in bean.
 * updateView then picks the screen from bean's state: 1, 5 and 2 raise a notice dialog, 4 shows
 * the submit form, and 6 shows the pending view with a cancel button. The button opens a password
 * popup, whose callback onButtonOkClicked sends the password's MD5 to the submit or cancel
 * servlet, again chosen by state. Closing the notices either ends the screen or, after the
 * submit-success text, reloads the record.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.SolneRioDismissListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EditPassPop;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.NotiDialog;
import com.solnerio.app.view.ResultNotiDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**退保申请或取消退保申请
 */
public class ShopWalletMarginApplyReturnActivity extends Activity implements View.OnClickListener, ButtonOkClickedListener, SolneRioDismissListener {

	/**
	 * Application object; its getUser_2().getQianYueId() keys every request made here.
	 */
	private SolnerioApplication app;
	private TextView tvTitleName;
	private TextView tvName;
	private TextView tvAccount;
	private TextView tvMargin;
	/**退保申请成功后显示的提示*/
	private LinearLayout llApplyTips;
	/**提交退保申请前显示的提示*/
	private LinearLayout llApplyingTips;
	
	/**
	 * Shop record from the latest loadData response; it is null until that response arrives, and
	 * its state steers both updateView and onButtonOkClicked.
	 */
	private ShopInfoBean bean;
	
	/**
	 * Serves both as the dialog text and as the key onNotiDismiss compares against, so the two
	 * uses must stay equal.
	 */
	private final String NOT_SAVE_MARGIN = "您还未缴纳保证金哦!";
	private final String ACCOUNT_IS_CLOSE = "您的账号已被冻结!";
	/**
	 * Built once with the message of the first state that needs it; later shows only reset its
	 * title.
	 */
	private NotiDialog mNotiDialog;
	private RequestQueue rq;
	/**
	 * loadData always replaces this dialog, while startSend and startCancel reuse whatever
	 * instance exists.
	 */
	private LoadingDialog mLoadingDialog;
	private final String PLEASE_EDIT_PASS = "请输入交易密码";
	private Button buOk;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_shop_wallet_margin_apply_return);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
	}


	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvName = (TextView) findViewById(R.id.textView11);
		tvAccount = (TextView) findViewById(R.id.textView3);
		tvMargin = (TextView) findViewById(R.id.textView03);
		
		llApplyTips = (LinearLayout) findViewById(R.id.swmar_tips_apply);
		llApplyingTips = (LinearLayout) findViewById(R.id.swmar_tips_return);
		
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		loadData();
	}

	

	@Override
	public void onNotiDismiss(String message) {
		// Matching is by exact text: the missing-margin notice closes the screen, and the
		// submit-success text triggers a reload so the page switches to the state-6 pending view.
		if(message.equals(NOT_SAVE_MARGIN)){
			finish();
		}else if(message.equals("退保解冻申请成功!请耐心等待工作人员审核!")){
			loadData();
		}
		
	}

	

	@Override
	public void onButtonOkClicked(String pass) {
		// Only states 6 and 4 send anything; for any other state the entered password is dropped.
		if(bean.getState() == 6){//取消退保申请
			startCancel(pass);
		}else if(bean.getState() == 4){//发送退保申请
			startSend(pass);
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			if(buOk.isClickable()){
				showEditPassPoP();
			}
			break;
		default:
			break;
		}
	}

	
	private void loadData(){
		// 显示加载框
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("加载中");

		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The signing id of the logged-in user identifies which shop record to return.
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.GET,"shop/TChannelnodeServlet",
				reMap,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success; otherwise the server's desc is shown, and
							// a missing desc throws JSONException, which is only printed after the
							// loading dialog is already gone.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// obj arrives as a JSON string, so it is parsed once more and then
								// handed to Gson as text.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(obj.toString(), ShopInfoBean.class);
								// State 8 means the shop is under review, so the screen closes at
								// once.
								if(bean != null && bean.getState() == 8){//8(审核期)：该处功能不可使用
									ToastUtil.show(ShopWalletMarginApplyReturnActivity.this, "店铺审核期，该处功能不可使用");
									finish();
								}
								updateView();
							} else {
								ToastUtil.show(ShopWalletMarginApplyReturnActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletMarginApplyReturnActivity.this, "网络错误，请退出重试");
						finish();
					}
				});
		rq.add(request);
	}

	protected void updateView() {
		if(bean == null){
			ToastUtil.show(this, "获取数据失败");
			finish();
		}else{
			// Any state not listed leaves the tips and button as they are in the layout, but the
			// texts below are still filled.
			switch(bean.getState()){
			case 1://未缴纳保证金
			case 5://未缴纳保证金
				if(mNotiDialog == null){
					mNotiDialog = new NotiDialog(ShopWalletMarginApplyReturnActivity.this, this, NOT_SAVE_MARGIN);
				}
				mNotiDialog.setTitle(NOT_SAVE_MARGIN);
				mNotiDialog.show();
				break;
			case 2://账号已冻结
				if(mNotiDialog == null){
					mNotiDialog = new NotiDialog(ShopWalletMarginApplyReturnActivity.this, this, ACCOUNT_IS_CLOSE);
				}
				mNotiDialog.setTitle(ACCOUNT_IS_CLOSE);
				mNotiDialog.show();
				break;
			// The two tip blocks swap between states 4 and 6, so exactly one of them is visible
			// after a 4 or 6 response.
			case 4://已缴纳保证金，可申请退保
				llApplyTips.setVisibility(View.GONE);
				llApplyingTips.setVisibility(View.VISIBLE);
				
				buOk.setText("提交");
				tvTitleName.setText("退保解冻申请");
				break;
			case 6://退保解冻申请中
				llApplyTips.setVisibility(View.VISIBLE);
				llApplyingTips.setVisibility(View.GONE);
				
				buOk.setText("取消退保");
				
				tvTitleName.setText("退保申请成功");
				break;
			}
			tvName.setText(bean.getChlName());
			tvAccount.setText(String.valueOf(bean.getAccount()));
			// The amount shown is getReturnpledge, not the pledge money.
			tvMargin.setText(String.valueOf(bean.getReturnpledge()));
		}
	}

	/**显示密码弹窗*/
	private void showEditPassPoP() {
		// The popup reports the typed password back through onButtonOkClicked.
		EditPassPop pop = new EditPassPop(this,PLEASE_EDIT_PASS,this);
		pop.show(buOk);
	}

	/**发送退保申请*/
	private void startSend(String pass) {
		// loadData normally creates the dialog already; this guard only covers the case where it
		// has not.
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("申请退保中");
		// 显示加载框
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		// Only the MD5 digest of the password is sent.
		reMap.put("passWord", MD5.md5crypt(pass));

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"shop/ExitPledgeMoneyServlet",
				reMap,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								String desc = jsonObject.getString("desc");
								// Both values are read as doubles, so a margin of 500 appears as
								// "缴保金额：500.0元".
								double account = obj.getDouble("account");
								double margin = obj.getDouble("pledgeMoney");
								
								// This activity is passed as the dismiss listener, so closing the
								// dialog leads to onNotiDismiss with its text.
								ResultNotiDialog mResultNotiDialog = new ResultNotiDialog(ShopWalletMarginApplyReturnActivity.this,ShopWalletMarginApplyReturnActivity.this, desc, "缴保金额："+margin+"元","可用余额："+account+"元");
								mResultNotiDialog.show();
							} else {
								ToastUtil.show(ShopWalletMarginApplyReturnActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the screen instead of offering a retry.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletMarginApplyReturnActivity.this, "网络错误，请退出重试");
						finish();
					}
				});
		rq.add(request);
	}
	
	/**取消退保申请*/
	private void startCancel(String pass) {
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("取消退保中");
		// 显示加载框
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("passWord", MD5.md5crypt(pass));

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"shop/CancelPledgeMoneyServlet",
				reMap,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ShopWalletMarginApplyReturnActivity.this, desc);
								// A successful cancel closes the screen rather than reloading it.
								finish();
							} else {
								ToastUtil.show(ShopWalletMarginApplyReturnActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletMarginApplyReturnActivity.this, "网络错误，请退出重试");
						finish();
					}
				});
		rq.add(request);
	}
}
