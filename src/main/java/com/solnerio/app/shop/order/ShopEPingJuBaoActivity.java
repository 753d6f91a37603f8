/*
 * A bad-review report form for one order: the order id comes from the "id" extra, and the user
 * types a reason and may attach up to two pictures. Each picture slot opens PublishedActivity.
 * Picked images pass back through the static Bimp list and are stored per slot in
 * onActivityResult. Submitting checks the reason and shows a loading dialog. It then runs
 * UpLoadAsyncTask, which sends the order id, the reason and the paths of any picked pictures
 * through UploadUtil. The task shows the returned text and closes the screen when ShopSP reports
 * flat 0.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopEPingJuBaoActivity extends Activity implements View.OnClickListener {
	// 图片
	private ImageView imgReply01;
	private ImageView imgReply02;
	// 图片选择返回的resultCode
	private final int RESULT_CODE_PICK_IMGS = 18;

	/**
	 * Each list is null while its slot is empty. It is filled from Bimp.getList on return from the
	 * picker and set back to null when the user removes the picture.
	 */
	private List<ImageItem> imgListReply01;
	private List<ImageItem> imgListReply02;

	// 输入的举报理由
	private EditText editShopReply;
	private String contentNote;
	private LoadingDialog mLoadingDialog;
	/**
	 * Defaults to 0 when the extra is missing, and is sent as the "orderId" field.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_e_ping_jubao);
		id = getIntent().getLongExtra("id", 0);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) this.findViewById(R.id.shop_title_tv)).setText("恶评举报");

		imgReply01 = (ImageView) findViewById(R.id.jz_img_01);
		imgReply02 = (ImageView) findViewById(R.id.jz_img_02);
		findViewById(R.id.pa_bu_send).setOnClickListener(this);

		editShopReply = (EditText) findViewById(R.id.pa_edit_content);

		imgReply01.setOnClickListener(this);
		imgReply02.setOnClickListener(this);

		imgReply01.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showDialogForImageOne();
				// A long press is consumed only when a picture is set. On an empty slot it returns
				// false, so Android goes on to the normal click and opens the picker.
				return imgListReply01 != null;
			}
		});

		imgReply02.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDialogForImageTwo();
				return imgListReply02 != null;
			}
		});
	}

	/**
	 * 对话框提示用户移除图片
	 */
	private void showDialogForImageOne() {
		// Removal is offered only when this slot holds a picture.
		if (imgListReply01 != null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("确定删除移除图片")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A null list makes the upload skip this slot, and the add-image
							// drawable marks the slot as empty again.
							imgListReply01 = null;
							imgReply01.setImageResource(R.drawable.add_img);
						}
					}).create();
			dialog.show();
		}
	}

	/**
	 * 对话框提示用户移除图片
	 */
	private void showDialogForImageTwo() {
		if (imgListReply02 != null) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("确定删除移除图片")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							imgListReply02 = null;
							imgReply02.setImageResource(R.drawable.add_img);
						}
					}).create();
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			// 关闭界面
			finish();
			break;
		case R.id.pa_bu_send:
			// 提交举报
			submitReply();
			break;
		case R.id.jz_img_01:
			// 选择图片一
			Intent in = new Intent();
			in.setClass(ShopEPingJuBaoActivity.this, PublishedActivity.class);

			if (imgListReply01 != null) {
				// The static Bimp list starts with this slot's current picture, or empty, so the
				// picker does not show pictures from the other slot.
				Bimp.selectBitmap = imgListReply01;
			} else {
				Bimp.clear();
			}
			// onActivityResult reads "action" from the result extras to choose the slot; 0 means
			// the first picture.
			in.putExtra("action", 0);
			in.putExtra("total", 1);
			in.putExtra("title_name", "第一张举报图片");
			startActivityForResult(in, 12);
			break;
		case R.id.jz_img_02:
			// 选择图片二
			Intent in2 = new Intent();
			in2.setClass(ShopEPingJuBaoActivity.this, PublishedActivity.class);

			if (imgListReply02 != null) {
				Bimp.selectBitmap = imgListReply02;
			} else {
				Bimp.clear();
			}
			// Action 1 routes the result to the second slot.
			in2.putExtra("action", 1);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "第二张举报图片");
			startActivityForResult(in2, 12);
			break;
		default:
			break;
		}
	}

	private void submitReply() {
		// Only a completely empty reason is rejected; a reason of only spaces is still sent.
		contentNote = editShopReply.getEditableText().toString();
		if (contentNote == null || contentNote.equals("")) {
			ToastUtil.show(ShopEPingJuBaoActivity.this, "请输入您的举报理由！");
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}

		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		// The upload runs off the main thread; the dialog opened above stays up until
		// onPostExecute.
		new UpLoadAsyncTask().execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图片选择返回
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// A picker return; the request code is not checked. Every other result goes to super.
			Bundle bundle = data.getExtras();
			// The action value picks which slot takes the newly picked list; any value other than
			// 0 or 1 is ignored.
			int action = bundle.getInt("action");

			switch (action) {
			case 0:
				// 图片一
				imgListReply01 = Bimp.getList();
				// The thumbnail is set only when exactly one picture came back. The list is stored
				// whatever its size, but the upload sends only its first entry.
				if (imgListReply01.size() == 1) {
					imgReply01.setImageBitmap(imgListReply01.get(0).getBitmap());
				}
				break;
			case 1:
				// 图片二
				imgListReply02 = Bimp.getList();
				if (imgListReply02.size() == 1) {
					imgReply02.setImageBitmap(imgListReply02.get(0).getBitmap());
				}
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// The server receives the order id as "orderId" and the reason as "contentHost".
			Map<String, String> reMap = new HashMap<String, String>();
			reMap.put("orderId", String.valueOf(id));
			reMap.put("contentHost", contentNote);

			List<String> listPath = new ArrayList<String>();

			// Adds the first picture's path only for a non-empty slot, so the list holds zero, one
			// or two paths, first slot before second.
			if (imgListReply01 != null && imgListReply01.size() != 0) {
				listPath.add(imgListReply01.get(0).getImagePath());
				Log.e(imgListReply01.get(0).getImagePath(), imgListReply01.get(0)
						.getImagePath());
			}

			if (imgListReply02 != null && imgListReply02.size() != 0) {
				listPath.add(imgListReply02.get(0).getImagePath());
				Log.e(imgListReply02.get(0).getImagePath(), imgListReply02.get(0)
						.getImagePath());
			}

			UploadUtil muUploadUtil = UploadUtil.getInstance();
			// Files go under the "image" field name. The string returned is shown to the user as a
			// toast.
			return muUploadUtil.upLoadFiles(ShopEPingJuBaoActivity.this, listPath, "image",
					"https://shop-api.example/servlet/shop/HostileServlet", reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.show(ShopEPingJuBaoActivity.this, result);

			mLoadingDialog.dismiss();

			// Success is judged by the flat value kept in ShopSP, not by parsing the result text.
			// The screen closes only when it is 0 and stays open for a retry otherwise.
			int flat = ShopSP.getflat(ShopEPingJuBaoActivity.this);

			if (flat == 0) {
				finish();
			}

			super.onPostExecute(result);
		}

	}
}
