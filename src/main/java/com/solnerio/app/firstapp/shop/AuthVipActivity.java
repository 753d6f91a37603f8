/*
 * Lets the user attach a cropped ID photo and an 18-character ID number, then posts both with the
 * VIP id to CardAuthServlet. Tapping the image opens showDialog, which starts the camera or the
 * gallery. onActivityResult sends either result to cropImageUri, which starts the system crop
 * screen. When the crop result returns, the image is read back from imageUri, written as a JPEG to
 * imgFile and shown. imgFile is set only once a crop result has been handled, and changeOk sends
 * whatever it holds at the moment the submit button passes validation.
 */
package com.solnerio.app.firstapp.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.FileLogic;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthVipActivity extends Activity implements View.OnClickListener {
	private ImageView imgAuth;
	private EditText etAuth;
	private LlJsonHttp request;
	private FileLogic fileLogic;
	/**
	 * A single temp-file URI, set in onCreate, is the camera's output, the crop's output and the
	 * source decoded after a crop, so all three steps meet at the same file.
	 */
	private Uri imageUri;
	/**
	 * Holds the JPEG written after the last successful crop and is the "image" value sent by
	 * changeOk.
	 */
	private File imgFile;

	/**
	 * Each code pairs a started screen with its branch in onActivityResult: camera (10) and
	 * gallery (15) lead on to the crop codes 12 and 13, which are handled the same way.
	 */
	private static final int TAKE_BIG_PICTURE = 10;
	private static final int CHOOSE_SMALL_PICTURE = 15;
	private static final int CROP_BIG_PICTURE = 12;
	private static final int CROP_SMALL_PICTURE = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authvip);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.main_title_tv);
		txtTitle.setText(R.string.perinfo_title_auth);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		findViewById(R.id.btn_auth).setOnClickListener(this);
		imgAuth = (ImageView) findViewById(R.id.img_auth);
		imgAuth.setOnClickListener(this);
		etAuth = (EditText) findViewById(R.id.et_auth);
		fileLogic = new FileLogic();
		// Fixed for the life of this activity, so every capture and crop overwrites the same file.
		imageUri = Uri.fromFile(fileLogic.getTempFile(FileLogic.FileType.IMAGE));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			// A cancelled camera, gallery or crop screen leaves imgAuth and imgFile as they were.
		} else if (requestCode == TAKE_BIG_PICTURE) {
			// 裁剪大图
			cropImageUri(imageUri, 80, 80, CROP_BIG_PICTURE);
		} else if (requestCode == CHOOSE_SMALL_PICTURE) {
			// The gallery returns the picked image's content URI in data; with no data there is
			// nothing to crop.
			if (data != null) {
				// The crop reads the gallery URI but cropImageUri always writes to imageUri, so
				// both crop codes can decode the same place.
				cropImageUri(data.getData(), 80, 80, CROP_SMALL_PICTURE);
			}
		} else if (requestCode == CROP_SMALL_PICTURE || requestCode == CROP_BIG_PICTURE) {
			Bitmap bitmap = decodeUriAsBitmap(imageUri);
			// When the crop output can't be opened or decoded, imgAuth and imgFile keep their
			// earlier values.
			if (bitmap == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			bitmap.getByteCount();
			// 存出图片
			imgFile = fileLogic.getTempFile(FileLogic.FileType.IMAGE);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile));
				// Quality 100 keeps the 80x80 crop at the highest JPEG quality before upload.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				// A failed write is only logged; the bitmap is still shown below and imgFile still
				// points at the file.
				e.printStackTrace();
			}
			BitmapDrawable bmd = new BitmapDrawable(bitmap);
			imgAuth.setImageDrawable(bmd);
		}
		// Every path except the early return reaches this call, and that return makes its own
		// call, so super sees each result once.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The ids are distinct, so at most one of these separate checks matches.
		int viewId = v.getId();
		if (viewId == R.id.main_back_btn) {
			finish();
		}
		if (viewId == R.id.img_auth) {
			showDialog();
		}
		if (viewId == R.id.btn_auth) {
			// Only emptiness and length are checked: "12345" is rejected as too short, while any
			// 18 characters, letters included, go on to changeOk.
			String cardid = etAuth.getText() == null ? "" : etAuth.getText().toString();
			if (StringUtil.isEmpty(cardid)) {
				ToastUtil.show(this, "请输入完整内容！");
			} else if (cardid.length() != 18) {
				ToastUtil.show(this, "请输入有效身份证号！");
			} else {
				changeOk(cardid);
			}
		}
	}

	/**
	 * Builds the POST body from the CURVIPID extra (-1 when it is missing), the cropped image file
	 * and the entered ID number, then queues it on the app-wide Volley queue.
	 */
	private void changeOk(String id) {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", getIntent().getIntExtra("CURVIPID", -1));
		reMap.put("image", imgFile);
		reMap.put("identity", id);
		request = new LlJsonHttp(this, Request.Method.POST, "CardAuthServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("AuthVipActivity+response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The server's "desc" text is shown as is; a body that is not JSON or lacks
					// "desc" only logs a JSONException and shows nothing.
					ToastUtil.show(AuthVipActivity.this, jsonObject.getString("desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley failure, whether timeout or HTTP error, gives this same message.
				ToastUtil.show(AuthVipActivity.this, "网络请求异常！");
			}
		});
		rq.add(request);
	}

	/**
	 * Returns null when the URI can't be opened; it can also return null when BitmapFactory cannot
	 * decode the stream.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on both the success and the failure path.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private void showDialog() {
		// The positive button starts the camera and the negative button starts the gallery; either
		// choice dismisses the dialog first.
		new AlertDialog.Builder(this).setTitle("选择图片来源").setPositiveButton("拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 拍照
				Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera writes the full image into imageUri instead of
				// returning a thumbnail, and the TAKE_BIG_PICTURE branch then crops that file.
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 1是最高质量
				startActivityForResult(imageCaptureIntent, TAKE_BIG_PICTURE);
			}
		}).setNegativeButton("相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 相册选择
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Limits the picker to images in external media storage.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
			}
		}).show();
	}

	/**
	 * 调起系统裁剪，结果写入 imageUri
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks for a 1:1 crop scaled to outputX by outputY (80x80 from both callers); with
		// return-data false the result comes back through the file at imageUri, not in the Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
}
