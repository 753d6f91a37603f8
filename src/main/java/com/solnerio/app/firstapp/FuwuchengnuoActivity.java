/*
 * Shows a fixed page from its layout, titled through shop_title_tv, and closes when the back
 * control is tapped.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class FuwuchengnuoActivity extends Activity implements View.OnClickListener{
    
    private TextView shop_title_tv;
    @Override
    public void onCreate(Bundle savedInstanceState) {  
       super.onCreate(savedInstanceState);  
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.activity_fuwuchengnuo); 
       findViewById(R.id.shop_title_back).setOnClickListener(this);
       shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
       // The title is set in code because the shared title bar layout is reused across screens.
       shop_title_tv.setText("直营速递服务承诺");
       
       
       }
    
    @Override
    public void onClick(View v) {
        // Only the back control is registered, so every other id falls through without any action.
        switch (v.getId()) {
        case R.id.shop_title_back:// 返回
            finish();
            break;
         
        }

    }
}
