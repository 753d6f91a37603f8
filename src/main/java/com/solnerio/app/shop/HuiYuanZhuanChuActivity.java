/*
 * Lets the user transfer an amount to the member whose name, nickname, avatar URL and mobile
 * arrive as Intent extras. onCreate shows a loading dialog and starts two chained requests:
 * shop/TChannelnodeServlet fills bean, then updateView calls iniData1, which fetches
 * noDistillAmount from shop/FenRunNoDistillServlet. updateView1 then shows the available balance.
 * On submit, both fields must be filled and the user must confirm a dialog naming the mobile.
 * trunOk then POSTs to shop/MemoryTransferServlet and closes the screen on success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.SolneRioDismissListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ResultNotiDialog;
import com.squareup.picasso.Picasso;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能说明：vip转储界面
 * 
 */
public class HuiYuanZhuanChuActivity extends Activity implements
		View.OnClickListener, SolneRioDismissListener {
	private SolnerioApplication app;
	private RequestQueue rq;
	private Button button7;
	private EditText etId, etJine, etPwd;
	private Spinner spinnerType;
	private LoadingDialog mLoadingDialog;
	/**
	 * Filled by the first request; updateView closes the screen if it is still null.
	 */
	private ShopInfoBean bean;
	/**
	 * Stays 0 until the second request supplies it, and is then subtracted from bean's balance.
	 */
	private double noDistillAmount;
	/**
	 * Indexed by mark to prefix the mobile number sent in trunOk.
	 */
	private final String[] FIRST_ZIMU = { "", "s", "z", "x", "m" };
	private final String[] USER_TUPE = { "会员", "店商会员", "战略合作伙伴", "一级代理",
			"二级代理" };
	ResultNotiDialog mResultNotiDialog;
	/**
	 * Starts at 1, and the spinner listener only ever sets it back to 1, so trunOk always uses
	 * FIRST_ZIMU[1].
	 */
	private int mark = 1;
	private TextView tv_name, tv_mobile;
	private ImageView img;
	private String name, headurl, nicheng,mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_hui_yuan_zhuan_chu);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		// The extras are read once; mobile is shown, named in the confirmation text and used as
		// the transfer target.
		name = getIntent().getStringExtra("name");
		headurl = getIntent().getStringExtra("headurl");
		nicheng = getIntent().getStringExtra("nicheng");
		mobile = getIntent().getStringExtra("mobile");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// Falls back to the nickname when name is empty.
		if (StringUtil.isNotEmpty(name)) {
			tv_name.setText(name);
		} else {
			tv_name.setText(nicheng);
		}
		tv_mobile.setText(mobile);
		img = (ImageView) findViewById(R.id.img);
		// With an empty headurl no load starts and the layout's own image stays; tag(this) groups
		// the load under this activity.
		if (StringUtil.isNotEmpty(headurl)) {
			Picasso.with(this).load(headurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(this).into(img);
		}
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		spinnerType = (Spinner) findViewById(R.id.spinner1);
		TextView mainTitleTv = (TextView) findViewById(R.id.main_title_tv);
		mainTitleTv.setText(R.string.main_huiyuanzhuanchu);
		Button button = (Button) findViewById(R.id.btn_hyzc_submit);
		button.setOnClickListener(this);
		etJine = (EditText) findViewById(R.id.et_hyzc_jine);
		DoubleUtil.setHintTextSize(etJine, "请输入转储金额", 16);
		etPwd = (EditText) findViewById(R.id.et_hyzc_pwd);
		DoubleUtil.setHintTextSize(etPwd, "请输入支付密码", 16);
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Any selection resets mark to 1.
				mark = 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		app = (SolnerioApplication) getApplication();
		// The queue must exist before iniData, which adds its request to it at once.
		rq = VolleyHttp.getAppRequestQueue(HuiYuanZhuanChuActivity.this);
		iniData();
		// 在网络请求中弹出dialog
		mLoadingDialog = new LoadingDialog(HuiYuanZhuanChuActivity.this);
		mLoadingDialog.show();
	}

	/**
	 * 网络请求
	 */
	private void iniData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(HuiYuanZhuanChuActivity.this));
		LlJsonHttp request = new LlJsonHttp(HuiYuanZhuanChuActivity.this,
				Method.GET, "shop/TChannelnodeServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 返回数据后将dialog消失
						mLoadingDialog.dismiss();
						// The dialog is dismissed after this first response, so the second request
						// runs without it.
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// Gson maps obj into ShopInfoBean, and updateView then starts the
								// second request.
								bean = VolleyHttp.getGson().fromJson(
										jsonObject2.toString(),
										ShopInfoBean.class);
								updateView();
							} else {
								// A non-zero flat stops the chain here, and the balance line is
								// never filled.
								ToastUtil.show(
										HuiYuanZhuanChuActivity.this,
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
						ToastUtil.show(HuiYuanZhuanChuActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	protected void updateView() {
		// A null bean closes the screen; otherwise the non-transferable amount is fetched.
		if (bean == null) {
			finish();
		} else {
			iniData1();
		}
	}

	private void iniData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// This endpoint receives the id under the lowercase key qianyueid, unlike the other two
		// requests.
		reMap.put("qianyueid", ShopSP.getQianyueid(HuiYuanZhuanChuActivity.this));
		LlJsonHttp request = new LlJsonHttp(HuiYuanZhuanChuActivity.this,
				Method.POST, "shop/FenRunNoDistillServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 返回数据后将dialog消失
						mLoadingDialog.dismiss();

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));

								// If the key is absent, noDistillAmount keeps its earlier value, 0
								// on the first load, so the full curmone is shown.
								if (jsonObject2
										.has("noDistillAmount")) {
									noDistillAmount = jsonObject2
											.getDouble("noDistillAmount");
								}
								updateView1();
							} else {
								ToastUtil.show(
										HuiYuanZhuanChuActivity.this,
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
						ToastUtil.show(HuiYuanZhuanChuActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	protected void updateView1() {
		// For example, a curmone of 120.5 less 20.25 gives 100.25 before DoubleUtil formats it.
		TextView textView82 = (TextView) findViewById(R.id.textView82);
		// The balance shown is bean's curmone less the non-transferable noDistillAmount, rounded to
		// one decimal by DoubleUtil.
		textView82.setText("可用余额：" + DoubleUtil.keepOneDecimal(bean.getCurmone() - noDistillAmount)+"元");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_back_btn) {
			finish();
		}
		if (v.getId() == R.id.btn_hyzc_submit) {
			String jf;
			// A null Editable is treated as empty, so both a null field and a blank field lead to
			// the same toast.
			if (etJine.getText() == null) {
				jf = "";
			} else {
				jf = etJine.getText().toString();
			}
			String pwd;
			if (etPwd.getText() == null) {
				pwd = "";
			} else {
				pwd = etPwd.getText().toString();
			}
			// Only emptiness is checked here; the amount is sent to the server as typed.
			if (StringUtil.isEmpty(jf) || StringUtil.isEmpty(pwd)) {
				ToastUtil.show(HuiYuanZhuanChuActivity.this, "请输入完整内容！");
			} else {
				showDialog(jf,pwd);
			}
		}
	}
	
	private void showDialog(final String jf, final String pwd) {
		// The negative button only closes the dialog; the positive button sends the transfer.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定转储")
				.setMessage("您确定为手机号为" + mobile + "的用户转储吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						trunOk(jf,pwd);
					}
				}).create();
		dialog.show();
	}
	
	private void trunOk(String jf, String pwd) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId",
				ShopSP.getQianyueid(HuiYuanZhuanChuActivity.this));
		// The target mobile gets the FIRST_ZIMU prefix picked by mark.
		reMap.put("mobile", FIRST_ZIMU[mark] + mobile);
		reMap.put("money", jf);
		// The password goes through MD5.md5crypt before it is put in the map, so the typed text is
		// not sent as is.
		reMap.put("pwd", MD5.md5crypt(pwd));
		LlJsonHttp request = new LlJsonHttp(HuiYuanZhuanChuActivity.this,
				Method.POST, "shop/MemoryTransferServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// 返回数据后将dialog消失
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// desc is read before flat is checked, so a body without desc goes to
							// the catch and no toast appears.
							String des = jsonObject.getString("desc");
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success both fields are cleared, a toast confirms and the
								// screen closes; on failure it stays open with the input kept.
								etJine.setText("");
								etPwd.setText("");
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								Double Money = jsonObject2
										.getDouble("money");

								ToastUtil.show(
										HuiYuanZhuanChuActivity.this,
										"转储成功！");
								finish();
							} else {
								ToastUtil.show(
										HuiYuanZhuanChuActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast, and the typed amount and password
						// stay for a retry.
						ToastUtil.show(HuiYuanZhuanChuActivity.this, "网络访问异常");
					}
				});
		rq.add(request);
	}

	@Override
	public void onNotiDismiss(String tag) {

	}
}
