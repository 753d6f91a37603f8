/*
 * Shows a centred full-screen popup with four radio choices and a confirm button, and reports the
 * checked choice to an ItemSelectedListener as an index from 0 to 3. Construction builds the whole
 * view once. Each choice's click handler checks its own button, unchecks the other three and
 * copies its label into refusereason. The confirm button reports the choice and closes the popup.
 * The listener must be set with setOnBottomListClickListener before confirm is pressed.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

public class BottomSelectRegist {
	private Context mContext;
	private PopupWindow mPopupWindow = null;
	private View rootView;
	private ItemSelectedListener listener;
	private String refusereason;
	private RadioButton mbtn1;
	private RadioButton mbtn2;
	private RadioButton mbtm3;
	private RadioButton mbtm4;
	private RequestQueue rq;
	private String menpai ;
	private long isshift;
	private long dingDanId;
	public BottomSelectRegist(Context context,String menpai,long dingDanId,long isshift) {
		super();
		this.mContext = context;
		this.menpai = menpai;
		this.dingDanId = dingDanId;
		// isshift is assigned before inti() because inti() reads it to pick the labels of the
		// third and fourth choices.
		this.isshift = isshift;
		inti();
	}
	public BottomSelectRegist(Context context) {
		super();
		this.mContext = context;
		// This constructor leaves isshift at 0, so the third and fourth choices always get the
		// replacement labels.
		inti();
	}
	private void inti() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.bottom_select, null);
		Button btnOk = (Button) rootView.findViewById(R.id.button1);
		
		mbtn1 = (RadioButton) rootView.findViewById(R.id.btn1);
		// The first choice starts checked and its label is the initial refusereason, so confirming
		// without touching anything reports index 0.
		mbtn1.setChecked(true);
		refusereason = mbtn1.getText().toString();
		mbtn2 = (RadioButton) rootView.findViewById(R.id.btn2);
		mbtm3 = (RadioButton)rootView.findViewById(R.id.btn3);
		// With isshift 0 the third label from the layout is replaced; any other value keeps the
		// layout text.
		if(isshift == 0){
			mbtm3.setText("商户不送了");
		}
		mbtm4 = (RadioButton) rootView.findViewById(R.id.btn4);
		if(isshift == 0){
			mbtm4.setText("跟商户协商后取消订单");
		}
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in order from 0 to 3 and the first checked choice wins; if none
				// is checked the listener is not called, but the popup still closes.
				if(mbtn1.isChecked()){
					listener.onItemClicked(0);
				}else if(mbtn2.isChecked()){
					listener.onItemClicked(1);
				}else if(mbtm3.isChecked()){
					listener.onItemClicked(2);
				}else if(mbtm4.isChecked()){
					listener.onItemClicked(3);
				}
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		
		mbtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each choice handler also clears the other three, so the confirm handler sees a
				// single checked button.
				refusereason = mbtn1.getText().toString();
				mbtn1.setChecked(true);
				mbtn2.setChecked(false);
				mbtm3.setChecked(false);
				mbtm4.setChecked(false);
			}
		});
		
		mbtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refusereason = mbtn2.getText().toString();
				mbtn1.setChecked(false);
				mbtn2.setChecked(true);
				mbtm3.setChecked(false);
				mbtm4.setChecked(false);
			}
		});
		
		mbtm3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refusereason = mbtm3.getText().toString();
				mbtn1.setChecked(false);
				mbtn2.setChecked(false);
				mbtm3.setChecked(true);
				mbtm4.setChecked(false);
			}
		});
		
		mbtm4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					refusereason = mbtm4.getText().toString();
					mbtn1.setChecked(false);
					mbtn2.setChecked(false);
					mbtm3.setChecked(false);
					mbtm4.setChecked(true);
				}
		});
		
	}

	/**
	 * Toggles: a call while the popup is open dismisses it instead of showing it again.
	 */
	public void show(View v) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0,0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(
			ItemSelectedListener onBottomListClickListener) {
		this.listener = onBottomListClickListener;
	}
}
