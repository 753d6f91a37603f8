/*
 * Shows one expert's profile, fetched from the server by the id passed in the launching intent.
 * onCreate shows a progress view and calls common(); its response parses the record into mbean and
 * only then calls findViewSetOn(), which fills the views and attaches every click listener. Clicks
 * therefore act on a loaded mbean, and collect() and removeCollage() keep its isfans flag and the
 * favourite icon in step. cardId is reread in onResume; a value of zero or less sends favourite
 * and submit clicks to a registration popup instead of the server.
 */
package com.solnerio.app.wode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.LookPinglunActivity;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ZiyingGoodsActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoucangContentActivity extends Activity implements OnClickListener {
	/**
	 * Longitude and latitude as text from the launching intent; quzhaota() parses them with
	 * Double.valueOf, so they must hold decimal text when not empty.
	 */
	public String lonString;
	public String lanString;
	protected ImageLoader imageLoader = null;
	private TextView title;
	/**
	 * Expert record id from the intent, 0 when the extra is absent; sent as expertinformationid by
	 * the load and project-list actions.
	 */
	private long id;
	private Button scBtn;
	/**
	 * Created once in common() and reassigned in collect(); removeCollage() and tijiao() use
	 * whatever queue common() left here.
	 */
	private RequestQueue rq;
	/**
	 * Null until a load response with flat 0 and an obj key arrives; every view binding and click
	 * action reads it.
	 */
	private HangjialishouBean mbean;
	private RadioButton mbtn1;
	private RadioButton mbtn2;
	private RadioButton mbtm3;
	/**
	 * Text of the checked radio button, sent as the leaveword parameter by tijiao().
	 */
	private String liuyan;
	private TextView name;
	private EditText editLiuyan;
	private TextView phone;
	private LinearLayout mobile;
	private LinearLayout rqq;
	private LinearLayout weixin;
	private TextView qq;
	private TextView wechat;
	private ImageView imgHead;
	/**
	 * Member id from CommonUtil; above zero counts as logged in for the favourite and submit
	 * actions.
	 */
	private long cardId;
	private String shoujihao;
	private TextView like;
	private TextView jibie;
	private TextView label;
	private TextView ziwojieshao;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Built lazily on first use and shared by the submit and favourite buttons.
	 */
	private PopBottomSelectRegist mPopBottomSelectRegist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoucang_content);
		// Read before common() because the load request carries cardId.
		cardId = CommonUtil.getVipId(this);
		Intent intent = getIntent();
		id = intent.getLongExtra("id", 0);
		lonString = intent.getStringExtra("lonString");
		lanString = intent.getStringExtra("lanString");
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.layout);
		// Stays on the progress view until a load response arrives.
		mProgressLinearLayout.showProgress();
		common(id);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void findViewSetOn() {
		findViewById(R.id.goto_shop).setOnClickListener(this);
		mbtn1 = (RadioButton) findViewById(R.id.btn1);
		mbtn1.setOnClickListener(this);
		mbtn2 = (RadioButton) findViewById(R.id.btn2);
		mbtn2.setOnClickListener(this);
		mbtm3 = (RadioButton) findViewById(R.id.btn3);
		mbtm3.setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		name = (TextView) findViewById(R.id.tv_name);
		if (!StringUtil.isEmpty(mbean.getChannelnodefaren())) {
			name.setText("姓名：" + mbean.getChannelnodefaren());
		} else {
			name.setVisibility(View.GONE);
		}
		mobile = (LinearLayout) findViewById(R.id.tv_mobile);
		mobile.setOnClickListener(this);
		rqq = (LinearLayout) findViewById(R.id.r_qq);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setOnClickListener(this);
		title.setText("行家详情");

		imgHead = (ImageView) findViewById(R.id.header_img);
		imgHead.setOnClickListener(this);

		// rq is set here because common() created the queue before this response could arrive.
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		String imgurl = mbean.getIcon();
		if (StringUtil.isNotEmpty(imgurl)) {
			ImageListener listener = ImageLoader.getImageListener(imgHead, R.drawable.default_loading,
					R.drawable.default_loading);
			imageLoader.get(imgurl, listener);
		} else {
			imgHead.setBackgroundResource(R.drawable.default_loading);
		}

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_show_img).setOnClickListener(this);
		findViewById(R.id.btn_pinglun).setOnClickListener(this);
		findViewById(R.id.btn_zhaota).setOnClickListener(this);
		findViewById(R.id.btn_xiangmu).setOnClickListener(this);
		// The mobile row and its number appear only for a non-empty number and an isblack of 0;
		// phone is assigned only in this branch, and dialog() reads it.
		if (!StringUtil.isEmpty(mbean.getChannelnodemobile()) && mbean.getIsblack() == 0) {
			phone = (TextView) findViewById(R.id.tv_phone);
			mobile.setVisibility(View.VISIBLE);
			phone.setText(mbean.getChannelnodemobile());
		}
		// QQ and WeChat rows each need their open flag at 1 and isblack at 0; their text views
		// copy the value on click.
		if (mbean.getIsopenqq() == 1 && mbean.getIsblack() == 0) {
			qq = (TextView) findViewById(R.id.tv_qq);
			qq.setOnClickListener(this);
			rqq.setVisibility(View.VISIBLE);
			qq.setText(mbean.getQq());
		}
		if (mbean.getIsopenWeChat() == 1 && mbean.getIsblack() == 0) {
			wechat = (TextView) findViewById(R.id.tv_wechat);
			wechat.setOnClickListener(this);
			weixin.setVisibility(View.VISIBLE);
			wechat.setText(mbean.getWechat());

		}
		scBtn = (Button) findViewById(R.id.main_header_right_btn);
		scBtn.setHeight(20);
		scBtn.setWidth(20);
		scBtn.setOnClickListener(this);
		scBtn.setVisibility(View.VISIBLE);
		// Logged in: isfans 1 shows the filled icon, 0 the outline, any other value keeps the
		// layout's default. Logged out always shows the filled icon.
		if (cardId > 0) {
			if (mbean.getIsfans() == 1) {
				scBtn.setBackgroundResource(R.drawable.shoucang_had);
			} else if (mbean.getIsfans() == 0) {
				scBtn.setBackgroundResource(R.drawable.shoucang1);
			}
		} else {
			scBtn.setBackgroundResource(R.drawable.shoucang_had);
		}
		like = (TextView) findViewById(R.id.tv_like);
		like.setText("专长:" + mbean.getName());
		jibie = (TextView) findViewById(R.id.tv_jibie);
		// Levels 0 to 4 map to five labels in rising order; any other level leaves the text as
		// laid out.
		if (mbean.getIndustrylevel() == 0) {
			jibie.setText("预备级");
		} else if (mbean.getIndustrylevel() == 1) {
			jibie.setText("初级");
		} else if (mbean.getIndustrylevel() == 2) {
			jibie.setText("中级");
		} else if (mbean.getIndustrylevel() == 3) {
			jibie.setText("高级");
		} else if (mbean.getIndustrylevel() == 4) {
			jibie.setText("特级");
		}
		label = (TextView) findViewById(R.id.tv_label);
		label.setText(mbean.getLabel());
		ziwojieshao = (TextView) findViewById(R.id.tv_ziwojieshao);
		ziwojieshao.setText(mbean.getIntroducebymyself());
		// Preselects the first option so liuyan holds a value even if the user never taps a
		// choice.
		mbtn1.setChecked(true);
		liuyan = mbtn1.getText().toString();
	}

	private void showImg() {
		if (StringUtil.isEmpty(mbean.getHonor())) {
			ToastUtil.show(this, "该行家没有上传荣誉证书哦");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", mbean.getHonor());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.btn_agree:
			// Logged out: the popup opens anchored at the name view. Logged in: the message
			// request is queued and the screen closes without waiting, so the result toast appears
			// after it has closed.
			if (cardId <= 0) {
				if (mPopBottomSelectRegist == null) {
					mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", mbean.getQianyueid(), 0);
				}
				mPopBottomSelectRegist.show(name);
			} else {
				tijiao();
				finish();
			}
			break;
		case R.id.btn_refuse:
			finish();
			break;

		case R.id.tv_mobile:
			dialog();
			break;
		case R.id.btn_xiangmu:
			Intent in = new Intent(this, XiangmuListActivity.class);
			in.putExtra("expertinformationid", id);
			startActivity(in);
			break;

		case R.id.goto_shop:
			Intent intent = new Intent(this, ZiyingGoodsActivity.class);
			intent.putExtra("dpid", mbean.getQianyueid());
			startActivity(intent);
			break;

		case R.id.btn1:
			isTu1();
			break;
		case R.id.btn2:
			isTu2();
			break;
		case R.id.btn3:
			isTu3();
			break;
		case R.id.main_header_right_btn:
			// Acts as a toggle: isfans 1 removes the favourite, any other value adds it.
			if (cardId > 0) {

				if (mbean.getIsfans() == 1) {
					removeCollage();
				} else {
					collect();

				}
			} else {
				if (mPopBottomSelectRegist == null) {
					mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", mbean.getQianyueid(), 0);
				}
				mPopBottomSelectRegist.show(scBtn);
			}
			break;
		case R.id.tv_qq:

			// 复制

			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the QQ value as plain text; the WeChat case does the same with its own value.
			cmb.setPrimaryClip(ClipData.newPlainText("date", mbean.getQq()));
			ToastUtil.show(this, "已复制到剪贴板");
			break;
		case R.id.tv_wechat:

			// 复制

			ClipboardManager cmb1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb1.setPrimaryClip(ClipData.newPlainText("date", mbean.getWechat()));
			ToastUtil.show(this, "已复制到剪贴板");
			break;

		case R.id.btn_zhaota:
			quzhaota();
			break;

		case R.id.btn_pinglun:
			// Reuses the intent variable declared in the goto_shop case, which stays in scope
			// across the switch block, but it must be assigned here because that case's
			// initializer never ran.
			intent = new Intent(this, LookPinglunActivity.class);
			intent.putExtra("dpid", mbean.getId());
			intent.putExtra("expertleavewordid", mbean.getExpertlevavewordid());
			startActivity(intent);
			break;
		case R.id.btn_show_img:
			showImg();
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the three isTu methods checks exactly one button and copies its label into liuyan;
	 * they differ only in which button wins.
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

	public void dialog() {
		// Takes the number from the displayed text, not from mbean; ACTION_CALL dials straight
		// away and needs the call-phone permission.
		shoujihao = phone.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(shoujihao);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shoujihao));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	// 收藏行家
	private void collect() {
		// Sends the member, expert and signing ids. flat 0 sets isfans to 1 and shows the filled
		// icon; any other flat sets isfans to 0. desc is shown either way, and a missing key ends
		// in a JSONException that is only printed.
		rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("expertinformationid", mbean.getId());
		reMap.put("qianyueid", mbean.getQianyueid());

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "AddTBusinesscardholder", reMap,
				new Listener<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("flat") == 0) {
								mbean.setIsfans(1);
								scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang_had));
							} else {
								mbean.setIsfans(0);
							}
							String desc = jsonObject.getString("desc");
							ToastUtil.show(ShoucangContentActivity.this, desc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShoucangContentActivity.this, "收藏失败！");
			}
		});
		rq.add(request);
	}

	public void removeCollage() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Same three parameters as collect(), sent to the removal endpoint.
		reMap.put("cardId", cardId);
		reMap.put("expertinformationid", mbean.getId());
		reMap.put("qianyueid", mbean.getQianyueid());
		// 联网删除收藏
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "CardRemoveTBusinesscardholder", reMap,
				new Listener<String>() {

					@TargetApi(16)
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat 0 clears isfans and restores the outline icon; any other
							// answer just shows desc, leaving the favourite state unchanged.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShoucangContentActivity.this, jsonObject.getString("desc"));
								scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang1));
								mbean.setIsfans(0);
							} else {
								ToastUtil.show(ShoucangContentActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShoucangContentActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	private void quzhaota() {

		// The error appears when either coordinate is empty.
		if (StringUtil.isEmpty(lonString) || StringUtil.isEmpty(lanString)) {
			ToastUtil.show(this, "定位失败，请重新操作！");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);

			// For example "116.40" becomes 116.4; the map opens at these coordinates with the
			// shop-map flag set.
			intent.putExtra("CURLONG", Double.valueOf(lonString));

			intent.putExtra("CURLAT", Double.valueOf(lanString));

			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}
	}

	/* 联网请求:查询行家 */
	private void common(long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("expertinformationid", id);
		reMap.put("cardId", cardId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ViewTExpertinformationForCardServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Content replaces the progress view on any response, even one that binds
						// nothing.
						mProgressLinearLayout.showContent();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 1 shows the server's desc; flat 0 with obj binds the views; any
							// other flat, or flat 0 without obj, leaves the content empty and
							// unbound.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 1) {
								ToastUtil.show(ShoucangContentActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								if (jsonObject.has("obj")) {
									mbean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
											HangjialishouBean.class);
									findViewSetOn();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShoucangContentActivity.this, "JSONException");
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShoucangContentActivity.this, "网络错误！");
					}
				});
		// Creates the queue on first use only, so later requests reuse it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/* 联网请求：提交 */
	private void tijiao() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Posts the expert id, the chosen option text and the member id.
		reMap.put("tExpertinformationid", mbean.getId());
		reMap.put("leaveword", liuyan);
		reMap.put("cardId", cardId);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "AddTExpertleaveword", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShoucangContentActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(ShoucangContentActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShoucangContentActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the member id on every return to the screen, so registering through the popup
		// takes effect without reloading the profile.
		cardId = CommonUtil.getVipId(this);
	}

}
