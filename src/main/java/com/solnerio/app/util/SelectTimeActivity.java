/*
 * Lets the user pick a start date and an end date on two buttons and returns both to the caller as
 * compact yyyyMMdd-style strings. Both buttons open the same managed DatePickerDialog. The field
 * making records which button opened it, and the shared date listener uses it to decide which date
 * to fill. Confirm checks that both dates are set; reset blanks everything. A second wheel-based
 * picker, showTimePick, fills the same buttons from a different dialog.
 */
package com.solnerio.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;

import java.util.Calendar;

public class SelectTimeActivity extends Activity implements View.OnClickListener{
	
	private TextView shop_title_tv;
	private Button paab_bu_select_date, paab_bu_select_date1;
    private String begindate,begindate1,enddate,enddate1;
    /**
     * The current year, month and day; the month is 0-based as in Calendar.
     */
    int mYear, mMonth, mDay, mian;
 	final int DATE_DIALOG = 1;
 	private int flag;
 	/**
 	 * 1 means the picker fills the start date and 2 the end date; it is set right after
 	 * showDialog, before the user can confirm a date.
 	 */
 	private int making=1;
 	private AlertDialog.Builder mAlertDialog;
 	private String time;
 	private View timepickerview;
 	private WheelMain wheelMain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_select);
		paab_bu_select_date = (Button) findViewById(R.id.paab_bu_select_date);
		paab_bu_select_date.setOnClickListener(this);
		paab_bu_select_date1 = (Button) findViewById(R.id.paab_bu_select_date1);
		paab_bu_select_date1.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_title_select).setOnClickListener(this);
		findViewById(R.id.but_chongzhi).setOnClickListener(this);
		shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("选择时间");
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
	}
	@Override
    protected Dialog onCreateDialog(int id) {
        // Called by the platform for showDialog; the managed dialog is created once per id and
        // reused, starting at the date held when it was first built.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
            	dialog=new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                break;
            default:break;
        }
        return dialog;
    }
	/**
	 * flag 1 writes the wheel time to the start button and begindate; anything else writes to the
	 * end button and enddate. The compact begindate1/enddate1 are not changed here.
	 */
	private void showTimePick(final int flag) {
        timepickerview = LayoutInflater.from(this).inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);

        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String time = wheelMain.getTime();
                        SelectTimeActivity.this.time = time;
                        if(flag==1){
                        paab_bu_select_date.setText(time);
                        begindate=time;
                        }else{
						paab_bu_select_date1.setText(time);
						enddate=time;
						}
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mAlertDialog.show();
    }
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String Month, Day;
            // Pads the month and day to two digits; month index 2 and day 5 become "03" and "05",
            // giving "Y-03-05" for display and "Y0305" as the compact form.
            if (mMonth < 9) {
                Month = String.valueOf("0" + (mMonth + 1));
            } else {
                Month = String.valueOf(mMonth + 1);
            }
            if (mDay < 10) {
                Day = String.valueOf("0" + mDay);
            } else {
                Day = String.valueOf(mDay);
            }
            // The hyphenated string is shown on the button; the compact one is what confirm
            // returns.
            if (making == 1) {
   				begindate = mYear+"-" + Month+"-"+Day;
   				begindate1=mYear+""+Month+""+Day;
   				paab_bu_select_date.setText(begindate);
   			} else if(making == 2){
   				enddate = mYear + "-" + Month+"-"+Day;
   				enddate1=mYear+""+Month+""+Day;
   				paab_bu_select_date1.setText(enddate);
   			}
        }
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.paab_bu_select_date:
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.shop_title_select:
			// Both checks use the hyphenated strings, but the bundle carries the compact versions,
			// which only the date dialog sets.
			if (StringUtil.isEmpty(begindate)) {
				ToastUtil.show(this, "请选择筛选开始日期！");
				break;
			}
			if (StringUtil.isEmpty(enddate)) {
				ToastUtil.show(this, "请选择筛选结束日期！");
				break;
			}
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("begindate", begindate1);
			bundle.putString("enddate", enddate1);
			intent.putExtras(bundle);
			// Result code 9 carries begindate and enddate in the caller's intent.
			setResult(9, intent);
			finish();
			break;
		// Clears both buttons and all four date strings, so nothing chosen earlier can be
		// returned.
		case R.id.but_chongzhi:
			paab_bu_select_date.setText("");
			paab_bu_select_date1.setText("");
			begindate="";
			enddate="";
			begindate1="";
			enddate1="";
			break;
		case R.id.paab_bu_select_date1:
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		default:
			break;
		}
	}

}
