/*
 * Collects identity-verification photos through the shared picture picker and uploads the front
 * and back ID images in the background. Each of the four image views sets `action` to its slot
 * number. It then loads that slot's earlier pick into the static `Bimp.selectBitmap`, or clears
 * it, and starts `PublishedActivity`. On return, the action echoed in the result intent decides
 * which slot list receives `Bimp.getList()`. `sendData` checks the first two slots, shows a
 * `LoadingDialog` and starts `UpLoadAsyncTask`, whose `onPostExecute` dismisses the dialog.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提交认证申请
 * 
 *
 */
public class ShopInfoSubmitPersonIdImgActivity extends Activity implements OnClickListener {
	
	/**
	 * Request code for the picker. `onActivityResult` never checks it and relies on the result
	 * code instead.
	 */
	private static final int SELECT_PICTURE = 13;
	/**
	 * Passed to the picker as "total", so each slot holds one image. Later code displays or
	 * uploads a slot only when its list size is exactly 1.
	 */
	private static final int SELECT_PICTURE_NUM = 1;
	/**
	 * Result code expected back from `PublishedActivity` when images were picked. Any other result
	 * code leaves every slot unchanged.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Indexed by `action`, so index 0 is an unused blank and 1 to 4 are the titles for ID front,
	 * ID back, half-length photo and photo holding the ID.
	 */
	private final String[] title = {"", "身份证正面图片", "身份证背面图片", "本人半身照","本人手持身份证照"};
	/**
	 * Current slot, 1 to 4. It must be set before `selectPicture`, which uses it both as the title
	 * index and as the "action" extra.
	 */
	private int action = 1;
	private ImageView img_01;
	private ImageView  img_02;
	private ImageView  img_03;
	private ImageView  img_04;
	/**
	 * Each slot list stays null until the picker returns for that slot.
	 */
	private List<ImageItem> imgList1;
	private List<ImageItem> imgList2;
	private List<ImageItem> imgList3;
	private List<ImageItem> imgList4;
	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_submit_person_id_info);
		app = (SolnerioApplication) getApplication();
		findView();
	}
	
	private void findView() {
		img_01 = (ImageView) findViewById(R.id.sia_img_01);
		img_02 = (ImageView) findViewById(R.id.sia_img_02);
		img_03 = (ImageView) findViewById(R.id.sia_img_03);
		img_04 = (ImageView) findViewById(R.id.sia_img_04);
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
		img_04.setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.sia_img_01:
			action = 1;
			// `Bimp` holds static selection state shared with the picker. Reloading this slot's
			// list lets the picker show the existing pick, and clearing it keeps another slot's
			// images from showing up here.
			if (imgList1 != null) {
				Bimp.selectBitmap = imgList1;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_02:
			action = 2;
			if (imgList2 != null) {
				Bimp.selectBitmap = imgList2;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_03:
			action = 3;
			if (imgList3 != null) {
				Bimp.selectBitmap = imgList3;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_04:
			action = 4;
			if (imgList4 != null) {
				Bimp.selectBitmap = imgList4;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.imageView1:
			sendData();
			break;
		default:
			break;
		}
	}
	
	private void sendData() {
		// Only the front and back slots must hold an image before upload. Slots 3 and 4 are not
		// checked.
		if (imgList1 == null || imgList1.size()==0) {
			ToastUtil.show(this, "请添加身份证正面图片");
			return;
		}
		if (imgList2 == null || imgList2.size()==0) {
			ToastUtil.show(this, "请添加身份证背面图片");
			return;
		}
		// The dialog is created once and reused on later submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("数据上传中");
		mLoadingDialog.show();
		new UpLoadAsyncTask().execute();
	}
	
	private void selectPicture() {
		Intent in = new Intent();
		in.setClass(ShopInfoSubmitPersonIdImgActivity.this, PublishedActivity.class);
		in.putExtra("action", action);
		in.putExtra("total", SELECT_PICTURE_NUM);
		// For example, `action` 2 sends `title[2]`, the ID-back title, as the picker's heading.
		in.putExtra("title_name", title[action]);
		startActivityForResult(in, SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// The slot comes from the extra the picker returns, not from the `action` field, and
			// this local shadows that field.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// The list is stored whatever its size, but the preview changes only when exactly
				// one image came back.
				imgList1 = Bimp.getList();
				if (imgList1!= null && imgList1.size()==1) {
					img_01.setImageBitmap(imgList1.get(0).getBitmap());
				}
				break;
			case 2:
				imgList2 = Bimp.getList();
				if (imgList2!= null && imgList2.size()==1) {
					img_02.setImageBitmap(imgList2.get(0).getBitmap());
				}
				break;
			case 3:
				imgList3 = Bimp.getList();
				if (imgList3!= null && imgList3.size()==1) {
					img_03.setImageBitmap(imgList3.get(0).getBitmap());
				}
				break;
			case 4:
				imgList4 = Bimp.getList();
				if (imgList4!= null && imgList4.size()==1) {
					img_04.setImageBitmap(imgList4.get(0).getBitmap());
				}
				break;

			}
		}
		// Called for every result, whether or not a slot was filled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the form and file maps off the UI thread and returns the upload's response string,
	 * which `onPostExecute` shows as a toast.
	 */
	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			// Identifies the account from the application's current user object.
			reMap.put("qianYueId", String.valueOf(app.getUser_2().getQianYueId()));
			Map<String, File> reMapImg = new HashMap<String, File>();
			// Only slots 1 and 2 are attached, as "imageOne" and "imageTwo", and each only when it
			// holds exactly one image.
			if (imgList1 != null && imgList1.size()==1) {
				reMapImg.put("imageOne", new File(imgList1.get(0).getImagePath()));
			}
			if (imgList2 != null && imgList2.size()==1) {
				reMapImg.put("imageTwo", new File(imgList2.get(0).getImagePath()));
			}
			UploadUtil muUploadUtil = UploadUtil.getInstance();
			return muUploadUtil.uploadFiles(ShopInfoSubmitPersonIdImgActivity.this, reMap, 
					"https://app.shopserver.example/servlet/shop/UpdateUserServlet", reMapImg);
		}

		@Override
		protected void onPostExecute(String result) {
			mLoadingDialog.dismiss();
			// When the `ShopSP` flag is 0, the screen returns result code 47 with "success" true
			// on its launching intent and finishes. With any other value it stays open. The toast
			// is shown in both cases.
			int flat = ShopSP.getflat(ShopInfoSubmitPersonIdImgActivity.this);
			if (flat == 0) {
				Intent in = getIntent();
				in.putExtra("success", true);
				setResult(47, in);
				finish();
			}
			ToastUtil.show(ShopInfoSubmitPersonIdImgActivity.this, result);	
			super.onPostExecute(result);
		}
	}
	

}
