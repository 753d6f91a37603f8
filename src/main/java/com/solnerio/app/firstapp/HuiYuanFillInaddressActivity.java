/*
 * Lets the user edit an address and returns it to the caller. The starting text comes from the
 * "address" extra. A TextWatcher keeps the address field in step with the EditText, so the submit
 * button reads the latest text. Blank or whitespace-only input is rejected; otherwise the text is
 * returned under "address" with result code 18.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.app.util.ToastUtil;

public class HuiYuanFillInaddressActivity extends Activity {
	private EditText edit;
	private Button buSubmit;
	private String address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_get_address);
		address = getIntent().getStringExtra("address");
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(address == null || "".equals(address.trim())){
					ToastUtil.show(HuiYuanFillInaddressActivity.this, "输入内容不能为空");
					return;
				}
				// The incoming intent is reused, so the result carries the original extras too,
				// with "address" replaced by the edited text.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("address", address);
				intent.putExtras(bundle);
				setResult(18, intent);
				finish();
			}
		});
		((TextView)findViewById(R.id.shop_title_tv)).setText("填写地址");
		edit = (EditText) findViewById(R.id.editText1);
		if(address != null && !"".equals(address.trim())){
			edit.setText(address);
			// Places the cursor after the prefilled text.
			edit.setSelection(edit.getText().length());
		}
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Updated on every edit, including down to an empty string, which the submit check
				// then rejects.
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
