/*
 * Lets the user collect the box codes of an order and have them checked by the server. Codes are
 * either typed into the edit field and confirmed, or scanned through CaptureActivity and returned
 * in onActivityResult. Both paths validate the code and pass it to chechDate, which rejects
 * duplicates, counts the code and appends it to the displayed list. The expected count is nums /
 * increasenum from the Intent. Only when the count matches exactly can the codes be posted; a
 * successful check returns result code 5 with flag true.
 */
package com.solnerio.app.shop.order;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验箱码
 */
public class JiaoyanXiangmaActivity extends Activity implements View.OnClickListener {
	private EditText edpingma;
	private TextView title;
	private TextView result;
	private TextView jindu;
	private String pingma;
	private String pingma1;
	/**
	 * Newline-separated codes shown in result; while it is non-empty, the back button asks before
	 * leaving.
	 */
	private String share;
	private long orderId;
	private ImageView imageView;
	private Button queding;
	private RequestQueue rq;
	/**
	 * Comma-joined codes used for duplicate checks and for the upload; it can also contain
	 * newlines copied from result's text.
	 */
	private String totlepingma;
	private long nums;
	/**
	 * Units per box; nums / increasenum is the number of box codes expected.
	 */
	private int increasenum;
	private int totlenums = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saoma);

		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("校验箱码");
		jindu = (TextView) findViewById(R.id.tv_jindu);
		// orderId defaults to 0, and nums and increasenum default to -1 when missing. With both at
		// -1, the expected count is -1 / -1 = 1, while an increasenum of 0 would make every later
		// division throw ArithmeticException.
		orderId = getIntent().getLongExtra("orderId", 0l);
		nums = getIntent().getLongExtra("nums", -1l);
		increasenum = getIntent().getIntExtra("increasenum", -1);
		imageView = (ImageView) findViewById(R.id.imageView2);
		imageView.setImageResource(R.drawable.sao_yi_sao_white);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(this);
		edpingma = (EditText) findViewById(R.id.pingma);
		edpingma.setOnClickListener(this);
		result = (TextView) findViewById(R.id.result);
		findViewById(R.id.btn_auth).setOnClickListener(this);

	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您要放弃校验箱码？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();// 创建对话框
		// 显示对话框
		dialog.show();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			if (share == null || "".equals(share)) {
				finish();
			} else {
				showDialog();
			}
			break;

		case R.id.imageView2:
			// The expected count uses integer division: 24 units at 6 per box expects 4 codes, and
			// 25 units also expects 4.
			if (totlenums >= (nums / increasenum)) {
				ToastUtil.show(this, "扫码总数量不能大于购买数量！");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("action", 2);
				// onActivityResult matches request code 21 when the scanned code comes back.
				startActivityForResult(intent, 21);
			}
			break;

		case R.id.btn_auth:
			// Submitting is allowed only when the number of counted codes equals the expected
			// number exactly.
			if (totlenums != (nums / increasenum)) {
				ToastUtil.show(JiaoyanXiangmaActivity.this, "您输入的箱码与您购买的产品数量不符，请检查！");
			} else {
				getDateFromNet();
			}
			break;
		case R.id.pingma:
			edpingma.setHint("");
			break;
		case R.id.queding:
			// Once the expected count is reached, both the confirm button and the scan icon are
			// disabled.
			if (totlenums >= (nums / increasenum)) {
				queding.setEnabled(false);
				imageView.setEnabled(false);
				ToastUtil.show(this, "扫码总数量不能大于购买数量！");
			} else {
				pingma = String.valueOf(edpingma.getText());
				// After a scan, onActivityResult puts the scanned code into the hint, and that
				// code has already been counted. A 16-character hint with "1" at index 4 is
				// therefore cleared, and confirm stops with a prompt without reading the typed
				// text.
				if (edpingma.getHint().length() == 16) {
					if (String.valueOf(edpingma.getHint()).substring(4, 5).equals("1")) {
						edpingma.setHint("");
						ToastUtil.show(this, "请输入箱码！");
						break;
					}
				}
				if (pingma == null || pingma.equals("")) {
					ToastUtil.show(this, "请扫描正确的箱码！");
					break;
				}
				// A valid box code is exactly 16 characters long with "1" at index 4, the fifth
				// character; scanned codes get the same test.
				int i = pingma.length();
				if (i != 16) {
					ToastUtil.show(this, "请输入正确的箱码！");
					break;
				}
				String y = pingma.substring(4, 5);
				if (!"1".equals(y)) {
					ToastUtil.show(this, "请输入正确的箱码！");
					break;
				}
				chechDate(pingma, 1);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * y selects the source: 1 is a typed code, which also empties the edit field, and 2 is a
	 * scanned code. Any other value still counts the code but only updates the progress text.
	 */
	private void chechDate(String pingma, int y) {
		if (totlepingma != null && !"".equals(totlepingma)) {

			// totlepingma can mix commas and newlines, so splitting on either separator catches
			// every earlier code.
			String[] s = totlepingma.split("[,\n]");
			for (int i = 0; i < s.length; i++) {
				if (s[i].equals(pingma)) {
					ToastUtil.show(this, "箱码输入重复！");
					return;
				}
			}
		}
		// The counter rises only after the duplicate check has passed.
		totlenums += 1;
		if (y == 1) {
			// The new lists are built from result's current text. With result "A\nB" and a new
			// code C, totlepingma becomes "A\nB,C" and share becomes "A\nB\nC".
			pingma1 = String.valueOf(result.getText());
			if ("".equals(pingma1)) {
				totlepingma = pingma;
				share = pingma;
			} else {
				totlepingma = pingma1 + "," + pingma;
				share = pingma1 + "\n" + pingma;
			}
			result.setText(share);
			edpingma.setText("");
		} else if (y == 2) {
			pingma1 = String.valueOf(result.getText());
			if ("".equals(pingma1)) {
				totlepingma = pingma;
				share = pingma;
			} else {
				totlepingma = pingma1 + "," + pingma;
				share = pingma1 + "\n" + pingma;
			}
			result.setText(share);
		}
		jindu.setText("已扫" + String.valueOf(totlenums) + "个/共" + String.valueOf(nums / increasenum) + "个");
	}

	private void getDateFromNet() {
		// Newlines taken from result become commas, so "A\nB,C" is posted as "A,B,C" together with
		// orderid.
		String newStr = totlepingma.replaceAll("\n", ",");
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("code", newStr);
		reMap.put("orderid", orderId);
		LlJsonHttp request = new LlJsonHttp(
				this, Method.POST, "sudi/CheckOrderServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// A flat of 0 passes: desc is shown, and the launching Intent returns
							// with flag true under result code 5. A flat of 1 shows desc and keeps
							// the page open for another try. Any other value shows desc and closes
							// without a result. A missing flat or desc key throws JSONException,
							// which is only printed.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(JiaoyanXiangmaActivity.this, jsonObject.getString("desc"));
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("flag", true);
								intent.putExtras(bundle);
								setResult(5, intent);
								finish();
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(JiaoyanXiangmaActivity.this, jsonObject.getString("desc"));
							} else {
								ToastUtil.show(JiaoyanXiangmaActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure, the page stays open with all codes kept, so the
						// user can submit again.
						ToastUtil.show(JiaoyanXiangmaActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 21 with a non-null data Intent is handled. A null resultString counts as
		// length 0 and is rejected, like any code that is not 16 characters long with "1" at index
		// 4.
		if (requestCode == 21 && data != null) {

			Bundle bundle = data.getExtras();
			if (bundle != null) {

				pingma = bundle.getString("resultString");

				int i = pingma == null ? 0 : pingma.length();
				if (i != 16) {
					ToastUtil.show(this, "请扫描正确的箱码！");
				} else if (!"1".equals(pingma.substring(4, 5))) {
					ToastUtil.show(this, "请扫描正确的箱码！");
				} else {
					edpingma.setHint(pingma);
					chechDate(pingma, 2);
				}
			}
		}
	}
}
