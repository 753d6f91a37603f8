/*
 * Displays a record handed over in the intent as three labelled lines (name, mobile number,
 * application time) in a list, with a back button that finishes the activity. No network request
 * is made; all data comes from the serialized extra.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.LizhangApplyInfo;
import com.solnerio.app.firstapp.R;

import java.util.ArrayList;
import java.util.List;

public class ShopApplyInfoActivity extends Activity {
    TextView tvTitle;
    private LizhangApplyInfo mLizhangApplyInfo;
    private int flat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_lizhang_info);
        // This layout's button is hidden because the screen only displays data.
        findViewById(R.id.login_btn).setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("里长信息");
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setView();
    }

    /**
     * Expects a Serializable LizhangApplyInfo under the "bean" extra; without any extras
     * getExtras() returns null and this throws. It must run after setContentView because it looks
     * up views.
     */
    protected void setView() {
        mLizhangApplyInfo = (LizhangApplyInfo) getIntent().getExtras()
                .getSerializable("bean");
        Button login_btn = (Button) findViewById(R.id.login_btn);
        List<String> date = new ArrayList<String>();
        date.add("里长姓名：" + mLizhangApplyInfo.getName());
        date.add("手机号：" + mLizhangApplyInfo.getMobile());
        date.add("申请时间：" + mLizhangApplyInfo.getAddtime());
        ListView listView = (ListView) findViewById(R.id.listView1);
        ListDetailAdapter adapter = new ListDetailAdapter(this, date);
        listView.setAdapter(adapter);
    }
}
