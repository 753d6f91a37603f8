/*
 * Menu screen with three brand-store entries in one text list. Tapping a row opens the matching
 * brand store, brand order or product shelf screen, and the title back button closes the menu.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.adapter.SomeListsOnlyTvAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.MoreListViewListener;
import com.solnerio.app.shop.chainstore.BrandOrderListActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayActivity;
import com.solnerio.app.shop.chainstore.BrandStoreAllListActivity;

public class ShopBrandActivity extends Activity implements OnClickListener, MoreListViewListener {
    /**
     * Row labels. Their index order must match the position cases in onItemsClicked.
     */
    private final String[] listStrs0 = new String[]{"品牌商城","品牌商城订单","直营产品上下架"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_zi_ying);

        // UI
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("直营产品管理");

        ListView listView0 = (ListView) findViewById(R.id.listView0);
        // The adapter gets list index 0 and this activity as listener, so row taps arrive in
        // onItemsClicked.
        SomeListsOnlyTvAdapter adapter0 = new SomeListsOnlyTvAdapter(this, listStrs0, 0, this);
        listView0.setAdapter(adapter0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemsClicked(int whichListView, int position) {
        // whichListView is not read because there is only one list. The row position alone picks
        // the target screen.
        Intent in = new Intent();
        switch (position) {
            case 0:
                in.setClass(this,BrandStoreAllListActivity.class);
                break;
            case 1:
                in.setClass(this,BrandOrderListActivity.class);
                break;
            case 2:
                in.setClass(this, BrandPutAwayActivity.class);
                break;
        }
        startActivity(in);
    }
}
