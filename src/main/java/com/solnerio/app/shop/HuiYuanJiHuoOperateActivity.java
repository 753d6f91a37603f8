/*
 * Runs a form for opening a member card: it collects a note name, a phone number typed twice, an
 * email, an ID card number and a front and back ID card photo, then uploads them. Three text
 * watchers copy their fields into strings as the user types, while the email and ID number are
 * read only when the user submits. Photos come back from a picker screen that shares its selection
 * through the static Bimp list, and a contact picker can fill both phone boxes. Submitting runs
 * oprateDone's checks, then a confirmation dialog, then UpLoadAsyncTask, whose result decides
 * between a success dialog and a message dialog.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SameCardInfo;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.IDCard;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class HuiYuanJiHuoOperateActivity extends Activity implements
		View.OnClickListener {
	private SolnerioApplication app;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;

	/**
	 * Front and back photo lists stay null until the picker returns; the upload takes element 0 of
	 * each, so oprateDone refuses to continue while either list is null or empty.
	 */
	private List<ImageItem> imgList1;
	private List<ImageItem> imgList2;

	private ImageView img_01;
	private ImageView img_02;
	/**
	 * Compared with the result code, not the request code, in onActivityResult; any returning
	 * screen that sets 18 is handled as a picture result.
	 */
	private final int RESULT_CODE_PICK_IMGS = 18;
	private static final int SELECT_PICTURE = 13;
	private final int PHONE_LIST = 20;
	private static final int SELECT_PICTURE_NUM = 1;
	/**
	 * Indexed by action1, which the click handler only sets to 1 (front) or 2 (back), so slot 0 is
	 * never read by the shown code.
	 */
	private final String[] title = { "", "身份证正面图片", "身份证背面图片" };
	private int action1 = 1;
	/**
	 * These three are filled only by the text watchers and stay null until the user types or the
	 * phone picker sets the text.
	 */
	private String bei_zhu_ming;
	private String phone_num;
	private String phone_num_again;
	/**
	 * Read from the views inside oprateDone and then reused by the background upload, so they must
	 * not change between validation and upload.
	 */
	private String email;
	private String cardnum;

	/**
	 * et_email and et_id_email are bound to the same view id, as are id_card_num and
	 * et_id_card_num, so each pair refers to one widget.
	 */
	private EditText et_bei_zhu_ming, et_phone_num, et_phone_num_again,
			et_email, id_card_num, et_id_email, et_id_card_num;

	/**
	 * qianyueid comes from ShopSP at creation; cardNum, with a capital N, is the intent extra and
	 * is sent separately from cardnum, the ID number.
	 */
	private long qianyueid;
	private String cardNum;

	/**
	 * Conflicting registrations parsed by checkRegister; it is reused and cleared on each
	 * response.
	 */
	private ArrayList<SameCardInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_hui_yuan_ji_huo_operate);
		cardNum = getIntent().getStringExtra("cardNum");
		qianyueid = ShopSP.getQianyueid(this);
		initView();
	}

	private void initView() {
		et_bei_zhu_ming = (EditText) findViewById(R.id.et_bei_zhu_ming);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		et_phone_num_again = (EditText) findViewById(R.id.et_phone_num_again);
		et_email = (EditText) findViewById(R.id.et_id_email);
		id_card_num = (EditText) findViewById(R.id.et_id_card_num);
		et_id_email = (EditText) findViewById(R.id.et_id_email);
		et_id_email.setHint("必输项");
		et_id_card_num = (EditText) findViewById(R.id.et_id_card_num);
		et_id_card_num.setHint("必输项");

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.done_operate_vip).setOnClickListener(this);
		img_01 = (ImageView) findViewById(R.id.img_id_card_frontside);
		img_02 = (ImageView) findViewById(R.id.img_id_card_backside);
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		// Each watcher copies the whole text on every change, so the field always holds the latest
		// content, including the empty string after the box is cleared.
		et_bei_zhu_ming.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				bei_zhu_ming = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_phone_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone_num = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_phone_num_again.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone_num_again = s.toString();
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
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_select_phone) {
			Intent in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
		} else if (v.getId() == R.id.done_operate_vip) {

			oprateDone();
		} else if (v.getId() == R.id.img_id_card_frontside) {
			// The picker reads Bimp.selectBitmap, so the earlier list for this side is handed back
			// to show the previous choice; otherwise the list is cleared so the other side's photo
			// does not appear.
			action1 = 1;
			if (imgList1 != null) {
				Bimp.selectBitmap = imgList1;
			} else {
				Bimp.clear();
			}
			selectPicture();
		} else if (v.getId() == R.id.img_id_card_backside) {
			action1 = 2;
			if (imgList2 != null) {
				Bimp.selectBitmap = imgList2;
			} else {
				Bimp.clear();
			}
			selectPicture();
		}
	}

	/**
	 * Posts the ID number and vip id to check for existing registrations, and calls oprateDone
	 * only when the server reports no conflict.
	 */
	private void checkRegister(String identityCard, long id, int action) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("identityCard", identityCard);
		reMap.put("cardId", CommonUtil.getVipId(this));
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"user/CheckRegisterServlet", reMap,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							// A flat of 0 means the check ran; the desc text is compared
							// literally, and an exact match skips parsing and goes straight to
							// oprateDone.
							if (null != jsonObject && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								if (jsonObject.getString("desc").equals(
										"没用冲突的认证信息")) {

									oprateDone();
								} else {

									JSONArray jArray = new JSONArray(jsonObject
											.getString("obj"));
									int len = jArray.length();
									if (list == null)
										list = new ArrayList<SameCardInfo>();
									else
										list.clear();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// Entries that fail to map to SameCardInfo are dropped, so
										// a response whose entries all fail is treated like no
										// conflict and proceeds.
										try {
											SameCardInfo nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															SameCardInfo.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									if (list.size() > 0) {
										ToastUtil.show(
												HuiYuanJiHuoOperateActivity.this,
												jsonObject.getString("desc"));

									} else {
										oprateDone();
									}

								}
							} else {
								ToastUtil.show(HuiYuanJiHuoOperateActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanJiHuoOperateActivity.this,
								"网络错误，校验身份证失败");
					}
				});
		// The queue is fetched lazily on the first check and reused afterwards.
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(HuiYuanJiHuoOperateActivity.this);
		}
		rq.add(request);
	}

	/**
	 * The picker gets the side in "action", which it must echo back in its result so
	 * onActivityResult knows which list to fill; "total" caps the choice at one picture.
	 */
	private void selectPicture() {
		Intent in = new Intent();
		in.setClass(HuiYuanJiHuoOperateActivity.this, PublishedActivity.class);
		in.putExtra("action", action1);
		in.putExtra("total", SELECT_PICTURE_NUM);
		in.putExtra("title_name", title[action1]);
		startActivityForResult(in, SELECT_PICTURE);
	}

	/**
	 * Checks run in form order, and the first failure shows a toast and returns, so only one error
	 * is shown at a time.
	 */
	private void oprateDone() {
		if (bei_zhu_ming == null || bei_zhu_ming.equals("")) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "请输入备注名");
			return;
		}
		if (phone_num == null || "".equals(phone_num)) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "请输入会员手机号");
			return;
		}
		if (!StringUtil.isTel(phone_num)) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "手机号格式有误！");
			return;
		}
		if (phone_num_again == null || phone_num_again.equals("")) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "请确认会员手机号");
			return;
		}
		if (!phone_num_again.equals(phone_num)) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "两次输入的手机号不一致");
			return;
		}
		email = et_email.getText().toString();
		if (email == null || email.length() <= 0) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "请输入邮箱！");
			return;
		}
		if (!StringUtil.emailFormat(email)) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "邮箱格式不正确！");
			return;
		}
		cardnum = et_id_card_num.getText().toString();
		if (cardnum == null || "".equals(cardnum.trim())) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "身份证号码不能为空！");
			return;
		}
		// Any non-empty message from IDCardValidate rejects the number; a ParseException is only
		// logged, and the checks go on to the photos.
		try {
			if (!IDCard.IDCardValidate(cardnum).equals("")) {
				ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "身份证号码格式不正确");
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (imgList1 == null || imgList1.size() == 0) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "请选择身份证正面照!");
			return;
		}
		if (imgList2 == null || imgList2.size() == 0) {
			ToastUtil.show(HuiYuanJiHuoOperateActivity.this, "请选择身份证反面照!");
			return;
		}

		// Passing every check only opens the confirmation dialog; the upload starts from that
		// dialog's positive button.
		askIsPhoneRight(phone_num);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE_PICK_IMGS) {// 看action
			// The side comes from the picker's extras rather than from action1, so the right list
			// is filled even if action1 has changed.
			int action = data.getExtras().getInt("action");// 1是证件正面，2是证件反面
			// 一张一张取
			switch (action) {
			case 1:
				imgList1 = Bimp.getList();
				// The thumbnail is updated only when exactly one picture was chosen, yet the list
				// is stored whatever its size.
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
			default:
				break;
			}
		} else if (requestCode == PHONE_LIST) {
			if (data == null)
				return;
			String phone = data.getStringExtra("phone");
			if (phone != null) {
				if (phone.startsWith("+86"))
					phone = phone.substring(3, phone.length());
				if (phone.contains(" ")) {
					phone = phone.replace(" ", "");
				}
				if (phone.contains("-")) {
					phone = phone.replace("-", "");
				}
				if (phone.contains("—")) {
					phone = phone.replace("—", "");
				}
				// Setting the text fires both watchers, so phone_num and phone_num_again are
				// updated without extra code.
				if (phone.length() > 0) {
					et_phone_num.setText(phone);
					et_phone_num_again.setText(phone);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Offers to open the margin deposit screen; cancelling just closes the dialog.
	 */
	private void showJiaoBaoDialog() {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还没缴纳保证金，是否去缴纳保证金？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(
								HuiYuanJiHuoOperateActivity.this,
								ShopWalletSaveMarginActivity.class);
						startActivity(in);
					}
				}).create();

		dialog.show();
	}

	/**
	 * 激活成功，弹窗用来finish()
	 */
	public void successDialog(String result) {
		// The dialog cannot be cancelled, so the screen closes only after the user confirms,
		// leaving the refresh flags set by onPostExecute to take effect.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				HuiYuanJiHuoOperateActivity.this);
		builder.setTitle("开卡成功");
		builder.setMessage(result);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();

	}

	/**
	 * Shows the number for a last check; the loading dialog is built once and reused across
	 * repeated submissions.
	 */
	public void askIsPhoneRight(String phone) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				HuiYuanJiHuoOperateActivity.this);
		builder.setTitle("提示");
		builder.setMessage("当前您填写的手机号为："
						+ phone + "," + "您确定为该号码开通会员吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mLoadingDialog == null) {

					mLoadingDialog = new LoadingDialog(
							HuiYuanJiHuoOperateActivity.this);
					mLoadingDialog.setTitle("数据上传中");
				}
				mLoadingDialog.show();
				// A new task is made on each confirmation, because an AsyncTask instance may be
				// executed only once.
				new UpLoadAsyncTask().execute();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.create().show();

	}

	/**
	 * Used for upload failures; the neutral button only closes the dialog and the form stays
	 * filled for another try.
	 */
	public void showMsg(String msg) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				HuiYuanJiHuoOperateActivity.this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.create().show();

	}

	/**
	 * Uploads the form fields and both photos off the main thread and reports back on the main
	 * thread.
	 */
	private class UpLoadAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> reMap = new HashMap<String, String>();
			Map<String, File> reMapImg = new HashMap<String, File>();
			reMap.put("qianYueId", String.valueOf(qianyueid));
			reMap.put("yourname", bei_zhu_ming);
			reMap.put("mobile", phone_num);
			reMap.put("email", email);
			reMap.put("card", cardnum);
			reMap.put("cardNum", cardNum);

			// get(0) depends on oprateDone's non-empty checks; the keys imagez and imagef carry
			// the front and back photos.
			reMapImg.put("imagez", new File(imgList1.get(0).getImagePath()));
			reMapImg.put("imagef", new File(imgList2.get(0).getImagePath()));

			UploadUtil muUploadUtil = UploadUtil.getInstance();
			// The string returned by uploadFiles is shown as the dialog message in both outcomes.
			return muUploadUtil.uploadFiles(
					HuiYuanJiHuoOperateActivity.this,
					reMap,
					"https://app.example/servlet/shop/ChlOpenCardServlet",
					reMapImg);
		}

		@Override
		protected void onPostExecute(String result) {
			mLoadingDialog.dismiss();
			// Success is judged by the flat value read from ShopSP, not by parsing the returned
			// string, so that value must be current when the upload finishes.
			int flat = ShopSP.getflat(HuiYuanJiHuoOperateActivity.this);
			if (flat == 0) {
				// These flags mark the unopened-card and opened-card lists for refresh, so they
				// update once this screen closes.
				RefreshUtil.isWeiKaiKaiRefresh = 1;
				RefreshUtil.isYiKaiKaRefresh = 1;
				successDialog(result);
			} else
				showMsg(result);

			super.onPostExecute(result);
		}
	}

}
