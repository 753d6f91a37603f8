/*
 * Shows the VIP query screen: member count, member order count and a type-2 points total, with
 * taps that lead to related screens. Each onResume posts page 1 of IntegralTypecountList with the
 * contract id from ShopSP, and the reply fills the count fields and danxiang. danxiang is the only
 * fetched value that changes behaviour: the batch row opens the points query screen only when it
 * is non-zero. The request queue is taken in onCreate, which runs before onResume, so loadData
 * always has a queue to add to.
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
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.SecondHuiyuanActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopLizhangActivity extends Activity implements View.OnClickListener {

	private SolnerioApplication app;
	private TextView tvcount, jifen2, daoxiangjifen;
	private Button approve;
	private int page = 1;
	private RequestQueue rq;
	/**
	 * danxiang starts at 0 and is overwritten only by a reply that holds an integraltype 2 entry.
	 */
	private double totalintegral, danxiang = 0, totalamount;
	private int count = 0, memberOrderCount, integraltype;
	private long qianId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_lizhang);
		findViewSetOn();
		rq = VolleyHttp.getAppRequestQueue(ShopLizhangActivity.this);

	}

	/**
	 * Builds and shows a two-button prompt. The positive button opens HuiYuanApplyForShopActivity
	 * with action 2; the negative one only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(ShopLizhangActivity.this)
				.setTitle("提示").setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ShopLizhangActivity.this,
								HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();

	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		// The button is reused as a settings shortcut: it gets the settings icon, is made visible,
		// and opens ComprehensiveActivity when tapped.
		approve = (Button) findViewById(R.id.pa_bu_approve);
		approve
				.setBackgroundResource(R.drawable.ic_shop_setting);
		approve.setOnClickListener(this);
		approve.setVisibility(View.VISIBLE);

		jifen2 = (TextView) findViewById(R.id.tv_jifen2);
		daoxiangjifen = (TextView) findViewById(R.id.tv_jifen3);
		findViewById(R.id.view_member).setOnClickListener(this);
		findViewById(R.id.view_yewu).setOnClickListener(this);
		findViewById(R.id.rl_piliang).setOnClickListener(this);

		tvcount = (TextView) findViewById(R.id.tv_count);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("VIP查询");
		tvTitle.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_tv:
			Intent intent = new Intent(this, DaXueActivity.class);
			intent.putExtra("url",
					"http://daxue.example/wap/content/?201.html");
			startActivity(intent);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in5 = new Intent();
			in5.setClass(ShopLizhangActivity.this, ComprehensiveActivity.class);
			startActivity(in5);

			break;
		case R.id.rl_piliang:
		case R.id.view_putaway:

			// Guarded by the last loaded danxiang, so before the first reply arrives, or when the
			// reply has no type-2 entry, the tap only shows a toast.
			if (danxiang == 0) {
				ToastUtil.show(ShopLizhangActivity.this, "您目前没有消费积分！");
			} else {
				in = new Intent();
				in.setClass(ShopLizhangActivity.this, JIfenchaxunActivity.class);
				startActivity(in);
			}
			break;
		case R.id.view_member:
			in = new Intent();
			in.setClass(ShopLizhangActivity.this, SecondHuiyuanActivity.class);
			startActivity(in);

			break;
		case R.id.view_yewu:
			in = new Intent();
			in.setClass(ShopLizhangActivity.this, YeWuDongTaiActivity.class);
			startActivity(in);

			break;
		}

	}

	/**
	 * Re-finds both views and writes count with a person suffix, and danxiang rounded to two
	 * decimals with a leading plus; it reads the fields, so it reflects the most recent reply.
	 */
	public void setdate() {
		tvcount = (TextView) findViewById(R.id.tv_count);
		tvcount.setText(String.valueOf(count) + "人");
		daoxiangjifen = (TextView) findViewById(R.id.tv_jifen3);
		daoxiangjifen
				.setText("+" + DoubleUtil.keepTwoDecimal(danxiang));

	}

	/**
	 * The page argument goes straight into the request body; the field of the same name is not
	 * used here.
	 */
	private void loadData(int page) {
		// Re-read on each load, so a contract id changed elsewhere is picked up on the next
		// resume.
		qianId = ShopSP.getQianyueid(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianyueid", qianId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"IntegralTypecountList", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));

								// Fields are assigned in reply order. A missing key throws
								// JSONException, which skips the rest, leaving earlier views
								// updated and later ones unchanged.
								count = jsonObject2.getInt("count");
								tvcount.setText(String.valueOf(count)+ "人");
								totalamount = jsonObject2
										.getDouble("sumcount");
								jifen2.setText(String.valueOf(jsonObject2
										.getInt("memberOrderCount")));
								jArray.getJSONObject(0);
								int len = jArray.length();
								// Scans every entry, and when several have integraltype 2 the last
								// one wins: values 5.0 then 7.5 leave danxiang at 7.5. With no
								// such entry, danxiang keeps its previous value.
								for (int i = 0; i < len; i++) {

									integraltype = jArray.getJSONObject(i)
											.getInt("integraltype");

									if (integraltype == 2) {
										danxiang = jArray.getJSONObject(i)
												.getDouble("totalintegral");
									}

								}
								Log.e("danxiang", String.valueOf(danxiang));

								// Unlike setdate, no plus sign is added here.
								daoxiangjifen
										.setText(
												String.valueOf(DoubleUtil.keepTwoDecimal(danxiang)));

							} else {
								ToastUtil.show(ShopLizhangActivity.this,
										jsonObject.getString("desc"));

							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopLizhangActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	/**
	 * Reloads on every resume, so the counts refresh after returning from the screens opened by
	 * onClick.
	 */
	protected void onResume() {
		super.onResume();
		loadData(1);
	}

}
