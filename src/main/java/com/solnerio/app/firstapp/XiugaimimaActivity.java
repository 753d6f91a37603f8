/*
 * Password-settings menu with two rows, one for the payment password and one for the login
 * password, each opening its change screen. Each row passes the member phone from
 * CommonUtil.getVipTel as the CURTEL extra. The title bar's back button closes the menu and its
 * right-hand button is hidden.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.MyInfo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.view.ProgressLinearLayout;

public class XiugaimimaActivity extends Activity implements View.OnClickListener{
	private TextView tvName, tvNick, tvRz, tvGuanLian, tvEmail, tvTel;
	private final String WEI_TIAN_XIE = "未填写"; // 没填写的提示信息
	private ProgressLinearLayout mProgressLinearLayout;
	private RequestQueue rq;
	private LlJsonHttp request;
	private MyInfo myInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiugai_mima);
		initView();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// The shared title bar has a right-hand button, which is hidden on this screen.
		View rightButton = findViewById(R.id.main_topright_btn);
		rightButton.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.main_title_tv);
		title.setText("密码设置");
		findViewById(R.id.denglumima).setOnClickListener(this);
		findViewById(R.id.zhifumima).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	public void onClick(View view) {
		// This branch does not return, but because the view ids differ, none of the branches below
		// can also match.
		if(view.getId()==R.id.main_back_btn){
			finish();
		}

		// Both branches build the same intent and differ only in the target activity.
		if (view.getId() == R.id.zhifumima) {
			Intent intent = new Intent();
			intent.setClass(this, ChangePayPwdActivity.class);
			intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
			startActivity(intent);
		}else if (view.getId() == R.id.denglumima) {
			Intent intent = new Intent();
			intent.setClass(this, ChangePwdActivity.class);
			intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
			startActivity(intent);
		}
	}


}
