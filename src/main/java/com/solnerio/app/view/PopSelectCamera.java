/*
 * Shows a dropdown list of CameraInfo entries through ItemOnlyTvWhiteAdapter. This class is passed
 * to the adapter as its ItemSelectedListener. A row click closes the popup and forwards the row
 * position to a PopSelect.OnPopItemSelected listener. The caller maps that position back to its
 * own list.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.ItemOnlyTvWhiteAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.vigocam.MobileClientLib.CameraInfo;

import java.util.ArrayList;

public class PopSelectCamera implements ItemSelectedListener{
	private Context mContext;
	private PopupWindow mPopupWindow;
	private PopSelect.OnPopItemSelected l;
	private ArrayList<CameraInfo> list;
	
	private View rootView;
	public PopSelectCamera(Context mContext,ArrayList<CameraInfo> list,
			PopSelect.OnPopItemSelected l) {
		this.mContext = mContext;
		this.l = l;
		this.list = list;
		inti();
	}

	private void inti() {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         rootView = mInflater.inflate(R.layout.pop_select_with_listview, null);
         
         ListView mListView = (ListView) rootView.findViewById(R.id.listView1);
         // The adapter gets the caller's list, so positions reported in onItemClicked index into
         // that same list.
         ItemOnlyTvWhiteAdapter adapter = new ItemOnlyTvWhiteAdapter(mContext, list, this);
         mListView.setAdapter(adapter);

        mPopupWindow = new PopupWindow(rootView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
	}

	public void show(View v) {
		// The popup is shifted left by half the anchor's measured width. For example, a 200 px
		// anchor gives an x offset of -100. An anchor that has not been measured yet gives 0.
		int w1 = v.getMeasuredWidth();
		rootView.getMeasuredWidth();

 
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(v, -(w1 / 2), 0);
        }
    }
	
	public void setOnPopItemSelected(PopSelect.OnPopItemSelected l){
		this.l=l;
	}
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}
	@Override
	public void onItemClicked(int position) {
		mPopupWindow.dismiss();
		l.onPopItemSelected(position);
	}
	
}
