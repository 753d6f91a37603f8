/*
 * Shows the details of one promotion record handed over by ShopChuXiaoActivity, as labelled lines
 * in a ListDetailAdapter. With action 0 it lists the red packet, voucher, a 20% commission and
 * their sum. With action 1 it lists only the voucher and the commission. If no record arrives, the
 * screen closes at once.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.ChuXiaoBean;
import com.solnerio.app.firstapp.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 促销，使用代金劵 详情
 * 
 */
public class ShopChuXiaoDetailActivity extends Activity {
	private ChuXiaoBean bean;
	/**
	 * Read from the extras and defaulting to 0 when absent. Values other than 0 and 1 add only the
	 * three common lines and leave the title unset.
	 */
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shop_cost_detail_in);
		getData();
		if (bean != null) {
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			View back = findViewById(R.id.shop_title_back);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			List<String> list = new ArrayList<String>();
			list.add("商品名称：" + bean.getProdName());
			list.add("订单数量：" + bean.getNums());
			list.add("会员名称：" + bean.getCardName());
			if (action == 0) {
				tvTitle.setText("促销费详情");
				list.add("促销红包：-" + bean.getSplitmoney1());
				list.add("使用代金券：-" + bean.getSocoupMoney() + "元");
				// The commission is 20% of the voucher amount. For example, a voucher of 50 gives
				// 10.00.
				BigDecimal yj = BigDecimal.valueOf(bean.getSocoupMoney())
						.multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP);
				list.add("促销佣金：-" + yj.toPlainString() + "元");
				// The total is splitmoney1 plus the commission plus the voucher, rounded to 2
				// places. For example 5 + 10.00 + 50 gives 65.00.
				list.add("本次促销金额：-"
						+ BigDecimal.valueOf(bean.getSplitmoney1()).add(yj)
								.add(BigDecimal.valueOf(bean.getSocoupMoney()))
								.setScale(2, RoundingMode.HALF_UP).toPlainString()
						+ "元");
				list.add("预约时间：" + bean.getCreatetime());
				list.add("确认时间：" + bean.getOpertime());
			} else if (action == 1) {
				tvTitle.setText("促销佣金详情");
				list.add("使用代金券：-" + bean.getSocoupMoney() + "元");
				// The same 20% rule as for action 0, but the total line is left out.
				BigDecimal yj = BigDecimal.valueOf(bean.getSocoupMoney())
						.multiply(new BigDecimal("0.2")).setScale(2, RoundingMode.HALF_UP);
				list.add("促销佣金：-" + yj.toPlainString() + "元");
				list.add("预约时间：" + bean.getCreatetime());
				list.add("确认时间：" + bean.getOpertime());
			}

			ListView listView = (ListView) findViewById(R.id.listView1);
			ListDetailAdapter adapter = new ListDetailAdapter(this, list);
			listView.setAdapter(adapter);
		} else {
			// Without a record nothing is shown and the screen closes.
			this.finish();
		}
	}

	private void getData() {
		// The caller must put extras on the intent; getInt is called on this bundle directly.
		Bundle b = getIntent().getExtras();
		action = b.getInt("action");
		bean = (ChuXiaoBean) b.getSerializable("chuxiao");
	}
}
