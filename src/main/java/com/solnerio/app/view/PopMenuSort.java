/*
 * Shows a drop-down sort list backed by ItemSortListAdapter with its default items and passes the
 * chosen sort on. The adapter reports a choice through onSortChangeListener, which closes the
 * window and then forwards index, action and text to the listener set through
 * setOnSortChangeListener. Tapping the transparent background view only closes the window.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.firstapp.R;

public class PopMenuSort implements OnSortChangeListener{

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;

	public PopMenuSort(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	private void inti() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.pop_menu_sort, null);

		View bgView = rootView.findViewById(R.id.view1);//透明背景
		ListView listView = (ListView) rootView.findViewById(R.id.listView2);
		
		ItemSortListAdapter adapter = new ItemSortListAdapter(mContext);
		// This object, not the caller's listener, receives the adapter's events, so every choice
		// passes through onSortChangeListener below and closes the window.
		adapter.setOnSortChangeListener(this);
		listView.setAdapter(adapter);
		
		mPopupWindow = new PopupWindow(rootView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		bgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		});
		
	}
	
	public void show(View parent){
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// Offset 0,1 puts the window one pixel below the anchor; a call while it is open
				// closes it.
				mPopupWindow.showAsDropDown(parent, 0, 1);
			} else {
				mPopupWindow.dismiss();
			}
		}
		
	}
	
	
	private  OnSortChangeListener l;
	public void setOnSortChangeListener(OnSortChangeListener l) {
		this.l=l;
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {
		// l must be set before an item is chosen, since it is called without a null check.
		mPopupWindow.dismiss();
		l.onSortChangeListener(index, action, text);
	}

	@Override
	public void onSortByDistance(int index, String text) {
		
	}
}
