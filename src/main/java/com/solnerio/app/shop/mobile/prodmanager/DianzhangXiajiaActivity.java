/*
 * Shows a single product's name, stock and price taken from the launching intent, and takes it
 * down after the user confirms. onCreate reads the extras and findViewSetOn binds them to the
 * views and wires the buttons. The action button opens a confirmation dialog, whose positive
 * button calls submitData. submitData posts state 0 with the product's cdId to the menu servlet.
 * On a success flag the activity finishes; otherwise it stays open and shows the server's message.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DianzhangXiajiaActivity extends Activity implements View.OnClickListener{
	private String productname;//产品名称
	private String unit;//规格
	private int stock1;//产品数量
	private int stockres;
	private long funcid;  //产品id
	private long jmid;  //代币id
	private Button income;
	private TextView tvprice,tvguige;
	private double price,psf;//价格
	private String guige,peisongfei,fuwufei,strname,carrydist;
	private double fwf;
	private int stock;
	private int cdId;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private TextView keyongkucun;
	private TextView name;
	private TextView distance;
	private EditText edPeisongfei,edFuwufei,ed_number;
	private LinearLayout linearLayout,linearLayout2,linearLayout1;
	private long productId;
	private long prodid;
	private int carryprod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianzhang_xiajia);
		rq= VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		//产品id,名称,价格
		cdId = in.getIntExtra("id", 0);
		strname = in.getStringExtra("name");
		price = in.getDoubleExtra("price", 0.00);
		stock=in.getIntExtra("stock", -1);//产品库存
		findViewSetOn();
	}
	
	private void findViewSetOn() {
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvguige= (TextView) findViewById(R.id.tv_guige);
		// The stock count is shown in the tv_guige view.
		tvguige.setText(String.valueOf(stock));
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(strname);
		tvprice = (TextView) this.findViewById(R.id.tv_price);
		// String.valueOf on a double always shows a decimal, so a price of 10 is shown as "¥10.0".
		tvprice.setText("¥"+String.valueOf(price));
		income = (Button) this.findViewById(R.id.btn_update1);
		income.setVisibility(View.VISIBLE);
		income.setText("下架");
		income.setOnClickListener(this);
		
	}
	
	private void submitData(){//点击确定commit data
		// The dialog is created once, but its title is set again on each submit.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("下架中");
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		// state 0 asks the server to take the product down. The put-away screen sends 1 to the
		// same servlet.
		reMap.put("state",0);
		reMap.put("cdId",cdId);
		LlJsonHttp request = new LlJsonHttp(DianzhangXiajiaActivity.this,
				Request.Method.POST, "menu/SXJFoodServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// Dismissing before parsing means a malformed reply cannot leave the
							// spinner showing.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Only a flat of 0 closes the screen. Any other flag leaves it open so
							// the user can try again.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(DianzhangXiajiaActivity.this,jsonObject.getString("desc"));
								DianzhangXiajiaActivity.this.finish();
							} else {
								ToastUtil.show(DianzhangXiajiaActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// If the reply is not JSON, the outcome on the server is unknown, so
							// the user is told to refresh and check.
							e.printStackTrace();
							ToastUtil.show(DianzhangXiajiaActivity.this, "下架结果未知，请刷新后查看");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(DianzhangXiajiaActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	private void showDialog() {//弹窗显示是否下架
		AlertDialog dialog = new AlertDialog.Builder(DianzhangXiajiaActivity.this)
				.setTitle("提示")
			    .setMessage("您确定下架该产品？")
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					// The cancel action has no body, because AlertDialog buttons dismiss the
					// dialog on their own.
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						
					}
				}).setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										//下架
										submitData();
										
									}
								}).create();
		dialog.show();
	}


	@Override
	public void onClick(View v) {
		// The back arrow closes the screen without a request, and the action button asks for
		// confirmation first.
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update1://下架
			showDialog();
			break;
			default:
				break;
		}
	}
}
