/*
 * Shows a drop-down list of order choices under an anchor and passes the chosen one on.
 * ItemOrderListAdapter reports a choice through onSortChangeListener, which closes the window and
 * then forwards index, action and text to the listener set through setOnSortChangeListener. A
 * transparent background view closes the window without forwarding anything.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.ItemOrderListAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.firstapp.R;

/**
 * Implements the listener types of both adapters, so this object can be handed to
 * ItemOrderListAdapter below while the field l keeps the ItemSortListAdapter listener type from
 * the import.
 */
public class PopMenuOrder implements OnSortChangeListener,ItemOrderListAdapter.OnSortChangeListener{

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;

	public PopMenuOrder(Context mContext) {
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
		
		ItemOrderListAdapter adapter = new ItemOrderListAdapter(mContext);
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
		// The window is closed before forwarding, so a listener that calls show again reopens it.
		// l must be set before an item is chosen.
		mPopupWindow.dismiss();
		l.onSortChangeListener(index, action, text);
	}

	@Override
	public void onSortByDistance(int index, String text) {
		
	}
}
