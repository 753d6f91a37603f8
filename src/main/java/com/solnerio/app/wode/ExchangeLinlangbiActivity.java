/*
 * Lets a member convert a balance (stored value or red-packet total, with a points branch also
 * handled) into linlangbi, previewing the converted amount as they type. Start-up is a chain:
 * onCreate loads the wallet through getMyInfo, and the success of that first call fetches the
 * conversion scale in getScale. Only the success of getScale wires the views in findViewSetOn. The
 * field marking records the chosen balance type and is shared by the input watcher, the
 * available-balance label and the submitted request. After a successful exchange, getMyInfo runs
 * again in refresh mode to reload the balances.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.SelCardScale;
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
 *
 * 功能名称：邻郎币兑换
 *
 */
public class ExchangeLinlangbiActivity extends Activity implements View.OnClickListener {

	private TextView tvLinlangbi, tvExchangeCount, tvCanUseFlag, tvUseFlag;
	private TextView tvCanUse;
	private Button buSubmit;
	private EditText editMoney;

	private Spinner spinnerType;
	private RequestQueue rq;

	private long userId;
	/**
	 * Balances from CardWalletServlet: stored, money and amount are the three source balances
	 * shown per type, and currency is the current linlangbi balance; userMoney holds the parsed
	 * input and linlangbi holds the converted preview.
	 */
	private double stored, money, amount, userMoney, currency, linlangbi;

	private LoadingDialog mLoadingDialog;

