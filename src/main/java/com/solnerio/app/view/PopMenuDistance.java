/*
 * Shows a drop-down list of distance choices under an anchor view and passes the chosen one on.
 * The list adapter calls back into this object. onSortByDistance closes the window and, for any
 * index other than -1, forwards index and text to the listener set through
 * setOnSortChangeListener. Two transparent background views in the layout close the window when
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

import com.solnerio.app.adapter.ItemDistanceListAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.firstapp.R;

public class PopMenuDistance implements OnSortChangeListener{

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;

	public PopMenuDistance(Context mContext) {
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
		
		ItemDistanceListAdapter adapter = new ItemDistanceListAdapter(mContext);
		// Events go to this object rather than to the caller, so every choice passes the -1 check
		// in onSortByDistance.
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
				// Offset 0,1 places the window one pixel below the anchor's bottom-left corner. A
				// second call while it is open closes it, so the same anchor works as a toggle.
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
		// -1 means nothing is forwarded and the window just closes. Any other index, for example
		// 3, calls l.onSortByDistance(3, text) first and closes the window afterwards, so l must
		// already be set.
		if (index==-1) {
			mPopupWindow.dismiss();
		}else{
			l.onSortByDistance(index, text);
			mPopupWindow.dismiss();
		}
		
	}




}
