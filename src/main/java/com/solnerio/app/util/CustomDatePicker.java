/*
 * Dialog picker limited to a begin time and an end time, both parsed in the constructor. show
 * builds a day column listing every calendar day from begin to end, plus hour and minute columns
 * when precise time is on. On confirm it rebuilds a timestamp from the chosen day, hour and
 * minute, clamps it to the range and passes it to the callback. Options must be set before show,
 * because each call reads them while building a new dialog.
 */
package com.solnerio.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 在开始、结束时间（yyyy-MM-dd HH:mm）之间选择时间的对话框：日期一列，
 * setCanShowPreciseTime(true) 时再加时、分两列。确定后把选中时刻（毫秒）交给 Callback。
 */
public class CustomDatePicker {

	/** 选中时间的回调 */
	public interface Callback {
		void onTimeSelected(long timestamp);
	}

	private static final String FORMAT_DAY = "yyyy-MM-dd";
	private static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

	private final Context context;
	private final Callback callback;
	private final long beginTime;
	private final long endTime;
	private boolean cancelable = true;
	private boolean canShowPreciseTime;
	private boolean scrollLoop = true;
	private boolean canShowAnim = true;

	public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
		this.context = context;
		this.callback = callback;
		// Both bounds are fixed here; an unparsable string silently becomes the current time.
		this.beginTime = parse(beginDateStr);
		this.endTime = parse(endDateStr);
	}

	/**
	 * Tries the minute pattern first, then the day-only pattern, which yields midnight of that
	 * day.
	 */
	private static long parse(String str) {
		try {
			return new SimpleDateFormat(FORMAT_MINUTE, Locale.CHINA).parse(str).getTime();
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(FORMAT_DAY, Locale.CHINA).parse(str).getTime();
			} catch (ParseException e1) {
				return System.currentTimeMillis();
			}
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/** 是否可选时、分 */
	public void setCanShowPreciseTime(boolean canShowPreciseTime) {
		this.canShowPreciseTime = canShowPreciseTime;
	}

	/** 各列滚到头后是否循环 */
	public void setScrollLoop(boolean scrollLoop) {
		this.scrollLoop = scrollLoop;
	}

	/** 弹出时是否带动画 */
	public void setCanShowAnim(boolean canShowAnim) {
		this.canShowAnim = canShowAnim;
	}

	/** 显示对话框，初始选中 dateStr（超出范围时取最近的边界） */
	public void show(String dateStr) {
		// Clamped to the range, so when begin precedes end the selected day is one of the listed
		// days.
		long selected = Math.max(beginTime, Math.min(endTime, parse(dateStr)));
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// The back key and taps outside the dialog are both governed by the same cancelable flag.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);

		// 日期列：开始日到结束日的每一天
		final List<Long> days = new ArrayList<Long>();
		// Both ends are truncated to midnight, so the loop still includes the end day when
		// endTime's clock time is earlier than beginTime's; Calendar.add advances by calendar
		// days.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(beginTime);
		clearTime(day);
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(endTime);
		clearTime(last);
		while (!day.after(last)) {
			days.add(day.getTimeInMillis());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		String[] dayLabels = new String[days.size()];
		SimpleDateFormat dayFormat = new SimpleDateFormat(FORMAT_DAY, Locale.CHINA);
		for (int i = 0; i < dayLabels.length; i++) {
			dayLabels[i] = dayFormat.format(days.get(i));
		}
		Calendar sel = Calendar.getInstance();
		sel.setTimeInMillis(selected);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout columns = new LinearLayout(context);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		columns.setGravity(Gravity.CENTER);

		final NumberPicker dayPicker = new NumberPicker(context);
		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setMinValue(0);
		// Picker values are list indexes mapped to the labels; a range spanning three days gives
		// indexes 0, 1 and 2.
		dayPicker.setMaxValue(dayLabels.length - 1);
		dayPicker.setDisplayedValues(dayLabels);
		Calendar selDay = (Calendar) sel.clone();
		clearTime(selDay);
		// indexOf gives -1 when that midnight is not in the list, and max turns it into the first
		// day.
		dayPicker.setValue(Math.max(0, days.indexOf(selDay.getTimeInMillis())));
		dayPicker.setWrapSelectorWheel(scrollLoop);
		columns.addView(dayPicker);

		// The hour and minute pickers are built even when hidden; their values are read only when
		// precise time is enabled.
		final NumberPicker hourPicker = newTwoDigitPicker(23, sel.get(Calendar.HOUR_OF_DAY));
		final NumberPicker minutePicker = newTwoDigitPicker(59, sel.get(Calendar.MINUTE));
		if (canShowPreciseTime) {
			columns.addView(hourPicker);
			TextView colon = new TextView(context);
			colon.setText(":");
			columns.addView(colon);
			columns.addView(minutePicker);
		}
		root.addView(columns);

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar result = Calendar.getInstance();
				// Each entry in days is a midnight, so without precise time the result is that
				// midnight.
				result.setTimeInMillis(days.get(dayPicker.getValue()));
				if (canShowPreciseTime) {
					result.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
					result.set(Calendar.MINUTE, minutePicker.getValue());
				}
				// Clamping can move the result. With begin at 09:30 on the first day, choosing
				// that day without precise time gives 00:00, which becomes 09:30; a time past the
				// end becomes endTime.
				long time = Math.max(beginTime, Math.min(endTime, result.getTimeInMillis()));
				dialog.dismiss();
				if (callback != null) {
					callback.onTimeSelected(time);
				}
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		dialog.setContentView(root);
		// Animation_Dialog is the platform's standard dialog animation; with the option off, the
		// window keeps its theme default.
		if (canShowAnim && dialog.getWindow() != null) {
			dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		}
		dialog.show();
	}

	private NumberPicker newTwoDigitPicker(int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setWrapSelectorWheel(scrollLoop);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int v) {
				// Pads single digits, so 5 shows as 05.
				return v < 10 ? "0" + v : String.valueOf(v);
			}
		});
		return picker;
	}

	/**
	 * Zeroes every field below the day, so two Calendars on the same day compare and index as
	 * equal.
	 */
	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}
}
