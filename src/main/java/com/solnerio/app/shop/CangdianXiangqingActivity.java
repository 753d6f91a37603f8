/*
 * Shows the details of one shop, identified by the sjdpid extra. Each onResume runs loadData,
 * which fetches the shop record and stores its fields. On success it calls inut, which fills the
 * views and then chains loadData1 to fetch pending review entries. That second reply sets flag and
 * attaches the click listener that decides where the review row leads. The other rows open related
 * screens and pass along the fields cached from the first reply. The call button offers to dial
 * dtjlmobile.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.FandianLinlangcangActivity;
import com.solnerio.app.firstapp.HuiyuankaXiaofeiListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CangdianXiangqingActivity extends Activity implements
		View.OnClickListener {
	private TextView title,tv_9,tv_4,tv_8,tv_mobile,tv_7,tv_jine;
	private NearLifeBean1 bean;
	private String mobile,sjname,sjdpxurl,sjaddress,dzmobile,dtjlmobile;
	private ImageView imageView1;
	private RequestQueue rq;
	/**
	 * flag is 0 when pending review entries exist and 1 when there are none. It is set only by
	 * loadData1's success branch.
	 */
	private int sjdpid,menustate,lbstate,flag,state;
	private RelativeLayout rl_xiangqing,rl_7,rl_shenhe;
	/**
	 * updateamount comes from the first pending entry, and amount from the shop record.
	 */
	private double updateamount,amount;
	/**
	 * Shop id taken from the first pending entry, held as a long.
	 */
	private long sjdpid1;
	private List<NearLifeBean1> list;
	private CheckBox checkBox2;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cangdian_xiangqing);
		// The queue is created once here, and loadData and loadData1 both rely on it without a
		// null check.
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		getIntent().getExtras();
		title.setText("邻郎仓店详情");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_4 = (TextView)findViewById(R.id.tv_4);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_9 = (TextView) findViewById(R.id.tv_9);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_3).setOnClickListener(this);
		rl_shenhe = (RelativeLayout) findViewById(R.id.rl_shenhe);
		findViewById(R.id.rl_5).setVisibility(View.GONE);
		findViewById(R.id.rl_6).setOnClickListener(this);
		findViewById(R.id.rl_xiangqing).setOnClickListener(this);
		findViewById(R.id.saomiao1).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes the status and amount refresh after returning from a
		// sub-screen, such as the review screen.
		loadData();
	}
	/**
	 * Each field is copied only when its key is present, so a missing key keeps the value from an
	 * earlier load, or null/0 on the first. A flat of 1 closes the screen, 99 forces a fresh
	 * login, and any other value shows desc. JSON errors are only logged.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("type", 4);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/FSJListServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" is read as a string and parsed again, so it must be a JSON
								// object or a string that holds one.
								JSONObject detail = new JSONObject(jsonObject.getString("obj"));
								if(detail.has("lbstate")){
									lbstate = detail.getInt("lbstate");	
								}
								if(detail.has("sjname")){
									sjname = detail.getString("sjname");								
								}
								if(detail.has("sjdpxurl")){
									sjdpxurl = detail.getString("sjdpxurl");								
								}
								if(detail.has("sjaddress")){
									sjaddress = detail.getString("sjaddress");								
								}
								if(detail.has("dtjlmobile")){
									dtjlmobile = detail.getString("dtjlmobile");								
								}
								if(detail.has("dzmobile")){
									dzmobile = detail.getString("dzmobile");								
								}
								if(detail.has("mobile")){
									mobile = detail.getString("mobile");								
								}
								if(detail.has("amount")){
									amount = detail.getDouble("amount");								
								}
								// Called only on success, so loadData1 runs only after a
								// successful detail load.
								inut();
							} else if (jsonObject.getInt("flat") == 1) {
								finish();
							} else if (jsonObject.getInt("flat") == 99) {

								ToastUtil.reLogin(
										CangdianXiangqingActivity.this, true);

							} else {
								ToastUtil.show(
										CangdianXiangqingActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CangdianXiangqingActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("type", 1);
		reMap.put("dianpuid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"lizhang/LiZhangShenheChuzhiServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// The list is reused and cleared on each reply, so entries do not pile up
						// across resumes.
						if (list == null) {
							list = new ArrayList<NearLifeBean1>();
						} else {
							list.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));

								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									NearLifeBean1 nBean;
									// Entries that Gson cannot map are skipped silently.
									try {
										nBean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}

								// The branch is chosen by the raw array length. For example, with
								// 3 entries only the first one's updateamount and sjdpid are kept,
								// and the label reads "待审核" (awaiting review). With 0 entries the
								// shop amount is shown through DoubleUtil.keepTwoDecimal followed
								// by "元".
								if (jsonArray.length() != 0) {
									updateamount = list.get(0).getUpdateamount();
									sjdpid1 = list.get(0).getSjdpid();
									tv_jine.setText("待审核");
									// The listener is attached only once this reply arrives, so
									// tapping the review row earlier does nothing.
									rl_shenhe.setOnClickListener(CangdianXiangqingActivity.this);
									flag = 0;
								} else {
									tv_jine.setText(DoubleUtil.keepTwoDecimal(amount)+"元");
									flag=1;
									rl_shenhe.setOnClickListener(CangdianXiangqingActivity.this);
								}								

							} else if (jsonObject.getInt("flat") == 1) {
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(CangdianXiangqingActivity.this, true);
							} else {
								ToastUtil.show(CangdianXiangqingActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CangdianXiangqingActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}
	private void inut() {
		tv_4.setText(sjname);
		tv_8.setText(sjaddress);
		Picasso.with(this).load(sjdpxurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(this)
				.into(imageView1);

		// A lbstate of 0 shows open, 1 shows closed, and any other value leaves the label empty.
		// Because the field defaults to 0, a record without lbstate shows open on the first load.
		if (lbstate == 0) {
			tv_9.setText("营业中");
		} else if (lbstate == 1) {
			tv_9.setText("打烊了");
		} else {
			tv_9.setText("");
		}
		// The second request is chained here so that it starts only after the detail fields are
		// filled.
		loadData1();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.saomiao1:
			phone();
			break;
		case R.id.rl_5:
			Intent in5 = new Intent();
			in5.setClass(this, DianzhuZhuanrangActivity.class);
			in5.putExtra("sjdpid", sjdpid);
			startActivity(in5);
			break;
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(this, FandianLinlangcangActivity.class);
			in3.putExtra("sjdpid", sjdpid);
			startActivity(in3);
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(this, LaobanshenghecaidanActivity.class);
			in1.putExtra("sjdpid", sjdpid);
			startActivity(in1);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(this, JiaoseGuanliActivity.class);
			in2.putExtra("sjdpid", sjdpid);
			startActivity(in2);
			break;
		case R.id.rl_xiangqing:// 点击仓库管理
			Intent in8 = new Intent();
			Bundle bundle = new Bundle();
			in8.setClass(this, LinlangcangdianGuanliActivity.class);
			// These values come from loadData, so a tap before that reply arrives passes nulls and
			// 0.
			in8.putExtra("dzmobile", dzmobile);
			in8.putExtra("sjdpid", sjdpid);
			in8.putExtra("mobile", mobile);
			in8.putExtra("name", sjname);
			bundle.putSerializable("bean", bean);
			in8.putExtras(bundle);
			startActivity(in8);
			break;
		case R.id.rl_shenhe:
			// With flag 0 the review screen gets both amounts and the pending entry's shop id.
			// With flag 1 the consumption list gets this screen's own shop id under the key
			// "sjdpid1".
			if(flag==0){
				Intent in9 = new Intent();
				in9.setClass(this, LinlangshenhehuiyuankaActivity.class);
				in9.putExtra("amount", amount);
				in9.putExtra("updateamount", updateamount);
				in9.putExtra("sjdpid1", sjdpid1);
				startActivity(in9);
			}else if(flag==1){
				Intent in9 = new Intent();
				in9.setClass(this, HuiyuankaXiaofeiListActivity.class);
				in9.putExtra("sjdpid1", sjdpid);
				startActivity(in9);
			}
			break;
		case R.id.rl_6:// 点击仓库管理
			Intent in = new Intent();
			in.setClass(this, LinlangcangdianGuanliActivity.class);
			in.putExtra("dzmobile", dzmobile);
			in.putExtra("sjdpid", sjdpid);
			in.putExtra("mobile", mobile);
			in.putExtra("name", sjname);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog shows dtjlmobile, which stays null until loadData has stored it. Confirming uses
	 * ACTION_CALL, which dials at once and needs the CALL_PHONE permission on Android.
	 */
	private void phone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系里长？");
		builder.setMessage(dtjlmobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + dtjlmobile));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}
	/**
	 * Shows str in a dialog whose only button closes it without further action.
	 */
	private void ShenheTishi(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}
}
