/*
 * Collects a product certification form, checks it and sends all fields and images as one
 * multipart upload on a background task. Category choices come in two steps: Type2Servlet and
 * Type3Servlet are queried through the shared Volley queue, and their lists are shown in
 * ListOfTypePop popups that call back into onSecoundTypeItemClick and onThirdTypeItemClick. Images
 * are picked in PublishedActivity, with the static Bimp list carrying selections both ways, so
 * Bimp is loaded or cleared before each launch and read back in onActivityResult. The picked main
 * image then goes to the system crop activity, and the cropped bitmap replaces the first entry of
 * the main-image list.
 */
package com.solnerio.app.shop.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the callback target for both category popups, and as the
 * loading dialog's dismiss listener, which lets the back key on that dialog cancel the upload.
 */
public class DianshangProductApproveActivity extends Activity implements View.OnClickListener,
		ListOfTypePop.TypePopInterface, LoadingDialog.DialogDismissListener {
	/**
	 * Written into every edit field by resetAllView.
	 */
	private static final String NULL = "";
	/**
	 * Length passed to StringUtil.setTextViewString when a chosen category name is shown.
	 */
	private final int LEN = 4;
	/**
	 * Compared against the result code, not the request code, to recognise a return from
	 * PublishedActivity; all three picker launches use request code 12.
	 */
	private final int RESULT_CODE_PICK_IMGS = 0X12;
	/**
	 * Request code of the crop activity, checked only when the result code is not
	 * RESULT_CODE_PICK_IMGS.
	 */
	private final int CROP_REQUEST_CODE = 0X16;
	private TextView tvTitle;
	/**
	 * Second-level lists cached per first-level id: id 1 fills secTypeServiceList and id 2 fills
	 * secTypeGoodList, so a later tap on the same type reuses them without a request.
	 */
	private List<SecondTypeBean> secTypeGoodList;
	private List<SecondTypeBean> secTypeServiceList;
	private ListOfTypePop popSecound;
	private Button buSelectLogo;
	private ListOfTypePop popThird;
	private LoadingDialog mLoadingDialog;
	private Button buSelectZhuTu;
	private Button buSelectImgs;
	private EditText editGoodsName;
	private EditText editEnterpriseName;
	private EditText editFormat;
	private EditText editUnit;
	private EditText editContent;
	private EditText editBrand;
	private TextView tvSelectService;
	private TextView tvSelectGoods;
	private TextView tvSencoundType;
	private TextView tvThirdType;
	private TextView tvFlag;
	/**
	 * First-level type, 1 or 2, set by changeSelectImg; it picks which second-level list is
	 * fetched and which cache onSecoundTypeItemClick reads from.
	 */
	private int goodType = 1;
	/**
	 * -1 means nothing chosen; the third-level popup is refused while this is -1, and check
	 * refuses submission while prodTypethree is -1.
	 */
	private int prodTypeTow = -1;// 二级分类id
	private int prodTypethree = -1;// 三级分类id
	/**
	 * goodsName, enterpriseName and brand are kept trimmed by text watchers as the user types,
	 * while format, unit and content are read from their fields only in check.
	 */
	private String goodsName;
	private String enterpriseName ;
	private String format ;
	private String unit ;
	private String content;
	private String brand ;
	private Button buSubmit;
	private RequestQueue rq;
	private int count = 0;
	private SolnerioApplication app;
	/**
	 * The running upload, kept so that a new submit, the back key on the loading dialog or
	 * onDestroy can cancel it.
	 */
	private SubmitAsyncTask sat;
	/**
	 * Each list holds what PublishedActivity returned for one slot: main image, logo and detail
	 * images; null until something is picked.
	 */
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListLogo;
	private List<ImageItem> imgListDetail;
	private OnProductApproveSuccess productApproveSuccessListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_approve);
		intiView();
	}

	@Override
	protected void onDestroy() {
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a late reply
		// does not toast, call setResult or call finish on a destroyed activity.
		if (sat != null) {
			sat.cancel(true);
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void intiView() {
		// Volley queue shared by the app, used for both category requests.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) this.getApplication();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("产品认证");
		tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
		tvSencoundType = (TextView) findViewById(R.id.pa_tv_secound_type);
		tvThirdType = (TextView) findViewById(R.id.pa_tv_third_type);
		tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
		buSelectImgs = (Button) findViewById(R.id.pa_bu_select_imgs);
		buSubmit = (Button) findViewById(R.id.pa_bu_send);
		buSelectZhuTu = (Button) findViewById(R.id.pa_bu_select_zhutu);
		buSelectLogo = (Button) findViewById(R.id.pa_bu_select_logo);
		findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
		findViewById(R.id.pa_select_third_type).setOnClickListener(this);
		buSelectLogo.setOnClickListener(this);
		tvSelectService.setOnClickListener(this);
		tvSelectGoods.setOnClickListener(this);
		buSelectZhuTu.setOnClickListener(this);
		buSelectImgs.setOnClickListener(this);
		buSubmit.setOnClickListener(this);
		editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
		editEnterpriseName = (EditText) findViewById(R.id.pa_edit_enterprisename);
		editFormat = (EditText) findViewById(R.id.pa_edit_format);
		editUnit = (EditText) findViewById(R.id.pa_edit_unit);
		editContent = (EditText) findViewById(R.id.pa_edit_content);
		editBrand = (EditText) findViewById(R.id.pa_edit_brand);
		tvFlag = (TextView) findViewById(R.id.paf_tv_flag);
		editGoodsName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the trimmed text in goodsName. When the text starts with a space, writes the
				// trimmed text back, moving the cursor to the end. setText calls this method again,
				// but the text then no longer starts with a space, so the else branch runs and the
				// loop stops.
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						goodsName = trim;
						editGoodsName.setText(trim);
						editGoodsName.setSelection(trim.length());
					} else {
						goodsName = trim;
					}
				}
			}
		});
		// Same trimming as the goods name watcher, stored in brand.
		editBrand.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						brand = trim;
						editBrand.setText(trim);
						editBrand.setSelection(trim.length());
					} else {
						brand = trim;
					}
				}
			}
		});
		// Same trimming again, stored in enterpriseName.
		editEnterpriseName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					if (str.length() > 0 && str.charAt(0) <= ' ') {
						enterpriseName = trim;
						editEnterpriseName.setText(trim);
						editEnterpriseName.setSelection(trim.length());
					} else {
						enterpriseName = trim;
					}
				}
			}
		});
		// Fades out the flag text view once the form is set up.
		startAnimation();
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_select_imgs:
			// Detail images can only be chosen after a main image exists.
			if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
				ToastUtil.show(this, "请先选择主图");
				return;
			}
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			// Bimp is static and shared by all three picker launches, so it is filled with this
			// slot's earlier selection or cleared; without this the picker would open showing
			// another slot's pictures.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}
			// action tells onActivityResult which slot the result belongs to; total caps the pick
			// count at 5 detail images, against 1 for the main image and 1 for the logo.
			in.putExtra("is_crop", true);
			in.putExtra("action", 1);
			in.putExtra("total", 5);
			in.putExtra("title_name", "产品图片");
			startActivityForResult(in, 12);
			break;
		case R.id.pa_bu_send:
			check();
			break;
		case R.id.pa_bu_select_zhutu:
			Intent in3 = new Intent();
			in3.setClass(this, PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			in3.putExtra("action", 2);
			in3.putExtra("total", 1);
			in3.putExtra("title_name", "缩略图");
			startActivityForResult(in3, 12);
			break;
		case R.id.pa_bu_select_logo:
			Intent in2 = new Intent();
			in2.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in2.putExtra("action", 0);
			in2.putExtra("total", 1);
			in2.putExtra("title_name", "商标图片");
			startActivityForResult(in2, 12);
			break;
		// The service option maps to type 2 and the goods option to type 1.
		case R.id.pa_tv_select_service:
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods:
			changeSelectImg(1);
			break;
		case R.id.pa_select_secound_type:
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type:
			// Third-level categories are fetched per second-level id, so a second-level choice is
			// required first.
			if (prodTypeTow == -1) {
				ToastUtil.show(this, "请先选择二级分类");
				return;
			}
			loadAndShowThirdType(prodTypeTow);
			break;
		default:
			break;
		}
	}

	private void check() {
		Log.e("upload_info","按钮被点击");

		// Read here because these three fields have no watcher; the other three strings are
		// already current.
		format = editFormat.getText().toString();
		unit = editUnit.getText().toString();
		content = editContent.getText().toString();

		// Checks run in a fixed order and the first failure toasts and returns: name, unit,
		// third-level category, then brand and enterprise, then detail images, then main image.
		if (goodsName == null || goodsName.equals("")) {
			ToastUtil.show(this, "请输入产品名称");
			return;
		}
		if (unit == null || unit.equals("")) {
			ToastUtil.show(this, "请输入单位");
			return;
		}
		if (prodTypethree == -1) {
			ToastUtil.show(this, "请选择分类");
			return;
		}
		// Brand and enterprise name are required only when a logo has been picked.
		if (imgListLogo != null && imgListLogo.size() > 0) {
			if (brand == null || brand.equals("")) {
				ToastUtil.show(this, "请输入品牌名称");
				return;
			}
			if (enterpriseName == null || enterpriseName.equals("")) {
				ToastUtil.show(this, "请输入企业名称");
				return;
			}
		}
		if (imgListDetail == null || imgListDetail.size() == 0) {
			ToastUtil.show(this, "请选择产品图片");
			return;
		}
		
		if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
			ToastUtil.show(this, "请选择主图");
			return;
		}
		// Created once and reused; an outside touch cannot close it, and the dismiss listener
		// routes the back key to onDialogDismissByBackKey.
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
		Log.e("upload_info","数据校验完毕");
		// An earlier upload that is still running is cancelled, so only the newest task reaches
		// onPostExecute.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute();
	}
	/**
	 * Builds the form fields and file list off the main thread and returns the reply text from
	 * UploadUtil.upLoadFiles, which onPostExecute shows as is.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			reMap.put("goodsName", goodsName);
			// brand and enterpriseName are sent only when non-null and content only when
			// non-empty, while format and unit are always sent; marking is always the fixed value
			// 5.
			if (brand != null) {
				reMap.put("brand", brand);
			}
			if (enterpriseName != null) {
				reMap.put("enterpriseName", enterpriseName);
			}
			reMap.put("format", format);
			reMap.put("unit", unit);
			reMap.put("marking", "5");
			if (content != null && !content.equals("")) {
				reMap.put("content", content);
			}
			// Type ids go as decimal strings, for example goods type 1 with second-level 7 and
			// third-level 31 gives "1", "7" and "31".
			reMap.put("goodsType", String.valueOf(goodType));
			reMap.put("prodTypeTow", String.valueOf(prodTypeTow));
			reMap.put("prodTypethree", String.valueOf(prodTypethree));
			// The user id is taken from the application object at upload time.
			reMap.put("userId", String.valueOf(app.getUser_2().getId()));
			String url = "http://app.example/servlet/shop/ProdSpgwServlet";
			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			// Every detail image path goes under the field name image; only the first logo goes as
			// trademark and only the first main image as xiaoimage, each passed as null when its
			// list is empty.
			if (imgListDetail != null) {
				pathList = new ArrayList<String>();
				int size = imgListDetail.size();
				for (int i = 0; i < size; i++) {
					pathList.add(imgListDetail.get(i).getImagePath());
				}
			}
			File file = null;
			if (imgListLogo != null && imgListLogo.size() != 0) {
				file = new File(imgListLogo.get(0).getImagePath());
			}
			File file0 = null;
			if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
				file0 = new File(imgListZhuTu.get(0).getImagePath());
			}
			
			
			
			Log.e("upload_info", "需要传的数据准备完毕");
			return up.upLoadFiles(DianshangProductApproveActivity.this, file0,"xiaoimage",
					file,"trademark", pathList, "image", url, reMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before the reply is handled, whatever the reply.
			mLoadingDialog.dismiss();
			// A non-empty reply is toasted; when ShopSP.getflat returns 0 the form is cleared, the
			// launching intent gets isRefresh true and RESULT_OK, and the activity finishes. Any
			// other flag leaves the form filled.
			if (result != null && !"".equals(result)) {
				ToastUtil.show(DianshangProductApproveActivity.this, result);
				int flat = ShopSP.getflat(DianshangProductApproveActivity.this);
				if (flat == 0) {
					resetAllView();
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			} else {
				ToastUtil.show(DianshangProductApproveActivity.this, "服务器返回数据为空");
			}
		}

		/**
		 * Runs in place of onPostExecute after cancel(true), so it only logs and does not close
		 * the dialog.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束" + count);
		}
		
	}


	/**
	 * Changing the first-level type clears both category ids and labels because they belong to the
	 * old type; tapping the current type does nothing. For example, tapping goods (1) while
	 * service (2) is active marks goods with heart_select, service with heart_unselect, and sets
	 * goodType to 1.
	 */
	private void changeSelectImg(int action) {
		if (goodType != action) {
			prodTypeTow = -1;
			prodTypethree = -1;
			tvSencoundType.setText(R.string.secound_type);
			tvThirdType.setText(R.string.third_type);
			Drawable drawableSelect = getResources().getDrawable(
					R.drawable.heart_select);
			Drawable drawableUnSelect = getResources().getDrawable(
					R.drawable.heart_unselect);
			// setCompoundDrawables draws using the drawables' own bounds, so bounds are set to
			// their minimum size first.
			drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
					drawableSelect.getMinimumHeight());
			drawableUnSelect.setBounds(0, 0,
					drawableUnSelect.getMinimumWidth(),
					drawableUnSelect.getMinimumHeight());
			switch (action) {
			case 1:
				tvSelectService.setCompoundDrawables(drawableUnSelect, null,
						null, null);
				tvSelectGoods.setCompoundDrawables(drawableSelect, null, null,
						null);
				break;
			case 2:
				tvSelectService.setCompoundDrawables(drawableSelect, null,
						null, null);
				tvSelectGoods.setCompoundDrawables(drawableUnSelect, null, null,
						null);
				break;
			default:
				break;
			}
			goodType = action;
		} 
	}

	/**
	 * A cached list is shown at once and the method returns; otherwise type1Id is posted to
	 * Type2Servlet, and the reply's obj array is parsed, cached and shown. For example, the first
	 * tap with type 2 fetches and fills secTypeGoodList, and the second tap reuses it.
	 */
	private void loadAndShowSecoundType(final int type1Id) {
		switch (type1Id) {
		case 1:
			if (secTypeServiceList != null) {
				popSecound = new ListOfTypePop(DianshangProductApproveActivity.this,
						secTypeServiceList, null, 2);
				popSecound.setOnBottomClickListener(DianshangProductApproveActivity.this);
				popSecound.show(tvSelectService);
				return;
			}
			break;
		case 2:
			if (secTypeGoodList != null) {
				popSecound = new ListOfTypePop(DianshangProductApproveActivity.this,
						secTypeGoodList, null, 2);
				popSecound.setOnBottomClickListener(DianshangProductApproveActivity.this);
				popSecound.show(tvSelectService);
				return;
			}
			break;

		default:
			break;
		}
		// No error listener is passed, so a failed request shows nothing and leaves the cache
		// null, and the next tap tries again.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", type1Id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"Type2Servlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// When the reply has no obj key, nothing is cached or shown.
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jsonArray.length();
								List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									// Elements that Gson cannot map to SecondTypeBean are skipped,
									// so the popup may list fewer entries than the reply holds.
									try {
										SecondTypeBean stb = VolleyHttp.getGson().fromJson(
												json.toString(), SecondTypeBean.class);
										list.add(stb);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}
								// Every popup, including the third-level one, is anchored on
								// tvSelectService.
								switch (type1Id) {
								case 1:
									secTypeServiceList = list;
									popSecound = new ListOfTypePop(DianshangProductApproveActivity.this,
											secTypeServiceList, null,
											2);
									popSecound.setOnBottomClickListener(DianshangProductApproveActivity.this);
									popSecound.show(tvSelectService);
									break;
								case 2:
									secTypeGoodList = list;
									popSecound = new ListOfTypePop(DianshangProductApproveActivity.this,
											list, null,
											2);
									popSecound.setOnBottomClickListener(DianshangProductApproveActivity.this);
									popSecound.show(tvSelectService);
									break;

								default:
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);

	}

	/**
	 * Not cached: the list is fetched for each tap, because it depends on the current second-level
	 * id.
	 */
	private void loadAndShowThirdType(int id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"Type3Servlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									ThirdTypeBean ttbBean = VolleyHttp.getGson().fromJson(
											json.toString(), ThirdTypeBean.class);
									thirdTypeBeans.add(ttbBean);
								}
							}
							// Without an obj key the popup still opens, with an empty list;
							// malformed JSON instead toasts an error and shows no popup.
							popThird = new ListOfTypePop(DianshangProductApproveActivity.this,
									null, thirdTypeBeans,
									3);
							popThird.setOnBottomClickListener(DianshangProductApproveActivity.this);
							popThird.show(tvSelectService);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(DianshangProductApproveActivity.this, "服务器返回数据有误");
						}
					}
				}, null);
		rq.add(request);
	}

	/**
	 * id is a position in the popup list, so the list must be the one the popup was built from,
	 * which goodType selects: 1 for the service cache and 2 for the goods cache.
	 */
	@Override
	public void onSecoundTypeItemClick(int id) {
		SecondTypeBean bean;
		if (goodType == 1) {
			bean = secTypeServiceList.get(id);
		} else {
			bean = secTypeGoodList.get(id);
		}
		prodTypeTow = bean.getId();
		// A new second-level choice voids the old third-level one, so both the id and its label
		// are reset.
		prodTypethree = -1;
		tvThirdType.setText(R.string.third_type);
		StringUtil.setTextViewString(tvSencoundType, bean.getName(), LEN);
	}

	@Override
	public void onThirdTypeItemClick(ThirdTypeBean bean) {
		StringUtil.setTextViewString(tvThirdType, bean.getName(), LEN);
		prodTypethree = bean.getId();
	}

	/**
	 * Picker results are sorted by the action extra that the launch put in; other results go to
	 * the crop branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 0:
				// The slot list is replaced only when Bimp.selectBitmap is non-empty, so coming
				// back with nothing picked keeps the earlier list and its label.
				if (Bimp.selectBitmap.size() > 0) {
					imgListLogo = Bimp.getList();
				}
				if (imgListLogo != null) {
					if (imgListLogo.size() == 0) {
						buSelectLogo.setText("点击选择");
					} else {
						buSelectLogo.setText("已选择");
					}
				}
				break;
			case 1:
				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						buSelectImgs.setText("点击选择");
					} else {
						// The label shows the count, for example three images give the text
						// followed by 3.
						buSelectImgs.setText("已选择" + imgListDetail.size() + "张");
					}
				}
				break;
			// The picked list is stored as both the main-image and the detail list, and its first
			// path is sent to cropping; the label changes only after the crop returns.
			case 2:
				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					imgListDetail = Bimp.getList();
					String path = imgListZhuTu.get(0).getImagePath();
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
				// Returns early without calling super when the crop result has no data.
				if (data == null) {
					return;
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap arrives in the data extra because crop asks for
					// return-data; it is saved to storage and replaces the first main-image entry,
					// so the upload sends the cropped file.
					Bitmap bitmap = bundle.getParcelable("data");
					if (bitmap == null) {
						ToastUtil.show(this, "图片裁剪失败，请重试");
						return;
					}
					
					imgListZhuTu.set(0, saveImage(bitmap));
					if (imgListZhuTu != null) {
						if (imgListZhuTu.size() == 0) {
							buSelectZhuTu.setText("点击选择");
						} else {
							buSelectZhuTu.setText("已选择");
						}
					}
				}
			}
			// Reached for every result that is not from the picker.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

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

		intent.putExtra("scale", true);
		// return-data makes the result carry the bitmap itself under data, which onActivityResult
		// reads; no output file is asked for.
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // 去除人脸识别

		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * The path returned by ImageUtil.savePicToSdcard is the one later uploaded as xiaoimage.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		String path = ImageUtil.savePicToSdcard(bitmap);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		return imageItem;
	}

	/**
	 * Asks for confirmation: the negative button only closes the dialog, and the positive one
	 * opens ShopWalletSaveMarginActivity.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(DianshangProductApproveActivity.this)
		.setTitle("提示").setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(DianshangProductApproveActivity.this,
								ShopWalletSaveMarginActivity.class);
						DianshangProductApproveActivity.this.startActivity(in);
					}
				}).create();
		dialog.show();
	}

	public interface OnProductApproveSuccess {
		public void onProductApproveSuccess(boolean b);
	}

	public void setOnProductApproveSuccessLisener(
			OnProductApproveSuccess productApproveSuccessListener) {
		this.productApproveSuccessListener = productApproveSuccessListener;
	}

	private void resetAllView() {
		// Clearing the watched fields fires their watchers, which store trimmed text again; the
		// fields are set to null afterwards so each string ends as null.
		editGoodsName.setText(NULL);
		editEnterpriseName.setText(NULL);
		editFormat.setText(NULL);
		editUnit.setText(NULL);
		editContent.setText(NULL);
		editBrand.setText(NULL);
		buSelectLogo.setText("选择商标");
		buSelectLogo.setText("选择商标");
		tvSencoundType.setText("二级分类");
		tvThirdType.setText("三级分类");
		buSelectImgs.setText("选择图片");
		goodsName = null;
		enterpriseName = null;
		format = null;
		unit = null;
		content = null;
		brand = null;
		imgListDetail = null;
		imgListLogo = null;
		imgListZhuTu = null;
	}

	/**
	 * True when any text value is non-empty or a detail list exists; logo, main image and category
	 * choices are not counted. Format, unit and content are read from their fields because the
	 * matching strings change only in check.
	 */
	public boolean isHadData() {
		return !StringUtil.isEmpty(goodsName)
				|| !StringUtil.isEmpty(enterpriseName)
				|| !StringUtil.isEmpty(editFormat.getText().toString())
				|| !StringUtil.isEmpty(editUnit.getText().toString())
				|| !StringUtil.isEmpty(editContent.getText().toString())
				|| !StringUtil.isEmpty(brand)
				|| imgListDetail != null;
	}

	@Override
	public void onDialogDismissByBackKey() {
		// Back on the loading dialog abandons the upload, so onPostExecute will not run for it.
		if (sat != null) {
			sat.cancel(true);
		}
	}
	private void startAnimation() {
		// Fades the flag from opaque to transparent over 3.5 seconds, then sets it GONE so it does
		// not return at full opacity after the animation ends.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(3500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tvFlag.setVisibility(View.GONE);
			}

		});
		tvFlag.setAnimation(alphaAnimation);
	}

}
