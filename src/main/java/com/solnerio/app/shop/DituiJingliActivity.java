/*
 * A menu screen for the ground-promotion manager role. Tapping the back arrow closes it. Each
 * registered row starts another activity through an explicit Intent, and some of them pass extras
 * that the target screen reads. The scan button opens the QR capture screen with an action code.
 * The screen keeps no state apart from the title view.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.CaptureActivity;

/**
 * 地推经理
 */
public class DituiJingliActivity extends Activity implements
		View.OnClickListener {
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ditui_jingli);

		// The title bar is shared with other shop screens, so its text is set here and not in the
		// layout.
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("地推经理");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Each row registered here is handled by the matching case in onClick. A click with no
		// matching case falls through to default and does nothing.
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		findViewById(R.id.rl_10).setOnClickListener(this);
		findViewById(R.id.rl_11).setOnClickListener(this);
		findViewById(R.id.rl_12).setOnClickListener(this);
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setOnClickListener(this);
		findViewById(R.id.rl_15).setOnClickListener(this);
		findViewById(R.id.rl_16).setOnClickListener(this);
		findViewById(R.id.rl_18).setOnClickListener(this);
		findViewById(R.id.saomiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_7:
			Intent in = new Intent();
			in.setClass(DituiJingliActivity.this, LizhangAddShopsActivity.class);
			// flat 2 goes with this shop-adding screen and with the rl_8, rl_9 and rl_10 targets.
			// The other rows start their screens without it.
			in.putExtra("flat",2);
			startActivity(in);
			break;
		case R.id.rl_8:
			Intent in2 = new Intent();
			in2.setClass(DituiJingliActivity.this, LizhangAddShopsListActivity.class);
			in2.putExtra("flat",2);
			startActivity(in2);
			break;
		case R.id.rl_9:
			Intent in3 = new Intent();
			in3.setClass(DituiJingliActivity.this, JinxuanChanpinShouquanActivity.class);
			// This target gets its title text from the caller, along with the same flat value.
			in3.putExtra("titlename", "精选产品授权");
			in3.putExtra("flat", 2);
			startActivity(in3);
			break;
		case R.id.rl_10:
			Intent in10 = new Intent();
			in10.setClass(DituiJingliActivity.this,
					ZhuanrangshangpingListActivity.class);
			in10.putExtra("flat",2);
			startActivity(in10);
			break;
		case R.id.rl_11:
			Intent in11 = new Intent();
			in11.setClass(DituiJingliActivity.this,
					JimaiShenqingListActivity.class);
			startActivity(in11);
			break;
		case R.id.rl_12:
			Intent in17 = new Intent();
			in17.setClass(DituiJingliActivity.this,
					DituiJingliAddShopsActivity.class);
			startActivity(in17);
			break;
		case R.id.rl_13:
			Intent intent = new Intent();
			intent.setClass(DituiJingliActivity.this,
					YaoyuelizhangActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_14:
			Intent in13 = new Intent();
			in13.setClass(DituiJingliActivity.this,
					LizhangMingxiaLizhangActivity.class);
			startActivity(in13);
			break;
		case R.id.rl_15:
			Intent in23 = new Intent();
			in23.setClass(DituiJingliActivity.this,
					DituiJinglinShangjiaListActivity.class);
			startActivity(in23);
			break;
		// rl_18 opens the same list screen as rl_15, with no extras, so both rows land on
		// identical content.
		case R.id.rl_18:
			Intent in24 = new Intent();
			in24.setClass(DituiJingliActivity.this,
					DituiJinglinShangjiaListActivity.class);
			startActivity(in24);
			break;
		case R.id.saomiao:
			Intent int1 = new Intent();
			int1.setClass(DituiJingliActivity.this,
					CaptureActivity.class);
			// The action extra lets the capture screen decide what to do with a scanned result; 5
			// is the value this menu uses.
			int1.putExtra("action", 5);
			startActivity(int1);
			break;
		default:
			break;
		}

	}
}
