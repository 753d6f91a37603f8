/*
 * Lets a merchant edit an existing menu dish passed in as a NearLifeBean extra: the screen is
 * prefilled from that bean, and the user changes the name, price, description, video link,
 * category and pictures before the result is uploaded as one multipart request. Child screens are
 * opened with startActivityForResult, and onActivityResult routes their results into the fields
 * that hold the edit state. Image pickers share the Bimp selection, which each launch seeds from
 * the matching list. Second- and third-level type popups are filled by Volley POST requests, with
 * second-level lists cached per top-level type. check() validates and copies the input fields,
 * then startSubmit() runs SubmitAsyncTask, which reads those fields in the background and either
 * closes the screen with RESULT_OK or leaves it open.
 */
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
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

public class XiugaiCaidanActivity extends Activity implements View.OnClickListener,
		ListOfTypePop.TypePopInterface, LoadingDialog.DialogDismissListener {

	private static final String NULL = "";
	/**
	 * Passed with each chosen type name to StringUtil.setTextViewString when a second- or
	 * third-level type label is filled in.
	 */
	private final int LEN = 4;
	/**
	 * Result code that image pickers return. onActivityResult checks it before the request code,
	 * so every picker result is routed by its "action" extra instead, even though all pickers are
	 * launched with request code 12.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Request code for the system crop screen launched by crop(); its result carries the cropped
	 * bitmap.
	 */
	private final int CROP_REQUEST_CODE = 22;
	// 图片地址
	private List<ImageItem> imgListZhuTu;
	/**
	 * Thumbnail/detail pictures; they are shown by the popup and uploaded under "desPic". Null
	 * until a picker returns a selection.
	 */
	private List<ImageItem> imgListDetail;
	/**
	 * Shared by the brand-logo picker and the authorization-voucher picker, since both use action
	 * 0; uploaded under "authImage".
	 */
	private List<ImageItem> imgListLogo;
	private LoadingDialog mLoadingDialog;

	private SolnerioApplication app;
	private CheckBox checkBox1, checkBox2;
	private String goodsName, unit, brand;
	private String format, unitOne, authContent, enterpriseName;
	private TextView tvTitle,textView64, textView6, textView66, textView8,
			tvSelectGoods, tvSelectService, tvSencoundType, tvThirdType,
			textView10, textView11, textView5, textView9,shop_title_tv,
			textView12;
	private RelativeLayout buSelectImgs, rl_xiaotu,buSelectZhuTu, rl_xiangqing, pa_daili_quyu;
	private ImageView img0, img1, img2, img3, pa_bu_select_xiaotu;
	private String content = "";
	private LinearLayout shouquan;
	private Button buSubmit;
	/**
	 * Top-level type, 1 or 2, changed only by changeSelectImg; it selects which cached
	 * second-level list onSecoundTypeItemClick indexes into.
	 */
	private int goodType = 1;
	/**
	 * -1 means no second-level type is chosen yet; the third-level button refuses to open while it
	 * is -1.
	 */
	private int prodTypeTow = -1;
	private int prodTypethree = -1;
	private List<SecondTypeBean> secTypeServiceList, secTypeGoodList;
	private ListOfTypePop popSecound, popThird;
	private int count = 0;
	/**
	 * Starts from the edited bean and is replaced by the type-selection screen's result; a
	 * negative value blocks submission in check().
	 */
	private int category;// 产品类型

	/**
	 * Toggled by checkBox2: 1 hides the begin and end date rows, 0 shows them again.
	 */
	private int isLongOwn;// 是否是长期授权，0-不是，1-是  
	private RequestQueue rq;
	private PopSelectPicture mPopSelectPicture;
	// 授权凭证
	private Button buSelectLogo;
	private RelativeLayout shouquan_select_imgs, rl_shouquanxiangqing,
			rl_begintime, rl_endtime;

	private int isAuthProd = 1;
	int mYear, mMonth, mDay;
	final int DATE_DIALOG = 1;
	/**
	 * making picks which date the picker writes (1 begin, 2 end). remaking is the region level (0
	 * to 3) chosen with img0 to img3 and passed to the city selector.
	 */
	private int making, remaking = 1; // 为了区分开始时间和结束时间的点击对象 ,多级弹窗
	private String str;
	private long sId, cId, townid;
	private String sheng, city, town, begintime, endtime,shipinlianjie;

	Button btn;
	private int increaseNum = 1;

	/**
	 * The submit task currently running, if any; kept so a new submit or a back-key dismissal can
	 * cancel it.
	 */
	private SubmitAsyncTask sat;
	/**
	 * The dish being edited, read from the launching intent; its id and fdid identify the record
	 * in the upload, and its fields prefill the form.
	 */
	private NearLifeBean bean;
	private TextView tvFlag;
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess l;

	private String remark,videourl;
	private EditText editGoodsName, editBrand, editUnit, editFormat, editContent, edt_miaoshu,editshipin,pa_edit_shiping,
			editEnterpriseName, editdabaozhuang, editdabaozhuangnum;
	private String strName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan);
		bean=  (NearLifeBean) getIntent().getExtras().getSerializable("bean");
		category= bean.getCategory();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("修改菜品");
		intiView();
	}
	

	
	
	/**
	 * Shows the chosen detail pictures together with the dish's existing detail picture from the
	 * bean, anchored under the images row.
	 */
	private void showPop() {
		mPopSelectPicture = new PopSelectPicture(this,imgListDetail, bean.getDespic());
		mPopSelectPicture.show(buSelectImgs);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
//		商品名称
		case R.id.pa_edit_goodsname: 
			editGoodsName.setHint("");
			break;
//	详情
		case R.id.rl_xiangqing:
			Intent  in4 = new Intent();
			in4.setClass(this, ShangpinxiangqingActivity.class);
			if (StringUtil.isNotEmpty(content)) {
				in4.putExtra("content", content);
			}
			// Request code 13; the edited text comes back in the "content" extra and replaces the
			// content field.
			startActivityForResult(in4, 13);
			break;
//		价格
		case R.id.pa_edit_format: 
			editFormat.setHint("");
			break;
//		二级分类
		case R.id.pa_select_secound_type:
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type:
			// Third-level types are fetched by second-level id, so a second-level choice has to
			// exist first.
			if (prodTypeTow == -1) {
				ToastUtil.show(this, "请先选择二级分类");
				break;
			}
			loadAndShowThirdType(prodTypeTow);
			break;	
			
//			品牌
		case R.id.pa_edit_brand: 
			editBrand.setHint("");
			break;
		case R.id.pa_edit_unit: 
			editUnit.setHint("");
			break;
		case R.id.rl_xiaotu:
		case R.id.pa_bu_select_xiaotu:
			// 选择小图
			Intent in = new Intent();
			in.setClass(this, PublishedActivity.class);
		
				// Bimp is seeded with the pictures already chosen, or cleared, so the picker opens
				// showing the current selection instead of one left over from another picker.
				if (imgListDetail != null) {
					Bimp.setList(imgListDetail);
				} else {
					Bimp.clear();
				}
				in.putExtra("is_crop", true);
				in.putExtra("action", 2);
				// A single image is allowed here; with action 2 the returned picture is sent
				// through crop() in onActivityResult.
				in.putExtra("total", 1);
				in.putExtra("title_name", "缩略图");
			
			startActivityForResult(in, 12);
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
		case R.id.rl_begintime:
			// making is set right after showDialog, which is in time because onDateSet only runs
			// later, when the user confirms a date.
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.rl_endtime:
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		case R.id.shouquan_select_imgs:
			// 授权凭证图片
			Intent in5 = new Intent();
			in5.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in5.putExtra("action", 0);
			// Up to six voucher images; they share imgListLogo with the brand-logo picker, so
			// picking in one replaces the other's list.
			in5.putExtra("total", 6);
			in5.putExtra("title_name", "授权凭证");
			startActivityForResult(in5, 12);
			break;
		case R.id.img0:
			// Level 0 hides the region row, since no city has to be picked at that level; levels 1
			// to 3 show it and only swap the highlighted icon.
			remaking = 0;
			pa_daili_quyu.setVisibility(View.GONE);
			img0.setBackgroundResource(R.drawable.quanguo1);
			img1.setBackgroundResource(R.drawable.sheng1);
			img2.setBackgroundResource(R.drawable.shi1);
			img3.setBackgroundResource(R.drawable.xian1);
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
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_select_imgs:
			// 点击了显示本店图片的按钮，弹窗显示用户选择的图片
			showPop();
			break;
		case R.id.pa_bu_select_zhutu:
			// 选择商品主图
			Intent in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			startActivityForResult(in3, 12);
			break;
		case R.id.pa_bu_select_logo:
			// 选择品牌LOGO
			Intent in2 = new Intent();
			in2.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in2.putExtra("action", 0);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "商标图片");
			startActivityForResult(in2, 12);
			break;
		case R.id.button3:
			// 提交
			check();
			break;
		case R.id.pa_tv_select_service:
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods:
			changeSelectImg(1);
			
			break;
		case R.id.pa_daili_quyu:
			// 选择城市
			Intent in7 = new Intent(this, SelectCityActivity.class);
			// The chosen level tells the city selector how deep to go; sId, cId, townid and the
			// names come back under request code 9.
			in7.putExtra("remaking", remaking);
			startActivityForResult(in7, 9);
			break;
			
		case R.id.pa_bu_select_biaoqian:// 选择类型
			Intent in8 = new Intent();
			in8.setClass(this,SelectLeixinActivity.class);
			startActivityForResult(in8, 20);
			break;
		
		
		}
	}

	private void intiView() {
		// Volley queue for the type lookups; the picture upload itself goes through UploadUtil in
		// SubmitAsyncTask instead.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_biaoqian).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("修改产品");
		textView6 = (TextView) findViewById(R.id.textView6);
		textView6.setText("已选择");// 产品详情
		textView64 = (TextView) findViewById(R.id.textView64);
		textView66 = (TextView) findViewById(R.id.textView66);
		if (StringUtil.isNotEmpty(bean.getCatename())) {
		textView66.setText(bean.getCatename());
		
	} 
		textView8 = (TextView) findViewById(R.id.textView8);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);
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
		// The separate main-picture button stays hidden on this screen, so the main picture is
		// only reached through the thumbnail row.
		buSelectZhuTu.setVisibility(View.GONE);

		shouquan_select_imgs = (RelativeLayout) findViewById(R.id.shouquan_select_imgs);
		rl_xiaotu = (RelativeLayout) findViewById(R.id.rl_xiaotu);
		rl_xiaotu.setVisibility(View.VISIBLE);
		rl_xiaotu.setOnClickListener(this);
		pa_bu_select_xiaotu=(ImageView) findViewById(R.id.pa_bu_select_xiaotu);
		// A dish that already has a thumbnail URL shows the images row and loads that picture with
		// Picasso, falling back to the placeholder drawable on error.
		if (StringUtil.isNotEmpty(bean.getSlpic())){
			buSelectImgs.setVisibility(View.VISIBLE);
			Picasso.with(this).load(bean.getSlpic())
			.placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
			.into(pa_bu_select_xiaotu);
		}
	
		rl_shouquanxiangqing = (RelativeLayout) findViewById(R.id.rl_shouquanxiangqing);
		rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
		rl_begintime = (RelativeLayout) findViewById(R.id.rl_begintime);
		findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
		findViewById(R.id.pa_select_third_type).setOnClickListener(this);
		// Today's date seeds mYear, mMonth and mDay, which become the initial date of the picker
		// created in onCreateDialog.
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
		
		rl_xiangqing = (RelativeLayout) findViewById(R.id.rl_xiangqing);
		rl_xiangqing.setOnClickListener(this);
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		pa_edit_shiping= (EditText) findViewById(R.id.pa_edit_shiping);
		if (StringUtil.isNotEmpty(bean.getName())) {
			editGoodsName.setText(bean.getName());
			
		}
		editGoodsName.setOnClickListener(this);

		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		// A price of 0 or less is left blank, so check() asks for one before submitting.
		if(bean.getPrice()>0) {
			editFormat.setText(String.valueOf(bean.getPrice()));
		}
		editFormat.setOnClickListener(this);
		
	
		edt_miaoshu = (EditText) findViewById(R.id.edt_miaoshu);
		if(StringUtil.isNotEmpty(bean.getRemark())) {
			edt_miaoshu.setText(bean.getRemark());
		}
		
		editGoodsName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					// Leading whitespace is removed while typing; goodsName keeps the trimmed text.
					// setText fires this watcher again, but the text then no longer starts with a
					// space, so it stops after one pass. The cursor is moved to the end.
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

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(XiugaiCaidanActivity.this,
					mdateListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// The picked values are stored back so they remain the current date for later use.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month;
			// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and get a leading
			// zero: monthOfYear 2 becomes "03", while monthOfYear 10 becomes "11"; a day of 5
			// becomes "05".
			if (mMonth < 9) {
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
			// making decides the target; any other value drops the pick without changing either
			// date.
			if (making == 1) {
				begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView10.setText(begintime);
			} else if (making == 2) {
				endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView11.setText(endtime);
			}
		}
	};

	public void display(){
	}
	/**
	 * 校验提交数据
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		format = editFormat.getText().toString();
		remark=edt_miaoshu.getText().toString();
		goodsName = editGoodsName.getText().toString();
		videourl=pa_edit_shiping.getText().toString();

		if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(this, "请输入产品名称!");
		} else if (format == null || format.equals("")) {
			ToastUtil.show(this, "请输入产品价格!");
		} else if (this.category < 0) {
			ToastUtil.show(this, "请选择产品类型!");
		} else {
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
	 * 开始上传
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Any earlier submit still running is cancelled before a new one starts, so only the
		// latest task finishes into onPostExecute.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * 
	 * 此类作用：通过点击来改变 服务产品和商品
	 * 
	 * @param action
	 *            : 2:服务按钮点击 1: 商品按钮点击
	 */
	private void changeSelectImg(int action) {
		// Clicking the type that is already selected does nothing; switching resets both
		// lower-level choices and their labels, since they belong to the previous top-level type.
		if (goodType == action) {
			return;
		}
		prodTypeTow = -1;
		prodTypethree = -1;
		tvSencoundType.setText(R.string.secound_type);
		tvThirdType.setText(R.string.third_type);
		Drawable drawableSelect = getResources().getDrawable(
				R.drawable.heart_select);
		Drawable drawableUnSelect = getResources().getDrawable(
				R.drawable.heart_unselect);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to each drawable's own minimum size first.
		drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
				drawableSelect.getMinimumHeight());
		drawableUnSelect.setBounds(0, 0, drawableUnSelect.getMinimumWidth(),
				drawableUnSelect.getMinimumHeight());
		switch (action) {
		case 1:
			// 商品按钮点击的情况
			tvSelectService.setCompoundDrawables(drawableUnSelect, null, null,
					null);
			tvSelectGoods.setCompoundDrawables(drawableSelect, null, null, null);
			break;
		case 2:
			// 服务按钮点击的情况
			tvSelectService.setCompoundDrawables(drawableSelect, null, null,
					null);
			tvSelectGoods.setCompoundDrawables(drawableUnSelect, null, null,
					null);
			break;
		
		}
		goodType = action;
	}

	/**
	 * 加载二级分类弹窗,如果已经加载了对应的 type1 则直接读取不再重新读取
	 * 
	 * @param type1Id
	 *            对应的 type1 id
	 */
	private void loadAndShowSecoundType(final int type1Id) {
		// A cached list for type1Id 1 or 2 is shown at once and the method returns. Otherwise it
		// falls through to the POST, and its response fills the cache for later clicks.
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
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "Type2Servlet",
				reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {

							JSONObject jsonObject = new JSONObject(response);
							// A response without "obj" ends quietly and no popup appears; "obj"
							// holds the array as a string, which is parsed a second time.
							if (jsonObject == null
									|| !jsonObject.has("obj")) {
								return;
							}
							JSONArray jsonArray = new JSONArray(
									jsonObject.getString("obj"));
							int len = jsonArray.length();
							List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
							for (int i = 0; i < len; ++i) {
								JSONObject json = jsonArray.getJSONObject(i);
								try {
									SecondTypeBean stb = VolleyHttp.getGson()
											.fromJson(json.toString(),
													SecondTypeBean.class);
									list.add(stb);
								} catch (JsonSyntaxException jsonSyntaxException) {
								}
							}

							// Only type1Id 1 and 2 store and show the result; any other id leaves
							// the parsed list unused.
							switch (type1Id) {
							case 1:
								secTypeServiceList = list;
								popSecound = new ListOfTypePop(
										XiugaiCaidanActivity.this,
										secTypeServiceList, null, 2);
								popSecound
										.setOnBottomClickListener(XiugaiCaidanActivity.this);
								popSecound.show(tvSelectService);
								break;
							case 2:
								secTypeGoodList = list;
								popSecound = new ListOfTypePop(
										XiugaiCaidanActivity.this,
										secTypeGoodList, null, 2);
								popSecound
										.setOnBottomClickListener(XiugaiCaidanActivity.this);
								popSecound.show(tvSelectService);
								break;
							
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}

	/**
	 * 加载三级分类弹窗
	 * 
	 * @param id
	 *            ：二级分类的 id
	 */
	private void loadAndShowThirdType(final int id) {
		// Unlike second-level types, these are fetched again on every click and never cached.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "Type3Servlet",
				reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject
												.getString("obj"));
								int len = jsonArray.length();

								for (int i = 0; i < len; ++i) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									ThirdTypeBean ttbBean = VolleyHttp
											.getGson().fromJson(json.toString(),
													ThirdTypeBean.class);
									thirdTypeBeans.add(ttbBean);
								}
							}
							// The popup is built even when "obj" is missing, in which case it
							// shows an empty list.
							popThird = new ListOfTypePop(
									XiugaiCaidanActivity.this, null,
									thirdTypeBeans, 3);
							popThird.setOnBottomClickListener(XiugaiCaidanActivity.this);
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
		StringUtil.setTextViewString(tvSencoundType, bean.getName(),
				LEN);
	}

	@Override
	public void onThirdTypeItemClick(ThirdTypeBean bean) {
		StringUtil.setTextViewString(tvThirdType, bean.getName(),
				LEN);
		prodTypethree = bean.getId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are recognised by result code alone, and their "action" extra chooses the
		// target list: 0 logo/voucher, 1 detail, 2 main picture to crop.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				// 存储品牌LOGO图片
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
				// 存储详情图片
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
				// 裁剪主图片
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					// The first picked picture is turned into a file Uri and sent to the crop
					// screen; the saved crop later replaces this entry at index 0.
					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);
				}
				break;
			// 如果是主图还要专门调用裁剪的方法来给图片裁剪
			}
		} else {
			if (requestCode == CROP_REQUEST_CODE) { // 裁剪结果的回调
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = bundle.getParcelable("data");
					if (bitmap == null) {
						ToastUtil.show(this, "图片裁剪失败，请重试");
						return;
					}
					// A crop with no earlier pick starts a new one-item list; otherwise the picked
					// original at index 0 is swapped for the saved crop.
					if (imgListZhuTu == null) {
						imgListZhuTu = new ArrayList<ImageItem>();
						imgListZhuTu.add(saveImage(bitmap));
					} else {
						imgListZhuTu.set(0, saveImage(bitmap));
					}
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
				content = data.getExtras().getString("content");
				textView5.setText("已编辑");
			} else if (requestCode == 14) {
				if (data == null) {
					return;
				}
				authContent = data.getExtras().getString("content");
				textView9.setText("已编辑");
			} else if (requestCode == 9) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						sId = bundle.getLong("sId");
						cId = bundle.getLong("cId");
						townid = bundle.getLong("townid");
						sheng = bundle.getString("sheng");
						city = bundle.getString("city");
						town = bundle.getString("town");
						// The label joins only the non-empty levels from the top: province "A",
						// city "B" and an empty town give "A-B". With no province, str keeps its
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
			} else if (requestCode == 20) {// 选择类型
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				// A missing "id" yields -1, which check() then rejects as no type chosen.
				category = bundle.getInt("id", -1);
				strName = bundle.getString("name");
				textView66.setText(strName);
			}

			// Only non-picker results reach the superclass; picker results return above without
			// calling it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 裁剪图片
	 */
	private void crop(Uri uri) {
		// Asks the crop screen for a 1:1 crop scaled to 200 by 200 and returned inline
		// ("return-data"), which onActivityResult reads from the "data" extra under
		// CROP_REQUEST_CODE.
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
	 * 保存图片至本地文件夹
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		// The bitmap is written to storage by ImageUtil, and the item keeps both the bitmap and
		// the returned path, because the upload reads only the path.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}

	@Override
	public void onDialogDismissByBackKey() {
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the result toast
		// and the finish() are skipped.
		if (sat != null) {
			sat.cancel(true);// 关闭后台提交的子线程
		}
	}

	/**
	 * 逐渐消失的淡入淡出效果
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

	//更新提交
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Form fields sent with the files. "mark" is always "1", "menuid" carries the edited
			// dish's id, and the video link is added only when non-empty.
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("spName", goodsName);
			reMap.put("price", format);
			reMap.put("category",  String.valueOf(category));
			reMap.put("remark", remark);
			reMap.put("fdid", String.valueOf(bean.getFdid()));
			reMap.put("mark", String.valueOf(1));
			reMap.put("menuid", String.valueOf(bean.getId()));
			if (StringUtil.isNotEmpty(videourl)) {
				reMap.put("videourl", videourl);
			}
			
			String url ;
				url = "http://app.example/servlet/menu/CreateMenuServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList=null;
			// Each picture list becomes a list of file paths, or stays null when that picker was
			// never used.
			if(imgListDetail!=null){
				pathList = new ArrayList<>();
				int size= imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			List<String> pathList1=null;
			if(imgListLogo!=null){
				pathList1 = new ArrayList<>();
				int size = imgListLogo.size();
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListLogo.get(i).getImagePath());
				}
			}
			
			// Stays null unless a main picture was picked or cropped on this screen.
			File file0 = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				// 如果上传了新的主图文件就读取出来
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Files go under three parts: the main file as "slpic", the logo/voucher paths as
			// "authImage" and the detail paths as "desPic". The returned string is the server
			// reply handed to onPostExecute.
			return up.upLoadFiles1(XiugaiCaidanActivity.this,file0, "slpic", pathList1,
					"authImage", pathList, "desPic", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first so the dialog closes whatever the reply is.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(XiugaiCaidanActivity.this, "服务器返回数据为空");
			} else if ("请确认品牌名称的完整性!".equals(result)) {
				ToastUtil.show(XiugaiCaidanActivity.this, result);
			} else {
				ToastUtil.show(XiugaiCaidanActivity.this, result);
				int flat = ShopSP.getflat(XiugaiCaidanActivity.this);
				// Only when the stored ShopSP flag is 0 does the screen return RESULT_OK with
				// "isRefresh" set and close; otherwise it stays open after the message.
				if (flat == 0) {
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}
	}
}
