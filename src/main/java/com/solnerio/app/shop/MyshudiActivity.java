/*
 * A screen titled as the user's local-area menu that reads a map position and three region ids
 * from its launching intent and passes them on. onCreate hides most rows of the layout and
 * registers click handling only on the back button, rl_13 and rl_15. rl_13 opens ShudidituActivity
 * with xpoint and ypoint. rl_15 opens DituiJinglinShangjiaListActivity with the coordinates plus
 * shengid, shiid and xianid. The other switch cases run only for views that have this listener
 * attached some other way.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShudidituActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class MyshudiActivity extends Activity implements View.OnClickListener {
	private LizhangWeihuiXinxiBean bean;
	private List<LizhangWeihuiXinxiBean> list;
	private LlJsonHttp request;
	private RequestQueue rq;
	private RelativeLayout rl_18;
	private TextView xinxi;
	private WebView tView;
	private User user;
	private int status = -1;
	private TextView title;
	private int isshow;
	private double xpoint, ypoint;
	private int shengid, shiid, xianid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_shudi);
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的属地");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Missing extras fall back to 0. The values are forwarded unchanged, so a caller that
		// leaves out a coordinate or id sends 0 to the next screen.
		ypoint = getIntent().getDoubleExtra("ypoint", 0);
		xpoint = getIntent().getDoubleExtra("xpoint", 0);
		shengid = getIntent().getIntExtra("shengid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		xianid = getIntent().getIntExtra("xianid", 0);
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_7).setVisibility(View.GONE);
		findViewById(R.id.rl_8).setVisibility(View.GONE);
		findViewById(R.id.rl_9).setVisibility(View.GONE);
		findViewById(R.id.rl_10).setVisibility(View.GONE);
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		findViewById(R.id.rl_13).setOnClickListener(this);
		// This screen registers a different set of rows than MyfeidiActivity: rl_14 is hidden and
		// rl_15 is clickable, alongside rl_13.
		findViewById(R.id.rl_14).setVisibility(View.GONE);
		findViewById(R.id.rl_15).setOnClickListener(this);
		findViewById(R.id.rl_16).setVisibility(View.GONE);
		findViewById(R.id.rl_17).setVisibility(View.GONE);
		findViewById(R.id.rl_19).setVisibility(View.GONE);
		// rl_18 is looked up and stored but only hidden here.
		rl_18 = (RelativeLayout) findViewById(R.id.rl_18);

		rl_18.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes this screen.
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_12:
			Intent intent = new Intent();
			intent.setClass(this, DituiJingliAddShopsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_1:
			Intent intent1 = new Intent();
			intent1.setClass(this, BrandlistActivity.class);
			startActivity(intent1);
			break;
		// rl_13 passes only the two coordinates to ShudidituActivity. The region ids are not sent
		// on this path.
		case R.id.rl_13:
			Intent intent2 = new Intent();
			intent2.setClass(this, ShudidituActivity.class);
			intent2.putExtra("xpoint", xpoint);
			intent2.putExtra("ypoint", ypoint);
			startActivity(intent2);
			break;
		case R.id.rl_10:
			Intent intent4 = new Intent();
			intent4.setClass(this, ZhuanrangshangpingListActivity.class);
			intent4.putExtra("flat", 2);
			startActivity(intent4);
			break;
		case R.id.rl_14:
			Intent intent5 = new Intent();
			intent5.setClass(this, LizhangMingxiaLizhangActivity.class);
			startActivity(intent5);
			break;
		// rl_15 forwards everything read in onCreate. If the caller supplied nothing, all five
		// extras arrive at the list screen as 0.
		case R.id.rl_15:
			Intent intent6 = new Intent();
			intent6.setClass(this, DituiJinglinShangjiaListActivity.class);
			intent6.putExtra("xpoint", xpoint);
			intent6.putExtra("ypoint", ypoint);
			intent6.putExtra("shengid", shengid);
			intent6.putExtra("shiid", shiid);
			intent6.putExtra("xianid", xianid);
			startActivity(intent6);
			break;
		case R.id.rl_9:
			Intent intent7 = new Intent();
			intent7.setClass(this, JinxuanChanpinShouquanActivity.class);
			intent7.putExtra("titlename", "精选产品授权");
			intent7.putExtra("flat", 2);
			startActivity(intent7);
			break;
		// The saomiao case starts the scanner with action 5, the same value MyfeidiActivity uses.
		case R.id.saomiao:
			Intent intent8 = new Intent();
			intent8.setClass(this, CaptureActivity.class);
			intent8.putExtra("action", 5);
			startActivity(intent8);
			break;

		// Cases such as rl_7 and rl_8 pass flat 2 to their destinations. They are reached only if
		// those views get this listener elsewhere.
		case R.id.rl_7:
			Intent intent9 = new Intent();
			intent9.setClass(this, LizhangAddShopsActivity.class);
			intent9.putExtra("flat", 2);
			startActivity(intent9);
			break;
		case R.id.rl_8:
			Intent intent10 = new Intent();
			intent10.setClass(this, LizhangAddShopsListActivity.class);
			intent10.putExtra("flat", 2);
			startActivity(intent10);
			break;

		default:
			break;
		}
	}

}
