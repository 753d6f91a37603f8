/*
 * Lets the user set a card balance for the shop given by sjdpid. The balance passed in only fills
 * the amount field's hint. On submit, the typed amount and the optional remark are read and the
 * amount must be above zero. After a confirm dialog, Commet posts them, and the reply's flat code
 * picks a closing dialog, a re-login or a toast. The fields amount and remark carry the values
 * from onClick to Commet, so Commet relies on onClick having set them first.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DianzhangchongzhihuiyuankaActivity extends Activity implements View.OnClickListener{

	private RequestQueue rq;
	/**
	 * Balance passed in by the caller; it is used only in the hint and is never sent.
	 */
	private double amount1;
	private TextView title;
	/**
	 * Set in onClick from the typed text and sent by Commet; 0 when the input is empty or
	 * malformed.
	 */
	private double amount;
	private Button tijiao;
	private EditText edt_jine,edt_beizhu;
	private long id;
	/**
	 * Shop id from the intent, 0 when the extra is absent; it is sent with every submission.
	 */
	private long sjdpid;
	private String sjname;
	private String remark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chongzhi_huiyuanka);
		title=(TextView)findViewById(R.id.shop_title_tv);
		title.setText("里长储值卡");
		rq=VolleyHttp.getAppRequestQueue(this);
		amount1=this.getIntent().getDoubleExtra("amount", 0);
		sjname = this.getIntent().getStringExtra("sjname");
		sjdpid=this.getIntent().getLongExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		edt_jine=(EditText)findViewById(R.id.edt_jine);
		// The hint shows the passed-in balance kept to two decimals at text size 16, so an empty
		// field still shows the current value.
		DoubleUtil.setHintTextSize(edt_jine, "当前卡中余额为"+DoubleUtil.keepTwoDecimal(amount1)+"元", 16);
		edt_beizhu=(EditText)findViewById(R.id.edt_beizhu);
		DoubleUtil.setHintTextSize(edt_beizhu, "备注：如有需要请填写备注（选填）", 16);
		tijiao=(Button)findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
	}
	/**
	 * Posts amount and sjdpid, plus remark only when it is non-empty; it is reached only from the
	 * confirm button of queren, so amount is already above zero.
	 */
	public void Commet(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("amount",amount);
		reMap.put("sjdpid", sjdpid);
		if (StringUtil.isNotEmpty(remark)) {
			reMap.put("remark", remark);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shangjia/LiZhangChuZhiServlet", reMap,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// flat 0 and 1 both end in a dialog whose button closes the screen; only this
					// first test checks that flat exists, so a reply without it throws
					// JSONException on the next getInt and is only logged.
					if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
						queren1(jsonObject.getString("desc"));
					}else if (jsonObject.getInt("flat")==99) {
						ToastUtil.reLogin(DianzhangchongzhihuiyuankaActivity.this, true);
					}else if (jsonObject.getInt("flat")==1) {
						queren1(jsonObject.getString("desc"));
					}else{
						ToastUtil.show(DianzhangchongzhihuiyuankaActivity.this,jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves the screen open, so the user can submit again.
				ToastUtil.show(DianzhangchongzhihuiyuankaActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	}
	/**
	 * Shows the server's desc with a single button that finishes the activity, so after a flat 0
	 * or 1 reply the screen closes.
	 */
	private void queren1(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}
	private void queren() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// String.valueOf prints the raw double, so an input of 50 shows as 50.0 rather than with
		// the two decimals used in the hint.
		builder.setMessage("确定后将卡内余额维护为"+String.valueOf(amount)+"元");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Commet();
			}
		});
		// Cancel only dismisses the dialog; amount and remark stay set until the next submit
		// overwrites them.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.tijiao:
			// remark is read before validation, so it is stored even when the amount is rejected.
			remark=edt_beizhu.getText().toString();
			try {
				amount=Double.valueOf(edt_jine.getText().toString());
			} catch (NumberFormatException e) {
				// empty or malformed input is treated as no amount
				amount=0;
			}
			// Example: empty input fails parsing, becomes 0 and gets the toast; 12.5 goes on to
			// the confirm dialog; -3 parses but is rejected here.
			if (amount<=0) {
				ToastUtil.show(DianzhangchongzhihuiyuankaActivity.this, "请输入维护金额！");
			}else {
				queren();
			}
			break;
		default:
			break;
		}
	}
}
