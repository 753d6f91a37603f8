/*
 * Lets a merchant add a new payout account, either a personal bank card or a company account,
 * after confirming with an SMS code. Each onResume fetches the current holder name and card number
 * with loadData, and on success findViewSetOn binds the views. The user then picks a province and
 * a city through getFuzzyAddress, a bank from the spinner, and a branch through getFenBankName.
 * start1 sends the SMS code and start submits the form. The selections are held in shared fields,
 * and changing an earlier choice (province, city, bank) clears the later ones (city, branch), so
 * an address and branch that don't match are never submitted together.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BankInfo;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.SelectBankListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfBanksPop;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.ListOfFuzzyAddressPop.OnAddressSelectedListener;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加新的银行卡
 */
public class ShopInfoNewBankCardActivity extends Activity implements OnClickListener, OnAddressSelectedListener, ItemSelectedListener, SelectBankListener {
	private Button btn_yanzhengma;
	private Button buOk;
	private EditText editCheck;
	private EditText editNewCard;
	private EditText edt_huzhu;
	private EditText edt_yanzhengma;
	/**
	 * Selected city. It is set only after a province exists and is reset to null whenever the
	 * province changes, so a non-null city implies a non-null province.
	 */
	private FuzzyAddress fuzzyAddressCity;
	private FuzzyAddress fuzzyAddressProvince;
	private SolnerioApplication app;
	private TextView tv_huzhu;
	private TextView tv_cardnum;
	private TextView tv_farem;
	private TextView tv_tishi;

	private RadioButton tu1;//个人
	private RadioButton tu2;//单位
	private ListOfFuzzyAddressPop pop;
	private ListOfBanksPop popBank;
	/**
	 * One list shared by province and city results. It holds whichever list was fetched last, and
	 * onSecoundTypeItemClick indexes into it by position.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private List<BankInfo> listBank;
	/**
	 * Placeholder labels shown in the province and city views while nothing is selected.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	/**
	 * Indexed by the getFuzzyAddress action: 0 gives the province endpoint and 1 gives the city
	 * endpoint.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet" };
	/**
	 * Chosen branch. start needs it to be non-null unless the bank is 中国工商银行, and each change of
	 * bank, province or city resets it to null.
	 */
	private BankInfo mBankInfo;
	private String selectedBankName;
	private String bankCard;
	private TextView tvFenHangName;

	/**
	 * Account holder name from the huzhu field of the server data, or empty. An empty value blocks
	 * sending the SMS code in onClick.
	 */
	private String bankName;
	private TimeCount time;
	private String yzm;
	private String newCard;
	private String house;
	/**
	 * 1 means personal card and 0 means company account. It comes from the intent extra, with 1
	 * when the extra is absent.
	 */
	private int type;
	private Spinner spinnerName;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;

