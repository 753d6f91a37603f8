/*
 * Shows a drop-down grid of the bill filters returned by ShopBillUtil.getBillFilters just below an
 * anchor view. The class itself is the adapter's OnBillFilterSelected callback: when a filter is
 * picked, it first closes the window and then passes the filter on to the listener given at
 * construction. Tapping the background view also closes the window but reports nothing.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.BillFilterAdapter;
import com.solnerio.app.adapter.BillFilterAdapter.OnBillFilterSelected;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.view.textdrawable.BillFilter;
import com.solnerio.app.view.textdrawable.ShopBillUtil;

import java.util.ArrayList;

public class PopFilterBill implements OnBillFilterSelected {
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Receives each filter picked in the grid. It is set once, in the constructor, and is never
	 * replaced.
	 */
	private OnBillFilterSelected billFilterSelectedListener;
	private View rootView;

	public PopFilterBill(Context context,
			OnBillFilterSelected billFilterSelectedListener) {
		super();
		this.mContext = context;
		this.billFilterSelectedListener = billFilterSelectedListener;
		inti();
	}

	private void inti() {
		rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_filter_bill, null);
		View bgView = rootView.findViewById(R.id.view1);
		GridView gridView = (GridView) rootView
				.findViewById(R.id.gridView1);
		ArrayList<BillFilter> list = ShopBillUtil.getBillFilters();
		// Passing this routes picks through onBillFilterSelected in this class, so the window can
		// close before the outer listener runs.
		BillFilterAdapter adapter = new BillFilterAdapter(mContext, list, this);
		gridView.setAdapter(adapter);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Because the window fills the screen, view1 works as a backdrop: tapping it closes the
		// popup without reporting any filter.
		bgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

	}

	// 显示在parent的哪哪
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// 靠近锚点显示
				mPopupWindow.showAsDropDown(parent, 0, 1);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onBillFilterSelected(BillFilter filter) {
		// The window is closed first, so the outer listener always runs with the popup already
		// gone.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		billFilterSelectedListener.onBillFilterSelected(filter);
	}

}
