/*
 * Collects a product authorization request (proof images, an authorized region level and an end
 * date) and uploads it in the background. Clicks on the four level images set both the region
 * level sent to the region picker and the type code that is submitted. The image picker and region
 * picker return through onActivityResult into fields that check() validates and SubmitAsyncTask
 * reads on its worker thread. A date dialog writes the end date, and a loading dialog covers the
 * upload until onPostExecute closes it or the back key cancels the task.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ChanpinShouquanrenzhengActivity extends Activity  
		implements View.OnClickListener, LoadingDialog.DialogDismissListener{
	private SolnerioApplication app;
	private RequestQueue rq;
	private TextView tvTitle;// title栏
	private LoadingDialog mLoadingDialog;// 提交动画
	/**
	 * Result code that the image picker returns; onActivityResult switches on it and not on the
	 * request code 12 used to open the picker.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private EditText editText10;
	private TextView textView8, textView9, textView10, textView12;
	private TextView textView11;
	private RelativeLayout shouquan_select_imgs;
	private Button buSubmit;
	private ImageView img0,img1,img2,img3;
	private RelativeLayout pa_daili_quyu,rl_begintime,rl_endtime;
	private String remark, content = "";
	/**
	 * prodid comes from the launching intent and is 0 when the extra is absent.
	 */
	private int count = 0, prodid, isAuthProd = 1;
	private String endtime, begintime;
	private SubmitAsyncTask sat;
	private List<ImageItem> imgListDetail,imgListLogo , imgListZhuTu;
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * type is the level code sent to the server, always one more than remaking, from 1 for img0 to
	 * 4 for img3.
	 */
	private int type = 1;
	/**
	 * Region ids from the region picker; a value of 0 or less means that level was not chosen.
	 */
	private long sId, cId, townid;
	/**
	 * str holds the display path built from the picked region names and is sent as the area field.
	 */
	private String str, sheng, city, town;
	private RelativeLayout rl_shouquanxiangqing;
	final int DATE_DIALOG = 1;
	/**
	 * remaking is the chosen level index 0 to 3; making records which date row opened the shared
	 * date dialog.
	 */
	private int remaking = 0, making;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_shouquanrenzheng);
		prodid = getIntent().getIntExtra("prodid", 0);
		intiView();
	}

	/**
	 * Looks up the views and registers this activity as their click listener, and seeds the date
	 * fields with today's date so the dialog opens on it.
	 */
	private void intiView() {
		rq =VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("授权认证");
		textView8=(TextView) findViewById(R.id.textView8);
		textView9=(TextView) findViewById(R.id.textView9);
		textView12=(TextView) findViewById(R.id.textView12);
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		shouquan_select_imgs=(RelativeLayout) findViewById(R.id.shouquan_select_imgs);
		shouquan_select_imgs.setOnClickListener(this);
		rl_endtime=(RelativeLayout) findViewById(R.id.rl_endtime);
		rl_begintime=(RelativeLayout) findViewById(R.id.rl_begintime);
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth =  calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		rl_endtime.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		editText10= (EditText) findViewById(R.id.editText10);
		img1=(ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img0=(ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);
		img2=(ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(this);
		img3=(ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(this);
		pa_daili_quyu=(RelativeLayout) findViewById(R.id.pa_daili_quyu);
		pa_daili_quyu.setOnClickListener(this);
		textView11=(TextView) findViewById(R.id.textView11);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG:   //日期
	        return new DatePickerDialog(this,
	                mdateListener,
	                mYear, mMonth, mDay);
	    }
	    return null;
	}
	
	private DatePickerDialog.OnDateSetListener mdateListener =
			new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month;
			String Day;
			// The month from the picker is zero-based, so one is added before padding; month index
			// 2 and day 5 give the text "-03-05".
			if (mMonth + 1 > 9) {
			Month = String.valueOf(mMonth + 1);
			} else {
			Month = "0" + (mMonth + 1);
			}
			if (mDay > 9) {
			Day = String.valueOf(mDay);
			} else {
			Day = "0" + mDay;
			}
			// Only a dialog opened from the end date row stores the date; with any other making
			// value the picked date just updates the date fields.
			if (making == 2) {
				endtime = String.valueOf(mYear) + "-" + Month
						+ "-" + Day;
				textView11.setText(endtime);
			}
			}
		};
	public void display() {
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3:
			check();// 校验提交数据
			break;
		case R.id.img0:
			// Choosing nationwide hides the region row; the other three levels show it so a region
			// can be picked.
			remaking = 0;
			type=1;
			pa_daili_quyu.setVisibility(View.GONE);
				img0.setBackgroundResource(R.drawable.quanguo1);
				img1.setBackgroundResource(R.drawable.sheng1);
				img2.setBackgroundResource(R.drawable.shi1);
				img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.img1:
			remaking = 1;
			type=2;
			pa_daili_quyu.setVisibility(View.VISIBLE);
				 img0.setBackgroundResource(R.drawable.quanguo2);
			 	 img1.setBackgroundResource(R.drawable.sheng2);
			 	 img2.setBackgroundResource(R.drawable.shi1);
			 	 img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.img2:
			remaking = 2;
			type=3;
			pa_daili_quyu.setVisibility(View.VISIBLE);
				 img0.setBackgroundResource(R.drawable.quanguo2);
			 	 img1.setBackgroundResource(R.drawable.sheng1);
			 	 img2.setBackgroundResource(R.drawable.shi2);
			 	 img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.img3:
			remaking = 3;
			type=4;
			pa_daili_quyu.setVisibility(View.VISIBLE);
				 img0.setBackgroundResource(R.drawable.quanguo2);
			 	 img1.setBackgroundResource(R.drawable.sheng1);
			 	 img2.setBackgroundResource(R.drawable.shi1);
			 	 img3.setBackgroundResource(R.drawable.xian2);
			break;
		case R.id.rl_begintime:
			// making is set after showDialog, which is still before the user confirms a date,
			// because onDateSet runs only later on that confirmation.
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.rl_endtime:
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		case R.id.shouquan_select_imgs://授权证
			Intent publishIntent = new Intent();
			publishIntent
					.setClass(ChanpinShouquanrenzhengActivity.this,
							PublishedActivity.class);
			// Bimp holds the picker's selection, so it is loaded with the current proof images to
			// show them as selected, or cleared when there are none.
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			publishIntent.putExtra("action", 0);
			// The picker is told this is action 0 and allows at most 6 images.
			publishIntent.putExtra("total", 6);
			publishIntent.putExtra("title_name", "授权凭证");
			startActivityForResult(publishIntent, 12);
			break;
		case R.id.pa_daili_quyu:
			Intent intent = new Intent(this,
					SelectCityActivity.class);
			// The region picker receives the level index so it can match the chosen level.
			intent.putExtra("remaking", remaking);
			startActivityForResult(intent, 9);
			break;
		default:
			break;
		}

	}

	/**
	 * 检查信息填写的准确性
	 */
	private void check() {
		// Checks run in order, and the first failing one shows a toast and stops the submit: proof
		// images, then the region for the chosen level, then the end date.
		remark = editText10.getText().toString();
		if(imgListLogo == null || imgListLogo.size() == 0){
			ToastUtil.show(this, "请选择授权凭证!");
			return;
		}
		// Level 1 needs a province id, level 2 a city id and level 3 a county id; level 0 needs no
		// region.
		if (remaking == 1 && sId <= 0) {
			ToastUtil.show(this, "请选择授权区域!");
		}
		else if (remaking ==2 && cId <= 0) {
			ToastUtil.show(this, "请选择授权区域!");
		}
		else if (remaking ==3 && townid <= 0) {
			ToastUtil.show(this, "请选择授权区域!");
		}
		else if (StringUtil.isEmpty(endtime)) {
			ToastUtil.show(this, "请选择择授结束日期!");
			return;
		}
		else{
		// The loading dialog is built once and reused; touches outside it are ignored, and the
		// back key reaches onDialogDismissByBackKey.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		startSubmit();
		}
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Any earlier upload task is cancelled before a new one starts, so only the newest task
		// delivers a result.
		if(sat != null){
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_CODE_PICK_IMGS:
				int bundle = data.getExtras().getInt("action");
				switch (bundle) {
				case 0:
					// The proof list is replaced only when the picker's shared selection is not
					// empty; otherwise the earlier list stays and the label reflects it.
					if (Bimp.selectBitmap.size() > 0) {
						imgListLogo = Bimp.getList();
					}
					if (imgListLogo != null ) {
						if(imgListLogo.size() == 0){
							textView8.setText("点击选择");
						}else{
							textView8.setText("已选择" + imgListLogo.size() + "张");
						}
					}
					break;
				}
				break;
			default:
				// Request 9 is the region picker; ids it leaves out are read as 0, which check()
				// treats as not chosen.
				if (requestCode == 9 && data != null) {
					Bundle bundle1 = data.getExtras();
					if (bundle1 != null) {
						sId = bundle1.getInt("sId");
						cId = bundle1.getInt("cId");
						townid = bundle1.getInt("townid");
						sheng = bundle1.getString("sheng");
						city = bundle1.getString("city");
						town = bundle1.getString("town");
						// Names are joined only while each higher level is present, so province A
						// and city B with no county give "A-B"; with no province, str keeps its
						// previous value.
						if (StringUtil.isNotEmpty(sheng)) {
							str = sheng;
							if (StringUtil.isNotEmpty(city)) {
								str = sheng + "-" + city;
								if (StringUtil.isNotEmpty(town)) {
									str = sheng + "-" + city + "-" + town;
								}
							}
						}
						textView12.setText(str);
					}
				}
				// The superclass is called only for results other than the image picker's.
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onDialogDismissByBackKey() {
		if(sat != null){
			sat.cancel(true);
		}
	}
	/**
	 * Builds the form fields and image path lists from the activity's fields on a worker thread,
	 * uploads them, and handles the server's text reply on the UI thread.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			if(StringUtil.isNotEmpty(remark)){
				reMap.put("remark", remark);
			}
			reMap.put("enddate", endtime);
			reMap.put("prodid", String.valueOf(prodid));
			reMap.put("type", String.valueOf(type));
			// For levels 1 to 3 each region id above zero is added under its own key, and area is
			// set to the same joined path each time; level 0 sends the fixed nationwide area text
			// instead.
			if(remaking != 0){
				if (sId > 0) {
					reMap.put("shengid", String.valueOf(sId));
					reMap.put("area", str);
				}
				if (cId > 0) {
					reMap.put("shiid", String.valueOf(cId));
					reMap.put("area", str);
				}
				if (townid > 0) {
					reMap.put("xianid", String.valueOf(townid));
					reMap.put("area", str);
				}
			}else{
				reMap.put("area", "全国");
			}
			String url = "http://app.shop.example/servlet/zm/ProdAuthServlet";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			// Each image list stays null when its source list is null, and the single file is
			// taken from the first item only when that source list is not empty.
			List<String> imgList = null;
			if (imgListDetail != null) {
				imgList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					String actualImage = imgListDetail.get(i).getImagePath();
					imgList.add(actualImage);
				}
			}
			List<String> imgListUrl = null;
			if (imgListLogo != null) {
				imgListUrl = new ArrayList<String>();
				int size = imgListLogo.size();
				for (int i = 0; i < size; i++) {
					String actualImage = imgListLogo.get(i).getImagePath();
					imgListUrl.add(actualImage);
				}
			}
			File file=null;
			if(imgListZhuTu!=null&&imgListZhuTu.size()!=0){
				String jietuImage = imgListZhuTu.get(0).getImagePath();
				 file = new File(jietuImage);
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// The returned string is the server reply passed on to onPostExecute.
			return uploadUtil.upLoadFiles1(ChanpinShouquanrenzhengActivity.this, file,"", imgListUrl, "url",
					imgList, "", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading dialog is closed before the result is checked, so it goes away on
			// success and on failure alike.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// A null or empty reply shows the empty-response message; for any other reply the text
			// is shown, and the activity may close.
			if(result != null && !"".equals(result)){
				if("请确认品牌名称的完整性!".equals(result)){
					ToastUtil.show(ChanpinShouquanrenzhengActivity.this,  result);
				}else{
					ToastUtil.show(ChanpinShouquanrenzhengActivity.this, result);
					// Only when the stored flag is 0 does the activity return RESULT_OK with
					// isRefresh set and finish; with any other value it stays open.
					int flat=ShopSP.getflat(ChanpinShouquanrenzhengActivity.this);
					if(flat==0){
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
					}
				}
			}else{
				ToastUtil.show(ChanpinShouquanrenzhengActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}
		
	}

}
