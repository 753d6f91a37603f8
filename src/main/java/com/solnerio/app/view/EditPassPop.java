/*
 * Shows a centred full-screen password prompt with a tip text, and hands the entered password to a
 * ButtonOkClickedListener once it is at least six characters long. A TextWatcher keeps pass in
 * step with the field. The OK handler checks pass and shows a toast if the check fails; if it
 * passes, it calls the listener and closes the popup.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.util.ToastUtil;

public class EditPassPop {
	private Context mContext;
	private EditText editText;
	private PopupWindow mPopupWindow;
	private Button buOk;
	private ButtonOkClickedListener listener;
    private final String MSG_NOT_NULL = "密码输入不能为空";
    private String MSG_LENGTH_TO_LAW = "密码长度不能小于六位";
    private String pass;

	public EditPassPop(Context context,String strTips,ButtonOkClickedListener listener) {
		this.mContext = context;
		this.listener = listener;
		inti(strTips);
	}
	private void inti(String tip){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.activity_edit_password_dialog_layout, null);
		buOk = (Button) rootView.findViewById(R.id.button1);
		editText = (EditText) rootView.findViewById(R.id.editText1);
		TextView tvTips = (TextView)rootView.findViewById(R.id.textView1);
		tvTips.setText(tip);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// pass stays null until the first edit, which is why the OK handler checks for
				// null separately from empty.
				pass = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		buOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pass == null){
					ToastUtil.show(mContext, MSG_NOT_NULL);
				}else if(pass.equals("")){
					ToastUtil.show(mContext, MSG_NOT_NULL);
				}else if(pass.length() < 6){
					ToastUtil.show(mContext, MSG_LENGTH_TO_LAW);
				}else{
					listener.onButtonOkClicked(pass);
					mPopupWindow.dismiss();
				}
			}
		});
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Resize mode makes the popup's layout shrink to the space left when the soft keyboard
		// opens.
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
	}
	/**
	 * Only opens: a second call while the popup is open does nothing, and nothing in this class
	 * closes it except a valid OK.
	 */
	public void show(View v){
		if(!mPopupWindow.isShowing())
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}
