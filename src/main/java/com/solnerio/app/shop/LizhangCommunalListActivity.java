/*
 * Lists the communal facilities fetched from "TCommunalFacilitiesList" and opens
 * AddCommunalFacilitiesctivity either to add one (request code 82) or to edit a tapped item (81).
 * getData is the single loader. It runs on creation, from the error view's retry button, and after
 * either child screen returns, and each time it refills the same list and adapter. EmptyLayout
 * switches between the loading, empty and error views around the ListView.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CommunalFactlitiesAdapter;
import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopSelectTwoItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LizhangCommunalListActivity extends Activity implements View.OnClickListener,
		ItemSelectedListener {
	/**
	 * Kept across reloads; onItemClicked indexes it by the adapter's position, so it must stay the
	 * list the adapter shows.
	 */
	private ArrayList<CommunalFacilities> list;
	private ListView listView;
	private LlJsonHttp request;
	private RequestQueue rq;
	private CommunalFactlitiesAdapter adapter;
	private PopSelectTwoItems mPopSelectTwoItems;
	private EmptyLayout emptyLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_select_address);
		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("公共设施列表            ");
		initView();
	}

	private void initView() {

			listView = (ListView) findViewById(R.id.list);
			findViewById(R.id.button2).setOnClickListener(this);
			findViewById(R.id.shop_title_back).setOnClickListener(this);
			emptyLayout = new EmptyLayout(this, listView);
			emptyLayout.setShowErrorButton(true);
			emptyLayout.setErrorButtonClickListener(mErrorClickListener);
			emptyLayout.showLoading();
			getData();
	}
	


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.shop_title_back) {
			LizhangCommunalListActivity.this.finish();
		}else if(view.getId() == R.id.button2){
			Intent in = new Intent(this,AddCommunalFacilitiesctivity.class);
			startActivityForResult(in, 82);
			
		}

	}

	private void getData() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(LizhangCommunalListActivity.this);
		}
		// No parameters are sent; the request body is an empty map.
		Map<String, Object> reMap = new HashMap<String, Object>();
		request = new LlJsonHttp(LizhangCommunalListActivity.this, Request.Method.POST,
				"TCommunalFacilitiesList", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 0:
									JSONObject objList = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											objList.getString("sharelist"));
									int len = jArray.length();
									// The list is cleared and refilled in place rather than
									// replaced.
									if (list == null) {
										list = new ArrayList<CommunalFacilities>();
									} else {
										list.clear();
									}

									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// Entries that Gson cannot map are dropped silently, so
										// the list can be shorter than the array.
										try {
											CommunalFacilities nBean = VolleyHttp
													.getGson()
													.fromJson(json.toString(),
															CommunalFacilities.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {

										}
									}
										// The adapter is built on the first successful load only,
										// and the empty message is shown only then; later loads
										// pass the refreshed list to adapter.notify.
										if (adapter == null) {
											adapter = new CommunalFactlitiesAdapter(
													LizhangCommunalListActivity.this, list,
													LizhangCommunalListActivity.this);
											listView.setAdapter(adapter);
											if (list.size() == 0) {
												emptyLayout
														.showEmpty("还没有维护的公共设施");
											}
										} else {
											adapter.notify(list);
										}
									break;
								// flat 1 shows the server's desc; any other code, or a body
								// without "flat", leaves the view unchanged.
								case 1:
									ToastUtil.show(LizhangCommunalListActivity.this,
											jsonObject.getString("desc"));
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
							// A body that fails to parse is treated as having no facilities, and
							// the user is pointed to the add button.
							emptyLayout.showEmpty("还没有维护的公共设施，点击下方按钮添加");
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows a toast and the error view, whose button retries.
						ToastUtil.show(LizhangCommunalListActivity.this, "网络错误");
						emptyLayout.showError();
					}
				});
		rq.add(request);

	}
	
	/**
	 * Retry from the error view shows the loading state again and repeats the fetch.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			getData();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return from either the edit screen (81) or the add screen (82) triggers a reload,
		// whatever resultCode it set.
		if (requestCode == 81 || requestCode == 82) {
			getData();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent(this,AddCommunalFacilitiesctivity.class);
		// The tapped facility is passed as the "bean" extra; when that screen returns under 81,
		// the list reloads.
		in.putExtra("bean", list.get(position));
		startActivityForResult(in, 81);
		
	}
}
