/*
 * Shows the user's own shop panel and lets the owner manage it. Each time the screen resumes,
 * myDianpu(1) posts to the warehouse list service and copies the first returned record into the
 * activity's fields. setview then fills the header, balance and open/closed switch, and when no
 * record comes back the panels are hidden instead. Every click goes through onClick, which opens
 * order, product, menu, role and balance screens keyed by whid, loads full shop data through
 * myDianpu1 before opening the edit screen, or sends an open/closed change through Shenghe. whid,
 * state and working are shared by these paths and hold server values only after a successful load.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.ShopFindFunActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.wode.OrderCollectActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so every view registered in onCreate and setview is
 * handled by the one switch in onClick.
 */
public class MylinlangcangActivity extends Activity implements View.OnClickListener {

	private TextView shop_title_tv,textView30;
	private TextView title;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout rl1;
	private ImageView imageView1;
	private TextView tv_4;
	private TextView tv_8;
	private TextView tv_9;
	private TextView tv_10;
	private CheckBox checkBox2;
	private String remark;
	private int townid;
	/**
	 * Shop id copied from the first record of the last successful load. It stays 0 before that,
	 * and it is both the key sent to the server and the extra passed to the order and product
	 * screens.
	 */
	private long whid;
	private String yyzzurl;
	private String url;
	private double discount;
	private RelativeLayout view_zijin;
	private RelativeLayout view_working;
	private RelativeLayout view_shangcheng;

	/**
	 * Shared by both loaders. It is cleared rather than replaced on each load, and only its first
	 * element feeds the fields.
	 */
	private List<NearLifeBean2> listAll1;

	private String reduisurl;

	private String authorurl;

	private String address;

	private String createtime;

	private String shengname;

	private String shiname;

	private String tname;

	private String xianname;

	private int cityid;

	private int type;

	/**
	 * Review status as returned by the server. setview maps 0, 1, 2 and 3 to status texts, and
	 * onClick allows editing only for 0 or 1.
	 */
	private int state;

	private int provinceid;

	/**
	 * 1 when the shop is open. It drives the switch and is the value the switch falls back to when
	 * a change fails.
	 */
	private int working;

	private int isscan;

	private double shopaccount;

	private String name;

