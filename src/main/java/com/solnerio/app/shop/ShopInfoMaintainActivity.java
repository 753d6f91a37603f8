/*
 * Lets a shop owner load, edit and resubmit their shop's name, description, mobile number and four
 * document images. On creation it fetches the current record by the user's qianYueId and fills the
 * form through updateView. TextWatchers mirror each edit field into name, content and phone, which
 * sendData validates before UpLoadAsyncTask posts the text and any picked images as one upload.
 * Images are chosen in PublishedActivity, and the two screens share the static Bimp.selectBitmap
 * list, while action tells which slot a result belongs to. mLoadingDialog is created in getDate,
 * so getDate must run before any upload starts.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.LoadingDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息维护
 */
public class ShopInfoMaintainActivity extends Activity implements View.OnClickListener {

	/**
	 * Result code the picker returns after a completed pick; onActivityResult compares it with
	 * resultCode, not requestCode.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	/**
	 * Picker titles indexed by action; the image slots use actions 1 to 4.
	 */
	private final String[] title = { "选取店铺图片", "选取营业执照", "选取许可证", "选取商标",
			"选取荣誉证" };
	/**
	 * Slot (1 to 4) whose picture is being chosen; it is sent to the picker and echoed back in the
	 * result extras.
	 */
	private int action = 1;
	private LoadingDialog mLoadingDialog;
	private static final int SELECT_PICTURE = 13;
	/**
	 * Each slot holds exactly one image; list sizes are compared with this before an image is
	 * previewed or uploaded.
	 */
	private static final int SELECT_PICTURE_NUM = 1;
	private SolnerioApplication app;
	private EditText editName;
	private EditText editContent;
	private EditText editPhone;
	private RequestQueue rq;
	private ShopInfoApprovedBean bean;
	private ImageView img_01, img_02, img_03, img_04;
	private ImagePop imgPop;
	/**
	 * Picked images per slot, each null until the picker has returned for that slot.
	 */
	private List<ImageItem> imgList1, imgList2, imgList3, imgList4;
	private String desccribe;
	private String name;
	private String content;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_maintain);
		app = (SolnerioApplication) getApplication();

		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));

		// findView must run before getDate, because updateView writes into the views it looks up.
		findView();
		getDate();
	}

	private void findView() {
		img_01 = (ImageView) findViewById(R.id.sia_img_01);
		img_02 = (ImageView) findViewById(R.id.sia_img_02);
		img_03 = (ImageView) findViewById(R.id.sia_img_03);
		img_04 = (ImageView) findViewById(R.id.sia_img_04);
		editName = (EditText) findViewById(R.id.sim_edit_goodsname);
		editContent = (EditText) findViewById(R.id.editText1);
		editPhone = (EditText) findViewById(R.id.sim_edit_phone);

		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.paab_bu_back).setOnClickListener(this);
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
		img_04.setOnClickListener(this);
		editName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This also fires when updateView calls setText, so values loaded from the server
				// count as entered for sendData's checks.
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
		case R.id.paab_bu_back:

			finish();
			break;
		case R.id.imageView1:

			sendData();
			break;
		case R.id.sia_img_01:
			// The slot's earlier pick is handed to the picker through the shared Bimp list so it
			// opens with that selection; an untouched slot starts from a cleared list instead of
			// another slot's images.
			action = 1;
			if (imgList1 != null) {
				Bimp.selectBitmap = imgList1;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_02:
			action = 2;
			if (imgList2 != null) {
				Bimp.selectBitmap = imgList2;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_03:
			action = 3;
			if (imgList3 != null) {
				Bimp.selectBitmap = imgList3;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_04:
			action = 4;
			if (imgList4 != null) {
				Bimp.selectBitmap = imgList4;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */

	private void sendData() {
		// Checks run in order and stop at the first empty field; only a phone that passes
		// StringUtil.isMobileNO starts the upload, and the loading dialog stays up until
		// onPostExecute dismisses it.
		if (name == null || name.equals("")) {
			ToastUtil.show(this, "请输入店铺名称");
			return;
		}
		if (content == null || content.equals("")) {
			ToastUtil.show(this, "请输入店铺介绍");
			return;
		}
		if (phone == null || phone.equals("")) {
			ToastUtil.show(this, "请输入联系手机号");
			return;
		}
		if (!StringUtil.isMobileNO(phone)) {
			ToastUtil.show(this, "手机号格式不正确");
		} else {
			mLoadingDialog.setTitle("数据上传中");
			mLoadingDialog.show();
			new UpLoadAsyncTask().execute();
		}
	}

	/**
	 * 选择图片
	 */
	private void selectPicture() {
		Intent in = new Intent();
		in.setClass(ShopInfoMaintainActivity.this, PublishedActivity.class);
		in.putExtra("action", action);
		in.putExtra("total", SELECT_PICTURE_NUM);
		// For example, action 3 shows title[3] as the picker heading.
		in.putExtra("title_name", title[action]);
		startActivityForResult(in, SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// This local action shadows the field, so the slot is taken from what the picker
			// echoes back rather than from the last click.
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:

				imgList1 = Bimp.getList();
				// The list is stored whatever its size, but the preview changes only when exactly
				// one image came back.
				if (imgList1.size() == SELECT_PICTURE_NUM) {
					img_01.setImageBitmap(imgList1.get(0).getBitmap());
				}
				break;
			case 2:

				imgList2 = Bimp.getList();
				if (imgList2.size() == SELECT_PICTURE_NUM) {
					img_02.setImageBitmap(imgList2.get(0).getBitmap());
				}
				break;
			case 3:
				imgList3 = Bimp.getList();
				if (imgList3.size() == SELECT_PICTURE_NUM) {
					img_03.setImageBitmap(imgList3.get(0).getBitmap());
				}
				break;
			case 4:
				imgList4 = Bimp.getList();
				if (imgList4.size() == SELECT_PICTURE_NUM) {
					img_04.setImageBitmap(imgList4.get(0).getBitmap());
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取信息
	 */
	private void getDate() {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息初始化");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The record is looked up by the signed-in user's qianYueId.
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"shop/ChannelnodeInfoServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							Log.e("response", response);
							// Dismissed before parsing so the dialog also closes when a
							// JSONException is thrown below.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// The server signals success with flat == 0; the record is itself a
							// JSON string under obj, parsed again and mapped onto
							// ShopInfoApprovedBean by Gson.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(obj.toString(), ShopInfoApprovedBean.class);
								updateView();
							} else {
								ToastUtil.show(ShopInfoMaintainActivity.this,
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
						ToastUtil.show(ShopInfoMaintainActivity.this, "网络错误");
					}
				});
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);

	}

	/**
	 * Only non-null values overwrite the form, and the description is also skipped when blank
	 * after trimming, which leaves content unset so sendData will ask for it. Slots map as img_01
	 * business, img_02 licence, img_03 brand, img_04 honour, matching the upload keys yyimage,
	 * xkimage, sbimage and ryimage.
	 */
	protected void updateView() {
		if (bean != null) {
			if (bean.getName() != null) {
				editName.setText(bean.getName());
			}
			if (bean.getMobile() != null) {
				editPhone.setText(bean.getMobile().trim());
			}
			if (bean.getBewrite() != null
					&& !"".equals(bean.getBewrite().trim())) {
				editContent.setText(bean.getBewrite());
			}

			String brandUrl = bean.getBrandUrl();
			if (brandUrl != null && !"".equals(brandUrl.trim())) {
				ImageUtil.setImage(img_03, brandUrl, R.drawable.ic_stub,
						R.drawable.default_loading);
			}
			String businessUrl = bean.getBusinessimgurl();
			if (businessUrl != null && !"".equals(businessUrl.trim())) {
				ImageUtil.setImage(img_01, businessUrl, R.drawable.ic_stub,
						R.drawable.default_loading);

			}
		
			String honourUrl = bean.getHonourURL();
			if (honourUrl != null && !"".equals(honourUrl.trim())) {
				ImageUtil.setImage(img_04, honourUrl, R.drawable.ic_stub,
						R.drawable.default_loading);
				
			}
			String licenseImgUrl = bean.getLicenseImgurl();
			if (licenseImgUrl != null && !"".equals(licenseImgUrl.trim())) {
				ImageUtil.setImage(img_02, licenseImgUrl, R.drawable.ic_stub,
						R.drawable.default_loading);
			}

		}
	}

	/**
	 * Shows an enlarged image in an ImagePop anchored to editPhone; ids 1 to 3 read from bean, so
	 * the record must already be loaded, and any other id leaves url null and shows nothing.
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

		default:
			break;
		}
		if (url != null) {
			imgPop = new ImagePop(this, rq, url);
			imgPop.show(editPhone);

		}

	}

	/**
	 * Runs the upload off the UI thread, reading the activity's text fields and image lists at the
	 * moment doInBackground runs, then reports the server's reply on the UI thread.
	 */
	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			reMap.put("qianYueId", String.valueOf(app.getUser_2()
					.getQianYueId()));
			reMap.put("chalName", name);
			reMap.put("context", content);
			reMap.put("mobile", phone);

			Map<String, File> reMapImg = new HashMap<String, File>();

			// A slot adds a file part only when it holds exactly one picked image; images shown
			// from the server are not sent back as files.
			if (imgList1 != null && imgList1.size() == SELECT_PICTURE_NUM) {
				reMapImg.put("yyimage", new File(imgList1.get(0).getImagePath()));
			}
			if (imgList2 != null && imgList2.size() == SELECT_PICTURE_NUM) {
				reMapImg.put("xkimage", new File(imgList2.get(0).getImagePath()));
			}
			if (imgList3 != null && imgList3.size() == SELECT_PICTURE_NUM) {
				reMapImg.put("sbimage", new File(imgList3.get(0).getImagePath()));
			}
			if (imgList4 != null && imgList4.size() == SELECT_PICTURE_NUM) {
				reMapImg.put("ryimage", new File(imgList4.get(0).getImagePath()));
			}
			UploadUtil muUploadUtil = UploadUtil.getInstance();
			return muUploadUtil.uploadFiles(
					ShopInfoMaintainActivity.this,
					reMap,
					"http://shop-server.example/servlet/shop/ChannelupdServlet",
					reMapImg);
		}

		@Override
		protected void onPostExecute(String result) {
			mLoadingDialog.dismiss();
			// Success is recognised by an exact match on the server's reply text; any other reply
			// keeps the screen open, and the reply is shown as a toast in both cases.
			if(result.equals("维护店铺信息成功!")) {
				finish();
			}

			ToastUtil.show(ShopInfoMaintainActivity.this,result);
			super.onPostExecute(result);
		}

	}
}
