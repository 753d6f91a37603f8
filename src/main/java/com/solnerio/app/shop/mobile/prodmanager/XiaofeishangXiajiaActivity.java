/*
 * Shows a product passed in through the Intent and, after the user confirms, posts a request that
 * takes it off sale along with the jmid extra. onCreate copies the extras into fields, and
 * findViewSetOn hides layout sections and fills read-only views. onClick routes the action button
 * to showDialog, whose confirm button runs submitData. submitData posts ids, delivery values and
 * state 0, and it finishes the activity only when the reply's flat is 0.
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

import com.android.volley.Request.Method;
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

public class XiaofeishangXiajiaActivity extends Activity implements View.OnClickListener {

	private TextView tvguige,name,distance,keyongkucun,tvprice;
	private Button income;
	private EditText ed_number,edPeisongfei,edFuwufei;
	/**
	 * Ids default to 0 when the extra is missing, and jmid is sent under the key jimaidianid.
	 */
	private  long productId,prodid,funcid,jmid;
	private  int stock,stockres,carryprod;
	private  double price;
	private  int stock1;
	private RequestQueue rq;
	private LinearLayout linearLayout,linearLayout1,linearLayout2;
	private  LoadingDialog mLoadingDialog;
	private String productname,unit,guige,carrydist,peisongfei,fuwufei;
	/**
	 * psf comes from the Intent and is both shown in edPeisongfei and sent unchanged in
	 * submitData.
	 */
	private double psf,fwf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置隐藏title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiajia_putaway);

		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		this.productId = in.getLongExtra("productId", 0);
		this.funcid = in.getLongExtra("funcid", 0);
		this.stock = in.getIntExtra("stock",0);
		this.carryprod = in.getIntExtra("carryprod",0);
		this.stockres = in.getIntExtra("stockres",0);
		this.productname=in.getStringExtra("name");
		this.carrydist=in.getStringExtra("carrydistance");
		this.price=in.getDoubleExtra("price", 0);
		this.psf=in.getDoubleExtra("psf", 0);
		this.prodid=in.getLongExtra("prodid", 0);
		this.jmid=in.getLongExtra("jmid", 0);
		this.guige=in.getStringExtra("guige");
		this.unit=in.getStringExtra("unit");

		findViewSetOn();

	}

	private void findViewSetOn() {

		findViewById(R.id.shop_title_back).setOnClickListener(this);

		// All four optional sections of activity_xiajia_putaway are hidden, which leaves only the
		// read-only summary and the action button.
		findViewById(R.id.linearLayout).setVisibility(View.GONE);
		
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);

		findViewById(R.id.rl_peisong).setVisibility(View.GONE);

		findViewById(R.id.linearLayout2).setVisibility(View.GONE);
		
		edPeisongfei = (EditText) findViewById(R.id.ed_peisongfei);
		// The fee is shown with a unit suffix, so 5.0 becomes "5.0元", and the disabled field makes
		// it display-only.
		edPeisongfei.setText(String.valueOf(psf)+"元");
		edPeisongfei.clearFocus();
		edPeisongfei.setEnabled(false);
		
		tvguige = (TextView) findViewById(R.id.tv_guige);
		// A missing guige or unit extra shows as "null" in this concatenation.
		tvguige.setText(guige+"/"+unit);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvprice.setText("\u00A5"+String.valueOf(price));
		income = (Button) findViewById(R.id.btn_update1);
		income.setVisibility(View.VISIBLE);
		income.setText(String.valueOf("下架"));
		income.setOnClickListener(this);
		distance = (TextView) findViewById(R.id.distance);
		distance.setText(carrydist);
	}
	
	private void submitData() {
		// One dialog instance is reused across repeated submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("下架中");
	 mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Only a positive productId is sent, so the 0 default from a missing extra leaves the key
		// out.
		if (productId != 0 && productId > 0) {
			reMap.put("productId", productId);
		}
		// state is fixed at 0 here, and carryprod and psf are forwarded exactly as received.
		reMap.put("state", 0);
		reMap.put("carrydistance", carrydist);
		reMap.put("prodId", prodid);
		reMap.put("jimaidianid", jmid);
		reMap.put("carryprod", carryprod);
		reMap.put("psf", psf);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"jmstore/CSXJServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// Dismissing before parsing keeps a malformed reply, which throws
							// JSONException, from leaving the spinner up.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if ((jsonObject != null)&& jsonObject.has("flat")
									&& (jsonObject.getInt("flat") == 0)) {
								ToastUtil.show(XiaofeishangXiajiaActivity.this,jsonObject.getString("desc"));
								// The screen closes only on flat 0. Any other reply shows its desc
								// and leaves the screen open for another attempt.
								finish();
							} else {
								ToastUtil.show(XiaofeishangXiajiaActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(XiaofeishangXiajiaActivity.this,"网络错误，请退出重试");
					}
		});
		rq.add(request);
	 }
	
	private void showDialog() {
		// Cancel relies on the dialog's default dismissal, so only confirm reaches submitData.
		AlertDialog dialog=new AlertDialog.Builder(XiaofeishangXiajiaActivity.this)
		.setTitle("提示")
		.setMessage("您确定下架该产品？")
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		})
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int whichButton) {
				submitData();
			}
		}).create();
		dialog.show();
	 }
	
	@Override
	public void onClick(View v) {
		// The back view closes without a request, and btn_update1 asks for confirmation first.
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.btn_update1:
				showDialog();
				break;
			default:
				break;
			}
	}

}
