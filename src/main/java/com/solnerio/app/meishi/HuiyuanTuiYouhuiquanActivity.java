/*
 * Shows a member's coupon from Intent extras, with its face value, the price paid and the validity
 * period, and offers two ways to ask for a refund. The main button forwards the coupon id and
 * values to QuerenZhifuActivity and closes this screen. The in-page panel instead takes a
 * transaction password and posts the refund itself through Commet. A successful refund response
 * shows the server's message and closes the screen.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopYouhuiquanjiesuan;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//会员优惠卷的详情
public class HuiyuanTuiYouhuiquanActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout shop_title_back;
	private TextView shop_title_tv;

	/**
	 * Coupon id, 0 when the extra is absent; it is sent as "sjcouponid" in the refund request and
	 * forwarded as "id" to the payment screen.
	 */
	private int id, amount, remain;
	private double actualvalue, facevalue;
	private String name, begintime, endtime, sjdpxurl;

	private RequestQueue rq;
	private TextView price, youhuiquan, time, price3, price4;

	private Button btn_buy_lizhang;

	private PopYouhuiquanjiesuan mPopYouhuiquanjiesuan;
	private EditText editText2;
	private Button button1;

	private ImageView del;
	private LinearLayout ll_zhifu;

	/**
	 * Raw text from editText2, set on each confirm tap before Commet reads it; only the
	 * MD5.md5crypt result goes into the request map.
	 */
	private String pwd;

	private final String MONEY_FLAG = "¥";

	private Spinner spinner1;

	private ArrayAdapter<String> adapter;
	private List<String> typeList;

	private long sjdpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除头部
		setContentView(R.layout.activity_youhuiquan_detile);

		// 获取volley
		rq = VolleyHttp.getAppRequestQueue(HuiyuanTuiYouhuiquanActivity.this);

		// 获取优惠卷信息
		id = getIntent().getIntExtra("id", 0);
		actualvalue = getIntent().getDoubleExtra("actualvalue", 0);
		facevalue = getIntent().getDoubleExtra("facevalue", 0);
		amount = getIntent().getIntExtra("amount", 0);
		remain = getIntent().getIntExtra("remain", 0);
		name = getIntent().getStringExtra("name");
		begintime = getIntent().getStringExtra("begintime");
		endtime = getIntent().getStringExtra("endtime");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");

		// 布局文件的顶部设置
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("优惠券详情");

		shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);

		youhuiquan = (TextView) findViewById(R.id.youhuiquan);
		price = (TextView) findViewById(R.id.price);
		time = (TextView) findViewById(R.id.time);
		// 申请退款
		btn_buy_lizhang = (Button) findViewById(R.id.btn_buy_lizhang);
		btn_buy_lizhang.setText("申请退款");
		btn_buy_lizhang.setOnClickListener(this);

		// Values are printed with String.valueOf, so a face value of 10 shows as "10.0", and
		// amounts are not padded to two decimals.
		youhuiquan.setText(String.valueOf(facevalue));
		price.setText(MONEY_FLAG + String.valueOf(actualvalue));
		time.setText(begintime + "至" + endtime);

		// 支付页面视图
		ll_zhifu = (LinearLayout) findViewById(R.id.ll_zhifu);

		// 关闭支付页面
		del = (ImageView) findViewById(R.id.del);
		del.setOnClickListener(this);

		price3 = (TextView) findViewById(R.id.price3);
		price3.setText("¥" + String.valueOf(actualvalue));

		price4 = (TextView) findViewById(R.id.price4);
		price4.setText(String.valueOf(facevalue) + "元优惠券");

		editText2 = (EditText) findViewById(R.id.editText2);

		// 提交交易密码
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// 初始化下拉列表
		typeList = new ArrayList<String>();
		// The options appear in the spinner in this order, at positions 0 to 3.
		typeList.add("微信支付");
		typeList.add("支付宝");
		typeList.add("储值结算");
		typeList.add("积分结算");
		// 设置数据适配器
		adapter = new ArrayAdapter<String>(HuiyuanTuiYouhuiquanActivity.this,
				android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		// 设置监听器
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 申请退款接口
	public void Commet() {
		// Refunds one coupon per call (gmnum 1); pwd must already be set by the confirm handler,
		// because md5crypt receives whatever the field holds.
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("sjcouponid", this.id); // 优惠券id
		reMap.put("gmnum", 1); // 退的数量
		reMap.put("pwd", MD5.md5crypt(pwd)); // 交易密码

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"menu/HYCouponServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							// Only flat 0 closes the screen, and flat 99 asks for a new login. A
							// response without "flat" throws JSONException in the next check and
							// is only logged, so the panel stays open.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								ToastUtil.show(
										HuiyuanTuiYouhuiquanActivity.this,
										jsonObject.getString("desc"));
								finish();

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										HuiyuanTuiYouhuiquanActivity.this, true);
							} else {
								ToastUtil.show(
										HuiyuanTuiYouhuiquanActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanTuiYouhuiquanActivity.this,
								"网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// 申请退款提交交易密码
			pwd = editText2.getText().toString();
			if (StringUtil.isEmpty(pwd)) {
				ToastUtil.show(HuiyuanTuiYouhuiquanActivity.this, "请输入交易密码！");
			} else {
				Commet();
			}
			break;

		case R.id.shop_title_back:
			// 关闭
			finish();
			break;
		case R.id.btn_buy_lizhang: // 申请退款
			// Passes the coupon id and both values on, then finishes so this detail page is not
			// left on the back stack.
			Intent in9 = new Intent(HuiyuanTuiYouhuiquanActivity.this,
					QuerenZhifuActivity.class);
			in9.putExtra("id", this.id);
			in9.putExtra("actualvalue", this.actualvalue);
			in9.putExtra("facevalue", this.facevalue);
			in9.putExtra("mark", 3); // mark为3是申请退款
			startActivity(in9);

			finish();
			break;
		case R.id.del: // 关闭支付页面视图
			// Only hides the payment panel; the typed password stays in editText2.
			ll_zhifu.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
