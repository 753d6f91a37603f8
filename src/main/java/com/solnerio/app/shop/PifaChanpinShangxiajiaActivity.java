/*
 * Shows a two-row menu for wholesale products. onCreate sets the title, hides the saomiao1 text
 * and wires the back button and both rows to onClick. onClick either closes the screen or starts
 * the screen for the tapped row, passing a "titlename" extra.
 */
package com.solnerio.app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.mobile.prodmanager.SolnerioSudiActivity;

import java.util.List;

@SuppressLint("NewApi")
public class PifaChanpinShangxiajiaActivity extends Activity implements
		OnClickListener {
	private TextView title, xinxi;
	private RequestQueue rq;
	private User user;
	private LlJsonHttp request;
	private int isshow;
	private List<LizhangWeihuiXinxiBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting no title bar has to come before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pifachanpin_shangxiajia);
		// The request queue is fetched, but this screen sends no request.
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("操作批发产品");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		xinxi = (TextView) findViewById(R.id.saomiao1);
		xinxi.setVisibility(View.GONE);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		// rl_1 opens SolnerioSudiActivity and rl_2 opens ShanghuCitiDailiPutAwayActivity, and each
		// passes its own titlename string.
		case R.id.rl_1:

			Intent intent = new Intent();
			intent.setClass(this, SolnerioSudiActivity.class);
			intent.putExtra("titlename", "精选产品上下架");
			startActivity(intent);

			break;

		case R.id.rl_2:

			Intent in15 = new Intent();
			in15.setClass(this, ShanghuCitiDailiPutAwayActivity.class);
			in15.putExtra("titlename", "城市代理产品上下架");
			startActivity(in15);

			break;
		}
	}

}
