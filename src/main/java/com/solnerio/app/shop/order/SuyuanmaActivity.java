/*
 * Lists the trace codes passed as one comma-separated "sudicode" extra, showing them one per line
 * in a single TextView. The back button closes the screen.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

import java.util.ArrayList;
import java.util.List;

public class SuyuanmaActivity extends Activity implements View.OnClickListener {
	private String suyuanma;
	private TextView shop_title_tv, tvsuyuanma;
	List<String> suyuanmas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_suyuanma);
		suyuanma = getIntent().getStringExtra("sudicode");// 溯源码

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("溯源码");
		tvsuyuanma = (TextView) findViewById(R.id.suyuanma);
		suyuanmas = new ArrayList<String>();
		// When the extra is absent, the view keeps its layout text.
		if (suyuanma != null) {
			String[] s = suyuanma.split(",");
			int size = s.length;
			// Each code is appended after whatever the view already shows, each preceded by a
			// newline, so "A,B" adds "\nA\nB". String.split drops trailing empty pieces, so "A,B,"
			// also yields two codes.
			for (int i = 0; i < size; i++) {
				suyuanmas.add(s[i]);
				String ss = suyuanmas.get(i);
				String str = String.valueOf(tvsuyuanma.getText());
				tvsuyuanma.setText(str + "\n" + ss);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();// 关闭当前的Activity
			break;
		default:
			break;
		}
	}
}
