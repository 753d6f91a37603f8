/*
 * A form screen that either creates a new store record or edits an existing one, chosen by the int
 * extra "mark" (0 creates, 1 edits) and prefilled in onCreate from a serialized
 * LizhangWeihuiXinxiBean. Clicks open sub-screens for the address, logo, pictures and working
 * hours, and onActivityResult writes their answers into shared fields such as the region ids,
 * coordinates, image lists and the eight time endpoints. Submitting runs check or recheck, shows a
 * LoadingDialog, then starts SubmitAsyncTask or SubmitAsyncTask1. Each task builds a form map and
 * sends a multipart upload through UploadUtil. Dismissing the dialog with the back key cancels the
 * running tasks.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.WeihuDibiaoListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.chainstore.LizhangAddJimaidianAddressDetileActivity;
import com.solnerio.app.shop.mobile.ShopWorkTimeMainActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectPicture;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改集卖点界面，给集卖点提交数据，和修改数据。
 */
public class XinzengXiugaiJimaiDianActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener{
	/**
	 * Region ids sent to the server. They come from the bean in onCreate, where the
	 * lowercase-named getters below overwrite these first values, and from the address screen's
	 * result.
	 */
	private int shengId;
	private int shiId;
	private int xianId;
	/**
	 * These eight values are the start and end of up to four time ranges. They are passed to
	 * ShopWorkTimeMainActivity and read back from its result.
	 */
	private String Jobstarttime;
	private String Downstarttime;
	private String Jobendtime;
	private String Jobsxiatime;
	private String Date1;
	private String Date2;
	private String Date3;
	private String Date4;
	/**
	 * Each of time1 to time4 is built as start + "-" + end, so a null pair becomes "null-null" and
	 * a pair of empty strings becomes "-". Validation and the upload maps test for both of these
	 * forms; for example, "08:00" and "12:00" give "08:00-12:00".
	 */
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String time5;
	private String time6;
	private String time7;
	private String time8;
	/**
	 * Display text that joins the present ranges with commas. It is only set when prefilling from
	 * the bean.
	 */
	private String time;
	private Button button1,button2;
	private EditText shopName,editContent;
	private TextView tv_address,textView64;
	private ImageView buSelectImgs,buSelectZhuTu;
	private TextView tvWorkTime;
	private View  rl_picture;
	/**
	 * Description images whose paths are uploaded under "desPic". A logo pick also replaces this
	 * list in onActivityResult.
	 */
	private List<ImageItem> imgListDetail;
	private List<ImageItem> imgListLogo;
	/**
	 * The first item's file is uploaded as the logo.
	 */
	private List<ImageItem> imgListZhuTu;
	private SubmitAsyncTask sat;
	private SubmitAsyncTask1 sat1;
	private LoadingDialog mLoadingDialog;
	private PopSelectPicture mPopSelectPicture;
	private RequestQueue rq;
	private Button imageView1;
	private TextView xiaoquname;
	private String sheng ;
	private String shengid ;
	private String xianid ;
	private String cityid ;
	private String city ;
	private String town ;
	private String name ;
	private String address ;
	private String content ;
	private String mobile ;
	private Button look,look1;
	private CheckBox checkBox;
	/**
	 * Mirrors the checkbox (1 when checked, 0 when not) and is sent as "self" by both upload
	 * tasks.
	 */
	private int self=1;
	private TextView edtAddress;
	private long lizhangInfoId;
	private LinearLayout ll_dzName;
	private LinearLayout ll_mobile;
	private EditText pa_edit_dzName;
	private EditText pa_edit_mobile;
	private RelativeLayout rl_23;
	private String dzName;
	private View v1;
	private View v2;
	/**
	 * Set to 1 when the bean has both a dz name and a mobile. It decides whether button1 asks for
	 * confirmation before posting to JBDZServlet, or opens lizhangYaoyueDianzhangActivity.
	 */
	private int flag;
	private LizhangWeihuiXinxiBean bean;

