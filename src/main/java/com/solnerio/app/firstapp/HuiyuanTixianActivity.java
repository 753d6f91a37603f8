/*
 * Runs the member withdrawal screen. On creation it shows a loading dialog and posts to the
 * bank-card list servlet, then shows the first returned card. It then posts again for
 * noDistillAmount and shows the withdrawable figure as the intent's curmone minus that amount.
 * Fields tie the steps together: the card details, payMoney (kept current by a TextWatcher on the
 * amount box), and curmone and noDistillAmount. Confirm validates card, password and amount and
 * opens a confirmation dialog, and only that dialog's positive button sends the withdrawal.
 * Tapping the bank row opens the card list with request code 9, and onActivityResult replaces the
 * card fields.
 */
package com.solnerio.app.firstapp;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.CardlistActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员提现
 *
 */
public class HuiyuanTixianActivity extends Activity implements View.OnClickListener {
	/**标题名**/
	private TextView shop_title_tv;
	private RelativeLayout rl_yinhang;
	private TextView tv_yinhang,tv_kahao;
	/**
	 * Card details of the chosen card, filled by updateView or onActivityResult; confirm requires
	 * bankcardname, bankcard, bankcardaddress and house to be non-empty, and branchinfo too unless
	 * isGonghang is set.
	 */
	private String bankcardname,bankcard,branchinfo,bankcardaddress,house;
	private EditText aswk_edit_pass;
	private EditText edt_jine;
	private long whid ;
	private String price,pass;
	private double PayAmt,payMoney,noDistillAmount,tradefee,curmone;//可提现金额，非计费金额
	/**volley**/
	private RequestQueue rq;
	private PutAwayBean bean;
	/**美化dialog**/
	private LoadingDialog mLoadingDialog;
	private TextView tv_tishi;
	private List<PutAwayBean> listAll;
	
