/*
 * Lets the user enter packaging specs for two or three packaging tiers and returns them to the
 * calling screen. onCreate reads unit names and the remaking flag from the launching intent, shows
 * the third-tier row only when remaking is nonzero, and labels each row with the unit names. On
 * confirm, onClick checks the inputs, requiring the third field only when remaking is 1. It then
 * returns all three values with result code 17 on the launching intent. The back area finishes
 * without setting a result.
 */
package com.solnerio.app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

public class ShangpinGuigeweihuActivity extends Activity implements OnClickListener {
	private RelativeLayout shop_title_back;
	private EditText ed_content;
	private String str;
	private String content;
	private int flag;
	private EditText editText1;
	private EditText editText2;
	private String proformat;
	private String increasenum;
	private String guigethird;
	private String prounit;
	private String unitone;
	private int remaking;
	private String unitthird;
	private RelativeLayout rl_sanjibaozhuan;
	private TextView TextView02;
	private TextView TextView04;
	private TextView TextView06;
	private Button queding;
	private EditText editText3;
	private TextView shop_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.pop_guige);
		shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
		
		prounit = getIntent().getStringExtra("prounit");
		unitone = getIntent().getStringExtra("unitone");
		unitthird = getIntent().getStringExtra("unitthird");
		// A missing extra gives 0, which keeps the third-tier row hidden and makes its field
		// optional.
		remaking = getIntent().getIntExtra("remaking", 0);
		
		queding = (Button) findViewById(R.id.button1);
		queding.setOnClickListener(this);
		
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("维护规格");
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		TextView04 = (TextView) findViewById(R.id.TextView04);
		TextView06 = (TextView) findViewById(R.id.TextView06);
		rl_sanjibaozhuan = (RelativeLayout) findViewById(R.id.rl_sanjibaozhuan);
		if (remaking == 0) {
			//显示二级包装字符串
			rl_sanjibaozhuan.setVisibility(View.GONE);
		}else{
			//显示三级包装字符串
			rl_sanjibaozhuan.setVisibility(View.VISIBLE);
			// For example, unitone "box" and unitthird "case" label the third row "box/case".
			TextView06.setText(unitone + "/" + unitthird);
		}
		// With prounit "bottle" and unitone "box", the rows read "/bottle" and "bottle/box".
		TextView02.setText("/" + prounit);
		TextView04.setText(prounit + "/" + unitone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:

			// All three fields are read even when the third row is hidden, so guigethird is
			// returned as whatever text it holds, usually empty.
			proformat = editText1.getText().toString();
			increasenum = editText2.getText().toString();
			guigethird = editText3.getText().toString();
			if (StringUtil.isEmpty(proformat)) {
				ToastUtil.show(ShangpinGuigeweihuActivity.this, "请输入一级包装规格！");
				return;
			}
			if (StringUtil.isEmpty(increasenum)) {
				ToastUtil.show(ShangpinGuigeweihuActivity.this, "请输入二级包装规格！");
				return;
			}
			// Only remaking 1 requires the third value; any other value skips this check.
			if (remaking == 1) {
				if (StringUtil.isEmpty(guigethird)) {
					ToastUtil.show(ShangpinGuigeweihuActivity.this, "请输入三级包装规格！");
					return;
				}
			}
			// Reusing the launching intent means the result carries the caller's original extras
			// plus the three new keys.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("proformat", proformat);
			bundle.putString("increasenum", increasenum);
			bundle.putString("guigethird", guigethird);
			intent.putExtras(bundle);
			// The caller must match result code 17 to read proformat, increasenum and guigethird;
			// the back path sets no result, so the caller sees the default canceled result.
			setResult(17, intent);
			finish();
			
			break;
			
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
