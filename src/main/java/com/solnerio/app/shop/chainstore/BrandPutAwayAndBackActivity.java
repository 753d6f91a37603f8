/*
 * Loads one product's listing details from the server, lets the user edit them, checks them and
 * posts an up-shelf (state 1) or down-shelf (state 2) request. onCreate binds the views, registers
 * the listeners, then setData reads the intent extras and the PutAwayBean held by the application
 * before iniDate fetches details that fill the form. Text watchers keep price, cardPrice, zhekou,
 * stock, breakFaith, cpMoney, time and specName in fields, and submitData reads these fields.
 * Clicking imageView1 runs checkData, then a confirmation dialog, then submitData, whose reply
 * sets a result code and finishes the screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShangXiaJiaDetailInfoActivity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every view registered in setOn and dispatches on the view id.
 */
public class BrandPutAwayAndBackActivity extends Activity implements View.OnClickListener {

	private Button buDatePick;
	SolnerioApplication app;
	private PutAwayBean bean;
	private RequestQueue rq;
	private String breakFaith;
	private String promise;
	private String fwpromise;
	private String time;
	/**
	 * Product type from the detail reply; the value 4 hides the delivery row, removes the stock
	 * cap and remaining label, and forces carryprod 2 on submit.
	 */
	private int types;
	private EditText editPrice, editCuxiaoJF, editSpecName, editCardPrice,
			editPaiSongDis, editStock, editHour, editCpMoney, editPromise;
	private CheckBox cbPaidjs;
	private LoadingDialog mLoadingDialog;

	private View buBack;

	private double maxprice;
	private double mixprice;
	/** 库存 */
	private int stock;
	/** 配送距离 */
	private long carrydistance;
	TextView tvUnit;
	private CheckBox cbPeisong;
	private LinearLayout viewPaiSongDis;

	private TextView tvZheKou;
	private final String ZHE = "折", NULL = "", TEXT_STOCK = "剩余";
	/**
	 * Keeps at most one decimal and uses Locale.US so the output always has a '.' separator that
	 * Double.valueOf can parse back.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
	/**
	 * zhekou is the discount in tenths, where 10 means no discount; cpMoney is the voucher amount,
	 * and showTimePick refuses to open while it is 0 or less.
	 */
	private double zhekou, cpMoney;
	private String price, cardPrice;
	private ImageView imgRight;
	private boolean boolPaidjs = true;
	/**
	 * When this equals 2, submitData sends dpnewprice in both modes, not only when putting up.
	 */
	private int dynamprice;
	/* 是否推荐 */
	private boolean boolRecommend = false;
	private boolean boolPeiSong = false;

	/** 0初始值；1代表上架界面，2代表下架 */
	private int upOrDown = 0;

