/*
 * Shows the shop's current bank account holder and card number, then sends a card-change request
 * after the user picks phone or email. onCreate disables the confirm button and starts loadData;
 * updateView fills the views and then enables the button. Confirm posts the fetched holder and
 * card together with checkMarking to the update endpoint. On success a NotiDialog shows the
 * server's message with this activity as its listener, and onNotiDismiss opens the new-card screen
 * and closes this one. A server refusal or network error during the load closes the activity.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.SolneRioDismissListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.NotiDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**更改账号需首先进行验证*/
public class ShopInfoChangeBankCardActivity extends Activity implements OnClickListener, SolneRioDismissListener {

	private TextView tvName;
	private TextView tvCard;

	/**
	 * Placeholder text shown when the holder name is blank.
	 */
	private final String NULL = "信息暂无";
	private Button buOk;
	private RequestQueue rq;
	private SolnerioApplication app;
	private String bankName;
	private String bankCard;
	private LoadingDialog mLoadingDialog;
	private CheckBox cbEmail;
	private CheckBox cbPhone;
	/**
	 * 0 when phone is chosen and 1 when email is chosen, as set by the checkbox listeners; it
	 * starts at 0 to match the phone box checked by default.
	 */
	private int checkMarking = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since window features can't be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_change_bank_card);
		findViewSetOn();
		// The button stays disabled until updateView runs after the load completes.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
		loadData();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvName = (TextView) findViewById(R.id.sicbn_tv_name);
		tvCard = (TextView) findViewById(R.id.sicbn_tv_card);
		tvTitleName.setText(R.string.title_activity_shop_info_change_bank_card);
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		cbEmail = (CheckBox) findViewById(R.id.checkBox2);
		cbPhone = (CheckBox) findViewById(R.id.checkBox1);
		cbPhone.setChecked(true);
		// The two boxes act as a radio pair: clicking either one forces it checked and the other
		// unchecked, even when the click would have unchecked it, and records the choice in
		// checkMarking.
		cbPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				checkMarking = 0;
				if(!cbPhone.isChecked()) {
					cbPhone.setChecked(true);
					cbEmail.setChecked(false);
				} else {
					cbEmail.setChecked(false);
				}
			}
		});
		cbEmail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				checkMarking = 1;
				if(!cbEmail.isChecked()) {
					cbEmail.setChecked(true);
					cbPhone.setChecked(false);
				} else {
					cbPhone.setChecked(false);
				}
			}
		});
	}

	private void loadData() {
		// A new dialog is made on each load, and start reuses this instance.
		mLoadingDialog =  new LoadingDialog(this);
		mLoadingDialog.setTitle("银行卡信息获取中");
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST,
				"shop/ChlBankDatumServlet", 
				reMap, 
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("selectedName", "bank data response received");
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								// getString throws if either key is missing, sending control to
								// the catch. The catch still calls updateView, which enables the
								// button with whatever values were set before the throw.
								bankName = obj.getString("huzhu");
								bankCard = obj.getString("bankcard");
								updateView();
							} else {
								ToastUtil.show(
										ShopInfoChangeBankCardActivity.this,
										jsonObject.getString("desc"));
								// A non-zero flat shows desc and closes the screen, as the network
								// error path below also does.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							updateView();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoChangeBankCardActivity.this, "网络错误，请退出重试");
						finish();
					}
				});
		rq.add(request);

	}

	private void updateView() {
		// A blank holder shows the placeholder and reveals textView4. A blank card hides the card
		// row and also reveals textView4.
		if(bankName==null||("").equals(bankName.trim())){
			tvName.setText(NULL);
			findViewById(R.id.textView4).setVisibility(View.VISIBLE);
		} else {
			tvName.setText(bankName);
		}
		if(bankCard==null||("").equals(bankCard.trim())){
			findViewById(R.id.view_yuan_ka).setVisibility(View.GONE);
			findViewById(R.id.textView4).setVisibility(View.VISIBLE);
		} else {
			tvCard.setText(bankCard);
		}
		// Called at the end of every update, so any finished parse unlocks the confirm button.
		changeButton(true);
	}
	
	/**
	 * Acts only when the state actually changes, swapping between the active and pressed-look
	 * backgrounds. For example, changeButton(true) on a disabled button makes it clickable and
	 * sets login_btn_select; a second call does nothing.
	 */
	public void changeButton(boolean isClickable){
		if(buOk.isClickable()!=isClickable){
			buOk.setClickable(isClickable);
			if (isClickable) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button1:
			// Guards against sending a request before the bank data has loaded.
			if (buOk.isClickable()) {
				start();
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotiDismiss(String message) {
		
		// Runs when the NotiDialog built in start calls back. It opens the new-card screen and
		// finishes this one, so Back does not return here.
		Intent in = new Intent(this, ShopInfoNewBankCardActivity.class);
		startActivity(in);
		finish();
	}

	private void start(){

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// loadData always creates the dialog first, so this fallback applies only if start runs
		// before any load.
		if(mLoadingDialog==null){
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("请求发送中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		// Sends the checkbox choice, 0 for phone or 1 for email, along with the holder and card
		// that were loaded earlier.
		reMap.put("checkMarking", checkMarking);
		reMap.put("bankName", bankName); 
		reMap.put("bankCard", bankCard);
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST,
				"shop/UpdateBankCardServlet", 
				reMap, 
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// On success, desc is shown in a NotiDialog with this activity as its
							// listener. On failure there is only a toast, and the screen stays
							// open for another try.
							if( jsonObject!=null && jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								NotiDialog dialog = new NotiDialog(
										ShopInfoChangeBankCardActivity.this,
										ShopInfoChangeBankCardActivity.this,
										jsonObject.getString("desc"));
								dialog.show();
							} else {
								ToastUtil.show(ShopInfoChangeBankCardActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed response is only logged, leaving the user on this
							// screen.
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoChangeBankCardActivity.this, "网络连接失败");
					}
				});

		rq.add(request);

	}
	
}
