/*
 * Edits an existing product whose record arrives as a serialized NearLifeBean1 in the launching
 * Intent. onCreate reads the warehouse id and the bean, and intiView fills every field from that
 * bean. onClick sends taps either to local toggles or to picker screens opened with
 * startActivityForResult, and onActivityResult stores what those screens return in the activity's
 * fields. On submit, check validates and parses the form, shows a LoadingDialog and calls
 * startSubmit. startSubmit runs SubmitAsyncTask, which builds a form map, uploads it with any
 * newly picked images through UploadUtil, and may close the screen with RESULT_OK. Two shared
 * fields steer the whole screen: remaking (0 for two-level packaging, 1 for three-level) and flag
 * (how many extra tier rows are visible).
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
import android.text.Editable;
import android.text.TextWatcher;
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
 * Implements DialogDismissListener so that closing the loading dialog with the back key reaches
 * onDialogDismissByBackKey, which cancels the running upload task.
 */
public class YuantoucangxiugaichanpinActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener {
	private final int LEN = 4;
	/**
	 * onActivityResult compares this with the result code, not the request code, so any picker
	 * that finishes with 18 takes the image branch whatever request started it.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;// 原图库选择图片的返回值
	/**
	 * crop() starts the crop screen with this request code, and the matching branch of
	 * onActivityResult reads the cropped file back.
	 */
	private final int CROP_REQUEST_CODE = 22;// 剪切图片的返回值
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveSuccessListener;
	private SolnerioApplication app;
	private EditText editGoodsName, editUnit, editFormat, editBrand, editText10,
			pa_edit_youhu, pa_edit_youhui, pa_edit_huiyuanjia, pa_edit_dabaozhuang_danwei,
			textView71, textView72, textView73,pa_edit_1,pa_edit_2,pa_edit_3,pa_edit_4,pa_edit_5,
			pa_edit_6,textView74, textView75,pa_edit_format2,pa_edit_format4;
	private TextView tvSelectService, tvTitle, textView5, textView6, textView8, textView9, textView12, textView64, textView68, textView70, tv_danwei, tv_danwei1, tv_danwei3;
	
	private TextView tv_maisong1,tv_maisong2,tv_maisong3, tv_sanjibaozhuan, tv_sanjiguige;
	private ImageView img0, img1;
	private LinearLayout ll_maisong1, ll_maisong2, ll_maisong3, ll_sanjibaozhuan;
	private Button bt_add;
	private RelativeLayout rl_sanjiguige;
	private RelativeLayout rl_guige;
	/**
	 * prounit1, prounit2 and prounit3 are set only by the text watchers on editFormat,
	 * pa_edit_format2 and pa_edit_format4, and SubmitAsyncTask sends them under the same keys.
	 */
	private String prounit,prounit1,prounit2,prounit3,name,name1,appliername,unitone,unitthird,sheng;// 商品单位
	/**
	 * id and id1 hold the category picked through request 15 and stay 0 until a pick is made. The
	 * preferclause pairs are parsed from the six tier inputs in check.
	 */
	private long whid,id,id1,applierid,prodtype2,iprodtype3,preferclause10,preferclause20,preferclause30,
	preferclause21,preferclause11, preferclause31;

