/*
 * Form for entering or picking a contact's name and phone, plus an optional remark, returned to
 * the caller as an activity result. Fields are prefilled from launch extras, and the phone-book
 * picker (PhoneListActivity) can overwrite name and phone after normalising the number. Tapping
 * the header "完成" validates the input and returns a bundle with result code 37. The flag and
 * position extras pass through untouched, so the caller can see which entry the result belongs to.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ToastUtil;

import phonelist.PhoneListActivity;

/**
 * 添加联系人
 * 
 */
public class PiliangAddCardActivity extends Activity implements View.OnClickListener {
	private TextView header;
	private EditText et_name;
	private EditText mobile;
	private EditText beizhu;
	private TextView title;
	private String phone;// 手机号
	private String name;// 姓名
	private String beizhuming;//备注名
	/**
	 * Request code for the phone-book picker; onActivityResult only reacts to this code.
	 */
	private final int PHONE_LIST = 20;
	/**
	 * Result code set on success; a caller must test for 37, not RESULT_OK.
	 */
	private final int RESULT_CODE_PICK_PHONE_NUM = 37;
	/**
	 * flag (default 0) and position (default -1) are read at launch and only copied back into the
	 * result bundle.
	 */
	private int flag;
	private int position;
	private RequestQueue rq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_piliang_addcard);
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		beizhuming = getIntent().getStringExtra("beizhuming");
		flag = getIntent().getIntExtra("flag", 0);
		position = getIntent().getIntExtra("position", -1);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加联系人");
		header = (TextView) findViewById(R.id.main_header);
		header.setTextSize(18);
		header.setText("完成");
		header.setVisibility(View.VISIBLE);
		header.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		beizhu = (EditText) findViewById(R.id.et_bei_zhu_ming);
		et_name = (EditText) findViewById(R.id.et_name);
		mobile = (EditText) findViewById(R.id.et_phone_num);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		// Each field is prefilled only when its extra is present and non-empty.
		if(name!=null&&!"".equals(name)){
			et_name.setText(name.toString());
		}
		if(phone!=null&&!"".equals(phone)){
			mobile.setText(phone.toString());
		}
		if(beizhuming!=null&&!"".equals(beizhuming)){
			beizhu.setText(beizhuming.toString());
			
		}
		
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in = new Intent(PiliangAddCardActivity.this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;

		case R.id.shop_title_back:
			finish();
			break;
		case R.id.main_header:
			// Values are re-read from the fields at tap time, replacing anything taken from the
			// intent or the picker.
			phone = mobile.getText().toString();
			name = et_name.getText().toString();
			if ("".equals(name)) {
				ToastUtil.show(this, "请输入姓名");

			} else if ("".equals(phone)) {
				ToastUtil.show(this, "请输入手机号");

			} else if(phone.length()!=11){
				ToastUtil.show(this, "请输入正确手机号");
			}
			
			else {
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					bundle.putString("name", name);
					bundle.putInt("flag", flag);
					bundle.putInt("position", position);
					beizhuming = beizhu.getText().toString();
					// A blank remark leaves the "beizhuming" key out of the result, so the caller
					// gets null for it rather than "".
					if(!"".equals(beizhuming)){
						bundle.putString("beizhuming", beizhuming);
					}
					
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_CODE_PICK_PHONE_NUM, intent);
					finish();

			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHONE_LIST:
			// A picker closed without data leaves the fields as they were and returns before
			// super.onActivityResult runs; resultCode is never checked.
			if (null == data) {
				return;
			}
			phone = data.getStringExtra("phone");
			name = data.getStringExtra("name");
			if (phone != null) {
				// Strips the country prefix, spaces, hyphens and em dashes in turn; for example
				// "+86 138-0013-8000" becomes " 138-0013-8000", then "138-0013-8000", then
				// "13800138000".
				if (phone.startsWith("+86")) {
					phone = phone.substring(3, phone.length());
				}
				if (phone.contains(" ")) {
					phone = phone.replace(" ", "");
				}
				if (phone.contains("-")) {
					phone = phone.replace("-", "");
				}
				if (phone.contains("—")) {
					phone = phone.replace("—", "");
				}
				// The phone field is overwritten only if something remains after stripping, while
				// any non-null picked name always replaces the name field.
				if(phone.length()>0)
					mobile.setText(phone);
				
			}
			if (name != null) {
				et_name.setText(name);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
