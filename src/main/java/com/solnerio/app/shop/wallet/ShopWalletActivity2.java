/*
 * Shows a shop's wallet screen. On create and on every resume it posts the stored qianYueId to the
 * shop info endpoint, parses the reply into a ShopInfoBean and fills the balance text views from
 * it. After that succeeds it chains a second request for the frozen-points total. Two label lists
 * are bound to SomeListsOnlyTvAdapter instances that call back into onItemsClicked with a list
 * index and row position; each row either opens a screen directly or goes through a helper that
 * first checks the isauth intent extra. The bean, the frozen-points value and the request queue
 * are fields shared by the network callbacks and the click handlers, so actions read whatever the
 * last successful load stored.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.SomeListsOnlyTvAdapter;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.MoreListViewListener;
import com.solnerio.app.shop.DongJieJIfenActivity;
import com.solnerio.app.shop.HuiYuanZhuanChuActivity;
import com.solnerio.app.shop.HuiYuanZhuanJIfenActivity;
import com.solnerio.app.shop.JIfenXiaofeiActivity;
import com.solnerio.app.shop.LiZhangCheckApplyListActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoChangeBankCardActivity;
import com.solnerio.app.util.DensityUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWalletActivity2 extends Activity implements MoreListViewListener{
	/**
	 * Stays null until a shop info response is parsed; tixian ignores taps while it is null, and
	 * showMoneyView hides the summary block for a null value.
	 */
	private ShopInfoBean bean;
	private SomeListsOnlyTvAdapter adapter0, adapter1;
	private TextView tvAccount, tvAccountUseFull, tvAccountUnUseFull;
	private ListView listView0, listView1;
	/**
	 * Read from the launching intent, with -1 when the extra is absent; only the value 1 unlocks
	 * the withdraw, transfer and points-transfer actions.
	 */
	private int isauth ;
	private SolnerioApplication app;
	private RequestQueue rq;
	/**
	 * Stays 0.0 until loadData1 succeeds, so tapping the points-transfer row earlier passes 0.0 to
	 * the next screen.
	 */
	private double usefreezeIntegral;
	private TextView tv_jifen3;

	/**
	 * Row order is the position that onItemsClicked tests for list 0: row 0 opens
	 * ShopWalletStoresActivity, and rows 1 to 4 go to tixian, zhuanchu, zhuanJifen and
	 * daechuzhimingxi.
	 */
	private final String[] listStrs0 = {"我要储值", "我要提现", "我要转储", "积分转出", "大额储值明细"};
	/**
	 * Rows 0 to 3 of list 1 open ShopFindFunActivity, ShopWalletFreezeBillActivity,
	 * JIfenXiaofeiActivity and DongJieJIfenActivity, in that order.
	 */
	private final String[] listStrs1 = {"资金明细", "冻结资金", "积分明细", "积分冻结明细"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet2);
		// Passing true keeps the completion dialog from appearing during creation when no
		// qianYueId is stored.
		loadData(true);
		isauth = getIntent().getIntExtra("isauth", -1);
		findViewSetOn();
	}
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.setPositiveButton("立即完善", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ShopWalletActivity2.this,HuiYuanApplyForShopActivity.class);
						intent.putExtra("action",2);
						startActivity(intent);
					}})
				.create();
		dialog.show();
	}

	private void loadData(final boolean isFirst){
		// A qianYueId of zero or less means no request is sent; only calls with isFirst false, as
		// from onResume, prompt the user through showDialog.
		if(ShopSP.getQianyueid(this)<=0){
			if (!isFirst) {
				showDialog();
			}
		}else{
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianYueId", ShopSP.getQianyueid(this));
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/TChannelnodeServlet", reMap, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.e("response", response);
						// A flat value of 0 marks success; any other value shows the server's desc
						// text as a toast.
						if (null != jsonObject
								&& jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {// 成功
							JSONObject obj = new JSONObject(jsonObject
									.getString("obj"));
							bean = VolleyHttp.getGson()
									.fromJson(obj.toString(),ShopInfoBean.class);
							// On the first load showMoneyView runs even when Gson yields null, so
							// the summary is hidden; on later loads a null bean leaves the current
							// display as it was.
							if (isFirst) {
								showMoneyView();
							} else {
								if (bean != null) {
									showMoneyView();
								}
							}
							// The frozen-points request is sent only after a successful shop info
							// load, so both figures refresh in the same cycle.
							loadData1();
						} else {// 失败
							ToastUtil.show(ShopWalletActivity2.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure hides the balance summary instead of leaving stale figures
					// visible.
					findViewById(R.id.total_hongbao_view).setVisibility(View.GONE);
					ToastUtil.show(ShopWalletActivity2.this, "网络错误，请退出重试");
				}
			});
			// The queue is fetched once and reused by this request and by loadData1.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}

	/*
	 *  获取积分冻结总额
	 */
	private void loadData1() {
		// The parameter map is sent empty, so this request carries no qianYueId.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "TIntegralFreezeCount", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					if (null != jsonObject
							&& jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {// 成功
						JSONObject obj = new JSONObject(jsonObject
								.getString("obj"));
						usefreezeIntegral =+ obj.getDouble("usefreezeIntegral");
						tv_jifen3 = (TextView)findViewById(R.id.tv_jifen3);
						tv_jifen3.setText(DoubleUtil.keepTwoDecimal(usefreezeIntegral));

					} else {// 失败
						ToastUtil.show(ShopWalletActivity2.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				findViewById(R.id.total_hongbao_view).setVisibility(View.GONE);
				ToastUtil.show(ShopWalletActivity2.this, "网络错误，请退出重试");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	@Override
	protected void onResume() {
		// onResume runs after onCreate and again whenever the user returns from a child screen, so
		// balances reload after, for example, a withdrawal; passing false lets a missing qianYueId
		// show the dialog.
		loadData(false);
		super.onResume();
	}

	protected void showMoneyView() {
		if (bean == null) {
			findViewById(R.id.total_hongbao_view).setVisibility(View.GONE);
		}else{
			tvAccount.setText(DoubleUtil.keepTwoDecimal(bean.getAccount())+"元");
			tvAccountUseFull.setText(DoubleUtil.keepTwoDecimal(bean.getCurmone()));
			tvAccountUnUseFull.setText(DoubleUtil.keepTwoDecimal(bean.getFreeMoney())+"元");
			findViewById(R.id.total_hongbao_view).setVisibility(View.VISIBLE);

			// The listener is registered again on each successful load and reads the bean field
			// when tapped, so it passes the latest Curmone value.
			findViewById(R.id.view_chuzhizhuanjifen).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent();
							in.setClass(ShopWalletActivity2.this, ChuzhiZhuanJifenActivity.class);
							in.putExtra("Curmone", bean.getCurmone());
							startActivity(in);
						}
					});
		}
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		//修改银行卡信息
		findViewById(R.id.rl_xiugai_yinhangka).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.setClass(ShopWalletActivity2.this, ShopInfoChangeBankCardActivity.class);
						startActivity(in);
					}
				});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_history).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(ShopWalletActivity2.this, ShopWalletActivity.class);
				startActivity(in);
			}
		});
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(ShopWalletActivity2.this, ShopWalletFreezeBillActivity.class);
				startActivity(in);
			}
		});
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvAccount = (TextView) findViewById(R.id.textView3);
		tvAccountUseFull = (TextView) findViewById(R.id.total_hongbao_tv);
		tvAccountUnUseFull = (TextView) findViewById(R.id.TextView03);

		tvTitleName.setText("我的钱包");

		listView0 = (ListView) findViewById(R.id.listView0);
		listView1 = (ListView) findViewById(R.id.listView1);
		// The third argument (0 or 1) comes back as whichListView in onItemsClicked, with this
		// activity acting as the listener.
		adapter0 = new SomeListsOnlyTvAdapter(this, listStrs0, 0, this);
		adapter1 = new SomeListsOnlyTvAdapter(this, listStrs1, 1, this);
		listView0.setAdapter(adapter0);
		listView1.setAdapter(adapter1);

		DensityUtil.setListViewHeightBasedOnChildren(listView0);
		DensityUtil.setListViewHeightBasedOnChildren(listView1);
	}

	private void tixian() {
		// Any isauth other than 1, including the -1 default, shows the not-verified toast instead.
		if(isauth==1){
			// Until the first shop info load succeeds, the tap is ignored without any message.
			if (bean == null) {
				return;
			}
			Intent in = new Intent();
			in.putExtra("account", bean.getAccount());
			in.setClass(ShopWalletActivity2.this, ShopWalletKitingActivity.class);
			startActivity(in);
		}else {
			ToastUtil.show(ShopWalletActivity2.this, "您还没有实名认证!");
		}
	}
	private void zhuanchu() {
		if(isauth==1){
			Intent in = new Intent();
			in.setClass(ShopWalletActivity2.this, HuiYuanZhuanChuActivity.class);
			startActivity(in);
		}else {
			ToastUtil.show(ShopWalletActivity2.this, "您还没有实名认证!");
		}
	}
	private void zhuanJifen() {
		if(isauth==1){
			Intent in = new Intent();
			in.setClass(ShopWalletActivity2.this, HuiYuanZhuanJIfenActivity.class);
			// Hands over the frozen-points total from loadData1 as a double extra.
			in.putExtra("usefreezeIntegral", usefreezeIntegral);
			startActivity(in);
		}else {
			ToastUtil.show(ShopWalletActivity2.this, "您还没有实名认证!");
		}
	}

	@Override
	public void onItemsClicked(int whichListView, int position) {
		// Rows handled by a helper return early, since the helper starts its own screen or shows a
		// toast; every other branch sets the target class and falls through to startActivity
		// below.
		Intent in = new Intent();
		switch (whichListView) {
			case 0:
				if (position == 0) {
					in.setClass(ShopWalletActivity2.this, ShopWalletStoresActivity.class);
				} else if (position == 1) {
					tixian();
					return;
				} else if (position == 2) {
					zhuanchu();
					return;
				} else if (position == 3) {
					zhuanJifen();
					return;

				} else if (position == 4) {
					daechuzhimingxi();
					return;
				}
				break;
			case 1:
				if (position == 0) {
					in.setClass(ShopWalletActivity2.this, ShopFindFunActivity.class);
				} else if (position == 1) {
					in.setClass(ShopWalletActivity2.this, ShopWalletFreezeBillActivity.class);
				} else if (position == 2) {
					in.setClass(ShopWalletActivity2.this, JIfenXiaofeiActivity.class);
				} else if (position == 3) {
					in.setClass(ShopWalletActivity2.this, DongJieJIfenActivity.class);
				} else if (position == 4) {
					in.setClass(ShopWalletActivity2.this, LiZhangCheckApplyListActivity.class);
				}
				break;
			default:
				break;
		}
		startActivity(in);
	}

	private void daechuzhimingxi() {

		Intent in = new Intent();
		in.setClass(ShopWalletActivity2.this,DaechuzhiActivity.class);
		startActivity(in);
	}

}
