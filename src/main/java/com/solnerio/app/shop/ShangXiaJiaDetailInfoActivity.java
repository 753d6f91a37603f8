/*
 * Shows fixed help text about listing and delisting goods in a single TextView. The page has a
 * back button that only closes it.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

/**
 * 商品上下架的详细说明（上下架页面“查看详细说明”进入）。
 */
public class ShangXiaJiaDetailInfoActivity extends Activity {

	/**
	 * Plain constant shown as-is; the line breaks come from the embedded newline characters, so
	 * the TextView needs no extra formatting.
	 */
	private static final String INFO = "一、上架\n"
			+ "填写商品价格、会员价、库存和承诺时长，选择结算方式（到店结算、储值结算、银行结算）及是否配送，提交后商品上架展示。\n"
			+ "选择配送时需填写配送距离，超出距离的订单不予配送。\n"
			+ "勾选推荐后，商品显示“推荐”标记。\n\n"
			+ "二、下架\n"
			+ "下架后商品不再展示，也不能下单；已下架商品的信息不能修改，需重新上架时再编辑。\n\n"
			+ "三、注意\n"
			+ "价格、库存等信息以最后一次提交为准，请在提交前核对。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_shang_xia_jia_detail_info);

		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView info = (TextView) findViewById(R.id.tv_shangxiajia_info);
		info.setText(INFO);
	}
}
