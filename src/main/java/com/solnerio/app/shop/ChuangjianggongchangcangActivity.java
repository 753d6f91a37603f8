/*
 * Collects a supplier's name, description, region, map-picked coordinates, detailed address, phone
 * number with an SMS verification code, and images, then sends them through UploadUtil as one
 * multipart upload in a background task. One task type, SubmitAsyncTask, serves two requests,
 * chosen by the shared field flg: 1 sends only the phone number to ask for a code, and 0 sends the
 * whole form with images. Picking an address first runs a Baidu district search and, once it
 * answers, opens a map screen whose result supplies poiaddress and the coordinate strings that
 * submission requires. Results from other screens return through onActivityResult, matched on
 * result code 18 for image picking and on request code otherwise.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建工厂仓
 * 
 */
public class ChuangjianggongchangcangActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener, OnGetDistricSearchResultListener {
	/**
	 * Header text, passed in by the caller; when it is empty the default title is shown instead.
	 */
	private String title;
	/**
	 * Whether the last district search found the district; it is forwarded to the map screen.
	 */
	private boolean isqu;
	/**
	 * Rebuilt on each address tap; the old instance is destroyed first, and onDestroy releases the
	 * last one.
	 */
	private DistrictSearch mDistrictSearch;

	private String shiname;
	private int shiid;

	private String shengname;
	private int shengid;

	private String xianname;
	private int xianid;
	private LoadingDialog mLoadingDialog;
	private EditText editText11;
	private RelativeLayout rl_dianqutupian;
	private ImageView img01;
	private TextView shop_title_tv, textView70, textView77;
	/**
	 * Compared with resultCode, not requestCode, so any returning screen that reports 18 is
	 * handled as the image picker.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private LinearLayout ll_diqu;
	private TextView tv_adderss3;
	private TextView tv_address1;// 地址
	private EditText edt_adderss, et_yangzhengma;// 详细地址
	private LinearLayout ll_address1;
	private EditText edt_bili, edt_name;
	private TextView tv_address;
	private TextView tv_adderss2;
	private EditText edt_zhanghao;// 手机号
	private EditText edt_phone;// 售后电话
	private String city;
	private String shi;
	private String sheng;
	private int sId;
	private int cId;
	private String town;
	private double hxpoint;
	private double hypoint;
	/**
	 * Place name from the map screen; it is put in front of the typed detailed address in the
	 * upload.
	 */
	private String poiaddress;

	private String name;
	private long id;
	private long id1;

