/*
 * Shows a full-screen popup that lists the given LiZhangRadius items and hands the tapped item to
 * a registered OnLiZhangRadiusSelectListener. The constructor builds the window once through inti,
 * and show then toggles it. The class registers itself with the adapter as its
 * ItemSelectedListener, so the adapter's onItemClicked position is used as an index into the same
 * list passed to the constructor.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.SelectLiZhangRadiusAdapter;
import com.solnerio.app.bean.LiZhangRadius;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class PopSelectLiZhangRadius implements ItemSelectedListener {
	private ItemSortListAdapter.OnSortChangeListener l;
	private Context mContext;
	private View rootView;
	private PopupWindow mPopupWindow;
	private List<LiZhangRadius> list;
	private OnLiZhangRadiusSelectListener listener;

	public PopSelectLiZhangRadius(Context context, List<LiZhangRadius> list) {
		super();
		this.mContext = context;
		this.list = list;
		inti();
	}

	/**
	 * Inflates the layout, binds the adapter with this object as its callback, and creates the
	 * window. The constructor calls it, so mPopupWindow is set before show or onItemClicked can
	 * run.
	 */
	private void inti() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater.inflate(R.layout.pop_select_card_bag, null);
		final View root = rootView.findViewById(R.id.view1);
		ListView listView = (ListView) rootView.findViewById(R.id.listView2);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.textView28);
		tvTitle.setText("选择管辖距离");
		SelectLiZhangRadiusAdapter adapter = new SelectLiZhangRadiusAdapter(
				mContext, list);
		adapter.setOnItemSelectedChangeListener(this);
		listView.setAdapter(adapter);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A tap on view1 closes the popup. The isShowing check makes extra taps during the exit
		// animation harmless.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Toggles the popup: a hidden popup is shown centred over the parent's window, and a showing
	 * one is dismissed.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Selection changes are ignored here, and only clicks act.
	 */
	@Override
	public void onItemSelectedChanged(int pos, boolean selected) {
	}

	@Override
	public void onItemClicked(int pos) {
		// pos must be a valid index into list, because the adapter was given this same list. With
		// no listener set, a click only closes the popup.
		if (list != null && listener != null) {
			LiZhangRadius bean = list.get(pos);
			listener.onCardBagSelected(bean);
		}
		// Runs whether or not a listener was notified, so every item tap closes the popup.
		mPopupWindow.dismiss();
	}

	/** 管辖距离选择监听 */
	public interface OnLiZhangRadiusSelectListener {
		public void onCardBagSelected(LiZhangRadius bean);
	}

	/** 管辖距离选择监听 */
	public void setOnCardBagSelectListener(OnLiZhangRadiusSelectListener listener) {
		this.listener = listener;
	}
}
