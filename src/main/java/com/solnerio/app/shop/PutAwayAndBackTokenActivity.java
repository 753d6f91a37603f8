/*
 * Lets a merchant list a group-buy product or take it off sale, based on the "upOrDown" extra (1
 * lists, 2 takes down). onCreate binds views, attaches listeners, then seeds state from the
 * application's PutAwayBean and, for an existing group-buy record, loads its details from the
 * server. Text watchers keep the price, member price, discount, coupon and title fields in step.
 * The action button either validates and confirms a listing (submitData) or confirms a take-down
 * (putAway). Both requests finish the screen on success and raise the shared RefreshUtil flags.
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
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：商家后台团购产品上架/下架界面
 */
public class PutAwayAndBackTokenActivity extends Activity implements
		View.OnClickListener {
	private Button buDatePick, buData;
	private View buBack;
	private TextView tvTuijianTag, tvZheKou, tvTitle;
	private CheckBox cbSolneRioBi, cbRecommend;
	private EditText editPromise, editSpecName, editPrice, editCardPrice, editStock, editCpMoney,
			editCuxiaoJF;
	private ImageView imgRight;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private double zhekou;
	private NewProductDetal bean;
	/**
	 * Raw mode from the launching intent; upOrDown (declared further down) is the mode the screen
	 * is actually in, which setUpOrDown keeps in step with the title and member-price field.
	 */
	private int UpOrDown;
	private final String ZHE = "折", NULL = "";
	/**
	 * Form values that the watchers and pickers capture from the inputs; submitData sends these
	 * rather than rereading most of the views.
	 */
	private String time, stock, price, cardPrice, specName,fwpromise;
	/**
	 * Formats the discount to at most one decimal place, so 8.333 becomes "8.3".
	 */
	private DecimalFormat df = new DecimalFormat("#.#");
	/**
	 * Only boolStorejs and boolRecommend are written in this class; the first three are read by
	 * the "at least one settlement method" check in checkData.
	 */
	private boolean boolPaidjs = true, boolCyberjs = true, boolStorejs = true,
			boolRecommend = false;
	SolnerioApplication app;
	/**
	 * Both ids come from the PutAwayBean; productId is what the detail and take-down requests send
	 * as "pid".
	 */
	private long prodId,productId;
	private double cpMoney;
	private String cuxiaoPrice;
	private String date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		// requestWindowFeature must run before setContentView, or the window feature request
		// throws.
		setContentView(R.layout.activity_put_away_and_back_token);
		// findView must precede setOn and setData because both use the bound views.
		findView();
		setOn();
		setData();
	}

	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		UpOrDown = getIntent().getExtras().getInt("upOrDown");
		// setUpOrDown returns early for 1, because findView has already set listing mode; a value
		// of 2 retitles the screen and disables the member price.
		setUpOrDown(UpOrDown);
		// This local bean shadows the NewProductDetal field, which is only filled by iniDate.
		PutAwayBean bean = app.getBean();
		prodId = bean.getProdid();
		productId = bean.getProductid();
		if(bean.getCuxiaoprice()==0)
			editCuxiaoJF.setText("0");
		else editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
		// 已有团购记录时加载详情
		if (!(bean.getTokenid() == 0) && !(bean.getTokenid() == -1) ) {
			iniDate(bean.getProductid());
			editStock.setText(String.valueOf(bean.getStock()));
		}
	}

	private WheelMain wheelMain;
	/**
	 * Fetches the existing group-buy detail for product id and fills the form; an id of 0 skips
	 * the request entirely.
	 */
	private void iniDate(long id) {
		if (id == 0)
			return;
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("loading");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		Log.e("id",id+"");
		reMap.put("pid", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/TTokenDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&& jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {
								String json = jsonObject.getString("obj");
								bean = VolleyHttp.getGson().fromJson(json.toString(),NewProductDetal.class);
								// Setting the price and then the member price fires their
								// watchers, which set price and cardPrice and compute a discount.
								// The server's zhekou then overwrites that discount on the next
								// lines.
								editPrice.setText(String.valueOf(bean.getPrice()));
								editCardPrice.setText(String.valueOf(bean.getNewprice()));
								editSpecName.setText(bean.getSpecname());
								zhekou = bean.getZhekou();
								// A discount of 10 means the member price equals the retail price.
								if(zhekou==10)
									tvZheKou.setText("无折扣");
								else tvZheKou.setText(zhekou + ZHE);
								time = bean.getEndtime();
								// The end-time button only shows a future time, but the time field
								// keeps the server value either way, so checkData accepts it.
								if(TimeUtil.isTimeBigToday(time)&&time!=null&&!"".equals(time.trim()))
								buDatePick.setText(time);
								// Setting the coupon amount fires its watcher, which may clear
								// date. The saved validity date is therefore read only after this
								// line, or it would be wiped.
								editCpMoney.setText(String.valueOf(bean.getMoney()));
								date = bean.getValide();
								if(date!=null&&!"".equals(date.trim()))
								buData.setText(date);
								else date = null;
								TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
								tvUnit.setText(bean.getUnit());
								if(bean.getRecommend()==0)
								boolRecommend = false;
								else boolRecommend = true;
								cbRecommend.setChecked(boolRecommend);
								editPromise.setText(bean.getContent());
							} else {
								ToastUtil.show(PutAwayAndBackTokenActivity.this, jsonObject.getString("desc"));
							}
							// Runs whether or not the detail parsed, so take-down mode always ends
							// with read-only inputs.
							if(upOrDown==2){
								//下架状态禁止编辑
								setAllEditText(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(
								PutAwayAndBackTokenActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
	private void setOn() {
		buDatePick.setOnClickListener(this);
		buData.setOnClickListener(this);
		buBack.setOnClickListener(this);
		cbSolneRioBi.setOnClickListener(this);
		cbRecommend.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		this.findViewById(R.id.read_detail_info).setOnClickListener(this);
		// 零售价editText监听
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
				// Recomputes the discount only when both prices parse. A partial entry such as "."
				// throws NumberFormatException and leaves everything unchanged.
				price = s.toString();
				if (cardPrice != null && !"".equals(cardPrice)&&
						price != null && !"".equals(price)) {
					double p, c;
					try {
						p = Double.valueOf(price);
						c = Double.valueOf(cardPrice);
					} catch (NumberFormatException e) {
						return;
					}
					// Clearing the member price here also fires its watcher with empty text, which
					// sets cardPrice to "" and shows the "enter member price" toast.
					if (p < c) {
						ToastUtil.show(PutAwayAndBackTokenActivity.this,
								"会员价不能高于零售价");
						editCardPrice.setText("");
						zhekou = 0;
						tvZheKou.setText("");
					} else {
						// Discount is member/retail×10 in one decimal, e.g. 100 and 85 give 8.5
						// ("8.5折"), and 30 and 20 give 6.7. A zero retail price yields 0, shown as
						// "0.0折".
						if(p>0)
						zhekou = Double.valueOf(df.format((c / p) * 10));
						else zhekou = 0;
						if(zhekou==10)
							tvZheKou.setText("无折扣");
						else tvZheKou.setText(zhekou + ZHE);
					}
				}
			}
		});
		// 会员价editText监听
		editCardPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Fires before every edit of the member price, so the reminder repeats on each
				// keystroke while no retail price has been entered.
				if(price==null||price.equals("")){
					ToastUtil.show(PutAwayAndBackTokenActivity.this, "请选输入零售价");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				cardPrice =  s.toString();
				if(cardPrice.equals("")){
						ToastUtil.show(PutAwayAndBackTokenActivity.this, "请输入会员价");
				}
				else {
					if(price!=null&&!price.equals("")) {
						double p, c;
						try {
							p = Double.valueOf(price);
							c = Double.valueOf(cardPrice);
						} catch (NumberFormatException e) {
							return;
						}
						// Same rule as the retail watcher: a member price above retail is
						// rejected. Here cardPrice is blanked first, and the setText("") re-entry
						// leaves it blank.
						if (p < c) {
							ToastUtil.show(PutAwayAndBackTokenActivity.this,
									"会员价不能高于零售价");
							cardPrice = "";
							editCardPrice.setText("");
							zhekou = 0;
							tvZheKou.setText("");
						} else {
							if (p > 0)
								zhekou = Double.valueOf(df.format((c / p) * 10));
							else zhekou = 0;
							if (zhekou == 10)
								tvZheKou.setText("无折扣");
							else tvZheKou.setText(zhekou + ZHE);
						}
					}
				}
			}
		});
		editCpMoney.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the field zeroes cpMoney without touching the chosen expiry date.
				if(s.toString().equals("")){
					cpMoney=0;
				}else {
					try{
				cpMoney =Double.valueOf(s.toString());
					}catch(Exception e){
						// Unparseable text is cleared, which re-enters this method with "" and
						// sets cpMoney to 0.
						editCpMoney.setText("");
					}
					//优惠券金额变动后需重新选择到期时间
					if(date!=null){
						date = null;
						buData.setText("选择时间");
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
		editSpecName.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(str!=null){
					String trim = str.trim();
					// Leading and trailing spaces are stripped as they are typed. The setText
					// re-enters this watcher with already-trimmed text, which takes the else
					// branch, and setSelection keeps the cursor at the end.
					if(trim.length()<str.length()){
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

	private void findView() {
		buDatePick = (Button) findViewById(R.id.paab_bu_time);
		buData = (Button) findViewById(R.id.paab_bu_select_date);
		buBack = findViewById(R.id.paab_bu_back);
		editPrice = (EditText) findViewById(R.id.paab_edit_price);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		// upOrDown is still its initial 0 here, so this branch always disables the field.
		// setUpOrDown(1) at the end of findView then re-enables it.
		if(upOrDown==1)
		editCardPrice.setEnabled(true);
		else {
			editCardPrice.findFocus();
			editCardPrice.setEnabled(false);
		}
		editStock = (EditText) findViewById(R.id.paab_edit_stock);
		editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
		editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
		editCpMoney = (EditText) findViewById(R.id.paab_edit_djq);
		editCuxiaoJF = (EditText) findViewById(R.id.paab_edit_jifen);

		cbSolneRioBi = (CheckBox) findViewById(R.id.paab_cb_daodian);
		cbRecommend = (CheckBox) findViewById(R.id.paab_cb_recommend);
		imgRight = (ImageView) findViewById(R.id.imageView1);

		tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// Needs tvTitle and editCardPrice to be bound first; it puts the screen in listing mode
		// before setData applies the intent's mode.
		setUpOrDown(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			editPrice.clearFocus();
			// Listing mode validates first; take-down mode goes straight to the confirmation
			// dialog.
			if(upOrDown==1)
			checkData();
			else {
				//下架
				editCardPrice.clearFocus();
				showDialog("下架");
				}
			break;
		case R.id.paab_bu_back:
			this.finish();
			break;
		case R.id.paab_bu_select_date:
			showDatePick();
			break;
		case R.id.paab_cb_recommend:
			// The CheckBox toggles itself on click; the state is then forced from boolRecommend so
			// the flag and the box cannot drift apart, and the recommend tag's visibility follows.
			boolRecommend = boolRecommend ? false : true;
			cbRecommend.setChecked(boolRecommend);
			if (boolRecommend)
				tvTuijianTag.setVisibility(View.VISIBLE);
			else
				tvTuijianTag.setVisibility(View.GONE);
			break;
			case R.id.read_detail_info:
				Intent in = new Intent(this,ShangXiaJiaDetailInfoActivity.class);
				startActivity(in);
				break;
		case R.id.paab_cb_daodian:
			// The in-store option is forced back to checked on every click, so it can never be
			// turned off.
			boolStorejs = true;
			cbSolneRioBi.setChecked(boolStorejs);
			break;
		case R.id.paab_bu_time:
			showTimePick();
			break;
		default:
			break;
		}

	}
	/**
	 * 根据价格等进行判断 发佈
	 */
	private void checkData() {
		// Checks run in this order and stop at the first failure, each with its own toast. Time
		// uses StringUtil.isEmpty, while the coupon date is required only when cpMoney is above
		// zero.
		if (price == null || price.equals("")) {
			ToastUtil.show(this, "请输入零售价！");
		} else if (cardPrice == null|| cardPrice.equals("")) {
			ToastUtil.show(this, "请输入会员价！");
		}
		else if (!boolCyberjs && !boolPaidjs && !boolStorejs) {
			ToastUtil.show(this, "至少需要选择一种结算方式！");
		} else if (specName == null || specName.equals(""))
		{ToastUtil.show(this, "请输入个性标题");
		} else if ( (cpMoney>0)&&(date==null||"".equals(date.trim()))) {
			ToastUtil.show(this, "请选择优惠券到期时间！");
		} else if ( StringUtil.isEmpty(time)) {
			ToastUtil.show(this, "请选择团购结束时间");
		} else {
			stock = editStock.getText().toString();
			fwpromise =editPromise.getText().toString();
			// An empty stock becomes "0" when the intent mode is 1; in any other intent mode it
			// blocks submission.
			if ((stock == null || stock.equals(""))) {
				if(UpOrDown!=1)
				{ToastUtil.show(this, "请输入库存量！");
				return;
				}
				stock="0";
			}
			if(upOrDown ==1){
				// The dialog only appears here; its confirm button runs later, so cuxiaoPrice
				// below is always set before submitData reads it.
				showDialog("上架");
			}
			else showDialog("下架");
			cuxiaoPrice = editCuxiaoJF.getText().toString();
			if(cuxiaoPrice==null|| cuxiaoPrice.equals("")){
				cuxiaoPrice = "0";
			}
		}
	}
	
	/**
	 * 上架操作
	 */
	private void submitData() {
		// Reuses the dialog created by iniDate when details were loaded, otherwise creates one.
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(this);// 加载提示
		if(upOrDown ==1)
		mLoadingDialog.setTitle("上架中");
		else if(upOrDown ==2)
		mLoadingDialog.setTitle("下架中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The record id is sent only when iniDate loaded an existing detail, so a first listing
		// omits it.
		if (bean != null) {
			reMap.put("id", bean.getId());
		}
		reMap.put("qianYueId", ShopSP.getQianyueid(this));// 签约的id
		reMap.put("specname", specName);
		reMap.put("price", price);
		reMap.put("newprice", cardPrice);
		reMap.put("zheKou", zhekou);
		if(productId!=0)
		reMap.put("pid", productId);
		// The coupon amount goes as the raw field text, while its period is added only when
		// cpMoney is positive and a date was picked.
		reMap.put("cpMoney",editCpMoney.getText().toString());
		//只有当优惠价高于0元且期限不为空时再添加
		if(cpMoney>0 && date!=null&&!"".equals(date.trim()))
		reMap.put("cpPeriod",date);
		reMap.put("cuxiaoPrice", cuxiaoPrice);
		reMap.put("prodId", prodId);
		reMap.put("endtime", time);
		reMap.put("stock", stock);
		reMap.put("content", fwpromise);
		reMap.put("recommend",boolRecommend ? 1 : 0);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/TTokenGroundingServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Flat 2 means no margin deposit has been paid, so the user is offered
							// the deposit screen. Flat 0 is success, and any other value shows the
							// server's desc.
							if (jsonObject != null && jsonObject.has("flat") && (jsonObject.getInt("flat") == 2)) {
								showJiaoBaoDialog();
							}else if (jsonObject != null&& jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {
								// These flags are raised on success so the group-buy lists
								// elsewhere reload.
								RefreshUtil.isGroupHadRefresh = 1;
								RefreshUtil.isGroupNotRefresh = 1;
								finish();
								ToastUtil.show(PutAwayAndBackTokenActivity.this,
										jsonObject.getString("desc"));
							} else {
								ToastUtil.show(
										PutAwayAndBackTokenActivity.this,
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
						ToastUtil.show(PutAwayAndBackTokenActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
	
	private View timepickerview;
	private AlertDialog.Builder mAlertDialog;
	/**
	 * 弹出选择团购结束时间
	 */
	private void showTimePick() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		// A fresh picker view and WheelMain are built on every call. The shared wheelMain field
		// therefore always points at the dialog currently shown.
		timepickerview = inflater.inflate(R.layout.timepicker, null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// The picker opens on today; Calendar.MONTH is zero-based.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		mAlertDialog = new android.app.AlertDialog.Builder(this);
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView((timepickerview));
		mAlertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The local time shadows the field, hence the qualified assignment; only a
						// time after today is stored.
						String time = wheelMain.getTime();
						if (TimeUtil.isTimeBigToday(time)) {
							PutAwayAndBackTokenActivity.this.time = time;
							buDatePick.setText(time);
						} else
							ToastUtil.show(PutAwayAndBackTokenActivity.this, "所选的时间必须是今天之后的");
					}
				});
		mAlertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		mAlertDialog.show();
	}
	/**
	 * 弹出选择优惠券到期时间
	 */
	private void showDatePick() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		timepickerview = inflater.inflate(R.layout.timepicker, null);
		// Same picker as showTimePick, but the extra label is shown and the result is stored in
		// date for the coupon expiry.
		timepickerview.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		mAlertDialog = new android.app.AlertDialog.Builder(this);
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView((timepickerview));
		mAlertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String time = wheelMain.getTime();
						if (TimeUtil.isTimeBigToday(time)) {
							date = time;
							buData.setText(time);
						} else
							ToastUtil.show(PutAwayAndBackTokenActivity.this, "所选的时间必须是今天之后的");
					}
				});
		mAlertDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		mAlertDialog.show();
	}

	private int upOrDown = 0;

	/**
	 * 初始化上下架状态，并根据状态设置标题
	 *
	 * @param upOrDown
	 *            1： 上架 2：下架
	 */
	private void setUpOrDown(int upOrDown) {
		// Repeating the current mode does nothing. An unknown mode such as 0 leaves the title
		// unchanged but still disables the member price and is stored.
		if (upOrDown == this.upOrDown)
			return;
		switch (upOrDown) {
		case 1:
			tvTitle.setText("团购产品上架");
			break;
		case 2:
			tvTitle.setText("团购产品下架");
			break;
		}
		editCardPrice.setEnabled(upOrDown == 1);
		this.upOrDown = upOrDown;
	}
	/**
	 * 显示交保的弹框
	 */
	private void showJiaoBaoDialog() {
		// Confirm opens the margin deposit screen without finishing this one, so the user can
		// return and submit again.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还没缴纳保证金，是否去缴纳保证金？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(PutAwayAndBackTokenActivity.this, ShopWalletSaveMarginActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * 设置所有输入控件是否可编辑
	 * @param isEnabled
	 */
	private void setAllEditText(boolean isEnabled){
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editStock.setEnabled(isEnabled);
		editCpMoney.setEnabled(isEnabled);
		editCuxiaoJF.setEnabled(isEnabled);
		editPromise.setEnabled(isEnabled);
		cbRecommend.setEnabled(isEnabled);
		buDatePick.setEnabled(isEnabled);
		buData.setEnabled(isEnabled);
	}
	/**
	 * Takes the group-buy offline for product id; an id of 0 skips the request.
	 */
	private void putAway(long id){
		if (id == 0)
			return;
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("下架中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		Log.e("id",id+"");
		reMap.put("pid", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/TTokenOffShelvesServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The server's desc is shown before the flat check, so both success
							// and failure show its message. A missing desc raises JSONException,
							// which skips the success handling.
							ToastUtil.show(PutAwayAndBackTokenActivity.this, jsonObject.getString("desc"));
							if (jsonObject != null&& jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {
								RefreshUtil.isGroupHadRefresh = 1;
								RefreshUtil.isGroupNotRefresh = 1;
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(
								PutAwayAndBackTokenActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
	/**
	 * 显示提示框
	 * @param action 	动作描述
	 */
	private void showDialog(final String action){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您确定" + action + "该产品？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The action label chosen by onClick or checkData selects the request:
						// "上架" submits the listing, and any other label takes down productId.
						if (action.equals("上架"))
							submitData();
						else putAway(productId);
					}
				}).create();
		dialog.show();
	}
}
