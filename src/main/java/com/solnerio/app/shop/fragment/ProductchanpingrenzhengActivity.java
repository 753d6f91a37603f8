/*
 * Collects a product listing (name, unit, spec, brand, second- and third-level category, images,
 * description and authorization details) and hands it to UploadUtil in one upload call. Every
 * registered click goes through onClick, which validates, opens popups, or launches picker,
 * description and date screens. Their results come back through onActivityResult and onDateSet and
 * are stored in the activity's fields. Categories must be chosen in order: a second-level list is
 * fetched per type and cached, and the chosen second level drives a third-level fetch, with the
 * popups reporting back through the TypePopInterface callbacks. Submission runs check, then
 * startSubmit, whose AsyncTask reads those fields on a background thread; pressing back on the
 * loading dialog cancels it.
 */
package com.solnerio.app.shop.fragment;

import android.R.integer;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.ListOfTypePop.TypePopInterface;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.LoadingDialog.DialogDismissListener;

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
 * Acts as the click listener for most of its own views, as the receiver of category popup picks,
 * and as the back-key listener of its loading dialog, so those three roles share the same fields.
 */
public class ProductchanpingrenzhengActivity extends Activity implements OnClickListener,TypePopInterface,DialogDismissListener{

	private static final String NULL = "";
	
	private final int LEN = 4;
	/**
	 * Matched against the result code, not the request code, in onActivityResult. This is how
	 * picker results are recognised, since every picker launch uses request code 12.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;   //图片选择器结果码
	/**
	 * Request code for the crop screen started by crop; onActivityResult reads the cropped bitmap
	 * only under this code.
	 */
	private final int CROP_REQUEST_CODE = 22;       //裁剪请求码
	
	private TextView tvTitle;
	private TextView tvFlag;
	private TextView tvSelectService;   //服务
	private TextView tvSelectGoods;     //商品
	private TextView tvSencoundType;    //二级类别
	private TextView tvThirdType;       //三级类别
	private Button buSubmit;             //提交
	private Button buSelectLogo;
	
	//文本数据
	private EditText editGoodsName;       //商品名称
	private EditText editEnterpriseName;  //企业名称
	private EditText editFormat;          //商品规格 
	private EditText editUnit;            //商品单位
	private EditText editBrand;           //商品品牌
	
	private String goodsName;
	private String enterpriseName;        //企业名称 
	private String format;                //商品规格
	private String unit;                  //商品单位 
	private String brand;                //商品品牌
	private String content = ""; //商品描述
	/**
	 * Sent as goodsType and used as type1Id for the second-level request. Value 1 reads and fills
	 * secTypeServiceList, value 2 reads and fills secTypeGoodList.
	 */
	private int goodType=1;               //记录商品类型，1=服务
	
	
	/**
	 * -1 means no second level has been chosen; onClick refuses to open the third-level popup
	 * while it is -1.
	 */
	private int prodTypeTow = -1;             //第二级的ID
	/**
	 * -1 means no third level has been chosen, and check blocks submission until a pick sets it.
	 * It is reset to -1 whenever the second level or the type changes, because a third level only
	 * belongs to the second level it was picked under.
	 */
	private int prodTypethree = -1;            //第三级ID
	
	/**
	 * The current upload task, kept so that startSubmit and the back-key handler can cancel it.
	 */
	private SubmitAsyncTask sat;
	private String begintime;//授权商品开始时间
	private String endtime;//授权商品结束时间
	/**
	 * 0 (the default) requires both authorization dates at check time and sends them. 1 is set
	 * while checkBox2 is checked, and then the dates are neither required nor sent.
	 */
	private int isLongOwn;//是否长期有效
	//文件数据
	private List<ImageItem> imgListLogo;//授权凭证集合
	private List<ImageItem> imgListZhuTu;//商品缩略图集合
	private List<ImageItem> imgListDetail;//商品图片集合
	
	
	
	//弹出菜单
	private ListOfTypePop popSecound;  //二级菜单
	private ListOfTypePop popThird;    //三级菜单
	
	
	

	
	private OnProductApproveSuccess approveListener;    
	
