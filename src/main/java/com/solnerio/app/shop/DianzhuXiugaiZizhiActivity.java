/*
 * An Android screen for editing a shop's qualification record. It fills its text fields and image
 * slots from the launching Intent's extras. It sends the user to PublishedActivity to pick
 * replacement photos, sharing the selection through the static Bimp list, and offers a date dialog
 * for the licence validity date. On submit it checks the fields, shows a LoadingDialog and starts
 * SubmitAsyncTask, which uploads the fields and chosen files in one call to UploadUtil. When the
 * server's reply is non-empty it is shown as a toast, and when the stored ShopSP flag is 0 the
 * screen closes with RESULT_OK.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing DialogDismissListener lets a back-key dismissal of the loading dialog cancel the
 * running upload through onDialogDismissByBackKey.
 */
public class DianzhuXiugaiZizhiActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener{


	private RequestQueue rq;
	private DistrictSearch mDistrictSearch;
	private NearLifeBean2 bean;
	private EditText edt_zhanghao,edt_qiyename,edt_pinpainame;//统一社会信用代码,企业名称,品牌名
	private TextView textView70,textView11;	
	private RelativeLayout rl_endtime;
	
	private String lanString,lonString,poiaddress,city,town;
	
	int mYear;//营业执照有效期 年
	int mMonth;//营业执照有效期 月
	int mDay;//营业执照有效期 日
	private String str1,str2,str3,str4,str5,str6;
	private String address1;

