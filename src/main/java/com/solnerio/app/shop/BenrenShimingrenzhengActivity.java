/*
 * Collects a person's real-name identity details (name, ID card number, front and back ID photos)
 * and uploads them with the mobile number passed in by the caller. Values already present in the
 * launching intent are shown read-only, while missing ones stay editable or pickable. Photos are
 * chosen in PublishedActivity, with the shared Bimp list carrying the selection there and back,
 * and arrive in onActivityResult, which keeps one list per photo slot. Submitting validates the
 * inputs, shows a loading dialog and runs SubmitAsyncTask, whose reply decides whether the screen
 * closes with a refresh flag for the caller.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证
 *
 */
public class BenrenShimingrenzhengActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener {

	private Button btn_submit;
	private RelativeLayout rl_zheng;
	private RelativeLayout rl_fan;
	private TextView tv_mobile;
	private RelativeLayout rl_shouchi;
	private ImageView img01,img02,img03;
	private EditText edt_idCard;
	private EditText edt_name;
	/**
	 * Picked images per slot: 1 is the front (flg 2), 2 the back (flg 3), 3 the handheld photo
	 * (flg 4). Each stays null until a pick returns a non-empty selection.
	 */
	private List<ImageItem> imgListimg1;
	private List<ImageItem> imgListimg2;
	private List<ImageItem> imgListimg3;
	/**
	 * Compared against the result code, not the request code, of the picker's reply.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private LoadingDialog mLoadingDialog;
	/**
	 * Holds the running upload so that a new submit or a back-key dismiss can cancel it.
	 */
	private SubmitAsyncTask sat;
	private String mobile;
	private String idCard;
	private String faren;
	private String name;
	private String card;
	private String idcardurl1;
	private String idcardurl2;
	private String idcardurl4;
	private String str1;
	private String str2;
	private TextView shop_title_tv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhanghelpdianzhang_shimingrenzheng);


		// Any of these extras may be absent, and a null or empty value leaves the matching field
		// open for input.
		mobile =getIntent().getStringExtra("mobile");//手机号

		name = getIntent().getStringExtra("name");//姓名
		card = getIntent().getStringExtra("card");//身份证号
		idcardurl1 = getIntent().getStringExtra("idcardurl1");//正面证
		idcardurl2 = getIntent().getStringExtra("idcardurl2");//反面证

		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);
		//身份证
		edt_idCard = (EditText) findViewById(R.id.edt_idCard);
		rl_shouchi = (RelativeLayout) findViewById(R.id.rl_shouchi);
		// Each block below sets the submit button's visibility again, so the outcome of the
		// back-photo check further down is what stays shown.
		if(StringUtil.isNotEmpty(card)){//判断是否为空

			edt_idCard.setText(card);
			edt_idCard.setEnabled(false);
			btn_submit.setVisibility(View.GONE);
		}else{
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(this);
		}
		//姓名
		edt_name = (EditText) findViewById(R.id.edt_name);
		if(StringUtil.isNotEmpty(name)){//判断是否为空
			edt_name.setText(name);
			edt_name.setEnabled(false);
			btn_submit.setVisibility(View.GONE);
		}else{
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(this);
		}
		rl_zheng = (RelativeLayout) findViewById(R.id.rl_zheng);
		rl_fan = (RelativeLayout) findViewById(R.id.rl_fan);
		//照片
		img01 = (ImageView) findViewById(R.id.img01);
		if(StringUtil.isNotEmpty(idcardurl1)){//判断是否为空
			btn_submit.setVisibility(View.GONE);
			// Shows the already stored front photo, and no click listener is attached to the view
			// in this branch.
			Picasso.with(getBaseContext()).load(idcardurl1)
			.placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01)
			.fit()
			.centerCrop()
			.tag(this)
			.into(img01);
		}else{
			btn_submit.setVisibility(View.VISIBLE);
			img01.setOnClickListener(this);
		}
		img02 = (ImageView) findViewById(R.id.img02);
		if(StringUtil.isNotEmpty(idcardurl2)){//判断是否为空
			btn_submit.setVisibility(View.GONE);
			Picasso.with(getBaseContext()).load(idcardurl2)
			.placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01)
			.fit()
			.centerCrop()
			.tag(this)
			.into(img02);
		}else{
			btn_submit.setVisibility(View.VISIBLE);
			img02.setOnClickListener(this);
		}
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("实名认证");
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.shop_title_back://返回键
			finish();
			break;
		case R.id.btn_submit:
			// faren and idCard are copied into fields here because the background task reads them
			// when it builds the form.
			faren = edt_name.getText().toString();
			idCard = edt_idCard.getText().toString();
			// Checks run in order and stop at the first failure. For example, with a name and
			// number typed but no front photo, only the front-photo toast appears and nothing is
			// sent.
			if(StringUtil.isEmpty(faren)){
				ToastUtil.show(BenrenShimingrenzhengActivity.this,"请输入被实名人身份证姓名!");
				break;
			}
			if(StringUtil.isEmpty(idCard)){
				ToastUtil.show(BenrenShimingrenzhengActivity.this,"请输入被实名人身份证号!");
				break;
			}
			if(imgListimg1==null||imgListimg1.size()==0){
				ToastUtil.show(BenrenShimingrenzhengActivity.this,"请选择身份证图片(正面)!");
				break;
			}
			if(imgListimg2==null||imgListimg2.size()==0){
				ToastUtil.show(BenrenShimingrenzhengActivity.this,"请选择身份证图片(反面)!");
				break;
			}
			if(mLoadingDialog==null){
				mLoadingDialog=new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();
			break;
		case R.id.img01:
			i = new Intent();
			i.setClass(BenrenShimingrenzhengActivity.this, PublishedActivity.class);
			// Bimp is shared state. Seeding it with this slot's earlier pick lets the picker show
			// that pick, and clearing it keeps another slot's images out.
			if(imgListimg1!=null){
				Bimp.setList(imgListimg1);
			}else{
				Bimp.clear();
			}
			// total 1 limits the pick to one image, and flg comes back in the reply so
			// onActivityResult knows which slot to fill.
			i.putExtra("is_crop", true);
			i.putExtra("action",1);
			i.putExtra("total",1);
			i.putExtra("flg",2);
			i.putExtra("title_name", "身份证图片(正面)");
			startActivityForResult(i,12);
			break;
		case R.id.img02:
			i = new Intent();
			i.setClass(BenrenShimingrenzhengActivity.this, PublishedActivity.class);
			if(imgListimg2!=null){
				Bimp.setList(imgListimg2);
			}else{
				Bimp.clear();
			}
			i.putExtra("is_crop", true);
			i.putExtra("action",1);
			i.putExtra("total",1);
			i.putExtra("flg",3);
			i.putExtra("title_name", "身份证图片(反面)");
			startActivityForResult(i, 12);
			break;
		case R.id.img03:
			i = new Intent();
			i.setClass(BenrenShimingrenzhengActivity.this, PublishedActivity.class);
			if(imgListimg3!=null){
				Bimp.setList(imgListimg3);
			}else{
				Bimp.clear();
			}
			i.putExtra("is_crop", true);
			i.putExtra("action",1);
			i.putExtra("total",1);
			i.putExtra("flg",4);
			i.putExtra("title_name", "手持身份证图片");
			startActivityForResult(i, 12);
			break;
		}
	}


	private void startSubmit(){
		Log.e("upload_info","数据校验完毕");
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the newest
		// task's reply reaches the screen.
		if(sat!=null){
			sat.cancel(true);
		}
		sat=new SubmitAsyncTask();
		sat.execute();
	}

	@Override
	public void onDialogDismissByBackKey() {
		if(sat!=null){
			sat.cancel(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only replies carrying result code 18 are handled here, and anything else goes straight
		// to the superclass.
		switch (resultCode) {
		case RESULT_CODE_PICK_IMGS:
			Bundle mBundle=data.getExtras();
			int action=mBundle.getInt("action");
			int flg=mBundle.getInt("flg");
			switch (action) {
			case 1:
				if(flg==2){
					// An empty selection keeps the previous list, so backing out of the picker
					// does not erase an earlier choice. The preview shows only the first item.
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg1 = Bimp.getList();
					}
					if(imgListimg1!=null){
						File file=new File(imgListimg1.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01)
						.fit()
						.centerCrop()
						.tag(this)
						.into(img01);
					}
				}else if(flg==3){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg2 = Bimp.getList();
					}
					if(imgListimg2!=null){
						File file=new File(imgListimg2.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01)
						.fit()
						.centerCrop()
						.tag(this)
						.into(img02);
					}
				}else if(flg==4){
					if (Bimp.selectBitmap.size() > 0) {
						imgListimg3 = Bimp.getList();
					}
					if(imgListimg3!=null){
						File file=new File(imgListimg3.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01)
						.fit()
						.centerCrop()
						.tag(this)
						.into(img03);
					}
				}
				// Returning here skips the superclass call for handled picks, and only other
				// actions fall through to it.
				return;

			default:
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交个人信息
	 * 
	 *
	 */
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String results=null;
			Map<String, String> reMap = new HashMap<String, String>();

			Log.e("upload_info","上传子线程创建成功");
			// Form fields sent with the files. mobile comes from the intent, and the other two
			// come from the last submit click.
			reMap.put("mobile",mobile);//账号
			reMap.put("idCard",idCard);
			reMap.put("faren",faren);
			String url="https://app.shop.example/servlet/zm/UpdateLZInfoServlet";

			// The single-file parameter and the fourth file group are passed as null with empty
			// keys, and the third group as an empty list with an empty key. Only the front and
			// back photos are attached, under image1 and image2.
			File file=null;
			String fileKey="";

			List<String> filesPath2=new ArrayList<String>();
			List<String> filesPath3=new ArrayList<String>();
			List<String> filesPath4=null;
			String fileKey2=null;
			String fileKey3=null;

			String fileKey4="";


			UploadUtil uploader=UploadUtil.getInstance();
			List<String> filesPath1 = new ArrayList<String>();
			if(imgListimg1!=null){
				filesPath1.add(imgListimg1.get(0).getImagePath());
			}
			if(imgListimg2!=null){
				filesPath2.add(imgListimg2.get(0).getImagePath());
			}
			String fileKey1="image1";
			fileKey2="image2";
			fileKey3="";
			
			Log.e("upload_info","需要传的数据准备完毕");
			// The string returned by upLoadFiles3 becomes the task result handed to onPostExecute.
			results= uploader.upLoadFiles3(BenrenShimingrenzhengActivity.this, file,fileKey, filesPath1,fileKey1,filesPath2,fileKey2,filesPath3,fileKey3,filesPath4,fileKey4, url,reMap);
			
			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, and the dialog is dismissed before the reply is inspected.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// A non-empty reply is shown as a toast unchanged. The screen closes only when the
			// stored ShopSP flag is 0, and then the caller gets RESULT_OK with isRefresh set to
			// true on the launching intent.
			if(result!=null&&!"".equals(result)){
				ToastUtil.show(BenrenShimingrenzhengActivity.this,result);
				int flat = ShopSP.getflat(BenrenShimingrenzhengActivity.this);
				if(flat==0){
					ToastUtil.reLogin(BenrenShimingrenzhengActivity.this, true);
					Intent i = getIntent();
					i.putExtra("isRefresh", true);
					setResult(RESULT_OK, i);
					finish();
				}
			}else{
				ToastUtil.show(BenrenShimingrenzhengActivity.this,"服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			// Cancellation only logs and leaves the dialog as it is.
			super.onCancelled();
			Log.e("upload_info","上传线程结束");
		}
	}
}
