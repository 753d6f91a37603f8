/*
 * A generic detail screen driven by one entry of detail_style.xml. The intent extra
 * xml_activity_name selects the entry, which supplies the title, the request URL, the parameter
 * name and the rule for turning the response into display lines. The intent extra value is posted
 * under that parameter name. On success the lines are shown in a ListDetailAdapter; a non-zero
 * flat, malformed JSON or a network error shows a toast and closes the screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.util.XMLHelper;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentDetailActivity extends Activity implements
		View.OnClickListener {
	// 由intent传入，对应detail_style.xml中的条目名
	private String xmlItemNam;
	// 存储前一个activity传过来的值
	private String getValue;
	private ListDetailAdapter adapter;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;

	private ListView listView;

	/**
	 * Read once in onCreate. findViewSetOn, loadData and the response handler all read it later.
	 */
	private Element element;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_comment_detail);

		// 从intent接收标志
		xmlItemNam = getIntent().getStringExtra("xml_activity_name");
		getValue = getIntent().getStringExtra("value");
		// 获取xml里面布局
		element = XMLHelper.getRootElement("detail_style.xml", this, xmlItemNam);
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);

		listView = (ListView) findViewById(R.id.listView1);
		
		tvTitleName.setText(XMLHelper.getActivityName(element));//获取title

		rq = VolleyHttp.getAppRequestQueue(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("加载中");
		mLoadingDialog.show();
		// 在.xml文件读取url与parame
		loadData();
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put(XMLHelper.getParame(element), getValue);
		// The intent must carry xml_activity_name, because equals is called on it here.
		if (xmlItemNam.equals("JYFXQ")) {
			// Only the JYFXQ entry also sends the time extra, as jiaoyiTime.
			reMap.put("jiaoyiTime", getIntent().getStringExtra("time"));
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				XMLHelper.getUrl(element), reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// The whole raw response is passed to XMLHelper, not just its
									// obj field, so the XML entry decides which fields become
									// lines.
									List<String> list = XMLHelper
											.getListData(element, response);
									adapter = new ListDetailAdapter(
											ShopCommentDetailActivity.this,
											list);
									listView.setAdapter(adapter);
								} else {
									ToastUtil.show(
											ShopCommentDetailActivity.this,
											jsonObject.getString("desc"));
									// A refused request shows the server's desc and leaves the
									// screen.
									finish();
								}
							}
						} catch (JSONException e) {
							// Malformed JSON is logged, then a toast is shown and the screen
							// closes.
							e.printStackTrace();
							ToastUtil.show(ShopCommentDetailActivity.this, "网络错误");
							finish();
						}
					}
				}, new Response.ErrorListener() {
					// On network failure the screen closes instead of staying empty.
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopCommentDetailActivity.this, "网络错误");
						finish();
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

		default:
			break;
		}
	}
}
