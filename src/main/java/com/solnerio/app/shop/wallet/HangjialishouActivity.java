/*
 * Collects an application form (a specialty, one of five levels, a label, a self-introduction, one
 * cropped avatar and up to six certificate images) and posts it with the images as an upload. Each
 * picker screen returns through onActivityResult, which stores the choice in fields. The
 * background task later reads those fields. Bimp is the shared selection list between this screen
 * and PublishedActivity, so it is loaded or cleared before each picker starts. The button at
 * imageView1 runs checkData, then apply, then commet, which starts SubmitAsyncTask. Its result
 * string is shown as a toast.
 */
package com.solnerio.app.shop.wallet;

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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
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

public class HangjialishouActivity extends Activity implements View.OnClickListener{
	private Button buSelectImgs,touxiang,zhengshu;
	private RequestQueue rq;
	private EditText mZhuanchang,biaoqian,ziwojieshao;
	/**
	 * flag is 0 for a typed custom specialty and 1 for one picked from the list. industrylevel is
	 * 0 to 4, following the radio buttons. Nothing here assigns starlevel, so it is sent as 0.
	 */
	private int flag,industrylevel,starlevel;
	private TextView zhuanchang;
	private String mZhuanchang1,zhuanchang1,xiaoimage,honor,label,introducebymyself,ziwojieshao1;
	private RadioButton tu1,tu2,tu3,tu4,tu5;
	private RelativeLayout mSelectzhuangchang;
	private Button buSubmit;
	/**
	 * Stays 0 until a specialty is picked, and checkData refuses to submit while it is 0. A value
	 * of -1 means a custom name; any other value is a list id.
	 */
	private long industriyid;
	private LoadingDialog mLoadingDialog;
	/**
	 * touxiang1 holds at most one entry, because its picker is limited to a total of 1. After
	 * cropping, that entry is replaced by the saved cropped image.
	 */
	private List<ImageItem> touxiang1,zhengshu1;
	private long qid;
	private SubmitAsyncTask sat;
	/**
	 * The picker signals through this result code, not through the request code, so it is tested
	 * against resultCode in onActivityResult.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private final int CROP_REQUEST_CODE=22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hangjialishou);
		findViewById(R.id.view_select_radius).setOnClickListener(this);
		zhuanchang=(TextView) findViewById(R.id.tv_zhuanchang);
		// Read once at creation and sent as texpertinid.
		qid=((SolnerioApplication)getApplication()).getUser_2().getQianYueId();
		findViewSetOnOnClickListener();
	}
	
	private void findViewSetOnOnClickListener() {
		zhengshu=(Button) findViewById(R.id.btn_zhengshu);
		zhengshu.setOnClickListener(this);
		touxiang=(Button) findViewById(R.id.btn_shangchuan_tuxiang);
		touxiang.setOnClickListener(this);
		biaoqian=(EditText) findViewById(R.id.tv_select_bianqian3);
		ziwojieshao=(EditText) findViewById(R.id.et_jieshao);
		tu1=(RadioButton) findViewById(R.id.tu1);tu1.setOnClickListener(this);
		tu2=(RadioButton) findViewById(R.id.tu2);tu2.setOnClickListener(this);
		tu3=(RadioButton) findViewById(R.id.tu3);tu3.setOnClickListener(this);
		tu4=(RadioButton) findViewById(R.id.tu4);tu4.setOnClickListener(this);
		tu5=(RadioButton) findViewById(R.id.tu5);tu5.setOnClickListener(this);
		mSelectzhuangchang=(RelativeLayout) findViewById(R.id.view_select_radius3);
		mSelectzhuangchang.setOnClickListener(this);
		mZhuanchang=(EditText) findViewById(R.id.tv_zhuanchang1);
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		findViewById(R.id.imageView1).setOnClickListener(this);
		rq= VolleyHttp.getAppRequestQueue(this);
		// Checked by default to match industrylevel's initial 0.
		tu1.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			checkData();
		    break;
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.view_select_radius:
			Intent addIntent = new Intent(HangjialishouActivity.this,
					AddSelectZhuanchang.class);
			startActivityForResult(addIntent, 20);
			break;
		// The radio buttons are kept exclusive by hand: each case stores its level and unchecks
		// the other four. For example, tapping tu3 sets industrylevel to 2.
		case R.id.tu1:
			this.industrylevel=0;
			tu1.setChecked(true);
			tu2.setChecked(false);
			tu3.setChecked(false);
			tu4.setChecked(false);
			tu5.setChecked(false);
			break;
		case R.id.tu2:
			this.industrylevel=1;
			tu1.setChecked(false);
			tu2.setChecked(true);
			tu3.setChecked(false);
			tu4.setChecked(false);
			tu5.setChecked(false);
			break;
		case R.id.tu3:
			this.industrylevel=2;
			tu1.setChecked(false);
			tu2.setChecked(false);
			tu3.setChecked(true);
			tu4.setChecked(false);
			tu5.setChecked(false);
			break;
		case R.id.tu4:
			this.industrylevel=3;
			tu1.setChecked(false);
			tu2.setChecked(false);
			tu3.setChecked(false);
			tu4.setChecked(true);
			tu5.setChecked(false);
			break;
		case R.id.tu5:
			this.industrylevel=4;
			tu1.setChecked(false);
			tu2.setChecked(false);
			tu3.setChecked(false);
			tu4.setChecked(false);
			tu5.setChecked(true);
			break;
		case R.id.btn_shangchuan_tuxiang:
			Intent touxiangIntent = new Intent();
			touxiangIntent.setClass(HangjialishouActivity.this,PublishedActivity.class);
			// Seeding Bimp with the previous selection lets the picker show it again. Clearing it
			// otherwise stops the other button's images from being carried over.
			if (touxiang1 != null) {
				Bimp.setList(touxiang1);
			}else {
				Bimp.clear();
			}
			// Both pickers use request code 12, so this action extra (2 for avatar, 1 for
			// certificates) is what onActivityResult reads back to tell them apart.
			touxiangIntent.putExtra("action", 2);
			touxiangIntent.putExtra("total", 1);
			touxiangIntent.putExtra("title_name", "头像图片");
			startActivityForResult(touxiangIntent, 12);
			break;
		case R.id.btn_zhengshu:
			Intent zhengshuIntent = new Intent();
			zhengshuIntent.setClass(HangjialishouActivity.this,PublishedActivity.class);
			if (zhengshu1!=null) {
				Bimp.setList(zhengshu1);
				
			} else {
				Bimp.clear();
			}
			zhengshuIntent.putExtra("action", 1);
			zhengshuIntent.putExtra("is_crop", true);
			zhengshuIntent.putExtra("total", 6);
			zhengshuIntent.putExtra("title_name", "证书图片");
			startActivityForResult(zhengshuIntent, 12);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from AddSelectZhuanchang. An id of -1 switches to custom entry and shows the text
		// field. Any other id keeps the returned name. A null intent leaves the previous choice
		// untouched.
		if (requestCode == 20) {
			if (data != null) {
				industriyid = data.getLongExtra("id", 0);
				if (industriyid == -1) {
					flag = 0;
					zhuanchang.setText("自定义");
					mZhuanchang.setVisibility(View.VISIBLE);
				} else {
					flag = 1;
					zhuanchang1 = data.getStringExtra("name");
					mZhuanchang.setVisibility(View.GONE);
					zhuanchang.setText(zhuanchang1);
				}
			}
		}
		
/**
 * 返回的数据
 */					
		if (resultCode == RESULT_CODE_PICK_IMGS ) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// The list is replaced only when the picker returned images, so an empty return
				// keeps earlier certificates. Three images give a label with the count 3.
				if (Bimp.selectBitmap.size()>0) {
					zhengshu1 = Bimp.getList();
				}
				if (zhengshu1 != null) {
					if (zhengshu1.size() == 0) {
						zhengshu.setText("点击选择");
					}else{
						zhengshu.setText("已选择" + zhengshu1.size() + "张");
					}
				}
				break;
			case 2:
				// The avatar is not stored as picked. Its first path becomes a file Uri for crop,
				// and touxiang1 is finished in the CROP_REQUEST_CODE branch.
				if (Bimp.selectBitmap.size()>0) {
					touxiang1 = Bimp.getList();
					String path = touxiang1.get(0).getImagePath();
					File file = new File(path);
					Uri uri=Uri.fromFile(file);
					crop(uri);
				}
				break;
			}
		}else {
			if (requestCode==CROP_REQUEST_CODE) {
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap comes back inline under "data" because crop asks for
					// return-data.
					Bitmap bitmap = bundle.getParcelable("data");
					if (bitmap==null) {
						ToastUtil.show(this, "图片裁剪失败，请重试");
						return;
					}
					// Entry 0 is swapped for a saved copy so the upload sends the cropped file,
					// not the original.
					touxiang1.set(0, saveImage(bitmap));
					if (touxiang1 != null) {
						if (touxiang1.size() == 0) {
							touxiang.setText("点击选择");
						}else{
							touxiang.setText("已选择");
						}
					}
				}
			}
			// Only reached when the result did not come from the picker.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 裁剪
	 * @param uri 图片的uri
	 */
	private void crop(Uri uri) {
		// Requests a square 1:1 crop scaled to 200x200, returned in the result extras rather than
		// written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}
	/**
	 * 保存图片
	 * @param bitmap
	 * @return 保存的的图片ImageItem
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		// The upload reads the path, so the bitmap must be written to storage before the item is
		// usable.
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem dImage = new ImageItem();
		dImage.setBitmap(bitmap);
		dImage.setImagePath(path);
		return dImage;
	}
	private void commet() {
			Log.e("upload_info","数据校验完毕");
		// Cancelling the earlier task means only the newest submission reaches onPostExecute,
		// which dismisses the dialog and may finish the screen.
		if (sat!=null) {
			sat.cancel(true);
		}
		sat=new SubmitAsyncTask();
		sat.execute();
	}
	/**
	 * Copies the form text into fields for SubmitAsyncTask, then checks specialty, label, avatar
	 * and introduction in that order. The first failure shows a toast and stops.
	 */
	private void checkData() {
		ziwojieshao1=ziwojieshao.getText().toString();
		introducebymyself=ziwojieshao1;
		if (industriyid==0) {
			ToastUtil.show(this, "请选择专长");
		}else {
			if (industriyid ==-1) {
				mZhuanchang1=mZhuanchang.getText().toString();
			}
			label=biaoqian.getText().toString();
			if (StringUtil.isEmpty(label)) {
				ToastUtil.show(this, "请填写标签");
			}else if (StringUtil.isEmpty(xiaoimage) && (touxiang1==null||touxiang1.size()==0)) {
				ToastUtil.show(this, "请选择头像");
			}else if (StringUtil.isEmpty(ziwojieshao1)) {
				ToastUtil.show(this, "请填写自我介绍");
			}else{
				apply(ziwojieshao1,label);
			}
		}
	}

	private void apply(String ziwojieshao1,String label){
		// Created once and reused across submissions; SubmitAsyncTask dismisses it on completion.
		if (mLoadingDialog==null) {
		    mLoadingDialog=new LoadingDialog(this);
		    mLoadingDialog.setTitle("提交申请");
		}
		mLoadingDialog.show();
		commet();
	}
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String>{
		@Override
		protected String doInBackground(String... params) {
			Map<String, String>reMap=new HashMap<String, String>();
			reMap.put("texpertinid", String.valueOf(qid));
			reMap.put("flag", String.valueOf(flag));
			// Exactly one of industriyname and industriyid is sent, chosen by flag.
			if (flag==0) {
				reMap.put("industriyname", mZhuanchang1);
			}else {
				reMap.put("industriyid", String.valueOf(industriyid));
			}
			reMap.put("industrylevel", String.valueOf(industrylevel));
			reMap.put("label", label);
			reMap.put("introducebymyself", introducebymyself);
			reMap.put("starlevel", String.valueOf(starlevel));
			UploadUtil uu=UploadUtil.getInstance();
			List<String> pathList = null;
			// Certificates are optional; pathList stays null when none were ever picked.
			if (zhengshu1!=null) {
				pathList=new ArrayList<String>();
				int size=zhengshu1.size();
				for (int i = 0; i < size; i++) {
					pathList.add(zhengshu1.get(i).getImagePath());
				}
			}
			File file=null;
			if (touxiang1!=null&&touxiang1.size()!=0) {
				file =new File(touxiang1.get(0).getImagePath());
			}
			Log.e("upload_info","需要传的数据准备完毕");
			String url="https://app.shop-server.example/servlet/AddTExpertinformationServlet";
			// Sends the avatar file under "xiaoimage" and the certificate paths under "honor",
			// with the form map. The returned string becomes the toast in onPostExecute.
			return uu.upLoadFiles(HangjialishouActivity.this,null,null,file,"xiaoimage",pathList, "honor", url, reMap);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			ToastUtil.show(HangjialishouActivity.this, result);
			// The screen closes only when the stored value read by ShopSP.getflat is 0; otherwise
			// it stays open with the form filled in.
			int flat=ShopSP.getflat(HangjialishouActivity.this);
			if (flat==0) {
				HangjialishouActivity.this.finish();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
