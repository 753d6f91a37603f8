/*
 * Presents a menu in which each row starts another activity, some with fixed extras. The sjdpid
 * and jmdid longs come from the launching intent, default to -1 when absent, and are forwarded
 * unchanged to the rl_13 and rl_14 targets. Several targets receive flat 2, two receive a
 * titlename, and the scan row launches CaptureActivity with action 5. No data is loaded or kept
 * here beyond those two ids.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.DianzhangJimaiOrderListActivity;
import com.solnerio.app.firstapp.DianzhangLookLingshouOrderListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.CaptureActivity;

public class ZhushouActivity extends Activity implements View.OnClickListener{

    private TextView title;
    private long sjdpid,jmdid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhushou);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("邻郎仓管理");
        // Both ids keep -1 when the caller supplies no extra, and that -1 is passed on as is.
        sjdpid = getIntent().getLongExtra("sjdpid", -1);
        jmdid = getIntent().getLongExtra("jmdid", -1);

        findViewById(R.id.shop_title_back).setOnClickListener(this);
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
        findViewById(R.id.saomiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.rl_7:
                Intent intent0=new Intent();
                intent0.setClass(this, LizhangAddShopsActivity.class);
                // The value 2 for flat is fixed here; its meaning lies in the target activity.
                intent0.putExtra("flat", 2);
                startActivity(intent0);
                break;
            case R.id.rl_8:
                Intent intent1=new Intent();
                intent1.setClass(this, LizhangAddShopsListActivity.class);
                intent1.putExtra("flat", 2);
                startActivity(intent1);
                break;
            case R.id.rl_9:
                Intent intent2=new Intent();
                intent2.setClass(this, JinxuanChanpinShouquanActivity.class);
                // The title text is passed in, so the target shows whatever this string says.
                intent2.putExtra("titlename", "精选产品授权");
                intent2.putExtra("flat", 2);
                startActivity(intent2);
                break;
            case R.id.rl_10:
                Intent intent3=new Intent();
                // Opens the paged list whose STATUS -1 entries lead to the opinion screen.
                intent3.setClass(this, ZhuanrangshangpingListActivity.class);
                intent3.putExtra("flat", 2);
                startActivity(intent3);
                break;
            case R.id.rl_11:
                Intent intent4=new Intent();
                // This target is started without extras.
                intent4.setClass(this, JimaiShenqingListActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_12:
                Intent intent5=new Intent();
                intent5.setClass(this, LinshouPutAwayActivity.class);
                intent5.putExtra("titlename", "产品上下架");
                startActivity(intent5);
                break;
            case R.id.rl_13:
                Intent intent7=new Intent();
                intent7.setClass(this, DianzhangJimaiOrderListActivity.class);
                // Both forwarded ids may be -1 if this activity was started without them.
                intent7.putExtra("sjdpid", sjdpid);
                intent7.putExtra("jmdid", jmdid);
                startActivity(intent7);
                break;
            case R.id.rl_14:
                Intent intent8=new Intent();
                intent8.setClass(this, SelectShengheListActivity.class);
                // Only sjdpid is forwarded here, not jmdid.
                intent8.putExtra("sjdpid", sjdpid);
                startActivity(intent8);
                break;
            case R.id.rl_15:
                Intent intent9=new Intent();
                intent9.setClass(this, DianzhangLookLingshouOrderListActivity.class);
                // Started without the ids, unlike the two rows above.
                startActivity(intent9);
                break;
            case R.id.saomiao:
                Intent intent6=new Intent();
                intent6.setClass(this, CaptureActivity.class);
                // The action value 5 tells CaptureActivity which handling to apply to the scanned
                // result.
                intent6.putExtra("action", 5);
                startActivity(intent6);
                break;
        }
    }
}