	/**
	 * Each list stays null until its picker returns a non-empty selection. While a list is null,
	 * the upload sends no new images of that kind, and validation falls back on the image URLs the
	 * bean already has.
	 */
	private List<ImageItem> imgListDetail, imgListLogo, imgListZhuTu;
	private ImageView img08;
	private GongyingshangXiugaiPopSelectPicture mPopSelectPicture;
	private GongyingshangXiugaiPop1SelectPicture mPopSelectPicture1;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout buSelectImgs,rl_xiangqing, buSelectZhuTu;
	private Uri uritempFile;
	private TextView  tvFlag, tvSelectGoods;
	private RequestQueue rq;
	private SubmitAsyncTask sat;
	private static final String NULL = "";
	private String city, town, content ="";
	private int count = 0,isAuthProd = 1;
	private double carriedout;
	private Button buSubmit;
	private LinearLayout shouquan;
	private String address,videourl,proname,disprice,cardprice, remark, price, proformat, proformat2, proformat3,brand,increasenum,guigethird;
	private String str;
	private String authContent;
	private NearLifeBean1 bean;
	/**
	 * 0 means two-level packaging and 1 means three-level. Only 1 makes SubmitAsyncTask send
	 * proformat3 and prounit3, and the value is also passed to SelectCityActivity.
	 */
	private int remaking = 0;
	/**
	 * Counts the extra tier rows shown: 0 means only the first row, 1 adds ll_maisong2, and 2 adds
	 * ll_maisong3 as well.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_yuantoucang_chanpingrenzheng);
		// Falls back to 0 when the extra is absent. The value is only forwarded to the supplier
		// picker.
		whid = getIntent().getLongExtra("whid", 0);
		// intiView and check read this bean without a null check, so the launching Intent must
		// carry it.
		bean = (NearLifeBean1) getIntent().getSerializableExtra("bean");
		intiView();
	}

	/**
	 * 初始化声明view
	 */
	private void intiView() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();

