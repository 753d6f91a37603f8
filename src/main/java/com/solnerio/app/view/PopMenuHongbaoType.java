/*
 * Shows a drop-down list built from the given UserWalletType list and passes the chosen item on.
 * The adapter reports a choice through onSortChangeListener, which closes the window and then
 * forwards index, action and text unchanged to the listener set through setOnSortChangeListener. A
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

import com.solnerio.app.adapter.ItemHongBaoTypeAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.bean.UserWalletType;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class PopMenuHongbaoType implements OnSortChangeListener{

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;

	private List<UserWalletType> list;
	public PopMenuHongbaoType(Context mContext,List<UserWalletType> list) {
		super();
		this.mContext = mContext;
		// list must be stored before inti runs, since inti hands this field to the adapter.
		this.list=list;
		inti();
	}

	private void inti() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.pop_menu_sort, null);

		View bgView = rootView.findViewById(R.id.view1);//透明背景
		ListView listView = (ListView) rootView.findViewById(R.id.listView2);
		
		ItemHongBaoTypeAdapter adapter = new ItemHongBaoTypeAdapter(mContext,list);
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
				// Offset 0,1 puts the window one pixel below the anchor; calling show while it is
				// open closes it instead.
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
		// Closing first means a listener that calls show again reopens the window rather than
		// toggling it shut. l must be set before any item is chosen.
		mPopupWindow.dismiss();
		l.onSortChangeListener(index, action, text);
	}

	@Override
	public void onSortByDistance(int index, String text) {
		
	}




}
