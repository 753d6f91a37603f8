/*
 * Shows the user's cards in a list. The "action" extra chooses the title: 1 shows a prompt to pick
 * a card, and any other value shows the card bag title. The screen shows a progress state and
 * posts cardtype 1 and mark 3 to card/CardBag. It parses each element of the reply's obj array
 * with Gson into HuiYuanCardBagBean and appends it to list, silently skipping elements that fail
 * to parse. A non-empty list is bound through HuiYuanCardBagAdapter, with this activity as the
 * selection listener, whose two callbacks do nothing. An empty result shows an empty-record text,
 * and a network error closes the screen.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HuiYuanCardBagAdapter;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanCardBagActivity extends Activity implements OnClickListener, ItemSelectedListener {
	private TextView tvTitle;
	private RequestQueue rq;
	private int action;
	private ProgressLinearLayout mProgressLinearLayout;
	private ListView mXListView;
	private HuiYuanCardBagAdapter mHuiYuanCardBagAdapter;
	private List<HuiYuanCardBagBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_card_bag);
		// When the extra is absent, action is 0, which gives the card bag title.
		action = this.getIntent().getIntExtra("action", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_select).setVisibility(View.INVISIBLE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		if (action == 1) {
			tvTitle.setText("点击选择洗车卡");
		} else {
			tvTitle.setText("我的卡包");
		}
		mXListView = (ListView) findViewById(R.id.listview_service);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardtype", 1);// 卡类型
		reMap.put("mark", 3);// 标记
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "card/CardBag", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The content view is shown before any parsing, so the progress state ends
						// whatever the reply holds.
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// As elsewhere, only a flat of 0 counts as success; otherwise the
							// server's desc text is toasted and the list stays unbound.
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								ToastUtil.show(HuiYuanCardBagActivity.this, jsonObject.getString("desc"));
							} else {
								JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
								int len = jArray.length();
								// The list is created lazily on the first reply and items are
								// appended to it.
								if (list == null) {
									list = new ArrayList<HuiYuanCardBagBean>();
								}
								HuiYuanCardBagBean nBean;
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										nBean = VolleyHttp.getGson().fromJson(json.toString(), HuiYuanCardBagBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// An obj array that is empty, or whose elements all fail to parse,
								// leaves the list empty and shows the empty-record text.
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无记录");
								} else {
									mHuiYuanCardBagAdapter = new HuiYuanCardBagAdapter(HuiYuanCardBagActivity.this,list);
									mHuiYuanCardBagAdapter.setOnItemSelectedChangeListener(HuiYuanCardBagActivity.this);
									mXListView.setAdapter(mHuiYuanCardBagAdapter);
								}
							}
						} catch (JSONException e) {
							// A malformed reply shows the empty-record text only when nothing has
							// been loaded yet.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The toast is still shown after finish() because the activity object
						// serves as its context until it is destroyed.
						HuiYuanCardBagActivity.this.finish();
						ToastUtil.show(HuiYuanCardBagActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {

	}
}
