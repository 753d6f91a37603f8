/*
 * Shows a drop-down popup with three tappable rows, labelled from the first three strings of a
 * list. Tapping a row reports its position (0, 1 or 2) to the registered listener and then closes
 * the popup. showPop toggles the popup: it opens below the anchor view when hidden and closes when
 * already open. The click handlers call the listener directly, so setOnPopListener must be called
 * before any row can be tapped.
 */
package com.solnerio.app.shop.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.DensityUtil;

import java.util.List;

@SuppressLint("InflateParams") public class OrderConfirmPop {
	private OrderConfirmPopListener listener;
	private PopupWindow pop;
	private List<String> list;
	private TextView tvAll, tvNot, tvHad;
	private Context context;

	/**
	 * The list must hold at least three strings. Entries 0, 1 and 2 become the all, not and had
	 * row labels, and any further entries are ignored.
	 */
	public OrderConfirmPop(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View subView = inflater.inflate(R.layout.pop_shop_order_confirm, null);
		tvAll = (TextView) subView.findViewById(R.id.shop_order_pop_tv_all);
		tvNot = (TextView) subView.findViewById(R.id.shop_order_pop_tv_not);
		tvHad = (TextView) subView.findViewById(R.id.shop_order_pop_tv_had);
		tvAll.setText(list.get(0));
		tvNot.setText(list.get(1));
		tvHad.setText(list.get(2));
		// The width is a fixed 120 dp, converted to pixels for the screen density; the height
		// follows the content.
		pop = new PopupWindow(subView, DensityUtil.dip2px(context, 120),
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// The background drawable works with setOutsideTouchable so that touches outside the popup
		// dismiss it; on older platform versions a PopupWindow without a background ignores
		// outside touches.
		pop.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_nocolor));

		subView.findViewById(R.id.shop_order_pop_item_all).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each row reports the same index as the list position of its label.
						listener.onPopItemClicked(0);
						pop.dismiss();
					}
				});
		subView.findViewById(R.id.shop_order_pop_item_not).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onPopItemClicked(1);
						pop.dismiss();
					}
				});
		subView.findViewById(R.id.shop_order_pop_item_had).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onPopItemClicked(2);
						pop.dismiss();
					}
				});
		pop.setOutsideTouchable(true);
	}

	public void showPop(View v) {
		if (!pop.isShowing()) {
			pop.showAsDropDown(v);
		} else {
			dropPop();
		}
	}

	/**
	 * New labels are applied only when the popup is about to open; if it is already showing, the
	 * list is ignored and the popup is closed.
	 */
	public void showPop(View v, List<String> list) {
		if (!pop.isShowing()) {
			tvAll.setText(list.get(0));
			tvNot.setText(list.get(1));
			tvHad.setText(list.get(2));
			pop.showAsDropDown(v);
		} else {
			dropPop();
		}
	}

	public void dropPop() {
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	public boolean isShowing() {
		return pop.isShowing();
	}

	public void setOnPopListener(OrderConfirmPopListener listener) {
		this.listener = listener;
	}

	public interface OrderConfirmPopListener {
		public void onPopItemClicked(int id);
	}
}
