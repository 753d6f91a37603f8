/*
 * Collects a promotion (name, description, push count, amount, begin and end date with an optional
 * hour and minute, linked products, limit flag) and posts it through Volley to
 * activity/AddTActivityServlet. A date comes from a wheel in an AlertDialog; confirming it stores
 * the date and opens TimePickerPop2, which reports the hour and minute back through
 * onHourNumberPickerChanged with action 1 for the begin time and 2 for the end time. Product ids
 * return from ShopShareSelectProdActivity through onActivityResult. The submit button runs
 * confirmData's checks and then submitOrder, and a successful reply closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShare;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.TimePickerPop2;
import com.umeng.socialize.media.UMImage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布优惠活动
 */
public class ShopShareActActivity extends Activity implements View.OnClickListener,TimePickerPop2.TimePickerPopListener{

	/**
	 * Hour and minute popup shown after a date is confirmed; it is created on first use and reused
	 * for both the begin and the end time.
	 */
	private TimePickerPop2 mTimePickerPop;
	private AlertDialog.Builder mAlertDialog;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	private RequestQueue rq;

	/**
	 * Appended to a confirmed date on its label until an hour and minute are picked; submitOrder
	 * sends the same text when no time was picked.
	 */
	private final String ZERO = " 00:00";
	/**
	 * Account id read from ShopSP in findViewSetOn and sent as qianYueId.
	 */
	private long qianId;
	private int marking;

	/**
	 * Product ids from the selection screen, wrapped in commas by onActivityResult, e.g. "3,7"
	 * becomes ",3,7,"; while empty, confirmData refuses to submit.
	 */
	private String pids1;
	private String pids5;
	private Button buSubmit, buAdd, buDel;
	private TextView tvMarking,tvValidb, tvValide,tvIsLimit;
	private EditText editNums, editMessage,editText,editName;
 
