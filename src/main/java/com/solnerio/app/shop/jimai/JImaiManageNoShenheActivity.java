/*
 * Shows a consignment application still waiting for review, read from the "bean" intent extra. It
 * shares the rejected-application layout but hides the action button. It shows the applicant's own
 * reason, rather than a rejection reason, in a field that cannot take focus. The title and the
 * back row are the only click targets.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solnerio.app.bean.LizhangSelectBean2;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.LoadingDialog;

public class JImaiManageNoShenheActivity extends Activity implements	View.OnClickListener {
	private TextView tv_name,tv_number;
	private EditText editMessage;
	private TextView tvTitleName;
	private TextView tv_time;
	LizhangSelectBean2 bean;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jimaimanage2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);

		editMessage = (EditText) findViewById(R.id.et_liyou);

		// Dropping focus and focusability keeps the reason read-only and stops the keyboard from
		// opening on it.
		editMessage.clearFocus();
		editMessage.setFocusable(false);

		tv_time = (TextView) findViewById(R.id.tv_time);
		//隐藏该按钮
		findViewById(R.id.btn_agree).setVisibility(View.GONE);
		tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(JImaiManageNoShenheActivity.this);
		tvTitleName.setText("寄卖管理");

		tvTitleName.setOnClickListener(this);
		findViewSetOnOnClickListener();

	}

	/**
	 * Contact rows are hidden when lizhangid is 0 or when both name and mobile are empty;
	 * otherwise both texts are filled, even if one of them is empty.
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
		editMessage.setText(bean.getApplyreason());
		tv_time.setText(bean.getApplytime());
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_tv: { // 标题：打开帮助页面
				Intent intent = new Intent(this, DaXueActivity.class);
				intent.putExtra("url", "http://daxue.shop-help.example/wap/content/?146.html");
				startActivity(intent);
			}break;
			case R.id.paab_bu_back:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Shows the loading dialog; its title is set only when the dialog is first created.
	 */
	private void apply(String describe) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(JImaiManageNoShenheActivity.this);
			mLoadingDialog.setTitle("提交申请");
		}
		mLoadingDialog.show();
	}
}
