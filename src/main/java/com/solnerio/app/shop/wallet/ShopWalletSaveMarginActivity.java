/*
 * Lets a shop pay its margin deposit from the shop balance, and offers a top-up or a card payment
 * when the balance is too low. loadData posts to shop/TChannelnodeServlet, keeps the shop record
 * in bean, and updateView fills the texts and enables or locks the button by state. Pressing the
 * enabled button opens a password popup; onButtonOkClicked saves the password, and startSend sends
 * its MD5 to shop/SubmitPledgeMoneyServlet. If the server reports insufficient funds,
 * showJiaoBaoDialog offers both routes, and a returned result code of 9 with isPaySuccess true
 * resends using the saved password.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.solnerio.app.view.ResultNotiDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**缴保证金
 */
public class ShopWalletSaveMarginActivity extends Activity implements View.OnClickListener,ButtonOkClickedListener, SolneRioDismissListener {

	private SolnerioApplication app;
	private TextView tvName;
	private TextView tvAccount;
	private TextView tvMargin;
	
	/**
	 * Shop record from the latest loadData response; updateView reads its state and amounts, and
	 * the card-payment route reads its pledge money.
	 */
	private ShopInfoBean bean;
	private RequestQueue rq;
	/**
	 * Created only in loadData; onButtonOkClicked, onActivityResult and startSend reuse it, so
	 * they rely on loadData having run first.
	 */
	private LoadingDialog mLoadingDialog;
	private Button buOk;
	/**
	 * Plain password kept from the popup so onActivityResult can resend after a card payment.
	 */
	private String password;
	/**
	 * Compared with the result code, not the request code, in onActivityResult.
	 */
	private final int RESULT_CODE = 9;
	private final String PLEASE_EDIT_PASS = "请输入交易密码";
	private boolean isSelectBank = false;//是否选择银行卡支付
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.activity_shop_wallet_save_margin);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			// updateView turns clickability off for states 4 and 8, so the popup opens only where
			// paying is allowed.
			if(buOk.isClickable()){
				showEditPassPoP();
			}
			break;
		}
		
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(R.string.title_activity_shop_wallet_save_margin);
		tvName = (TextView) findViewById(R.id.textView11);
		tvAccount = (TextView) findViewById(R.id.textView3);
		tvMargin = (TextView) findViewById(R.id.textView03);
		
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		loadData();
	}

	
	private void loadData(){
		// 显示加载框
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("加载中");

		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"shop/TChannelnodeServlet",
				reMap,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success; otherwise the server's desc is shown as a
							// toast.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(obj.toString(), ShopInfoBean.class);
								updateView();
							} else {
								ToastUtil.show(ShopWalletSaveMarginActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletSaveMarginActivity.this, "网络错误，请退出重试");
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
			tvName.setText(bean.getChlName());
			tvAccount.setText(String.valueOf(bean.getAccount()));
			
			// Any state not listed leaves the button as it is in the layout and the margin text
			// empty.
			switch(bean.getState()){
			case 1://未缴纳保证金
				changeButton(true);
				break;
			case 8://审核期，不可缴保
				 // States 8 and 5 show getPledgeMoney, while state 4 shows getReturnpledge.
				 tvMargin.setText(String.valueOf(bean.getPledgeMoney()));
	 			 buOk.setClickable(false);	
	 			 buOk.setBackgroundResource(R.drawable.btn_select_press);		
	 			 buOk.setText("审核期，不可缴保");

				break;
			case 5://5:已缴纳过保证金
				tvMargin.setText(String.valueOf(bean.getPledgeMoney()));
				changeButton(true);
				break;
			case 4://4:已缴纳保证金
				tvMargin.setText(String.valueOf(bean.getReturnpledge()));
				changeButton(false);
				break;
			}
		}
	}


	/**
	 * Clickability, background and label change together, so the look always matches whether a
	 * press does anything.
	 */
	public void changeButton(boolean isClickable) {
		buOk.setClickable(isClickable);
		if(isClickable){
			buOk.setBackgroundResource(R.drawable.login_btn_select);		
			buOk.setText("确定");
		}else{
			buOk.setBackgroundResource(R.drawable.btn_select_press);		
			buOk.setText("已缴保");
		}
	}


	@Override
	public void onButtonOkClicked(String pass) {
		password = pass;
		// The title is set before startSend shows the dialog, so the user sees the paying text.
		mLoadingDialog.setTitle("缴保中");
		startSend(pass);
	}
	
	/**显示密码弹窗*/
	private void showEditPassPoP() {
		EditPassPop pop = new EditPassPop(this,PLEASE_EDIT_PASS,this);
		pop.show(buOk);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing isPaySuccess extra counts as false, so nothing is resent.
		if(resultCode == RESULT_CODE){
			boolean isSuccess = data.getBooleanExtra("isPaySuccess",false);
			if(isSuccess){//支付成功
				mLoadingDialog.setTitle("缴保状态确认中");
				// The same password is sent again so the server can confirm the deposit after the
				// card payment.
				startSend(password);
			}
		}
		
	}


	/**执行缴纳保证金动作*/
	private void startSend(String pass) {
		// 显示加载框
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("passWord", MD5.md5crypt(pass));

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.GET,"shop/SubmitPledgeMoneyServlet",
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
								double account = obj.getDouble("account");
								// Both values are doubles, so a margin of 500 appears as
								// "缴保金额：500.0元".
								double margin = obj.getDouble("pledgeMoney");
								
								ResultNotiDialog mResultNotiDialog = new ResultNotiDialog(ShopWalletSaveMarginActivity.this,ShopWalletSaveMarginActivity.this, desc, "缴保金额："+margin+"元","可用余额："+account+"元");
								mResultNotiDialog.show();
							} else {
								String  desc = jsonObject.getString("desc");
								// Only this exact server text opens the funding choice; any other
								// failure is just shown as a toast.
								if("店铺资金不足,无法缴纳保证金!".equals(desc)){//资金不足时让用户选择储值或银行卡缴保
									showJiaoBaoDialog();
								}else{
									ToastUtil.show(ShopWalletSaveMarginActivity.this,desc);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletSaveMarginActivity.this, "网络错误，请退出重试");
						finish();
					}
				});
		rq.add(request);
	}


	@Override
	public void onNotiDismiss(String message) {
		// Only the exact success text closes the screen; the other result dialogs leave it open.
		if(message.equals("恭喜您，缴纳保证金成功!")){
			finish();
		}
	}
	
	private void showJiaoBaoDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
	 	.setTitle("提示")
	 	.setMessage("您店铺中资金不足。")
	 	.setNegativeButton("先去储值", new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
	 			// The top-up screen opens without expecting a result, so nothing here re-runs when
	 			// it returns.
	 			Intent in = new Intent(ShopWalletSaveMarginActivity.this,ShopWalletStoresActivity.class);
	 			startActivity(in);
	 		}
	 	})
	 	.setPositiveButton("银行卡缴保", new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
	 			isSelectBank = true;
				Intent intent = new Intent();
   			 	intent.setClass(ShopWalletSaveMarginActivity.this, ShopOnlineBankingSettlementActivity.class);
   			 	// The card screen gets the shop's pledge money and request code 18; on its return,
   			 	// onActivityResult looks only at the result code.
   			 	intent.putExtra("money", bean.getPledgeMoney());
   			 	startActivityForResult(intent, 18);
	 		}
	 	})
	 	.create();
	 	dialog.show();
	}
}