		pa_edit_1 = (EditText) findViewById(R.id.pa_edit_1);
		// All six tier hints use the bean's second-level unit name, so each tier is entered as a
		// count of that unit.
		pa_edit_1.setHint("请输入" + bean.getUnittwo() + "数");
		pa_edit_2 = (EditText) findViewById(R.id.pa_edit_2);
		pa_edit_2.setHint("请输入" + bean.getUnittwo() + "数");
		pa_edit_3 = (EditText) findViewById(R.id.pa_edit_3);
		pa_edit_3.setHint("请输入" + bean.getUnittwo() + "数");
		pa_edit_4 = (EditText) findViewById(R.id.pa_edit_4);
		pa_edit_4.setHint("请输入" + bean.getUnittwo() + "数");
		pa_edit_5 = (EditText) findViewById(R.id.pa_edit_5);
		pa_edit_5.setHint("请输入" + bean.getUnittwo() + "数");
		pa_edit_6 = (EditText) findViewById(R.id.pa_edit_6);
		pa_edit_6.setHint("请输入" + bean.getUnittwo() + "数");
		ll_maisong2 = (LinearLayout) findViewById(R.id.ll_maisong2);
		ll_maisong3 = (LinearLayout) findViewById(R.id.ll_maisong3);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);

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
		// The category label is filled only when both category names are present; otherwise the
		// layout's default text stays.
		if (StringUtil.isNotEmpty(bean.getTpname2()) && StringUtil.isNotEmpty(bean.getTpname3())) {
			textView70.setText(bean.getTpname2()+"-"+bean.getTpname3());
		}
		textView68 = (TextView) findViewById(R.id.textView68);
		tv_danwei1 = (TextView) findViewById(R.id.tv_danwei1);
		tv_danwei3 = (TextView) findViewById(R.id.tv_danwei3);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);


		textView71 = (EditText) findViewById(R.id.textView71);
		textView72 = (EditText) findViewById(R.id.textView72);
		textView74 = (EditText) findViewById(R.id.textView74);
		textView73 = (EditText) findViewById(R.id.textView73);
		textView73.setText(bean.getAddress());
		textView75 = (EditText) findViewById(R.id.textView75);
		if (StringUtil.isNotEmpty(bean.getVideourl())) {
			textView75.setText(bean.getVideourl());
		}
		pa_edit_format2 = (EditText) findViewById(R.id.pa_edit_format2);

		img0 = (ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		ll_sanjibaozhuan = (LinearLayout) findViewById(R.id.ll_sanjibaozhuan);
		rl_sanjiguige = (RelativeLayout) findViewById(R.id.rl_sanjiguige);
		tv_sanjibaozhuan = (TextView) findViewById(R.id.tv_sanjibaozhuan);
		tv_sanjiguige = (TextView) findViewById(R.id.tv_sanjiguige);
		pa_edit_format2.setText(bean.getUnitone());
		pa_edit_format4 = (EditText) findViewById(R.id.pa_edit_format4);
		// String.valueOf turns the numeric second-level spec into text. check later reads it back
		// as proformat2.
		textView72.setText(String.valueOf(bean.getGuigetwo()));
		// An empty third unit means two-level packaging, so the third-level rows are hidden;
		// otherwise three-level packaging is selected and the rows are shown and filled from the
		// bean.
		if (StringUtil.isEmpty(bean.getUnitthird())) {
			img0.setBackgroundResource(R.drawable.erjibaozhuan02);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan02);
			ll_sanjibaozhuan.setVisibility(View.GONE);
			tv_sanjibaozhuan.setVisibility(View.GONE);
			rl_sanjiguige.setVisibility(View.GONE);
			tv_sanjiguige.setVisibility(View.GONE);
		} else {
			// Marks three-level mode from the start, so a submit without any toggle still includes
			// the third-level fields.
			remaking = 1;
			ll_sanjibaozhuan.setVisibility(View.VISIBLE);
			tv_sanjibaozhuan.setVisibility(View.VISIBLE);
			rl_sanjiguige.setVisibility(View.VISIBLE);
			tv_sanjiguige.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.erjibaozhuan01);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan01);
			pa_edit_format4.setText(bean.getUnitthird());
			textView74.setText(String.valueOf(bean.getGuigethird()));
		}

		editText10 = (EditText) findViewById(R.id.editText10);
		DoubleUtil.setHintTextSize(editText10, "请输入产品详情描述", 16);
		if (StringUtil.isNotEmpty(bean.getContent())) {
			editText10.setText(bean.getContent());
		}

		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		if (StringUtil.isNotEmpty(bean.getImgurl())) {
				// String.split drops trailing empty pieces, so "a,b,c" shows a count of 3, and
				// "a,b," shows 2.
				String[] urls = bean.getImgurl().split(",");
				int size = urls.length;
				textView6.setText("已选择"+String.valueOf(size)+"张");
		}
		shouquan = (LinearLayout) findViewById(R.id.shouquan);
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		img08 =  (ImageView) findViewById(R.id.img08);
		img08.setOnClickListener(this);
		if (StringUtil.isNotEmpty(bean.getReduceurl())) {
			// Shows the thumbnail the server already holds. The placeholder drawable appears while
			// loading and also when loading fails.
			Picasso.with(this).load(bean.getReduceurl())
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
					.into(img08);
		}
		tv_maisong1 = (TextView) findViewById(R.id.tv_maisong1);
		tv_maisong2 = (TextView) findViewById(R.id.tv_maisong2);
		tv_maisong3 = (TextView) findViewById(R.id.tv_maisong3);

		// The first tier is prefilled only when its second value is positive. Otherwise the same
		// hints as above are set again, and the fields stay empty.
		if(bean.getPreferclause11()>0){
			pa_edit_1.setText(String.valueOf(bean.getPreferclause10()));
			pa_edit_2.setText(String.valueOf(bean.getPreferclause11()));
		} else {
			pa_edit_1.setHint("请输入" + bean.getUnittwo() + "数");
			pa_edit_2.setHint("请输入" + bean.getUnittwo() + "数");
		}

		// Setting flag to 1 here keeps bt_add in step: its next tap reveals the third row, not the
		// second.
		if (bean.getPreferclause21() > 0) {
			ll_maisong2.setVisibility(View.VISIBLE);
			pa_edit_3.setText(String.valueOf(bean.getPreferclause20()));
			pa_edit_4.setText(String.valueOf(bean.getPreferclause21()));
			flag = 1;
		} else {
			ll_maisong2.setVisibility(View.GONE);
		}

		if (bean.getPreferclause31() > 0) {
			ll_maisong3.setVisibility(View.VISIBLE);
			pa_edit_5.setText(String.valueOf(bean.getPreferclause30()));
			pa_edit_6.setText(String.valueOf(bean.getPreferclause31()));
			// With flag at 2, both extra rows are already visible and bt_add does nothing more.
			flag = 2;
		} else {
			ll_maisong3.setVisibility(View.GONE);
		}


		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		buSubmit.setOnClickListener(this);

		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		DoubleUtil.setHintTextSize(editGoodsName, "请输入产品名称", 16);
		if (StringUtil.isNotEmpty(bean.getName())) {
			editGoodsName.setText(bean.getName());
		}
		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		// The prefill happens before the watcher below is attached. So prefilling sets neither
		// prounit1 nor the price unit labels; only a later edit does.
		editFormat.setText(bean.getUnitone());
		textView71.setText(bean.getGuige());
		// afterTextChanged trims the text. When trimming shortens it, setText fires the watcher
		// again with the trimmed text, and that second call takes the else branch. For example,
		// typing " box " leads to setText("box"), and the nested call sets prounit1 to "box" and
		// both labels to "元/box".
		editFormat.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				if (temp != null) {
					String tem = temp.trim();

					if (tem.length() < temp.length()) {
						// 旧值需要去掉的为空格
						prounit1 = tem;
						editFormat.setText(tem);
						// 设置新的光标所在位置
						editFormat.setSelection(tem.length());
					} else {
						// 旧值不需要去掉空格
						prounit1 = tem;
						tv_danwei.setText("元/"+prounit1);
						tv_danwei3.setText("元/"+prounit1);
					}
				}
			}
		});

		pa_edit_format2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				if (temp != null) {
					String tem = temp.trim();

					if (tem.length() < temp.length()) {
						// 旧值需要去掉的为空格
						prounit2 = tem;
						pa_edit_format2.setText(tem);
						// 设置新的光标所在位置
						pa_edit_format2.setSelection(tem.length());
					} else {
						// 旧值不需要去掉空格
						prounit2 = tem;
					}
				}
			}
		});

		pa_edit_format4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				if (temp != null) {
					String tem = temp.trim();
					if (tem.length() < temp.length()) {
						// 旧值需要去掉的为空格
						prounit3 = tem;
						pa_edit_format4.setText(tem);
						// 设置新的光标所在位置
						pa_edit_format4.setSelection(tem.length());
					} else {
						// 旧值不需要去掉空格
						prounit3 = tem;
					}
				}
			}
		});

		editUnit = (EditText) findViewById(R.id.pa_edit_unit);
		DoubleUtil.setHintTextSize(editUnit, "请输入产品零售价", 16);
		// A price of 0 or less leaves the field empty with its hint, so check's empty-price rule
		// then makes the user enter one. The same applies to the two prices below.
		if (bean.getPrice() > 0) {
			editUnit.setText(String.valueOf(bean.getPrice()));
		}
		pa_edit_youhui = (EditText) findViewById(R.id.pa_edit_youhui);
		DoubleUtil.setHintTextSize(pa_edit_youhui, "请输入产品批发价", 16);
		if (bean.getDisprice() > 0) {
			pa_edit_youhui.setText(String.valueOf(bean.getDisprice()));
		}
		pa_edit_huiyuanjia = (EditText) findViewById(R.id.pa_edit_huiyuanjia);
		DoubleUtil.setHintTextSize(pa_edit_huiyuanjia, "请输入产品会员价", 16);
		if (bean.getCardprice() > 0) {
			pa_edit_huiyuanjia.setText(String.valueOf(bean.getCardprice()));
		}
		editBrand = (EditText) findViewById(R.id.pa_edit_brand);

		// A tap on the brand field only clears its hint, so the hint text does not show beside
		// what the user types.
		editBrand.setOnClickListener(this);
	}


	/**
	 * Sends each tapped view id to one action. Most cases open a picker with a request code that
	 * onActivityResult recognizes; the rest toggle packaging mode, show popups, or clear hints.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.button3:
				check();
				break;
			case R.id.rl_xiangqing:
				Intent in4 = new Intent();
				in4.setClass(YuantoucangxiugaichanpinActivity.this, ShangpinxiangqingActivity.class);
				if (StringUtil.isNotEmpty(content)) {
					in4.putExtra("content", content);
				}
				// Request 13 returns edited description text, which is stored in content.
				startActivityForResult(in4, 13);
				break;
			case R.id.pa_bu_select_fenlei:
				Intent in10 = new Intent();
				in10.setClass(YuantoucangxiugaichanpinActivity.this, ChanpingSelectFenleiActivity.class);
				// Request 15 returns the category ids and names read in onActivityResult.
				startActivityForResult(in10, 15);
				break;
			case R.id.pa_bu_select_imgs:
				showPop1();
				break;
			case R.id.img0://二级包装
				// Switches to two-level mode and hides the third-level rows. Their field values
				// are kept but are no longer sent, because SubmitAsyncTask checks remaking.
				remaking = 0;
				img0.setBackgroundResource(R.drawable.erjibaozhuan02);
				img1.setBackgroundResource(R.drawable.sanjibaozhuan02);
				ll_sanjibaozhuan.setVisibility(View.GONE);
				tv_sanjibaozhuan.setVisibility(View.GONE);
				rl_sanjiguige.setVisibility(View.GONE);
				tv_sanjiguige.setVisibility(View.GONE);
				break;
			case R.id.pa_bu_select_zhutu:
				Intent in3 = new Intent();
				in3.setClass(YuantoucangxiugaichanpinActivity.this, PublishedActivity.class);
				if (imgListZhuTu != null) {
					// Bimp keeps the picker selection at class level, so it is seeded with this
					// screen's earlier thumbnail list, or cleared, before PublishedActivity opens.
					// Action 2 brings the result back into the thumbnail case of onActivityResult.
					Bimp.setList(imgListZhuTu);
				} else {
					Bimp.clear();
				}
				in3.putExtra("action", 2);
				in3.putExtra("total", 1);
				in3.putExtra("title_name", "缩略图");
				startActivityForResult(in3, 12);
				break;
			case R.id.img1://三级包装
				// Switches to three-level mode; the third-level rows become visible, and their
				// values are sent on submit.
				remaking = 1;
				ll_sanjibaozhuan.setVisibility(View.VISIBLE);
				tv_sanjibaozhuan.setVisibility(View.VISIBLE);
				rl_sanjiguige.setVisibility(View.VISIBLE);
				tv_sanjiguige.setVisibility(View.VISIBLE);
				img0.setBackgroundResource(R.drawable.erjibaozhuan01);
				img1.setBackgroundResource(R.drawable.sanjibaozhuan01);
				break;
			case R.id.pa_bu_select_logo:
				Intent in2 = new Intent();
				in2.setClass(YuantoucangxiugaichanpinActivity.this, PublishedActivity.class);
				if (imgListLogo != null) {
					// Same seeding as for the thumbnail, but action 0 routes the result into
					// imgListLogo.
					Bimp.setList(imgListLogo);
				} else {
					Bimp.clear();
				}
				in2.putExtra("action", 0);
				in2.putExtra("total", 1);
				in2.putExtra("title_name", "商标图片");
				startActivityForResult(in2, 12);
				break;
			case R.id.pa_edit_format:
				editFormat.setHint("");
				break;

			case R.id.pa_edit_unit:
				editUnit.setHint("");
				break;
			case R.id.shouquan_select_imgs:
				Intent in5 = new Intent();
				in5.setClass(YuantoucangxiugaichanpinActivity.this, PublishedActivity.class);
				if (imgListLogo != null) {
					Bimp.setList(imgListLogo);
				} else {
					Bimp.clear();
				}
				in5.putExtra("action", 0);
				// Shares imgListLogo and action 0 with the logo picker, so both selections land in
				// the same list.
				in5.putExtra("total", 6);
				in5.putExtra("title_name", "授权凭证");
				startActivityForResult(in5, 12);
				break;
			case R.id.img08:
				showPop();
				break;
			case R.id.pa_edit_brand:
				editBrand.setHint("");
				break;
			case R.id.rl_shouquanxiangqing:
				Intent in6 = new Intent();
				in6.setClass(YuantoucangxiugaichanpinActivity.this, ShangpinxiangqingActivity.class);
				in6.putExtra("flag", 1);
				if (StringUtil.isNotEmpty(authContent)) {
					in6.putExtra("authContent", authContent);
				}
				startActivityForResult(in6, 14);
				break;
			case R.id.pa_daili_quyu:
				Intent in7 = new Intent(this, SelectCityActivity.class);
				// The packaging mode goes to the city picker, whose result comes back as request
				// 9, which onActivityResult has no branch for.
				in7.putExtra("remaking", remaking);
				startActivityForResult(in7, 9);
				break;
			case R.id.pa_bu_select_gongyingshang:
				Intent in11 = new Intent();
				in11.setClass(this, SelectGongyingshangListActivity.class);
				// Request 16 returns the supplier id and name.
				in11.putExtra("whid", whid);
				startActivityForResult(in11, 16);
				break;
			case R.id.bt_add:
				// Reveals the extra tier rows one at a time: flag 0 becomes 1 and shows
				// ll_maisong2, and 1 becomes 2 and shows ll_maisong3. At 2 the tap has no effect.
				if (flag == 0) {
					ll_maisong2.setVisibility(View.VISIBLE);
					flag = 1;
				} else if (flag == 1){
					ll_maisong3.setVisibility(View.VISIBLE);
					flag = 2;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The popup is created on the first tap, with the thumbnail list held at that moment and the
	 * bean's thumbnail URL, and later taps reuse it, anchored on img08.
	 */
	private void showPop() {
		List<ImageItem> imgListZhuTu1= imgListZhuTu;
		if (mPopSelectPicture == null) {
			mPopSelectPicture = new GongyingshangXiugaiPopSelectPicture(this,imgListZhuTu1,bean.getReduceurl());
		}
		mPopSelectPicture.show(img08);
	}

	/**
	 * Like showPop, but for the detail images: it is built once with imgListDetail and the bean's
	 * image URLs, and shown from buSelectImgs.
	 */
	private void showPop1() {
		List<ImageItem> imgListDetail1= imgListDetail;
		if (mPopSelectPicture1 == null) {
			mPopSelectPicture1 = new GongyingshangXiugaiPop1SelectPicture(this,imgListDetail1,bean.getImgurl());
		}
		mPopSelectPicture1.show(buSelectImgs);
	}


	/**
	 * Copies the form into fields, then checks the rules in a fixed order. The first failing rule
	 * shows a toast and returns, so the user sees only one error at a time. Only when every rule
	 * passes does it parse the tiers, show the dialog and start the upload.
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");

		proname = editGoodsName.getText().toString();
		prodtype2 = id;
		iprodtype3 = id1;
		remark = editText10.getText().toString();
		proformat = textView71.getText().toString();
		proformat2 = textView72.getText().toString();
		proformat3 = textView74.getText().toString();
		address = textView73.getText().toString();
		videourl = textView75.getText().toString();

		price = (editUnit.getText() == null ? ""
				: editUnit.getText().toString());

		disprice = (pa_edit_youhui.getText() == null ? ""
				: pa_edit_youhui.getText().toString());
		cardprice = (pa_edit_huiyuanjia.getText() == null ? ""
				: pa_edit_huiyuanjia.getText().toString());

		// A thumbnail counts as present if one was picked here or if the bean already has a
		// thumbnail URL.
		if ((imgListZhuTu == null || imgListZhuTu.size() == 0)  && StringUtil.isEmpty(bean.getReduceurl())) { // 没有选择缩略图
			ToastUtil.show(this, "请选择产品缩略图!");
			return;
		}

		if (proname == null || proname.equals("")) { // 没有填写商品名称
			ToastUtil.show(this, "请输入产品名称!");
			return;
		}
		if ((imgListDetail == null || imgListDetail.size() == 0) && StringUtil.isEmpty(bean.getImgurl())) { // 没有选择产品图片
			ToastUtil.show(this, "请选择产品图片!");
			return;
		}

		// A category counts as chosen if one was picked here (id above 0) or if the bean already
		// has a second-level category name.
		if ((id <= 0) && StringUtil.isEmpty(bean.getTpname2())) {
			ToastUtil.show(this, "请选择产品分类!");
			return;
		}
		if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "请选择产品产地!");
			return;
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

		// Integer.parseInt throws NumberFormatException for text that is not a whole number. An
		// empty input leaves its preferclause field at its previous value, which is 0 before the
		// first submit.
		if(StringUtil.isNotEmpty(pa_edit_1.getText().toString())){
			preferclause10 = Integer.parseInt(pa_edit_1.getText().toString());
		}
		if(StringUtil.isNotEmpty(pa_edit_2.getText().toString())){
			preferclause11 = Integer.parseInt(pa_edit_2.getText().toString());
		}
		if(StringUtil.isNotEmpty(pa_edit_3.getText().toString())){
			preferclause20 = Integer.parseInt(pa_edit_3.getText().toString());
		}
		if(StringUtil.isNotEmpty(pa_edit_4.getText().toString())){
			preferclause21 = Integer.parseInt(pa_edit_4.getText().toString());
		}
		if(StringUtil.isNotEmpty(pa_edit_5.getText().toString())){
			preferclause30 = Integer.parseInt(pa_edit_5.getText().toString());
		}
		if(StringUtil.isNotEmpty(pa_edit_6.getText().toString())){
			preferclause31 = Integer.parseInt(pa_edit_6.getText().toString());
		}

		// The dialog is built once and reused. Touches outside it do not close it, and the dismiss
		// listener lets the back key cancel the task.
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
		// Any earlier task is cancelled before a new one starts, so only the latest submit
		// delivers its result to onPostExecute.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * doInBackground runs off the main thread and only reads fields that check has already filled;
	 * onPostExecute runs back on the main thread.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... arg0) {

			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");

			reMap.put("proname", proname);
			// The bean's id tells the server which existing product to update.
			reMap.put("id", String.valueOf(bean.getId()));
			// Tier values of 0 or less are left out of the map, so cleared or unused tiers are not
			// sent.
			if(preferclause10>0){
				reMap.put("preferclause10", String.valueOf(preferclause10));
			}
			if(preferclause11>0){
				reMap.put("preferclause11", String.valueOf(preferclause11));
			}
			if(preferclause20>0){
				reMap.put("preferclause20", String.valueOf(preferclause20));
			}
			if(preferclause21>0){
				reMap.put("preferclause21", String.valueOf(preferclause21));
			}
			if(preferclause30>0){
				reMap.put("preferclause30", String.valueOf(preferclause30));
			}
			if(preferclause31>0){
				reMap.put("preferclause31", String.valueOf(preferclause31));
			}
			// The category triple is sent only after a new pick (id1 above 0); prodtype1 is always
			// 1. Without a pick, the map carries no category keys.
			if(id1>0) {
				reMap.put("prodtype3", String.valueOf(id1));
				reMap.put("prodtype2", String.valueOf(id));
				reMap.put("prodtype1", String.valueOf(1));
			}
			reMap.put("price", price);
			reMap.put("proformat", proformat);
			// HashMap accepts null values, so a unit that was never edited goes into the map as
			// null.
			reMap.put("prounit1", prounit1);
			reMap.put("prounit2", prounit2);
			reMap.put("proformat2", proformat2);
			reMap.put("address", address);
			// The third-level fields are only sent in three-level mode.
			if (remaking == 1) {
				// Sent only in three-level mode.
				reMap.put("proformat3", proformat3);
				reMap.put("prounit3", prounit3);
			}
			if (StringUtil.isNotEmpty(videourl)) {
				reMap.put("videourl", videourl);
			}
			reMap.put("disprice", disprice);
			reMap.put("cardprice", cardprice);
			if (StringUtil.isNotEmpty(remark)) {
				reMap.put("remark", remark);
			}

			String url = "http://app.shop-server.example/servlet/yixianyipin/EditTownProdServlet";
			UploadUtil up = UploadUtil.getInstance();
			File file0 = null;
			List<String> pathList = null;
			// pathList stays null when no new detail images were picked, and it is passed on as
			// null.
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			if (imgListLogo != null) {
				List<String> pathList1 = new ArrayList<String>();
				int size = imgListLogo.size();
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListLogo.get(i).getImagePath());
				}
			}
			// Only the first item of the thumbnail list is uploaded, as a single file.
			if (imgListZhuTu != null
					&& imgListZhuTu.size() != 0) {
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");

			// The result string returned here, built from the map, the thumbnail file and the
			// detail paths, becomes the argument of onPostExecute.
			return up.upLoadFiles1(YuantoucangxiugaichanpinActivity.this, file0, "reduisurl", null,
					"", pathList, "url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// A null or empty result ends with an "empty response" toast, and the screen stays
			// open.
			if (result == null || "".equals(result)) { // 没有收到数据
				ToastUtil.show(YuantoucangxiugaichanpinActivity.this, "服务器返回数据为空");
			} else { // 收到数据
				// The message asking for a complete brand name is only shown. For any other
				// non-empty message, the screen may also close.
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(YuantoucangxiugaichanpinActivity.this, result);
				} else {
					ToastUtil.show(YuantoucangxiugaichanpinActivity.this, result);
					// Only when ShopSP.getflat returns 0 does the screen finish. It returns its
					// own launching Intent with isRefresh set to true as the result data.
					int flat = ShopSP.getflat(YuantoucangxiugaichanpinActivity.this);
					if (flat == 0) {
						Intent intent = YuantoucangxiugaichanpinActivity.this.getIntent();
						intent.putExtra("isRefresh", true);
						setResult(Activity.RESULT_OK, intent);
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



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image-picker branch returns early, so super.onActivityResult is not called for it.
		if (resultCode == RESULT_CODE_PICK_IMGS) { // 选图片
			int action = data.getExtras().getInt("action");
			switch (action) {
				case 0: // logo
					// The list is replaced only when the picker's selection is non-empty; an empty
					// selection keeps the earlier list.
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

				case 1: // 产品图片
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
				case 2: // 缩略图
					// 选择图片
					if (Bimp.selectBitmap.size() > 0) {
						imgListZhuTu = Bimp.getList();
						Picasso.with(this).load(new File(imgListZhuTu.get(0).imagePath))
										.placeholder(R.drawable.projecticon_01)
										.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
										.into(img08);
					}
					break;
				default:
					break;
			}
			return;
		} else if (requestCode == CROP_REQUEST_CODE) { // 裁剪完毕 选择了缩略图
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bitmap == null) {
				ToastUtil.show(this, "图片裁剪失败，请重试");
				return;
			} else {

				// Replaces the first thumbnail item with the cropped bitmap after saving it to
				// disk.
				imgListZhuTu.set(0, saveImage(bitmap));
				Picasso.with(this).load(new File(imgListZhuTu.get(0).imagePath))
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
								.into(img08);
			}
		} else if (requestCode == 13) { // 商品介绍
			if (data == null) {
				return;
			}
			// The description text is kept in content, and the label changes to "edited".
			content = data.getExtras().getString("content");
			textView5.setText("已编辑");
		} else if (requestCode == 14) { // 授权故事
			if (data == null) {
				return;
			}
			authContent = data.getExtras().getString("content");
			textView9.setText("已编辑");

		} else if (requestCode == 15) { // 选择分类
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// id and id1 feed the category check in check and the prodtype keys in
					// SubmitAsyncTask.
					id = bundle.getLong("id");
					id1 = bundle.getLong("id1");
					name = bundle.getString("name");
					name1 = bundle.getString("name1");
					textView70.setText(name + "-" + name1);
				}
			}
		} else if (requestCode == 16) { // 选择供应商
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The supplier id is stored, and its name is shown in textView68.
					applierid = bundle.getLong("applierid");

					appliername = bundle.getString("appliername");
					textView68.setText(appliername);
				}
			}
		} else if (requestCode == 17 && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					proformat = bundle.getString("proformat");
					increasenum = bundle.getString("increasenum");
					guigethird = bundle.getString("guigethird");
					if (remaking == 0) {
						textView71.setText("1" + unitone + "*" + increasenum + prounit + "*" + proformat + "/" + prounit);
					} else {
						textView71.setText("1" + unitthird + "*" + guigethird + unitone + "*" + increasenum +prounit  + "*" + proformat + "/" + prounit);
					}
				}
		}
		// Reached by every branch except the image picker and the early returns.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 200 by 200 JPEG written to small.jpg on external
	 * storage. uritempFile is kept so that the CROP_REQUEST_CODE branch can decode the output.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("scale", true);
		// 内存卡时截取
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	private ImageItem saveImage(Bitmap bitmap) {
		// ImageUtil writes the bitmap to storage; the returned path and the bitmap are wrapped in
		// a new ImageItem.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}

	/**
	 * 按返回键关闭加载框时取消上传任务
	 */
	@Override
	public void onDialogDismissByBackKey() {
		// Cancelling the task stops onPostExecute from running, so a cancelled upload never shows
		// a toast or closes the screen.
		if (sat != null) {
			sat.cancel(true);
		}
	}
}