	private final int RESULT_CODE_PICK_IMGS=18;
	private final int CROP_REQUEST_CODE=22;
	private final int RESULT_CODE_PICK_TIME=19;
    private int mark;// 0 新增提交，1 修改提交
	/**
	 * Coordinate strings returned by the address screen. SubmitAsyncTask1 falls back to
	 * workLatitude and workLongitude when these are empty.
	 */
	private String lanString;
	private String lonString;
    private String workAddress;
    private double workLatitude, workLongitude;
	private int act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.activity_xinzeng_jimaidian);
		rq = VolleyHttp.getAppRequestQueue(this);
		Bundle bundle = getIntent().getExtras();
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
         button1 = (Button) findViewById(R.id.button1);
         button2 = (Button) findViewById(R.id.button2);
         button2.setText("选择收货方式");
         button2.setOnClickListener(this);
		shopName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editContent = (EditText) findViewById(R.id.pa_edit_content);
		tv_address = (TextView) findViewById(R.id.tv_address);
		buSelectImgs = (ImageView) findViewById(R.id.pa_bu_select_imgs);
		buSelectImgs.setOnClickListener(this);
		textView64=(TextView) findViewById(R.id.textView64);   //选张图片
		tvWorkTime = (TextView) findViewById(R.id.textView2);


		findViewById(R.id.rl_address).setOnClickListener(this);

		rl_picture = findViewById(R.id.rl_picture);
		rl_picture.setOnClickListener(this);
		findViewById(R.id.work_time).setOnClickListener(this);
		imageView1 = (Button) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		imageView1.setText("提交");
         checkBox = (CheckBox) findViewById(R.id.checkBox1);
         // Checked by default to match the initial self value of 1. In edit mode, the bean's
         // selftype then overrides it.
         checkBox.setChecked(true);
		// Without extras, all the prefilling below is skipped and the form starts empty in create
		// mode.
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
			mark=bundle.getInt("mark");
			if (bean!=null){
				shengId = bean.getShengId();
				shiId = bean.getShiId();
				xianId = bean.getXianId();
				address = bean.getAddress();
				workLatitude = bean.getLatitude();
				workLongitude = bean.getLongitude();
			}


		// Edit mode reads bean.getSelftype() directly, so it expects the "bean" extra to be
		// present.
		if (mark==1){

			if (bean.getSelftype()==1){
				checkBox.setChecked(true);
				self=1;
			}else {
				checkBox.setChecked(false);
				self=0;
			}
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkBox.isChecked()){
					self=1;
				}else{
					self=0;
				}
			}
		});

		// flag only comes out as 1 when both fields are non-empty; a name without a mobile still
		// gives 0.
		if (bean!=null){
			if (StringUtil.isNotEmpty(bean.getDzname())&&StringUtil.isNotEmpty(bean.getMobile())){
				button1.setText("解绑店长");
				flag=1;
			}else {
				button1.setText("添加店长");
				flag=0;
			}
		}else {
			button1.setText("添加店长");
			flag=0;
		}
		// button1 is hidden in both modes, but its click handler is still registered.
		button1.setVisibility(View.GONE);
		button1.setOnClickListener(this);
		ll_dzName = (LinearLayout) findViewById(R.id.ll_dzName);
		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		pa_edit_mobile = (EditText) findViewById(R.id.pa_edit_mobile);
		pa_edit_dzName = (EditText) findViewById(R.id.pa_edit_dzName);
		rl_23 = (RelativeLayout) findViewById(R.id.rl_23);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		// Both branches hide the manager rows. Only edit mode registers the rl_23 click handler.
		if (mark==1){
			rl_23.setVisibility(View.GONE);
			rl_23.setOnClickListener(this);
			ll_dzName.setVisibility(View.GONE);
			ll_mobile.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
		}else {
			rl_23.setVisibility(View.GONE);
			ll_dzName.setVisibility(View.GONE);
			ll_mobile.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);

		}
			if (bean!=null){
				shengId = bean.getShengid();
				shiId = bean.getShiid();
				xianId = bean.getXianid();
				dzName=bean.getDzname();
				mobile=bean.getMobile();
				if (StringUtil.isNotEmpty(dzName)){
					pa_edit_dzName.setText(dzName);
				}if (StringUtil.isNotEmpty(mobile)){
				pa_edit_mobile.setText(mobile);
			}
			workLongitude = bean.getLongitude();
			workLatitude = bean.getLatitude();
			shopName.setText(bean.getName());
			editContent.setText(bean.getRemark());
			if (StringUtil.isNotEmpty(bean.getLogo())){
				buSelectImgs.setVisibility(View.VISIBLE);
				Picasso.with(this)
						.load(bean.getLogo())
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01)
						.fit()
						.centerCrop()
						.tag(this)
						.into(buSelectImgs);
			}
			if (StringUtil.isNotEmpty(bean.getDespic())){
				// The count shown is the number of comma-separated entries. For example,
				// "a.jpg,b.jpg" shows 2, while a string made only of commas, such as ",", splits
				// into length 0 because Java's split drops trailing empty strings.
				String strs[] = bean.getDespic().split(",");
				int size = strs.length;
				if (size == 0) {
					textView64.setText("请选择图片");
				} else {
					textView64.setText("已选择"+String.valueOf(size)+"张");
				}
			}else {
				textView64.setText("请选择图片");
			}

			tv_address.setText(bean.getAddress());
			// The cascade picks the highest slot that is filled and then parses every slot below
			// it. For example, a usable time3 parses time1, time2 and time3. Each parsed slot must
			// have the form "start-end", since both index 0 and index 1 of the split are read.
			if (!"null-null".equals(bean.getTime4())&&StringUtil.isNotEmpty(bean.getTime4())) {
				time = bean.getTime1()+","+bean.getTime2()+","+bean.getTime3()+","+bean.getTime4();
					String[] strtime= bean.getTime1().split("-");
					Jobstarttime=strtime[0];
					Downstarttime=strtime[1];
					String[] strtime1= bean.getTime2().split("-");
				Jobsxiatime=strtime1[0];
				Jobendtime=strtime1[1];
				String[] strtime2= bean.getTime3().split("-");
				Date1=strtime2[0];
				Date2=strtime2[1];
				String[] strtime3= bean.getTime4().split("-");
				Date3=strtime3[0];
				Date4=strtime3[1];
			}else if (!"null-null".equals(bean.getTime3())&&StringUtil.isNotEmpty(bean.getTime3())){
				time = bean.getTime1()+","+bean.getTime2()+","+bean.getTime3();
				String[] strtime= bean.getTime1().split("-");
				Jobstarttime=strtime[0];
				Downstarttime=strtime[1];
				String[] strtime1= bean.getTime2().split("-");
				Jobsxiatime=strtime1[0];
				Jobendtime=strtime1[1];
				String[] strtime2= bean.getTime3().split("-");
				Date1=strtime2[0];
				Date2=strtime2[1];
			}else if (!"null-null".equals(bean.getTime2())&&StringUtil.isNotEmpty(bean.getTime2())){
				time = bean.getTime1()+","+bean.getTime2();
				String[] strtime= bean.getTime1().split("-");
				Jobstarttime=strtime[0];
				Downstarttime=strtime[1];
				String[] strtime1= bean.getTime2().split("-");
				Jobsxiatime=strtime1[0];
				Jobendtime=strtime1[1];
			}else if (!"null".equals(bean.getTime1())&&!"null-null".equals(bean.getTime1())&&StringUtil.isNotEmpty(bean.getTime1())){
				time = bean.getTime1();
				String[] strtime= time.split("-");
				Jobstarttime=strtime[0];
				Downstarttime=strtime[1];
			}
			// These are rebuilt from the parsed parts. Parts that were never parsed stay null, so
			// when only time1 exists, time2 to time4 become "null-null", and the upload code
			// treats that as unset.
			time1 = Jobstarttime+"-"+Downstarttime;
			time2 = Jobsxiatime+"-"+Jobendtime;
			time3 = Date1+"-"+Date2;
			time4 = Date3+"-"+Date4;
			tvWorkTime.setText(time);
			}
		}
	}

	/**
	 * The popup is created once and then reused. The bean's despic string only affects the first
	 * creation.
	 */
	private void showPop() {
		if (mPopSelectPicture == null) {
			if (bean!=null){
				mPopSelectPicture = new PopSelectPicture(
						XinzengXiugaiJimaiDianActivity.this,imgListDetail,
						bean.getDespic());}
			else {
				mPopSelectPicture = new PopSelectPicture(
						XinzengXiugaiJimaiDianActivity.this,imgListDetail,
						"");}
		}

		mPopSelectPicture.show(rl_picture);
	}
	/**
	 * Posts jmdid to JBDZServlet. When the response's "flat" is 0, it shows desc and finishes; 99
	 * triggers re-login; 1 only shows desc. A response that cannot be parsed is logged and
	 * otherwise ignored.
	 */
	private void jiebang() {
		if (rq==null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		// 用来封装请求参数
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("jmdid", bean.getId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "jmstore/JBDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonObject) {
						Log.e("response", jsonObject);
						JSONObject json = null;
						try {
							json = new JSONObject(jsonObject);
							if (json.has("flat") && json.getInt("flat") == 0) {
								ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, json.get("desc").toString());
								finish();
							}else if (json.getInt("flat") == 99) {
								ToastUtil.reLogin(XinzengXiugaiJimaiDianActivity.this, true);
							}else if (json.getInt("flat") == 1) {
								ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, json.get("desc").toString());
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "网络错误！");
			}
		});
		rq.add(request);

	}
	/**
	 * Confirmation dialog: only the positive button calls jiebang, and the negative button just
	 * closes the dialog.
	 */
	private void Shifoujiebang() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示？");
		builder.setMessage("是否解绑手机号为" + bean.getMobile() + "的店长！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				jiebang();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { }
		});
		builder.create().show();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (flag==1){
				Shifoujiebang();
			}else {
			Intent in21=new Intent();
				in21.setClass(this,lizhangYaoyueDianzhangActivity.class);
			startActivity(in21);
			finish();}
			break;
		case R.id.imageView1:
			// mark 0 runs the full create validation; any other value runs the lighter edit
			// validation.
			if (mark==0){
				check();
			}else {
				recheck();
			}
			break;
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.button2:
			Intent in24=new Intent();
			in24.setClass(this, LizhangWeihuZitiListActivity.class);
			startActivity(in24);
			break;
		case R.id.rl_address:// 点击地址
			Intent in4 = new Intent(this, LizhangAddJimaidianAddressDetileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean",bean);
			in4.putExtras(bundle);
			// Request code 82 is matched in onActivityResult, which reads the address, coordinates
			// and region ids from the result.
			startActivityForResult(in4, 82);
			break;
		case R.id.pa_bu_select_imgs:// 点击图片
			Intent in = new Intent();
			in.setClass(this, PublishedActivity.class);
			// Bimp holds the picker's selection outside this Activity. Seeding it with the current
			// list lets PublishedActivity open with the existing picks, and clearing it starts an
			// empty pick. Action 2 routes the result to the logo branch of onActivityResult.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 2);
			in.putExtra("total", 1);
			in.putExtra("title_name", "LOGO图片");
			startActivityForResult(in, 12);
			break;
		case R.id.work_time:
			Intent intent5 = new Intent();
			intent5.setClass(this, ShopWorkTimeMainActivity.class);
			Bundle b = new Bundle();
			// The current endpoints are passed so the time screen opens with the ranges already
			// chosen. Null values are passed as they are.
			b.putString("downstarttime", Downstarttime);
			b.putString("jobendtime", Jobendtime);
			b.putString("jobstarttime", Jobstarttime);
			b.putString("jobsxiatime", Jobsxiatime);
			b.putString("date1", Date1);
			b.putString("date2", Date2);
			b.putString("date3", Date3);
			b.putString("date4", Date4);
			intent5.putExtras(b);
			startActivityForResult(intent5, RESULT_CODE_PICK_TIME);
			break;
		case R.id.rl_picture:
			showPop();
			break;
			case R.id.rl_23:
			Intent in23=new Intent();
			in23.setClass(this,lizhangYaoyueDianzhangActivity.class);
			startActivity(in23);
			break;
			case R.id.dibiao:
			Intent intent = new Intent();
			intent.setClass(this, WeihuDibiaoListActivity.class);
			intent.putExtra("lizhangInfoId", bean.getID());
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	/**
	 * Edit validation only requires a name and time1. Images and address may stay empty because
	 * SubmitAsyncTask1 sends only what it has or falls back to bean values.
	 */
	private void recheck() {
		Log.e("upload_info", "按钮被点击");
		// 店铺名称
		name = shopName.getText().toString();
		content = editContent.getText().toString();
		// The manager fields are read even though their rows are hidden. They were prefilled from
		// the bean, so their text is what gets sent.
		dzName = pa_edit_dzName.getText().toString();
		mobile = pa_edit_mobile.getText().toString();

		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "请输入店铺名字");
		}
		else if ("null-null".equals(time1)||"-".equals(time1)||StringUtil.isEmpty(time1)){
			ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "请选择经营时间");
		}
		else {
			// 用来显示loading对话框，如果已经生成就不创建新的，使用原来的
			if (mLoadingDialog == null) {
				// 如果实例没有创建就创建一个
				mLoadingDialog = new LoadingDialog(XinzengXiugaiJimaiDianActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit1(); //已经通过快速校验开始提交数据
		}
	}
	/**
	 * Create validation checks, in order, name, description images, address and time1. Only the
	 * first failure is shown, and nothing is submitted.
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		// 店铺名称
		name = shopName.getText().toString();
		content = editContent.getText().toString();

		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "请输入店铺名字");
		}else if (imgListDetail==null||imgListDetail.size()==0) {
			ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "请选择店铺图片");
		}
			else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "请选择经营地址");
		}
		else if ("null-null".equals(time1)||"-".equals(time1)||StringUtil.isEmpty(time1)){
			ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "请选择经营时间");
		}
		else {
			// 用来显示loading对话框，如果已经生成就不创建新的，使用原来的
			if (mLoadingDialog == null) {
				// 如果实例没有创建就创建一个
				mLoadingDialog = new LoadingDialog(XinzengXiugaiJimaiDianActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit(); //已经通过快速校验开始提交数据
		}
	}
	/**
	 * 已经校验完毕，准备提交
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Cancelling the previous create task keeps a single create upload in flight.
		if (sat != null) {
			sat.cancel(true);
		}
		// A new task object is needed every time because an AsyncTask instance can only be
		// executed once.
		sat = new SubmitAsyncTask();
		sat.execute();
	}
	private void startSubmit1() {
		Log.e("upload_info", "数据校验完毕");
		if (sat != null) {
			sat.cancel(true);
		}
		sat1 = new SubmitAsyncTask1();
		sat1.execute();
	}

	/**
	 * 根据LoadingDialog的返回键监听窗口结束掉发布线程
	 */
	@Override
	public void onDialogDismissByBackKey() {
		// Either task may be running depending on mode, so both are cancelled.
		if (sat != null) {
			sat.cancel(true);
		}
		if (sat1 != null) {
			sat1.cancel(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回图片，取到地址，显示
		if(resultCode==RESULT_CODE_PICK_IMGS){
			int action=data.getExtras().getInt("action");
			switch (action) {
				case 1:
					// The Bimp list is only taken when something was selected, so returning with
					// no selection keeps the previous list.
					if (Bimp.selectBitmap.size() > 0) { // 图片大于0才去取
						imgListDetail = Bimp.getList();
					}
					if (imgListDetail != null) {
						if (imgListDetail.size() == 0) {
							textView64.setText("点击选择");
						} else {
							textView64.setText("已选择"+imgListDetail.size()+"张");
						}
					}
					break;
				case 2:
					// A logo pick fills both imgListZhuTu and imgListDetail from the same Bimp
					// list, so it also counts as the description image selection for validation
					// and upload.
					if (Bimp.selectBitmap.size() > 0) { // 图片大于0才去取
						imgListZhuTu = Bimp.getList();
						imgListDetail = Bimp.getList();
						String path = imgListZhuTu.get(0).getImagePath(); // 根据地址去找到sd卡上的图片
						File file = new File(path); // 根据地址创建一个文件
						Uri imageUri = Uri.fromFile(file); // 通过file得到图片地址
 						// The preview shows the first selected bitmap directly, without reloading
 						// it from the path.
 						buSelectImgs.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
					}
					break;
			}
		}else {
			if (requestCode == 82) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						address = bundle.getString("menpai");
						lanString = bundle.getString("lanString");
						lonString = bundle.getString("lonString");
						// A missing id defaults to 0, and SubmitAsyncTask1 only sends positive
						// ids, so such an id is left out of the edit upload.
						shengId = bundle.getInt("shengId", 0);
						shiId = bundle.getInt("shiId", 0);
						xianId = bundle.getInt("xianId", 0);
						tv_address.setText(address);
					}
				}
			}else if (resultCode == RESULT_CODE_PICK_TIME && data != null) {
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

					time1 = Jobstarttime+"-"+Downstarttime;
	                time2 = Jobsxiatime+"-"+Jobendtime;
	                time3 = Date1+"-"+Date2;
	                time4 = Date3+"-"+Date4;
					setTime();
				}
			}
			// The superclass only sees results that did not carry the picker's result code.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * The label is built by StringUtil.matchingStrs from all eight endpoints, rather than from
	 * time1 to time4.
	 */
	private void setTime() {
        String str =
                StringUtil.matchingStrs(Jobstarttime, Downstarttime, Jobsxiatime, Jobendtime, Date1, Date2, Date3, Date4);
        tvWorkTime.setText(str);
	}

	/**
	 * Builds a system crop request for a square 200 by 200 output returned as data, with
	 * CROP_REQUEST_CODE as its request code.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * 上传集卖点
	 *
	 */
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// 用来封装提交的信息
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("address", address); // 经营地址
			reMap.put("longitude", lonString); // 经营地址
			reMap.put("latitude", lanString); // 经营地址

			reMap.put("shengId",String.valueOf(shengId)); // 省ID
			reMap.put("shiId", String.valueOf(shiId)); // 市ID
			reMap.put("xianId", String.valueOf(xianId)); // 县ID
			reMap.put("jmName ", name); // 店铺名字
			reMap.put("self", String.valueOf(self));
			reMap.put("time1", time1);
			reMap.put("mark ", String.valueOf(0));

			// 经营时间
			if (StringUtil.isNotEmpty(content)) {
				reMap.put("reark", content);
			}
			// The optional slots are left out of the map when they are "-" or empty.
			if (!"-".equals(time2)&&StringUtil.isNotEmpty(time2)){
				reMap.put("time2", time2);
			}
			if (!"-".equals(time3)&&StringUtil.isNotEmpty(time3)){
				reMap.put("time3", time3);
			}
			if (!"-".equals(time4)&&StringUtil.isNotEmpty(time4)){
				reMap.put("time4", time4);
			}
			String url = "https://app.shopserver.example/servlet/jmstore/CreatJMStoreServlet";
			UploadUtil up = UploadUtil.getInstance();
			// 放图片的地址
			List<String> pathList = null;
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			if (imgListLogo != null && imgListLogo.size() != 0) {
				File file = new File(imgListLogo.get(0).getImagePath());
			}
			File file0 = null;
			// file0 is null when no logo was picked. The same file is passed both as the first
			// file argument and under the "logo" field.
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Runs on the background thread and returns the server's response string, which
			// onPostExecute receives.
			return up.upLoadFiles(XinzengXiugaiJimaiDianActivity.this, file0, "", file0, "logo", pathList, "desPic", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// 发布的结果
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				// 如果返回品牌名称的完整性
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, result);
				} else {
					ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, result);
					int flat= ShopSP.getflat(XinzengXiugaiJimaiDianActivity.this);
					if (flat==0){
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			} else {
				ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after cancel. When the back key caused the cancel, the
			// loading dialog is already gone.
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}

	/**
	 * Edit upload with mark 1. It sends only the values it knows, and always includes every time
	 * slot, with an empty string for an unset slot.
	 */
	private class SubmitAsyncTask1 extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// 用来封装提交的信息
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			if (StringUtil.isNotEmpty(address)) {
				reMap.put("address", address);
			} // 经营地址
			// Ids of 0 or less, the default when the address screen gave none, are left out.
			if (shengId >0) {
				reMap.put("shengId",String.valueOf(shengId)); }  // 省ID
			if (shiId>0) {
				reMap.put("shiId", String.valueOf(shiId));} // 市ID
			if (xianId > 0){
				reMap.put("xianId", String.valueOf(xianId));  // 县ID
			}

			reMap.put("self", String.valueOf(self));
			if (StringUtil.isNotEmpty(lonString)) {
				// Fallback example: when lonString is null and workLongitude from the bean is
				// 116.4, "116.4" is sent.
				reMap.put("longitude", lonString); } else {
				reMap.put("longitude", String.valueOf(workLongitude)); } // 经营地址

			if (StringUtil.isNotEmpty(lanString)) {
				reMap.put("latitude", lanString); } else {
				reMap.put("latitude", String.valueOf(workLatitude));} // 经营地址

			reMap.put("mark ", String.valueOf(1));

			if (StringUtil.isNotEmpty(dzName)) { reMap.put("dzName", dzName); } // 店长姓名
			if (StringUtil.isNotEmpty(mobile)) { reMap.put("mobile", mobile); } // 店长手机号

			reMap.put("jmName ", name); // 店铺名字

			// 经营时间
			if (!"-".equals(time1)&&StringUtil.isNotEmpty(time1)){
				reMap.put("time1", time1);
			}else {
				reMap.put("time1", "");
			}
			if (StringUtil.isNotEmpty(content)) {
				reMap.put("reark", content);
			}
			// Unlike the create task, "null-null" is also treated as unset here and sent as an
			// empty string.
			if (!"-".equals(time2)&&!"null-null".equals(time2)&&StringUtil.isNotEmpty(time2)){
				reMap.put("time2", time2);
			}else {
				reMap.put("time2", "");
			}
			if (!"-".equals(time3)&&!"null-null".equals(time3)&&StringUtil.isNotEmpty(time3)){
				reMap.put("time3", time3);
			}else {
				reMap.put("time3", "");
			}
			if (!"-".equals(time4)&&!"null-null".equals(time4)&&StringUtil.isNotEmpty(time4)){
				reMap.put("time4", time4);
			}else {
				reMap.put("time4", "");
			}
			String url = "https://app.shopserver.example/servlet/jmstore/CreatJMStoreServlet";
			UploadUtil up = UploadUtil.getInstance();
			// 放图片的地址
			List<String> pathList = null;
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			if (imgListLogo != null && imgListLogo.size() != 0) {
				File file = new File(imgListLogo.get(0).getImagePath());
			}
			File file0 = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Same upload call as the create task, with this task's map and the same image lists.
			return up.upLoadFiles(XinzengXiugaiJimaiDianActivity.this, file0, "", file0, "logo", pathList, "desPic", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// 发布的结果
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				// 如果返回品牌名称的完整性
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, result);
				} else {
					ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, result);
					int flat= ShopSP.getflat(XinzengXiugaiJimaiDianActivity.this);
						if (flat==0){
							Intent intent = getIntent();
							intent.putExtra("isRefresh", true);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
				}
			} else {
				ToastUtil.show(XinzengXiugaiJimaiDianActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}

}