	private String mobile;
	private String remark;
	private String whname;
	private String address, address1;
	private String fwphone;
	/**
	 * Supplier images from picker action 1; a full submit needs at least one, and their paths are
	 * uploaded in reverse order.
	 */
	private List<ImageItem> imgListDetail;
	/**
	 * Images from picker action 2; when present, its first item is uploaded as the single file
	 * part.
	 */
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListdianpu;
	private List<ImageItem> imgListsuoluetu;
	private RequestQueue rq;
	/**
	 * Task currently running; a new submit cancels it, and so does closing the loading dialog with
	 * the back key.
	 */
	private SubmitAsyncTask sat;
	/**
	 * Goes to the "latitude" field, while lonString goes to "longitude"; both come only from the
	 * map screen result.
	 */
	private String lanString;
	private String lonString;
	private String name1;
	private LinearLayout ll_address;
	private Button but1, but2, buHuoqu;
	private RelativeLayout rl_yanzhengma1;
	private double discount;
	/**
	 * 1 for a code request and 0 for a full submit; the background task and onPostExecute both
	 * read it, so it is set before startSubmit.
	 */
	private int flg = 0;
	/**
	 * Runs the 60-second lock on the send-code button; onDestroy cancels it.
	 */
	private TimeCount time;
	private String authcode;
	private NearLifeBean2 bean;
	private Button button1;
	private final int CROP_REQUEST_CODE = 22;
	/**
	 * Output location chosen in crop() and decoded again when the crop screen returns.
	 */
	private Uri uritempFile;
	private int townid;
	private int tradefeetype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangjian_gongchangcang);

		// Missing string extras come back null and missing int extras come back 0.
		title = getIntent().getStringExtra("title");
		town = getIntent().getStringExtra("town");
		city = getIntent().getStringExtra("shi");
		sheng = getIntent().getStringExtra("sheng");
		shengid = getIntent().getIntExtra("shengid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		townid = getIntent().getIntExtra("townid", 0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
		ll_address1.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);

		if (StringUtil.isNotEmpty(title)) {
			shop_title_tv.setText(title);
		} else {
			shop_title_tv.setText("添加店铺");
		}

		edt_name = (EditText) findViewById(R.id.edt_name);
		editText11 = (EditText) findViewById(R.id.editText11);
		DoubleUtil.setHintTextSize(editText11, "描述|简介|公告", 16);

		rl_dianqutupian = (RelativeLayout) findViewById(R.id.rl_dianqutupian);
		rl_dianqutupian.setOnClickListener(this);
		textView70 = (TextView) findViewById(R.id.textView70);
		ll_diqu = (LinearLayout) findViewById(R.id.ll_diqu);
		ll_diqu.setOnClickListener(this);
		tv_adderss3 = (TextView) findViewById(R.id.tv_adderss3);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		edt_adderss = (EditText) findViewById(R.id.edt_adderss);
		edt_zhanghao = (EditText) findViewById(R.id.edt_zhanghao);
		et_yangzhengma = (EditText) findViewById(R.id.et_yangzhengma);
		// Java concatenation writes a null part as the text "null", so this label is non-empty
		// even when extras are missing.
		tv_adderss3.setText(sheng + city + town);
		rl_yanzhengma1 = (RelativeLayout) findViewById(R.id.rl_yanzhengma1);
		rl_yanzhengma1.setVisibility(View.VISIBLE);
		buHuoqu = (Button) findViewById(R.id.send_code);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The number must be non-empty and pass StringUtil.isTel before a code is requested.
		case R.id.send_code:// 获取验证码
			mobile = edt_zhanghao.getText().toString();
			if (mobile == null) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入手机号!");
			} else if (mobile.equals("")) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入手机号!");
			} else if (!StringUtil.isTel(mobile)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入正确手机号!");
			} else {

				// Tells the task to send only the mobile field and to drop every file part.
				flg = 1;
				// The dialog is created once and reused; its dismiss listener lets the back key
				// cancel the running task.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(
							ChuangjianggongchangcangActivity.this);
					mLoadingDialog.setCanceledOnTouchOutside(false);
					mLoadingDialog.setOnDialogDismissListener(this);
					mLoadingDialog.setTitle("提交中");
				}
				mLoadingDialog.show();
				startSubmit();

			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_dianqutupian:// 跳转到图片选择界面
			Intent in = new Intent();
			in.setClass(ChuangjianggongchangcangActivity.this,
					PublishedActivity.class);
			// The picker reads the shared Bimp list, so reopening it shows the earlier picks; with
			// none, the list is cleared.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}

			// The picker returns action 1, which onActivityResult uses to store the picks in
			// imgListDetail; total passes 6 to the picker.
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 6);
			in.putExtra("title_name", "供应商图片");
			startActivityForResult(in, 12);
			break;

		// Checks run in order, and the first failure shows a toast and stops the submit.
		case R.id.btn_tijian:// 提交信息
			flg = 0;
			whname = edt_name.getText().toString();
			address = tv_address1.getText().toString();
			address1 = edt_adderss.getText().toString();
			mobile = edt_zhanghao.getText().toString();
			remark = editText11.getText().toString();
			authcode = et_yangzhengma.getText().toString();
			if ("".equals(mobile)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入供应商手机号！");
			} else if (mobile.length() != 11) {
				// This branch tests only for 11 characters; StringUtil.isTel is not called here.
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入正确供应商手机号！");
			}

			else if (StringUtil.isEmpty(authcode)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入验证码！");
			} else if (StringUtil.isEmpty(whname)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入供应商名字!");
			} else if (StringUtil.isEmpty(remark)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入描述信息！");
			} else if (StringUtil.isEmpty(address)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请选择供应商地址!");
			} else if (StringUtil.isEmpty(lonString)) {
				// The coordinates are set only by the map screen result, so the user must pick an
				// address through ll_address1 first.
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请选择供应商坐标!");
			} else if (StringUtil.isEmpty(lanString)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请选择供应商坐标!");
			} else if (StringUtil.isEmpty(address1)) {
				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请输入详细地址!");
			} else if (imgListDetail == null) {

				ToastUtil.show(ChuangjianggongchangcangActivity.this,
						"请先选择供应商图片!");
			} else {
				// A list that exists but is empty is rejected the same way as a null one.
				if (imgListDetail.size() == 0) {
					ToastUtil.show(ChuangjianggongchangcangActivity.this,
							"请先选择供应商图片!");
				} else {
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(
								ChuangjianggongchangcangActivity.this);
						mLoadingDialog.setCanceledOnTouchOutside(false);
						mLoadingDialog.setOnDialogDismissListener(this);
						mLoadingDialog.setTitle("提交中");
					}
					mLoadingDialog.show();
					startSubmit();
				}

			}
			break;
		case R.id.ll_address1:
			// The district search below needs the region label to be filled.
			if (StringUtil.isEmpty(tv_adderss3.getText().toString())) {
				ToastUtil
				.show(ChuangjianggongchangcangActivity.this, "请先选择所在地区!");
			} else {
				// If the dialog is first created here, it gets no dismiss listener and no title.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(
							ChuangjianggongchangcangActivity.this);
					mLoadingDialog.setCanceledOnTouchOutside(false);
				}
				mLoadingDialog.show();
				if (mDistrictSearch != null) {
					mDistrictSearch.destroy();
				}
				// The search uses city and district names; onGetDistrictResult receives the answer
				// and opens the map screen.
				mDistrictSearch = DistrictSearch.newInstance();
				mDistrictSearch.setOnDistrictSearchListener(this);
				mDistrictSearch.searchDistrict(new DistrictSearchOption()
				.cityName(city).districtName(town));
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as not found; any other error code leaves isqu true.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(ChuangjianggongchangcangActivity.this,
				SelectJingyingAddressMapActivity.class);

		// Both branches send city and district, and the not-found case adds flag 1.
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("qu", town);
			in.putExtra("flag", 1);

		}
		in.putExtra("isqu", isqu);

		// Request code 84 routes the map result to the poiaddress and coordinate handling in
		// onActivityResult.
		startActivityForResult(in, 84);
		// Closes the dialog that was shown when the address row was tapped.
		mLoadingDialog.dismiss();
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// cancel(true) also interrupts the old task's thread, so only the newest request keeps
		// running.
		if (null != sat) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	/**
	 * 
	 * 上传任务，支持取消
	 * 
	 */

	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		/**
		 * Builds the form fields and file lists from activity fields on the worker thread, then
		 * blocks on the upload and returns the server text.
		 */
		protected String doInBackground(String... params) {

			String result = null;
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");

			// With flg 1 the map holds only the mobile number; otherwise it holds the full form.
			if (flg == 1) {
				reMap.put("mobile", mobile);
			} else {
				reMap.put("whname", whname);
				reMap.put("remark", remark);
				// The two parts are joined with no separator, so "A Road" and "No. 5" become "A
				// RoadNo. 5".
				reMap.put("address", poiaddress + address1);
				reMap.put("latitude", lanString);
				reMap.put("longitude", lonString);
				reMap.put("mobile", mobile);
				reMap.put("authcode ", authcode);

			}

			String url = "https://api.example/servlet/yixianyipin/AddTownPinPaiDianServlet";
			UploadUtil up = UploadUtil.getInstance();

			// These three lists stay null, so only file0 and pathList4 can carry files.
			List<String> pathList2 = null;
			List<String> pathList4 = null;
			List<String> pathList3 = null;
			List<String> pathList1 = null;
			if (imgListDetail != null) {
				pathList4 = new ArrayList<String>();
				int size1 = imgListDetail.size();
				for (int i = 0; i < size1; i++) {
					pathList4.add(imgListDetail.get(i).getImagePath());

				}
				// Picks [a, b, c] are sent as [c, b, a].
				Collections.reverse(pathList4);

			}
			File file0 = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {

				file0 = new File(imgListZhuTu.get(0).getImagePath());

			}
			// A code request sends no files, even when images were picked.
			if (flg == 1) {
				file0 = null;
				pathList4 = null;
			}

			Log.e("upload_info", "需要传的数据准备完毕");

			// Each file group is passed with a field name beside it, and the endpoint goes under
			// the key "url".
			result = up.upLoadFiles3(ChuangjianggongchangcangActivity.this,
					file0, "", pathList1, "", pathList2, "", pathList3, "",
					pathList4, "url", url, reMap);

			return result;

		}

		/**
		 * Runs on the UI thread after a task that was not cancelled.
		 */
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The dialog closes before the result is checked, so it closes on empty results too.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// Any non-empty server text is shown as a toast, then ShopSP's flag decides whether
			// the call succeeded.
			if ((result != null) && !"".equals(result)) {
				ToastUtil
						.show(ChuangjianggongchangcangActivity.this, result);

				// For a full submit, a flag of 0 returns isRefresh to the caller and closes the
				// screen.
				if (flg == 0) {
					int flat = ShopSP.getflat(ChuangjianggongchangcangActivity.this);
					if (flat == 0) {
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					int flat = ShopSP.getflat(ChuangjianggongchangcangActivity.this);
					if (flat == 0) {
						// 60,000 ms with 1,000 ms ticks counts down about sixty seconds on the
						// button.
						time = new TimeCount(1 * 60 * 1000, 1000);
						time.start();
						buHuoqu.setClickable(false);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
					} else {
						// The rate-limit message is matched by its exact text, and the button is
						// made clickable again so the user can retry later.
						if (result.equals("获取验证码时间间隔不能小于一分钟!")) {
							buHuoqu.setClickable(true);
							buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							ToastUtil
							.show(ChuangjianggongchangcangActivity.this, "获取验证码时间间隔不能小于一分钟!");
						} else {

							buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
							buHuoqu.setClickable(true);

						}
					}
				}

			} else {
				// A null result and an empty string are handled the same way.
				ToastUtil
						.show(ChuangjianggongchangcangActivity.this, "服务器返回数据为空");
			}

		}

		/**
		 * Runs in place of onPostExecute after cancel, so no toast appears.
		 */
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		};

	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks do not touch the button after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDialogDismissByBackKey() {
		// Cancels the upload when the user closes the dialog with the back key.
		if (null != sat) {
			sat.cancel(true);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// The returning screen must put an "action" extra; it picks which list receives the
			// selection.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// If the picker returned no bitmaps, the earlier imgListDetail is kept.
				if (Bimp.selectBitmap.size() > 0) {

					imgListDetail = Bimp.getList();
				}
				// For example, three picks show "已选择3张", and an empty list shows the prompt again.
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						textView70.setText("点击选择");
					} else {
						textView70.setText("已选择" + imgListDetail.size() + "张");
					}

				}
				break;
			case 2:
				// Action 2 fills the main image list and shows its first item through Picasso.
				if (Bimp.selectBitmap.size() > 0) {

					imgListZhuTu = Bimp.getList();
					if (imgListZhuTu != null) {

						img01.setBackground(null);
						File file = new File(imgListZhuTu.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img01);
					}
				}
				break;
			}
		} else {
			// Map screen result: sets the shown place name and both coordinate strings.
			if (requestCode == 84) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						poiaddress = bundle.getString("poiaddress");
						tv_address1.setText(poiaddress);
						lanString = bundle.getString("lanString");
						lonString = bundle.getString("lonString");

					}
				}
			} else if (requestCode == 9) {
				// Region screen result: replaces city, district and ids, then rebuilds the region
				// label.
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						city = bundle.getString("city");
						town = bundle.getString("town");
						sId = bundle.getInt("sId");
						cId = bundle.getInt("cId");
						townid = bundle.getInt("townid");
						sheng = bundle.getString("sheng");
						tv_adderss3.setText(sheng + city + town);
					}

				}

			} else if (requestCode == CROP_REQUEST_CODE) {
				// Decodes the cropped file at uritempFile; a missing file leaves bitmap null.
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// A failed decode returns early, so super.onActivityResult is skipped.
				if (bitmap == null) {
					ToastUtil.show(ChuangjianggongchangcangActivity.this, "图片裁剪失败，请重试");
					return;
				}

				// The cropped image is saved to storage and takes the place of the first main
				// image.
				imgListZhuTu.set(0, saveImage(bitmap));
				Picasso.with(ChuangjianggongchangcangActivity.this)
						.load(new File(imgListZhuTu.get(0).imagePath))
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01).fit().centerCrop()
						.tag(this).into(img01);
			} else if (requestCode == 15) {
				// Shows the two returned names as "name-name1".
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						id = bundle.getLong("id");
						id1 = bundle.getLong("id1");
						name = bundle.getString("name");
						name1 = bundle.getString("name1");
						textView77.setText(name + "-" + name1);
					}
				}
			}
			// Reached only when the result code is not the image-pick code.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Writes the bitmap out through ImageUtil and wraps it with its saved path as an ImageItem.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem photo = new ImageItem();
		photo.setBitmap(bitmap);
		photo.setImagePath(path);
		return photo;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop screen for a square crop of the given image.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		// An aspect of 1:1 with 200 by 200 output gives a square 200-pixel image.
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("scale", true);
		String path = Environment.getExternalStorageDirectory().getPath();
		// The crop writes small.jpg to external storage, and the CROP_REQUEST_CODE branch reads it
		// back.
		uritempFile = Uri.parse("file:///" + path + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in the finally block whether or not decoding succeeded.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Locks the send-code button and shows the seconds left, then unlocks it when the time runs
	 * out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Unlocks the button and sets its text to ask for a new code.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		/**
		 * Keeps the button locked on every tick, in case something made it clickable again.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buHuoqu.setClickable(false);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Integer division drops the remainder, so 59,400 ms shows as 59.
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
