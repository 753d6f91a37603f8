/*
 * Shows a single product's name, stock and price taken from the launching intent, and puts it on
 * sale after the user confirms. onCreate reads the extras and findViewSetOn fills the views and
 * wires the back arrow and the action button. The action button goes through checkDate and
 * showDialog, and the positive button calls submitData. submitData posts state 1 with the
 * product's cdId to the menu servlet, the same endpoint the take-down screen uses with state 0. A
 * success flag finishes the activity; any other reply keeps it open and shows the server's
 * message.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.solnerio.app.view.PopMenuTypeSearch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DianzhangshangjiaActivity extends Activity implements View.OnClickListener{
	private String productname;
	private String unit;
	private int stock1;//产品数量
	private int stock2;
	private int stockres;
	private String carrydistance1;
	private long carrydistance;
	private int carryprod1;
	private double mfuwufei;
	private long funcid;  //产品id
	private long jmid;  //代币id
	private Button income;
	private TextView tvprice,tvguige,tvdistance;
	private double price,psf;//价格
	private String guige,peisongfei,strname,carrydist;
	private int stock;
	private int cdId;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private TextView keyongkucun;
	private TextView name;
	private EditText ed_distance;
	private EditText edPeisongfei,edFuwufei,ed_number;
	private CheckBox checkBox2;
	private Spinner spinner;
	private PopMenuTypeSearch mPopMenuType;
	private long prodid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianzhang_putaway);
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
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(strname);
		keyongkucun = (TextView) findViewById(R.id.tv_kucun);
		// Stock is shown in tv_kucun here, not in tv_guige as on the take-down screen.
		keyongkucun.setText(String.valueOf(stock));
		tvprice = (TextView) this.findViewById(R.id.tv_price);
		// A double price keeps its decimal part when shown, so 8 is displayed as "¥8.0".
		tvprice.setText("¥"+String.valueOf(price));
		income = (Button) this.findViewById(R.id.btn_update1);
		income.setVisibility(View.VISIBLE);
		income.setText("上架");
		income.setOnClickListener(this);
	}
	
	private void submitData(int stock){//点击确定commit data
		// The dialog is created on first use, and its title is set on every call so it always
		// reads "上架中".
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("上架中");
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		// state 1 asks the server to put the product on sale. Only cdId identifies which product.
		reMap.put("state",1);
		reMap.put("cdId",cdId);
		LlJsonHttp request = new LlJsonHttp(DianzhangshangjiaActivity.this,
				Request.Method.POST, "menu/SXJFoodServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// The dialog is closed before parsing, so a parse error does not leave
							// it spinning.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 is success and closes the screen. Any other value keeps
							// the user here, with the server's desc shown.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(DianzhangshangjiaActivity.this,jsonObject.getString("desc"));
								DianzhangshangjiaActivity.this.finish();
							} else {
								ToastUtil.show(DianzhangshangjiaActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// If the reply cannot be parsed, the result on the server is unknown,
							// and the message asks the user to refresh.
							e.printStackTrace();
							ToastUtil.show(DianzhangshangjiaActivity.this, "上架结果未知，请刷新后查看");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes and the user is told to leave and
						// try again, while the activity stays open.
						mLoadingDialog.dismiss();
						ToastUtil.show(DianzhangshangjiaActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);

	}

	private final String NULL="";
	private boolean isSudi=true;
	private int carryprod=1;

	private void checkDate() {//点击上架 check data
		// Goes straight to the confirmation dialog, without reading or validating any input.
		showDialog();
	}

	private void showDialog() {//弹窗显示是否确认上架产品
		AlertDialog dialog = new AlertDialog.Builder(DianzhangshangjiaActivity.this)
				.setTitle("提示")
			    .setMessage("您确定上架该产品？")
				.setNegativeButton("取消",	new DialogInterface.OnClickListener() {
					// The cancel action has no body, because the dialog closes itself when either
					// button is pressed.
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
										//上架
										submitData(stock1);
									}
								}).create();
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		// The back arrow finishes without sending anything, and the action button starts the
		// confirm-then-submit path.
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update1://'上架'按钮
			checkDate();//提交产品信息
			break;
			default:break;
		}
	}
}
