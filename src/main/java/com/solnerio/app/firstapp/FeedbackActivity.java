/*
 * Collects feedback text and at least one picked image, then uploads them in the background with
 * SubmitAsyncTask. Images are chosen in PublishedActivity, which shares its selection through
 * Bimp: the current list is stored there before the picker opens and read back in
 * onActivityResult. Submission runs only when the text is not blank and an image is chosen. After
 * the upload, the flat value saved in ShopSP decides whether the screen returns RESULT_OK and
 * closes.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private EditText editText;
	TextView buOk;
	private RequestQueue rq;
	private String content;
	private int action = 0;
	TextView topName;
	private List<ImageItem> imgListZhuTu;
	private SubmitAsyncTask sat;
	private List<ImageItem> imgListDetail;
	/**
	 * The result code the picker returns when images were chosen.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private LoadingDialog mLoadingDialog;
	TextView textView70;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		action = getIntent().getIntExtra("action", 0);
		topName = (TextView) findViewById(R.id.shop_title_tv);
		topName.setText("意见反馈");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editText1);
		buOk = (TextView) findViewById(R.id.main_header);
		buOk.setText("提交");
		buOk.setVisibility(View.VISIBLE);
		buOk.setOnClickListener(this);
		textView70 = (TextView) findViewById(R.id.textView70);
		findViewById(R.id.rl_dianqutupian).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.shop_title_back) {
			finish();
		} else if (v.getId() == R.id.main_header) {
			content = editText.getText().toString();
			// Text made only of whitespace is rejected, the same as empty text.
			if (content == null || "".equals(content.trim())) {
				ToastUtil.show(FeedbackActivity.this, "请输入反馈内容");
				return;
			} else {
				if (imgListDetail == null || imgListDetail.size() == 0) {
					ToastUtil.show(FeedbackActivity.this, "请先选择反馈图片!");
				} else {
					startSubmit();

				}
			}
		}
		else if(v.getId() == R.id.rl_dianqutupian){
			Intent in = new Intent();
			in.setClass(FeedbackActivity.this, PublishedActivity.class);
			// Seeding Bimp with the current images lets the picker open with them already
			// selected; with none chosen, it starts empty.
			if (imgListDetail!=null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			in.putExtra("is_crop", true);
			// The action value 1 comes back in the result extras and selects case 1 in
			// onActivityResult.
			in.putExtra("action", 1);
			in.putExtra("total", 6);
			in.putExtra("title_name", "反馈图片");
			startActivityForResult(in, 12);
		}
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Cancelling an earlier task first keeps a second tap from running two uploads side by
		// side.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so finish or setResult
		// are not called after the activity is destroyed.
		if (sat != null) {
			sat.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Sends the same text fields through Volley without images; the loading dialog is created once
	 * and then reused.
	 */
	private void submitOrder() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(FeedbackActivity.this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("content", content);
		reMap.put("cardId", (long) ShopSP.getCardid(FeedbackActivity.this));
		reMap.put("edition", "3.2.0");
		reMap.put("android", "AndroidlinlangApp");
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "card/TicklingCardServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						ToastUtil.show(FeedbackActivity.this,
								jsonObject.getString("desc"));
						mLoadingDialog.dismiss();
						finish();
					} 
					else {
						mLoadingDialog.dismiss();
						ToastUtil.show(FeedbackActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					mLoadingDialog.dismiss();
					ToastUtil.show(FeedbackActivity.this, "数据出错：JSONException");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(FeedbackActivity.this, "网络错误");

			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(FeedbackActivity.this);
		}
		rq.add(request);
	}

	/**
	 * Builds the form fields and the image path list off the main thread, then lets onPostExecute
	 * report the outcome.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			reMap.put("content", content);
			// The multipart fields are strings, so the card id is converted here, while
			// submitOrder sends it as a long.
			long id = ShopSP.getCardid(FeedbackActivity.this);
			reMap.put("cardId", String.valueOf(id));
			reMap.put("edition", "3.2.0");
			reMap.put("android", "AndroidlinlangApp");
			String url = "http://app.example/card/TicklingCardServlet";
			UploadUtil up = UploadUtil.getInstance();
			// Only the fourth path list carries images; the first three slots are passed null with
			// empty names.
			List<String> pathList1 = null;
			List<String> pathList2 = null;
			List<String> pathList3 = null;
			List<String> pathList4 = null;
			List<ImageItem> imgs = imgListDetail == null ? null : new ArrayList<ImageItem>(imgListDetail);
			if (imgs != null) {
				pathList4 = new ArrayList<String>();
				int size = imgs.size();
				// This reverses a copy of imgListDetail, so pathList4 and file0 both follow the
				// reversed order while the stored list keeps its order.
				Collections.reverse(imgs);
				for (int i = 0; i < size; i++) {
					pathList4.add(imgs.get(i).getImagePath());
				}
			}
			// For example, images picked in the order A, B, C give pathList4 as C, B, A and make
			// file0 point to C.
			File file0 = null;
			if (imgs != null && imgs.size() != 0) {
				file0 = new File(imgs.get(0).getImagePath());
			}
			return up.upLoadFiles3(FeedbackActivity.this, file0,
					"", pathList1, "", pathList2, "", pathList3, "", pathList4,
					"url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("result", String.valueOf(result));
			// Any non-empty reply is shown as is; success is judged by the flag stored in ShopSP,
			// not by parsing the reply.
			if (result != null && !"".equals(result)) {
				ToastUtil.show(FeedbackActivity.this, result);
				int flat = ShopSP.getflat(FeedbackActivity.this);
				if (flat == 0) {
					// The intent that started this screen is returned with isRefresh true, so the
					// caller can reload.
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				ToastUtil.show(FeedbackActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}

	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker answers an emptied choice as cancelled, with its extras; back gives no data.
		if (resultCode == RESULT_CODE_PICK_IMGS || (resultCode == RESULT_CANCELED && data != null)) {
			// The picker returns action 1, as it was sent in onClick.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// An empty selection drops the previous images and resets their count label.
				if (Bimp.selectBitmap.size() > 0) {
					// The images are taken from Bimp's shared list, which the picker has just
					// updated.
					imgListDetail = Bimp.getList();
				} else {
					imgListDetail = null;
					textView70.setText("点击选择");
				}
				// For example, three chosen images set the label to "已选择3张".
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						textView70.setText("点击选择");
					}else{
						textView70.setText("已选择"+imgListDetail.size()+"张");
					}
				}
				break;
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

}
