/*
 * Routes the password-recovery choice to one of two recovery screens. The phone and email buttons
 * lead to GetPwdActivity, and their shop counterparts lead to GetPwdShopActivity. The email
 * variants add the boolean extra EMAILGETPWD set to true, while the phone variants send no extra.
 * The back button just finishes.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ChooseGetPwdActivity extends Activity implements View.OnClickListener{
	private Button shouji_btn,youxiang_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosegetpwd);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button backButton = (Button)findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		((TextView)findViewById(R.id.main_title_tv)).setText("找回密码");
		shouji_btn = (Button)findViewById(R.id.shouji_btn);
		shouji_btn.setOnClickListener(this);
		youxiang_btn = (Button)findViewById(R.id.youxiang_btn);
		youxiang_btn.setOnClickListener(this);
		// The shop buttons are wired without fields, since onClick only needs their ids.
		findViewById(R.id.shouji_btn_shop).setOnClickListener(this);
		findViewById(R.id.youxiang_btn_shop).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.main_back_btn){
			finish();
		}else if(v.getId() == R.id.shouji_btn){
			// None of these branches calls finish, so returning from a recovery screen lands back
			// on this chooser.
			Intent intent = new Intent();
			intent.setClass(this, GetPwdActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.youxiang_btn){
			Intent intent = new Intent();
			intent.setClass(this, GetPwdActivity.class);
			intent.putExtra("EMAILGETPWD", true);
			startActivity(intent);
		}else if(v.getId() == R.id.shouji_btn_shop){
			Intent intent = new Intent();
			intent.setClass(this, GetPwdShopActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.youxiang_btn_shop){
			Intent intent = new Intent();
			intent.setClass(this, GetPwdShopActivity.class);
			intent.putExtra("EMAILGETPWD", true);
			startActivity(intent);
		}
	}

}
