/*
 * Lets a city agent fill in and submit a product's listing terms: name, retail, pickup, member and
 * express prices, a custom title, stock, service promise and an optional minimum order quantity.
 * onCreate reads the launch extras, findView binds the views and labels them with the unit, setOn
 * attaches text watchers that copy each price and the title into String fields, and setData loads
 * the application's PutAwayBean and, through iniDate, fetches saved values from
 * cityagent/AgentProdUpDownInfo. Because the watchers are attached before that fetch, the server
 * values written with setText also land in the cached fields. Tapping imageView1 runs checkData,
 * then a confirmation dialog, then submitData, which posts everything to
 * cityagent/AgentProdUpDown.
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
 * Form state lives in fields shared between listeners: the String price and title fields are
 * written only by text watchers, while forcebuy, time and cpMoney are written both by user
 * listeners and by the server response.
 */
public class CityDailishangjiaActivity extends Activity implements View.OnClickListener {
	private TextView paab_edit_name;
	private Button buDatePick;
	private View buBack;
	private EditText editPrice;
	private EditText editCardPrice; //自提价
	private EditText editkuaidiPrice; //快递价
	private LinearLayout viewPaiSongDis;
	private EditText editPaiSongDis;
	private EditText editCpMoney;
	private EditText editCuxiaoJF;
	private EditText editStock;
	private EditText editHour;
	private EditText editPromise;
	private EditText editSpecName;
	private EditText huiyuan_price;//会员零售价
	private CheckBox cbPaidjs;
	private CheckBox cbStorejs;
	private CheckBox cbBankjs;
	private CheckBox cbRecommend;
	private CheckBox cbPeisong;
	private ImageView imgRight;
	private TextView tvZheKou;
	private TextView tvHongBaoFlag;
	private TextView tvTuijianTag;

	/**
	 * Rounds the rebate to at most one decimal; the US symbols keep '.' as the separator so
	 * Double.valueOf can parse the formatted text in submitData.
	 */
	private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
	private WheelMain wheelMain;
	private View timepickerview;
	private AlertDialog.Builder mAlertDialog;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	SolnerioApplication app;
	private boolean boolPaidjs = true;
	private boolean boolCyberjs = true;
	private boolean boolStorejs = true;
	/**
	 * Both flags are set from the server's recommend and carryprod values in iniDate.
	 */
	private boolean boolRecommend = false;
	private boolean boolPeiSong = false;
	/**
	 * Product id from the application's PutAwayBean; zero skips the info request and leaves
	 * productId out of the submitted map.
	 */
	private long productId;
	private double zhekou;
	private String time;
	private String leastBuyNums;
	private double cpMoney;
	private String specName;
	private String price;
	private String cardPrice;
	private String kuaidiPrice;
	private String huiyuanprice;
	private String stock;
	private String cuxiaoPrice;
	private String fwpromise;
	private long carrydistance;
	private String name;
	private String unit;
	/**
	 * Taken from the intent extra and sent as prodId on submit; distinct from prodId below, which
	 * comes from PutAwayBean.
	 */
	private long prodid;
	private TextView tvTitle;
	/**
	 * Raw upOrDown extra, 0 when the intent does not carry it.
	 */
	private int getUpOrDown;
	private int upOrDown = 0;// 当前显示的状态 1为上架 2为下架
	/**
	 * Read from the mark extra in setData.
	 */
	private int marking = 1;
	private int forcebuy = 1;//是否有最小起批量限制 0 为有起批量限制 1为没有起批量限制
	private String breakFaith;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	private LinearLayout ll_zuixiaojinhuoliang;
	private EditText paab_edit_num;//最小进货量
	private CheckBox checkBox1;
	private NewProductDetal bean;
	private long prodId;

