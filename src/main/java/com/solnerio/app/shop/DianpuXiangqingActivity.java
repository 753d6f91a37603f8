/*
 * Shows one shop record that arrives as the serialized extra "bean": its text fields, four
 * Picasso-loaded images and counts of its comma-separated image URLs. Tapping an image row opens
 * ImageBrowseActivity with the raw URL string. The edit button opens a bottom popup only for
 * states 0 and 1, and the chosen item hands bean fields to one of two edit screens. A region
 * result (request 9), a district search leading to a map picker (request 84) and an image-picker
 * result (result code 18) fill shared fields. SubmitAsyncTask reads those fields on a background
 * thread and posts them as a multipart upload.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectxiugai;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情
 */
public class DianpuXiangqingActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener,OnGetDistricSearchResultListener,ItemSelectedListener
{
	private TextView shop_title_tv;
	/**
	 * Source of every displayed value and of every extra passed to the edit screens; onCreate
	 * dereferences it directly, so the launching Intent must carry a non-null "bean".
	 */
	private HangjialishouBean bean;
	/**是否是区**/
	private boolean isqu;
	//地图
	private DistrictSearch mDistrictSearch;
	/**请求队列**/
	private RequestQueue rq;
	private RelativeLayout rl_dianqutupian,rl_fuwufei;
	/**修改**/
	private Button btn_tijian;
	/**
	 * Matched against resultCode, not requestCode, in onActivityResult, so any screen returning
	 * this result code takes the image branch whatever request started it.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private TextView tv_1,tv_2;
	private LinearLayout ll_address,ll_address1;
	private TextView tv_adderss2;
	/**提示语**/
	private TextView tv_tishi;
	private LinearLayout ll_diqu;
	/**
	 * Filled from Bimp.getList() when the picker returns action 2; only its first item is used,
	 * both for the img01 preview and as the upload file.
	 */
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListdianpu;
	/**
	 * Filled from Bimp.getList() when the picker returns action 1; the upload task reverses it in
	 * place before collecting its paths.
	 */
	private List<ImageItem> imgListsuoluetu;
	/**详情**/
	private List<ImageItem> imgListDetail;
	/**
	 * Created lazily in the ll_address1 click branch and dismissed by onGetDistrictResult and
	 * onPostExecute.
	 */
	private LoadingDialog mLoadingDialog; // 对话框
	/**
	 * Built on the first edit tap and reused afterwards; this activity is its listener, so the
	 * choice arrives in onItemClicked.
	 */
	private PopBottomSelectxiugai mPopBottomSelect;
	/**数据**/
	private SubmitAsyncTask sat;
	/**图片**/
	private ImageView img01,img02,img03,img04;
	/**城市**/
	private String city;
	/**区**/
	private String town;
	/**省*/
	private String sheng;
	/**
	 * Province, city and county ids set from the request-9 result and sent as shengid, shiid and
	 * xianid.
	 */
	private int sId;
	private int cId;
	private int townid;
	/**
	 * Read only by SubmitAsyncTask, which sends it as whname; mobile, address1 and remark below
	 * are sent the same way under their own keys.
	 */
	private String whname;
	private String lanString;
	/**
	 * Set with lanString from the request-84 bundle and sent as longitude and latitude.
	 */
	private String lonString;
	private String mobile;
	private String address1;
	private String remark;
	/**类别**/
	private TextView textView77;
	/**店铺图片**/
	private TextView textView70;
	/**授权图片**/
	private TextView textView71;
	/**店铺名字**/
	private TextView edt_name;
	/**店铺账号**/
	private TextView edt_zhanghao;
	/**店铺地址**/
	private TextView edt_adderss;
	/**地区**/
	private TextView tv_address;
	private TextView tv_address1;
	private TextView tv_adderss3;
	/**企业名字**/
	private TextView tv_qiyename;
	/**统一信用代码**/
	private TextView tv_xinyongdaima;
	/**营业执照到期日期**/
	private TextView tv_daoqitime;
	/**返利额度**/
	private TextView tv_fanli;
	/**品牌名字**/
	private TextView tv_pinpainame;
	/**店铺介绍**/
	private TextView editText11;

