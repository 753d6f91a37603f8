/*
 * Shows a shop's open/closed switch alongside its location and business hours, and links to
 * related shop screens. onCreate wires the click targets and fills location and hours from ShopSP.
 * When a cached value is empty, it fetches that value from the server and caches the answer; then
 * it queries the open state. The open state is shared through the fields state and check: getState
 * writes state from the server reply, and resetView turns it into check, the checkbox and the
 * status text. A tap on the checkbox only asks for confirmation; changeState posts the new state
 * and then always calls getState, so the screen shows what the server reports rather than the
 * local toggle.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.MoreListViewListener;
import com.solnerio.app.shop.chainstore.BrandListActivity;
import com.solnerio.app.shop.chainstore.BrandOrderListActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayActivity;
import com.solnerio.app.shop.fragment.ProductApproveListActivity;
import com.solnerio.app.shop.mobile.ShopMobileAddressMoveActivity;
import com.solnerio.app.shop.shopinfo.OrderQueryActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoMaintainActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling view clicks, it receives list item clicks through MoreListViewListener and maps
 * the item position to a target screen.
 */
public class ShopZiYingActivity extends Activity implements OnClickListener,
		MoreListViewListener {
	private RequestQueue rq;
	/**
	 * Set to -1 by getState when the request fails or the reply cannot be parsed; resetView reacts
	 * only to -1, 1 and 2.
	 */
	private int state;// -1 网络问题,1:开工,2:打烊
	private View switchLayout;
	/**
	 * Mirror of state kept by resetView: true after state 1, false after state 2. The checkbox
	 * listener reads it to decide which change to offer.
	 */
	private boolean check;// true开工
	private CheckBox checkBox;
	private LoadingDialog mLoadingDialog;
	/**
	 * Indexed by marking - 1 in changeState, so marking 1 picks the first entry and marking 2 the
	 * second.
	 */
	private final String[] tips = { "开工中", "打烊中", "强制打烊中" };
	/**
	 * Read once in onCreate and sent as qianYueId by both the location and the business-hours
	 * lookups.
	 */
	private long qid ;
	private final String KAI_GONG = "已开工";
	private final String DA_YANG = "已打烊";
	private TextView tvFlag;
	private View errotLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_zi_ying);
		View back = findViewById(R.id.shop_title_back);
		// Must be read before getLocation and getTime run below, because a cache miss posts qid to
		// the server.
		qid = ShopSP.getQianyueid(this);
		back.setOnClickListener(this);
		findViewById(R.id.view_approve).setOnClickListener(this);
		findViewById(R.id.view_putaway).setOnClickListener(this);
		findViewById(R.id.view_putaway).setOnClickListener(this);
		findViewById(R.id.view_record).setOnClickListener(this);
		findViewById(R.id.textView1).setOnClickListener(this);
		findViewById(R.id.textView10).setOnClickListener(this);
		findViewById(R.id.view_order).setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText("实体经营");
		getLocation();
		getTime();
		errotLayout=findViewById(R.id.error_layout);
		switchLayout = findViewById(R.id.switch_layout);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		tvFlag = (TextView) findViewById(R.id.textView101);
		getState();
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled itself by the time this runs. Resetting it to
				// check undoes that, so the box only moves when getState later confirms the
				// server's state.
				checkBox.setChecked(check);
				// While open (check true) the user is offered state 2; while closed, state 1.
				if (check) {
					askIsToChangeState(2);
				} else {
					askIsToChangeState(1);
				}
			}
		});
	}

	/**
	 * 查询开打烊状态
	 */
	private void getState() {
		// The dialog is shared with changeState and created lazily by whichever of the two runs
		// first.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("同步状态中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Type 1 only reads the state; changeState posts type 11 with a state to the same endpoint
		// to change it.
		reMap.put("type", 1);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/checkClosState", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success, and obj is itself a JSON string holding state.
							// Any other flat shows desc and leaves state and the views unchanged.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								state = new JSONObject(obj).getInt("state");
								resetView();
							} else {
								ToastUtil.show(ShopZiYingActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// An unparseable reply is treated like a network failure: state -1
							// makes resetView show the error layout.
							state = -1;
							resetView();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						state = -1;
						resetView();
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * 询问是否改变状态
	 */
	private void askIsToChangeState(final int state) {
		String msg;
		if (state == 1) {
			msg = "您确定要开工吗?";
		} else {
			msg = "您确定要打烊吗?";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button acts. Cancel or dismiss changes nothing, and
						// the checkbox was already reset in its listener.
						changeState(state);
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		dialog.show();
	}

	/**
	 * 改变状态
	 * 
	 * @param marking
	 */
	private void changeState(final int marking) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// For example, marking 2 shows tips[1] as the loading title.
		mLoadingDialog.setTitle(tips[marking - 1]);
		mLoadingDialog.show();
		// The switch is hidden while the request is in flight, so it cannot be tapped again.
		// resetView, reached through getState, shows it again.
		switchLayout.setVisibility(View.GONE);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 11);
		reMap.put("state", marking);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/checkClosState", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShopZiYingActivity.this,
										jsonObject.getString("desc"));
								if (marking == 0) {

								}
								// Every outcome, including a parse or network failure, ends in
								// getState, so the switch is redrawn from the server's answer.
								getState();

							} else if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) {
								getState();
							} else {
								ToastUtil.show(ShopZiYingActivity.this,
										jsonObject.getString("desc"));
								getState();
							}
						} catch (JSONException e) {
							ToastUtil.show(ShopZiYingActivity.this,
									"JSONException");
							e.printStackTrace();
							getState();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						getState();
						ToastUtil.show(ShopZiYingActivity.this, "网络不给力");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void getTime() {
		// A cached string is shown directly; only an empty cache triggers the network lookup,
		// which then caches its result.
		String time = ShopSP.getTime(this);
		if (StringUtil.isEmpty(time)) {
			getTimeFromNet();
		} else {
			updateTimeView(1, time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_tv:
			Intent intent = new Intent(this, DaXueActivity.class);
			intent.putExtra("url",
					"http://academy.example/wap/content/?137.html");
			startActivity(intent);
			break;
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.textView1:
			Intent in3 = new Intent();
			in3.setClass(this, ShopMobileAddressMoveActivity.class);
			startActivity(in3);
			break;
		case R.id.textView10:
			Intent in4 = new Intent();
			in4.setClass(this, ShopInfoMaintainActivity.class);
			startActivity(in4);
			break;
		case R.id.view_approve:
			Intent in = new Intent();
			in.setClass(this, ProductApproveListActivity.class);
			startActivity(in);
			break;

		case R.id.view_putaway:
			Intent in2 = new Intent();
			in2.setClass(this, PutAwayActivity.class);
			startActivity(in2);
			break;
		case R.id.view_order:
			Intent in6 = new Intent();
			in6.setClass(this, OrderQueryActivity.class);
			startActivity(in6);
			break;
		case R.id.view_record:
			Intent in5 = new Intent();
			// The extra type 1 is passed to the history screen along with the request.
			in5.putExtra("type", 1);
			// 打烊开工历史记录
			in5.setClass(this, CloseOpenHistoryActivity.class);
			startActivity(in5);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-run on every resume. With cached values this only redraws the views; with an empty
		// cache it fetches again.
		getLocation();
		getTime();
	}

	@Override
	public void onItemsClicked(int whichListView, int position) {
		Intent in = new Intent();
		// Only position decides the target; whichListView is not read. Positions 0 and 1 open the
		// same screens as view_approve and view_putaway.
		switch (position) {
		case 0:
			in.setClass(this, ProductApproveListActivity.class);
			break;
		case 1:
			in.setClass(this, PutAwayActivity.class);
			break;

		case 2:
			in.setClass(this, BrandListActivity.class);
			break;
		case 3:
			in.setClass(this, BrandOrderListActivity.class);
			break;
		case 4:
			in.setClass(this, BrandPutAwayActivity.class);
			break;
		}
		startActivity(in);
	}

	/**
	 * 获取坐标点地址
	 */
	private void getLocation() {
		String location = ShopSP.getLocation(this);
		if (StringUtil.isEmpty(location)) {
			getLocationFromNet();
		} else {
			updateLocationView(1, location);
		}
	}

	/**
	 * 获取坐标点地址
	 */
	private void getLocationFromNet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ChlIdentificationServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A reply with a non-zero flat is dropped silently here, unlike the
							// hours lookup, which shows desc.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								ShopInfoApprovedBean bean = VolleyHttp.getGson().fromJson(obj.toString(),
										ShopInfoApprovedBean.class);
								// Mode 0 makes updateLocationView also write the address into
								// ShopSP, so later calls to getLocation skip the network.
								updateLocationView(0, bean.getJieDAddress());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopZiYingActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	private void getTimeFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ChannelnodeInfoServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								ShopInfoApprovedBean bean = VolleyHttp
										.getGson().fromJson(obj.toString(),
												ShopInfoApprovedBean.class);
								// Eight fields from the reply are combined by
								// StringUtil.matchingStrs into one display string. An empty result
								// leaves the hours view untouched and uncached.
								String str = StringUtil.matchingStrs(
										bean.getJobstarttime(),
										bean.getDownstarttime(),
										bean.getJobsxiatime(),
										bean.getJobendtime(), bean.getDate1(),
										bean.getDate2(), bean.getDate3(),
										bean.getDate4());
								updateTimeView(0, str);
							} else {
								ToastUtil.show(ShopZiYingActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopZiYingActivity.this, "网络错误");
					}
				});
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * @param i
	 *            【0,1】1代表直接从本地取
	 * 
	 *            0代表网络获取，需要缓存
	 * @param str
	 */
	protected void updateTimeView(int i, String str) {
		// An empty str shows and stores nothing, so the next getTime call fetches from the network
		// again.
		if (!StringUtil.isEmpty(str)) {
			findViewById(R.id.view_time).setVisibility(View.VISIBLE);
			TextView tvLocation = (TextView) findViewById(R.id.textView20);
			tvLocation.setText("营业时间：" + str);
			if (i == 0) {
				ShopSP.setTime(this, str);
			}
		}
	}

	/**
	 * Same contract as updateTimeView: mode 0 shows and caches the address through
	 * ShopSP.setLocation, and mode 1 only shows it.
	 */
	protected void updateLocationView(int i, String jieDAddress) {
		if (!StringUtil.isEmpty(jieDAddress)) {
			findViewById(R.id.view_loc).setVisibility(View.VISIBLE);
			TextView tvLocation = (TextView) findViewById(R.id.textView2);
			tvLocation.setText("店铺位置：" + jieDAddress);
			if (i == 0) {
				ShopSP.setLocation(this, jieDAddress);
			}
		}
	}

	protected void resetView() {
		// Any state other than -1, 1 or 2 leaves all views as they were.
		switch (state) {
		case -1:
			errotLayout.setVisibility(View.VISIBLE);
			switchLayout.setVisibility(View.GONE);
			break;
		case 1:
			errotLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.VISIBLE);
			// check is assigned before setChecked, so the checkbox listener later reads the value
			// that matches the box.
			check = true;
			checkBox.setChecked(check);
			tvFlag.setTextColor(this.getResources().getColor(
					R.color.small_tv_color));
			tvFlag.setText(KAI_GONG);
			break;
		case 2:
			errotLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.VISIBLE);
			tvFlag.setText(DA_YANG);
			check = false;
			tvFlag.setTextColor(this.getResources().getColor(R.color.subtext));
			checkBox.setChecked(check);
			break;
		}
	}
}
