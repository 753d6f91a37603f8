/*
 * Shows the member's collected shops as a paged list fetched from MyShopCollectServlet with
 * marking 0, and lets the user refresh, page forward, open an entry or delete one. curPage,
 * totalPage and mycollects are shared by the load, refresh and load-more paths. totalPage set to
 * -1 makes the next load response clear the list before appending, and any other value makes it
 * append. A delete runs through a confirmation dialog, then a POST to DeleteShopCollectServlet,
 * and removes the row only after the server answers with flat 0.
 */
package com.solnerio.app.wode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyCollectAdapter;
import com.solnerio.app.bean.MyCollect;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShopActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员计划收藏店铺页面
 * 
 */
public class HuiYuanCollectDianPuFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView listView;//显示列表
	private MyCollectAdapter collectAdapter;//数据适配器
	/**
	 * Created once in onCreateView and handed to the adapter; every later change mutates this same
	 * instance in place and then calls notifyDataSetChanged, so replacing it would disconnect the
	 * adapter.
	 */
	public List<MyCollect> mycollects;//收藏列表数据
	private RequestQueue rq;
	public int dingDanId = 0;//订单ID

	public int curPage = 1;//当前页    默认为1
	/**
	 * When -1, the next load response clears mycollects; after a successful parse it holds
	 * obj.total from the server, which onLoadMore treats as the page count.
	 */
	public int totalPage = -1;//总页数   默认为-1

	private EmptyLayout emptyLayout;

	/**
	 * Retrying resends the current curPage and totalPage, so after a failed first load it requests
	 * page 1 again and still replaces the list.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadMyXiaoFei();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_mycollect,
				container, false);
		listView=(XListView)rootView.findViewById(R.id.listView);
		
		// Must exist before loadMyXiaoFei runs, because the response handler clears and fills it.
		mycollects = new ArrayList<MyCollect>();
		collectAdapter = new MyCollectAdapter(getActivity(), this);
		collectAdapter.setCollectList(mycollects);
		collectAdapter.setOnItemSelectedListener(this);
		listView.setAdapter(collectAdapter);
		//允许上拉加载、下拉刷新
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		//条目点击处理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The list view's positions are taken to run two ahead of mycollects indexes, so
				// position 2 opens index 0.
				MyCollect bean = mycollects.get(position - 2);
				Intent intent;
				if (bean.getIfDp() == 1) {//ifDp==1跳转到里长详情页面
					intent = new Intent(getActivity(),NearLifeDetailActivity.class);
					// The detail screen gets the item's productId and distance, while the shop
					// screen gets only the productId under QIANYUEID.
					intent.putExtra("CURPRODUCTID", bean.getProductId());
					intent.putExtra("Dist", bean.getDist());
				} else {//否则跳转到店铺页面
					intent = new Intent(getActivity(),ShowShopActivity.class);
					intent.putExtra("QIANYUEID", bean.getProductId());
				}
				startActivity(intent);
			}
		});

		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// The loading view shows until a response calls showEmpty; when rows do arrive, no state
		// change is made in this class.
		emptyLayout.showLoading();//显示加载中页面

		// The first request uses curPage 1 and totalPage -1, so its result replaces the list.
		loadMyXiaoFei();
		return rootView;
	}

	/**
	 * Set when a delete is confirmed.
	 */
	public int deleteposition;//删除收藏项目的下标

	/**
	 * @param productId   收藏的id
	 *    删除收藏项目
	 */
	public void deleteCollect(final int productId) {
		// The queue is fetched lazily and reused by both request methods.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Callers pass MyCollect.getId(), the collection record's id, not its productId.
		reMap.put("id", productId);
		LlJsonHttp request = new LlJsonHttp(getActivity(),Request.Method.POST, "DeleteShopCollectServlet", reMap,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success; if desc is missing, getString throws before
							// the row is removed and the outer catch only prints the trace.
							if(jsonObject !=null && jsonObject.has("flat")&&jsonObject.getInt("flat") == 0 ) {
								String desc = jsonObject .getString("desc");
								ToastUtil.show(getActivity(), desc);
								// Removes the row whose id was sent, wherever it now sits in the
								// list.
								for (int i = 0; i < mycollects.size(); i++) {
									if (mycollects.get(i).getId() == productId) {
										mycollects.remove(i);
										break;
									}
								}
								// This runs even when no row matched, for example when the list
								// was refreshed before the response arrived.
								collectAdapter.notifyDataSetChanged();
							}else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(getActivity(), desc);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "网络错误!");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// Resetting totalPage to -1 makes the response replace the list instead of appending to
		// it.
		dingDanId = 0;
		curPage = 1;
		totalPage = -1;
		loadMyXiaoFei();
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3, a curPage of 2 loads page 3 and a curPage of 3 shows the toast; a
		// totalPage of 1 or -1 never loads more.
		if (totalPage > 1 && curPage + 1 <= totalPage) {
			curPage++;
			loadMyXiaoFei();
		} else {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载收藏数据
	 */
	public void loadMyXiaoFei() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// marking 0 selects shop collections; the product fragment sends 1 to the same servlet.
		reMap.put("cId", CommonUtil.getVipId(getActivity()));
		reMap.put("curPage", curPage);
		reMap.put("point", CommonUtil.DEFAULT_POINT);
		reMap.put("marking", 0);
		LlJsonHttp request = new LlJsonHttp(getActivity(),Request.Method.POST, "MyShopCollectServlet", reMap,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Both indicators are stopped whichever gesture started the request.
						listView.stopLoadMore();
						listView.stopRefresh();
						//总页数为-1时(刷新)先清空已有数据
						if (totalPage == -1) {
							// The clear happens before the body is parsed, so on a refresh even an
							// unparsable response empties the list.
							mycollects.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.has("flat")&&jsonObject.getInt("flat") == 0 )
							{
								JSONObject jsonOb = new JSONObject(jsonObject.getString("obj"));
								// This is read as the number of pages, not the number of rows.
								totalPage = jsonOb.getInt("total");

								JSONArray jArray = new JSONArray(jsonOb.getString("shopList"));
								int len = jArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A row Gson cannot map is dropped and the remaining rows
									// still load.
									try {
										MyCollect myCollect = VolleyHttp.getGson().fromJson(
														json.toString(),
														MyCollect.class);
										mycollects.add(myCollect);
									} catch (JsonSyntaxException e) {

									}
								}
								collectAdapter.notifyDataSetChanged();
								// The empty view is judged on the merged list, so an empty later
								// page keeps the earlier rows.
								if (mycollects.size() == 0) {//若没有数据，显示暂无数据
									emptyLayout.showEmpty("没有收藏的里长，您可以收藏喜欢的里长，以方便查找！");
								}
							}
							else {
								emptyLayout.showEmpty("没有收藏的里长，您可以收藏喜欢的里长，以方便查找！");
							}
						} catch (JSONException e) {
							emptyLayout.showEmpty("JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The list, curPage and totalPage are left as they were; only the
						// indicators stop.
						listView.stopLoadMore();
						listView.stopRefresh();
						ToastUtil.show(getActivity(), "没有数据!");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(final int position,boolean checked) {
		AlertDialog dialog = new AlertDialog.Builder(this.getActivity()).setTitle("提示")
						.setMessage("确定删除该收藏吗？")
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {

							}
						})
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								deleteposition = position;
								// The row is looked up when the user confirms, not when the dialog
								// opens, so it uses whatever the list holds at that moment.
								MyCollect bean = mycollects.get(position);
								deleteCollect(bean.getId());
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onItemClicked(int position) {
		Intent intent;
		// Here position indexes mycollects directly, without the offset of two that the list
		// view's click listener applies.
		MyCollect bean = mycollects.get(position);
		if (bean.getIfDp() == 1) {
			intent = new Intent(getActivity(), NearLifeDetailActivity.class);
			intent.putExtra("CURPRODUCTID", bean.getProductId());
			intent.putExtra("Dist", bean.getDist());
		} else {
			intent = new Intent(getActivity(), ShowShopActivity.class);
			intent.putExtra("QIANYUEID", bean.getProductId());
		}
		startActivity(intent);
	}
}