	private List<SecondTypeBean> secTypeServiceList;    //服务二级类别数据
	private List<SecondTypeBean> secTypeGoodList;       //商品二级类别数据
	
	//进度提示框
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private int count = 0;
	
	//是否授权该产品
	private int isAuthProd;
	private SolnerioApplication app;
	private RelativeLayout buSelectImgs; //商品图片集
	private RelativeLayout buSelectZhuTu;//主图按钮
	private RelativeLayout rl_endtime;//授权结束时间
	private RelativeLayout rl_begintime;//授权开始时间
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private TextView textView6;//商品图片集个数
	private TextView textView8;//授权凭证选择状态
	private TextView textView9;
	private TextView textView64;//主图选择状态
	private EditText editContent;//商品描述
	private TextView textView5;
	private TextView textView10;
	private TextView textView11;
	private String authContent; 
	private RelativeLayout rl_xiangqing;//产品描述
	private RelativeLayout rl_shouquanxiangqing;//授权描述
	private RelativeLayout shouquan_select_imgs;//授权凭证图片集
	/**
	 * Tells the shared date dialog which field the picked date belongs to: 1 means begintime, 2
	 * means endtime, and any other value drops the date.
	 */
	private int making;
	Button btn;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_chanpinrenzheng);
		intiView();
	}

	private LinearLayout shouquan;
	/**
	 * 初始化界面
	 */
	private void intiView() {
		// The Volley queue used for both category requests; each LlJsonHttp built below is added
		// to it.
		rq = VolleyHttp.getAppRequestQueue(this);
		
		app = (SolnerioApplication) getApplication();
		
		//标题初始化
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("发布产品");
		
		textView6 = (TextView) findViewById(R.id.textView6);
		textView64 = (TextView) findViewById(R.id.textView64);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView9 = (TextView) findViewById(R.id.textView9);
		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSencoundType = (TextView) findViewById(R.id.pa_tv_secound_type);
		tvThirdType = (TextView) findViewById(R.id.pa_tv_third_type);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
		shouquan = (LinearLayout) findViewById(R.id.shouquan);
		
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		//初始化商品缩略图按钮
		buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
		
		shouquan_select_imgs = (RelativeLayout) findViewById(R.id.shouquan_select_imgs);
		rl_shouquanxiangqing = (RelativeLayout) findViewById(R.id.rl_shouquanxiangqing);
		rl_endtime = (RelativeLayout) findViewById(R.id.rl_endtime);
		rl_begintime = (RelativeLayout) findViewById(R.id.rl_begintime);
		
		//服务类别选择
		findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
		findViewById(R.id.pa_select_third_type).setOnClickListener(this);
		
		//获取当前的日期
		Calendar ca = Calendar.getInstance(); 
		   mYear = ca.get(Calendar.YEAR);
		    mMonth = ca.get(Calendar.MONTH);
		    mDay = ca.get(Calendar.DAY_OF_MONTH);
		    
		
		
		
		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		
	
		
		//设置按钮点击动作
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		shouquan_select_imgs.setOnClickListener(this);
		rl_shouquanxiangqing.setOnClickListener(this);
		rl_begintime.setOnClickListener(this);
		rl_endtime.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		
		//默认为授权产品
		shouquan.setVisibility(View.VISIBLE);
		isAuthProd = 1;
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		
		// Hides the two date rows and sets isLongOwn to 1 when checked, and shows them again and
		// sets it to 0 when unchecked. Any dates already picked stay in begintime and endtime, but
		// they are not sent while isLongOwn is 1.
		checkBox2.setOnClickListener(new OnClickListener() {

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
		
		//商品详情描述
		rl_xiangqing = (RelativeLayout) findViewById(R.id.rl_xiangqing);
		rl_xiangqing.setOnClickListener(this);
		
		
		//商品文字信息初始化
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editGoodsName .setOnClickListener(this);
		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		editFormat .setOnClickListener(this);
		editUnit = (EditText) findViewById(R.id.pa_edit_unit);
		editUnit .setOnClickListener(this);
		editBrand = (EditText) findViewById(R.id.pa_edit_brand);
		editBrand .setOnClickListener(this);
		
		//授权开始结束时间
		
		
		textView11 = (TextView) findViewById(R.id.textView11);
		textView10 = (TextView) findViewById(R.id.textView10);

		
		
		
		//商品名称文字监控
		editGoodsName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text that starts with whitespace is trimmed while the user types; a space typed
				// after a word stays. setText here fires this watcher again, but on that second pass
				// the text no longer starts with whitespace, so the recursion stops after one round.
				// The cursor is then moved to the end. goodsName is only ever set here, never read
				// from the field at submit time.
				String str = s.toString();
				if(str!=null){
					String bu = str.trim();
					if(str.length()>0 && str.charAt(0)<=' '){
						goodsName = bu;
						editGoodsName.setText(bu);
						editGoodsName.setSelection(bu.length());
					}else{
						goodsName = bu;
					}
				}
			}		
		});
		//商品品牌监听
		editBrand.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(str!=null){
					String bu = str.trim();
					
					if(str.length()>0 && str.charAt(0)<=' '){
						brand = bu;
						editBrand.setText(bu);
						editBrand.setSelection(bu.length());
					}else{
						brand = bu;
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Year, zero-based month (as Calendar and DatePicker use) and day of month for the date
	 * dialog.
	 */
	int mYear; 
    int mMonth;
    int mDay;

    final int DATE_DIALOG = 1;

	
	/**
	 * Called through showDialog. The Activity creates this dialog once and then reuses it, so a
	 * later opening starts from whatever date the picker was left on. Any id other than
	 * DATE_DIALOG gets no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_DIALOG:

			return new DatePickerDialog(this,mdateListener, mYear,  
									mMonth, mDay);

		}

		return null;

		}
	
	/**
	 * Formats the picked date as yyyy-MM-dd, shifting the zero-based month up by one and
	 * zero-padding month and day. For example, monthOfYear 8 and day 5 give "-09-05", and
	 * monthOfYear 9 gives "10" because the padding branch only covers mMonth below 9.
	 */
	private OnDateSetListener mdateListener =  new OnDateSetListener() {


			@Override
	
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				String Month;
				if(mMonth<9){
				 Month = String.valueOf("0"+(mMonth + 1));
				}else{

				 Month = String.valueOf(mMonth +1);
				}
				String Day;
				 if(mDay<10){
					 Day = String.valueOf("0"+mDay);
				 } else{
			
					 Day = String.valueOf(mDay);
				 }
				 // making was set by the row that opened the dialog, so the same dialog fills
				 // either the begin or the end date.
				 if(making ==1){
					begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
					textView10.setText(begintime);
				 }else if(making == 2){
					endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
					textView11.setText(endtime);
				 }
				
			}
	
	};
	public void display(){
		
	}
	
	/**
	 * Handles the title back button, submit, the three picker rows, both description rows, both
	 * date rows, type and category selection, and the hint-clearing taps on the edit fields.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.shop_title_back:          //返回键
			finish();
			break;
		
		case R.id.button3:         //提交
			
			check();
			
			break;
			
		case R.id.pa_bu_select_imgs:    //设置商品图片
			// Product images can only be picked after a thumbnail exists, because picking the
			// thumbnail (action 2) also fills imgListDetail.
			if(imgListZhuTu==null||imgListZhuTu.size()==0){
				ToastUtil.show(ProductchanpingrenzhengActivity.this, "请先选择缩略图");
				
			}else {
				
			

			Intent in = new Intent();
			in.setClass(ProductchanpingrenzhengActivity.this, PublishedActivity.class);
			// Bimp is given the current list before launch, or cleared when there is none, so the
			// picker opens with the earlier selection rather than whatever a different picker left
			// there.
			if(imgListDetail!=null){
				Bimp.setList(imgListDetail);
			}else{
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			// The picker returns this action value in its result, and that value decides which
			// list onActivityResult fills (1 is the product image list).
			in.putExtra("action", 1);
			in.putExtra("total", 5);
			in.putExtra("title_name", "产品图片");
			
			// All picker launches share request code 12; the results are told apart by
			// RESULT_CODE_PICK_IMGS and the returned action, not by this code.
			startActivityForResult(in, 12);
			}
			break;
			
		case R.id.rl_xiangqing://商品描述
			
			Intent in4 = new Intent();
			in4.setClass(ProductchanpingrenzhengActivity.this, ShangpinxiangqingActivity.class);
		
			// The saved description is passed back so the editor can open with it; the edited text
			// returns under request code 13.
			if(StringUtil.isNotEmpty(content)){
				in4.putExtra("content", content);
			}
			
			startActivityForResult(in4, 13);
			break;
		case R.id.pa_bu_select_zhutu:   //设置商品缩略图
			
			Intent in3 = new Intent();
			in3.setClass(ProductchanpingrenzhengActivity.this, PublishedActivity.class);
			if(imgListZhuTu!=null){
				Bimp.setList(imgListZhuTu);
			}else{
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			
			startActivityForResult(in3, 12);
			break;
		case R.id.pa_bu_select_logo:    //设置商品商标图
			
			Intent in2 = new Intent();
			in2.setClass(ProductchanpingrenzhengActivity.this, PublishedActivity.class);
			if(imgListLogo!=null){
				Bimp.setList(imgListLogo);
			}else{
				Bimp.clear();
			}
			in2.putExtra("action", 0);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "商标图片");
			
			startActivityForResult(in2, 12);
			break;
			
		// These four cases only clear the hint of the tapped field; they leave its text alone.
		case R.id.pa_edit_goodsname://商品名称
			
			editGoodsName.setHint("");
			break;
		case R.id.pa_edit_brand://品牌
			editBrand.setHint("");
			break;
			
		case R.id.pa_edit_format://格式
			
			editFormat.setHint("");
			break;
		case R.id.pa_edit_unit://单位
			
			editUnit.setHint("");
			break;
		case R.id.rl_begintime://授权开始
			// Setting making right after showDialog still works, because onDateSet only runs later
			// when the user confirms a date.
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.rl_endtime://授权结束
			
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		case R.id.shouquan_select_imgs://授权凭证
			
			Intent in5 = new Intent();
			in5.setClass(ProductchanpingrenzhengActivity.this, PublishedActivity.class);
			// Fills imgListLogo through action 0, the same list and action that the
			// pa_bu_select_logo case uses.
			if(imgListLogo!=null){
				Bimp.setList(imgListLogo);
			}else{
				Bimp.clear();
			}
			in5.putExtra("action", 0);
			in5.putExtra("total", 6);
			in5.putExtra("title_name", "授权凭证");
			
			startActivityForResult(in5, 12);
			
			
			break;
		// Switching type through changeSelectImg wipes both category choices, because second-level
		// ids belong to one type's list.
		case R.id.pa_tv_select_service://选择服务
			
			changeSelectImg(2);
			break;
			
		case R.id.pa_tv_select_goods://选择商品
			
			changeSelectImg(1);
			break;
			
		case R.id.pa_select_secound_type://选择二级类别

			// goodType selects which cached second-level list is shown or fetched.
			loadAndShowSecoundType(goodType);
			break;
			
		case R.id.pa_select_third_type://选择三级类别

			if(prodTypeTow==-1){
				ToastUtil.show(this, "请先选择二级分类");
			}else{
				loadAndShowThirdType(prodTypeTow);
			}
			break;
		case R.id.rl_shouquanxiangqing://授权描述
			
			Intent in6 = new Intent();
			in6.setClass(ProductchanpingrenzhengActivity.this, ShangpinxiangqingActivity.class);
			// flag 1 and the authContent extra set this launch apart from the product description
			// launch. The result comes back under request code 14 and is stored in authContent.
			in6.putExtra("flag", 1);
		
			if(StringUtil.isNotEmpty(authContent)){
				in6.putExtra("authContent", authContent);
			}
			
			startActivityForResult(in6, 14);
			break;
		}
		
	}
	



	
	//数据校验并开始数据提交
	private void check(){
		Log.e("upload_info", "按钮被点击");
		format = editFormat.getText().toString(); //商品规格
		unit = editUnit.getText().toString(); //商品单位
		
		if(goodsName==null||goodsName.equals("")){
			ToastUtil.show(this, "请输入产品名称");
		}else if(unit==null||unit.equals("")){
			ToastUtil.show(this, "请输入单位");
		}else if(prodTypethree==-1){
			ToastUtil.show(this, "请选择分类");
		}else if(imgListDetail==null||imgListDetail.size()==0){
			ToastUtil.show(this, "请选择产品图片");
		}else if(imgListZhuTu==null||imgListZhuTu.size()==0){
			ToastUtil.show(this, "请选择缩略图");
		}else {
			
			if(isAuthProd == 1) {
				
				if(StringUtil.isEmpty(brand)){
					ToastUtil.show(this, "请输入品牌！");
					return;
				}
				
				if(imgListLogo==null||imgListLogo.size()==0){
					ToastUtil.show(this, "请选择授权凭证");
					return;
				}
				
				if(isLongOwn == 0) {
					
					if(StringUtil.isEmpty(begintime)){
						ToastUtil.show(this, "请选择授权开始日期");
						return;
					}
					if(StringUtil.isEmpty(endtime)){
						ToastUtil.show(this, "请选择择授结束日期");
						return;
					}
					
				}
			}
			
			if(mLoadingDialog==null){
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
	 * 开始提交数据
	 */
	private void startSubmit(){
		Log.e("upload_info", "数据校验完毕");
		if(sat!=null){
			sat.cancel(true);
		}
		
		sat = new SubmitAsyncTask();
		sat.execute();
	}
	
	//用于请求和提交商品数据任务
	private class SubmitAsyncTask extends AsyncTask<String,integer,String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			//填充文本数据
			reMap.put("goodsName", goodsName);
			if(brand !=null){
				reMap.put("brand", brand);
			}
			if(enterpriseName!=null){
				reMap.put("enterpriseName", enterpriseName); 
			}
			reMap.put("format", format);            //商品规格
			reMap.put("unit", unit);                //商品单位
			// marking is always sent as "1" from this screen.
			reMap.put("marking", "1");
			if(content !=null || !content.equals("")){
				reMap.put("content", content);
			}
			reMap.put("goodsType", String.valueOf(goodType));
			reMap.put("prodTypeTow", String.valueOf(prodTypeTow));
			reMap.put("prodTypethree", String.valueOf(prodTypethree));
			reMap.put("userId", String.valueOf(ShopSP.getuserId(ProductchanpingrenzhengActivity.this)));
			reMap.put("isAuthProd", String.valueOf(isAuthProd));
			// The authorization fields are sent only when isAuthProd is 1, and the dates only when
			// isLongOwn is 0, the same conditions check enforced.
			if(isAuthProd == 1){
				if(StringUtil.isNotEmpty(authContent)){
					reMap.put("authContent", authContent);
				}
				reMap.put("isLongOwn", String.valueOf(isLongOwn));
				if(isLongOwn == 0){
					reMap.put("beginTime", begintime);
					reMap.put("endTime", endtime);
				}
				
				
			}
			
			String url = "http://shop-api.example/servlet/shop/ProdSpgwServlet";
			UploadUtil up = UploadUtil.getInstance();
			
			// pathList holds the product image paths and pathList1 holds the voucher paths. Either
			// stays null when its image list was never filled.
			List<String> pathList = null;
			List<String> pathList1 = null;
			if(imgListDetail != null){
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			
			if(imgListLogo != null){
				pathList1 = new ArrayList<String>();
				int size = imgListLogo.size();
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListLogo.get(i).getImagePath());
				}
			}
			
			
			File file0 = null;
			
			
			// Only the first item of the thumbnail list is uploaded as a single file.
			if(imgListZhuTu!=null&&imgListZhuTu.size()!=0){
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			
			Log.e("upload_info", "需要传的数据准备完毕");
			// Uploads the thumbnail under the field name xiaoimage, the voucher paths under
			// authImage and the product image paths under image, together with the text map.
			return up.upLoadFiles1(ProductchanpingrenzhengActivity.this, file0, "xiaoimage", pathList1, "authImage", pathList, "image", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			
			if(result!=null&&!"".equals(result)){
				
				if("请确认品牌名称的完整性!".equals(result)){
					ToastUtil.show(
							ProductchanpingrenzhengActivity.this, result);
				}else{
						ToastUtil.show(ProductchanpingrenzhengActivity.this, result);
						int flat = ShopSP.getflat(ProductchanpingrenzhengActivity.this);
						if(flat == 0){
							Intent intent = getIntent();
							intent.putExtra("isRefresh", true);
							setResult(RESULT_OK, intent);
							finish();
						}
				}
				
			}else{
				ToastUtil.show(ProductchanpingrenzhengActivity.this, "服务器返回数据为空");
			}
		}	

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束"+count);
		}
		
	}
	
	/**
	 * 切换选择的图标类型
	 * @param action 选择的图片类型 1=商品 2=服务
	 */
	private void changeSelectImg(int action){
		if(goodType!=action){
			//清空下面已经填写的服务类别或者商品类别
			prodTypeTow = -1;
			prodTypethree = -1;
			tvSencoundType.setText(R.string.secound_type);
			tvThirdType.setText(R.string.third_type);
			
			
			//切换二级标题下的图片形式
			Drawable drawableSelect = getResources().getDrawable(
					R.drawable.heart_select);
			Drawable drawableUnSelect = getResources().getDrawable(
					R.drawable.heart_unselect);
			
			drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
					drawableSelect.getMinimumHeight());
			
			drawableUnSelect.setBounds(0, 0, drawableUnSelect.getMinimumWidth(),
					drawableUnSelect.getMinimumHeight());
			
			
			switch (action) {
			case 1: //商品选中

				tvSelectService.setCompoundDrawables(drawableUnSelect, null, null, null);
				tvSelectGoods.setCompoundDrawables(drawableSelect, null, null, null);
				break;
			case 2:    //服务选中

				tvSelectService.setCompoundDrawables(drawableSelect, null, null, null);
				tvSelectGoods.setCompoundDrawables(drawableUnSelect, null, null, null);
				break;

			default:
				break;
			}
			goodType = action;
		}
	}
	
	/**
	 * 加载网络数据并弹出二级类别选择面板
	 * @param type1Id 商品一级类别表id
	 */
	private void loadAndShowSecoundType(final int type1Id){
		
		//判断弹出框对象是否已被创建
		switch (type1Id) {
		case 1://服务类型
			
			if(secTypeServiceList!=null){  //已有数据则直接弹出
				popSecound = new ListOfTypePop(this, secTypeServiceList, null, 2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		case 2: //商品类型
			
			if(secTypeGoodList!=null){  //已有数据则直接弹出
				popSecound = new ListOfTypePop(this, secTypeGoodList, null, 2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(tvSelectService);
				return;
			}
			break;

		default:
			break;
		}
		//调用网络加载数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", type1Id);
		
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"Type2Servlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("obj")) {
									JSONArray jsonArray = new JSONArray(jsonObject.getString(
											"obj"));
									int len = jsonArray.length();
									JSONObject json;
									List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
									for (int i = 0; i < len; i++) {
										json = jsonArray.getJSONObject(i);	
										SecondTypeBean stb;
										try {
											stb = VolleyHttp.getGson().fromJson(
													json.toString(), SecondTypeBean.class);
											list.add(stb);
										} catch (JsonSyntaxException e) {
										}
										
									}
									switch (type1Id) {
									case 1://服务类型
										
										secTypeServiceList = list;
										popSecound = new ListOfTypePop(ProductchanpingrenzhengActivity.this, secTypeServiceList, null, 2);
										popSecound.setOnBottomClickListener(ProductchanpingrenzhengActivity.this);
										popSecound.show(tvSelectService);
										break;
									case 2://商品类型
										secTypeGoodList = list;
										popSecound = new ListOfTypePop(ProductchanpingrenzhengActivity.this, list, null, 2);
										popSecound.setOnBottomClickListener(ProductchanpingrenzhengActivity.this);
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
		// The error listener is null, so a failed request shows no popup and no message.
		rq.add(request);
	}
	
	/**
	 * 加载网络数据并弹出三级类别选择面板
	 * @param id 商品二级类别表id
	 */
	private void loadAndShowThirdType(final int id){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"Type3Servlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("obj")) {
									JSONArray jsonArray = new JSONArray(jsonObject.getString(
											"obj"));
									int len = jsonArray.length();
									JSONObject json;
									ThirdTypeBean ttbBean;
									for (int i = 0; i < len; i++) {
										json = jsonArray.getJSONObject(i);										
										ttbBean = VolleyHttp.getGson().fromJson(
												json.toString(), ThirdTypeBean.class);
										thirdTypeBeans.add(ttbBean);
									}
								}
							}
							
							popThird = new ListOfTypePop(ProductchanpingrenzhengActivity.this, null, thirdTypeBeans,3);
							popThird.setOnBottomClickListener(ProductchanpingrenzhengActivity.this);
							popThird.show(tvSelectService);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}, null);
		
		rq.add(request);		
	}
	
	
	/**
	 * 选择二级类别监听
	 * @param id 被选中的位置
	 */
	@Override
	public void onSecoundTypeItemClick(int id) {
		SecondTypeBean bean;
		if(goodType==1){
			bean = secTypeServiceList.get(id);
		}else{
			bean = secTypeGoodList.get(id);
		}
		
		prodTypeTow = bean.getId();
		
		prodTypethree = -1;
		tvThirdType.setText(R.string.third_type);
		StringUtil.setTextViewString(tvSencoundType, bean.getName(), 4);
	}

	/**
	 * 选择三级类别监听
	 * @param ttb 被选中的三级类别
	 */
	@Override
	public void onThirdTypeItemClick(ThirdTypeBean ttb) {
		StringUtil.setTextViewString(tvThirdType, ttb.getName(), 4);
		prodTypethree = ttb.getId();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every picker launch below uses request code 12, so picker results are recognised by
		// RESULT_CODE_PICK_IMGS instead, and the "action" extra, echoed from the launching intent,
		// tells which list the selection belongs to: 0 = authorization vouchers, 1 = product
		// images, 2 = thumbnail.
		if(resultCode == RESULT_CODE_PICK_IMGS){//接受图片选择器
			
			// data is read without a null check on this path; it is expected because the picker
			// returned RESULT_CODE_PICK_IMGS.
			int action = data.getExtras().getInt("action");    //图片类型
			
			
			switch (action) {
			
			case 0://授权凭证图片集
				
				 
				// The list is replaced only when Bimp.selectBitmap is non-empty, so an empty
				// selection leaves the earlier list and its label unchanged.
				if (Bimp.selectBitmap.size() > 0){
					imgListLogo = Bimp.getList();
				}
				
				if(imgListLogo!=null){
					if(imgListLogo.size()==0){
						textView8.setText("点击选择");
					}else{
						textView8.setText("已选择");
					}
				}
				break;
			case 1://商品图片集
				
				 
				if (Bimp.selectBitmap.size() > 0){
					imgListDetail = Bimp.getList();
				}
				
				if(imgListDetail!=null){
					if(imgListDetail.size()==0){
						textView6.setText("点击选择");
					} else {
						textView6.setText("已选择"+imgListDetail.size()+"张");
					}
				}
				break;
			case 2:  //商品主图
				
				// A thumbnail pick fills both imgListZhuTu and imgListDetail, which is what
				// unlocks the product image picker. The first image is then sent to crop, and its
				// label is updated only after the crop returns.
				if (Bimp.selectBitmap.size() > 0){
					imgListZhuTu = Bimp.getList();
					imgListDetail =Bimp.getList();
					//调用系统裁剪图片
					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);
				}
				break;
				
			}

		}else{
			if(requestCode==CROP_REQUEST_CODE){//接收裁剪后的图片
				
				// data is null when the crop screen is left without a result; the earlier
				// uncropped thumbnail then stays in place.
				if(data==null){
					return;
				}
				
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					// Because crop asked for return-data, the cropped bitmap arrives in the "data"
					// extra. Writing it to storage through saveImage gives it a path for the
					// upload to send.
					Bitmap bitmap = bundle.getParcelable("data");
					
					if(bitmap==null){
						ToastUtil.show(this, "图片裁剪失败，请重试");
						return;
					}
					// 用裁剪后的图片替换主图
					imgListZhuTu.set(0, saveImage(bitmap));
					
					if(imgListZhuTu!=null){
						if(imgListZhuTu.size()==0){
							textView64.setText("点击选择");
						}else{
							textView64.setText("已选择");
						}
					}
					
				}
			}else if(requestCode == 13){

				if(data==null){
					return;
				}

				// Stores the edited product description, which is sent as content and passed back
				// to the editor next time.
				content = data.getExtras().getString("content");
				
				textView5.setText("已编辑");
			}else if(requestCode == 14){
				 
				if(data==null){
					return;
				}
				
				authContent = data.getExtras().getString("content");
				
				textView9.setText("已编辑");
			}

			// Only reached for results that are not picker results; picker results are handled
			// entirely above.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * 调用系统图片裁剪框
	 */
	private void crop(final Uri uri) {

		//调用系统的图片裁剪框

		Intent intent1 = new Intent("com.android.camera.action.CROP");                        //意图

		intent1.setDataAndType(uri, "image/*");                                             //设置数据和类型

		intent1.putExtra("crop", "true");                                                       //发送裁剪信号

		intent1.putExtra("aspectX", 1);                                                            //X方向上的比例

		intent1.putExtra("aspectY", 1);                                                             //Y方向上的比例

		intent1.putExtra("outputX", 200);                                                           //裁剪区的宽

		intent1.putExtra("outputY", 200);                                                       //裁剪区的高

		intent1.putExtra("scale", true);                                            //是否保留比例

		intent1.putExtra("return-data", true);                                      //是否将数据保留在Bitmap中返回

		intent1.putExtra("noFaceDetection", true);

		startActivityForResult(intent1,CROP_REQUEST_CODE);            //开启一个带有返回值的Activity，请求码为CROP_REQUEST_CODE

	}
	
	/**
	 * 保存图片到imageitem。
	 * @param bitmap 来自系统裁剪图片框
	 */
	private ImageItem saveImage(Bitmap bitmap){
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}
	
	/**
	 * The positive button opens ShopWalletSaveMarginActivity, and the negative button only closes
	 * the dialog.
	 */
	private void showJiaoBaoDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//启动去交保证金页面
				Intent in = new Intent(ProductchanpingrenzhengActivity.this,ShopWalletSaveMarginActivity.class);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * 提供监听接口
	 * @param approveListener
	 */
	public void setOnProductApproveSuccessLisener(OnProductApproveSuccess approveListener){
		this.approveListener = approveListener;
	}
	
	/**
	 * 重置所有的界面布局
	 */
	private void resetAllView(){
		editGoodsName.setText("");
		editEnterpriseName.setText("");
		editFormat.setText("");
		editUnit.setText("");
		editContent.setText("");
		editBrand.setText("");
		buSelectLogo.setText("选择商标");
		buSelectLogo.setText("选择商标");
		tvSencoundType.setText("二级分类");
		tvThirdType.setText("三级分类");
		
		goodsName = null;
		enterpriseName = null;
		format = null;
		unit = null;
		content = null;
		brand = null;
		
		imgListDetail = null;
		imgListLogo = null;
		imgListZhuTu = null;
	}
	
	/**
	 * 判断是否有数据还未提交
	 * @return
	 */
	public boolean isHadData(){
		if(StringUtil.isEmpty(goodsName)&&
				StringUtil.isEmpty(enterpriseName)&&
				StringUtil.isEmpty(format)&&
				StringUtil.isEmpty(unit)&&
				StringUtil.isEmpty(content)&&
				StringUtil.isEmpty(brand)&&
				(imgListDetail==null)){
			return false;
		}
		return true;
	}
	
	//申请成功监听接口
	public interface OnProductApproveSuccess{
		public void onProductApproveSuccess(boolean isSuccess);
	}
	
	
	/**
	 * 取消网络请求
	 */
	@Override
	public void onDialogDismissByBackKey() {
		if(sat!=null){
			sat.cancel(true);
		}
		
	}
	
	
	//动画
	private void startAnimation(){
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
		alphaAnimation.setDuration(3500);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tvFlag.setVisibility(View.GONE);
			}
		});
	}
	
}
