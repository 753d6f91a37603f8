/*
 * Lets the user edit a shop's name, description, logo image and business hours, prefilled from the
 * launching Intent's extras, then uploads them to the server as files plus form fields. Tapping
 * the image opens PublishedActivity for one cropped picture, and Bimp carries the selection there
 * and back. The work-time row opens ShopWorkTimeMainActivity, whose result replaces the eight time
 * fields and the summary text. Submitting runs check() and then startSubmit(), whose
 * SubmitAsyncTask builds the form map and file list off the main thread. onPostExecute closes the
 * loading dialog and shows the server message; when ShopSP.getflat is 0 it returns RESULT_OK with
 * isRefresh to the caller.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.mobile.ShopWorkTimeMainActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * 维护店铺信息
 */
public class WeihuDianpuXinxiActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener {
	/**
	 * Shop name and description inputs, read into goodsName and content by check() just before
	 * submitting.
	 */
	private EditText editGoodsName, editContent;

	private LoadingDialog mLoadingDialog;
	/**
	 * At most one submit task is tracked: startSubmit cancels the previous one before starting
	 * another, and a back-key dismiss of the dialog cancels it too.
	 */
	private SubmitAsyncTask sat;
	private TextView title;
	private ImageView buSelectImgs;	
	private Button buSelectZhuTu;

	private String goodsName;
	private String content;

	/**
	 * Newly picked logo image, set from Bimp after a pick result. Its paths are the files uploaded
	 * under brandUrl; while it is null, check() accepts the submit only if shopImg is set.
	 */
	private List<ImageItem> imgListDetail;
	/**
	 * Selection sent through the system crop; after a crop result its first item is replaced by
	 * the saved cropped bitmap.
	 */
	private List<ImageItem> imgListZhuTu;

	private String shopName;
	/**
	 * URL of the current logo, loaded with Picasso; when it is set, a submit can go ahead without
	 * a new pick.
	 */
	private String shopImg;
	private String shopDesc;
	private String shopAddress;

	/**
	 * Compared against the result code, not the request code: onActivityResult matches picks and
	 * time results by resultCode and crop results by requestCode.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private final int CROP_REQUEST_CODE = 22;
	private TextView tvWorkTime;
	private final int RESULT_CODE_PICK_TIME = 19;

	/**
	 * Business-hour values sent to and read back from ShopWorkTimeMainActivity. The launch Bundle
	 * and the upload use lowercase keys, but the result Bundle is read with capitalized keys such
	 * as "Jobstarttime".
	 */
	private String Jobstarttime;
	private String Downstarttime;
	private String Jobsxiatime;
	private String Jobendtime;
	private String Date1;
	private String Date2;
	private String Date3;
	private String Date4;

