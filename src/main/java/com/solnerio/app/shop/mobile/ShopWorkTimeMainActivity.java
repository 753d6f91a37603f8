/*
 * Lets the user enter up to four time ranges, eight clock times in all, seeded from intent extras,
 * and hands them back to the caller. Tapping one of eight slots opens one shared time-picker
 * popup, but only once the slot before it is set. Each pick stores the time and clears every later
 * slot, so slots always fill in order. The next button checks that no range is started without an
 * end, then returns all eight strings with result code 19 and finishes.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TimePickerPop2;
import com.solnerio.app.view.TimePickerPop2.TimePickerPopListener;

/**
 * 设置工作时间
 */
public class ShopWorkTimeMainActivity extends Activity implements
		OnClickListener, TimePickerPopListener {
	
	private ShopInfoApprovedBean bean;

	/**
	 * Result code passed to setResult together with the eight times when the user confirms.
	 */
	private final int START_BAIDU_MAP = 19;

	private TimePickerPop2 mTimePickerPop;
	private TextView tvTime1, tvTime2, tvTime3, tvTime4
	, tvTime5, tvTime6, tvTime7, tvTime8;

	/**
	 * The eight slot values in display order: tvTime1 to tvTime8 show Jobstarttime, Downstarttime,
	 * Jobsxiatime, Jobendtime, then Date1 to Date4, and consecutive pairs form ranges 1 to 4. An
	 * empty or null value means the slot is unset.
	 */
	private String Jobendtime,
	Downstarttime,
	Jobstarttime,
	Jobsxiatime,
	
	Date1,Date2,Date3,Date4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_working_time_main);
		
		// Initial values come from lowercase extra keys, and a missing extra leaves its field
		// null.
		Jobendtime = getIntent().getStringExtra("jobendtime");
		Downstarttime = getIntent().getStringExtra("downstarttime");
		Jobstarttime = getIntent().getStringExtra("jobstarttime");
		Jobsxiatime = getIntent().getStringExtra("jobsxiatime");

		Date1 = getIntent().getStringExtra("date1");
		Date2 = getIntent().getStringExtra("date2");
		Date3 = getIntent().getStringExtra("date3");
		Date4 = getIntent().getStringExtra("date4");
		
		
		findViewSetOn();

		// 点击外部区域时隐藏软键盘
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,
				findViewById(R.id.parent));
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.paab_bu_back);
		back.setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		
		
		View tv1 = findViewById(R.id.smam_view_am_01);
		tv1.setOnClickListener(this);
		View tv2 = findViewById(R.id.smam_view_am_02);
		tv2.setOnClickListener(this);
		View tv3 = findViewById(R.id.smam_view_am_03);
		tv3.setOnClickListener(this);
		View tv4 = findViewById(R.id.smam_view_am_04);
		tv4.setOnClickListener(this);
		View tv5 = findViewById(R.id.smam_view_am_05);
		tv5.setOnClickListener(this);
		
		View tv6 = findViewById(R.id.smam_view_am_06);
		tv6.setOnClickListener(this);
		View tv7 = findViewById(R.id.smam_view_am_07);
		tv7.setOnClickListener(this);
		View tv8 = findViewById(R.id.smam_view_am_08);
		tv8.setOnClickListener(this);
		
		
		tvTime1 = (TextView) findViewById(R.id.smam_tv_01);
		tvTime2 = (TextView) findViewById(R.id.smam_tv_02);
		tvTime3 = (TextView) findViewById(R.id.smam_tv_03);
		tvTime4 = (TextView) findViewById(R.id.smam_tv_04);
		tvTime5 = (TextView) findViewById(R.id.smam_tv_05);
		tvTime6 = (TextView) findViewById(R.id.smam_tv_06);
		tvTime7 = (TextView) findViewById(R.id.smam_tv_07);
		tvTime8 = (TextView) findViewById(R.id.smam_tv_08);
		
		// Copies the eight fields into the labels. It runs again after every pick, so the display
		// also shows the slots that the pick cleared.
		setAllTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.imageView1://下一步
			// A range blocks confirming only when it has a start but no end. A wholly empty range
			// passes, so the user may fill fewer than four ranges.
			if(!StringUtil.isEmpty(Jobstarttime) && StringUtil.isEmpty(Downstarttime)){
				ToastUtil.show(this, "时间段1未维护完整");
				break;
			}
			if(!StringUtil.isEmpty(Jobsxiatime) && StringUtil.isEmpty(Jobendtime)){
				ToastUtil.show(this, "时间段2未维护完整");
				break;
			}
			if(!StringUtil.isEmpty(Date1) && StringUtil.isEmpty(Date2)){
				ToastUtil.show(this, "时间段3未维护完整");
				break;
			}
			if(!StringUtil.isEmpty(Date3) && StringUtil.isEmpty(Date4)){
				ToastUtil.show(this, "时间段4未维护完整");
				break;
			}

			// The result reuses the launching intent and adds the values under capitalized keys,
			// which differ from the lowercase keys read in onCreate.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Jobstarttime", Jobstarttime);
			bundle.putSerializable("Downstarttime", Downstarttime);
			
			bundle.putSerializable("Jobsxiatime", Jobsxiatime);
			bundle.putSerializable("Jobendtime", Jobendtime);
			
			bundle.putSerializable("Date1", Date1);
			bundle.putSerializable("Date2", Date2);
			bundle.putSerializable("Date3", Date3);
			bundle.putSerializable("Date4", Date4);
			
			intent.putExtras(bundle);
			setResult(START_BAIDU_MAP, intent);
			finish();
			break;
		case R.id.smam_view_am_01:
			showTimePicker(1);
			break;
		case R.id.smam_view_am_02:
			// Each slot after the first opens only when the slot before it is set, so the user
			// must fill slots strictly in order.
			if(StringUtil.isEmpty(Jobstarttime)){
				ToastUtil.show(this, "请先选择时间段1中第1个时间");
				break;
			}
			showTimePicker(2);
			break;
		case R.id.smam_view_am_03:
			if(StringUtil.isEmpty(Downstarttime)){
				ToastUtil.show(this, "请先选择时间段1中第2个时间");
				break;
			}
			showTimePicker(3);
			break;
		case R.id.smam_view_am_04:
			if(StringUtil.isEmpty(Jobsxiatime)){
				ToastUtil.show(this, "请先选择时间段2中第1个时间");
				break;
			}
			showTimePicker(4);
			break;
		case R.id.smam_view_am_05:
			if(StringUtil.isEmpty(Jobendtime)){
				ToastUtil.show(this, "请先选择时间段2中第2个时间");
				break;
			}
			showTimePicker(5);
			break;
			
		case R.id.smam_view_am_06:
			if(StringUtil.isEmpty(Date1)){
				ToastUtil.show(this, "请先选择时间段3中第1个时间");
				break;
			}
			showTimePicker(6);
			break;
		case R.id.smam_view_am_07:
			if(StringUtil.isEmpty(Date2)){
				ToastUtil.show(this, "请先选择时间段3中第2个时间");
				break;
			}
			showTimePicker(7);
			break;
		case R.id.smam_view_am_08:
			if(StringUtil.isEmpty(Date3)){
				ToastUtil.show(this, "请先选择时间段4中第1个时间");
				break;
			}
			showTimePicker(8);
			break;
		}
	}

	private void setAllTime() {
		tvTime1.setText(Jobstarttime);
		tvTime2.setText(Downstarttime);
		tvTime3.setText(Jobsxiatime);
		tvTime4.setText(Jobendtime);
		
		tvTime5.setText(Date1);
		tvTime6.setText(Date2);
		tvTime7.setText(Date3);
		tvTime8.setText(Date4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The popup is built once, with the action of the first tap, and reused after that. Each show
	 * receives the current slot number, matching the action cases handled in
	 * onHourNumberPickerChanged.
	 */
	private void showTimePicker(int action) {

		if (mTimePickerPop == null) {
			mTimePickerPop = new TimePickerPop2(this, tvTime1, this, action);
		}
		mTimePickerPop.show(action);
	}

	private void setTime(TextView tv1, TextView tv2, String time) {
		String hour = time.substring(0, 2);
		String minute = time.substring(3, 5);
		tv1.setText(hour);
		tv2.setText(minute);
	}

	@Override
	public void onHourNumberPickerChanged(int hour,
			int minute, int action) {

		// TimeUtil turns the hour and minute into strings and joins them into the single time
		// string stored in a slot.
		String h = TimeUtil.castNumberToString(hour);
		String m = TimeUtil.castNumberToString(minute);
		String time = TimeUtil.addHourMinuteToTime(h, m);
		// Setting slot n clears every slot after n, which keeps the in-order rule. For example,
		// picking slot 3 (Jobsxiatime) empties Jobendtime and Date1 to Date4, while slots 1 and 2
		// keep their values; slot 8 clears nothing.
		switch (action) {
		case 1:
			Jobstarttime = time;
			Downstarttime = "";
			Jobsxiatime = "";
			Jobendtime = "";
			
			Date1 = "";
			Date2 = "";
			Date3 = "";
			Date4 = "";
			
			setAllTime();
			break;
		case 2:
			Downstarttime = time;
			Jobsxiatime = "";
			Jobendtime = "";
			
			Date1 = "";
			Date2 = "";
			Date3 = "";
			Date4 = "";
			setAllTime();
			break;
		case 3:

			Jobsxiatime = time;
			Jobendtime = "";
			
			Date1 = "";Date2 = "";Date3 = "";Date4 = "";
			setAllTime();
			break;
		case 4:
			Jobendtime = time;
			
			Date1 = "";Date2 = "";Date3 = "";Date4 = "";
			setAllTime();
			break;
			
			
		case 5:
			Date1 = time;
			Date2 = "";Date3 = "";Date4 = "";
			setAllTime();
			break;
		case 6:
			Date2 = time;
			
			Date3 = "";Date4 = "";
			setAllTime();
			break;
		case 7:
			Date3 = time;

			Date4 = "";
			setAllTime();
			break;
		case 8:
			Date4 = time;
			
			setAllTime();
			break;
		}

	}
}
