/*
 * Shows one shop passed in as a serialized NearLifeBean under the "bean" extra. It lets the user
 * open the shop's edit or qualification screen, open its list screen, or switch its lzstate
 * through a checkbox. onCreate must run first, because it reads the bean and wires the views that
 * every later handler uses. A checkbox click stores the requested state in lzstate and posts it
 * with the shop id to lizhang/LzUpdateSjdpServlet. The reply is shown in a dialog or a toast, and
 * a network error puts the checkbox back where it was before the click.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.LizhangLookJiangpingListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShangjiaZizhiRenzhengActivity;
import com.solnerio.app.firstapp.XiugaiMeishiDianpuXinxiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看商家店铺信息
 */
public class LizhangLookdianquListActivity extends Activity implements View.OnClickListener {
	private LlJsonHttp request;
	private RequestQueue rq;
	private TextView title;
	private NearLifeBean bean;
	private User user;
	private List<LizhangWeihuiXinxiBean> list;
	private LoadingDialog mLoadingDialog;
	private WebView tView;
	private int status = -1;
	private TextView xinxi;
	private RelativeLayout rl_18;
	private CheckBox checkBox2;
	/**
	 * Last state sent by Shenghe: 0 when the box was checked and 1 when it was unchecked. The
	 * error listener reads it to undo the box's toggle.
	 */
	private int lzstate;
	private int isshow;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_lookdianpu_list);
		rq = VolleyHttp.getAppRequestQueue(LizhangLookdianquListActivity.this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// The extras bundle and its "bean" entry must both be present. A missing one fails here
		// before any view is shown, since the title and every click use bean.
		bean = (NearLifeBean) getIntent().getExtras().getSerializable("bean");
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(bean.getSjname());
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox2.setOnClickListener(this);
		// A stored lzstated of 0 shows as checked and any other value shows as unchecked, which
		// matches the 0 or 1 sent back when the checkbox is clicked.
		if (bean.getLzstated() == 0) {
			checkBox2.setChecked(true);
		} else {
			checkBox2.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts the shop id and the given state, and shows a loading dialog until the reply arrives.
	 * The request queue and the dialog are created the first time and reused on later clicks. The
	 * server's flat code picks the outcome: 0 or 1 shows desc in a dialog, 99 sends the user to
	 * log in again, and anything else shows desc in a toast.
	 */
	private void Shenghe(int state) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(LizhangLookdianquListActivity.this);
		}

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(LizhangLookdianquListActivity.this);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		reMap.put("sjdpid", bean.getId());
		reMap.put("lzstate", state);
		LlJsonHttp request = new LlJsonHttp(LizhangLookdianquListActivity.this, Request.Method.POST,
				"lizhang/LzUpdateSjdpServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Dismissed before parsing, so the dialog also closes when the body is
							// not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// Only this first test checks has("flat"). If the key is absent, the
							// later getInt calls throw and the catch only prints the trace.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

								ShenheTishi(jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {

								ToastUtil.reLogin(LizhangLookdianquListActivity.this, true);
							} else if (jsonObject.getInt("flat") == 1) {

								ShenheTishi(jsonObject.getString("desc"));
							} else {

								ToastUtil.show(LizhangLookdianquListActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mLoadingDialog.dismiss();
						// Undoes the click. An lzstate of 1 means the user had just unchecked the
						// box, so it becomes checked again; an lzstate of 0 unchecks it.
						checkBox2.setChecked(lzstate != 0);

						ToastUtil.show(LizhangLookdianquListActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Shows str in a dialog with one button, and that button only closes the dialog.
	 */
	private void ShenheTishi(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(str)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_1:
			// A non-empty sjdpurl opens the edit screen with every shop field copied into extras
			// and then closes this screen. Otherwise the qualification screen gets only the shop
			// id, and this screen stays on the back stack.
			if (StringUtil.isNotEmpty(bean.getSjdpurl())) {
				Intent in = new Intent();
				in.setClass(LizhangLookdianquListActivity.this, XiugaiMeishiDianpuXinxiActivity.class);
				in.putExtra("sjdpid", bean.getId());
				in.putExtra("sjname", bean.getSjname());
				in.putExtra("sjaddress", bean.getSjaddress());
				in.putExtra("shengid", bean.getShengid());
				in.putExtra("shiid", bean.getShiid());
				in.putExtra("xianid", bean.getXianid());
				in.putExtra("fwshengid", bean.getFwshengid());
				in.putExtra("fwxianid", bean.getFwxianid());
				in.putExtra("fwshiid", bean.getFwshiid());
				in.putExtra("fwshengname", bean.getFwshengname());
				in.putExtra("fwshiname", bean.getFwshiname());
				in.putExtra("fwxianname", bean.getFwxianname());
				in.putExtra("latitude", bean.getLatitude());
				in.putExtra("longitude", bean.getLongitude());
				in.putExtra("sjdpurl", bean.getSjdpurl());
				in.putExtra("sjdpxurl", bean.getSjdpxurl());
				in.putExtra("xkzhengurl", bean.getXkzhengurl());
				in.putExtra("yyzzurl", bean.getYyzzurl());
				in.putExtra("honorurl", bean.getHonorurl());
				in.putExtra("yyzzdate", bean.getYyzzdate());
				in.putExtra("xkzdate", bean.getXkzdate());
				in.putExtra("uscc", bean.getUscc());
				in.putExtra("sjmobile", bean.getSjmobile());
				in.putExtra("time1", bean.getTime1());
				in.putExtra("time2", bean.getTime2());
				in.putExtra("time3", bean.getTime3());
				in.putExtra("time4", bean.getTime4());
				in.putExtra("videourl", bean.getVideourl());
				startActivity(in);
				finish();
			} else {
				Intent in = new Intent();
				in.setClass(LizhangLookdianquListActivity.this, ShangjiaZizhiRenzhengActivity.class);
				in.putExtra("sjdpid", bean.getId());
				startActivity(in);
			}
			break;
		case R.id.rl_2:
			Intent in5 = new Intent();
			in5.setClass(LizhangLookdianquListActivity.this, LizhangLookJiangpingListActivity.class);
			in5.putExtra("sjdpid", bean.getId());
			startActivity(in5);
			break;
		case R.id.checkBox2:
			// isChecked() already holds the new value at this point, so unchecking the box sends 1
			// and checking it sends 0.
			if (!checkBox2.isChecked()) {
				lzstate = 1;
				Shenghe(lzstate);
			} else {
				lzstate = 0;
				Shenghe(lzstate);
			}
			break;
		}
	}
}
