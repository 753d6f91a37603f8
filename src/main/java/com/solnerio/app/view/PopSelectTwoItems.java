/*
 * Full-screen two-button chooser with a settable title, built from the login-or-apply layout. The
 * constructor creates the window once in inti, and setTitle and show rely on the views it finds.
 * Each button tap closes the window, then reports 0 or 1 to the OnSelectedItemListener. A tap on
 * the root view only closes it.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class PopSelectTwoItems {
	private Context mContext;

	private View rootView;

	private PopupWindow mPopupWindow;

	private Button buLogin, buApply;

	private OnSelectedItemListener selectedItemListener;

	private TextView tvTitle;

	public PopSelectTwoItems(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	/**
	 * Works at any time after construction, including while the popup is showing, because inti has
	 * already found tvTitle.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	private void inti() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater
				.inflate(R.layout.pomenu_login_or_apply, null);
		buLogin = (Button) rootView.findViewById(R.id.button1);
		buApply = (Button) rootView.findViewById(R.id.button2);
		tvTitle = (TextView) rootView.findViewById(R.id.title);
		final View root = rootView.findViewById(R.id.root);
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// setOnSelectedItemListener must be called before a tap, since the listener is called
		// without a null check. The window is closed before the callback runs.
		buLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				selectedItemListener.onSelectedItem(0);
			}
		});
		buApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				selectedItemListener.onSelectedItem(1);

			}
		});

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
	 * Toggles the popup. NO_GRAVITY anchors it at the top-left, and its full size covers the
	 * parent's window.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Both labels are replaced only when both strings are non-null. one goes to buLogin (index 0)
	 * and two to buApply (index 1), and the new labels stay for later plain show calls.
	 */
	public void show(View parent, String one, String two) {
		if (one != null && two != null) {
			buApply.setText(two);
			buLogin.setText(one);
		}
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void onSortChangeListener(int position, int action, String string) {
	}

	public void setOnSelectedItemListener(OnSelectedItemListener onSelected) {
		selectedItemListener = onSelected;
	}

	public interface OnSelectedItemListener {
		public void onSelectedItem(int index);
	}

}
