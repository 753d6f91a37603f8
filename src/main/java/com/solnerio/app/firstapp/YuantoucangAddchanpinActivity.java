/*
 * Collects a new product's details on a form, checks them, and uploads them with their images to a
 * server endpoint. intiView binds the views once, and its text watchers copy the typed unit names
 * into labels. onClick opens picker screens, whose answers come back through onActivityResult into
 * the activity's fields and image lists. On submit, check copies every field into instance state
 * and stops at the first failed rule; only if all pass does SubmitAsyncTask read that same state,
 * post the form with its images, and let onPostExecute close the dialog and possibly finish.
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
import android.provider.MediaStore;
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
 * Handles clicks for every view it registers, and implements the loading dialog's back-key
 * callback so a running upload can be cancelled.
 */
public class YuantoucangAddchanpinActivity extends Activity implements
	View.OnClickListener,LoadingDialog.DialogDismissListener{
	
	private static final String NULL = "";
	private LoadingDialog mLoadingDialog;
	private Button bt_add;
	private RequestQueue rq;
	/**
	 * The upload task currently running. A new submit cancels the previous one before replacing
	 * it, and closing the dialog with the back key cancels it too.
	 */
	private SubmitAsyncTask sat;
    private int count;
	private SolnerioApplication app;
    private ImageView img1;
    private ImageView img0;
    private ImageView img08;
	private TextView textView6;
	private TextView tv_maisong2;
	private TextView tv_maisong3;
	private EditText pa_edit_1;
	private EditText pa_edit_2;
	private EditText pa_edit_3;
	private EditText pa_edit_4;
	private EditText pa_edit_5;
	private EditText pa_edit_6;
	private LinearLayout ll_maisong2;
	private LinearLayout ll_maisong3;
	private TextView TextView0127;
	private TextView TextView0128;
	private TextView TextView0129;
	private TextView TextView0130;
	private TextView TextView0131;
	private TextView TextView0132;
	private TextView TextView0126;
	private TextView TextView0125;
	private TextView textView64;//详情
	private TextView textView8;//商标
	private TextView textView5;//产品详情
	private TextView textView9;//授权认证
	private TextView textView12;//所属标签
	private TextView textView70;//经营类目	
	private TextView textView68;//供应商
	private TextView tv_danwei1;
	private TextView tv_danwei3;
	private TextView tv_danwei4;
	private EditText pa_edit_youhuijia;//会员价
	private EditText pa_edit_zuoxiaopifaliang;//	批发量	必填	整数数字	最小值为1
	private TextView textView72;//	规格
	private TextView textView51;//授权审核
	private EditText textView74;//	包装单位
	private EditText tv_2;//	生产企业
	private TextView tv_danwei;//标牌价和优惠价单位
	private EditText textView71;//	商品规格
	private EditText textView73;//	产地
	private EditText textView75;//	视频地址	
	private EditText editUnit;
	private EditText pa_edit_youhui;
	private EditText editGoodsName;
	private EditText editFormat;
	private EditText pa_edit_format;
	private EditText pa_edit_format2;
	private EditText pa_edit_format4;
	private EditText editBrand;
	private EditText editText10;
	private TextView tvTitle;
	private RelativeLayout rl_guige;
	private RelativeLayout rl_xiangqing;
	private RelativeLayout buSelectImgs;
	private RelativeLayout buSelectZhuTu;
	private Button buSubmit;
	private RelativeLayout rl_sanjiguige;
	private LinearLayout ll_sanjibaozhuan;
	private TextView tv_sanjibaozhuan;
	private TextView tv_sanjiguige;
	private EditText pa_edit_dabaozhuang_danwei;//	大包装单位
	private EditText pa_edit_dizengliang;          //    最小递增量	必填	整数数字	最小值为1
	private ProductchanpingrenzhengActivity.OnProductApproveSuccess approveListener;
	private int isAuthProd=1;
	private final int LEN = 4;
	/**
	 * Compared against resultCode, not requestCode. The image picker is started with request code
	 * 12, and results returned with this code are routed by their action extra.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Request code for the system crop screen started by crop; the cropped image is read back from
	 * uritempFile.
	 */
	private final int CROP_REQUEST_CODE = 22;
	/**
	 * Each image list stays null until its picker returns a non-empty selection. check requires
	 * the thumbnail and detail lists to be non-empty.
	 */
	private List<ImageItem> imgListDetail;//详情
	private List<ImageItem> imgListLogo;//商标
	private List<ImageItem> imgListZhuTu;//主图
	private String content="";//详情说明书	非必填	
	private String cardprice;//会员价	字符串	必填	数据校验同price
	private String authContent;//	授权凭证	非必填	授权凭证内容
	/**
	 * id is the parent category and id1 the child, both set by the category picker under request
	 * 15. id must be above 0 to submit, and the two are sent as prodtype2 and prodtype3.
	 */
	private long id;//	商品分类id	整数数字	　
	private long id1;//	商品分类id	整数数字	　
	private String name;//	商品分类名称
	private String name1;//	商品分类名称
	private long applierid;//	供应商	整数数字	　
	private TextView tvFlag;
	private TextView tvSelectService;
	private TextView tvSelectGoods;
	private String brand;
	private String str;
	private String proname; //商品名称	字符串	必填	校验协议中要求 
	private long prodtype2; //	父级id	整数数字	必填	 
	private long iprodtype3;//	商品分类id	整数数字	必填	根据
	private LinearLayout shouquan;
	private String sheng;//省
	private String city;//市
	private String town;//县/区
	private String companyname;//生产企业
	private String disprice; //非会员批发价	字符串	必填	数据校验同price
	private String price;//零售价
	private String address;//产地	字符串	必填	后台使用
	private String guigethird;//	三级规格数值	整数数字	必填	　
	private String appliername;//供应商	字符串	必填	后台使用
	private String videourl;//	视频地址	字符串	非必填	　
	private String remark;//	详情	字符串	非必填	后台使用
	private String proformat;// 商品规格 	字符串	必填	后台使用
	private String proformat2;//	包装规格	必填	字符串	包装单位
	private String proformat3; //	三级包装规格
	private String prounit; //	单位	必填	字符串	
	private String prounit1;//	包装单位	必填	字符串	规格单位
	private String prounit2;// 	零售单位	必填	字符串	零售单位
	private String prounit3;//	大包装单位	非必填	字符串	大包装单位
	private long carriedout;//数量
	/**
	 * Read from the launching intent, defaulting to 0. It is passed to the supplier picker and
	 * sent with the upload.
	 */
	private long whid;
	private long increasenum;//	最小递增量	wholesalerCount
	private int preferclause10;//	零售数量1	必填	整数	包装单位
	private int preferclause11;//	零售数量2	必填	整数	零售单位
	private int preferclause20;//	包装数量1	必填	整数	包装单位
	private int preferclause21;//	包装数量2	必填	整数	零售单位
	private int preferclause30;//	大包装数量1	非必填	整数	包装单位
	private int preferclause31;//	大包装数量2	非必填	整数	零售单位
	private String unitone;//	一级包装规格	非必填	整数	包装单位
	private String unitthird;// 	三级包装规格	非必填	整数	大包装单位
	/**
	 * 0 selects two-level packaging and 1 selects three-level. The img0 and img1 toggles set it,
	 * and check, the upload task, the area picker and the spec text for request 17 all read it.
	 */
	private int remaking=0;		
	/**
	 * Counts taps on bt_add. The first tap reveals the second discount row; every later tap
	 * reveals the third.
	 */
	private int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuantoucang_addchanpin);
		whid=getIntent().getLongExtra("whid",0);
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
		textView6 = (TextView)findViewById(R.id.textView6);
		pa_edit_1 = (EditText)findViewById(R.id.pa_edit_1);
		pa_edit_2 = (EditText)findViewById(R.id.pa_edit_2);
		pa_edit_3 = (EditText)findViewById(R.id.pa_edit_3);
		pa_edit_4 = (EditText)findViewById(R.id.pa_edit_4);
		pa_edit_5 = (EditText)findViewById(R.id.pa_edit_5);
		pa_edit_6 = (EditText)findViewById(R.id.pa_edit_6);

		tv_maisong2 = (TextView)findViewById(R.id.tv_maisong2);
		tv_maisong3 = (TextView)findViewById(R.id.tv_maisong3);

		ll_maisong2 = (LinearLayout)findViewById(R.id.ll_maisong2);
		ll_maisong3 = (LinearLayout)findViewById(R.id.ll_maisong3);

		TextView0127 = (TextView)findViewById(R.id.TextView0127);
		TextView0128 = (TextView)findViewById(R.id.TextView0128);
		TextView0129 = (TextView)findViewById(R.id.TextView0129);
		TextView0130 = (TextView)findViewById(R.id.TextView0130);
		TextView0131 = (TextView)findViewById(R.id.TextView0131);
		TextView0132 = (TextView)findViewById(R.id.TextView0132);
		TextView0126 = (TextView)findViewById(R.id.TextView0126);
		TextView0125 = (TextView)findViewById(R.id.TextView0125);
		textView64 = (TextView)findViewById(R.id.textView64);
		textView8 = (TextView)findViewById(R.id.textView8);
		textView5 = (TextView)findViewById(R.id.textView5);
		textView9 = (TextView)findViewById(R.id.textView9);
		textView12 = (TextView)findViewById(R.id.textView12);
		textView70 = (TextView)findViewById(R.id.textView70);
		textView68 = (TextView)findViewById(R.id.textView68);
		tv_danwei1 = (TextView)findViewById(R.id.tv_danwei1);
		tv_danwei3 = (TextView)findViewById(R.id.tv_danwei3);
		tv_danwei4 = (TextView)findViewById(R.id.tv_danwei4);
		textView72 = (TextView)findViewById(R.id.textView72);
		textView51 = (TextView)findViewById(R.id.textView51);

		textView74 = (EditText)findViewById(R.id.textView74);
		tv_2 = (EditText)findViewById(R.id.tv_2);		
		bt_add= (Button)findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		
		textView71 = (EditText)findViewById(R.id.textView71);
		textView73 = (EditText)findViewById(R.id.textView73);
		textView75 = (EditText)findViewById(R.id.textView75);
		pa_edit_youhuijia = (EditText)findViewById(R.id.pa_edit_youhuijia);
		pa_edit_zuoxiaopifaliang = (EditText)findViewById(R.id.pa_edit_zuoxiaopifaliang);
		pa_edit_dizengliang = (EditText)findViewById(R.id.pa_edit_dizengliang);
		// Hints are set through DoubleUtil with a size argument of 16, one call per field.
		DoubleUtil.setHintTextSize(textView71, "请输入规格(如100ml/瓶)", 16);
		editText10= (EditText)findViewById(R.id.editText10);
		DoubleUtil.setHintTextSize(editText10, "请输入产品详情描述", 16);
		DoubleUtil.setHintTextSize(textView73, "请输入产品产地", 16);
		DoubleUtil.setHintTextSize(textView75, "请输入产品视频(非必填)", 16);
		DoubleUtil.setHintTextSize(pa_edit_youhuijia, "请输入产品会员价", 16);
		DoubleUtil.setHintTextSize(tv_2, "请输入生产企业", 16);

		tv_sanjibaozhuan= (TextView)findViewById(R.id.tv_sanjibaozhuan);
		// The third-level packaging rows start hidden to match remaking = 0. img1 shows them and
		// img0 hides them again.
		tv_sanjibaozhuan.setVisibility(View.GONE);
		ll_sanjibaozhuan= (LinearLayout)findViewById(R.id.ll_sanjibaozhuan);
		ll_sanjibaozhuan.setVisibility(View.GONE);
		tv_sanjiguige= (TextView)findViewById(R.id.tv_sanjiguige);
		tv_sanjiguige.setVisibility(View.GONE);
		rl_sanjiguige = (RelativeLayout) findViewById(R.id.rl_sanjiguige);
		rl_sanjiguige.setVisibility(View.GONE);
		
		
		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		shouquan=(LinearLayout) findViewById(R.id.shouquan);
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		img08=(ImageView) findViewById(R.id.img08);
		img08.setOnClickListener(this);
		img0=(ImageView) findViewById(R.id.img0);
		img0.setOnClickListener(this);
		img1=(ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(this);
		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		DoubleUtil.setHintTextSize(editGoodsName, "请输入产品名称", 16);
		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		// Keeps prounit1, the first-level unit, trimmed. It copies the unit into the three
		// price-unit labels and into the minimum wholesale and increment captions.
		editFormat.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					String bzdw = s.toString();
					if (bzdw != null) {
						String str = bzdw.trim();
						// If trimming removed spaces, the field is rewritten with the trimmed
						// text, which fires this watcher again. The second pass takes the else
						// branch and updates the labels, so typing "瓶 " stores "瓶" and the price
						// labels read "元/瓶".
						if (str.length() < bzdw.length()) {
							prounit1 = str;
							editFormat.setText(str);
							// Puts the cursor after the rewritten text so typing continues at the
							// end.
							editFormat.setSelection(str.length());
						} else {
							prounit1 = str;
							tv_danwei.setText("元/"+prounit1);
							tv_danwei3.setText("元/"+prounit1);
							tv_danwei4.setText("元/"+prounit1);
							TextView0125.setText("最小批发量("+prounit1+")");
							TextView0126.setText("最小递增量("+prounit1+")");
						}
					}
			}
		});
		pa_edit_format2 = (EditText) findViewById(R.id.pa_edit_format2);
		// Keeps prounit2, the second-level unit, trimmed. It then labels the quantity fields of
		// all three discount tiers, two per tier.
		pa_edit_format2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					// Same trim-and-reenter pattern as editFormat. The "买" labels are written in
					// the second branch, with the already trimmed text.
					String bzdw = s.toString();
					if (bzdw != null) {
						String str = bzdw.trim();
						if (str.length() < bzdw.length()) {
							prounit2 = str;
							pa_edit_format2.setText(str);
							pa_edit_format2.setSelection(str.length());
							
						} else {
							prounit2 = str;
							TextView0127.setText("买"+str);
							TextView0128.setText("买"+str);
							TextView0129.setText("买"+str);
							TextView0130.setText("买"+str);
							TextView0131.setText("买"+str);
							TextView0132.setText("买"+str);
						}
					}
			}
		});
		pa_edit_format4 = (EditText) findViewById(R.id.pa_edit_format4);
		// Tracks prounit3, the third-level unit, with the same trim pass but no labels to update.
		// check requires it, and the upload sends it, only when remaking is 1.
		pa_edit_format4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					String bzdw = s.toString();
					if (bzdw != null) {
						String str = bzdw.trim();
						if (str.length() < bzdw.length()) {
							prounit3 = str;
							pa_edit_format4.setText(str);
							pa_edit_format4.setSelection(str.length());
						} else {
							prounit3 = str;
						}
					}
			}
		});
		editUnit = (EditText) findViewById(R.id.pa_edit_unit);
		DoubleUtil.setHintTextSize(editUnit, "请输入产品标牌价", 16);
		
		pa_edit_youhui = (EditText) findViewById(R.id.pa_edit_youhui);
		DoubleUtil.setHintTextSize(pa_edit_youhui, "请输入产品批发价", 16);
		// Checks the wholesale price against the member price each time the field changes and
		// shows a toast when a rule fails. disprice is stored only when the value passes.
		pa_edit_youhui.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				cardprice = (pa_edit_youhuijia.getText()== null) ? "" : pa_edit_youhuijia.getText().toString();
				// The member price must be entered first. Until it is, nothing typed into the
				// wholesale field is checked or stored.
				if(StringUtil.isEmpty(cardprice)){
					ToastUtil.show(YuantoucangAddchanpinActivity.this, "请先输入会员价！");
				}else if(Integer.parseInt(cardprice)<=0){
					ToastUtil.show(YuantoucangAddchanpinActivity.this, "会员价不能小于0！");
				}else{
					String scprice = s.toString();
					if (scprice != null) {
						String str = scprice.trim();
						if(StringUtil.isEmpty(str)){
							return;
						}else{
							if(Integer.parseInt(str)==0){
								ToastUtil.show(YuantoucangAddchanpinActivity.this, "批发价不能小于0！");
							}else{
								// The cap is 70% of the member price, compared as a double. With a
								// member price of 15 the cap is 10.5, so 10 is accepted and 11 is
								// rejected.
								if(Integer.parseInt(str)>Integer.parseInt(cardprice)*0.7){
									ToastUtil.show(YuantoucangAddchanpinActivity.this, "批发价不能大于会员价的7折！");
								}else{
									// check later re-reads disprice from this field and tests it
									// against the same 70% cap, using doubles.
									disprice = (pa_edit_youhui.getText()== null) ? "" : pa_edit_youhui.getText().toString();
								}
							}
						}
					}
				}
			}

		});
		editBrand = (EditText) findViewById(R.id.pa_edit_brand);
		editBrand.setOnClickListener(this);
	}

	/**
	 * Dispatches on the view id. Picker screens are started for a result, and onActivityResult
	 * handles their answers by request code: 12 images, 13 detail text, 14 authorization text, 15
	 * category, 16 supplier and 9 area.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3:
			// Runs validation; the upload starts only if every rule passes.
			check();
			break;
		case R.id.rl_xiangqing:
			//进入产品详情界面
			Intent in4=new Intent();
			in4.setClass(this, ShangpinxiangqingActivity.class);
			if (StringUtil.isNotEmpty(content)){
				in4.putExtra("content", content);
			}				
			startActivityForResult(in4,13);
			break;
		case R.id.pa_bu_select_fenlei:
			//选择商品分类
			Intent in10=new Intent();
			in10.setClass(this, ChanpingSelectFenleiActivity.class);
			startActivityForResult(in10,15);
			break;
		case R.id.pa_bu_select_imgs:
			//选择商品图片
			Intent in=new Intent();
			in.setClass(this, PublishedActivity.class);
			// Bimp holds the picker's working selection. It is seeded with this list's current
			// images, or emptied, before launch, and onActivityResult reads the selection back
			// from Bimp.
			if (imgListDetail!=null){
				Bimp.setList(imgListDetail);
			}else{
				Bimp.clear();
			}
			// onActivityResult reads the action extra back to choose the target list: 0 logo, 1
			// detail, 2 thumbnail. total is 5 here, against 1 for the thumbnail and logo pickers.
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 5);
			in.putExtra("title_name", "产品图片");
			startActivityForResult(in,12);
			break;
		case R.id.img0:
			// Switches to two-level packaging: remaking becomes 0, the toggle artwork swaps, and
			// the third-level rows are hidden so they are neither validated nor sent.
			remaking=0;
			img0.setBackgroundResource(R.drawable.erjibaozhuan02);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan02);
			ll_sanjibaozhuan.setVisibility(View.GONE);
			tv_sanjibaozhuan.setVisibility(View.GONE);
			rl_sanjiguige.setVisibility(View.GONE);
			tv_sanjiguige.setVisibility(View.GONE);
			break;
		case R.id.pa_bu_select_zhutu:
			//选择产品主图片
			Intent in3=new Intent();
			in3.setClass(this, PublishedActivity.class);
			if (imgListZhuTu!=null){
				Bimp.setList(imgListZhuTu);
			}else{
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			startActivityForResult(in3,12);
			break;
		case R.id.img1:
			// Switches to three-level packaging and reveals the third-level unit and spec rows,
			// which check then requires.
			remaking=1;
			ll_sanjibaozhuan.setVisibility(View.VISIBLE);
			tv_sanjibaozhuan.setVisibility(View.VISIBLE);
			rl_sanjiguige.setVisibility(View.VISIBLE);
			tv_sanjiguige.setVisibility(View.VISIBLE);
			img0.setBackgroundResource(R.drawable.erjibaozhuan01);
			img1.setBackgroundResource(R.drawable.sanjibaozhuan01);
			break;
		case R.id.pa_bu_select_logo:
			//选择商品logo图片
			Intent in2=new Intent();
			in2.setClass(this, PublishedActivity.class);
			if (imgListLogo!=null){
				Bimp.setList(imgListLogo);
			}else{
				Bimp.clear();
			}
			in2.putExtra("action", 0);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "商标图片");
			startActivityForResult(in2,12);
			break;
		case R.id.pa_edit_format:
			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit:
			editUnit.setHint("");
			break;
		case R.id.shouquan_select_imgs:
			//授权凭证
			Intent in5=new Intent();
			in5.setClass(this, PublishedActivity.class);
			// The authorization picker shares imgListLogo and action 0 with the logo picker, so
			// both selections land in the same list.
			if (imgListLogo!=null){
				Bimp.setList(imgListLogo);
			}else{
				Bimp.clear();
			}
			in5.putExtra("action", 0);
			in5.putExtra("total", 6);
			in5.putExtra("title_name", "授权凭证");
			startActivityForResult(in5,12);
			break;
		case R.id.img08:
			//选择产品主图片
			Intent in8=new Intent();
			in8.setClass(this, PublishedActivity.class);
			if (imgListZhuTu!=null){
				Bimp.setList(imgListZhuTu);
			}else{
				Bimp.clear();
			}
			in8.putExtra("action", 2);
			in8.putExtra("total", 1);
			in8.putExtra("title_name", "缩略图");
			startActivityForResult(in8,12);
			break;
		case R.id.pa_edit_brand:
			editBrand.setHint("");
			break;
		case R.id.rl_shouquanxiangqing:
			//授权详情
			Intent in6=new Intent();
			in6.setClass(this, ShangpinxiangqingActivity.class);
			in6.putExtra("flag", 1);
			if (StringUtil.isNotEmpty(authContent)){
				in6.putExtra("authContent", authContent);
			}				
			startActivityForResult(in6,14);
			break;	
		case R.id.pa_daili_quyu:
			Intent intent = new Intent(this,SelectCityActivity.class);
			// Passes the current packaging mode to the area picker.
			intent.putExtra("remaking",remaking); 
			startActivityForResult(intent,9);
			break;
		case R.id.pa_bu_select_gongyingshang:
			//选择供应商
			Intent in11=new Intent();
			in11.setClass(this, SelectGongyingshangListActivity.class);
			in11.putExtra("whid", whid);
			startActivityForResult(in11,16);
			break;
		case R.id.bt_add:
			flag++;
			// flag is 1 after the first tap and reveals row two. At 2, 3 and beyond, the else
			// branch reveals row three, which stays visible after the second tap.
			if(flag==1){
				tv_maisong2.setVisibility(View.VISIBLE);
				ll_maisong2.setVisibility(View.VISIBLE);
			}else{
				tv_maisong3.setVisibility(View.VISIBLE);
				ll_maisong3.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
			
		}
	}
	
	/**
	 * Copies the form into instance fields, then applies the rules in a fixed order, showing a
	 * toast and returning at the first failure. The order is: thumbnail, name, detail images,
	 * category, origin, producer, retail, wholesale and member prices, the 70% cap, minimum
	 * quantity and increment, first- and second-level spec and units, then the third-level unit
	 * and spec when remaking is 1.
	 */
	private void check(){
		Log.e("upload_info", "按钮被点击");
		
		proname=editGoodsName.getText().toString();//	商品名称
		// prodtype2 and iprodtype3 copy the category ids, but the upload reads id and id1
		// directly.
		prodtype2=id;//	父级id
		iprodtype3=id1;//	商品分类	
		remark=editText10.getText().toString();//	商品详情
		
		proformat=textView71.getText().toString();
		// proformat2 is read from textView72, a TextView, while proformat3 is read from the
		// EditText textView74.
		proformat2=textView72.getText().toString();
		proformat3=textView74.getText().toString();
		address=textView73.getText().toString();
		videourl=textView75.getText().toString();
		companyname=tv_2.getText().toString();
		// A blank quantity field sets the matching preferclause field to 0. Only values above 0
		// are sent.
		if (StringUtil.isNotEmpty(pa_edit_1.getText().toString())){
			// Integer.parseInt throws on non-numeric text, so these fields need to hold digits
			// only.
			preferclause10 = Integer.parseInt(pa_edit_1.getText().toString());//	零售数量1			
		}else{
			preferclause10 = 0;
		}
		if (StringUtil.isNotEmpty(pa_edit_2.getText().toString())){
			preferclause11 = Integer.parseInt(pa_edit_2.getText().toString()); //	零售数量2
		}else{
			preferclause11 = 0;
		}
		
		if (StringUtil.isNotEmpty(pa_edit_3.getText().toString())){
			preferclause20 = Integer.parseInt(pa_edit_3.getText().toString());//	包装数量1
		}else{
			preferclause20 = 0;
		}
		if (StringUtil.isNotEmpty(pa_edit_4.getText().toString())){
			preferclause21 = Integer.parseInt(pa_edit_4.getText().toString());// 	包装数量2
		}else{
			preferclause21 = 0;
		}		
		if (StringUtil.isNotEmpty(pa_edit_5.getText().toString())){
			preferclause30 = Integer.parseInt(pa_edit_5.getText().toString());//	大包装数量1
		}else{
			preferclause30 = 0;
		}
		if (StringUtil.isNotEmpty(pa_edit_6.getText().toString())){
			preferclause31 = Integer.parseInt(pa_edit_6.getText().toString());// 	大包装数量2
		}else{
			preferclause31 = 0;
		}
		
		// 未填写时按0处理，由下面的校验提示用户
		carriedout=StringUtil.isNotEmpty(pa_edit_zuoxiaopifaliang.getText().toString())
				? Long.parseLong(pa_edit_zuoxiaopifaliang.getText().toString()) : 0;//	数量
		increasenum=StringUtil.isNotEmpty(pa_edit_dizengliang.getText().toString())
				? Long.parseLong(pa_edit_dizengliang.getText().toString()) : 0;//	最小递增量
		// Prices stay as strings. Only the 70% rule parses them, as doubles.
		price = (editUnit.getText()== null) ? "" : editUnit.getText().toString();
		cardprice = (pa_edit_youhuijia.getText()== null) ? "" : pa_edit_youhuijia.getText().toString();
		disprice = (pa_edit_youhui.getText()== null) ? "" : pa_edit_youhui.getText().toString();


		if (imgListZhuTu==null||imgListZhuTu.size()==0){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请选择产品缩略图!");
			return;
		}else if (proname==null||proname.equals("")){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入产品名称!");
			return;
		}else if (imgListDetail==null||imgListDetail.size()==0){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请选择产品图片!");
			return;
		}else if (id<=0){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请选择产品分类!");
			return;
		}else if (StringUtil.isEmpty(address)){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入产品产地!");
			return;
		}
		else if (StringUtil.isEmpty(companyname)){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入生产企业!");
			return;
		}
		else if (StringUtil.isEmpty(price)){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入零售价!");
			return;
		}else if (StringUtil.isEmpty(disprice)){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入批发价!");
			return;
		}
		else if (StringUtil.isEmpty(cardprice)){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入会员价!");
			return;
		}else if (Double.parseDouble(disprice.trim())>Double.parseDouble(cardprice.trim())*0.7){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "批发价不能大于会员价的7折！");
			return;
		}else if (carriedout<=0){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入最小批发量!");
			return;
		}else if (increasenum<=0){
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入最小递增量!");
			return;
		}else if (StringUtil.isEmpty(proformat)) {
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入一级包装规格!");
			return;
		}else if (StringUtil.isEmpty(prounit1)) {
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入一级包装单位!");
			return;
		}else if (StringUtil.isEmpty(prounit2)) {
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入二级包装单位!");
			return;
		}else if (StringUtil.isEmpty(proformat2)) {
			ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入二级包装规格!");
			return;
		}
		else{
			if(remaking==1){
				if (StringUtil.isEmpty(prounit3)) {
					ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入三级包装单位!");
					return;
				}else if (StringUtil.isEmpty(proformat3)) {
					ToastUtil.show(YuantoucangAddchanpinActivity.this, "请输入三级包装规格!");
					return;
				}
			}
			// The dialog is created once and reused. Touches outside do not dismiss it, and
			// closing it with the back key cancels the upload through onDialogDismissByBackKey.
			if (mLoadingDialog==null){
				mLoadingDialog=new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			// The dialog is shown before the task starts so it stays up for the whole upload;
			// onPostExecute dismisses it.
			startSubmit();
		}		
	}

	/**
	 * Cancels any earlier task before starting a new one, so sat refers only to the latest upload.
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute.
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		if(sat!=null){
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// There are two paths. Results with resultCode 18 come from the image picker and are
		// routed by the action extra; all other results are routed by request code.
		if(resultCode==RESULT_CODE_PICK_IMGS){
			int action=data.getExtras().getInt("action");
			switch (action) {
			case 0:
				//标志
				if (Bimp.selectBitmap.size()>0) {
					imgListLogo=Bimp.getList();				
				}
				if (imgListLogo!=null){
					if (imgListLogo.size()==0){
						textView8.setText("点击选择");
					}else{					
						textView8.setText("已选择");
					}
				}
				break;
			case 1:
				//详细图片
				if (Bimp.selectBitmap.size()>0) {
					imgListDetail=Bimp.getList();
				}
				if (imgListDetail!=null){
					if (imgListDetail.size()==0){
						textView6.setText("点击选择");
					}else{
						// For example, picking three pictures gives the label 已选择3张.
						textView6.setText("已选择"+imgListDetail.size()+"张");
					}
				}
				break;
			case 2:
				//主图
				if (Bimp.selectBitmap.size()>0) {
					imgListZhuTu=Bimp.getList();	
					// Shows the first thumbnail in img08, fitted and center-cropped, with the
					// default icon while loading or on error. The tag groups this load under the
					// activity.
					Picasso.with(this)
							.load(new File(imgListZhuTu.get(0).imagePath))
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01)
							.fit()
							.centerCrop()
							.tag(this)
							.into(img08);
				}
				break;
			}
		}else{
			// Reads the cropped image from uritempFile, which crop sets. A missing file is caught
			// and leaves bitmap null, which leads to the retry toast.
			if(requestCode==CROP_REQUEST_CODE){//从系统截图返回
				Bitmap bitmap=null;
				try {
					bitmap=BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (bitmap==null){
					ToastUtil.show(this, "图片裁剪失败，请重试");
					return;
				}
				// Replaces the first thumbnail entry with the cropped image saved to storage, so
				// the upload sends the cropped file. imgListZhuTu must already hold at least one
				// entry.
				imgListZhuTu.set(0, saveImage(bitmap));
				Picasso.with(this)
						.load(new File(imgListZhuTu.get(0).imagePath))
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01)
						.fit()
						.centerCrop()
						.tag(this)
						.into(img08);
			}else if (requestCode==13){//产品详情
				if(data==null){
					return;
				}
				// The returned text replaces content, which is handed back to the detail editor
				// the next time it opens.
				content=data.getExtras().getString("content");
				textView5.setText("已编辑");
			}else if (requestCode==14){//授权详情
				if(data==null){
					return;
				}
				authContent=data.getExtras().getString("content");
				textView9.setText("已编辑");
			 }
			 else if (requestCode==15){//选择商品分类
					if (data!=null){
						Bundle bundle=data.getExtras();
						if (bundle!=null){
							// Both ids and both names are stored, and the label joins the parent
							// and child names with a hyphen.
							id=bundle.getLong("id");
							id1=bundle.getLong("id1");
							name=bundle.getString("name");
							name1=bundle.getString("name1");
							textView70.setText(name+"-"+name1);
						}
					}
			 }
			 else if (requestCode==16){//选择供应商
					if (data!=null){
						Bundle bundle=data.getExtras();
						if (bundle!=null){
							applierid=bundle.getLong("applierid");
							appliername=bundle.getString("appliername");
							textView68.setText(appliername);
						}
					}
			 }else if (requestCode==17 && data!=null){
					Bundle bundle=data.getExtras();
					if (bundle!=null){
						proformat=bundle.getString("proformat");
						guigethird=bundle.getString("guigethird");
						if(remaking==0){
							textView71.setText("1"+unitone+"*"+increasenum+prounit+"*"+proformat+"/"+prounit);
						}else{
							textView71.setText("1"+unitthird+"*"+guigethird+unitone+"*"+increasenum+prounit+"*"+proformat+"/"+prounit);
						}
					}
			 }
			// Only the request-code path reaches super. The picker path and the early returns skip
			// it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private Uri uritempFile;
	
	/**
	 * Starts the system crop screen for a square 200 by 200 result, saved as JPEG to small.jpg at
	 * the root of external storage. onActivityResult picks it up under CROP_REQUEST_CODE.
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
        
        //定义存储位置及图片名
        uritempFile = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath()+"/small.jpg");  
        
        //定义输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);  
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
        intent.putExtra("noFaceDetection", true); // 去除人脸检测   
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }
	
	/**
	 * Writes the bitmap to storage through ImageUtil and wraps it in an ImageItem that holds both
	 * the bitmap and the saved path. The upload reads only the path.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem pic = new ImageItem();
		pic.setBitmap(bitmap);//缩略图
		pic.setImagePath(path);//此值大图时使用
		return pic;
	}
	
	/**
	 * 返回键关闭加载框时取消提交
	 */
	@Override
	public void onDialogDismissByBackKey() {
		if (sat!=null){
			sat.cancel(true);
		}
	}
	
	/**
	 * Runs the upload off the main thread, reading the activity fields that check filled just
	 * before starting it.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// Form values posted with the files. Required values are always added; remark,
			// videourl and the discount quantities are added only when set.
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("proname", proname);
			reMap.put("whid", String.valueOf(whid));
			reMap.put("prodtype3", String.valueOf(id1));
			reMap.put("prodtype2", String.valueOf(id));
			// prodtype1 is always sent as 1.
			reMap.put("prodtype1", String.valueOf(1));
			reMap.put("price", price);
			reMap.put("companyname", companyname);
			reMap.put("proformat", proformat);
			reMap.put("prounit1", prounit1);
			reMap.put("prounit2", prounit2);
			reMap.put("proformat2", proformat2);
			if (preferclause10>0){
				reMap.put("preferclause10", String.valueOf(preferclause10));	
			}
			if (preferclause11>0){
				reMap.put("preferclause11", String.valueOf(preferclause11));
			}
			if (preferclause20>0){
				reMap.put("preferclause20", String.valueOf(preferclause20));	
			}
			if (preferclause21>0){
				reMap.put("preferclause21", String.valueOf(preferclause21));		
			}
			if (preferclause30>0){
				reMap.put("preferclause30",String.valueOf(preferclause30));
			}
			if (preferclause31>0){
				reMap.put("preferclause31",String.valueOf(preferclause31));
			}
			reMap.put("address", address);
			
			// The third-level spec and unit are sent only in three-level mode, matching the rules
			// in check.
			if(remaking==1){
				reMap.put("proformat3", proformat3);
				reMap.put("prounit3", prounit3);
			}
			reMap.put("disprice", disprice);
			reMap.put("cardprice", cardprice);
			reMap.put("carriedout",String.valueOf(carriedout));
			reMap.put("increasenum",String.valueOf(increasenum));
			if (StringUtil.isNotEmpty(remark)){
				reMap.put("remark", remark);
			}	
			if (StringUtil.isNotEmpty(videourl)){
				reMap.put("videourl", videourl);
			}	
			String url = "http://api.shop.example/servlet/yixianyipin/AddTownProdServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList=null;
			if (imgListDetail!=null){
				pathList=new ArrayList<String>();
				// Detail image paths keep the order of the picker's list.
				for (int i = 0, len = imgListDetail.size(); i < len; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			List<String> pathList1=null;
			if (imgListLogo!=null){
				pathList1=new ArrayList<String>();
				for (int i = 0, len = imgListLogo.size(); i < len; i++) {
					pathList1.add(imgListLogo.get(i).getImagePath());
				}
			}
			File file0 = null;
			// Only the first thumbnail is sent. file0 stays null if none was picked, which check
			// prevents.
			if (imgListZhuTu!=null&&imgListZhuTu.size()!=0){
				file0=new File(imgListZhuTu.get(0).getImagePath());
			}
			
			Log.e("upload_info", "需要传的数据准备完毕");

			// The returned string is what onPostExecute shows to the user.
			return up.upLoadFiles1(YuantoucangAddchanpinActivity.this,file0,"reduisurl",null,"",pathList,"url",url, reMap);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed first, whatever the reply.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// Any non-empty reply is shown as a toast. The brand-completeness message keeps the
			// form open; any other reply finishes the screen with RESULT_OK only when
			// ShopSP.getflat returns 0.
			if (null != result && !"".equals(result)) {
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(YuantoucangAddchanpinActivity.this, result);
				} else {
					ToastUtil.show(YuantoucangAddchanpinActivity.this, result);
					int flat = ShopSP.getflat(YuantoucangAddchanpinActivity.this);
					if (flat == 0) {
						// The launching intent is reused as the result, with isRefresh set to true
						// so the caller can react.
						Intent intent = YuantoucangAddchanpinActivity.this.getIntent();
						intent.putExtra("isRefresh", true);
						YuantoucangAddchanpinActivity.this.setResult(Activity.RESULT_OK,intent);
						YuantoucangAddchanpinActivity.this.finish();
					}
				}
			} else {
				ToastUtil.show(YuantoucangAddchanpinActivity.this, "服务器返回数据为空");
			}
		
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束"+count);
		}
		
	}
	
	
}
