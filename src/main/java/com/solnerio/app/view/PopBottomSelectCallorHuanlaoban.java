/*
 * Builds a full-screen popup from the shared pop_bottom_select layout, hides its text header, and
 * relabels two buttons. One relabelled button asks for confirmation and then calls the stored
 * mobile number. The other opens LaobanAddHehuorenActivity for the stored qid. All views and
 * handlers are wired once in inti() from the constructor, so mobile and qid must be passed to the
 * three-argument constructor, because nothing updates them afterwards. show() toggles the window.
 * setOnBottomListClickListener must run before Button01 is tapped, since that handler calls the
 * listener with index 2.
 */
package com.solnerio.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.CardRegistActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.LaobanAddHehuorenActivity;

public class PopBottomSelectCallorHuanlaoban {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;

	/**
	 * Number shown in the confirmation dialog and dialled through a tel: URI; only the
	 * three-argument constructor sets it, so the one-argument constructor leaves it null and qid
	 * at 0.
	 */
	private String mobile;
	private int qid;
	private long isshift;

	/**
	 * Receives index 2 when Button01 is tapped; it stays null until setOnBottomListClickListener
	 * is called.
	 */
	private ItemSelectedListener l;

	public PopBottomSelectCallorHuanlaoban(Context mContext) {
		super();
		this.mContext = mContext;
	
		inti();
	}

	/**
	 * Stores the data the button handlers read later; these assignments must come before inti(),
	 * which builds the handlers.
	 */
	public PopBottomSelectCallorHuanlaoban(Context mContext,
			int qid,String mobile) {
		super();
		this.mContext = mContext;
		this.mobile = mobile;
		this.qid = qid;
		this.isshift = isshift;
		
		inti();
	}

	@SuppressWarnings("deprecation")
	private void inti() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the layout root's own layout_* attributes are not
		// applied; the PopupWindow size set below decides the popup's size instead.
		rootView = inflater.inflate(R.layout.pop_bottom_select, null);

		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		// This variant hides the header text that the Regist popups show with the same layout.
		rootView.findViewById(R.id.textView1).setVisibility(View.GONE);
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		btnVideo.setText("更换合作饭店老板");

		btnAboutUs.setText("联系合作饭店老板");

		// FILL_PARENT in both directions makes the popup cover the whole window; the transparent
		// background drawable lets PopupWindow close on an outside touch or the back key on older
		// platforms, which require a background for that.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guarded so that dismiss runs only while the popup is visible.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		btnAboutUs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// The popup closes first, then phone() opens an AlertDialog on mContext, which
				// therefore has to be an Activity context for the dialog to attach.
				phone();
				
			}
		});
		
		btnVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				Intent in = new Intent();
				in.setClass(mContext, CardRegistActivity.class);

				Intent in7 = new Intent();
				in7.setClass(mContext, LaobanAddHehuorenActivity.class);
				// qid is an int here, so it goes out as an int extra and the receiving activity
				// must read "sjdpid" as an int.
				in7.putExtra("sjdpid", qid);
				mContext.startActivity(in7);
				

			}
		});
		
		btnDaXue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is told about the choice before the popup is dismissed.
				l.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * The positive button builds the URI by prefixing the number, for example mobile "12345"
	 * becomes tel:12345; ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	 * The negative button's empty listener simply lets the dialog close.
	 */
	private void phone() {
        AlertDialog.Builder _dlg = new android.app.AlertDialog.Builder(mContext);
        _dlg.setTitle("是否电话联系老板？");
        _dlg.setMessage(mobile);
        _dlg.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + mobile));
                        mContext.startActivity(intent);
                    }
                });
        _dlg.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
 
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        _dlg.create().show();
 
    }
	/**
	 * Acts as a toggle: the first call shows the popup centred over parent's window, and a call
	 * while it is showing closes it instead.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
				
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}
}
