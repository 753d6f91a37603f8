/*
 * Shows one ShopWorkHistory record, passed under the key "bean", as a list of label and value
 * lines. If no record arrives, it finishes at once. The lines are the opening date, opening time
 * and address, then either closing details or placeholder text.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.ShopWorkHistory;
import com.solnerio.app.firstapp.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchHistoryDetailActivity extends Activity {
    private ShopWorkHistory bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_shop_cost_detail_in);

	getData();
	if (bean != null) {
	    ((TextView) findViewById(R.id.shop_title_tv)).setText("开店详情");
	    View back = findViewById(R.id.shop_title_back);
	    back.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    finish();
		}
	    });

	    List<String> list = new ArrayList<String>();

	    // Only the first ten characters of createtime are shown, and a shorter string makes
	    // substring throw.
	    list.add("开店日期：" + bean.getCreatetime().substring(0, 10));
	    list.add("开工时间：" + bean.getSworkbegtime());
	    list.add("开工地址：" + bean.getAddress());

	    // A null or empty closing time means there is no closing record, so both closing lines
	    // show placeholder text. Otherwise the closing time is shown with the same address field
	    // used for opening.
	    if (bean.getXworkendtime() == null || "".equals(bean.getXworkendtime())) {
		list.add("打烊时间：暂无记录");
		list.add("打烊地址：暂无记录");
	    } else {
		list.add("打烊时间：" + bean.getXworkendtime());
		list.add("打烊地址：" + bean.getAddress());
	    }
	    ListView listView = (ListView) findViewById(R.id.listView1);
	    ListDetailAdapter adapter = new ListDetailAdapter(this, list);
	    listView.setAdapter(adapter);
	} else {
	    finish();
	}
    }

    private void getData() {
	bean = (ShopWorkHistory) getIntent().getExtras().getSerializable(
		"bean");
    }
}
