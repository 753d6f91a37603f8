/*
 * Shows a full-screen popup holding one EditText, prefilled with a given text, and an OK button,
 * and hands edited text back through ButtonOkClickedListener. The constructor builds everything
 * once through inti, and show then displays it centered over a parent view. A TextWatcher keeps
 * newText in step with the field, and the OK handler reads it. Empty input raises a toast and
 * keeps the popup open, unchanged input just closes it, and changed input goes to the listener
 * before the popup closes.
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

public class EditTextPop {
    private Context mContext;

    private Button buOk;
    private EditText editText;
    private ButtonOkClickedListener listener;
    private PopupWindow mPopupWindow;

    /**
     * newText mirrors the field after every change, while oldText holds the prefilled text so OK
     * can tell whether anything was edited.
     */
    private String newText, oldText;

    private final String MSG_NOT_NULL = "输入不能为空";

    public EditTextPop(Context mContext, String strTips,
                       ButtonOkClickedListener listener) {
        super();
        this.mContext = mContext;
        this.listener = listener;
        inti(strTips);
    }

    private void inti(String tip) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(
                R.layout.activity_edit_text_dialog_layout, null);
        buOk = (Button) view.findViewById(R.id.button1);
        editText = (EditText) view.findViewById(R.id.editText1);

        // The watcher is added before setText below, so prefilling fires onTextChanged and newText
        // starts equal to the tip; pressing OK without editing then takes the unchanged branch.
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
                // This covers a field never changed as well as one cleared to "", and either way
                // the toast is shown and the popup stays open.
                if (newText == null || "".equals(newText)) {
                    ToastUtil.show(mContext, MSG_NOT_NULL);
                } else {
                    // Example: the field is prefilled with "abc" and OK is pressed as is, so
                    // newText "abc" equals oldText and the popup closes without notifying the
                    // listener.
                    if (newText.equals(oldText)) {
                        mPopupWindow.dismiss();
                    } else {
                        listener.onButtonOkClicked(newText);
                        mPopupWindow.dismiss();
                    }
                }
            }
        });

        oldText = tip;
        editText.setText(tip);
        // tip must be non-null here, because its length places the cursor after the last
        // character.
        editText.setSelection(tip.length());

        // The click handler above uses this field, and it is assigned here during construction,
        // before any click can arrive.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.bg_nocolor));
        // Focusable lets the EditText take keyboard input, and the ADJUST_RESIZE mode below
        // resizes the window when the soft keyboard opens.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void show(View parent) {
        // This guard skips showing the window again when show is called while it is already
        // visible.
        if (!mPopupWindow.isShowing())
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
