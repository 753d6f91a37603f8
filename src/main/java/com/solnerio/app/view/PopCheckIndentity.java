/*
 * Builds a full-screen popup listing SameCardInfo entries through ItemCheckIndentityAdapter, shown
 * centred over a parent view. The constructor inflates the layout and creates the window straight
 * away, so the list has to be passed in at construction. Every dismissal calls the listener
 * registered with setOnSortChangeListener, passing action, so that listener must be set before the
 * window can close.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.solnerio.app.adapter.ItemCheckIndentityAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.bean.SameCardInfo;
import com.solnerio.app.firstapp.R;

import java.util.ArrayList;

public class PopCheckIndentity {
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Nothing in this class changes action, so every dismissal reports 1.
	 */
	private int action = 1;
	private OnSortChangeListener sortChangeListener;
	private View rootView;
	ArrayList<SameCardInfo> list;

	public PopCheckIndentity(Context context, ArrayList<SameCardInfo> list) {
		super();
		this.mContext = context;
		this.list = list;
		inti();
	}

	private void inti() {
		rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.check_indetity_pop, null);
		 ListView listView=(ListView)rootView.findViewById(R.id.listView1);
		 ItemCheckIndentityAdapter adapter=new ItemCheckIndentityAdapter(mContext, list);
		 listView.setAdapter(adapter);
		// The window is created once here, and the same window is reused for every later show and
		// dismiss.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		// With a background drawable set, focusable plus outside-touchable lets a touch outside
		// the content or the back key close the window, and that close runs the dismiss listener
		// below.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				sortChangeListener.onSortByDistance(action, null);
			}
		});
	
	}

	// 显示在parent的哪哪
	public void show(View parent) {
		// show works as a toggle: calling it while the window is open closes the window instead of
		// reopening it.
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// 在屏幕中间
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnSortChangeListener(OnSortChangeListener l) {
		this.sortChangeListener = l;
	}

	/**
	 * mPopupWindow is always created by the constructor, so this call never meets a null field.
	 */
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

}