	private int marking = 2;
	private WheelMain wheelMain;
	private AlertDialog.Builder mAlertDialog;
	private View timepickerview;
	private TextView tvTuijianTag;
	private String specName;
	private TextView tvTitle;
	/** 页面进来传进来的upOrDown，1上架商品，2下架商品 */
	private int UpOrDown;
	/** 总库存 */
	private int totalStock;
	/**
	 * Copied from the bean in setData and sent unchanged as funcid.
	 */
	private long funcid;
	private String cuxiaoPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, and findView must run
		// before setOn and setData because both use the bound views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_put_away_and_back);
		findView();
		setOn();
		setData();
	}

	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		Bundle extras = getIntent().getExtras();
		// getInt yields 0 for a missing key. findView has already set upOrDown to 1, so a 1 here
		// changes nothing, a 2 switches to down mode, and a 0 stores 0 without touching the title.
		UpOrDown = extras.getInt("upOrDown");
		marking = extras.getInt("mark");
		setUpOrDown(UpOrDown);

		bean = ((SolnerioApplication) BrandPutAwayAndBackActivity.this
				.getApplication()).getBean();
		// The bean comes from the application object; submitData later reads its product id and
		// stock from it.
		funcid = bean.getFuncid();
		// Cap for editStock. For example, stock 5 plus stockres 3 gives 8, so typing 6 leaves a
		// remaining label of 2.
		totalStock = bean.getStock() + bean.getStockres();
		iniDate(bean.getProductid());
		// A zero promo value is shown as "0" rather than "0.0"; a successful detail reply
		// overwrites it anyway.
		if (bean.getCuxiaoprice() == 0.0) {
			editCuxiaoJF.setText("0");
		} else {
			editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
		}
	}

	private void iniDate(long id) {
		// An id of 0 sends no request, so the fields keep what setData put there and setEnable
		// never locks them.
		if (id != 0) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("数据加载中");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			Log.e("id", id + "");
			reMap.put("productId", id);
			LlJsonHttp request = new LlJsonHttp(this,
					Request.Method.POST, "shop/ProductsjServlet",
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									String json = jsonObject.getString("obj");
									// This local bean shadows the field; the field is reached
									// through BrandPutAwayAndBackActivity.this.bean.
									NewProductDetal bean = VolleyHttp.getGson()
											.fromJson(json.toString(),
													NewProductDetal.class);
									// Each setText below fires that field's watcher, so the detail
									// reply also updates price, breakFaith, stock and cardPrice
									// through the watchers.
									editPrice
											.setText(String.valueOf(bean
													.getPrice()));
									editPromise.setText(bean.getFwpromise());
									editCuxiaoJF.setText(String.valueOf(bean
											.getCuxiaoprice()));
									editSpecName.setText(bean.getSpecname());
									editHour.setText(String.valueOf(bean
											.getBelievertime()));
									// Setting the voucher text fires its watcher, which clears
									// time when it is set. time is assigned only after this line,
									// so a date from the reply survives; moving this call below
									// would wipe it.
									editCpMoney.setText(String.valueOf(bean
											.getMoney()));
									zhekou = bean.getZhekou();
									if(zhekou == 10){
										tvZheKou.setText("无折扣");
									}else {
										tvZheKou.setText(zhekou + ZHE);
									}
									time = bean.getValide();
									types = bean.getTypes();
									// Stock is filled from the bean passed in, not from the reply.
									// Its watcher sets stock and the remaining label.
									editStock.setText(String.valueOf(BrandPutAwayAndBackActivity.this.bean
											.getStock()));
									if (types != 4) {
										tvUnit.setText(TEXT_STOCK
												+ (BrandPutAwayAndBackActivity.this.bean.getStockres()));
									} else {
										findViewById(R.id.view_peisong).setVisibility(View.GONE);
									}
									// A blank validity string is stored as null so the voucher
									// watcher and the picker treat the date as not chosen.
									if (time != null && !NULL.equals(time.trim())) {
										buDatePick.setText(time);
									} else {
										time = null;
									}
									if (bean.getRecommend() == 0) {
										boolRecommend = false;
									} else {
										boolRecommend = true;
									}
									// carryprod 1 means no delivery; any other value shows the
									// distance row, matching the 1 or 2 that submitData sends.
									if (bean.getCarryprod() == 1) {
										boolPeiSong = false;
									} else {
										boolPeiSong = true;
										viewPaiSongDis
												.setVisibility(View.VISIBLE);
										editPaiSongDis.setText(String
												.valueOf(bean
														.getCarrydistance()));
									}
									cbPeisong.setChecked(boolPeiSong);
									dynamprice = bean
											.getDynamprice();
									maxprice = bean
											.getMaxmoney();
									mixprice = bean
											.getMinmoney();
									// This fires the card-price watcher, which recomputes zhekou
									// from price and card price and overwrites the server value;
									// for example, 100 and 85 show 8.5.
									editCardPrice.setText(String
											.valueOf(bean.getNewprice()));
								} else {
									ToastUtil
											.show(BrandPutAwayAndBackActivity.this,
													jsonObject.getString("desc"));
								}
								// Runs for both success and error flags, but not when parsing
								// throws.
								setEnable();
							} catch (JSONException e) {
								// The loading dialog was already dismissed before parsing, so a
								// bad reply only logs.
								e.printStackTrace();
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(BrandPutAwayAndBackActivity.this,
									"网络错误，请退出重试");
						}

					});
			rq.add(request);
		}

	}

	private void setOn() {
		buDatePick.setOnClickListener(this);
		buBack.setOnClickListener(this);
		cbPaidjs.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		cbPeisong.setOnClickListener(this);
		findViewById(R.id.read_detail_info).setOnClickListener(this);
		// Recomputes the discount only when both prices are present. For example, price 120 and
		// card 80 give 80/120*10 = 6.666, formatted as 6.7.
		editPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				price = s.toString();
				if (cardPrice != null && !NULL.equals(cardPrice) && price != null
						&& !NULL.equals(price)) {
					double p = Double.valueOf(price);
					double c = Double.valueOf(cardPrice);
					if (p < c) {
						ToastUtil.show(BrandPutAwayAndBackActivity.this,
								"会员价不能高于零售价");
						// Clearing the card field fires its own watcher, which empties cardPrice
						// and prompts for a new value.
						editCardPrice.setText(NULL);
						zhekou = 0;
						tvZheKou.setText(NULL);
					} else {
						if (p > 0) {
							zhekou = Double.valueOf(df.format((c / p) * 10));
						} else {
							zhekou = 0;
						}
						if(zhekou == 10){
							tvZheKou.setText("无折扣");
						}else {
							tvZheKou.setText(zhekou + ZHE);
						}
					}
				}
			}
		});
		// Stock is validated in onTextChanged. Empty text means stock 0, so the label shows the
		// whole totalStock.
		editStock.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String str = s.toString();
				if (StringUtil.isEmpty(str)) {
					stock = 0;
					if (types != 4)
						tvUnit.setText(TEXT_STOCK
								+ (totalStock - stock));
				} else {
					try {
						int mStock = Integer.parseInt(str);
						// With totalStock 8, typing 9 shows a toast and clears the field, and that
						// re-entry sets stock to 0. For type 4 there is no cap and the value is
						// kept.
						if (mStock > totalStock) {
							if(types != 4){
								ToastUtil.show(BrandPutAwayAndBackActivity.this, "库存不能大于"+totalStock);
								editStock.setText(NULL);
							}else {
								stock = mStock;
							}
						} else {
							stock = mStock;
							if (types != 4)
								tvUnit.setText(TEXT_STOCK
										+ (totalStock - stock));
						}
					} catch (NumberFormatException e) {
						// Non-numeric text, such as a number too large for int, is cleared, which
						// re-enters with empty text.
						editStock.setText(NULL);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editCardPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// The prompt runs before each edit while the retail price is empty, but the edit
				// still goes through.
				if (price == null || price.equals(NULL)) {
					ToastUtil.show(BrandPutAwayAndBackActivity.this, "请选输入零售价");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				cardPrice = s.toString();
				// An empty card price leaves zhekou and its label as they were. An unparseable
				// price or card value returns silently.
				if (cardPrice.equals("")) {
					ToastUtil.show(BrandPutAwayAndBackActivity.this, "请输入会员价");
				} else if (price != null && !price.equals(NULL)) {
					double p, c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					if (p < c) {
						ToastUtil.show(BrandPutAwayAndBackActivity.this,
								"会员价不能高于零售价");
						cardPrice = NULL;
						editCardPrice.setText(cardPrice);
						zhekou = 0;
						tvZheKou.setText(NULL);
					} else {
						if (p > 0) {
							zhekou = Double.valueOf(df.format((c / p) * 10));
						} else {
							zhekou = 0;
						}
						if(zhekou == 10){
							tvZheKou.setText("无折扣");
						}else {
							tvZheKou.setText(zhekou + ZHE);
						}
					}
				}
			}
		});

		editCpMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Empty voucher text sets cpMoney to 0, which blocks the date picker.
				if (s.toString().equals(NULL)) {
					cpMoney = 0;
				} else {
					try {
						cpMoney = Double.valueOf(s.toString());
					} catch (Exception e) {
						// On a parse failure the field is cleared, and the time reset below still
						// runs.
						editCpMoney.setText(NULL);
					}
					// 代金券金额改变后需重新选择到期时间
					if (time != null) {
						time = null;
						buDatePick.setText("选择时间");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editHour.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Hours above 72 are rejected. For example, 80 shows a toast and clears the field,
				// and the re-entry with empty text passes.
				breakFaith = s.toString();
				if (!breakFaith.equals("")) {
					if (Integer.parseInt(breakFaith.trim()) > 72) {
						ToastUtil.show(BrandPutAwayAndBackActivity.this,
								"爽约时间不能超过72小时");
						breakFaith = "";
						editHour.setText(breakFaith);
					}
				}
			}
		});

		editSpecName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				final String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					// Only rewrites when the text starts with a space. The re-entered call then
					// finds none, so it does not loop. The cursor is moved to the end.
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						specName = trim;
						editSpecName.setText(trim);
						editSpecName.setSelection(trim.length());
					} else {
						// specName is always the trimmed text, so trailing spaces stay in the
						// field but are dropped from specName.
						specName = trim;
					}
				}
			}
		});
	}

	private void findView() {
		buDatePick = (Button) findViewById(R.id.paab_bu_select_date);
		buBack = findViewById(R.id.paab_bu_back);
		tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
		viewPaiSongDis = (LinearLayout) findViewById(R.id.view_paisong_dis);
		editPrice = (EditText) findViewById(R.id.paab_edit_price);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		editCpMoney = (EditText) findViewById(R.id.paab_edit_djq);
		editCuxiaoJF = (EditText) findViewById(R.id.paab_edit_jifen);
		editStock = (EditText) findViewById(R.id.paab_edit_stock);
		editHour = (EditText) findViewById(R.id.paab_edit_hour);
		editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
		editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
		cbPaidjs = (CheckBox) findViewById(R.id.paab_cb_chuzhi);
		imgRight = (ImageView) findViewById(R.id.imageView1);
		tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		cbPeisong = (CheckBox) findViewById(R.id.paab_cb_peisong);
		editPaiSongDis = (EditText) findViewById(R.id.paab_edit_paisong_dis);
		// Puts the screen in up mode before the extras are read, so the default title and mode are
		// set even if setData changes them.
		setUpOrDown(1);
	}

	/**
	 * After loading, the spec name, price, voucher, promo and date stay locked, while card price,
	 * stock, hours, promise and delivery stay editable.
	 */
	private void setEnable() {
		editSpecName.setEnabled(false);
		editPrice.setEnabled(false);
		editCpMoney.setEnabled(false);
		editCuxiaoJF.setEnabled(false);
		buDatePick.setEnabled(false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imageView1:
				// Both price fields lose focus before the checks read the fields filled by their
				// watchers.
				editCardPrice.clearFocus();
				editPrice.clearFocus();
				checkData();
				break;
			case R.id.paab_bu_back:
				finish();
				break;
			case R.id.paab_bu_select_date:// 选择时间
				showTimePick();
				break;

			case R.id.paab_cb_chuzhi:
				// A click toggles the checkbox by default; setting it back to true keeps it
				// checked.
				boolPaidjs = true;
				cbPaidjs.setChecked(boolPaidjs);
				break;
			case R.id.paab_cb_recommend:
				boolRecommend = !boolRecommend;
				if (boolRecommend) {
					tvTuijianTag.setVisibility(View.VISIBLE);
				} else {
					tvTuijianTag.setVisibility(View.GONE);
				}
				break;
			case R.id.read_detail_info:
				Intent in = new Intent(BrandPutAwayAndBackActivity.this,
						ShangXiaJiaDetailInfoActivity.class);
				startActivity(in);
				break;
			case R.id.paab_cb_peisong:
				boolPeiSong = !boolPeiSong;
				cbPeisong.setChecked(boolPeiSong);
				if (boolPeiSong) {
					viewPaiSongDis.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the row's space in the layout, whereas GONE would collapse
					// it.
					viewPaiSongDis.setVisibility(View.INVISIBLE);
				}
				break;
		}
	}

	/**
	 * The checks run in order and the first failure shows a toast and returns. Only up mode
	 * requires a distance above 0, stock above 0 and a parseable card price. In down mode an empty
	 * distance becomes 0.
	 */
	private void checkData() {
		promise = editPromise.getText().toString();
		if (breakFaith == null || breakFaith.equals("")) {
			ToastUtil.show(BrandPutAwayAndBackActivity.this, "请输入爽约时间！");
			return;
		}
		if (StringUtil.isEmpty(promise)) {
			ToastUtil.show(BrandPutAwayAndBackActivity.this, "请输入服务承诺！");
			return;
		}
		if (boolPeiSong && types != 4) {
			String edit = editPaiSongDis.getEditableText().toString();
			if (edit != null && !"".equals(edit.trim())) {
				carrydistance = Long.parseLong(edit);
			} else {
				if (upOrDown == 1) {
					ToastUtil
							.show(BrandPutAwayAndBackActivity.this, "请填写配送距离！");
					return;
				} else {
					carrydistance = 0L;
				}
			}
			if (carrydistance <= 0 && upOrDown == 1) {
				ToastUtil.show(BrandPutAwayAndBackActivity.this, "配送距离不能小于零！");
				return;
			}
		}
		if (upOrDown == 1) {
			if (stock <= 0) {
				ToastUtil.show(BrandPutAwayAndBackActivity.this, "库存不能为0");
				return;
			}
			if (cardPrice == null) {
				ToastUtil.show(BrandPutAwayAndBackActivity.this, "请输入会员价");
				return;
			}
			try {
				// An empty cardPrice after a cleared field fails here and shows the same prompt as
				// null.
				Double.parseDouble(cardPrice);
			} catch (NumberFormatException e) {
				ToastUtil.show(BrandPutAwayAndBackActivity.this, "请输入会员价");
				return;
			}
		}
		if (upOrDown == 1) {
			showDialog("上架");
		} else {
			showDialog("下架");
		}
	}

	private void submitData() {
		// Reuses the dialog iniDate created, if any.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (upOrDown == 1) {
			mLoadingDialog.setTitle("上架中");
		} else if (upOrDown == 2) {
			mLoadingDialog.setTitle("下架中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// state carries the mode; dpnewprice is added for up mode here, and again below when
		// dynamprice is 2.
		reMap.put("state", upOrDown);
		if (upOrDown == 1) {
			reMap.put("dpnewprice", cardPrice);
		}
		reMap.put("funcid", funcid);
		reMap.put("productId", bean.getProductid());
		reMap.put("breakFaith", breakFaith);
		// Delivery on sends carryprod 2 with the distance and delivery off sends 1; type 4 then
		// forces 2 without adding a distance unless delivery was on.
		if (boolPeiSong) {
			reMap.put("carryprod", 2);
			reMap.put("carrydistance", carrydistance);
		} else {
			reMap.put("carryprod", 1);
		}
		if(types == 4){
			reMap.put("carryprod", 2);
		}
		// Up mode sends the edited stock and down mode sends the bean's stock unchanged.
		if (upOrDown == 1) {
			reMap.put("stock", stock);
		} else if (upOrDown == 2) {
			reMap.put("stock", bean.getStock());
		}
		if (!StringUtil.isEmpty(promise)) {
			reMap.put("fwpromise", promise);
		}
		if (dynamprice == 2) {
			reMap.put("dpnewprice", cardPrice);
		}
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "brand/BrandProdspsjServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					Log.e("response", response);
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					// flat 2 offers the deposit dialog. flat 0 sets both refresh flags and, only
					// for an exact success text, returns code 18 for up or 19 for down with
					// isRefresh before finishing. The desc toast shows in every case.
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 2) {
						showJiaoBaoDialog();
					} else if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {

						RefreshUtil.isBrandHadRefresh = 1;
						RefreshUtil.isBrandNotRefresh = 1;

						if (jsonObject.getString("desc").equals("商品上架成功!")) {
							// The launching intent is reused as the result data.
							Intent intent = getIntent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isRefresh", true);
							intent.putExtras(bundle);
							setResult(18, intent);
							finish();
						}
						if (jsonObject.getString("desc").equals("商品下架成功!")) {
							Intent intent = getIntent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isRefresh", true);
							intent.putExtras(bundle);
							setResult(19, intent);
							finish();
						}
						ToastUtil.show(BrandPutAwayAndBackActivity.this,
								jsonObject.getString("desc"));
					} else {
						ToastUtil.show(BrandPutAwayAndBackActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(BrandPutAwayAndBackActivity.this, "网络错误，请退出重试");
			}

		});
		rq.add(request);
	}

	private void showTimePick() {
		// A voucher amount of 0 or less blocks the picker. The cpMoney watcher resets any chosen
		// date, so the date always follows the current amount.
		if (cpMoney <= 0) {
			ToastUtil.show(BrandPutAwayAndBackActivity.this, "请先填写代金券金额！");
		} else {
			timepickerview = LayoutInflater.from(BrandPutAwayAndBackActivity.this)
					.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(
					BrandPutAwayAndBackActivity.this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();

			// Today's year, zero-based month and day seed the wheels.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);

			wheelMain.initDateTimePicker(year, month, day);
			mAlertDialog = new AlertDialog.Builder(
					BrandPutAwayAndBackActivity.this);
			mAlertDialog.setTitle("选择时间");
			mAlertDialog.setView(timepickerview);
			mAlertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This local time shadows the field; the field is assigned only when
							// TimeUtil.isTimeBigOrSameToday accepts the pick.
							String time = wheelMain.getTime();
							if (TimeUtil.isTimeBigOrSameToday(time)) {
								BrandPutAwayAndBackActivity.this.time = time;
								buDatePick.setText(time);
							} else {
								ToastUtil.show(BrandPutAwayAndBackActivity.this,
										"不能选择今天以前的时间哦！");
							}
						}
					});
			mAlertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			mAlertDialog.show();
		}
	}

	/**
	 * Acts only when the mode changes. Mode 2 sets the title and disables every input, and other
	 * values are stored without changing the title.
	 */
	private void setUpOrDown(int upOrDown) {
		if (upOrDown != this.upOrDown) {
			switch (upOrDown) {
				case 1:
					tvTitle.setText("上架");
					break;
				case 2:
					tvTitle.setText("下架");
					setAllEditText(false);
					break;
			}
			this.upOrDown = upOrDown;
		}
	}

	/**
	 * Confirming opens ShopWalletSaveMarginActivity; cancelling just closes the dialog.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(BrandPutAwayAndBackActivity.this)
				.setTitle("提示").setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(BrandPutAwayAndBackActivity.this,
								ShopWalletSaveMarginActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Switches every input field, the date button and the delivery checkbox together; imgRight is
	 * not included, so submitting stays possible in down mode.
	 */
	private void setAllEditText(boolean isEnabled) {
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editCpMoney.setEnabled(isEnabled);
		editCuxiaoJF.setEnabled(isEnabled);
		editHour.setEnabled(isEnabled);
		editStock.setEnabled(isEnabled);
		editPaiSongDis.setEnabled(isEnabled);
		editPromise.setEnabled(isEnabled);
		buDatePick.setEnabled(isEnabled);
		cbPeisong.setEnabled(isEnabled);
		editPaiSongDis.setEnabled(isEnabled);
	}

	/**
	 * The action word is inserted into the question, and only the positive button calls
	 * submitData.
	 */
	private void showDialog(String action) {
		AlertDialog dialog = new AlertDialog.Builder(BrandPutAwayAndBackActivity.this)
				.setTitle("提示").setMessage("您确定" + action + "该产品？")
				.setNegativeButton("取消", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitData();
					}
				}).create();
		dialog.show();
	}
}
