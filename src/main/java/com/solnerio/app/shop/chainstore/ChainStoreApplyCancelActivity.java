/*
 * Form for either a return or exchange request (action 0) or an order cancellation (action 1) on
 * the order given by the "orderId" extra. The action sets the title, the hint and the starting
 * marking. In return mode two rows switch marking between 1 and 2, and the parts label opens
 * ChainStoreSelectOrderActivity, whose result fills nums. submitOrder requires a reason, builds
 * reMap and posts it to shop/ApplyExitProdServlet behind a loading dialog. When the success flag
 * comes back it returns result code 3 with "isRefresh" set to true and closes.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChainStoreApplyCancelActivity extends Activity implements View.OnClickListener{
	private TextView tvTitle ;
	private TextView tvNums;
	private EditText editContext ;
	private EditText editTextMessage ;
	private Button buSubmit ;
	/**
	 * 0 (also the intent default) means return or exchange and 1 means cancellation; any other
	 * value leaves marking at 0.
	 */
	private int action ;
	
	private ImageView imgDian1 ;
	private ImageView imgDian2 ;
	/**当前要求的订单Id**/
	private long orderId ;
	/**当前要求的动作**/
	private int marking;
	
	/**
	 * Reused across submits and cleared each time, so no key from an earlier attempt is sent.
	 */
	Map<String,Object> reMap;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	
	/**选中的配件**/
	private String nums;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_apply_cancel);
		action = getIntent().getIntExtra("action", 0);
		orderId = getIntent().getLongExtra("orderId", -1);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		editContext = (EditText) findViewById(R.id.editText1);
		tvNums = (TextView) findViewById(R.id.editTextMessage1);
		editTextMessage = (EditText) findViewById(R.id.editTextMessage);
		// Return mode starts on marking 1 with the exchange hint. The row icons are looked up only
		// in this branch, and the view_01 and view_02 handlers use them.
		if (action == 0) {
			tvTitle.setText("退/换货申请");
			marking = 1 ;
			findViewById(R.id.view_shouhou).setVisibility(View.VISIBLE);
			imgDian1 = (ImageView) findViewById(R.id.imageView1);
			imgDian2 = (ImageView) findViewById(R.id.imageView2);
			findViewById(R.id.view_01).setOnClickListener(this);
			findViewById(R.id.view_02).setOnClickListener(this);
			
			editContext.setHint("请输入换货的原因、寄回的地址等其他信息");
		} else if (action == 1) {
			editContext.setHint("请输入取消订单的原因");
			tvNums.setVisibility(View.GONE);
			tvTitle.setText("取消订单");
			// A cancellation is sent as marking 3, and the parts label is hidden.
			marking = 3 ;
		}
		findViewById(R.id.editTextMessage1).setOnClickListener(this);
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);
		buSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			submitOrder();
			break;
		case R.id.view_01:
			// The check skips the redraw when that row is already selected.
			if (marking != 1) {
				imgDian1.setVisibility(View.VISIBLE);
				imgDian2.setVisibility(View.INVISIBLE);
				editContext.setHint("请输入换货的原因、寄回的地址等其他信息");
				marking = 1;
			}
			break;
		case R.id.view_02:
			if (marking != 2) {
				imgDian1.setVisibility(View.INVISIBLE);
				imgDian2.setVisibility(View.VISIBLE);
				editContext.setHint("请输入退货的原因等其他信息");
				marking = 2;
			}
			break;
		case R.id.editTextMessage1:
			Intent in = new Intent();
			in.setClass(this, ChainStoreSelectOrderActivity.class);
			in.putExtra("orderId", orderId);
			// Uses request code 17; onActivityResult checks only for result code 18.
			startActivityForResult(in, 17);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With data, the label shows the chosen count and "nums" is replaced. Without data, the
		// label shows "全部" and "nums" is cleared.
		if (resultCode == 18) {
			if (data != null) {
				int num = data.getIntExtra("num", 0);
				tvNums.setText(num + "个");
				nums = data.getStringExtra("nums");
			} else {
				tvNums.setText("全部");
				nums = null;
			}
		}
	}
	
	private void submitOrder(){
		// The reason is not trimmed, so text made only of spaces passes the empty check.
		String context = editContext.getText().toString();
		String remark = editTextMessage.getText().toString();
		if (context!=null&&!"".equals(context)) {
			if(reMap == null){
				reMap = new HashMap<String, Object>();
			}else {
				reMap.clear();
			}
			reMap.put("orderId", orderId);
			reMap.put("reason", context);
			reMap.put("marking", marking);
			
			if (context != null || "".equals(context)) {
				reMap.put("remark", remark);
			}
			// "fixings" is sent only when the parts selection returned a non-empty string;
			// returning with no data clears nums and leaves the key out.
			if (nums != null && !"".equals(nums)) {
				reMap.put("fixings", nums);
			}
			
			// The dialog is created once and then reused on later submits.
			if(mLoadingDialog == null){
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ApplyExitProdServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.e("response", response);
						// Dismissed before parsing, so the dialog closes even when the JSON is
						// malformed.
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							// Returns the launching intent as result data with code 3, so the
							// caller can tell that it should reload.
							Intent intent = getIntent();
							intent.putExtra("isRefresh", true);
							setResult(3, intent);
							finish();
						}else {
							ToastUtil.show(ChainStoreApplyCancelActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						ToastUtil.show(ChainStoreApplyCancelActivity.this, "网络错误:JSONException");
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(ChainStoreApplyCancelActivity.this, "网络错误");
				}
			});
			// Gets the app request queue on the first submit and reuses it afterwards.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}else {
			ToastUtil.show(this, "请输入原因");
		}
	}
}