	private long cId,sId,townid,id;
	private String sheng,shiname,xianname,shengname;
	private int xianid,shiid;
	private boolean isqu;
	private String begintime;
	private int shengid;
	private EditText edt_name,edt_adderss,editText11;
	private TextView shop_title_tv,tv_adderss2,tv_address,tv_address1;
	private LinearLayout ll_address;
	private LinearLayout ll_diqu;
	private LinearLayout ll_address1;
	private String mobile;
	private ImageView img01,img02,img03,img04,img05,img06;
	/**
	 * Each list holds what Bimp.getList() returned for one picker slot. It stays null until the
	 * user picks in that slot, and a null slot is uploaded as an empty path list.
	 */
	private List<ImageItem> imgListzhizhao,imgListimg1,imgListimg2,imgListimg3,imgListimg4,imgListimg5,imgListimg6;
	private List<ImageItem> imgListDetail,imgListZhuTu;
	private RelativeLayout rl_dianqutupian;
	private String address;
	private String companyname;
	private String brandname;
	private String remark;
	private long whid;
	private String whname;
	/**
	 * Prefilled values from the launching Intent. uscc, companyname and brandname are overwritten
	 * from the edit texts when submit is pressed, so later edits in the fields take effect.
	 */
	private String yyzzurl,authorurl,uscc,yyzzdate,imgurl1,
	owerimgurl1,owerimgurl2,owerimgurl3,owerimgurl4,owerimgurl5,owerimgurl6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shangchuan_zizhi);
		
		// Defaults to 0 when the extra is absent, and is sent unchanged as the id parameter.
		whid=getIntent().getLongExtra("id",0l);
		yyzzurl=getIntent().getStringExtra("yyzzurl");
		authorurl=getIntent().getStringExtra("authorurl");
		uscc=getIntent().getStringExtra("uscc");
		companyname=getIntent().getStringExtra("companyname");
		yyzzdate=getIntent().getStringExtra("yyzzdate");
		brandname=getIntent().getStringExtra("brandname");
		imgurl1=getIntent().getStringExtra("imgurl1");
		owerimgurl1=getIntent().getStringExtra("owerimgurl1");
		owerimgurl2=getIntent().getStringExtra("owerimgurl2");
		owerimgurl3=getIntent().getStringExtra("owerimgurl3");
		owerimgurl4=getIntent().getStringExtra("owerimgurl4");
		owerimgurl5=getIntent().getStringExtra("owerimgurl5");
		owerimgurl6=getIntent().getStringExtra("owerimgurl6");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("修改资质");
		
		img01 = (ImageView) findViewById(R.id.img01);
		img02 = (ImageView) findViewById(R.id.img02);
		img05 = (ImageView) findViewById(R.id.img05);
		img06 = (ImageView) findViewById(R.id.img06);
		textView70 = (TextView) findViewById(R.id.textView70);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView11.setText(yyzzdate);
		edt_zhanghao = (EditText) findViewById(R.id.edt_zhanghao);
		edt_zhanghao.setText(uscc);
		edt_qiyename = (EditText) findViewById(R.id.edt_qiyename);
		edt_qiyename.setText(companyname);
		edt_pinpainame = (EditText) findViewById(R.id.edt_pinpainame);
		edt_pinpainame.setText(brandname);
		// Clearing the brand name only resets the brand authorization preview (img02) to the
		// placeholder. Typing text back does not restore the earlier image.
		edt_pinpainame.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtil.isEmpty(s.toString())){
					Picasso.with(DianzhuXiugaiZizhiActivity.this).load(R.drawable.projecticon_01).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
					fit().centerCrop().tag(this).into(img02);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		findViewById(R.id.img01).setOnClickListener(this);
		findViewById(R.id.img02).setOnClickListener(this);
		findViewById(R.id.img05).setOnClickListener(this);
		findViewById(R.id.img06).setOnClickListener(this);
		findViewById(R.id.rl_qitatupian).setOnClickListener(this);
		
		/**
		 * 日期控件
		 */
		final Calendar ca = Calendar.getInstance();
		// The date dialog opens on today's date the first time. After a pick these fields hold the
		// chosen date instead.
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
		rl_endtime.setOnClickListener(this);
		setview();
	}
	/**
	 * Shows the stored remote images with Picasso. A slot is only touched when its URL is
	 * non-empty, so otherwise the layout's own image stays.
	 */
	private void setview() {
		
		if(StringUtil.isNotEmpty(yyzzurl)){
			Picasso.with(this).load(yyzzurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
			fit().centerCrop().tag(this).into(img01);
		}
		
		if(StringUtil.isNotEmpty(imgurl1)){
			// imgurl1 holds comma-separated URLs and only their count is shown. For example,
			// "a,b,c" gives 3. String.split drops trailing empty pieces, so "a,b," counts 2.
			String[] urls=imgurl1.split(",");
			int size=urls.length;
			textView70.setText("已选择"+String.valueOf(size+"张"));
		}
		
		if(StringUtil.isNotEmpty(authorurl)){
			Picasso.with(this).load(authorurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
			fit().centerCrop().tag(this).into(img02);
		}
		
		if(StringUtil.isNotEmpty(owerimgurl5)){
			Picasso.with(this).load(owerimgurl5).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
			fit().centerCrop().tag(this).into(img05);
		}
		
		if(StringUtil.isNotEmpty(owerimgurl6)){
			Picasso.with(this).load(owerimgurl6).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
			fit().centerCrop().tag(this).into(img06);
		}
		
	}
	/**
	 * Created on the first submit and reused afterwards. onPostExecute dismisses it.
	 */
	private LoadingDialog mLoadingDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
			
		// The checks run in order, and each failure shows a toast and breaks without submitting.
		// The credit code must be non-empty after spaces are removed, the company name must be
		// non-empty, and the brand name may be at most 4 chars by String.length. An empty brand
		// name passes and is simply left out of the request.
		case R.id.btn_tijian:
			// Spaces are stripped, so "91 12 34" is sent as "911234". Other whitespace is kept.
			uscc=edt_zhanghao.getText().toString().replace(" ","");
			companyname=edt_qiyename.getText().toString();
			brandname=edt_pinpainame.getText().toString();
			if(StringUtil.isEmpty(uscc)){
				ToastUtil.show(this, "请输入统一社会信用码!");
				break;
			}
			if(StringUtil.isEmpty(companyname)){
				ToastUtil.show(this, "请输入企业名称!");
				break;
			}
			if(brandname.length()>4){
				ToastUtil.show(this, "授权品牌名称不能超过4个字！");
				break;
			}
			if(mLoadingDialog == null){
				mLoadingDialog = new LoadingDialog(this);
				//避免点击外部时取消dialog
				mLoadingDialog.setCanceledOnTouchOutside(false); 
				// Registered here so a back-key dismissal cancels the task started just below.
				mLoadingDialog.setOnDialogDismissListener(DianzhuXiugaiZizhiActivity.this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();
			break;
			
		// Each picker launch loads Bimp with that slot's earlier selection so it shows again, or
		// clears Bimp so another slot's images don't appear. Every launch uses request code 12.
		// onActivityResult routes the result by the action and flg extras it reads back from the
		// returned data, not by the request code.
		case R.id.img01:
			Intent in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			if(imgListzhizhao!=null){
				Bimp.setList(imgListzhizhao);
			}else{
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "营业执照的照片");
			startActivityForResult(in3, 12);
			break;
		// The brand authorization photo can only be picked once a brand name of 1 to 4 chars is
		// entered.
		case R.id.img02:
			brandname=edt_pinpainame.getText().toString();
			if(brandname.length()>4){
				ToastUtil.show(this, "授权品牌名称不能超过4个字！");
				break;
			}
			if(StringUtil.isNotEmpty(brandname)){
				Intent in1 = new Intent();
				in1.setClass(this, PublishedActivity.class);
				if(imgListimg1!=null){
					Bimp.setList(imgListimg1);
				}else{
					Bimp.clear();
				}
				in1.putExtra("is_crop", true);
				in1.putExtra("action", 1);
				in1.putExtra("flg", 1);
				in1.putExtra("total", 1);
				in1.putExtra("title_name", "品牌授权照片");
				startActivityForResult(in1, 12);
			}else{
				ToastUtil.show(this, "请先输入授权品牌名称！");
			}
			break;
		case R.id.img03:
			Intent in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if(imgListimg2!=null){
				Bimp.setList(imgListimg2);
			}else{
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 1);
			in.putExtra("flg", 2);
			in.putExtra("title_name", "法人身份证图片(正面)");
			startActivityForResult(in, 12);
			break;
		case R.id.img04:
			Intent in2 = new Intent();
			in2.setClass(this, PublishedActivity.class);
			if(imgListimg3!=null){
				Bimp.setList(imgListimg3);
			}else{
				Bimp.clear();
			}
			in2.putExtra("is_crop", true);
			in2.putExtra("action", 1);
			in2.putExtra("total", 1);
			in2.putExtra("flg", 3);
			in2.putExtra("title_name", "法人身份证图片(反面)");
			startActivityForResult(in2, 12);
			break;
		// showDialog calls onCreateDialog on the first use of DATE_DIALOG. After that the Activity
		// reshows the same dialog.
		case R.id.rl_endtime:
			showDialog(DATE_DIALOG);
			break;
		// The other-images slot is launched with total 3 and flg 6. Its result only updates the
		// count shown in textView70.
		case R.id.rl_qitatupian:
			Intent in6 = new Intent();
			in6.setClass(this, PublishedActivity.class);
			if(imgListimg6!=null){
				Bimp.setList(imgListimg6);
			}else{
				Bimp.clear();
			}
			in6.putExtra("is_crop", true);
			in6.putExtra("action", 1);
			in6.putExtra("total", 3);
			in6.putExtra("flg", 6);
			in6.putExtra("title_name", "其他相关图片");
			startActivityForResult(in6, 12);
			break;
		case R.id.img05:
			Intent in4 = new Intent();
			in4.setClass(this, PublishedActivity.class);
			if(imgListimg4!=null){
				Bimp.setList(imgListimg4);
			}else{
				Bimp.clear();
			}
			in4.putExtra("is_crop", true);
			in4.putExtra("action", 1);
			in4.putExtra("total", 1);
			in4.putExtra("flg", 4);
			in4.putExtra("title_name", "双方签订协议");
			startActivityForResult(in4, 12);
			break;
		case R.id.img06:
			Intent in5 = new Intent();
			in5.setClass(this, PublishedActivity.class);
			if(imgListimg5!=null){
				Bimp.setList(imgListimg5);
			}else{
				Bimp.clear();
			}
			in5.putExtra("is_crop", true);
			in5.putExtra("action", 1);
			in5.putExtra("total", 1);
			in5.putExtra("flg", 5);
			in5.putExtra("title_name", "里长与店铺门楣的合照");
			startActivityForResult(in5, 12);
			break;
			
		default:
			break;
		}
	}
	/**
	 * Drops the first size path segments by cutting after each "/". For example, extractString(2,
	 * "a/b/c.jpg") gives "b/c.jpg" and then "c.jpg". When no "/" remains, indexOf returns -1 and
	 * substring(0) leaves s as it is.
	 */
	private String extractString(int size,String s) {
		int i=0;
		while( i<size ){
			s = s.substring(s.indexOf("/") + 1);
			i++;
		}
		return s;
	}
	
	/**
	 * 以下是日期控件的
	 */
	final int DATE_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than DATE_DIALOG return null.
		Dialog dialog = null;
		switch (id) {

		case DATE_DIALOG:
			dialog = new DatePickerDialog(this, mdateListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	/**
	 * Formats the picked date as year-MM-dd. monthOfYear is zero-based, so values below 9 (months
	 * 1 to 9 after adding 1) get a leading zero. For example, monthOfYear 2 and dayOfMonth 5 give
	 * "-03-05". Days below 10 are padded the same way.
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month,Day;
			if (mMonth < 9) {
				Month = String.valueOf("0" + (mMonth + 1));
			} else {
				Month = String.valueOf((mMonth + 1));
			}
			if (mDay < 10) {
				Day = String.valueOf("0" + (mDay));
			} else {
				Day = String.valueOf((mDay));
			}
			// begintime is only set here, and SubmitAsyncTask sends it in preference to the
			// prefilled yyzzdate.
			begintime=String.valueOf((mYear)) + "-" + Month + "-" + (Day);
			textView11.setText(begintime);
		}
	};
	private SubmitAsyncTask sat;
	/**
	 * Any earlier task held in sat is cancelled before a new one replaces it, and sat always
	 * refers to the newest submission.
	 */
	private void startSubmit(){
		Log.e("upload_info", "数据校验完毕");
		//一切都准备好了 开始提交信息
		if(sat!=null){
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}
	
	
	@Override
	public void onDialogDismissByBackKey() {
		//取消上传连接
		if(sat!=null){
			sat.cancel(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's result code is handled here; anything else goes to the
		// superclass. The extras are read without a null check on data.
		if(resultCode == RESULT_CODE_PICK_IMGS){
			Bundle b = data.getExtras();
			// Action 1 covers the single-slot pickers, told apart by flg 1 to 6, and action 2 is
			// the business licence. Each branch only takes Bimp's list when selectBitmap is
			// non-empty, so leaving the picker with nothing selected keeps the slot's earlier
			// list.
			int action = b.getInt("action");
			int flg = b.getInt("flg");
			switch (action) {
			case 1:
				if(flg==1){
					if (Bimp.selectBitmap.size() > 0) {
						// The stored list is handed back to Bimp.setList when this slot is
						// reopened, so the picker starts from this selection.
						imgListimg1 = Bimp.getList();
						str1 = imgListimg1.get(0).getImagePath();
						// Clears the slot's background to fully transparent so the loaded photo
						// shows on its own.
						img02.setBackgroundColor(Color.parseColor("#00000000"));
						File file = new File(str1);
						Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
						fit().centerCrop().tag(this).into(img02);
						// img03 and img04 are not bound in onCreate
						if(img03!=null){
							img03.setImageDrawable(getResources().getDrawable(R.drawable.projecticon_01));
						}
						if(img04!=null){
							img04.setImageDrawable(getResources().getDrawable(R.drawable.projecticon_01));
						}
						// A new brand authorization photo resets the img05 preview and the
						// textView70 text and empties authorurl. imgListimg4 and imgListimg6 keep
						// their lists and are still uploaded.
						img05.setImageDrawable(getResources().getDrawable(R.drawable.projecticon_01));
						textView70.setText("点击上传图片");
						authorurl="";
					}
					
				}else if(flg==2){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg2 = Bimp.getList();
						str2 = imgListimg2.get(0).getImagePath();
						img03.setBackgroundColor(Color.parseColor("#00000000"));
						File file = new File(str2);
						Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
						fit().centerCrop().tag(this).into(img03);
						img04.setImageDrawable(getResources().getDrawable(R.drawable.projecticon_01));
						img05.setImageDrawable(getResources().getDrawable(R.drawable.projecticon_01));
						textView70.setText("点击上传图片");
						authorurl="";
					}
				}else if(flg==3){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg3 = Bimp.getList();
						str3 = imgListimg3.get(0).getImagePath();
						img04.setBackgroundColor(Color.parseColor("#00000000"));
						File file = new File(str3);
						Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
						fit().centerCrop().tag(this).into(img04);
					}
				}else if(flg==4){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg4 = Bimp.getList();
						str4 = imgListimg4.get(0).getImagePath();
						img05.setBackgroundColor(Color.parseColor("#00000000"));
						File file = new File(str4);
						Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
						fit().centerCrop().tag(this).into(img05);
					}
				}else if(flg==5){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg5 = Bimp.getList();
						str5 = imgListimg5.get(0).getImagePath();
						img06.setBackgroundColor(Color.parseColor("#00000000"));
						File file = new File(str5);
						Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
						fit().centerCrop().tag(this).into(img06);
					}
				}else if(flg==6){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg6 = Bimp.getList();
						// Shows how many other images are now chosen, for example "已选择3张" for
						// three.
						textView70.setText("已选择"+String.valueOf(imgListimg6.size())+"张");
					}
				}
				break;
			case 2:
				// The licence list is only replaced when something was picked. The preview is
				// redrawn from whichever list exists, and only its first item is shown.
				if (Bimp.selectBitmap.size() > 0) {
					imgListzhizhao = Bimp.getList();
				}
				if(imgListzhizhao!=null){
					img01.setBackgroundColor(Color.parseColor("#00000000"));
					File file = new File(imgListzhizhao.get(0).getImagePath());
					Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).
					fit().centerCrop().tag(this).into(img01);
				}
				break;
			}
			
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private List<ImageItem> imgListsuoluetu;
	private List<ImageItem> imgListdianpu;
	/**
	 * The result code the picker is expected to return. Any other code goes to the superclass
	 * handler.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Decodes the file at the given path into a Bitmap. It returns null when the file is missing,
	 * and also when BitmapFactory cannot decode the data. The stream is closed in finally on every
	 * path.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Runs the upload off the main thread using the Activity's fields as they are when
	 * doInBackground runs. onPostExecute then reports back on the main thread.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String>{
		@Override
		protected String doInBackground(String... params) {
			Map<String,String> reMap = new HashMap<String,String>();
			Log.e("upload_info", "上传子线程创建成功");
			// Sent as "0" when the Intent had no id extra.
			reMap.put("id", String.valueOf(whid));
			reMap.put("uscc", uscc);
			reMap.put("companyname", companyname);
			// begintime is set only by the date picker. Without a pick, the prefilled yyzzdate is
			// kept, or the fixed text 长期有效 is sent when there is none.
			if(StringUtil.isNotEmpty(begintime)){
				reMap.put("yyzzdate", begintime);
			}else if(StringUtil.isNotEmpty(yyzzdate)){
				reMap.put("yyzzdate", yyzzdate);
			}else{
				reMap.put("yyzzdate", "长期有效");
			}
			// The brand name is only sent when non-empty.
			if(StringUtil.isNotEmpty(brandname)){
				reMap.put("brandname", brandname);
			}
			
			String url = "https://app.shop-server.example/servlet/zm/EditPinPaiDianServlet";
			UploadUtil up = UploadUtil.getInstance();
			// All seven lists start empty, so a slot with no new pick still passes a list, just
			// with no paths.
			List<String> pathList1 = new ArrayList<String>();
			List<String> pathList2 = new ArrayList<String>();
			List<String> pathList3 = new ArrayList<String>();
			List<String> pathList4 = new ArrayList<String>();
			List<String> pathList5 = new ArrayList<String>();
			List<String> pathList6 = new ArrayList<String>();
			List<String> pathList7 = new ArrayList<String>();
			if(imgListimg1!=null){
				pathList1=new ArrayList<String>();
				int size_o = imgListimg1.size();
				// The stored field list is reversed in place, so its order flips with each
				// submission. The imgListimg6 branch reverses a copy instead and leaves its field
				// unchanged.
				Collections.reverse(imgListimg1); 
				for(int i=0;i<size_o;i++){
					pathList1.add(imgListimg1.get(i).getImagePath());
				}
			}
			if(imgListimg2!=null){
				pathList2=new ArrayList<String>();
				int size_o = imgListimg2.size();
				Collections.reverse(imgListimg2); 
				for(int i=0;i<size_o;i++){
					pathList2.add(imgListimg2.get(i).getImagePath());
				}
			}
			if(imgListimg3!=null){
				// The slot lists are not copied into the path list of the same number: imgListimg3
				// fills pathList4, imgListimg4 fills pathList5, imgListimg5 fills pathList6,
				// imgListzhizhao fills pathList3, and imgListimg6 fills pathList7.
				pathList4=new ArrayList<String>();
				int size_o = imgListimg3.size();
				Collections.reverse(imgListimg3); 
				for(int i=0;i<size_o;i++){
					pathList4.add(imgListimg3.get(i).getImagePath());
				}
			}
			if(imgListimg4!=null){
				pathList5=new ArrayList<String>();
				int size_o = imgListimg4.size();
				Collections.reverse(imgListimg4); 
				for(int i=0;i<size_o;i++){
					pathList5.add(imgListimg4.get(i).getImagePath());
				}
			}
			if(imgListimg5!=null){
				pathList6=new ArrayList<String>();
				int size_o = imgListimg5.size();
				Collections.reverse(imgListimg5); 
				for(int i=0;i<size_o;i++){
					pathList6.add(imgListimg5.get(i).getImagePath());
				}
			}
			if(imgListzhizhao!=null){
				pathList3=new ArrayList<String>();
				int size_o = imgListzhizhao.size();
				Collections.reverse(imgListzhizhao); 
				for(int i=0;i<size_o;i++){
					pathList3.add(imgListzhizhao.get(i).getImagePath());
				}
			}
			if(imgListimg6!=null){
				pathList7=new ArrayList<String>();
				List<ImageItem> list6 = new ArrayList<ImageItem>(imgListimg6);
				int size_o = list6.size();
				Collections.reverse(list6); 
				for(int i=0;i<size_o;i++){
					pathList7.add(list6.get(i).getImagePath());
				}
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// In this call each path list is followed by a name string: pathList1 by authorurl,
			// pathList2 by owerimgurl1, pathList3 by yyzzurl, pathList4 by owerimgurl2, pathList5
			// by owerimgurl5, pathList6 by owerimgurl6 and pathList7 by imgurl1. The returned
			// string is the result handled in onPostExecute.
			return up.upLoadFiles4(DianzhuXiugaiZizhiActivity.this, null, "", pathList1, "authorurl", pathList2, "owerimgurl1", pathList3, 
					"yyzzurl", pathList4, "owerimgurl2", pathList5, "owerimgurl5", pathList6, "owerimgurl6", pathList7, "imgurl1", url, reMap);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes for both empty
			// and non-empty replies.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if(result==null||"".equals(result)){
				ToastUtil.show(DianzhuXiugaiZizhiActivity.this, "服务器返回数据为空");
				return;
			}
			ToastUtil.show(DianzhuXiugaiZizhiActivity.this,result);
			// The screen only closes when the stored flag is 0. It returns the launching Intent
			// with isRefresh true as the RESULT_OK data. Any other flag leaves the screen open
			// after the toast.
			int flat=ShopSP.getflat(DianzhuXiugaiZizhiActivity.this);
			if(flat==0){
				Intent intent = getIntent();
				intent.putExtra("isRefresh", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}
	
}