	/**
	 * Push count kept in step with editNums by its TextWatcher; it is 0 whenever the field is
	 * empty or not a valid int.
	 */
	private int num = 1;
	/**
	 * validb and valide hold the confirmed dates; validbTime and valideTime hold the picked hour
	 * and minute and are reset to null each time a new date is confirmed.
	 */
	private String validb, valide,validbTime,valideTime;
	private View timepickerview;
	private WheelMain wheelMain;
	private Spinner spinnerType;
	private RelativeLayout mRelativeLayout, viewValidb, viewValide;
	/**
	 * Always 0 or 1, toggled by setIsLimit and sent as islimit.
	 */
	private int islimit;
	private String activityName;
	/**
	 * Read only by confirmData; at 3 the begin and end date checks run.
	 */
	private int mark=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体特征为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_share_act);
		SoftPanUtil
				.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
	}


	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);	
		findViewById(R.id.btn_history).setOnClickListener(this);	
		findViewById(R.id.view_limit).setOnClickListener(this);		
		
		mRelativeLayout = (RelativeLayout) findViewById(R.id.view_select_prod);
		viewValidb = (RelativeLayout) findViewById(R.id.view_select_validb);
		viewValide = (RelativeLayout) findViewById(R.id.view_select_valide);
		tvMarking = (TextView) findViewById(R.id.textView1);
		tvValidb = (TextView) findViewById(R.id.textView1_validb);
		tvValide = (TextView) findViewById(R.id.textView1_valide);
		tvIsLimit= (TextView) findViewById(R.id.tv_limit_nums);
		
		mRelativeLayout.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		viewValide.setOnClickListener(this);
		viewValidb.setOnClickListener(this);	

		spinnerType = (Spinner) findViewById(R.id.spinner1);
		qianId = ShopSP.getQianyueid(this);	
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);		
		buSubmit.setOnClickListener(this);		
		TextView title = ((TextView) findViewById(R.id.shop_title_tv));
		title.setText("发布促销活动");
		Button btnHistory=(Button)findViewById(R.id.btn_history);
		btnHistory.setVisibility(View.VISIBLE);
		btnHistory.setOnClickListener(this);
		
		editNums = (EditText) findViewById(R.id.editText1);
		editMessage = (EditText) findViewById(R.id.editTextMessage);		
		editText = (EditText) findViewById(R.id.editTextMessage0);		
		editName = (EditText) findViewById(R.id.editTextMessage05);		
		
		buAdd = (Button) findViewById(R.id.button1);
		buDel = (Button) findViewById(R.id.item_list_add_bu_del);
		
		
		// Runs on every edit, including those made by the plus and minus buttons and by the
		// setText("1") below.
		editNums.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String strNum = s.toString();
				if (!"".equals(strNum)) {
					try {
						// Text too long for an int, such as "99999999999", also throws here and is
						// handled like any other bad input.
						num = Integer.parseInt(strNum);
					} catch (NumberFormatException e) {
						num = 0;
						// Clearing the field fires this watcher again with empty text, which
						// leaves num at 0.
						editNums.setText("");
						return;
					}
				} else {
					num = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Set after the watcher is attached so that num becomes 1 through it.
		editNums.setText("1");
		buAdd.setOnClickListener(this);
		buDel.setOnClickListener(this);
		
	}

	// 时间选择器
	private void showTimePickValidb() {
 
			// A fresh picker view is inflated on each open, so the wheel starts at today's date
			// rather than at the last choice.
			timepickerview = LayoutInflater.from(this).inflate(
					R.layout.timepicker, null);
			View textView1 = timepickerview
					.findViewById(R.id.textView1);
			// 不显示时间
			textView1.setVisibility(View.GONE);

			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January is passed as 0.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year, month, day);

			mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle("选择时间");
			mAlertDialog.setView(timepickerview);
			mAlertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String time = wheelMain.getTime();
 
							// A date that fails this check is refused with a toast and nothing
							// changes; an accepted date clears any earlier begin time, so
							// submission falls back to 00:00 unless the popup opened next with
							// status 1 reports an hour and minute.
							if (TimeUtil.isTimeBigOrSameToday(time)) {
								// 设置字符串和时间
								validb = time;
								validbTime = null;
								tvValidb.setText(time + ZERO);
								showTimePicker(1);
							} else {
								ToastUtil.show(ShopShareActActivity.this, "不能选择今天以前的时间哦");
							}

						}
					});

			mAlertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			mAlertDialog.show();
 
	}

	// 时间选择器
	private void showTimePickValide() {

		
			timepickerview = LayoutInflater.from(this).inflate(
					R.layout.timepicker, null);
			View textView1 = timepickerview
					.findViewById(R.id.textView1);
			// 不显示时间
			textView1.setVisibility(View.GONE);

			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			wheelMain.initDateTimePicker(year, month, day);

			mAlertDialog = new AlertDialog.Builder(this);
			mAlertDialog.setTitle("选择时间");
			mAlertDialog.setView(timepickerview);
			mAlertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same flow as for the begin date, but it writes valide and opens the
							// popup with status 2.
							String time = wheelMain.getTime();
 
							if (TimeUtil.isTimeBigOrSameToday(time)) {
								// 设置字符串和时间
								valide = time;
								valideTime = null;
								tvValide.setText(time + ZERO);
								showTimePicker(2);
							} else {
								ToastUtil.show(ShopShareActActivity.this, "不能选择今天以前的时间哦！");
							}

						}
					});

			mAlertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			mAlertDialog.show();
 
	}

	/**
	 * The popup is built with tvValide and the status of the first call; later calls only pass the
	 * new status to show, and the choice comes back through onHourNumberPickerChanged.
	 */
	private void showTimePicker(int status) {
		if (mTimePickerPop == null) {
			mTimePickerPop = new TimePickerPop2(this, tvValide, this, status);
		}
		mTimePickerPop.show(status);

	}

 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break; 
		case R.id.btn_history:		
			// Opens the history list with the action extra set to 1.
			Intent in=new Intent(this,ShopShareActHistoryActivity.class);
			in.putExtra("action", 1);
			startActivity(in);
			break;
		case R.id.shop_logout_btn:
			confirmData();
			break;
		case R.id.item_list_add_bu_del:// 减

			// The minus button stops at 1; typing can still set 0, which confirmData rejects.
			if (num > 1) {
				editNums.setText(String.valueOf(num - 1));
			}
			break;
		case R.id.view_select_prod:// 商品选择
			
			Intent in11=new Intent(this,ShopShareSelectProdActivity.class);
			in11.putExtra("marking", 1);	
			// The chosen ids come back with result code 18; onActivityResult does not check this
			// request code 17.
			startActivityForResult(in11, 17);
			
			break;
		case R.id.view_select_validb:// 选择有效起始时间
			showTimePickValidb();
			break;
		case R.id.view_select_valide:// 选择有效结束时间
			showTimePickValide();
			break; 
		case R.id.button1:// 加		 
			// The new text goes through the watcher, which updates num.
			editNums.setText(String.valueOf(num + 1));
			break; 
		case R.id.view_limit://限制数量
			setIsLimit();
			
			break;
		default:
			break;
		}
	}
	
	
	private void setIsLimit() {
		// Flips between 0 and 1: (0+1)%2 = 1 shows 限制, and (1+1)%2 = 0 shows 不限制.
		this.islimit= (islimit+1)%2;
		if(islimit==0){
			
			tvIsLimit.setText("不限制");
		}else{
			
			tvIsLimit.setText("限制");
		}
	}

 
	// 提交数据
	private void submitOrder(double putmoney) {
		// The loading dialog is created once and reused for later submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		// 构造参数
		Map<String, Object> reMap = new HashMap<String, Object>();
		String activityDesc=editText.getText().toString();
		// activityDesc is left out of the request when empty.
		if(!StringUtil.isEmpty(activityDesc)){
			reMap.put("activityDesc", activityDesc);
		}
		reMap.put("qianYueId", qianId);
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("activityName", activityName);
		reMap.put("pushCount", num);		
		reMap.put("couponType", 1);		
		reMap.put("islimit", islimit);
		// A date with no picked time is sent as midnight, the date plus " 00:00"; otherwise the
		// date, a space and the picked time.
		if(StringUtil.isEmpty(validbTime)){
			reMap.put("beginTime", validb + " 00:00");
		}else{
			reMap.put("beginTime", validb + " "+validbTime);
		}
		
		if(StringUtil.isEmpty(valideTime)){
			reMap.put("endTime", valide + " 00:00");
		}else{
			reMap.put("endTime", valide +" "+ valideTime);
		}
		
		// Sent with the surrounding commas added in onActivityResult.
		reMap.put("productId", pids1);
		reMap.put("couponMoney", putmoney);
 
		LlJsonHttp request = new LlJsonHttp(this, com.android.volley.Request.Method.POST,
				"activity/AddTActivityServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success is flat == 0: the server's desc is shown and the screen
							// closes. Any other flat shows desc and keeps the form open for
							// another try; a missing desc or a body that is not JSON lands in the
							// catch.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShopShareActActivity.this, jsonObject
										.getString("desc"));
								finish();
							} else {
								mLoadingDialog.dismiss();
								ToastUtil.show(ShopShareActActivity.this, jsonObject
										.getString("desc"));
							}
						} catch (JSONException e1) {
							mLoadingDialog.dismiss();
							ToastUtil.show(ShopShareActActivity.this, "数据出错：JSONException");
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopShareActActivity.this, "网络错误");

					}
				});

		// Queue fetched from VolleyHttp on the first submission and kept for later ones.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(ShopShareActActivity.this);
		}
		rq.add(request);

	}

	// 确认信息
	private void confirmData() {
		// Checks run in this order: count, name, dates (when mark is 3, 4 or 5), products, then
		// amount. The first failure shows a toast and stops.
		if (num < 1) {
			ToastUtil.show(this, "数量不能为0");
			return;
		}
 
		activityName= editName.getText().toString();
		if(StringUtil.isEmpty(activityName)){
			ToastUtil.show(this, "名称不能为空");
			return;
		}
 
		if (mark == 3||mark == 4||mark==5) {
			if (StringUtil.isEmpty(validb)) {
				ToastUtil.show(this, "请选择开始时间");
				return;
			}
			if (StringUtil.isEmpty(valide)) {
				ToastUtil.show(this, "请选择结束时间");
				return;
			}
			// Compares only the date strings, as plain strings; the picked hours are not compared,
			// so equal dates pass whatever times were chosen.
			if (validb.compareTo(valide) > 0) {
				ToastUtil.show(this, "结束时间必须在开始时间之后");
				return;
			}
		}

		if (StringUtil.isEmpty(pids1)) {
			ToastUtil.show(this, "请选择关联的产品" );
			return;
		}
 
		// Parsed as a double below; text that is not a number gets the same prompt as empty text.
		String money = editMessage.getText().toString();
		if (money == null || "".equals(money)) {
			ToastUtil.show(this, "请输入金额");
			return;
		}
		double putmoney;
		try {
			putmoney = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			ToastUtil.show(this, "请输入金额");
			return;
		}
		double charge = 0;

		// 金额必须大于零
		if (putmoney - charge <= 0) {
			ToastUtil.show(this, "活动金额必须大于零元！");
			return;
		}
		putmoney = Double.parseDouble(money);// 真正使用时候的金额

		submitOrder(putmoney);
		

	}

		// 确认对话框
	private void showConfirmDialog(String[] strs, final double money) {
		// Shows strs as the rows of the dialog; the button labelled 确定 submits money through
		// submitOrder.
		new AlertDialog.Builder(this).setTitle("确认红包信息")
				.setItems(strs, null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitOrder(money);
					}
				}).show();
	}

	private void share(Activity mContext, String title, String content,
			String tagetUrl) {
		// Shares the title, content and link through UmShare, with the bundled share_hongbao
		// drawable as the image.
		UmShare umShare = new UmShare(mContext);
		UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.share_hongbao));
		umShare.setShareContent(title, content, tagetUrl, uMImage);
		umShare.share();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 18 is handled, whatever the request code; if data or its extras are
		// missing, the earlier selection is kept.
		if (resultCode == 18) {
			if (data == null) {
				return;
			}
			Bundle budle = data.getExtras();
			if (budle == null) {
				return;
			}
			// pids1 is overwritten before the empty check, so an empty result clears the earlier
			// selection without changing the label.
			this.pids1 = budle.getString("strs");
			if (StringUtil.isEmpty(pids1)) {

				return;
			} else {
				// The label counts the comma-separated ids, e.g. "3,7" shows 已选择(2), before the
				// list is wrapped to ",3,7,".
				String[] strs=pids1.split(",");
				tvMarking.setText("已选择(" +strs.length+ ")");
				pids1=","+pids1+",";
			}
		} else {
	
			return;
		}
	}
	@Override
	public void onHourNumberPickerChanged(int hour,
			int minute, int action) {
		// Both numbers are turned into text by TimeUtil and joined into one time; action 1 sets
		// the begin time and its label, action 2 sets the end time and its label, and any other
		// action is ignored.
		String h = TimeUtil.castNumberToString(hour);
		String m = TimeUtil.castNumberToString(minute);
		String time = TimeUtil.addHourMinuteToTime(h, m);
		switch (action) {
		case 1:
			validbTime = time;
			tvValidb.setText(validb + " " + time);
			break;
		case 2:
			valideTime = time;		
			tvValide.setText(valide + " " + time);
			break;
		default:
			break;
		}
	}
	

}
