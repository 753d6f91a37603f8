/*
 * Shows order counts per category for the signed-in user and opens the matching order list when a
 * row is tapped. onCreate reads the "tuan" extra from the host activity's intent and the qianYueId
 * from the application's user. Each onResume posts both, with markingJin set to 0, to
 * shop/ChlOrderNumServlet. When "flat" is 0, the "obj" payload is parsed into an OrderCountBean
 * and handed to the adapter. The adapter reports taps back through ItemSelectedListener, and
 * onItemClicked forwards markingJin and tuan to the activity chosen by row position.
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

public class AllOrderFragment extends Fragment implements ItemSelectedListener{
	
	private SolnerioApplication app;
	
	private RequestQueue rq;
	
	private ListView mListView;
	private OrderCountListAdapter adapter;
	private final int action = 0;
	private final String markingJin = "markingJin";//订单数量接口所需field
	private int tuan;//是否团购排期
	private long id;//签约ID
	
	private OrderCountBean bean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the host intent carries no "tuan" extra, and the same value is sent
		// with both the count request and every opened order screen.
		tuan = getActivity().getIntent().getIntExtra("tuan", 0);
		app = (SolnerioApplication) getActivity().getApplication();
		// Read once per fragment creation, so getUser_2() must already hold the signed-in user at
		// this point.
		id = app.getUser_2().getQianYueId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_listview_orderquery, container, false);
		mListView = (ListView) rootView.findViewById(R.id.listView1);

		adapter = new OrderCountListAdapter(getActivity());
		adapter.setOnItemSelectedListener(this);
		mListView.setAdapter(adapter);
		app = (SolnerioApplication) getActivity().getApplication();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so the counts update after the user returns from one of the
		// order screens opened below.
		getData();
	}
	
	public void getData(){
		// The queue is fetched lazily on the first load and then reused on later resumes.
		if(rq==null){
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put(markingJin, 0);
		reMap.put("qianYueId", id);
		reMap.put("tuan", tuan);
		Log.e("id", ""+id);

		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/ChlOrderNumServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							// Only a present "flat" equal to 0 counts as success; any other reply
							// shows "desc" and returns before the adapter is touched, so the
							// previous counts stay on screen.
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(obj.toString(), OrderCountBean.class);
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								return;
							}
												
							adapter.notiDataChange(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				},null );
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		b.putInt(markingJin, 0);
		b.putInt("tuan", tuan);
		in.putExtras(b);
		// Positions 0 to 5 each select one target activity, and all of them receive the same two
		// extras built above.
		switch (position) {
			case 0://待接单
				in.setClass(getActivity(), DaijiedanOrderActivity.class);
				break;
			case 1://预约
				in.setClass(getActivity(), ShopOrderSubscribeActivity.class);
				break;
			case 2://消费确认
				in.setClass(getActivity(), ShopOrderConfirmActivity.class);
				break;
			case 3://中断协议
				in.setClass(getActivity(), ShopOrderBreakActivity.class);
				break;
			case 4://投诉
				in.setClass(getActivity(), ShopOrderComplainActivity.class);
				break;
			case 5://退款
				in.setClass(getActivity(), ShopOrderReturnActivity.class);
				break;
			default:
				break;
		}

		startActivity(in);
	}

}
