/*
 * Shows an order form for one chain-store product and submits the order. onCreate reads the
 * product bean and id from the launching intent. getDate then posts the id and the stored
 * qianYueId to part/BuyProductServlet to fetch a delivery address. Only a reply lets upDateView
 * bind the form widgets and listeners, so those fields stay null until then. The quantity field
 * drives the shared num field and the total, a picker started with request code 18 can replace the
 * address, and submitOrder posts the order with an MD5 hash of the trade password to
 * part/PartsOrderServlet. One specific funds-shortage reply opens a dialog leading to the wallet
 * top-up screen.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ChainStoreProductDetailBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description
 * 		商铺提交订单页面
 */
public class ChainStoreSubmitOrderActivity extends Activity implements View.OnClickListener {

	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;

	private TextView tvProname, tvTotalPrice, tvAddress, tvProprice;
	private Button buSubmit, buAdd, buDel, buChangeAddress;
	/**
	 * Product passed in the intent extra "bean"; upDateView closes the screen when it is null.
	 */
	private ChainStoreProductDetailBean bean;
	private RequestQueue rq;
	/**
	 * Order quantity kept in step with the quantity field by its text watcher; empty text sets it
	 * to 0.
	 */
	private int num = 1;
	private EditText editPass, editNums, editMessage;
	/**
	 * Delivery address taken from the server reply or the picker result; submitOrder refuses to
	 * send while it is null or empty.
	 */
	private String address;
	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * Product id from the extras bundle, sent as "id" with the order.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_chain_store_submit_order);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);// 返回键

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until upDateView calls showContent after the address request
		// answers.
		mProgressLinearLayout.showProgress();
		Bundle bundle = getIntent().getExtras();
		bean = (ChainStoreProductDetailBean) bundle.getSerializable("bean");
		id = bundle.getLong("id");
		getDate();
	}

	private void getDate() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Reads the same extra again, defaulting to -1 when it is absent, into a local that
		// shadows the field.
		long id = getIntent().getLongExtra("id", -1);
		Log.e("id", "id:" + id);
		reMap.put("id", id);

		reMap.put("qianYueId", ShopSP.getQianyueid(this));

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/BuyProductServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);

							// A flat of 0 marks success; any other value, or a missing key, shows
							// the server's desc and closes the screen.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								try {
									// obj holds a JSON string that must be parsed a second time
									// before address can be read.
									JSONObject json = new JSONObject(jsonObject.getString("obj"));
									address = json.getString("address");
									upDateView();

								} catch (JsonSyntaxException e) {

								}

							} else {
								ToastUtil.show(ChainStoreSubmitOrderActivity.this,
										jsonObject.getString("desc"));

								ChainStoreSubmitOrderActivity.this.finish();
							}

						} catch (JSONException e) {

							// A malformed reply still shows the form with address left null, so
							// the placeholder is shown and submitting asks for an address.
							upDateView();

							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChainStoreSubmitOrderActivity.this, "网络错误");
						// A network failure closes the screen because the form cannot be filled
						// without this reply.
						ChainStoreSubmitOrderActivity.this.finish();
					}
				});

		// The queue is fetched lazily and reused by submitOrder.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Closes the screen when no product bean arrived; otherwise it reveals the content and binds
	 * widgets, prices and listeners.
	 */
	private void upDateView() {
		if (bean == null) {

			ToastUtil.show(ChainStoreSubmitOrderActivity.this, "数据有误！");
			ChainStoreSubmitOrderActivity.this.finish();
		} else {

			mProgressLinearLayout.showContent();

			buSubmit = (Button) findViewById(R.id.shop_logout_btn);
			buSubmit.setOnClickListener(this);
			((TextView) findViewById(R.id.shop_title_tv)).setText("提交订单");

			tvProname = (TextView) findViewById(R.id.TextView01);
			tvTotalPrice = (TextView) findViewById(R.id.TextView02);
			tvProprice = (TextView) findViewById(R.id.textView2);
			tvAddress = (TextView) findViewById(R.id.textView6);

			editPass = (EditText) findViewById(R.id.editText2);
			editNums = (EditText) findViewById(R.id.editText1);
			editMessage = (EditText) findViewById(R.id.editTextMessage);
			buAdd = (Button) findViewById(R.id.button1);
			buDel = (Button) findViewById(R.id.item_list_add_bu_del);
			buChangeAddress = (Button) findViewById(R.id.relativeLayout1);

			tvProname.setText(bean.getProname());
			tvAddress.setText(bean.getAddress());
			// The unit price and the starting total both show the single-item price through
			// keepOneDecimal.
			tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getProprice()));
			tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean.getProprice()));

			editNums.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Recomputes num and the total on every edit; for example a unit price of 12.5
					// with text "3" sets num to 3 and passes 37.5 to keepOneDecimal.
					String strNum = s.toString();
					if (!"".equals(strNum)) {
						num = Integer.parseInt(strNum);
						tvTotalPrice.setText(DoubleUtil
								.keepOneDecimal(bean.getProprice() * num));
					} else {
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

			// Set after the watcher is attached so that the watcher fires, sets num to 1 and shows
			// the matching total.
			editNums.setText("1");
			// The server address replaces the bean's address set above; without one the
			// placeholder text is shown.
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
			case R.id.shop_logout_btn:
				submitOrder();
				break;
			case R.id.relativeLayout1:
				// 跳转到地址页面
				Intent in = new Intent(this, ChainStoreGetAddressActivity.class);
				// The current address text goes to the picker, whose answer returns through
				// onActivityResult with code 18.
				in.putExtra("address", tvAddress.getText());
				startActivityForResult(in, 18);
				break;
			case R.id.button1:
				// Plus and minus only rewrite the text; the watcher then updates num and the
				// total.
				editNums.setText(String.valueOf((num + 1)));
				break;
			case R.id.detail_top_img:
				Intent intent = new Intent();
				intent.setClass(ChainStoreSubmitOrderActivity.this,
						ImageBrowseActivity.class);
				intent.putExtra("image_urls", bean.getProimgurl());
				startActivity(intent);
				break;

			case R.id.item_list_add_bu_del:
				// Minus stops at 1, so clicks cannot take the quantity below one; typing can still
				// give 0, which submitOrder rejects.
				if (num > 1) {
					editNums.setText(String.valueOf((num - 1)));
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Checks the quantity, then the address, then the trade password, and shows a toast for the
	 * first one that fails before anything is sent.
	 */
	private void submitOrder() {
		// 提交订单
		if (num < 1) {
			ToastUtil.show(ChainStoreSubmitOrderActivity.this, "订单数量不对哦");
		} else if (address == null || "".equals(address)) {
			// 收货地址为空
			ToastUtil.show(ChainStoreSubmitOrderActivity.this, "地址信息不能为空哦");
		} else {
			// 如果密码不为空
			String pass = editPass.getText().toString();
			if (pass != null && !"".equals(pass)) {

				// The loading dialog is created once and reused for later submissions.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this);
					mLoadingDialog.setTitle("提交中");
				}
				mLoadingDialog.show();

				// http请求传递参数
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("id", id);

				reMap.put("qianYueId", ShopSP.getQianyueid(this));
				// 订单地址
				reMap.put("address", address);
				// 订购数量
				reMap.put("nums", num);
				// 订单留言
				String remark = editMessage.getText().toString();
				// The remark is only sent when it is not blank, and it is sent untrimmed.
				if (remark != null && !"".equals(remark.trim())) {

					reMap.put("remark", remark);
				}
				// Only the MD5 hash from md5crypt is put in the request, not the typed password.
				reMap.put("pwd", MD5.md5crypt(pass));

				LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
						"part/PartsOrderServlet", reMap, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {

									Log.e("response", response);
									JSONObject jsonObject = new JSONObject(response);

									// On success the server's desc is shown and the screen closes;
									// on failure the dialog is dismissed first.
									if (jsonObject != null && jsonObject.has("flat")
											&& jsonObject.getInt("flat") == 0) {
										ToastUtil.show(ChainStoreSubmitOrderActivity.this,
												jsonObject.getString("desc"));

										mLoadingDialog.dismiss();
										ChainStoreSubmitOrderActivity.this.finish();

									} else {
										mLoadingDialog.dismiss();
										// desc is compared exactly to one funds-shortage message
										// to choose the top-up dialog; any other wording is shown
										// as a plain toast.
										String desc = jsonObject.getString("desc");
										// 商铺资金不足时弹出储值提示
										if ("店铺可用资金不足,请储值后再购买!".equals(desc)) {
											showJiaoBaoDialog();
										} else {
											ToastUtil.show(ChainStoreSubmitOrderActivity.this, desc);
										}
									}

								} catch (JSONException e) {
									mLoadingDialog.dismiss();
									ToastUtil.show(ChainStoreSubmitOrderActivity.this,
											"数据出错：JSONException");
									e.printStackTrace();
								}

							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								mLoadingDialog.dismiss();
								ToastUtil
										.show(ChainStoreSubmitOrderActivity.this, "网络错误");
							}
						});

				if (rq == null) {
					rq = VolleyHttp.getAppRequestQueue(this);
				}
				rq.add(request);
			} else {
				ToastUtil.show(ChainStoreSubmitOrderActivity.this, "请填写交易密码");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the picker that carry data update the address; a picker that returns
		// no intent leaves it unchanged.
		if (requestCode == 18 && data != null) {

			address = data.getExtras().getString("address");
			tvAddress.setText(address);

		}
	}

	/**
	 * 显示资金不足、是否去储值的对话框
	 */
	private void showJiaoBaoDialog() {
		// Cancel only dismisses the dialog; top-up opens ShopWalletStoresActivity without
		// finishing this screen, so the form is still there on return.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您店铺中资金不足，您是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("储值", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 跳转储值页面

						Intent in = new Intent(
								ChainStoreSubmitOrderActivity.this,
								ShopWalletStoresActivity.class);
						ChainStoreSubmitOrderActivity.this.startActivity(in);

					}
				}).create();
		dialog.show();
	}

}
