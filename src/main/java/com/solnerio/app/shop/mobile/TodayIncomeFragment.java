/*
 * Shows today's income for the signed-in contract holder as four money totals above a paged list
 * of income entries fetched from the server. onCreateView inflates the layout and intiView binds
 * the views, registers the fragment as the XListView listener and starts the first load. onRefresh
 * and onLoadMore only change currentPage before calling loadData, so the page number is the only
 * state that differs between loads. Each successful response rewrites the totals, replaces or
 * extends listAll depending on the page, and creates the adapter once or pushes the list to the
 * existing one.
 */
package com.solnerio.app.shop.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.InComeDetailAdapter;
import com.solnerio.app.bean.InComeDetail;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日收益界面
 */
public class TodayIncomeFragment extends Fragment implements XListView.IXListViewListener {
	private TextView tvHejiMoney,tvDaodMoney,tvChuMoney,tvBankMoney;
	private final int marking = 1; 
	/**
	 * Page number sent with each request. It starts at 1, is reset by onRefresh and is incremented
	 * by onLoadMore; no path decrements it, so a failed load still leaves it advanced.
	 */
	private int currentPage = 1;
	private XListView mXListView;
	private InComeDetailAdapter adapter;
	/**
	 * Created lazily on the first successful response and handed to the adapter, which then works
	 * on this same list.
	 */
	private List<InComeDetail> listAll;
	private RequestQueue rq;
	private SolnerioApplication app;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shop_mobie_income_today_fragment, container,false);
		intiView(rootView);
		return rootView;
	}
	/**
	 * app and rq are assigned before loadData is called because the request reads the user from
	 * app and is queued on rq.
	 */
	private void intiView(View rootView) {
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		tvHejiMoney = (TextView) rootView.findViewById(R.id.textView1);
		tvDaodMoney = (TextView) rootView.findViewById(R.id.textView2);
		tvChuMoney = (TextView) rootView.findViewById(R.id.textView3);
		tvBankMoney = (TextView) rootView.findViewById(R.id.textView4);
		mXListView.setXListViewListener(this);
		app = (SolnerioApplication) getActivity().getApplication();
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		loadData();
	}
	/**
	 * 请求数据
	 */
	private void loadData() {
		// Query parameters are the page, the signed-in user's contract id, today's date from
		// TimeUtil and a fixed marking of 1.
		Map<String,Object> reMap = new HashMap<String,Object>();
		reMap.put("page", currentPage);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("date", TimeUtil.getTodayString());
		reMap.put("marking", 1);
		
		LlJsonHttp request = new LlJsonHttp(getActivity(),Method.GET,"shop/IncomeServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped before parsing, so the list leaves its
						// loading state even when the response turns out to be unusable.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(
									response);
							// A flat value of 0 marks success. Any other value, or a missing flat
							// key, shows the server's desc text instead.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								double hejiMoney,daodMoney,chuMoney,cardMoney;
								hejiMoney = jsonObject2.getDouble("hejiMoney");
								daodMoney = jsonObject2.getDouble("daodMoney");
								chuMoney = jsonObject2.getDouble("chuMoney");
								cardMoney = jsonObject2.getDouble("cardMoney");
								// The grand total is printed as the raw double, while the three
								// partial amounts go through DoubleUtil.keepTwoDecimal.
								tvHejiMoney.setText("合计收入："+hejiMoney+"元");
								// tvChuMoney receives the in-store amount daodMoney, and
								// tvDaodMoney receives the stored-value amount chuMoney. Each
								// label matches the value it shows rather than the name of the
								// view it is written to.
								tvChuMoney.setText("到店结算："+DoubleUtil.keepTwoDecimal(daodMoney)+"元");
								tvDaodMoney.setText("储值结算："+DoubleUtil.keepTwoDecimal(chuMoney)+"元");
								tvBankMoney.setText("银行卡结算："+DoubleUtil.keepTwoDecimal(cardMoney)+"元");
								JSONArray jArray = new JSONArray(jsonObject2.getString("listTinc"));
								int len = jArray.length();
								if(listAll == null){
									listAll = new ArrayList<InComeDetail>();
								}
								// Page 1 replaces the list and later pages append to it. For
								// example, a refresh after pages 1 to 3 were loaded clears all
								// three and shows only the new page 1 rows.
								if (currentPage == 1) {
									listAll.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry that Gson cannot map is skipped without notice, so
									// the list can grow by fewer rows than len.
									try {
										InComeDetail nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														InComeDetail.class);
										listAll
												.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								
								// The adapter is built once around listAll. Later responses pass
								// the list again through notiDataChange and invalidate the view so
								// it redraws.
								if(adapter == null){
									adapter = new InComeDetailAdapter(
											getActivity(), listAll);
									mXListView.setAdapter(adapter);
								}else{
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetInvalidated();
								}
								
							} else {
								ToastUtil.show(getActivity(), jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							// On a JSON error the totals and rows already shown stay unchanged.
							e.printStackTrace();
						}
					}

				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the indicators are stopped and a toast is shown;
						// the list is left as it was.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}
	@Override
	public void onRefresh() {
		currentPage =1;
		loadData();
	}
	@Override
	public void onLoadMore() {
		currentPage ++;
		loadData();
	}

}
