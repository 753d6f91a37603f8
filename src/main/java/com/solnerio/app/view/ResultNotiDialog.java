/*
 * Shows a dialog with three texts that closes itself after a delay or when its content is tapped,
 * then reports its title to a SolneRioDismissListener. show arms a delayed message and dismiss
 * cancels it, so a tap and the timer together notify only once.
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

public class ResultNotiDialog extends Dialog {

	private TextView tv2;
	private TextView tv3;
	private String str2;
	private String str3;
	private String str;
	private static final int CHANGE_TITLE_WHAT = 1;
	/**
	 * Auto-close delay in milliseconds, 4000 by default. It is read in show, so setDelayedTime
	 * affects only later show calls.
	 */
	private int CHNAGE_TITLE_DELAYMILLIS = 4000;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CHANGE_TITLE_WHAT) {
				dismiss();
			}
		}
	};
	private TextView tv;
	/**
	 * Set by show and cleared by dismiss. The listener hears one dismissal per show and none for a
	 * dismiss that had no show before it.
	 */
	private boolean isShow = false;
	private SolneRioDismissListener L;

	public ResultNotiDialog(Context context, SolneRioDismissListener L, String str, String str2, String str3) {
		super(context, R.style.Dialog_bocop);
		this.str = str;
		this.str2 = str2;
		this.str3 = str3;
		this.L = L;
		init();
	}

	private void init() {
		View contentView = View.inflate(getContext(), R.layout.activity_custom_edit_pass_result_dialog_layout, null);
		setContentView(contentView);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv = (TextView) findViewById(R.id.textView3);
		tv2 = (TextView) findViewById(R.id.textView4);
		tv3 = (TextView) findViewById(R.id.textView5);

		getWindow().setWindowAnimations(R.anim.alpha_in);

		tv.setText(str);
		tv2.setText(str2);
		tv3.setText(str3);
	}

	public void show() {
		isShow = true;
		handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
		super.show();
	}

	@Override
	public void dismiss() {
		// Removing the pending close stops an old timer from closing a later show early.
		handler.removeMessages(CHANGE_TITLE_WHAT);
		super.dismiss();
		if (isShow) {
			L.onNotiDismiss(str);
		}
		isShow = false;
	}

	/**
	 * set the dialog show duration time ,unit millisecond
	 * 
	 * @param time
	 */
	public void setDelayedTime(int time) {
		CHNAGE_TITLE_DELAYMILLIS = time;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#setTitle(java.lang.CharSequence)
	 */
	public void setTitle(CharSequence title) {
		// str is updated as well, so the listener receives the new title.
		this.str = title.toString();
		tv.setText(title);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#setTitle(int)
	 */
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	};

	public interface OnDismissListener {
		public void onNotiDismiss(String str);
	}

}
