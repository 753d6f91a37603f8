/*
 * Collects a text review and two star ratings for an order, optionally with up to six picked
 * images, and uploads them in one multipart request. findViewSetOn reads the product name and
 * orderId from the launching intent. The image picker is reached through the static Bimp list,
 * which is loaded from imgList before launch and read back in onActivityResult. submitOrder
 * validates the input, fills reMap and shows the loading dialog, then SubmitAsyncTask uploads and,
 * when the stored flat is zero, returns result code 3 so the caller can refresh.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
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

public class ChainStoreCommentActivity extends Activity implements View.OnClickListener {

	/**
	 * Result code the picker returns for a confirmed selection; onActivityResult compares
	 * resultCode against it.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private EditText editContext;
	private RatingBar rBar0;
	private RatingBar rBar1;
	private Button buSubmit;
	private TextView tvProname;
	private LoadingDialog mLoadingDialog;
	/**
	 * Holds -1 when the launching intent carries no orderId, and that value is sent as is.
	 */
	private long orderId;
	/**
	 * Form fields for the upload; reused across submits and cleared so no key from an earlier
	 * attempt survives.
	 */
	Map<String, String> reMap;
	private TextView tvImageTag;
	/**
	 * Selected images, or null when none are chosen; it seeds the picker and supplies the upload
	 * paths.
	 */
	private List<ImageItem> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_pl);
		findViewSetOn();
	}

	/**
	 * 获取所有的控件对象并设置监听
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvProname = (TextView) findViewById(R.id.TextView01);
		tvProname.setText(getIntent().getStringExtra("product_name"));
		orderId = getIntent().getLongExtra("orderId", -1);
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);
		buSubmit.setOnClickListener(this);
		editContext = (EditText) findViewById(R.id.editText1);
		rBar0 = (RatingBar) findViewById(R.id.ratingBar1);
		rBar1 = (RatingBar) findViewById(R.id.ratingBar2);
		findViewById(R.id.rl_saitu).setOnClickListener(this);
		tvImageTag = (TextView) findViewById(R.id.textView1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			submitOrder();
			break;
		case R.id.rl_saitu:
			Intent in2 = new Intent();
			in2.setClass(ChainStoreCommentActivity.this, PublishedActivity.class);
			// Bimp is shared static state, so it is loaded with this screen's selection, or
			// cleared, so that the picker opens with exactly what this screen holds and no
			// leftovers.
			if (imgList != null) {
				Bimp.setList(imgList);
			} else {
				Bimp.clear();
			}
			// action 0 comes back in the result extras and selects the branch in onActivityResult;
			// total caps the selection at six, matching the label text.
			in2.putExtra("action", 0);
			in2.putExtra("total", 6);
			in2.putExtra("title_name", "评论图片");
			startActivityForResult(in2, 12);
			break;
		}
	}

	/**
	 * 提交服务评价
	 */
	private void submitOrder() {
		String context = editContext.getText().toString();
		if (context == null || "".equals(context)) {
			ToastUtil.show(ChainStoreCommentActivity.this, "请输入评价内容");
			return;
		}
		// The float rating is truncated, so half a star (0.5) becomes 0 and is rejected like no
		// rating, and 3.5 is sent as 3.
		int curlev0 = (int) rBar0.getRating();
		if (curlev0 == 0) {
			ToastUtil.show(ChainStoreCommentActivity.this, "请为商品打分");
			return;
		}
		int curlev1 = (int) rBar1.getRating();
		if (curlev1 == 0) {
			ToastUtil.show(ChainStoreCommentActivity.this, "请为代理服务态度打分");
			return;
		}
		if (reMap == null) {
			reMap = new HashMap<String, String>();
		}else{
			reMap.clear();
		}

		reMap.put("orderId", String.valueOf(orderId));
		reMap.put("content", context);
		reMap.put("productscore", String.valueOf(curlev0));
		reMap.put("proxyservicescore", String.valueOf(curlev1));
		// A new dialog is created for each submit, and onPostExecute dismisses whichever instance
		// this field holds.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		new SubmitAsyncTask().execute();
	}

	/**
	 * 向网络提交评论数据
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			// With no images pathList stays null and only the reMap fields are uploaded; images go
			// under the field name "image".
			if (imgList != null) {
				pathList = new ArrayList<String>();
				int size = imgList.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgList.get(i).getImagePath());
				}
			}
			return up.upLoadFiles(ChainStoreCommentActivity.this, pathList, "image",
					"http://app.example/servlet/part/TEquipcommentServlet", reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Success is read from ShopSP rather than from result, so it depends on what the
			// upload stored there; 0 means success.
			int flat = ShopSP.getflat(ChainStoreCommentActivity.this);
			if (flat == 0) {
				Intent intent = getIntent();
				intent.putExtra("isRefresh", true);
				// Result code 3 with isRefresh true tells the launching screen to reload; on
				// failure the activity stays open so the user can retry.
				setResult(3, intent);
				finish();
			}
			// The server's message is shown in both cases, after finish on success.
			ToastUtil.show(ChainStoreCommentActivity.this, result);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择图片返回
		// The picker answers an emptied choice as cancelled, with its extras; back gives no data.
		if (resultCode == RESULT_CODE_PICK_IMGS || (resultCode == RESULT_CANCELED && data != null)) {
			Bundle bundle;
			bundle = data.getExtras();
			int action = bundle.getInt("action");
			switch (action) {
			case 0:
				// An empty selection drops the previous list and resets the label.
				if (Bimp.selectBitmap.size() > 0) {
					imgList = Bimp.getList();
				} else {
					imgList = null;
					tvImageTag.setText("最多6张");
				}
				// imgList is non-null here only when Bimp held items, so the empty-list label
				// applies only if getList returns an empty list.
				if (imgList != null) {
					if (imgList.size() == 0) {
						tvImageTag.setText("最多6张");
					} else {
						tvImageTag.setText("已选择" + imgList.size() + "张");
					}
				}
				break;
			}
		} else {
			// Other result codes, including a cancel without data, leave the selection untouched.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
