/*
 * Edits one ordered dish: its price is typed in and its quantity changed with minus and plus
 * buttons. The original price and quantity are kept beside the working values. A submit is sent to
 * WaiterEditServlet only if one of them differs and a remark was entered. On success the screen
 * closes, and the order list reloads when it resumes.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuwuyuanXiugaiCandanActivity extends Activity implements OnClickListener {

	private TextView title;
	private RequestQueue rq;
	private TextView paab_edit_name;
	private EditText paab_edit_specname;
	private TextView editText1;
	private EditText beizhu;
	private String productname;
	private long orderid;
	private long productid;
	/**
	 * The original price from the Intent, kept unchanged so a submit can tell whether the price
	 * was edited.
	 */
	private double price;
	/**
	 * The working quantity, changed by the minus button, the plus button and the dialog, and sent
	 * by Commet.
	 */
	private int productNums;
	private String remark;
	/**
	 * Starts equal to price and is replaced by the parsed field value on each submit. This is the
	 * price Commet sends.
	 */
	private double price1;
	/**
	 * The original quantity, used only to detect whether the count was changed.
	 */
	private int productNums1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuwuyuan_xiugaicaidan);
		rq = VolleyHttp.getAppRequestQueue(this);

		productname = getIntent().getStringExtra("productname");
		orderid = getIntent().getLongExtra("orderid", 0);
		productid = getIntent().getLongExtra("productid", 0);
		price = getIntent().getDoubleExtra("price", 0);
		price1 = getIntent().getDoubleExtra("price", 0);
		productNums = getIntent().getIntExtra("productNums", 0);
		productNums1 = getIntent().getIntExtra("productNums", 0);

		paab_edit_name = (TextView) findViewById(R.id.paab_edit_name);
		paab_edit_name.setText(productname);

		paab_edit_specname = (EditText) findViewById(R.id.paab_edit_specname);
		paab_edit_specname.setText(DoubleUtil.keepTwoDecimal(price));
		editText1 = (TextView) findViewById(R.id.editText1);
		editText1.setText(String.valueOf(productNums));
		beizhu = (EditText) findViewById(R.id.beizhu);

		findViewById(R.id.shop_title_back).setOnClickListener(FuwuyuanXiugaiCandanActivity.this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("修改菜单");
		findViewById(R.id.saomiao1).setOnClickListener(this);
		findViewById(R.id.item_list_add_bu_del).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	/**
	 * Reached when the count is 1 and minus is pressed, and the decrement to 0 happens only if the
	 * user confirms.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定修改该菜品数量为0！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override

					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						productNums--;
						editText1.setText(String.valueOf(productNums));

					}

				}).create();
		dialog.show();
	}

	/**
	 * Sends the product id, order id, remark, price1 and the current quantity, the last two as
	 * strings. remark and price1 must be set by the submit branch of onClick before this runs.
	 */
	public void Commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productid", productid);
		reMap.put("orderid", orderid);
		reMap.put("remark", remark);
		reMap.put("price", String.valueOf(price1));
		reMap.put("productNums", String.valueOf(productNums));

		LlJsonHttp request = new LlJsonHttp(FuwuyuanXiugaiCandanActivity.this, Request.Method.POST,
				"ms/WaiterEditServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(FuwuyuanXiugaiCandanActivity.this, jsonObject.getString("desc"));
						finish();
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(FuwuyuanXiugaiCandanActivity.this, true);
					} else {
						ToastUtil.show(FuwuyuanXiugaiCandanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(FuwuyuanXiugaiCandanActivity.this, "网络开小差了，请重试！");

			}
		});

		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.item_list_add_bu_del:
			// Minus does nothing at 0. From 2 it drops straight to 1, and from 1 it goes to 0 only
			// through the confirm dialog.
			if (productNums >= 1) {
				if (productNums - 1 == 0) {
					showDialog();
				} else {
					productNums--;
					editText1.setText(String.valueOf(productNums));
				}
			}
			break;
		case R.id.button1:
			// Plus has no upper limit here.
			productNums++;
			editText1.setText(String.valueOf(productNums));
			break;
		case R.id.saomiao1:
			// An empty or non-numeric price is rejected with a message and nothing is sent.
			try {
				// For example, a field holding "12.5" gives price1 = 12.5. An empty field throws
				// NumberFormatException and is caught.
				price1 = Double.parseDouble(paab_edit_specname.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请输入正确的价格！");
				break;
			}
			// This is an exact double comparison after parsing. For example, an original 12.0 and
			// typed "12.00" both give 12.0, so with an unchanged count nothing is sent.
			if (productNums1 == productNums && price1 == price) {
				ToastUtil.show(this, "请输入修改的价格或数量！");
			} else {
				remark = beizhu.getText().toString();
				// A remark is required for any change to be sent.
				if (StringUtil.isNotEmpty(remark)) {
					Commet();
				} else {
					ToastUtil.show(this, "请在备注栏输入修改的理由！");
				}

			}
			break;

		default:
			break;
		}
	}
}
