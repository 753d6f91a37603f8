/*
 * Shows one consignment product so that a shop owner can put it up for sale or take it down, then
 * sends that choice to the server. onCreate binds the views, wires the listeners and reads the
 * intent extras. The mode value and the product bean from those extras drive a POST to
 * shop/ProductsjServlet, which fills the form and stores the returned detail in the bean field.
 * The top-right icon checks the booth number and the no-show hours, asks for confirmation and
 * posts to shop/ApplyConsignMent. The flat code in that reply decides whether the screen finishes,
 * asks for a deposit or shows the server's message.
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
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LizhangPutAway;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShangXiaJiaDetailInfoActivity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clicks go through one onClick switch keyed on view ids. upOrDown holds the mode: 1 for
 * putting up and 2 for taking down.
 */
public class LizhangJimaiPutAwayAndBackActivity extends Activity implements View.OnClickListener {
	SolnerioApplication app;
	private View buBack;//返回Button
	private String time;  //有效期
	private String specName;//促销方案
	private String stock;  //库存
	private TextView tvTitle; //标题
	private TextView tvHongBaoFlag; // 是否为现金红包

	private String price;
	private EditText editPrice;//建议零售价
	private EditText editSpecName;//促销方案
	private EditText editStock;//库存
	private EditText editPromise;//服务承诺
	private EditText editCuxiaoJF;//会员积分
	private EditText editConsignmonery;  //辽返手续费(归还保证金)
	private String consignMonery;
	private CheckBox cbBack;  //是否归还保证金
	private ImageView imgRight;  //右上角 通话/完成 图标

	private EditText editHour; // 爽约时间
	/**
	 * The editHour TextWatcher keeps this in step with the hour field, including text set by the
	 * server response. checkData reads this field, not the EditText.
	 */
	private String breakFaith; // 爽约时间

	private EditText editCardPrice;//会员价格
	private String cardPrice;

	private EditText editCpMoney;  //现金优惠券
	private double cpMoney;

	private EditText editBeizu;  //摊位号
	private String beizu;
	private TextView tvZheKou;  //折扣
	/**
	 * Discount on a scale of ten: 10 is shown as no discount, and 7.5 is shown as 7.5 followed by
	 * 折.
	 */
	private double zhekou;
	private final String ZHE = "折";
	private final String NULL = "";

	private DecimalFormat df = new DecimalFormat("#.#");//保留位小数

	private CheckBox cbPaidjs;//储值结算
	private boolean boolPaidjs = true;//储值
	private CheckBox cbStorejs;//到店结算
	private boolean boolStorejs = true;//到点
	private CheckBox cbBankjs;//银行结算
	private boolean boolCyberjs = true;
	private String cuxiaoPrice;//折扣
	private String fwpromise;//服务承诺
	private long productId;//产品ID

	private boolean boolRecommend = false;//是否推荐
	private boolean boolPeiSong = false;//是否配送

	private TextView tvTime; //时间

	private long carrydistance;  //配送距离
	/**
	 * Raw mode read from the intent; upOrDown below is the value actually in effect once
	 * setUpOrDown has run.
	 */
	private int getUpOrDown;
	/**
	 * Starts at 0, so the first setUpOrDown(1) call in findView always applies.
	 */
	private int upOrDown = 0;

