/*
 * Lets the user publish a project with a name, content text, an industry type picked from a list
 * or typed in, and pictures from a picker given a total of 6. The type picker and the picture
 * picker both reply through onActivityResult. It stores the type in id, flag and hangye, and the
 * picked images in xiangmu through the shared Bimp list. checkData validates the fields, apply
 * shows a loading dialog, and commet starts a SubmitAsyncTask that sends the fields and image
 * paths through UploadUtil off the main thread. When the task finishes, the reply is shown, and
 * the screen closes if the stored flat value is 0.
 */
package com.solnerio.app.shop.chainstore;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.jimai.SelectLeixingActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FabuXiangmuActivity extends Activity implements View.OnClickListener{
	private EditText name,mneirong,mleixing;
	private Button mxiangmu;
	/**
	 * Serves as the request code for the type picker and also as the result code that marks a
	 * picture picker reply.
	 */
	private final int RESULT_CODE_PICK_IMGS= 18;
	/**
	 * xiangmu holds the project pictures; touxiang1 holds a single image that goes through
	 * cropping.
	 */
	private List<ImageItem> xiangmu,touxiang1;
	private final int CROP_REQUEST_CODE = 22;
	private RequestQueue rq;
	private SubmitAsyncTask sat;
	private LoadingDialog mLoadingDialog;
	private String mingcheng,hangye,neirong;
	private long id;// 行业id
	/**
	 * 0 means a custom type typed into mleixing, and 1 means a listed type whose id is in id. It
	 * starts at 0, so validation uses the custom-type rules until a listed type is picked.
	 */
	private int flag;
	private LinearLayout itemleixing;
	private TextView leixing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabuxiangmu);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.tv_leixing).setOnClickListener(this);
		 itemleixing = (LinearLayout)findViewById(R.id.item_leixing);
		
		name = (EditText)findViewById(R.id.et_mingcheng);
		
		mneirong = (EditText)findViewById(R.id.et_neirong);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		leixing = (TextView)findViewById(R.id.tv_leixing);
		mleixing = (EditText)findViewById(R.id.ed_leixing);
		// The custom type field stays hidden until the type picker returns id -1.
		mleixing.setVisibility(View.GONE);
		mxiangmu = (Button)findViewById(R.id.btn_xiangmu);
		mxiangmu.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_agree:
			checkData();
			break;
		case R.id.tv_leixing:
			Intent in = new Intent(FabuXiangmuActivity.this, SelectLeixingActivity.class);
			startActivityForResult(in, RESULT_CODE_PICK_IMGS);
			
			break;
		case R.id.btn_xiangmu:

			Intent publishIntent = new Intent();
			publishIntent.setClass(FabuXiangmuActivity.this,
					PublishedActivity.class);
			// Seeds Bimp with the earlier selection so the picker starts from it, or else clears
			// any leftover selection.
			if (xiangmu != null) {
				Bimp.setList(xiangmu);
			} else {
				Bimp.clear();
			}
			// action 1 comes back in the result extras and routes the reply to the project-picture
			// case.
			publishIntent.putExtra("action", 1);

			publishIntent.putExtra("is_crop", true);
			publishIntent.putExtra("total", 6);
			publishIntent.putExtra("title_name", "项目图片");
			startActivityForResult(publishIntent,
					12);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A type picker reply with id -1 switches to custom mode and shows the text field. Any
		// other id keeps that id and shows the returned name.
		if (requestCode == RESULT_CODE_PICK_IMGS && data != null) {
			id = data.getLongExtra("id", 0);
			if (id == -1) {
				flag = 0;
				itemleixing.setVisibility(View.VISIBLE);
				leixing.setText("自定义");
				mleixing.setVisibility(View.VISIBLE);
			}else{
				flag =1;
				itemleixing.setVisibility(View.GONE);
				 hangye = data.getStringExtra("name");
				leixing.setText(hangye);
			}
			
		}
		// Picture replies are recognised by result code 18 whatever the request code, so action
		// decides which case applies.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1: // 项目图片
				// xiangmu is replaced only when Bimp holds selections, so an empty pick keeps the
				// earlier list and its button text.
				if (Bimp.selectBitmap.size() > 0) {
					xiangmu = Bimp.getList();
				}
				if (xiangmu != null) {
					if (xiangmu.size() == 0) {
						mxiangmu.setText("点击选择");
					} else {
						mxiangmu.setText("已选择" + xiangmu.size() + "张");
					}
				}
				
				break;
		
			
			// Takes the first picked image and hands its file to the system cropper.
			case 2: // 选图后裁剪
				if (Bimp.selectBitmap.size() > 0) 
				{
					
					touxiang1 = Bimp.getList();
					String path = touxiang1.get(0).getImagePath();
					
					File file = new File(path);
					Uri uri = Uri.fromFile(file);
					crop(uri);
					
				}
				break;
			default:
				break;
			}
		} else {
			if (requestCode == CROP_REQUEST_CODE) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					if (bitmap == null) {
						ToastUtil.show(FabuXiangmuActivity.this,
								"图片裁剪失败，请重试");
						return;
					}
					
					// Swaps the first image for the cropped bitmap saved to storage, so the upload
					// sends the cropped file as file1.
					touxiang1.set(0, saveImage(bitmap));
					if (touxiang1 != null && touxiang1.size() == 0) {
					}

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void crop(Uri uri) {
		// Asks for a 1:1 crop scaled to 200x200 with return-data on. The bitmap then comes back in
		// the extras under "data", where the CROP_REQUEST_CODE branch reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // 不进行人脸检测
		startActivityForResult(intent, CROP_REQUEST_CODE);
		
	}

	/**
	 * 保存图片
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		// The saved path is what the upload uses later; the bitmap is kept on the item too.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and reads the fields checkData filled in. flag decides
			// whether the type is sent as typename text or as typeid.
			Map<String, String> reMap = new HashMap<String, String>();
			reMap.put("projectname", mingcheng);
			reMap.put("projecttext", neirong);
			reMap.put("flag", String.valueOf(flag));
			if(flag == 0 ){
				reMap.put("typename", hangye);
			}else{
				reMap.put("typeid", String.valueOf(id));
			}
			
			reMap.put("state", "0");
			
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			File file1 = null;
			
			// 项目图片
			if (xiangmu != null) {
				// pathList stays null when no project pictures were picked.
				pathList = new ArrayList<String>();
				for (int i = 0, size = xiangmu.size(); i < size; i++) {
					pathList.add(xiangmu.get(i).getImagePath());
				}

			}
			// file1 is set only when an image went through the crop flow.
			if (touxiang1 != null && touxiang1.size() != 0) {
				file1 = new File(touxiang1.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");
			String url = "http://app.shop.example/servlet/AddTExpertinformationProjectServlet";

			// The string returned here becomes onPostExecute's result and is shown to the user as
			// is.
			String response = up.upLoadFiles(FabuXiangmuActivity.this, null,
					null, file1, null, pathList, "honor", url, reMap);

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			mLoadingDialog.dismiss();
			ToastUtil.show(FabuXiangmuActivity.this, result);
			// Success is read from the flat value kept in ShopSP rather than from result; 0 closes
			// the screen.
			int flat = ShopSP.getflat(FabuXiangmuActivity.this);
			if (flat == 0) {
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	private void commet() {
		Log.e("upload_info", "数据校验完毕");
		// Asks any earlier submission to stop before a new task is started.
		if (sat != null) {
			sat.cancel(true);
		}

		sat = new SubmitAsyncTask();

		sat.execute();
		hangye = mleixing.getText().toString();
	
	}
	/**
	 * Checks run in order and the first failure shows its toast and stops. In custom mode the
	 * typed type is required as well; in either mode, pictures and content must be present before
	 * apply runs.
	 */
	private void checkData() {
		mingcheng = name.getText().toString();
		neirong = mneirong.getText().toString();
		hangye = mleixing.getText().toString();
		if (StringUtil.isEmpty(mingcheng)) {
			ToastUtil.show(FabuXiangmuActivity.this, "项目名称不能为空");
			
		}else if(flag == 0){
			if(StringUtil.isEmpty(hangye)){
				ToastUtil.show(FabuXiangmuActivity.this, "行业类型不能为空");
				
			}else if (xiangmu == null || xiangmu.size() == 0) {
				ToastUtil.show(FabuXiangmuActivity.this, "项目图片不能为空！");
				
			} else if (StringUtil.isEmpty(neirong)) {
				ToastUtil.show(FabuXiangmuActivity.this, "项目内容不能为空");
				
			} else {
				apply();
			}
		}else  if (xiangmu == null || xiangmu.size() == 0) {
			ToastUtil.show(FabuXiangmuActivity.this, "项目图片不能为空！");
			
		} else if (StringUtil.isEmpty(neirong)) {
			ToastUtil.show(FabuXiangmuActivity.this, "项目内容不能为空");
			
		} else {
			apply();
		}
	
}
	private void apply() {
		// The dialog is built once and reused on later submits.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(FabuXiangmuActivity.this);
			mLoadingDialog.setTitle("提交申请");
		}
		mLoadingDialog.show();
		commet();
	}

}
