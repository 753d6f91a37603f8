/*
 * Lets the user edit an existing shop's details and submit them. onCreate copies the shop's
 * current values from the launching Intent into fields, and intiView fills the form from them and
 * registers this activity as the click listener. Each click opens a picker activity, a picture
 * popup or the date dialog; their results come back through onActivityResult or mdateListener and
 * overwrite the same fields. The submit button runs check, which reads the form text into fields
 * and starts SubmitAsyncTask only when the required entries are filled. That task reads those
 * fields on a worker thread, packs them into a map and uploads it with the chosen images through
 * UploadUtil.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.chainstore.LizhangAddJimaidianAddressDetileActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.mobile.ShopWorkTimeMainActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XiugaiDianpuPopSelectPicture;
import com.solnerio.app.view.XiugairongyuzhengshuPopSelectPicture;
import com.solnerio.app.view.XiugaixukezhengPopSelectPicture;
import com.solnerio.app.view.XiugaiyingyezhizhaoPopSelectPicture;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import phonelist.PhoneListActivity;

public class XiugaiMeishiDianpuXinxiActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener {
	/**
	 * Shared Volley request queue taken in intiView; the upload itself goes through UploadUtil,
	 * not this queue.
	 */
	private RequestQueue rq;
	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;
	private EditText pa_edit_uscc;
	private EditText acr_dingcan_phone;
	private EditText pa_edit_shipin;
	private EditText pa_edit_mobile;
	private TextView tvFlag;
	private  TextView tvTitle;
	private Button buSubmit;
	private SubmitAsyncTask sat;
	private EditText editGoodsName;
	private RelativeLayout buSelectImgs;
	private RelativeLayout shouquan_select_imgs;
	private  RelativeLayout work_time;
	private  RelativeLayout buSelectZhuTu;
	private RelativeLayout rl_begintime;
	private RelativeLayout rl_endtime;
	private ImageView  suoluetu;
	private RelativeLayout rl_dianqutupian;
	/**
	 * Empty-string constant, declared but not read by the code here.
	 */
	private static final String NULL = "";
	// 数据部分
	private List<ImageItem> imgListxuke;
	/**
	 * The five picked-image lists stay null until a picker returns a non-empty selection. The
	 * upload task sends a list only when it is non-null, so leaving one untouched leaves that
	 * image group out of the request.
	 */
	private List<ImageItem> imgListzhizhao;
	private List<ImageItem> imgListrongyu;
	private List<ImageItem> imgListdianpu;
	private List<ImageItem> imgListsuoluetu;

	private ProductchanpingrenzhengActivity.OnProductApproveSuccess productApproveListener;
	private  TextView textView1;
	private  TextView textView2; //营业时间
	private  TextView textView5;
	private  TextView textView6; //营业执照图片
	private  TextView textView8; //荣誉资质图片
	private  TextView textView9;
	private  TextView textView10; //营业执照有效期
	private  TextView textView11; //许可证有效期
	private  TextView textView12;
	private  TextView textView67;  //地址
	private  TextView textView64;  // 许可证图片
	private  TextView textView80;  // 服务范围
	private  TextView textView70;  // 店铺图片
	private XiugaiDianpuPopSelectPicture mPopSelectPicture;
	private XiugaiyingyezhizhaoPopSelectPicture mPopSelectPicture2;
	private XiugaixukezhengPopSelectPicture mPopSelectPicture3;
	private XiugairongyuzhengshuPopSelectPicture mPopSelectPicture4;
	private String longitude;
	private String latitude;
	private  String goodsName; //商家名字
	private  String sjaddress; //商家地址
	private  String sjmobile; //商家电话
	private  int sjdpid; //商家店铺ID
	private  String sjname; //商家名字
	private  int shengid; //经纬度对应的ID
	private  int shiid; //经纬度对应的ID
	private  int xianid; //经纬度对应的ID
	private String  yyzzdate1; //营业执照有效期
	private String  xkzdate1; //许可证有效期
	private String time1; //时间段
	private String time2; //时间段
	private String time3; //时间段
	private String time4; //时间段
	private String strtime; //时间段
	private String videourl; //视频链接
	private String xkzhengurl; //许可证
	private String yyzzurl; //营业执照
	private String honorurl; //荣誉资质
	private String sjdpurl; //商家店铺
	private String dcmobile; //订餐电话
	private String uscc; //营业号码
	private String sjdpxurl; //所略图
	private String shipinlianjie; //视频链接
	// 时间
	int mYear = 0;
	/**
	 * Calendar fields for the date dialog. They start at today's date in intiView and are
	 * overwritten by every date the user sets. The month is zero-based, as Calendar and DatePicker
	 * use it.
	 */
	int mMonth = 0;
	int mDay = 0;
	private long fwshengid;
	private long fwshiid;
	private long fwxianid;
	private  String fwshengname;
	private  String fwshiname;
	private  String fwxianname;
	private  String Date1; //营业时间
	private  String Date2; //营业时间
	private  String Date3; //营业时间
	private  String Date4; //营业时间
	private  String Jobstarttime; //营业时间
	private  String Jobendtime; //营业时间
	private  String Jobsxiatime; //营业时间
	private  String Downstarttime; //营业时间

	/**
	 * These request and result codes must match what the launched activities return: 18 and 19 are
	 * compared against resultCode, and 21 is compared against requestCode.
	 */
	private final int LEN = 4;
	private final int RESULT_CODE_PICK_IMGS = 18;
	private final int CROP_REQUEST_CODE = 22;
	private final int RESULT_CODE_PICK_TIME= 19;
	private final int PHONE1_LIST= 21;
	final int DATE_DIALOG = 1;
	/**
	 * Tells mdateListener which date was being picked: 1 writes endtime into textView10, and 2
	 * writes begintime into textView11.
	 */
	private int making;
	/**
	 * Dates picked on this screen as "yyyy-MM-dd". When they are non-empty, the upload prefers
	 * them over the xkzdate and yyzzdate values the screen was opened with.
	 */
	private String begintime;
	private String endtime;
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ditui_xiugai_shangjiaxinxi);
		// 获取数据
		sjdpid = getIntent().getIntExtra("sjdpid",0);
		// Missing int and long extras default to 0. A region id of 0 keeps the shengid and
		// fwshengid groups out of the upload map.
		shengid = getIntent().getIntExtra("shengid",0);
		shiid = getIntent().getIntExtra("shiid",0);
		xianid = getIntent().getIntExtra("xianid",0);
		sjaddress = getIntent().getStringExtra("sjaddress");
		sjname = getIntent().getStringExtra("sjname");
		time1 = getIntent().getStringExtra("time1");
		time2 = getIntent().getStringExtra("time2");
		time3 = getIntent().getStringExtra("time3");
		time4 = getIntent().getStringExtra("time4");
		videourl =getIntent().getStringExtra("videourl");
		fwshengname = getIntent().getStringExtra("fwshengname");
		fwshiname = getIntent().getStringExtra("fwshiname");
		fwxianname = getIntent().getStringExtra("fwxianname");
		sjdpurl =getIntent().getStringExtra("sjdpurl");
		sjmobile = getIntent().getStringExtra("sjmobile");
		dcmobile = getIntent().getStringExtra("dcmobile");
		uscc = getIntent().getStringExtra("uscc");
		sjdpxurl =getIntent().getStringExtra("sjdpxurl");
		// Coordinates are kept as text. A missing extra becomes "0.0", and that string is sent as
		// it stands.
		latitude = String.valueOf(getIntent().getDoubleExtra("latitude",0));
		longitude = String.valueOf(getIntent().getDoubleExtra("longitude",0));
		fwshengid = getIntent().getLongExtra("fwshengid",0);
		fwshiid = getIntent().getLongExtra("fwshiid",0);
		fwxianid = getIntent().getLongExtra("fwxianid",0);
		xkzhengurl = getIntent().getStringExtra("xkzhengurl");
		yyzzurl = getIntent().getStringExtra("yyzzurl");
		honorurl = getIntent().getStringExtra("honorurl");
		yyzzdate1 = getIntent().getStringExtra("yyzzdate");
		xkzdate1 = getIntent().getStringExtra("xkzdate");
		// Joins the stored opening periods with commas for display. With time1 "08:00-12:00",
		// time2 "14:00-18:00" and time3 and time4 empty, strtime is "08:00-12:00,14:00-18:00". A
		// set time3 or time4 rewrites the whole string, so earlier parts appear even when they are
		// empty.
		if(StringUtil.isNotEmpty(time1))
		{
			if(StringUtil.isNotEmpty(time2))
			{
				strtime=time1+","+time2;
			}else
			{
				strtime=time1;
			}

			if(StringUtil.isNotEmpty(time3))
			{
				strtime=time1+","+time2+","+time3;
			}

			if(StringUtil.isNotEmpty(time4))
			{
				strtime=time1+","+time2+","+time3+","+time4;
			}
		}else
		{
			strtime="";
		}

		intiView();
	}
	/**
	 * Must run after onCreate has read the extras, because it fills the widgets from those fields.
	 * It also binds every view that onClick and onActivityResult use later.
	 */
	private void intiView() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		pa_edit_uscc = (EditText) findViewById(R.id.pa_edit_uscc);
		acr_dingcan_phone = (EditText) findViewById(R.id.acr_dingcan_phone);
		if(StringUtil.isNotEmpty(dcmobile))
		{
			acr_dingcan_phone.setText(dcmobile);
		}
		pa_edit_shipin = (EditText) findViewById(R.id.pa_edit_shipin);
		if(StringUtil.isNotEmpty(videourl))
		{
			pa_edit_shipin.setText(videourl);
		}
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		buSelectZhuTu.setOnClickListener(this);
		shouquan_select_imgs = (RelativeLayout) findViewById(R.id.shouquan_select_imgs);
		shouquan_select_imgs.setOnClickListener(this);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		buSelectImgs.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_dingcan_phone).setOnClickListener(this);
		textView11 = (TextView)findViewById(R.id.textView11);

		// The literal text "null" counts as no date, just like an empty or missing value.
		if("null".equals(xkzdate1))
		{
			textView11.setText("点击选择");
		}else if(StringUtil.isNotEmpty(xkzdate1))
		{
			textView11.setText(xkzdate1);
		}else
		{
			textView11.setText("点击选择");
		}

		textView10 = (TextView)findViewById(R.id.textView10);
		if("null".equals(yyzzdate1))
		{
			textView10.setText("点击选择");
		}else if(StringUtil.isNotEmpty(yyzzdate1))
		{
			textView10.setText(yyzzdate1);
		}else
		{
			textView10.setText("点击选择");
		}
		textView8 = (TextView)findViewById(R.id.textView8);
		rl_dianqutupian = (RelativeLayout)findViewById(R.id.rl_dianqutupian);
		rl_dianqutupian.setOnClickListener(this);
		work_time = (RelativeLayout)findViewById(R.id.work_time);
		work_time.setOnClickListener(this);
		textView2 = (TextView)findViewById(R.id.textView2);
		textView2.setText(strtime);
		textView1 = (TextView)findViewById(R.id.textView1);
		suoluetu = (ImageView) findViewById(R.id.suoluetu);
		suoluetu.setOnClickListener(this);
		// The thumbnail is shown only when a URL exists. Picasso shows the placeholder while
		// loading and the same drawable on error, and tags the request with this activity.
		if(StringUtil.isNotEmpty( sjdpxurl ))
		{
			suoluetu.setVisibility( View.VISIBLE );
			Picasso.with(this).load(sjdpxurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(suoluetu);
		}
		rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
		rl_endtime.setOnClickListener(this);
		rl_begintime = (RelativeLayout) findViewById(R.id.rl_begintime);
		rl_begintime.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("修改信息");
		findViewById(R.id.rl_fengwei_dizhi).setOnClickListener(this);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView67 = (TextView) findViewById(R.id.textView67);
		textView70 = (TextView)findViewById(R.id.textView70);
		textView6 = (TextView)findViewById(R.id.textView6);
		textView80  = (TextView)findViewById(R.id.textView80);
		textView80.setText(fwxianname);
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSubmit.setOnClickListener(this);
		pa_edit_mobile = (EditText) findViewById(R.id.pa_edit_mobile);
		// The manager phone field cannot take focus, so it only displays the value passed in.
		// check still reads it and requires it to be non-empty.
		pa_edit_mobile.setFocusable(false);
		pa_edit_mobile.setFocusableInTouchMode(false);
		if(StringUtil.isNotEmpty(sjmobile))
		{
			pa_edit_mobile.setText(sjmobile);
		}
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editGoodsName.setOnClickListener(this);
		editGoodsName.setText(sjname);
		textView67.setText(sjaddress);

		// 商家店铺
		if(StringUtil.isNotEmpty(sjdpurl))
		{
			// Counts the stored comma-separated URLs for the label. "a,b,c" gives 3 and "a," gives
			// 1, because String.split drops trailing empty parts. A lone "," gives 0, which takes
			// the size-zero branch.
			if(sjdpurl.contains(","))
			{
				String[] urls = sjdpurl.split(",");
				int size=urls.length;
				if(size==0)
				{
					textView70.setText("请选择图片");
				}else
				{
					textView70.setText("已选择"+String.valueOf(size)+"张");
				}
			}else
			{
				textView70.setText("已选择"+String.valueOf(1)+"张");
			}
		}else
		{
			textView70.setText("点击选择");
		}


		// 许可证
		if(StringUtil.isNotEmpty(xkzhengurl))
		{
			if(xkzhengurl.contains(","))
			{
				String[] urls = xkzhengurl.split(",");
				int size=urls.length;
				if(size==0)
				{
					textView64.setText("请选择图片");
				}else
				{
					textView64.setText("已选择"+String.valueOf(size)+"张");
				}
			}else
			{
				textView64.setText("已选择"+String.valueOf(1)+"张");
			}
		}else
		{
			textView64.setText("点击选择");
		}


		// 营业执照
		if(StringUtil.isNotEmpty(yyzzurl))
		{
			if(yyzzurl.contains(","))
			{
				String[] urls = yyzzurl.split(",");
				int size=urls.length;
				if(size==0)
				{
					textView6.setText("请选择图片");
				}else
				{
					textView6.setText("已选择"+String.valueOf(size)+"张");
				}
			}else
			{
				textView6.setText("已选择"+String.valueOf(1)+"张");
			}
		}else
		{
			textView6.setText("点击选择");
		}

		// 荣誉证书
		if(StringUtil.isNotEmpty(honorurl))
		{
			if(honorurl.contains(","))
			{
				String[] urls = honorurl.split(",");
				int size=urls.length;
				if(size==0)
				{
					textView8.setText("请选择图片");
				}else
				{
					textView8.setText("已选择"+String.valueOf(size)+"张");
				}
			}else
			{
				textView8.setText("已选择"+String.valueOf(1)+"张");
			}
		}else
		{
			textView8.setText("点击选择");
		}

		if(StringUtil.isNotEmpty(uscc) )
		{
			pa_edit_uscc.setText(uscc);
		}
		//  获取当前时间
		final Calendar ca = Calendar.getInstance();
		// Seeds the date dialog with today. onCreateDialog reads these fields when it builds the
		// dialog.
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Zero-pads the month and day, so monthOfYear 2 becomes "03" and day 5 becomes "05". It then
	 * stores the text in endtime or begintime, depending on making.
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month;
			String Day;
			// mMonth is zero-based: below 9 means displayed months 1 to 9, which need a leading
			// zero.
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

			// Any other value of making stores nothing. Only the calendar fields above change.
			if (making == 1) {
				endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView10.setText(endtime);

			}else if(making == 2) {
				begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView11.setText(begintime);
			}
		}
	};
	/**
	 * Called by the framework for showDialog(DATE_DIALOG). An Activity-managed dialog is created
	 * once and then reused, so its starting date is the one in effect at first creation. Any other
	 * id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog=null;
		switch (id)
		{
			case DATE_DIALOG:
				dialog=new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
				break;
			default:
				break;
		}
		return dialog;
	}
	public void display() {
	}
	@Override
	public void onClick(View v) {
		// Each case either finishes the screen, runs validation, opens a popup or the date dialog,
		// or starts a picker whose answer arrives in onActivityResult under the request code
		// passed here.
		switch (v.getId()) {

			case R.id.shop_title_back:
				finish();
				break;
			case R.id.button3:
				check();
				break;
			case R.id.work_time:
				// Starts the opening-hours editor with an empty bundle. Its answer is recognised
				// by resultCode RESULT_CODE_PICK_TIME, not by request code.
				Intent intent  = new Intent();
				intent.setClass(this ,ShopWorkTimeMainActivity.class);

				Bundle b = new Bundle();
				intent.putExtras(b);
				startActivityForResult(intent,RESULT_CODE_PICK_TIME);
				break;
			// Request code 9 opens the city picker for the service area. Its result fills the fw*
			// fields and textView80.
			case R.id.rl_fengwei_dizhi:
				Intent in10 = new Intent(this, SelectCityActivity.class);
				in10.putExtra("remaking", 3);
				startActivityForResult(in10, 9);
				break;
			case R.id.pa_bu_select_zhutu:
				showPop2();
				break;
			case R.id.pa_bu_select_imgs:
				showPop1();
				break;
			case R.id.rl_begintime:
				// making can be set after showDialog because onDateSet runs only once the user
				// confirms a date, and by then the flag is in place.
				showDialog(DATE_DIALOG);
				making = 1;
				break;
			case R.id.rl_endtime:
				showDialog(DATE_DIALOG);
				making = 2;
				break;
			// Each popup case opens one image group. showPop2 uses the xkzhengurl list, showPop1
			// the yyzzurl list, showPop3 the honorurl list, and showPop the sjdpurl list.
			case R.id.shouquan_select_imgs:
				showPop3();
				break;
			case R.id.rl_dianqutupian:
				showPop();
				break;
			case R.id.pa_edit_goodsname:
				editGoodsName.setHint("");
				break;
			// Opens the image picker for a single thumbnail, with action 5 and total 1. The
			// returned action decides which list in onActivityResult receives the picture.
			case R.id.suoluetu:
				Intent in11 = new Intent();
				in11.setClass(this, PublishedActivity.class);
				// Loads the shared Bimp selection with the previous thumbnail pick, or empties it,
				// so the picker starts from this group's own images and not from another group's.
				if (imgListsuoluetu != null) {
					Bimp.setList(imgListsuoluetu);
				} else {
					Bimp.clear();
				}
				in11.putExtra("action", 5);
				in11.putExtra("total", 1);
				in11.putExtra("title_name", "门头图片");
				startActivityForResult(in11, 12);
				break;
			// Sends the current address, coordinates and region ids to the address editor under
			// PHONE1_LIST. onActivityResult tells this reply apart from the phone list reply by
			// whether the result has a "phone" extra.
			case R.id.rl_dizhi: // 地址
				LizhangWeihuiXinxiBean bean = new LizhangWeihuiXinxiBean();
				bean.setAddress(sjaddress);
				bean.setLatitude(getIntent().getDoubleExtra("latitude",0));
				bean.setLongitude(getIntent().getDoubleExtra("longitude",0));
				bean.setShengid(shengid);
				bean.setShiid(shiid);
				bean.setXianid(xianid);
				Intent in4 = new Intent(this,LizhangAddJimaidianAddressDetileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				in4.putExtras(bundle);
				startActivityForResult(in4,PHONE1_LIST);
				break;
			// The picked contact number comes back under PHONE1_LIST with a "phone" extra and is
			// normalised before it is shown.
			case R.id.btn_dingcan_phone:
				Intent in23 = new Intent(this, PhoneListActivity.class);
				startActivityForResult(in23, PHONE1_LIST);
			break;
			default:
				break;
		}
	}

	/**
	 * Each popup is built on first use with the list and URL string the fields hold at that
	 * moment, and then reused. A later change to the field does not reach a popup that already
	 * exists.
	 */
	private void showPop() {
		List<ImageItem> imgListDetail1 = imgListdianpu;
		if (mPopSelectPicture == null) {
			mPopSelectPicture = new XiugaiDianpuPopSelectPicture(this,
					imgListDetail1,sjdpurl);
		}
		mPopSelectPicture.show(rl_dianqutupian);
	}

	private void showPop1() {
		List<ImageItem> imgListDetail2 = imgListzhizhao;
		if (mPopSelectPicture2 == null) {
			mPopSelectPicture2 = new XiugaiyingyezhizhaoPopSelectPicture(this,
					imgListDetail2,yyzzurl);
		}
		mPopSelectPicture2.show(buSelectImgs);
	}
	private void showPop2() {
		List<ImageItem> imgListDetail3 = imgListxuke;
		if (mPopSelectPicture3 == null) {
			mPopSelectPicture3 = new XiugaixukezhengPopSelectPicture(this,
					imgListDetail3,xkzhengurl);
		}
		mPopSelectPicture3.show(buSelectZhuTu);
	}

	private void showPop3() {
		List<ImageItem> imgListDetail4 = imgListrongyu;
		if (mPopSelectPicture4 == null) {
			mPopSelectPicture4 = new XiugairongyuzhengshuPopSelectPicture(this,
					imgListDetail4,honorurl);
		}
		mPopSelectPicture4.show(shouquan_select_imgs);
	}
	// 数据校验
	private void check() {
		// Copies the current form text into the fields the upload task reads. This must happen
		// here, on the UI thread, before the task starts.
		Log.e("upload_info", "按钮被点击");
		goodsName = editGoodsName.getText().toString();
		sjaddress = textView67.getText().toString();
		uscc = pa_edit_uscc.getText().toString();
		sjmobile= pa_edit_mobile.getText().toString();
		dcmobile= acr_dingcan_phone.getText().toString();
		shipinlianjie = pa_edit_shipin.getText().toString();
		// Checks run in a fixed order: name, manager phone, ordering phone, address. Only the
		// first missing entry shows a toast, and nothing is submitted.
		if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(this, "请输入仓店名称!");
		}else {
			if(StringUtil.isEmpty(sjmobile))
			{
				ToastUtil.show(this, "请输入仓店店长电话!");
			}else {
				if(StringUtil.isEmpty(dcmobile))
				{
					ToastUtil.show(this, "请输入仓店订餐电话!");
				}else {
					if(StringUtil.isEmpty(sjaddress))
					{
						ToastUtil.show(this, "请选择仓店地址!");
					}else {
						// The loading dialog is created once and kept. It cannot be closed by
						// touching outside it, and it reports a back-key dismissal to
						// onDialogDismissByBackKey, which cancels the upload.
						if (mLoadingDialog == null) {
							mLoadingDialog = new LoadingDialog(
									this);
							mLoadingDialog
									.setCanceledOnTouchOutside(false);
							mLoadingDialog
									.setOnDialogDismissListener(this);
							mLoadingDialog
									.setTitle("提交中");
						}
						mLoadingDialog
								.show();
						startSubmit();
					}
				}
			}
		}
	}
	// 启动线程
	private void startSubmit() {
		// Cancels any task still running before starting a new one, so only the latest task is
		// left to close the loading dialog in onPostExecute.
		Log.e("upload_info", "数据校验完毕");
		// cancel(true) may interrupt the worker thread. A cancelled task reports to onCancelled
		// and not to onPostExecute.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * Dispatches by result code first. Any result carrying RESULT_CODE_PICK_IMGS is treated as an
	 * image pick whatever request started it, and the action extra picks the image group. All
	 * other results are matched mostly by request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This branch reads data.getExtras() with no null check, so it depends on the picker
		// always returning an Intent with extras.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
				case 1:
					// The list is replaced only when the shared Bimp selection is non-empty. An
					// empty pick leaves the earlier list and label as they were.
					if (Bimp.selectBitmap.size() > 0) {
						imgListxuke = Bimp.getList();
					}
					if (imgListxuke != null) {
						if (imgListxuke.size() == 0) {
							textView64.setText("点击选择");
						} else {
							textView64.setText("已选择" + imgListxuke.size() + "张");
						}
					}
					break;
				case 2:
					if (Bimp.selectBitmap.size() > 0) {
						imgListzhizhao = Bimp.getList();
					}
					if (imgListzhizhao != null) {
						if (imgListzhizhao.size() == 0) {
							textView6.setText("点击选择");
						} else {
							textView6.setText("已选择" + imgListzhizhao.size() + "张");
						}
					}
					break;
				case 3:
					if (Bimp.selectBitmap.size() > 0) {
						imgListrongyu = Bimp.getList();
					}
					if (imgListrongyu != null) {
						if (imgListrongyu.size() == 0) {
							textView8.setText("点击选择");
						} else {
							textView8.setText("已选择" + imgListrongyu.size() + "张");
						}
					}
					break;
				case 4:

					if (Bimp.selectBitmap.size() > 0) {
						imgListdianpu = Bimp.getList();
					}
					if (imgListdianpu != null) {
						if (imgListdianpu.size() == 0) {
							textView70.setText("点击选择");
						} else {
							textView70.setText("已选择" + imgListdianpu.size() + "张");
						}
					}

					break;
				case 5:
					// The thumbnail list is replaced, and the first selected bitmap is shown
					// straight in the ImageView, with no network load.
					if (Bimp.selectBitmap.size() > 0) {
						imgListsuoluetu = Bimp.getList();
					}
					if (Bimp.selectBitmap.size() > 0) {
						suoluetu.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					}

					break;
				default:
					break;
			}

		}else {
			// A PHONE1_LIST result without a "phone" extra comes from the address editor. It
			// replaces the address, coordinate strings and region ids and shows the new address. A
			// null data Intent also lands here and changes nothing.
			if (requestCode == PHONE1_LIST && (data == null || !data.hasExtra("phone"))){
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						sjaddress = bundle.getString("menpai");
						latitude = bundle.getString("lanString");
						longitude = bundle.getString("lonString");
						shengid = bundle.getInt("shengId");
						shiid = bundle.getInt("shiId");
						xianid = bundle.getInt("xianId");
						textView67.setText(sjaddress);
					}
				}
			}else if (requestCode == 9){
				// The service-area ids are read as ints and widened into the long fields.
				// fwxianname is the only part shown on screen.
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						fwshiname = bundle.getString("city");
						fwshengname = bundle.getString("sheng");
						fwxianname =  bundle.getString("town");
						fwshengid =  bundle.getInt("sId");
						fwshiid =  bundle.getInt("cId");
						fwxianid =  bundle.getInt("townid");
						textView80.setText(fwxianname);
					}
				}
			} else if(resultCode == RESULT_CODE_PICK_TIME)
			{
				// Clears the four periods first, then rebuilds each as start + "-" + end. When
				// both ends are empty strings the period is "-", which the upload task treats as
				// no period.
				if (data != null) {
					Bundle b = data.getExtras();
					if (b != null) {
						time1 = "";
						time2 = "";
						time3 = "";
						time4 = "";
						Jobstarttime = b.getString("Jobstarttime");
						Downstarttime = b.getString("Downstarttime");
						Jobsxiatime = b.getString("Jobsxiatime");
						Jobendtime = b.getString("Jobendtime");
						Date1 = b.getString("Date1");
						Date2 = b.getString("Date2");
						Date3 = b.getString("Date3");
						Date4 = b.getString("Date4");


						time1 = Jobstarttime + "-" + Downstarttime;
						time2 = Jobsxiatime + "-" + Jobendtime;
						time3 = Date1 + "-" + Date2 ;
						time4 = Date3 + "-" + Date4 ;

						setTime();
					}
				}
			}else if(requestCode == PHONE1_LIST)
			{
				// A phone result with no data Intent is ignored, and that early return skips the
				// super call below.
				if (data == null) {
					return;
				}
				// Normalises the picked number. "+86 123-4567" loses the "+86" prefix and then the
				// spaces and dashes, leaving "1234567". An empty result leaves the field
				// unchanged.
				dcmobile = data.getStringExtra("phone");
				if (dcmobile != null) {
					if (dcmobile.startsWith("+86")) {
						dcmobile = dcmobile.substring(3, dcmobile.length());
					}
					if (dcmobile.contains(" ")) {
						dcmobile = dcmobile.replace(" ", "");
					}
					if (dcmobile.contains("-")) {
						dcmobile = dcmobile.replace("-", "");
					}
					if (dcmobile.contains("—")) {
						dcmobile = dcmobile.replace("—", "");
					}
					if (dcmobile.length() > 0) {
						acr_dingcan_phone.setText(dcmobile);
					}
				}
			}
			// Passes every non-image result on to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 数据获取线程，上传图片
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		/**
		 * Runs on a worker thread and reads the fields check filled in. It returns the upload's
		 * response text, which onPostExecute receives.
		 */
		@Override
		protected String doInBackground(String... params) {
			// The map holds the text parameters for the request. Some keys are added only when
			// they have a value.
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("sjname", goodsName);
			reMap.put("dcmobile",dcmobile);
			// The region ids are sent only when shengid is positive, so a shop opened with no
			// region and never given one sends no region keys.
			if (shengid > 0) {
				reMap.put("shengid", String.valueOf(shengid));
				reMap.put("shiid", String.valueOf(shiid));
				reMap.put("xianid", String.valueOf(xianid));

			}
			reMap.put("latitude", String.valueOf(latitude));
			reMap.put("longitude", String.valueOf(longitude));
			reMap.put("sjdpid", String.valueOf(sjdpid));
			reMap.put("planstate", String.valueOf(2));
			reMap.put("sjaddress", sjaddress);
			// A date picked on this screen wins. Otherwise the value the screen was opened with is
			// sent, even when that is null or the text "null".
			if(StringUtil.isNotEmpty(begintime))
			{
				reMap.put("xkzdate", begintime);
			}else
			{
				reMap.put("xkzdate", xkzdate1);
			}
			if(StringUtil.isNotEmpty(endtime))
			{
				reMap.put("yyzzdate", endtime);
			}else
			{
				reMap.put("yyzzdate", yyzzdate1);
			}


			// Service-area ids and names are gated apart: ids need a positive fwshengid, and names
			// need a non-empty fwshengname.
			if (fwshengid > 0) {
				reMap.put("fwshengid", String.valueOf(fwshengid));
				reMap.put("fwshiid", String.valueOf(fwshiid));
				reMap.put("fwxianid", String.valueOf(fwxianid));
			}

			if(StringUtil.isNotEmpty(fwshengname)) {
				reMap.put("fwshengname", fwshengname);
				reMap.put("fwshiname", fwshiname);
				reMap.put("fwxianname", fwxianname);
			}
			if(StringUtil.isNotEmpty(uscc))
			{
				reMap.put("uscc", uscc);
			}
			if(StringUtil.isNotEmpty(sjmobile))
			{
				reMap.put("sjmobile", sjmobile);
			}
			// time1 is always sent, as an empty string when missing or "-". time2 to time4 are
			// simply left out in that case.
			if(  "-".equals(time1)||StringUtil.isEmpty(time1) )
			{
				reMap.put("time1", "");
			}else
			{
				reMap.put("time1", time1);
			}

			if(  "-".equals(time2)||StringUtil.isEmpty(time2) )
			{
			}else
			{
				reMap.put("time2", time2);
			}

			if(  "-".equals(time3)||StringUtil.isEmpty(time3)  )
			{
			}else
			{
				reMap.put("time3", time3);
			}

			if(  "-".equals(time4)||StringUtil.isEmpty(time4) )
			{
			}else
			{
				reMap.put("time4", time4);
			}
			if(StringUtil.isNotEmpty(shipinlianjie))
			{
				reMap.put("videourl", shipinlianjie);
			}
			// The servlet URL the map and files are posted to.
			String url = "http://app.example/servlet/menu/XGMyTJDPServlet";
			UploadUtil up = UploadUtil.getInstance();
			// Each picked group becomes a reversed list of local file paths. A group that was
			// never picked stays null.
			List<String> pathList1 = null;
			if (imgListxuke != null) {
				pathList1 = new ArrayList<String>();
				int size = imgListxuke.size();
				// Reverses the collected paths, not the list held in the field, so the stored
				// order stays the same across submits.
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListxuke.get(i).getImagePath());
				}
				Collections.reverse(pathList1);
			}
			List<String> pathList2 = null;
			if (imgListzhizhao != null) {
				pathList2 = new ArrayList<String>();
				int size = imgListzhizhao.size();
				for (int i = 0; i < size; i++) {
					pathList2.add(imgListzhizhao.get(i).getImagePath());
				}
				Collections.reverse(pathList2);
			}
			List<String> pathList3 = null;
			if (imgListrongyu != null) {
				pathList3 = new ArrayList<String>();
				int size = imgListrongyu.size();
				for (int i = 0; i < size; i++) {
					pathList3.add(imgListrongyu.get(i).getImagePath());
				}
				Collections.reverse(pathList3);
			}

			List<String> pathList4 = null;
			if (imgListdianpu != null) {
				pathList4 = new ArrayList<String>();
				int size = imgListdianpu.size();
				for (int i = 0; i < size; i++) {
					pathList4.add(imgListdianpu.get(i).getImagePath());
				}
				Collections.reverse(pathList4);
			}
			// Only the first picked thumbnail becomes a file. Without one, file0 stays null.
			File file0 = null;
			if (imgListsuoluetu != null&& imgListsuoluetu.size()!=0	) {
				file0 = new File(imgListsuoluetu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Each file or path list is paired with the form key it is sent under, in the order
			// the upload method expects. The return value is the task result.
			return up.upLoadFiles3(XiugaiMeishiDianpuXinxiActivity.this,
					file0, "sjdpxurl",
					pathList1, "xkzhengurl", pathList2, "yyzzurl", pathList3,
					"honorurl", pathList4, "sjdpurl", url,reMap);

		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. It relies on check having created mLoadingDialog before the
			// task started.
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// A null or empty response shows a fixed notice and keeps the screen open so the user
			// can submit again.
			if (result == null || "".equals(result)) {
				ToastUtil.show(XiugaiMeishiDianpuXinxiActivity.this,
						"服务器返回数据为空");
			} else {
				ToastUtil.show(XiugaiMeishiDianpuXinxiActivity.this, result);
				// Any other response is shown as a toast. Only when the flag stored through ShopSP
				// is 0 is the shop id passed to ShopSP.setfresh and the screen closed.
				int flat = ShopSP.getflat(XiugaiMeishiDianpuXinxiActivity.this);
				if(flat==0) {
					ShopSP.setfresh(XiugaiMeishiDianpuXinxiActivity.this, sjdpid);
					XiugaiMeishiDianpuXinxiActivity.this.finish();
				}
			}
		}
		/**
		 * Called instead of onPostExecute once the task is cancelled, so the loading dialog is not
		 * dismissed here.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}
	}
	// 动画效果
	private void startAnimation() {

		// Builds a fade from fully opaque to fully transparent over 3500 ms. When it ends, tvFlag
		// is hidden.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(3500);

		// Only the end callback does anything. The start and repeat callbacks are left empty.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tvFlag.setVisibility(View.GONE);
			}
		});
	}
	// 加载旋转符框消失时
	@Override
	public void onDialogDismissByBackKey() {
		// Backing out of the loading dialog cancels the upload in progress, and its result is then
		// dropped.
		if (sat != null) {
			sat.cancel(true);
		}
	}
	/**
	 * Passes the eight bounds from the hours editor to StringUtil.matchingStrs in a fixed order
	 * and shows the returned text as the opening hours.
	 */
	private void setTime() {
		String str=  StringUtil.matchingStrs(Jobstarttime,Downstarttime,Jobsxiatime,Jobendtime,Date1, Date2,Date3,
				Date4);
		textView2.setText(str);
	}
	/**
	 * 拿到图片后进行后续工作
	 */
	private void crop(Uri uri) {
		// Asks the system crop action for a square crop scaled to 200 by 200. With return-data
		// true, the bitmap comes back in the result extras, and it arrives under request code 22.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Saves the bitmap through ImageUtil and wraps the bitmap and the returned path in an
	 * ImageItem. The upload uses the path and the screen uses the bitmap.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem= new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}
}
