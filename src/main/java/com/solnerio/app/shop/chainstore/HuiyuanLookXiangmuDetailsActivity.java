/*
 * Shows one project's details to a member, offers a preset reply message, saving the project,
 * calling its contact, viewing its picture and opening related content. onCreate reads the member
 * id and intent extras, then findAndSetOn binds the fixed views and calls LoadData. Only a
 * response with flat 0 fills the fields and calls AddDate, which writes the views and attaches
 * listeners to the find, phone and save buttons; until then those three do not react. A cardId of
 * zero or less counts as not signed in, and the agree and save buttons then show the
 * PopBottomSelectRegist popup instead. Saving uses isShoucang as the state the server confirmed
 * and isShoucangPending to allow one save request at a time.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.wode.ShoucangContentActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情
 */
public class HuiyuanLookXiangmuDetailsActivity extends Activity implements
		View.OnClickListener {

	private long id;
	private String mProjectname;
	private String mProjecttext;
	private String mName;
	private HangjialishouXiangmuBean bean;
	private String picturedescription;
	private String channelnodefaren;
	private ImageView img;
	private RadioButton mbtn1, mbtn2, mbtm3;
	private TextView tvname, name, leixing, mneirong;
	private Button agreeBtn;
	/**
	 * Text of the checked preset button, sent as leaveword by tijiao.
	 */
	private String liuyan;
	/**
	 * cardId comes from CommonUtil.getVipId; zero or less means no member. qianyueid comes from
	 * the intent and is passed to the popup.
	 */
	private long cardId,qianyueid;
	private Button scBtn;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	/**
	 * Passed through unchanged to ShoucangContentActivity.
	 */
	private String lanString,lonString;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanfabuxiangmu);
		// The queue is created before findAndSetOn, because LoadData adds its request to it.
		rq = VolleyHttp.getAppRequestQueue(this);
		cardId = CommonUtil.getVipId(this);
		Intent intent = getIntent();
		// The project id is read from the extra named expertinformationid and defaults to 0.
		projectid = intent.getLongExtra("expertinformationid", 0);
		picturedescription = intent.getStringExtra("picturedescription");
		qianyueid = intent.getLongExtra("qianyueid", 0);
		lonString = intent.getStringExtra("lonString");
		lanString = intent.getStringExtra("lanString");
		findAndSetOn();
	}

	private void findAndSetOn() {
		((TextView) findViewById(R.id.shop_title_tv)).setText("项目详情");
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		agreeBtn = (Button) findViewById(R.id.btn_agree);
		agreeBtn.setOnClickListener(this);
		// The three RadioButtons are kept exclusive by isTu1, isTu2 and isTu3 in the click
		// handler, not by a group.
		mbtn1 = (RadioButton) findViewById(R.id.btn1);
		mbtn1.setOnClickListener(this);
		mbtn2 = (RadioButton) findViewById(R.id.btn2);
		mbtn2.setOnClickListener(this);
		mbtm3 = (RadioButton) findViewById(R.id.btn3);
		mbtm3.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.header_img);
		img.setOnClickListener(this);
		tvname = (TextView) findViewById(R.id.tv_name);
		name = (TextView) findViewById(R.id.et_mingcheng);
		leixing = (TextView) findViewById(R.id.tv_leixing);
		mneirong = (TextView) findViewById(R.id.et_neirong);
		LoadData();
	}

	/**
	 * Runs only from a successful LoadData response, so bean and the detail strings are already
	 * set here.
	 */
	private void AddDate() {
		findViewById(R.id.shop_btn_find).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		scBtn = (Button) findViewById(R.id.main_header_shoucang);
		scBtn.setOnClickListener(this);
		tvname.setText("创建人:" + channelnodefaren);
		name.setText(mProjectname);
		leixing.setText(mName);
		mneirong.setText(mProjecttext);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			// The same drawable is used while loading and on failure. tag(this) groups this
			// activity's image requests under one tag.
			Picasso.with(this).load(picturedescription)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop()
					.tag(this).into(img);
		// Only 1 and 0 change the icon. Any other value leaves the layout's own background.
		if (isShoucang == 1) {
			scBtn.setBackgroundResource(R.drawable.shoucang_had);
		} else if (isShoucang == 0) {
			scBtn.setBackgroundResource(R.drawable.shoucang1);
		}
		// The first option starts checked, so liuyan already holds text when agree is pressed.
		mbtn1.setChecked(true);
		liuyan = mbtn1.getText().toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private RequestQueue rq;
	/**
	 * 1 when the server reported the project as saved, 0 when not. It changes only on a successful
	 * save or remove response.
	 */
	private int isShoucang;
	/**
	 * True while a save or remove request is in flight. Further taps on the save button are
	 * ignored until it clears.
	 */
	private boolean isShoucangPending;

	private void LoadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("projectid", projectid);
		// cardId lets the server report isstore for this member.
		reMap.put("flag", 1);
		reMap.put("cardId", cardId);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ViewTExpertinformationProjectServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								bean = VolleyHttp
										.getGson()
										.fromJson(jsonObject2
												.getString("tExpertinformationProject"),
												HangjialishouXiangmuBean.class);
								mName = bean.getName();
								mProjectname = bean.getProjectname();
								mProjecttext = bean.getProjecttext();
								// A missing key makes getInt throw JSONException, and AddDate is
								// then skipped.
								isShoucang = jsonObject2.getInt("isstore");
								channelnodefaren = jsonObject2
										.getString("channelnodefaren");
								channelnodemobile = jsonObject2
										.getString("channelnodemobile");
								// Zero until a load succeeds. The agree button checks it, and it
								// is passed as id to ShoucangContentActivity.
								tExpertinformationid = jsonObject2
										.getLong("tExpertinformationid");
								AddDate();
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookXiangmuDetailsActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	protected ImageLoader imageLoader = null;
	private long projectid;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back :
			finish();
			break;
		case R.id.btn_agree :
			if (cardId <= 0) {
				// The popup is built once and reused. Here it is anchored at the name view.
				if (mPopBottomSelectRegist == null) {
					mPopBottomSelectRegist = new PopBottomSelectRegist(this, "",
							qianyueid, 0);
				}
				mPopBottomSelectRegist.show(name);
			} else if (tExpertinformationid != 0) {
				tijiao();
				finish();
			}
			break;
		case R.id.header_img :
			// bean is null until the load succeeds, so a tap before that does nothing.
			if (bean == null) {
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// Uses the picture from the loaded bean, not the picturedescription extra.
			intent.putExtra("image_urls", bean.getPicturedescription());
			startActivity(intent);
			break;
		case R.id.phone:
			dialog();
			break;
		case R.id.main_header_shoucang :
			if (cardId > 0) {
				if (isShoucangPending) {
					break;
				}
				isShoucangPending = true;
				// The icon flips at once. The response handlers then call showShoucangState, which
				// restores it from isShoucang if the request did not succeed.
				if (isShoucang == 0) {
					shoucang();
					scBtn.setBackgroundResource(R.drawable.shoucang_had);
				} else {
					quxiaoshoucang();
					scBtn.setBackgroundResource(R.drawable.shoucang1);
				}
			} else {
				if (mPopBottomSelectRegist == null) {
					mPopBottomSelectRegist = new PopBottomSelectRegist(this, "",
							qianyueid, 0);
				}
				mPopBottomSelectRegist.show(scBtn);
			}
			break;
		case R.id.shop_btn_find:
			Intent in = new Intent();
			in.putExtra("id", tExpertinformationid);
			in.putExtra("lonString", lonString);
			in.putExtra("lanString", lanString);
			in.setClass(HuiyuanLookXiangmuDetailsActivity.this,
					ShoucangContentActivity.class);
			startActivity(in);
			break;
		case R.id.btn1 :
			isTu1();
			break;
		case R.id.btn2 :
			isTu2();
			break;
		case R.id.btn3 :
			isTu3();
			break;
		default :
			break;
		}
	}

	private String channelnodemobile;

	/**
	 * Each isTu method checks exactly one of the three buttons and copies that button's text into
	 * liuyan.
	 */
	public void isTu1() {
		liuyan = mbtn1.getText().toString();
		mbtn1.setChecked(true);
		mbtn2.setChecked(false);
		mbtm3.setChecked(false);

	}

	public void isTu2() {
		liuyan = mbtn2.getText().toString();
		mbtn1.setChecked(false);
		mbtn2.setChecked(true);
		mbtm3.setChecked(false);

	}

	public void isTu3() {
		liuyan = mbtm3.getText().toString();
		mbtn1.setChecked(false);
		mbtn2.setChecked(false);
		mbtm3.setChecked(true);

	}

	private long tExpertinformationid;

	/**
	 * Posts the selected message for this project with the member id. flat 0 and flat 1 both show
	 * the server's desc.
	 */
	private void tijiao() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tExpertinformationid", tExpertinformationid);
		reMap.put("leaveword", liuyan);
		reMap.put("cardId", cardId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"AddTExpertleaveword", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookXiangmuDetailsActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * bean is read without a null check. This runs only from the save button, whose listener
	 * AddDate attaches after bean is set.
	 */
	private void quxiaoshoucang() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("projectid", projectid);
		reMap.put("qianyueid", bean.getQianyueid());

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"CardRemoveTProjectstore", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
								scBtn.setBackground(getResources().getDrawable(
										R.drawable.shoucang1));
								// The flag returns to 0 only on success. On failure the icon
								// is restored from the flag.
								isShoucang = 0;
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Cleared after the try/catch, so a body that is not valid JSON also
						// releases the guard.
						isShoucangPending = false;
						showShoucangState();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookXiangmuDetailsActivity.this,
								"网络错误");
						isShoucangPending = false;
						showShoucangState();
					}
				});
		rq.add(request);
	}

	/**
	 * Saves the project for this member, with the same parameters as removal but a different
	 * endpoint.
	 */
	private void shoucang() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("projectid", projectid);
		reMap.put("qianyueid", bean.getQianyueid());

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"AddTProjectstore", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));

								// Set only on success. On failure the icon is restored from the
								// flag.
								isShoucang = 1;
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(
										HuiyuanLookXiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						isShoucangPending = false;
						showShoucangState();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookXiangmuDetailsActivity.this,
								"网络错误");
						isShoucangPending = false;
						showShoucangState();
					}
				});
		rq.add(request);
	}

	/**
	 * Sets the icon from isShoucang: 1 shows the saved drawable, any other value the unsaved one.
	 */
	private void showShoucangState() {
		scBtn.setBackgroundResource(isShoucang == 1 ? R.drawable.shoucang_had
				: R.drawable.shoucang1);
	}

	/**
	 * The dialog shows the contact number loaded with the project. Confirm starts an ACTION_CALL
	 * intent with a tel: URI for that number.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(channelnodemobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + channelnodemobile));
				startActivity(intent);
			}
		});
		// The negative button does nothing else, and AlertDialog dismisses itself when a button is
		// pressed.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

}
