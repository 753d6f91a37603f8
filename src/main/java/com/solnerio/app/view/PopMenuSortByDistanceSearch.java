/*
 * Shows a drop-down distance list for search under an anchor and passes the chosen entry on. The
 * adapter gets the index given to the constructor, or 0 from the one-argument constructor. It
 * reports through onSortByDistance, which closes the window and forwards index and text to the
 * listener unless the index is -1. One transparent background view closes the window.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.ItemSortByDistanceListAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.firstapp.R;

public class PopMenuSortByDistanceSearch implements OnSortChangeListener{

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;

	public PopMenuSortByDistanceSearch(Context mContext) {
		super();
		this.mContext = mContext;
		inti(0);
	}
	/** 
	 * 解释：：index 传给列表适配器
	 * 
	 */
	public PopMenuSortByDistanceSearch(Context mContext, int index) {
		super();
		this.mContext = mContext;
		inti(index);
	}

	private void inti(int index) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.pop_menu_sort_by_distance_search, null);

		View bgView = rootView.findViewById(R.id.view1);//透明背景
		ListView listView = (ListView) rootView.findViewById(R.id.listView2);
		
		ItemSortByDistanceListAdapter adapter = new ItemSortByDistanceListAdapter(mContext,index);
		// The adapter calls back into this object, so every choice passes the -1 check in
		// onSortByDistance.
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
		
		
	}

	@Override
	public void onSortByDistance(int index, String text) {
		// -1 only closes the window. Any other index, for example 0, calls l.onSortByDistance(0,
		// text) first and then closes, so l must already be set.
		if (index==-1) {
			mPopupWindow.dismiss();
		}else{
			l.onSortByDistance(index, text);
			mPopupWindow.dismiss();
		}
		
	}




}
