/*
 * Shows a full-screen popup with one EditText and an OK button, and passes any non-empty text
 * entered there to ButtonOkClickedListener. The constructor builds the popup once through inti,
 * and show displays it centered over a parent view. A TextWatcher copies the field into newText on
 * each change. The OK handler either shows a toast for empty input or calls the listener and
 * closes. Nothing compares the input with a previous value, so every non-empty OK reaches the
 * listener.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.util.ToastUtil;

public class EditTextPopOfReason {
    private Context mContext;

    private Button buOk;
    private EditText editText;
    private ButtonOkClickedListener listener;
    private PopupWindow mPopupWindow;

    /**
     * newText stays null until the first text change, so pressing OK before any typing shows the
     * toast.
     */
    private String newText;

    private final String MSG_NOT_NULL = "输入不能为空";

    public EditTextPopOfReason(Context mContext,
                       ButtonOkClickedListener listener) {
        super();
        this.mContext = mContext;
        this.listener = listener;
        inti();
    }

    private void inti() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(
                R.layout.activity_edit_text_reason, null);
        buOk = (Button) view.findViewById(R.id.button1);
        editText = (EditText) view.findViewById(R.id.editText1);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                newText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: typing "a" and then deleting it leaves newText as "", which also shows
                // the toast and keeps the popup open.
                if (newText == null || "".equals(newText)) {
                    ToastUtil.show(mContext, MSG_NOT_NULL);
                } else {
                    // The listener is called before dismiss, so it receives the text while the
                    // popup is still showing.
                    listener.onButtonOkClicked(newText);
                    mPopupWindow.dismiss();
                }
            }
        });


        // The click handler above refers to this field, and construction assigns it before any
        // click can happen.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.bg_nocolor));
        // Focusable lets the EditText receive keyboard input, and ADJUST_RESIZE below resizes the
        // window when the soft keyboard appears.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show(View parent) {
        // This guard avoids showing the same window twice when show is called while it is visible.
        if (!mPopupWindow.isShowing())
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
