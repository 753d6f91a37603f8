/*
 * Collects invoice details in one of three modes and returns them to the calling activity. The
 * mode is held in making (1, 2 or 3) and a second choice in flag (1 or 2). Clicks on the three
 * mode buttons and the two selector images change these fields and show or hide the matching input
 * rows and hints. The submit button validates only the fields the current mode needs. On success
 * it packs every stored value into the launching Intent, sets result code 2 and finishes.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

public class KaifapiaoActivity extends Activity implements OnClickListener {

	private Button button1;
	private Button button;

	private Button button2;
	private Button button3;
 
	private LinearLayout ll_04;
	/**
	 * Current mode, 1 to 3; chechDate and both image handlers branch on it. It starts at 1,
	 * matching onclickbutton1, although onCreate itself does not call that method.
	 */
	private int making = 1;
	/**
	 * Selector state sent back as "nametype": onclickimage2, onclickbutton1 and onclickbutton2 set
	 * it to 1; onclickimage1 and onclickbutton3 set it to 2.
	 */
	private int flag = 1;
	private ImageView image2; 
	private ImageView image1;
	private LinearLayout ll_01;
	private LinearLayout ll_02;
	private LinearLayout ll_05;
	private LinearLayout ll_06;
	private LinearLayout ll_07; 

	private TextView T_5;

	private EditText editText;
 
	private EditText editText1;

	private EditText editText2;

	private EditText editText3;

	private EditText editText4;

	private EditText editText5;

	private EditText editText6;

	private EditText editText7;

	/**
	 * The str fields hold the last text read by chechDate. A value read during a failed attempt in
	 * another mode stays here and is still sent by returnFapiaoInfo.
	 */
	private String strName;

	private String steShibiehao;

	private TextView shop_title_tv;

	private String strMobile;

	private String strYouxiang;

	private String strAddress;

	private String strKaihuhang;

	private String strZhanghao;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fapiao);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("开发票");

		// The back view, the four buttons and both images share this activity as listener; onClick
		// routes them by view id.
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);

		button3 = (Button) findViewById(R.id.but3);
		button3.setOnClickListener(this);
		image2 = (ImageView) findViewById(R.id.image2);
		image2.setOnClickListener(this);
		image1 = (ImageView) findViewById(R.id.image1);
		image1.setOnClickListener(this);

		T_5 = (TextView) findViewById(R.id.T_5);

		editText = (EditText) findViewById(R.id.editText);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		editText6 = (EditText) findViewById(R.id.editText6);
		editText7 = (EditText) findViewById(R.id.editText7);
		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		ll_04 = (LinearLayout) findViewById(R.id.ll_04);
		ll_05 = (LinearLayout) findViewById(R.id.ll_05);
		ll_06 = (LinearLayout) findViewById(R.id.ll_06);
		ll_07 = (LinearLayout) findViewById(R.id.ll_07);

	}

	@Override
	public void onClick(View v) {
		// Switching on resource ids works because the R.id values are compile-time constants in
		// this app module.
		switch (v.getId()) {
		case R.id.button1:
			onclickbutton1();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button2:
			onclickbutton2();
			break;
		case R.id.image1:
			onclickimage1();
			break;
		case R.id.image2:
			onclickimage2();
			break;
		case R.id.button:  
			// Returns to the caller only if validation passes; otherwise a toast is shown and the
			// screen stays open.
			chechDate();
			break;
		case R.id.but3:
			onclickbutton3();
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch reads fields in a fixed order and stops at the first empty one. For example, in
	 * mode 2 with an empty name, only the name message appears, even if the phone is also empty. A
	 * making value outside 1 to 3 matches no branch and does nothing.
	 */
	private void chechDate() {
		if (making == 1) {
			strName = editText.getText().toString();
			if (StringUtil.isEmpty(strName)) {
				ToastUtil.show(this, "请输入名称!");
				return;
			}
			steShibiehao = editText1.getText().toString();
			if (StringUtil.isEmpty(steShibiehao)) {
				ToastUtil.show(this, "纳税人识别号");
				return;
			}
			returnFapiaoInfo();
		} else if (making == 2) {
			strName = editText.getText().toString();
			if (StringUtil.isEmpty(strName)) {
				ToastUtil.show(this, "请输入名称!");
				return;
			}
			steShibiehao = editText1.getText().toString();
			if (StringUtil.isEmpty(steShibiehao)) {
				ToastUtil.show(this, "纳税人识别号");
				return;
			}
			// Mode 2 reads the phone from editText2, while mode 3 reads it from editText5. Both
			// land in strMobile, which is sent as "fmobile".
			strMobile = editText2.getText().toString();
			if (StringUtil.isEmpty(strMobile)) {
				ToastUtil.show(this, "请输入手机号");
				return;
			}
			// Stored without checking, so an empty value is accepted and passed through.
			strYouxiang = editText3.getText().toString();
			returnFapiaoInfo();
		} else if (making == 3) {
			// Mode 3 requires all six fields, name, code, address, phone and both bank fields,
			// before returning.
			strName = editText.getText().toString();
			if (StringUtil.isEmpty(strName)) {
				ToastUtil.show(this, "请输入名称!");
				return;
			}
			steShibiehao = editText1.getText().toString();
			if (StringUtil.isEmpty(steShibiehao)) {
				ToastUtil.show(this, "请输入纳税人识别号!");
				return;
			}
			strAddress = editText4.getText().toString();
			if (StringUtil.isEmpty(strAddress)) {
				ToastUtil.show(this, "请输入地址!");
				return;
			}
			strMobile = editText5.getText().toString();
			if (StringUtil.isEmpty(strMobile)) {
				ToastUtil.show(this, "请输入电话!");
				return;
			}
			strKaihuhang = editText6.getText().toString();
			if (StringUtil.isEmpty(strKaihuhang)) {
				ToastUtil.show(this, "请输入开户行!");
				return;
			}
			strZhanghao = editText7.getText().toString();
			if (StringUtil.isEmpty(strZhanghao)) {
				ToastUtil.show(this, "请输入开户账号!");
				return;
			}
			returnFapiaoInfo();
		}
	}

	/**
	 * Relies on chechDate having filled the fields for the current mode. Fields never read stay
	 * null, and putString stores that null under its key.
	 */
	private void returnFapiaoInfo() {
		// Reuses the launching Intent, so any extras it already carried go back together with
		// these keys.
		Intent intent = getIntent();
		Bundle p = new Bundle();
		p.putString("taxCode", steShibiehao);
		p.putString("name", strName);
		// The caller receives the mode as "type" and the selector as "nametype", letting it tell
		// which fields apply.
		p.putInt("type", making);
		p.putInt("nametype", flag);
		p.putString("fmobile", strMobile);
		p.putString("caddress", strAddress);
		p.putString("email", strYouxiang);
		p.putString("OABank", strZhanghao);
		p.putString("OABankName", strKaihuhang);

		intent.putExtras(p);
		// The caller must test for result code 2, not RESULT_OK. finish() right after delivers the
		// result.
		setResult(2, intent);// 返回填写的发票信息
		finish();
	}

	/**
	 * Selects image2 and sets flag to 1. There is no mode 3 branch because onclickbutton3 hides
	 * image2. If it is still clicked in mode 3, only the images and flag change.
	 */
	private void onclickimage2() {
		image2.setBackgroundResource(R.drawable.xuanzhong04);
		image1.setBackgroundResource(R.drawable.xuanzhong02);
		flag = 1;
		// Modes 1 and 2 differ only in that mode 2 also sets hints on editText2 and editText3.
		// Both hide rows ll_04 to ll_07.
		if (making == 1) {
			editText.setHint("请输入姓名(个人身份证姓名一致)");
			editText1.setHint("身份证号码");
			ll_04.setVisibility(View.GONE);
			ll_05.setVisibility(View.GONE);
			ll_06.setVisibility(View.GONE);
			ll_07.setVisibility(View.GONE);
		} else if (making == 2) {
			editText.setHint("请输入姓名(个人身份证姓名一致)");
			editText1.setHint("身份证号码");
			editText2.setHint("请输入手机号");
			editText3.setHint("选填");
			ll_04.setVisibility(View.GONE);
			ll_05.setVisibility(View.GONE);
			ll_06.setVisibility(View.GONE);
			ll_07.setVisibility(View.GONE);
		}
	}

	/**
	 * Selects image1 and sets flag to 2, then sets hints per mode. Only the mode 3 branch shows
	 * rows ll_04 to ll_07 and gives editText4 to editText7 their hints.
	 */
	private void onclickimage1() {
		image1.setBackgroundResource(R.drawable.xuanzhong04);
		image2.setBackgroundResource(R.drawable.xuanzhong02);
		flag = 2;
		if (making == 1) {
			editText.setHint("与企业营业执照名称一致");
			editText1.setHint("与企业营业执照统一社会信用代码一致");
			ll_04.setVisibility(View.GONE);
			ll_05.setVisibility(View.GONE);
			ll_06.setVisibility(View.GONE);
			ll_07.setVisibility(View.GONE);
		} else if (making == 2) {
			editText.setHint("与企业营业执照名称一致");
			editText1.setHint("与企业营业执照统一社会信用代码一致");
			editText2.setHint("请输入手机号");
			editText3.setHint("选填");
			ll_04.setVisibility(View.GONE);
			ll_05.setVisibility(View.GONE);
			ll_06.setVisibility(View.GONE);
			ll_07.setVisibility(View.GONE);
		} else if (making == 3) {
			editText.setHint("与企业营业执照名称一致");
			editText1.setHint("与企业营业执照统一社会信用代码一致");
			ll_04.setVisibility(View.VISIBLE);
			ll_05.setVisibility(View.VISIBLE);
			ll_06.setVisibility(View.VISIBLE);
			ll_07.setVisibility(View.VISIBLE);
			editText4.setHint("与企业营业执照注册地址一致");
			editText5.setHint("企业营业执照企业电话一致");
			editText6.setHint("所填信息必需与企业银行开户许可证信息一致");
			editText7.setHint("所填信息必需与企业银行开户许可证信息一致");
		}
	}

	/**
	 * Switches to mode 3 and shows the four extra rows. It hides T_5, ll_01, ll_02 and image2,
	 * leaving image1 as the only choice, so flag is forced to 2. It does not set the hints for
	 * editText4 to editText7; onclickimage1 sets them.
	 */
	private void onclickbutton3() {
		making = 3;
		ll_04.setVisibility(View.VISIBLE);
		ll_05.setVisibility(View.VISIBLE);
		ll_06.setVisibility(View.VISIBLE);
		ll_07.setVisibility(View.VISIBLE);
		T_5.setVisibility(View.GONE);
		ll_01.setVisibility(View.GONE);
		ll_02.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		image1.setBackgroundResource(R.drawable.xuanzhong04);
		flag = 2;
		// The active mode button gets kuang01 with the yellow color, and the other two get kuang02
		// with the viewfinder_frame color. All three mode handlers follow this pattern.
		button1.setBackgroundResource(R.drawable.kuang02);
		button1.setTextColor(getResources().getColor(R.color.viewfinder_frame));
		button2.setBackgroundResource(R.drawable.kuang02);
		button2.setTextColor(getResources().getColor(R.color.viewfinder_frame));
		button3.setBackgroundResource(R.drawable.kuang01);
		button3.setTextColor(getResources().getColor(R.color.yellow));
	}

	/**
	 * Switches to mode 2, restores image2 as the selected choice with flag 1, and shows ll_01 and
	 * ll_02 for the phone and extra fields read by chechDate.
	 */
	private void onclickbutton2() {
		making = 2;
		flag = 1;
		image2.setBackgroundResource(R.drawable.xuanzhong04);
		image1.setBackgroundResource(R.drawable.xuanzhong02);
		image2.setFocusable(true);
		ll_01.setVisibility(View.VISIBLE);
		ll_02.setVisibility(View.VISIBLE);

		T_5.setVisibility(View.VISIBLE);
		image2.setVisibility(View.VISIBLE);
		ll_04.setVisibility(View.GONE);
		ll_05.setVisibility(View.GONE);
		ll_06.setVisibility(View.GONE);
		ll_07.setVisibility(View.GONE);
		button1.setBackgroundResource(R.drawable.kuang02);
		button1.setTextColor(getResources().getColor(R.color.viewfinder_frame));
		button2.setBackgroundResource(R.drawable.kuang01);
		button2.setTextColor(getResources().getColor(R.color.yellow));
		button3.setBackgroundResource(R.drawable.kuang02);
		button3.setTextColor(getResources().getColor(R.color.viewfinder_frame));
		editText.setHint("请输入姓名(个人身份证姓名一致)");
		editText1.setHint("身份证号码");
		editText2.setHint("请输入手机号");
		editText3.setHint("选填");
		// Repeats the hiding done above. Removing one of the two copies leaves the result
		// unchanged.
		ll_04.setVisibility(View.GONE);
		ll_05.setVisibility(View.GONE);
		ll_06.setVisibility(View.GONE);
		ll_07.setVisibility(View.GONE);
	}

	/**
	 * This resets the layout to match the initial mode 1 state, with image2 selected and flag
	 * set to 1.
	 */
	private void onclickbutton1() {
		making = 1;
		flag = 1;
		image2.setBackgroundResource(R.drawable.xuanzhong04);
		image1.setBackgroundResource(R.drawable.xuanzhong02);
		T_5.setVisibility(View.VISIBLE);
		image2.setVisibility(View.VISIBLE);
		// Unlike mode 2, mode 1 hides ll_01 and ll_02, so only the name and code fields that
		// chechDate checks in mode 1 stay visible.
		ll_01.setVisibility(View.GONE);
		ll_02.setVisibility(View.GONE);
		ll_04.setVisibility(View.GONE);
		ll_05.setVisibility(View.GONE);
		ll_06.setVisibility(View.GONE);
		ll_07.setVisibility(View.GONE);
		button1.setBackgroundResource(R.drawable.kuang01);
		button1.setTextColor(getResources().getColor(R.color.yellow));
		button2.setBackgroundResource(R.drawable.kuang02);
		button2.setTextColor(getResources().getColor(R.color.viewfinder_frame));
		button3.setBackgroundResource(R.drawable.kuang02);
		button3.setTextColor(getResources().getColor(R.color.viewfinder_frame));
		editText.setHint("请输入姓名(个人身份证姓名一致)");
		editText1.setHint("身份证号码");
		ll_04.setVisibility(View.GONE);
		ll_05.setVisibility(View.GONE);
		ll_06.setVisibility(View.GONE);
		ll_07.setVisibility(View.GONE);
	}
}
