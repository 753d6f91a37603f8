/*
 * Shows the values passed in the starting Intent's extras under "name", "ucdistance", "phone" and
 * "address", and lets the user close the screen, go to LoginActivity, or open the dialer with the
 * phone number. onCreate loads the layout, findId binds the views and click listeners, and init
 * fills the text views from the extras. init must run after findId because it writes into the
 * views that findId looks up.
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

/**
 * @包名 com.solnerio.app.zuce
 * @类名描述 店铺注册成功
 */
public class ZuCeHuiDianPuSuccess extends Activity implements View.OnClickListener {

	TextView top_name;
	// 店铺名称
	TextView shopName;
	// 距离
	TextView juli;
	// 联系电话
	TextView phone;
	// 店铺地址
	TextView shopAddress;
	// 返回登陆
	Button okBtn;
	Button backBtn;
	// 电话图标
	ImageView callphone_iv;

	/*
	 * 总体流程:注册成功获取到店铺的信息并进行初始化
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zucedianpu_success);
		// findId has to run first; init would hit null fields otherwise.
		findId();
		init();
	}

	public void findId() {
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("注册成功");
		shopName = (TextView) findViewById(R.id.shopName);
		juli = (TextView) findViewById(R.id.juli);
		phone = (TextView) findViewById(R.id.phone);
		shopAddress = (TextView) findViewById(R.id.shopAddress);
		okBtn = (Button) findViewById(R.id.button1);
		backBtn = (Button) findViewById(R.id.back_btn);
		callphone_iv = (ImageView) findViewById(R.id.callphone_iv);
		callphone_iv.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

	}

	public void init() {
		Bundle bundle = getIntent().getExtras();
		shopName.setText(bundle.getString("name"));
		// Bundle.getString returns null for a missing key, so the extras must carry "ucdistance"
		// and "phone" or the toString calls throw; the distance gets an "m" suffix, so "350" shows
		// as "350m".
		juli.setText(bundle.getString("ucdistance").toString() + "m");
		phone.setText(bundle.getString("phone").toString());
		shopAddress.setText(bundle.getString("address"));

	}

	@Override
	public void onClick(View v) {
		// The three checks are independent, but a view has one id, so at most one branch runs per
		// click.
		if (v.getId() == R.id.back_btn) {
			this.finish();
		}
		if (v.getId() == R.id.button1) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			this.finish();
		}
		if (v.getId() == R.id.callphone_iv) {
			String phonestr = phone.getText().toString();
			// An empty phone text shows a toast instead of opening the dialer.
			if (phonestr != null && !"".equals(phonestr)) {
				// 用户点击拨打电话
				Pattern p = Pattern.compile("[0-9\\.]+");
				// Keeps only runs of digits and dots and joins them; "0755-1234 567" yields the
				// runs "0755", "1234" and "567", giving "07551234567".
				Matcher m = p.matcher(phonestr);
				StringBuffer sb = new StringBuffer();
				while (m.find()) {
					sb.append(m.group());
				}
				String sb2 = sb.toString();
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + sb2));
				startActivity(intent);
			} else {
				ToastUtil.show(this, "暂无电话信息");
			}
		}
	}
}
