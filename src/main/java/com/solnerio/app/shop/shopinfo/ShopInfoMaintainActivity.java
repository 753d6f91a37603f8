/*
 * Lets a merchant view and edit their shop profile. At creation, getDate posts the signed-in
 * user's qianYueId to "onlinetrader/TraderInfo", parses the reply into `bean` and fills the form
 * through updateView. Text watchers copy the name, intro and phone fields into plain String
 * fields. The address and working hours are edited in child activities whose results come back
 * through onActivityResult. Each of the four certificate images either opens a browser for an
 * existing server image or opens PublishedActivity to pick one, with the selection passed through
 * Bimp's shared static state. sendData then validates the fields and runs UpLoadAsyncTask, which
 * sends a multipart upload holding the fields, the hours held in `bean` and any picked files.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.mobile.ShopMobileAddressMoveActivity;
import com.solnerio.app.shop.mobile.ShopWorkTimeMainActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家个人资料维护
 */
public class ShopInfoMaintainActivity extends Activity implements
		OnClickListener {

	/**
	 * The slots run in the same order throughout: img_01/businessUrl/action 1/imgList1/"yyimage",
	 * img_02/licenseImgUrl/2/imgList2/"xkimage", img_03/brandUrl/3/imgList3/"sbimage" and
	 * img_04/honourUrl/4/imgList4/"ryimage".
	 */
	private ImageView img_01; // 营业执照
	private ImageView img_02; // 许可证
	private ImageView img_03; // 商标
	private ImageView img_04; // 荣誉证明

	private EditText editName;
	private EditText editContent;
	private EditText editPhone;
	private EditText edtAddress;
	private TextView tvWorkTime;

	/**
	 * Each list is null until the picker returns for that slot. A file is uploaded for a slot only
	 * when its list holds exactly one item.
	 */
	private List<ImageItem> imgList1;
	private List<ImageItem> imgList2;
	private List<ImageItem> imgList3;
	private List<ImageItem> imgList4;

	/**
	 * The watchers set name and content on every text change. Programmatic setText also triggers
	 * them, so values loaded in updateView count as filled when sendData checks them.
	 */
	private String name;
	private String content;
	private String phone;
	private String address;
	/**
	 * These stay 0 until updateView or the address screen sets them, and sendData refuses to
	 * submit while any of them is 0 or below.
	 */
	private int shengid;
	private int cityid;
	private int townid;
	private String xpoint;
	private String ypoint;

	// 图片界面图片路径
	private String honourUrl;
	/**
	 * A non-blank URL makes its image tap open ImageBrowseActivity, so that slot is only viewed,
	 * never re-picked.
	 */
	private String licenseImgUrl;
	private String businessUrl;
	private String brandUrl;

	private LoadingDialog mLoadingDialog;

	private RequestQueue rq;
	private ShopInfoApprovedBean bean;
	private String desccribe; // 门店照片

	private SolnerioApplication app;

	private static final int SELECT_PICTURE = 13;

	private static final int SELECT_PICTURE_NUM = 1; // 允许传递几张图片
	/**
	 * These codes are compared with the result code, not the request code, in onActivityResult.
	 * The address screen uses the literal 20 in both places.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private final int RESULT_CODE_PICK_TIME = 19;
	private ImagePop imgPop;
	/**
	 * The picker title is indexed by action. action only takes the values 1 to 4 here, so entry 0
	 * is never used by selectPicture.
	 */
	private final String[] title = { "选取店铺图片", "选取营业执照", "选取许可证", "选取商标",
			"选取荣誉证" };
	/**
	 * Records which image slot the picker is open for. The value travels to PublishedActivity and
	 * comes back in the result's "action" extra.
	 */
	private int action = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be disabled before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_shop_info_maintain);
		app = (SolnerioApplication) getApplication();
		// Touching outside the inputs under R.id.parent hides the soft keyboard.
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
		findView();
		// getDate must come after findView because its callback writes into the views. It also
		// creates mLoadingDialog, which sendData later reuses.
		getDate();
	}

	private void findView() {

		img_01 = (ImageView) findViewById(R.id.sia_img_01);
		img_02 = (ImageView) findViewById(R.id.sia_img_02);
		img_03 = (ImageView) findViewById(R.id.sia_img_03);
		img_04 = (ImageView) findViewById(R.id.sia_img_04);
		edtAddress = (EditText) findViewById(R.id.etd_address);
		// Tapping the address field opens the address picker instead of only editing text; see the
		// etd_address case in onClick.
		edtAddress.setOnClickListener(this);
		editName = (EditText) findViewById(R.id.sim_edit_goodsname);
		editContent = (EditText) findViewById(R.id.editText1);
		editPhone = (EditText) findViewById(R.id.sim_edit_phone);
		tvWorkTime = (TextView) findViewById(R.id.textView2);

		findViewById(R.id.imageView1).setOnClickListener(this); // 提交按钮
		findViewById(R.id.paab_bu_back).setOnClickListener(this); // 返回按钮

		findViewById(R.id.work_time).setOnClickListener(this);

		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
		img_04.setOnClickListener(this);

		// The remaining two methods of each watcher are empty; only onTextChanged captures the
		// text.
		editName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				name = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				content = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageView1: // 提交
			sendData();
			break;
		case R.id.paab_bu_back:
			finish();
			break;
		// The current bean goes to the hours screen, which returns an edited bean under
		// RESULT_CODE_PICK_TIME.
		case R.id.work_time: // 营业时间修改
			Intent intent = new Intent();
			intent.setClass(this, ShopWorkTimeMainActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			intent.putExtras(b);
			startActivityForResult(intent, RESULT_CODE_PICK_TIME);
			break;
		case R.id.sia_img_01:
			// Non-blank server URL: show it full screen and return without touching action or
			// Bimp.
			if(businessUrl != null && !"".equals(businessUrl.trim())) {
				intent = new Intent();
				intent.setClass(ShopInfoMaintainActivity.this, ImageBrowseActivity.class);
				intent.putExtra("image_urls", businessUrl);
				startActivity(intent);
				return;
			}
			// All four slots share Bimp's static selection. Before the picker opens,
			// Bimp.selectBitmap is given this slot's earlier list, or Bimp.clear() is called when
			// the slot has none.
			action = 1;
			if (imgList1 != null) {
				Bimp.selectBitmap = imgList1;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_02:
			if(licenseImgUrl != null && !"".equals(licenseImgUrl.trim())) {
				intent = new Intent();
				intent.setClass(ShopInfoMaintainActivity.this, ImageBrowseActivity.class);
				intent.putExtra("image_urls", licenseImgUrl);
				startActivity(intent);
				return;
			}
				action = 2;
				if (imgList2 != null) {
					Bimp.selectBitmap = imgList2;
				} else {
					Bimp.clear();
				}
				selectPicture();
			
			break;
		case R.id.sia_img_03:
			if(brandUrl != null && !"".equals(brandUrl.trim())) {
				intent = new Intent();
				intent.setClass(ShopInfoMaintainActivity.this, ImageBrowseActivity.class);
				intent.putExtra("image_urls", brandUrl);
				startActivity(intent);
				return;
			}
				action = 3;
				if (imgList3 != null) {
					Bimp.selectBitmap = imgList3;
				} else {
					Bimp.clear();
				}
				selectPicture();
			

			break;
		case R.id.sia_img_04:
			if(honourUrl != null && !"".equals(honourUrl.trim())) {
				intent = new Intent();
				intent.setClass(ShopInfoMaintainActivity.this, ImageBrowseActivity.class);
				intent.putExtra("image_urls", honourUrl);
				startActivity(intent);
				return;
			}
				action = 4;
				if (imgList4 != null) {
					Bimp.selectBitmap = imgList4;
				} else {
					Bimp.clear();
				}
				selectPicture();
			
			break;
		// Request code 20. The handler in onActivityResult matches a result code of 20 and reads
		// address, ids and coordinates from the extras.
		case R.id.etd_address: // 地址修改
			Intent addressIntent = new Intent();
			addressIntent.setClass(this, ShopMobileAddressMoveActivity.class);
			Bundle addressBundle = new Bundle();
			addressBundle.putSerializable("bean", bean);
			addressIntent.putExtras(addressBundle);
			startActivityForResult(addressIntent, 20);
			break;

		}

	}

	/**
	 * 提交维护信息
	 */
	private void sendData() {
		// Checks run in this order and stop at the first gap: name, intro, all three region ids
		// above 0, the street address, then the loaded shop info. Phone is not checked.
		if ((name == null) || (name.equals(""))) {
			ToastUtil.show(this, "请输入店商名称");
			return;
		} else if ((content == null) || (content.equals(""))) {
			ToastUtil.show(this, "请输入店铺介绍");
			return;
		} else if(shengid <= 0 || cityid <= 0 || townid <= 0) {
			ToastUtil.show(this, "请将地址信息补充完整");
			return;
		} else if (address == null || address.equals("")) {
			ToastUtil.show(this, "请填写具体地址信息");
			return;
		} else if (bean == null) {
			ToastUtil.show(this, "网络错误");
			return;
		}

		mLoadingDialog.setTitle("数据上传中");
		mLoadingDialog.show();
		new UpLoadAsyncTask().execute();

	}

	/**
	 * doInBackground builds the form and file maps and blocks in UploadUtil.uploadFiles. The
	 * string it returns reaches onPostExecute on the UI thread.
	 */
	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			Map<String, String> reMap = new HashMap<String, String>();
			// The contract id comes from the application's current user, as in getDate's request.
			reMap.put("qianYueId",
					String.valueOf(app.getUser_2().getQianYueId()));

			reMap.put("shopName", name);
			reMap.put("context", content);
			// Address and coordinates are optional fields. The three region ids are always sent
			// because sendData has already required each to be above 0.
			if(address != null) {
				reMap.put("address", address);
			}
			if(xpoint != null) {
				reMap.put("xpoint", String.valueOf(xpoint));
			}
			if(ypoint != null) {
				reMap.put("ypoint", String.valueOf(ypoint));
			}
			reMap.put("shengId", String.valueOf(shengid));
			reMap.put("shiId", String.valueOf(cityid));
			reMap.put("xianId", String.valueOf(townid));
			// Each pair of hours or date fields is sent only when both halves are non-empty per
			// StringUtil.isEmpty. For example, jobstarttime "08:00" with an empty downstarttime
			// sends neither.
			if (!StringUtil.isEmpty(bean.getJobstarttime()) && !StringUtil.isEmpty(bean.getDownstarttime())) {
				reMap.put("jobstarttime", bean.getJobstarttime());
				reMap.put("downstarttime", bean.getDownstarttime()); // 未知那个是上午还是下午
			}
			if (!StringUtil.isEmpty(bean.getJobsxiatime()) && !StringUtil.isEmpty(bean.getJobendtime())) {
				reMap.put("jobendtime", bean.getJobendtime());
				reMap.put("jobsxiatime", bean.getJobsxiatime());
			}
			if (!StringUtil.isEmpty(bean.getDate1()) && !StringUtil.isEmpty(bean.getDate2())) {
				reMap.put("date1", bean.getDate1());
				reMap.put("date2", bean.getDate2());
			}
			if (!StringUtil.isEmpty(bean.getDate3()) && !StringUtil.isEmpty(bean.getDate4())) {
				reMap.put("date3", bean.getDate3());
				reMap.put("date4", bean.getDate4());
			}
			Map<String, File> reMapImg = new HashMap<String, File>();
			// Only a slot holding exactly one picked item gets a file part, built from its image
			// path. Slots that only show a server image add nothing.
			if (imgList1 != null && imgList1.size() == 1) {
				reMapImg.put("yyimage", new File(imgList1.get(0)
						.getImagePath()));

			}
			if (imgList2 != null && imgList2.size() == 1) {
				reMapImg.put("xkimage", new File(imgList2.get(0)
						.getImagePath()));

			}
			if (imgList3 != null && imgList3.size() == 1) {
				reMapImg.put("sbimage", new File(imgList3.get(0)
						.getImagePath()));

			}
			if (imgList4 != null && imgList4.size() == 1) {
				reMapImg.put("ryimage", new File(imgList4.get(0)
						.getImagePath()));

			}// 荣誉证书

			UploadUtil muUploadUtil = UploadUtil
					.getInstance();
			// The endpoint is an absolute URL here, while getDate passes a relative path to
			// LlJsonHttp.
			return muUploadUtil.uploadFiles(
					ShopInfoMaintainActivity.this, reMap,
					"http://app.shop.example/servlet/onlinetrader/Traderup",
					reMapImg);
		}

		@Override
		protected void onPostExecute(String result) {

			// Success is read from ShopSP.getflat, not parsed from result. On 0, the user's
			// display name and the stored hours string are updated and the screen closes. The
			// result toast shows in either case.
			mLoadingDialog.dismiss();
			int flat = ShopSP.getflat(ShopInfoMaintainActivity.this);
			if (flat == 0) {
				((SolnerioApplication) getApplication()).getUser_2()
						.setChlname(name);
				// Builds the same string setTime puts on screen, without the label prefix, and
				// stores it through ShopSP.setTime.
				String str = StringUtil.matchingStrs(bean.getJobstarttime(), bean.getDownstarttime(),
						bean.getJobsxiatime(), bean.getJobendtime(), bean.getDate1(), bean.getDate2(),
						bean.getDate3(), bean.getDate4());
				ShopSP.setTime(ShopInfoMaintainActivity.this, str);
				finish();
			}
			ToastUtil.show(ShopInfoMaintainActivity.this, result);
			super.onPostExecute(result);
		}

	}

	/**
	 * 选择图片
	 */
	private void selectPicture() {
		Intent intent = new Intent();
		intent.setClass(this, PublishedActivity.class);
		intent.putExtra("action", action);
		// total 1 asks the picker for a single image, which matches the size()==1 checks on
		// return.
		intent.putExtra("total", 1);
		intent.putExtra("title_name", title[action]);
		startActivityForResult(intent, SELECT_PICTURE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The picker sends back RESULT_CODE_PICK_IMGS with the slot number in its extras. The
		// extras are read without a null check.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				// The slot takes Bimp.getList() as its list. The preview changes only when exactly
				// one image came back, so an empty list keeps the old preview.
				imgList1 = Bimp.getList();
				if (imgList1.size() == 1) {
					img_01.setImageBitmap(imgList1.get(0).getBitmap());
				}
				break;
			case 2:

				imgList2 = Bimp.getList();
				if (imgList2.size() == 1) {
					img_02.setImageBitmap(imgList2.get(0).getBitmap());
				}
				break;
			case 3:

				imgList3 = Bimp.getList();
				if (imgList3.size() == 1) {
					img_03.setImageBitmap(imgList3.get(0).getBitmap());
				}
				break;
			case 4:

				imgList4 = Bimp.getList();
				if (imgList4.size() == 1) {
					img_04.setImageBitmap(imgList4.get(0).getBitmap());
				}
				break;
			}
		} else if(resultCode == RESULT_CODE_PICK_TIME) {
			if(data != null) {
				Bundle b = data.getExtras();
				if(b != null) {
					// The returned bean replaces the loaded one entirely. Later submits read their
					// hours from it, and setTime refreshes the label.
					bean = (ShopInfoApprovedBean) b.getSerializable("bean");
					setTime();
				}
			}

        } else if(resultCode == 20) {
			if(data != null) {
				Bundle b = data.getExtras();
				if(b != null) {
					address = b.getString("address");
					edtAddress.setText(address);
					// Bundle.getInt returns 0 for a missing key, which would make sendData reject
					// the address until a full result arrives.
					shengid = b.getInt("shengid");
					cityid = b.getInt("cityid");
					townid = b.getInt("townid");
					xpoint = b.getString("xpoint");
					ypoint = b.getString("ypoint");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取数据
	 */
	private void getDate() {
		// This dialog is created once here and shown again by sendData with another title.
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息初始化");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "onlinetrader/TraderInfo",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							// A reply counts as good only when "flat" is 0. Its "obj" string is
							// parsed again and mapped to ShopInfoApprovedBean with Gson. Otherwise
							// "desc" is shown, and a JSONException here shows a load-failure
							// toast.
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								bean = VolleyHttp
										.getGson()
										.fromJson(
												obj.toString(),
												ShopInfoApprovedBean.class);
								updateView();
							} else {
								ToastUtil.show(
										ShopInfoMaintainActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopInfoMaintainActivity.this, "数据加载失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoMaintainActivity.this,
								"网络错误");

					}

				});
		// The queue is kept in rq because zoomImage hands it to ImagePop.
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	protected void updateView() {
		// Region ids and coordinates are copied from the bean only while they are still unset.
		// Values already delivered by the address screen are therefore kept.
		if (bean != null) {
			if(bean.getAddress() != null) {
				edtAddress.setText(bean.getAddress());
				address = bean.getAddress();
			}
			if(shengid <= 0) {
				// The id strings must be numeric for Integer.parseInt to succeed.
				shengid = Integer.parseInt(bean.getShengid());
			}
			if(cityid <= 0) {
				cityid = Integer.parseInt(bean.getCityid());
			}
			if(townid <= 0) {
                townid = Integer.parseInt(bean.getTownid());
            }
			if(xpoint == null) {
				xpoint = bean.getXpoint();
			}
			if(ypoint == null) {
				ypoint = bean.getYpoint();
			}
			if(bean.getShopname() != null) {
				editName.setText(bean.getShopname());
			}
			if(bean.getMobile() != null) {
				editPhone.setText(bean.getMobile().trim());
			}
			if(bean.getBewrite() != null && !"".equals(bean.getBewrite().trim())) {
				editContent.setText(bean.getBewrite());
			}
			
			// Each URL field is assigned even when blank, so onClick's non-blank test decides
			// between browsing and picking for that slot.
			brandUrl = bean.getBrandUrl();
			if (brandUrl != null && !"".equals(brandUrl.trim())) {
				ImageUtil.setImage(img_03,
						brandUrl, R.drawable.ic_stub,
						R.drawable.default_loading);
			}
			businessUrl = bean.getBusinessimgurl();
			if (businessUrl != null && !"".equals(businessUrl.trim())) {
				ImageUtil.setImage(img_01, businessUrl,
						R.drawable.ic_stub,
						R.drawable.default_loading);
			}
			honourUrl = bean.getHonourURL();
			if (honourUrl != null && !"".equals(honourUrl.trim())) {
				ImageUtil.setImage(img_04, bean.getHonourURL(),
						R.drawable.ic_stub,
						R.drawable.default_loading);
			}
			licenseImgUrl = bean.getLicenseImgurl();
			if (licenseImgUrl != null && !"".equals(licenseImgUrl.trim())) {
				ImageUtil.setImage(img_02,
						bean.getLicenseImgurl(),
						R.drawable.ic_stub,
						R.drawable.default_loading);
			}
			setTime();
		}	
	}
	
	/**
	 * Joins the eight hour and date fields of bean through StringUtil.matchingStrs behind a label.
	 * bean must be non-null, which both callers ensure.
	 */
	private void setTime() {
		String str = "营业时间：" + StringUtil.matchingStrs(bean.getJobstarttime(), bean.getDownstarttime(),
				bean.getJobsxiatime(), bean.getJobendtime(), bean.getDate1(), bean.getDate2(),
				bean.getDate3(), bean.getDate4());
    	tvWorkTime.setText(str);
	}

	/**
	 * id 0 shows desccribe and ids 1 to 3 show the bean's idcard URLs. Any other id, or a null
	 * URL, shows nothing. The popup is anchored to editPhone.
	 */
	private void zoomImage(int id) {
		String url = null;
		switch (id) {
		case 0:
			url = desccribe;
			break;
		case 1:
			url = bean.getIdcardurl2();
			break;
		case 2:
			url = bean.getIdcardurl3();
			break;
		case 3:
			url = bean.getIdcardurl4();
			break;
		}
		if (url != null) {
			imgPop = new ImagePop(this, rq, url);
			imgPop.show(editPhone);
		}

	}
}