	private TextView tvProvince;
	private TextView tvCity;
	private View viewProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_new_bankcard);
		type = getIntent().getIntExtra("type",1);
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the account data is fetched again and the views are bound again
		// each time the screen returns to the foreground.
		loadData();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that onTick and onFinish do not write to the button after the
		// activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 加载 银行卡信息
	 */
	private void loadData() {
		// The dialog is created lazily and reused by every request in this activity, each setting
		// its own title.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("账户信息获取中");
		mLoadingDialog.show();

		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		// The request carries only the signing id. The reply's obj field is itself a JSON string,
		// which is why it is parsed a second time.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ChlBankDatumServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				try {
					Log.e("selectedName", "bank data response received");
					JSONObject jsonObject = new JSONObject(response);
					// flat == 0 means success. If flat is missing, the condition is false, so the
					// else branch shows desc, and a JSONException there is only printed.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						if(obj.has("huzhu")){
							bankName = obj.getString("huzhu");
						}else{
							bankName  ="";
						}
						if(obj.has("bankcard")){
							
							bankCard = obj.getString("bankcard");
						}else{
							bankCard  ="";
						}
						// Views are bound only after a successful reply, so on a failure or a
						// parse error no click listeners are attached at all.
						findViewSetOn();
					} else {
						ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopInfoNewBankCardActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	/**
	 * Binds the form views and adapts the labels to type. For a personal card (type 1), the holder
	 * field is filled with the loaded bankName and locked. For a company account (type 0), it
	 * stays editable and shows a hint. Any other type leaves the layout's defaults in place.
	 */
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv  = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("添加账户");
		tv_farem = (TextView) findViewById(R.id.tv_farem);
		tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);
		tv_huzhu = (TextView) findViewById(R.id.tv_huzhu);
		edt_huzhu = (EditText) findViewById(R.id.edt_huzhu);
		edt_yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
		editNewCard = (EditText) findViewById(R.id.si_new_bank_card_edit_card);
		
		if(type ==1){
			tv_huzhu.setText("银行卡户主:");
			tv_cardnum.setText("卡           号:");
			tv_farem.setVisibility(View.GONE);
			DoubleUtil.setHintTextSize(editNewCard, "请输入新的银行卡号", 16);
			edt_huzhu.setText(bankName);
			edt_huzhu.setEnabled(false);
			if(StringUtil.isNotEmpty(bankName)){
				tv_farem.setText("请添加"+bankName+"的银行卡");
			}else{
				tv_farem.setText("请添加"+ShopSP.getMobile(ShopInfoNewBankCardActivity.this)+"的银行卡");
			}
		}else if(type == 0){
			// In company mode the farem line is hidden and no text is set on it.
			tv_farem.setVisibility(View.GONE);
			tv_huzhu.setText("单位名称:");
			tv_cardnum.setText("对公账户:");
			DoubleUtil.setHintTextSize(editNewCard, "请输入新的对公账户", 16);
			DoubleUtil.setHintTextSize(edt_huzhu, "请输入单位名称", 16);
		}

		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setText("请输入" + ShopSP.getMobile(ShopInfoNewBankCardActivity.this) + "收到的短信验证码");
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_yanzhengma.setOnClickListener(this);

		buOk = (Button) findViewById(R.id.button1);
		spinnerName = (Spinner) findViewById(R.id.spinner1);

		tvFenHangName = (TextView) findViewById(R.id.tv_bank_fenhang_name);

		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		viewProvince = findViewById(R.id.smam_view_select_province);
		viewProvince.setOnClickListener(this);

		buOk.setOnClickListener(this);
		tvFenHangName.setOnClickListener(this);
		viewProvince.setOnClickListener(this);
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		tvFenHangName.setOnClickListener(this);

		// Previously chosen values are shown again when the views are bound a second time after a
		// resume.
		tvCity.setText(fuzzyAddressCity == null ? CITY : fuzzyAddressCity.getCityname());
		tvProvince.setText(fuzzyAddressProvince == null ? SHENG : fuzzyAddressProvince.getName());

		// When the bank name really changes, the branch is dropped, because a branch belongs to
		// one bank. On the first callback selectedBankName is null, so the reset runs once with no
		// effect.
		spinnerName.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String name = spinnerName.getSelectedItem().toString();
				if (!name.equals(selectedBankName)) {
					mBankInfo = null;
					tvFenHangName.setText("选择分行");
				}
				selectedBankName = name;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * 获取 分行名称
	 */
	private void getFenBankName() {

		// Precondition: the province and city are both non-null. The caller checks the city, and a
		// city implies a province. The caller also shows the loading dialog, and both callbacks
		// here dismiss it.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 2);
		reMap.put("recbankname", selectedBankName);
		// Sent as "province,city" with the trailing 省 or 市 removed, for example "广东省" and "广州市"
		// become "广东,广州".
		reMap.put("reccityname", removeChar(fuzzyAddressProvince.getName()) + "," + removeChar(fuzzyAddressCity.getCityname()));

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/MyBankNameServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("selectedName", response);

					ShopInfoNewBankCardActivity.this.mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
						int len = jArray.length();
						if (listBank == null) {
							listBank = new ArrayList<BankInfo>();
						} else {

							listBank.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// An entry that Gson cannot map is skipped silently, so the list shown
							// may be shorter than the array.
							try {
								BankInfo mBankInfo = VolleyHttp.getGson().fromJson(json.toString(), BankInfo.class);
								listBank.add(mBankInfo);

							} catch (JsonSyntaxException e) {

							}
						}
						// The popup is built only once, with the bank name selected at that time,
						// and is then reused. listBank stays the same object and is cleared and
						// refilled on each reply.
						if (popBank == null) {

							popBank = new ListOfBanksPop(ShopInfoNewBankCardActivity.this, ShopInfoNewBankCardActivity.this, listBank, selectedBankName);
							popBank.setOnBottomClickListener(ShopInfoNewBankCardActivity.this);
							popBank.show(tvFenHangName);
						} else {
							popBank.show(tvFenHangName);
						}
					} else {
						ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ShopInfoNewBankCardActivity.this.mLoadingDialog.dismiss();
				ToastUtil.show(ShopInfoNewBankCardActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);

	}

	/**
	 * Precondition: str is not null. A string that contains 市 or 省 anywhere loses its final
	 * character, whatever that character is, and any other string is returned unchanged.
	 */
	private String removeChar(String str) {
		if (str.contains("市") || str.contains("省")) {
			return str.substring(0, str.length() - 1);
		}

		return str;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			start();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		// Switches the form to personal mode. It sets the same labels and hints as findViewSetOn,
		// except that the farem line is made visible here.
		case R.id.tu1:// 个人
			type = 1;
			tu1.setChecked(true);
			tu2.setChecked(false);
			tv_huzhu.setText("银行卡户主:");
			tv_cardnum.setText("卡           号:");
			tv_farem.setVisibility(View.VISIBLE);
			DoubleUtil.setHintTextSize(editNewCard, "请输入新的银行卡号", 16);
			DoubleUtil.setHintTextSize(edt_huzhu, "请输入银行卡户主姓名", 16);
			break;
		case R.id.tu2:// 单位
			type = 0;
			tu1.setChecked(false);
			tu2.setChecked(true);
			tv_farem.setVisibility(View.GONE);
			tv_huzhu.setText("单位名称:");
			tv_cardnum.setText("对公账户:");
			DoubleUtil.setHintTextSize(editNewCard, "请输入新的对公账户", 16);
			DoubleUtil.setHintTextSize(edt_huzhu, "请输入单位名称", 16);
			break;
		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:// 市
			getFuzzyAddress(1);
			break;
		case R.id.tv_bank_fenhang_name:// 分行名称

			// Branches are looked up by city, so without a city the lookup is refused and no
			// dialog is shown.
			if (null == fuzzyAddressCity) {
				ToastUtil.show(this, "请先选择开户行地址");
				break;
			}


			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(ShopInfoNewBankCardActivity.this);
			}
			mLoadingDialog.setTitle("分行信息获取中");
			mLoadingDialog.show();

			getFenBankName();

			break;
		case R.id.btn_yanzhengma:
			
			// An empty holder name means no real-name record came back from loadData, so no code
			// request is sent.
			if(StringUtil.isNotEmpty(bankName)){
				start1();
			}else{
				
				ToastUtil.show(this, "您还未实名认证，去【我的】-【设置】-【账号与安全】页面进行实名认证");
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 发送 验证码
	 */
	private void start1() {
		// Requests an SMS code using the loaded holder name and the current card number, and
		// starts a 60-second countdown on success.
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShopInfoNewBankCardActivity.this);
		}
		mLoadingDialog.setTitle("请求发送中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(ShopInfoNewBankCardActivity.this));
		reMap.put("checkMarking", 0);
		reMap.put("bankName", bankName);
		reMap.put("bankCard", bankCard);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/UpdateBankCardServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// 60000 ms in steps of 1000 ms, so the button label counts down about once
						// per second.
						time = new TimeCount(60000, 1000);
						time.start();
						btn_yanzhengma.setClickable(true);
					} else if (jsonObject.getInt("flat") == 1) {
						ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(ShopInfoNewBankCardActivity.this, true);

					} else {
						if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
							btn_yanzhengma.setClickable(true);
							ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
						} else {
							btn_yanzhengma.setClickable(true);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopInfoNewBankCardActivity.this, "网络连接失败");
			}
		});

		rq.add(request);

	}

	/**
	 * 获取省份 或者城市
	 * 
	 * @param action
	 *            0=省份 1=城市
	 */
	private void getFuzzyAddress(final int action) {

		// action 0 loads provinces and action 1 loads the cities of the chosen province. The
		// results are shown in one popup, which is anchored to the province view.
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		// The popup is created once, with the action of the first call. Later calls pass their
		// action to show instead.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);

		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:

			// With no province chosen, break leaves the switch before any request is made.
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(ShopInfoNewBankCardActivity.this, "请先选择省份");
				break;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
		// Case 1 falls through on purpose. After sId is added, the same request code runs as for
		// provinces, so action 0 sends an empty map.
		default:

			LlJsonHttp request = new LlJsonHttp(this, Method.GET, GET_ADDRESS_URLS[action], reMap, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

							JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
							int len = jArray.length();
							if (mListFuzzyAdress == null) {
								mListFuzzyAdress = new ArrayList<FuzzyAddress>();
							} else {
								mListFuzzyAdress.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
									mListFuzzyAdress.add(nBean);

								} catch (JsonSyntaxException e) {

								}
							}

							// An empty result does not open the popup and shows no message.
							if (mListFuzzyAdress != null && mListFuzzyAdress.size() != 0) {
								pop.show(mListFuzzyAdress, action);
							}

						} else {
							ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ShopInfoNewBankCardActivity.this, "网络错误");
				}
			});

			rq.add(request);

			break;

		}

	}

	/**
	 * Changes the OK button's clickable state and background only when the requested state differs
	 * from the current one, so repeated calls with the same value do nothing.
	 */
	public void changeButton(boolean b) {
		if (buOk.isClickable() != b) {// 判断控件开关状态，是否需要改变
			buOk.setClickable(b);
			if (b) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	/**
	 * 发送 请求
	 */
	private void start() {
		// The fields are read once into members, so the values checked are the same values sent.
		newCard = editNewCard.getText().toString();
		yzm = edt_yanzhengma.getText().toString();
		house = edt_huzhu.getText().toString();

		// Only type 1 and type 0 require a holder or company name. Any other type skips this
		// check.
		if (type == 1) {
			if (StringUtil.isEmpty(house)) {
				ToastUtil.show(ShopInfoNewBankCardActivity.this, "请输入银行卡户主！");
				return;
			}
		} else if (type == 0) {
			if (StringUtil.isEmpty(house)) {
				ToastUtil.show(ShopInfoNewBankCardActivity.this, "请输入单位名称！");
				return;
			}
		}

		// Checks run in a fixed order (card, code, city, then branch), and only the first missing
		// item is reported.
		if (StringUtil.isEmpty(newCard)) {
			ToastUtil.show(this, "请输入新卡号");
		} else if (StringUtil.isEmpty(yzm)) {
			ToastUtil.show(this, "验证码");
		} else if (null == fuzzyAddressCity) {
			ToastUtil.show(this, "请选择开户行地址");
		} else if ("中国工商银行".equals(selectedBankName) || null != mBankInfo) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(ShopInfoNewBankCardActivity.this);
			}
			mLoadingDialog.setTitle("修改中,请稍等");
			mLoadingDialog.show();

			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianYueId", ShopSP.getQianyueid(ShopInfoNewBankCardActivity.this));
			reMap.put("proving", yzm);
			reMap.put("type", type);
			reMap.put("house", "" + house);
			reMap.put("bankCard", newCard);
			// Branch is sent as "code,name", empty when none is chosen (中国工商银行). The address uses the same
			// "province,city" form as the branch query.
			reMap.put("branchinfo", mBankInfo == null ? "" : mBankInfo.getBankbranchcode() + "," + mBankInfo.getBankbranchname());
			reMap.put("bankCardName", selectedBankName);
			// fuzzyAddressProvince cannot be null here, because the city check above passed and a
			// city is only ever set after a province.
			reMap.put("bankcardaddress", removeChar(fuzzyAddressProvince.getName()) + "," + removeChar(fuzzyAddressCity.getCityname()));
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/UpdateBankCardSuServlet", reMap, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.e("response", response);
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
							finish();
						} else {
							ToastUtil.show(ShopInfoNewBankCardActivity.this, jsonObject.getString("desc"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(ShopInfoNewBankCardActivity.this, "网络连接失败");
				}
			});

			rq.add(request);
		} else {
			ToastUtil.show(this, "请选择分行地址");

		}

	}

	/**
	 * Callback from the address popup. type 0 is a province and type 1 is a city, and position
	 * indexes mListFuzzyAdress.
	 */
	@Override
	public void onSecoundTypeItemClick(int type, int position) {
		switch (type) {
		case 0:// 省份
			// Choosing the same province again (same bianma) keeps the city and branch. A
			// different province clears both, because they depend on it.
			if (fuzzyAddressProvince == null || !(fuzzyAddressProvince.getBianma().equals(mListFuzzyAdress.get(position).getBianma()))) {

				fuzzyAddressProvince = mListFuzzyAdress.get(position);
				fuzzyAddressCity = null;
				mBankInfo = null;
				tvFenHangName.setText("选择分行");
				tvCity.setText(CITY);
				tvProvince.setText(fuzzyAddressProvince.getName());

			}

			break;
		case 1:// 城市

			// Each city pick replaces the city and clears the branch, even when the same city is
			// chosen again.
			fuzzyAddressCity = mListFuzzyAdress.get(position);
			mBankInfo = null;
			tvFenHangName.setText("选择分行");
			tvCity.setText(fuzzyAddressCity.getCityname());
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClicked(int position) {

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checkBox) {

	}

	/**
	 * Drives the SMS button: it is disabled and shows the remaining seconds while counting, then
	 * is re-enabled with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			btn_yanzhengma.setText("重新验证");
			btn_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			// Disabled on every tick, so the button stays unclickable for the whole countdown.
			// Integer division shows 59,999 ms as "59秒".
			btn_yanzhengma.setClickable(false);
			btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	@Override
	public void onSelectedBank(BankInfo info) {
		// A chosen branch satisfies the branch check in start until the bank, province or city
		// changes again.
		mBankInfo = info;
		tvFenHangName.setText(mBankInfo.getBankbranchname());

	}

}
