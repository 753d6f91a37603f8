/*
 * Edits an existing shop's details. onCreate fills the form from intent extras (name, description,
 * phone, category, region, address, coordinates, discount, pay type and image URLs). Picker
 * screens started from onClick send new values back through onActivityResult into fields such as
 * city, town, sId, cId, lanString, lonString, id2, id3 and the image lists. On submit, onClick
 * validates the form, preferring newly picked values and falling back to the original extras. It
 * then shows a loading dialog and runs SubmitAsyncTask, which builds a parameter map and uploads
 * it with the images through UploadUtil. Address picking first runs a Baidu district search, and
 * its callback opens the map screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.solnerio.app.firstapp.ChanpingSelectFenleiActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectdiquActivity;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.DianzhuXiugaiDianpuPopSelectPicture;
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

public class LizhangXiugaidianpuXinxiActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener,
		OnGetDistricSearchResultListener {
	private TextView shop_title_tv, tv_address1, textView77, textView70;
	private EditText edt_name, editText11, edt_adderss, edt_phone,
			edt_bili, edt_zhanghao;
	/**
	 * id is the shop being edited and is always sent as "id"; id2 and id3 are the second and third
	 * level category ids, replaced when the category picker returns.
	 */
	private long id, id2, id3;
	private Button but1, but2, buHuoqu, button1;
	/**
	 * shengname comes from the intent, while sheng, city and town come from the region picker;
	 * lonString and lanString hold coordinates returned by the map screen and win over longitude1
	 * and latitude1.
	 */
	private String shengname, city, town, name2, name3, lonString, lanString;
	/**
	 * Province and city ids from the region picker; they stay 0 until a pick returns, so submit
	 * falls back to provinceid and cityid.
	 */
	private int sId, cId;
	private RequestQueue rq;
	private EditText et_yangzhengma;
	private RelativeLayout rl_fuwufei, pa_bu_select_fenlei,
			rl_yanzhengma1, rl_dianqutupian;
	private LoadingDialog mLoadingDialog;
	private String url, name, remark, mobile, typename2, typename3,
	whname, fwphone, authcode, reduisurl, address, address2,address3,
			shiname, xianname;
	/**
	 * paytype 0 means online payment and 1 means offline, matching the confirm dialog texts and
	 * the button highlighting.
	 */
	private int shiid, paytype, xianid, provinceid, cityid, townid;
	private LinearLayout ll_address1;
	private double latitude1, longitude1;
	/**
	 * Holds a fraction from the intent, but after a submit click it holds the percentage typed by
	 * the user.
	 */
	private double discount;
	private NearLifeBean2 bean;
	private TextView tv_address, tv_adderss2, tv_adderss3;
	private LinearLayout ll_address,ll_diqu;
	private SubmitAsyncTask sat;
	/**
	 * A null list means no new pick was made, so the existing image URLs (url, reduisurl) count as
	 * satisfied during validation.
	 */
	private List<ImageItem> imgListDetail, imgListZhuTu,imgListdianpu,imgListsuoluetu;
	private String address1, sheng;
	private ImageView img01;
	private DianzhuXiugaiDianpuPopSelectPicture mPopSelectPicture;
	private TimeCount time;
	/**
	 * Set by the district search and passed to the map screen to say whether the district was
	 * found.
	 */
	private boolean isqu = false;
    private DistrictSearch mDistrictSearch;
	private TextView tv_tishi;
	private String poiaddress;
    /**
     * Compared against resultCode, not requestCode: the picture picker signals its results with
     * this value.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;
    /**
     * onPostExecute takes its first branch while this is 0, its initial value.
     */
    private int flg = 0;
         
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lizhang_xiugai_dianpu);

		reduisurl = getIntent().getStringExtra("reduisurl");

		name = getIntent().getStringExtra("name");
		remark = getIntent().getStringExtra("remark");
		url = getIntent().getStringExtra("url");
		address3 = getIntent().getStringExtra("address");
		shengname = getIntent().getStringExtra("shengname");
		mobile = getIntent().getStringExtra("mobile");
		typename2 = getIntent().getStringExtra("typename2");
		typename3 = getIntent().getStringExtra("typename3");
		shiname = getIntent().getStringExtra("shiname");
		xianname = getIntent().getStringExtra("xianname");
		cityid = getIntent().getIntExtra("cityid", 0);
		townid = getIntent().getIntExtra("townid", 0);
		paytype = getIntent().getIntExtra("paytype", 0);
		provinceid = getIntent().getIntExtra("provinceid", 0);
		latitude1 = getIntent().getDoubleExtra("latitude1", 0);
		longitude1 = getIntent().getDoubleExtra("longitude1", 0);
		// The extra is a fraction, and the field shows it as a percentage, so an extra of 0.15
		// displays as about 15; submit multiplies by 0.01 again.
		discount = getIntent().getDoubleExtra("discount", 0.0);
		id = getIntent().getLongExtra("id", 0);
		id2= getIntent().getLongExtra("typeid2", 0);
		id3= getIntent().getLongExtra("typeid3", 0);
		
		edt_bili = (EditText) findViewById(R.id.edt_bili);
		edt_bili.setText(DoubleUtil.keepTwoDecimal(discount*100));

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		findViewById(R.id.pa_bu_select_fenlei).setOnClickListener(this);
		but1 = (Button) findViewById(R.id.but1);
		but1.setOnClickListener(this);
		but2 = (Button) findViewById(R.id.but2);
		but2.setOnClickListener(this);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		rl_fuwufei = (RelativeLayout) findViewById(R.id.rl_fuwufei);
		// Highlights the button for the current pay type; any other value leaves both buttons at
		// their layout colours.
		if (paytype == 0) {
			but1.setTextColor(ContextCompat.getColor(this,  R.color.blue));
			but2.setTextColor(ContextCompat.getColor(this,  R.color.font_black_3));
		}else if(paytype == 1){
			but2.setTextColor(ContextCompat.getColor(this,  R.color.blue));
			but1.setTextColor(ContextCompat.getColor(this,  R.color.font_black_3));
		}
		ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
		ll_address1.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("修改信息");
		edt_name = (EditText) findViewById(R.id.edt_name);
		editText11 = (EditText) findViewById(R.id.editText11);
		DoubleUtil.setHintTextSize(editText11, "描述|简介|公告", 16);
		img01 = (ImageView) findViewById(R.id.img01);
		rl_dianqutupian = (RelativeLayout) findViewById(R.id.rl_dianqutupian);
		rl_dianqutupian.setOnClickListener(this);
		textView70 = (TextView) findViewById(R.id.textView70);
		textView77 = (TextView) findViewById(R.id.textView77);
		if(StringUtil.isNotEmpty(typename2)&&StringUtil.isNotEmpty(typename3)){
			textView77.setText(typename2+"-"+typename3);
		}
		ll_diqu = (LinearLayout) findViewById(R.id.ll_diqu);
		ll_diqu.setOnClickListener(this);
		tv_adderss3 = (TextView) findViewById(R.id.tv_adderss3);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
		edt_adderss = (EditText) findViewById(R.id.edt_adderss);
		edt_zhanghao = (EditText) findViewById(R.id.edt_zhanghao);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_phone.setText(mobile);
		findViewById(R.id.img01).setOnClickListener(this);
		Picasso.with(this).load(reduisurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
				.into(img01);
		edt_name.setText(name);
		editText11.setText(remark);
		// url is a comma-separated list of existing shop image URLs, so "a,b,c" shows "已选择3张".
		if (url!=null) {
			String[] urls = url.split(",");
			int size = urls.length;
			textView70.setText("已选择"+String.valueOf(size)+"张");
		}
		// The region line is shown only when all three original names are present.
		if (StringUtil.isNotEmpty(shengname)&&StringUtil.isNotEmpty(shiname)&&StringUtil.isNotEmpty(xianname)) {
			tv_adderss3.setText(shengname+shiname+xianname);
		}
		if (StringUtil.isNotEmpty(address3)) {
			tv_address1.setText("已选择");
			edt_adderss.setText(address3);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_dianqutupian://更多图片选取
			showPop();
			break;
		case R.id.btn_tijian:
			// Reads the form, then runs the checks in order; the first failing check shows a toast
			// and returns, so nothing is submitted.
			whname = edt_name.getText().toString();
			address1 = edt_adderss.getText().toString();
			remark = editText11.getText().toString();
			fwphone = edt_phone.getText().toString();
			// The text is parsed as a percentage; blank or non-numeric input gets the same prompt.
			if (StringUtil.isNotEmpty(edt_bili.getText().toString())) {
				try {
					discount = Double.parseDouble(edt_bili.getText().toString());
				} catch (NumberFormatException e) {
					ToastUtil.show(this, "请输入让利比例！");
					return;
				}
			}else {
				ToastUtil.show(this, "请输入让利比例！");
				return;
			}
			if (StringUtil.isEmpty(whname)) {
				ToastUtil.show(this, "请输入店铺名字!");
				return;
			}
			if (StringUtil.isEmpty(fwphone)) {
				ToastUtil.show(this, "请输入店铺联系电话!");
				return;
			}
			if (id2<=0) {
				ToastUtil.show(this, "请选择店铺分类!");
				return;
			}
			// Minimum 10 percent: entering 8 is rejected, while 10 passes and is later sent as
			// 0.1.
			if (discount<10) {
				ToastUtil.show(this, "让利比例不能小于10%！");
				return;
			}
			if (StringUtil.isEmpty(remark)) {
				ToastUtil.show(this, "请输入描述信息！");
				return;
			}
			// Each region check fails only when both the picked id and the original id are
			// negative; because the defaults are 0, an unpicked region with missing extras passes
			// these id checks.
			if (sId<0&&provinceid<0) {
				ToastUtil.show(this, "请选择所在地区!");
				return;
			}
			if (shiid<0&&cityid<0) {
				ToastUtil.show(this, "请选择所在地区!");
				return;
			}
			if (townid<0) {
				ToastUtil.show(this, "请选择所在地区!");
				return;
			}
			// The name checks likewise pass when either the picked name or the original name is
			// non-empty.
			if (StringUtil.isEmpty(sheng)&&StringUtil.isEmpty(shengname)) {
				ToastUtil.show(this, "请选择所在地区!");
				return;
			}
			if (StringUtil.isEmpty(city)&&StringUtil.isEmpty(shiname)) {
				ToastUtil.show(this, "请选择所在地区!");
				return;
			}
			if (StringUtil.isEmpty(town)&&StringUtil.isEmpty(xianname)) {
				ToastUtil.show(this, "请选择所在地区!");
				return;
			}
			if (StringUtil.isEmpty(address1)&&StringUtil.isEmpty(address3)) {
				ToastUtil.show(this, "请选择仓库地址!");
				return;
			}
			// Coordinates pass if the map returned a string or the original value is positive, so
			// an original longitude of 0 with no map pick is rejected.
			if (StringUtil.isEmpty(lonString)&&longitude1<=0) {
				ToastUtil.show(this, "请选择仓库坐标!");
				return;
			}
			if (StringUtil.isEmpty(lanString)&&latitude1<=0) {
				ToastUtil.show(this, "请选择仓库坐标!");
				return;
			}
			// Images pass if a new pick exists or the existing URL is non-empty.
			if (imgListZhuTu == null&&StringUtil.isEmpty(reduisurl)) {
				ToastUtil.show(this, "请先选择门头图片!");
				return;
			}
			if (imgListDetail == null&&StringUtil.isEmpty(url)) {
				ToastUtil.show(this, "请先选择店铺图片!");
				return;
			}
			// The dialog is created once and reused; its dismiss listener lets the back key cancel
			// the upload through onDialogDismissByBackKey.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(LizhangXiugaidianpuXinxiActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			startSubmit();
			break;
		// Seeds the static Bimp selection with the current main image, or clears it, so the picker
		// opens on what is already chosen; action 2 with total 1 allows a single image.
		case R.id.img01:
			Intent in3 = new Intent();
			in3.setClass(LizhangXiugaidianpuXinxiActivity.this, PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			}else {
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total",1);
			in3.putExtra("title_name","门头图片");
			startActivityForResult(in3, 12);
			break;
		case R.id.pa_bu_select_fenlei://选择分类
			Intent in10 = new Intent();
			in10.setClass(LizhangXiugaidianpuXinxiActivity.this, ChanpingSelectFenleiActivity.class);
			startActivityForResult(in10, 15);
			break;
		
		case R.id.but1:
			showDialog1(0);
			break;
		case R.id.but2:
			showDialog1(1);
			break;
		// The region picker's reply comes back under request code 9 and fills sheng, city, town
		// and their ids.
		case R.id.ll_diqu:
			Intent in1 = new Intent(this, SelectdiquActivity.class);
			in1.putExtra("remaking", 3);
			startActivityForResult(in1, 9);
			break;
		// The map needs a region first. The district search uses the picked city and town if
		// present, otherwise the original names, and onGetDistrictResult dismisses the dialog
		// shown here.
		case R.id.ll_address1:
			if (StringUtil.isEmpty(tv_adderss3.getText().toString())) {
				ToastUtil.show(this, "请先选择所在地区!");
			}else {
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(LizhangXiugaidianpuXinxiActivity.this);
					mLoadingDialog.setCanceledOnTouchOutside(false);
				}
				mLoadingDialog.show();
				// The search object is created lazily and registered with this activity as its
				// listener; onDestroy releases it.
				if (mDistrictSearch == null) {
					mDistrictSearch = DistrictSearch.newInstance();
					mDistrictSearch.setOnDistrictSearchListener(this);	
				}
				if (StringUtil.isNotEmpty(city)) {
					mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(city).districtName(town));
				}else if (StringUtil.isNotEmpty(shiname)) {
					mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(shiname).districtName(xianname));
				}else {
					mLoadingDialog.dismiss();
					ToastUtil.show(this, "请先选择所在地区!");
				}
				
			} 
			break;
		}
	}

	// 提示弹框
	private void showDialog1(final int start) {
		String str = "";
		if (start == 0) {
			str = "是否维护该店铺支付方式为线上支付！";
		}else {
			str = "是否维护该店铺支付方式为线下支付！";
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (start == 0) {
							paytype = 0;
							but1.setTextColor(ContextCompat.getColor(LizhangXiugaidianpuXinxiActivity.this,  R.color.blue));
							but2.setTextColor(ContextCompat.getColor(LizhangXiugaidianpuXinxiActivity.this,  R.color.font_black_3));
						}else {
							paytype = 1;
							but1.setTextColor(ContextCompat.getColor(LizhangXiugaidianpuXinxiActivity.this,  R.color.font_black_3));
							but2.setTextColor(ContextCompat.getColor(LizhangXiugaidianpuXinxiActivity.this,  R.color.blue));
						}
					}
				}).create();
		dialog.show();
	}

	// 图片popupWindow
	private void showPop() {
		if (mPopSelectPicture ==null) {
			mPopSelectPicture = new DianzhuXiugaiDianpuPopSelectPicture(this, imgListdianpu, url);
		}
		mPopSelectPicture.show(rl_dianqutupian);
	}

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
    	if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		}else {
			isqu = true;
		}
    	Intent in = new Intent(LizhangXiugaidianpuXinxiActivity.this, SelectJingyingAddressMapActivity.class);
    	if (StringUtil.isNotEmpty(city)&&StringUtil.isNotEmpty(town)) {
    		if (StringUtil.isNotEmpty(lanString)&&StringUtil.isNotEmpty(lonString)) {
    			in.putExtra("hxpoint", lonString);
    	    	in.putExtra("hypoint", lanString);
			}
	    	in.putExtra("city", city);
	    	in.putExtra("qu", town);
		}else {
			if (latitude1>0&&longitude1>0) {
				in.putExtra("hxpoint", String.valueOf(longitude1));
		    	in.putExtra("hypoint", String.valueOf(latitude1));
			}
			in.putExtra("city", shiname);
	    	in.putExtra("qu", xianname);
		}
    	Log.e("response", "百度地图8"+String.valueOf(longitude1)+","+String.valueOf(latitude1)+","+lonString+","+lanString);
    	in.putExtra("isqu", isqu);
    	startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
    }
 
	// 启动上传
	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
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
	protected void onDestroy() {
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}

	// 上传任务
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		 protected String doInBackground(String... params){

			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			if (sId>0) {
				reMap.put("shengid", String.valueOf(sId));
			}else if (provinceid>0) {
				reMap.put("shengid", String.valueOf(provinceid));
			}
			if (cId>0) {
				reMap.put("shiid", String.valueOf(cId));
			}else if (cityid>0) {
				reMap.put("shiid", String.valueOf(cityid));
			}
			if (townid>0) {
				reMap.put("xianid", String.valueOf(townid));
			}
			if (StringUtil.isNotEmpty(address1)) {
				reMap.put("address", address1);
			}else if (StringUtil.isNotEmpty(address3)) {
				reMap.put("address", address3);
			}
			if (StringUtil.isNotEmpty(lanString)) {
				reMap.put("latitude", lanString);
			}else if (latitude1>0) {
				reMap.put("latitude", String.valueOf(latitude1));
			}
			if ((StringUtil.isNotEmpty(lonString))) {
				reMap.put("longitude", lonString);
			}else if (longitude1>0) {
				reMap.put("longitude", String.valueOf(longitude1));
			}
			reMap.put("id", String.valueOf(id));
			// The name keys follow the same rule: picked sheng, city and town win over the names
			// from the intent.
			if (StringUtil.isNotEmpty(sheng)) {
				reMap.put("shengname", sheng);
			}else if (StringUtil.isNotEmpty(shengname)) {
				reMap.put("shengname", shengname);
			}
			if (StringUtil.isNotEmpty(city)) {
				reMap.put("shiname", city);
			}else if (StringUtil.isNotEmpty(shiname)) {
				reMap.put("shiname", shiname);
			}
			if (StringUtil.isNotEmpty(town)) {
				reMap.put("xianname", town);
			}else if (StringUtil.isNotEmpty(xianname)) {
				reMap.put("xianname", xianname);
			}
			
			reMap.put("whname", whname);
			// Converts the percentage back to a fraction, so 15 becomes 0.15.
			reMap.put("discount", String.valueOf(discount*0.01));
			reMap.put("fwphone", fwphone);
			reMap.put("remark", remark);
			reMap.put("typeid3", String.valueOf(id3));
			reMap.put("typeid2", String.valueOf(id2));
			// The first level category is always sent as 1.
			reMap.put("typeid1", String.valueOf(1));
			reMap.put("paytype", String.valueOf(paytype));
			// This local url hides the field of the same name, so inside this method url is the
			// endpoint, not the image list.
			String url = "https://app.shop.example/servlet/zm/EditShopInfoServlet";
			UploadUtil up = UploadUtil.getInstance();
			// Only the main image and the detail list are passed; the other three lists stay null
			// with empty keys.
			List<String> pathList1 = null, pathList2 = null, pathList3 = null, pathList4=null;
            if (imgListDetail!=null) {
            	pathList4 = new ArrayList<String>();
				int size = imgListDetail.size();
				// Detail paths are sent in reverse pick order: picks a, b, c upload as c, b, a.
				List<ImageItem> reversed = new ArrayList<ImageItem>(imgListDetail);
				Collections.reverse(reversed);
				for (int i = 0; i < size; i++) {
					String path= reversed.get(i).getImagePath();
					pathList4.add(path);
				}
			}
			// file0 stays null when no new main image was picked.
			File file0=null;
			if (imgListZhuTu!=null&&imgListZhuTu.size()!=0) {
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			Log.e("upload_info", "需要传的数据准备完毕");

			return up.upLoadFiles3(LizhangXiugaidianpuXinxiActivity.this, file0, "reduisurl",
					pathList1, "", pathList2, "", pathList3, "", pathList4,
					"url", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			Log.e("result", String.valueOf(result));
			// A null or empty reply only shows a toast, and the screen stays open for another try.
			if (result == null || "".equals(result)) {
				ToastUtil.show(LizhangXiugaidianpuXinxiActivity.this, "服务器返回数据为空");
				return;
			} else {
				ToastUtil.show(LizhangXiugaidianpuXinxiActivity.this,result);
				// Any non-empty reply is shown as a toast first. The screen then closes with
				// RESULT_OK and isRefresh only when ShopSP.getflat returns 0, and stays open
				// otherwise.
				if (flg == 0) {
					int flat=ShopSP.getflat(LizhangXiugaidianpuXinxiActivity.this);
					if (flat==0) {
						Intent intent = getIntent();
						intent.putExtra("isRefresh", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				} else {
					int flat=ShopSP.getflat(LizhangXiugaidianpuXinxiActivity.this);
					if (flat==0) {
						time = new TimeCount(60000, 1000);
						time.start();
						buHuoqu.setClickable(true);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
					}else if (result.equals("获取验证码时间间隔不能小于一分钟!")) {
						buHuoqu.setClickable(true);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
						ToastUtil.show(LizhangXiugaidianpuXinxiActivity.this, "获取验证码时间间隔不能小于一分钟!");
					}else {
						buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
						buHuoqu.setClickable(true);
					}

				}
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
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// Bimp holds the picker's static selection. When that selection is empty, the
				// stored list keeps its earlier value.
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						textView70.setText("点击选择");
					}else {
						textView70.setText("已选择"+imgListDetail.size()+"张");
					}
				}
				break;
			case 2://主图
				// Only the first picked image is shown and uploaded as the main image.
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					if (imgListZhuTu != null) {
						img01.setBackground(null);
						File file=new File(imgListZhuTu.get(0).getImagePath());
						Picasso.with(getBaseContext()).load(file)
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(img01);
					}	
				}
                break;
			}
		}else {
			// The map screen returns the chosen address text and the coordinate strings that later
			// win over the originals.
			if (requestCode==84) {
				if (data!=null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {   
						poiaddress = bundle.getString("poiaddress");
						tv_address1.setText(poiaddress);
						lanString = bundle.getString("lanString");
						lonString = bundle.getString("lonString");

					}
				}
			} else if (requestCode == 9) {// 返回第一次选择所在地区
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						city = bundle.getString("city");
						town = bundle.getString("town");
						sId=bundle.getInt("sId");
						cId=bundle.getInt("cId");
						townid=bundle.getInt("townid");
						sheng=bundle.getString("sheng");
						tv_adderss3.setText(sheng+city+town);
					}
				}
			}else if (requestCode==CROP_REQUEST_CODE) {//裁剪后的结果
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (bitmap==null) {
					ToastUtil.show(this, "图片裁剪失败，请重试");
					return;
				}
				imgListZhuTu.set(0, saveImage(bitmap));
				Picasso.with(this).load(new File(imgListZhuTu.get(0).imagePath))
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit()
				.centerCrop().tag(this).into(img01);
	        }else if (requestCode==15) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						id2 = bundle.getLong("id");
						id3 = bundle.getLong("id1");
						name2 = bundle.getString("name");
						name3 = bundle.getString("name1");
						textView77.setText(name2+"-"+name3);
					}
				}

			}
			// Only results routed by requestCode reach the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Uri uritempFile;
	/**
	 * Requests a square crop scaled to 200 by 200 as JPEG, written to small.jpg in external
	 * storage; the result comes back under CROP_REQUEST_CODE.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY :裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath()  
                + "/" + "small.jpg");  
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_REQUEST_CODE);
	} 
	
    private final int CROP_REQUEST_CODE = 22;
    
	/**
	 * Writes the bitmap to storage through ImageUtil and wraps both the bitmap and its path so the
	 * item can be uploaded like a picked image.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem item = new ImageItem();
		item.setBitmap(bitmap);
		item.setImagePath(path);
		return item;
	}

	/**
	 * 倒计时器
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * With 60000 ms and a 1000 ms interval, the timer ticks about once a second for a minute;
		 * onTick shows whole seconds, so 59999 ms remaining displays "59秒".
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

     /**
      * Returns null when the file cannot be opened, and also whatever BitmapFactory returns for
      * undecodable data.
      */
     public static Bitmap getLoacalBitmap(String url) {
         try {
             FileInputStream fis = new FileInputStream(url);
             return BitmapFactory.decodeStream(fis);  // 把流转化为Bitmap图片
     
         } catch (FileNotFoundException e) {
             e.printStackTrace();
             return null;
         }
     }
     
}
