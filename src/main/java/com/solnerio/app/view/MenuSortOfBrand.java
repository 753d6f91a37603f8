/*
 * Shows a small dropdown with two sort options, price and sales, backed by ItemSortListAdapter.
 * The popup registers itself as the adapter's listener. A change in sort therefore first dismisses
 * the popup and then forwards index, action and name to the listener set with
 * setOnSortChangeListener. A tap on the background view also closes it.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.firstapp.R;

/**
 * 品牌搜索排序选择框
 * */
public class MenuSortOfBrand  implements ItemSortListAdapter.OnSortChangeListener{
 
	 private Context mContext;
	 private View rootView;
	 private PopupWindow mPopupWindow;
	  /**
	   * Outside listener that receives forwarded sort changes; it must be set before an option
	   * changes.
	   */
	  private ItemSortListAdapter.OnSortChangeListener l;
	 
	 public MenuSortOfBrand(Context mContext) {		
		 this.mContext = mContext;
		 inti();
	}

	private  void inti(){
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_menu_sort, null);
		
		// Background area of the layout; tapping it closes the popup.
		View bgView = rootView.findViewById(R.id.view1);
		ListView
		listView=(ListView) rootView.findViewById(R.id.listView2);

		// The two option labels are passed to the adapter in this order.
		ItemSortListAdapter adapter = new ItemSortListAdapter(mContext, new String[] { "价格", "销量" });
		adapter.setOnSortChangeListener(this);
	    listView.setAdapter(adapter);
		
		
		// Wraps its content on both axes.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		 bgView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	//点击列表外的区域时，自动隐藏
	                if (mPopupWindow != null && mPopupWindow.isShowing()) {
	                    mPopupWindow.dismiss();
	                }
	            }
	        });

		
	}
	
	
	
	 public void  show(View parent) {
		 if ( mPopupWindow != null) {
	            if (!mPopupWindow.isShowing()) {
	                // Opens 1 pixel below the anchor; a call while the popup is showing dismisses
	                // it.
	                mPopupWindow.showAsDropDown(parent, 0, 1);
	            } else {
	                mPopupWindow.dismiss();
	            }
	        }
	 }


	public void setOnSortChangeListener(ItemSortListAdapter.OnSortChangeListener l) {
		this.l=l;
	}
	@Override
	public void onSortChangeListener(int index, int action,String name) {
		//排序方式改变
		mPopupWindow.dismiss();
		// Runs after the popup is dismissed, so the outside listener sees it already closed.
		l.onSortChangeListener(index,action,name);
		
	}
	/**
	 * Empty body, so distance events from the adapter are dropped.
	 */
	@Override
	public void onSortByDistance(int index, String name) {
		
		
		
	}

}
