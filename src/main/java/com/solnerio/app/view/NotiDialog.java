/*
 * Shows a message in a dialog that closes itself after a delay or when its content is tapped. Each
 * time a shown dialog closes, it tells the SolneRioDismissListener the message text. show marks
 * the dialog as shown and posts a delayed message to the handler. dismiss removes that message,
 * closes the window and notifies the listener only if show ran since the last dismiss.
 */
package com.solnerio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.SolneRioDismissListener;

public class NotiDialog extends Dialog {

	public NotiDialog(Context context, SolneRioDismissListener l, String str) {
		super(context, R.style.Dialog_bocop);
		this.str = str;
		this.L = l;
		init();
	}

	private String str;
	/**
	 * Static, so setDelayedTime changes the delay for every NotiDialog, including ones already
	 * built; the value is read at each show, and the default is 3500 ms.
	 */
	private   static  int CHNAGE_TITLE_DELAYMILLIS = 3500;
	private static final int CHANGE_TITLE_WHAT = 1;
	private boolean isShow = false;
	private TextView tv;
	private SolneRioDismissListener L;

	/**
	 * Handler on the thread that creates the dialog; its single message closes the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == CHANGE_TITLE_WHAT) {
				NotiDialog.this.dismiss();
			}
		};
	};
	
	
	private  void init(){
		View contentView = View.inflate(NotiDialog.this.getContext(),
				R.layout.activity_custom_blue_dialog_layout, null);
		setContentView(contentView);
		
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotiDialog.this.dismiss();
				
			}
		});
		// Looked up after setContentView, because the view exists only once the content is set.
		tv = (TextView) NotiDialog.this.findViewById(R.id.textView3);
		NotiDialog.this.getWindow().setWindowAnimations(R.anim.alpha_in);
		tv.setText(str);

	}

	@Override
	public void show() {
		isShow = true;
		// The delayed message is removed on dismiss, so each show gets its own full delay.
		handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
		super.show();

	}
	
	
	
	 

	@Override
	public void dismiss() {
		handler.removeMessages(CHANGE_TITLE_WHAT);
		super.dismiss();
		// isShow stops a dismiss that had no show before it, or a second dismiss, from calling the
		// listener.
		if (isShow) {
			L.onNotiDismiss(str);
		}
		isShow = false;
	}
	
    
	/**
	 * 设置 消失真正的延时
	 * @param time
	 */
	public void setDelayedTime(int time){
		// Takes effect at the next show; a close already pending keeps its old delay.
		CHNAGE_TITLE_DELAYMILLIS=time;
	}
	
	
	/**
	 * 设置 提示文字
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title){
		// Keeps str in step, so the listener receives the text currently on screen.
		this.str=title.toString();
		tv.setText(title);
	}
	
	@Override
	public void setTitle(int titleIndex){
		 // Resolves the string resource and passes it to setTitle(CharSequence).
		 setTitle(NotiDialog.this.getContext().getString(titleIndex));
	}

}
