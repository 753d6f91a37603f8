/*
 * Lets the user move points to another member identified by phone number, after showing the
 * transferable balance that the caller passes in. onClick checks that the phone, amount and
 * payment password are all filled and then calls showDialog. Only the dialog's confirm button
 * calls trunOk, which builds the POST and adds it to the shared Volley queue. A successful
 * response clears the fields and closes the screen, and any other result shows the server's desc.
 * The loading dialog is created once and reused across submissions.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.SolneRioDismissListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanZhuanJIfenActivity extends Activity implements OnClickListener,SolneRioDismissListener{
	private TextView textView1;
	/**
	 * Filled from the launching intent and 0 when the extra is absent; it is only displayed in
	 * textView1 and is never compared with the entered amount.
	 */
	private double usefreezeIntegral;
	private EditText etId,etJine,etPwd;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	private RequestQueue rq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_shop_hui_yuan_zhuan_jifen);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button back=(Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		usefreezeIntegral=getIntent().getDoubleExtra("usefreezeIntegral", 0);
		textView1=(TextView)findViewById(R.id.textView1);
		textView1.setText("可转出积分"+ String.valueOf(usefreezeIntegral));
		((TextView)findViewById(R.id.main_title_tv)).setText("积分转出");
		((Button)findViewById(R.id.btn_hyzc_submit)).setOnClickListener(this);
		
		etId=(EditText)findViewById(R.id.et_hyzc_id);
		etJine=(EditText)findViewById(R.id.et_hyzc_jine);
		etPwd=(EditText)findViewById(R.id.et_hyzc_pwd);
		DoubleUtil.setHintTextSize(etId, "请输入接收积分方手机号", 16);
		DoubleUtil.setHintTextSize(etJine, "请输入积分数量", 16);
		DoubleUtil.setHintTextSize(etPwd, "请输入支付密码", 16);

		app=(SolnerioApplication)getApplication();
		rq=VolleyHttp.getAppRequestQueue(this);
	}
	@Override
	public void onNotiDismiss(String message) {
		
	}
	@Override
	public void onClick(View view) {
		// These are two separate ifs, not else-if, but a view has one id, so at most one branch
		// runs.
		if (view.getId() == R.id.main_back_btn) {
			finish();
		}

		if (view.getId() == R.id.btn_hyzc_submit) {//转移积分
			final String num,jf,pwd;
			// A null getText() becomes an empty string, so the isEmpty check below treats it like
			// blank input.
			if(etId.getText()==null) num="";else num=etId.getText().toString();
			if(etJine.getText()==null) jf="";else jf=etJine.getText().toString();
			if(etPwd.getText()==null) pwd="";else pwd=etPwd.getText().toString();
			
			// Any blank field stops here with a toast, and no dialog or request follows; the
			// amount is sent as typed text without numeric parsing.
			if(StringUtil.isEmpty(num)||StringUtil.isEmpty(jf)||StringUtil.isEmpty(pwd))
			{ToastUtil.show(this, "请输入完整内容！");}
			else {
				showDialog(num,jf,pwd);
			}

		}
	}
	/**
	 * The three values are captured by the confirm listener; cancelling only dismisses the dialog
	 * and sends nothing.
	 */
	private void showDialog(final String num, final String jf,final String pwd) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定转出")
				.setMessage("您确定为手机号为"+num+"的用户转积分吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trunOk(num,jf,pwd);
					}
				}).create();
		dialog.show();
	}
	/**
	 * 提交转积分
	 */
	private void trunOk(String num,String jf,String pwd) {
		// Created on the first submit and reused afterwards, with the title set again on every
		// call.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(HuiYuanZhuanJIfenActivity.this);
		}
		mLoadingDialog.setTitle("转移中");
		mLoadingDialog.show();
		Map<String,Object> reMap=new HashMap<String, Object>();
		reMap.put("mobile", num);
		reMap.put("jifen", jf);
		// The map holds only the result of MD5.md5crypt under passWord, never the typed password.
		reMap.put("passWord", MD5.md5crypt(pwd));
		// Both the response and error listeners dismiss the loading dialog before anything else,
		// so it comes down whatever the outcome.
		LlJsonHttp request=new LlJsonHttp(HuiYuanZhuanJIfenActivity.this,Request.Method.POST, "TIntegralTransferServlet", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				mLoadingDialog.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(response);
					jsonObject.optString("desc");
					// Success needs a flat key equal to 0; any other flat, or none, takes the else
					// branch, where a missing desc throws JSONException and ends in the
					// parse-error toast.
					if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
						etId.setText("");
						etJine.setText("");
						etPwd.setText("");
						ToastUtil.show(HuiYuanZhuanJIfenActivity.this, "积分转出成功！");
						HuiYuanZhuanJIfenActivity.this.finish();
					}else{
						ToastUtil.show(HuiYuanZhuanJIfenActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(HuiYuanZhuanJIfenActivity.this, "数据解析异常");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(HuiYuanZhuanJIfenActivity.this, "网络访问异常");
			}
		});
		rq.add(request);
	}
}
