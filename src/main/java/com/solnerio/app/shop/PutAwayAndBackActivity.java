/*
 * Screen for putting a product on sale (mode 1) or taking it off sale (mode 2). onCreate binds the
 * views, attaches listeners, then calls setData, which reads the intent extras and the
 * application's PutAwayBean and posts to shop/ProductsjServlet to prefill the form. Text watchers
 * copy what the user types into fields such as price, cardPrice, zhekou, cpMoney, breakFaith and
 * specName, and checkData and submitData read those same fields. Submission runs from the
 * imageView1 click through checkData, then the showDialog confirmation, then submitData, which
 * posts to shop/ProdSpsjServlet and reacts to the returned "flat" code.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PutAwayAndBackActivity extends Activity implements View.OnClickListener {
	/**
	 * 零售价和会员价字符串后追加String（折）
	 */
	private final String ZHE = "折";
	/**
	 * 空字符串
	 */
	private final String NULL = "";
	/**
	 * Rounds the discount to at most one decimal place, e.g. member 8 over retail 9 gives 8.888…,
	 * formatted as "8.9" and parsed back to 8.9.
	 */
	private DecimalFormat df = new DecimalFormat("#.#");
	/**返回按钮	 */
	private View buBack;
	/** 选择时间	 */
	private Button buDatePick;
	
	private LoadingDialog mLoadingDialog;
	
	private EditText editPrice;
	private EditText editCardPrice;
	private EditText editCpMoney;
	private EditText editCuxiaoJF;
	private EditText editStock;
	private EditText editHour;
	private EditText editSpecName;
	private EditText editPaiSongDis;
	private EditText editPromise;
	
	/** 储值结算	 */
	private CheckBox cbPaidjs;
	/** 网银结算	 */
	private CheckBox cbBankjs;
	/** 到店结算	 */
	private CheckBox cbStorejs;
	/** 是否推荐	 */
	private CheckBox cbRecommend;
	/** 是否配送	 */
	private CheckBox cbPeisong;
	
	private LinearLayout viewPaiSongDis;
	
	/**
	 * 零售价
	 */
	private String price;
	/**
	 * 会员价
	 */
	private String cardPrice;
	/**
	 * 代金池中要冲的金钱
	 */
	private double cpMoney;
	/**
	 * 代金池冲入时间
	 */
	private String time;
	/**
	 * 促销积分
	 */
	private String cuxiaoPrice;
	/**
	 * 库存
	 */
	private String stock;
	/**
	 * 爽约时间
	 */
	private String breakFaith;
	/**
	 * 服务承诺
	 */
	private String fwpromise;
	/**
	 * 物品个性标题
	 */
	private String specName;
	
	/**
	 * The three settlement flags start true, and onClick only ever sets them to true, so
	 * submitData always sends all three settlement keys.
	 */
	private boolean boolPaidjs = true;
	private boolean boolCyberjs = true;
	private boolean boolStorejs = true;
	private boolean boolRecommend = false;
	private boolean boolPeiSong = false;
	/**
	 * 折扣大小
	 */
	private double zhekou;
	/**
	 * Parsed in checkData from editPaiSongDis and sent only when delivery is on.
	 */
	private long carrydistance;

	
	private ImageView imgRight;
	private AlertDialog.Builder mAlertDialog;
	private WheelMain wheelMain;
	private View timepickerview;
	/**用于区分时上架还是下架(1,上架,2,下架)，从上架下架界面传过来*/
	private int getUpOrDown;
	/**
	 * The applied mode, changed only through setUpOrDown; it starts at 0 so that the first
	 * setUpOrDown(1) call in findView differs from it and sets the title.
	 */
	private int upOrDown = 0;
	/**
	 * Taken from the "mark" extra; when it is 2 (and the mode is not delisting), setEnable locks
	 * most inputs once the product has loaded.
	 */
	private int marking = 1;
	private long prodId;
    /**
     * prodId is always sent on submit; productId is sent only when non-zero and also decides
     * whether iniDate loads anything.
     */
    private long productId;
    SolnerioApplication app;
	/**快满减红包，标识*/
	private TextView tvHongBaoFlag;
	/**折扣*/
	private TextView tvZheKou;
	private RequestQueue rq;
    private TextView tvTitle;
	private TextView tvTuijianTag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_away_and_back);
		 // Pans the window so the focused field stays visible above the keyboard instead of
		 // resizing the layout.
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// findView must run first, because setOn and setData dereference the view fields it
		// assigns.
		findView();
		setOn();
		setData();
	}

	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
        app = (SolnerioApplication) getApplication();
		// The intent must carry extras, or b is null; a missing "upOrDown" reads as 0, which keeps
		// the title from findView but stores 0 as the mode.
		Bundle b = getIntent().getExtras();
		getUpOrDown = b.getInt("upOrDown");
		marking = b.getInt("mark");
		setUpOrDown(getUpOrDown);
		// The product to edit is handed over through the application object, not the intent; stock
		// and promo amount are prefilled only when positive, so zero leaves the field empty.
		PutAwayBean bean = app.getBean();
		prodId = bean.getProdid();
		productId = bean.getProductid();
		iniDate(bean.getProductid());
		if (bean.getStock() > 0) {
			editStock.setText(String.valueOf(bean.getStock()));
		}
		if (bean.getCuxiaoprice() > 0) {
			editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
		}
	}

	/**
	 * Does nothing when id is 0, so no request is made and the form stays empty; otherwise the
	 * loading dialog is shown and both listeners dismiss it.
	 */
	private void iniDate(long id) {
		if (id != 0) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("loading");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			Log.e("id",""+id);
			reMap.put("productId", id);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ProductsjServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.e("response",response);
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						// A "flat" of 0 means success; the "obj" member is parsed with Gson into
						// NewProductDetal.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") ==0) {
							String json = jsonObject.getString("obj");
							NewProductDetal bean = VolleyHttp.getGson().fromJson(json.toString(), NewProductDetal.class);
							// Each setText here fires the matching watcher, so price, cardPrice,
							// breakFaith and specName are filled in as a side effect of writing
							// the fields.
							editPrice.setText(String.valueOf(bean.getPrice()));
							editCardPrice.setText(String.valueOf(bean.getNewprice()));
							editPromise.setText(bean.getFwpromise());
							if (bean.getCuxiaoprice() > 0) {
								editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
							}
							editSpecName.setText(bean.getSpecname());
							editHour.setText(String.valueOf(bean.getBelievertime()));
							if (bean.getMoney() > 0) {
								// The charge amount is written before time is read at 227, because
								// the editCpMoney watcher clears time whenever the amount becomes
								// non-empty; reversing the order would discard the loaded date.
								editCpMoney.setText(String.valueOf(bean.getMoney()));
							} else {
								editCpMoney.setText("0");
							}
							// Replaces the discount that the price watchers computed when the two
							// prices were set above, so the server's value is the one shown and
							// submitted.
							zhekou = bean.getZhekou();
							// A discount of 10 means the member price equals the retail price,
							// shown as no discount.
							if(zhekou == 10){
								tvZheKou.setText("无折扣");
							}else {
								tvZheKou.setText(zhekou + ZHE);
							}
							time = bean.getValide();
							if (time != null && !("".equals(time.trim()))) {
								buDatePick.setText(time);
							}else {
								// A blank date is normalised to null, so the amount watcher and
								// submitData both treat it as unset.
								time = null;
							}
							TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
							tvUnit.setText(bean.getUnit());
							if (bean.getRecommend() == 0) {
								boolRecommend = false;
							} else {
								boolRecommend = true;
							}
							// carryprod 1 means no delivery and anything else turns delivery on,
							// the same 1/2 encoding that submitData sends.
							if (bean.getCarryprod() == 1) {
								boolPeiSong = false;
							}else {
								boolPeiSong = true;
								viewPaiSongDis.setVisibility(View.VISIBLE);
								editPaiSongDis.setText(String.valueOf(bean.getCarrydistance()));
							}
							// setChecked only updates the boxes without going through onClick, so
							// the recommend tag visibility is not changed here.
							cbPeisong.setChecked(boolPeiSong);
							cbRecommend.setChecked(boolRecommend);
						}else {
							ToastUtil.show(PutAwayAndBackActivity.this, jsonObject.getString("desc"));
						}
						// Runs after both the success and failure branches: delisting disables
						// every input, and mark 2 disables a smaller set.
						if(upOrDown == 2){//下架
							setAllEditText(false);
						}else if (marking==2) {
							setEnable();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(PutAwayAndBackActivity.this, "网络错误，请退出重试");
				}
			});
			rq.add(request);
		}
	}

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
		
		
		// Whenever the retail price changes and both prices parse, the discount is recomputed:
		// retail 100 and member 85 gives 85/100*10 = 8.5, shown as "8.5折". Text that does not
		// parse leaves everything as it was.
		editPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				price = s.toString();
				if (cardPrice!=null&&!("".equals(cardPrice)) && price != null && !price.equals("")) {
					double p;
					double c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					if (p<c) {
						ToastUtil.show(PutAwayAndBackActivity.this, "会员价不能高于请输入零售价");
						// This setText re-enters the member-price watcher with empty text, which
						// also clears cardPrice and shows the enter-member-price toast.
						editCardPrice.setText("");
						zhekou = 0;
						tvZheKou.setText("");
					}else {
						if (p>0) {
							zhekou = Double.valueOf(df.format((c/p*10)));
						}else {
							zhekou = 0;
						}
						if (zhekou == 10) {
							tvZheKou.setText("无折扣");
						}else {
							tvZheKou.setText(zhekou + ZHE);
						}
					}
				}
			}
		});
		editCardPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			// Only warns when the retail price is empty; it does not stop the member price from
			// being typed.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (price == null || price.equals("")) {
					ToastUtil.show(PutAwayAndBackActivity.this, "请选输入请输入零售价");
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				cardPrice = s.toString();
				if(cardPrice.equals("")){
					ToastUtil.show(PutAwayAndBackActivity.this, "请输入会员价");
				}else if (price != null && !price.equals("")) {
					double p;
					double c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					if (p<c) {
						ToastUtil.show(PutAwayAndBackActivity.this, "会员价不能高于请输入零售价");
						// cardPrice is cleared before setText re-enters this watcher with empty
						// text.
						cardPrice = "";
						editCardPrice.setText("");
						zhekou = 0;
						tvZheKou.setText("");
					}else {
						// The p>0 guard avoids dividing by zero; since c≤p here, a zero retail
						// price gives discount 0.
						if (p>0) {
							zhekou = Double.valueOf(df.format((c/p*10)));
						}else {
							zhekou = 0;
						}
						if (zhekou == 10) {
							tvZheKou.setText("无折扣");
						}else {
							tvZheKou.setText(zhekou + ZHE);
						}
					}
				}
				
			}
		});
		// An empty field sets the amount to 0; text that does not parse keeps the previous amount.
		// Any non-empty edit drops the chosen date, so the date must be picked again after
		// changing the amount.
		editCpMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals("")) {
					cpMoney = 0;
				}else {
					try {
						cpMoney = Double.valueOf(s.toString());
					} catch (Exception e) {
						
					}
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
		// A positive promo amount, e.g. 5, shows a note that 5.0 is deducted per order; zero or
		// empty clears the note, and text that does not parse leaves it unchanged.
		editCuxiaoJF.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().equals("")) {
					tvHongBaoFlag.setText("");
				}else {
					try {
						double jf = Double.valueOf(s.toString());
						if (jf>0) {
							tvHongBaoFlag.setText("每笔订单将扣除您" + jf + "元储值");
						}else {
							tvHongBaoFlag.setText("");
						}
					} catch (Exception e) {
						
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Values above 72 hours, e.g. 73, clear both the field and breakFaith; 72 itself is
			// kept.
			@Override
			public void afterTextChanged(Editable s) {
				breakFaith = s.toString();
				if (!(breakFaith.equals("")) && Integer.parseInt(breakFaith)>72) {
					ToastUtil.show(PutAwayAndBackActivity.this, "爽约时间不能超过72小时");
					breakFaith = "";
					editHour.setText("");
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
			
			// Leading or trailing spaces are stripped by rewriting the field and moving the cursor
			// to the end; the rewrite re-enters this watcher, which then just stores the trimmed
			// text. All-space input leaves specName empty, and checkData then rejects it.
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if (trim.length()<str.length()) {
						specName = trim;
						editSpecName.setText(trim);
						editSpecName.setSelection(trim.length());
					}else {
						specName = trim;
					}
				}
			}
		});
		
	}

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
		
		
		cbPaidjs = (CheckBox) findViewById(R.id.paab_cb_chuzhi);
		cbStorejs = (CheckBox) findViewById(R.id.paab_cb_daodian);
		cbBankjs = (CheckBox) findViewById(R.id.bankJieSuan);
		cbRecommend = (CheckBox) findViewById(R.id.paab_cb_recommend);
		cbPeisong = (CheckBox) findViewById(R.id.paab_cb_peisong);
		imgRight = (ImageView) findViewById(R.id.imageView1);
		tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
		tvHongBaoFlag = (TextView) findViewById(R.id.tv_flag_of_hongbao);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// Sets the title before the extras are read; it depends on tvTitle being assigned just
		// above.
		setUpOrDown(1);
	}

	/**
	 * Locks the price, promo, stock, title, promise and date inputs, but leaves the hour, delivery
	 * distance and checkboxes editable, unlike setAllEditText.
	 */
	private void setEnable() {
		editSpecName.setEnabled(false);
		editPrice.setEnabled(false);
		editCardPrice.setEnabled(false);
		editCpMoney.setEnabled(false);
		editCuxiaoJF.setEnabled(false);
		editStock.setEnabled(false);
		editPromise.setEnabled(false);
		buDatePick.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image acts as the submit button; validation and confirmation follow in checkData.
		case R.id.imageView1:
			editCardPrice.clearFocus();
			editPrice.clearFocus();
			checkData();
			break;
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.paab_bu_select_date:
			showTimePick();
			break;
		// The settlement boxes can only be forced on, never cleared; the bank box sets no flag at
		// all, because boolCyberjs is already true.
		case R.id.paab_cb_chuzhi:
			boolPaidjs = true;
			cbPaidjs.setChecked(boolPaidjs);
			break;
		case R.id.paab_cb_peisong:
			boolPeiSong = !boolPeiSong;
			cbPeisong.setChecked(boolPeiSong);
			if (boolPeiSong) {
				viewPaiSongDis.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE hides the distance row but keeps its space in the layout.
				viewPaiSongDis.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.paab_cb_recommend:
			boolRecommend = !boolRecommend;
			cbRecommend.setChecked(boolRecommend);
			if (boolRecommend) {
				tvTuijianTag.setVisibility(View.VISIBLE);
			}else {
				// GONE removes the recommend tag from the layout entirely.
				tvTuijianTag.setVisibility(View.GONE);
			}
			break;
		case R.id.read_detail_info:
			Intent in = new Intent(this,ShangXiaJiaDetailInfoActivity.class);
			startActivity(in);
			break;
		case R.id.paab_cb_daodian:
			boolStorejs = true;
			cbStorejs.setChecked(boolStorejs);
			break;
		case R.id.bankJieSuan:
			cbBankjs.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rules are checked in order and the first failure shows a toast and stops: retail price,
	 * member price, at least one settlement method, then title.
	 */
	private void checkData() {
		if (price == null || price.equals("")) {
			ToastUtil.show(PutAwayAndBackActivity.this, "请输入请输入零售价！");
		}else if (cardPrice == null || cardPrice.equals("")) {
			ToastUtil.show(this, "请输入会员价！");
		}else if (!(boolCyberjs) && !(boolPaidjs) && !(boolStorejs)) {
			ToastUtil.show(this, "至少需要选择一种结算方式！");
		}else if (specName == null || (specName.equals(""))) {
			ToastUtil.show(this, "请输入个性标题");
		}else {
			// An empty promo field is sent as "0".
			cuxiaoPrice = editCuxiaoJF.getText().toString();
			if (cuxiaoPrice == null || cuxiaoPrice.equals("")) {
				cuxiaoPrice = "0";
			}
			stock = editStock.getText().toString();
			fwpromise = editPromise.getText().toString();
			if (stock == null || stock.equals("")) {
				// Stock is required only when the "upOrDown" extra is 1; for other modes an empty
				// field is sent as 0.
				if (getUpOrDown == 1) {
					ToastUtil.show(this, "请输入库存量！");
					return;
				}else {
					stock = "0";
				}
			}
			// With delivery on, listing mode requires a positive distance, while delisting accepts
			// an empty field as 0.
			if (boolPeiSong) {
				String edit = editPaiSongDis.getEditableText().toString();
				if (edit != null && !("".equals(edit.trim()))) {
					carrydistance = Long.parseLong(edit);
				}else {
					if (upOrDown == 1) {
						ToastUtil.show(this, "请填写配送距离！");
						return;
					}else {
						carrydistance = 0;
					}
				}
				if (carrydistance<=0) {
					if (upOrDown == 1) {
						ToastUtil.show(this, "配送距离不能小于零！");
						return;
					}
				}
			}

			// The no-show hours are required in every mode; the confirmation text depends on the
			// applied mode.
			if ((breakFaith==null||breakFaith.equals(""))) {
				ToastUtil.show(this, "请输入爽约时间！");
			}else {
				if (upOrDown == 1) {
					showDialog("上架");
				}else {
					showDialog("下架");
				}
			}
		}
	}

	/**
	 * Reuses the loading dialog created by iniDate or creates one; its title is left unchanged
	 * when the mode is neither 1 nor 2.
	 */
	private void submitData() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (upOrDown == 1) {
			mLoadingDialog.setTitle("上架中");
		}else if (upOrDown == 2) {
			mLoadingDialog.setTitle("下架中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("state", upOrDown);
		reMap.put("specname", specName);
		reMap.put("price", price);
		reMap.put("cardPrice", cardPrice);
		reMap.put("zheKou", zhekou);
		// 代金池
		reMap.put("cpMoney", cpMoney);
		if (productId != 0) {
			reMap.put("productId", productId);
		}
		reMap.put("prodId", prodId);
		// The date is sent only together with a positive amount, because the amount watcher can
		// leave a stale date behind after the amount is emptied to 0.
		if (cpMoney > 0 && time!=null&&!("".equals(time.trim()))) {
			// 代金池冲入时间
			reMap.put("cpPeriod", time);
		}
		// 促销积分
		reMap.put("cuxiaoPrice", cuxiaoPrice);
		// 库存
		reMap.put("stock", stock);
		// 爽约时间
		reMap.put("breakFaith", breakFaith);
		reMap.put("fwpromise", fwpromise);
		// 是否推荐
		reMap.put("recommend", boolRecommend ? 1 : 0);
		// Delivery is encoded as carryprod 2 with a distance, and no delivery as 1 without one.
		if (boolPeiSong) {
			reMap.put("carryprod", 2);
			reMap.put("carrydistance", carrydistance);
		}else {
			reMap.put("carryprod", 1);
		}
		// 网银结算
		if (boolCyberjs) {
			reMap.put("cyberjs", 2);
		}
		// 储值结算
		if (boolPaidjs) {
			reMap.put("paidjs", 1);
		}
		// 到店结算
		if(boolStorejs){
			reMap.put("storejs", 3);
		}
		
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ProdSpsjServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("response",response);
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 2 asks whether to go and pay the margin; 0 sets both RefreshUtil
					// flags to 1, closes the screen and shows the server's desc; any other code
					// only shows desc.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") ==2) {
						showJiaoBaoDialog();
					}else if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") ==0) {
						RefreshUtil.isHadRefresh = 1;
						RefreshUtil.isNotRefresh = 1;
						finish();
						ToastUtil.show(PutAwayAndBackActivity.this, jsonObject.getString("desc"));
					}else {
						ToastUtil.show(PutAwayAndBackActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(PutAwayAndBackActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	/**显示时间日期选择器*/
	private void showTimePick() {
		// A date can be picked only after a positive amount has been entered.
		if (cpMoney <= 0) {
			ToastUtil.show(this, "请先填写代金券金额！");
		}else {
			timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight =screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January is passed to the picker as 0.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			wheelMain.initDateTimePicker(year, month, day);
			mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle("选择时间");
			mAlertDialog.setView(timepickerview);
			mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The picked time is stored only if TimeUtil.isTimeBigOrSameToday
							// accepts it; otherwise a toast is shown and time keeps its previous
							// value.
							String time2 = wheelMain.getTime();
							if (TimeUtil.isTimeBigOrSameToday(time2)) {								
								time = time2;
								buDatePick.setText(time2);
							}else {
								ToastUtil.show(PutAwayAndBackActivity.this, "不能选择今天以前的时间哦！");
							}
						}
					});
			mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			mAlertDialog.show();
		}
	}
	/**
	 * 
	 * @param upOrDown 1上架，2下架
	 */
	private void setUpOrDown(int upOrDown) {
		// Only a change of mode updates anything; values other than 1 and 2 are stored but leave
		// the title as it was.
		if (upOrDown != this.upOrDown) {
			switch (upOrDown) {
			case 1:
				tvTitle.setText("上架");
				break;
			case 2:
				tvTitle.setText("下架");
				break;
			default:
				break;
			}
			this.upOrDown = upOrDown;
		}
	}
	
	/**
	 * Confirming opens ShopWalletSaveMarginActivity on top of this screen, which stays open;
	 * cancelling does nothing.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(PutAwayAndBackActivity.this,ShopWalletSaveMarginActivity.class);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Covers every input that setEnable covers, plus the hours, delivery distance and recommend
	 * box; delisting passes false.
	 */
	private void setAllEditText(boolean isEnabled){
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editCpMoney.setEnabled(isEnabled);
		editCuxiaoJF.setEnabled(isEnabled);
		editPaiSongDis.setEnabled(isEnabled);
		editHour.setEnabled(isEnabled);
		editStock.setEnabled(isEnabled);
		editPromise.setEnabled(isEnabled);
		buDatePick.setEnabled(isEnabled);
		cbRecommend.setEnabled(isEnabled);
	}
	
	/**
	 * Only the positive button goes on to submitData; cancelling leaves the form as it is for
	 * further edits.
	 */
	private void showDialog(String action) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您确定" + action + "该产品？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		}).create();
		dialog.show();
	}
}
