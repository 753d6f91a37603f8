/*
 * Collects a name, an ID number and photos for the mobile number passed in the Intent, then
 * uploads them as a multipart request. Each of the three photo slots opens PublishedActivity with
 * a different flg. The static Bimp holder carries the slot's image list into the picker and back
 * out through onActivityResult. Submitting validates the fields, shows a LoadingDialog and runs
 * SubmitAsyncTask, which a back-key dismissal of the dialog cancels. When the flat value ShopSP
 * holds is 0, the screen returns isRefresh to its caller and finishes.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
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

/**
 * 帮助店长完成实名认证
 * */
public class LizhanghelpDianzhangShimingrenzhengActivity extends Activity
		implements View.OnClickListener, LoadingDialog.DialogDismissListener {
	private ImageView img01, img02, img03;
	/**
	 * There is one list per photo slot, and each stays null until the picker returns a selection
	 * for that slot.
	 */
	private List<ImageItem> imgListimg1, imgListimg2, imgListimg3;
	private EditText edt_name, edt_idCard;
	private TextView tv_mobile;
	private String str1, str2;
	private TextView shop_title_tv;
	private String mobile, faren, idCard;
	private LoadingDialog mLoadingDialog;
	private SubmitAsyncTask sat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhanghelpdianzhang_shimingrenzheng);
		mobile = getIntent().getStringExtra("mobile");
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);
		edt_idCard = (EditText) findViewById(R.id.edt_idCard);
		edt_name = (EditText) findViewById(R.id.edt_name);

		img01 = (ImageView) findViewById(R.id.img01);
		img01.setOnClickListener(this);
		img02 = (ImageView) findViewById(R.id.img02);
		img02.setOnClickListener(this);
		img03 = (ImageView) findViewById(R.id.img03);
		img03.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店主实名认证");
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_submit:
			faren = edt_name.getText().toString();
			idCard = edt_idCard.getText().toString();
			// The checks run in order and stop at the first failure. The front and back photos are
			// required; the third slot is not.
			if (StringUtil.isEmpty(faren)) {
				ToastUtil.show(LizhanghelpDianzhangShimingrenzhengActivity.this,
						"请输入被实名人身份证姓名!");
				break;
			} else if (StringUtil.isEmpty(idCard)) {
				ToastUtil.show(LizhanghelpDianzhangShimingrenzhengActivity.this,
						"请输入被实名人身份证号!");
				break;
			} else if (imgListimg1 == null || imgListimg1.size() == 0) {
				ToastUtil.show(LizhanghelpDianzhangShimingrenzhengActivity.this,
						"请选择身份证图片(正面)!");
				break;
			} else if (imgListimg2 == null || imgListimg2.size() == 0) {
				ToastUtil.show(LizhanghelpDianzhangShimingrenzhengActivity.this,
						"请选择身份证图片(反面)!");
				break;
			}
			// The dialog is built once and reused. Dismissing it with the back key cancels the
			// running upload through onDialogDismissByBackKey.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(
						LizhanghelpDianzhangShimingrenzhengActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();

			break;
		case R.id.img01:
			in.setClass(LizhanghelpDianzhangShimingrenzhengActivity.this,
					PublishedActivity.class);
			// Bimp is loaded with this slot's current images, or cleared, so the picker opens with
			// only this slot's selection.
			if (imgListimg1 != null) {
				Bimp.setList(imgListimg1);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 1);
			// flg identifies the slot: 2 is the front, 3 the back and 4 the third photo.
			// onActivityResult reads action and flg from the result to decide which list and
			// ImageView to update.
			in.putExtra("flg", 2);
			in.putExtra("title_name", "身份证图片(正面)");
			startActivityForResult(in, 12);
			break;
		case R.id.img02:
			in.setClass(LizhanghelpDianzhangShimingrenzhengActivity.this,
					PublishedActivity.class);
			if (imgListimg2 != null) {
				Bimp.setList(imgListimg2);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 1);
			in.putExtra("flg", 3);
			in.putExtra("title_name", "身份证图片(反面)");
			startActivityForResult(in, 12);
			break;
		case R.id.img03:
			in.setClass(LizhanghelpDianzhangShimingrenzhengActivity.this,
					PublishedActivity.class);
			if (imgListimg3 != null) {
				Bimp.setList(imgListimg3);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 1);
			in.putExtra("flg", 4);
			in.putExtra("title_name", "手持身份证图片");
			startActivityForResult(in, 12);
			break;
		default:
			break;
		}
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Cancelling any earlier task means only the newest upload reaches onPostExecute. A
		// cancelled AsyncTask calls onCancelled instead.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
	}

	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// 创建一个Map集合，封装需要上传的信息
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("mobile", mobile);
			reMap.put("idCard", idCard);
			reMap.put("faren", faren);
			String url = "https://app.example/servlet/zm/UpdateLZInfoServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> imgPath1 = null, imgPath2 = null, imgPath3 = null, videoPaths = null;

			// The onClick checks guarantee that the first two lists hold an element here. imgPath3
			// stays empty and is passed with an empty field name, so only image1 and image2 carry
			// files; null is passed for the video list.
			imgPath1 = new ArrayList<String>();
			imgPath2 = new ArrayList<String>();
			imgPath3 = new ArrayList<String>();
			if (imgListimg1 != null) {
				imgPath1.add(imgListimg1.get(0).getImagePath());
			}
			if (imgListimg2 != null) {
				imgPath2.add(imgListimg2.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");

			// Runs on the background thread. The returned reply text is handed to onPostExecute.
			String resultJson = up.upLoadFiles3(
					LizhanghelpDianzhangShimingrenzhengActivity.this, null,
					"", imgPath1, "image1", imgPath2, "image2", imgPath3, "",
					videoPaths, "", url, reMap);
			return resultJson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed first, so every outcome, including an empty reply, leaves the
			// screen usable.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(LizhanghelpDianzhangShimingrenzhengActivity.this,
						"服务器返回数据为空");

			} else {
				// The raw reply text is shown as the toast message, whatever it contains.
				ToastUtil.show(LizhanghelpDianzhangShimingrenzhengActivity.this,
						result);
				// The outcome is judged from the flat value kept by ShopSP, not by parsing result
				// here. A value of 0 leads to reLogin, then a RESULT_OK with isRefresh true for
				// the caller.
				int flat = ShopSP.getflat(LizhanghelpDianzhangShimingrenzhengActivity.this);
				if (flat == 0){
					ToastUtil.reLogin(LizhanghelpDianzhangShimingrenzhengActivity.this, true);
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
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
	 * This is the result code the picker returns; onActivityResult matches on it rather than on
	 * request code 12.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			Bundle b = data.getExtras();
			int action = b.getInt("action");
			int flg = b.getInt("flg");

			switch (action) {
			case 1:
				if (flg == 2) {
					// A pick that returns no images keeps the slot's previous list, so the earlier
					// photo stays in place.
					if (Bimp.selectBitmap.size() > 0)
						imgListimg1 = Bimp.getList();
					if (imgListimg1 != null) {
						File file = new File(imgListimg1.get(0).getImagePath());
						// Picasso shows the first image scaled to the view. The placeholder also
						// stands in if the file cannot be loaded.
						Picasso.with(getBaseContext()).load(file)
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img01);
					}
				} else if (flg == 3) {
					if (Bimp.selectBitmap.size() > 0)
						imgListimg2 = Bimp.getList();
					if (imgListimg2 != null) {
						File file = new File(imgListimg2.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img02);
					}
				} else if (flg == 4) {
					if (Bimp.selectBitmap.size() > 0)
						imgListimg3 = Bimp.getList();
					if (imgListimg3 != null) {
						File file = new File(imgListimg3.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
								.placeholder(R.drawable.projecticon_01)
								.error(R.drawable.projecticon_01).fit()
								.centerCrop().tag(this).into(img03);
					}
				}
				// Handled picker results return here without reaching super; any other result
				// falls through to it.
				return;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