	/**
	 * NULL holds an empty string, so equals(NULL) tests for empty text, not for a null reference.
	 */
	private final String ZHE = "折"; 
	private final String NULL = ""; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, which otherwise throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_daili_shangjia_and_xiajia);

		// Pans the window instead of resizing it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		rq = VolleyHttp.getAppRequestQueue(this);

		// The launch intent must carry extras; name and unit label the form until the server
		// response replaces them.
		Bundle b = getIntent().getExtras();
		name = b.getString("name");
		unit = b.getString("unit");
		prodid = b.getLong("prodid");

		// Order matters: views must be bound before listeners are set, and watchers must be
		// attached before setData's response calls setText, so that the cached price and title
		// fields get filled.
		findView();
		setOn();
		setData();

	}

	private void setData() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		Bundle b = getIntent().getExtras();
		// A missing upOrDown extra gives 0, which setUpOrDown stores without changing the title
		// that findView set.
		getUpOrDown = b.getInt("upOrDown");
		marking = b.getInt("mark");
		setUpOrDown(getUpOrDown);
		// This local PutAwayBean is not the NewProductDetal field bean, which the info response
		// fills.
		PutAwayBean bean = app.getBean();
		prodId = bean.getProdid();
		productId = bean.getProductid();
		// iniDate only queues the request, so the stock and cuxiao values below are shown first;
		// the response may later overwrite editCuxiaoJF.
		iniDate(bean.getProductid());

		// Non-positive stock leaves the field empty, so checkData will ask for it.
		if(bean.getStock() > 0){
			editStock.setText(String.valueOf(bean.getStock()));
		}
		if (bean.getCuxiaoprice()>0) {
			editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
		}
	}

	/**
	 * Fetches the saved listing for a product and writes it into the form; for id 0 nothing is
	 * requested and the form keeps only the intent's name and unit.
	 */
	private void iniDate(long id){
		if(id != 0) {
			mLoadingDialog = new LoadingDialog(CityDailishangjiaActivity.this);
			mLoadingDialog.setTitle("loading");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			Log.e("id", id+"");
			reMap.put("productId", id);
			LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST, "cityagent/AgentProdUpDownInfo", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// flat 0 means success; any other response shows its desc text as
								// a toast.
								if (jsonObject != null && jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									String json = jsonObject.getString("obj");
									bean = VolleyHttp.getGson().fromJson(json.toString(), NewProductDetal.class);
									// Labels are rebuilt with the server's unit, which can differ
									// from the intent extra.
									tv_1  = (TextView) findViewById(R.id.tv_1);
									tv_1.setText("全国统一零售价/" + bean.getUnit());
									tv_2  = (TextView) findViewById(R.id.tv_2);
									tv_2.setText("自提价/" + bean.getUnit());
									tv_3  = (TextView) findViewById(R.id.tv_3);
									tv_3.setText("快递价/" + bean.getUnit());
									tv_4  = (TextView) findViewById(R.id.tv_4);
									tv_4.setText("库存(" + bean.getUnit() + ")");
									tv_5  = (TextView) findViewById(R.id.tv_5);
									tv_5.setText("最小进货量(" + bean.getUnit() + ")");
									paab_edit_name.setText(bean.getName());
									// editPrice is set before the pickup and express prices so
									// their beforeTextChanged checks already see a cached price
									// and show no prompt.
									editPrice.setText(String.valueOf(bean.getPrice())); //全国统一零售价
									editCardPrice.setText(String.valueOf(bean.getNewPrice())); //自提价
									editPromise.setText(bean.getFwPromise());
									huiyuan_price.setText(String.valueOf(bean.getResalePrice())); //会员零售价
									editkuaidiPrice.setText(String.valueOf(bean.getFastPrice())); //快递价
									if(bean.getCuxiaoprice()>0){
										editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
									}
									editSpecName.setText(bean.getSpecName());
									// setChecked does not fire checkBox1's OnClickListener, so
									// forcebuy and the row visibility are set here explicitly.
									if(bean.getForcebuy() == 0){
										forcebuy = 0;
										checkBox1.setChecked(true);
										ll_zuixiaojinhuoliang.setVisibility(View.VISIBLE);
										paab_edit_num.setText(String.valueOf(bean.getCarriedout()));//最小进货量
									} else {
										forcebuy = 1;
										checkBox1.setChecked(false);
										ll_zuixiaojinhuoliang.setVisibility(View.GONE);
									}
									// Writing editCpMoney fires its watcher, which clears time;
									// time is read only after this so the server's date survives.
									if (bean.getMoney()>0) {
										editCpMoney.setText(String.valueOf(bean.getMoney()));
									} else {
										editCpMoney.setText("0");
									}
									time = bean.getValide();
									// A blank date string is normalised to null, the same value
									// the cpMoney watcher and showTimePick use for no date.
									if (time != null && !"".equals(time.trim())) {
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
									// distance row with the saved distance.
									if (bean.getCarryprod() == 1) {
										boolPeiSong = false;
									} else {
										boolPeiSong = true;
										viewPaiSongDis.setVisibility(View.VISIBLE);
										editPaiSongDis.setText(String.valueOf(bean.getCarrydistance()));
									}
								} else {
									ToastUtil.show(CityDailishangjiaActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(CityDailishangjiaActivity.this, "网络错误，请退出重试");
				}
			});
			rq.add(request);
		}
	}

	/**
	 * Registers this activity for clicks on the back view, imageView1 and several checkboxes; only
	 * the back view and imageView1 have cases in onClick.
	 */
	private void setOn() {
		buBack.setOnClickListener(this);
		cbPaidjs.setOnClickListener(this);
		cbStorejs.setOnClickListener(this);
		cbBankjs.setOnClickListener(this);
		cbRecommend.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		// Each price watcher copies the whole text into its String field after every edit;
		// checkData and submitData read these fields, not the EditTexts.
		editPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				price = s.toString();
			}
		});
		huiyuan_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				huiyuanprice = s.toString();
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
				// Only prompts; the edit still goes through and cardPrice is still stored.
				if (price == null || price.equals(NULL)) {
					ToastUtil.show(CityDailishangjiaActivity.this, "请选输入零售价");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				cardPrice = s.toString();
			}
		});

		editkuaidiPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				if (price == null || price.equals(NULL)) {
					ToastUtil.show(CityDailishangjiaActivity.this, "请选输入全国统一零售价");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				kuaidiPrice = s.toString();
			}
		});
		editCpMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field sets cpMoney to 0 but keeps any chosen date, while any
				// non-empty edit resets the date so it must be picked again.
				if(s.toString().equals("")) {
					cpMoney = 0;
				} else {
					try {
						// Unparsable text such as "." or "-" leaves cpMoney at its previous value.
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
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		editCuxiaoJF.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Shows the per-order deduction notice only for a positive amount: 2.5 shows the
				// notice with 2.5, 0 clears the label, and unparsable text leaves it unchanged.
				if (s.toString().equals("")) {
					tvHongBaoFlag.setText("");
				} else {
					try {
						double jf = Double.valueOf(s.toString());
						if (jf > 0){
							tvHongBaoFlag.setText("每笔订单将扣除您"+jf+"元储值");
						}else{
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
				// Trims surrounding whitespace; writing the trimmed text back re-enters this
				// method, which then sees no change and only stores it, so it ends after one extra
				// pass. For " abc " the field becomes "abc" with the caret at 3.
				String str = s.toString();
				if (str != null) {
					String str1 = str.trim();
					if (str1.length() < str.length()) {
						specName = str1;
						editSpecName.setText(str1);
						editSpecName.setSelection(str1.length());
					} else {
						specName = str1;
					}
				}
			}

		});
	}

	/**
	 * Binds every view and labels the price, stock and minimum-quantity captions with the intent's
	 * unit.
	 */
	private void findView() {
		paab_edit_name = (TextView)findViewById(R.id.paab_edit_name);
		paab_edit_name.setText(name);
		tv_1  = (TextView) findViewById(R.id.tv_1);
		tv_1.setText("全国统一零售价/" + unit);
		tv_2  = (TextView) findViewById(R.id.tv_2);
		tv_2.setText("自提价/" + unit);
		tv_3  = (TextView) findViewById(R.id.tv_3);
		tv_3.setText("快递价/" + unit);
		tv_4  = (TextView) findViewById(R.id.tv_4);
		tv_4.setText("库存(" + unit + ")");
		tv_5  = (TextView) findViewById(R.id.tv_5);
		tv_5.setText("最小进货量(" + unit + ")");
		buDatePick = (Button)findViewById(R.id.paab_bu_select_date);
		buBack = findViewById(R.id.paab_bu_back);
		editPrice = (EditText)findViewById(R.id.paab_edit_price);
		viewPaiSongDis = (LinearLayout) findViewById(R.id.view_paisong_dis);
		editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
		editkuaidiPrice = (EditText) findViewById(R.id.paab_songhuo_price);
		editPaiSongDis = (EditText)findViewById(R.id.paab_edit_paisong_dis);
		editCpMoney = (EditText)findViewById(R.id.paab_edit_djq);
		editCuxiaoJF = (EditText)findViewById(R.id.paab_edit_jifen);
		editStock = (EditText)findViewById(R.id.paab_edit_stock);
		editHour = (EditText)findViewById(R.id.paab_edit_hour);
		editPromise = (EditText)findViewById(R.id.paab_edit_service_promise);
		editSpecName = (EditText)findViewById(R.id.paab_edit_specname);
		// Focus starts on the title field.
		editSpecName.requestFocus();
		cbPaidjs = (CheckBox)findViewById(R.id.paab_cb_chuzhi);
		cbStorejs = (CheckBox)findViewById(R.id.paab_cb_daodian);
		cbBankjs = (CheckBox)findViewById(R.id.bankJieSuan);
		cbRecommend = (CheckBox)findViewById(R.id.paab_cb_recommend);
		cbPeisong = (CheckBox)findViewById(R.id.paab_cb_peisong);
		imgRight = (ImageView) findViewById(R.id.imageView1);
		tvZheKou = (TextView)findViewById(R.id.paab_tv_zhekou);
		tvHongBaoFlag = (TextView) findViewById(R.id.tv_flag_of_hongbao);
		tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
		tvTitle = (TextView)findViewById(R.id.shop_title_tv);
		ll_zuixiaojinhuoliang = (LinearLayout) findViewById(R.id.ll_zuixiaojinhuoliang);//最小进货量
		paab_edit_num = (EditText) findViewById(R.id.paab_edit_num);//最小进货量
		huiyuan_price = (EditText)findViewById(R.id.huiyuan_price);//会员零售价
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		// Checked means a minimum order quantity applies: forcebuy 0 and the quantity row shown;
		// unchecked gives forcebuy 1 and hides the row.
		checkBox1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(checkBox1.isChecked()){
									ll_zuixiaojinhuoliang.setVisibility(View.VISIBLE);
									forcebuy = 0;
								} else {
									ll_zuixiaojinhuoliang.setVisibility(View.GONE);
									forcebuy = 1;
								}
							}
						});
		// Starts in the listing state; with upOrDown initially 0 this sets the title and stores 1.
		setUpOrDown(1);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the checkboxes registered in setOn reach the default case and do nothing here.
		switch (v.getId()) {
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.imageView1:
			checkData();
			break;
		default:
			break;
		}
	}
	//添加填写的数据校验
	private void checkData() {
		// Validates in a fixed order and stops at the first empty value with a toast; price and
		// title come from the watcher caches, while stock is read fresh from its EditText.
		leastBuyNums = paab_edit_num.getText().toString();

		if (price == null || price.equals(NULL)) {
			ToastUtil.show(CityDailishangjiaActivity.this, "请输入全国统一零售价！");
		} else if (cardPrice == null || cardPrice.equals(NULL)) {
			ToastUtil.show(CityDailishangjiaActivity.this, "请输入自提价！");
		} else if(huiyuanprice == null || huiyuanprice.equals(NULL)){
			ToastUtil.show(CityDailishangjiaActivity.this, "请输入会员零售价！");
		} else if (kuaidiPrice == null || kuaidiPrice.equals(NULL)) {
			ToastUtil.show(CityDailishangjiaActivity.this, "请输入快递价！");
		} else if (specName == null || specName.equals(NULL)) {
			ToastUtil.show(CityDailishangjiaActivity.this, "请输入个性标题");
		} else {
			// stock and fwpromise are read only once the five cached values are present; fwpromise
			// may stay empty.
			stock = editStock.getText().toString();
			fwpromise = editPromise.getText().toString();
			if (stock == null || stock.equals(NULL)) {
				ToastUtil.show(CityDailishangjiaActivity.this, "请输入库存量！");
			} else {
				// Only when a minimum quantity applies: empty text or 0 stops here, while e.g. "5"
				// passes on to the confirmation dialog.
				if (forcebuy == 0) {
					if (leastBuyNums == null || leastBuyNums.equals(NULL)) {
						ToastUtil.show(CityDailishangjiaActivity.this, "请输入最小起批量！");
						return;
					} else if(Integer.parseInt(leastBuyNums) == 0){
						ToastUtil.show(CityDailishangjiaActivity.this, "最小起批量不能小于0！");
						return;
					}
				}
				// The confirmation dialog runs submitData only from its positive button.
				showDialog("上架");
			}
		}
	}
	/**上架/下架商品*/
	private void submitData() {
		// mLoadingDialog already exists when iniDate ran for a non-zero productId; otherwise it is
		// created here.
		if(mLoadingDialog==null){
			mLoadingDialog = new LoadingDialog(this);
		}
		// For upOrDown values other than 1 and 2 the dialog keeps whatever title it had before.
		if(upOrDown ==1){
			mLoadingDialog.setTitle("上架中");
		}else if(upOrDown ==2){
			mLoadingDialog.setTitle("下架中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// state is 2 in the take-down state (upOrDown 2) and 1 otherwise, as upOrDown is 0 when the
		// caller passes no state.
		reMap.put("state", upOrDown == 2 ? 2 : 1);
		reMap.put("gxtitle", specName); //个性标题
		reMap.put("lsPrice", price); //零售价
		reMap.put("memberPrice", cardPrice); //自提价
		reMap.put("deliverPrice", kuaidiPrice); //快递价
		reMap.put("resalePrice", huiyuanprice); //会员零售价
		// Rebate is the pickup price in tenths of the retail price: price 100 and cardPrice 85
		// give 8.5; 100 and 87.65 give 8.765, formatted to 8.8; a retail price of 0 gives 0.
		double p = Double.valueOf(price);
		double c = Double.valueOf(cardPrice);
		zhekou = p == 0 ? 0 : Double.valueOf(df.format(c/p*10));
		reMap.put("rebate", zhekou); //折扣
		// productId is sent only when the application bean gave a non-zero id; prodId always
		// carries the intent's prodid.
		if(productId!=0){
			reMap.put("productId", productId);
		}
		reMap.put("prodId", prodid);
		reMap.put("stock", stock); //库存量
		reMap.put("promise", fwpromise); //特色服务
		reMap.put("forcebuy", forcebuy);//是否有起批量限制
		// leastBuyNums is sent only with a minimum-quantity restriction.
		if(forcebuy == 0){
			reMap.put("leastBuyNums", leastBuyNums);//最小起批量
		}
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "cityagent/AgentProdUpDown", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// flat 2 prompts for the deposit without closing the form; flat 0 sets
							// both RefreshUtil flags to 1, closes the activity and shows desc;
							// anything else shows desc and keeps the form open.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
								showJiaoBaoDialog();
							} else if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								RefreshUtil.isHadRefresh = 1;
								RefreshUtil.isNotRefresh = 1;
								finish();
								ToastUtil.show(CityDailishangjiaActivity.this, jsonObject.getString("desc"));
							} else {
								ToastUtil.show(CityDailishangjiaActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure keeps the form open so the user can retry.
				mLoadingDialog.dismiss();
				ToastUtil.show(CityDailishangjiaActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	/**
	 * Opens a date picker for the voucher's validity date; it requires a positive cpMoney, so a
	 * voucher amount must be entered first.
	 */
	private void showTimePick() {
		if (cpMoney <= 0) {
			ToastUtil.show(CityDailishangjiaActivity.this, "请先填写代金券金额！");
			return;
		}
		timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker,
				null);
		ScreenInfo screenInfo = new ScreenInfo(CityDailishangjiaActivity.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		// Calendar.MONTH is zero-based and is passed as is to initDateTimePicker.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);

		// 弹出时间选择器
		mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setTitle("选择时间");
		mAlertDialog.setView(timepickerview);
		mAlertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = wheelMain.getTime();
						// A date that TimeUtil.isTimeBigOrSameToday rejects gets a toast, and the
						// previous time is kept.
						if(TimeUtil.isTimeBigOrSameToday(str)){
							time = str;
							buDatePick.setText(str);
						}else {
							ToastUtil.show(CityDailishangjiaActivity.this, "不能选择今天以前的时间哦！");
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
	 *保存当前是上架状态还是下架状态
	 */
	private void setUpOrDown(int upOrDown) {
		// Repeating the current state returns early; values other than 1 and 2 are stored without
		// changing the title.
		if(upOrDown==this.upOrDown) {
			return;
		}
		switch (upOrDown) {
		case 1:
			tvTitle.setText("上架");
			break;
		case 2:
			tvTitle.setText("下架");
			break;
		}
		this.upOrDown=upOrDown;
	}

	/**
	 * Offers to open ShopWalletSaveMarginActivity; this form stays open underneath, and cancel
	 * only closes the dialog.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(CityDailishangjiaActivity.this)
				.setTitle("提示")
				.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent in = new Intent(CityDailishangjiaActivity.this, ShopWalletSaveMarginActivity.class);
								startActivity(in);
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Toggles most inputs together; editkuaidiPrice, paab_edit_num and every checkbox except
	 * cbRecommend are left as they are.
	 */
	private void setAllEditText(boolean isEnabled) {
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
		huiyuan_price.setEnabled(isEnabled);
	}
	
	/**
	 * action only fills the confirmation message; both buttons close the dialog, and the positive
	 * one then calls submitData.
	 */
	private void showDialog(final String action) {
		AlertDialog dialog = new AlertDialog.Builder(
				CityDailishangjiaActivity.this).setTitle("提示")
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
