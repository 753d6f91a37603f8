/*
 * Shows a full-screen popup listing an order's amounts by settlement channel, all built in the
 * constructor. Its OK button reports "true" to the ButtonOkClickedListener passed in, then closes
 * the popup. Unlike the other popups here, show only opens the popup and never toggles it closed.
 */
package com.solnerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.util.DoubleUtil;

public class ShowOrderMoneyPop {

	private Context mContext;
	private Button buOk;
	private ButtonOkClickedListener l;
	private PopupWindow mPopupWindow;
	/**
	 * Only the value 3 changes the second row to the pay-on-delivery label; any other value gives
	 * the in-store label.
	 */
	private int isshift;

	public ShowOrderMoneyPop(Context mContext, double chumoney, double daomoney, double yinmoney, double linMoney,
			ButtonOkClickedListener l, int isshift) {
		super();
		this.mContext = mContext;
		this.l = l;
		this.isshift = isshift;
		inti(chumoney, daomoney, yinmoney, linMoney);
	}

	@SuppressLint({"NewApi", "CutPasteId"})
	private void inti(double chumoney, double daomoney, double yinmoney, double linMoney) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = mLayoutInflater.inflate(R.layout.show_order_money_dialog_layout_2, null);
		buOk = (Button) rootView.findViewById(R.id.button1);
		TextView tvChumoney = (TextView) rootView.findViewById(R.id.textView3);
		TextView tvDaomoney = (TextView) rootView.findViewById(R.id.textView4);
		TextView tvYinmoney = (TextView) rootView.findViewById(R.id.textView5);
		TextView tvLinMoney = (TextView) rootView.findViewById(R.id.textView6);

		// Each amount goes through DoubleUtil.keepTwoDecimal and is suffixed with the yuan unit.
		tvChumoney.setText("储值结算：" + DoubleUtil.keepTwoDecimal(chumoney) + "元");
		if (this.isshift == 3) {
			tvDaomoney.setText("货到付款：" + DoubleUtil.keepTwoDecimal(daomoney) + "元");
		} else {
			tvDaomoney.setText("到店结算：" + DoubleUtil.keepTwoDecimal(daomoney) + "元");
		}
		tvYinmoney.setText("银行卡结算：" + DoubleUtil.keepTwoDecimal(yinmoney) + "元");
		tvLinMoney.setText("邻郎币结算：" + DoubleUtil.keepTwoDecimal(linMoney) + "元");
		// INVISIBLE keeps the row's space in the layout, so the rows above do not shift, even
		// though its text is still filled in.
		tvLinMoney.setVisibility(View.INVISIBLE);
		buOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				l.onButtonOkClicked("true");
				mPopupWindow.dismiss();
			}
		});
		// The popup is created after the click listener is attached. This is still fine, because
		// no click can happen before the popup is shown.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	/**
	 * A call while the popup is already showing does nothing.
	 */
	public void show(View v) {
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

}
