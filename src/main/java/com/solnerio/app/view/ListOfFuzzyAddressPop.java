/*
 * Shows a dropdown list of addresses under an anchor view. Its title is picked by the level in
 * action (0 to 3). Tapping a row reports that row's adapter id together with the level to
 * OnAddressSelectedListener, then closes the popup. Each call to show supplies the list and the
 * level and rebuilds the adapter. TITLE_NAME has four entries, so action must stay within 0..3.
 */
package com.solnerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.adapter.FuzzyAddressAdapter;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class ListOfFuzzyAddressPop {

	private PopupWindow mPopupWindow;
	private Context mContext;
	/* 0：省份
	1：市;
	2：区/县；
	3:小区
	*/
	private int action;
	private ListView listView;
	private FuzzyAddressAdapter adapter;
	private OnAddressSelectedListener l;
	/**
	 * Anchor view the dropdown opens below.
	 */
	private View parent;// 锚点
	private TextView tvTitle;
	/**
	 * Indexed by action, in the same order as the level codes listed above action.
	 */
	private  final  String[] TITLE_NAME={"省份","市","县/区","小区"};
	
	
	public ListOfFuzzyAddressPop(Context mContext, View view,int action,OnAddressSelectedListener l) {
		
		this.action=action;
		this.parent=view;
	    this.l=l;
		this.mContext=mContext;
		//初始化视图
		inti();
	}
	
	

	public ListOfFuzzyAddressPop(Context mContext, View view, int action) {
		this.action=action;
		this.parent=view;
		this.mContext=mContext;
		//初始化视图
		inti();
	}



	@SuppressLint({ "NewApi", "CutPasteId" })
	private void inti() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.list_of_type_pop, null);
		listView = (ListView) rootView.findViewById(R.id.list_type_listview);
		tvTitle=(TextView) rootView.findViewById(R.id.list_of_type_pop_title);
		
		// An action outside 0..3 throws ArrayIndexOutOfBoundsException here.
		tvTitle.setText(TITLE_NAME[action]);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sends the adapter's item id, not the position, with the level set by the latest
				// show.
				l.onSecoundTypeItemClick(action, (int)id);
				mPopupWindow.dismiss();

			}
		});
		
		
		// Full width, with the height fitted to the content.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

	}

	

	public void show(List<FuzzyAddress> mList,int action) {

		// Level, title and adapter are updated only when opening; a call while the popup is open
		// just dismisses it.
		if (!mPopupWindow.isShowing()) {
			this.action=action;
			tvTitle.setText(TITLE_NAME[action]);
			adapter = new FuzzyAddressAdapter(mContext, mList, action);
			listView.setAdapter(adapter);
			mPopupWindow.showAsDropDown(parent);
		} else {
			mPopupWindow.dismiss();
		}
		

	}

	public void setOnBottomClickListener(OnAddressSelectedListener l) {
		this.l = l;
	}

	/**
	 * 模糊地址选择结果监听器
	 * 
	 */
	public interface OnAddressSelectedListener{
		/**
		 * Receives the level code and the adapter id of the selected row.
		 */
		public void onSecoundTypeItemClick(int action,int id);
		
	}

}
