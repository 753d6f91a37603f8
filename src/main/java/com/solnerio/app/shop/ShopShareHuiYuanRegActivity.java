/*
 * Lets a shop issue a batch of red packets, coupons or group-buy vouchers. A spinner picks the
 * kind. The count and per-packet amount come from edit fields. Coupons and group-buy vouchers also
 * need start and end dates from a wheel picker dialog, and coupons can be tied to products chosen
 * in ShopShareSelectProdActivity. The fields num, mark, validb, valide and pids1 carry this state
 * between the listeners. Submitting runs confirmData, which validates the input and shows a
 * summary dialog; its button calls submitOrder, which posts the values to RegUserShareServlet
 * through Volley and, on success, opens a share panel with the returned link.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.umeng.socialize.media.UMImage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopShareHuiYuanRegActivity extends Activity implements View.OnClickListener{
	
	//注册会员页面
	
	private EditText editNums;
	private EditText editMessage;
	
	private EditText editText;
	private Button buAdd,buDel;
	
	//时间控件
	private Button buSubmit;
	private TextView tvValidb,tvValide;
	private RelativeLayout viewValidb,viewValide;
	private WheelMain wheelMain;
    private AlertDialog.Builder mAlertDialog;  
    private View timepickerview;
	private RelativeLayout mRelativeLayout;
	private TextView tvMarking;
	private int marking;
	
	private SolnerioApplication app;
	/**
	 * Shop id, read from ShopSP in findViewSetOn and sent as shopid with each submission.
	 */
	private long qianId;
	
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	/**
	 * Packet count kept in step with editNums by its TextWatcher. The buttons and the submit path
	 * read this field rather than the text, and 0 means the field is empty or unparsable.
	 */
	private int num = 1;
	/**
	 * Type code sent as mark. It runs from 1 to 5 and indexes str as str[mark-1], so the default 3
	 * matches spinner position 0 and gives the label at index 2.
	 */
	private int mark = 3;
	/**
	 * Type labels indexed by mark minus one, used in the confirm summary and as the share title.
	 */
	private String[] str = new String[]{"新用户注册红包","老用户回馈红包","新老用户福利红包","代金券","团购卷"};
	
	/**
	 * Start and end dates as returned by the picker's getTime. They stay null until a date on or
	 * after today is accepted, and they are only sent for mark 4 or 5.
	 */
	private String validb;
	private String valide;

	/**
	 * pids1 is the comma-separated id list returned by the product picker.
	 */
	private String pids1,pids5;// 产品id，pids1为空时是所有产品
	private Spinner spinnerType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_share_huiyuan_reg);
		
		
		SoftPanUtil.setOnTouchOutsideHideSoftPan(ShopShareHuiYuanRegActivity.this, findViewById(R.id.root));
		app  = (SolnerioApplication)getApplication();
		findViewSetOn();
		
	}
	
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
		
		mRelativeLayout = (RelativeLayout) findViewById(R.id.view_select_prod);
		viewValidb = (RelativeLayout) findViewById(R.id.view_select_validb);
		viewValide = (RelativeLayout) findViewById(R.id.view_select_valide);
		tvMarking = (TextView) findViewById(R.id.textView1);
		tvValidb = (TextView) findViewById(R.id.textView1_validb);
		tvValide = (TextView) findViewById(R.id.textView1_valide);
		mRelativeLayout.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		viewValide.setOnClickListener(this);
		viewValidb.setOnClickListener(this);
		spinnerType = (Spinner) findViewById(R.id.spinner1);
		//shopid
		qianId = ShopSP.getQianyueid(this);
		//提交
		buSubmit = (Button)findViewById(R.id.shop_logout_btn);
		buSubmit.setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("发放红包");
		
		editNums = (EditText) findViewById(R.id.editText1);
		editMessage = (EditText) findViewById(R.id.editTextMessage);
		editText = (EditText) findViewById(R.id.editTextMessage0);
		//add,del
		buAdd = (Button) findViewById(R.id.button1);
		buDel = (Button) findViewById(R.id.item_list_add_bu_del);
		
		// Every change, including the setText calls from the add and delete buttons, reparses the
		// text into num. Text that Integer.parseInt rejects, such as a value past
		// Integer.MAX_VALUE, sets num to 0 and clears the field, which fires this watcher again
		// with empty text.
		editNums.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String strNum = s.toString();
				if (!"".equals(strNum)) {
					try {
						num = Integer.parseInt(strNum);
					} catch (NumberFormatException e) {
						num = 0;
						editNums.setText("");
					}
				} else {
					num = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//值改变的事件
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	        @Override  
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	        	// Maps spinner position to mark. Positions 0, 1 and 2 give marks 3, 2 and 1 and
	        	// hide the date and product rows. Position 3 gives 4 and shows both dates and the
	        	// product row. Position 4 gives 5 and shows only the dates.
	        	switch (position) {
	        	case 0:
	        		mark = 3;
	        		viewValidb.setVisibility(View.GONE);
	        		viewValide.setVisibility(View.GONE);
	        		mRelativeLayout.setVisibility(View.GONE);
	        		break;
	        	case 1:
	        		mark = 2;
	        		viewValidb.setVisibility(View.GONE);
	        		viewValide.setVisibility(View.GONE);
	        		mRelativeLayout.setVisibility(View.GONE);
	        		break;
	        	case 2:
	        		mark = 1;
	        		viewValidb.setVisibility(View.GONE);
	        		viewValide.setVisibility(View.GONE);
	        		mRelativeLayout.setVisibility(View.GONE);
	        		break;
	        	case 3:
	        		mark = 4;
	        		marking = 1;
	        		viewValidb.setVisibility(View.VISIBLE);
	        		viewValide.setVisibility(View.VISIBLE);
	        		mRelativeLayout.setVisibility(View.VISIBLE);
	        		// The product row label defaults to all products while no list has come back
	        		// from the picker.
	        		if (StringUtil.isEmpty(pids1)) {
						tvMarking.setText("已选择(全部)");
					}
	        		break;
	        	case 4:
	        		mark = 5;
	        		viewValidb.setVisibility(View.VISIBLE);
	        		viewValide.setVisibility(View.VISIBLE);
	        		mRelativeLayout.setVisibility(View.GONE);
	        		marking = 5;
	        		break;

	        	default:
	        		break;
				}
	        }  
	        @Override  
	        public void onNothingSelected(AdapterView<?> parent) {  
	        }  
	    }); 		
		// Setting the text after the watcher is attached runs the watcher, so num and the field
		// both start at 1.
		editNums.setText("1");
		buAdd.setOnClickListener(this);
		buDel.setOnClickListener(this);
	}

	/**
	 * 时间选择之开始时间
	 */
	private void showTimePickValidb(){
		// Each call inflates a new picker view and WheelMain and overwrites the shared fields, so
		// the OK handler below reads this dialog's wheel. The wheel starts at today's date.
		timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker,
				null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.GONE);//隐藏一个tv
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
		mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
				String time = wheelMain.getTime();//传递给接口的时间
				// A date before today is refused with a toast and leaves validb unchanged.
				if (TimeUtil.isTimeBigOrSameToday(time)){
	        		validb = time;
	        		tvValidb.setText(time);//过滤不选今天以前的时间
				} else {
					ToastUtil.show(ShopShareHuiYuanRegActivity.this, "不能选择今天以前的时间哦");
				}
			} 
		}); 
		mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 

			} 
		}); 
		mAlertDialog.show();
	}
	
	/**
	 * 时间选择之结束时间
	 */
	private void showTimePickValide(){
		// Works like showTimePickValidb but stores the result in valide. Neither picker checks the
		// order of the two dates; confirmData does that.
		timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker,
				null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.GONE);//隐藏一个tv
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
		mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 
				String time = wheelMain.getTime();
				if (TimeUtil.isTimeBigOrSameToday(time)){
	        		valide = time;
	        		tvValide.setText(time);//过滤不选今天以前的时间
				} else {
					ToastUtil.show(ShopShareHuiYuanRegActivity.this, "不能选择今天以前的时间哦！");
				}
			} 
		}); 
		mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int which) { 

			} 
		}); 
		mAlertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// This only changes the text; the watcher then raises num, so the add and delete
			// buttons stay in step with typed values.
			editNums.setText(String.valueOf(num + 1));
			break;
			
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_history:
			Intent in = new Intent(this,ShopShareHistoryActivity.class);
			in.putExtra("action", 0);//向红包历史传值
			startActivity(in);
			break;
		case R.id.shop_logout_btn:
			confirmData();
			
			break;
		case R.id.item_list_add_bu_del:
			// Delete stops at 1, so the buttons alone never reach 0. A typed 0 is caught by
			// confirmData.
			if (num > 1) {
				editNums.setText(String.valueOf(num - 1));
			}
			break;
		case R.id.view_select_prod:
			//选择产品
			Intent in2 = new Intent(this, ShopShareSelectProdActivity.class);
			in2.putExtra("marking", 1);
			// Request code 17 is sent, but onActivityResult only checks for result code 18.
			startActivityForResult(in2, 17);
			break;
		case R.id.view_select_validb:
			showTimePickValidb();
			break;
		case R.id.view_select_valide:
			showTimePickValide();
			break;
		default:
			break;
		}		
	
	}


	/**
	 * 提交信息
	 */
	private void submitOrder(double putmoney) {
		// The loading dialog is created once and reused. Each path through the response and error
		// listeners below dismisses it, including the JSONException catch.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShopShareHuiYuanRegActivity.this);
			mLoadingDialog.setTitle("生成中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		
		String text = editText.getText().toString();// 红包描述的文本
		// The description is sent only when it is non-empty.
		if (text != null && !"".equals(text)) {
			reMap.put("sharedesc", text);// 红包描述
		}
		reMap.put("shopid", qianId);
		reMap.put("putmoney", putmoney);
		reMap.put("usercount", num);
		reMap.put("mark", mark);//红包类型
		
		// Dates are sent only for the coupon and group-buy kinds. productidstr is 0 for mark 5 or
		// when no product list was returned; otherwise it is the comma-separated ids, e.g. 3,7.
		if (mark == 4||mark==5) {
			reMap.put("validb", validb);
			reMap.put("valide", valide);
			if (mark != 4 || StringUtil.isEmpty(pids1)) {
				reMap.put("productidstr", "0");//产品可为空
			} else {
				reMap.put("productidstr", pids1);//产品可为空
			}
		}
		
		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,"RegUserShareServlet",reMap,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A flat value of 0 marks success. Any other value shows the server's desc,
					// and a missing desc or obj falls into the JSONException catch.
					if (jsonObject != null &&jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						ToastUtil.show(ShopShareHuiYuanRegActivity.this, jsonObject.getString("desc"));

						JSONObject obj = jsonObject.getJSONObject("obj");

						// The share title is the type label. The body joins the returned shopname
						// with a fixed phrase and the label, and the link is the returned
						// shareurl.
						mLoadingDialog.dismiss();
						// 分享 参数1标题，参数2内容，参数3跳转的url
						share(ShopShareHuiYuanRegActivity.this,str[mark-1],obj.getString("shopname")+"的店正在发"+str[mark-1], obj.getString("shareurl"));
					} else {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopShareHuiYuanRegActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					mLoadingDialog.dismiss();
					ToastUtil.show(ShopShareHuiYuanRegActivity.this, "数据出错：JSONException");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopShareHuiYuanRegActivity.this, "网络错误");
			}
		});
		// The app-wide queue is fetched on the first submit and kept for later ones.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}	
	
	private void confirmData() {
		// Checks run in order and stop at the first failure: count at least 1; then, for marks 4
		// and 5, both dates present with the start not after the end; then an amount above zero.
		if (num < 1) {
			ToastUtil.show(this, "数量不能为0");
		} else {
			
			if (mark == 4||mark==5) {
				if (StringUtil.isEmpty(validb)) {
					ToastUtil.show(this, "请选择开始时间");
					return;
				} else if (StringUtil.isEmpty(valide)) {
					ToastUtil.show(this, "请选择结束时间");
					return;
				} else if (validb.compareTo(valide) > 0) {
					ToastUtil.show(this, "结束时间必须在开始时间之后");
					return;
				}
			}
			
			String money = editMessage.getText().toString();
			if (money != null && !"".equals(money)) {
				double diff;
				try {
					// Parsing here catches bad input. For example, 12.5 gives 12.5 and the summary
					// line reads 12.5元, while 0 or -3 are stopped by the check below.
					diff = Double.parseDouble(money) - 0;
				} catch (NumberFormatException e) {
					ToastUtil.show(this, "请输入金额");
					return;
				}
				if (diff <= 0) {
					ToastUtil.show(this, "单个红包金额必须大于零元！");
				} else {
					// The same text already parsed above, so this second parse cannot throw.
					double putmoney = Double.parseDouble(money);
					
					
					final double finalPutmoney = putmoney;
					String[] strs = new String[]{"","",""};
					//红包类型str[mark-1]
					strs[0] = "红包类型：" + str[mark-1];
					//红包数量
					strs[1] = "红包数量：" + num + "个";
					//单个金额
					strs[2] = "单个金额：" + putmoney + "元";
					showConfirmDialog(strs,finalPutmoney);//strs显示的文字信息
				}
			} else {
				ToastUtil.show(this, "请输入金额");
			}
		}
	}

	private void showConfirmDialog(String[] strs,final double money) {
		// The list items have no click handler. Only the button, set as the negative button but
		// labelled OK, submits; closing the dialog any other way sends nothing.
		new AlertDialog.Builder(this).setTitle("确认红包信息").setItems(strs, null)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitOrder(money);
					}
				}).show();
	}
	/**
	 * 分享
	 * @param mContext 上下文
	 * @param title 标题
	 * @param shareContent 分享内容
	 * @param targetUrl 跳转的url地址
	 */
	private void share(Activity mContext,String title,String shareContent, String targetUrl) {
		
		//分享控件初始化
		UmShare umShare  = new UmShare(mContext);
		//本地图片
		UMImage urlImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_hongbao));
		//内容 链接地址
		umShare.setShareContent(title, shareContent, targetUrl,urlImage);
		// Runs after the title, text, link and bundled red-packet image have been set on the
		// UmShare instance.
		umShare.share();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keyed on result code 18 from the product picker, not on the request code. For example,
		// 3,7,9 shows 已选择(3), and an empty list shows all products.
		if (resultCode == 18) {//选择产品回传界面
			if (data!=null) {
				Bundle budle = data.getExtras();
				if (budle!=null) {
					pids1 = budle.getString("strs");//选择产品
					if (!StringUtil.isEmpty(pids1)) {
						String[] strs = pids1.split(",");
						tvMarking.setText("已选择("+strs.length+")");
					} else {
						tvMarking.setText("已选择(全部)");
					}
				}
			}
		}
	}

}
