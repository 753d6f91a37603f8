/*
 * Shows a full-size popup of hour and minute number pickers at the bottom of an anchor view. When
 * its OK button is tapped, it dismisses itself and passes the chosen hour, minute and an integer
 * action code to a listener. Both ranges are fixed once at construction, hours 0 to 23 and minutes
 * 0 to 59, and show() only records the action and displays the window. Nothing is reported until
 * OK is tapped.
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

public class TimePickerPop2 {
    private PopupWindow mPopupWindow;
    private TimePickerPopListener hourMinuteListener;
    private Context mContext;
    private View viewParent;
    private CustomNumberPicker mCustomNumberPickerHour;
    private CustomNumberPicker mCustomNumberPickerMinute;

    /**
     * This is the action code echoed to the listener. The OK handler reads this field at tap time,
     * so it carries the value from the latest show() rather than the constructor's.
     */
    private int action;

    /**
     * @param context
     * @param view    加在view的底部
     */
    public TimePickerPop2(Context context, View view, TimePickerPopListener l,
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
        mCustomNumberPickerHour = (CustomNumberPicker) view.findViewById(R.id.numPickerHour);
        mCustomNumberPickerMinute = (CustomNumberPicker) view.findViewById(R.id.numPickerMinute);
        // Ranges are set only here; show() never changes them.
        initNumPickerHour(23, 0);
        initNumPickerMinute(59, 0);

        View viewOk = view.findViewById(R.id.wheel_pop_bu);
        viewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                hourMinuteListener.onHourNumberPickerChanged(
                        mCustomNumberPickerHour.getValue(),
                        mCustomNumberPickerMinute.getValue(), action);
            }
        });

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

        // Calling show() while the popup is visible only updates action, so a later OK reports the
        // new code.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Replaces the listener that the OK handler calls; the handler reads this field at tap time.
     */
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
