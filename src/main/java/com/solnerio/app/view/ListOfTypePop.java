/*
 * Builds a dropdown list whose contents and click result depend on action, which is fixed at
 * construction. With 2 it lists second-level types and reports the tapped row's adapter id. With 3
 * it lists third-level types and reports the tapped ThirdTypeBean. With 4 it lists banks through
 * the second-level adapter and reports an id in the same way as mode 2. Other action values leave
 * the list with no adapter and no click handler. TypePopInterface is read on a tap, so it must be
 * set with setOnBottomClickListener before the user picks a row.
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

import com.solnerio.app.adapter.SecoundTypeListAdapter;
import com.solnerio.app.adapter.ThirdTypeListAdapter;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class ListOfTypePop {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private List<SecondTypeBean> mListSecond;
	private List<ThirdTypeBean> mListThird;
	private TypePopInterface l;
	private  final  String SECOUND_TYPE="二级分类";
	private  final  String THIRD_TYPE="三级分类";
	/**
	 * Mode code 2, 3 or 4; it chooses which list is kept and how the view is wired.
	 */
	private int action;
	
	public ListOfTypePop(Context mContext, List<SecondTypeBean> mList,List<ThirdTypeBean> mListThird,int action
			) {
		this.action=action;
		// Only the list for the chosen mode is stored; the other field stays null.
		if (action==2) {
			this.mListSecond = mList;
		}else  if (action==3) {
			this.mListThird=mListThird;
		}else if (action==4) {
			//银行选择
			this.mListSecond=mList;
		}
		this.mContext=mContext;
		//初始化视图
		inti();
	}

	
	@SuppressLint({ "NewApi", "CutPasteId" })
	private void inti() {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.list_of_type_pop, null);
		ListView listView = (ListView) rootView.findViewById(R.id.list_type_listview);
		TextView tvTitle=(TextView) rootView.findViewById(R.id.list_of_type_pop_title);
		// Modes 2 and 4 use the same adapter and callback and differ only in their title.
		if (action==2) {
			SecoundTypeListAdapter adapter = new SecoundTypeListAdapter(
					mContext, mListSecond);
			listView.setAdapter(adapter);
			tvTitle.setText(SECOUND_TYPE);
			//设置点击事件
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row id from the adapter, cast to int.
					l.onSecoundTypeItemClick((int)id);
					mPopupWindow.dismiss();
					
				}
			});
		}else if (action==3) {
			tvTitle.setText(THIRD_TYPE);
			ThirdTypeListAdapter adapter=new ThirdTypeListAdapter(mContext,mListThird);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes mListThird, the same list handed to the adapter.
					l.onThirdTypeItemClick(mListThird.get(position));
					mPopupWindow.dismiss();
					
				}
			});
		}else if (action==4) {
			tvTitle.setText("银行列表");
			SecoundTypeListAdapter adapter = new SecoundTypeListAdapter(
					mContext, mListSecond);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					l.onSecoundTypeItemClick((int)id);
					mPopupWindow.dismiss();
					
				}
			});
		}
		
		
		
		
		
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

	}

	

	public void show(View parent) {

		// A call while the popup is shown does nothing; it closes on a row tap or a touch outside.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(parent);
		}

	}

	public void setOnBottomClickListener(TypePopInterface l) {
		this.l = l;
	}

	/**
	 * One callback per list mode; mode 4 reuses onSecoundTypeItemClick.
	 */
	public interface TypePopInterface{
		public void onSecoundTypeItemClick(int id);
		public void onThirdTypeItemClick(ThirdTypeBean bean);
	}

}
