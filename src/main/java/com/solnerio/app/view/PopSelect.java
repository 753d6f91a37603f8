/*
 * Shows a two-option dropdown from the pop_select layout. Each option closes the popup and then
 * reports its position to OnPopItemSelected: 0 for textView1, 1 for textView2. The listener given
 * to the constructor can be replaced later with setOnPopItemSelected.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class PopSelect {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private OnPopItemSelected l;
	
	public PopSelect(Context mContext,OnPopItemSelected l){
		this.mContext = mContext;
		this.l = l;
		inti();
	}
	
	private void inti(){
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = mInflater.inflate(R.layout.pop_select, null);
		
		TextView tv1 = (TextView) rootView.findViewById(R.id.textView1);
		TextView tv2 = (TextView) rootView.findViewById(R.id.textView2);
		// The popup is dismissed before the callback runs, so a listener that opens another popup
		// does so after this one has closed.
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				l.onPopItemSelected(0);
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				l.onPopItemSelected(1);
			}
		});
		
		// The popup is created after the click handlers are set. The handlers read mPopupWindow
		// only when clicked, by which time it is set.
		mPopupWindow = new PopupWindow(rootView,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Only opens the popup. Unlike the type menus, a call while it is showing does nothing rather
	 * than closing it.
	 */
	public void show(View v){
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAsDropDown(v);
		}
	}
	
	public void setOnPopItemSelected(OnPopItemSelected l){
		this.l=l;
	}

	public interface OnPopItemSelected{
		public void onPopItemSelected(int position);
	}
}