	/**
	 * Parts of branchinfo split on commas; they are sent as openBankCode and openBankName only
	 * when there are exactly two, e.g. one comma gives two parts, no comma gives one and nothing
	 * is sent.
	 */
	private String[] strs;
	/**
	 * Set when the card's bank name equals the fixed bank-name literal in updateView or
	 * onActivityResult; then branchinfo may be empty and no branch fields are sent.
	 */
	private boolean isGonghang = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题栏 
		setContentView(R.layout.activity_huiyuantixian);
		/**volley**/
		rq = VolleyHttp.getAppRequestQueue(this);
		mLoadingDialog = new LoadingDialog(this);
		// Stays up until the card-list request answers or fails; both listeners dismiss it.
		mLoadingDialog.show();
		//获取标题label并改成提现
		shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("提现");
		rl_yinhang=(RelativeLayout) findViewById(R.id.rl_yinhang);
		rl_yinhang.setOnClickListener(this);
		tv_yinhang=(TextView) findViewById(R.id.tv_yinhang);
		tv_kahao=(TextView) findViewById(R.id.tv_kahao);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		aswk_edit_pass = (EditText) findViewById(R.id.aswk_edit_pass);
		DoubleUtil.setHintTextSize(aswk_edit_pass, "请输入交易密码", 16);
        tv_tishi=(TextView) findViewById(R.id.tv_tishi);
        edt_jine = (EditText)findViewById(R.id.edt_jine);
        DoubleUtil.setHintTextSize(edt_jine, "请输入提现金额", 16);
        edt_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes payMoney on every edit so onClick reads the latest value; empty or
                // unparsable text becomes 0, e.g. "abc" gives 0 and "12.5" gives 12.5, while "-5"
                // is kept and later rejected in onClick.
                price=s.toString();
                if(price==null||"".equals(price)){
                    payMoney=0;
                }else{
                    try {
                        payMoney=Double.valueOf(price);
                    } catch (NumberFormatException e) {
                        payMoney=0;
                    }
                }
                }
            });
        // Starts the request chain; iniData1 runs only after this reply reaches updateView.
        loadData();
	}
	/*
	 * 
	 * 初始化数据
	 */
	private void loadData() {
		// Posts the card-list query with fixed allbank and type values. A flat of 0 parses obj as
		// an array of PutAwayBean, flat 1 opens CardlistActivity and closes this screen, and any
		// other flat shows desc.
		Map<String, Object>reMap=new HashMap<String, Object>();
		reMap.put("allbank", 0);
		reMap.put("type", 1);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/FindBankcardListServlet",reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					
					Log.e("selectedName", response);
					JSONObject jsonObject=new JSONObject(response);
					if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
						JSONArray array=new JSONArray(jsonObject.getString("obj"));
						int size=array.length();
						// Reuses the list across calls, clearing it so cards from an older reply
						// never mix with the new one.
						if (listAll==null) {
							listAll=new ArrayList<PutAwayBean>();
						}else{
							listAll.clear();
						}
						for (int i = 0; i < size; i++) {
							JSONObject json=array.getJSONObject(i);
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							
						}
						
						// Only the first card is shown; the rest stay in listAll.
						updateView(listAll.get(0));
						
					}else if(jsonObject.getInt("flat")==1){
						Intent intent = new Intent();
						intent.putExtra("type", 1);
					    intent.setClass(HuiyuanTixianActivity.this, CardlistActivity.class);
						startActivity(intent);
						HuiyuanTixianActivity.this.finish();
					}else{
						ToastUtil.show(HuiyuanTixianActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(HuiyuanTixianActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	/**
	 * 更新数据
	 * @param bean
	 */
	protected void updateView(PutAwayBean bean) {
		// Enqueues the noDistillAmount request before the card fields are filled; the tip text is
		// written only when that reply arrives.
		iniData1();
		// Comes from the launching intent, 0 if absent; with 0 and noDistillAmount 0, any positive
		// amount fails the limit in onClick.
		curmone=((HuiyuanTixianActivity)HuiyuanTixianActivity.this).getIntent().getDoubleExtra("curmone", 0);
		if (StringUtil.isNotEmpty(bean.getBankcardname())&&StringUtil.isNotEmpty(bean.getBankcard())) {
			bankcardname=bean.getBankcardname();
			bankcard=bean.getBankcard();
			branchinfo=bean.getBranchinfo();
			house=bean.getHouse();
			bankcardaddress= bean.getBankcardaddress();
			tv_yinhang.setText(bankcardname);
			tv_kahao.setText(bankcard);
			if (bankcardname != null && !"".equals(bankcardname.trim())) {
				if ("中国工商银行".equals(bankcardname)) {
					isGonghang = true;
				} else {
					if (branchinfo != null) {
						strs = branchinfo.split(",");
					}
				}
			}
		}else{
			// Without a card name and number the card list opens, but this screen stays
			// underneath, unlike the flat 1 branch of loadData.
			Intent intent = new Intent();
			intent.putExtra("type", 1);
		    intent.setClass(HuiyuanTixianActivity.this, CardlistActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 加载数据
	 */
	private void iniData1() {
		// Asks for the amount not yet withdrawable for this qianyueid; if obj lacks
		// noDistillAmount the previous value, initially 0, is kept.
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/FenRunNoDistillServlet",reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					Log.e("response", response);
					if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
						JSONObject obj=new JSONObject(jsonObject.getString("obj"));
						if (obj.has("noDistillAmount")) {
						noDistillAmount=obj.getDouble("noDistillAmount");
						}
						// With curmone 500 and noDistillAmount 120 this shows 380 via
						// DoubleUtil.keepTwoDecimal, the same bound onClick checks.
						tv_tishi.setText("可提现金额"+DoubleUtil.keepTwoDecimal(curmone-noDistillAmount)+"元");
					}else{
						ToastUtil.show(HuiyuanTixianActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(HuiyuanTixianActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/*
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.shop_title_back:
			/**返回按钮**/
			this.finish();
			break;
		// Checks run in order: card fields, then password, then amount sign, then the limit; each
		// failure shows a toast and stops.
		case R.id.shop_logout_btn:
			/**确认按钮**/
			if(StringUtil.isEmpty(bankcardname)||StringUtil.isEmpty(bankcard)||
					StringUtil.isEmpty(bankcardaddress)||StringUtil.isEmpty(house)||
					(!isGonghang&&StringUtil.isEmpty(branchinfo))){
				ToastUtil.show(HuiyuanTixianActivity.this, "银行卡信息不完整！");
				break;
			}	
			pass=aswk_edit_pass.getEditableText().toString();
			if(!StringUtil.isEmpty(pass)){
			     // An empty amount box leaves payMoney at 0, which passes here; startSendData
			     // catches the zero after the dialog is confirmed.
			     if (payMoney>=0) {
			    	 // The limit here is the displayed curmone minus noDistillAmount.
			    	 if (payMoney>curmone-noDistillAmount) {
							ToastUtil.show(this,"申请的提现金额不能超出当前的可用余额");
							break;
						}
			    	 // Nothing is sent yet; tishi1 only asks for confirmation.
			    	 tishi1(payMoney);
			    	 break;
				}
			    else { 
			    	ToastUtil.show(HuiyuanTixianActivity.this, "请先输入提现金额！");
			    	break;
					}
			}else{
				ToastUtil.show(HuiyuanTixianActivity.this, "请先输入交易密码！");
				break;
			}
		// Request code 9 is the one matched in onActivityResult.
		case R.id.rl_yinhang:
			intent = new Intent();
			intent.putExtra("type", 1);
			intent.setClass(HuiyuanTixianActivity.this, CardlistActivity.class);
			startActivityForResult(intent, 9);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// resultCode is not checked, so any returned data with extras replaces all five card
		// fields, even with nulls; the labels change only when name and number are both non-empty.
		if (requestCode == 9 && data != null) {
			
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				bankcardname=bundle.getString("bankcardname");
				bankcard=bundle.getString("bankcard");
				bankcardaddress= bundle.getString("bankcardaddress");
				house= bundle.getString("house");
				branchinfo= bundle.getString("branchinfo");
				if (StringUtil.isNotEmpty(bankcardname)&&StringUtil.isNotEmpty(bankcard)) {
					tv_yinhang.setText(bankcardname);
					tv_kahao.setText(bankcard);
					if (bankcardname != null && !"".equals(bankcardname.trim())) {
						if ("中国工商银行".equals(bankcardname)) {
							isGonghang = true;
						} else {
							// Resets the flag and split so a previous card's bank or branch does
							// not carry over.
							isGonghang = false;
							strs = null;
							if (branchinfo != null) {
								strs = branchinfo.split(",");
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void tishi1(double payMoney) {
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setTitle( "提示" ) ;
		// String.valueOf prints the double as is, so 50 shows as 50.0.
		builder.setMessage("本次提现"+String.valueOf(payMoney)+"元！\n提现金额不能少于10元！");
		builder.setPositiveButton( "确定" ,  new DialogInterface . OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this button sends; the negative button just closes the dialog.
				startSendData(payMoney);
			}
		});
		builder.setNegativeButton( "取消" , new DialogInterface . OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog  ad = builder .create();
		ad.show();


	}
	/**
	 * 请求提现
	 */
	private void startSendData(double payMoney2) {
		// Guards run again at send time: a zero amount, an amount above curmone, or an empty
		// password each stop with a toast.
		if(payMoney2==0){
			ToastUtil.show(this, "请输入提现金额");
			return ;
		}
		if (payMoney2>curmone) {
			ToastUtil.show(this,"申请的提现金额不能超出当前的可用余额");
			return ;
		}
		if(pass==null||"".equals(pass)){
			ToastUtil.show(this, "请输入交易密码！");
			return;
		}
		// Reuses the shared loading dialog with a new title while the withdrawal request is in
		// flight.
		mLoadingDialog.setTitle("提现申请中");
        mLoadingDialog.show();
		Map<String, Object>reMap=new HashMap<String, Object>();
		reMap.put("usertype", 2);
		reMap.put("type", 2);
		reMap.put("paysrc",9);
		reMap.put("muserid", ShopSP.getQianyueid(this)+"");
		reMap.put("RecCityName", bankcardaddress);
		reMap.put("PayAmt", payMoney2);
		reMap.put("RecAccNameCN", house);//开户姓名
		reMap.put("RecAccNo", bankcard);//银行卡号
		reMap.put("RecBankName", bankcardname);
		// The password goes through MD5.md5crypt and is not put in the map as typed.
		reMap.put("password", MD5.md5crypt(pass));
		// Branch code and name are sent only when isGonghang is false and branchinfo split into
		// exactly two parts.
		if (!isGonghang) {
			if (strs != null && strs.length == 2) {
				reMap.put("openBankCode", strs[0]);
				reMap.put("openBankName", strs[1]);
			}

		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/DistillBankServlet",reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				Log.e("response",response );
				try {
					JSONObject jsonObject=new JSONObject(response);
					// flat 0 shows desc in a dialog whose button closes this screen; flat 99 hands
					// off to ToastUtil.reLogin; any other flat shows desc in a dialog that leaves
					// the screen open for another try.
					if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
						showDialog1(jsonObject.getString("desc"));
					}else if(jsonObject.getInt("flat")==99){
						ToastUtil.reLogin(HuiyuanTixianActivity.this, true);
					}else{
						showDialog2(jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks flat or desc where they are read, lands
					// here and shows the network-error toast.
					ToastUtil.show(HuiyuanTixianActivity.this, "网络错误，请退出重试");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(HuiyuanTixianActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}
	/****
	 * 弹框提示
	 */
	private void showDialog1(String desc) {
		// Used after a successful withdrawal; pressing its button finishes the activity.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
        .setMessage(desc)
        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
        	  HuiyuanTixianActivity.this.finish();
          }

      }).create();
      dialog.show();

	}
	private void showDialog2(String desc) {
		// Shows the server's failure text; its button only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
        .setMessage(desc)
        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              
          }

      }).create();
      dialog.show();

	}

}