	private ShopInfoApprovedBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianpu_xinxi1);
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editContent = (EditText) findViewById(R.id.pa_edit_content);
		buSelectImgs = (ImageView) findViewById(R.id.pa_bu_select_imgs);
		buSelectImgs.setOnClickListener(this);
		// Any of these extras may be missing; the isNotEmpty guards below then leave the matching
		// view at its layout default.
		shopDesc = getIntent().getStringExtra("shopDesc");
		shopImg = getIntent().getStringExtra("shopImg");
		shopName = getIntent().getStringExtra("shopName");
		shopAddress = getIntent().getStringExtra("shopAddress");

		// 时间
		Jobendtime = getIntent().getStringExtra("jobendtime");
		Downstarttime = getIntent().getStringExtra("downstarttime");
		Jobstarttime = getIntent().getStringExtra("jobstarttime");
		Jobsxiatime = getIntent().getStringExtra("jobsxiatime");
		Date1 = getIntent().getStringExtra("date1");
		Date2 = getIntent().getStringExtra("date2");
		Date3 = getIntent().getStringExtra("date3");
		Date4 = getIntent().getStringExtra("date4");

		if (StringUtil.isNotEmpty(shopName)) {
			editGoodsName.setText(shopName);
		}
		if (StringUtil.isNotEmpty(shopDesc)) {
			editContent.setText(shopDesc);
		}
		if (StringUtil.isNotEmpty(shopImg)) {
			// The image view is shown only when a logo URL exists. Picasso tags the request with
			// this activity and shows the placeholder while loading and on failure.
			buSelectImgs.setVisibility(View.VISIBLE);
			Picasso.with(this).load(shopImg)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(this).into(buSelectImgs);
		}

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("维护消费商信息");

		findViewById(R.id.pa_bu_send).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvWorkTime = (TextView) findViewById(R.id.textView2);
		findViewById(R.id.work_time).setOnClickListener(this);
		// Must run after tvWorkTime is bound, so the summary reflects the hours passed in; check()
		// refuses to submit while this text is empty.
		setTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pa_bu_select_imgs:
			Intent in = new Intent();
			in.setClass(this, PublishedActivity.class);
			// Bimp is filled with the current pick, or cleared, so PublishedActivity opens with
			// the right selection; onActivityResult reads the result back from Bimp.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			// Asks for one cropped image; request code 12 is never checked on return, because
			// picks are recognised by their result code.
			in.putExtra("total", 1);
			in.putExtra("title_name", "LOGO图片");
			startActivityForResult(in, 12);
			break;
		case R.id.pa_bu_send:
			// 上传事件
			check();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.work_time:
			Intent intent = new Intent();
			intent.setClass(this, ShopWorkTimeMainActivity.class);
			// The current values are sent so the time screen opens with them.
			Bundle b = new Bundle();
			b.putString("downstarttime", Downstarttime);
			b.putString("jobendtime", Jobendtime);
			b.putString("jobstarttime", Jobstarttime);
			b.putString("jobsxiatime", Jobsxiatime);
			b.putString("date1", Date1);
			b.putString("date2", Date2);
			b.putString("date3", Date3);
			b.putString("date4", Date4);
			intent.putExtras(b);
			startActivityForResult(intent, RESULT_CODE_PICK_TIME);
			break;
		}
	}

	/**
	 * 检查数据
	 */
	private void check() {
		Log.e("upload_info", "按钮被点击");
		goodsName = editGoodsName.getText().toString();
		content = editContent.getText().toString();
		// Checks run in the order name, image, hours, description, and the first failure toasts
		// and returns, so only one message shows at a time.
		if (null == goodsName || goodsName.equals("")) {
			ToastUtil.show(this, "请输入商户名称");
			return;
		}
		// 既没有原有图片也没有新选择的图片时，提示选择图片
		if (StringUtil.isEmpty(shopImg)
				&& (null == imgListDetail || imgListDetail.size() == 0)) {
			ToastUtil.show(this, "请选择商户图片");
			return;
		}
		if (StringUtil.isEmpty(tvWorkTime.getText().toString())) {
			ToastUtil.show(this, "请选择经营时间");
			return;
		}
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "请输入详情描述！");
			return;
		}
		// The dialog is built once and reused; a back-key dismiss calls onDialogDismissByBackKey.
		if (null == mLoadingDialog) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		startSubmit();
	}

	/**
	 * 执行上传操作
	 */
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		if (sat != null) {
			// An AsyncTask instance can run only once, so a new one is created for each submit
			// after the old one is cancelled.
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	private void resetAllView() {
		// Clears the inputs and the picked images, so a later submit needs shopImg or a new pick.
		editGoodsName.setText("");
		editContent.setText("");
		goodsName = null;
		content = null;
		imgListDetail = null;
		imgListZhuTu = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns this result code lands here, and data must then carry an int
		// "action" extra.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// Action 1 keeps the selection as it is and previews the first bitmap in the logo
				// view.
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
					buSelectImgs.setImageBitmap(Bimp.selectBitmap.get(0)
							.getBitmap());
				}
				break;
			// Action 2 stores the selection, then sends the first image's file to the system crop
			// activity.
			case 2:
				// 裁剪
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
		} else {
			// crop() asked for return-data, so the cropped bitmap arrives in the "data" extra. It
			// is saved to a file and replaces the first selected item.
			if (requestCode == CROP_REQUEST_CODE) {
				if (data == null) {
					return;
				} else {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						if (null == bitmap) {
							ToastUtil.show(this, "图片裁剪失败，请重试");
							return;
						}

						imgListZhuTu.set(0, saveImage(bitmap));

						if (imgListZhuTu != null) {
							if (imgListZhuTu.size() == 0) {
								buSelectZhuTu.setText("点击选择");
							} else {
								buSelectZhuTu.setText("已选择");
							}
						}
					}
				}
			} else if (resultCode == RESULT_CODE_PICK_TIME && data != null) {
				// Keys missing from the result Bundle become null; setTime then rebuilds the
				// summary from whatever was returned.
				Bundle b = data.getExtras();
				if (b != null) {
					Jobstarttime = b.getString("Jobstarttime");
					Downstarttime = b.getString("Downstarttime");
					Jobsxiatime = b.getString("Jobsxiatime");
					Jobendtime = b.getString("Jobendtime");
					Date1 = b.getString("Date1");
					Date2 = b.getString("Date2");
					Date3 = b.getString("Date3");
					Date4 = b.getString("Date4");
					setTime();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setTime() {
		// Rebuilds the business-hours summary from all eight fields through
		// StringUtil.matchingStrs.
		String str = StringUtil.matchingStrs(Jobstarttime, Downstarttime,
				Jobsxiatime, Jobendtime, Date1, Date2, Date3, Date4);
		tvWorkTime.setText(str);
	}

	/**
	 * 保存截取完成的图片并拼装成新的ImageItem对象
	 * 
	 * @param bitmap
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		// Writes the bitmap with ImageUtil.savePicToSdcard and stores it with the returned path,
		// so the upload can read the image by path.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}

	private void crop(Uri uri) {
		// Requests a square crop of 200x200 pixels, returned inline as a bitmap; its result is
		// matched by CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_REQUEST_CODE);

	}

	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no result
			// toast appears.
			sat.cancel(true);
		}
	}

	/**
	 * 上传线程
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			// Each time value is sent only when it is non-empty, while shopName is always sent.
			if (StringUtil.isNotEmpty(Jobstarttime)) {
				reMap.put("jobstarttime", Jobstarttime);
			}
			if (StringUtil.isNotEmpty(Downstarttime)) {
				reMap.put("downstarttime", Downstarttime);
			}
			if (StringUtil.isNotEmpty(Jobsxiatime)) {
				reMap.put("jobsxiatime", Jobsxiatime);
			}
			if (StringUtil.isNotEmpty(Jobendtime)) {
				reMap.put("jobendtime", Jobendtime);
			}
			if (StringUtil.isNotEmpty(Date1)) {
				reMap.put("date1", Date1);
			}
			if (StringUtil.isNotEmpty(Date2)) {
				reMap.put("date2", Date2);
			}
			if (StringUtil.isNotEmpty(Date3)) {
				reMap.put("date3", Date3);
			}
			if (StringUtil.isNotEmpty(Date4)) {
				reMap.put("date4", Date4);
			}
			reMap.put("shopName", goodsName);
			if (null != content || !content.equals("")) {
				reMap.put("shopDesc", content);
			}
			String url = "https://app.shop-server.example/servlet/lizhang/LiZhangManageMerchant";
			UploadUtil up = UploadUtil.getInstance();

			List<String> pathList = null;

			// pathList stays null when nothing new was picked, and upLoadFiles receives that null.
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				File fileZhuTu = new File(imgListZhuTu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Files go under the field name brandUrl, with reMap as the other fields; the returned
			// string is the server message handled in onPostExecute.
			return up.upLoadFiles(WeihuDianpuXinxiActivity.this, pathList,
					"brandUrl", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			// 请求结束
			super.onPostExecute(result);
			// The dialog is dismissed before any check, so it also closes on the empty-result
			// return.
			mLoadingDialog.dismiss();
			if (null == result || "".equals(result)) {
				ToastUtil.show(WeihuDianpuXinxiActivity.this, "服务器返回数据为空");
				return;
			}
			// The no-image message reads as success only when the server's flat says it was saved.
			if (result.equals("图片选择失败，请重试") && ShopSP.getflat(WeihuDianpuXinxiActivity.this) == 0) {
				ToastUtil.show(WeihuDianpuXinxiActivity.this, "更新信息成功！");
			} else {
				ToastUtil.show(WeihuDianpuXinxiActivity.this, result);
			}

			// A flat of 0 returns the launching Intent with isRefresh true and RESULT_OK, then
			// closes; any other value keeps the screen open for another try.
			int flat = ShopSP.getflat(WeihuDianpuXinxiActivity.this);
			if (flat == 0) {
				Intent intent = getIntent();
				intent.putExtra("isRefresh", true);
				setResult(Activity.RESULT_OK, intent);
				WeihuDianpuXinxiActivity.this.finish();
			}
		}

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute after a cancel, so it only logs.
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}
}
