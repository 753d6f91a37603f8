/*
 * Shows a shop's dining tables in a grid and lets the user delete a table or bind a waiter to it.
 * Each time the screen resumes, loadData posts the shop id read from the launch Intent to the
 * table-list servlet, parses each returned row into a NearLifeBean kept in listAll, and rebuilds
 * the grid adapter. A tap on a grid cell looks up the bean at the same index to open a delete
 * dialog. Deleting, or binding a waiter once the picker returns with request code 9, posts to
 * another servlet and then reloads the list. All requests go through one lazily created Volley
 * queue.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyGridView;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐桌管理
 * 
 */
public class WeihuCanzhuolistActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Table numbers in grid order; the cell at position i reads its label from index i.
	 */
	private ArrayList listname = new ArrayList();

	/**
	 * Seat-count labels, kept in step with listname by index.
	 */
	private ArrayList listrenshu = new ArrayList();

	/**
	 * Text for the first cell field, which is always an empty string when filled by loadData.
	 */
	private ArrayList liststart = new ArrayList();

	private final String ITEM_NAMES[] = new String[] {};
	private final String ITEM_RENSHU[] = new String[] {};
	private final String[] ITEM_START = new String[] {};

	private List<HashMap<String, Object>> lstImageItem;
	private SimpleAdapter saImageItems;
	private int sjdpid;
	/**
	 * Parsed beans in server order; onItemClick reads position i here, which matches grid cell i
	 * because a row is added to every list or to none.
	 */
	private List<NearLifeBean> listAll;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private MyGridView mGridView;
	/**
	 * The latest list request, kept so a new load can cancel it before sending another.
	 */
	private LlJsonHttp request;
	/**
	 * Always 1 here, so each load replaces the list instead of appending a page.
	 */
	private int page = 1;
	private Button pa_bu_approve;
	private TextView shop_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_canzhuo_list);
		Intent in = getIntent();
		// Shop id from the caller; it falls back to 0 when the extra is missing, and every request
		// that needs a shop reuses it.
		sjdpid = in.getIntExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		// Shows the add button, which opens the table editor in onClick.
		pa_bu_approve.setVisibility(View.VISIBLE);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("餐桌列表");
		mGridView = (MyGridView) findViewById(R.id.gridview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the grid whenever the user comes back
		// from the table editor or the waiter picker.
		loadData(page);
	}

	private void loadData(final int page) {
		// Cancels any list request still in flight so an older response cannot overwrite a newer
		// grid.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// With page 1 and a page size of 200, one request covers up to 200 tables.
		reMap.put("pageSize", 200);
		reMap.put("sjdpid", String.valueOf(sjdpid));
		reMap.put("mark", String.valueOf(0));
		request = new LlJsonHttp(WeihuCanzhuolistActivity.this, Method.POST,
				"ms/FtableListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							// Rows are emptied before parsing, so an error reply leaves
							// lstImageItem empty while the grid keeps its old adapter.
							if (lstImageItem.size() > 0) {
								lstImageItem.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 fills the grid, 99 sends the user to log in again,
							// and any other value shows the server's desc text. If flat is
							// missing, the getInt call in the 99 branch throws and the
							// parse-failure toast is shown.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								int added = 0;
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// A row that Gson cannot map is skipped and added is not
									// incremented, so the index lists and listAll stay aligned.
									try {
										NearLifeBean bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										listAll.add(bean);
										listname
												.add(added,
														bean.getTableno());
										// Builds the seat label from the bean's seat count, for
										// example 4 becomes "最多4人".
										listrenshu.add(added, "最多"
												+ bean.getSeatnum()
												+ "人");
										listAll.get(0).getTableno();
										String str = "";
										liststart.add(added, str);
										added++;
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Only the first added entries are copied into grid rows, one map
								// per table.
								for (int i = 0; i < added; i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("ItemText1", liststart.get(i));
									map.put("ItemText", listname.get(i));
									map.put("textView1", listrenshu.get(i));
									lstImageItem.add(map);
								}
								
								// Each key is bound to the view id in the same position, so
								// ItemText1 shows the empty text, ItemText the table number, and
								// textView1 the seat label.
								saImageItems = new SimpleAdapter(
										WeihuCanzhuolistActivity.this,
										lstImageItem, R.layout.grid_item1,
										new String[] { "ItemText1",
												"ItemText", "textView1" },
										new int[] { R.id.ItemText1,
												R.id.ItemText, R.id.textView1 });

								mGridView.setAdapter(saImageItems);
								mGridView
										.setOnItemClickListener(WeihuCanzhuolistActivity.this);
								

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WeihuCanzhuolistActivity.this,
										true);
							} else {
								ToastUtil.show(WeihuCanzhuolistActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(WeihuCanzhuolistActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(WeihuCanzhuolistActivity.this,
								"网络开小差了，请重试！");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(WeihuCanzhuolistActivity.this);
		}
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The editor gets the shop id; the new table shows up through onResume's reload when the
		// user comes back.
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(WeihuCanzhuolistActivity.this,
					CanzhuoweihuActivity.class);
			in.putExtra("sjdpid", sjdpid);
			startActivity(in);

		default:
			break;
		}

	}

	/**
	 * Sends a delete request for one table id behind a loading dialog. The dialog is created once
	 * and reused, and both listeners dismiss it.
	 */
	private void DelectCanzhuo(long tableid) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(WeihuCanzhuolistActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(WeihuCanzhuolistActivity.this);
		}
		mLoadingDialog.setTitle("删除中");
		mLoadingDialog.show();
		// 网络请求
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tableid", tableid);
		LlJsonHttp request = new LlJsonHttp(WeihuCanzhuolistActivity.this, Method.POST,
				"ms/DelFtableServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("response", response);
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// After a successful delete, the list reloads from the first page
								// so the removed table disappears.
								loadData(1);
								ToastUtil.show(WeihuCanzhuolistActivity.this,
										jsonObject.getString("desc"));

							} else {
								ToastUtil.show(WeihuCanzhuolistActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(WeihuCanzhuolistActivity.this,
									"解析数据异常！");
							// Even when the reply can't be parsed, the list is reloaded so the
							// grid matches what the server holds.
							loadData(1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoadingDialog.dismiss();
						ToastUtil.show(WeihuCanzhuolistActivity.this, "网络错误！");
					}

				});

		rq.add(request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择服务员返回后绑定到餐桌
		if (requestCode == 9 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				faren = bundle.getString("faren");
				id = bundle.getLong("id");
				tableid = bundle.getLong("tableid");
				Commet(id, tableid);
			}
		}
	}

	private String faren;
	private long id;
	private long tableid;

	/**
	 * Binds waiter id to table id on the server, then reloads the list on success. It handles flat
	 * 99 the same way loadData does.
	 */
	private void Commet(long id, long tableid) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(WeihuCanzhuolistActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("waiterid", id);
		reMap.put("tableid", tableid);
		LlJsonHttp request = new LlJsonHttp(WeihuCanzhuolistActivity.this, Method.POST,
				"ms/BDWaitersServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WeihuCanzhuolistActivity.this,
										"绑定餐桌成功！");
								loadData(page);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WeihuCanzhuolistActivity.this,
										true);
							} else {
								ToastUtil.show(WeihuCanzhuolistActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(WeihuCanzhuolistActivity.this,
									"解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(WeihuCanzhuolistActivity.this, "网络错误！");
					}

				});

		rq.add(request);

	}

	/**
	 * Offers two actions for a table. Binding a waiter opens the picker with mark 1 and the table
	 * id and waits for its result under code 9. Deleting calls DelectCanzhuo directly.
	 */
	private void ShowDialog(int tableno, final long tableid) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("操作" + tableno + "号餐桌")
				.setNegativeButton("绑定服务员", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent in7 = new Intent();
						in7.setClass(WeihuCanzhuolistActivity.this,
								FuwuyuanListActivity.class);
						in7.putExtra("sjdpid", sjdpid);
						in7.putExtra("mark", 1);
						in7.putExtra("tableid", tableid);
						startActivityForResult(in7, 9);
					}
				}

				)
				.setPositiveButton("删除餐桌", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DelectCanzhuo(tableid);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Asks the user to confirm deleting the table. The cancel button does nothing and lets the
	 * dialog close.
	 */
	private void ShowDialog1(int tableno, final long tableid) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否删除" + tableno + "号餐桌")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}

				)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DelectCanzhuo(tableid);
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the bean at the tapped position from listAll, which holds the same order as the
		// grid rows built in loadData.
		ShowDialog1(listAll.get(position).getTableno(), listAll.get(position)
				.getTableid());
	}
}
