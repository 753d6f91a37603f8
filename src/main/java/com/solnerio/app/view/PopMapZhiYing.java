/*
 * Shows a full-screen popup with a title, a phone line and three buttons, and reports which button
 * was tapped. The constructor inflates the layout and builds the window at once, so setTitle and
 * both show methods work right after construction. Each button closes the window and then calls
 * the listener with 0, 1 or 2. A tap on the outer root area only closes it, and both show methods
 * act as a toggle.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class PopMapZhiYing {

	private View rootView;
	
	private PopupWindow mPopupWindow;
	
	private Context mContext;
	private Button buLogin,buApply,buPhone;
	private TextView tvTitle,tvPhone;
	
	public PopMapZhiYing(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	public void setTitle(String str){
		tvTitle.setText(str);
	}
	
	
	private void inti() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.pop_map_zhiying, null);

		buLogin = (Button) rootView.findViewById(R.id.button1);
		buApply = (Button) rootView.findViewById(R.id.button2);
		buPhone = (Button) rootView.findViewById(R.id.button3);
		tvTitle = (TextView) rootView.findViewById(R.id.name);
		tvPhone = (TextView) rootView.findViewById(R.id.phone);
		View root = rootView.findViewById(R.id.root);//外部根节点
		
		// With MATCH_PARENT for both sizes the window fills the screen, and taps on the outer root
		// area are caught by the root listener set below.
		mPopupWindow = new PopupWindow(rootView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		buLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing before the callback matters: show toggles, so a listener that calls show
				// again while the window is still open would close it instead of reopening it.
				mPopupWindow.dismiss();
				// l is read at tap time, so the listener may be set any time after construction,
				// but it must be set before a button is tapped because it is called without a null
				// check.
				l.onSelectedItem(0);
			}
		});
		
		buApply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				l.onSelectedItem(1);
			}
		});
		
		buPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				l.onSelectedItem(2);
			}
		});
		
		root.setOnClickListener(new OnClickListener() {
			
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
				// Position 0,0 with NO_GRAVITY places the window at the top-left; parent only
				// supplies the window token.
				mPopupWindow.showAtLocation(parent,Gravity.NO_GRAVITY,0,0);
			} else {
				mPopupWindow.dismiss();
			}
		}
		
	}
	/** 
	 * 解释：：传入标题和电话号码
	 * @param parent
	 * @param title
	 * @param phone
	 */
	public void show(View parent,String title,String phone){
		// The texts change only when both values are non-null; show(v, "A", null) leaves the title
		// and phone as they were before.
		if (title != null && phone != null) {
			tvPhone.setText(phone);
			tvTitle.setText(title);
		}
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent,Gravity.NO_GRAVITY,0,0);
			} else {
				mPopupWindow.dismiss();
			}
		}
		
	}
	
	
	private  OnSelectedItemListener l;
	public void setOnSelectedItemListener(OnSelectedItemListener l) {
		this.l=l;
	}

	public interface OnSelectedItemListener{
		void onSelectedItem(int position);
	}

	public void onSortChangeListener(int index, int action, String text) {
		
	}
}
