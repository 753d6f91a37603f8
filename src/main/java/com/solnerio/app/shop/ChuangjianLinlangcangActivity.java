/*
 * Collects the details for a new warehouse store and uploads them in one multipart request. The
 * region picker (request 9) fills the province, city and district names and ids. The address row
 * runs a district search for that city and district, and its callback opens a map picker (request
 * 84) that returns the POI address and coordinates. The two image pickers share the static Bimp
 * list and report back with result code 18 and an "action" extra. Submit validates the fields in
 * order, shows the loading dialog and runs a background task whose result closes the dialog and,
 * when the ShopSP flag is 0, finishes with RESULT_OK.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChuangjianLinlangcangActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener,OnGetDistricSearchResultListener{
	private TextView shop_title_tv;
	private EditText edt_name;
	private EditText editText11;
	private ImageView img01;
	private TextView textView70;
	private List<ImageItem> imgListsuoluetu;
	/**
	 * Shop images chosen through the picker with action 1, up to 6 of them; the submit needs at
	 * least one.
	 */
	private List<ImageItem> imgListDetail;
	/**
	 * Thumbnail chosen through the picker with action 2; only its first item is shown and
	 * uploaded.
	 */
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListdianpu;
	private NearLifeBean2 bean;
	private SubmitAsyncTask sat;
	/**
	 * Result code both image pickers return; onActivityResult checks it before any request code.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout rl_dianqutupian;
	private LinearLayout ll_address1;
	private LinearLayout ll_diqu;
	private TextView tv_adderss3,tv_address1;
	/**
	 * Set by the district search callback: false only when the search reports RESULT_NOT_FOUND.
	 */
	private boolean isqu;
	private EditText edt_adderss; //详细地址
	private DistrictSearch mDistrictSearch;
	private LinearLayout ll_address;
	private TextView tv_adderss2;
	private TextView tv_address;
	private String remark;
	private String address;
	private String address1;
	/**
	 * Latitude from the map picker, sent as "latitude"; lonString is sent as "longitude".
	 */
	private String lanString;
	private String lonString;
	private String poiaddress;
	private String town;
	private String sheng;
	private String city;
	/**
	 * Province id from the region picker, sent as "shengid"; cId and townid are sent as "shiid"
	 * and "xianid".
	 */
	private int sId;
	private int shengid;
	private String xianname;
	private String shengname;
	private String whname;
	private int townid;
	private int xianid;
	private int cId;
	private String shiname;
	private int shiid;
	private RequestQueue rq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangjian_linlangcang);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		ll_address1=(LinearLayout) findViewById(R.id.ll_address1);
		ll_address1.setOnClickListener(this);
		shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("创建邻郎仓店");
		edt_name=(EditText) findViewById(R.id.edt_name);
		editText11=(EditText) findViewById(R.id.editText11);
		img01=(ImageView) findViewById(R.id.img01);
		rl_dianqutupian=(RelativeLayout) findViewById(R.id.rl_dianqutupian);
		rl_dianqutupian.setOnClickListener(this);
		textView70=(TextView) findViewById(R.id.textView70);
		ll_diqu=(LinearLayout) findViewById(R.id.ll_diqu);
		ll_diqu.setOnClickListener(this);
		tv_adderss3=(TextView) findViewById(R.id.tv_adderss3);
		tv_address1=(TextView) findViewById(R.id.tv_address1);
		edt_adderss=(EditText) findViewById(R.id.edt_adderss);
		editText11=(EditText) findViewById(R.id.editText11);

		img01.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.rl_dianqutupian:
				// Shop images can only be picked once a thumbnail exists.
				if(imgListZhuTu == null || imgListZhuTu.size() == 0){
					ToastUtil.show(this, "请先选择缩略图");
				}else{
					in = new Intent();
					in.setClass(ChuangjianLinlangcangActivity.this, PublishedActivity.class);
					// Loading the current list into Bimp makes the picker open with the earlier
					// selection; otherwise it starts empty.
					if(imgListDetail != null)
						Bimp.setList(imgListDetail);
					else
						Bimp.clear();

					in.putExtra("is_crop", true);
					in.putExtra("action", 1);
					in.putExtra("total", 6);
					in.putExtra("title_name"," 店铺图片");
					startActivityForResult(in, 12);
				}
				break;
			case R.id.btn_tijian:
				whname=edt_name.getText().toString();
				address=tv_address1.getText().toString();
				address1=edt_adderss.getText().toString();
				remark=editText11.getText().toString();
				// Checks run in this order and stop at the first failure, so only one toast is
				// shown. The coordinates are set only by the map picker, which needs the region
				// first.
				if(StringUtil.isEmpty(whname)){
					ToastUtil.show(this, "请输入仓库名字!");
				}else if(StringUtil.isEmpty(remark)){
					ToastUtil.show(this, "请输入描述信息！");
				}else if(StringUtil.isEmpty(address)){
					ToastUtil.show(this, "请选择仓库地址!");
				}else if(StringUtil.isEmpty(lonString)){
					ToastUtil.show(this, "请选择仓库坐标!");
				}else if(StringUtil.isEmpty(lanString)){
					ToastUtil.show(this, "请选择仓库坐标!");
				}else if(StringUtil.isEmpty(address1)){
					ToastUtil.show(this, "请输入详细地址!");
				}else if(imgListZhuTu == null || imgListZhuTu.size()==0){
					ToastUtil.show(this, "请先选择缩略图!");
				}else if(imgListDetail == null || imgListDetail.size()==0){
					ToastUtil.show(this, "请先选择店铺图片!");
				}else{
					// The dialog is built once and reused. It is shared with the district search
					// branch, and the back-key dismiss listener is attached only when it is
					// created here.
					if(mLoadingDialog == null){
						mLoadingDialog = new LoadingDialog(ChuangjianLinlangcangActivity.this);
						mLoadingDialog.setCanceledOnTouchOutside(false);
						mLoadingDialog.setOnDialogDismissListener(ChuangjianLinlangcangActivity.this);
						mLoadingDialog.setTitle("提交中");
					}
					mLoadingDialog.show();
					startSubmit();
				}
				break;
			case R.id.img01:
				in = new Intent();
				in.setClass(ChuangjianLinlangcangActivity.this, PublishedActivity.class);
				if(imgListZhuTu != null)
					Bimp.setList(imgListZhuTu);
				else
					Bimp.clear();

				in.putExtra("action", 2);
				in.putExtra("total", 1);
				in.putExtra("title_name", "缩略图");
				startActivityForResult(in, 12);
				break;
			case R.id.ll_diqu:
				Intent in1=new Intent(this,SelectCityActivity.class);
				in1.putExtra("remaking", 3);
				startActivityForResult(in1,9);
				break;
			case R.id.ll_address1:
				// This label is filled only when the region picker returns, so the district search
				// always has the city and town it needs.
				if(StringUtil.isEmpty(tv_adderss3.getText().toString())){
					ToastUtil.show(this, "请先选择所在地区!");
				}else{
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(ChuangjianLinlangcangActivity.this);
						mLoadingDialog.setCanceledOnTouchOutside(false);
					}
					mLoadingDialog.show();			
					// Any earlier search instance is destroyed before a new one is made, so only
					// one is alive at a time.
					if (mDistrictSearch != null) {
						mDistrictSearch.destroy();
					}
					mDistrictSearch = DistrictSearch.newInstance();
					mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
					mDistrictSearch.setOnDistrictSearchListener(this);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Every result other than RESULT_NOT_FOUND, including other error codes, counts as a found
		// district.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		}else{
			isqu = true;
		}
		Intent in = new Intent(ChuangjianLinlangcangActivity.this,SelectJingyingAddressMapActivity.class);

		if(isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("qu", town);
			// The extra flag of 1 goes to the map picker only when the district was not found.
			in.putExtra("flag", 1);		
		}
		in.putExtra("isqu", isqu);
		startActivityForResult(in, 84);
		// Closes the dialog shown when the search started.
		mLoadingDialog.dismiss();
	}
	private void startSubmit() {//不用界面展示的异步子线程
		Log.e("upload_info", "数据校验完毕");
		// A task still running is cancelled with interruption before the new one starts, so only
		// the latest submit delivers a result.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}
	@Override
	public void onDialogDismissByBackKey() {
		if (sat  != null) {
			sat.cancel(true);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any picker result is matched by result code 18 whatever the request code; the returned
		// "action" decides which list is updated.
		if(resultCode == RESULT_CODE_PICK_IMGS){
			int action = data.getExtras().getInt("action");
			switch (action) {
				case 1:
					// An empty selection leaves the earlier shop image list in place. The label
					// then still shows its old count.
					if(Bimp.selectBitmap.size() > 0){
						imgListDetail = Bimp.getList();
					}
					if(imgListDetail != null){
						if(imgListDetail.size() == 0)
							textView70.setText("点击选择");
						else
							textView70.setText("已选择" + imgListDetail.size() + "张");
					}

					break;
				case 2:
					if(Bimp.selectBitmap.size() > 0){
						imgListZhuTu = Bimp.getList();
						if(imgListZhuTu != null){
							img01.setBackground(null);
							// Only the first selected image is loaded into the thumbnail view,
							// cropped to fit.
							File file = new File(imgListZhuTu.get(0).getImagePath());
							Picasso.with(getBaseContext())
									.load(file)
									.placeholder(R.drawable.projecticon_01)
									.error(R.drawable.projecticon_01)
									.fit().centerCrop()
									.tag(ChuangjianLinlangcangActivity.this)
									.into(img01);
						}
					}
					break;

			}
		}else{
			// Only results other than code 18 get here, and they are routed by request code: 84 is
			// the map picker and 9 is the region picker.
			if(requestCode == 84){
				if(data != null)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						poiaddress=bundle.getString("poiaddress");
						tv_address1.setText(poiaddress);
						lanString=bundle.getString("lanString");
						lonString=bundle.getString("lonString");
					}
				}
			}
			else if(requestCode == 9){
				if(data != null)
				{
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						city = bundle.getString("city");
						town = bundle.getString("town");
						sId = bundle.getInt("sId");
						cId = bundle.getInt("cId");
						townid = bundle.getInt("townid");
						sheng = bundle.getString("sheng");
						// The label joins the three names with no separator; for example, province
						// "A", city "B" and district "C" give "ABC".
						tv_adderss3.setText(sheng+city+town);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap;
			reMap = new HashMap<String,String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("shengid", String.valueOf(sId));
			reMap.put("shiid",String.valueOf(cId));
			reMap.put("xianid",String.valueOf(townid));
			reMap.put("shengname",sheng);
			reMap.put("shiname",city);
			reMap.put("xianname",town);
			reMap.put("whname",whname);
			reMap.put("remark",remark);
			// The POI address from the map comes first, then the typed detail address, with no
			// separator between them.
			reMap.put("address",poiaddress+address1);
			reMap.put("latitude",lanString);
			reMap.put("longitude",lonString);
			String url = "http://app.shop.example/servlet/zm/AddWareHouseServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList1 = null,pathList2 = null,pathList3 = null,pathList4 = null;
			File brandFile = null;


			if(imgListDetail != null){
				pathList4 = new ArrayList<String>();
				int size = imgListDetail.size();
				// The paths are added in reverse, so for three images the order is index 2, then
				// 1, then 0.
				for(int i = size - 1;i >= 0;i--)
					pathList4.add(imgListDetail.get(i).getImagePath());
			}
			// With no thumbnail list, or an empty one, brandFile stays null.
			if(imgListZhuTu != null)
				if(imgListZhuTu.size() == 0)
					brandFile=null;
				else
					brandFile = new File(imgListZhuTu.get(0).getImagePath());

			Log.e("upload_info", "需要传的数据准备完毕");
			// The thumbnail is sent under the field "reduisurl" and the shop images under "url".
			// The other three path lists are null with empty field names.
			return up.upLoadFiles3(ChuangjianLinlangcangActivity.this,brandFile, "reduisurl",pathList1, "",pathList2, "",pathList3, "",pathList4, "url", url,reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// Any non-empty server reply is treated as a message and shown to the user; a null or
			// empty reply gets a fixed toast instead.
			if(result != null && !"".equals(result))
			{
				ToastUtil.show(ChuangjianLinlangcangActivity.this, result);
				// Only when the stored flag is 0 does the screen return the launching intent with
				// isRefresh=true and close. Otherwise it stays open after the toast.
				int flat =ShopSP.getflat(ChuangjianLinlangcangActivity.this);
				if(flat==0){
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			else
			{
				ToastUtil.show(ChuangjianLinlangcangActivity.this, "服务器返回数据为空");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// Cancellation only logs; in the back-key path the dialog has already been dismissed.
			Log.e("upload_info", "上传线程结束");
		}
	}
	/**
	 * Decodes the file at the given path. It returns null when the file is missing, or whatever
	 * decodeStream returns for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		// The search instance is destroyed and cleared before the activity is torn down, so it is
		// not kept after this screen closes.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
