/*
 * Lets a shop list (state 1) or delist (state 2) a personal product. It loads the product's stored
 * values into an edit form, keeps the discount and other labels in step with the price fields as
 * they are typed, validates the form and, after a confirmation dialog, posts it to the server.
 * onCreate must run findView, setOn and setData in that order: the listeners need the bound views,
 * and the values filled in by the load response must pass through the text watchers that setOn
 * installs. Those watchers copy field text into String fields that checkData and submitData read
 * instead of the views. Both requests share the app's Volley queue and one LoadingDialog.
 */
package com.solnerio.app.shop.mobile.prodmanager;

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
 * Implements OnClickListener so a single onClick handles every button and checkbox wired in setOn,
 * dispatching on the view id.
 */
public class PutAwayAndBackInMobileActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout viewPaiSongDis;
	private ImageView imgRight;
	private View timepickerview;
	private WheelMain wheelMain;
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Null means no usable date is chosen. It is set from the loaded product or the date picker,
	 * and cleared whenever the coupon amount changes.
	 */
	private String time; // 选择的时间  
	/**
	 * price and cardPrice mirror the text of editPrice and editCardPrice as their watchers update
	 * them; they stay null until the first edit or load.
	 */
	private String price;
	private String cardPrice;
	private String specName;
	private String cuxiaoPrice;
	/**
	 * Parsed coupon amount. showTimePick refuses to open while it is zero or less, and text that
	 * fails to parse keeps the previous value.
	 */
	private double cpMoney;
	private String breakFaith; // 爽约时间
	private String fwpromise; // 服务保障
	/**
	 * Discount on a ten-point scale: card price over retail price times ten, rounded to one
	 * decimal. 10 means no discount, and 0 is used when the retail price is zero or the card price
	 * was rejected.
	 */
	private double zhekou; // 折扣

	private final String ZHE="折";
	private final String NULL="";

	private long productId;
	private long prodId;
	private String prodName;
	private String stock;

	private CheckBox cbPaidjs;
	private CheckBox cbStorejs;
	private CheckBox cbRecommend;
	private CheckBox cbBankjs;
	private CheckBox cbPeisong;

	private Button buDatePick;
	private View buBack;
	/**
	 * The pattern #.# rounds to at most one decimal. US symbols make the separator a dot, so
	 * Double.valueOf can parse the formatted text back on a device with any locale.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)); 
	
	private TextView tvTuijianTag;
	private TextView tvHongBaoFlag;
	private TextView tvZheKou;

	private EditText editPrice;
	private EditText editCardPrice;
	private EditText edtName;
	private EditText editCpMoney;
	private EditText editCuxiaoJF;
	private EditText editStock;
	private EditText editHour;
	private EditText editPromise;
	private EditText editSpecName;
	private EditText editPaiSongDis;

	private TextView tvTitle;

	/**
	 * boolPaidjs and boolStorejs are only ever set back to true by onClick, and boolCyberjs is not
	 * changed after this line; submitData adds one request key for each flag that is true.
	 */
	private boolean boolPaidjs = true;
	private boolean boolCyberjs = true;
	private boolean boolStorejs = true;
	private boolean boolRecommend = false;
	private boolean boolPeiSong=false;

	/**
	 * State applied through setUpOrDown: 1 for listing, 2 for delisting. It starts at 0 so that
	 * findView's first setUpOrDown(1) sets the title. getUpOrDown keeps the raw intent value and
	 * only decides whether stock is required.
	 */
	private int upOrDown=0;
	private int getUpOrDown;
	
	/**
	 * Read from the mark extra. When it is 2 and the product is not being delisted, the form
	 * fields are locked after loading.
	 */
	private int marking=1;
	
	private AlertDialog.Builder mAlertDialog;
	private RequestQueue rq;

	SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_away_and_back_mobile);
		findView();
		// Watchers are registered before setData so that the loaded values update price,
		// cardPrice, specName and the discount label.
		setOn();
		setData();
	}

	/**
	 * Reads the intent extras and the PutAwayBean held by the application, then starts the detail
	 * load. The bean's stock and cuxiao values are written only when positive, and a later
	 * successful load replaces the cuxiao field if the server's value is positive.
	 */
	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		Bundle b = getIntent().getExtras();
		getUpOrDown = b.getInt("upOrDown");// 1,上架    2,下架
		marking = b.getInt("mark");
		// Applying the extra after findView's default of 1 changes the title only if the extra
		// names the other known state.
		setUpOrDown(getUpOrDown);	
		PutAwayBean bean = app.getBean();
		prodId = bean.getProdid();
		productId = bean.getProductid();
		prodName = b.getString("name");
		edtName = (EditText) findViewById(R.id.prod_name);
		edtName.setText(prodName);
		findViewById(R.id.view_paisong_dis_all).setVisibility(View.GONE);//去除动态计算运费界面
		iniDate(productId);
		if(bean.getStock()>0) {
			editStock.setText(String.valueOf(bean.getStock()));
		} 
		
		if(bean.getCuxiaoprice()>0) {
			editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
		}
	}
	/**
	 * Fetches the product's stored values and fills the form. With an id of 0 nothing is
	 * requested, no loading dialog appears and the form stays empty.
	 */
	private void iniDate(long id) {
		if(id!=0) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("loading");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			Log.e("id", id+"");
			reMap.put("productId", id);
			LlJsonHttp request = new LlJsonHttp(
					PutAwayAndBackInMobileActivity.this,
					Request.Method.POST,
					"shop/ProductsjServlet",
					reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								// The dialog is dismissed before parsing, so a malformed response
								// still closes it.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									String json = jsonObject.getString("obj");
									NewProductDetal bean = VolleyHttp.getGson().fromJson(
											json.toString(),
											NewProductDetal.class); // 得到实体
									// The price is set first while cardPrice is still null, so the
									// price watcher returns early. Setting the card price next
									// lets its watcher compute a discount, which the server's
									// zhekou then replaces.
									editPrice.setText(String.valueOf(bean.getPrice()));
									editCardPrice.setText(String.valueOf(bean.getNewprice()));
									editPromise.setText(bean.getFwpromise());
									if(bean.getCuxiaoprice()>0) {
										editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
									}
									editSpecName.setText(bean.getSpecname());
									// This triggers the hour watcher, so breakFaith becomes "10"
									// here.
									editHour.setText("10");
									// Writing this field runs the coupon watcher, which clears any
									// chosen time, so the server's valid date must be applied
									// after this step.
									if(bean.getMoney()>0) {
										editCpMoney.setText(String.valueOf(bean.getMoney()));
									} else {
										editCpMoney.setText("0");
									}
									zhekou = bean.getZhekou();
									// Exactly 10 is shown as no discount; a value such as 8.5 is
									// shown as 8.5 followed by the unit character.
									if(zhekou==10) {
										tvZheKou.setText("无折扣");
									} else {
										tvZheKou.setText(zhekou+ZHE);
									}
									time = bean.getValide();
									// Blank dates are normalised to null, so the button keeps its
									// prompt and showTimePick's rules still apply.
									if(time==null||"".equals(time.trim())) {	
										time = null;
									} else {	
										buDatePick.setText(time);
									}
									TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
									tvUnit.setText(bean.getUnit());
									// The checkbox and the recommend tag follow the loaded flag.
									if(bean.getRecommend()==0) {//推荐被关闭
										boolRecommend = false;
									} else {
										boolRecommend = true;
									}
									cbRecommend.setChecked(boolRecommend);
									tvTuijianTag.setVisibility(boolRecommend ? View.VISIBLE : View.GONE);
								}else {
									ToastUtil.show(PutAwayAndBackInMobileActivity.this, jsonObject.getString("desc"));
								}		
								// Runs after both the success branch and the flat-error branch.
								// Delisting locks every input, including the recommend box. Mark 2
								// locks the fields through setEnable, which leaves the recommend
								// box and the delivery distance editable.
								if(upOrDown == 2) {//下架
									setAllEditText(false);
								}else if(marking ==2){
									setEnable();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(PutAwayAndBackInMobileActivity.this, "网络错误，请退出重试");
						}
					});
			rq.add(request);
		}
	}
	/**
	 * Wires clicks to onClick and installs the watchers that keep the String fields and the
	 * derived labels in step with the inputs.
	 */
	private void setOn() {
		buDatePick.setOnClickListener(this);
		buBack.setOnClickListener(this);
		cbPaidjs.setOnClickListener(this);
		cbStorejs.setOnClickListener(this);
		cbBankjs.setOnClickListener(this);
		cbRecommend.setOnClickListener(this);
		cbPeisong.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		findViewById(R.id.read_detail_info).setOnClickListener(this);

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
				// The stored price is updated first, so the card price watcher sees the new value
				// even when this watcher returns early.
				price = s.toString();
				if (cardPrice == null || "".equals(cardPrice) || price == null
						|| "".equals(price)) {
					return;
				} else {
					double p, c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					// When the card price exceeds the retail price, the card price is cleared.
					// That reruns the card price watcher with empty text, which shows its own
					// prompt as well.
					if (p < c) {
						ToastUtil.show(PutAwayAndBackInMobileActivity.this,
								"分享价不能高于零售价");
						editCardPrice.setText(NULL);
						zhekou = 0;
						tvZheKou.setText(NULL);
						return;
					} if(p>0){
						// Example: price 120 and card price 100 give 100/120*10 = 8.33, formatted
						// to 8.3 and shown with the unit. Equal prices give 10.
						zhekou = Double.valueOf(df.format(c/p*10));
					} else{
						zhekou = 0;
					}
					if (zhekou == 10) {
						tvZheKou.setText("无折扣");
					} else {
						tvZheKou.setText(zhekou + ZHE);
					}
				}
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
				// Fires before the first card price keystroke and warns when no retail price is
				// set yet; the edit is not blocked.
				if (price == null || price.equals(NULL)) {
					ToastUtil.show(PutAwayAndBackInMobileActivity.this,
							"请选输入零售价");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				cardPrice = s.toString();
				// An empty card price only prompts and leaves zhekou as it was.
				if (cardPrice.equals(NULL)) {
					ToastUtil.show(PutAwayAndBackInMobileActivity.this,
							"请输入分享价");
				} else if (price == null || price.equals(NULL)) {
					return;
				} else {
					double p, c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					// cardPrice is reset before setText, so the nested watcher run sees empty text
					// and checkData rejects the form until a new card price is entered.
					if (p < c) {
						ToastUtil.show(PutAwayAndBackInMobileActivity.this,
								"分享价不能高于零售价");
						cardPrice = NULL;
						editCardPrice.setText(NULL);
						zhekou = 0;
						tvZheKou.setText(NULL);
						return;
					} 
					if(p>0){
						zhekou = Double.valueOf(df.format(c/p*10));
					} else{
						zhekou = 0;
					}
					if (zhekou == 10) {
						tvZheKou.setText("无折扣");
					} else {
						tvZheKou.setText(zhekou + ZHE);
					}
				}
			}
		});

		editCpMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text means no coupon. An unparsable value keeps the previous amount but
				// still clears the date.
				if (s.toString().equals("")) {
					cpMoney = 0;
				} else {
					try {
						cpMoney = Double.valueOf(s.toString());
					} catch (Exception e) {
					}
					// Any non-empty change invalidates a chosen date, so the button text goes back
					// to its prompt.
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
		
		editCuxiaoJF.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The label shows the per-order deduction only for a positive amount; unparsable
				// text leaves the label unchanged.
				if(s.toString().equals("")) {
					tvHongBaoFlag.setText("");
				} else {
					try{
						double jf = Double.valueOf(s.toString());
						if(jf>0) {
							tvHongBaoFlag.setText("每笔订单将扣除您"+jf+"元储值");
						} else {
							tvHongBaoFlag.setText("");
						}
					} catch (Exception e) {}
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
				// Limits the hours to 72 by clearing the field; the clear reruns this watcher with
				// empty text, which passes.
				breakFaith = s.toString();
				if (!breakFaith.equals("")
						&& Integer.parseInt(breakFaith) > 72) {
					ToastUtil.show(PutAwayAndBackInMobileActivity.this,
							"爽约时间不能超过72小时");
					breakFaith = NULL;
					editHour.setText(NULL);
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
				// Trimming rewrites the field, which re-enters this watcher with the trimmed text
				// and then takes the else branch. The cursor is moved to the end because setText
				// resets it. For example, " red " becomes "red".
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if(trim.length()<str.length()) {// 有空格
						specName = trim;
						editSpecName.setText(trim);
						editSpecName.setSelection(trim.length());
					} else {
						specName = trim;
					}
				}
			}

		});
	}

	/**
	 * Binds the views and sets defaults: the no-show hours field holds 10 and is disabled, and the
	 * title reads as listing until setData applies the extra. Watchers are not installed yet, so
	 * breakFaith is not set here.
	 */
	private void findView() {
		buDatePick = (Button) findViewById(R.id.paab_bu_select_date);
		buBack = findViewById(R.id.paab_bu_back);
		editPrice = (EditText) findViewById(R.id.paab_edit_price);
		viewPaiSongDis = (LinearLayout) findViewById(R.id.view_paisong_dis);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		editPaiSongDis = (EditText) findViewById(R.id.paab_edit_paisong_dis);
		editCpMoney = (EditText) findViewById(R.id.paab_edit_djq);
		editCuxiaoJF = (EditText) findViewById(R.id.paab_edit_jifen);
		editStock = (EditText) findViewById(R.id.paab_edit_stock);
		editHour = (EditText) findViewById(R.id.paab_edit_hour);
		editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
		editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
		cbPaidjs = (CheckBox) findViewById(R.id.paab_cb_chuzhi);//储值结算
		cbStorejs = (CheckBox) findViewById(R.id.paab_cb_daodian);//货到付款
		cbBankjs = (CheckBox) findViewById(R.id.bankJieSuan);
		cbRecommend = (CheckBox) findViewById(R.id.paab_cb_recommend);//推荐到中心
		cbPeisong = (CheckBox) findViewById(R.id.paab_cb_peisong);//本店配送
		imgRight = (ImageView) findViewById(R.id.imageView1);
		tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
		tvHongBaoFlag = (TextView) findViewById(R.id.tv_flag_of_hongbao);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		editHour.setText("10");
		editHour.setEnabled(false);
		setUpOrDown(1);
	}
	/**
	 * Locks the price, stock and text fields and the date button. Unlike setAllEditText, it leaves
	 * the recommend checkbox and the delivery distance field enabled.
	 */
	private void setEnable() {
		editSpecName.setEnabled(false);
		editPrice.setEnabled(false);
		editCardPrice.setEnabled(false);
		editCpMoney.setEnabled(false);
		editCuxiaoJF.setEnabled(false);
		editHour.setEnabled(false);
		editStock.setEnabled(false);
		editPromise.setEnabled(false);
		buDatePick.setEnabled(false);
		
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read_detail_info:
			Intent in = new Intent(this,
					ShangXiaJiaDetailInfoActivity.class);
			startActivity(in);
			break;
		case R.id.paab_bu_select_date: //选择时间
			showTimePick();
			break;
		case R.id.paab_bu_back:
			this.finish();
			break;
		case R.id.paab_cb_chuzhi:
			// Payment checkboxes are re-checked on every click, so they cannot be turned off here.
			boolPaidjs = true;
			cbPaidjs.setChecked(boolPaidjs);
			break;
		case R.id.paab_cb_daodian:
			boolStorejs = true;
			cbStorejs.setChecked(boolStorejs);
			break;
		case R.id.bankJieSuan:
			// The bank option is only kept checked; no flag records it, and submitData sends
			// nothing for it.
			cbBankjs.setChecked(true);
			break;
		case R.id.paab_cb_peisong: 
			// Delivery toggles its own state. Hiding uses INVISIBLE, so the layout keeps the row's
			// space.
			boolPeiSong = !boolPeiSong;
			cbPeisong.setChecked(boolPeiSong);
			if (boolPeiSong) {
				viewPaiSongDis.setVisibility(View.VISIBLE);
			} else {
				viewPaiSongDis.setVisibility(View.INVISIBLE);
			}
			
			break;
		case R.id.paab_cb_recommend:
			// The recommend flag toggles and drives both the checkbox and the tag; submitData
			// sends it as 1 or 0.
			boolRecommend = !boolRecommend;
			cbRecommend.setChecked(boolRecommend);
			if(boolRecommend) {
				tvTuijianTag.setVisibility(View.VISIBLE);
			} else {
				tvTuijianTag.setVisibility(View.GONE);
			}
			break;
		case R.id.imageView1:
			editCardPrice.clearFocus();
			editPrice.clearFocus();
			checkData(); // 检查数据
			break;
		default:
			break;
		}
	}

	/**
	 * Validates retail price, card price, payment flags, spec title and then stock, stopping at
	 * the first failure with a toast. It also copies cuxiaoPrice, stock and fwpromise from the
	 * views for submitData, and ends with the confirmation dialog.
	 */
	private void checkData() {
		if (price == null || price.equals(NULL)) {
			ToastUtil.show(this, "请输入零售价！");
			return;
		}
		if (cardPrice == null || cardPrice.equals(NULL)) {
			ToastUtil.show(this, "请输入分享价！");
			return;
		}
		if (!boolCyberjs && !boolPaidjs && !boolStorejs) {
			ToastUtil.show(this, "至少需要选择一种结算方式！");
			return;
		}
		if (specName == null || specName.equals(NULL)) {
			ToastUtil.show(this, "请输入个性标题");
			return;
		} 
		cuxiaoPrice = editCuxiaoJF.getText().toString();

		// An empty cuxiao amount is sent as "0".
		if (cuxiaoPrice == null || cuxiaoPrice.equals(NULL)) {
			cuxiaoPrice = "0";
		}
		stock = editStock.getText().toString();
		fwpromise = editPromise.getText().toString();
		// Stock is required only when the intent asked to list; otherwise an empty stock is sent
		// as "0".
		if (stock == null || stock.equals(NULL)) {
			if (getUpOrDown == 1) {// 上架
				ToastUtil.show(this, "请输入库存量！");
				return;
			} else {
				stock = "0";
			}
		}
		// The dialog wording follows the applied state, so any value other than 1 is confirmed as
		// delisting.
		if (upOrDown == 1) {// 上架
			showDialog("上架");
		} else {// 下架
			showDialog("下架");
		}
	}

	/**
	 * Posts the form from the fields set by the watchers and checkData. The coupon amount is sent
	 * as 0 and the no-show hours as 10, whatever the fields hold, and productId is omitted when it
	 * is 0.
	 */
	private void submitData() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(PutAwayAndBackInMobileActivity.this);
		}
		// The loading title is set only for states 1 and 2; any other state keeps the previous
		// title.
		if (upOrDown == 1) {// 上架
			mLoadingDialog.setTitle("上架中");
		} else if (upOrDown == 2) {// 下架
			mLoadingDialog.setTitle("下架中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("state", upOrDown);  //上下架请求
		reMap.put("specname", specName);
		reMap.put("price", price);
		reMap.put("cardPrice", cardPrice);
		reMap.put("zheKou", zhekou);
		reMap.put("cpMoney", 0);

		if (productId != 0) {  // 商品ID
			reMap.put("productId", productId);  
		}
		reMap.put("prodId", prodId);//门店商品ID
		reMap.put("cuxiaoPrice", cuxiaoPrice);//商品积分
		reMap.put("stock", stock);
		reMap.put("breakFaith", 10);
		reMap.put("fwpromise", fwpromise);
		if(boolRecommend) {
			reMap.put("recommend", 1);//推荐到云端中心
		} else {
			reMap.put("recommend", 0);//关闭推荐到云端中心
		}
		reMap.put("carryprod", 1);

		// Each payment flag that is true is sent under its own key with a fixed code; a false flag
		// leaves its key out.
		if(boolCyberjs) {
			reMap.put("cyberjs", 2);
		}
		if (boolPaidjs) {
			reMap.put("paidjs", 1);
		}
		if (boolStorejs) {
			reMap.put("storejs", 3);
		}

		reMap.put("isShift", 1);
		LlJsonHttp request = new LlJsonHttp(
				PutAwayAndBackInMobileActivity.this,
				Request.Method.POST,
				"shop/ProdSpsjServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 2 offers the margin payment screen and keeps this screen
							// open.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) { // 2表示未缴纳保证金
								showJiaoBaoDialog();
							} else if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success, both RefreshUtil flags are set to 1 before the
								// screen closes and the server's message is shown.
								RefreshUtil.isMobileNotRefresh = 1;
								RefreshUtil.isMobileHadRefresh = 1;
								finish();
								ToastUtil.show(
										PutAwayAndBackInMobileActivity.this,
										jsonObject.getString("desc"));
							} else {
								ToastUtil.show(
										PutAwayAndBackInMobileActivity.this,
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
						ToastUtil.show(PutAwayAndBackInMobileActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Opens a date wheel only when a positive coupon amount is set. The wheel starts at today's
	 * year, month and day from Calendar, where the month is zero-based.
	 */
	private void showTimePick() {
		if(cpMoney<=0){
			ToastUtil.show(this, "请先填写代金券金额！");
		} else {
			timepickerview = LayoutInflater.from(this).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);  
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);

			mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle("选择时间");
			mAlertDialog.setView(timepickerview);
			mAlertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The local time shadows the field, so an accepted value is stored
							// through the qualified field. A rejected date leaves the previous
							// choice in place.
							String time = wheelMain.getTime();
							boolean isBig = TimeUtil
									.isTimeBigOrSameToday(time);
							if (isBig) { // 判断是否为不早于今天的时间
								PutAwayAndBackInMobileActivity.this.time = time;
								buDatePick.setText(time);
							} else {
								ToastUtil.show(
										PutAwayAndBackInMobileActivity.this,
										"不能选择今天以前的时间哦！");
							}
						}
					});
			mAlertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			mAlertDialog.show();
		}
	}
	/**
	 * Sets the title for 1 or 2 and stores the state. Repeating the current state does nothing,
	 * and any other value is stored with no title change.
	 */
	private void setUpOrDown(int upOrDown) {
		if(upOrDown != this.upOrDown){
			switch(upOrDown) {
			case 1:
				tvTitle.setText("个人产品上架");
				break;
			case 2:
				tvTitle.setText("个人产品下架");
				break;
			}
			this.upOrDown = upOrDown;
		}
	}

	/**
	 * Offered when the server reports flat 2. Confirming opens the wallet margin screen without
	 * closing this one.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(
				PutAwayAndBackInMobileActivity.this)
				.setTitle("提示")
				.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						})

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(
								PutAwayAndBackInMobileActivity.this,
								ShopWalletSaveMarginActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Used for delisting: locks or unlocks every input, including the delivery distance field and
	 * the recommend checkbox.
	 */
	private void setAllEditText(boolean isEnabled) {
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editCpMoney.setEnabled(isEnabled);
		editCuxiaoJF.setEnabled(isEnabled);
		editPaiSongDis.setEnabled(isEnabled);
		editHour.setEnabled(isEnabled);// 爽约时间
		editStock.setEnabled(isEnabled);
		editPromise.setEnabled(isEnabled);
		buDatePick.setEnabled(isEnabled);
		cbRecommend.setEnabled(isEnabled);
	}
	
	/**
	 * Asks for confirmation with the action word in the message. Only the positive button calls
	 * submitData, so cancelling sends nothing.
	 */
	private void showDialog(String action) {
		AlertDialog dialog = new AlertDialog.Builder(
				PutAwayAndBackInMobileActivity.this)
				.setTitle("提示")
				.setMessage("您确定" + action + "该产品？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})

				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								submitData();
							}
						}).create();
		dialog.show();
	}
}
