/*
 * Collects a product's details, category choices and images, then uploads them in one multipart
 * request on a background thread. Three text watchers keep trimmed copies of the name, brand and
 * enterprise fields, while click handling opens the picker screen with the shared Bimp selection
 * preloaded, and onActivityResult copies the picked list back, sending the main image through the
 * system crop screen first. Categories are chosen in two levels: second-level lists are fetched
 * per platform and cached, third-level lists are fetched for the chosen second-level id, and each
 * change of an upper level clears the choices below it. check validates, shows a loading dialog
 * and starts SubmitAsyncTask, whose reply decides whether the form resets and the screen finishes.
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

import com.android.volley.Request;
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

public class ProductApproveActivity extends Activity implements
		View.OnClickListener, ListOfTypePop.TypePopInterface,
		LoadingDialog.DialogDismissListener {

	/**
	 * Empty string that check compares against, so a required field that is null or blank after
	 * trimming is rejected.
	 */
	private static final String NULL = "";

	private final int LEN = 4;
	/**
	 * The picker is started with request code 12, but its return is recognised by this result
	 * code, not by the request code; any other result code falls through to the crop branch of
	 * onActivityResult.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Request code of the crop screen, the only non-picker request that onActivityResult handles
	 * itself.
	 */
	private final int CROP_REQUEST_CODE = 22;

	private SolnerioApplication app;

	public interface OnProductApproveSuccess {
		void onProductApproveSuccess(boolean isSuccess);
	}

	private OnProductApproveSuccess listener;

	private LoadingDialog mLoadingDialog;

	private RequestQueue rq;

	private TextView tvTitle;

	private TextView tvSelectService;

	private TextView tvSencoundType;

	private TextView tvThirdType;

	private TextView tvSelectGoods;

	private EditText editGoodsName;

	private EditText editEnterpriseName;

	private EditText editFormat;

	private EditText editUnit;

	private EditText editContent;

	private EditText editBrand;

	private Button buSelectImgs;

	private Button buSubmit;

	private Button buSelectZhuTu;

	private Button buSelectLogo;
	private TextView tvFlag;

	/**
	 * Logo and main image are picked with a cap of one, and detail images with a cap of five; see
	 * the total extras in onClick.
	 */
	private List<ImageItem> imgListLogo;
	private List<ImageItem> imgListZhuTu;
	private List<ImageItem> imgListDetail;

	private String goodsName;
	private String enterpriseName;
	private String format;
	private String unit;
	private String content;
	private String brand;

	// 产品规格平台,服务平台
	private int goodType = 1;
	// 二级分类
	private int prodTypeTow = -1;
	// 三级分类
	private int prodTypethree = -1;


	private ListOfTypePop popSecound;

	private ListOfTypePop popThird;

	/**
	 * Second-level lists cached per platform: secTypeServiceList holds the list for type 1 and
	 * secTypeGoodList the list for type 2. Each is filled on its first fetch and reused
	 * afterwards.
	 */
	private List<SecondTypeBean> secTypeServiceList;
	private List<SecondTypeBean> secTypeGoodList;

	/**
	 * The current upload; kept so that a new submit or a back-key dismissal of the loading dialog
	 * can cancel it.
	 */
	private SubmitAsyncTask sat;

	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

		setContentView(R.layout.product_approve);
		intiView();
	}

	/**
	 * Binds views and click listeners, takes the shared request queue and application object,
	 * installs the trimming watchers and schedules the flag fade. onClick and both category
	 * loaders rely on rq and the views set here.
	 */
	private void intiView() {
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.shop_title_tv);
		tvTitle.setText("产品认证");
		this.tvSelectService = (TextView) this
				.findViewById(R.id.pa_tv_select_service);
		this.tvSencoundType = (TextView) this
				.findViewById(R.id.pa_tv_secound_type);
		this.tvThirdType = (TextView) this.findViewById(R.id.pa_tv_third_type);
		this.tvSelectGoods = (TextView) this
				.findViewById(R.id.pa_tv_select_goods);
		this.buSelectImgs = (Button) this.findViewById(R.id.pa_bu_select_imgs);
		this.buSubmit = (Button) this.findViewById(R.id.pa_bu_send);
		this.buSelectZhuTu = (Button) this.findViewById(R.id.pa_bu_select_zhutu);
		this.buSelectLogo = (Button) this.findViewById(R.id.pa_bu_select_logo);
		


		this.findViewById(R.id.pa_select_secound_type)
				.setOnClickListener(this);
		this.findViewById(R.id.pa_select_third_type).setOnClickListener(this);
		this.buSelectLogo.setOnClickListener(this);
		this.tvSelectService.setOnClickListener(this);
		this.tvSelectGoods.setOnClickListener(this);
		this.buSelectZhuTu.setOnClickListener(this);
		this.buSelectImgs.setOnClickListener(this);
		this.buSubmit.setOnClickListener(this);

		this.editGoodsName = (EditText) this.findViewById(R.id.pa_edit_goodsname);
		this.editEnterpriseName = (EditText) this.findViewById(R.id.pa_edit_enterprisename);
		this.editFormat = (EditText) this.findViewById(R.id.pa_edit_format);
		this.editUnit = (EditText) this.findViewById(R.id.pa_edit_unit);
		this.editContent = (EditText) this.findViewById(R.id.pa_edit_content);
		this.editBrand = (EditText) this.findViewById(R.id.pa_edit_brand);
		this.tvFlag = (TextView) this.findViewById(R.id.paf_tv_flag);

		// Only name, brand and enterprise name are tracked live; format, unit and content are read
		// straight from their boxes in check at submit time.
		this.editGoodsName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Replacing the text fires this watcher again. On that pass the text no longer starts
			// with a space, so the else branch runs and the recursion stops. Text that starts with
			// a space is trimmed as soon as it is typed, and the cursor is moved back to the end; a
			// space typed after a word stays.
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null) {
					String trim = str.trim();
					// Example: typing " ab" leaves "ab" in the box and in goodsName, while "ab "
					// stays as typed in the box but goodsName holds "ab".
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


		// Same trimming rule as the product name, kept in brand.
		this.editBrand.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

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

		// Same trimming rule again, kept in enterpriseName.
		this.editEnterpriseName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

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
		
		startAnimation();
		
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;

		case R.id.pa_bu_select_imgs:

			// Detail images need a main image first, because picking the main image also seeds
			// imgListDetail in onActivityResult.
			if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
				ToastUtil.show(this, "请先选择主图");
				return;
			}
			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			// Bimp holds the picker's shared selection, so loading this slot's earlier picks lets
			// the picker show them, and clearing keeps another slot's images from showing up here.
			if (imgListDetail != null) {
				Bimp.setList(imgListDetail);
			} else {
				Bimp.clear();
			}

			in.putExtra("is_crop", true);
			// onActivityResult switches on an action extra in the returned data with these same
			// values: 0 logo, 1 detail images, 2 main image.
			in.putExtra("action", 1);
			in.putExtra("total", 5);
			in.putExtra("title_name", "产品图片");
			startActivityForResult(in, 12);

			break;
		case R.id.pa_bu_send:

			this.check();

			break;
		case R.id.pa_bu_select_zhutu:

			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListZhuTu != null) {
				Bimp.setList(imgListZhuTu);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 2);
			in.putExtra("total", 1);
			in.putExtra("title_name", "缩略图");
			startActivityForResult(in, 12);
			break;
		case R.id.pa_bu_select_logo:

			in = new Intent();
			in.setClass(this, PublishedActivity.class);
			if (imgListLogo != null) {
				Bimp.setList(imgListLogo);
			} else {
				Bimp.clear();
			}
			in.putExtra("action", 0);
			in.putExtra("total", 1);
			in.putExtra("title_name", "商标图片");
			startActivityForResult(in, 12);
			break;
		case R.id.pa_tv_select_service:
			// The service label selects platform 2 and the goods label selects platform 1.
			changeSelectImg(2);
			break;
		case R.id.pa_tv_select_goods:
			changeSelectImg(1);
			break;

		case R.id.pa_select_secound_type:
			loadAndShowSecoundType(goodType);
			break;
		case R.id.pa_select_third_type:

			// The third-level request needs a second-level id, and -1 means none has been chosen
			// yet.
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

	/**
	 * Checks name, unit, third-level category, detail images and main image in that order, and the
	 * first failure shows a toast and stops. A chosen third level also implies a chosen second
	 * level, since every upper-level change resets it to -1. The loading dialog is built once and
	 * reused, with its dismiss listener wired so that the back key can cancel the upload.
	 */
	private void check() {

		Log.e("upload_info", "按钮被点击");
		this.format = this.editFormat.getText().toString();
		this.unit = this.editUnit.getText().toString();
		this.content = this.editContent.getText().toString();

		// goodsName stays null until its watcher first runs, and it is empty when the box held
		// only spaces.
		if (this.goodsName == null || this.goodsName.equals(NULL)) {
			ToastUtil.show(this, "请输入产品名称");
			return;
		}

		if (this.unit == null || this.unit.equals(NULL)) {
			ToastUtil.show(this, "请输入单位");
			return;
		}

		if (this.prodTypethree == -1) {
			ToastUtil.show(this, "请选择分类");
			return;
		}
		
		if (this.imgListLogo != null && this.imgListLogo.size() > 0) {
			
		}

		if (this.imgListDetail == null || this.imgListDetail.size() == 0) {
			ToastUtil.show(this, "请选择产品图片");
			return;
		}
		
		if (this.imgListZhuTu == null || this.imgListZhuTu.size() == 0) {
			ToastUtil.show(this, "请选择主图");
			return;
		}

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
		// cancel(true) interrupts the earlier upload, and a cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so only the newest task reports a result.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();
		sat.execute(new String[] {});
	}

	/**
	 * 切换服务平台和产品规格平台
	 * 
	 * @param action
	 */
	private void changeSelectImg(int action) {

		// Tapping the platform that is already selected returns early and keeps the chosen
		// categories; switching clears them, because second-level ids belong to one platform's
		// list.
		if (this.goodType == action)
			return;

		// 重置数据
		this.prodTypeTow = -1;
		this.prodTypethree = -1;
		this.tvSencoundType.setText(R.string.secound_type);
		this.tvThirdType.setText(R.string.third_type);

		Drawable drawableSelect = getResources().getDrawable(
				R.drawable.heart_select);
		Drawable drawableUnSelect = getResources().getDrawable(
				R.drawable.heart_unselect);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(),
				drawableSelect.getMinimumHeight());
		drawableUnSelect.setBounds(0, 0, drawableUnSelect.getMinimumWidth(),
				drawableUnSelect.getMinimumHeight());
		// Action 1 marks the goods label and action 2 marks the service label; any other value
		// only resets the categories and is stored.
		switch (action) {
		case 1:
			this.tvSelectService.setCompoundDrawables(drawableUnSelect, null,
					null, null);
			this.tvSelectGoods.setCompoundDrawables(drawableSelect, null, null,
					null);
			break;

		case 2:
			this.tvSelectService.setCompoundDrawables(drawableSelect, null,
					null, null);
			this.tvSelectGoods.setCompoundDrawables(drawableUnSelect, null,
					null, null);
			break;

		default:
			break;
		}

		this.goodType = action;
	}

	/**
	 * Shows the cached list for the platform at once when it exists. Otherwise it posts type1Id to
	 * Type2Servlet, parses the obj array into beans, caches them under the same platform value and
	 * shows the popup. onSecoundTypeItemClick later indexes the list that goodType selects, so the
	 * cache key must match goodType.
	 */
	private void loadAndShowSecoundType(int type1Id) {

		switch (type1Id) {
		case 1:
			if (this.secTypeServiceList != null) {
				popSecound = new ListOfTypePop(this, secTypeServiceList, null, 2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(this.tvSelectService);
				return;
			}
			break;
		case 2:
			if (this.secTypeGoodList != null) {
				popSecound = new ListOfTypePop(this, secTypeGoodList, null, 2);
				popSecound.setOnBottomClickListener(this);
				popSecound.show(this.tvSelectService);
				return;
			}
			break;

		default:
			break;
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id", type1Id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"Type2Servlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								// obj is read as a string and parsed again as an array before each
								// element is mapped by Gson.
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jsonArray.length();
								List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									try {
										SecondTypeBean stb = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														SecondTypeBean.class);
										list.add(stb);
									} catch (JsonSyntaxException e) {
										// A malformed element is dropped, so the list holds only
										// parsed beans and a popup position indexes this list
										// directly.
										continue;
									}
								}

								switch (type1Id) {
								case 1:
									secTypeServiceList = list;
									popSecound = new ListOfTypePop(
											ProductApproveActivity.this,
											secTypeServiceList, null, 2);
									popSecound
											.setOnBottomClickListener(ProductApproveActivity.this);
									popSecound
											.show(tvSelectService);
									break;

								case 2:
									secTypeGoodList = list;
									popSecound = new ListOfTypePop(
											ProductApproveActivity.this, list,
											null, 2);
									popSecound
											.setOnBottomClickListener(ProductApproveActivity.this);
									popSecound
											.show(tvSelectService);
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
	 * Third-level lists are fetched again on every open, keyed by the second-level id. If the
	 * reply has no obj, the popup opens with an empty list.
	 */
	private void loadAndShowThirdType(int id) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"Type3Servlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jsonArray.length();

								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									ThirdTypeBean ttbBean = VolleyHttp
											.getGson()
											.fromJson(json.toString(),
													ThirdTypeBean.class);
									thirdTypeBeans.add(ttbBean);

								}

							}
							popThird = new ListOfTypePop(
									ProductApproveActivity.this, null, thirdTypeBeans,
									3);
							popThird
									.setOnBottomClickListener(ProductApproveActivity.this);
							popThird.show(tvSelectService);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null);
		rq.add(request);

	}

	@Override
	public void onSecoundTypeItemClick(int id) {

		SecondTypeBean bean;
		if (this.goodType == 1) {
			bean = this.secTypeServiceList.get(id);
		} else {
			bean = this.secTypeGoodList.get(id);
		}

		this.prodTypeTow = bean.getId();
		this.prodTypethree = -1;
		tvThirdType.setText(R.string.third_type);
		StringUtil.setTextViewString(tvSencoundType, bean.getName(), 4);
	}

	@Override
	public void onThirdTypeItemClick(ThirdTypeBean bean) {
		
		StringUtil.setTextViewString(tvThirdType, bean.getName(), 4);
		
		// A value other than -1 is what check takes as proof that a full category path was chosen.
		prodTypethree = bean.getId();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Bitmap bitmap = null;
		if (resultCode == RESULT_CODE_PICK_IMGS) {

			switch (data.getExtras().getInt("action")) {
			case 0:

				if (Bimp.selectBitmap.size() > 0) {
					imgListLogo = Bimp.getList();
				}
				if (imgListLogo != null) {
					if (imgListLogo.size() == 0) {
						this.buSelectLogo.setText("点击选择");
					} else {
						this.buSelectLogo.setText("已选择");
					}
				}

				break;
			case 1:

				if (Bimp.selectBitmap.size() > 0) {
					imgListDetail = Bimp.getList();
				}
				if (imgListDetail != null) {
					if (imgListDetail.size() == 0) {
						this.buSelectImgs.setText("点击选择");
					} else {
						this.buSelectImgs.setText("已选择" + imgListDetail.size()
								+ "张");
					}
				}

				break;
			case 2:

				if (Bimp.selectBitmap.size() > 0) {
					imgListZhuTu = Bimp.getList();
					// The detail list starts as the main-image pick, so the detail-image button
					// opens and check's detail test passes after a main image alone.
					imgListDetail = Bimp.getList();

					String path = imgListZhuTu.get(0).getImagePath();
					File file = new File(path);
			    	// The crop screen is given a file Uri for the first picked image.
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
					// The bitmap comes back inline in the data extra because crop requested
					// return-data.
					bitmap = bundle.getParcelable("data");// 得到裁剪后的图片数据
					
					if (bitmap == null) {
						ToastUtil.show(this, "图片裁剪失败，请重试");
						return;
					}
					// Replaces the picked original with the saved crop, so the upload sends the
					// crop's file path as the main image.
					imgListZhuTu.set(0, saveImage(bitmap));
					if (imgListZhuTu != null) {
						if (imgListZhuTu.size() == 0) {
							this.buSelectZhuTu.setText("点击选择");
						} else {
							buSelectZhuTu.setText("已选择");
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests a square 1:1 crop scaled to 200 by 200 pixels and returned as a bitmap in the
	 * result extras, not written to a file; the result arrives under CROP_REQUEST_CODE.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}
	
	/**
	 * Writes the bitmap out through ImageUtil and wraps it with its path; SubmitAsyncTask uploads
	 * only that path.
	 */
	private ImageItem saveImage(Bitmap bitmap) {
		
		String path = ImageUtil.savePicToSdcard(bitmap);
		
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		imageItem.setImagePath(path);
		
		return imageItem;
		
	}

	/**
	 * Asks whether to pay the margin; confirming opens the margin payment screen, and cancelling
	 * only closes the dialog.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(ProductApproveActivity.this,
								ShopWalletSaveMarginActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * 服务器返回数据成功添加产品回调
	 * 
	 * @param listener
	 */
	public void setOnProductApproveSuccessLisener(
			OnProductApproveSuccess listener) {
		this.listener = listener;
	}

	/**
	 * Clears the input boxes, button and category labels, the cached text values and all three
	 * image lists. goodType and the category ids are left as they are, and so is the shared Bimp
	 * selection.
	 */
	private void resetAllView() {

		this.editGoodsName.setText("");
		this.editEnterpriseName.setText("");
		this.editFormat.setText("");
		this.editUnit.setText("");
		this.editContent.setText("");
		this.editBrand.setText("");
		this.buSelectLogo.setText("选择商标");
		this.buSelectLogo.setText("选择商标");
		this.tvSencoundType.setText("二级分类");
		this.tvThirdType.setText("三级分类");
		this.buSelectImgs.setText("选择图片");

		this.goodsName = null;
		this.enterpriseName = null;
		this.format = null;
		this.unit = null;
		this.content = null;
		this.brand = null;
		this.imgListDetail = null;
		this.imgListLogo = null;
		this.imgListZhuTu = null;

	}

	/**
	 * True when any cached text value is non-empty or a detail list exists. Format, unit and
	 * content are only filled by check, so before a first submit only the watched fields and
	 * images count.
	 */
	public boolean isHadData() {
		return !StringUtil.isEmpty(goodsName)
				|| !StringUtil.isEmpty(enterpriseName)
				|| !StringUtil.isEmpty(format) || !StringUtil.isEmpty(unit)
				|| !StringUtil.isEmpty(content) || !StringUtil.isEmpty(brand)
				|| imgListDetail != null;
	}

	@Override
	public void onDialogDismissByBackKey() {
		if (this.sat != null) {
			this.sat.cancel(true);
		}
	}

	/**
	 * Builds the form fields from the activity's fields on the worker thread and sends them with
	 * the files in one call. The main image goes as xiaoimage, the logo as trademark and the
	 * detail images as image. The reply string is returned unchanged for onPostExecute.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			// 提交给服务器的参数
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			reMap.put("goodsName", goodsName);
			// Brand and enterprise name are left out while still null, meaning their watcher never
			// ran; an empty trimmed value is still sent. Content is left out when empty.
			if (brand != null) {
				reMap.put("brand", brand);
			}
			if (ProductApproveActivity.this.enterpriseName != null) {
				reMap.put("enterpriseName", enterpriseName);
			}
			reMap.put("format", format);
			reMap.put("unit", unit);
			reMap.put("marking", "1");
			if (content != null && !content.equals("")) {
				reMap.put("content", content);
			}
			// Category ids are sent as decimal strings; check has already made sure that neither
			// is -1.
			reMap.put("goodsType", String.valueOf(goodType));
			reMap.put("prodTypeTow", String.valueOf(prodTypeTow));
			reMap.put("prodTypethree", String.valueOf(prodTypethree));
			reMap.put("userId",
					String.valueOf(ShopSP
							.getuserId(ProductApproveActivity.this)));

			String url = "http://api.example/servlet/shop/ProdSpgwServlet";

			UploadUtil up = UploadUtil.getInstance();
			List<String> pathList = null;
			// check guarantees a non-empty detail list, so the path list holds one path per detail
			// image, in order.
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
			result = up.upLoadFiles(ProductApproveActivity.this, file0, "xiaoimage", file, "trademark", pathList, "image", url, reMap);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();

			Log.e("result", String.valueOf(result));
			if (result == null || "".equals(result)) {
				ToastUtil.show(ProductApproveActivity.this, "服务器返回数据为空");
			} else if ("请确认品牌名称的完整性!".equals(result)) {
				ToastUtil.show(ProductApproveActivity.this, result);
			} else {
				ToastUtil.show(ProductApproveActivity.this, result);
				int flat = ShopSP.getflat(ProductApproveActivity.this);
				if (flat == 0) {
					resetAllView();
					// Reuses the launching intent as the result, so the caller gets its own extras
					// back plus isRefresh set to true.
					Intent intent = getIntent();
					intent.putExtra("isRefresh", true);
					ProductApproveActivity.this.setResult(RESULT_OK, intent);
					ProductApproveActivity.this.finish();
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("upload_info", "上传线程结束"+count);
		}

	}
	
	
	/**
	 * Fades the flag label from opaque to transparent over 3500 ms. setAnimation leaves the start
	 * time unset, so the fade begins on the view's first drawn frame.
	 */
	private void startAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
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
				// Without fillAfter the view would return to full opacity when the fade ends, so
				// hiding it here keeps it gone and frees its layout space.
				tvFlag.setVisibility(View.GONE);
			}
		});
		tvFlag.setAnimation(alphaAnimation);
	}

}
