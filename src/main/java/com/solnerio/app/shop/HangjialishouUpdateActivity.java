/*
 * Edits an existing expert profile. It fills the form from a HangjialishouBean passed in the
 * launching intent, then lets the user pick a specialty, one of five levels, certificate images
 * and a cropped avatar. Click and result handlers write shared fields (industriyid, flag,
 * industrylevel, zhengshu1, touxiang1), and SubmitAsyncTask later reads them. Submission runs in
 * the order checkData, then apply, then commet, then the background upload, and onPostExecute
 * closes the loading dialog. Picked images pass through the static Bimp list shared with
 * PublishedActivity, and the avatar also goes through a crop activity before it is stored.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *修改行家里手
 **/

public class HangjialishouUpdateActivity extends Activity implements
		View.OnClickListener {

	private Button zhengshu;
	private Button touxiang;
	private TextView zhuanchang;
	private EditText biaoqian, ziwojieshao;
	/**
	 * Certificate and avatar selections. Each stays null until the picker first returns images for
	 * it, and a null list means nothing new is uploaded for that field.
	 */
	private List<ImageItem> zhengshu1, touxiang1;
	private RadioButton tu1, tu2, tu3, tu4, tu5;
	/**
	 * The picker is recognised by this result code, not by its request code, because both picker
	 * launches use request code 12.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private String label, honor;
	/**
	 * 0 means a custom specialty and 1 means one from the server list. The int default of 0 means
	 * that, unless the user picks again, the bean's name in mZhuanchang1 is sent as a custom name.
	 */
	private int flag;
	private String zhuanchang1, ziwojieshao1;
	/**
	 * For industriyid, 0 means no specialty (checkData rejects it), -1 means custom, and any other
	 * value is a server id.
	 */
	private long industriyid, qid;
	/**
	 * Holds 0 to 4, matching whichever of tu1 to tu5 is checked.
	 */
	private int industrylevel;
	private String introducebymyself;
	private RequestQueue rq;
	private HangjialishouBean mBean;
	private EditText mZhuanchang;
	private Button buSelectImgs, checkzhengshu, checktouxiang;
	private String mZhuanchang1;
	/**
	 * The existing avatar from the bean. When it is non-empty, checkData does not demand a newly
	 * picked avatar.
	 */
	private String xiaoimage;
	private SubmitAsyncTask sat;
	private int starlevel;

	private final int CROP_REQUEST_CODE = 22;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hangjialishou_update);
		findViewById(R.id.view_select_radius).setOnClickListener(this);

		// The bean is dereferenced right away, so this screen must be started with a "bean" extra.
		mBean = (HangjialishouBean) getIntent().getSerializableExtra("bean");

		industriyid = mBean.getIndustryid();
		industrylevel = mBean.getIndustrylevel();
		xiaoimage = mBean.getIcon(); // 头像
		honor = mBean.getHonor(); // 证书
		mZhuanchang1 = mBean.getName();

		zhuanchang = (TextView) findViewById(R.id.tv_zhuanchang);
		zhuanchang.setText(mBean.getName());

		ziwojieshao = (EditText) findViewById(R.id.et_jieshao);
		ziwojieshao.setText(mBean.getIntroducebymyself());

		// The signed id from shared preferences, sent as "texpertinid".
		qid = ShopSP.getQianyueid(HangjialishouUpdateActivity.this);

		findViewSetOnOnClickListener();
	}

	/**
	 * findViewById and setOnOnClickListener
	 */
	private void findViewSetOnOnClickListener() {

		zhengshu = (Button) findViewById(R.id.btn_zhengshu);
		zhengshu.setOnClickListener(this);

		touxiang = (Button) findViewById(R.id.btn_shangchuan_tuxiang);
		touxiang.setOnClickListener(this);

		biaoqian = (EditText) findViewById(R.id.tv_select_bianqian3);
		biaoqian.setText(mBean.getLabel());

		tu1 = (RadioButton) findViewById(R.id.tu1);
		tu1.setOnClickListener(this);
		tu2 = (RadioButton) findViewById(R.id.tu2);
		tu2.setOnClickListener(this);
		tu3 = (RadioButton) findViewById(R.id.tu3);
		tu3.setOnClickListener(this);
		tu4 = (RadioButton) findViewById(R.id.tu4);
		tu4.setOnClickListener(this);
		tu5 = (RadioButton) findViewById(R.id.tu5);
		tu5.setOnClickListener(this);

		// Maps stored levels 0 to 4 onto tu1 to tu5. Any other value leaves every button unchecked
		// and industrylevel at its default of 0.
		if (mBean.getIndustrylevel() == 0) {
			isTu1();
		} else if (mBean.getIndustrylevel() == 1) {
			isTu2();
		} else if (mBean.getIndustrylevel() == 2) {
			isTu3();
		} else if (mBean.getIndustrylevel() == 3) {
			isTu4();
		} else if (mBean.getIndustrylevel() == 4) {
			isTu5();
		}

		findViewById(R.id.btn_zhengshu_check).setOnClickListener(this);
		findViewById(R.id.btn_touxiang_check).setOnClickListener(this);

		findViewById(R.id.view_select_radius3).setOnClickListener(this);

		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);

		mZhuanchang = (EditText) findViewById(R.id.tv_zhuanchang1);
		rq = VolleyHttp.getAppRequestQueue(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageView1: // 申请
			checkData();
			break;
		case R.id.paab_bu_back: // 返回
			finish();
			break;
		case R.id.view_select_radius: // 选择专长
			Intent in1 = new Intent(HangjialishouUpdateActivity.this,
					SeleckZhuanchangActivity.class);
			// Request code 20 is handled at the top of onActivityResult.
			startActivityForResult(in1, 20);
			break;
		case R.id.tu1: // 1级
			isTu1();
			break;
		case R.id.tu2: // 2级
			isTu2();
			break;
		case R.id.tu3: // 3级
			isTu3();
			break;
		case R.id.tu4: // 4级
			isTu4();
			break;
		case R.id.tu5: // 5级
			isTu5();
			break;
		case R.id.btn_shangchuan_tuxiang: // 上传头像
			Intent in3 = new Intent();
			in3.setClass(HangjialishouUpdateActivity.this,
					PublishedActivity.class);
			// Seeds Bimp with this field's earlier picks, or clears it, so images chosen for the
			// other field don't appear here.
			if (touxiang1 != null) {
				Bimp.setList(touxiang1);
			} else {
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			// One avatar image at most, while the certificate picker below allows six and asks for
			// cropping.
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "头像图片");
			startActivityForResult(in3, 12);
			break;
		case R.id.btn_zhengshu: // 上传证书
			Intent in = new Intent();
			in.setClass(HangjialishouUpdateActivity.this,
					PublishedActivity.class);
			if (zhengshu1 != null) {
				Bimp.setList(zhengshu1);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 1);
			in.putExtra("is_crop", true);
			in.putExtra("total", 6);
			in.putExtra("title_name", "证书图片");
			startActivityForResult(in, 12);
			break;
		case R.id.btn_touxiang_check:
			Intent intent1 = new Intent();
			intent1.setClass(HangjialishouUpdateActivity.this,
					ImageBrowseActivity.class);
			// Shows the URLs already stored in the bean, not images picked during this session.
			intent1.putExtra("image_urls", mBean.getIcon());
			startActivity(intent1);
			break;
		case R.id.btn_zhengshu_check:
			Intent intent = new Intent();
			intent.setClass(HangjialishouUpdateActivity.this,
					ImageBrowseActivity.class);
			intent.putExtra("image_urls", mBean.getHonor());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Id -1 from the specialty list means custom, so the free-text box is shown for the name.
		if (requestCode == 20 && data != null) { // 选择专长之后返回数据
			industriyid = data.getLongExtra("id", 0);

			if (industriyid == -1) {
				flag = 0; // 选择专长的时候，选择了自定义
				zhuanchang.setText("自定义");
				mZhuanchang.setVisibility(View.VISIBLE);
			} else {
				flag = 1; // 选择专长的时候，选择了后台提供的
				zhuanchang1 = data.getStringExtra("name");
				mZhuanchang.setVisibility(View.GONE);
				zhuanchang.setText(zhuanchang1);
			}
		}

		// This branch assumes data is non-null and carries an "action" extra: 1 for certificates,
		// 2 for the avatar.
		if (resultCode == RESULT_CODE_PICK_IMGS) { // 选择图片之后返回数据
			int action = data.getExtras().getInt("action");

			switch (action) {
			case 1:
				// The list is replaced only when the picker returned images. For example, picking
				// 3 images sets the button text to "已选择3张".
				if (Bimp.selectBitmap.size() > 0) {
					zhengshu1 = Bimp.getList();
				}

				if (zhengshu1 != null) {
					if (zhengshu1.size() == 0) {
						zhengshu.setText("点击选择");
					} else {
						zhengshu.setText("已选择" + zhengshu1.size() + "张");
					}
				}
				break;

			case 2:
				// Only the first image is cropped. touxiang1 holds the uncropped item until the
				// crop result replaces index 0.
				if (Bimp.selectBitmap.size() > 0) {
					touxiang1 = Bimp.getList();
					String path = touxiang1.get(0).getImagePath();
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);
				}
				break;
			}
		} else {
			// A crop result arrives with any result code other than 18, so it is handled in this
			// else branch.
			if (requestCode == CROP_REQUEST_CODE) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap cropBitmap = bundle.getParcelable("data");
					if (cropBitmap == null) {
						ToastUtil.show(this, "图片裁剪失败，请重试");
						return;
					}
					// Swaps in the saved cropped bitmap so the upload reads the cropped file's
					// path instead of the original.
					touxiang1.set(0, saveImage(cropBitmap));
					if (touxiang1 != null) {
						if (touxiang1.size() == 0) {
							touxiang.setText("点击选择");
						} else {
							touxiang.setText("已选择");
						}
					}
				}
			}
			// The superclass is called only for results that did not come from the picker.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Asks the system crop activity for a 1:1 image scaled to 200×200. Because of "return-data",
	 * the bitmap comes back inline in the "data" extra instead of as a file.
	 */
	private void crop(Uri uri) {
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
	 * Writes the bitmap to storage through ImageUtil and pairs it with the returned path, which
	 * SubmitAsyncTask later uploads.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String picFileName = ImageUtil.savePicToSdcard(bitmap);
		ImageItem item = new ImageItem();
		item.setBitmap(bitmap);
		item.setImagePath(picFileName);
		return item;
	}

	/**
	 * For a custom specialty, the name is read from the text box only at submit time. Any running
	 * upload is cancelled, so a cancelled task gets onCancelled instead of onPostExecute.
	 */
	private void commet() {
		if (industriyid == -1) {
			mZhuanchang1 = mZhuanchang.getText().toString();
		}
		Log.e("upload_info", "数据校验完毕");
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// Form fields posted alongside the files. Every value is converted to a string.
			Map<String, String> reMap = new HashMap<String, String>();
			reMap.put("texpertinid", String.valueOf(qid));
			reMap.put("industrylevel", String.valueOf(industrylevel));
			reMap.put("flag", String.valueOf(flag));
			// A custom specialty is sent by name and a listed one by id, never both.
			if (flag == 0) {
				reMap.put("industriyname", mZhuanchang1);
			} else {
				reMap.put("industriyid", String.valueOf(industriyid));
			}
			reMap.put("label", label);
			reMap.put("introducebymyself", introducebymyself);
			reMap.put("starlevel", String.valueOf(starlevel));
			UploadUtil up = UploadUtil.getInstance();

			// pathList stays null without certificate picks and file stays null without a new
			// avatar. Both go to UploadUtil under the "honor" and "xiaoimage" fields.
			List<String> pathList = null;
			if (zhengshu1 != null) { // 证书
				pathList = new ArrayList<String>();
				int size = zhengshu1.size();
				for (int i = 0; i < size; i++) {
					pathList.add(zhengshu1.get(i).getImagePath());
				}
			}
			File file = null;
			if (touxiang1 != null && touxiang1.size() != 0) { // 头像
				file = new File(touxiang1.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");

			String url = "http://app.shop.example/servlet/AddTExpertinformationServlet";
			// Runs on the background thread. The returned string is shown as-is in a toast.
			String result = up.upLoadFiles(HangjialishouUpdateActivity.this,
					null, null, file, "xiaoimage", pathList, "honor",
					url, reMap);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog was created and shown by apply before this task started.
			mLoadingDialog.dismiss();
			ToastUtil.show(HangjialishouUpdateActivity.this, result);

			// The screen closes only when the stored flag from ShopSP is 0, and otherwise stays
			// open after the toast.
			int flat = ShopSP.getflat(HangjialishouUpdateActivity.this);
			if (flat == 0) {
				finish();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Checks run in order: specialty, label, avatar, then introduction. The first failure shows a
	 * toast and stops, so nothing is uploaded.
	 */
	private void checkData() {
		if (industriyid == 0) {
			ToastUtil.show(this, "请选择专长");
			return;
		}
		label = biaoqian.getText().toString();
		if (StringUtil.isEmpty(label)) {
			ToastUtil.show(this, "请填写标签");
			return;
		}

		// An avatar is required only when the bean had none.
		if (StringUtil.isEmpty(xiaoimage)) {// 头像
			if (touxiang1 == null || touxiang1.size() == 0) {
				ToastUtil.show(this, "请选择头像");
				return;
			}
		}

		ziwojieshao1 = ziwojieshao.getText().toString();
		introducebymyself = ziwojieshao1;

		if (StringUtil.isEmpty(ziwojieshao1)) {
			ToastUtil.show(this, "请填写自我介绍");
			return;
		}
		apply(ziwojieshao1, label);
	}

	// -----------------申请-----------------------
	private void apply(String ziwojieshao1, String label) {
		// The dialog is built once and reused on later submits.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		commet();
	}

	/**
	 * Each isTu method sets the level and checks exactly one of the five buttons by clearing the
	 * other four itself.
	 */
	public void isTu1() {
		industrylevel = 0;
		tu1.setChecked(true);
		tu2.setChecked(false);
		tu3.setChecked(false);
		tu4.setChecked(false);
		tu5.setChecked(false);
	}

	public void isTu2() {
		industrylevel = 1;
		tu1.setChecked(false);
		tu2.setChecked(true);
		tu3.setChecked(false);
		tu4.setChecked(false);
		tu5.setChecked(false);
	}

	public void isTu3() {
		industrylevel = 2;
		tu1.setChecked(false);
		tu2.setChecked(false);
		tu3.setChecked(true);
		tu4.setChecked(false);
		tu5.setChecked(false);
	}

	public void isTu4() {
		industrylevel = 3;
		tu1.setChecked(false);
		tu2.setChecked(false);
		tu3.setChecked(false);
		tu4.setChecked(true);
		tu5.setChecked(false);
	}

	public void isTu5() {
		industrylevel = 4;
		tu1.setChecked(false);
		tu2.setChecked(false);
		tu3.setChecked(false);
		tu4.setChecked(false);
		tu5.setChecked(true);
	}

}
