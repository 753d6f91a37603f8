/*
 * Shows a dropdown with two linked lists: second types loaded from SolneRioDb for the given
 * classType, with a "全部" row put first, and the third types of whichever second type is
 * highlighted. Highlighting a second-type row only refreshes the third list through Notify.
 * Clicking a second-type row or a third-type entry closes the popup and reports a secondId,
 * thirdId and name through OnSelectedTypeListener. Those callbacks call the listener with no null
 * check, so setOnSelectedTypeListener must be called before the lists are used.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solnerio.app.adapter.MenuSecoundTypeListAdapter;
import com.solnerio.app.adapter.MenuThirdTypeListAdapter;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.firstapp.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenuType implements MenuSecoundTypeListAdapter.OnMenuSecondTypeListener,MenuThirdTypeListAdapter.OnThirdTypeListener{

	private Context mContext;
	private PopupWindow mPopupWindow;
	
	private View rootView;
	private List<SecondTypeBean> listSecondType;
	
	private MenuThirdTypeListAdapter mMenuThirdTypeListAdapter;
	private MenuSecoundTypeListAdapter mMenuSecoundTypeListAdapter;
	private OnSelectedTypeListener l;
	
	public PopMenuType(Context mContext,int classType){
		this.mContext = mContext;
		// A null result from the database becomes an empty list, so inserting the "全部" row below
		// always has a list to insert into.
		listSecondType = SolneRioDb.getSecondType(mContext, classType);
		if(listSecondType==null){
			listSecondType = new ArrayList<SecondTypeBean>();
		}
		SecondTypeBean bean = new SecondTypeBean();
		bean.setName("全部");
		// Self id -2 marks the "全部" row; onSecondTypeClicked tests for this id to tell it apart
		// from real second types.
		bean.setSelfId(-2);
		listSecondType.add(0, bean);
		inti();
	}

	private void inti(){
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view becomes the content of the PopupWindow, not
		// part of an existing hierarchy.
		rootView = mInflater.inflate(R.layout.pop_menu_type, null);
		
		ListView listViewTypeSecond = (ListView) rootView.findViewById(R.id.listView1);
		ListView listViewTypeThird = (ListView) rootView.findViewById(R.id.listView2);
		
		// Index 1 is used because index 0 is now the "全部" row added in the constructor; with no real
		// second types, the "全部" row at index 0 is used.
		mMenuThirdTypeListAdapter = new MenuThirdTypeListAdapter(mContext, listSecondType.get(listSecondType.size()>1?1:0).getSelfId());
		mMenuSecoundTypeListAdapter = new MenuSecoundTypeListAdapter(mContext, listSecondType);
		mMenuSecoundTypeListAdapter.setOnMenuSecondTypeListener(this);
		mMenuThirdTypeListAdapter.setOnThirdTypeListener(this);
		
		listViewTypeSecond.setAdapter(mMenuSecoundTypeListAdapter);
		listViewTypeThird.setAdapter(mMenuThirdTypeListAdapter);
		
		mPopupWindow = new PopupWindow(rootView,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable is what lets a PopupWindow close on outside touches and the back
		// key on older platform versions, together with the focusable and outside-touchable flags
		// below.
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		// view_bottom acts as a tap-to-close area; the isShowing check makes a repeated tap
		// harmless.
		rootView.findViewById(R.id.view_bottom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mPopupWindow!=null&&mPopupWindow.isShowing()){
					mPopupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Works as a toggle: the first call opens the popup one pixel below the anchor, and a call
	 * while it is showing closes it.
	 */
	public void show(View view){
		if(mPopupWindow!=null){
			if(!mPopupWindow.isShowing()){
				mPopupWindow.showAsDropDown(view, 0, 1);
			}else{
				mPopupWindow.dismiss();
			}
			
		}
	}
	
	@Override
	public void onSecondTypeClicked(SecondTypeBean bean) {
		// Closes before reporting. The "全部" row reports (-2, -4, "全部"); any other row reports its
		// own id with -3 as the thirdId.
		mPopupWindow.dismiss();
		if(bean.getSelfId()==-2){
			l.onSelectedType(-2, -4, "全部");
		}else{
			l.onSelectedType(bean.getSelfId(), -3, bean.getName());
		}
	}
	@Override
	public void onSecondTypeSelect(SecondTypeBean bean) {
		// The third list is always refreshed first. The "全部" row is matched by name rather than by
		// the -2 id, and it also reports and closes the popup.
		mMenuThirdTypeListAdapter.Notify(bean.getSelfId());
		if(bean.getName().equals("全部")){
			l.onSelectedType(-2, -4, "全部");
			mPopupWindow.dismiss();
		}
	}
	
	public void setOnSelectedTypeListener(OnSelectedTypeListener l){
		this.l = l;
	}

	@Override
	public void onThirdTypeClicked(int secondId,int thirdId,String name) {
		// The secondId, thirdId and name come from the third-type adapter and are forwarded
		// unchanged.
		mPopupWindow.dismiss();
		l.onSelectedType(secondId, thirdId, name);
	}

	/**
	 * Receives the picked type. Callers can tell the cases apart by the values: thirdId -4 for the
	 * "全部" case, -3 when only a second type was clicked, or a real third-type id.
	 */
	public interface OnSelectedTypeListener{
		public void onSelectedType(int secondId,int thirdId,String name);
	}
	
}
