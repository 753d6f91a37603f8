/*
 * Shows one product's consignment form and either submits a consignment application or cancels an
 * existing one, chosen by the "upOrDown" extra (1 apply, 2 cancel). onCreate binds the views,
 * attaches listeners, then reads the extras and, for a non-zero "id", loads the product from
 * shop/ProductsjServlet into the form. Text watchers copy the typed values into fields such as
 * price, cardPrice, cpMoney, time, breakFaith and specName and keep the discount label current, so
 * checkData and submitData mostly read those fields rather than the views. The top-right image
 * runs checkData: apply mode validates, asks for confirmation and posts to shop/ProdSpsjServlet.
 * Cancel mode opens a reason popup whose callback, onButtonOkClicked, posts to
 * shop/ExamTApplyConSignMentServlet.
 */
package com.solnerio.app.shop.jimai;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.shop.ShangXiaJiaDetailInfoActivity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EditTextPopOfReason;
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
 * Acts as the click listener for every clickable view, dispatching on view id, and as the
 * ButtonOkClickedListener that receives the reason text typed into EditTextPopOfReason.
 */
public class JimaiPutAwayAndBackActivity extends Activity implements
		View.OnClickListener , ButtonOkClickedListener{

	private CheckBox cbPaidjs, cbStorejs, cbBack, cbBankjs;
	private View buBack;
	private Button buDatePick, buLizhangPick;
	private TextView tvZheKou;
	private TextView tvHongBaoFlag;
	private EditText editCardPrice;
	//收费标准
	private EditText editPrice, editCpMoney, editConsignmonery;;

	private ImageView imgRight;
	private LinearLayout viewPaiSongDis;
	private EditText editStock, editHour, editPromise, editCuxiaoJF, editPaiSongDis, editBeizu,
			editSpecName;

	private View timepickerview;
	private WheelMain wheelMain;
	/**
	 * price and specName are kept in step with their EditTexts by the watchers; time is the coupon
	 * expiry text, with null meaning no date has been chosen.
	 */
	private String specName, price, time ,fwpromise;
	/**
	 * Last amount that parsed from the coupon field; a failed parse leaves the previous value in
	 * place.
	 */
	private double cpMoney;
	
	private String cardPrice;
	private String breakFaith;
	/**
	 * Discount on a ten-point scale, member price divided by retail price times 10; 10 is shown as
	 * no discount.
	 */
	private double zhekou;
	private String beizu;
	/**
	 * Id of the chosen consignment shop; 0 means none, and checkData refuses to continue until it
	 * is set.
	 */
	private long lizhangId;
	private String lizhangName;
	private String cuxiaoPrice;
	private String consignMonery;
	private TextView tvTuijianTag;
	private EditTextPopOfReason mEditTextPopOfReason;

	private String stock;

	private static final String ZHE = "折";
	private static final String NULL = "";

	/**
	 * One decimal place with US symbols, so the formatted text always uses '.' and Double.valueOf
	 * can parse it back into zhekou.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
	/**
	 * In submitData, each flag that is true adds its settlement key (paidjs, cyberjs, storejs) to
	 * the request; false flags leave the key out.
	 */
	private boolean boolPaidjs = true, boolCyberjs = true, boolStorejs = true, boolRecommend = false,
			boolPeiSong = false;
	/**
	 * 1 for applying, 2 for cancelling; read from the intent extras, so it is 0 when the extra is
	 * missing.
	 */
	private int upOrDown = 0;
	private LoadingDialog mLoadingDialog;
	private TextView tvTitle;
	private RequestQueue rq;
	/**
	 * prodId is sent with the application, while productId is only used to load the existing
	 * product details.
	 */
	private long prodId;
	SolnerioApplication app;
	private AlertDialog.Builder mAlertDialog;
	private long productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jimai_put_away_and_back);
		// findView must run first because setOn and setData both use the view fields; setData sets
		// the title through setUpOrDown.
		findView();
		setOn();
		setData();
	}

	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) this.getApplication();
		// The launching intent must carry extras, because the values are read from this bundle
		// without a null check.
		Bundle bundle = this.getIntent().getExtras();
		upOrDown = bundle.getInt("upOrDown");
		int state = bundle.getInt("state");
		setUpOrDown(upOrDown,state);
		productId = bundle.getLong("id");
		prodId = bundle.getLong("prodId");
		iniDate(productId);
	}

	private void iniDate(long productId) {
		
		// An id of 0 means there is no existing record, so the form starts empty and no loading
		// dialog is shown.
		if (productId == 0) {
			return;
		}
		// This dialog object is reused later by submitData and cancelJimai, which create one only
		// when this step was skipped.
		mLoadingDialog = new LoadingDialog(this);
    	mLoadingDialog.setTitle("loading");
    	mLoadingDialog.show();
		Map<String,Object> reMap = new HashMap<String,Object>();
		Log.e("id", productId+"");
		reMap.put("productId", productId);
				LlJsonHttp request = new LlJsonHttp(this,
					com.android.volley.Request.Method.POST,
					"shop/ProductsjServlet",
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
					try {
						Log.e("response", response);
						mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means success; any other value shows the server's
							// "desc" text instead of filling the form.
							if(jsonObject.has("flat") &&jsonObject.getInt("flat") == 0){
							String json = jsonObject.getString("obj");
							NewProductDetal bean = (NewProductDetal) VolleyHttp.getGson().fromJson(
									json.toString(), NewProductDetal.class);
							editPrice.setText(String.valueOf(bean.getPrice()));
							editCardPrice.setText(String.valueOf(bean
									.getNewprice()));
							editPromise.setText(bean.getFwpromise());
							if (bean.getCuxiaoprice() > 0) {
								editCuxiaoJF.setText(String.valueOf(bean
										.getCuxiaoprice()));
							}
							editSpecName.setText(bean.getSpecname());
							editHour.setText(String.valueOf(bean
									.getBelievertime()));
							// 现金代金券
							if (bean.getMoney() > 0) {
								editCpMoney.setText(String.valueOf(bean
										.getMoney()));
							} else {
								editCpMoney
										.setText(String.valueOf(0));
							}
							zhekou = bean.getZhekou();
							// For example, a stored 8.5 is shown as "8.5折", while exactly 10 shows
							// the no-discount text.
							if (zhekou == 10) {
								tvZheKou.setText("无折扣");
							} else {
								tvZheKou.setText(new StringBuilder().append(
										zhekou).append(ZHE).toString());
							}
							time = bean.getValide();
							// A blank expiry is normalised to null so that checkData and
							// submitData treat it as "no date chosen".
							if (time != null && !NULL.equals(time.trim())) {
								buDatePick.setText(time);
							} else {
								time = null;
							}
							TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
							tvUnit.setText(bean.getUnit());
							// 是否推荐商品
							if (bean.getRecommend() == 0) {
								boolRecommend = false;
							} else {
								boolRecommend = true;
							}
							editStock.setText(String.valueOf(bean.getStock()));
							
							// The chosen shop, consignment fee and application note are only
							// filled in cancel mode, where they become read-only.
							if (bean.getAuditid() > 0&&upOrDown==2) {
								if (!StringUtil.isEmpty(bean.getApplynote())) {
									editBeizu.setText(bean.getApplynote());
								}
								lizhangId = bean.getAuditid();
								buLizhangPick.setText(bean.getLzname());
								editConsignmonery.setText(String.valueOf(bean
										.getConsignmoney()));

							}
							// State 3 is an already-cancelled consignment, so the submit image is
							// hidden and the title is overridden.
							if (bean.getState() == 3) {// 铺货状态
								tvTitle.setText("已取消寄卖");
								imgRight.setVisibility(View.GONE);
							}
							
							// 配送按钮状态
							if (bean.getReturnable() == 0) {
								boolPeiSong = false;
								cbBack.setChecked(false);
								viewPaiSongDis.setVisibility(View.GONE);
							} else {
								boolPeiSong = true;
								cbBack.setChecked(true);
								if (!StringUtil.isEmpty(bean.getReturnrules())) {
									editPaiSongDis.setText(bean.getReturnrules());
								}
							}
							
							
							
							}else{
								ToastUtil.show(JimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
							}
								// 取消模式下禁止编辑
								if (upOrDown == 2) {
									setAllEditText(false);
								} else {
									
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
                        ToastUtil.show(JimaiPutAwayAndBackActivity.this, "网络错误，请退出重试");
						}
					});
			rq.add(request);

	}

	/**
	 * @category 设置事件的监听
	 */
	private void setOn() {
		buDatePick.setOnClickListener(this);
		buLizhangPick.setOnClickListener(this);
		buBack.setOnClickListener(this);
		cbPaidjs.setOnClickListener(this);
		cbStorejs.setOnClickListener(this);
		cbBankjs.setOnClickListener(this);
		cbBack.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		this.findViewById(R.id.read_detail_info).setOnClickListener(this);
		/**
		 * @category 展示折扣情况
		 */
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
				// Stores the retail price and recomputes the discount, but only when both prices
				// are present and parse as numbers.
				price = s.toString();
				if (cardPrice != null && !NULL.equals(cardPrice) && price != null
						&& !NULL.equals(price)) {
					double p, c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					// A member price above retail is rejected. Clearing editCardPrice fires its
					// own watcher, which resets cardPrice to empty and shows the
					// enter-member-price toast.
					if (p < c) {
						ToastUtil.show(JimaiPutAwayAndBackActivity.this, "会员价不能高于零售价");
						editCardPrice.setText(NULL);
						zhekou = 0;
						tvZheKou.setText(NULL);
					} else {
						if (p > 0) {
							// Example: retail 3, member 2 gives 2/3*10 = 6.666…, which df formats
							// to "6.7", so "6.7折" is shown.
							zhekou = Double.valueOf(df.format((c / p) * 10));
						} else {
							zhekou = 0;
						}
						if (zhekou == 10) {
							tvZheKou.setText("无折扣");
						} else {
							tvZheKou.setText(new StringBuilder().append(zhekou)
									.append(ZHE).toString());
						}
					}
				}
			}
		});
		/**
		 * @category 展示折扣情况
		 */
		editCardPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// Warns before each member-price edit when no retail price has been entered yet;
				// the edit itself still goes through.
				if (price == null || price.equals("")) {
					ToastUtil.show(JimaiPutAwayAndBackActivity.this, "请选输入零售价");
				}
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same discount calculation as the retail-price watcher, started from the
				// member-price side.
				cardPrice = s.toString();
				if (cardPrice.equals("")) {
					ToastUtil.show(JimaiPutAwayAndBackActivity.this, "请输入会员价");
				} else if (price != null&&!price.equals("")) {
					double p, c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					if (p < c) {
						ToastUtil.show(JimaiPutAwayAndBackActivity.this, "会员价不能高于零售价");
						// cardPrice is cleared before the setText, and that setText re-enters this
						// watcher with an empty string, which shows the enter-member-price toast.
						cardPrice = NULL;
						editCardPrice.setText(NULL);
						zhekou = 0;
						tvZheKou.setText(NULL);
					} else {
						if (p > 0) {
							zhekou = Double.valueOf(df.format((c / p) * 10));
						} else {
							zhekou = 0;
						}
						if (zhekou == 10) {
							tvZheKou.setText("无折扣");
						} else {
							tvZheKou.setText(new StringBuilder().append(zhekou)
									.append(ZHE).toString());
						}
					}
				}
			}
		});
		/**
		 * @category 判断代金券金额是否填写
		 */
		editCpMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text resets the amount to 0 without touching the expiry date.
				if (s.toString().equals("")) {
					cpMoney = 0;
				} else {
					try {
						cpMoney = Double.valueOf(s.toString());
					} catch (Exception e) {
					}
					// Any non-empty change to the coupon amount discards the chosen expiry, so the
					// date must be picked again after the amount is edited.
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
		/**
		 * @category 展示每笔订单扣除的储值
		 */
		editCuxiaoJF.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("")) {
					tvHongBaoFlag.setText(NULL);
				} else {
					try {
						// Shows the per-order deduction hint only for a positive amount; zero,
						// negative or unparseable input leaves no hint or keeps the old one.
						double jf = Double.valueOf(s.toString());
						if(jf>0){
							tvHongBaoFlag.setText("每笔订单将扣除您"+jf+"元储值");
						}else{
							tvHongBaoFlag.setText(NULL);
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
		/**
		 * @category 判断爽约时间是否大于72小时
		 */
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
				// A value above 72 is cleared. For example, typing "80" shows the toast and
				// empties the field, and the emptied text re-enters this watcher and passes.
				breakFaith = s.toString();
				if (!breakFaith.equals("")
						&& Integer.parseInt(breakFaith) > 72) {
					ToastUtil.show(JimaiPutAwayAndBackActivity.this, "爽约时间不能超过72小时");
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
				//不允许标题首尾有空格
				String str = s.toString();
				// Leading and trailing spaces are removed. For example, " abc " is rewritten to
				// "abc" with the cursor moved to the end, and that setText re-enters this watcher,
				// which takes the else branch.
				if(str!=null){
					String trim = str.trim();
					if(trim.length() < str.length()){
						specName = trim;
						editSpecName.setText(trim);
						editSpecName.setSelection(trim.length());
					}else{
						specName = trim;
					}
				}
			
			}
		});
		
	}

	/**
	 * @category 查找控件
	 */
	private void findView() {
		buDatePick = (Button) findViewById(R.id.paab_bu_select_date);
		buLizhangPick = (Button) findViewById(R.id.paab_bu_select_lizhang);
		buBack = findViewById(R.id.paab_bu_back);
		editPrice = (EditText) findViewById(R.id.paab_edit_price);
		editConsignmonery = (EditText) findViewById(R.id.paab_edit_consignmonery);
		viewPaiSongDis = (LinearLayout) findViewById(R.id.paab_view_return_note);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		editPaiSongDis = (EditText) findViewById(R.id.paab_edit_return_note);
		editBeizu = (EditText) findViewById(R.id.paab_edit_beizu);
		editCpMoney = (EditText) findViewById(R.id.paab_edit_djq);
		editCuxiaoJF = (EditText) findViewById(R.id.paab_edit_jifen);
		editStock = (EditText) findViewById(R.id.paab_edit_stock);
		editHour = (EditText) findViewById(R.id.paab_edit_hour);
		editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
		editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
		cbPaidjs = (CheckBox) findViewById(R.id.paab_cb_chuzhi);
		cbStorejs = (CheckBox) findViewById(R.id.paab_cb_daodian);
		cbBankjs = (CheckBox) findViewById(R.id.bankJieSuan);
		cbBack = (CheckBox) findViewById(R.id.paab_cb_peisong);
		imgRight = (ImageView) findViewById(R.id.imageView1);
		tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
		tvHongBaoFlag = (TextView) findViewById(R.id.tv_flag_of_hongbao);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		tvTitle=(TextView) findViewById(R.id.shop_title_tv);
	}

	private void setEnable() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top-right image is the submit action for both modes.
		case R.id.imageView1:
			editCardPrice.clearFocus();
			editPrice.clearFocus();
			checkData();
			break;
		case R.id.paab_bu_back:
			this.finish();
			break;
		case R.id.paab_bu_select_date:
			showTimePick();
			break;
		// 储值结算方式
		case R.id.paab_cb_chuzhi:
			// The stored-value and in-store settlement boxes cannot be unticked: each click sets
			// them back to checked, and the bank box behaves the same way.
			boolPaidjs = true;
			cbPaidjs.setChecked(boolPaidjs);
			break;
		case R.id.paab_cb_peisong:
			// Toggles whether returns are accepted and shows or hides the return-rules editor to
			// match.
			boolPeiSong = !boolPeiSong;
			cbBack.setChecked(boolPeiSong);
			if(boolPeiSong){
				viewPaiSongDis.setVisibility(View.VISIBLE);
			}else{
				viewPaiSongDis.setVisibility(View.GONE);
			}
			break;
		case R.id.read_detail_info:
			Intent detailIntent = new Intent(JimaiPutAwayAndBackActivity.this, ShangXiaJiaDetailInfoActivity.class);
			startActivity(detailIntent);
			break;
		// 到店结算方式
		case R.id.paab_cb_daodian:
			boolStorejs = true;
			cbStorejs.setChecked(boolStorejs);
			break;
		case R.id.bankJieSuan:
			cbBankjs.setChecked(true);
			break;
		case R.id.paab_bu_select_lizhang:
			Intent pickIntent = new Intent();
			pickIntent.setClass(this, SearchJiMaiDianActivity.class);
			// Opens the shop picker with request code 21; onActivityResult reacts only to result
			// code 22 and does not check the request code.
			startActivityForResult(pickIntent, 21);
			break;
		}
	}

	
	/**
	 * @category 检查输入数据是否合法
	 */
	private void checkData() {
		// Cancel mode skips all validation and goes straight to the reason popup, anchored at the
		// coupon field.
		if(upOrDown==2){
			
			if(mEditTextPopOfReason==null){
				mEditTextPopOfReason = new EditTextPopOfReason(this, this);
			}
			mEditTextPopOfReason.show(editCpMoney);
			
		}else{
		// Checks run in order; the first failure shows a toast and stops, so nothing is sent until
		// every check passes.
		if (price == null || price.equals("")) {
			ToastUtil.show(this, "请输入零售价！");
			return;
		}
		if (cardPrice == null || cardPrice.equals("")) {
			ToastUtil.show(this, "请输入会员价！");
			return;
		}
		// A positive coupon amount needs an expiry date, because the amount watcher clears the
		// date whenever the amount changes.
		if ((cpMoney > 0) && (time == null || "".equals(time.trim()))) {
			ToastUtil.show(this, "请选择优惠券到期时间！");
			return;
		}
		if (!boolCyberjs && !boolPaidjs && !boolStorejs) {
			ToastUtil.show(this, "至少需要选择一种结算方式！");
			return;
		}
		if (specName == null || specName.equals("")) {
			ToastUtil.show(this,"请输入个性标题");
			return;
		}
		// An empty promotion amount is sent as "0".
		cuxiaoPrice = editCuxiaoJF.getText().toString();
		if (cuxiaoPrice == null || cuxiaoPrice.equals("")) {
			cuxiaoPrice = "0";
		}
		beizu = editBeizu.getText().toString();
		consignMonery = editConsignmonery.getText().toString();
		if (StringUtil.isEmpty(beizu)){
			ToastUtil.show(this,"请输入申请理由！");
			return;
		}
		if (lizhangId == 0){
			ToastUtil.show(this, "请选择寄卖店！");
			return;
		}
		if (StringUtil.isEmpty(consignMonery)){
			ToastUtil.show(this,"请输入寄卖费用");
			return;
		}
		
		double consignmoney = Double.parseDouble(consignMonery);
		double cardprice = Double.parseDouble(cardPrice);
		// The consignment fee may be at most 30% of the member price. For example, a member price
		// of 100 allows up to 30, and 30.5 is rejected.
		if(consignmoney > (cardprice*0.3)){
			ToastUtil.show(this,"寄卖费用不能高于会员价的30%");
			return;
		}
		stock = editStock.getText().toString();
		fwpromise=editPromise.getText().toString();
		// Stock is required only when applying; in any other mode a blank stock is sent as "0".
		if (stock == null || stock.equals("")) {
			if(upOrDown==1){
			ToastUtil.show(this,"请输入库存量！");
			return;
			}else{
				stock="0";
			}
		}
		// Return rules are required only in apply mode, and only when returns are enabled.
		if(boolPeiSong){
			String edit = editPaiSongDis.getEditableText().toString();
			if(edit==null||"".equals(edit.trim())){
				if(upOrDown==1){
				ToastUtil.show(this, "请填写退货规则");
				return;
				}
			}
		}
		if (breakFaith == null || breakFaith.equals("")) {
			ToastUtil.show(this, "请输入爽约时间！");
			return;
		}
		// Apply mode goes through a confirmation dialog to submitData; any other mode shows the
		// reason popup, whose callback leads to cancelJimai.
		if(upOrDown==1){
			showDialog("寄卖");
		}else{
			if (mEditTextPopOfReason==null) {
				mEditTextPopOfReason = new EditTextPopOfReason(this, this);
			}
			mEditTextPopOfReason.show(editCpMoney);
		}
		
		}
	}
	private void submitData() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(JimaiPutAwayAndBackActivity.this);
		}
		if(upOrDown==1){
			mLoadingDialog.setTitle("寄卖中");
		}else if(upOrDown==2){
			mLoadingDialog.setTitle("取消中");
		}
		mLoadingDialog.show();
			Map<String,Object> reMap = new HashMap<String,Object>();
			// The request is built from the fields that the watchers and checkData have already
			// filled, not from the views, except for the return rules.
			reMap.put("qianYueId",  app.getUser_2().getQianYueId());
			reMap.put("state",  upOrDown);
			reMap.put("specname",  specName);
			reMap.put("price",  price);
			reMap.put("cardPrice",  cardPrice);
			reMap.put("zheKou",  zhekou);
			reMap.put("cpMoney",  cpMoney);
			reMap.put("isShift",  2);
			reMap.put("prodId",  prodId);
			// The expiry is sent only alongside a positive coupon amount and a non-blank date.
			if (cpMoney > 0 && time != null && !"".equals(time.trim())) {
				reMap.put("cpPeriod",  time);
			}
			reMap.put("cuxiaoPrice",  cuxiaoPrice);
			reMap.put("stock",  stock);
			reMap.put("breakFaith",  breakFaith);
			reMap.put("fwpromise",  fwpromise);
			// 是否推荐商品
			reMap.put("recommend",  boolRecommend ? 1 : 0);
			if (boolPeiSong) {
				reMap.put("returnable",  1);
				String edit = editPaiSongDis.getEditableText().toString();
				reMap.put("returnrules",  edit);
			} else {
				reMap.put("returnable",  0);
			}
			reMap.put("carryprod",  1);
			reMap.put("consignmoney",  consignMonery);
			reMap.put("auditid",  lizhangId);
			reMap.put("note",  beizu);
			if(boolCyberjs){
				reMap.put("cyberjs",  2);
			}
			if(boolPaidjs){
				reMap.put("paidjs",  1);
			}
			if(boolStorejs){
				reMap.put("storejs",  3);
			}
			LlJsonHttp request = new LlJsonHttp(this,
				com.android.volley.Request.Method.POST,
				"shop/ProdSpsjServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 2 means a deposit must be paid first, so the deposit
							// dialog is shown; 0 means success.
							if(jsonObject.has("flat") &&jsonObject.getInt("flat") == 2){
								showJiaoBaoDialog();
							}else if(jsonObject.has("flat") &&jsonObject.getInt("flat") == 0){
								// On success, sets the shared static consignment refresh flags in
								// RefreshUtil, closes this screen, and shows the server's message.
								RefreshUtil.isJimaiNotRefresh=1;
								RefreshUtil.isJimaiHadRefresh=1;
								JimaiPutAwayAndBackActivity.this.finish();
								ToastUtil.show(JimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
							}else{
								ToastUtil.show(JimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
                      ToastUtil.show(JimaiPutAwayAndBackActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);	
	}

	private void cancelJimai(String cancelapplynote) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(JimaiPutAwayAndBackActivity.this);
		}
		mLoadingDialog.setTitle("取消中");
		mLoadingDialog.show();
		Map<String,Object> reMap = new HashMap<String,Object>();
		// The record to cancel comes from the "applyid" extra, not from the product ids read in
		// setData; it defaults to 0.
		reMap.put("id", this.getIntent().getLongExtra("applyid", 0));
		// State 3 is the cancelled state, the same value that setUpOrDown and iniDate show as
		// "已取消寄卖".
		reMap.put("state", 3);
		reMap.put("cancelapplynote", cancelapplynote);
		LlJsonHttp request = new LlJsonHttp(this,
				com.android.volley.Request.Method.POST,
				"shop/ExamTApplyConSignMentServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.has("flat") &&jsonObject.getInt("flat") == 2){
								showJiaoBaoDialog();
							}else if(jsonObject.has("flat") &&jsonObject.getInt("flat") == 0){
								// On success, sets a different pair of RefreshUtil flags from
								// submitData, then closes the screen.
								RefreshUtil.isHadRefresh=1;
								RefreshUtil.isNotRefresh=1;
								JimaiPutAwayAndBackActivity.this.finish();
								ToastUtil.show(JimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
							}else{
								ToastUtil.show(JimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
                      ToastUtil.show(JimaiPutAwayAndBackActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * 选择日期时间
	 */
	private void showTimePick() {
		// An expiry date is only needed for a coupon, so the picker stays closed until a positive
		// amount has been entered.
		if(cpMoney<=0){
			ToastUtil.show(this, "请先填写代金券金额！");
			return;
		}
		timepickerview = LayoutInflater.from(JimaiPutAwayAndBackActivity.this)
				.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(JimaiPutAwayAndBackActivity.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, and this value is passed to WheelMain unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// 设置当前时间
		wheelMain.initDateTimePicker(year, month, day);
		// 显示时间选择对话框

		mAlertDialog = new AlertDialog.Builder(
				JimaiPutAwayAndBackActivity.this);
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView(timepickerview);
		mAlertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						// This local shadows the time field, so the field is assigned explicitly
						// through the outer this.
						String time = wheelMain.getTime();
						// Only today or a later date is accepted; a rejected choice leaves the
						// earlier date and the button label unchanged.
						if (TimeUtil.isTimeBigOrSameToday(time)) {
							JimaiPutAwayAndBackActivity.this.time = time;
							buDatePick.setText(time);
						} else {
							ToastUtil.show(
									JimaiPutAwayAndBackActivity.this,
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


	private void setUpOrDown(int upOrDown,int state){
		// Apply mode always shows the application title; otherwise the record state picks the
		// title.
		if (upOrDown==1) {
			tvTitle.setText("申请寄卖");
		}else{
			switch (state) {
			case 0:
				tvTitle.setText("待审核");
				break;
			case 1:
				tvTitle.setText("取消寄卖");
				break;
			case 2:
				tvTitle.setText("审核驳回");
				// States 2, 3 and 4 hide the submit image, so only pending (0) and active (1)
				// records can be cancelled from here.
				imgRight.setVisibility(View.GONE);
				break;
			case 3:
				tvTitle.setText("已取消寄卖");
				imgRight.setVisibility(View.GONE);
				break;
			case 4:
				tvTitle.setText("已退回剩余货物");
				imgRight.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * @category 店铺补保弹框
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
						Intent intent = new Intent(JimaiPutAwayAndBackActivity.this, ShopWalletSaveMarginActivity.class);
						startActivity(intent);
					}
				}).create();

		dialog.show();
	}
	
	private void setAllEditText(boolean isEnabled) {
		// Locks the form for cancel mode; the settlement checkboxes are not affected by this
		// method.
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editCpMoney.setEnabled(isEnabled);
		editCuxiaoJF.setEnabled(isEnabled);
		editHour.setEnabled(isEnabled);
		editStock.setEnabled(isEnabled);
		editPromise.setEnabled(isEnabled);
		buDatePick.setClickable(false);
		editConsignmonery.setEnabled(isEnabled);
		editBeizu.setEnabled(isEnabled);
		cbBack.setEnabled(isEnabled);
		editPaiSongDis.setEnabled(isEnabled);
	}
	
	private void showDialog(String content) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定" + content + "该产品？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})// 添加一个取消按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sending happens only after the user confirms with the positive button.
						submitData();
					}
				}).create();

		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从选择寄卖店界面回调的界面
		// 22是从寄卖店传来的状态 传递了 寄卖店的店名 和寄卖店的ID
		if (22 == resultCode) {
			lizhangName = data.getStringExtra("lizhang_name");
			lizhangId = data.getLongExtra("lizhang_id", 0);
			buLizhangPick.setText(lizhangName);
		}
	}

	@Override
	public void onButtonOkClicked(String msg) {
		//其实不是备注，而是理由
		cancelJimai(msg);
	}

}
