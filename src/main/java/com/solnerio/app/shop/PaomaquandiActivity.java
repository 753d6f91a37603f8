/*
 * Shows a menu screen whose rows open other activities. onCreate inflates the layout, sets the
 * title text and hides most rows. It then attaches this activity as the click listener for a few
 * views. onClick maps the tapped view's id to the activity it starts, and some starts pass extras
 * such as "flat" or "action". No state is shared between calls beyond the views looked up in
 * onCreate.
 */
package com.solnerio.app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.QuequanzhanweiActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

@SuppressLint("NewApi")
public class PaomaquandiActivity extends Activity implements
		OnClickListener {
	private TextView title, xinxi;
	private RequestQueue rq;
	private int status = -1;
	private User user;
	private LlJsonHttp request;
	private int isshow;
	private List<LizhangWeihuiXinxiBean> list;
	private LizhangWeihuiXinxiBean bean;
	private double xpoint;
	private double ypoint;
	private RelativeLayout rl_18;
	private WebView tView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title bar has to happen before setContentView, since Android rejects window
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_paomaquandi);
		// The shared app request queue is fetched, but no request is sent from this screen.
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("跑马圈地");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		
		// These rows stay in the layout but are hidden with GONE, so they take no space and cannot
		// be tapped.
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		
		findViewById(R.id.rl_7).setVisibility(View.GONE);
		findViewById(R.id.rl_8).setVisibility(View.GONE);
		findViewById(R.id.rl_9).setVisibility(View.GONE);
		findViewById(R.id.rl_10).setVisibility(View.GONE);
		
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		
		
		// onCreate registers this listener only on the back button, rl_13 and rl_14, so those are
		// the visible rows wired to onClick.
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setOnClickListener(this);
		findViewById(R.id.rl_15).setVisibility(View.GONE);
		findViewById(R.id.rl_16).setVisibility(View.GONE);
		findViewById(R.id.rl_17).setVisibility(View.GONE);
		findViewById(R.id.rl_19).setVisibility(View.GONE);
		// Unlike the other rows, rl_18 is kept in a field, and it is hidden at once.
		rl_18 = (RelativeLayout) findViewById(R.id.rl_18);
		rl_18.setVisibility(View.GONE);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each case builds an explicit Intent for one target screen; an id with no matching case
		// falls through and nothing happens.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.saomiao:
			Intent int1 = new Intent();
			int1.setClass(this, CaptureActivity.class);
			int1.putExtra("action", 5);
			startActivity(int1);

			break;
		case R.id.rl_7:

			Intent in7 = new Intent();
			in7.setClass(this, LizhangAddShopsActivity.class);
			// The rows rl_7 to rl_10 all pass "flat" as 2 to their target screen, and rl_9 also
			// passes the title text for it.
			in7.putExtra("flat", 2);
			startActivity(in7);

			break;
		case R.id.rl_8:

			Intent in8 = new Intent();
			in8.setClass(this, LizhangAddShopsListActivity.class);
			in8.putExtra("flat", 2);
			startActivity(in8);

			break;
		case R.id.rl_9:

			Intent in9 = new Intent();
			in9.setClass(this, JinxuanChanpinShouquanActivity.class);
			in9.putExtra("titlename", "精选产品授权");
			in9.putExtra("flat", 2);
			startActivity(in9);

			break;

		case R.id.rl_10:

			Intent in10 = new Intent();
			in10.setClass(this, ZhuanrangshangpingListActivity.class);
			in10.putExtra("flat", 2);
			startActivity(in10);

			break;
		case R.id.rl_1:

			Intent intent10 = new Intent();
			intent10.setClass(this, BrandlistActivity.class);
			startActivity(intent10);

			break;

		case R.id.rl_12:

			Intent in17 = new Intent();
			in17.setClass(this, DituiJingliAddShopsActivity.class);
			startActivity(in17);

			break;

		// rl_13 opens QuequanzhanweiActivity, the same screen that the list screen's approve
		// button opens.
		case R.id.rl_13:
			Intent intent13 = new Intent();
			intent13.setClass(this, QuequanzhanweiActivity.class);
			startActivity(intent13);

			break;
			
		case R.id.rl_14:
			Intent in13 = new Intent();
			in13.setClass(this, LizhangMingxiaLizhangActivity.class);
			startActivity(in13);

			break;

		case R.id.rl_15:
			Intent in23 = new Intent();
			in23.setClass(this, DituiJinglinShangjiaListActivity.class);
			startActivity(in23);

			break;
		}
	}

}