	private double longitude;

	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wode_linlangcang);

		// The application-wide queue is taken here so both loaders and Shenghe post through it.
		rq = VolleyHttp.getAppRequestQueue(this);

		shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("邻郎仓");
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_9 = (TextView) findViewById(R.id.tv_9);
		tv_10 = (TextView) findViewById(R.id.tv_10);
		textView30 = (TextView) findViewById(R.id.textView30);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		view_zijin = (RelativeLayout) findViewById(R.id.view_zijin);
		view_zijin.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.pa_bu_approve).setOnClickListener(this);
		view_shangcheng = (RelativeLayout) findViewById(R.id.view_shangcheng);
		view_shangcheng.setOnClickListener(this);
		findViewById(R.id.saomiao1).setVisibility(View.GONE);
		view_working = (RelativeLayout) findViewById(R.id.view_working);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		// Only the click is listened to, not the checked-change event, so the setChecked calls
		// made while loading or reverting never send another request.
		checkBox2.setOnClickListener(this);
		findViewById(R.id.ll_daishouhuo).setOnClickListener(this);
		findViewById(R.id.ll_daifahuo).setOnClickListener(this);
		findViewById(R.id.ll_yishixiao).setOnClickListener(this);
		findViewById(R.id.ll_quanbudingdan).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the panel whenever the user comes back from any
		// screen opened here.
		myDianpu(1);
	}

	/**
	 * flg is sent as the request's type and also picks what the screen shows. Only flg 1 shows the
	 * mall entry and uses the warehouse wording when nothing is found, and this file only calls it
	 * with 1.
	 */
	public void myDianpu(final int flg) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", flg);

		LlJsonHttp request = new LlJsonHttp(MylinlangcangActivity.this,
				Request.Method.POST, "zm/WarehouseListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A response without flat skips this branch, but the getInt in the
							// next else-if then throws JSONException, which the catch below only
							// prints.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									JSONObject obj = new JSONObject(jsonObject
											.getString("obj"));
									JSONArray array = new JSONArray(obj
											.getString("datas"));
									// The list is created once and cleared on later loads, so a
									// reload never mixes old and new records.
									if (listAll1==null)
										listAll1 = new ArrayList<NearLifeBean2>();
									else
										listAll1.clear();
									int size = array.length();
									for (int i = 0; i < size; i++) {
										JSONObject json = array.getJSONObject(i);
										// A record Gson cannot map is skipped without notice. For
										// example, three records with the first one malformed
										// yield two beans, and the second server record becomes
										// the one whose fields are used.
										try {
											NearLifeBean2 bean = VolleyHttp.getGson()
													.fromJson(json.toString(),
															NearLifeBean2.class);
											listAll1.add(bean);
										} catch (JsonSyntaxException e) {
										}
									}
									if (listAll1.size()>0) {

										// Only the first record counts. Every field is copied out
										// so setview, onClick and myDianpu1 can read them later
										// without the list.
										cityid = listAll1.get(0).getCityid();
										townid = listAll1.get(0).getTownid();
										provinceid = listAll1.get(0)
												.getProvinceid();
										shengname = listAll1.get(0)
												.getProvincename();
										shiname = listAll1.get(0).getCityname();
										xianname = listAll1.get(0).getTownname();
										// Latitude comes from ypoint and longitude from xpoint.
										latitude = listAll1.get(0).getYpoint();
										longitude = listAll1.get(0).getXpoint();
										reduisurl = listAll1.get(0).getReduisurl();
										authorurl = listAll1.get(0).getAuthorurl();
										address = listAll1.get(0).getAddress();
										name = listAll1.get(0).getName();
										remark = listAll1.get(0).getRemark();
										tname = listAll1.get(0).getTname();
										yyzzurl = listAll1.get(0).getYyzzurl();
										url = listAll1.get(0).getUrl();
										whid = listAll1.get(0).getWhid();
										state = listAll1.get(0).getState();
										discount = listAll1.get(0).getDiscount();
										type = listAll1.get(0).getType();
										shopaccount = listAll1.get(0)
												.getShopaccount();
										working = listAll1.get(0).getWorking();
										isscan = listAll1.get(0).getIsscan();
										view_zijin.setVisibility(View.VISIBLE);
										textView30.setText(String.valueOf(DoubleUtil.keepTwoDecimal(shopaccount)));
										rl1.setVisibility(View.VISIBLE);
										view_working.setVisibility(View.VISIBLE);
										if (flg==1) {
											view_shangcheng
													.setVisibility(View.VISIBLE);
										}else{
											view_shangcheng.setVisibility(View.GONE);
										}

										// The switch mirrors the server value and overwrites any
										// toggle left over from a failed change.
										if (working == 1) {
											checkBox2.setChecked(true);
										} else {
											checkBox2.setChecked(false);
										}
										// setview runs last because it reads state and working,
										// which are assigned above.
										setview();
									} else {
										// With no record every shop panel is hidden, but the
										// fields keep the values of the previous load.
										rl1.setVisibility(View.GONE);
										view_working.setVisibility(View.GONE);
										view_zijin.setVisibility(View.GONE);
										view_shangcheng
												.setVisibility(View.GONE);
										if (flg==1) {
											ToastUtil.show(MylinlangcangActivity.this,"您还没有邻郎仓!");
										}else{
											ToastUtil.show(MylinlangcangActivity.this,"您还没有直营店!");
										}
								
									}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(MylinlangcangActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(MylinlangcangActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast, and the panels keep whatever the
						// previous load set.
						ToastUtil.show(MylinlangcangActivity.this, "error!");
					}
				});
		request.setTag("tag");
		rq.add(request);
		
	}
	
/**
 * Fills the header from the fields a loader copied, so it must run after them. It is also where
 * tv_10 first gets its click listener, so the edit entry does nothing until a shop has loaded.
 */
