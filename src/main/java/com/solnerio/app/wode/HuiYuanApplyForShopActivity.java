/*
 * Shows an order form for one product passed in through the intent extras, with a quantity, a
 * payment password, an optional message and a delivery address. The screen first shows a progress
 * state and posts to part/BuyProductServlet to fetch the default address. Only a response with
 * flat equal to 0 stores that address and binds the views; any other flat value, or a network
 * error, shows a toast and closes the screen. The quantity field is the single source for the
 * shared num field: a TextWatcher keeps num and the total price in step, and the +/- buttons write
 * into that field rather than into num. Submitting checks num, the address and the password, then
 * posts the order with the MD5 of the password to part/PartsOrderServlet.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ChainStoreProductDetailBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.ChainStoreGetAddressActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanApplyForShopActivity extends Activity implements OnClickListener {
	private Button buAdd, buDel, buSubmit, buChangeAddress;
	private TextView tvProname, tvTotalPrice, tvProprice, tvAddress;
	private EditText editNums, editPass,editMessage;
	private int num = 1;
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	private ChainStoreProductDetailBean bean;
	private String address;
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_submit_order);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();

	}

	/*
	 * 初始化视图资源
	 */
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		Bundle bundle = getIntent().getExtras();
		// The caller must supply both "bean" and "id" in the extras; getExtras() returns null when
		// there are none.
		bean = (ChainStoreProductDetailBean) bundle.getSerializable("bean");
		id = bundle.getLong("id");
		getDate();
	}

	/*
	 * 获取默认地址
	 */
	private void getDate() {
		// 获取默认地址
		Map<String, Object> reMap = new HashMap<String, Object>();
		// This local shadows the id field and reads the same extra, but defaults to -1 when it is
		// missing, whereas Bundle.getLong gives 0.
		long id = this.getIntent().getLongExtra("id", -1);
		Log.e("id", "id:" + id);
		reMap.put("id", id);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());// 签约ID
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/BuyProductServlet", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A reply counts as success only when it has a flat key whose value is 0; in
					// every other case the server's desc text is shown and the screen closes.
					if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
						ToastUtil.show(HuiYuanApplyForShopActivity.this, jsonObject.getString("desc"));
						finish();
					} else {
						try {
							JSONObject json = new JSONObject(jsonObject.getString("obj"));
							address = json.getString("address");
							upDateView();
						} catch (JsonSyntaxException e) {
						}
					}
				} catch (JSONException e) {
					// A malformed reply still binds the views. The address stays null, so the
					// screen shows the "none" text and submitOrder refuses to post until an
					// address is picked.
					upDateView();
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(HuiYuanApplyForShopActivity.this, "网络错误");
				finish();
			}
		});
		
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * 更新控件信息
	 */
	private void upDateView() {
		// Without a product bean there is no name or price to show, so the screen closes.
		if (bean == null) {
			ToastUtil.show(HuiYuanApplyForShopActivity.this, "数据有误！");
			finish();
		} else {
			mProgressLinearLayout.showContent();
			buSubmit = (Button) findViewById(R.id.shop_logout_btn);
			buSubmit.setOnClickListener(this); // 订购
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			tvTitle.setText("提交订单"); // title 中间显示
			// 赋值
			tvProname = (TextView) findViewById(R.id.TextView01); // 商品名称
			tvTotalPrice = (TextView) findViewById(R.id.TextView02); // 总价
			tvProprice = (TextView) findViewById(R.id.textView2); // 单价
			tvAddress = (TextView) findViewById(R.id.textView6); //地址
			editPass = (EditText) findViewById(R.id.editText2); // 密码
			editNums = (EditText) findViewById(R.id.editText1); // 数量
			editMessage = (EditText) findViewById(R.id.editTextMessage);// 留言
			buAdd = (Button) findViewById(R.id.button1); // +
			buDel = (Button) findViewById(R.id.item_list_add_bu_del); // -
			buChangeAddress = (Button) findViewById(R.id.relativeLayout1); // 地址设置
																			// 按钮
			tvProname.setText(bean.getProname());
			// This bean address is overwritten further down by the address check, which shows the
			// fetched address or the "none" text.
			tvAddress.setText(bean.getAddress());
			tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getProprice()));
			tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getProprice()));
			// The watcher is attached before setText("1"), so that initial text runs through it
			// and sets num to 1 and the total to the unit price. For example, with a unit price of
			// 12.5, typing 3 sets num to 3 and shows 37.5.
			editNums.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String strNum = s.toString();
					if (!"".equals(strNum)) {
						num = Integer.parseInt(strNum);
						tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getProprice() * num));
					} else {
						// An empty field sets num to 0 and the total to "0", and submitOrder
						// rejects that quantity.
						num = 0;
						tvTotalPrice.setText("0");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			editNums.setText("1");
			if (address != null && !"".equals(address)) {
				tvAddress.setText(address);
			} else {
				tvAddress.setText("暂无");
			}
			buAdd.setOnClickListener(this);
			buDel.setOnClickListener(this);
			buChangeAddress.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1: // 加1
			// The new value is written to the field, not to num, so the watcher updates num and
			// the total.
			editNums.setText(String.valueOf(num + 1));
			break;
		case R.id.shop_logout_btn:
			submitOrder();
			break;
		case R.id.item_list_add_bu_del:
			// The minus button stops at 1, but typing in the field can still set 0.
			if (num > 1) {
				editNums.setText(String.valueOf(num - 1));
			}
			break;
		case R.id.relativeLayout1: // 地址设置
			Intent in = new Intent(this, ChainStoreGetAddressActivity.class);
			in.putExtra("address", address);
			// Request code 1 is the one onActivityResult checks before it takes the returned
			// address.
			startActivityForResult(in, 1);
			break;
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(HuiYuanApplyForShopActivity.this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getProimgurl());
			startActivity(intent);
			break;
		}
	}

	/**
	 * 购买网络交易
	 */
	private void submitOrder() {
		// The checks run in this order: quantity first, then address, then password. Only the
		// first failing check shows its toast.
		if (num < 1) {
			ToastUtil.show(this, "订单数量不对哦");
		} else if (address == null || "".equals(address)) {
			ToastUtil.show(this, "地址信息不能为空哦");
		} else {
			String pass = editPass.getText().toString();
			if (pass != null && !"".equals(pass)) {
				// 提交订单
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this);
					mLoadingDialog.setTitle("提交中");
				}
				mLoadingDialog.show();
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("id", id);// 商品id
				reMap.put("qianYueId", ((SolnerioApplication) getApplication()).getUser_2().getQianYueId());// 签约ID
				reMap.put("address", address);// 地址
				reMap.put("nums", num);// 数量
				String remark = editMessage.getText().toString();
				// The message is sent only when it is not blank after trimming, but it is sent
				// untrimmed.
				if(remark!=null&&!"".equals(remark.trim())){
					reMap.put("remark", remark);//留言信息
				}
				reMap.put("pwd", MD5.md5crypt(pass));// 支付密码
				LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/PartsOrderServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On failure the dialog is dismissed and the screen stays open so the
							// user can retry. On success the screen closes after the server's desc
							// text is shown.
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								mLoadingDialog.dismiss();  
								ToastUtil.show(HuiYuanApplyForShopActivity.this, jsonObject.getString("desc"));
							} else {
								ToastUtil.show(HuiYuanApplyForShopActivity.this, jsonObject.getString("desc"));
								mLoadingDialog.dismiss();
								finish();
							}
						} catch (JSONException e) {
							mLoadingDialog.dismiss();
							ToastUtil.show(HuiYuanApplyForShopActivity.this, "数据出错：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(HuiYuanApplyForShopActivity.this, "网络错误");
					}
				});
				if (rq == null) {
					rq = VolleyHttp.getAppRequestQueue(this);
				}
				rq.add(request);
			} else {
				ToastUtil.show(this, "请填写交易密码");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as data comes back. A returned extras bundle without
		// "address" sets address to null, which submitOrder then rejects.
		if ((requestCode == 1) && (data != null)) {
			address = data.getExtras().getString("address");
			tvAddress.setText(address);
		}
	}
}
