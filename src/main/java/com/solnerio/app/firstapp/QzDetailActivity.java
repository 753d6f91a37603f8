/*
 * Shows the detail of one job-seeker resume, identified by the int extra "CURPRODUCTID", and can
 * refresh its listing date. Each onResume posts the id to "ResumeDetailServlet"; a response with
 * flat 0 is parsed with Gson into the bean, which fills the text views and supplies coordinates to
 * the map button. A report button forwards the same id to the report screen. When "ISFROMMY" is
 * true, the map and report buttons are hidden and a refresh button appears. That button asks for a
 * password in a dialog and then posts it to "FlushInfoDateServlet". Without an id, neither request
 * is sent.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.JlDetailBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.EnumConsts;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 求职详情页面
 */
public class QzDetailActivity extends Activity implements View.OnClickListener {
	private TextView tvJltitle;
	private TextView tvJlname;
	private TextView tvJltel;
	private TextView tvJlggnx;
	private TextView tvJlqzgw;
	private TextView tvJlqwxz;
	private TextView tvJlsxsj;
	private TextView tvJlqwcs;
	private TextView tvJlbyyx;
	private TextView tvJlemail;
	private TextView tvJllxdz;
	private Button backButton;
	private JlDetailBean bean;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jldetail);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.main_title_tv))
				.setText(R.string.detail_title);
		tvJltitle = (TextView) findViewById(R.id.tv_jl_title);
		tvJlname = (TextView) findViewById(R.id.tv_jl_name);
		tvJltel = (TextView) findViewById(R.id.tv_jl_tel);
		tvJlggnx = (TextView) findViewById(R.id.tv_jl_ggnx);
		tvJlqzgw = (TextView) findViewById(R.id.tv_jl_qzgw);
		tvJlqwxz = (TextView) findViewById(R.id.tv_jl_qwxz);
		tvJlsxsj = (TextView) findViewById(R.id.tv_jl_sxsj);
		tvJlqwcs = (TextView) findViewById(R.id.tv_jl_qwcs);
		tvJlbyyx = (TextView) findViewById(R.id.tv_jl_byyx);
		tvJlemail = (TextView) findViewById(R.id.tv_jl_email);
		tvJllxdz = (TextView) findViewById(R.id.tv_jl_lxdz);
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		Button btnMap = (Button) findViewById(R.id.btn_zp_map);
		btnMap.setOnClickListener(this);
		Button btnJb = (Button) findViewById(R.id.detail_jubao_btn);
		btnJb.setOnClickListener(this);
		// Opened from the user's own listings: report and map make no sense there, so they are
		// swapped for a password-protected refresh action.
		boolean ret = getIntent().getBooleanExtra("ISFROMMY", false);
		if (ret) {
			btnMap.setVisibility(View.GONE);
			btnJb.setVisibility(View.GONE);
			Button btn = (Button) findViewById(R.id.main_header_right_btn);
			btn.setVisibility(View.VISIBLE);
			btn.setText("刷新");
			btn.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The detail is fetched on every resume, not only in onCreate, so returning from the
		// report or map screen reloads it.
		loadJlDetail();
	}

	@Override
	public void onClick(View view) {
		// The checks are separate ifs rather than else-ifs, but each compares against a different
		// id, so at most one branch runs per click.
		if (view.getId() == R.id.main_back_btn) {
			finish();
		}
		if (view.getId() == R.id.detail_jubao_btn) {
			Intent intent = new Intent();
			intent.setClass(this, TsjcjbActivity.class);
			// The id is forwarded as it is; when the extra is missing, -1 is passed on to the
			// report screen.
			int id = getIntent().getIntExtra("CURPRODUCTID", -1);
			intent.putExtra("CURPROJECTID", id);
			intent.putExtra("CURINFOTYPE", TsjcjbActivity.QIUZHI_TYPE);
			intent.putExtra("CUROPTIONTYPE", EnumConsts.OptionType.TYPE_JB);
			startActivity(intent);
		}
		// the detail may not have been loaded yet
		if (view.getId() == R.id.btn_zp_map && bean != null) {
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			intent.putExtra("CURLONG", bean.getxPoint());
			intent.putExtra("CURLAT", bean.getyPoint());
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}
		if (view.getId() == R.id.main_header_right_btn) {
			showDialog();
		}

	}

	private void loadJlDetail() {
		// -1 is the default for a missing extra, and in that case the view fields keep their
		// layout text.
		int id = getIntent().getIntExtra("CURPRODUCTID", -1);
		if (id != -1) {
			rq = VolleyHttp.getAppRequestQueue(this);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("id", id);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"ResumeDetailServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
								// Only flat 0 updates the screen. Any other flat value, or a
								// response without the key, leaves the fields unchanged with no
								// message.
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									if (jsonObject.getInt("flat") == 0) {
										try {
											bean = VolleyHttp
													.getGson()
													.fromJson(
															jsonObject
																	.getString("obj"),
															JlDetailBean.class);
											// The bean field is assigned before the UI is filled,
											// which is what enables the map button's null check.
											initUi(bean);

										} catch (JsonSyntaxException e) {
											e.printStackTrace();
											ToastUtil.show(QzDetailActivity.this, R.string.data_parse_error);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(QzDetailActivity.this, R.string.data_parse_error);
							}

						}
					}, null);
			rq.add(request);
		}

	}

	private void initUi(JlDetailBean bean) {
		// Each getter's value goes straight to its view; a null getter result just gives an empty
		// TextView.
		tvJltitle.setText(bean.getTitleName());
		tvJlname.setText(bean.getRealName());
		tvJltel.setText(bean.getMobilePhone());
		tvJlggnx.setText(bean.getYearText());
		tvJlqzgw.setText(bean.getErProdTypeText());
		// String.valueOf is used here instead of passing the value directly, so the view always
		// gets text.
		tvJlqwxz.setText(String.valueOf(bean.getExpectMoney()));
		tvJlsxsj.setText(bean.getRefreshTime());
		tvJlqwcs.setText(bean.getCityName());
		tvJlbyyx.setText(bean.getGraSchool());
		tvJlemail.setText(bean.getEmail());
		tvJllxdz.setText(bean.getAddress());
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText etPwd = new EditText(this);
		etPwd.setHint("请输入密码");
		// The class flag combined with the password variation masks the typed characters.
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(etPwd);
		builder.setIcon(R.drawable.applogo);
		builder.setTitle("请输入密码");
		builder.setView(ll);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String pwd;
				// Treats a missing Editable like empty input, so StringUtil.isEmpty decides in
				// both cases.
				if (etPwd.getText() == null) {
					pwd = "";
				} else {
					pwd = etPwd.getText().toString();
				}

				// An empty password only shows a toast. The positive button still closes the
				// dialog, so the user must press refresh again.
				if (StringUtil.isEmpty(pwd)) {
					ToastUtil.show(QzDetailActivity.this, "请输入密码！");
				} else {
					refreshTime(pwd);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		// The cancel button has an empty handler; pressing it simply dismisses the dialog.
		builder.create().show();
	}

	private void refreshTime(String pwd) {
		// Uses the same intent id as the detail load, so a missing id means no request is sent.
		int id = getIntent().getIntExtra("CURPRODUCTID", -1);
		if (id != -1) {
			rq = VolleyHttp.getAppRequestQueue(this);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("id", id);
			// The member id from CommonUtil, the typed password and the fixed info type 3 are sent
			// together with the resume id.
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("pwd", pwd);
			reMap.put("infoType", 3);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"FlushInfoDateServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
								// The server's desc is shown whatever its flat value, so success
								// and failure are both reported through this toast. A response
								// without desc goes to the parse-error toast instead.
								ToastUtil.show(QzDetailActivity.this, jsonObject.getString("desc"));
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(QzDetailActivity.this, R.string.data_parse_error);
							}

						}
					}, null);
			rq.add(request);
		}
	}

}
