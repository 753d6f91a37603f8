/*
 * Shows a full-screen popup, inflated from the share layout, with one EditText and an OK button,
 * and reports the entered text through ButtonOkClickedListener. The constructor builds it once
 * through inti, and show displays it centered over a parent view. A TextWatcher keeps newText
 * equal to the field. On OK, empty input shows a toast and keeps the popup open. Otherwise the
 * text goes to the listener when it differs from oldText, and the popup closes.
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

public class EditTextWhenSharePop {
    private Context mContext;

    private Button buOk;
    private EditText editText;
    private ButtonOkClickedListener listener;
    private PopupWindow mPopupWindow;

    /**
     * newText mirrors the field after each change and stays null until the first one.
     */
    private String newText, oldText;

    private final String MSG_NOT_NULL = "输入不能为空";

    public EditTextWhenSharePop(Context mContext,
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
                R.layout.activity_edit_text_dialog_share_layout, null);
        buOk = (Button) view.findViewById(R.id.button1);
        editText = (EditText) view.findViewById(R.id.editText1);

        // The field is not prefilled here, so newText gets its first value only when the user
        // edits it.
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
                // Example: pressing OK before typing sees null, and typing "x" then deleting it
                // gives ""; both cases show the toast.
                if (newText == null || "".equals(newText)) {
                    ToastUtil.show(mContext, MSG_NOT_NULL);
                } else {
                    // When the text matches oldText the popup closes without a callback; otherwise
                    // the listener receives the text before the popup is dismissed.
                    if (newText.equals(oldText)) {
                        mPopupWindow.dismiss();
                    } else {
                        listener.onButtonOkClicked(newText);
                        mPopupWindow.dismiss();
                    }
                }
            }
        });


        // The click handler above uses this field, and it is set here during construction, before
        // any click can arrive.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.bg_nocolor));
        // Focusable lets the EditText take keyboard input, and ADJUST_RESIZE below resizes the
        // window when the soft keyboard opens.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show(View parent) {
        // This guard skips a second showAtLocation when the popup is already showing.
        if (!mPopupWindow.isShowing())
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
