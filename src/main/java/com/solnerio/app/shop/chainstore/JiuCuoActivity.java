/*
 * Collects correction text and pictures for the shop given by sjdpid and uploads them as one
 * multipart request. Pictures are picked in PublishedActivity. The current choice goes through the
 * shared Bimp store before the picker opens and is read back from Bimp into imgListdianpu in
 * onActivityResult. Submitting copies the text into cont, shows the loading dialog and runs
 * SubmitAsyncTask, which builds the form fields and file paths off the main thread. Its result is
 * shown as a toast, and when the flat kept in ShopSP is 0 the screen finishes with RESULT_OK;
 * dismissing the dialog with the back key and onDestroy both cancel the task.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.LoadingDialog.DialogDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家填写纠错界面
 * 
 */
public class JiuCuoActivity extends Activity implements OnClickListener, DialogDismissListener {

	private TextView textView70;
	private EditText editText8;
	private Button buSubmit;

	/**
	 * Result code that onActivityResult treats as a finished picture selection, alongside a cancel
	 * that still carries data.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Null means no pictures are chosen; otherwise the list is kept across picker visits and sent
	 * on submit.
	 */
	private List<ImageItem> imgListdianpu;
	/**
	 * At most one upload task runs; a new submission cancels the previous one first.
	 */
	private SubmitAsyncTask sat;
	private LoadingDialog mLoadingDialog;
	/**
	 * Copied on the main thread before the task starts, so the background thread reads this string
	 * and not the view.
	 */
	private String cont;
	private RequestQueue rq;

	private long sjdpid;// 商家店铺id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiucuo);
		// Defaults to 0 when the caller passes no sjdpid, and is sent as its decimal string.
		this.sjdpid = this.getIntent().getLongExtra("sjdpid", 0);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buSubmit = (Button) findViewById(R.id.button3);
		buSubmit.setVisibility(View.VISIBLE);
		buSubmit.setText("提交");
		buSubmit.setOnClickListener(this);
		editText8 = (EditText) findViewById(R.id.editText8);
		textView70 = (TextView) findViewById(R.id.textView70);
		findViewById(R.id.rl_dianqutupian).setOnClickListener(this);

	}

	@Override
	public void onDialogDismissByBackKey() {
		if (sat != null) {
			sat.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.button3:
			// The text is not checked, so an empty correction is submitted as it is.
			cont = editText8.getText().toString();
			// 用户开始提交了。则Loading发起
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				// Touching outside cannot close the dialog; closing it with the back key reaches
				// onDialogDismissByBackKey, which cancels the upload.
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();
			break;
		case R.id.rl_dianqutupian:
			Intent in9 = new Intent();
			in9.setClass(this, PublishedActivity.class);
			if (imgListdianpu != null) {
				// Bimp is seeded with the earlier choice so the picker starts from it, or cleared
				// so no leftover pictures show up.
				Bimp.setList(imgListdianpu);
			} else {
				Bimp.clear();
			}
			in9.putExtra("action", 4);
			// Action 4 comes back in the result extras and picks the branch in onActivityResult;
			// total passes a limit of 6 to the picker.
			in9.putExtra("total", 6);
			in9.putExtra("title_name", "上传图片");
			this.startActivityForResult(in9, 12);
			break;
		}
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		if (sat != null) {
			// A cancelled task gets onCancelled instead of onPostExecute.
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	@Override
	protected void onDestroy() {
		if (sat != null) {
			sat.cancel(true);
		}
		super.onDestroy();
	}

	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("cont", cont);
			reMap.put("sjdpid", String.valueOf(sjdpid));// 商家店铺id
			String url = "http://app.mall-service.example/servlet/menu/HyjcServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList1 = null;
			// Without chosen pictures a null path list is passed and only the form fields are
			// sent.
			if (imgListdianpu != null) {
				pathList1 = new ArrayList<String>();
				int size = imgListdianpu.size();
				for (int i = 0; i < size; i++) {
					pathList1.add(imgListdianpu.get(i).getImagePath());
				}
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			// Each picture path is sent under the field name jctpurl, and the returned string is
			// the server reply that onPostExecute shows.
			return up.upLoadFiles1(JiuCuoActivity.this, null, "", pathList1, "jctpurl", null, "", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the reply is checked, so it also closes on an empty
			// reply.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result != null && !"".equals(result)) {
				ToastUtil.show(JiuCuoActivity.this, result);
				// Success is decided by the flat kept in ShopSP, not by parsing the reply; any
				// other value keeps the screen open so the user can submit again.
				int flat = ShopSP.getflat(JiuCuoActivity.this);
				if (flat == 0) {
					Intent intent = JiuCuoActivity.this.getIntent();
					// The launching intent is returned with isRefresh set to true so the caller
					// can reload.
					intent.putExtra("isRefresh", true);
					JiuCuoActivity.this.setResult(Activity.RESULT_OK, intent);
					JiuCuoActivity.this.finish();
				}
			} else {
				ToastUtil.show(JiuCuoActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker answers an emptied choice as cancelled, with its extras; back gives no data.
		if (resultCode == RESULT_CODE_PICK_IMGS || (resultCode == RESULT_CANCELED && data != null)) {
			// The picker always attaches the extras it was opened with.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 4:
				// With no selected bitmaps the earlier list is dropped and the label is reset.
				if (Bimp.selectBitmap.size() > 0) {
					imgListdianpu = Bimp.getList();
				} else {
					imgListdianpu = null;
					textView70.setText("点击选择");
				}
				// A list taken from Bimp can still be empty, which resets the label; for example 3
				// pictures show 已选择3张.
				if (imgListdianpu != null) {
					if (imgListdianpu.size() == 0) {
						textView70.setText("点击选择");
					} else {
						textView70.setText("已选择" + imgListdianpu.size() + "张");
					}
				}
				break;
			}
		} else {
			// Any other result goes to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
