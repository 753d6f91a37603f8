/*
 * Shows a drop-down distance list backed by ItemSortByDistanceListAdapter under an anchor and
 * passes the chosen distance on. The adapter reports through onSortByDistance, which closes the
 * window. Unless the index is -1, it first forwards index and text to the listener set through
 * setOnSortChangeListener. Either of the two transparent background views closes the window when
 * tapped.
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

public class PopMenuSortByDistance implements OnSortChangeListener{

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;

	public PopMenuSortByDistance(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	private void inti() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.pop_menu_sort_by_distance, null);

		View bgView1 = rootView.findViewById(R.id.view1);//透明背景
		View bgView2 = rootView.findViewById(R.id.view2);//透明背景
		ListView listView = (ListView) rootView.findViewById(R.id.listView2);
		
		ItemSortByDistanceListAdapter adapter = new ItemSortByDistanceListAdapter(mContext);
		// Events go to this object first, so the -1 check below applies to every choice.
		adapter.setOnSortChangeListener(this);
		listView.setAdapter(adapter);
		
		mPopupWindow = new PopupWindow(rootView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		bgView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		});
		bgView2.setOnClickListener(new OnClickListener() {
			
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
				// Offset 0,1 puts the window one pixel below the anchor; a second call while it is
				// open closes it.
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
		// With index -1 the listener is not called. For any other value, for example 2,
		// l.onSortByDistance(2, text) runs before the window closes, so l must be set by then.
		if (index==-1) {
			mPopupWindow.dismiss();
		}else{
			l.onSortByDistance(index, text);
			mPopupWindow.dismiss();
		}
		
	}




}
