/*
 * Lets a member fill in and submit an application form for a shop. On create it shows a progress
 * layout and posts the member's id to fetch existing review data, and only a successful reply runs
 * initView, which prefills the card number, email and two stored image URLs. Address choice runs
 * through province, city and town requests that share one popup and one result list, and choosing
 * a level clears the levels below it. Picked images pass through the shared Bimp selection list
 * and come back per slot in onActivityResult. Submission checks the name fields, then a background
 * task uploads the fields, plus the picked files only when no stored images exist.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.CardIsauthBean;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.bean.SameCardInfo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopCheckShopIndentity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives view clicks, address choices from the fuzzy-address popup and callbacks from the
 * identity popup through the three implemented interfaces.
 */
public class HuiYuanApplyForShopActivity extends Activity implements View.OnClickListener, ListOfFuzzyAddressPop.OnAddressSelectedListener , ItemSortListAdapter.OnSortChangeListener{
	/**会员编号EditText*/
	private EditText editShoperPersonId;
	/**会员昵称EditText*/
	private EditText editShopName;
	/**会员身份证姓名EditText*/
	private EditText editShoperName;
	/**
	 * Filled from the fetched email and made non-focusable when that email is real, meaning
	 * non-empty and not a single space.
	 */
	private EditText editEmail;
	/** 省市县及地图选点地址 */
	private TextView tvProvince, tvCity, tvTown, tvMapPointAddress;
	private ImageView img_01, img_02, img_03, img_04;
	private View viewProvince;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private ListOfFuzzyAddressPop pop;
	/**模糊地址列表*/
	private List<FuzzyAddress> mListFuzzyAdress;
	/**
	 * SELECT_PICTURE is the picker's request code; SELECT_PICTURE_NUM caps each slot at one image
	 * and is also the exact list size needed before a picked image is shown or uploaded.
	 */
	private static final int SELECT_PICTURE = 13, SELECT_PICTURE_NUM = 1;// 从相册中选取1张图片
	/**
	 * Indexed by the action passed to getFuzzyAddress: 0 loads provinces, 1 cities, 2 towns, so
	 * the order must match the action values used in onClick and onSecoundTypeItemClick.
	 */
	private final String[] GET_ADDRESS_URLS = new String[] { "ShengServlet", "CityServlet", "TownServlet" };
	/**
	 * RESULT_CODE_PICK_IMGS is compared with the result code, not the request code, when a picker
	 * result comes back.
	 */
	private final int START_BAIDU_MAP = 17, RESULT_CODE_PICK_IMGS = 18;
	private SubmitAsyncTask sat;
	/**
	 * One picker result per image slot; each stays null until that slot has been picked.
	 */
	private List<ImageItem>imgList1,imgList2,imgList3,imgList4;
	private String location;
	private LlJsonHttp request;
	/**审核信息*/
	private CardIsauthBean myInfo;
	/**
	 * imagez and imagef come from the first and second comma-separated parts of the fetched card
	 * URL; a non-empty value locks its image slot and affects which files are uploaded.
	 */
	private String imagez, imagef, cardUr, email, card;
	private String shopName, shoperName;
	/**
	 * Read by onSortByDistance, where the value 1 closes the screen.
	 */
	private int isAuth;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Coordinates returned by the map-point screen together with its address text.
	 */
	private double lat, lon;
	/**
	 * 省份
	 */
	private FuzzyAddress fuzzyAddressProvince = null;
	/**
	 * 城市码
	 */
	private FuzzyAddress fuzzyAddressCity = null;
	/**
	 * 县/区
	 */
	private FuzzyAddress fuzzyAddressTown = null;
	// 省市县/区
	private final String SHENG = "省份", CITY = "市", TOWN = "县/区";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_apply_for_shop);
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until loadMyInfo gets a reply, and the view fields stay null
		// until initView runs on a successful one.
		mProgressLinearLayout.showProgress();
		loadMyInfo();
	}

	/**
	 * Depends on email, card, imagez and imagef having been set by loadMyInfo's response before it
	 * is called.
	 */
	private void initView() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Hides rows this form does not use; the map-point row is hidden and gets no click
		// listener here.
		findViewById(R.id.csod_tv_ordernumbers).setVisibility(View.GONE);
		findViewById(R.id.tv_sfzheng).setVisibility(View.GONE);
		findViewById(R.id.linearLayout).setVisibility(View.GONE);
		findViewById(R.id.ll_email).setVisibility(View.GONE);
		findViewById(R.id.view_select_point).setVisibility(View.GONE);
        findViewById(R.id.textView2).setOnClickListener(this);
		editEmail = (EditText) findViewById(R.id.hyafs_edit_email);
		// A single space counts as no email, so the field stays editable in that case.
		if (StringUtil.isNotEmpty(email)&&!" ".equals(email)) {
			editEmail.setText(email);
			editEmail.setFocusable(false);
		}
		editShoperName = (EditText) findViewById(R.id.hyafs_edit_shoper_name);
		editShopName = (EditText) findViewById(R.id.hyafs_edit_shop_name);
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvMapPointAddress = (TextView) findViewById(R.id.TextView01);
		tvTown.setText(TOWN);
		tvCity.setText(CITY);
		tvProvince.setText(SHENG);
		// Kept as a field because it is the anchor view given to the address popup.
		viewProvince = findViewById(R.id.smam_view_select_province);

		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		viewProvince.setOnClickListener(this);
		findViewById(R.id.view_2).setVisibility(View.GONE);
		findViewById(R.id.view_3).setVisibility(View.GONE);
		img_01 = (ImageView) findViewById(R.id.sia_img_01);
		img_02 = (ImageView) findViewById(R.id.sia_img_02);
		img_03 = (ImageView) findViewById(R.id.sia_img_03);
		img_04 = (ImageView) findViewById(R.id.sia_img_04);
		
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
		img_04.setOnClickListener(this);
		editShoperPersonId = (EditText) findViewById(R.id.editText2);
		// A card number from the server is shown, and TYPE_NULL stops the keyboard from editing
		// it.
		if (StringUtil.isNotEmpty(card)) {
			editShoperPersonId.setText(card);
			// 已有编号不能修改
			editShoperPersonId.setInputType(InputType.TYPE_NULL);
		}
        // A stored front image makes slot 1 non-clickable so it cannot be replaced, and Picasso
        // loads it cropped to fit, using the same drawable while loading and on error.
        if (StringUtil.isNotEmpty(imagez)) {
        	img_01.setClickable(false);
			Picasso.with(this).load(imagez).placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit()
					.centerCrop().tag(this).into(img_01);
		}
		if (StringUtil.isNotEmpty(imagef)) {
			img_02.setClickable(false);
			Picasso.with(this).load(imagef).placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit()
					.centerCrop().tag(this).into(img_02);
		}
	}


	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.textView2:
			checkInput();
			break;
		case R.id.smam_view_select_province:
			// The number passed picks both the request URL and which address level the popup
			// fills.
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:
			getFuzzyAddress(2);
			break;
		case R.id.view_select_point:
			in = new Intent(this, SeleBmapPointActivity.class);
			// Passes the joined address, when there is one, so the map screen can start near it.
			if (getAddress() != null) {
				in.putExtra("address", getAddress());
			}
			startActivityForResult(in, START_BAIDU_MAP);
			break;
		case R.id.sia_img_01:
			// action1 records the slot being picked; selectPicture sends it and the picker hands
			// it back as the action extra.
			action1 = 1;
			if (imgList1 != null) {
				// Bimp.selectBitmap is shared static state, so the slot's earlier list is handed
				// over to reopen the picker with it, and otherwise the list is cleared so another
				// slot's picks do not carry over.
				Bimp.selectBitmap = imgList1;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.sia_img_02:
			action1 = 2;
			if (imgList2 != null) {
				Bimp.selectBitmap = imgList2;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		// Both ids lead to the same slot-3 handling.
		case R.id.had_sia_img_03:
		case R.id.sia_img_03:
			action1 = 3;
			if (imgList3 != null) {
				Bimp.selectBitmap = imgList3;
			} else {
				Bimp.clear();
			}
			selectPicture();
			break;
		case R.id.had_sia_img_04:
		case R.id.sia_img_04:
			action1 = 4;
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
	 * 拼接省市县及地图选点地址
	 * @return
	 */
	private String getAddress() {
		// Joins province, city and town names, then the map-point text. With province "P", city
		// "C", no town and the label still showing its prompt, the result is "PC"; with no level
		// chosen it returns null.
		String address = null;
		if (fuzzyAddressProvince != null) {
			address = fuzzyAddressProvince.getName();
		}
		if (fuzzyAddressCity != null) {
			address += fuzzyAddressCity.getCityname();
		}
		if (fuzzyAddressTown != null) {
			address += fuzzyAddressTown.getTownname();
		}
		if (address != null && tvMapPointAddress.getText().toString() != null) {
			String text = tvMapPointAddress.getText().toString();
			// The label text is added only when it is not a suffix of the prompt, so the untouched
			// prompt and an empty label are both skipped.
			if (!"点击去地图上选点".endsWith(text)) {
				address += text;
			}
		}
		return address;
	}

	private void selectPicture() {

		// The picker gets the slot number, the image cap and a title looked up by slot number.
		Intent in = new Intent();
		in.setClass(this, PublishedActivity.class);
		in.putExtra("action", action1);
		in.putExtra("total",SELECT_PICTURE_NUM);
		in.putExtra("title_name", title[action1]);
		startActivityForResult(in, SELECT_PICTURE);
	}

	private int sex=1;
	private int action1=1;
	/**
	 * Index 0 is blank so that slot numbers 1 to 4 map straight to their titles.
	 */
	private final String[] title = new String[] { "", "身份证正面图片", "身份证背面图片", "本人半身照", "本人手持身份证照" };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker return is recognised by its result code and its slot is read from the extras;
		// an image is shown only when exactly one was picked.
		if (resultCode == RESULT_CODE_PICK_IMGS) {
			// 选取图片返回
			int action = data.getExtras().getInt("action");
			switch (action) {
			case 1:
				imgList1 = Bimp.getList();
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
		} else if (requestCode == START_BAIDU_MAP) {
			if (data != null) {// 获取坐标数据
				Bundle bundle = data.getExtras();
				location = bundle.getString("address");
				lat = bundle.getDouble("lat");
				lon = bundle.getDouble("lon");
				tvMapPointAddress.setText(location);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private ArrayList<SameCardInfo>list;
	/**获取会员审核信息 */
	private void loadMyInfo() {
		// The queue is fetched lazily; commet, getFuzzyAddress and checkRegister do the same
		// before adding requests.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		request = new LlJsonHttp(this, Method.POST,"card/CardIsauthServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// The content view is shown whatever the reply holds, even though the
							// fields are only wired up on success.
							mProgressLinearLayout.showContent();
							Log.e(response, response);
							JSONObject jsonObject = new JSONObject(response);	
							// A flat value of 0 means success, and obj then holds the review data
							// as JSON.
							if (jsonObject != null && jsonObject.getInt("flat") == 0) {
								myInfo = VolleyHttp.getGson().fromJson(
										jsonObject.getString("obj"),
										CardIsauthBean.class);
								if (myInfo != null) {
									if(myInfo.getCardUrl()!=null){
										cardUr=myInfo.getCardUrl();
										// For example "u1,u2" gives imagez "u1" and imagef "u2",
										// while "u1" alone leaves imagef null.
										String[] arr=cardUr.split(",");
										imagez=arr[0];
										imagef=arr.length > 1 ? arr[1] : null;
								}
								if(myInfo.getEmail()!=null){
									email=myInfo.getEmail();
								}
								if(myInfo.getCard()!=null){
									card=myInfo.getCard();
								}
								
								}
								initView();
							} else {
								// On failure the server's desc text is shown and initView is not
								// called.
								ToastUtil.show(HuiYuanApplyForShopActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanApplyForShopActivity.this,"网络错误");
						// A network failure on this first load closes the screen.
						finish();
					}
				});
		rq.add(request);
	}

	/** 校验输入并提交 */
	private void checkInput() {
		// Checks run in order (real name present, real name not all digits, nickname present); the
		// first failure shows a toast and stops before anything is submitted.
		shoperName = editShoperName.getText().toString();
		if (shoperName == null || "".equals(shoperName.trim())) {
			ToastUtil.show(this,"会员身份证姓名不能为空！");
			return;
		}
		// With matches() the pattern must cover the whole string, so "12345" is rejected and "A1"
		// passes; the empty case was already caught above.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(shoperName);
		if (m.matches()) {
			ToastUtil.show(this,"会员身份证姓名不能输入纯数字！");
			return;
		}
		shopName = editShopName.getText().toString();
		if (shopName == null || "".equals(shopName.trim())) {
			ToastUtil.show(this,"会员昵称不能为空！");
			return;
		}
		startSubmit();
	}

	/**
	 * Posts only the two names; a flat value of 0 shows desc and closes the screen, and any other
	 * reply shows desc and stays open.
	 */
	private void commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("faren", shoperName);
		reMap.put("name", shopName);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,"card/CardRegisterChlServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								ToastUtil.show(HuiYuanApplyForShopActivity.this,jsonObject.getString("desc"));	
							} else {
								ToastUtil.show(HuiYuanApplyForShopActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanApplyForShopActivity.this,"网络错误!");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void startSubmit() {
		Log.e("upload_info", "数据校验完毕");
		// Any earlier upload task is cancelled first so only one submit runs at a time.
		if (sat != null) {
			sat.cancel(true);
		}
		sat = new SubmitAsyncTask();

		// The loading dialog is created once and reused for later submits.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		sat.execute();
	}

	/**
	 * Runs the multipart upload off the main thread and returns the server's message text to
	 * onPostExecute.
	 */
	private class SubmitAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... aParams) {
			Map<String, String> reMap = new HashMap<String, String>();
			Log.e("upload_info", "上传子线程创建成功");
			
			// Both person fields are sent with the same real name.
			reMap.put("faren", shoperName);
			reMap.put("fuzeren", shoperName);
			reMap.put("name", shopName);
			reMap.put("cardId", String.valueOf(CommonUtil.getVipId(HuiYuanApplyForShopActivity.this)));
			Map<String, File> reMapImg = new HashMap<String, File>();
			// A slot's file is added only when exactly one image was picked; only slots 1 and 2
			// map to upload fields.
			if (imgList1 != null && imgList1.size() == SELECT_PICTURE_NUM) {
				reMapImg.put("imagez", new File(imgList1.get(0).getImagePath()));
			}
			if (imgList2 != null && imgList2.size() == SELECT_PICTURE_NUM) {
				reMapImg.put("imagef", new File(imgList2.get(0).getImagePath()));
			}
			
			String url = "http://app.shop.example/servlet/card/CardRegisterChlServlet";
			UploadUtil muUploadUtil = UploadUtil.getInstance();
			// Files are sent only when both stored image URLs are empty; if either exists the
			// upload sends fields alone.
			if (StringUtil.isEmpty(imagez)&&StringUtil.isEmpty(imagef)) {
				return muUploadUtil.uploadFiles(HuiYuanApplyForShopActivity.this, reMap, url, reMapImg);
			} else {
				return muUploadUtil.uploadFiles(HuiYuanApplyForShopActivity.this, reMap,url, null);
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// Success is read from the flag kept through ShopSP, not from the returned string,
			// which is used only as message text.
			int flat = ShopSP.getflat(HuiYuanApplyForShopActivity.this);
			if (flat == 0) {
				// On success the value 2 is stored through both setMarking and saveMerge before
				// the dialog opens.
				CommonUtil.setMarking(HuiYuanApplyForShopActivity.this, 2);
				CommonUtil.saveMerge(HuiYuanApplyForShopActivity.this, 2);
				showSuccessDialog(result);
			} else {
				ToastUtil.show(HuiYuanApplyForShopActivity.this,result);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 模糊地址匹配请求
	 * @param action
	 */
	private void getFuzzyAddress(int action) {
		// Action 0 sends no parameters, action 1 needs a province and sends its id as sId, and
		// action 2 needs a province and a city and sends the city id as cId.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The popup is built once with the first action; later calls pass the current action to
		// show.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择省份和市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;
		default:
			break;
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								ToastUtil.show(HuiYuanApplyForShopActivity.this,jsonObject.getString("desc"));
								return;
							}

							// obj is a JSON array string; the shared list is cleared and refilled,
							// so the popup's positions always refer to the latest reply.
							JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
							int len = jArray.length();
							if (mListFuzzyAdress == null) {
								mListFuzzyAdress = new ArrayList<FuzzyAddress>();
							} else {
								mListFuzzyAdress.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								// An entry that Gson cannot parse is skipped without notice, so
								// list positions can differ from the server array.
								try {
									FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
									mListFuzzyAdress.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}

							// An empty result opens no popup and shows no message.
							if (mListFuzzyAdress != null && mListFuzzyAdress.size() != 0) {
								pop.show(mListFuzzyAdress, action);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanApplyForShopActivity.this,"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		switch (action) {
		case 0:
			// Picking the same province again, compared by bianma, keeps the chosen city and town;
			// a different one clears both and resets their labels.
			if (fuzzyAddressProvince == null || !fuzzyAddressProvince.getBianma().equals(mListFuzzyAdress.get(id).getBianma())) {
				fuzzyAddressProvince = mListFuzzyAdress.get(id);
				fuzzyAddressCity = null;
				tvCity.setText(CITY);
				fuzzyAddressTown = null;
				tvTown.setText(TOWN);
				tvProvince.setText(fuzzyAddressProvince.getName());
			}
			break;
		case 1:
			// Any city pick clears the town, since towns depend on the city.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			tvCity.setText(fuzzyAddressCity.getCityname());
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			break;
		case 2:
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressTown = mListFuzzyAdress.get(id);
			tvTown.setText(fuzzyAddressTown.getTownname());
			break;
		default:
			break;
		}
	}

	/** 提示取消输入对话框 */
	private void showCancelDialog() {
		// The negative button only closes the dialog; confirming closes the screen.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("还未成功提交里长信息哦，是否退出？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).create();
		dialog.show();
	}


	/** 提交成功提示信息 */
	private void showSuccessDialog(String result) {

		// The value 2 is stored again, and since the dismiss listener also calls finish, closing
		// the dialog by any means ends the screen.
		CommonUtil.setMarking(this, 2);
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(result)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}
	/**
	 * Asks the server whether an identity number is already registered. A nonzero action continues
	 * to checkInput when no match is found, when the flag is not 0 or when parsing fails; a
	 * network error only shows a toast.
	 */
	private void checkRegister(String identityCard, long id, final int action) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("identityCard", identityCard);
		reMap.put("cardId", id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "user/CheckRegisterServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								if (!jsonObject.has("obj")) {
									if (action != 0) {
										checkInput();
									}
								} else {
									JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
									int len = jArray.length();
									if (list == null) {
										list = new ArrayList<SameCardInfo>();
									} else {
										list.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										try {
											SameCardInfo nBean = VolleyHttp.getGson().fromJson(json.toString(), SameCardInfo.class);
											list.add(nBean);	
										} catch (JsonSyntaxException e) {
										}
									}
									// Found matches are listed in a popup anchored at the
									// member-number field, and its choices come back through
									// onSortByDistance.
									if (list.size() > 0) {
										String tips = "身份证号（" + identityCard + "）已经申请过会员，会息如下：";
										PopCheckShopIndentity pop = new PopCheckShopIndentity(tips, HuiYuanApplyForShopActivity.this, list);
										pop.setOnSortChangeListener(HuiYuanApplyForShopActivity.this);
										pop.show(editShoperPersonId);
									} else {
										if (action != 0) {
											checkInput();
										}
									}
								}
							} else {// 网络错误等
								if (action != 0) {
									checkInput();
								}
							}
						} catch (JSONException e) {// 数据解析错误
							if (action != 0) {
								checkInput();
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanApplyForShopActivity.this, "网络错误，校验身份证失败");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Required by the listener interface; nothing is done here.
	 */
	@Override
	public void onSortChangeListener(int action, int id, String distance) {
	}

	/**
	 * When isAuth is 1 the screen closes; otherwise the member-number field is made non-editable.
	 */
	@Override
	public void onSortByDistance(int id, String card) {
		if (isAuth == 1) {
			finish();
		}
		 else {
			 editShoperPersonId.setInputType(InputType.TYPE_NULL);
		}
	}
}
