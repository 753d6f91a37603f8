/*
 * Shows a full-screen, centered, animated popup listing HuiYuanCardBagBean entries through
 * SelectCardBagAdapter. A row click looks up the bean at that position and passes it to the
 * optional OnCardBagSelectListener, then closes. Tapping the view1 background also closes the
 * popup. show opens or closes it on alternate calls.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.SelectCardBagAdapter;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class PopSelectCardBag implements ItemSelectedListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;

	/**
	 * This is the same list given to the adapter, so adapter positions index straight into it.
	 */
	private List<HuiYuanCardBagBean> list;

	private ItemSortListAdapter.OnSortChangeListener l;
	private OnCardBagSelectListener listener;

	public PopSelectCardBag(Context mContext, List<HuiYuanCardBagBean> list) {
		this.mContext = mContext;
		this.list = list;
		inti();
	}

	private void inti() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mInflater.inflate(R.layout.pop_select_card_bag, null);

		View bgView = rootView.findViewById(R.id.view1);
		ListView listView = (ListView) rootView
				.findViewById(R.id.listView2);

		SelectCardBagAdapter adapter = new SelectCardBagAdapter(mContext, list);
		// This class receives the adapter's item callbacks. onItemClicked is the one that acts.
		adapter.setOnItemSelectedChangeListener(this);// 条目选中改变监听

		listView.setAdapter(adapter);

		// MATCH_PARENT in both directions makes the popup cover the screen, so view1 can serve as
		// a dimmed tap-to-close backdrop.
		mPopupWindow = new PopupWindow(rootView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		bgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	public void show(View view) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// Centered on the window that holds the given view, not anchored below it.
				mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		// The bean is looked up only when both the list and the listener exist. The popup closes
		// in every case, even with no listener set.
		if (list != null && listener != null) {
			HuiYuanCardBagBean bean = list.get(position);
			listener.onCardBagSelected(bean);
		}
		mPopupWindow.dismiss();
	}

	public interface OnCardBagSelectListener {
		public void onCardBagSelected(HuiYuanCardBagBean bean);
	}

	public void setOnCardBagSelectListener(
			OnCardBagSelectListener listener) {
		this.listener = listener;
	}

}
