/*
 * Shows a static rules screen: it inflates a layout with no window title bar, sets a fixed heading
 * text and closes itself when the back view is tapped.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class KaiDianDetailInfoActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the framework throws if a
        // window feature is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_satelite_deal_info);

        View tvTitleBack = findViewById(R.id.shop_title_back);
        tvTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);

        tvTitleName.setText("移动店铺开店规则");
    }
}
