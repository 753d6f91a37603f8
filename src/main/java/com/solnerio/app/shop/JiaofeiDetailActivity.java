/*
 * Shows a fixed explanation screen: it drops the window title, inflates the detail layout and sets
 * the header text.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class JiaofeiDetailActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_of_jiaofei);
		
		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("投资分利说明");
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Only a default branch exists, so a click on any view does nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
