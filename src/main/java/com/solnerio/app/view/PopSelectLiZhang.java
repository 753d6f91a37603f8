/*
 * Shows a list of LiZhangBean entries in the same full-screen, centered, animated popup layout
 * used for card bags. The title is replaced with "选择里长", and entries are bound through
 * SelectLiZhangAdapter. A row click looks up the bean by position and passes it to the optional
 * OnLiZhangSelectListener, whose method is named onCardBagSelected, then closes. Tapping the view1
 * background also closes the popup, and show opens or closes it on alternate calls.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.SelectLiZhangAdapter;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class PopSelectLiZhang implements ItemSelectedListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;

	private List<LiZhangBean> list;

	private ItemSortListAdapter.OnSortChangeListener l;
	private OnLiZhangSelectListener listener;

	public PopSelectLiZhang(Context mContext, List<LiZhangBean> list) {
		this.mContext = mContext;
		this.list = list;
		inti();
	}

	private void inti() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses the pop_select_card_bag layout, so the view ids below are the card-bag ones.
		rootView = mInflater.inflate(R.layout.pop_select_card_bag, null);

		View bgView = rootView.findViewById(R.id.view1);
		ListView listView = (ListView) rootView
				.findViewById(R.id.listView2);
		TextView tv_title = (TextView) rootView.findViewById(R.id.textView28);

		// Overwrites the title that the shared layout provides.
		tv_title.setText("选择里长");

		// The adapter gets the same list that onItemClicked indexes into.
		SelectLiZhangAdapter adapter = new SelectLiZhangAdapter(mContext, list);
		adapter.setOnItemSelectedChangeListener(this);// 条目选中改变监听

		listView.setAdapter(adapter);

		// The full-screen size lets view1 behind the list act as a tap-to-close backdrop.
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
			// Centered in the window of the given view; a second call while showing closes it.
			if (!mPopupWindow.isShowing()) {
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
		// The popup is always dismissed, even when no listener is set or the list is null.
		if (list != null && listener != null) {
			LiZhangBean bean = list.get(position);
			listener.onCardBagSelected(bean);
		}
		mPopupWindow.dismiss();
	}

	public interface OnLiZhangSelectListener {
		public void onCardBagSelected(LiZhangBean bean);
	}

	/**
	 * The setter and the callback keep their card-bag names but take an OnLiZhangSelectListener
	 * and LiZhangBean values.
	 */
	public void setOnCardBagSelectListener(OnLiZhangSelectListener listener) {
		this.listener = listener;
	}

}
