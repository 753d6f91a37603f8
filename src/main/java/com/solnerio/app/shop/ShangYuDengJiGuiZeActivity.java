/*
 * Shows the grade passed in the chlGrade extra, or 0 if it is missing. It uses the same text
 * formatting and grade image that ShangYuChaXunActivity shows. The only input it handles is the
 * back button, which finishes the activity.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;

public class ShangYuDengJiGuiZeActivity extends Activity implements OnClickListener{
	private TextView tv_dpdj_fz;
	private ImageView image_dpdj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_shang_yu_deng_ji_gui_ze);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		final Button backBtn = (Button) findViewById(R.id.main_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView mainTitleTV = (TextView) findViewById(R.id.main_title_tv);
		mainTitleTV.setText(R.string.main_dengjiguize);
		// The grade comes only from the intent, and nothing is fetched from the network here.
		Double chlGrade = getIntent().getDoubleExtra("chlGrade", 0);
		tv_dpdj_fz = (TextView) findViewById(R.id.tv_dpdj_fz);  //商铺等级分值
		image_dpdj = (ImageView) findViewById(R.id.image_dpdj); 
		tv_dpdj_fz.setText(DoubleUtil.keepIntDecimal(chlGrade)+"分");
 		CommonUtil.setShopGrade(image_dpdj, chlGrade);
	}
	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.main_back_btn){
			finish();
		}
	}
}
