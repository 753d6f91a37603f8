/*
 * Displays the "name", "ucdistance", "phone" and "address" extras from the starting Intent after a
 * member registration. onCreate loads the layout, findId binds the views and listeners, and init
 * fills them, so init depends on findId running first. Clicks close the screen, open LoginActivity
 * and finish, or open the dialer.
 */
package com.solnerio.app.zuce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZuCeHuiYuanSuccess extends Activity implements View.OnClickListener {

	TextView top_name;
	//店铺名称
	TextView shopName;
	//距离
	TextView juli;
	//联系电话
	TextView phone;
	//店铺地址
	TextView shopAddress;
	//返回登陆按钮
	Button okBtn;
	Button backBtn;
	//电话按钮
	ImageView callphone_iv;
	
	/*
	 * 总体流程:会员注册成功，初始化界面
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuce_success);
		findId();
		init();
	}

	public void findId(){
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("注册成功");
		shopName = (TextView) findViewById(R.id.shopName);
		juli = (TextView) findViewById(R.id.juli);
		phone = (TextView) findViewById(R.id.phone);
		shopAddress = (TextView) findViewById(R.id.shopAddress);
		okBtn = (Button) findViewById(R.id.button1);
		backBtn = (Button) findViewById(R.id.back_btn);
		callphone_iv=(ImageView) findViewById(R.id.callphone_iv);
		callphone_iv.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
	}
	
	public void init(){
		Bundle bundle = getIntent().getExtras();	
		shopName.setText(bundle.getString("name"));
		// Missing "ucdistance" or "phone" extras would make these toString calls throw;
		// ZuCeHuiYuanActivity fills them with optString, so they arrive as "" at worst. A value of
		// "120" shows as "120m".
		juli.setText(bundle.getString("ucdistance").toString()+"m");
		phone.setText(bundle.getString("phone").toString());
		shopAddress.setText(bundle.getString("address"));
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			this.finish();
		}
		if(v.getId() == R.id.button1){
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
		if (v.getId() == R.id.callphone_iv) {
			String phonestr = phone.getText().toString();
			// An empty phone shows a toast instead of dialing.
			if(phonestr!=null&&!"".equals(phonestr)){
				//用户点击拨打电话
				Pattern p = Pattern.compile("[0-9\\.]+");
				// Joins the runs of digits and dots, so "138-1234 5678" gives "13812345678".
				Matcher m = p.matcher(phonestr);
				StringBuffer sb = new StringBuffer();
				while (m.find()) {
					sb.append(m.group());
				}
				String sb2=sb.toString();
				// ACTION_DIAL fills in the number without calling it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sb2));
				startActivity(intent);
			}else{
				ToastUtil.show(this, "暂无电话信息");
			}
		}
	}

}
