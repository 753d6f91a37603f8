/*
 * Shows a drop-down card under an anchor view with one CommunalFacilities entry's name and note
 * plus a type name supplied by the caller. The window and its text views are built once. Each show
 * call rewrites the three texts and then toggles the window, so calling show while the card is
 * open closes it.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.firstapp.R;

public class PopMapBianMin {
	private TextView tvName, tvType, tvNote;
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;

	public PopMapBianMin(Context context) {
		super();
		this.mContext = context;
		inti();
	}

	private void inti() {
		rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_map_bianmin, null);
		tvName = (TextView) rootView.findViewById(R.id.tv_bm_name);
		tvNote = (TextView) rootView.findViewById(R.id.tv_bm_note);
		tvType = (TextView) rootView.findViewById(R.id.tv_bm_type);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	// 显示在parent的哪哪
	public void show(View parent, CommunalFacilities cf, String typeName) {
		// The texts are set even when the call ends up closing the window. cf must be non-null,
		// because its getters are called directly.
		tvNote.setText(cf.getNote());
		tvName.setText(cf.getName());
		tvType.setText(typeName);
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// 靠近锚点显示
				mPopupWindow.showAsDropDown(parent, 0, 1);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}
}
