/*
 * Shows one record passed in under "bean" and lets the user change its work address, its main
 * image or its set of detail images. Each change is uploaded as soon as it is picked. The address
 * comes back from the address screen under request code 82. Images come back from the picker
 * through the static Bimp selection, marked by result code 18 and an "action" extra. Each path
 * sets act (1 for the address, 3 for the main image, 4 for the images), shows the shared loading
 * dialog and starts SubmitAsyncTask. The task builds a multipart upload from act and the current
 * lists. Dismissing the dialog with the back key cancels the upload.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.chainstore.LizhangWeihuAddressDetileActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectPicture;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LizhangWeihuXinxiDetileActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener{
	/**
	 * Set just before every startSubmit and read on the background thread to choose what gets
	 * sent.
	 */
	private int act;
	/**
	 * Filled from the address screen's result. lanString is sent as workLatitude and lonString as
	 * workLongitude.
	 */
	private String address, lanString, lonString;
	private TextView xiaoquname,edtAddress,tv_address,textView64;
	private LizhangWeihuiXinxiBean bean;
	private PopSelectPicture mPopSelectPicture;
	private Button look,look1;
	private LoadingDialog mLoadingDialog;
	private SubmitAsyncTask sat;
	private ImageView buSelectZhuTu,buSelectImgs;
	/**
	 * Compared with the result code, not the request code, to spot a picker result.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * imgListZhuTu holds the main image and imgListDetail the detail images; both are taken from
	 * Bimp in onActivityResult.
	 */
	private List<ImageItem> imgListZhuTu,imgListLogo,imgListDetail;
	private final int CROP_REQUEST_CODE = 22;
	private RequestQueue rq;
	private String sheng,shengid,city,cityid,xianid,town,workAddress;
	private long lizhangInfoId;
	private double workLongitude,workLatitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_weihu_xinxi);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
			workLongitude = bean.getWORKLONGITUDE();//工作地址经度
			workLatitude = bean.getWORKLATITUDE();//工作地址纬度
		}
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		findViewById(R.id.dibiao).setOnClickListener(this);
		xiaoquname =(TextView) this.findViewById(R.id.xiaoquname);//地址名称
		if (StringUtil.isNotEmpty(bean.getXIAOQUNAME())) {
			xiaoquname.setText(bean.getXIAOQUNAME());
		}
		
		tv_address =(TextView) this.findViewById(R.id.tv_address);//工作地址
		if (StringUtil.isNotEmpty(bean.getWORKADDRESS())) {
			tv_address.setText(bean.getWORKADDRESS());
		}
		
		edtAddress =(TextView) this.findViewById(R.id.si_chang_login_pass_edit_old);//地址详情
		if (StringUtil.isNotEmpty(bean.getADDRESS())) {
			edtAddress.setText(bean.getADDRESS());		
		}
		
		buSelectZhuTu= (ImageView) this.findViewById(R.id.pa_bu_select_zhutu);//上传缩略图
		if (StringUtil.isNotEmpty(bean.getREDUCEURL())) {
			buSelectZhuTu.setVisibility(View.VISIBLE);
			Picasso.with(this).load(bean.getREDUCEURL()).placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(buSelectZhuTu);
		}
		buSelectZhuTu.setOnClickListener(this);
		
		textView64 =(TextView) this.findViewById(R.id.textView64);//选择图片
		if (StringUtil.isNotEmpty(bean.getIMAGESURL())) {
			// The count is the number of comma-separated pieces, so "a.jpg,b.jpg" shows 2. A
			// string of only commas splits into zero pieces and shows the prompt.
			String[] urls =bean.getIMAGESURL().split(",");
			int size = urls.length;
			if (size == 0) {
				textView64.setText("请选择图片");
			} else {
				textView64.setText("已选择"+String.valueOf(size)+"张");
			}
		}else {
			textView64.setText("请选择图片");
		}
		
		findViewById(R.id.rl_address).setOnClickListener(this);
		
		findViewById(R.id.rl_picture).setOnClickListener(this);
	}
	
	private void showPop() {
		List<ImageItem> imgListDetail1 = null;
		if(imgListDetail != null){
			imgListDetail1 = imgListDetail;
		}
		
		if (mPopSelectPicture == null) {
			// Built once with the list and URLs current at that moment; later calls reuse this
			// instance and do not pass the current list again.
			mPopSelectPicture = new PopSelectPicture(this, imgListDetail1,bean.getIMAGESURL());
		}
		mPopSelectPicture.show(buSelectZhuTu);
	}
	
	@Override
	public void onClick(View v) {
		Intent in3 = null;
		switch (v.getId()) {
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.rl_address:
			Intent in4 = new Intent(this,LizhangWeihuAddressDetileActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", bean);
			in4.putExtras(bundle);
			// 82 is the request code that onActivityResult matches to take the new address.
			this.startActivityForResult(in4, 82);
			break;
		case R.id.rl_picture:
			showPop();
			break;
		case R.id.pa_bu_select_zhutu://上传缩略图
			in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			// Bimp is loaded with the current main image, or cleared, so the picker starts from
			// that selection. Action 2 comes back in the result and routes it to the main-image
			// case.
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			this.startActivityForResult(in3, 12);
			break;
		case R.id.dibiao:
			Intent intent = new Intent();
			intent.setClass(this, WeihuDibiaoListActivity.class);
			intent.putExtra("lizhangInfoId", bean.getID());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void check() {
		Log.e("upload_info", "按钮被点击");
		if (imgListDetail == null || imgListDetail.size() == 0) {
			ToastUtil.show(this, "请选择产品图片");
			return;
		}
		if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
			ToastUtil.show(this, "请选择主图");
			return;
		}
		// Built lazily and shared by every submit path. Touches outside are ignored, so the back
		// key is the only way to dismiss it and cancel the upload.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		startSubmit();
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// 开启上传子线程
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// When Bimp holds no bitmaps the previous list is kept. An empty list shows the
				// prompt, and a non-empty one uploads with act 4.
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						textView64.setText("点击选择");
					} else {
						textView64.setText("已选择"+imgListDetail.size()+"张");
						act = 4;//修改图片信息
						if (mLoadingDialog == null) {
							mLoadingDialog = new LoadingDialog(this);
							mLoadingDialog.setCanceledOnTouchOutside(false);
							mLoadingDialog.setOnDialogDismissListener(this);
							mLoadingDialog.setTitle("提交中");
						}
						mLoadingDialog.show();
						startSubmit();
					}
				}
				break;
			case 2:
				// The first picked bitmap is shown at once, before the upload finishes, and act 3
				// uploads only the main image.
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					// Only the main image list is taken from the Bimp selection.
					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
					Uri.fromFile(file);
					buSelectZhuTu.setImageBitmap(Bimp.selectBitmap.get(0)
							.getBitmap());
					act = 3;//只修改主图信息
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(this);
						mLoadingDialog.setCanceledOnTouchOutside(false);
						mLoadingDialog.setOnDialogDismissListener(this);
						mLoadingDialog.setTitle("提交中");
					}
					mLoadingDialog.show();
					startSubmit();
				}
				break;
			default:
				break;
			}
		}else{
			// Only a request-82 result that carries extras updates both address views and uploads
			// with act 1.
			if(requestCode == 82 && data != null){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					address =  bundle.getString("menpai");
					lanString = bundle.getString("lanString");
					lonString = bundle.getString("lonString");
					edtAddress.setText(address); 
					tv_address.setText(address);
					act = 1;//只修改地址信息
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(this);
						mLoadingDialog.setCanceledOnTouchOutside(false);
						mLoadingDialog.setOnDialogDismissListener(this);
						mLoadingDialog.setTitle("提交中");
					}
					mLoadingDialog.show();
					startSubmit();
				}
			}
			// The super call runs only in this branch, not for picker results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks the system crop activity for a 1:1, 200x200 image returned as data in the result, under
	 * CROP_REQUEST_CODE.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("scale", true);// 去黑边
		intent.putExtra("return-data", true);// 直接返回bitmap
		intent.putExtra("noFaceDetection", true); // 人脸识别
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			// The record ID is always sent. The address and coordinates are added only when act is
			// 1.
			reMap.put("lizhangInfoId", String.valueOf(bean.getID()));
			if (act == 1) {
				reMap.put("workAddress", address);
				reMap.put("workLongitude", lonString);
				reMap.put("workLatitude", lanString);
				reMap.put("act", String.valueOf(act));
			}else{
				reMap.put("act", String.valueOf(act));
			}
			
			String url = "http://app.shopapp.example/servlet/lizhang/LiZhangManageArea";
			UploadUtil up = UploadUtil.getInstance();

			List<String> pathList = null;
			// pathList stays null when no detail images were picked, and then no detail images are
			// sent.
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}

			File file = null;
			if (imgListLogo != null && imgListLogo.size() != 0) {
				file = new File(imgListLogo.get(0)
						.getImagePath());
			}

			File file0 = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				file0 =  new File(imgListZhuTu.get(0)
						.getImagePath());
			}

			Log.e("upload_info", "需要传的数据准备完毕");
			// act 3 drops the detail paths and act 4 drops the main image, so only the part that
			// changed goes up. For act 1, any images already picked are sent together with the
			// address.
			if (act == 3) {//修改主图(缩略图)
				pathList = null;
			}
			if (act == 4) {//修改图片信息
				file0 = null;
			}
			// The main image goes as reduceUrl, the logo file as trademark and the detail paths as
			// imagesUrl, along with the form fields. The returned text is handed to onPostExecute.
			return up.upLoadFiles(LizhangWeihuXinxiDetileActivity.this, file0, "reduceUrl", file, "trademark", pathList, "imagesUrl", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the toast. An empty or null reply shows the
			// empty-response text, and any other reply is shown unchanged.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(LizhangWeihuXinxiDetileActivity.this, "服务器返回数据为空");
			} else {
				if ("请确认品牌名称的完整性!".equals(result)) {
					ToastUtil.show(LizhangWeihuXinxiDetileActivity.this, result);
				} else {
					ToastUtil.show(LizhangWeihuXinxiDetileActivity.this, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Only logs; in the back-key path the dialog is already dismissed by the time this
			// runs.
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}
}
