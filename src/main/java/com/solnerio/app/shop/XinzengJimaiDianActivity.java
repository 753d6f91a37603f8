/*
 * A form screen for creating or editing a store record. It also shows an existing record
 * read-only. onCreate reads an optional serialized bean and an int "mark" from the intent extras,
 * fills the form from the bean, and when mark is 1 makes the inputs unfocusable and gives them no
 * click handlers. The address, work-time and image pickers report back through onActivityResult,
 * which writes the address, coordinates, region ids, time ranges and image lists into fields. Two
 * AsyncTasks send those fields with the images as one upload through UploadUtil. On success they
 * return RESULT_OK with "isRefresh" set.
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

public class XinzengJimaiDianActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener {

	private Button button1, button2;
	private Button look, look1;
	private EditText shopName, editContent;
	private TextView tv_address;
	private PopSelectPicture mPopSelectPicture;
	private RequestQueue rq;
	private TextView edtAddress;
	private ImageView buSelectImgs;
	private ImageView buSelectZhuTu;
	/**
	 * Compared against resultCode, not requestCode, in onActivityResult: the image picker signals
	 * its return through the result code.
	 */
	private final int RESULT_CODE_PICK_IMGS = 0x12;
	private final int CROP_REQUEST_CODE = 0x16;
	/**
	 * Also matched against resultCode when the work-time picker returns.
	 */
	private final int RESULT_CODE_PICK_TIME = 0x13;
	private List<ImageItem> imgListDetail;
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListLogo;
	private SubmitAsyncTask sat;
	private SubmitAsyncTask1 sat1;
	private LoadingDialog mLoadingDialog;
	/**
	 * name and content are read from the inputs at submit time. address comes from the bean or
	 * from the address picker.
	 */
	private String name, dzName, mobile, address, city, content;
	private TextView xiaoquname;
	private String shengid, sheng, cityid, town, xianid;
	/**
	 * Region ids; 0 means unset, which is why SubmitAsyncTask1 sends them only when greater than
	 * 0.
	 */
	private int shengId, shiId, xianId;
	private TextView textView64;
	private String time;
	private TextView tvWorkTime;
	/**
	 * Eight time parts, paired as start/end. The pairs Jobstarttime/Downstarttime,
	 * Jobsxiatime/Jobendtime, Date1/Date2 and Date3/Date4 form time1 to time4.
	 */
	private String Jobstarttime, Downstarttime, Jobsxiatime, Jobendtime, Date1,
			Date2, Date3, Date4;
	/**
	 * Each is "start-end". Unset parts concatenate to "null-null" and empty parts give "-", so the
	 * submit checks test for those literals.
	 */
	private String time1, time2, time3, time4;
	private String time5, time6, time7, time8;
	private LizhangWeihuiXinxiBean bean;
	private int act;
	private CheckBox checkBox;
	/**
	 * 1 when the checkbox is checked. It starts at 1 to match checkBox.setChecked(true) in
	 * onCreate.
	 */
	private int self = 1;
	/**
	 * Coordinates as strings from the address picker. They stay null until that picker returns.
	 */
	private String lanString, lonString;
	/**
	 * 1 puts the screen in view mode: no edit listeners, and the image button opens the edit
	 * screen instead of submitting.
	 */
	private int mark;
	private RelativeLayout rl_23;
	private EditText pa_edit_dzName, pa_edit_mobile;
	private View rl_picture;
	/**
	 * 1 when the bean has both a manager name and a mobile. button1 then asks to unbind instead of
	 * opening the invitation screen.
	 */
	private int flag;
	private LinearLayout ll_dzName, ll_mobile;
	private View v1, v2;
	/**
	 * Bean coordinates, used by SubmitAsyncTask1 when the address picker was not used.
	 */
	private double workLongitude;
	private double workLatitude;
	private String workAddress;
	private long lizhangInfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xinzeng_jimaidian);
		rq = VolleyHttp.getAppRequestQueue(this);

		// Extras may be null. All of the setup below, including the manager field lookups and
		// every listener except back and the image button, runs only when extras exist.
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
		textView64 = (TextView) findViewById(R.id.textView64);
		tvWorkTime = (TextView) findViewById(R.id.textView2);
		rl_picture = findViewById(R.id.rl_picture);
		findViewById(R.id.imageView1).setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		checkBox.setChecked(true);
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
			mark = bundle.getInt("mark");
			if (bean != null) {
				shengId = bean.getShengId();
				shiId = bean.getShiId();
				xianId = bean.getXianId();
				address = bean.getAddress();
				workLatitude = bean.getLatitude();
				workLongitude = bean.getLongitude();
			}
			// Mark 1 expects a bean, because getSelftype is called on it here without a null
			// check.
			if (mark == 1) {
				if (bean.getSelftype() == 1) {
					checkBox.setChecked(true);
					self = 1;
				} else {
					checkBox.setChecked(false);
					self = 0;
				}

			}
			// button1 ends up hidden in all three branches; only flag differs.
			if (bean != null) {
				if (StringUtil.isNotEmpty(bean.getDzname())
						&& StringUtil.isNotEmpty(bean.getMobile())) {
					button1.setVisibility(View.GONE);
					flag = 1;
				} else {
					button1.setVisibility(View.GONE);
					flag = 0;
				}
			} else {
				button1.setVisibility(View.GONE);
				flag = 0;
			}
			button1.setOnClickListener(this);
			ll_dzName = (LinearLayout) findViewById(R.id.ll_dzName);
			ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
			pa_edit_mobile = (EditText) findViewById(R.id.pa_edit_mobile);
			pa_edit_dzName = (EditText) findViewById(R.id.pa_edit_dzName);
			rl_23 = (RelativeLayout) findViewById(R.id.rl_23);
			v1 = findViewById(R.id.v1);
			v2 = findViewById(R.id.v2);

			// View mode turns off focus and registers no listeners for address, time, images or
			// checkbox, so those rows do nothing when tapped.
			if (mark == 1) {
				shopName.setFocusable(false);
				editContent.setFocusable(false);
				buSelectImgs.setFocusable(false);
				rl_picture.setFocusable(false);
				checkBox.setFocusable(false);
				findViewById(R.id.work_time).setFocusable(false);
				findViewById(R.id.rl_address).setFocusable(false);
				rl_23.setVisibility(View.GONE);
				rl_23.setOnClickListener(this);
				ll_dzName.setVisibility(View.GONE);
				ll_mobile.setVisibility(View.GONE);
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
			} else {
				// Keeps self in step with the checkbox on every tap.
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkBox.isChecked()) {
							self = 1;
						} else {
							self = 0;
						}
					}
				});
				findViewById(R.id.rl_address).setOnClickListener(this);
				findViewById(R.id.work_time).setOnClickListener(this);
				buSelectImgs.setOnClickListener(this);
				rl_picture.setOnClickListener(this);
				rl_23.setVisibility(View.GONE);
				ll_dzName.setVisibility(View.GONE);
				ll_mobile.setVisibility(View.GONE);
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
			}
			// Reads the region ids again through the lower-case getters, overwriting the values
			// read earlier.
			if (bean != null) {
				shengId = bean.getShengid();
				shiId = bean.getShiid();
				xianId = bean.getXianid();
				dzName = bean.getDzname();
				mobile = bean.getMobile();
				if (StringUtil.isNotEmpty(dzName)) {
					pa_edit_dzName.setText(dzName);
				}
				if (StringUtil.isNotEmpty(mobile)) {
					pa_edit_mobile.setText(mobile);
				}
				workLongitude = bean.getLongitude();
				workLatitude = bean.getLatitude();
				shopName.setText(bean.getName());
				editContent.setText(bean.getRemark());
				if (StringUtil.isNotEmpty(bean.getLogo())) {
					buSelectImgs.setVisibility(View.VISIBLE);
					Picasso.with(this).load(bean.getLogo())
							.placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit().centerCrop()
							.tag(this).into(buSelectImgs);
				}
				// Despic is a comma-separated URL list and only its count is shown. "a,b" gives 2.
				// A string of only commas such as "," splits to length 0, because String.split
				// drops trailing empty strings.
				if (StringUtil.isNotEmpty(bean.getDespic())) {
					String[] urls = bean.getDespic().split(",");
					int size = urls.length;
					if (size == 0) {
						textView64.setText("请选择图片");
					} else {
						textView64.setText("已选择" + size + "张");
					}
				} else {
					textView64.setText("请选择图片");
				}
				tv_address.setText(bean.getAddress());

				// Takes the highest non-empty range and assumes the lower ones are filled too.
				// Each range must contain "-": "a-b" gives start "a" and end "b", while a range
				// without "-" makes index [1] throw.
				if (!"null-null".equals(bean.getTime4())
						&& StringUtil.isNotEmpty(bean.getTime4())) {
					time = bean.getTime1() + "," + bean.getTime2() + ","
							+ bean.getTime3() + "," + bean.getTime4();
					String[] strtime = bean.getTime1().split("-");
					Jobstarttime = strtime[0];
					Downstarttime = strtime[1];
					String[] strtime1 = bean.getTime2().split("-");
					Jobsxiatime = strtime1[0];
					Jobendtime = strtime1[1];
					String[] strtime2 = bean.getTime3().split("-");
					Date1 = strtime2[0];
					Date2 = strtime2[1];
					String[] strtime3 = bean.getTime4().split("-");
					Date3 = strtime3[0];
					Date4 = strtime3[1];
				} else if (!"null-null".equals(bean.getTime3())
						&& StringUtil.isNotEmpty(bean.getTime3())) {
					time = bean.getTime1() + "," + bean.getTime2() + ","
							+ bean.getTime3();
					String[] strtime = bean.getTime1().split("-");
					Jobstarttime = strtime[0];
					Downstarttime = strtime[1];
					String[] strtime1 = bean.getTime2().split("-");
					Jobsxiatime = strtime1[0];
					Jobendtime = strtime1[1];
					String[] strtime2 = bean.getTime3().split("-");
					Date1 = strtime2[0];
					Date2 = strtime2[1];

				} else if (!"null-null".equals(bean.getTime2())
						&& StringUtil.isNotEmpty(bean.getTime2())) {
					time = bean.getTime1() + "," + bean.getTime2();
					String[] strtime = bean.getTime1().split("-");
					Jobstarttime = strtime[0];
					Downstarttime = strtime[1];
					String[] strtime1 = bean.getTime2().split("-");
					Jobsxiatime = strtime1[0];
					Jobendtime = strtime1[1];
				} else if (!"null".equals(bean.getTime1())
						&& !"null-null".equals(bean.getTime1())
						&& StringUtil.isNotEmpty(bean.getTime1())) {
					time = bean.getTime1();
					String[] strtime = time.split("-");
					Jobstarttime = strtime[0];
					Downstarttime = strtime[1];
				}
				// Parts not set above are null, so time2 becomes "null-null" when only time1
				// exists.
				time1 = Jobstarttime + '-' + Downstarttime;
				time2 = Jobsxiatime + '-' + Jobendtime;
				time3 = Date1 + '-' + Date2;
				time4 = Date3 + '-' + Date4;
				// Shows the raw comma-joined ranges. After the time picker returns, setTime shows
				// formatted text instead.
				tvWorkTime.setText(time);
			}

		}

	}

	/**
	 * The popup is built once and reused. It receives imgListDetail as it is at that moment, which
	 * is null before any pick, plus the bean's despic string or "".
	 */
	private void showPop() {
		if (mPopSelectPicture == null) {
			if (bean != null) {
				mPopSelectPicture = new PopSelectPicture(this, imgListDetail,
						bean.getDespic());
			} else {
				mPopSelectPicture = new PopSelectPicture(this, imgListDetail,
						"");
			}
		}
		mPopSelectPicture.show(rl_picture);
	}

	/**
	 * Posts the record id to the unbind endpoint. A "flat" of 0 shows "desc" and closes the
	 * screen, 99 forces a re-login and 1 only shows "desc".
	 */
	private void jiebang() {// 解绑
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(XinzengJimaiDianActivity.this);
		}
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("jmdid", bean.getId());
		LlJsonHttp request = new LlJsonHttp(
				XinzengJimaiDianActivity.this,
				com.android.volley.Request.Method.POST,
				"jmstore/JBDZServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// When "flat" is missing, the else-if getInt throws JSONException. It
							// is caught and printed, so the user sees nothing.
							if (jsonObject.has("flat")
									&& 0 == jsonObject.getInt("flat")) {
								ToastUtil.show(XinzengJimaiDianActivity.this,
										jsonObject.get("desc").toString());
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										XinzengJimaiDianActivity.this, true);

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(XinzengJimaiDianActivity.this,
										jsonObject.get("desc").toString());
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(XinzengJimaiDianActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * Only the positive button runs jiebang. The negative handler is empty, and the dialog just
	 * closes.
	 */
	private void Shifoujiebang() {// 解绑是否了
		AlertDialog.Builder builder = new AlertDialog.Builder(
				XinzengJimaiDianActivity.this);
		builder.setTitle("提示？");
		builder.setMessage("是否解绑手机号为" + bean.getMobile() + "的店长！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				jiebang();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches every registered click by view id.
		switch (v.getId()) {
		case R.id.button1:// 绑定店长
			// With a bound manager, ask to unbind. Otherwise open the invitation screen and close
			// this one.
			if (flag == 1) {
				Shifoujiebang();
			} else {
				Intent in21 = new Intent();
				in21.setClass(this, lizhangYaoyueDianzhangActivity.class);
				startActivity(in21);
				finish();
			}
			break;
		case R.id.imageView1:
			// In view mode this opens the edit screen with the same bean and mark 1 and closes
			// this one. Otherwise it validates and submits a new record.
			if (mark == 1) {
				Intent in19 = new Intent();
				in19.setClass(this, XinzengXiugaiJimaiDianActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("bean", bean);
				bundle1.putInt("mark", 1);
				in19.putExtras(bundle1);
				startActivity(in19);
				finish();
			} else {
				check();
			}
			break;
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.button2:
			Intent in24 = new Intent();
			in24.setClass(this, LizhangWeihuZitiListActivity.class);
			startActivity(in24);
			break;
		case R.id.rl_address: // 位置选择
			Intent in4 = new Intent(XinzengJimaiDianActivity.this,
					LizhangAddJimaidianAddressDetileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			in4.putExtras(bundle);
			// Request code 82 is what onActivityResult matches to read the picked address.
			startActivityForResult(in4, 82);
			break;
		case R.id.pa_bu_select_imgs:
			Intent in = new Intent();
			in.setClass(this, PublishedActivity.class);
			// Bimp keeps the picker's selection in shared static state. Seeding it with the
			// current list, or clearing it, makes the picker start from what this screen already
			// holds.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			// The picker hands back action 2, which onActivityResult handles as the main image.
			// total 1 limits the pick to a single image.
			in.putExtra("action", 2);
			in.putExtra("total", 1);
			in.putExtra("title_name", "LOGO图片");
			startActivityForResult(in, 12);
			break;
		case R.id.work_time: // 时间
			Intent intent5 = new Intent();
			intent5.setClass(this, ShopWorkTimeMainActivity.class);
			Bundle b = new Bundle();
			// The current parts are passed so the picker can show them. Unset parts are passed as
			// null.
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
			Intent in23 = new Intent();
			in23.setClass(this, lizhangYaoyueDianzhangActivity.class);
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
	 * 店铺修改
	 */
	private void recheck() {
		Log.e("upload_info", "按钮被点击");
		// Unlike check, this also reads the manager name and mobile, and it requires neither
		// images nor an address.
		name = shopName.getText().toString();
		content = editContent.getText().toString();
		dzName = pa_edit_dzName.getText().toString();
		mobile = pa_edit_mobile.getText().toString();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(this, "请输入店铺名字");
		} else if (!"null-null".equals(time1) && !"-".equals(time1)
				&& !StringUtil.isEmpty(time1)) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit1();
		} else {
			ToastUtil.show(this, "请选择经营时间");
		}
	}

	/**
	 * 店铺新增
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		name = shopName.getText().toString();
		content = editContent.getText().toString();
		// Checks run in order: name, images, address, work time. The first failure shows a toast
		// and nothing is submitted.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(this, "请输入店铺名字");
		} else if (imgListDetail == null || imgListDetail.size() == 0) {
			ToastUtil.show(this, "请选择店铺图片");
		} else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "请选择经营地址");
		} else if (!"null-null".equals(time1) && !"-".equals(time1)
				&& !StringUtil.isEmpty(time1)) {
			// One dialog is created and reused. Touching outside cannot cancel it, and the back
			// key reaches onDialogDismissByBackKey.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();
		} else {
			ToastUtil.show(this, "请选择经营时间");
		}
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Cancels an earlier create task so that only one runs at a time.
		if (sat != null) {
			sat.cancel(true);
		}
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

	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
		if (sat1 != null) {
			sat1.cancel(true);
		}
	}

	/**
	 * Sends a new record with mark 0. doInBackground reads the activity fields from the worker
	 * thread as they were set on the UI thread.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("address", address);
			// Both are null unless the address picker has returned.
			reMap.put("longitude", lonString);
			reMap.put("latitude", lanString);
			reMap.put("shengId", String.valueOf(shengId));
			reMap.put("shiId", String.valueOf(shiId));
			reMap.put("xianId", String.valueOf(xianId));
			reMap.put("jmName ", name);
			reMap.put("self", String.valueOf(self));
			reMap.put("time1", time1);
			reMap.put("mark ", String.valueOf(0));
			if (StringUtil.isNotEmpty(content)) {
				reMap.put("reark", content);
			}
			// Optional ranges are sent only when both of their parts were set.
			if (!"-".equals(time2) && !"null-null".equals(time2)
					&& StringUtil.isNotEmpty(time2)) {
				reMap.put("time2", time2);
			}
			if (!"-".equals(time3) && !"null-null".equals(time3)
					&& StringUtil.isNotEmpty(time3)) {
				reMap.put("time3", time3);
			}
			if (!"-".equals(time4) && !"null-null".equals(time4)
					&& StringUtil.isNotEmpty(time4)) {
				reMap.put("time4", time4);
			}
			String url = "https://app.shop-server.example/servlet/jmstore/CreatJMStoreServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			// pathList stays null when no detail images were picked. Otherwise it holds their
			// paths in selection order.
			if (imgListDetail != null) { // 详情
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}

			if (imgListLogo != null && imgListLogo.size() != 0) {
				new File(imgListLogo.get(0).getImagePath());
			}

			File fileZhuTu = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				fileZhuTu = new File(imgListZhuTu.get(0).getImagePath());

			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Blocks on the worker thread and returns the server's response text.
			return up.upLoadFiles(XinzengJimaiDianActivity.this, fileZhuTu, "",
					fileZhuTu, "logo", pathList, "desPic", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(XinzengJimaiDianActivity.this, "服务器返回数据为空");
			} else {
				// Both branches show the response. Only the second also checks the flag read
				// through ShopSP, and on 0 it returns RESULT_OK with isRefresh true to the caller
				// and closes.
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(XinzengJimaiDianActivity.this, result);
				} else {
					ToastUtil.show(XinzengJimaiDianActivity.this, result);
					int flat = ShopSP
							.getflat(XinzengJimaiDianActivity.this);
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
			Log.e("upload_info", "上传线程结束");

		}

	}

	/**
	 * Sends an edit with mark 1. Address and region ids go only when set, coordinates fall back to
	 * the bean's values, and the manager name and mobile are added when present.
	 */
	private class SubmitAsyncTask1 extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			if (StringUtil.isNotEmpty(address)) {
				reMap.put("address", address);
			}
			if (shengId > 0) {
				reMap.put("shengId", String.valueOf(shengId));
			}
			if (shiId > 0) {
				reMap.put("shiId", String.valueOf(shiId));
			}
			if (xianId > 0) {
				reMap.put("xianId", String.valueOf(xianId));
			}
			reMap.put("self", String.valueOf(self));
			// With no picked coordinates, a bean longitude of 120.5 is sent as "120.5".
			if (StringUtil.isNotEmpty(lonString)) {
				reMap.put("longitude", lonString);
			} else {
				reMap.put("longitude", String.valueOf(workLongitude));
			}
			if (StringUtil.isNotEmpty(lanString)) {
				reMap.put("latitude", lanString);
			} else {
				reMap.put("latitude", String.valueOf(workLatitude));
			}
			reMap.put("mark ", String.valueOf(1));
			if (StringUtil.isNotEmpty(dzName)) {
				reMap.put("dzName", dzName);
			}
			if (StringUtil.isNotEmpty(mobile)) {
				reMap.put("mobile", mobile);
			}
			reMap.put("jmName ", name);
			// Here only "-" and empty mean unset, and those ranges go as "". A "null-null" value
			// is sent as it stands.
			if (!"-".equals(time1) && StringUtil.isNotEmpty(time1)) {
				reMap.put("time1", time1);
			} else {
				reMap.put("time1", "");
			}
			if (StringUtil.isNotEmpty(content)) {
				reMap.put("reark", content);
			}
			if (!"-".equals(time2) && StringUtil.isNotEmpty(time2)) {
				reMap.put("time2", time2);
			} else {
				reMap.put("time2", "");
			}
			if (!"-".equals(time3) && StringUtil.isNotEmpty(time3)) {
				reMap.put("time3", time3);
			} else {
				reMap.put("time3", "");
			}
			if (!"-".equals(time4) && StringUtil.isNotEmpty(time4)) {
				reMap.put("time4", time4);
			} else {
				reMap.put("time4", "");
			}
			String url = "https://app.shop-server.example/servlet/jmstore/CreatJMStoreServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			if (imgListDetail != null) { // 详情
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {

					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}

			if (imgListLogo != null && imgListLogo.size() != 0) {
				new File(imgListLogo.get(0).getImagePath());
			}

			File fileZhuTu = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				fileZhuTu = new File(imgListZhuTu.get(0).getImagePath());

			}
			Log.e("upload_info", "需要传的数据准备完毕");
			return up.upLoadFiles(XinzengJimaiDianActivity.this, fileZhuTu, "",
					fileZhuTu, "logo", pathList, "desPic", url, reMap);
		}

		/**
		 * Handles the response the same way as the create task.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(XinzengJimaiDianActivity.this, "服务器返回数据为空");
			} else {
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(XinzengJimaiDianActivity.this, result);
				} else {
					ToastUtil.show(XinzengJimaiDianActivity.this, result);
					int flat = ShopSP
							.getflat(XinzengJimaiDianActivity.this);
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
			Log.e("upload_info", "上传线程结束");

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is checked first. Only the address branch checks the request code.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// This branch reads data without a null check, so the image picker must return an
			// intent with extras.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1: // 店铺图片
				// The list is replaced only when Bimp holds a selection, so an empty pick keeps
				// the previous images.
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}

				if (imgListDetail != null) {
					// Three outcomes: no images picked yet leaves the label as it was, an empty
					// list prompts a pick, and otherwise the count is shown.
					if (imgListDetail.size() == 0) {
						textView64.setText("点击选择");
					} else {
						textView64.setText("已选择" + imgListDetail.size() + "张");
					}
				}
				break;
			case 2: // 主图
				if (Bimp.selectBitmap.size() > 0) {
					// The main image also becomes the detail list. The first picked bitmap is
					// shown on the image button.
					imgListZhuTu = Bimp.getList();
					imgListDetail = Bimp.getList();
					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					buSelectImgs.setImageBitmap(Bimp.selectBitmap.get(0).getBitmap());
				}
				break;
			default:
				break;
			}
		} else {
			// Address picker result. getInt falls back to 0, the unset value, when a region id is
			// missing.
			if (requestCode == 82) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						address = bundle.getString("menpai");
						lanString = bundle.getString("lanString");
						lonString = bundle.getString("lonString");
						shengId = bundle.getInt("shengId", 0);
						shiId = bundle.getInt("shiId", 0);
						xianId = bundle.getInt("xianId", 0);
						tv_address.setText(address);
					}
				}
			} else if (resultCode == RESULT_CODE_PICK_TIME) {
				if (data != null) {
					Bundle b = data.getExtras();
					if (b != null) {
						// Clears the old ranges before rebuilding all four from the returned
						// parts.
						time1 = "";
						time2 = "";
						time3 = "";
						time4 = "";
						Jobstarttime = b.getString("Jobstarttime"); // 读出数据
						Downstarttime = b.getString("Downstarttime");
						Jobsxiatime = b.getString("Jobsxiatime");
						Jobendtime = b.getString("Jobendtime");

						Date1 = b.getString("Date1");
						Date2 = b.getString("Date2");
						Date3 = b.getString("Date3");
						Date4 = b.getString("Date4");

						// A missing part comes back as null, so a range with neither part set
						// becomes "null-null".
						time1 = Jobstarttime + '-' + Downstarttime;
						time2 = Jobsxiatime + '-' + Jobendtime;
						time3 = Date1 + '-' + Date2;
						time4 = Date3 + '-' + Date4;

						setTime();
					}
				}
			}
			// The superclass is called only on this path; the image-picker branch returns without
			// it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setTime() {
		// The display text is built from all eight parts by StringUtil.matchingStrs.
		String str = StringUtil.matchingStrs(Jobstarttime, Downstarttime,
				Jobsxiatime, Jobendtime, Date1, Date2, Date3, Date4);
		tvWorkTime.setText(str);
	}

	private void crop(Uri uri) {
		// Builds a square crop request with a 200×200 output. The bitmap is returned in the result
		// data, and the result comes back under CROP_REQUEST_CODE.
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
}
