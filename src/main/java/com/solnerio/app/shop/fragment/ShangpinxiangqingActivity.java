/*
 * Text editor screen that is prefilled from the launching intent and returns the edited text. The
 * flag extra selects the source key, "content" for 0 and "authContent" otherwise, and confirm
 * sends the text back under the key "content". Flag 0 uses result code 13 and flag 1 uses 14, so
 * the caller can tell which text came back. Empty input shows a toast and keeps the screen open.
 */
package com.solnerio.app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

public class ShangpinxiangqingActivity extends Activity implements OnClickListener {
	private RelativeLayout shop_title_back;
	private EditText ed_content;
	private TextView queding;
	private String str;
	private String content;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_shangpin_xiangqing);
		shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
		ed_content = (EditText) findViewById(R.id.ed_content);
		queding = (TextView) findViewById(R.id.queding);
		queding.setOnClickListener(this);
		// Defaults to 0 when the extra is absent, which selects the "content" source and result
		// code 13.
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 0) {
			str = getIntent().getStringExtra("content");
		} else {
			str = getIntent().getStringExtra("authContent");
		}
		ed_content.setText(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:

			finish();

			break;
		case R.id.queding:
			// The two branches differ only in result code, and both return under "content", even
			// when the text was loaded from "authContent".
			if (flag == 0) {
				
				content = ed_content.getText().toString();
				if (StringUtil.isEmpty(content)) {
					ToastUtil.show(ShangpinxiangqingActivity.this, "请输入内容!");
				} else {
					// The launching intent is reused, so its original extras travel back alongside
					// the edited text.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("content", content);// 传递名称
					intent.putExtras(bundle);// 放到跳转的意图里面
					setResult(13, intent);
					finish();
				}
			}else if (flag == 1) {
				
				content = ed_content.getText().toString();
				if (StringUtil.isEmpty(content)) {
					ToastUtil.show(ShangpinxiangqingActivity.this, "请输入内容!");
				} else {
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("content", content);// 传递名称
					intent.putExtras(bundle);// 放到跳转的意图里面
					setResult(14, intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
	}

}
