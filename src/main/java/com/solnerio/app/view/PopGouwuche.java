/*
 * Shows a cart of BrandProductBean items for one table in a popup at the bottom of the screen. A
 * header names the table or room and holds an area that sends the menu. The popup is the adapter's
 * ItemSelectedListener: each plus or minus tap edits the count in the shared list, removes items
 * that reach zero, refreshes the rows and broadcasts "action.refreshFriend". Tapping the header
 * area posts through Commet. On success the list is cleared and the window closed, and that close
 * reports action 1 to the OnSortChangeListener, which must be set beforehand.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.GouwucheAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter.OnSortChangeListener;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopGouwuche implements ItemSelectedListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private TextView zhuohao;
	private LinearLayout headerLayout;
	private LinearLayout ll_gouwuche;
	private int action = 1;
	private OnSortChangeListener sortChangeListener;
	private View rootView;
	/**
	 * The caller, the adapter and this class all use the same list object. onItemSelectedChanged
	 * and Commet change it in place, so the caller sees the edits.
	 */
	List<BrandProductBean> list;
	private String tableid; // 餐台id
	private Handler handler = new Handler();// 声明handler
	private RequestQueue requestQueue;
	private GouwucheAdapter adapter;

	public PopGouwuche(Context context, List<BrandProductBean> list,
			String tableid) {
		super();
		this.mContext = context;
		this.list = list;
		this.tableid = tableid;
		requestQueue = VolleyHttp.getAppRequestQueue(context);
		inti();
	}

	private void inti() {
		rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.check_indetity_pop, null);
		ListView listView = (ListView) rootView.findViewById(R.id.listView1);
		adapter = new GouwucheAdapter(mContext, list, tableid);
		adapter.setOnItemSelectedChangeListener(this);
		headerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.gouwuche_heard, null);
		// The header is added before setAdapter is called further down. On older Android versions,
		// ListView accepts headers only when they are added before an adapter is set.
		listView.addHeaderView(headerLayout);

		zhuohao = (TextView) headerLayout.findViewById(R.id.zhuohao);
		// The title is taken from the first item alone, so the list must hold at least one item
		// when the popup is built. Table type 1 shows the room name; any other type shows the
		// table number.
		if (list.get(0).getTableType() == 1) {
			zhuohao.setText(list.get(0).getRoomName() + "包间菜单");
		} else {

			zhuohao.setText(String.valueOf(list.get(0).getTableNo()) + "号桌菜单");
		}
		// 发出菜单
		ll_gouwuche = (LinearLayout) headerLayout
				.findViewById(R.id.ll_gouwuche);
		ll_gouwuche.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Commet();

			}
		});
		listView.setAdapter(adapter);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				sortChangeListener.onSortByDistance(action, null);
			}
		});
	}

	/**
	 * The request body carries only type "2". Neither the list items nor tableid are added to it.
	 */
	public void Commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", String.valueOf(2));
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,
				"ms/PutCarServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply of {"flat":0} clears the list, refreshes the rows and closes
							// the window. A flat of 99 triggers a re-login. Any other value shows
							// desc. If "flat" is missing, the getInt in the else-if throws and the
							// exception is caught below.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The list is shared, so clearing it also empties the caller's
								// copy of the cart.
								list.clear();

								adapter.notifyDataSetChanged();
								mPopupWindow.dismiss();

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(mContext, true);
							} else {
								ToastUtil.show(mContext,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(mContext, "网络开小车了，请重试！!");
					}

				});

		requestQueue.add(request);

	}

	// 显示在parent的哪哪
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// The window is placed at the bottom of the parent's window, with x and y offsets
				// of 150 pixels each.
				mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 150, 150);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnSortChangeListener(OnSortChangeListener l) {
		this.sortChangeListener = l;
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	/**
	 * 0增1减
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean addorsub) {

		// true lowers the count by one and false raises it. For example, a count of 1 with true
		// becomes 0, the item is removed, and every later position shifts down by one.
		if (addorsub) {
			list.get(position).setCount(list.get(position).getCount() - 1);
			if (list.get(position).getCount() == 0) {
				list.remove(position);
			}
		} else {
			list.get(position).setCount(list.get(position).getCount() + 1);
		}
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.setAction("action.refreshFriend");
		// Every count change is announced through a broadcast with action "action.refreshFriend".
		mContext.sendBroadcast(intent);

	}

	/**
	 * Item clicks are ignored here; only count changes are handled.
	 */
	@Override
	public void onItemClicked(int position) {

	}

}
