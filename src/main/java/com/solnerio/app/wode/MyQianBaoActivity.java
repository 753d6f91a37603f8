/*
 * Shows the member wallet screen. On every resume it posts the user id from the launching intent
 * to CardWalletServlet, and when the reply's "flat" is 0 it fills the stored-value and red-packet
 * fields from its "obj". The stored amount is kept in myMoney. That amount is handed back as the
 * "Money" extra with result code 20 when the user leaves through the back key or the title back
 * button. The remaining tiles open further wallet screens.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.HuiYuanZhuanChuToShopActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的钱包activity
 * */
public class MyQianBaoActivity extends Activity implements OnClickListener{

	TextView jifen,chuzhi,daijinquan,tvHongbao,tvSolneRioBi;
	TextView topName;
	private RequestQueue rq;
	/**
	 * Stored-value amount as last formatted by setView. It stays null until a successful response
	 * arrives, and whatever it holds at exit is returned to the caller.
	 */
	private String myMoney;
	private ProgressLinearLayout mProgressLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_huiyuan_wallet);
		findId();
		
	}
	/**
	 * Binds views and click listeners only. The data request is sent from onResume, so the
	 * progress state shown here lasts until that request answers, either way.
	 */
	public void findId(){
		
		chuzhi = (TextView)findViewById(R.id.textView2);//储值
		jifen = (TextView)findViewById(R.id.ahw_tv_jifen);//积分
		//红包
		tvHongbao = (TextView)findViewById(R.id.textView201);
		tvSolneRioBi = (TextView)findViewById(R.id.textView20);
		
		
		
		mProgressLinearLayout = (ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		
		topName = (TextView)findViewById(R.id.shop_title_tv);
		topName.setText("我的钱包");
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.view_hongbao).setOnClickListener(this);
		findViewById(R.id.view_stores).setOnClickListener(this);
		findViewById(R.id.view_store_detail).setOnClickListener(this);
		findViewById(R.id.view_zhuanchu_shop).setOnClickListener(this);
		
		
		
	}
	/**
	 * Reads a long extra "userId" from the launching intent's extras; getLong yields 0 when the
	 * key is absent. Both callbacks switch the layout back to content before anything else, so a
	 * reply or an error always ends the progress display.
	 */
	public void initData() {
		
		Bundle bundle = getIntent().getExtras();
        long userId = bundle.getLong("userId");
        
		rq = VolleyHttp.getAppRequestQueue(this);
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", userId);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"CardWalletServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success needs a "flat" key equal to 0. Any other value, or a missing
							// key, falls through to the "desc" toast. If "desc" is absent as well,
							// the JSONException is caught and only printed, and the old values
							// stay on screen.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								setView(jsonObject.getString("obj"));
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(MyQianBaoActivity.this, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressLinearLayout.showContent();
						ToastUtil.show(MyQianBaoActivity.this, "没有数据!");
					}
				});

		rq.add(request);
	}
	
	/**
	 * Parses the "obj" string as JSON a second time. A missing key stops the remaining assignments
	 * at that point. For example, without "money" the stored amount is shown and saved, but the
	 * points row is not hidden and the red-packet field keeps its old text.
	 */
	protected void setView(String string) {
		
		try {
			JSONObject json = new JSONObject(string);
			chuzhi.setText("¥" + DoubleUtil.keepTwoDecimal(json.getDouble("stored"))+ "元");//单位“元”
			myMoney = DoubleUtil.keepTwoDecimal(json.getDouble("stored"));
			jifen.setText(json.get("money").toString()+"分");//单位“分”
			// The points text is filled in but then hidden, together with bottom_jifen and
			// view_invis, so only the stored value and red packets stay visible.
			jifen.setVisibility(View.GONE);
			findViewById(R.id.bottom_jifen).setVisibility(View.GONE);
			findViewById(R.id.view_invis).setVisibility(View.GONE);
			tvHongbao.setText(json.get("amount").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Re-requests on every resume, so coming back from the red-packet, store or transfer screens
	 * refreshes the balances.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Gives the same result as the title back button in onClick: result code 20 with "Money"
		// carrying myMoney, then finish.
		case KeyEvent.KEYCODE_BACK: {
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Money",myMoney);  //储值金额
			intent.putExtras(bundle);
			setResult(20, intent);
			finish();
			return true;
		}
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU: {

		}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shop_title_back:
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Money",myMoney);  //储值金额
			intent.putExtras(bundle);
			setResult(20, intent);
			finish();
			break;
			
		case R.id.view_hongbao:
        	Intent in4 = new Intent();
        	in4.setClass(this, HuiyuanHongbaoTotalActivity.class);
        	startActivity(in4);
        	break;
		case R.id.view_stores:
			Intent in = new Intent();
			in.setClass(this, HuiYuanWalletStoresActivity.class);
			startActivity(in);
			break;
			
		case R.id.view_zhuanchu_shop:
			Intent in6 = new Intent();
			in6.setClass(this, HuiYuanZhuanChuToShopActivity.class);
			startActivity(in6);
			break;
			
		case R.id.view_store_detail:
			Intent in3 = new Intent();
			in3.setClass(this, HuiYuanFindFunActivity.class);
			startActivity(in3);
			break;
		default:
			break;
		}
	}

}
