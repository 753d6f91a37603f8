/*
 * Shows the rules screen, whose title comes from a string resource. Its only action is the header
 * back button, which finishes the activity.
 */
package com.solnerio.app.firstapp.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class RuleActivity extends Activity implements View.OnClickListener {

	private TextView tvRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		// The top-right header button is hidden, and only the back button is made visible and sent
		// to onClick.
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button backListBtn = (Button) findViewById(R.id.main_back_btn);
		backListBtn.setVisibility(View.VISIBLE);
		backListBtn.setOnClickListener(this);
		((TextView) findViewById(R.id.main_title_tv)).setText(R.string.main_linlangrule_btn);
		tvRule = (TextView) findViewById(R.id.llrule_tv);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.main_back_btn) {
			finish();
		}
	}

}