private void setview() {
	
		// Picasso shows projecticon_01 while reduisurl loads and if it fails. fit and centerCrop
		// scale the image to the view's size.
		Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imageView1);
				tv_4.setText(name);
				tv_8.setText(address);
		// 0 shows rejected, 1 shows open or closed depending on working, 2 shows incomplete
		// documents and 3 shows pending review. Any other value leaves the previous text in place.
		if (state == 0) {
			tv_9.setText("驳回申请");
		} else if (state == 1) {
			if (working==1) {
				tv_9.setText("营业中");
			}else{
				tv_9.setText("打烊中");
			}
		} else if (state == 2) {
			tv_9.setText("资质不全");
		} else if (state == 3) {
			tv_9.setText("待审核");
		}
		tv_10.setOnClickListener(this);
		
		tv_10.setText("点击维护仓店信息");
     
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The four order entries all open OrderCollectActivity with the same whid and differ only
		// in the page extra: 0 awaiting receipt, 1 awaiting shipment, 2 expired, 3 all orders.
		case R.id.ll_yishixiao:
			Intent in8 = new Intent();
			in8.putExtra("page",2);
			in8.putExtra("whid",whid);
			in8.setClass(MylinlangcangActivity.this, OrderCollectActivity.class);
			startActivity(in8);
			break;
		case R.id.rl_3:
			Intent intent1 = new Intent(this,ChanpinListActivity.class);
			intent1.putExtra("whid",whid);
			startActivity(intent1);
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(MylinlangcangActivity.this,LaobanshenghecaidanActivity.class);
			startActivity(in1);
			break;
		case R.id.rl_2:	
			Intent in2 = new Intent();
			in2.setClass(MylinlangcangActivity.this,JiaoseGuanliActivity.class);
			startActivity(in2);
			break;

		//维护仓店信息
		case R.id.tv_10:
			// Editing is allowed only for a rejected (0) or approved (1) shop. Status 2 or 3 gets
			// the under-review toast.
			if (state==0||state==1) {
				// Type 4 asks for the full record of whid; the edit screen opens only once that
				// answer arrives.
				myDianpu1(4);
			}else{
				ToastUtil.show(MylinlangcangActivity.this,"仓店正在审核，暂不支持修改！");
			}
			
			break;
			case R.id.pa_bu_approve:
			Intent in4 = new Intent();
			in4.setClass(MylinlangcangActivity.this,ChuangjianLinlangcangActivity.class);
			startActivity(in4);
			break;
		//开门歇业
		case R.id.checkBox2:
			// By the time onClick runs the box has already toggled, so its new checked value is
			// the requested state: unchecking asks to close (0) and checking asks to open (1).
			if (!checkBox2.isChecked()) {
			Shenghe(0);
			}else{
				Shenghe(1);
			}
			break;
		//待收货
		case R.id.ll_daishouhuo:
			Intent in6 = new Intent();
			in6.putExtra("page",0);//0代收货
			in6.putExtra("whid",whid);
			in6.setClass(MylinlangcangActivity.this, OrderCollectActivity.class);
			startActivity(in6);
			break;
		//代发货
		case R.id.ll_daifahuo:
			Intent in7= new Intent();
			in7.putExtra("page",1);
			in7.putExtra("whid",whid);
			in7.setClass(MylinlangcangActivity.this, OrderCollectActivity.class);
			startActivity(in7);
			break;
		//全部订单
		case R.id.ll_quanbudingdan:
			Intent in9= new Intent();
			in9.putExtra("page",3);
			in9.putExtra("whid",whid);
			in9.setClass(MylinlangcangActivity.this, OrderCollectActivity.class);
			startActivity(in9);
			break;
		//零钱
		case R.id.view_zijin:
			Intent in= new Intent();
			in.setClass(MylinlangcangActivity.this, ShopFindFunActivity.class);
			in.putExtra("mark","88");
			startActivity(in);
			break;

		//商超
		case R.id.view_shangcheng:
			//代理品牌
			Intent intent10 = new Intent();
			intent10.setClass(MylinlangcangActivity.this,BrandlistActivity.class);
			startActivity(intent10);
			break;
		default:
			break;
		}
	}
	
	//根据店铺id查询
	public void myDianpu1(final int flg) {

		// Sends the requested type together with the current whid. The response is parsed the same
		// way as in myDianpu, but it opens the edit screen instead of updating the panel.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", flg);
		reMap.put("id", whid);

		LlJsonHttp request = new LlJsonHttp(MylinlangcangActivity.this,
				Request.Method.POST, "zm/ShopAndLiZhangServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									JSONObject obj = new JSONObject(jsonObject
											.getString("obj"));
									JSONArray array = new JSONArray(obj
											.getString("datas"));
									if (listAll1==null)
										listAll1 = new ArrayList<NearLifeBean2>();
									else
										listAll1.clear();
									int size = array.length();
									for (int i = 0; i < size; i++) {
										JSONObject json = array.getJSONObject(i);
										try {
											NearLifeBean2 bean = VolleyHttp.getGson()
													.fromJson(json.toString(),
															NearLifeBean2.class);
											listAll1.add(bean);
										} catch (JsonSyntaxException e) {
										}
									}
									// A found record overwrites the fields myDianpu set, including
									// whid and state, before the edit screen opens.
									if (listAll1.size()>0) {
										
										cityid = listAll1.get(0).getCityid();
										townid = listAll1.get(0).getTownid();
										provinceid = listAll1.get(0)
												.getProvinceid();
										shengname = listAll1.get(0)
												.getProvincename();
										shiname = listAll1.get(0).getCityname();
										xianname = listAll1.get(0).getTownname();
										latitude = listAll1.get(0).getYpoint();
										longitude = listAll1.get(0).getXpoint();
										reduisurl = listAll1.get(0).getReduisurl();
										authorurl = listAll1.get(0).getAuthorurl();
										address = listAll1.get(0).getAddress();
										name = listAll1.get(0).getName();
										remark = listAll1.get(0).getRemark();
										tname = listAll1.get(0).getTname();
										yyzzurl = listAll1.get(0).getYyzzurl();
										url = listAll1.get(0).getUrl();
										whid = listAll1.get(0).getWhid();
										state = listAll1.get(0).getState();
										discount = listAll1.get(0).getDiscount();
										type = listAll1.get(0).getType();
										shopaccount = listAll1.get(0)
												.getShopaccount();
										working = listAll1.get(0).getWorking();
										isscan = listAll1.get(0).getIsscan();
										
										// The edit screen gets its data only through these extras.
										// Latitude and longitude travel under latitude1 and
										// longitude1, and whid under id.
										Intent in = new Intent();
											in.setClass(MylinlangcangActivity.this,DianzhuXiugaidianpuXinxiActivity.class);
											in.putExtra("reduisurl", reduisurl);
											in.putExtra("name", name);
											in.putExtra("remark", remark);
											in.putExtra("url", url);
											in.putExtra("address", address);
											in.putExtra("cityid", cityid);
											in.putExtra("townid", townid);
											in.putExtra("shengname", shengname);
											in.putExtra("shiname", shiname);
											in.putExtra("xianname", xianname);
											in.putExtra("provinceid", provinceid);
											in.putExtra("latitude1", latitude);
											in.putExtra("longitude1", longitude);
											in.putExtra("id", whid);
											MylinlangcangActivity.this.startActivity(in);

									} else {
										// An empty datas list shows the server's desc. If desc is
										// missing, getString throws and the catch only prints the
										// trace.
										ToastUtil.show(MylinlangcangActivity.this,jsonObject.getString("desc"));
									}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(MylinlangcangActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(MylinlangcangActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(MylinlangcangActivity.this,"网络开小差了，请重试!");
					}
				});
		request.setTag("tag");
		rq.add(request);
		
	}
	

	/**
	 * Sends an open (1) or closed (0) request for whid. The parameter state shadows the
	 * review-status field, so inside this method state means the requested working value.
	 */
	private void Shenghe(final int state) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// rq and mLoadingDialog are created only while still null. After that the same dialog
		// object is reused for every submission.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		reMap.put("whid",whid);
		reMap.put("working", state);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/ShopOnOffServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// The dialog is dismissed before parsing, so it closes even when the
							// response below fails to parse.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// On success the server's message is shown in a dialog. The working
							// field takes the requested value here and is refreshed on the next reload.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								MylinlangcangActivity.this.working = state;
								ShenheTishi(jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										MylinlangcangActivity.this, true);
							} else if (jsonObject.getInt("flat") == 1) {
								// flat 1 means the switch was refused. The box goes back to the
								// last confirmed working value, because the click had already toggled
								// it.
								ShenheTishi(jsonObject.getString("desc"));
								// 切换失败，复选框恢复为当前营业状态
								if (MylinlangcangActivity.this.working == 1) {
									checkBox2.setChecked(true);
								} else {
									checkBox2.setChecked(false);
								}
							} else {
								// Any other flat only shows desc in a toast, and the box keeps the
								// state the click gave it.
								ToastUtil.show(MylinlangcangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed response also puts the box back to the last confirmed
							// working value.
							e.printStackTrace();
							if (MylinlangcangActivity.this.working == 1) {
								checkBox2.setChecked(true);
							} else {
								checkBox2.setChecked(false);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is dismissed on network failure as well, so it never stays
						// open after a failed request. The box goes back to the last confirmed
						// working value.
						mLoadingDialog.dismiss();
						if (MylinlangcangActivity.this.working == 1) {
							checkBox2.setChecked(true);
						} else {
							checkBox2.setChecked(false);
						}
						ToastUtil.show(MylinlangcangActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Shows a server message in a modal dialog with one button. The button's listener is empty
	 * because a button press already closes an AlertDialog.
	 */
	private void ShenheTishi(String jzTishi) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(jzTishi)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}
}
