/*
 * Builds a date-picking dialog in code: a title, a spinner DatePicker set to today, a 24-hour
 * TimePicker only in mode 1, and cancel and confirm buttons. Confirm dismisses the dialog and
 * passes the callback a string that getTimeString builds from the pickers and shapes by mode. Any
 * mode other than 1, 4 or 5 yields a plain year-month-day string.
 */
package com.solnerio.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 选日期的对话框。mode：1 日期加时间（yyyy-MM-dd HH:mm），2 日（yyyy-MM-dd），
 * 4 月（yyyy-MM），5 年（yyyy）。点确定后把选中的时间字符串交给 InterfaceDateDialog.getTime。
 */
public class DateDialog extends Dialog {

	/** 选中时间的回调 */
	public interface InterfaceDateDialog {
		void getTime(String time);
	}

	private final String title;
	private final int mode;
	private final InterfaceDateDialog callback;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateDialog(Context context, String title, int mode, InterfaceDateDialog callback) {
		super(context);
		this.title = title;
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 20, 0, 20);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		datePicker = new DatePicker(context);
		datePicker.setCalendarViewShown(false);
		datePicker.setSpinnersShown(true);
		Calendar c = Calendar.getInstance();
		// Starts at the current date with no change listener, so the values are read only when
		// confirm is pressed.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		root.addView(datePicker);
		// If the platform layout has no view with the "day" id, hideSpinner hides nothing and the
		// day spinner stays visible.
		if (mode == 4) {
			// 月份选择时隐藏“日”
			hideSpinner(datePicker, "day");
		}

		if (mode == 1) {
			timePicker = new TimePicker(context);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			root.addView(timePicker);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// With a null callback, confirm acts just like cancel.
				if (callback != null) {
					callback.getTime(getTimeString());
				}
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private static void hideSpinner(DatePicker picker, String name) {
		// Looks up the picker's internal view by resource name in the system package; a 0 id or a
		// missing view leaves the picker unchanged.
		int id = Resources.getSystem().getIdentifier(name, "id", "android");
		if (id != 0) {
			View v = picker.findViewById(id);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Zero-pads to two digits, e.g. 7 becomes "07" and 12 stays "12".
	 */
	private static String two(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private String getTimeString() {
		// Clearing focus commits any value typed into a spinner's text field before it is read.
		datePicker.clearFocus();
		String year = String.valueOf(datePicker.getYear());
		// DatePicker months are 0-based, so January (0) becomes "01".
		String month = two(datePicker.getMonth() + 1);
		String day = two(datePicker.getDayOfMonth());
		switch (mode) {
		case 1:
			// timePicker is created only in mode 1, and this is the only branch that reads it.
			timePicker.clearFocus();
			return year + "-" + month + "-" + day + " " + two(timePicker.getCurrentHour()) + ":"
					+ two(timePicker.getCurrentMinute());
		case 4:
			return year + "-" + month;
		case 5:
			return year;
		default:
			return year + "-" + month + "-" + day;
		}
	}
}
