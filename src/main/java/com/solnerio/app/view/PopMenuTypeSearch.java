/*
 * Shows the same two-list type dropdown as PopMenuType, but no "全部" row is put first and view_type
 * is hidden. Three text toggles above the lists choose between goods (1), services (2) and all.
 * goodType holds the active toggle and starts at 2. Tapping the active toggle again reports that
 * category by name and closes the popup. Tapping the other toggle reloads the second-type list for
 * that class type and refreshes both adapters. Results go through
 * PopMenuType.OnSelectedTypeListener, which must be set before any click, since every callback
 * uses it without a null check.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.adapter.MenuSecoundTypeListAdapter;
import com.solnerio.app.adapter.MenuThirdTypeListAdapter;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class PopMenuTypeSearch implements MenuSecoundTypeListAdapter.OnMenuSecondTypeListener,
		MenuThirdTypeListAdapter.OnThirdTypeListener {

	private Context mContext;
	private PopupWindow mPopupWindow;

	private View rootView;
	private List<SecondTypeBean> listSecondType;

	private MenuThirdTypeListAdapter mMenuThirdTypeListAdapter;
	private MenuSecoundTypeListAdapter mMenuSecoundTypeListAdapter;
	private PopMenuType.OnSelectedTypeListener l;

	public PopMenuTypeSearch(Context mContext, int classType) {
		this.mContext = mContext;
		// The result is not replaced when null; inti checks for null or empty itself.
		listSecondType = SolneRioDb.getSecondType(mContext, classType);
		
		inti();
	}

	private void inti() {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mInflater.inflate(R.layout.pop_menu_type, null);

		ListView listViewTypeSecond = (ListView) rootView.findViewById(R.id.listView1);
		ListView listViewTypeThird = (ListView) rootView.findViewById(R.id.listView2);
		View viewType = rootView.findViewById(R.id.view_type);
		viewType.setVisibility(View.GONE);

		// With no second types, inti stops here. No adapters, window or click handlers are
		// created, mPopupWindow stays null, and show then does nothing.
		if(listSecondType==null||listSecondType.size()==0)return;
		// The third list starts with the children of the first second type. Index 0 is a real type
		// here, because no "全部" row is inserted.
		mMenuThirdTypeListAdapter = new MenuThirdTypeListAdapter(mContext, listSecondType.get(
				0).getSelfId());
		mMenuSecoundTypeListAdapter = new MenuSecoundTypeListAdapter(mContext, listSecondType,0);
		mMenuSecoundTypeListAdapter.setOnMenuSecondTypeListener(this);
		mMenuThirdTypeListAdapter.setOnThirdTypeListener(this);
		
		// These three TextView fields are declared near changeSelectImg, further down the class.
		tvSelectService = (TextView)rootView.findViewById(R.id.pa_tv_select_service);
		tvSelectAll = (TextView)rootView.findViewById(R.id.pa_tv_select_all);
		tvSelectGoods = (TextView)rootView.findViewById(R.id.pa_tv_select_goods);
		

		listViewTypeSecond.setAdapter(mMenuSecoundTypeListAdapter);
		listViewTypeThird.setAdapter(mMenuThirdTypeListAdapter);

		mPopupWindow = new PopupWindow(rootView,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		rootView.findViewById(R.id.view_bottom).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
					}
				});
		
		// The goods toggle passes action 1 and the service toggle passes action 2. These match the
		// goodType values that changeSelectImg compares against.
		tvSelectGoods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeSelectImg(1);
				
			}
		});
		
		tvSelectService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeSelectImg(2);
				
			}
		});
		
		// The all toggle reports right away and closes the popup. It changes neither goodType nor
		// the lists.
		tvSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
				l.onSelectedType(-2, -4, "全部");
			}
		});
	}

	/**
	 * Toggles open or closed. If inti returned early, mPopupWindow is null and nothing happens.
	 */
	public void show(View view) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAsDropDown(view, 0, 1);
			} else {
				mPopupWindow.dismiss();
			}

		}
	}

	@Override
	public void onSecondTypeClicked(SecondTypeBean bean) {
		mPopupWindow.dismiss();
		// There is no -2 row in this list, so this branch fires only if the database itself
		// returns an entry with self id -2.
		if (bean.getSelfId() == -2) {
			l.onSelectedType(-2, -4, "全部");
		} else {
			l.onSelectedType(bean.getSelfId(), -3, bean.getName());
		}
	}

	@Override
	public void onSecondTypeSelect(SecondTypeBean bean) {
		mMenuThirdTypeListAdapter.Notify(bean.getSelfId());
		// This matches a database entry only if one is named "全部", because no such row is added
		// here.
		if (bean.getName().equals("全部")) {
			l.onSelectedType(-2, -4, "全部");
			mPopupWindow.dismiss();
		}
	}

	public void setOnSelectedTypeListener(PopMenuType.OnSelectedTypeListener l) {
		this.l = l;
	}

	@Override
	public void onThirdTypeClicked(int secondId, int thirdId, String name) {
		mPopupWindow.dismiss();
		l.onSelectedType(secondId, thirdId, name);
	}
	
	/**
	 * Because goodType starts at 2, the first tap on the service toggle reports "服务" and closes
	 * the popup, without reloading the lists.
	 */
	private int goodType = 2;//1商品，2服务
	private TextView tvSelectService;//服务
	private TextView tvSelectAll;//全部
	private TextView tvSelectGoods;//商品
	
	/**
	 * For example, with goodType 2 and action 1, the icons move to goods, types for class 1 are
	 * loaded, goodType becomes 1, and both lists refresh. A second tap on goods then hits the
	 * first branch and reports (-2, -4, "商品").
	 */
	private void changeSelectImg(int action){
		if(goodType==action){
			mPopupWindow.dismiss();
			if(action==1){
				l.onSelectedType(-2, -4, "商品");
			}else if(action==2){
				l.onSelectedType(-2, -4, "服务");
			}
			return;
		}
		Drawable drawableSelect = mContext.getResources().getDrawable(R.drawable.heart_select);
		Drawable drawableUnSelect = mContext.getResources().getDrawable(R.drawable.heart_unselect);

		// setCompoundDrawables draws each drawable using its own bounds. Without these setBounds
		// calls the heart icons would have empty bounds and not appear.
		drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(), drawableSelect.getMinimumHeight());
		drawableUnSelect.setBounds(0, 0, drawableUnSelect.getMinimumWidth(), drawableUnSelect.getMinimumHeight());
		
		switch (action) {
		case 1:
			tvSelectService.setCompoundDrawables(drawableUnSelect, null, null, null);
			tvSelectGoods.setCompoundDrawables(drawableSelect, null, null, null);
			tvSelectAll.setCompoundDrawables(drawableUnSelect, null, null, null);
			
			// Reloads by the fixed class type 1, whatever classType was given to the constructor.
			listSecondType = SolneRioDb.getSecondType(mContext, 1);
			break;
		case 2:
			tvSelectService.setCompoundDrawables(drawableSelect, null, null, null);
			tvSelectGoods.setCompoundDrawables(drawableUnSelect, null, null, null);
			tvSelectAll.setCompoundDrawables(drawableUnSelect, null, null, null);
			
			listSecondType = SolneRioDb.getSecondType(mContext, 2);
			break;
			

		default:
			break;
		}

		// goodType is updated only after the reload. The Notify call reads index 0, so the
		// reloaded list must hold at least one entry.
		goodType = action;
		mMenuSecoundTypeListAdapter.notif(listSecondType);
		mMenuThirdTypeListAdapter.Notify(listSecondType.get(0).getSelfId());
	}

}
