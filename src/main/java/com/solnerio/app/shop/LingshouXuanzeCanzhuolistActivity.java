/*
 * Shows a grid of tables for one store and returns the tapped table to the caller. On each resume,
 * loadData posts for page 1 with up to 200 entries, filtered by the jid extra. It parses each
 * element of obj.datas into a NearLifeBean, fills listAll and three parallel lists, builds one map
 * per table and sets a new SimpleAdapter on the grid. Tapping a cell puts that bean's tableno and
 * waiterid into the launching intent and finishes with result code 3, so the caller receives them
 * only if it started this screen for a result.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyGridView;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LingshouXuanzeCanzhuolistActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private RequestQueue rq;
	private LlJsonHttp request;
	private long id;
	private TextView shop_title_tv;
	private TextView tv_time1;
	private int page = 1;
	private MyGridView mGridView;
	private long jid;
	private List<HashMap<String, Object>> lstImageItem;
	private SimpleAdapter saImageItems;
	private List<NearLifeBean> listAll;
	private Button pa_bu_approve;
	private String faren;
	private String arrivetime;
	private long tableid;
	/**
	 * Parallel lists filled in parse order: table number, seat-limit label and faren text. Indices
	 * 0 to added-1 of each form grid cells 0 to added-1.
	 */
	private ArrayList listname = new ArrayList();
	private ArrayList listrenshu = new ArrayList();
	private ArrayList liststart = new ArrayList();
	private final String[] ITEM_NAMES = new String[] { };
	private final String[] ITEM_RENSHU = new String[] {};
	private final String[] ITEM_START = new String[] {};
	private long sjdpid;
	private int mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_canzhuo_list);
		// Missing extras default to 0. Of these, only jid goes into the request, sent as jmdid.
		id = getIntent().getLongExtra("id", 0);
		jid = getIntent().getLongExtra("jid", 0);
		mark= getIntent().getIntExtra("mark",0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time1.setVisibility(View.GONE);
		tv_time1.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("选择餐桌");
		mGridView = (MyGridView) findViewById(R.id.gridview);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// page is only ever 1 in this class, so each resume reloads from the start and clears
		// listAll.
		loadData(page);
	}

	private void loadData(final int page) {
		// Cancels the previous in-flight request, so a reply to an earlier resume cannot rebuild
		// the grid after a newer one.
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 200);
		reMap.put("jmdid", jid);
		reMap.put("mark", 2);
		request = new LlJsonHttp(this, Request.Method.POST,
				"ms/FtableListServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);

				try {
					if (LingshouXuanzeCanzhuolistActivity.this.listAll == null) {
						LingshouXuanzeCanzhuolistActivity.this.listAll = new ArrayList<NearLifeBean>();
					} else if (page == 1) {
						LingshouXuanzeCanzhuolistActivity.this.listAll.clear();
					}
					// lstImageItem is emptied before the rebuild, so a reload replaces the grid
					// cells rather than adding duplicates.
					if (lstImageItem.size() > 0) {
						lstImageItem.clear();
					}
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject
								.getString("obj"));
						JSONArray array = new JSONArray(obj
								.getString("datas"));
						if (LingshouXuanzeCanzhuolistActivity.this.listAll == null) {
							LingshouXuanzeCanzhuolistActivity.this.listAll = new ArrayList<NearLifeBean>();
						} else if (page == 1) {
							LingshouXuanzeCanzhuolistActivity.this.listAll
									.clear();
						}
						int size = array.length();
						int added = 0;
						String start;

						// A JsonSyntaxException on one element skips it without advancing added.
						// Example: five elements with the third malformed give added 4, and cells
						// 0 to 3 match listAll 0 to 3.
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							try {
								NearLifeBean bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												NearLifeBean.class);
								LingshouXuanzeCanzhuolistActivity.this.listAll
										.add(bean);
								// add(added, ...) inserts at the front rather than appending. On a
								// reload the newest entries therefore occupy indices 0 to added-1,
								// the range the next loop reads.
								listname.add(added,
										bean.getTableno());
								listrenshu.add(added, "最多"
										+ bean.getSeatnum() + "人");
								// A null or empty faren becomes an empty string so the cell's text
								// view gets a blank value.
								start = StringUtil.isNotEmpty(bean.getFaren())? bean.getFaren():"";
								liststart.add(added, start);
								added++;
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}

						for (int i = 0; i < added; i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ItemText",  listname.get(i));
							map.put("ItemText1", liststart.get(i));
							map.put("textView1", listrenshu.get(i));
							lstImageItem.add(map);
						}
						// Keys map to view ids in grid_item1 in order: faren text to ItemText1,
						// table number to ItemText, seat label to textView1. A new adapter is
						// built on every load.
						saImageItems = new SimpleAdapter(LingshouXuanzeCanzhuolistActivity.this, lstImageItem,
								R.layout.grid_item1,
								new String[] {"ItemText1", "ItemText", "textView1"},
								new int[] { R.id.ItemText1, R.id.ItemText,
										R.id.textView1 });
						mGridView.setAdapter(saImageItems);
						// The item listener is attached only after a successful load, so
						// onItemClick never runs before listAll is filled.
						mGridView.setOnItemClickListener(LingshouXuanzeCanzhuolistActivity.this);

					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LingshouXuanzeCanzhuolistActivity.this,
								true);
					} else {
						ToastUtil.show(LingshouXuanzeCanzhuolistActivity.this, jsonObject
								.getString("desc"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(LingshouXuanzeCanzhuolistActivity.this, "加载失败，解析数据异常！");
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LingshouXuanzeCanzhuolistActivity.this, "网络开小差了，请重试！");
			}

		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				// The intent that started this screen is reused as the result, so the caller gets
				// its own extras back plus tableno and waiterid. position indexes listAll
				// directly, which works because cells are built in listAll order.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("tableno", listAll.get(position).getTableno());
				bundle.putLong("waiterid", listAll.get(position).getWaiterid());
				
				intent.putExtras(bundle);
				this.setResult(3, intent);
				finish();
	}

}
