/*
 * Shows per-status order counts for the signed shop and opens the order list for the tapped
 * status. onCreate takes qianYueId from the application's user. onCreateView sets up the list,
 * adapter and tuan value, then requests data. onResume requests again, so counts reload whenever
 * the fragment returns to the foreground. getData posts markingJin=1, qianYueId and tuan, maps the
 * response's obj into one OrderCountBean and hands it to the adapter. The adapter reports taps
 * through onItemClicked, which picks the target screen by row position and forwards the same
 * marking and tuan.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solnerio.app.adapter.OrderCountListAdapter;
import com.solnerio.app.bean.OrderCountBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.DaijiedanOrderActivity;
import com.solnerio.app.shop.order.ShopOrderBreakActivity;
import com.solnerio.app.shop.order.ShopOrderComplainActivity;
import com.solnerio.app.shop.order.ShopOrderConfirmActivity;
import com.solnerio.app.shop.order.ShopOrderReturnActivity;
import com.solnerio.app.shop.order.ShopOrderSubscribeActivity;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家订单管理界目界面
 */
public class TodayOrderFragment extends Fragment implements
		ItemSelectedListener {

	private SolnerioApplication app;
	private long id;
	private ListView mListView;

	/**
	 * Value 1 is sent under markingJin, both in the count request and in the extras given to every
	 * order screen.
	 */
	private final int action = 1;// 标记action是今天还是统计

	// 今日或者是历史的标记
	private final String markingJin = "markingJin";


	private OrderCountBean bean;// 订单统计的模型
	private OrderCountListAdapter adapter;
	private RequestQueue rq;

	/**
	 * Read from the hosting activity's intent; 0 when that extra is absent.
	 */
	private int tuan;// 是否是毯子签约商户
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SolnerioApplication) getActivity().getApplication();
		// Read once here, so a different signed user is only picked up when the fragment is
		// recreated.
		id = app.getUser_2().getQianYueId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.item_listview_orderquery,
				container, false);

		mListView = (ListView) rootView.findViewById(R.id.listView1);
		adapter = new OrderCountListAdapter(getActivity());
		adapter.setOnItemSelectedListener(this);
		mListView.setAdapter(adapter);
		tuan = getActivity().getIntent().getIntExtra("tuan", 0);
		getData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		getData();
	}

	/**
	 * 自动获取订单统计模型对象
	 */
	public void getData() {
		// The queue is fetched on first use and reused for later reloads.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put(markingJin, action);
		reMap.put("qianYueId", id);
		reMap.put("tuan", tuan);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"shop/ChlOrderNumServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// The server reports status in "flat"; only 0 is treated as success,
							// and anything else shows the server's "desc" text.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 当请求正常之后
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(
										obj.toString(), OrderCountBean.class);
								// The adapter receives one bean holding all counts rather than a
								// list of rows.
								adapter.notiDataChange(bean);
							} else {
								ToastUtil.show(
										getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// A malformed reply is only logged, so the list keeps the counts it
							// showed before.
							e.printStackTrace();
						}
					}

				}, null);
		rq.add(request);
	}

	/**
	 * Selection changes are ignored; only clicks lead anywhere.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// For example, tapping position 2 opens ShopOrderConfirmActivity with markingJin 1 and the
		// current tuan.
		Intent in = new Intent();
		Bundle b = new Bundle();
		b.putInt(markingJin, action);
		b.putInt("tuan", tuan);
		in.putExtras(b);
		switch (position) {
		case 0:// 待接单
			in.setClass(getActivity(), DaijiedanOrderActivity.class);
			break;
		case 1:// 预约
			in.setClass(getActivity(), ShopOrderSubscribeActivity.class);
			break;
		case 2:// 已确定
			in.setClass(getActivity(), ShopOrderConfirmActivity.class);
			break;
		case 3:// 已拆单
			in.setClass(getActivity(), ShopOrderBreakActivity.class);
			break;
		case 4:// 投诉
			in.setClass(getActivity(), ShopOrderComplainActivity.class);
			break;
		case 5:// 退货
			in.setClass(getActivity(), ShopOrderReturnActivity.class);
			break;
		}
		startActivity(in);
	}

}
