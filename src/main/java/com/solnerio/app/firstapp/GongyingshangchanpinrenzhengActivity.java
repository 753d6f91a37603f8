/*
 * Collects a product certification form (name, two-level category, list and retail price,
 * specification, description, thumbnail and product images) and uploads it as one multipart
 * request. onCreate keeps the whid extra, and onClick opens picker activities with
 * startActivityForResult. onActivityResult copies what they return into fields: image lists
 * through the shared Bimp list, category ids, supplier and a composed specification. check reads
 * the text fields, validates them in a fixed order, shows the loading dialog and starts
 * SubmitAsyncTask. That task reads the same fields on a background thread, calls
 * UploadUtil.upLoadFiles1, and onPostExecute may finish with RESULT_OK. Dismissing the dialog with
 * the back key cancels the running task.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every view registered in intiView, and as the dialog's dismiss
 * listener so that a back-key dismissal can cancel the upload.
 */
public class GongyingshangchanpinrenzhengActivity extends Activity implements android.view.View.OnClickListener, LoadingDialog.DialogDismissListener{
	private SolnerioApplication app;
	private TextView   tvTitle;
	private EditText  editGoodsName;
	private EditText  editUnit;
	private EditText  editFormat;
	private Button    buSubmit;
	private ImageView img0;
	private EditText editBrand;
	private String proname;
	/**
	 * Copied from id and id1 in check, while the upload task reads id and id1 directly.
	 */
	private long   prodtype2;
	private long   iprodtype3;
	private String remark;
	private String price;
	private String disprice;
    private String proformat;
    private String brand;
	private String str;
	/**
	 * Starts empty so the first opening of the detail editor gets no "content" extra, because
	 * StringUtil.isNotEmpty rejects it.
	 */
	private String content = "";
	private TextView tvFlag;
	private static final String NULL = "";
	private int count = 0;
	private RequestQueue rq;
	private TextView        tvSelectGoods;
	private RelativeLayout buSelectImgs;
	private RelativeLayout buSelectZhuTu;
	private TextView textView6;
	private TextView textView64;
	private TextView textView8;
	private TextView textView5;
	private TextView textView9;
	private TextView tv_danwei1;
   private TextView tv_danwei3;
   private TextView tv_danwei;
	private TextView textView12;
	private EditText  textView71;
	private ImageView img08;
	private TextView tvSelectService;
	private EditText  editText10;
	/**
	 * Holds at most one live upload, because startSubmit cancels the previous task before creating
	 * a new one.
	 */
	private SubmitAsyncTask sat;
	private LoadingDialog mLoadingDialog;
	private EditText pa_edit_youhui;
	/**
	 * Each of the three lists stays null until a picker returns a non-empty Bimp selection, and
	 * check requires both the thumbnail and detail lists to be non-empty.
	 */
	private List<ImageItem> imgListZhuTu ;
	private List<ImageItem> imgListDetail ;
	private List<ImageItem> imgListLogo;
	private EditText pa_edit_dabaozhuang_danwei;
	private EditText pa_edit_format2;
	private EditText pa_edit_format4;
	private final int LEN = 4;
	private RelativeLayout rl_guige;
	private RelativeLayout rl_xiangqing;
	private TextView textView70;
	/**
	 * Taken from the launching intent (0 when absent), then forwarded to the supplier list and
	 * sent with the upload.
	 */
	private long whid;
	private TextView textView68;
	private TextView tv_sanjibaozhuan;
	/**
	 * Filled from the category picker result (request 15), and check refuses to submit while it is
	 * 0 or less.
	 */
	private long id;
	private long id1;
	private long applierid;
	private String name;
	private String name1;
	private String appliername;
	private String authContent;
	private LinearLayout shouquan;
	private int isAuthProd = 1;
	private String city;
	private String town;
	private String    unitthird;
	private LinearLayout ll_sanjibaozhuan;
	private ImageView img1;
	private String increasenum;
	private String guigethird;
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveListener;
	/**
	 * 0 or 1, set by the img0/img1 clicks; 1 adds guigethird to the upload and switches the
	 * specification text to the three-level format.
	 */
	private int remaking = 0;
	private String sheng;
	private String prounit;
	private double carriedout;
	private String unitone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_gongyingshang_chanpingrenzheng);
		whid = getIntent().getLongExtra("whid", 0);
		intiView();
	}
