/*
 * Shows a detail screen for one store, filled from the launching Intent, and lets the owner open
 * or close the store through a server call. onCreate reads the store ids, name, address, phone
 * numbers, image URL and amount from the Intent. It fills the header views and hides several rows
 * of the layout. onClick sends the remaining rows to other screens, passing sjdpid and, for some
 * rows, jmdid. Toggling checkBox2 calls Shenghe, which posts the new state; the reply either
 * commits it to lbstate and the status label or puts the box back to the last accepted lbstate.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DianzhangJimaiOrderListActivity;
import com.solnerio.app.firstapp.DianzhangLookJiangpingListActivity;
import com.solnerio.app.firstapp.DianzhangLookLingshouOrderListActivity;
import com.solnerio.app.firstapp.FandianLinlangcangActivity;
import com.solnerio.app.firstapp.LaobanLookHuiyuankaXiaofeiListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.WeiduijiangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WoshilaobanActivity extends Activity implements View.OnClickListener{
	private TextView title,tv_mobile;
	/**
	 * Store ids from the Intent; each is 0 when the extra is absent and is forwarded unchanged to
	 * the screens opened from onClick.
	 */
	private long sjdpid,jmdid;
	private String name, mobile, dzmobile, dtjlmobile, sjdpxurl, sjaddress;
	/**
	 * lbstate is the last confirmed state: 0 shows the open label and a checked box, and 1 shows
	 * the closed label. state holds the value most recently sent by Shenghe.
	 */
	private int menustate, state, lbstate;
	private RelativeLayout rl_7;
	private TextView tv_4, tv_7, tv_8, tv_9;
	private ImageView imageView1;
	private double amount;
	private TextView tv_jine;
	private CheckBox checkBox2;
	/**
	 * Created on the first Shenghe call and reused by later calls, as rq is.
	 */
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshi_shangjia1);
		title = (TextView)findViewById(R.id.shop_title_tv);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		jmdid = getIntent().getLongExtra("jmdid", 0);
		lbstate = getIntent().getIntExtra("lbstate", 0);
		name = getIntent().getStringExtra("name");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		sjaddress = getIntent().getStringExtra("sjaddress");
		dtjlmobile = getIntent().getStringExtra("dtjlmobile");
		dzmobile = getIntent().getStringExtra("dzmobile");
		mobile = getIntent().getStringExtra("mobile");
		amount = getIntent().getDoubleExtra("amount", 0);
		title.setText("邻郎仓详情");
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		// Picasso shows projecticon_01 while the image loads and also when loading fails, and tags
		// the request with this activity.
		Picasso.with(this).load(sjdpxurl).placeholder(R.drawable.projecticon_01).
		error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imageView1);
		tv_4 = (TextView)findViewById(R.id.tv_4);
		tv_8 = (TextView)findViewById(R.id.tv_8);
		tv_9 = (TextView)findViewById(R.id.tv_9);
		tv_4.setText(name);
		tv_8.setText(sjaddress);
		// lbstate 0 picks the open label and 1 the closed label; any other value leaves the status
		// blank.
		if(lbstate == 0){
			tv_9.setText("营业中");
		}else if(lbstate == 1){
			tv_9.setText("打烊了");
		}else{
			tv_9.setText("");
		}
		tv_jine = (TextView)findViewById(R.id.tv_jine);
		tv_jine.setText(DoubleUtil.keepTwoDecimal(amount) + "元");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// This screen hides rows rl_1, rl_2, rl_3 and rl_6 of the activity_woshi_shangjia1 layout,
		// which it shares with the store-owner menu.
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_3).setVisibility(View.GONE);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setVisibility(View.GONE);
		findViewById(R.id.rl_21).setOnClickListener(this);
		findViewById(R.id.rl_22).setOnClickListener(this);
		findViewById(R.id.rl_23).setOnClickListener(this);
		findViewById(R.id.rl_24).setOnClickListener(this);
		findViewById(R.id.rl_25).setOnClickListener(this);
		findViewById(R.id.rl_xiaofei).setOnClickListener(this);
		findViewById(R.id.saomiao1).setOnClickListener(this);
		checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
		checkBox2.setOnClickListener(this);
		// The box starts checked only for lbstate 0, so every other value, unknown ones included,
		// starts unchecked.
		if(lbstate == 0){
			checkBox2.setChecked(true);
		}else {
			checkBox2.setChecked(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.saomiao1:
			phone();
			break;
		case R.id.rl_5:
			Intent in5 = new Intent();
			in5.setClass(WoshilaobanActivity.this, DianzhuZhuanrangActivity.class);
			in5.putExtra("sjdpid", sjdpid);
			startActivity(in5);
			break;
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(WoshilaobanActivity.this, FandianLinlangcangActivity.class);
			in3.putExtra("sjdpid", sjdpid);
			startActivity(in3);
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(WoshilaobanActivity.this, LaobanshenghecaidanActivity.class);
			in1.putExtra("sjdpid", sjdpid);
			startActivity(in1);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(WoshilaobanActivity.this, JiaoseGuanliActivity.class);
			in2.putExtra("sjdpid", sjdpid);
			startActivity(in2);
			break;
		// By the time onClick runs the CheckBox has already toggled, so an unchecked box asks to
		// close (state 1) and a checked box asks to open (state 0). The box stays in its new
		// position until the server answers.
		case R.id.checkBox2:
			if(!checkBox2.isChecked()){
				state = 1;
				Shenghe(state);
			}else{
				state = 0;
				Shenghe(state);
			}
			break;
		case R.id.rl_6:
			Intent in = new Intent();
			in.setClass(WoshilaobanActivity.this, LinlangcangdianGuanliActivity.class);
			in.putExtra("dzmobile", dzmobile);
			in.putExtra("sjdpid", sjdpid);
			 in.putExtra("mobile", mobile);
			 in.putExtra("name", name);
			startActivity(in);
			break;
		case R.id.rl_23:
			Intent in23 = new Intent();
			in23.setClass(WoshilaobanActivity.this, DianzhangLookLingshouOrderListActivity.class);
			in23.putExtra("jmdid", jmdid);
			startActivity(in23);
			break;
		case R.id.rl_21:
			Intent in7 = new Intent();
			in7.setClass(WoshilaobanActivity.this, WeiduijiangListActivity.class);
			in7.putExtra("sjdpid", sjdpid);
			startActivity(in7);
			break;
		case R.id.rl_22:
			Intent in19 = new Intent();
			in19.setClass(WoshilaobanActivity.this, DianzhangLookJiangpingListActivity.class);
			in19.putExtra("sjdpid", sjdpid);
			startActivity(in19);
			break;
		case R.id.rl_xiaofei:
			Intent in9 = new Intent();
			in9.setClass(WoshilaobanActivity.this, LaobanLookHuiyuankaXiaofeiListActivity.class);
			in9.putExtra("sjdpid", sjdpid);
			startActivity(in9);
			break;
		case R.id.rl_24:
			Intent in24 = new Intent();
			in24.setClass(WoshilaobanActivity.this, DianzhangJimaiOrderListActivity.class);
			in24.putExtra("sjdpid", sjdpid);
			in24.putExtra("jmdid", jmdid);
			startActivity(in24);
			break;
		case R.id.rl_25:
			Intent in25 = new Intent();
			in25.setClass(WoshilaobanActivity.this, SelectShengheListActivity.class);
			in25.putExtra("sjdpid", sjdpid);
			startActivity(in25);
			break;
		default:
			break;
		}
	}
	
	//拨打电话---弹对话框
		private void phone(){
			// Asks for confirmation before dialling dtjlmobile, which is also shown as the
			// message. Confirming starts ACTION_CALL with a tel: URI, and the negative button only
			// lets the dialog close.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否电话联系里长？");
			builder.setMessage(dtjlmobile);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dtjlmobile));
					startActivity(intent);
				}
	        });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
	        });
			builder.create().show();
		}
	/**
	 * Posts sjdpid and the requested state to menu/LBCloseOrOpenServlet while a loading dialog is
	 * shown, and the listeners keep lbstate, tv_9 and checkBox2 in step. Example: the owner
	 * unchecks an open store, so state 1 is sent. On flat 0, lbstate becomes 1 and the label
	 * switches to closed. On flat 1, lbstate stays 0 and the box is checked again.
	 */
	private void Shenghe(final int state){
		Map<String, Object> reMap = new HashMap<String, Object>();
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		reMap.put("sjdpid", sjdpid);
		reMap.put("state", state);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "menu/LBCloseOrOpenServlet",reMap,
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				// The loading dialog is dismissed before parsing, so it closes even when the JSON
				// parse throws.
				mLoadingDialog.dismiss();
				JSONObject jsonObject = new JSONObject(response);
				Log.e("response", response);
				// Only flat 0 commits the requested state. A reply without flat skips this branch,
				// and then the getInt below throws; the catch only prints that exception.
				if(jsonObject != null&& jsonObject.has("flat")
						&& jsonObject.getInt("flat") == 0){
					ShenheTishi(jsonObject.getString("desc"));
					// lbstate changes only here, after the server accepts, so the reset branches
					// can restore the last accepted state.
					lbstate = state;
					if(lbstate == 0){
						tv_9.setText("营业中");
					}else{
						tv_9.setText("打烊了");
					}
				}else if(jsonObject.getInt("flat") == 99){
					// flat 99 hands control to ToastUtil.reLogin, and the checkbox keeps its
					// toggled position.
					ToastUtil.reLogin(WoshilaobanActivity.this, true);
				}else if(jsonObject.getInt("flat") == 1){
					ShenheTishi(jsonObject.getString("desc"));
						// lbstate holds the last state the server accepted, so the reset returns
						// to that state.
						if(lbstate == 0){
							checkBox2.setChecked(true);
						}else {
							checkBox2.setChecked(false);
						}
				}else{
					// Any other flat value shows desc as a toast without resetting the box.
					ToastUtil.show(WoshilaobanActivity.this, jsonObject.getString("desc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The box is reset to the last state the server accepted.
			mLoadingDialog.dismiss();
			if(lbstate == 0){
				checkBox2.setChecked(true);
			}else {
				checkBox2.setChecked(false);
			}
			ToastUtil.show(WoshilaobanActivity.this, "网络错误，请退出重试");
		}
	});
	// The request is queued and Volley calls the listeners later, so Shenghe returns before
	// anything changes on screen.
	rq.add(request);
}
	//提示对话框
	private void ShenheTishi(String str){
		// Shows str in a dialog whose single button only closes it.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
		.setMessage(str)
			.setPositiveButton("知道了",
		new DialogInterface.OnClickListener() {
			@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create();
				dialog.show();
			}
	

}