	/**用户选择的图片链接**/
	private String imgurl1;
	/**省id**/
	private int shengid;
	/**市id**/
	private int shiid;
	/**县id**/
	private int xianid;
	
	/**市名字**/
	private String shiname;
	/**县名字**/
	private String xianname;
	/**省名字**/
	private String shengname;
	/**
	 * Point-of-interest text from the map picker; shown in tv_address1 and placed in front of
	 * address1 to build the uploaded "address".
	 */
	private String poiaddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before setContentView; a Serializable of another type throws ClassCastException
		// here, and a missing extra makes the bean calls below throw NullPointerException.
		bean = (HangjialishouBean) getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_dianpu_xiangqing1);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		btn_tijian = (Button) findViewById(R.id.btn_tijian);
		btn_tijian.setText("修改");
		btn_tijian.setVisibility(View.VISIBLE);
		btn_tijian.setOnClickListener(this);
		textView77 = (TextView) findViewById(R.id.textView77);
		textView77.setText(bean.getTypename2()+"-"+bean.getTypename3());
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		rl_fuwufei = (RelativeLayout) findViewById(R.id.rl_fuwufei);
		// Paytype 0 highlights tv_1, 1 highlights tv_2, and any other value hides the whole
		// service-fee row.
		if(bean.getPaytype()==0){
			tv_1.setTextColor(ContextCompat.getColor(this, R.color.blue));
			tv_2.setTextColor(ContextCompat.getColor(this, R.color.font_black_3));
		}else if(bean.getPaytype()==1){
			tv_2.setTextColor(ContextCompat.getColor(this, R.color.blue));
			tv_1.setTextColor(ContextCompat.getColor(this, R.color.font_black_3));
		}else{
			rl_fuwufei.setVisibility(View.GONE);
		}
		
		
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺信息");
		edt_name = (TextView) findViewById(R.id.edt_name);
		edt_name.setText(bean.getName());
		tv_fanli = (TextView) findViewById(R.id.tv_fanli);
		// The discount is stored as a fraction and scaled to a percent before DoubleUtil formats
		// it, so 0.05 shows as about 5 followed by "%".
		String superdiscount = DoubleUtil.keepTwoDecimal(bean.getDiscount() * 100);
		tv_fanli.setText(superdiscount+"%");
		tv_pinpainame = (TextView) findViewById(R.id.tv_pinpainame);
		if(StringUtil.isNotEmpty(bean.getBrandname())){
			tv_pinpainame.setText(bean.getBrandname());
		}else{
			tv_pinpainame.setText("无");
		}
		
		editText11 = (TextView) findViewById(R.id.editText11);
		if(StringUtil.isNotEmpty(bean.getRemark())){
			editText11.setText(bean.getRemark());
		}else{
			editText11.setVisibility(View.GONE);
		}
		
		
		img01 = (ImageView) findViewById(R.id.img01);
		// tag(this) groups these requests under the activity; fit() waits for the view's measured
		// size, and the same drawable serves as placeholder and as the image shown when loading
		// fails.
		Picasso.with(getBaseContext()).load(bean.getReduisurl())//
		.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)//
		.fit()
		.centerCrop().tag(this).into(img01);
		img02 = (ImageView) findViewById(R.id.img02);
		Picasso.with(getBaseContext()).load(bean.getYyzzurl())//
		.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)//
		.fit()
		.centerCrop().tag(this).into(img02);
		img03 = (ImageView) findViewById(R.id.img03);
		Picasso.with(getBaseContext()).load(bean.getOwerimgurl5())//
		.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)//
		.fit()
		.centerCrop().tag(this).into(img03);
		img04 = (ImageView) findViewById(R.id.img04);
		Picasso.with(getBaseContext()).load(bean.getOwerimgurl6())//
		.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)//
		.fit()
		.centerCrop().tag(this).into(img04);
		rl_dianqutupian = (RelativeLayout) findViewById(R.id.rl_dianqutupian);
		rl_dianqutupian.setOnClickListener(this);
		textView70 = (TextView) findViewById(R.id.textView70);
		// The count is the number of comma-separated pieces: "a.jpg,b.jpg" gives 2. split drops
		// trailing empties, so "a.jpg," gives 1, and a string of only commas gives 0, which leaves
		// the layout's own text because this inner check has no else.
		String urls = bean.getUrl();
		if(StringUtil.isNotEmpty(urls)){
			String[] urlArray = urls.split(",");
			if(urlArray.length>0){
				textView70.setText("已选择"+urlArray.length+"张");
			}
		}else{
			textView70.setText("已选择"+0+"张");
		}
		textView71 = (TextView) findViewById(R.id.textView71);
		String authorUrls = bean.getAuthorurl();
		if(StringUtil.isNotEmpty(authorUrls)){
			String[] authorUrlArray = authorUrls.split(",");
			if(authorUrlArray.length>0){
				textView71.setText("已选择"+authorUrlArray.length+"张");
			}else{
				textView71.setText("已选择"+0+"张");
			}
		}else{
			textView71.setText("已选择"+0+"张");
		}
		edt_adderss = (TextView) findViewById(R.id.edt_adderss);
		edt_adderss.setText(bean.getAddress());
		edt_zhanghao = (TextView) findViewById(R.id.edt_zhanghao);
		edt_zhanghao.setText(bean.getMobile());
		tv_xinyongdaima = (TextView) findViewById(R.id.tv_xinyongdaima);
		tv_xinyongdaima.setText(bean.getUscc());
		tv_qiyename = (TextView) findViewById(R.id.tv_qiyename);
		tv_qiyename.setText(bean.getCompanyname());
		tv_daoqitime = (TextView) findViewById(R.id.tv_daoqitime);
		tv_daoqitime.setText(bean.getYyzzdate());
		findViewById(R.id.rl_shouquantupian).setOnClickListener(this);
	}

	//用户点击后进行事件的触发
	@Override
	public void onClick(View v) {
		// Routes clicks by view id; ids with no case are ignored.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_dianqutupian:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// The whole comma-joined string is passed unsplit; ImageBrowseActivity receives it
			// under "image_urls".
			imgurl1 = bean.getUrl();
			intent.putExtra("image_urls", imgurl1);
			startActivity(intent);
			break;
		case R.id.btn_tijian:
			// Only states 0 and 1 allow editing; any other state shows a toast saying the shop is
			// under review.
			if(bean.getState()==0||bean.getState()==1){
				if (mPopBottomSelect == null) {
					mPopBottomSelect = new PopBottomSelectxiugai(DianpuXiangqingActivity.this);
					mPopBottomSelect.setOnBottomListClickListener(DianpuXiangqingActivity.this);
				}
				mPopBottomSelect.show(btn_tijian);
			}else{
				ToastUtil.show(this, "店铺正在审核，暂不支持修改！");
			}
			break;
		case R.id.rl_shouquantupian:
			Intent intent2 = new Intent();
			intent2.setClass(this, ImageBrowseActivity.class);
			imgurl1 = bean.getAuthorurl();
			intent2.putExtra("image_urls", imgurl1);
			startActivity(intent2);
			break;
		case R.id.ll_address1:
			// A region must already be chosen, since tv_adderss3 is written only by the request-9
			// result.
			if(StringUtil.isEmpty(tv_adderss3.getText().toString())){
				ToastUtil.show(this, "请先选择所在地区!");
				return;
			}
			
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			
			
			// 初始化搜索模块，注册搜索事件监听
			if (mDistrictSearch != null) {
				// Releases the previous search before a new one is created, so repeated taps keep
				// one live DistrictSearch.
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.searchDistrict((new DistrictSearchOption())
					.cityName(city).districtName(town));
			// The result arrives asynchronously in onGetDistrictResult, which opens the map picker
			// and dismisses the loading dialog.
			mDistrictSearch.setOnDistrictSearchListener(this);
			
			
			break;
		}
	}

	/**
	 * 返回行政区域信息
	 */
	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as not a district; every other error code, including
		// failures, sets isqu true.
		if( districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			isqu=false;
		}else{
			isqu=true;
		}
		Intent in = new Intent(DianpuXiangqingActivity.this,SelectJingyingAddressMapActivity.class);
		if(isqu){
			in.putExtra("city", city);
			in.putExtra("qu", town);
		}else{
			in.putExtra("city", city);
			in.putExtra("qu", town);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		// Request code 84 routes the picked point back to the poiaddress branch of
		// onActivityResult.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
		
	}
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// cancel(true) interrupts the earlier task, and AsyncTask then calls onCancelled instead
		// of onPostExecute, so only the newest upload shows a result.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}

	@Override
	public void onDialogDismissByBackKey() {
		// Closing the loading dialog with the back key stops a running upload the same way.
		if (sat != null) {
			sat.cancel(true);
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}
	@Override
	public void onItemClicked(int position) {
		// Position 0 opens the basic-info editor with location, category and pay-type extras;
		// position 1 opens the qualification editor with licence and authorization images; other
		// positions do nothing. Both finish this screen, so back from the editor does not return
		// here.
		if (position == 0) {
			Intent in = new Intent();
			in.setClass(this, LizhangXiugaidianpuXinxiActivity.class);
			in.putExtra("reduisurl",  bean.getReduisurl());
			in.putExtra("name", bean.getName());
			in.putExtra("remark", bean.getRemark());
			in.putExtra("discount", bean.getDiscount());
			in.putExtra("mobile", bean.getMobile());
			in.putExtra("url", bean.getUrl());
			in.putExtra("address", bean.getAddress());
			in.putExtra("cityid", bean.getCityid());
			in.putExtra("townid", bean.getTownid());
			in.putExtra("shengname", bean.getProvincename());
			in.putExtra("shiname", bean.getCityname());
			in.putExtra("xianname", bean.getTownname());
			in.putExtra("provinceid",  bean.getProvinceid());
			// Ypoint is sent as the latitude and Xpoint as the longitude.
			in.putExtra("latitude1",  bean.getYpoint());
			in.putExtra("longitude1",  bean.getXpoint());
			in.putExtra("id",  bean.getWhid());
			in.putExtra("typename2",  bean.getTypename2());
			in.putExtra("typename3",  bean.getTypename3());
			in.putExtra("typeid1",  bean.getTypeid1());
			in.putExtra("typeid2",  bean.getTypeid2());
			in.putExtra("typeid3",  bean.getTypeid3());
			in.putExtra("paytype",  bean.getPaytype());
			
			
			startActivity(in);
			finish();
		} else if (position == 1) {
			Intent in = new Intent();
			in.setClass(this, DianzhuXiugaiZizhiActivity.class);
			in.putExtra("uscc",  bean.getUscc());
			in.putExtra("companyname", bean.getCompanyname());
			in.putExtra("yyzzdate", bean.getYyzzdate());
			in.putExtra("brandname", bean.getBrandname());
			in.putExtra("yyzzurl", bean.getYyzzurl());
			in.putExtra("authorurl", bean.getAuthorurl());
			in.putExtra("owerimgurl5", bean.getOwerimgurl5());
			in.putExtra("owerimgurl6", bean.getOwerimgurl6());
			in.putExtra("imgurl1", bean.getImgurl());
			in.putExtra("id", bean.getWhid());
			
			
			startActivity(in);
			finish();
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// The picker must return an Intent with extras, since neither is checked for null;
			// action 1 updates the detail count and action 2 the main image.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// 详情
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if(null != imgListDetail){
					if(imgListDetail.size()==0){
						// An empty selection restores the "tap to choose" prompt instead of "0
						// selected".
						textView70.setText("点击选择");
					}else{
						textView70.setText("已选择"+imgListDetail.size()+"张");
					}
				
				}
				break;
			case 2:
				// 主图

				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();

					if (null != imgListZhuTu) {
						// Removes the view's background drawable before Picasso puts the local
						// file into it.
						img01.setBackground(null);
						File file = new File(imgListZhuTu.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
								.fit().centerCrop().tag(this).into(img01);
					}
				}
				break;

			}
		} else {
			// Other result codes are routed by request code, and only this path calls super.
			if (requestCode == 84) {
				// 用户选择地址后返回
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						poiaddress = bundle.getString("poiaddress");
						tv_address1.setText(poiaddress);
						lanString = bundle.getString("lanString");
						lonString = bundle.getString("lonString");
					}

				}
			} else if (requestCode == 9) {
				// 用户选择地址后返回
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						
						// Request 9 returns names and ids; the label joins the names with no
						// separator, so "Guangdong", "Shenzhen" and "Nanshan" show as
						// "GuangdongShenzhenNanshan".
						city = bundle.getString("city");
						town = bundle.getString("town");
						
						sId = bundle.getInt("sId");
						cId = bundle.getInt("cId");
						townid = bundle.getInt("townid");
						sheng = bundle.getString("sheng");
						
						tv_adderss3.setText(sheng + city
								+ town );
					}

				}
			
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * The params are unused; the task reads the activity's fields directly from the background
	 * thread, so they must be set before execute().
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		// 后台处理部分
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("shengid", String.valueOf(sId));
			reMap.put("shiid", String.valueOf(cId));
			reMap.put("xianid", String.valueOf(townid));
			reMap.put("shengname", sheng);
			reMap.put("shiname", city);
			reMap.put("xianname", town);
			reMap.put("whname", whname);
			reMap.put("remark", remark);
			// Java string concatenation writes a null part as the text "null", so a null address1
			// after "Park Rd" gives "Park Rdnull".
			reMap.put("address", poiaddress+address1);
			reMap.put("latitude", lanString);
			reMap.put("longitude", lonString);
			reMap.put("mobile", mobile);
			String url = "http://shop.example/servlet/zm/AddPinPaiDianServlet";
			UploadUtil up = UploadUtil.getInstance();
            List<String> pathList1 = null;
            
            List<String> pathList2 = null;
            List<String> pathList3 = null;
			List<String> pathList4 = null;
			if (imgListDetail != null) {
				pathList4 = new ArrayList<String>();
				int size = imgListDetail.size();
				/*最新的在排前 调换位置*/
				Collections.reverse(imgListDetail);
				for (int i = 0; i < size; i++) {
					pathList4.add(imgListDetail.get(i).getImagePath());
				}
			}
			File file0 = null;
			// Only the first main image is sent, under the field "reduisurl"; with no selection
			// file0 stays null.
			if (null != imgListZhuTu) {
				if (imgListZhuTu.size() != 0) {
					file0 = new File(imgListZhuTu.get(0).getImagePath());
				}
			}
			// The first three path lists stay null with empty field names; only the detail paths
			// are sent, under "url", together with the text map.
			Log.e("upload_info", "需要传的数据准备完毕");
			// 将需要上传的数据全部打包给UploadUtil
			return up.upLoadFiles3(DianpuXiangqingActivity.this, file0, "reduisurl", pathList1, "", pathList2,
					"", pathList3, "", pathList4, "url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread; a null or empty response shows a toast. Otherwise the
			// server text is shown, and when ShopSP.getflat is 0 the launching Intent is returned
			// with isRefresh true as RESULT_OK and the screen closes.
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(DianpuXiangqingActivity.this, "服务器返回数据为空");
			} else {
				ToastUtil.show(DianpuXiangqingActivity.this, result);
				int flat = ShopSP.getflat(DianpuXiangqingActivity.this);
				if (flat == 0) {
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束");
		}
	}
	/**
	 * Returns null when the file is missing or unreadable or when BitmapFactory cannot decode it;
	 * the finally block closes the stream even if decoding throws.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		// Releases the district search before the activity is torn down; it is cleared so that a
		// later check sees no live search.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
