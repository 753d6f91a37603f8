/*
 * Shows the same two-option pop_select dropdown as PopSelect, but sets the two option labels. When
 * text1 is null it uses a fixed pair of order labels; otherwise it uses the caller's text1 and
 * text2. Clicking textView1 reports 0 and textView2 reports 1, each after the popup closes.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class PopSelectAboutOrder {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private OnPopItemSelected l;

	public PopSelectAboutOrder(Context mContext, OnPopItemSelected l) {
		this.mContext = mContext;
		this.l = l;
		// Passing null for text1 selects the default labels in inti.
		inti(null,null);
	}
	
	public PopSelectAboutOrder(String text1,String text2,Context mContext, OnPopItemSelected l) {
		this.mContext = mContext;
		this.l = l;
		inti(text1,text2);
	}

	private void inti(String text1,String text2) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mInflater.inflate(R.layout.pop_select, null);

        TextView tv1 = (TextView) rootView.findViewById(R.id.textView1);
        TextView tv2 = (TextView) rootView.findViewById(R.id.textView2);
        // Only text1 decides the branch. When text1 is non-null, text2 is applied exactly as
        // given.
        if(text1==null){
        	tv2.setText("订单查询");
            tv1.setText("订单确认");
        }else{
        	tv2.setText(text2);
            tv1.setText(text1);
        }
        
        // Position 0 always means the top label, whether it is the default text or text1.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                l.onPopItemSelected(0);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                l.onPopItemSelected(1);
            }
        });

        mPopupWindow = new PopupWindow(rootView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Opens below the anchor with no offset. It does nothing if the popup is already showing.
	 */
	public void show(View view) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(view);
        }
    }
	
	public void setOnPopItemSelected(OnPopItemSelected l){
		this.l=l;
	}
	
	public interface OnPopItemSelected{
		public void onPopItemSelected(int position);
	}
}