	private WheelMain wheelMain;
	private View timepickerview;
	private AlertDialog.Builder mAlertDialog;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	/**
	 * Filled by the ProductsjServlet response. It stays null when the product id is 0 or the load
	 * fails, and submitData will not send while it is null.
	 */
	private NewProductDetal bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//除去title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_jimai_put_away_and_back);
		// findView must run first because setOn and setData use the bound views, and its
		// setUpOrDown(1) sets the default title before the intent's mode is applied.
		findView();
		setOn();
		setData();
	}



	/**
	 * 加载数据
	 */
	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app= (SolnerioApplication)getApplication();
		//获取intent中的信息
		Bundle b=getIntent().getExtras();
		// Bundle.getInt yields 0 when the key is absent. setUpOrDown then stores 0 without
		// changing the title, and checkData treats any value other than 1 as taking down.
		getUpOrDown = b.getInt("upOrDown");
		setUpOrDown(getUpOrDown);
		// The list bean supplies the id, the initial stock and the points. The asynchronous load
		// started next may overwrite the points field, but not stock, which the response never
		// sets.
		LizhangPutAway bean = (LizhangPutAway) b.getSerializable("bean");
		productId = bean.getApplypuid();
		iniDate(productId);
		// A negative stock leaves the field empty; 0 and positive values are shown as numbers.
		if (bean.getStock()>0){
			editStock .setText(String.valueOf(bean.getStock()));
		} else if(bean.getStock()==0) {
			editStock.setText(String.valueOf(0));
		}
		if (bean.getCuxiaoprice() > 0) {
			editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
		}

	}

	/**
	 * 通过ID查找数据
	 * @param id
	 */
	private void iniDate(long id){
		// An id of 0 skips the request entirely, so bean stays null and no loading dialog is
		// created.
		if (id==0) return;
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("loading");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		Log.e("id", id + "");
		reMap.put("productId", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ProductsjServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 means success, with the product in obj; any other value shows the
					// server's desc text. The locking step after this branch runs in both cases.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						String json = jsonObject.getString("obj");
						bean = VolleyHttp.getGson().fromJson(json.toString(), NewProductDetal.class);

						editPrice.setText(String.valueOf(bean.getPrice()));
						editCardPrice.setText(String.valueOf(bean.getNewprice()));
						editPromise.setText(bean.getFwpromise());
						if(bean.getCuxiaoprice()>0)
							editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
						else {
							editCuxiaoJF.setText("0");
						}
						editSpecName.setText(bean.getSpecname());
						editHour.setText(String.valueOf(bean.getBelievertime()));
						if (bean.getMoney() > 0) {
							editCpMoney.setText(String.valueOf(bean.getMoney()));
						} else {
							editCpMoney.setText("0");
						}
						zhekou = bean.getZhekou();
						// Example: zhekou 10 shows 无折扣, zhekou 7.5 shows 7.5折.
						if (zhekou == 10) {
							tvZheKou.setText("无折扣");
						} else {
							tvZheKou.setText(zhekou + "折");
						}
						time = bean.getValide();
						// A null or blank expiry hides the label instead of showing an empty date.
						if(time == null || "".equals(time.trim())){
							tvTime.setVisibility(View.INVISIBLE);
						}else{
							tvTime.setText("有效期至：" + time);
						}
						TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
						tvUnit.setText(bean.getUnit());
						if (bean.getRecommend() == 0) {
							boolRecommend = false;
						} else {
							boolRecommend = true;
						}
						// 为零 是不归还  为一是归还
					if (bean.getReturnable() == 1) {
							editConsignmonery.setText(String.valueOf(bean.getReturnmoney()));
						cbBack.setChecked(true);
						cbBack.setEnabled(false);
						if (StringUtil.isEmpty(bean.getReturnrules())){
							findViewById(R.id.view_return_rule).setVisibility(View.GONE);
						} else {
							TextView  tvRule = (TextView) findViewById(R.id.tv_return_rule);
							tvRule.setText(bean.getReturnrules());
						}
					} else {
						cbBack.setChecked(false);
						editConsignmonery.setText("0");
						findViewById(R.id.view_return_rule).setVisibility(View.GONE);
						cbBack.setEnabled(false);
					}

					// A booth number of 0 or below leaves the field blank, and checkData then
					// rejects the form until the user types one.
					if (bean.getBoothno() > 0) {
						editBeizu.setText(String.valueOf(bean.getBoothno()));
					}
					} else {
						ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
					}
					// Taking down locks every input, booth and hours included. Putting up calls
					// setEnable, which leaves the booth, hour and refund fields untouched.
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
				ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}
	private void setOn() {
		buBack.setOnClickListener(this);
		cbPaidjs.setOnClickListener(this);
		cbStorejs.setOnClickListener(this);
		cbBankjs.setOnClickListener(this);
		cbBack.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		findViewById(R.id.read_detail_info).setOnClickListener(this);
		// This watcher is the only place breakFaith is assigned, and it also fires on programmatic
		// setText. The hour loaded from the server therefore becomes breakFaith without the user
		// typing.
		editHour.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				breakFaith = s.toString();
				// Example: typing 96 shows the 72-hour warning and clears the field. The resulting
				// empty text re-enters this method and leaves breakFaith empty, so checkData asks
				// for the hours again. 72 is accepted.
				if (!breakFaith.equals("") && Integer.parseInt(breakFaith) > 72) {
					ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, "爽约时间不能超过72小时");
					breakFaith = "";
					editHour.setText("");
				}
			}
		});
	}


	private void findView() {

		buBack=findViewById(R.id.paab_bu_back);

		editPrice=(EditText)findViewById(R.id.paab_edit_price);
		editConsignmonery=(EditText)findViewById(R.id.paab_edit_consignmonery);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		editBeizu = (EditText) findViewById(R.id.paab_edit_beizu);
		editCpMoney = (EditText) findViewById(R.id.paab_edit_djq);
		editCuxiaoJF = (EditText) findViewById(R.id.paab_edit_jifen);
		editStock = (EditText) findViewById(R.id.paab_edit_stock);
		editHour = (EditText) findViewById(R.id.paab_edit_hour);
		editPromise=(EditText)findViewById(R.id.paab_edit_service_promise);
		editSpecName= (EditText) findViewById(R.id.paab_edit_specname);

		cbPaidjs=(CheckBox)findViewById(R.id.paab_cb_chuzhi);
		cbStorejs= (CheckBox) findViewById(R.id.paab_cb_daodian);
		cbBankjs=(CheckBox)findViewById(R.id.bankJieSuan);
		cbBack=(CheckBox)findViewById(R.id.paab_cb_peisong);
		imgRight=(ImageView)findViewById(R.id.imageView1);
		tvZheKou=(TextView)findViewById(R.id.paab_tv_zhekou);
		tvTime= (TextView) findViewById(R.id.tv_time);
		tvHongBaoFlag = (TextView) findViewById(R.id.tv_flag_of_hongbao);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// Runs before the intent is read, so the title defaults to 上架; setData may then switch it
		// to 下架.
		setUpOrDown(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			case R.id.paab_bu_back:
				this.finish();
				break;


			// A CheckBox toggles itself before this listener runs, so forcing it back to checked
			// keeps the stored-value option selected. The in-store and bank options below are
			// re-checked the same way.
			case R.id.paab_cb_chuzhi:
				boolPaidjs=true;
				cbPaidjs.setChecked(boolPaidjs);
				break;
			// Toggles boolPeiSong and cbBack together. The load step disables cbBack, so taps
			// reach here only before the response arrives.
			case R.id.paab_cb_peisong:

				boolPeiSong = !boolPeiSong;
				cbBack.setChecked(boolPeiSong);
				break;
			case R.id.read_detail_info:
				Intent in7 = new Intent(this, ShangXiaJiaDetailInfoActivity.class);
				startActivity(in7);
				break;
			case R.id.paab_cb_daodian:
				boolStorejs = true;
				cbStorejs.setChecked(boolStorejs);
				break;

			case R.id.bankJieSuan:
				cbBankjs.setChecked(true);

				break;

			case R.id.paab_bu_select_lizhang:
				Intent in=new Intent();
				in.setClass(this, SearchJiMaiDianActivity.class);
				startActivityForResult(in, 21);
				break;
			// The top-right icon is the submit action in both modes.
			case R.id.imageView1://上架/下架商品
				editCardPrice.clearFocus();
				editPrice.clearFocus();
				checkData();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the booth number first, then the no-show hours; each failure shows a toast and sends
	 * no request. Only when both are present does the confirmation dialog appear, worded by the
	 * current mode. Points, refund amount and promise are read into fields but are not part of the
	 * submitted payload.
	 */
	private void checkData() {
		cuxiaoPrice = editCuxiaoJF.getText().toString();
		beizu = editBeizu.getText().toString();
		consignMonery = editConsignmonery.getText().toString();
		if(StringUtil.isEmpty(beizu)){
			ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, "请输入摊位号");
		}else{
			fwpromise = editPromise.getText().toString();
			if(this.breakFaith == null || this.breakFaith.equals("")){
				ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, "请输入爽约时间！");
			}else {
				if (upOrDown == 1) {
					showDialog("上架");
				} else {
					showDialog("下架");
				}
			}
		}
	}

	/**
	 * Reached only from the confirmation dialog. It reuses the loading dialog from the detail load
	 * when one exists.
	 */
	private void submitData() {
		if (bean == null) {
			ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, "网络错误，请退出重试");
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (upOrDown == 1) {
			mLoadingDialog.setTitle("寄卖中");
		} else if(upOrDown == 2){
			mLoadingDialog.setTitle("取消中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// producttype carries the mode. lizhangid and returnamoney come from the loaded server
		// detail, while believerTime and boothno are the strings captured by the watcher and
		// checkData.
		reMap.put("producttype", upOrDown);
		reMap.put("productid", productId);
		reMap.put("lizhangid", bean.getAuditid());
		reMap.put("returnamoney", bean.getReturnmoney());
		reMap.put("believerTime", breakFaith);
		reMap.put("boothno", beizu);
		String url = "shop/ApplyConsignMent?type=3";
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url, reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					// 判断保证金是否交纳
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
						// flat 2 means no deposit has been paid yet.
						showJiaoBaoDialog();
					} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// On success both refresh flags are set, the screen closes and the server
						// message is shown.
						RefreshUtil.isLizhangHadRefresh = 1;
						RefreshUtil.isLizhangNotRefresh = 1;
						finish();
						ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
					} else {
						ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(LizhangJimaiPutAwayAndBackActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	/**
	 * A mode is applied only when it differs from the current one. 1 and 2 retitle the screen; any
	 * other value is stored without touching the title.
	 */
	private void setUpOrDown(int upOrDown) {
		if (upOrDown != this.upOrDown){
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
	 * Confirming opens the deposit payment screen without closing this one, so the user can come
	 * back and submit again; cancel only dismisses.
	 */
	private void showJiaoBaoDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没缴纳保证金，是否去缴纳保证金？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(LizhangJimaiPutAwayAndBackActivity.this, ShopWalletSaveMarginActivity.class);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}


	/**
	 * 设置不可编辑
	 */
	private void setAllEditText(boolean isEnabled) {
		// Only the first six fields follow isEnabled. Promise, booth, refund amount and hours are
		// disabled regardless, so passing true would still leave them locked.
		editSpecName.setEnabled(isEnabled);
		editPrice.setEnabled(isEnabled);
		editCardPrice.setEnabled(isEnabled);
		editCpMoney.setEnabled(isEnabled);
		editCuxiaoJF.setEnabled(isEnabled);
		editStock.setEnabled(isEnabled);
		editPromise.setEnabled(false);
		editBeizu.setEnabled(false);
		editConsignmonery.setEnabled(false);
		editHour.setEnabled(false);
	}


	/**
	 * 设置不可编辑
	 */
	private void setEnable(){
		// Disables only the seven product-description fields. Booth, refund amount and hour fields
		// keep their current state, so they can still be filled in before putting up.
		editSpecName.setEnabled(false);
		editPrice.setEnabled(false);
		editCardPrice.setEnabled(false);
		editCpMoney.setEnabled(false);
		editCuxiaoJF.setEnabled(false);
		editStock.setEnabled(false);
		editPromise.setEnabled(false);

	}



	// 对话框
	private void showDialog(String action) {
		// action is 上架 or 下架 and is spliced into the question; only the positive button goes on to
		// submitData.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定"+action+"该产品？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		}).create();
		dialog.show();
	}



}
