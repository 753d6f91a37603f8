/*
 * Shows a merchant shop information form and submits it as one multipart upload. The form holds
 * phones, name, a map-picked address, a flavour-origin region, five image groups, two licence
 * dates and working hours. Clicks open picker activities with startActivityForResult, and
 * onActivityResult writes each result back into fields and labels. Image groups pass through the
 * static Bimp list, which onClick loads before each picker and onActivityResult reads back using
 * the returned action number. check validates the required fields, shows the loading dialog and
 * starts SubmitAsyncTask, which builds the form map and file lists off the UI thread; dismissing
 * the dialog with the back key cancels it.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.SelectFengweiActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.fragment.ShangpinxiangqingActivity;
import com.solnerio.app.shop.mobile.ShopWorkTimeMainActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

/**
 * One activity handles every click itself, receives list-popup selections through TypePopInterface
 * and learns of a back-key dismissal of the loading dialog through DialogDismissListener; all
 * handlers share the fields below.
 */
public class ShangjiaZizhiRenzhengActivity extends Activity implements
		View.OnClickListener,ListOfTypePop.TypePopInterface,LoadingDialog.DialogDismissListener {
	private static final String NULL = "";
	private final int LEN = 4;
	/**
	 * Compared with resultCode, not requestCode, in onActivityResult; every image picker is
	 * launched with request code 12, so this result code is what marks an image-group result.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private final int CROP_REQUEST_CODE = 22;
	/**
	 * Used both as the request code for the working-time screen and as the resultCode that
	 * onActivityResult matches for its answer.
	 */
	private final int RESULT_CODE_PICK_TIME = 19;

	private RequestQueue rq;
	
	private ListOfTypePop popSecound;
	private ListOfTypePop popThird; 
	private List<SecondTypeBean> secTypeServiceList;
	private List<SecondTypeBean> secTypeGoodList;
	private String content = "";
	/**
	 * Either 1 or 2; chooses which cached second-level list is shown and indexed, and changes only
	 * through changeSelectImg.
	 */
	private int goodType = 1;
	/**
	 * -1 means no second-level type is chosen; the third-level popup is refused until this holds a
	 * real id.
	 */
	private int prodTypeTow = -1;
	private int prodTypethree = -1;

	/**
	 * dcmobile follows the ordering-phone field through its TextWatcher and is also set from the
	 * contact picker.
	 */
	private String brand,latitude,longitude, 
					dcmobile, shipinlianjie, uscc; //视频链接
	
	private EditText editGoodsName, editFormat, editUnit, 
			editdabaozhuang, editdabaozhuangnum, editBrand,edituscc,acr_dingcan_phone;
	private TextView  tvWorkTime,textView1;
	private String goodsName, format, unit, unitOne,sjaddress,//销售单位
			yyzzdate, xkzdate;
	private String Date1, Date2, Date3, Date4, Jobstarttime, Downstarttime, Jobsxiatime, Jobendtime, str;
	private ImageView img0,img1,img2,img3;
	private TextView tvSencoundType, tvThirdType,textView64,textView69,textView70,
	textView80,textView5,textView6,textView8, textView9,textView11,textView10,textView12,textView88;
	private TextView tvSelectService, tvSelectGoods, tvFlag, tvTitle;
	
	private RelativeLayout buSelectImgs,pa_daili_quyu,buSelectZhuTu,shouquan_select_imgs,rl_xiangqing,rl_shouquanxiangqing,rl_begintime,rl_endtime;
	private LinearLayout shouquan;
	private Button buSelectLogo, buSubmit;
	Button btn;
	private CheckBox checkBox1, checkBox2;
	private EditText editContent,textView67,pa_edit_mobile,editPhone,editEnterpriseName,editshipin;
	/**
	 * Each list stays null until its picker returns a non-empty selection; their action numbers
	 * are xuke 1, zhizhao 2, rongyu 3, dianpu 4, suoluetu 5.
	 */
	private List<ImageItem> imgListdianpu,imgListsuoluetu,imgListrongyu,imgListxuke,imgListzhizhao;
	private SubmitAsyncTask sat;
	/**
	 * Filled only from a request-code-9 city-picker result; ints from the bundle are widened into
	 * these longs.
	 */
	private long fwshengid,fwshiid,fwxianid,townid;
	private String  fwshengname,fwtags,ownermobile,fwshiname,fwxianname;
	private RatingBar rb_normal;
	private float  starnum;
	private String authContent;
	private SolnerioApplication app;
	private long cId, sId;
	private String city, sheng, town,time1,time2,time3,time4,endtime,begintime,
			enterpriseName,phone,lanString,lonString;
	/**
	 * making picks which field the date picker fills: 1 writes endtime, 2 writes begintime;
	 * shengid, shiid, xianid and sjdpid come from the launching intent.
	 */
	private int making,xianid,shiid,shengid,sjdpid,isLongOwn;
	
	private final int PHONE_LIST = 20;
	private final int PHONE1_LIST = 21;
	/**
	 * Read from the launching intent and handed to the map picker as its starting point.
	 */
	private double xpoint,ypoint;

	private int count = 0;
    private int isAuthProd = 1; //是否有授权书
	/**
	 * Id passed to showDialog, which makes the framework call onCreateDialog with it.
	 */
	final int DATE_DIALOG = 1;
	/**
	 * Set to today in intiView and overwritten by every picked date; the date dialog is built from
	 * these values.
	 */
	int mYear;
	int mMonth;
	int mDay;

	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveListener;

	/**
	 * Region level 0 to 3 set by the img0 to img3 clicks and passed to SelectCityActivity; level 0
	 * also hides the region row.
	 */
	private int remaking=1;
	private int increaseNum=1;
	/**
	 * Created lazily on the first submission that passes validation and reused after that.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ditui_shangjiaxinxi);
		ypoint= getIntent().getDoubleExtra("ypoint", 0);
		xpoint= getIntent().getDoubleExtra("xpoint", 0);
		shengid= getIntent().getIntExtra("shengid", 0);
		shiid= getIntent().getIntExtra("shiid", 0);
		xianid= getIntent().getIntExtra("xianid", 0);
		sjdpid=getIntent().getIntExtra("sjdpid", 0);
		intiView();
	}

	/**
	 * Binds views, registers this activity as click listener on the tappable rows and installs
	 * TextWatchers that keep the phone, ordering phone and shop name fields in sync.
	 */
	private void intiView() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app=(SolnerioApplication) this.getApplication();
		edituscc=(EditText) findViewById(R.id.pa_edit_uscc);
		findViewById(R.id.shop_title_back).setOnClickListener(this);//头部返回
		findViewById(R.id.rl_dianqutupian).setOnClickListener(this);//店铺图片
		findViewById(R.id.rl_zuobiao).setOnClickListener(this);//辅助地址
		findViewById(R.id.work_time).setOnClickListener(this);//选择工作时间
		findViewById(R.id.rl_biaoqian).setVisibility(View.GONE);//选择标签
		textView1=(TextView) findViewById(R.id.textView1);
		findViewById(R.id.rl_fengwei_dizhi).setOnClickListener(this);//选择风味归属地
		findViewById(R.id.pa_bu_select_suoluetu).setOnClickListener(this);
		tvWorkTime = (TextView) findViewById(R.id.textView2);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.btn_dingcan_phone).setOnClickListener(this);
		acr_dingcan_phone=(EditText) findViewById(R.id.acr_dingcan_phone);
		// Copies every edit into dcmobile, so check sees typed text as well as text set by the
		// contact picker, since setText also fires onTextChanged.
		acr_dingcan_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				dcmobile=s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editPhone=(EditText) findViewById(R.id.acr_edit_phone);
		// Keeps phone equal to the manager-phone field in the same way, including after the picker
		// result calls setText.
		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone=s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("信息维护");
		textView6=(TextView) findViewById(R.id.textView6);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView67=(EditText) findViewById(R.id.textView67);
		textView69=(TextView) findViewById(R.id.textView69);//风味产品
		textView80=(TextView) findViewById(R.id.textView80);//风味归属地
		textView70=(TextView) findViewById(R.id.textView70);
		textView8=(TextView) findViewById(R.id.textView8);
		textView5=(TextView) findViewById(R.id.textView5);
		textView9=(TextView) findViewById(R.id.textView9);
		textView12=(TextView) findViewById(R.id.textView12);
		textView88=(TextView) findViewById(R.id.textView88);
		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSencoundType = (TextView) findViewById(R.id.pa_tv_secound_type);
		tvThirdType = (TextView) findViewById(R.id.pa_tv_third_type);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);

		buSelectImgs=(RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		shouquan=(LinearLayout) findViewById(R.id.shouquan);
		buSubmit=(Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSelectZhuTu=(RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		shouquan_select_imgs=(RelativeLayout) findViewById(R.id.shouquan_select_imgs);
		rl_shouquanxiangqing=(RelativeLayout) findViewById(R.id.rl_shouquanxiangqing);
		rl_endtime=(RelativeLayout) findViewById(R.id.rl_endtime);
		rl_begintime=(RelativeLayout) findViewById(R.id.rl_begintime);
		// Starts the date dialog on the current day.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		buSelectZhuTu.setOnClickListener(this);//许可证照片
		
		buSelectImgs.setOnClickListener(this);//营业执照
		shouquan_select_imgs.setOnClickListener(this);
		rl_shouquanxiangqing.setOnClickListener(this);

		rl_begintime.setOnClickListener(this);
		rl_endtime.setOnClickListener(this);

		buSubmit.setOnClickListener(this);

		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);//商家名称
		editGoodsName.setOnClickListener(this);

		editshipin=(EditText) findViewById(R.id.pa_edit_shipin);

		pa_edit_mobile=(EditText) findViewById(R.id.pa_edit_mobile);//老板电话

		pa_daili_quyu =(RelativeLayout) findViewById(R.id.pa_daili_quyu);
		pa_daili_quyu.setOnClickListener(this);//选择商家风味区域

		textView11=(TextView) findViewById(R.id.textView11);//许可证时间
		textView10=(TextView) findViewById(R.id.textView10);//营业执照时间

		// Keeps goodsName trimmed and strips leading whitespace from the field itself.
		editGoodsName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					// Any first char at or below ' ' (space or control) triggers a rewrite; for
					// example " Abc " becomes "Abc" in the field and goodsName. setText fires this
					// watcher again, but the new first char is no longer blank, or the text is
					// empty, so it runs only once more. Trailing blanks stay visible: "Abc " keeps
					// its space in the field while goodsName is "Abc".
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						goodsName = trim;
						editGoodsName.setText(trim);
						editGoodsName.setSelection(trim.length());
					} else
						goodsName = trim;
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Stores the chosen date and formats it as year-month-day with two-digit month and day,
	 * writing it to the field chosen by making.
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
			// monthOfYear is zero-based, so mMonth below 9 means mMonth+1 is a single digit; for
			// example 8 becomes "09", and day 5 becomes "05".
			if (mMonth < 9) {
				Month = String.valueOf("0" + (mMonth + 1));
			} else {
				Month = String.valueOf((mMonth + 1));
			}
			if (mDay < 10) {
				Day = String.valueOf("0" + mDay);
			} else {
				Day = String.valueOf(mDay);
			}
			// making 1 fills endtime and textView10, which SubmitAsyncTask sends as yyzzdate;
			// making 2 fills begintime and textView11, sent as xkzdate.
			if (making == 1) {
				endtime = String.valueOf(mYear) + "-" + Month
						+ "-" + Day;
				textView10.setText(endtime);
			} else if (making == 2) {
				begintime = String.valueOf(mYear) + "-" + Month
						+ "-" + Day;
				textView11.setText(begintime);
			}
		}
	};

	public void display() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in22 = new Intent(ShangjiaZizhiRenzhengActivity.this,PhoneListActivity.class);
			startActivityForResult(in22, PHONE_LIST);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3:
			check();
			break;
			case R.id.rl_xiangqing:
				Intent in4 = new Intent();
				in4.setClass(this, ShangpinxiangqingActivity.class);
				if (StringUtil.isNotEmpty(content)) {
					in4.putExtra("content", content);
				}
				startActivityForResult(in4, 13);
				break;
			case R.id.rl_dianqutupian://店铺图片
				Intent in9 = new Intent();
				in9.setClass(this, PublishedActivity.class);
				// Bimp is shared by all five image groups, so it is loaded with this group's
				// earlier list or cleared before the picker opens.
				if (imgListdianpu != null) {
					Bimp.setList(imgListdianpu);
				} else {
					Bimp.clear();
				}
				// The action number comes back in the result extras and selects which list
				// onActivityResult fills; total is passed with it.
				in9.putExtra("action", 4);
				in9.putExtra("total", 4);
				in9.putExtra("title_name", "仓店图片");
				startActivityForResult(in9, 12);
				break;

				case R.id.pa_edit_goodsname:
					editGoodsName.setHint("");
					break;
			case R.id.pa_bu_select_imgs://营业执照图片
				Intent in = new Intent();
				in.setClass(this, PublishedActivity.class);
				if (imgListzhizhao != null) {
					Bimp.setList(imgListzhizhao);
				} else {
					Bimp.clear();
				}
				in.putExtra("action", 2);
				in.putExtra("total", 2);
				in.putExtra("title_name", "营业执照图片");
				startActivityForResult(in, 12);
				break;
			case R.id.work_time:
				Intent intent = new Intent();
				intent.setClass(ShangjiaZizhiRenzhengActivity.this,
						ShopWorkTimeMainActivity.class);
				Bundle b = new Bundle();
				intent.putExtras(b);
				startActivityForResult(intent, RESULT_CODE_PICK_TIME);
				break;
			// The four region icons act as a radio group: each click sets remaking and gives only
			// the tapped icon its selected drawable.
			case R.id.img0:
				remaking=0;
				pa_daili_quyu.setVisibility(View.GONE);
				img0.setBackgroundResource(R.drawable.quanguo1);
				img1.setBackgroundResource(R.drawable.sheng1);
				img2.setBackgroundResource(R.drawable.shi1);
				img3.setBackgroundResource(R.drawable.xian1);
				break;
			case R.id.pa_bu_select_zhutu://许可证照片
				Intent in3 = new Intent();
				in3.setClass(this, PublishedActivity.class);
				if (imgListxuke != null) {
					Bimp.setList(imgListxuke);
				} else {
					Bimp.clear();
				}
				in3.putExtra("action", 1);
				in3.putExtra("total", 2);
				in3.putExtra("title_name", "许可证图片");
				startActivityForResult(in3, 12);
				break;
			case R.id.img1:
				remaking=1;
				pa_daili_quyu.setVisibility(View.VISIBLE);
				img0.setBackgroundResource(R.drawable.quanguo2);
				img1.setBackgroundResource(R.drawable.sheng2);
				img2.setBackgroundResource(R.drawable.shi1);
				img3.setBackgroundResource(R.drawable.xian1);
				break;
			case R.id.img2:
				remaking=2;
				pa_daili_quyu.setVisibility(View.VISIBLE);
				img0.setBackgroundResource(R.drawable.quanguo2);
				img1.setBackgroundResource(R.drawable.sheng1);
				img2.setBackgroundResource(R.drawable.shi2);
				img3.setBackgroundResource(R.drawable.xian1);
				break;
			case R.id.img3:
				remaking=3;
				pa_daili_quyu.setVisibility(View.VISIBLE);
				img0.setBackgroundResource(R.drawable.quanguo2);
				img1.setBackgroundResource(R.drawable.sheng1);
				img2.setBackgroundResource(R.drawable.shi1);
				img3.setBackgroundResource(R.drawable.xian2);
				break;

			case R.id.pa_edit_format:
				editFormat.setHint("");
				break;
			case R.id.pa_edit_unit:
				editUnit.setHint("");
				break;
			// making is set after showDialog returns, which is still before the user can pick a
			// date, so the listener sees the right value.
			case R.id.rl_begintime:
				showDialog(DATE_DIALOG);
				making = 1;
				break;
			case R.id.rl_endtime:
				showDialog(DATE_DIALOG);
				making = 2;
				break;

			case R.id.btn_dingcan_phone:
				Intent in23 = new Intent(this,PhoneListActivity.class);
				startActivityForResult(in23, PHONE1_LIST);
				break;
			// Uses the same request code 9 as the region row, so either result fills the fw region
			// fields; this one always asks for level 3.
			case R.id.rl_fengwei_dizhi:
				Intent in10 = new Intent(this, SelectCityActivity.class);
				in10.putExtra("remaking", 3);
				startActivityForResult(in10, 9);
				break;
			case R.id.shouquan_select_imgs://荣誉证书图片
				Intent in5 = new Intent();
				in5.setClass(this, PublishedActivity.class);
				if (imgListrongyu != null) {
					Bimp.setList(imgListrongyu);
				} else {
					Bimp.clear();
				}
				in5.putExtra("action", 3);
				in5.putExtra("total", 2);
				in5.putExtra("title_name", "荣誉证书图片");
				startActivityForResult(in5, 12);
				break;

			case R.id.pa_bu_select_suoluetu://门店图片
				Intent in11 = new Intent();
				in11.setClass(this, PublishedActivity.class);
				if (imgListsuoluetu != null) {
					Bimp.setList(imgListsuoluetu);
				} else {
					Bimp.clear();
				}
				in11.putExtra("action", 5);
				in11.putExtra("total", 1);
				in11.putExtra("title_name", "仓店门头图片");
				startActivityForResult(in11, 12);
				break;
			case R.id.pa_tv_select_service://服务商家
				changeSelectImg(2);
				break;
			case R.id.pa_tv_select_goods://实体商家
				changeSelectImg(1);
				break;
			case R.id.pa_select_secound_type://二级分类
				loadAndShowSecoundType(goodType);
				break;
			// Third-level types are loaded by second-level id, so a second-level choice must exist
			// first.
			case R.id.pa_select_third_type://三级分类
				if (prodTypeTow == -1) {
					ToastUtil.show(this, "请先选择二级分类");
					break;
				}
				loadAndShowThirdType(prodTypeTow);
				break;
			case R.id.pa_edit_brand:
				editBrand.setHint("");
				break;
			case R.id.rl_shouquanxiangqing:
				Intent in6 = new Intent();
				in6.setClass(this, ShangpinxiangqingActivity.class);
				in6.putExtra("flag", 1);
				if (StringUtil.isNotEmpty(authContent)) {
					in6.putExtra("authContent", authContent);
				}
				startActivityForResult(in6, 14);
				break;

			case R.id.pa_daili_quyu:
			Intent in7 = new Intent(this, SelectCityActivity.class);
			in7.putExtra("remaking", remaking);
			startActivityForResult(in7, 9);
			break;
			case R.id.rl_zuobiao:
			Intent in21 = new Intent(this,SelectJingyingAddressMapActivity.class);
			in21.putExtra("hxpoint", xpoint);
			in21.putExtra("hypoint", ypoint);
			startActivityForResult(in21, 24);
			break;
			case R.id.rl_biaoqian:
			Intent in8 = new Intent(this,SelectFengweiActivity.class);
			startActivityForResult(in8, 23);
			break;
			default:
				break;
		}
	}


	/**
	 * Reads the text fields, then checks phone, ordering phone, name, address, flavour region,
	 * shop images and front image in that order, showing only the first message that fails. The
	 * three licence image groups are not required. Only when all pass is the dialog shown and the
	 * upload started.
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		shipinlianjie = editshipin.getText().toString();
		uscc = edituscc.getText().toString();
		 // Re-reads the address from its field, replacing any value the map picker stored, so
		 // manual edits are what get sent.
		 sjaddress=textView67.getText().toString();
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(this, "请输入仓店店长电话!");
		} else if (StringUtil.isEmpty(dcmobile)) {
			ToastUtil.show(this, "请输入仓店订餐电话!");
		} else if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(this, "请输入仓店名称!");
		} 
		else if (StringUtil.isEmpty(sjaddress)) {
				ToastUtil.show(this, "请选择仓店地址!");
		} else if (StringUtil.isEmpty(fwxianname)) {
			ToastUtil.show(this, "请选择风味归属地!");
		} else if (imgListdianpu==null||imgListdianpu.size()==0) {
			ToastUtil.show(this, "请选择更多仓店图片!");
		}else if (imgListsuoluetu==null||imgListsuoluetu.size()==0) {
			ToastUtil.show(this, "请选择仓店门头图片!");
		}
		else{
			// The dismiss listener set here routes a back-key dismissal to
			// onDialogDismissByBackKey, which cancels the upload.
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




	/**
	 * Cancels any earlier task before starting a new one; by AsyncTask rules a cancelled task gets
	 * onCancelled instead of onPostExecute, so only the newest upload reports a result.
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}


	/**
	 * Does nothing when the tapped kind is already selected; otherwise clears both type selections
	 * and their labels, since old ids belong to the other kind, and moves the selected heart icon.
	 */
	private void changeSelectImg(int action) {
		if (goodType != action) {
			prodTypeTow = -1;
			prodTypethree = -1;
			tvSencoundType.setText(R.string.secound_type);
			tvThirdType.setText(R.string.third_type);
			Drawable drawableSelect = getResources().getDrawable(
					R.drawable.heart_select);
			Drawable drawableUnSelect = getResources().getDrawable(
					R.drawable.heart_unselect);

			// setCompoundDrawables draws using each drawable's own bounds, so they must be set
			// from the intrinsic size first.
			drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
					drawableSelect.getMinimumHeight());
			// 设置边界
			drawableUnSelect.setBounds(0, 0,
					drawableUnSelect.getMinimumWidth(),
					drawableUnSelect.getMinimumHeight());

			switch (action) {
			case 1:

				tvSelectService.setCompoundDrawables(drawableUnSelect, null,
						null, null);
				tvSelectGoods.setCompoundDrawables(drawableSelect, null, null,
						null);
				break;
			case 2:
				tvSelectService.setCompoundDrawables(drawableSelect, null,
						null, null);
				tvSelectGoods.setCompoundDrawables(drawableUnSelect, null,
						null, null);
				break;
			}
			goodType = action;
		}
	}

	/**
	 * Shows the cached list for this kind at once when present; otherwise posts type1Id to
	 * Type2Servlet, parses the "obj" array into beans, caches it for the kind and shows the popup.
	 * Type 1 uses secTypeServiceList and type 2 secTypeGoodList, the same mapping
	 * onSecoundTypeItemClick follows.
	 */
	private void loadAndShowSecoundType(final int type1Id) {
		switch (type1Id) {
		case 1:
			if (secTypeServiceList != null) {
				popSecound = new ListOfTypePop(this, secTypeServiceList, null, 2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		case 2:
			if (secTypeGoodList != null) {
				popSecound = new ListOfTypePop(this, secTypeGoodList, null, 2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", type1Id);
		LlJsonHttp llHttp = new LlJsonHttp(this, Request.Method.POST,
				"Type2Servlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("obj")) {

									// The "obj" value is read as a string and parsed again as a
									// JSON array.
									JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
									int len = jsonArray.length();
									List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
									for (int i = 0; i < len; i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										try {
											SecondTypeBean stb = VolleyHttp
													.getGson().fromJson(json.toString(),SecondTypeBean.class);
											list.add(stb);
										} catch (JsonSyntaxException e) {
										}
									}
									switch (type1Id) {
									case 1:
										secTypeServiceList = list;
										popSecound = new ListOfTypePop(ShangjiaZizhiRenzhengActivity.this,secTypeServiceList, null, 2);
										popSecound.setOnBottomClickListener(ShangjiaZizhiRenzhengActivity.this);
										popSecound.show(tvSelectService);
										break;
									case 2:
										secTypeGoodList = list;
										popSecound = new ListOfTypePop(ShangjiaZizhiRenzhengActivity.this,list, null,2);
										popSecound.setOnBottomClickListener(ShangjiaZizhiRenzhengActivity.this);
										popSecound.show(tvSelectService);
										break;
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);

		rq.add(llHttp);
	}

	/**
	 * Not cached: every tap posts type2Id to Type3Servlet and shows the popup, which is empty when
	 * the response has no "obj".
	 */
	private void loadAndShowThirdType(int id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp llHttp = new LlJsonHttp(this, Request.Method.POST,
				"Type3Servlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("obj")) {

									JSONArray jsonArray = new JSONArray(
											jsonObject.getString("obj"));
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject json = jsonArray
												.getJSONObject(i);
										ThirdTypeBean ttbBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														ThirdTypeBean.class);
										thirdTypeBeans.add(ttbBean);
									}
								}
							}
							popThird = new ListOfTypePop(ShangjiaZizhiRenzhengActivity.this,
									null, thirdTypeBeans, 3);
							popThird.setOnBottomClickListener(ShangjiaZizhiRenzhengActivity.this);
							popThird.show(tvSelectService);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(llHttp);
	}

	@Override
	public void onSecoundTypeItemClick(int id) {
		SecondTypeBean bean;
		if (goodType == 1) {
			bean = secTypeServiceList.get(id);
		} else {
			bean = secTypeGoodList.get(id);
		}
		prodTypeTow = bean.getId();
		prodTypethree = -1;
		tvThirdType.setText(R.string.third_type);
		StringUtil.setTextViewString(tvSencoundType, bean.getName(), 4);

	}

	@Override
	public void onThirdTypeItemClick(ThirdTypeBean bean) {
		// Stores the bean's id and shows its name, passing 4 to setTextViewString.
		StringUtil.setTextViewString(tvThirdType, bean.getName(), 4);
		prodTypethree = bean.getId();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// Expects extras carrying "action" on every image-picker result.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// The list is replaced only when Bimp holds a selection; an empty selection keeps
				// the earlier list, so the label may still show its earlier count.
				if (Bimp.selectBitmap.size() > 0) {
					imgListxuke = Bimp.getList();
				}
				if(imgListxuke!=null){
					if (imgListxuke.size() == 0) {
						textView64.setText("点击选择");
					}else {
						textView64.setText("已选择"+imgListxuke.size()+"张");
					}
				}

				break;
				case 2:
					if (Bimp.selectBitmap.size() > 0) {
						imgListzhizhao = Bimp.getList();
					}
					if(imgListzhizhao!=null){
						if (imgListzhizhao.size() == 0) {
							textView6.setText("点击选择");
						}else {
							textView6.setText("已选择"+imgListzhizhao.size()+"张");
						}
					}

					break;
				case 3:
					if (Bimp.selectBitmap.size() > 0) {
						imgListrongyu = Bimp.getList();
					}
					if(imgListrongyu!=null){
						if (imgListrongyu.size() == 0) {
							textView8.setText("点击选择");
						}else {
							textView8.setText("已选择"+imgListrongyu.size()+"张");
						}
					}

					break;
					case 4:
						if (Bimp.selectBitmap.size() > 0) {
							imgListdianpu = Bimp.getList();
						}
						if(imgListdianpu!=null){
							if (imgListdianpu.size() == 0) {
								textView70.setText("点击选择");
							}else {
								textView70.setText("已选择"+imgListdianpu.size()+"张");
							}
						}
						break;
				case 5:
					if (Bimp.selectBitmap.size() > 0) {
						imgListsuoluetu = Bimp.getList();
					}
					if(imgListsuoluetu!=null){
						if (imgListsuoluetu.size() == 0) {
							textView1.setText("点击选择");
						}else {
							textView1.setText("已选择"+imgListsuoluetu.size()+"张");
						}
					}
					break;
			}
		} else {
		// Map pick result: fills the address field and keeps the latitude and longitude strings
		// that SubmitAsyncTask sends.
		if(requestCode==24){//地图选点
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null){
					textView88.setText("已选择");
				sjaddress=bundle.getString("poiaddress");
				lanString=bundle.getString("lanString");//纬度
				lonString=bundle.getString("lonString");//经度
				textView67.setText(sjaddress);
				}
			
			}
		}
		 else if (resultCode == RESULT_CODE_PICK_TIME) {//时间设置
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					// Each range is joined with "-"; for example start "08:00" and end "12:00"
					// give time1 "08:00-12:00".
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
					time3 = Date1 + "-" + Date2;
					time4 = Date3 + "-" + Date4;
					setTime();
				}
			}
		}else if (requestCode == 23) {//风味标签
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			// Stores the chosen flavour tag id and shows its name.
			fwtags =bundle.getString("id");
			textView69.setText(bundle.getString("name"));
		} else if (requestCode == 9) {//选择归属地
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// City, province and county names and ids arrive together; only the county
					// name is shown, and check requires it.
					fwshiname = bundle.getString("city");
					fwshengname = bundle.getString("sheng");
					fwxianname = bundle.getString("town");
					fwshengid = bundle.getInt("sId");
					fwshiid = bundle.getInt("cId");
					fwxianid = bundle.getInt("townid");
					textView80.setText(fwxianname);
				}
			}
		} else if (requestCode == PHONE_LIST) {//店长电话
				if (data == null) {
					return;
				}
				// Normalises the picked number by removing a leading +86, spaces, hyphens and em
				// dashes; for example "+86 123-4567" becomes "1234567". setText then also updates
				// phone through the watcher.
				phone = data.getStringExtra("phone");
				if (phone != null) {
					if (phone.startsWith("+86")) {
						phone = phone.substring(3, phone.length());
					}
					if (phone.contains(" ")) {
						phone = phone.replace(" ", "");
					}
					if (phone.contains("-")) {
						phone = phone.replace("-", "");
					}
					if (phone.contains("—")) {
						phone = phone.replace("—", "");
					}
					if (phone.length() > 0) {
						// An empty result after normalisation leaves the field unchanged, though
						// phone already holds the empty string.
						editPhone.setText(phone);
					}
				}
			} else if (requestCode == PHONE1_LIST) {
				if (data == null) {
					return;
				}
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
			// Reached only for non-image results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

private void setTime() {
	// Only the label text is built here; submission uses time1 to time4 from onActivityResult.
	String str=StringUtil.matchingStrs(Jobstarttime, Downstarttime, Jobsxiatime,Jobendtime, Date1, Date2, Date3, Date4);
	tvWorkTime.setText(str);
}


	/**
	 * 裁剪图片方法实现
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Writes the bitmap through ImageUtil and wraps it with the saved path in an ImageItem.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}
	
	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
	}
	
	/*
	 * 子线程上传
	 */
	private class SubmitAsyncTask extends
			AsyncTask<String /* 参数 */, android.R.integer /* 进度条 */, String> /* 返回值 */
	{
		@Override
		// 运行在子线程中，完成较为耗时的计算工作
		protected String doInBackground(String... params) {
			// Reads fields set on the UI thread before execute; editing them during the upload
			// would race with this read.
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("sjname", goodsName);
			reMap.put("bossmobile", phone);
			reMap.put("dcmobile", dcmobile);
			reMap.put("shengid", String.valueOf(shengid));
			reMap.put("shiid", String.valueOf(shiid));
			reMap.put("xianid", String.valueOf(xianid));
			reMap.put("latitude", lanString);
			reMap.put("longitude", lonString);
			reMap.put("starnum", String.valueOf(starnum));
			reMap.put("videourl", shipinlianjie);
			reMap.put("yyzzdate", endtime);
			// Sent only when non-empty.
			if (StringUtil.isNotEmpty(ownermobile)) {
				reMap.put("ownermobile", ownermobile);
			}
			reMap.put("xkzdate", begintime);
			reMap.put("sjaddress", sjaddress);
			reMap.put("fwshengid", String.valueOf(fwshengid));
			reMap.put("fwshiid", String.valueOf(fwshiid));
			reMap.put("fwxianid", String.valueOf(fwxianid));
			reMap.put("fwshengname", fwshengname);
			reMap.put("fwshiname", fwshiname);
			reMap.put("fwxianname", fwxianname);
			reMap.put("planstate", String.valueOf(2));
			// An empty range joins to "-" (""+"-"+""), so "-" counts as missing; time1 is always
			// sent, as "" when missing, while time2 to time4 are left out.
			if (!"-".equals(time1) && StringUtil.isNotEmpty(time1)) {
				reMap.put("time1", time1);
			} else {
				reMap.put("time1", "");
			}
			if (!"-".equals(time2) && StringUtil.isNotEmpty(time2)) {
				reMap.put("time2", time2);
			}
			if (!"-".equals(time3) && StringUtil.isNotEmpty(time3)) {
				reMap.put("time3", time3);
			}
			if (!"-".equals(time4) && StringUtil.isNotEmpty(time4)) {
				reMap.put("time4", time4);
			}
			if (StringUtil.isNotEmpty(shipinlianjie)) {
				reMap.put("videourl", shipinlianjie);
			}
			if (StringUtil.isNotEmpty(uscc)) {
				reMap.put("uscc", uscc);
			}
			String url = "http://shop-api.example/servlet/ms/UpdateSJServlet";
			UploadUtil up = UploadUtil.getInstance();

			// Each group's paths go in reverse selection order: [a, b, c] becomes [c, b, a]. A
			// group never picked stays null.
			List<String> pathList1 = null;
			if (imgListxuke != null) {
				pathList1 = new ArrayList<String>();
				int size = imgListxuke.size();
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
					pathList2.add(imgListzhizhao.get(i)
							.getImagePath());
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
			List<String> pathList4=null;
			if (imgListdianpu!=null) {
				pathList4=new ArrayList<String>();
				int size= imgListdianpu.size();
				for (int i = 0; i < size; i++) {
					pathList4.add(imgListdianpu.get(i).getImagePath());
				}
				Collections.reverse(pathList4);
			}
			File file0 = null;
			// Only the first front image is sent, as a single file.
			if (imgListsuoluetu != null && imgListsuoluetu.size() != 0) {
				file0 = new File(imgListsuoluetu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Pairs each file source with its form field: file0 as sjdpxurl, pathList1 (group 1)
			// as xkzhengurl, pathList2 (group 2) as yyzzurl, pathList3 (group 3) as honorurl and
			// pathList4 (group 4) as sjdpurl.
			return up.upLoadFiles3(ShangjiaZizhiRenzhengActivity.this, file0,
					"sjdpxurl", pathList1, "xkzhengurl", pathList2, "yyzzurl", pathList3,"honorurl",pathList4,"sjdpurl",url, reMap);
		}

		@Override
		// 运行在UI线程中，在doInBackground()执行完毕后执行
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				ToastUtil.show(ShangjiaZizhiRenzhengActivity.this, result);
				int flat= ShopSP.getflat(ShangjiaZizhiRenzhengActivity.this);
				if (flat==0){
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				ToastUtil.show(ShangjiaZizhiRenzhengActivity.this, "服务器返回数据为空");
			}

		}

		@Override
		// 运行在UI线程中，在调用cancel()时执行
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}
	}

	/**
	 * Builds a 3.5-second fade from opaque to transparent whose end listener hides tvFlag.
	 */
	private void startAnimation() {
		final AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(3500L);
		aa.setAnimationListener(new Animation.AnimationListener() {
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
}
