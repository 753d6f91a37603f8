/*
 * Lets the user type or edit an address, prefilled from the "address" extra, and hands it back to
 * the caller. A TextWatcher keeps address in step with the field, and the submit button returns it
 * under "address" with result code 18 once it is not blank.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ToastUtil;

public class ChainStoreGetAddressActivity extends Activity {
	private EditText edit;
	private Button buSubmit;
	private String address;
	/**
	 * The prefilled value from the caller; null when no extra is given, which leaves the field
	 * empty.
	 */
	private String dizhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_get_address);

		dizhi = getIntent().getStringExtra("address");
		findViewSetOn();
	}

	/**
	 * 获取所有的控件对象并设置监听
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected, but a value that passes is returned
				// untrimmed, so "  Road 1 " comes back with its spaces.
				if (address == null || "".equals(address.trim())) {
					ToastUtil.show(ChainStoreGetAddressActivity.this, "输入内容不能为空");
				} else {
					// Reusing the launching intent sends its other extras back too, with "address"
					// overwritten by the new value.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("address", address);
					intent.putExtras(bundle);
					setResult(18, intent);
					finish();
				}
			}
		});

		((TextView) findViewById(R.id.shop_title_tv)).setText("填写地址");
		edit = (EditText) findViewById(R.id.editText1);
		edit.setText(dizhi);
		// 预填的地址未经编辑也可直接提交
		address = dizhi;
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so address matches the field whenever submit is pressed.
				address = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
