/*
 * Redeems a prize code for a shop. The user types a code and presses button1, and start posts it
 * with the shop id to "shangjia/PrizeListServlet" while a non-cancelable loading dialog shows. A
 * success with prizename opens a congratulation dialog. Status 99 triggers a re-login, and any
 * other outcome toasts the server's desc. A history button opens the shop's redemption log with
 * the same sjdpid.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DianzhangDuijiangJiluListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoyanDuijiangmaActivity extends Activity implements OnClickListener{
	private String yanzhengma;
	private long id;
	private String imgurl;
	private EditText edtname;
	private TextView title;
	private LoadingDialog mLoadingDialog;
	private String name,prizename;
	private long sjdpid;
	private RequestQueue rq;
	private LinearLayout btn_history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiaoyan_duijiangma);
		
		edtname =(EditText)findViewById(R.id.acr_edit_name);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		btn_history = (LinearLayout)findViewById(R.id.btn_history);
		btn_history.setVisibility(View.VISIBLE);
		btn_history.setOnClickListener(this);
		id = getIntent().getLongExtra("id", 0);
		// Defaults to 0 when the launching intent has no sjdpid. The value is sent as dianpuid and
		// passed to the history screen.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("活动兑奖");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1://验证开始
			start();
			break;
		case R.id.shop_title_back://返回
			finish();
			break;
		case R.id.btn_history:
			Intent in25 = new Intent();
			in25.setClass(JiaoyanDuijiangmaActivity.this, DianzhangDuijiangJiluListActivity.class);
			in25.putExtra("sjdpid", sjdpid);
			startActivity(in25);
			break;
		default:
			break;
		}
	}

	/**
	 * The button's handler is empty, and AlertDialog buttons close the dialog by default, so
	 * tapping it just dismisses the message.
	 */
	private void showDialog(String prizename){
		AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle("恭喜").setMessage("恭喜获得" + prizename)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}
	
	private void start(){
		name = edtname.getText().toString();
		
		// An empty code stops here, before any request is sent or the loading dialog is shown.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(this, "请输入兑奖校验码！");
			return;
		}
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// One dialog is created and then reused on later presses. Making it non-cancelable means
		// only the response or error callbacks close it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("检验中");
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The request carries a fixed type of 2, the typed code as yanzhengma and the shop id as
		// dianpuid.
		reMap.put("type", 2);
		
		reMap.put("yanzhengma", name);
		reMap.put("dianpuid", sjdpid);
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shangjia/PrizeListServlet", reMap, 
		new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so a JSONException thrown
							// later still leaves the screen usable.
							mLoadingDialog.dismiss();
							JSONObject jsonObject=new JSONObject(response);
								if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
									JSONObject obj=new JSONObject(jsonObject.getString("obj"));
									// A flat of 0 without a prizename is treated as a message
									// case, and desc is toasted instead of the prize dialog.
									if(obj.has("prizename")){
										prizename = obj.getString("prizename");
										showDialog(prizename);
									}else{
										ToastUtil.show(JiaoyanDuijiangmaActivity.this, jsonObject.getString("desc"));
									}
									
								}else if(jsonObject.getInt("flat")==99){
									// Status 99 is handled separately from other errors and goes
									// to ToastUtil.reLogin instead of showing desc.
									ToastUtil.reLogin(JiaoyanDuijiangmaActivity.this, true);
								}else{
									ToastUtil.show(JiaoyanDuijiangmaActivity.this, jsonObject.getString("desc"));
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
	          	},
	          	new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the loading dialog closes and no message is shown to
						// the user.
						mLoadingDialog.dismiss();
						
					}
	          	});
		rq.add(request);
	}
	
	

	
}
