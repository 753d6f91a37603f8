/*
 * Shows a rejected consignment application, taken from the LizhangSelectBean2 passed as the "bean"
 * intent extra. onCreate binds the views and makes the action button visible.
 * findViewSetOnOnClickListener then fills in the contact, the rejection reason as read-only text
 * and the apply time. The button either moves on to a new application screen or hides itself,
 * depending on the bean's state.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.app.bean.LizhangSelectBean2;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;

public class JImaiManageNoPassActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_name, tv_number;
	private EditText editMessage;
	private TextView tvTitleName;
	private TextView tv_time;
	private TextView tv_zhuangtai;
	LizhangSelectBean2 bean;
	private TextView textView27;
	private Button btn_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jimaimanage2);
		tv_zhuangtai = (TextView) findViewById(R.id.tv_zhuangtai);
		textView27 = (TextView) findViewById(R.id.textView27);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		tv_number = (TextView) findViewById(R.id.tv_number);
		// 申请被拒绝 就把他变为可点
		btn_agree.setVisibility(View.VISIBLE);
		tv_name = (TextView) findViewById(R.id.tv_name);
		editMessage = (EditText) findViewById(R.id.et_liyou);
		tv_time = (TextView) findViewById(R.id.tv_time);

		tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(JImaiManageNoPassActivity.this);
		tvTitleName.setText("寄卖管理");

		findViewSetOnOnClickListener();

	}

	/**
	 * Needs the "bean" extra to be present, and reads it into a local rather than the field. The
	 * contact rows are hidden when lizhangid is 0 or when both name and mobile are empty, so a
	 * contact with only one of them still shows both rows.
	 */
	private void findViewSetOnOnClickListener() {
		LizhangSelectBean2 bean = (LizhangSelectBean2) getIntent()
				.getSerializableExtra("bean");
		if (bean.getLizhangid() == 0) {
			findViewById(R.id.view_select_radius).setVisibility(View.GONE);
			findViewById(R.id.view_phone_number).setVisibility(View.GONE);
		} else {
			if (StringUtil.isEmpty(bean.getLizhangName())
					&& StringUtil.isEmpty(bean.getLzmobile())) {
				findViewById(R.id.view_select_radius).setVisibility(View.GONE);
				findViewById(R.id.view_phone_number).setVisibility(View.GONE);
			} else {
				tv_name.setText(bean.getLizhangName());
				tv_number.setText(bean.getLzmobile());
			}
		}
		textView27.setText("驳回原因");
		tv_zhuangtai.setText("申请未通过");
		editMessage.setText(bean.getRefucusreason());
		// Disabled so the rejection reason can be read but not edited.
		editMessage.setEnabled(false);
		tv_time.setText(bean.getApplytime());
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_tv: { // 标题：打开帮助页面
				Intent intent = new Intent(this, DaXueActivity.class);
				intent.putExtra("url", "http://daxue.shop-help.example/wap/content/?146.html");
				startActivity(intent);
			}
			break;
			case R.id.paab_bu_back:
				finish();
				break;
			case R.id.btn_agree:
				// Reads the same extra again. Only state 3 opens a fresh application, and finish
				// removes this screen so Back does not return to the rejected record; any other
				// state just hides the button.
				LizhangSelectBean2 bean = (LizhangSelectBean2) getIntent()
						.getSerializableExtra("bean");
				if (bean.getState() == 3) {
					Intent intent = new Intent();
					intent.setClass(JImaiManageNoPassActivity.this,
							ShopApplyToBeJimaiActivity.class);
					startActivity(intent);
					finish();
				} else {
					btn_agree.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}
}
