/*
 * Lets a shop put a spec product on sale or take it off sale. It reads the mode from the intent's
 * upOrDown extra and the product ids from the application's PutAwayBean. If that bean holds a
 * token id, it loads the saved details into the form through TTokenDetailServlet. Text watchers
 * keep price, cardPrice, specName and the discount zhekou current as the user types. The top-right
 * button sends one of two requests. In mode 1 the form is checked, then confirmed, then posted to
 * TTokenGroundingServlet. Any other mode posts straight to TTokenOffShelvesServlet. A reply with
 * flat 0 sets the RefreshUtil flags and closes the screen.
 */
package com.solnerio.app.shop;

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
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.ShopSP;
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
 * 添加商品时规格商品时，进行上下架操作
 */
public class DianshangPutAwayAndBackToken2Activity extends Activity implements
		View.OnClickListener {

	SolnerioApplication app;

	private RequestQueue rq;
	private TextView tvZheKou;
	private LoadingDialog mLoadingDialog;
	/**
	 * Both ids are copied from the application's PutAwayBean in setData. productId keys the detail
	 * query and the off-shelf request, and it is the optional pid of the on-shelf request.
	 */
	private long prodId;
	private long productId;

	private final String ZHE = "折", NULL = "";

	/**
	 * price and cardPrice are kept equal to the two price fields by their text watchers. checkData
	 * and submitData read these strings, not the EditTexts.
	 */
	private String price;// 价格
	private String cardPrice;// 一卡通价格
	private String specName;// 个性标题
	private String fwpromise;// 服务承诺
	private String stock;

	private EditText editSpecName;// 个性标题
	private Button buData;// 上架时间
	private EditText editPromise;// 服务承诺
	private EditText editPrice;// 零售价
	private EditText editCardPrice;// 分享价
	private EditText editStock;

	private CheckBox cbSolneRioBi;// 支持林浪币
	private CheckBox cbRecommend;// 标记推荐、

	private View buBack;// 返回
	private ImageView imgRight;// 审核，上下架
	private TextView tvTitle, tvTuijianTag;

	/**
	 * Discount in tenths, where 10 means no discount. The watchers set it to cardPrice / price *
	 * 10, rounded to one decimal by df. A loaded detail overwrites it, and submitData sends it as
	 * zheKou.
	 */
	private double zhekou;
	/**
	 * US symbols make df write a dot as the decimal mark, so Double.valueOf can parse its output.
	 * A locale that uses a decimal comma would make that parse throw.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

	/**
	 * All three start true. Of the three, only boolStorejs is written again, and only to true.
	 * checkData requires at least one of them to be true.
	 */
	private boolean boolPaidjs = true;
	private boolean boolCyberjs = true;
	private boolean boolStorejs = true;
	private boolean boolRecommend = false;

	/**
	 * End time sent as endtime. It comes from the loaded detail or from an accepted picker choice,
	 * and checkData requires it to be non-blank.
	 */
	private String time;// 拼和时间
	// 时间选择
	private AlertDialog.Builder mAlertDialog;
	private WheelMain wheelMain;
	private Button buDatePick;
	private View timepickerview;

	/**
	 * 1为上架，2为下架
	 */
	private int getUpOrDown;
	/* 1为上架，2为下架 */
	private int upOrDown = 0;
	/**
	 * Parsed detail reply. It stays null until iniDate succeeds, and while it is null submitData
	 * sends no id.
	 */
	private NewProductDetal bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run first, because setOn and setData use the views. setOn runs before
		// setData so the watchers are attached before any text is filled in.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_away_and_back_token);
		findView();
		setOn();
		setData();
	}

	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) this.getApplication();
		// getExtras() must not be null here. A missing upOrDown key reads as 0.
		getUpOrDown = getIntent().getExtras().getInt("upOrDown");
		// 获得标题
		setUpOrDown(getUpOrDown);
		
		// This local bean is the application's PutAwayBean and hides the NewProductDetal field of
		// the same name.
		PutAwayBean bean = app.getBean();
		prodId = bean.getProdid();
		productId = bean.getProductid();
		// Details are fetched only when tokenid is neither 0 nor -1; otherwise the form starts
		// empty. Stock is taken from the PutAwayBean, not from the detail reply.
		if(bean.getTokenid()!=0 && bean.getTokenid()!=-1){
			iniDate(bean.getProductid());
			editStock.setText(String.valueOf(bean.getStock()));
		}
	}

	/** 查询页面加载数据 */
	private void iniDate(long id) {
		// An id of 0 does nothing at all: no dialog and no request.
		if (id != 0) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("loading");
			mLoadingDialog.show();

			Map<String, Object> reMap = new HashMap<String, Object>();
			Log.e("id", id + "");
			reMap.put("pid", id);

			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/TTokenDetailServlet", reMap,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);

								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// flat 0 means success. Any other value shows the server's desc
								// text.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {

									// 解析bean
									String json = jsonObject.getString("obj");
									bean = VolleyHttp.getGson().fromJson(
											json.toString(),
											NewProductDetal.class);

									// Setting price before card price fires the watchers in that
									// order, so the card watcher already sees a price and computes
									// a discount. The next lines then replace that discount with
									// the server's zhekou.
									editPrice.setText(String.valueOf(bean
											.getPrice()));
									editCardPrice.setText(String.valueOf(bean
											.getNewprice()));
									editSpecName.setText(bean.getSpecname());
									zhekou = bean.getZhekou();
									// 显示折扣到textView上

									if (zhekou == 10) {
										tvZheKou.setText("无折扣");
									} else {
										tvZheKou.setText(zhekou + "折");
									}

									time = bean.getEndtime();
									// time keeps the server value even when the button text is not
									// updated.
									if (TimeUtil.isTimeBigToday(time)&&time!=null&&!"".equals(time.trim())) {
										buDatePick.setText(time);
									}

									TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
									tvUnit.setText(bean.getUnit());
									// Any nonzero recommend value counts as recommended.
									if (bean.getRecommend() == 0) {
										boolRecommend = false;
									} else {
										boolRecommend = true;
									}
									cbRecommend.setChecked(boolRecommend);

									editPromise.setText(bean.getContent());
								} else {
									ToastUtil.show(
											DianshangPutAwayAndBackToken2Activity.this,
											jsonObject.getString("desc"));
								}
								// This runs after both the success and the failure branch. In
								// off-shelf mode it makes the form read-only.
								if (upOrDown == 2) {
									setAllEditText(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(
									DianshangPutAwayAndBackToken2Activity.this,
									"网络错误，请退出重试");
						}
					});
			rq.add(request);
		}

	}

	private void setOn() {
		buDatePick.setOnClickListener(this);
		buBack.setOnClickListener(this);
		cbSolneRioBi.setOnClickListener(this);
		cbRecommend.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		findViewById(R.id.read_detail_info).setOnClickListener(this);

		// 零售价格监听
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
				// A discount is computed only when both prices are non-empty and numeric. Partial
				// input such as "." fails to parse and is ignored.
				price = s.toString();
				if (cardPrice == null || "".equals(cardPrice)) {
					return;
				}

				if (price == null || "".equals(price)) {
					return;
				}

				double p;
				double c;
				try {
					p = Double.valueOf(price);
					c = Double.valueOf(cardPrice);
				} catch (NumberFormatException e) {
					return;
				}

				if (p >= c) {
					if (p > 0) {
						// Example: 100 and 85 give 8.5. 30 and 20 give 6.666…, which df formats as
						// "6.7", so zhekou becomes 6.7.
						zhekou = Double.valueOf(df.format(c / p * 10));
					} else {
						// A retail price of 0 or less gives a discount of 0 instead of dividing by
						// it.
						zhekou = 0;
					}
					if (zhekou == 10) {
						tvZheKou.setText("无折扣");
					} else {
						tvZheKou.setText(zhekou + "折");
					}
				} else {
					ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this,
							"分享价不能高于零售价");
					// Clearing the card field re-enters the card watcher with "". That call sets
					// cardPrice to "" and shows the 请输入分享价 toast.
					editCardPrice.setText("");
					zhekou = 0;
					tvZheKou.setText(NULL);
				}
			}
		});

		// 分享价监听
		editCardPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// This runs before every change, including setText calls from code. So the hint
				// appears whenever the card field changes while the retail price is empty.
				if (price == null || price.equals("")) {
					ToastUtil
							.show(DianshangPutAwayAndBackToken2Activity.this,
									"请选输入零售价");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				cardPrice = s.toString();

				// The early return leaves zhekou and its label at their previous values.
				if (cardPrice.equals("")) {
					ToastUtil
							.show(DianshangPutAwayAndBackToken2Activity.this,
									"请输入分享价");
					return;
				}

				if (price == null || price.equals("")) {
					return;
				}
				double p;
				double c;
				try {
					p = Double.valueOf(price);
					c = Double.valueOf(cardPrice);
				} catch (NumberFormatException e) {
					return;
				}
				if (p >= c) {
					if (p > 0) {
						zhekou = Double.valueOf(df.format((c / p) * 10));
					} else {
						zhekou = 0;
					}
					if (zhekou == 10) {
						tvZheKou.setText("无折扣");
					} else {
						tvZheKou.setText(zhekou + "折");
					}
				} else {
					ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this,
							"分享价不能高于零售价");
					// The setText below re-enters afterTextChanged with "". That call also leaves
					// cardPrice as "" and toasts 请输入分享价.
					cardPrice = "";
					editCardPrice.setText("");
					zhekou = 0;
					tvZheKou.setText(NULL);
				}
			}
		});

		// 个性标题监听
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
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					// The setText below re-enters this watcher, but the text then no longer starts
					// with a space, so the second pass only stores it. The cursor is moved to the end because
					// setText resets it.
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						specName = trim;
						editSpecName.setText(trim);
						editSpecName.setSelection(trim.length());
					} else {
						// Text without leading whitespace stays as typed. For example, "abc "
						// keeps its space on screen while specName becomes "abc".
						specName = trim;
					}
				}
			}
		});

	}

	private void findView() {
		buDatePick = (Button) findViewById(R.id.paab_bu_time);
		buBack = findViewById(R.id.paab_bu_back);
		editPrice = (EditText) findViewById(R.id.paab_edit_price);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		editStock = (EditText) findViewById(R.id.paab_edit_stock);
		editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
		editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
		cbSolneRioBi = (CheckBox) findViewById(R.id.paab_cb_daodian);
		cbRecommend = (CheckBox) findViewById(R.id.paab_cb_recommend);
		imgRight = (ImageView) findViewById(R.id.imageView1);
		tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// This sets upOrDown to 1, so the title defaults to on-shelf before setData applies the
		// intent value.
		setUpOrDown(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 时间选择
		case R.id.paab_bu_time:
			showTimePick();
			break;
		// 上下架
		case R.id.imageView1:
			// 清除焦点
			editCardPrice.clearFocus();
			editPrice.clearFocus();
			// Mode 1 goes through validation and a confirmation dialog. Any other mode sends the
			// off-shelf request at once, with no confirmation.
			if (upOrDown == 1)
				checkData();
			else
				putAway(productId);
			break;
		// 返回
		case R.id.paab_bu_back:
			finish();
			break;
		// 是否推荐
		case R.id.paab_cb_recommend:
			// The CheckBox has already toggled itself. boolRecommend is flipped and pushed back
			// into the box so the two stay equal, and the recommend tag shows or hides to match.
			boolRecommend = !boolRecommend;
			// 与页面上checkBox的上的选择结果必须一样
			cbRecommend.setChecked(boolRecommend);
			if (boolRecommend) {
				tvTuijianTag.setVisibility(View.VISIBLE);
			} else {
				tvTuijianTag.setVisibility(View.GONE);
			}
			break;
		case R.id.read_detail_info:
			Intent in = new Intent(DianshangPutAwayAndBackToken2Activity.this,
					ShangXiaJiaDetailInfoActivity.class);
			startActivity(in);
			break;
		case R.id.paab_cb_daodian:
			// A click always leaves this box checked and boolStorejs true.
			boolStorejs = true;
			cbSolneRioBi.setChecked(boolStorejs);
			break;
		}
	}

	// 数据检查
	private void checkData() {

		// The checks run in order and stop at the first failure, with a toast. The prices come
		// from the watcher state.
		if (price == null || price.equals("")) {
			ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this, "请输入零售价！");
			return;
		}
		if (cardPrice == null || cardPrice.equals("")) {
			ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this, "请输入分享价！");
			return;
		}
		if (boolCyberjs == true || boolPaidjs == true || boolStorejs == true) {
		} else {
			ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this,
					"至少需要选择一种结算方式！");
			return;
		}
		if (specName == null || specName.equals("")) {
			ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this, "请输入个性标题");
			return;
		}
		if (time == null || "".equals(time.trim())) {
			ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this, "请选择团购结束时间");
			return;
		}
		// checkData runs only when upOrDown is 1, and after setData upOrDown equals getUpOrDown.
		// So an empty stock becomes "0" here.
		stock = editStock.getText().toString();
		fwpromise = editPromise.getText().toString();
		if (stock == null || stock.equals("")) {
			if (getUpOrDown == 1) {
				stock = "0";
			} else {
				ToastUtil.show(DianshangPutAwayAndBackToken2Activity.this,
						"请输入库存量！");
				return;
			}
		}

		if (upOrDown == 1) {
			showDialog("上架");
		} else {
			showDialog("下架");
		}
	}

	/**
	 * 上架
	 */
	private void submitData() {
		// Reuses the loading dialog from iniDate when there is one.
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
		// id is sent only when details were loaded, and pid only when productId is nonzero. prodId
		// is always sent.
		if (bean != null) {
			reMap.put("id", bean.getId());
		}
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("specname",  specName);
		reMap.put("price", price);
		reMap.put("newprice",  cardPrice);
		reMap.put("zheKou", zhekou);
		if(productId!=0){
			reMap.put("pid", productId);
		}
		reMap.put("prodId",  prodId);
		reMap.put("endtime", time);
		reMap.put("stock", stock);
		reMap.put("content", fwpromise);
		// recommend is sent as 1 or 0, following the checkbox state.
		if (boolRecommend) {
			reMap.put("recommend", 1);
		} else {
			reMap.put("recommend", 0);
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/TTokenGroundingServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// flat 2 prompts for the margin deposit and leaves the screen open.
							// flat 0 sets the refresh flags, closes the screen and shows desc. Any
							// other flat only shows desc.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) {
								showJiaoBaoDialog();
							} else if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Both static RefreshUtil flags are set to 1 before finishing, the
								// same as after a successful off-shelf request.
								RefreshUtil.isGroupHadRefresh = 1;
								RefreshUtil.isGroupNotRefresh = 1;
								finish();
								ToastUtil.show(
										DianshangPutAwayAndBackToken2Activity.this,
										jsonObject.getString("desc"));

							} else {
								ToastUtil.show(
										DianshangPutAwayAndBackToken2Activity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(
								DianshangPutAwayAndBackToken2Activity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	// 选择时间
	private void showTimePick() {
		// Each call inflates a new picker that starts at today's date. Calendar.MONTH is
		// zero-based.
		timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView(timepickerview);
		mAlertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This local time hides the field, so the assignment below names the field
						// explicitly. A rejected choice leaves the previous value unchanged.
						String time = wheelMain.getTime();
						if (TimeUtil.isTimeBigToday(time)) {
							DianshangPutAwayAndBackToken2Activity.this.time = time;
							buDatePick.setText(time);
						} else {
							ToastUtil
									.show(DianshangPutAwayAndBackToken2Activity.this,
											"所选的时间必须是今天之后的");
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

	/**
	 * 设置 上下架
	 * 
	 * @param upOrDown
	 */
	private void setUpOrDown(int upOrDown) {
		// Only a value that differs is handled, and any such value is stored even when the title
		// stays unchanged. So after setData, upOrDown always equals getUpOrDown. For example, an
		// extra of 0 keeps the on-shelf title but makes the button send the off-shelf request.
		if (upOrDown != this.upOrDown) {
			switch (upOrDown) {
			case 1:
				tvTitle.setText("团购产品上架");
				break;
			case 2:
				tvTitle.setText("团购产品下架");
				break;
			default:
				break;
			}
			this.upOrDown = upOrDown;
		}
	}

	/** 缴纳保证金提示框 */
	private void showJiaoBaoDialog() {
		// Confirming opens the margin screen without finishing this one.
		AlertDialog dialog = new AlertDialog.Builder(
				DianshangPutAwayAndBackToken2Activity.this)
				.setTitle("提示")
				.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent in = new Intent(
										DianshangPutAwayAndBackToken2Activity.this,
										ShopWalletSaveMarginActivity.class);
								startActivity(in);
							}
						}).create();
		dialog.show();
	}

	/**
	 * 设置可编辑
	 * 
	 * @param isEnabled
	 */
	private void setAllEditText(boolean isEnabled) {
		// cbSolneRioBi and the top-right button stay enabled.
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editStock.setEnabled(isEnabled);
		editPromise.setEnabled(isEnabled);
		
		cbRecommend.setEnabled(isEnabled);
		buDatePick.setEnabled(isEnabled);
	}

	/**
	 * 下架
	 * 
	 * @param id
	 */
	private void putAway(long id) {
		// An id of 0 sends nothing and shows nothing.
		if (id != 0) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("下架中");
			mLoadingDialog.show();

			Map<String, Object> reMap = new HashMap<String, Object>();
			Log.e("id", id + "");
			reMap.put("pid", id);

			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/TTokenOffShelvesServlet", reMap,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// desc is shown for every reply that parses. Only flat 0 closes
								// the screen.
								ToastUtil.show(
										DianshangPutAwayAndBackToken2Activity.this,
										jsonObject.getString("desc"));
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									RefreshUtil.isGroupHadRefresh = 1;
									RefreshUtil.isGroupNotRefresh = 1;
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(
									DianshangPutAwayAndBackToken2Activity.this,
									"网络错误，请退出重试");
						}
					});
			rq.add(request);
		}
	}

	private void showDialog(final String action) {
		// Cancel does nothing beyond the dialog closing. Confirm calls submitData, which sends the
		// on-shelf request.
		AlertDialog dialog = new AlertDialog.Builder(
				DianshangPutAwayAndBackToken2Activity.this)
				.setTitle("提示")
				.setMessage("您确定" + action + "该产品？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								submitData();
							}
						}).create();
		dialog.show();
	}
}
