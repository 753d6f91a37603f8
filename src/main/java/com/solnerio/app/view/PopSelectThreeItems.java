/*
 * Full-screen two-choice popup that reuses the login-or-apply layout. The title is hidden, the
 * first two buttons are relabelled edit and delete, and the third button is hidden. Each button
 * tap closes the window and then reports its index to the OnSelectedItemListener. show toggles
 * visibility, and its three-argument overload can replace both button labels first.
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

public class PopSelectThreeItems {
	private Context mContext;

	private View rootView;

	private PopupWindow mPopupWindow;

	private Button buEdit, buDel, buMoren;

	private OnSelectedItemListener selectedItemListener;

	private TextView title;

	public PopSelectThreeItems(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	private void inti() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater
				.inflate(R.layout.pomenu_login_or_apply, null);
		title = (TextView) rootView.findViewById(R.id.title);
		title.setVisibility(View.GONE);
		buEdit = (Button) rootView.findViewById(R.id.button1);
		buDel = (Button) rootView.findViewById(R.id.button2);
		buMoren = (Button) rootView.findViewById(R.id.button3);
		buEdit.setText("编辑");
		buDel.setText("删除");
		// Nothing in this class makes buMoren visible again, so its index-2 handler cannot fire
		// from the code shown here.
		buMoren.setVisibility(View.GONE);
		rootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
		final View root = rootView.findViewById(R.id.root);
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		// setOnSelectedItemListener must be called before any button is tapped, since the listener
		// is called without a null check. Dismissing first lets the callback open another window.
		buEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				selectedItemListener.onSelectedItem(0);
			}
		});
		buDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				selectedItemListener.onSelectedItem(1);

			}
		});
		buMoren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				selectedItemListener.onSelectedItem(2);

			}
		});

		// A tap on the root view closes the popup without notifying the listener.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// NO_GRAVITY anchors at the top-left. The full-size window covers the parent either
				// way. Calling this while showing dismisses.
				mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Labels change only when both strings are non-null. Otherwise the current labels stay. one
	 * labels index 0 and two labels index 1, and the new labels persist for later show(parent)
	 * calls.
	 */
	public void show(View parent, String one, String two) {
		if (one != null && two != null) {
			buDel.setText(two);
			buEdit.setText(one);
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
