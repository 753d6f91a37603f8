/*
 * Lets a visitor recommend a food shop: it gathers a shop name, optional registration number,
 * video link and owner phone, up to five groups of images, a shop address and a local-flavour
 * region, then uploads it all in one background request. Every image group goes through the same
 * picker screen and the static Bimp selection: a button loads that group's stored list into Bimp,
 * or clears it, and onActivityResult copies Bimp's list back into the field named by the returned
 * action code 1 to 5. check validates the required fields in a fixed order, shows the loading
 * dialog and calls startSubmit, which replaces any running SubmitAsyncTask. When the upload
 * finishes, the flag read from ShopSP decides the next step: 0 closes the screen with a refresh
 * result, 3 asks the user to confirm and resubmits with ttd set to 3, and any other value only
 * shows the server text.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.android.volley.Request.Method;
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
import com.solnerio.app.util.DoubleUtil;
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

public class YoukeTuijianShangjiaActivity extends Activity implements View.OnClickListener,
		ListOfTypePop.TypePopInterface, LoadingDialog.DialogDismissListener {

	
	/**
	 * Year, month and day for the date picker. intiView sets them to today, and onDateSet
	 * overwrites them with the last confirmed pick. The month is zero-based, as Calendar and
	 * DatePicker use it.
	 */
	int mYear;
    int mMonth;
    int mDay;
    
	private final int LEN = 4;

	/**
	 * The picker reports a finished pick with this result code, and onActivityResult tests it
	 * against resultCode, not requestCode, so every image group can share request code 12.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Request code for the system crop screen that is opened on the door image. Its reply is
	 * handled in the CROP_REQUEST_CODE branch of onActivityResult.
	 */
	private final int CROP_REQUEST_CODE = 22;
	private final int RESULT_CODE_PICK_TIME = 19;
	private RequestQueue rq;
	private String content = NULL;
	private final static String NULL="";

	/**
	 * First-level kind chosen by changeSelectImg: 1 highlights the goods label and 2 highlights
	 * the service label. It is also sent as type1Id when the second-level list is loaded.
	 */
	private int goodType = 1;
	/**
	 * Chosen second- and third-level type ids. -1 means nothing is chosen yet, and the third-level
	 * list cannot open while prodTypeTow is still -1.
	 */
	private int prodTypeTow = -1;
	private int prodTypethree = -1;

	/**
	 * Image groups returned by the picker, keyed by the action code: 1 is the licence group, 2 the
	 * business-licence group, 3 the honour group, 4 the shop group and 5 the door image. A field
	 * stays null until its group is picked for the first time, and the upload then sends a null
	 * path list for that group.
	 */
	private List<ImageItem> imgListxuke;
	private List<ImageItem> imgListzhizhao;
	private List<ImageItem> imgListrongyu;
	private List<ImageItem> imgListdianpu;
	private List<ImageItem> imgListsuoluetu;

	/**
	 * Second-level type lists cached by type1Id, 1 and 2, so each list is requested from the
	 * server only once per screen.
	 */
	private List<SecondTypeBean> secTypeServiceList;
	private List<SecondTypeBean> secTypeGoodList;

	/**
	 * 全局APP
	 */
	private SolnerioApplication app;
	Button btn;
	private Button buSelectLogo, buSubmit;
	/**
	 * 门头名称
	 */
	private EditText editGoodsName;
	private EditText edituscc;
	private EditText editshipin;
	/**
	 * 手机号码
	 */
	private EditText editmobile;
	private EditText editContent;
	/**
	 * 品牌名称
	 */
	private EditText editBrand;
	private EditText editdabaozhuangnum;
	private EditText editdabaozhuang;
	private RelativeLayout shouquan_select_imgs;
	private TextView tvSelectService, tvSencoundType, tvThirdType, tvSelectGoods;
	private RelativeLayout pa_daili_quyu;
	private EditText pa_edit_url;
	/**
	 * 单位
	 */
	private EditText editUnit;
	private TextView textView5;
	private EditText editFormat;
	private EditText editEnterpriseName;

	private RelativeLayout rl_shouquanxiangqing;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private RelativeLayout rl_xiangqing;
	private LinearLayout shouquan;
	private ImageView img0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private RatingBar rb_normal;
	private float starnum;

	private TextView textView1;
	private RelativeLayout buSelectZhuTu;

	private TextView tvTitle;
	private TextView textView6;
	private RelativeLayout buSelectImgs;
	private TextView textView69,textView70, textView8,textView9,textView12;
	private ListOfTypePop popSecound, popThird;
	private TextView textView64, textView67;
	private TextView tvWorkTime;
	/**
	 * Region level handed to SelectCityActivity as "remaking": 0 for the whole country, then 1 to
	 * 3 for the narrower levels. Choosing 0 hides the region row.
	 */
	private int remaking=1;
	private int increaseNum = 1;
	private TextView textView80;
	private TextView tvFlag;

	private RelativeLayout rl_endtime, rl_begintime;
	private TextView textView11, textView10;

	private String authContent;
	private String yyzzdate;
	private String xkzdate;
	private String longitude;// 经纬度
	private String latitude;
	private String sjaddress;// 商家地址.
	private String videourl;
	private String ownermobile;
	private String uscc;
	private String brand;// 品牌

	private int shengid;
	private int shiid;
	private int xianid;
	/**
	 * Tells onDateSet which field the picked date fills: 1 for the begin time, 2 for the end time.
	 * It is set after showDialog, but the listener only runs once the user confirms, so the value
	 * is already in place by then.
	 */
	private int making;
	private String city;
	private String sheng;
	private String town;
	private String unit;
	private String unitOne;
	/**
	 * Work-time parts returned by the work-time screen, kept as strings and joined into time1 to
	 * time4 in onActivityResult.
	 */
	private String Date1;
	private String Date2;
	private String Date3;
	private String Date4;
	private String Jobendtime;
	private String Jobstarttime;
	private String Jobsxiatime;
	private String Downstarttime;

	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveListener;
	private String begintime;
	private String endtime;
	private long sId;
	private long cId;
	private long townid;
	private long sjdpid;
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String str;
	private int isLongOwn;

	/**
	 * 门头名称
	 */
	private String goodsName;
	private String format;
	private String enterpriseName;
	private int isAuthProd = 1;

	/**
	 * Local-flavour region chosen in SelectCityActivity (request code 9). check treats an empty
	 * fwxianname as "not chosen".
	 */
	private long fwxianid;
	private String fwxianname;
	private String fwshiname;
	private String fwshengname;
	private long fwshiid;
	private long fwshengid;
	private String fwtags;
	private String shipinlianjie;

	public void display() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youke_tuijian_shangjia);
		// The shop id defaults to 0 when the launching intent carries no "sjdpid" extra.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		intiView();
	}

	@SuppressWarnings("deprecation")
	private void intiView() {
		// The request queue is shared by the type-list requests. The image upload does not use it;
		// it goes through UploadUtil inside SubmitAsyncTask.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);// 返回按钮
		findViewById(R.id.rl_dianqutupian).setOnClickListener(this);
		findViewById(R.id.rl_dizhi).setOnClickListener(this);
		findViewById(R.id.rl_fengwei_dizhi).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_suoluetu).setOnClickListener(this);

		
		edituscc = (EditText) findViewById(R.id.pa_edit_uscc);
		DoubleUtil.setHintTextSize(edituscc, "或输入营业执照注册号(非必填)", 14);
		pa_edit_url = (EditText) findViewById(R.id.pa_edit_url);

		editmobile = (EditText) findViewById(R.id.pa_edit_mobile);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("推荐美食店铺");
		
		textView6 = (TextView) findViewById(R.id.textView6);
		textView80= (TextView) findViewById(R.id.textView80);
		textView64=(TextView) findViewById(R.id.textView64);
		textView67=(TextView) findViewById(R.id.textView67);
		textView1=(TextView) findViewById(R.id.textView1);
		textView69=(TextView) findViewById(R.id.textView69);
		textView70=(TextView) findViewById(R.id.textView70);
		
		textView8=(TextView) findViewById(R.id.textView8);
		textView5=(TextView) findViewById(R.id.textView5);
		textView9=(TextView) findViewById(R.id.textView9);
		textView12=(TextView) findViewById(R.id.textView12);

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

		// Seeds the date picker with today's date. onCreateDialog reads these values when the
		// dialog is first built.
		Calendar ca = Calendar.getInstance();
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
		pa_daili_quyu = (RelativeLayout) findViewById(R.id.pa_daili_quyu);
		pa_daili_quyu.setOnClickListener(this);
		
		textView11=(TextView) findViewById(R.id.textView11);
		textView10=(TextView) findViewById(R.id.textView10);
		
		// Keeps goodsName trimmed on every edit, so a name made only of spaces becomes "" and
		// check rejects it.
		editGoodsName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Text that starts with a space is trimmed here; setText fires this watcher again, and
			// the second pass no longer starts with a space, so it does not loop. For example
			// "  abc " becomes "abc" with the cursor at 3. A space typed after a word stays.
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if (str.length() > 0 && str.charAt(0) <= ' ') {

						goodsName = trim;
						editGoodsName.setText(trim);
						editGoodsName.setSelection(trim.length());
					} else {
						goodsName = trim;
					}
				}
			}
		});
	}

	final int DATE_DIALOG = 1;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
            dialog = new DatePickerDialog(this,mdateListener, mYear, mMonth, mDay);
            break;
        default:
            break;
		}
		return dialog;
	}
	private DatePickerDialog.OnDateSetListener mdateListener =new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	mYear=year;
        	mMonth=monthOfYear;
        	mDay=dayOfMonth;
            String Month;
            // monthOfYear is zero-based, so 1 is added and one digit is padded. For example, 0
            // becomes "01", 8 becomes "09" and 9 becomes "10"; day 5 becomes "05". The date is
            // stored as year-MM-dd.
            if(mMonth < 9){
            	Month=String.valueOf("0"+(mMonth+1));
            }else{
            	Month=String.valueOf(mMonth+1);
            }
            String Day;
            if(mDay < 10){
            	Day=String.valueOf("0"+(mDay));
            }else{
            	Day=String.valueOf(mDay);
            }
        	// The date goes into begintime or endtime only; if making is neither 1 nor 2, the pick
        	// updates the mYear fields and nothing else.
        	if(making==1){
        		begintime=String.valueOf(mYear)+"-"+Month+"-"+Day;
        		textView10.setText(begintime);
        	}else if(making==2){
        		endtime=String.valueOf(mYear)+"-"+Month+"-"+Day;
        		textView11.setText(endtime);
        	}
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The submit button runs validation, which starts the upload only when every check passes.
		case R.id.button3:
			check();
			break;

		case R.id.rl_xiangqing:// 商品详情

			Intent in4 = new Intent();
			in4.setClass(this, ShangpinxiangqingActivity.class);
			if (StringUtil.isNotEmpty(content)) {
				in4.putExtra("content", content);
			}
			startActivityForResult(in4, 13);
			break;
			case R.id.rl_dianqutupian:// 店铺图片
				
				Intent in9 = new Intent();
				in9.setClass(this, PublishedActivity.class);
				
				// Loads the stored shop images into the shared Bimp selection so the picker opens
				// with the earlier picks. Clearing Bimp otherwise keeps another group's picks from
				// showing up here. Every image button below repeats this pattern with its own
				// list.
				if(imgListdianpu!=null){
					Bimp.setList(imgListdianpu);
				}else{
					Bimp.clear();
				}
				// "action" tells onActivityResult which field receives the returned list, and
				// "total" is handed to the picker as-is. All groups share request code 12 and are
				// told apart only by action.
				in9.putExtra("action", 4);
				in9.putExtra("total", 4);
				in9.putExtra("title_name","店铺图片");
				startActivityForResult(in9, 12);
				break;
			case R.id.pa_edit_goodsname:
				editGoodsName.setHint("");
				break;
			case R.id.pa_bu_select_imgs:// 营业执照图片
				
				Intent in = new Intent();
				in.setClass(this, PublishedActivity.class);
				
				if(imgListzhizhao!=null){
					Bimp.setList(imgListzhizhao);
				}else{
					Bimp.clear();
				}
				in.putExtra("action", 2);
				in.putExtra("total", 2);
				in.putExtra("title_name","营业执照图片");
				startActivityForResult(in, 12);
				
				break;
			// Opens the work-time screen with an empty bundle; its reply is matched by
			// RESULT_CODE_PICK_TIME as the result code.
			case R.id.work_time:
				Intent intent = new Intent();
				intent.setClass(this, ShopWorkTimeMainActivity.class);
				Bundle b = new Bundle();
				intent.putExtras(b);
				startActivityForResult(intent, RESULT_CODE_PICK_TIME);
				break;
		case R.id.rl_dizhi:
			Intent in21 = new Intent();
			// The address screen returns the street text, coordinates and province, city and
			// county ids under request code 21.
			in21.setClass(this, MeishiShanghuWeihuAddressActivity.class);
			startActivityForResult(in21, 21);
			break;
		// The four region buttons each set remaking and swap the icons so that only the chosen
		// level looks selected. Level 0 also hides the region row, because no narrower area is
		// asked for.
		case R.id.img0://全国
			remaking=0;
			pa_daili_quyu.setVisibility(View.GONE);
			img0.setBackgroundResource(R.drawable.quanguo1);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.pa_bu_select_zhutu://许可证图片
			
			Intent in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			if(imgListxuke!=null){
				Bimp.setList(imgListxuke);
			}else{
				Bimp.clear();
			}
			in3.putExtra("action", 1);
			in3.putExtra("total", 2);
			in3.putExtra("title_name","许可证图片");
			startActivityForResult(in3, 12);
			break;
		case R.id.img1://省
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
		case R.id.rl_begintime://开始时间
			showDialog(DATE_DIALOG);
			making=1;
			break;
		case R.id.rl_endtime:
			showDialog(DATE_DIALOG);
			making=2;
			break;	
		case R.id.rl_fengwei_dizhi://地方风味
			
			// Opens the city picker fixed at level 3. It shares request code 9 with pa_daili_quyu,
			// so both replies fill the same fw* flavour-region fields.
			Intent in10 = new Intent(this, SelectCityActivity.class);
			in10.putExtra("remaking", 3);
			startActivityForResult(in10, 9);
			
			break;
		case R.id.shouquan_select_imgs://荣誉证书图片
			
			Intent in5 = new Intent();
			in5.setClass(this, PublishedActivity.class);
			
			if(imgListrongyu!=null){
				Bimp.setList(imgListrongyu);
			}else{
				Bimp.clear();
			}
			in5.putExtra("action", 3);
			in5.putExtra("total", 2);
			in5.putExtra("title_name","荣誉证书图片");
			startActivityForResult(in5, 12);
			break;
			case R.id.pa_bu_select_suoluetu://门头图片
				
				Intent in11 = new Intent();
				in11.setClass(this, PublishedActivity.class);
				
				if(imgListsuoluetu!=null){
					Bimp.setList(imgListsuoluetu);
				}else{
					Bimp.clear();
				}
				// The door image uses action 5. After the pick, onActivityResult also sends the
				// first image to the crop screen.
				in11.putExtra("action", 5);
				in11.putExtra("total", 1);
				
				in11.putExtra("title_name","门头图片");
				startActivityForResult(in11, 12);
				
				break;
		/************************* 商品 *************************/

		case R.id.pa_tv_select_service:
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods:
			changeSelectImg(1);
			break;
		// Loads the second-level list for the current first-level kind, from the cache when it is
		// available.
		case R.id.pa_select_secound_type:
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type:
			if (prodTypeTow != -1) {
				loadAndShowThirdType(prodTypeTow);
			} else {
				ToastUtil.show(this, "请先选择二级分类");
			}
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
			
			case R.id.rl_biaoqian://门头标签
				Intent in8 = new Intent(this, SelectFengweiActivity.class);
				startActivityForResult(in8, 23);
				
				break;
	
		default:
			break;
		}
	}

	/**
	 * Validates in this order and stops at the first failure with a toast: shop name, phone format
	 * when a phone is given, at least one shop image, a door image, a flavour region and the shop
	 * address. Registration number, video link and the licence, business-licence and honour images
	 * are optional.
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		
		// Optional text fields are read here, at submit time. Only goodsName is tracked while the
		// user types.
		shipinlianjie=editshipin.getText().toString();
		
		uscc = edituscc.getText().toString();

		videourl = pa_edit_url.getText().toString();
		ownermobile = editmobile.getText().toString().trim();
		
			if (goodsName == null|| goodsName.equals("")) {//空值效验
				ToastUtil.show(this,"请输入门头名称!");
				return;
			}
			
			if (StringUtil.isNotEmpty(ownermobile)&& !StringUtil.isPhoneNumberValid(ownermobile)) {
				ToastUtil.show(this,"请输入正确手机号!");
				return;
			}
			if (imgListdianpu == null || imgListdianpu.size() == 0) {
				ToastUtil.show(this, "请选择店铺图片!");
				return;
		}
			if (imgListsuoluetu == null || imgListsuoluetu.size() == 0) {
				
				ToastUtil.show(this, "请选择门头图片!");
				return;
			}
			
			if (StringUtil.isEmpty(fwxianname)) {
				ToastUtil.show(this, "请选择地方风味!");
				return;
			}
			if (StringUtil.isEmpty(sjaddress)) {
				ToastUtil.show(this, "请选择店铺地址!");
				return;
			}
			
			// The loading dialog is built once and reused on later submits. Touching outside it
			// does nothing, and the back key reaches onDialogDismissByBackKey.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();

	}

	private SubmitAsyncTask sat;
	private LoadingDialog mLoadingDialog;

	/**
	 * 启动上传任务
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Cancelling the earlier task means that task runs onCancelled instead of onPostExecute,
		// so a double submit shows only the result of the latest task.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	private int count = 0;

	
	
	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
	}

	/**
	 * Builds the form fields and file lists from the activity's fields when it runs, uploads them
	 * in doInBackground and reacts to the server text on the UI thread in onPostExecute.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {

			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");

			// Numeric ids are sent as their decimal text. An address or flavour region never
			// chosen would send 0 here, but check has already required both.
			reMap.put("sjname", goodsName);
			reMap.put("shengid", String.valueOf(shengid));
			reMap.put("shiid", String.valueOf(shiid));
			reMap.put("xianid", String.valueOf(xianid));
			reMap.put("latitude", latitude);
			reMap.put("longitude", longitude);
			reMap.put("sjaddress", sjaddress);
		
			// Optional values are added only when non-empty, so the server sees no key at all
			// rather than an empty value.
			if (StringUtil.isNotEmpty(videourl)) {

				reMap.put("videourl", videourl);
			}
			if (StringUtil.isNotEmpty(ownermobile)) {
				reMap.put("ownermobile", ownermobile);
			}
			reMap.put("fwshengid", String.valueOf(fwshengid));
			reMap.put("fwshiid", String.valueOf(fwshiid));
			reMap.put("fwxianid", String.valueOf(fwxianid));

			reMap.put("fwshengname", fwshengname);
			reMap.put("fwshiname", fwshiname);
			reMap.put("fwxianname", fwxianname);

			if (StringUtil.isNotEmpty(uscc)) {
				reMap.put("uscc", uscc);
			}
			
			// ttd is 3 only after the user has confirmed the server prompt in tishi. On a first
			// submit the key is left out.
			if(ttd==3){
				reMap.put("ttd", String.valueOf(3));
			}
			String url="http://app.shop.example/servlet/ms/YKTJSJServlet";

			UploadUtil up = UploadUtil.getInstance();

			// Converts each image group to a list of file paths. A group never picked stays null,
			// while a group picked and then emptied gives an empty list.
			List<String> pathList1=null;
			if(imgListxuke!=null){
				pathList1 = new ArrayList<String>();
				int size=imgListxuke.size();
				for(int i=0;i<size;i++){
					pathList1.add(imgListxuke.get(i).getImagePath());
				}
			}

			List<String> pathList2=null;
			if(imgListzhizhao!=null){
				pathList2 = new ArrayList<String>();
				int size=imgListzhizhao.size();
				for(int i=0;i<size;i++){
					pathList2.add(imgListzhizhao.get(i).getImagePath());
				}
			}
			

			List<String> pathList3=null;
			if(imgListrongyu!=null){
				pathList3 = new ArrayList<String>();
				int size=imgListrongyu.size();
				for(int i=0;i<size;i++){
					pathList3.add(imgListrongyu.get(i).getImagePath());
				}
			}
			

			List<String> pathList4=null;
			if(imgListdianpu!=null){
				pathList4 = new ArrayList<String>();
				
				int size=imgListdianpu.size();
				// Only the path list is reversed, so the stored list, and the picker when it opens
				// again, keep their order for later submits.
				for(int i=0;i<size;i++){
					pathList4.add(imgListdianpu.get(i).getImagePath());
				}
				Collections.reverse(pathList4);
			}
			
			// Only the first door image is sent, as a single file. After cropping, that image is
			// the saved 200x200 picture.
			File file0=null;
			if(imgListsuoluetu!=null&&imgListsuoluetu.size()!=0){
				file0=new File(imgListsuoluetu.get(0).getImagePath());
			}
		

			Log.e("upload_info", "需要传的数据准备完毕");
			
			// The argument order decides which key goes with which file group, so keys and lists
			// must be moved together. The returned string is the server reply passed to
			// onPostExecute.
			return up.upLoadFiles3(YoukeTuijianShangjiaActivity.this, file0, "sjdpxurl", pathList1,
					"xkzhengurl", pathList2, "yyzzurl", pathList3, "honorurl",pathList4,
					"sjdpurl",url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The dialog is closed before any branch, so it goes away on an empty reply as well.
			mLoadingDialog.dismiss();

			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(YoukeTuijianShangjiaActivity.this, "服务器返回数据为空");

			} else {
				// The outcome comes from the flag stored in ShopSP, not from parsing result. In
				// every non-empty branch, result itself is shown to the user as the message.
				int flat = ShopSP.getflat(YoukeTuijianShangjiaActivity.this);

				if (flat == 0) {

					ToastUtil.show(YoukeTuijianShangjiaActivity.this,
							result);
					// On flag 0 the original intent is returned with isRefresh true and RESULT_OK,
					// so the caller can reload its data.
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}else if(flat == 3){
					tishi(result);
				} else {
					ToastUtil.show(YoukeTuijianShangjiaActivity.this, result);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}

	}

	/**
	 * 切换选择商品或服务
	 * @param action 商品或服务
	 */
	private void changeSelectImg(int action) {
		// Selecting the kind that is already active does nothing. Switching kinds resets both
		// lower type levels and their labels, because their ids belong to the old kind.
		if (goodType != action) {
			prodTypeTow = -1;
			prodTypethree = -1;
			tvSencoundType.setText(R.string.secound_type);
			tvThirdType.setText(R.string.third_type);

			// setCompoundDrawables needs explicit bounds, so each heart icon gets a bounding box
			// of its own minimum size before it is attached.
			Drawable drawableSelect = getResources().getDrawable(
					R.drawable.heart_select);
			Drawable drawableUnSelect = getResources().getDrawable(
					R.drawable.heart_unselect);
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

	/**
	 * 加載並展示二類型
	 */
	private void loadAndShowSecoundType(final int type1Id) {
		// 判斷是否已經請求過，如果請求了就直接從集合中取出并展示
		switch (type1Id) {
		case 1:
			if (secTypeServiceList != null) {
				popSecound = new ListOfTypePop(this, secTypeServiceList, null,
						2);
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

		LlJsonHttp request = new LlJsonHttp(this,Method.POST, "Type2Servlet",reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							
							// The "obj" value is read as text and parsed again as an array.
							// Entries Gson cannot map are skipped, so the popup positions follow
							// the parsed list, not the raw array.
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jsonArray.length();
								List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();

								for (int i = 0; i < len; i++) {

									SecondTypeBean stb = null;
									JSONObject json = jsonArray
											.getJSONObject(i);
									try {
										stb = VolleyHttp.getGson().fromJson(
												json.toString(),
												SecondTypeBean.class);
										list.add(stb);
									} catch (JsonSyntaxException e) {
									}
								}

								switch (type1Id) {
								case 1:
									secTypeServiceList = list;
									popSecound = new ListOfTypePop(
											YoukeTuijianShangjiaActivity.this,
											secTypeServiceList,
											null, 2);
									popSecound
											.setOnBottomClickListener(YoukeTuijianShangjiaActivity.this);
									popSecound.show(tvSelectService);
									break;
								case 2:
									secTypeGoodList = list;
									popSecound = new ListOfTypePop(
											YoukeTuijianShangjiaActivity.this,
											list, null, 2);
									popSecound
											.setOnBottomClickListener(YoukeTuijianShangjiaActivity.this);
									popSecound.show(tvSelectService);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// The popup only appears once the response arrives; a failed request or a JSONException
		// leaves no popup and no cache entry.
		rq.add(request);
	}

	/**
	 * Third-level lists are not cached and are requested each time. When the reply has no "obj",
	 * the popup still opens with an empty list.
	 */
	private void loadAndShowThirdType(int id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this,Method.POST, "Type3Servlet",reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jsonArray.length();

								for (int i = 0; i < len; i++) {
									ThirdTypeBean ttbBean = null;
									JSONObject json = jsonArray
											.getJSONObject(i);
									ttbBean = VolleyHttp.getGson().fromJson(
											json.toString(),
											ThirdTypeBean.class);
									thirdTypeBeans.add(ttbBean);
								}

							}

							popThird = new ListOfTypePop(
									YoukeTuijianShangjiaActivity.this, null,
									thirdTypeBeans, 3);
							popThird.setOnBottomClickListener(YoukeTuijianShangjiaActivity.this);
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
		prodTypethree = bean.getId();

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An image pick is recognised by result code alone, whatever the request code.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// The stored list is replaced only when Bimp holds at least one bitmap. If the
				// picker comes back empty, the earlier list and its count label stay as they were.
				if (Bimp.selectBitmap.size() > 0) {
					imgListxuke = Bimp.getList();
				}
				if(imgListxuke!=null){
					if(imgListxuke.size()==0){
						textView64.setText("点击选择");
					}else{
						textView64.setText("已选择"+imgListxuke.size()+"张");
					}
				}
				break;
			case 2:
				if (Bimp.selectBitmap.size() > 0) {
					imgListzhizhao = Bimp.getList();
				}
				if(imgListzhizhao!=null){
					if(imgListzhizhao.size()==0){
						textView6.setText("点击选择");
					}else{
						textView6.setText("已选择"+imgListzhizhao.size()+"张");
					}
				}
				break;
			case 3:
				if (Bimp.selectBitmap.size() > 0) {
					imgListrongyu = Bimp.getList();
				}
				if(imgListrongyu!=null){
					if(imgListrongyu.size()==0){
						textView8.setText("点击选择");
					}else{
						textView8.setText("已选择"+imgListrongyu.size()+"张");
					}
				}
				break;
			case 4:
				if (Bimp.selectBitmap.size() > 0) {
					imgListdianpu = Bimp.getList();
				}
				if(imgListdianpu!=null){
					if(imgListdianpu.size()==0){
						textView70.setText("点击选择");
					}else{
						textView70.setText("已选择"+imgListdianpu.size()+"张");
					}
				}
				break;
				
				// After the door image is stored, its first picture goes to the crop screen. The
				// crop reply then replaces imgListsuoluetu with one saved, cropped image.
				case 5:
					if (Bimp.selectBitmap.size() > 0) {
						imgListsuoluetu = Bimp.getList();
					}
					if(imgListsuoluetu!=null){
						if(imgListsuoluetu.size()==0){
							textView1.setText("点击选择");
						}else{
							textView1.setText("已选择"+imgListsuoluetu.size()+"张");
						}
					}
					if(imgListsuoluetu!=null&&imgListsuoluetu.size()>0){
						String path=imgListsuoluetu.get(0).getImagePath();
						File file=new File(path);
						Uri uri=Uri.fromFile(file);
						crop(uri);
					}
					break;
			}
		}
		else {
		// Request 21 carries the shop address. Coordinates are kept as strings and the region ids
		// as ints; all of them are sent unchanged in the upload form.
		if(requestCode==21) { // 店铺地址

			if(data!=null){
				Bundle bundle=data.getExtras();
				if(bundle!=null){
					sjaddress=bundle.getString("menpai");
					latitude = bundle.getString("lanString");// 经纬度
					longitude = bundle.getString("lonString");
					shengid=bundle.getInt("shengId");
					shiid=bundle.getInt("shiId");
					xianid=bundle.getInt("xianId");
					
					textView67.setText(sjaddress);
				}
			}
		} 
		else if (resultCode == RESULT_CODE_PICK_TIME) { // 上班时间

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
					time3 = Date1 + "-" + Date2;
					time4 = Date3 + "-" + Date4;
					setTime();

				}
			}
		} 
		else if (requestCode == 23) {// 门头标签

			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			
			fwtags = bundle.getString("id");
			textView69.setText(bundle.getString("name"));

		} 
		else if (requestCode == 9) {	// 地方风味
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					fwshiname = bundle.getString("city");
					fwshengname = bundle.getString("sheng");
					fwxianname = bundle.getString("town");

					fwshengid = bundle.getInt("sId");
					fwshiid = bundle.getInt("cId");
					fwxianid = bundle.getInt("townid");
					
					textView80.setText(fwxianname);
				}
			}
		}
		else if (requestCode == CROP_REQUEST_CODE) {	// 门头照片裁剪
			// With return-data set in crop, the cropped bitmap comes back in the extras under
			// "data" and is saved to a file before it is stored.
			if (data != null && data.getExtras() != null) {
				Bitmap bitmap = data.getExtras().getParcelable("data");
				if (bitmap != null) {
					imgListsuoluetu = new ArrayList<ImageItem>();
					imgListsuoluetu.add(saveImage(bitmap));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void setTime() {
		// Combines the eight work-time parts through StringUtil into one display string for the
		// work-time label.
		String str = StringUtil.matchingStrs(Jobstarttime, Downstarttime,
				Jobsxiatime, Jobendtime, Date1, Date2, Date3, Date4);
		tvWorkTime.setText(str);
	}
	
	
	
	/**
	 * Asks the system crop screen for a square 1:1 crop scaled to 200x200 pixels, returned as a
	 * bitmap in the result extras rather than as a file, with face detection off.
	 */
	private void crop(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);

        intent.putExtra("outputX",200);
        intent.putExtra("outputY",200);
        intent.putExtra("scale",true);
        intent.putExtra("return-data",true);
        intent.putExtra("noFaceDetection",true);
        startActivityForResult(intent,CROP_REQUEST_CODE);
    }
	
	/** 保存图片并生成图片项 */
	private ImageItem saveImage(Bitmap bitmap) {
		// ImageItem keeps both the bitmap and the path it was saved to. The upload reads only the
		// path, so the save must succeed before the item is used.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem temp = new ImageItem();
		temp.setBitmap(bitmap);
		temp.setImagePath(path);
		return temp;
	}
	
	private void startAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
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
	

	/**
	 * Extra flag for the upload form. It starts at 1, is sent only as 3 once the user confirms in
	 * tishi, and stays 3 for any later submit from this screen.
	 */
	private int ttd = 1;

	/**
	 * Shows the server text when the flag is 3. Confirming sets ttd to 3 and runs check again, so
	 * the form is validated and uploaded once more with the ttd field; cancelling leaves the form
	 * as it is.
	 */
	private void tishi(String result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(result);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ttd = 3;
				check();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
