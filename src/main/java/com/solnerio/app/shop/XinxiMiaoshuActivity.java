/*
 * Shows a description text in an editable field. The integer extra "flag" picks the source: 1
 * loads "authcontent", 2 loads "prodcontent", and any other value, including the default -1 when
 * the extra is absent, leaves the field empty. The back button only finishes the activity, and the
 * edited text is neither returned nor sent anywhere.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.solnerio.app.firstapp.R;

public class XinxiMiaoshuActivity extends Activity implements View.OnClickListener{
    private String prodcontent;
    private String authcontent;
    private int flag;
    private EditText pa_edit_content;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_miaoshu_xinxi);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        pa_edit_content = (EditText) findViewById(R.id.pa_edit_content);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        if (flag == 1) {
            authcontent = intent.getStringExtra("authcontent");
            pa_edit_content.setText(authcontent);
        } else if (flag == 2) {
            prodcontent = intent.getStringExtra("prodcontent");
            pa_edit_content.setText(prodcontent);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
        }
    }
}
