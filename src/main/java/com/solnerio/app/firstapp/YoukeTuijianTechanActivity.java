/*
 * Gathers a brand submission form (brand name, enterprise name, shop photos, door photo, shop
 * address, flavour region, plus an optional phone, credit code and video link) and uploads it as
 * one multipart request. Child screens started with startActivityForResult fill most fields. Image
 * choices travel to and from the picker through the static Bimp list, and onActivityResult routes
 * each result back by request or result code. Category taps fetch second- and third-level types
 * over Volley and show them in ListOfTypePop popups, which call back into this class. Submit runs
 * check(), which validates in a fixed order, then shows a loading dialog and starts a background
 * upload that a back-key dismissal of the dialog cancels.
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
import com.solnerio.app.shop.chainstore.MeishiShanghuWeihuAddressActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.fragment.ShangpinxiangqingActivity;
import com.solnerio.app.shop.mobile.ShopWorkTimeMainActivity;
import com.solnerio.app.util.ImageUtil;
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

/**
 * Handles its own clicks, the type-popup callbacks and the loading dialog's back-key dismissal.
 * Form state lives in fields that the UI thread writes and SubmitAsyncTask reads on a worker
 * thread.
 */
public class YoukeTuijianTechanActivity extends Activity implements
		View.OnClickListener, ListOfTypePop.TypePopInterface,LoadingDialog.DialogDismissListener {
	
	private RequestQueue rq;

	private final int LEN = 4;
	/**
	 * Matched against resultCode, not requestCode. The image picker is launched with request code
	 * 12 and reports back with this result code.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Request code for the system crop screen, which is opened right after a door image is picked.
	 * Its result replaces imgListsuoluetu.
	 */
	private final int CROP_REQUEST_CODE = 22;
	/**
	 * Passed as the request code when opening ShopWorkTimeMainActivity, and compared with
	 * resultCode in onActivityResult.
	 */
	private final int RESULT_CODE_PICK_TIME = 19;

	private TextView tvTitle;
	private TextView tvSelectService;
	private TextView tvSencoundType;
	private TextView tvThirdType;
	private TextView tvSelectGoods;
	Button btn;
	private String content = "";
	private TextView textView64;
	private TextView textView67;

	private TextView textView69;
	private TextView textView70,textView10,textView11,textView80;

	private TextView tvWorkTime; 	// 显示营业时间
		
	/**
	 * Holds 1 or 2 and changes only through changeSelectImg. It picks which cached second-level
	 * list loadAndShowSecoundType shows and onSecoundTypeItemClick indexes.
	 */
	private int goodType = 1; // 商品类型--服务
	
	private EditText editGoodsName; // 商品名称---商品标题
	private EditText editmobile; // 负责人
	private EditText edituscc; // 社会信用代码
	private TextView textView8; // 荣誉
	private TextView textView5;
	private TextView textView1; // 缩略图
	private TextView textView9;
	private TextView textView6; // 执照
	private TextView textView12;
	private EditText editdabaozhuang; // 大包装
	private EditText editdabaozhuangnum; // 大包装
	private EditText editFormat;
	private EditText editUnit;
	private EditText editContent;
	private EditText editBrand;
	private EditText editEnterpriseName;
	private EditText editshipin,editpinpai;
	private ImageView img0,img1,img2,img3;
	private CheckBox checkBox1,checkBox2;
	private RatingBar rb_normal;

	/**
	 * Each image list stays null until the picker returns with at least one selection for its
	 * action number. check() requires the shop and door lists to be non-empty; the others are sent
	 * only if set.
	 */
	private List<ImageItem> imgListzhizhao; // 营业执照图片
	private List<ImageItem> imgListrongyu; // 荣誉证书图片
	private List<ImageItem> imgListdianpu;
	private List<ImageItem> imgListsuoluetu;
	private List<ImageItem> imgListxuke;
	
	private ListOfTypePop popSecound;
	private ListOfTypePop popThird;
	/**
	 * -1 means no category is chosen. The third-level picker will not open while prodTypeTow is
	 * -1, and choosing a new second level resets the third to -1.
	 */
	private int prodTypeTow = -1;
	private int prodTypethree = -1;
	private LoadingDialog mLoadingDialog;

	private String goodsName;
	private String enterpriseName;
	private String format;
	private String unit;
	/**
	 * Read from the launch intent, and 0 when the extra is absent.
	 */
	private long sjdpid;
	private int shengid, shiid, xianid;
	private String latitude, longitude;
	private String sjaddress,shipinlianjie;
	private String xkzdate, yyzzdate;
	private String videourl;
	private String ownermobile;

	private String brandname,brand;
	private String uscc;
	private float starnum;
	private String str;
	private String authContent;

	/**
	 * Second-level type lists are cached per top-level type after the first fetch, so later taps
	 * show the popup without a request.
	 */
	private List<SecondTypeBean> secTypeServiceList;
	private List<SecondTypeBean> secTypeGoodList;
	/**
	 * Only the latest submit task is kept. startSubmit cancels the previous one before replacing
	 * it.
	 */
	private SubmitAsyncTask sat;
	private int count = 0;
	private SolnerioApplication app;

	private String unitOne;
	private EditText pa_edit_url;
	private int isAuthProd = 1;  
	private int isLongOwn;
	private String begintime, endtime;

	final int DATE_DIALOG = 1;
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * remaking is the region scope (0 to 3) chosen by img0..img3 and passed to the city picker.
	 * making tells the date listener whether a pick is the start date (1) or the end date (2).
	 */
	private int remaking=1,making;
	private int increaseNum = 1;

	private RelativeLayout rl_xiangqing,rl_shouquanxiangqing,rl_begintime,rl_endtime;

	private TextView tvFlag;
	private RelativeLayout buSelectImgs;
	private RelativeLayout buSelectZhuTu;
	private Button buSubmit;
	private Button buSelectLogo;
	private LinearLayout shouquan;
	private RelativeLayout shouquan_select_imgs;
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveListener;

	public void display(){
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youke_tuijian_techan);
		// Defaults to 0 when the caller gives no shop id.
		sjdpid=getIntent().getLongExtra("sjdpid", 0);
		intiView();
	}

	private void intiView() {

		// The category requests in loadAndShowSecoundType and loadAndShowThirdType are queued
		// here.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_dianqutupian).setOnClickListener(this);
		findViewById(R.id.rl_dizhi).setOnClickListener(this);
		findViewById(R.id.rl_fengwei_dizhi).setOnClickListener(this);
		
		findViewById(R.id.pa_bu_select_suoluetu).setOnClickListener(this);
		
		edituscc = (EditText) findViewById(R.id.pa_edit_uscc);
		pa_edit_url = (EditText) findViewById(R.id.pa_edit_url);
		
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("推荐特产品牌");
		
		textView6 = (TextView) findViewById(R.id.textView6);
		textView80 = (TextView) findViewById(R.id.textView80);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView67 = (TextView) findViewById(R.id.textView67);
		textView69 = (TextView) findViewById(R.id.textView69);
		textView70 = (TextView) findViewById(R.id.textView70);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView12 = (TextView) findViewById(R.id.textView12);

		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSencoundType = (TextView) findViewById(R.id.pa_tv_secound_type);
		tvThirdType = (TextView) findViewById(R.id.pa_tv_third_type);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		shouquan = (LinearLayout) findViewById(R.id.shouquan);
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		shouquan_select_imgs = (RelativeLayout) findViewById(R.id.shouquan_select_imgs);

		// Seeds mYear, mMonth and mDay with today's date, which the date dialog uses when it is
		// first created.
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);

		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		shouquan_select_imgs.setOnClickListener(this);
		buSubmit.setOnClickListener(this);

		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editGoodsName.setOnClickListener(this);
		editshipin = (EditText) findViewById(R.id.pa_edit_shipin);

		editpinpai = (EditText) findViewById(R.id.pa_edit_pinpai);
		editmobile = (EditText) findViewById(R.id.pa_edit_mobile);

		pa_daili_quyu = (RelativeLayout) findViewById(R.id.pa_daili_quyu);
		pa_daili_quyu.setOnClickListener(this);

		textView11 = (TextView) findViewById(R.id.textView11);
		textView10 = (TextView) findViewById(R.id.textView10);
		
		editGoodsName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Setting the trimmed text fires this watcher again. The second pass no longer
				// starts with a space, takes the else branch, and so the recursion stops after one
				// round. A space typed after a word stays in the field.
				// goodsName is written only here, so check() always sees the trimmed value.
				String str = s.toString();
				if(str != null){
					String trim = str.trim();
					// Any first character with a code at or below a space counts, so tabs and
					// newlines are caught too. For example, "  abc" becomes "abc" with the cursor
					// at position 3.
					if(str.length() > 0 && str.charAt(0) <= ' '){  	// 说明开头有空格，或者换行符
						goodsName = trim;
						editGoodsName.setText(trim);
						editGoodsName.setSelection(trim.length());
					}else{
						goodsName = trim;
					}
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
	
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// The picker gives a zero-based month, hence the +1 and the padding test below 9.
			// Month index 2 and day 5 become "03" and "05", so the stored text ends in -03-05.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			
			String Month = "";
			String Day = "";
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

			// making is set by onClick just after showDialog, but the date arrives only when the
			// user confirms, so this check sees the new value. With making 0, the date updates the
			// m fields and is written nowhere else.
			if (making == 1) {
				begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView10.setText(begintime);

			} else if (making == 2) {
				endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView11.setText(endtime);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each image-group case first puts that group's earlier list into Bimp, or clears Bimp.
		// The picker therefore opens with the previous choices for that group. The "action" extra
		// tells onActivityResult which list to fill, and "total" caps how many images can be
		// picked.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3: 					// 提交
			check();
			break;
			
		case R.id.rl_xiangqing:				// 产品详情
			Intent in4 = new Intent();
			in4.setClass(this, ShangpinxiangqingActivity.class);
			// The detail text is passed only when non-empty, so the detail screen starts blank the
			// first time.
			if (StringUtil.isNotEmpty(content)) {
				in4.putExtra("content", content);
			}
			startActivityForResult(in4, 13);
			break;
		case R.id.rl_dianqutupian:
			Intent in9 = new Intent();
			in9.setClass(this, PublishedActivity.class);
			if (imgListdianpu != null) {
				Bimp.setList(imgListdianpu);
			} else {
				Bimp.clear();
			}
			// Action 4 is the shop image group and allows up to 6 images. check() requires at
			// least one.
			in9.putExtra("action", 4);
			in9.putExtra("total", 6);
			in9.putExtra("title_name", "店铺图片");
			startActivityForResult(in9, 12);
			break;
		case R.id.pa_edit_goodsname: // 商品名称
			editGoodsName.setHint("");
			break;
		case R.id.pa_bu_select_imgs: // 选择营业执照图片
			Intent in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListzhizhao != null) {
				Bimp.setList(imgListzhizhao);
			} else {
				Bimp.clear();
			}
			// Action 2 is the licence group and allows up to 2 images.
			in.putExtra("action", 2);
			in.putExtra("total", 2);
			in.putExtra("title_name", "营业执照图片");
			startActivityForResult(in, 12);
			break;
		case R.id.work_time: 				// 选择营业时间
				Intent intent3 = new Intent();
				intent3.setClass(this, ShopWorkTimeMainActivity.class);
				Bundle b = new Bundle();
				intent3.putExtras(b);
				startActivityForResult(intent3, RESULT_CODE_PICK_TIME);
			break;
		case R.id.rl_dizhi:
			Intent in21 = new Intent();
			in21.setClass(this, MeishiShanghuWeihuAddressActivity.class);
			startActivityForResult(in21, 21);
			break;

		// Each of the img0..img3 cases sets remaking to its own number and resets all four icon
		// backgrounds. Scope 0 hides the region row; scopes 1 to 3 show it.
		case R.id.img0:
			remaking=0;
			pa_daili_quyu.setVisibility(View.GONE);
			
			img0.setBackgroundResource(R.drawable.quanguo1);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.pa_bu_select_zhutu:
			Intent in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			if (imgListxuke != null) {
				Bimp.setList(imgListxuke);
			} else {
				Bimp.clear();
			}
			// Action 1 fills imgListxuke and allows up to 2 images.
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
		
		case R.id.pa_edit_format: // 商品规格
			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit: // 商品单位
			editUnit.setHint("");
			break;
		// showDialog comes before making is set. This works because the date is delivered only
		// after the user picks it.
		case R.id.rl_begintime: // 有效期开始时间
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.rl_endtime: // 有效期结束时间
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		// The flavour-region picker always opens at scope 3. It shares request code 9 with the
		// agency-region row, so both write the same fw fields.
		case R.id.rl_fengwei_dizhi:
			Intent in10 = new Intent(this, SelectCityActivity.class);
			in10.putExtra("remaking", 3);
			startActivityForResult(in10, 9);
			break;
		case R.id.shouquan_select_imgs: // 荣誉
			Intent in5 = new Intent();
			in5.setClass(this, PublishedActivity.class);
			if (imgListrongyu != null) {
				Bimp.setList(imgListrongyu);
			} else {
				Bimp.clear();
			}
			// Action 3 fills imgListrongyu and allows up to 6 images.
			in5.putExtra("action", 3);
			in5.putExtra("total", 6);
			in5.putExtra("title_name", "荣誉证书图片");
			startActivityForResult(in5, 12);
			break;
		case R.id.pa_bu_select_suoluetu:
			Intent in11 = new Intent();
			in11.setClass(this, PublishedActivity.class);
			if (imgListsuoluetu != null) {
				Bimp.setList(imgListsuoluetu);
			} else {
				Bimp.clear();
			}
			// Action 5 is the single door image. Its return also triggers a crop.
			in11.putExtra("action", 5);
			in11.putExtra("total", 1);
			in11.putExtra("title_name", "门头图片");
			startActivityForResult(in11, 12);
			break;
		case R.id.pa_tv_select_service: // 选择商品 和 服务
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods:
			changeSelectImg(1);
			break;
		case R.id.pa_select_secound_type: // 选择二级目录
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type: // 选择三级目录
			// Leaves onClick early with a toast, instead of requesting third-level types without a
			// parent id.
			if (prodTypeTow == -1) {
				ToastUtil.show(this, "请先选择二级分类");
				return;
			}
			loadAndShowThirdType(prodTypeTow);
			break;

		case R.id.pa_edit_brand: // 商品品牌
			editBrand.setHint("");
			break;

		case R.id.rl_shouquanxiangqing: // 选择授权描述文字详情
			Intent in6 = new Intent();
			in6.setClass(this, ShangpinxiangqingActivity.class);
			in6.putExtra("flag", 1);
			if (StringUtil.isNotEmpty(authContent)) {
				in6.putExtra("authContent", authContent);
			}
			startActivityForResult(in6, 14);
			break;
		case R.id.pa_daili_quyu: // 代理区域所在城市
			 Intent quyuIn = new Intent(this, SelectCityActivity.class);
			 // Opens the city picker at whichever scope img0..img3 last set. The result comes back
			 // under request code 9.
			 quyuIn.putExtra("remaking", remaking); 
			 startActivityForResult(quyuIn, 9);
			break;
			
		case R.id.rl_biaoqian:	// 标签
			Intent in8	=	new	Intent(this,	SelectFengweiActivity.class);
			startActivityForResult(in8, 23);
			break;
		default:
			break;
		}
	}

	/*
	 * 检查数据的正确性
	 */
	private void check() {
		// The free-text fields are copied into fields here, so the background task reads the
		// values as they were at submit time; goodsName is kept current by the text watcher
		// instead. The rules below run in order, and the first failure shows a toast and stops.
		// Required are the brand name, goodsName, shop images, door image, flavour county and
		// address. The phone is checked only when entered, while the credit code and video link
		// are never checked.
		Log.e("upload_info", "按钮被点击");
		shipinlianjie = editshipin.getText().toString();
		uscc = edituscc.getText().toString();
		ownermobile = editmobile.getText().toString();
		brandname = editpinpai.getText().toString();
		videourl = pa_edit_url.getText().toString();


		if (StringUtil.isEmpty(brandname)) {
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请输入品牌名称!");
			return;
		}
		if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请输入企业名称!");
			return;
		}
		if (imgListdianpu == null || imgListdianpu.size() == 0) {
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请选择店铺图片!");
			return;
		}
		if (StringUtil.isNotEmpty(ownermobile) && !StringUtil.isPhoneNumberValid(ownermobile)) {
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请输入正确手机号!");
			return;
		}
		if (imgListsuoluetu == null || imgListsuoluetu.size() == 0) {
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请选择门头图片!");
			return;
		}
		// fwxianname is set only by a request-9 result, from either city-picker row.
		if(StringUtil.isEmpty(fwxianname)){
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请选择地方风味!");
			return;
		}
		if(StringUtil.isEmpty(sjaddress)){
			ToastUtil.show(YoukeTuijianTechanActivity.this, "请选择店铺地址!");
			return;
		}

		// The dialog is built once and reused on later submits. Dismissing it with the back key
		// reaches onDialogDismissByBackKey, which cancels the running task.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		startSubmit();

	}

	private void startSubmit() {
			Log.e("upload_info", "数据校验完毕");
			// cancel(true) may interrupt an upload still in progress. A cancelled AsyncTask
			// receives onCancelled instead of onPostExecute.
			if (sat != null) {
				sat.cancel(true);
			}
			sat = new SubmitAsyncTask();
			sat.execute();
	}

	private void changeSelectImg(int action) {
		// Tapping the type that is already active does nothing. Switching clears both category
		// choices, because their ids belong to the other top-level type.
		if (goodType != action) {
			prodTypeTow = -1;
			prodTypethree = -1;
			tvSencoundType.setText(R.string.secound_type);
			tvThirdType.setText(R.string.third_type);
			Drawable drawableSelect = getResources().getDrawable(
					R.drawable.heart_select);
			Drawable drawableUnSelect = getResources().getDrawable(
					R.drawable.heart_unselect);
			// setCompoundDrawables draws with each drawable's bounds, so the bounds are set to the
			// minimum size first.
			drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
					drawableSelect.getMinimumHeight());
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

	private void loadAndShowSecoundType(int type1Id) {
		// Serves from the cache when it holds a list; only a cache miss reaches the POST below. A
		// type other than 1 or 2 also reaches the request, but its response is neither cached nor
		// shown.
		switch (type1Id) {
		case 1: // 服务
			if (secTypeServiceList != null) { // 服务
				popSecound = new ListOfTypePop(this, secTypeServiceList, null,
						2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		case 2: // 商品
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
		LlJsonHttp request = new LlJsonHttp(YoukeTuijianTechanActivity.this, Request.Method.POST,"Type2Servlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The "obj" value is read as a string and parsed again as an array. A
							// reply without "obj" leaves the popup unshown.
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jsonArray.length();
								List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									SecondTypeBean stb;
									// Elements that Gson cannot map are skipped, so the popup can
									// list fewer entries than the reply holds.
									try {
										stb = VolleyHttp.getGson().fromJson(
												json.toString(),
												SecondTypeBean.class);
										list.add(stb);
									} catch (JsonSyntaxException e) {

									}
								}

								// The list is cached before the popup opens, so the next tap for
								// the same type skips the network.
								switch (type1Id) {
								case 1: // 服务
									secTypeServiceList = list;
									popSecound = new ListOfTypePop(
											YoukeTuijianTechanActivity.this, secTypeServiceList, null,
											2);
									popSecound.setOnBottomClickListener(YoukeTuijianTechanActivity.this);
									popSecound.show(tvSelectService);
									break;
								case 2: // 商品
									secTypeGoodList = list;
									popSecound = new ListOfTypePop(
											YoukeTuijianTechanActivity.this, list,
											null, 2);
									popSecound.setOnBottomClickListener(YoukeTuijianTechanActivity.this);
									popSecound.show(tvSelectService);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}

	private void loadAndShowThirdType(int id) {
		// Third-level lists are not cached; each tap sends type2Id to Type3Servlet. The popup
		// opens even when "obj" is missing, in which case its list is empty.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "Type3Servlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									ThirdTypeBean ttbBean = VolleyHttp.getGson().fromJson(json.toString(),ThirdTypeBean.class);
									thirdTypeBeans.add(ttbBean);
								}
							}
							popThird = new ListOfTypePop(YoukeTuijianTechanActivity.this, null,
									thirdTypeBeans, 3);
							popThird.setOnBottomClickListener(YoukeTuijianTechanActivity.this);
							popThird.show(tvSelectService);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int id) {
		// id is a position in the list cached for the current goodType, so it relies on that list
		// being the one the popup was built from.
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
		StringUtil.setTextViewString(tvThirdType, bean.getName(), 4);
		// Only the id and the displayed name change here; the second-level choice stays as it was.
		prodTypethree = bean.getId();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This is checked before any request code. Every image-picker return carries result code
		// 18 and an "action" extra naming which of the five lists to fill.
		if (resultCode == RESULT_CODE_PICK_IMGS) { // 处理图片选择的返回结果
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// The list is replaced only when Bimp holds at least one selection. Otherwise the
				// earlier list stays, and the label shows its size.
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
				if (Bimp.selectBitmap.size() > 0) {
					imgListsuoluetu = Bimp.getList();
				}
				if (imgListsuoluetu != null) {
					if (imgListsuoluetu.size() == 0) {
						textView1.setText("点击选择");
					} else {
						textView1.setText("已选择" + imgListsuoluetu.size() + "张");
					}
				}

				// The first door image goes straight to cropping. The crop result later replaces
				// this list with the saved square bitmap.
				if (imgListsuoluetu != null && imgListsuoluetu.size() > 0) {
					String path = imgListsuoluetu.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);
				}
				break;
			}
			return;
		
		}else if (requestCode == 21) { // 选择服务商店铺地址
			// The address screen returns the text address, coordinates as strings, and province,
			// city and county ids. All of them go into the upload map.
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

		}else if (resultCode == RESULT_CODE_PICK_TIME) {
			if (data != null) {
				Bundle b = data.getExtras();  //data为B中回传的Intent
				if(b != null){
					// The four pairs form two time ranges and two date ranges, kept in
					// time1..time4. setTime builds its display text from the raw parts, not from
					// time1..time4.
					time1="";
					time2 ="";
					time3 ="";
					time4 ="";
					Jobstarttime=b.getString("Jobstarttime");
					Downstarttime=b.getString("Downstarttime");
					Jobsxiatime = b.getString("Jobsxiatime");
					Jobendtime = b.getString("Jobendtime");
					Date1 = b.getString("Date1");
					Date2 = b.getString("Date2");
					Date3 = b.getString("Date3");
					Date4 = b.getString("Date4");
					time1 = Jobstarttime+"-"+Downstarttime;
					time2 = Jobsxiatime+"-"+Jobendtime;
					time3 = Date1 + "-" + Date2;
					time4  = Date3 + "-" + Date4;
					setTime();
				}
			}

		}else if (requestCode == CROP_REQUEST_CODE) {
			// The crop intent asked for return-data, so the cropped bitmap comes back in the
			// extras under "data".
			if (data != null && data.getExtras() != null) {
				Bitmap bitmap = data.getExtras().getParcelable("data");
				if (bitmap != null) {
					imgListsuoluetu = new ArrayList<ImageItem>();
					imgListsuoluetu.add(saveImage(bitmap));
				}
			}
		}else if(requestCode==23){
			if(data == null){ return;}
			Bundle bundle=data.getExtras();
			// fwtags keeps the chosen tag id, and only the name is shown.
			fwtags=bundle.getString("id");
			String name=bundle.getString("name");
			textView69.setText(name);
			
		}else if(requestCode == 9){ 				// 选择地方风味
			// Results from both the flavour row and the agency-region row land here and overwrite
			// the same fw fields.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					fwshiname = bundle.getString("city");  //地级市名称
					fwshengname = bundle.getString("sheng");  	// 省名称
					fwxianname	= bundle.getString("town");	// 县名称
					fwshengid = bundle.getInt("sId");
					fwshiid = bundle.getInt("cId");
					fwxianid = bundle.getInt("townid");
					textView80.setText(fwxianname);
				}
			}
		}
		// Reached from every branch except the image-picker one, which returns earlier.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String time1, time2, time3, time4;
	private String Jobstarttime, Downstarttime, Jobsxiatime, Jobendtime,
			Date1, Date2, Date3, Date4;

	private void setTime() {
		// Passes all eight raw parts to StringUtil.matchingStrs, which builds the display text.
		String str = StringUtil.matchingStrs(Jobstarttime, Downstarttime,Jobsxiatime, Jobendtime, Date1, Date2,Date3, Date4);
		tvWorkTime.setText(str);
	}

	private void crop(Uri uri) {
		// Uses the system crop action with a 1:1 aspect and 200x200 output. The bitmap comes back
		// inline in the result rather than in a file.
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

	private ImageItem saveImage(Bitmap bitmap) {
		// The bitmap is written out through ImageUtil and wrapped with the returned path, because
		// the upload task reads images by path.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}
	
	

	// 异步任务上传
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Builds the text part of the request from fields set on the UI thread before execute.
			// The optional values (video link, phone, credit code) are added only when non-empty.
			Map<String, String> reMap = new HashMap<String, String>();

			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("tcdname", goodsName);
			reMap.put("shengid", String.valueOf(shengid));
			reMap.put("shiid", String.valueOf(shiid));
			reMap.put("xianid", String.valueOf(xianid));
			reMap.put("latitude", latitude);
			reMap.put("longitude", longitude);
			reMap.put("tcdaddress", sjaddress);
			if (StringUtil.isNotEmpty(videourl)) {
				reMap.put("videourl", videourl);
			}


			// Flavour-region ids and names all come from the request-9 result that check()
			// required.
			reMap.put("tcshengid", String.valueOf(fwshengid));
			reMap.put("tcshiid", String.valueOf(fwshiid));
			reMap.put("tcxianid", String.valueOf(fwxianid));
			reMap.put("tcshengname", fwshengname);
			reMap.put("tcshiname", fwshiname);
			reMap.put("tcxianname", fwxianname);

		
			if (StringUtil.isNotEmpty(ownermobile)) {
				reMap.put("ownermobile", ownermobile);
			}
			reMap.put("brandname", brandname);
			if (StringUtil.isNotEmpty(uscc)) {
				reMap.put("uscc", uscc);
			}

			String url = "https://app.service.example/servlet/ms/AddTCDServlet";
			UploadUtil up = UploadUtil.getInstance();

			// Each picked image group becomes a list of paths. A group that was never picked stays
			// null rather than empty.
			List<String> pathList1 = null, pathList2 = null, pathList3 = null, pathList4 = null;
			if (imgListxuke != null) {
				pathList1 = new ArrayList<String>();
				int size = imgListxuke.size();
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListxuke.get(i).getImagePath());
				}
			}
			if (imgListzhizhao != null) {
				pathList2 = new ArrayList<String>();
				int size = imgListzhizhao.size();
				for (int i = 0; i < size; i++) {
					pathList2.add(imgListzhizhao.get(i).getImagePath());
				}
			}
			if (imgListrongyu != null) {
				pathList3 = new ArrayList<String>();
				int size = imgListrongyu.size();
				for (int i = 0; i < size; i++) {
					pathList3.add(imgListrongyu.get(i).getImagePath());
				}
			}
			if (imgListdianpu != null) {
				pathList4 = new ArrayList<String>();
				int size = imgListdianpu.size();
				// The reversal is applied to the path list only, so the activity's own list keeps
				// its order for later submits and for a reopened shop-image picker.
				
				for (int i = 0; i < size; i++) {
					pathList4.add(imgListdianpu.get(i).getImagePath());
				}
				Collections.reverse(pathList4);

			}
			File file0 = null;
			// Only the first door image is sent, as a single file.
			if (imgListsuoluetu != null && imgListsuoluetu.size() != 0) {
				file0 = new File(imgListsuoluetu.get(0).getImagePath());
			}

			Log.e("upload_info", "需要传的数据准备完毕");

			// In the argument order, each file or path list is followed by a form field name. The
			// returned string goes to onPostExecute.
			return up.upLoadFiles3(
					YoukeTuijianTechanActivity.this,
					file0,
					"tcdxurl",
					pathList1,
					"xkzhengurl", pathList2,
					"yyzzurl", pathList3, "honorurl", pathList4, "tcdurl", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes before the reply is checked, so an empty reply also frees the
			// screen.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if(result == null || "".equals(result)){
				ToastUtil.show(YoukeTuijianTechanActivity.this, "服务器返回数据为空");
				return ;
			}
			// The server's reply text itself is shown as the toast.
			ToastUtil.show(YoukeTuijianTechanActivity.this, result);
			int flat = ShopSP.getflat(YoukeTuijianTechanActivity.this);
			// Only when the stored flag is 0 does the screen return RESULT_OK with isRefresh added
			// to its own launch intent and then close. For any other flag it stays open.
			if (flat == 0) {
				Intent intent = getIntent();
				intent.putExtra("isRefresh", true);
				YoukeTuijianTechanActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Logs the count field together with the message.
			Log.e("upload_info", "上传线程结束" + count);
		}
	}

	@Override
	public void onDialogDismissByBackKey() {
		// Cancels the current submit task, if one was ever started, when the loading dialog is
		// dismissed by the back key.
		if (sat != null) {
			sat.cancel(true);
		}
	}

	private RelativeLayout pa_daili_quyu;
	/**
	 * The fw fields hold the region picked under request code 9. They feed both check() and the
	 * upload map.
	 */
	private long fwshiid;
	private long fwxianid;
	private String fwshiname;
	private String fwxianname;
	private String fwshengname;
	private long fwshengid;
	private String town;
	private String sheng;
	private String city;
	private String fwtags;
	private long sId;
	private long cId;
	private long townid;

	/**
	 * 开启一个渐变
	 * */
	private void startAnimation() {
		// Builds a 3.5-second fade from fully opaque to transparent, whose end listener hides
		// tvFlag.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(3500);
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
	
	private static final String NULL ="";

}
