package com.solnerio.app.shop;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.LookPictureActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.fragment.ShangpinxiangqingActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectPicture;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上架商品
 * 
 * */
public class LookCaidanDetilesActivity extends Activity implements
		View.OnClickListener, ListOfTypePop.TypePopInterface,
		LoadingDialog.DialogDismissListener {
	private static final String NULL = "";
	private SolnerioApplication app;

	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private List<SecondTypeBean> secTypeServiceList; // 服务型产品二级分类
	private List<SecondTypeBean> secTypeGoodList; // 商品型产品二级分类
	private ListOfTypePop popSecound;
	private TextView shop_title_tv;
	private TextView tvTitle;
	private ListOfTypePop popThird;
	/**
	 * Passed to StringUtil.setTextViewString whenever a second- or third-level category name is
	 * written into tvSencoundType or tvThirdType.
	 */
	private final int LEN = 4;
	/**
	 * This is a result code, not a request code: onActivityResult treats any result carrying it as
	 * a return from the image picker, whatever request started it.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18; // 返回多张要上传的图片
	/**
	 * Request code for the system cropper started by crop; onActivityResult matches it to read
	 * back the cropped bitmap.
	 */
	private final int CROP_REQUEST_CODE = 22; // 跳转截图界面
	private String begintime;
	private String endtime;
	private RelativeLayout rl_xiangqing; // 商品详情
	private String content = "";
	private RelativeLayout rl_begintime; // 有效时间
	private RelativeLayout rl_endtime;
	/**
	 * Changed only by changeSelectImg; it selects which cached second-level list
	 * loadAndShowSecoundType shows and which list onSecoundTypeItemClick indexes into.
	 */
	private int goodType = 1; // 1 服务,2（实体）商品
	/**
	 * -1 means no second-level category is chosen; the third-level click refuses to load while it
	 * is -1, and changeSelectImg resets it when the type changes.
	 */
	private int prodTypeTow = -1; // 二级分类
	private int prodTypethree = -1; // 三级分类
	private EditText editGoodsName; // 菜品名称
	private EditText editFormat;
	private EditText editBrand;
	private EditText editEnterpriseName;
	private EditText editUnit;
	private EditText editdabaozhuang;
	private EditText editdabaozhuangnum;
	private EditText editshipin;
	private TextView textView5; // 商品详情，已编辑
	private TextView textView6; // 商品图片，已选择
	private TextView textView8; /* 商家授权图片，已选择 */
	private TextView textView10; // 开始时间
	private TextView textView11; // 结束时间
	private TextView textView12 ;// 代理区域
	private EditText edt_miaoshu;
	private EditText pa_edit_shiping;
	private Button buSubmit;
	private TextView tvSencoundType;// 商品二级分类，已编辑
	private TextView tvThirdType;// 商品三级分类
	private String sheng;// 代理区域-省
	private String city;// 代理区域-市
	private String town;// 代理区域-县
	private String str;// 代理区域
	/**
	 * Set by the four area icons and sent to SelectCityActivity as "remaking"; the value 0 hides
	 * the area row.
	 */
	private int remaking = 1;// 代理范围：0全国代理；1三级区域代理；2两级区域代理；3单级区域
	/**
	 * Toggled by checkBox2; the value 1 goes with hiding both date rows.
	 */
	private int isLongOwn = 0;// 是否长期有效，1--长期有效；0--自定义有效期
	private ImageView img0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	
	private RelativeLayout rl_shouquanxiangqing;
	private CheckBox checkBox2;
	private CheckBox checkBox1;
	private RelativeLayout pa_daili_quyu;
	private TextView textView64;
	private TextView textView66;
	private TextView textView9;
	private RelativeLayout buSelectImgs; // 选择商品图片
	private RelativeLayout buSelectZhuTu;//选择商品主图
	private LinearLayout shouquan;//隐藏所选项
	private ImageView pa_bu_select_xiaotu;//缩略图
	private Button buSelectLogo;//选择商品logo
	private RelativeLayout shouquan_select_imgs;
	private RelativeLayout rl_xiaotu;//缩略图
	private String remark;
	private String goodsName;
	private String shipinlianjie;//视频链接
	private String format;//价格
	private String strName;//产品名称
	/**
	 * Must arrive as a Serializable NearLifeBean under "bean"; onCreate dereferences the extras
	 * and the bean without a null check, and intiView reads most initial values from it.
	 */
	private NearLifeBean bean;
	/**
	 * Starts as the bean's category, is replaced by the tag picker's id (or -1 when that result
	 * has no "id"), and check rejects any negative value.
	 */
	private int category; //所选产品分类id
	private String brand;
	private String enterpriseName;
	private String unit; // 保质期单位
	private String unitOne; // 保质期时长
	private PopSelectPicture mPopSelectPicture;
	/**
	 * Each image list stays null until a picker returns with a non-empty Bimp selection for it;
	 * the upload sends null for lists that were never filled.
	 */
	private List<ImageItem> imgListLogo;//商标图片
	private List<ImageItem> imgListDetail;//商品图片
	private List<ImageItem> imgListZhuTu;//商品主图
	/**
	 * Set to 1 or 2 right after the date dialog is shown; onDateSet reads it later to decide
	 * whether the picked date is the begin time or the end time.
	 */
	private int making;
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess productApproveListener;
	/**
	 * Held so that a new submit or a back-key dismissal of the loading dialog can cancel the
	 * upload still running.
	 */
	private SubmitAsyncTask sat;
	private TextView tvFlag;
	private EditText editContent;
	Button btn;
	private String authContent;// 授权详情
	private long cId;// 所选市id
	private long sId;// 所选省id
	private long townid;// 所选区id
	private TextView tvSelectGoods; // 产品or商品选择按钮
	private TextView tvSelectService; // 产品or商品选择按钮
	private int count = 0; // 计数
	private String videourl;
	private int isAuthProd = 1;// 1是厂商 2非厂商
	/**
	 * Seed the date dialog with today's date and are then overwritten by each picked date.
	 */
	int mYear;
	int mMonth;
	int mDay;
	final int DATE_DIALOG = 1;
	private int increaseNum = 1;

	/**
	 * The bean must be read before intiView runs, because intiView fills the fields from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan);
		bean = (NearLifeBean) getIntent().getExtras().getSerializable("bean");
		category = bean.getCategory();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText(" 菜品信息");
		intiView();
	}

	/**
	 * Opens the picture-selection popup below buSelectImgs, passing it the detail image list and
	 * the bean's despic value.
	 */
	private void showPop() {
		mPopSelectPicture = new PopSelectPicture(this, imgListDetail,
				bean.getDespic());
		mPopSelectPicture.show(buSelectImgs);
	}

	/**
	 * Single dispatch point for every view that registered this activity as its click listener;
	 * the request codes used here (12, 13, 14, 9, 20) are the ones onActivityResult matches on.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;
		case R.id.button3: // 提交
			check();
			break;
		case R.id.rl_xiangqing:// 打开商品详情
			Intent in4 = new Intent();
			in4.setClass(LookCaidanDetilesActivity.this,
					ShangpinxiangqingActivity.class);
			// Existing detail text is handed to the editor only when it is non-empty, so on first
			// use the editor opens blank; the edited text comes back under request 13.
			if (StringUtil.isNotEmpty(content)) {
				in4.putExtra("content", content);
			}
			startActivityForResult(in4, 13);
			break;
		case R.id.pa_edit_goodsname:// 菜品名称
			// These fields cannot take focus, so a tap only clears the hint.
			editGoodsName.setHint("");
			break;
		case R.id.pa_bu_select_imgs:// 已选择
			// Opens the picture viewer on the bean's stored despic value; without one, a toast
			// asks the user to add images first.
			if (StringUtil.isNotEmpty(bean.getDespic()) ) {
				Intent in5 = new Intent();
				in5.setClass(LookCaidanDetilesActivity.this,
						LookPictureActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("imgurl", bean.getDespic());
				bundle2.putInt("flag", 1);
				in5.putExtras(bundle2);
				startActivity(in5);
			}else{
				ToastUtil.show(LookCaidanDetilesActivity.this, "请先维护图片！");
			}
			break;
		case R.id.img0:
			// Choosing the first area option sets remaking to 0 and hides the area row; the other
			// three options show it again, and each repaints all four icons.
			remaking = 0;
			pa_daili_quyu.setVisibility(View.GONE);
			img0.setBackgroundResource(R.drawable.quanguo1);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.pa_bu_select_zhutu://选择缩略图
			Intent in3 = new Intent();
			in3.setClass(LookCaidanDetilesActivity.this,
					PublishedActivity.class);
			// Bimp is static and shared by every picker, so it is loaded with this slot's previous
			// selection, or emptied, before launch; otherwise the picker would open with another
			// slot's images.
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			// Action 2 tells onActivityResult to store the selection in imgListZhuTu and send its
			// first image to the cropper; total 1 limits the picker to a single image.
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			startActivityForResult(in3, 12);
			break;
		case R.id.img1:
			remaking = 1;
			pa_daili_quyu.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.quanguo2);
			img1.setBackgroundResource(R.drawable.sheng2);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.img2:
			remaking = 2;
			pa_daili_quyu.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.quanguo2);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi2);
			img3.setBackgroundResource(R.drawable.xian1);
			break;
		case R.id.img3:
			remaking = 3;
			pa_daili_quyu.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.quanguo2);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian2);
			break;
		case R.id.pa_bu_select_logo: // 选择商标图片
			Intent in2 = new Intent();
			in2.setClass(LookCaidanDetilesActivity.this,
					PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			// Action 0 routes the returned selection into imgListLogo.
			in2.putExtra("action", 0);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "商标图片");
			startActivityForResult(in2, 12);
			break;
		case R.id.pa_edit_format: // 产品价格
			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit: // 保质期单位
			editUnit.setHint("");
			break;
		case R.id.rl_begintime:// 开始时间
			// The dialog is only shown here and the date arrives later in onDateSet, so setting
			// making after showDialog still comes before the listener reads it. showDialog builds
			// the dialog through onCreateDialog only the first time for an id and reuses that
			// dialog afterwards.
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.rl_endtime:// 结束时间
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		case R.id.shouquan_select_imgs:// 授权凭证图片
			Intent in5 = new Intent();
			in5.setClass(LookCaidanDetilesActivity.this,
					PublishedActivity.class);
			// Authorization images use the same imgListLogo slot and action 0 as the trademark
			// picker, but allow up to six images.
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in5.putExtra("action", 0);
			in5.putExtra("total", 6);
			in5.putExtra("title_name", "授权凭证");
			startActivityForResult(in5, 12);

			break;
		case R.id.pa_tv_select_service: // 服务型选择框
			// Each option passes its own type value; changeSelectImg does nothing if that type is
			// already active.
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods: // 商品型选择框
			changeSelectImg(1);
			break;
		case R.id.pa_select_secound_type: // 商品二级分类
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type: // 商品三级分类
			// Third-level categories are looked up by the chosen second-level id, so one must be
			// chosen first.
			if (prodTypeTow == -1) {
				ToastUtil.show(LookCaidanDetilesActivity.this, "请先选择二级分类");
			} else {
				loadAndShowThirdType(prodTypeTow);
			}
			break;
		case R.id.pa_edit_brand: // 品牌
			editBrand.setHint("");
			break;
		case R.id.rl_shouquanxiangqing:
			Intent in6 = new Intent();
			in6.setClass(LookCaidanDetilesActivity.this,
					ShangpinxiangqingActivity.class);
			in6.putExtra("flag", 1);
			if (StringUtil.isNotEmpty(authContent)) {
				in6.putExtra("authContent", authContent);
			}
			startActivityForResult(in6, 14);
			break;
		case R.id.pa_daili_quyu:// 代理区域
			Intent in7 = new Intent(LookCaidanDetilesActivity.this,
					SelectCityActivity.class);
			// The area screen receives the current scope level, and its ids and names come back
			// under request 9.
			in7.putExtra("remaking", remaking);
			startActivityForResult(in7, 9);
			break;
		case R.id.pa_bu_select_biaoqian:// 选择标签
			Intent in8 = new Intent();
			// The chosen tag returns under request 20 as an "id" and "name" pair, which replaces
			// category and its label.
			in8.setClass(LookCaidanDetilesActivity.this, SelectLeixinActivity.class);
			startActivityForResult(in8, 20);
			break;
		case R.id.pa_bu_select_xiaotu://缩略图
			Intent in = new Intent();
			in.setClass(LookCaidanDetilesActivity.this,
					PublishedActivity.class);
			// Seeds the picker from imgListDetail, yet action 2 routes the result into
			// imgListZhuTu and through the cropper; "is_crop" is passed along to the picker.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 2);
			in.putExtra("total", 1);
			in.putExtra("title_name", "缩略图");
			startActivityForResult(in, 12);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面控件及监听
	 */
	private void intiView() {
		// The request queue is obtained first because both category loaders add their requests to
		// it.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		// 0-按钮
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("菜品信息");

		// 1-产品入口
		textView6 = (TextView) findViewById(R.id.textView6);
		textView6.setText("已选择");

		// 商品主图
		textView64 = (TextView) findViewById(R.id.textView64);
		// 商品所属类别
		textView66 = (TextView) findViewById(R.id.textView66);
		// Shows the bean's category name only when it has one, leaving the layout's default text
		// otherwise.
		if(StringUtil.isNotEmpty(bean.getCatename())){
		textView66.setText(bean.getCatename());
		}
		// 商品授权图片
		textView8 = (TextView) findViewById(R.id.textView8);
		// 商品描述
		textView5 = (TextView) findViewById(R.id.textView5);

		// 商品详情
		textView9 = (TextView) findViewById(R.id.textView9);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);
		// 所选项
		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSencoundType = (TextView) findViewById(R.id.pa_tv_secound_type);
		tvThirdType = (TextView) findViewById(R.id.pa_tv_third_type);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);// 商品图片
		shouquan= (LinearLayout) findViewById(R.id.shouquan);//隐藏所选项
		buSubmit = (Button) findViewById(R.id.button3);// 提交
		// The submit button and the main-image row are hidden, but both keep their click
		// listeners.
		buSubmit.setVisibility(View.GONE);
		buSubmit.setText("提交");
		// 商品缩略图
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		buSelectZhuTu.setVisibility(View.GONE);
		// 商家授权图片
		shouquan_select_imgs= (RelativeLayout) findViewById(R.id.shouquan_select_imgs);
		
		rl_xiaotu= (RelativeLayout) findViewById(R.id.rl_xiaotu);
		rl_xiaotu.setVisibility(View.VISIBLE);
		rl_xiaotu.setOnClickListener(this);
		pa_bu_select_xiaotu= (ImageView)findViewById(R.id.pa_bu_select_xiaotu);
		// A stored thumbnail URL makes the image row visible and loads the thumbnail with Picasso,
		// using the same placeholder for loading and for errors and tagging the request with this
		// activity.
		if(StringUtil.isNotEmpty(bean.getSlpic())){
			buSelectImgs.setVisibility(View.VISIBLE);
			Picasso.with(LookCaidanDetilesActivity.this).load(bean
					.getSlpic()).placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(LookCaidanDetilesActivity.this).into(pa_bu_select_xiaotu);
		}
		// 授权详情
		rl_shouquanxiangqing = (RelativeLayout) findViewById(R.id.rl_shouquanxiangqing);
		rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
		rl_begintime = (RelativeLayout) findViewById(R.id.rl_begintime);
		findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
		findViewById(R.id.pa_select_third_type).setOnClickListener(this);

		// 日期选择框默认显示今天
		final Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);

		// 点击选择商品二级分类
		tvSelectService.setOnClickListener(this); // 服务型商品
		tvSelectGoods.setOnClickListener(this); // 实体商品
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);// 选择商品图片
		shouquan_select_imgs.setOnClickListener(this);//授权凭证图片
		rl_shouquanxiangqing.setOnClickListener(this);// 授权详情
		rl_begintime.setOnClickListener(this);// 开始时间
		rl_endtime.setOnClickListener(this);// 结束时间
		buSubmit.setOnClickListener(this); // 提交

		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);// 长期有效期
		// Checking the box hides both date rows and marks the item as long-term (isLongOwn 1);
		// unchecking shows them again and sets 0.
		checkBox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox2.isChecked()) {
					rl_endtime.setVisibility(View.GONE);
					rl_begintime.setVisibility(View.GONE);
					isLongOwn = 1;
				} else {
					rl_endtime.setVisibility(View.VISIBLE);
					rl_begintime.setVisibility(View.VISIBLE);
					isLongOwn = 0;
				}
			}
		});

		rl_xiangqing = (RelativeLayout) findViewById(R.id.rl_xiangqing);// 商品详情
		rl_xiangqing.setOnClickListener(this);

		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		// Non-focusable fields cannot be typed into, so name, video link, price and description
		// keep the values filled from the bean.
		editGoodsName.setFocusable(false);
		pa_edit_shiping = (EditText) findViewById(R.id.pa_edit_shiping);
		pa_edit_shiping.setFocusable(false);
		if(StringUtil.isNotEmpty(bean.getName())){
		editGoodsName.setText(bean.getName());
		}
		editGoodsName.setOnClickListener(this);
		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		editFormat.setFocusable(false);
		// A price of zero or less leaves the field empty, so check later rejects the form until a
		// price is present.
		if(bean.getPrice()>0){
		editFormat.setText(String.valueOf(bean.getPrice()));
		}
		editFormat.setOnClickListener(this);
		edt_miaoshu = (EditText) findViewById(R.id.edt_miaoshu);
		edt_miaoshu.setFocusable(false);
		if(StringUtil.isNotEmpty(bean.getRemark())){
		edt_miaoshu.setText(bean.getRemark());
		}
		// Keeps goodsName in step with the name field, stripped of leading and trailing spaces.
		editGoodsName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 去掉名称首尾空格
				String temp = editable.toString();
				if (temp != null) {
					String s = temp.trim();
					// Writing the trimmed text back calls afterTextChanged again, but that second
					// pass finds nothing to trim and stops; for example " Rice " becomes "Rice",
					// and the second pass just stores "Rice" in goodsName.
					if (s.length() < temp.length()) {
						goodsName = s;
						editGoodsName.setText(s);
						// Puts the cursor at the end, since setText would otherwise move it.
						editGoodsName.setSelection(s.length());
					} else {
						goodsName = s;
					}
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only DATE_DIALOG is handled; any other id gets null, so showDialog creates nothing for
		// it.
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(LookCaidanDetilesActivity.this,
					mdateListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Formats the picked date as year-month-day with two-digit month and day; the month index
	 * starts at 0, so monthOfYear 2 with day 5 gives "03" and "05", and monthOfYear 10 gives "11".
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year,
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month;
			if ((mMonth) < 9) {
				Month = String.valueOf("0" + (mMonth + 1));
			} else {
				Month = String.valueOf(mMonth + 1);
			}
			String Day;
			if (mDay < 10) {
				Day = String.valueOf("0" + mDay);
			} else {
				Day = String.valueOf(mDay);
			}
			// The value of making set by the last date-row click decides which field and label get
			// the date; any other value just updates the seed fields.
			if (making == 1) {
				begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView10.setText(begintime);
			} else if (making == 2) {
				endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView11.setText(endtime);
			}
		}
	};

	public void display() {

	}

	/**
	 * 检查数据是否OK
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		format = editFormat.getText().toString();
		remark = edt_miaoshu.getText().toString();
		goodsName = editGoodsName.getText().toString();
		videourl = pa_edit_shiping.getText().toString();
		if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(LookCaidanDetilesActivity.this, "请输入产品名称!");
		} else if (format == null || format.equals("")) {
			ToastUtil.show(LookCaidanDetilesActivity.this, "请输入产品价格!");
		} else if (category < 0) {
			ToastUtil.show(LookCaidanDetilesActivity.this, "请选择产品类型!");
		} else {
			// The loading dialog is built once and reused; it cannot be dismissed by an outside
			// touch, and its back-key dismissal comes back through onDialogDismissByBackKey.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(
						LookCaidanDetilesActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();
		}
	}

	/**
	 * 开始提交数据
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Cancelling the previous task means only the newest upload reaches onPostExecute; a
		// cancelled AsyncTask runs onCancelled instead.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * Runs the multipart upload off the main thread, reading this activity's fields directly, and
	 * handles the server's reply on the main thread.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			// The form carries the fixed mark "1", the menu id and fdid from the bean, and the
			// category id; the video link is added only when it is non-empty.
			reMap.put("spName", goodsName);
			reMap.put("price", format);
			reMap.put("category", String.valueOf(category));
			reMap.put("remark", remark);
			reMap.put("fdid", String.valueOf(bean.getFdid()));
			reMap.put("mark", String.valueOf(1));
			reMap.put("menuid", String.valueOf(bean.getId()));
			if (StringUtil.isNotEmpty(videourl)) {
				reMap.put("videourl", videourl);
			}
			String url = "http://app.shop.example/servlet/menu/CreateMenuServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> imgArray = null;
			// Picked ImageItems are reduced to their file paths; a slot that was never picked
			// stays null rather than becoming an empty list.
			if (imgListDetail != null) { // 商品图片详情
				imgArray = new ArrayList<String>();
				for (int i = 0, size = imgListDetail.size(); i < size; i++) {
					imgArray.add(imgListDetail.get(i).getImagePath());
				}
			}
			List<String> logoArray = null; // 商标图片
			if (imgListLogo != null) {
				logoArray = new ArrayList<String>();
				for (int i = 0, size = imgListLogo.size(); i < size; i++) {
					logoArray.add(imgListLogo.get(i).getImagePath());
				}
			}
			File file0 = null;
			// Only the first main image is sent, as a single File; with no selection file0 stays
			// null.
			if (imgListZhuTu != null) {
				if (imgListZhuTu.size() != 0) {
					file0 = new File(imgListZhuTu.get(0).getImagePath());
				}
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Pairs each file set with its form field: file0 as "slpic", the imgListLogo paths as
			// "authImage" and the imgListDetail paths as "desPic"; the returned string is the
			// server's reply.
			return up.upLoadFiles1(LookCaidanDetilesActivity.this, file0,
					"slpic", logoArray,
					"authImage", imgArray,
					"desPic", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before any branch so that every reply, including an empty one,
			// releases the screen.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(LookCaidanDetilesActivity.this, "服务器返回数据为空");
			} else {
				// This exact reply is shown and the screen stays open for correction; any other
				// non-empty reply is shown, and when the stored ShopSP flag is 0 the launching
				// intent is returned with RESULT_OK and "isRefresh" true before the activity
				// finishes.
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(LookCaidanDetilesActivity.this, result);
				} else {
					ToastUtil.show(LookCaidanDetilesActivity.this, result);
					int flat = ShopSP
							.getflat(LookCaidanDetilesActivity.this);
					if (flat == 0) {
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(RESULT_OK, intent);
						finish();
					}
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
	 * 切换服务型/商品型选择框
	 * 
	 * @param action
	 *            1--服务型2实体店
	 */
	private void changeSelectImg(int action) {
		// Selecting the type already active changes nothing; switching clears both category
		// choices and their labels, because those ids belong to the other type's tree.
		if (goodType != action) {
			prodTypeTow = -1;
			prodTypethree = -1;
			tvSencoundType.setText(R.string.secound_type);
			tvThirdType.setText(R.string.third_type);

			Drawable drawableSelect = getResources().getDrawable(
					R.drawable.heart_select);
			Drawable drawableUnSelect = getResources().getDrawable(
					R.drawable.heart_unselect);
			// setCompoundDrawables uses the drawable's current bounds, so they are set to the
			// intrinsic minimum size first or the hearts would not show.
			drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
					drawableSelect.getMinimumHeight());
			drawableUnSelect.setBounds(0, 0,
					drawableUnSelect.getMinimumWidth(),
					drawableUnSelect.getMinimumHeight());

			// The selected heart goes on the view whose click passed this action value:
			// tvSelectGoods passes 1 and tvSelectService passes 2.
			switch (action) {
			case 1: // 服务型
				tvSelectService.setCompoundDrawables(drawableUnSelect, null,
						null, null);
				tvSelectGoods.setCompoundDrawables(drawableSelect, null, null,
						null);
				break;
			case 2: // 商品型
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
	 * 根据产品分类typeId加载二级分类
	 * 
	 * @param typeId
	 *            1--服务型商品 2--商品型产品
	 */
	@SuppressWarnings("unchecked")
	private void loadAndShowSecoundType(int typeId) {
		// Each type's list is fetched once and then served from its cache; a typeId other than 1
		// or 2 always goes to the network, and its reply is parsed but never shown.
		int actionType = typeId;
		switch (actionType) {
		case 1:
			if (secTypeServiceList != null) {
				// Positions in this popup index straight into the cached list, which
				// onSecoundTypeItemClick relies on.
				popSecound = new ListOfTypePop(
						LookCaidanDetilesActivity.this, secTypeServiceList,
						null, 2);
				popSecound.setOnBottomClickListener(LookCaidanDetilesActivity.this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		case 2:
			if (secTypeGoodList != null) {
				popSecound = new ListOfTypePop(
						LookCaidanDetilesActivity.this, secTypeGoodList,
						null, 2);
				popSecound.setOnBottomClickListener(LookCaidanDetilesActivity.this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", actionType);
		// Posts type1Id to Type2Servlet through LlJsonHttp; no error listener is given, so a
		// failed request shows no popup.
		LlJsonHttp request = new LlJsonHttp(
				LookCaidanDetilesActivity.this,
				Method.POST,
				"Type2Servlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							// A reply without an "obj" key caches nothing and shows no popup, so
							// the next click fetches again.
							if (jsonObject != null
									&& jsonObject.has("obj")) {

								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								int len = jsonArray.length();
								List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									try {
										SecondTypeBean stb = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														SecondTypeBean.class);
										list.add(stb);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}

								switch (actionType) {
								case 1:
									secTypeServiceList = list;
									popSecound = new ListOfTypePop(
											LookCaidanDetilesActivity.this,
											secTypeServiceList,
											null,
											2);
									popSecound
											.setOnBottomClickListener(LookCaidanDetilesActivity.this);
									popSecound
											.show(tvSelectService);
									break;
								case 2:
									secTypeGoodList = list;
									popSecound = new ListOfTypePop(
											LookCaidanDetilesActivity.this,
											list, null, 2);
									popSecound
											.setOnBottomClickListener(LookCaidanDetilesActivity.this);
									popSecound
											.show(tvSelectService);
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

	/**
	 * 加载三级分类
	 * 
	 * @param id
	 *            二级分类id
	 */
	private void loadAndShowThirdType(int id) {
		// Third-level lists are not cached; every click fetches them again for the given
		// second-level id.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(
				LookCaidanDetilesActivity.this,
				Method.POST,
				"Type3Servlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(
									response);
							if (jsonObject != null
									&& jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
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
							// The popup is shown even when the reply has no "obj" key, in which
							// case it lists nothing.
							popThird = new ListOfTypePop(
									LookCaidanDetilesActivity.this, null,
									thirdTypeBeans, 3);
							popThird.setOnBottomClickListener(LookCaidanDetilesActivity.this);
							popThird.show(tvSelectService);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}

	/**
	 * 二级分类item点击
	 */
	@Override
	public void onSecoundTypeItemClick(int position) {
		// The position is applied to the list for the current goodType, the same list the popup
		// was built from.
		SecondTypeBean bean;
		if (goodType == 1) {
			bean = secTypeServiceList.get(position);
		} else {
			bean = secTypeGoodList.get(position);
		}
		prodTypeTow = bean.getId();
		// A new second-level choice invalidates any third-level choice, so it is cleared along
		// with its label.
		prodTypethree = -1;
		tvThirdType.setText(R.string.third_type);
		StringUtil.setTextViewString(tvSencoundType, bean.getName(), LEN);
	}

	/**
	 * 三级分类item点击
	 */
	@Override
	public void onThirdTypeItemClick(ThirdTypeBean bean) {
		StringUtil.setTextViewString(tvThirdType, bean.getName(), LEN);
		// Only the id is stored; the name is shown in tvThirdType.
		prodTypethree = bean.getId();
	}

	/**
	 * Picker results are matched on RESULT_CODE_PICK_IMGS, not on requestCode, because every picker launch
	 * uses requestCode 12; the returned "action" extra then says which list the selection belongs
	 * to. All other results are matched on requestCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// A picker result must carry extras with an "action" value; the value selects which
			// list receives the selection.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:// 商标图片
				// action 0 -logo商标图片 1-商品图片
				if (Bimp.selectBitmap.size() > 0) {
					imgListLogo = Bimp.getList();
				}

				if (imgListLogo != null) {
					if (imgListLogo.size() == 0) {
						textView8.setText("点击选择");
					} else {
						textView8.setText("已选择");
					}
				}
				break;
			case 1: // 点击商品图片(废弃)
				// action 0 -logo商标图片 1-商品图片
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}

				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						textView6.setText("点击选择");
					} else {
						// The label shows the count, for example "已选择3张" for three images.
						textView6.setText("已选择" + imgListDetail.size() + "张");
					}
				}
				break;
			case 2: // 点击商品主图
				// Only the first picked image is sent to the system cropper; its result comes back
				// under CROP_REQUEST_CODE.
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);
				}
				break;
			}
			return;
		} else if (requestCode == CROP_REQUEST_CODE) {
			// A cancelled crop returns no data and leaves the earlier main image in place.
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// 获取截图output返回的图片
				Bitmap bitmap = bundle.getParcelable("data");
				if (bitmap == null) {
					ToastUtil.show(LookCaidanDetilesActivity.this,
							"图片裁剪失败，请重试");
					return;
				}
				// 将Bitmap保存到本地，并将path存到ImageItem对象中加入到imgListZhuTu 中
				imgListZhuTu.set(0, saveImage(bitmap));
				if (imgListZhuTu != null) {
					if (imgListZhuTu.size() == 0) {
						textView64.setText("点击选择");
					} else {
						textView64.setText("已选择");
					}
				}
			}
		} else if (requestCode == 13) {// 商品详情
			if (data == null) {
				return;
			}
			content = data.getExtras().getString("content");
			textView5.setText("已编辑");
		} else if (requestCode == 14) {// 授权详情
			if (data == null) {
				return;
			}
			authContent = data.getExtras().getString("content");
			textView9.setText("已编辑");
		} else if (requestCode == 9 && data != null) {// 从选择区域界面返回
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				sId = bundle.getLong("sId");
				cId = bundle.getLong("cId");
				townid = bundle.getLong("townid");
				sheng = bundle.getString("sheng");
				city = bundle.getString("city");
				town = bundle.getString("town");
				// The area label joins the most specific non-empty names: province "A" and city
				// "B" with an empty town gives "A-B"; without a province str keeps its previous
				// value.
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
		} else if (requestCode==20){
			 if ( data == null) {
					return;
				}
			 Bundle bundle = data.getExtras();
			 // A missing "id" gives -1, which check then rejects as no category chosen.
			 category = bundle.getInt("id",-1);
			 strName = bundle.getString("name");
			 textView66.setText(strName);
		}
		// The super call is reached for every result except the picker branch and the early
		// returns on missing data.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private ImageItem saveImage(Bitmap picdata) {
		String path = ImageUtil.savePicToSdcard(picdata);
		ImageItem item = new ImageItem();
		item.setBitmap(picdata);
		item.setImagePath(path);
		return item;
	}

	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
	}

	/**
	 * 跳转图片裁剪界面
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 调用系统中自带的图片剪裁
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
	 * Builds a 3.5 second fade from fully opaque to transparent whose end listener hides tvFlag.
	 */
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

}
