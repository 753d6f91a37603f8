/*
 * Edits an existing product record. The serialized bean from the launching intent prefills the
 * form, and child activities for images, category, supplier and rich text send their results back
 * through onActivityResult into member fields. A submit click runs check(), which copies the
 * fields into member variables and validates them, then starts SubmitAsyncTask to upload the image
 * files and a parameter map through UploadUtil off the main thread. The static Bimp selection is
 * shared with the picker: it is loaded before each launch and read back in onActivityResult.
 * Dismissing the loading dialog with the back key cancels the running upload.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.SelectGongyingshangListActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.fragment.ShangpinxiangqingActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.GongyingshangXiugaiPop1SelectPicture;
import com.solnerio.app.view.GongyingshangXiugaiPopSelectPicture;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick dispatches on view id for every registered view, and the dialog-dismiss callback
 * lets the back key stop an upload in progress.
 */
public class GongyingshangxiugaichanpinActivity extends Activity implements View.OnClickListener,
		LoadingDialog.DialogDismissListener {

	private static final String NULL = "";
	private TextView tvTitle;
	private TextView tv_sanjibaozhuan;
	private TextView tv_danwei;
	private TextView tvSelectService;
	private TextView tvSelectGoods;
	private TextView textView6;
	private TextView textView5;
	private TextView textView9;
	private TextView textView8;
	private TextView textView64;
	private TextView textView12;
	private TextView textView70;
	private TextView textView68;
	private EditText textView71;
	private EditText editText10;
	private EditText editGoodsName;
	private EditText editUnit;
	private EditText editFormat;
	private final int LEN = 4;
	/**
	 * Compared with resultCode, not requestCode, in onActivityResult, so any picker result
	 * carrying this code is handled whatever request code started it.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Request code for the crop intent started by crop(); its result reloads the thumbnail from
	 * uritempFile.
	 */
	private final int CROP_REQUEST_CODE = 22;
	private RelativeLayout buSelectImgs;
	private RelativeLayout buSelectZhuTu;
	private Button buSubmit;
	/**
	 * The three image lists stay null until a picker returns a non-empty selection; while null,
	 * check() falls back to the URLs already stored in bean.
	 */
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListDetail;
	private List<ImageItem> imgListLogo;// 商标图片
	private ImageView img08;// 产品主图
	private ImageView img0;
	private ImageView img1;
	private TextView tv_danwei1;
	private TextView tv_danwei3;
	private LinearLayout ll_sanjibaozhuan;
	private EditText pa_edit_format2;
	private EditText pa_edit_format4;
	private EditText pa_edit_dabaozhuang_danwei;
	private EditText pa_edit_youhui;
	private EditText pa_edit_huiyuanjia;
	private String content = "";
	private TextView tvFlag;
	private GongyingshangXiugaiPopSelectPicture mPopSelectPicture; // popwindow
	private GongyingshangXiugaiPop1SelectPicture mPopSelectPicture1; // popwindow
	private LoadingDialog mLoadingDialog;
	private EditText editBrand;
	private LinearLayout shouquan;
	/**
	 * The single upload task in flight; startSubmit cancels it before replacing it.
	 */
	private SubmitAsyncTask sat;
	private String proname;// 名称
	/**
	 * The fields from here to cardprice are snapshots taken in check() on the main thread and read
	 * later by SubmitAsyncTask on its worker thread.
	 */
	private long prodtype2;// 第二级分类id
	private long iprodtype3;// 第三级分类id
	private String remark;// 描述
	private String proformat;// 规格
	private String price;// 零售价
	private String disprice;// 平台批发价
	private String cardprice;// 平台会员价
	private RelativeLayout rl_guige;
	private RelativeLayout rl_xiangqing;
	/**
	 * The product being edited; intiView and check() read it with no null check, so the launching
	 * intent must carry a "bean" extra.
	 */
	private NearLifeBean1 bean;
	private SolnerioApplication app;
	private RequestQueue rq;
	private String name;
	private String name1;
	/**
	 * Second- and third-level category ids returned for request 15; 0 means no new category was
	 * picked, and check() then accepts the category already in bean.
	 */
	private long id;
	private long id1;
	private String authContent;
	/**
	 * Warehouse id from the intent (0 if absent), forwarded to the supplier list screen.
	 */
	private long whid;// 仓库id
	private long applierid;// 供应商id
	private String appliername;// 供应商名称
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveListener;
	private String brand;
	private double carriedout;
	private String city;
	private String town;
	private String sheng;
	private String str;
	private String guigethird;
	private String increasenum;
	private String prounit;
	private String unitone;
	private String unitthird;
	private Uri uritempFile;
	private int count = 0;
	/**
	 * Packaging mode, 0 or 1, toggled by the img0/img1 clicks; it picks the spec text format for
	 * request 17 results and is forwarded to the city screen.
	 */
	private int isAuthProd = 1;
	private int remaking = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_gongyingshang_chanpingrenzheng);
		whid = getIntent().getLongExtra("whid", 0);
		bean = (NearLifeBean1) getIntent().getSerializableExtra("bean");
		// Runs after setContentView because every findViewById in intiView needs the inflated
		// layout.
		intiView();
	}

	private void intiView() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_gongyingshang).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_fenlei).setOnClickListener(this);
		rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("认证产品");

		textView6 = (TextView) findViewById(R.id.textView6);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView70 = (TextView) findViewById(R.id.textView70);
		// The category label is replaced only when both level names exist, so a half-filled
		// category keeps the layout's default text.
		if (StringUtil.isNotEmpty(bean.getTpname2()) && StringUtil.isNotEmpty(bean.getTpname3())) {
			textView70.setText(bean.getTpname2() + "-" + bean.getTpname3());
		}
		textView68 = (TextView) findViewById(R.id.textView68);
		tv_danwei1 = (TextView) findViewById(R.id.tv_danwei1);
		tv_danwei3 = (TextView) findViewById(R.id.tv_danwei3);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		textView71 = (EditText) findViewById(R.id.textView71);
		DoubleUtil.setHintTextSize(textView71, "请输入规格(如100ml/瓶)", 16);
		if (StringUtil.isNotEmpty(bean.getGuige())) {
			textView71.setText(bean.getGuige());
		}

		editText10 = (EditText) findViewById(R.id.editText10);
		DoubleUtil.setHintTextSize(editText10, "请输入产品详情描述", 16);
		if (StringUtil.isNotEmpty(bean.getContent())) {
			editText10.setText(bean.getContent());
		}

		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs); // 产品图片
		if (StringUtil.isNotEmpty(bean.getImgurl())) {
			// The image URL field is comma separated, so "a.jpg,b.jpg" splits into 2 entries and
			// the label shows "已选择2张".
			String[] urls = bean.getImgurl().split(",");
			int size = urls.length;
			textView6.setText("已选择" + String.valueOf(size) + "张");
		}
		shouquan = (LinearLayout) findViewById(R.id.shouquan); // 授权文件
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		img08 = (ImageView) findViewById(R.id.img08);
		img08.setOnClickListener(this); // 缩略图
		// Picasso shows the placeholder while loading and on error, and tag(this) groups the
		// request under this activity.
		if (StringUtil.isNotEmpty(bean.getReduceurl())) {
			Picasso.with(this).load(bean.getReduceurl()).placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(img08);
		}
		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname); // 产品名称
		DoubleUtil.setHintTextSize(editGoodsName, "请输入产品名称", 16);
		if (StringUtil.isNotEmpty(bean.getName())) {
			editGoodsName.setText(bean.getName());
		}

		editUnit = (EditText) findViewById(R.id.pa_edit_unit); // 零售价
		DoubleUtil.setHintTextSize(editUnit, "请输入产品零售价", 16);
		// Only a positive price is prefilled; with 0 the field stays empty and check() rejects the
		// form until the user types a price.
		if (bean.getPrice()>0) {
			editUnit.setText(String.valueOf(bean.getPrice()));
		}

		pa_edit_youhui = (EditText) findViewById(R.id.pa_edit_youhui);// 批发价
		DoubleUtil.setHintTextSize(pa_edit_youhui, "请输入产品批发价", 16);
		if (bean.getDisprice()>0) {
			pa_edit_youhui.setText(String.valueOf(bean.getDisprice()));
		}

		pa_edit_huiyuanjia = (EditText) findViewById(R.id.pa_edit_huiyuanjia); // 会员价
		DoubleUtil.setHintTextSize(pa_edit_huiyuanjia, "请输入产品会员价", 16);
		if (bean.getCardprice()>0) {
			pa_edit_huiyuanjia.setText(String.valueOf(bean.getCardprice()));
		}

		editBrand = (EditText) findViewById(R.id.pa_edit_brand);
		editBrand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3:// 提交
			check();
			break;
		case R.id.rl_xiangqing: // 产品详情
			Intent in4 = new Intent();
			in4.setClass(this, ShangpinxiangqingActivity.class);
			if (StringUtil.isNotEmpty(content)) {
				in4.putExtra("content", content);
			}
			// Request 13 returns the edited description text, stored in content.
			startActivityForResult(in4, 13);
			break;
		case R.id.pa_bu_select_fenlei:
			Intent in10 = new Intent();
			in10.setClass(this, ChanpingSelectFenleiActivity.class);
			// Request 15 returns the category ids and names.
			startActivityForResult(in10, 15);
			break;
		case R.id.pa_bu_select_imgs: // 产品图片
			showPop1();
			break;
		case R.id.img0:// 规格
			remaking = 0;
			img0.setBackgroundResource(R.drawable.erjibaozhuan02);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan02);
			ll_sanjibaozhuan.setVisibility(View.GONE);
			tv_sanjibaozhuan.setVisibility(View.GONE);
			break;
		case R.id.pa_bu_select_zhutu: // 缩略图
			Intent in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			// Bimp is one static selection shared by every picker launch, so it is loaded with
			// this field's current list, or cleared, so the picker does not start with another
			// field's images.
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			// The picker echoes "action" back; onActivityResult routes on it (2 thumbnail, 0 logo,
			// 1 detail), and total caps how many images may be chosen.
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			// The pickers share request code 12; results are told apart by the action extra, not
			// by this code.
			startActivityForResult(in3, 12);
			break;
		case R.id.img1:
			remaking = 1;
			ll_sanjibaozhuan.setVisibility(View.VISIBLE);
			tv_sanjibaozhuan.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.erjibaozhuan01);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan01);
			break;
		case R.id.pa_bu_select_logo: // 商标图片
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
		case R.id.pa_edit_format: // 规格

			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit: // 零售价

			editUnit.setHint("");
			break;
		case R.id.shouquan_select_imgs: // 授权文件
			Intent in5 = new Intent();
			in5.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in5.putExtra("action", 0);
			// The authorization picker reuses the logo list and action 0, so its selection also
			// lands in imgListLogo, but it allows up to 6 images.
			in5.putExtra("total", 6);
			in5.putExtra("title_name", "授权凭证");
			startActivityForResult(in5, 12);
			break;
		case R.id.img08: // 展示缩略图
			showPop();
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
			Intent in7 = new Intent(this,SelectCityActivity.class);
			// The city screen receives the current packaging mode.
			in7.putExtra("remaking", remaking);
			startActivityForResult(in7, 9);
			break;
		case R.id.pa_bu_select_gongyingshang:
			Intent in11 = new Intent();
			in11.setClass(this, SelectGongyingshangListActivity.class);
			in11.putExtra("whid", whid);
			// Request 16 returns the supplier id and name.
			startActivityForResult(in11, 16);
			break;
		}

	}

	/**
	 * The popup is built on the first call and reused; its constructor gets the current thumbnail
	 * list and the stored thumbnail URL.
	 */
	private void showPop() {
		if (mPopSelectPicture == null) {
			mPopSelectPicture = new GongyingshangXiugaiPopSelectPicture(this, imgListZhuTu,
					bean.getReduceurl());
		}
		mPopSelectPicture.show(img08);
	}

	/**
	 * Same lazy creation for the detail image popup, built from the detail list and the stored
	 * comma-separated URLs.
	 */
	private void showPop1() {
		if (mPopSelectPicture1 == null) {
			mPopSelectPicture1 = new GongyingshangXiugaiPop1SelectPicture(this, imgListDetail,
					bean.getImgurl());

		}
		mPopSelectPicture1.show(buSelectImgs);
	}

	/**
	 * Copies the form into member fields, then validates them in a fixed order, stopping at the
	 * first failure with a toast. Image and category checks pass with no new selection when bean
	 * already holds a value; for example, no new thumbnail but a stored reduceurl is accepted.
	 * Prices are only checked for being non-empty, not for being numeric.
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		proname = editGoodsName.getText().toString();
		prodtype2 = id;
		iprodtype3 = id1;
		remark = editText10.getText().toString();
		proformat = textView71.getText().toString();
		price = editUnit.getText() == null ? "" : editUnit.getText().toString();
		disprice = pa_edit_youhui.getText() == null ? "" : pa_edit_youhui.getText().toString();
		cardprice = pa_edit_huiyuanjia.getText() == null ? "" : pa_edit_huiyuanjia.getText().toString();
		if(imgListZhuTu == null || imgListZhuTu.size() == 0){
			if(StringUtil. isEmpty(bean.getReduceurl())){
				ToastUtil.show(this, "请选择产品缩略图!");
				return;
			}
		}
		if (proname == null || proname.equals("")) {
			ToastUtil.show(this, "请输入产品名称!");
			return;
		}
		if (imgListDetail == null || imgListDetail.size() == 0) {
			if(StringUtil.isEmpty(bean.getImgurl())){
				ToastUtil.show(this, "请选择产品图片!");
				return;
			}
		}
		// An id of 0 means no category was picked in this session.
		if (id <= 0) {
			if(StringUtil.isEmpty(bean.getTpname2())){
				ToastUtil.show(this, "请选择产品分类!");
				return;
			}	
		}
		if (StringUtil.isEmpty(price)) {
			ToastUtil.show(this, "请输入零售价!");
			return;
		}
		if (StringUtil.isEmpty(disprice)) {
			ToastUtil.show(this, "请输入批发价!");
			return;
		}
		if (StringUtil.isEmpty(cardprice)) {
			ToastUtil.show(this, "请输入会员价!");
			return;
		}
		if (StringUtil.isEmpty(proformat)) {
			ToastUtil.show(this, "请输入产品规格!");
			return;
		}
		// The dialog is created once and reused; touches outside it do nothing, and its listener
		// receives back-key dismissals.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		startSubmit();
	}

	/**
	 * Cancelling the previous task first means that task's onPostExecute is not called, so only
	 * the newest submission can show a result or close the screen.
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
	 * Asks a system crop activity for a square 200x200 JPEG written to uritempFile; the result
	 * comes back with CROP_REQUEST_CODE.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		// 裁剪后输出图片的路径，注意要path在已存在的目录（取到的是绝对路径）
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // 关闭人脸检测
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are matched on resultCode before any requestCode branch, and the early
		// return below skips the super call for them.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			Bundle mBundle = data.getExtras();
			int action = mBundle.getInt("action");
			switch (action) {

			case 1: { // 产品介绍
				// Only a non-empty selection replaces the list; an empty one keeps whatever list
				// was there, and the label then reflects that older list.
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

			}
			case 0: { // 商标图片
				if (Bimp.selectBitmap.size() > 0) {
					imgListLogo = Bimp.getList();
					
				}
				
				if (imgListLogo != null) {
					if (imgListLogo.size() == 0) {
						textView8.setText("点击选择");
					} else {
						// The logo label reads "已选择" with no count, unlike the detail label.
						textView8.setText("已选择");
					}
				}
				break;
			}
			case 2: { // 缩略图
				if (Bimp.selectBitmap.size() > 0) {
					// Only the first selected image is displayed as the thumbnail.
					imgListZhuTu = Bimp.getList();
					Picasso.with(GongyingshangxiugaichanpinActivity.this)
							.load(new File(imgListZhuTu.get(0).imagePath))
							.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
							.fit().centerCrop().tag(GongyingshangxiugaichanpinActivity.this).into(img08);
				}
				break;
			}
			}
			return;
		} else if (requestCode == CROP_REQUEST_CODE) { // 剪切结束
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				ToastUtil.show(this, "图片裁剪失败，请重试");
				return;
			}
			// Puts the saved crop in slot 0, so imgListZhuTu must already hold at least one item
			// when a crop result arrives.
			imgListZhuTu.set(0, saveImage(bitmap));
			Picasso.with(GongyingshangxiugaichanpinActivity.this).load(new File(imgListZhuTu.get(0).imagePath))
					.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(GongyingshangxiugaichanpinActivity.this).into(img08);
		} else if (requestCode == 13) {
			if (data == null) {
				return;
			}
			// Request 13: the edited description replaces content, and the label switches to
			// "已编辑".
			content = data.getExtras().getString("content");
			textView5.setText("已编辑");

		} else if (requestCode == 14) {
			if (data == null) {
				return;
			}
			authContent = data.getExtras().getString("content");
			textView9.setText("已编辑");
		} else if (requestCode == 15) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// getLong returns 0 when a key is missing, which check() treats as no category
					// chosen.
					id = bundle.getLong("id");
					id1 = bundle.getLong("id1");
					name = bundle.getString("name");
					name1 = bundle.getString("name1");
					textView70.setText(name+"-"+name1);
				}
			}
		}else if(requestCode == 16){
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					applierid = bundle.getLong("applierid");
					appliername = bundle.getString("appliername");
					textView68.setText(appliername);
				}
			}
		}else if(requestCode == 17){
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					proformat = bundle.getString("proformat");
					increasenum = bundle.getString("increasenum");
					guigethird = bundle.getString("guigethird");
					// Builds the spec text from the returned parts; in mode 0, unitone "box",
					// increasenum "12", prounit "bottle" and proformat "500ml" give
					// "1box*12bottle*500ml/bottle", and mode 1 prefixes
					// "1"+unitthird+"*"+guigethird.
					if(remaking == 0){
						textView71.setText("1" + unitone+ "*" +increasenum+prounit+"*"+ proformat + "/" + prounit);
					}else{
						textView71.setText("1" + unitthird + "*" +guigethird+unitone+ "*" +increasenum+prounit+"*"+
					proformat + "/" + prounit);
					}
					
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap out through ImageUtil and wraps the bitmap and its returned path in an
	 * ImageItem for the upload lists.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem item = new ImageItem();
		item.setBitmap(bitmap);
		item.setImagePath(path);
		return item;
	}

	/**
	 * Runs the upload off the main thread and handles the server's text reply back on the main
	 * thread.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("proname", proname);
			// The server identifies the product being updated by the bean's id.
			reMap.put("id", String.valueOf(bean.getId()));
			// Category fields are sent only when a new third-level category was picked; otherwise
			// all three keys are left out.
			if (id1 > 0) {
				reMap.put("prodtype3", String.valueOf(id1));
				reMap.put("prodtype2", String.valueOf(id));
				reMap.put("prodtype", String.valueOf(1));
			}

			reMap.put("price", price);
			reMap.put("proformat", proformat);
			reMap.put("disprice", disprice);
			reMap.put("cardprice", cardprice);

			// An empty description is left out of the map.
			if (StringUtil.isNotEmpty(remark)) {
				reMap.put("remark", remark);
			}


			String url = "http://app.shop.example/servlet/ProdUpdateServlet"; // 正式接口
			
			UploadUtil up = UploadUtil.getInstance();
			// Each path list stays null when no new images were picked for that field, and null is
			// what UploadUtil then receives.
			List<String> detil = null;
			if (imgListDetail != null) {
				detil = new ArrayList<>();
				for (int i = 0, size = imgListDetail.size(); i < size; i++) {
					detil.add(imgListDetail.get(i).getImagePath());
				}
			}
			List<String> log = null;
			if (imgListLogo != null) {
				log = new ArrayList<>();
				for (int i = 0, size = imgListLogo.size(); i < size; i++) {
					log.add(imgListLogo.get(i).getImagePath());
				}
			}
			File zhutu = null;
			// Only the first thumbnail item is uploaded.
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				zhutu = new File(imgListZhuTu.get(0).getImagePath());
			}

			Log.e("upload_info", "需要传的数据准备完毕");
			// Blocking call on the worker thread; the thumbnail goes under the "reduisurl" part
			// and the detail files under "url", with reMap as form fields, and the returned string
			// becomes the onPostExecute result.
			return up.upLoadFiles1(GongyingshangxiugaichanpinActivity.this, zhutu, "reduisurl", null, "", detil, "url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(GongyingshangxiugaichanpinActivity.this, result);
					return;
				} else {
					ToastUtil.show(GongyingshangxiugaichanpinActivity.this, result);
					int flat = ShopSP.getflat(GongyingshangxiugaichanpinActivity.this);
					if(flat==0){
						// The launching intent is reused as the result, so the caller's original
						// extras come back with isRefresh added.
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
						return;
					}
				}
			} else {
				ToastUtil.show(GongyingshangxiugaichanpinActivity.this, "服务器返回数据为空");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}
	}

	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
	}

}
