/*
 * Builds three NumberPickers in code: year 1900 to 2100, month 1 to 12, and day. When the given
 * view is a ViewGroup, they go in a row after its existing children. Set screenheight before
 * initDateTimePicker to give each wheel a quarter of the screen height. getTime reads the three
 * values and works only after initDateTimePicker has run. Changing the year or month recomputes
 * the day range.
 */
package com.solnerio.app.timepick;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮的日期选择。
 * 滚轮（NumberPicker）在代码中创建，加在传入的 view（时间选择框的布局）原有内容之后。
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	/** 屏幕高度（像素），滚轮的高度按它计算 */
	public int screenheight;

	private final View view;
	private NumberPicker wvYear;
	private NumberPicker wvMonth;
	private NumberPicker wvDay;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 显示年月日滚轮并选中给定日期；month 从 0 开始（与 Calendar.MONTH 相同）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		Context context = view.getContext();
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);

		wvYear = newPicker(context, START_YEAR, END_YEAR);
		wvMonth = newPicker(context, 1, 12);
		wvDay = newPicker(context, 1, 31);
		// Out-of-range years are pinned to the nearest bound; for example, 1850 shows as 1900.
		wvYear.setValue(Math.max(START_YEAR, Math.min(END_YEAR, year)));
		// The picker shows months 1 to 12, so the zero-based month is shifted up by one.
		wvMonth.setValue(month + 1);
		// updateDays runs before the day is set, so the clamp below uses the chosen month's
		// length.
		updateDays();
		wvDay.setValue(Math.max(1, Math.min(wvDay.getMaxValue(), day)));

		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wvYear.setOnValueChangedListener(listener);
		wvMonth.setOnValueChangedListener(listener);

		// Without screenheight the wheels wrap their content; the weights 1.4:1:1 give the year
		// column extra width.
		int height = screenheight > 0 ? screenheight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
		wheels.addView(wvYear, new LinearLayout.LayoutParams(0, height, 1.4f));
		wheels.addView(wvMonth, new LinearLayout.LayoutParams(0, height, 1));
		wheels.addView(wvDay, new LinearLayout.LayoutParams(0, height, 1));
		// If view is not a ViewGroup, the pickers are created but never shown, though getTime
		// still reads them.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			group.addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private static NumberPicker newPicker(Context context, int min, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Keeps the picker's inner text field from taking focus, so values change by scrolling
		// rather than through the keyboard.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	// 日的范围随年、月变化（大小月、闰年二月）
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Day 31 moved into a 30-day month drops to 30; a longer month only raises the limit and
		// leaves the day alone.
		if (wvDay.getValue() > max) {
			wvDay.setValue(max);
		}
		wvDay.setMaxValue(max);
	}

	/**
	 * 选中的日期，格式 yyyy-MM-dd
	 */
	public String getTime() {
		// Month and day are zero-padded, so month 3, day 5 ends in -03-05.
		return String.format(Locale.US, "%d-%02d-%02d", wvYear.getValue(), wvMonth.getValue(),
				wvDay.getValue());
	}
}
