/*
 * Shows a full-size popup of hour and minute number pickers at the bottom of an anchor view, and
 * reports the chosen pair with an integer action code to a listener. The constructor inflates the
 * layout, sets minutes to 0..59, reports the pickers' starting values once and builds the window.
 * show() then sets the hour range for its action and opens the window. Tapping OK dismisses it and
 * reports the current values with the action stored by the latest show().
 */
package com.solnerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.R;

public class TimePickerPop {
    private PopupWindow mPopupWindow;
    private TimePickerPopListener hourMinuteListener;
    private Context mContext;
    private View viewParent;
    private CustomNumberPicker mCustomNumberPickerHour;
    private CustomNumberPicker mCustomNumberPickerMinute;

    private int action;

    /**
     * @param context
     * @param view    加在view的底部
     */
    public TimePickerPop(Context context, View view, TimePickerPopListener l,
                         int action) {
        mContext = context;
        hourMinuteListener = l;
        viewParent = view;
        this.action = action;
        inti();
    }

    @SuppressLint("NewApi")
    private void inti() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.wheel_pop, null);
        mCustomNumberPickerHour = (CustomNumberPicker) view
                .findViewById(R.id.numPickerHour);
        mCustomNumberPickerMinute = (CustomNumberPicker) view
                .findViewById(R.id.numPickerMinute);

        // Only minutes are bounded here. The hour range is set by show() for each action, so the
        // constructor's first report comes before this class applies any hour range.
        initNumPickerMinute(59, 0);

        View viewOk = view.findViewById(R.id.wheel_pop_bu);
        viewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // This reads the action field when the tap happens, not a value captured earlier.
                // For example, after show(2) on a popup built with action 0, the listener receives
                // 2.
                hourMinuteListener.onHourNumberPickerChanged(
                        mCustomNumberPickerHour.getValue(),
                        mCustomNumberPickerMinute.getValue(), action);
            }
        });
        // 第一次调用
        hourMinuteListener.onHourNumberPickerChanged(
                mCustomNumberPickerHour.getValue(),
                mCustomNumberPickerMinute.getValue(), action);

        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources()
                .getDrawable(R.drawable.bg_nocolor));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        //键盘自适应
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    public void show(int action) {

        this.action = action;

        // Actions 0 and 1 allow hours 0 to 12, and actions 2 and 3 allow 12 to 23; any other value
        // keeps the range already set. Max is set before min, so each step keeps max at or above
        // min. Going from 12..23 to 0..12, the new max of 12 only equals the old min.
        switch (action) {
            case 0:
                initNumPickerHour(12, 0);
                break;
            case 1:
                initNumPickerHour(12, 0);
                break;
            case 2:
                initNumPickerHour(23, 12);
                break;
            case 3:
                initNumPickerHour(23, 12);
                break;
        }

        // If the popup is already showing, the action and hour range above still change in place;
        // only a second showAtLocation is skipped.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setOnWheelViewListener(TimePickerPopListener l) {
        hourMinuteListener = l;
    }

    private void initNumPickerHour(int maxValue, int minValue) {
        mCustomNumberPickerHour.setMaxValue(maxValue);
        mCustomNumberPickerHour.setMinValue(minValue);
    }

    private void initNumPickerMinute(int maxValue, int minValue) {
        mCustomNumberPickerMinute.setMaxValue(maxValue);
        mCustomNumberPickerMinute.setMinValue(minValue);
    }

    public interface TimePickerPopListener {
        public void onHourNumberPickerChanged(int hours, int minute, int action);
    }
}
