/*
 * Shows a product's details, read from the launching Intent, as read-only fields and, after a
 * confirmation dialog, posts a request that takes the product off sale. onCreate copies the extras
 * into fields, then findViewSetOn writes them into the views and wires the back and action buttons
 * to onClick. The action button opens showDialog, whose confirm button calls submitData;
 * submitData posts through the shared Volley queue and closes the screen when the response's
 * "flat" is 0. A GoogleApiClient for App Indexing is built in onCreate, connected in onStart and
 * disconnected in onStop.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临售下架
 */
public class LinshouXiajiaActivity extends Activity implements View.OnClickListener
{
	private TextView name;
	private Button income;
	private double price;
	private long productId;
	private long prodid;
	private String productname;
	private String guige;
	private String unit;
	private EditText ed_number;
	private LinearLayout linearLayout,linearLayout1,linearLayout2;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private TextView tvguige, tv_unit, tvprice, tvqgprice,keyongkucun;
	private long funcid;
	private TextView distance;
	private int stock;
	private int stock1;//商品数量
	private String carrydist;
	private double qgprice;//抢购价
	/**
	 * Client for the App Indexing API.
	 */
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linshou_weishangjia);
		// Both network methods add their requests to this app-wide queue, so it must be set before
		// either one runs.
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		// Missing extras fall back to 0 or null; a null guige or unit is shown as the text "null"
		// by the string concatenation in findViewSetOn.
		productId = in.getLongExtra("productId",0);
		funcid = in.getLongExtra("funcid", 0);
		stock = in.getIntExtra("stock", 0);
		productname = in.getStringExtra("name");
		carrydist = in.getStringExtra("carrydistance");
		price = in.getDoubleExtra("price", 0);
		prodid = in.getLongExtra("prodid", 0);
		guige = in.getStringExtra("guige");
		unit = in.getStringExtra("unit");
		qgprice = in.getDoubleExtra("qgprice", 0);
		// Must run after the extras are read, because it copies those fields into the views.
		findViewSetOn();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void findViewSetOn()
	{
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// These two sections of the shared layout are hidden on this screen.
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		findViewById(R.id.linearLayout2).setVisibility(View.GONE);

		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvguige.setText(guige+"/"+unit);

		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_unit.setText(unit);

		ed_number = (EditText) findViewById(R.id.ed_number);
		// The stock is shown but the field is disabled, so it cannot be edited; for example, stock
		// 5 displays "5".
		ed_number.setText(String.valueOf(stock));
		ed_number.clearFocus();
		ed_number.setEnabled(false);
		
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);

		tvprice = (TextView) findViewById(R.id.tv_price);
		// String.valueOf on a double always shows a decimal point; for example, 12.5 shows "12.5"
		// and 3 shows "3.0".
		tvprice.setText(String.valueOf(price));
		tvprice.clearFocus();
		tvprice.setEnabled(false);
		
		income = (Button) findViewById(R.id.btn_update_income);
		income.setVisibility(View.VISIBLE);
		// The shared layout's button is relabelled and routed to onClick, which opens the
		// confirmation dialog.
		income.setText("下架");
		income.setOnClickListener(this);

		distance = (TextView) findViewById(R.id.distance);
		distance.setText(carrydist);

		tvqgprice = (TextView) findViewById(R.id.tv_prive1);
		// A missing qgprice extra defaults to 0 and is shown as "¥0.0".
		tvqgprice.setText("¥"+String.valueOf(qgprice));
	}

	/**
	 * 加载数据
	 */
	private void loadData()
	{

		// The query is sent with no parameters; the server's reply alone decides the result.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "sudi/CityExpQualQueryServlet", reMap,
				new Listener<String>()
				{

					@Override
					public void onResponse(String response)
					{
						try
						{
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);
							// "obj" holds a JSON string that is parsed a second time. A reply with
							// no "flat" key fails the first test, and the getInt in the else-if
							// then throws a JSONException, which is only logged.
							if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0)
							{
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));

								carrydist = obj.getString("carrydist");

								distance.setText(carrydist);
							}
							else if (jsonObject.getInt("flat") == 99)
							{
								// A "flat" of 99 shows the server's "desc" text; any other
								// non-zero value does nothing.
								ToastUtil.show(LinshouXiajiaActivity.this, jsonObject.getString("desc"));
							}

						}
						catch (JSONException e)
						{
							// Malformed JSON or missing keys are only logged, so the user sees no
							// message.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						ToastUtil.show(LinshouXiajiaActivity.this,"网络错误，请退出重试");
					}
				});

		rq.add(request);
	}
	private void submitData()
	{
		// The loading dialog is created lazily once and reused if the user submits again.
		if (mLoadingDialog == null)
		{
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("下架中");
		mLoadingDialog.show();
		
		
		Map<String, Object> reMap = new HashMap<String, Object>();

		// productId is sent only when it is positive; a missing extra (0) leaves the key out of
		// the request.
		if (productId != 0 && productId > 0)
		{
			reMap.put("productId", productId);
		}
		
		// These values are fixed rather than taken from the screen: stock 1, state 2 and, below,
		// carryprod 2. PutAwayActivity sends state 1 for its listing request.
		reMap.put("stock",1);
		reMap.put("state", 2);

		reMap.put("funcid", funcid);
		reMap.put("dpnewprice", price);
		reMap.put("prodId", prodid);
		reMap.put("carryprod",2);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "resale/ResaleProdUpOrDownServlet", reMap,
				new Listener<String>()
				{

					@Override
					public void onResponse(String response)
					{
						Log.e("response", response);
						try
						{
							Log.e("response", response);

							// The loading dialog is dismissed before parsing, so it closes even
							// when the reply is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// On "flat" 0 the server's message is shown and the screen closes;
							// otherwise the message is shown and the user stays on the screen to
							// retry.
							if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0)
							{
								ToastUtil.show(LinshouXiajiaActivity.this,jsonObject.getString("desc"));
								finish();
							}
							else
							{
								ToastUtil.show(LinshouXiajiaActivity.this,jsonObject.getString("desc"));
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A network failure also has to close the loading dialog, or it would stay
						// on screen.
						mLoadingDialog.dismiss();
						ToastUtil.show(LinshouXiajiaActivity.this,"网络错误，请退出重试");
					}
				});

		rq.add(request);
	}
	private void showDialog()
	{
		// The negative button has an empty handler and the dialog closes itself; only the positive
		// button sends the request.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定下架该产品？")

		.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				submitData();
			}
		}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on view id: back closes the screen, and the action button asks for
		// confirmation first.
		switch (v.getId())
		{
			case R.id.shop_title_back :
				finish();
				break;
			case R.id.btn_update_income :
				showDialog();
				break;
			default :
				break;
		}
	}

	/**
	 * Builds the App Indexing action for this page.
	 */
	public Action getIndexApiAction()
	{
		// A new Action is built on each call; onStart and onStop each call this, and both pass
		// equal content.
		Thing object = new Thing.Builder().setName("LinshouXiajia Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The client is connected before indexing starts, and onStop reverses the order: end
		// first, then disconnect.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop()
	{
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}
}
