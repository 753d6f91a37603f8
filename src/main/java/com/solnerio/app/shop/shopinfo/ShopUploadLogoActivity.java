/*
 * Submits a trademark made of a name, a description and an optional single logo image. Tapping the
 * image opens `PublishedActivity` with action 0 and a limit of one. The returned `Bimp` list
 * becomes `imgListLogo` and the preview, and a long press offers to remove it. Submitting checks
 * both text fields, shows a `LoadingDialog` and runs `UpLoadAsyncTask`, which passes the fields
 * and logo path to `UploadUtil.upLoadFiles` under the file field name "image". When the `ShopSP`
 * flag is 0 afterwards, the screen finishes with a refresh result.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传商标
 * 
 *
 */
public class ShopUploadLogoActivity extends Activity implements
		OnClickListener {

	/**
	 * Result code expected from the picker. Results with other codes are passed to `super`
	 * instead.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;

	/**
	 * Null means no logo is chosen. A pick sets it from `Bimp.getList()`, and confirming removal
	 * sets it back to null.
	 */
	private List<ImageItem> imgListLogo;
	private RequestQueue rq;
	private ImageView imgLogo;
	private String logoName;
	private EditText editLogoName;
	private EditText editLogoInfo;
	private String logoInfo;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_upload_logo);
		findViewSetOn();
	}
	
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("上传商标");
		imgLogo = (ImageView) findViewById(R.id.sia_img_02);
		findViewById(R.id.button1).setOnClickListener(this);
		
		editLogoName = (EditText) findViewById(R.id.si_chang_login_pass_edit_old);
		editLogoInfo = (EditText) findViewById(R.id.si_chang_login_pass_edit_new);
		
		imgLogo.setOnClickListener(this);
		// Returns true, consuming the long press, only when a logo exists. With no logo it returns
		// false, so the event stays unconsumed.
		imgLogo.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ShopUploadLogoActivity.this.showDialogForImageOne();
				return imgListLogo != null;
			}
		});
		
	}

	// 长按图片事件
	private void showDialogForImageOne() {
		// The dialog appears only when a logo exists. Cancel does nothing, while confirm drops the
		// list and restores the placeholder drawable.
		if (imgListLogo != null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("确定删除移除图片").setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick( DialogInterface dialog, int which) {

								}
							})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									imgListLogo = null;
									imgLogo.setImageResource(R.drawable.add_img);
								}
							}).create();
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sia_img_02:
			Intent in = new Intent();
			in.setClass(ShopUploadLogoActivity.this, PublishedActivity.class);
			// The screen's previous pick is loaded into the shared static `Bimp` state so the
			// picker shows it. When there is none, `Bimp` is cleared so images left from another
			// screen do not appear.
			if (imgListLogo != null) {
				Bimp.selectBitmap = imgListLogo;
			} else {
				Bimp.clear();
			}
			// Action 0 is the value `onActivityResult` matches on return. Request code 12 itself
			// is never checked.
			in.putExtra("action", 0);
			in.putExtra("total", 1);
			in.putExtra("title_name", "商标图片");
			startActivityForResult(in, 12);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		// As the last case, this one needs no `break`.
		case R.id.button1:
			submitReply();
		}

	}

	private void submitReply() {
		// Trimming makes whitespace-only input count as empty, which shows the prompt toast.
		logoName = editLogoName.getEditableText().toString().trim();
		if (logoName == null || logoName.equals("")) {
			ToastUtil.show(this, "请输入商标名称");
			return;
		}
		// The description is checked only after the name passes, so at most one prompt toast
		// appears per attempt.
		logoInfo = editLogoInfo.getEditableText().toString().trim();
		if (logoInfo == null || logoInfo.equals("")) {
			ToastUtil.show(this, "请输入商标描述");
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		new UpLoadAsyncTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				imgListLogo = Bimp.getList();
				// The preview updates only when exactly one image came back. A different count is
				// still stored in `imgListLogo`.
				if (imgListLogo.size() == 1) {
					imgLogo.setImageBitmap(imgListLogo.get(0).getBitmap());
				}
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			// Identifies the account from the application's current user object, alongside the
			// trimmed name and description.
			reMap.put("qianYueId",
					String.valueOf(((SolnerioApplication) getApplication())
							.getUser_2().getQianYueId()));
			reMap.put("imagetitle", logoName);
			reMap.put("imagecontent", logoInfo);
			List<String> listPath = new ArrayList<String>();
			// The logo is optional. Without one, the path list passed to the upload is empty, and
			// with one only the first image's path is added.
			if (imgListLogo != null && imgListLogo.size() != 0) {
				listPath.add(imgListLogo.get(0).getImagePath());
				Log.e(imgListLogo.get(0).getImagePath(), imgListLogo.get(0)
						.getImagePath());
			}
			UploadUtil muUploadUtil = UploadUtil.getInstance();
			return muUploadUtil.upLoadFiles(ShopUploadLogoActivity.this,
					listPath, "image",
					"http://app.shopserver.example/servlet/shop/AddProdTrademark",
					reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.show(ShopUploadLogoActivity.this, result);
			mLoadingDialog.dismiss();
			// When the flag is 0, the screen sets result code 18 with "isRefresh" true on its
			// launching intent and finishes. With any other value it stays open. The server's
			// response toast is shown first in either case.
			int flat = ShopSP.getflat(ShopUploadLogoActivity.this);
			if (flat == 0) {
				Intent intent = getIntent();
				intent.putExtra("isRefresh", true);
				setResult(18, intent);
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
