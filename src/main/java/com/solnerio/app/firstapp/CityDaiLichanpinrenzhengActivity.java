/*
 * Collects the details needed to certify a product for a city-level agent and uploads them
 * together with the pictures. Text fields, a two-level category choice loaded by POST requests,
 * picked images, an authorization region and an optional date range are all kept in fields of the
 * activity. Picking images goes through PublishedActivity, with the static Bimp selection loaded
 * before each launch and read back in onActivityResult. Submitting runs check() to validate the
 * fields, then startSubmit() starts a SubmitAsyncTask that sends the fields and images as one
 * upload. If the upload returns a message other than the brand one and ShopSP.getflat is 0, the
 * activity returns RESULT_OK.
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
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.fragment.ShangpinxiangqingActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.LoadingDialog;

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
 * Serves as the click listener for its own views, receives category picks from ListOfTypePop
 * popups, and is told by LoadingDialog when the back key closes it.
 */
public class CityDaiLichanpinrenzhengActivity extends Activity implements View.OnClickListener,
		ListOfTypePop.TypePopInterface, LoadingDialog.DialogDismissListener {

	private static final String NULL = "";

	private SolnerioApplication app;

	private EditText editGoodsName;

	private EditText editFormat;

	private EditText editUnit;
	private EditText editdabaozhuang;
	private EditText editdabaozhuangnum;
	private EditText editshipin;
	private EditText editContent;
	private EditText editEnterpriseName;

	private RelativeLayout buSelectImgs;

	private Button buSelectLogo;

	private RelativeLayout buSelectZhuTu;
	private RelativeLayout shouquan_select_imgs;
	private Button buSubmit;
	private TextView tvFlag;
	private CheckBox checkBox1;
	/**
	 * mYear, mMonth and mDay start at today's date and are overwritten by every date pick;
	 * showDialog caches the dialog built in onCreateDialog, so these values only seed its first
	 * creation.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private RelativeLayout pa_daili_quyu;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; both the begin and end date rows open
	 * this same dialog.
	 */
	final int DATE_DIALOG = 1;
	/**
	 * Set by mdateListener as year-MM-dd with a zero-padded month and day; checked and sent only
	 * while isLongOwn is 0.
	 */
	private String begintime;
	private EditText editBrand;

	private String endtime;
	private TextView tvTitle;
	private TextView textView5;

	private SubmitAsyncTask sat;

	private String goodsName;

	private String brand;

	private String enterpriseName;

	private String format;

	private String unit;

	private RelativeLayout rl_shouquanxiangqing;
	private RelativeLayout rl_endtime;

	private RelativeLayout rl_begintime;

	/**
	 * Each image list is replaced from Bimp.getList() after the picker returns with a non-empty
	 * selection; imgListZhuTu holds the thumbnail, and its first item is swapped for the cropped
	 * copy.
	 */
	private List<ImageItem> imgListDetail;

	private List<ImageItem> imgListLogo;

	private List<ImageItem> imgListZhuTu;

	/**
	 * Passed with every category name to StringUtil.setTextViewString.
	 */
	private final int LEN = 4;

	/**
	 * Compared against the result code rather than the request code, because every picker launch
	 * uses request code 12 and the picker reports back through this result code.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;

	/**
	 * Request code of the system crop screen started by crop().
	 */
	private final int CROP_REQUEST_CODE = 22;

	private String content = "";

	private TextView tvSelectService;

	private TextView tvSencoundType;

	private TextView tvThirdType;

	private TextView tvSelectGoods;

	/**
	 * First-level type: 1 or 2, changed only by changeSelectImg; it picks which cached
	 * second-level list is used.
	 */
	private int goodType = 1;

	/**
	 * -1 means no choice yet; the third-level popup requires a second-level id, and check()
	 * requires a third-level id.
	 */
	private int prodTypeTow = -1;

	private int prodTypethree = -1;

	private ListOfTypePop popSecound;

	private ListOfTypePop popThird;

	/**
	 * Second-level lists are cached per first-level type after a successful response, so the
	 * request is sent again only while the cache is still null.
	 */
	private List<SecondTypeBean> secTypeGoodList;

	private List<SecondTypeBean> secTypeServiceList;

	/**
	 * 1 while checkBox2 is checked; the begin and end dates are then neither required nor sent.
	 */
	private int isLongOwn;

	private String authContent;

	private RequestQueue rq;

	private int count = 0;

	Button btn;

	private TextView textView12;

	/**
	 * Region ids returned by SelectCityActivity; a value of 0 or less counts as not chosen, both
	 * in check() and in the upload.
	 */
	private long sId;

	private long cId;

	private long townid;

	private String sheng;

	private String city;

	private String town;

	/**
	 * 1 for the begin date, 2 for the end date; it tells the shared date listener which field to
	 * fill.
	 */
	private int making;

	private TextView textView6;

	private RelativeLayout rl_xiangqing;

	private TextView textView64;

	/**
	 * Never reassigned in this class, so the brand, authorization proof, region and date checks in
	 * check() always run.
	 */
	private int isAuthProd = 1;

	private TextView textView8;
	private LinearLayout shouquan;
	private TextView textView9;
	private TextView textView10;
	private TextView textView11;
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess productApproveListener;
	private String unitOne;
	private String shipinlianjie;
	/**
	 * Stays 1 when the pack-count field is left empty; replaced by the parsed number otherwise.
	 */
	private int increaseNum = 1;
	private int remaking = 1; // 0全国1省2市3县
	/**
	 * Region label built in onActivityResult from the returned names and shown in textView12.
	 */
	private String str;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_chengshidaili);
		intiView();
	}

	private void intiView() {
		// Both category requests are added to this shared Volley queue.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) this.getApplication();
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.shop_title_tv);
		tvTitle.setText("认证产品");

		textView6 = (TextView) findViewById(R.id.textView6);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView5 = (TextView) findViewById(R.id.textView5);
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
		rl_shouquanxiangqing = (RelativeLayout) findViewById(R.id.rl_shouquanxiangqing);
		rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
		rl_begintime = (RelativeLayout) findViewById(R.id.rl_begintime);
		findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
		findViewById(R.id.pa_select_third_type).setOnClickListener(this);
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		shouquan_select_imgs.setOnClickListener(this);
		rl_shouquanxiangqing.setOnClickListener(this);
		rl_begintime.setOnClickListener(this);
		rl_endtime.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		// Checking the box hides both date rows and marks the authorization as long-term;
		// unchecking shows them again and brings back the date requirement.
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
		// 产品详情
		rl_xiangqing = (RelativeLayout) findViewById(R.id.rl_xiangqing);
		rl_xiangqing.setOnClickListener(this);
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editGoodsName.setOnClickListener(this);

		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		editFormat.setOnClickListener(this);
		editUnit = (EditText) findViewById(R.id.pa_edit_unit);
		editUnit.setOnClickListener(this);
		editdabaozhuang = (EditText) findViewById(R.id.pa_edit_dabaozhuang_danwei);
		editdabaozhuangnum = (EditText) findViewById(R.id.pa_edit_dabaozhuang_mun);
		editshipin = (EditText) findViewById(R.id.pa_edit_shipin);
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		img0 = (ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(this);
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(this);
		pa_daili_quyu = (RelativeLayout) findViewById(R.id.pa_daili_quyu);
		pa_daili_quyu.setOnClickListener(this);
		editBrand = (EditText) findViewById(R.id.pa_edit_brand);
		editBrand.setOnClickListener(this);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView10 = (TextView) findViewById(R.id.textView10);
		// 监听产品名称、品牌输入以去除空格
		editGoodsName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the text starts with whitespace, setText with the trimmed value calls this
				// watcher again, and on that pass the first character is no longer whitespace, so
				// there is no loop. Example: " abc" becomes "abc" in the box; "abc " keeps its
				// trailing space on screen, but goodsName is "abc".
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

		editBrand.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same trimming as the product name watcher, applied to the brand.
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						brand = trim;
						editBrand.setText(trim);
						editBrand.setSelection(trim.length());
					} else {
						brand = trim;
					}
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_DIALOG yields null, so no dialog is shown.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
			break;
		}

		return dialog;
	}

	public void display() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3:
			check();
			break;
		case R.id.pa_bu_select_zhutu:
			Intent intent0 = new Intent();
			intent0.setClass(this, PublishedActivity.class);
			// Bimp is loaded with the earlier selection so the picker opens with it; without a
			// selection it is cleared, so images picked for another list do not carry over.
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			// The action value comes back in the result extras and selects the branch in
			// onActivityResult: 0 for authorization images, 1 for product images, 2 for the
			// thumbnail.
			intent0.putExtra("action", 2);
			intent0.putExtra("total", 1);
			intent0.putExtra("title_name", "缩略图");
			startActivityForResult(intent0, 12);
			break;
		case R.id.pa_bu_select_imgs:
			// Product images depend on the thumbnail being chosen first, since picking the
			// thumbnail also fills imgListDetail.
			if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
				ToastUtil.show(this, "请先选择缩略图");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, PublishedActivity.class);
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			intent.putExtra("is_crop", true);
			intent.putExtra("action", 1);
			intent.putExtra("total", 5);
			intent.putExtra("title_name", "产品图片");
			startActivityForResult(intent, 12);
			break;
		case R.id.rl_shouquanxiangqing:
			Intent intent6 = new Intent();
			intent6.setClass(this, ShangpinxiangqingActivity.class);
			intent6.putExtra("flag", 1);
			if (StringUtil.isNotEmpty(authContent)) {
				intent6.putExtra("authContent", authContent);
			}
			startActivityForResult(intent6, 14);
			break;
		// 开始时间
		case R.id.rl_begintime:
			// making is set after showDialog, which is enough because the date listener only fires
			// later, when the user confirms a date.
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		// 结束时间
		case R.id.rl_endtime:
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		case R.id.shouquan_select_imgs:
			Intent intent5 = new Intent();
			intent5.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			intent5.putExtra("action", 0);
			intent5.putExtra("total", 6);
			intent5.putExtra("title_name", "授权凭证");
			startActivityForResult(intent5, 12);
			break;
		case R.id.pa_bu_select_logo:
			Intent intent2 = new Intent();
			intent2.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			intent2.putExtra("action", 0);
			intent2.putExtra("total", 1);
			intent2.putExtra("title_name", "商标图片");
			startActivityForResult(intent2, 12);
			break;
		// The service option maps to first-level type 2 and the goods option to type 1.
		case R.id.pa_tv_select_service:
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods:
			changeSelectImg(1);
			break;
		case R.id.pa_select_secound_type:
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type:
			// Third-level categories are requested by second-level id, so one must be chosen
			// first.
			if (prodTypeTow == -1) {
				ToastUtil.show(this, "请先选择二级分类");
				return;
			}
			loadAndShowThirdType(prodTypeTow);
			break;
		case R.id.pa_edit_goodsname:
			editGoodsName.setHint("");// 输入框点击清空hint 文字
			break;
		case R.id.pa_edit_brand:
			editBrand.setHint("");
			break;
		case R.id.pa_edit_format:
			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit:
			editUnit.setHint("");
			break;
		case R.id.rl_xiangqing:
			Intent in4 = new Intent();
			in4.setClass(this, ShangpinxiangqingActivity.class);
			if (StringUtil.isNotEmpty(content)) {
				in4.putExtra("content", content);
			}
			startActivityForResult(in4, 13);
			break;
		// Passes the current region level to the picker; its answer arrives with request code 9.
		case R.id.pa_daili_quyu:
			Intent inArea = new Intent(this, SelectCityActivity.class);
			inArea.putExtra("remaking", remaking);
			startActivityForResult(inArea, 9);
			break;
		// Level 0 hides the region row; check() then asks for no region and the upload sends no
		// region ids.
		case R.id.img0:
			remaking = 0;
			pa_daili_quyu.setVisibility(View.GONE);
			img0.setBackgroundResource(R.drawable.quanguo1);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian1);
			break;
		// Each level button sets remaking and switches the four background drawables to mark which
		// one is selected.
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
		}
	}

	private void check() {
		Log.e("upload_info", "按钮被点击");
		// goodsName and brand are not read here, because the text watchers keep them trimmed and
		// current.
		format = editFormat.getText().toString();
		unit = editUnit.getText().toString();
		unitOne = editdabaozhuang.getText().toString();
		shipinlianjie = editshipin.getText().toString();
		// An empty count keeps the earlier increaseNum (1 at start); text that is not a number
		// stops the submit with a toast.
		if (StringUtil.isNotEmpty(editdabaozhuangnum.getText().toString())) {
			try {
				increaseNum = Integer.parseInt(editdabaozhuangnum.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请输入正确的数量!");
				return;
			}
		}
		// Validation stops at the first failing rule and shows one toast, so the user sees only
		// the first missing item.
		if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(this, "请输入产品名称!");
			return;
		}
		if (unit == null || unit.equals("")) {
			ToastUtil.show(this, "请输入单位!");
			return;
		}
		if (prodTypethree == -1) {
			ToastUtil.show(this, "请选择分类!");
			return;
		}
		if (imgListDetail == null || imgListDetail.size() == 0) {
			ToastUtil.show(this, "请选择产品图片!");
			return;
		}
		if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
			ToastUtil.show(this, "请选择缩略图!");
			return;
		}
		if (isAuthProd == 1) {
			if (StringUtil.isEmpty(brand)) {
				ToastUtil.show(this, "请输入品牌！");
				return;
			}
			if (imgListLogo == null || imgListLogo.size() == 0) {
				ToastUtil.show(this, "请选择授权凭证!");
				return;
			}
			// The region level decides which id must be set: level 1 needs the province id, 2 the
			// city id, 3 the county id; level 0 needs none.
			if (remaking == 1 && sId <= 0) {
				ToastUtil.show(this, "请选择授权区域!");
				return;
			}
			if (remaking == 2 && cId <= 0) {
				ToastUtil.show(this, "请选择授权区域!");
				return;
			}
			if (remaking == 3 && townid <= 0) {
				ToastUtil.show(this, "请选择授权区域!");
				return;
			}
			if (isLongOwn == 0) {
				if (StringUtil.isEmpty(begintime)) {
					ToastUtil.show(this, "请选择授权开始日期!");
					return;
				}
				if (StringUtil.isEmpty(endtime)) {
					ToastUtil.show(this, "请选择择授结束日期!");
					return;
				}
			}
		}
		// The loading dialog is built once and reused; closing it with the back key reaches
		// onDialogDismissByBackKey, which cancels the running upload.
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
		// Any earlier upload task is asked to stop before a new one starts, so only the newest
		// task is referenced by sat.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * Returns at once if the type is unchanged; otherwise the second and third choices are reset,
	 * because they belonged to the other first-level type.
	 */
	private void changeSelectImg(int action) {
		if (goodType == action)
			return;
		prodTypeTow = -1;
		prodTypethree = -1;
		tvSencoundType.setText(R.string.secound_type);
		tvThirdType.setText(R.string.third_type);
		Drawable drawableSelect = getResources().getDrawable(R.drawable.heart_select);
		Drawable drawableUnSelect = getResources().getDrawable(R.drawable.heart_unselect);
		// setCompoundDrawables uses each drawable's own bounds, so the bounds are set to the
		// minimum size first.
		drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(), drawableSelect.getMinimumHeight());
		drawableUnSelect.setBounds(0, 0, drawableUnSelect.getMinimumWidth(), drawableUnSelect.getMinimumHeight());
		switch (action) {
		case 1:
			tvSelectService.setCompoundDrawables(drawableUnSelect, null, null, null);
			tvSelectGoods.setCompoundDrawables(drawableSelect, null, null, null);
			break;
		case 2:
			tvSelectService.setCompoundDrawables(drawableSelect, null, null, null);
			tvSelectGoods.setCompoundDrawables(drawableUnSelect, null, null, null);
			break;
		default:
			break;
		}
		goodType = action;
	}

	private void loadAndShowSecoundType(int type1Id) {
		// A cached list opens the popup at once and returns; only a missing cache falls through to
		// the network request.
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
		default:
			break;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", type1Id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "Type2Servlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("obj")) {
									JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
									int len = jsonArray.length();
									List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
									for (int i = 0; i < len; i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										// An item that Gson cannot parse is skipped, so the popup
										// lists only the parsed entries.
										try {
											SecondTypeBean stb = VolleyHttp.getGson().fromJson(json.toString(),
													SecondTypeBean.class);
											list.add(stb);
										} catch (JsonSyntaxException e) {
											continue;
										}
									}
									// The list is cached under the type that was requested, and
									// the popup is shown from the response.
									switch (type1Id) {
									case 1:
										secTypeServiceList = list;
										popSecound = new ListOfTypePop(CityDaiLichanpinrenzhengActivity.this,
												secTypeServiceList, null, 2);
										popSecound.setOnBottomClickListener(CityDaiLichanpinrenzhengActivity.this);
										popSecound.show(tvSelectService);

										break;
									case 2:
										secTypeGoodList = list;
										popSecound = new ListOfTypePop(CityDaiLichanpinrenzhengActivity.this, list,
												null, 2);
										popSecound.setOnBottomClickListener(CityDaiLichanpinrenzhengActivity.this);
										popSecound.show(tvSelectService);
										break;
									default:
										break;
									}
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
		// Third-level lists are not cached, so each click sends a new request for the chosen
		// second-level id.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "Type3Servlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("obj")) {
									JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										ThirdTypeBean ttbBean = VolleyHttp.getGson().fromJson(json.toString(),
												ThirdTypeBean.class);
										thirdTypeBeans.add(ttbBean);
									}
								}
							}
							// The popup is shown even when the response has no "obj", in which
							// case it lists nothing.
							popThird = new ListOfTypePop(CityDaiLichanpinrenzhengActivity.this, null, thirdTypeBeans,
									3);
							popThird.setOnBottomClickListener(CityDaiLichanpinrenzhengActivity.this);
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
		StringUtil.setTextViewString(tvSencoundType, bean.getName(), LEN);
	}

	@Override
	public void onThirdTypeItemClick(ThirdTypeBean bean) {
		StringUtil.setTextViewString(tvThirdType, bean.getName(), LEN);
		prodTypethree = bean.getId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker is recognised by its result code; its extras are expected to carry the action
		// it was started with.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				// An empty Bimp selection leaves the earlier list in place; the label then shows
				// the state of whatever list is kept.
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
			case 1:
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						textView6.setText("点击选择");
					} else {
						textView6.setText("已选择" + imgListDetail.size() + "张");
					}
				}
				break;
			case 2:
				// The thumbnail pick also seeds the product image list, then its first image is
				// sent to the crop screen; the label is set only when the crop result arrives.
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					imgListDetail = Bimp.getList();
					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);

				}
				break;
			}
			return;

		} else if (requestCode == CROP_REQUEST_CODE) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = bundle.getParcelable("data");
				if (bitmap == null) {
					ToastUtil.show(CityDaiLichanpinrenzhengActivity.this, "图片裁剪失败，请重试");
					return;
				}
				imgListZhuTu.set(0, saveImage(bitmap));

				if (imgListZhuTu != null) {
					if (imgListZhuTu.size() == 0) {
						textView64.setText("点击选择");
					} else {
						textView64.setText("已选择");
					}
				}
			}
		} else if (requestCode == 13) {
			if (data == null) {
				return;
			}

			// The edited product detail text is kept and sent later as "content".
			content = data.getExtras().getString("content");

			textView5.setText("已编辑");
		} else if (requestCode == 14) {
			if (data == null) {
				return;
			}

			authContent = data.getExtras().getString("content");
			textView9.setText("已编辑");
		} else if (requestCode == 9 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				sId = bundle.getInt("sId");
				cId = bundle.getInt("cId");
				townid = bundle.getInt("townid");
				sheng = bundle.getString("sheng");
				city = bundle.getString("city");
				town = bundle.getString("town");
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
		// Reached for every branch except the picker one, which returns early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 *            原始图片的Uri
	 */
	private void crop(Uri uri) {
		// Asks the system crop screen for a square 1:1 crop scaled to 200 by 200, returned as a
		// bitmap in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * monthOfYear counts from 0, so 1 is added; mMonth below 9 means a shown month below 10, which
	 * gets a leading zero. Example: monthOfYear 2 and day 7 give "03" and "07".
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month;
			String Day;
			if (mMonth < 9) {
				Month = String.valueOf("0" + (mMonth + 1));
			} else {
				Month = String.valueOf(mMonth + 1);
			}
			if (mDay < 10) {
				Day = String.valueOf("0" + (mDay));
			} else {
				Day = String.valueOf(mDay);
			}
			if (making == 1) {
				begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView10.setText(begintime);
			} else if (making == 2) {
				endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView11.setText(endtime);
			}
		}

	};

	/**
	 * 保存图片到SD卡并生成 ImageItem
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		// Writes the bitmap through ImageUtil and wraps the bitmap and the returned path in an
		// ImageItem, so both upload and display can use it.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}

	@Override
	public void onDialogDismissByBackKey() {
		// Called when the back key closes the loading dialog; cancelling the task means
		// onPostExecute will not run for it.
		if (sat != null) {
			sat.cancel(true);
		}
	}

	/**
	 * doInBackground reads the activity's fields from a background thread, so they should not
	 * change while an upload runs; the form always carries marking "6".
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("goodsName", goodsName);
			if (brand != null) {
				reMap.put("brand", brand);
			}
			if (enterpriseName != null) {
				reMap.put("enterpriseName", enterpriseName);
			}
			reMap.put("format", format);
			reMap.put("unit", unit);
			reMap.put("marking", "6");
			if (content != null || !content.equals("")) {
				reMap.put("content", content);
			}
			reMap.put("goodsType", String.valueOf(goodType));
			reMap.put("prodTypeTow", String.valueOf(prodTypeTow));
			reMap.put("prodTypethree", String.valueOf(prodTypethree));
			reMap.put("userId", String.valueOf(ShopSP.getuserId(CityDaiLichanpinrenzhengActivity.this)));
			reMap.put("isAuthProd", String.valueOf(isAuthProd));
			if (isAuthProd == 1) {
				if (StringUtil.isNotEmpty(authContent)) {
					reMap.put("authContent", authContent);
				}
				reMap.put("isLongOwn", String.valueOf(isLongOwn));
				if (isLongOwn == 0) {
					reMap.put("beginTime", begintime);
					reMap.put("endTime", endtime);
				}
			}
			// Region ids are sent only for levels other than 0, and each one only when it is
			// positive.
			if (remaking != 0) {
				if (sId > 0) {
					reMap.put("saleAreaShengId", String.valueOf(sId));
				}
				if (cId > 0) {
					reMap.put("saleAreaCityId", String.valueOf(cId));
				}
				if (townid > 0) {
					reMap.put("saleAreaXianId", String.valueOf(townid));
				}
			}
			if (StringUtil.isNotEmpty(unitOne)) {
				reMap.put("unitOne", unitOne);
			}
			// increaseNum is sent only when positive, so a typed 0 or negative count is left out
			// of the form.
			if (increaseNum > 0) {
				reMap.put("increaseNum", String.valueOf(increaseNum));
			}
			if (StringUtil.isNotEmpty(shipinlianjie)) {
				reMap.put("videoUrl", shipinlianjie);
			}

			String url = "http://app.shop.example/servlet/shop/CityAgentProdRzServlet";
			String path = null;
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			// Product images go under "image", authorization images under "authImage", and the
			// single thumbnail file under "xiaoimage", all as paths taken from the ImageItems.
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			List<String> pathList1 = null;
			if (imgListLogo != null) {
				pathList1 = new ArrayList<String>();
				int size = imgListLogo.size();
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListLogo.get(i).getImagePath());
				}
			}
			File file0 = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				path = imgListZhuTu.get(0).getImagePath();
				file0 = new File(path);
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// The server's reply text is returned as the result and handed to onPostExecute on the
			// main thread.
			return up.upLoadFiles1(CityDaiLichanpinrenzhengActivity.this, file0, "xiaoimage", pathList1, "authImage",
					pathList, "image", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(CityDaiLichanpinrenzhengActivity.this, result);
				} else {
					ToastUtil.show(CityDaiLichanpinrenzhengActivity.this, result);
					int flat = ShopSP.getflat(CityDaiLichanpinrenzhengActivity.this);
					if (flat == 0) {
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			} else {
				ToastUtil.show(CityDaiLichanpinrenzhengActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);

		}

	}

	private void startAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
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
	 * The four region-level buttons for levels 0 to 3, handled in onClick.
	 */
	private ImageView img0;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private CheckBox checkBox2;

}
