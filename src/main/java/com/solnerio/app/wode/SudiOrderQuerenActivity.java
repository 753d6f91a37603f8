/*
 * Confirms an order by scanning a code: the open button starts CaptureActivity with action 2 under
 * request code 21, and the returned resultString is shown in the result view.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.CaptureActivity;

public class SudiOrderQuerenActivity extends Activity implements OnClickListener {

	private Button back;
	private TextView top;
	private Button open;
	private TextView result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_queren_order);
		initTextView();
	}

	private void initTextView() {
		back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		top = (TextView) findViewById(R.id.top_name);
		top.setText("确认订单");
		open = (Button) findViewById(R.id.open);
		open.setOnClickListener(this);
		result = (TextView) findViewById(R.id.result);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 21 is handled, and the result code is not checked; a null intent or
		// missing extras leaves the text unchanged.
		if (requestCode == 21) {
			if (data != null) {
				Bundle budle = data.getExtras();
				if (budle != null) {
					String resultString = budle.getString("resultString");
					result.setText(resultString);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open:
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			// The action extra of 2 is read by CaptureActivity.
			intent.putExtra("action", 2);
			startActivityForResult(intent, 21);
			break;
		case R.id.back_btn:
			finish();
			break;
		}

	}
}