	/**
	 * Selected source type: 1 is stored value, 2 is points and 3 is the red-packet total. It
	 * starts at 0 so the first typeChange(1) is not skipped, and it is sent to the server
	 * unchanged.
	 */
	private int marking = 0;
	private SelCardScale mSelCardScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange_linlangbi);
		userId = CommonUtil.getVipId(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("初始化信息");
		// The dialog stays up until the first getMyInfo response, which dismisses it.
		mLoadingDialog.show();
		tvLinlangbi = (TextView) findViewById(R.id.TextView031);
		// Only tvLinlangbi is bound here because getMyInfo writes to it; the remaining views are
		// bound once the scale has loaded.
		getMyInfo(userId, true);
	}

	/**
	 * Runs only after mSelCardScale is set, so the text watcher never reads a null scale; it ends
	 * with typeChange(1) to select stored value by default.
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
		spinnerType = (Spinner) findViewById(R.id.spinner1);
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvCanUseFlag = (TextView) findViewById(R.id.TextView01212);
		tvUseFlag = (TextView) findViewById(R.id.TextView012);
		tvCanUse = (TextView) findViewById(R.id.TextView01);
		tvExchangeCount = (TextView) findViewById(R.id.TextView03);
		tvTitle.setText("邻郎币兑换");
		editMoney = (EditText) findViewById(R.id.editTextMessage0);
		editMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String strNum = s.toString();
				// Empty input resets the preview and userMoney, so confirmData refuses to submit.
				if (strNum == null || "".equals(strNum)) {
					setAllZero();
					return;
				}
				// Each type converts with its own percentage from the scale and rejects amounts
				// above that type's balance; for example, 50 with a stored rate of 80 gives 50 *
				// 80 / 100 = 40.
				try {
					userMoney = Double.parseDouble(strNum);
					if (marking == 1) {
						if (userMoney > stored) {
							ToastUtil.show(ExchangeLinlangbiActivity.this, "输入的金额过大");
							setAllZero();
							return;
						} else {
							linlangbi = userMoney * mSelCardScale.getStored() / 100;
						}
					} else if (marking == 2) {
						if (userMoney > money) {
							ToastUtil.show(ExchangeLinlangbiActivity.this, "输入的积分过多");
							setAllZero();
							return;
						} else {
							linlangbi = userMoney * mSelCardScale.getIntegral() / 100;
						}
					} else if (marking == 3) {
						if (userMoney > amount) {
							ToastUtil.show(ExchangeLinlangbiActivity.this, "输入的红包总额过多");
							setAllZero();
							return;
						} else {
							linlangbi = userMoney * mSelCardScale.getWallet() / 100;
						}
					}
					tvExchangeCount.setText(DoubleUtil.keepTwoDecimal(linlangbi));
				} catch (NumberFormatException e) {
					// Unparseable text such as a lone "." resets to zero instead of keeping a
					// stale value.
					setAllZero();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		spinnerType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This local marking shadows the field: position 0 maps to stored value (1),
				// position 1 maps to red-packet (3), and any other position passes 0.
				int marking = 0;
				if (position == 0) {
					marking = 1;
				} else if (position == 1) {
					marking = 3;
				}
				typeChange(marking);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		typeChange(1);
	}

	/**
	 * Resetting userMoney to 0 is what blocks submission in confirmData until a valid amount is
	 * entered.
	 */
	private void setAllZero() {
		userMoney = 0;
		linlangbi = 0;
		tvExchangeCount.setText("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			confirmData();
			break;
		default:
			break;
		}
	}

	private void confirmData() {
		// userMoney is 0 after empty, invalid, over-balance or literal zero input, since each of
		// those paths resets it.
		if (userMoney == 0) {
			ToastUtil.show(this, "输入不能为空");
		} else {
			submitOrder();
		}
	}

	private void submitOrder() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("兑换中");
		mLoadingDialog.show();
		// The server receives the card id, the selected type and the raw input amount, not the
		// converted linlangbi.
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("cardId", userId);
		reMap.put("marking", marking);
		reMap.put("money", userMoney);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "user/CardScaleMoneyServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On success the dialog stays up because the refresh call to getMyInfo
							// dismisses it; clearing the input fires the watcher, which already
							// zeroes the preview.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								getMyInfo(userId, false);
								editMoney.setText("");
								ToastUtil.show(ExchangeLinlangbiActivity.this, jsonObject.getString("desc"));
								setAllZero();
							} else {
								mLoadingDialog.dismiss();
								ToastUtil.show(ExchangeLinlangbiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							mLoadingDialog.dismiss();
							ToastUtil.show(ExchangeLinlangbiActivity.this, "数据出错：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ExchangeLinlangbiActivity.this, "网络错误");
					}
				});
		// The request queue is fetched lazily and kept in rq, so all three requests share it.
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void typeChange(int marking) {
		// Choosing the same type again does nothing, so a repeated selection keeps the typed
		// amount. A real change relabels the view and clears the input, which zeroes the preview
		// through the watcher before marking is updated.
		if (this.marking != marking) {
			switch (marking) {
			case 1:
				tvCanUse.setText(stored + "元");
				tvCanUseFlag.setText("可用储值金额");
				tvUseFlag.setText("使用储值金额");
				editMoney.setText("");
				break;
			case 2:
				tvCanUse.setText(money + "元");
				tvCanUseFlag.setText("积分总额");
				tvUseFlag.setText("使用积分总额");
				editMoney.setText("");
				break;
			case 3:
				tvCanUse.setText(amount + "元");
				tvCanUseFlag.setText("红包总额");
				tvUseFlag.setText("使用红包总额");
				editMoney.setText("");
				break;
			default:
				break;
			}
			this.marking = marking;
		}
	}

	/**
	 * Called after a refresh to redisplay the available balance of the current type without
	 * clearing the input or changing the labels.
	 */
	private void changeCanUseMoney() {
		switch (marking) {
		case 1:
			tvCanUse.setText(stored + "元");
			break;
		case 2:
			tvCanUse.setText(money + "元");
			break;
		case 3:
			tvCanUse.setText(amount + "元");
			break;
		default:
			break;
		}
	}

	private void getScale() {
		Map<String, Object> reMap = new HashMap<>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "user/SelCardScaleServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// The scale holds the three percentages the watcher uses; any
								// failure in this request closes the screen.
								mSelCardScale = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
										SelCardScale.class);
								findViewSetOn();
							} else {
								finish();
								ToastUtil.show(ExchangeLinlangbiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							finish();
							ToastUtil.show(ExchangeLinlangbiActivity.this, "数据出错：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						ToastUtil.show(ExchangeLinlangbiActivity.this, "网络错误");
					}
				});
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * 
	 * 获得用戶信息
	 * 
	 */
	public void getMyInfo(long userId, final boolean isFirst) {
		// isFirst separates start-up, which continues to getScale, from the post-exchange refresh,
		// which only updates the available-balance label; any failure finishes the activity in
		// both cases.
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("id", userId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "CardWalletServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Dismissed before parsing, so every outcome, including a JSON error,
						// removes the dialog.
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject json = new JSONObject(jsonObject.getString("obj"));
								stored = json.getDouble("stored");
								money = json.getDouble("money");
								amount = json.getDouble("amount");
								currency = json.getDouble("currency");
								tvLinlangbi.setText(DoubleUtil.keepTwoDecimal(currency));
								if (isFirst) {
									getScale();
								} else {
									changeCanUseMoney();
								}
							} else {
								finish();
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ExchangeLinlangbiActivity.this, desc);
							}
						} catch (JSONException e) {
							finish();
							ToastUtil.show(ExchangeLinlangbiActivity.this, "JSONExceptionInfo");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						ToastUtil.show(ExchangeLinlangbiActivity.this, "没有数据!");
					}
				});
		rq.add(request);
	}
}