//继续初始化页面
	private void intiView(){
		rq = VolleyHttp.getAppRequestQueue(this);
        app = (SolnerioApplication) getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_gongyingshang).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_fenlei).setOnClickListener(this);
		rl_guige = (RelativeLayout) findViewById(R.id.rl_guige);
		tvTitle     		= (TextView)   findViewById(R.id.shop_title_tv);
		tvTitle.setText("认证产品");
		textView6       = (TextView) findViewById(R.id.textView6);
		textView64       =(TextView) findViewById(R.id.textView64);
        textView8 = (TextView) findViewById(R.id.textView8);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView12       = (TextView) findViewById(R.id.textView12);
        textView70  = (TextView) findViewById(R.id.textView70);
		textView68 = (TextView) findViewById(R.id.textView68);
		tv_danwei1 = (TextView) findViewById(R.id.tv_danwei1);
		tv_danwei3 = (TextView) findViewById(R.id.tv_danwei3);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		textView71         = (EditText) findViewById(R.id.textView71);
		DoubleUtil.setHintTextSize(textView71,"请输入规格(如100ml/瓶)",16);
		editText10          = (EditText)  findViewById(R.id.editText10);
		DoubleUtil.setHintTextSize(editText10,"请输入产品详情描述",16);
		tvSelectService     = (TextView)   findViewById(R.id.pa_tv_select_service);
		tvSelectGoods     = (TextView)   findViewById(R.id.pa_tv_select_goods);
		buSelectImgs       = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		shouquan = (LinearLayout) findViewById(R.id.shouquan);
		buSubmit     = (Button) findViewById(R.id.button3);
		// The title-bar button is shown and labelled as the submit button, and its click leads to
		// check().
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		img08 = (ImageView) findViewById(R.id.img08);
		img08.setOnClickListener(this);
		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		editGoodsName        = (EditText)   findViewById(R.id.pa_edit_goodsname);
		DoubleUtil.setHintTextSize(editGoodsName,"请输入产品名称",16);
		editUnit            = (EditText)  findViewById(R.id.pa_edit_unit);
		DoubleUtil.setHintTextSize(editUnit,"请输入产品标牌价",16);
		pa_edit_youhui = (EditText) findViewById(R.id.pa_edit_youhui);
		DoubleUtil.setHintTextSize(pa_edit_youhui,"请输入产品门市价",16);
		editBrand = (EditText) findViewById(R.id.pa_edit_brand);
		// Clicking the brand field only clears its hint, through the pa_edit_brand case in
		// onClick.
		editBrand.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent in;
		// Every picker uses startActivityForResult, and onActivityResult tells the answers apart
		// by request code, except image pickers, which it recognises by result code 18.
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;
		case R.id.button3:
			check();
			break;

		case R.id.rl_xiangqing:
			in = new Intent();
			in.setClass(this, ShangpinxiangqingActivity.class);
			if(StringUtil.isNotEmpty(content)){
				in.putExtra("content", content);
			}
			// Request 13 returns the edited description, and it comes back as the new content.
			startActivityForResult(in, 13);
			break;
		case R.id.pa_bu_select_fenlei:
			in = new Intent();
			in.setClass(this, ChanpingSelectFenleiActivity.class);
			startActivityForResult(in, 15);
			break;
		case R.id.pa_bu_select_imgs: // 详情
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			// Seeding Bimp with the current list lets the picker show earlier picks, and clearing
			// it stops another picker's leftovers from appearing.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			// onActivityResult switches on an "action" extra from the returned data, where 1 maps
			// to the detail list; "total" is passed as 5 for this picker.
			in.putExtra("action", 1);
			in.putExtra("total", 5);
			in.putExtra("title_name", "产品图片");

			startActivityForResult(in, 12);
			break;
		case R.id.img0:
			// Two-level packaging mode hides the third-level row and label.
			remaking = 0;
			img0.setBackgroundResource(R.drawable.erjibaozhuan02);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan02);
			ll_sanjibaozhuan.setVisibility(View.GONE);
			tv_sanjibaozhuan.setVisibility(View.GONE);
			break;
		// Thumbnail picker with action 2 and a total of 1, so only index 0 of imgListZhuTu is ever
		// used by the upload.
		case R.id.pa_bu_select_zhutu: //缩略图
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 2);
			in.putExtra("total", 1);
			in.putExtra("title_name", "缩略图");
			startActivityForResult(in, 12);
			break;
		case R.id.img1:
			// Three-level packaging mode shows the extra row and makes guigethird part of the
			// upload.
			remaking = 1;
			ll_sanjibaozhuan.setVisibility(View.VISIBLE);
			tv_sanjibaozhuan.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.erjibaozhuan01);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan01	);
			break;
		// Action 0 is handled in onActivityResult as the logo list and updates textView8.
		case R.id.pa_bu_select_logo:  //商标
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 0);
			in.putExtra("total", 1);
			in.putExtra("title_name", "商标图片");
			startActivityForResult(in, 12);
			break;
		case R.id.pa_edit_format:
			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit:
			editUnit.setHint("");
			break;
		// Also sends action 0, so authorization images and logo images share imgListLogo and the
		// same label.
		case R.id.shouquan_select_imgs:  // 选择授权凭证
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 0);
			in.putExtra("total", 6);
			in.putExtra("title_name", "授权凭证");
			startActivityForResult(in, 12);
			break;
		// Same picker setup as pa_bu_select_zhutu, so tapping the preview image lets the user
		// re-pick the thumbnail.
		case R.id.img08:
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 2);
			in.putExtra("total", 1);
			in.putExtra("title_name", "缩略图");
			startActivityForResult(in, 12);
			break;
		case R.id.pa_edit_brand:
			editBrand.setHint("");
			break;
		case R.id.rl_shouquanxiangqing:
			in = new Intent();
			in.setClass(this, ShangpinxiangqingActivity.class);
			in.putExtra("flag", 1);
			if(StringUtil.isNotEmpty(authContent)){
				in.putExtra("authContent", authContent);
			}
			// Request 14 stores the returned text in authContent instead of content.
			startActivityForResult(in, 14);
			break;


		case R.id.pa_daili_quyu: //选择所属地
			Intent in7=new Intent(this,SelectCityActivity.class);
			in7.putExtra("remaking", remaking);
			startActivityForResult(in7, 9);
			break;
			// Supplier selection is scoped by whid, and request 16 fills applierid and the
			// textView68 label.
			case R.id.pa_bu_select_gongyingshang:
				in = new Intent();
				in.setClass(this, SelectGongyingshangListActivity.class);
				in.putExtra("whid",whid);
				startActivityForResult(in, 16);
				break;
		}
	}
