/*
 * A screen titled as the user's area menu that hides most rows of its layout at runtime and leaves
 * three things clickable. In onCreate, this activity is registered as click listener only on the
 * back button, rl_13 and rl_14. onClick maps view ids to the screens they open: rl_13 leads to
 * YaoyuelizhangActivity and rl_14 to LizhangMingxiaLizhangActivity. The remaining cases run only
 * for views that have this listener attached some other way.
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
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class MyfeidiActivity extends Activity implements View.OnClickListener {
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
	private double xpoint;

	private double ypoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_feidi);
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的飞地");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Which rows the user sees is decided here. Every listed row is set to GONE except rl_13
		// and rl_14, which get this activity as their click listener.
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_7).setVisibility(View.GONE);
		findViewById(R.id.rl_8).setVisibility(View.GONE);
		findViewById(R.id.rl_9).setVisibility(View.GONE);
		findViewById(R.id.rl_10).setVisibility(View.GONE);
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setOnClickListener(this);
		findViewById(R.id.rl_15).setVisibility(View.GONE);
		findViewById(R.id.rl_16).setVisibility(View.GONE);
		findViewById(R.id.rl_17).setVisibility(View.GONE);
		findViewById(R.id.rl_19).setVisibility(View.GONE);
		// rl_18 is kept in a field, but in this class it is only hidden.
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
		// The back button closes this screen and returns to the previous one.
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
		// rl_13 is one of the two rows registered in onCreate and opens YaoyuelizhangActivity
		// without extras.
		case R.id.rl_13:
			Intent intent2 = new Intent();
			intent2.setClass(this, YaoyuelizhangActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_10:
			Intent intent4 = new Intent();
			intent4.setClass(this, ZhuanrangshangpingListActivity.class);
			// Several destinations receive flat 2 as an extra; what the value selects is decided
			// by the target activity.
			intent4.putExtra("flat", 2);
			startActivity(intent4);
			break;
		// rl_14 is the second registered row and opens LizhangMingxiaLizhangActivity without
		// extras.
		case R.id.rl_14:
			Intent intent5 = new Intent();
			intent5.setClass(this, LizhangMingxiaLizhangActivity.class);
			startActivity(intent5);
			break;
		case R.id.rl_15:
			Intent intent6 = new Intent();
			intent6.setClass(this, DituiJinglinShangjiaListActivity.class);
			startActivity(intent6);
			break;
		case R.id.rl_9:
			Intent intent7 = new Intent();
			intent7.setClass(this, JinxuanChanpinShouquanActivity.class);
			intent7.putExtra("titlename", "精选产品授权");
			intent7.putExtra("flat", 2);
			startActivity(intent7);
			break;
		// The saomiao case opens CaptureActivity with action 5, while OrderHandingActivity passes
		// action 1 to the same scanner.
		case R.id.saomiao:
			Intent intent8 = new Intent();
			intent8.setClass(this, CaptureActivity.class);
			intent8.putExtra("action", 5);
			startActivity(intent8);
			break;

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
