/*
 * Shows a full-screen centred popup with tip text supplied by the caller, a list of SameCardInfo
 * entries and a confirm button. Pressing the confirm button sets action to 2 and closes the
 * window. Any other close, such as an outside touch, the back key or a second show call, leaves
 * action at 1. The dismiss listener passes that value to the OnSortChangeListener, so the receiver
 * can tell a confirmation from a cancel.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.solnerio.app.adapter.ItemCheckIndentityAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.bean.SameCardInfo;
import com.solnerio.app.firstapp.R;

import java.util.ArrayList;

public class PopCheckShopIndentity {
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Holds 1 for a close without confirming and 2 for a close through btn_yes. It is read and
	 * reset in the dismiss listener.
	 */
	private int action = 1;
	private OnSortChangeListener sortChangeListener;
	private View rootView;
	ArrayList<SameCardInfo> list;

	public PopCheckShopIndentity(String str, Context context,
			ArrayList<SameCardInfo> list) {
		super();
		this.mContext = context;
		this.list = list;
		inti(str);
	}

	private void inti(String str) {
		rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.check_shop_indetity_pop, null);
		Button btnYes = (Button) rootView.findViewById(R.id.btn_yes);
		TextView tvTips = (TextView) rootView.findViewById(R.id.textView1);
		// The caller's text is shown unchanged in textView1.
		tvTips.setText(str);
		ListView listView = (ListView) rootView.findViewById(R.id.listView1);
		ItemCheckIndentityAdapter adapter = new ItemCheckIndentityAdapter(
				mContext, list);
		listView.setAdapter(adapter);
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// The listener must be set before any dismissal. action is reset after each
				// dismissal, so only a dismissal that follows a confirm reports 2.
				sortChangeListener.onSortByDistance(action, null);
				// Without this reset, a later plain close after an earlier confirm would still
				// report 2.
				action = 1;
			}
		});

		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// action is set before dismiss because dismiss runs the dismiss listener, which
				// reads it. For example, a tap on confirm sets 2, dismiss reports 2, and action
				// goes back to 1.
				action = 2;
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	// 显示在parent的哪哪
	public void show(View parent) {
		// If show is called while the window is open, it closes the window, and that close reports
		// action 1 because no confirm happened.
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

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

}