//检查参数是否符合上传的要求
	private void check(){
		Log.e("upload_info", "按钮被点击");
		proname = editGoodsName.getText().toString();
		prodtype2 = id;
		iprodtype3 = id1;
		remark = editText10.getText().toString();
		proformat = textView71.getText().toString();
		// A null Editable becomes "", so StringUtil.isEmpty below also catches it.
		price = editUnit.getText() == null ? "" : editUnit.getText().toString();
		disprice = pa_edit_youhui.getText() == null ? "" : pa_edit_youhui.getText().toString();
		//图片校验
		if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
			ToastUtil.show(this, "请选择产品缩略图!");
			return;
		}
		if (proname == null || proname.equals("")) {
			ToastUtil.show(this, "请输入产品名称!");
			return;
		}
		if (imgListDetail == null || imgListDetail.size() == 0) {
			ToastUtil.show(this, "请选择产品图片!");
			return;
		}

		// id keeps its default of 0 until request 15 returns a category, so 0 means nothing was
		// chosen.
		if (id <= 0) {
			ToastUtil.show(this, "请选择产品分类!");
		} else if (StringUtil.isEmpty(price)) {
			ToastUtil.show(this, "请输入标牌价格!");
		} else if (StringUtil.isEmpty(proformat)) {
			ToastUtil.show(this, "请输入产品规格!");
		} else {
			// 如果所有的数据校验通过后,就提交数据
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
	 * An AsyncTask instance can run only once, so every submit creates a new task after cancelling
	 * any older one.
	 */
	private void startSubmit(){
		Log.e("upload_info", "数据校验完毕");
		if(sat!=null){
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/** 提交产品数据的异步任务 */
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The form map sent with the files; prodtype is always "1", and the category ids go
			// out as decimal strings.
			Map<String , String> reMap = new HashMap<String , String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("proname", proname);
			reMap.put("whid", String.valueOf(whid));
			reMap.put("prodtype3",String.valueOf(id1));
			reMap.put("prodtype2", String.valueOf(id));
			reMap.put("prodtype", String.valueOf(1));
			reMap.put("price", price);
			reMap.put("disprice", disprice);
			reMap.put("proformat", proformat);
			reMap.put("unitthird", unitthird);
			// guigethird is set only by the specification result (request 17), and it is sent only
			// in three-level packaging mode.
			if(remaking==1){
				reMap.put("guigethird", guigethird);
			}
			// The remark key is left out entirely when the description is empty.
			if(StringUtil.isNotEmpty(remark)){
			   reMap.put("remark", remark);
			}
			String url = "http://app.shop.example/servlet/ProdBasicServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String>  filePath1 = null;  //  产品图片
			// check has already made sure this list is non-empty, so filePath1 gets one path per
			// chosen detail image.
			if(imgListDetail != null){
				filePath1 = new ArrayList<String>();
				int size = imgListDetail.size();
				for(int i = 0; i < size; i++){
					filePath1.add(imgListDetail.get(i).getImagePath());
				}
			}

			if(imgListLogo != null){
				List<String>  filePath = new ArrayList<String>(); //  商标图片
				int size = imgListLogo.size();
				for(int i = 0; i < size; i++){
					filePath.add(imgListLogo.get(i).getImagePath());
				}
			}

			// Only the first thumbnail item becomes a File; the picker for it allows one image.
			File file0 = null;
			if(imgListZhuTu != null && imgListZhuTu.size() != 0) {
				file0 = new File(imgListZhuTu.get(0).getImagePath());//缩略图
			}
			Log.e("upload_info", "需要传的数据准备完毕");

			// Passes the thumbnail file labelled "reduisurl" and the detail image paths labelled
			// "url" together with the form map. The returned string becomes onPostExecute's
			// result.
			return up.upLoadFiles1(GongyingshangchanpinrenzhengActivity.this, file0,
					"reduisurl", null, "", filePath1, "url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				// The brand-completeness message is only shown, leaving the form open for
				// correction. Any other text is shown and then checked against the ShopSP flag.
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(GongyingshangchanpinrenzhengActivity.this,result);
				} else {
					ToastUtil.show(GongyingshangchanpinrenzhengActivity.this,result);
					int flat = ShopSP.getflat(GongyingshangchanpinrenzhengActivity.this);
					// With flag 0 the activity returns its own intent with isRefresh=true and
					// RESULT_OK, so the caller can reload its list.
					if (flat == 0) {
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			} else {
				ToastUtil.show(GongyingshangchanpinrenzhengActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束"+GongyingshangchanpinrenzhengActivity.this.count);
		}

	}

	/**
	 * A result code rather than a request code: all three image pickers use request 12, and they
	 * are recognised here by this code and the "action" extra.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18; // 图片集
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before any request code and returns early, so image-picker results never reach
		// super. It expects the returned intent to carry extras.
		if (resultCode == RESULT_CODE_PICK_IMGS) { //选择图片后处理
			int action = data.getExtras().getInt("action");
			switch (action) {
				case 0: // 商标图片
					// The list is replaced only when the picker left something in
					// Bimp.selectBitmap, so an empty return keeps the earlier selection.
					if(Bimp.selectBitmap.size() > 0) {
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
				case 1: // 详情图片
					if(Bimp.selectBitmap.size() > 0) {
						imgListDetail = Bimp.getList();
					}
					if (imgListDetail != null) {
						if (imgListDetail.size() == 0) {
							textView6.setText("点击选择");
						} else {
							// Shows the count, for example three images give "已选择3张".
							textView6.setText("已选择" + imgListDetail.size() + "张");
						}
					}
					break;
				case 2: //缩略图
					// The new thumbnail is shown in img08, scaled with fit and centerCrop, with
					// the same placeholder used while loading and on error.
					if (Bimp.selectBitmap.size() > 0) {
						imgListZhuTu = Bimp.getList();
						Picasso.with(GongyingshangchanpinrenzhengActivity.this)
								.load(new File(imgListZhuTu.get(0).imagePath)).
								placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(img08);
					}
					break;
			}
			return;
		}else if(requestCode == CROP_REQUEST_CODE){  //图片裁剪 返回
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(bitmap == null){  // 图片裁剪失败
				ToastUtil.show(this,"图片裁剪失败，请重试");
				return;
			}
			ImageItem item = saveImage(bitmap);
			// Replacing index 0 requires imgListZhuTu to already hold at least one item, so a crop
			// only makes sense after a thumbnail was picked.
			imgListZhuTu.set(0, item);
			Picasso.with(this)
					.load(new File(imgListZhuTu.get(0).imagePath)).
					placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(img08);
		}else if(requestCode == 13){ // 详情
			if(data == null){
				return;
			}
			content = data.getExtras().getString("content");
			textView5.setText("已编辑");
		}else if(requestCode == 14){ // 授权凭证详情
			if(data == null){
				return;
			}
			authContent = data.getExtras().getString("content");
			textView9.setText("已编辑");
		} else if (requestCode==15) {
			if (data !=null) {
				Bundle bundle = data.getExtras();
				if (bundle!=null) {
					// getLong returns 0 for a missing key, which check then treats as no category.
					// The label becomes "name-name1".
					id = bundle.getLong("id");
					id1 = bundle.getLong("id1");
					name = bundle.getString("name");
					name1 = bundle.getString("name1");
					textView70.setText(name+"-"+name1);

				}
			}
		} else if (requestCode==16) {
			if (data !=null) {
				Bundle bundle = data.getExtras();
				if (bundle!=null) {
					applierid = bundle.getLong("applierid");
					appliername = bundle.getString("appliername");
					textView68.setText(appliername);
				}
			}
		}else if (requestCode == 17) {
			if (data !=null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					proformat = bundle.getString("proformat");
					increasenum = bundle.getString("increasenum");
					guigethird = bundle.getString("guigethird");
					// Composes the displayed specification. For example, unitone "box",
					// increasenum "12", prounit "bottle" and proformat "500ml" give
					// "1box*12bottle*500ml/bottle". With remaking 1, unitthird "case" and
					// guigethird "4", it gives "1case*4box*12bottle*500ml/bottle".
					if (remaking==0) {
						textView71.setText("1" + unitone + "*" + increasenum + prounit + "*" + proformat + "/" + prounit);
					} else {
						textView71.setText("1" + unitthird + "*" + guigethird + unitone +"*"+increasenum +prounit+"*"+proformat+"/"+prounit);
					}
				}

			}

		}


		// Reached by every branch except the image-picker one, which returns earlier, and the crop
		// or text branches when they bail out.
		super.onActivityResult(requestCode, resultCode, data);

	}

	private final int CROP_REQUEST_CODE = 22;
	private Uri uritempFile;
	/**
	 * Asks the system cropper for a 1:1, 200x200 JPEG written to small.jpg, and points uritempFile
	 * at the same path so the CROP_REQUEST_CODE branch can decode it.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("scale", true); // 去黑边
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/small.jpg")); // 输出地址

		intent.putExtra("outputFormat", CompressFormat.JPEG.toString()); // 输出格式
		intent.putExtra("noFaceDetection", true); // 不进行脸部识别

		uritempFile = Uri.parse("file:///"+ Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		// 启动裁剪程序
			startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Writes the bitmap through ImageUtil.savePicToSdcard and wraps the returned path and the
	 * bitmap in an ImageItem that can replace a picker entry.
	 */
	private ImageItem saveImage(Bitmap bitmap){
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem item = new ImageItem();
		item.setBitmap(bitmap);
		item.setImagePath(path);

		return item;
	}

	@Override
	public void onDialogDismissByBackKey() {
		if(sat!=null){
			sat.cancel(true);
		}
	}

}
