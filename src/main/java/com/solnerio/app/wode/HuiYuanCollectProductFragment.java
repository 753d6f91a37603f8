/*
 * Shows the member's collected products as a paged list fetched from MyShopCollectServlet with
 * marking 1, with loading, retry, delete and navigation paths. curPage, totalPage and mycollects
 * are shared between the load and load-more handlers. totalPage set to -1 makes the next parsed
 * response replace the list instead of appending to it. A delete confirmed in a dialog posts to
 * DeleteShopCollectServlet and removes the matching row only after flat 0. Taps reach
 * onItemClicked, which picks a service-detail, product-detail or shop screen from ifDp and mark.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyCollectAdapter;
import com.solnerio.app.bean.MyCollect;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShopActivity;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity2;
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
 * 我的会员计划收藏产品页面
 * 
 */
public class HuiYuanCollectProductFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener , ItemSelectedListener{	
	private XListView listView;//显示列表
	private MyCollectAdapter collectAdapter;//数据适配器
	/**
	 * Shared with the adapter by reference; it is only mutated in place and followed by
	 * notifyDataSetChanged.
	 */
	public List<MyCollect> mycollects;//收藏列表数据
	private RequestQueue rq;
	public int dingDanId = 0;//订单ID

	public int curPage = 1;//当前页
	/**
	 * -1 until the first successful parse; afterwards it holds obj.total and bounds onLoadMore.
	 */
	public int totalPage = -1;//总页数

	private EmptyLayout emptyLayout;
	/**
	 * Retry reloads with the current paging state, so a failed first load asks for page 1 again.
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
		
		mycollects = new ArrayList<MyCollect>();
		collectAdapter = new MyCollectAdapter(getActivity(), this);
		collectAdapter.setCollectList(mycollects);
		collectAdapter.setOnItemSelectedListener(this);
		listView.setAdapter(collectAdapter);
		//禁止下拉刷新
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);

		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		//点击请求数据
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		emptyLayout.showLoading();

		// Starts with page 1 and totalPage -1, so the first response fills an empty list.
		loadMyXiaoFei();
		return rootView;
	}



	/**
	 * Index of the row most recently confirmed for deletion; overwritten by each
	 * confirmation.
	 */
	public int deleteposition;
	/**
	 * 删除收藏项目
	 * @param productId 收藏的id
	 */
	public void deleteCollect(final int productId) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The value sent is MyCollect.getId() from the confirmation dialog, the collection
		// record's id.
		reMap.put("id", productId);
		LlJsonHttp request = new LlJsonHttp(getActivity(),Request.Method.POST, "DeleteShopCollectServlet", reMap,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 is success; a missing desc makes getString throw before the
							// removal, and the catch only prints the trace, so the row stays.
							if(jsonObject !=null && jsonObject.has("flat")&&jsonObject.getInt("flat") == 0 ) {
								String desc = jsonObject .getString("desc");
								ToastUtil.show(getActivity(), desc);
								// Removes the row whose id matches the deleted collection.
								for (int i = 0; i < mycollects.size(); i++) {
									if (mycollects.get(i).getId() == productId) {
										mycollects.remove(i);
										break;
									}
								}
								// Called even if no row matched, in which case the list is
								// unchanged.
								collectAdapter.notifyDataSetChanged();
							}else {
								String desc = jsonObject .getString("desc");
								ToastUtil.show(getActivity(), desc);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "没有数据!");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		dingDanId = 0;
		curPage = 1;
		// Clears on the next response because totalPage is -1 again.
		totalPage = -1;
		loadMyXiaoFei();
	}

	@Override
	public void onLoadMore() {
		// With totalPage 4 and curPage 4, the toast shows and the indicator stops; with curPage 3,
		// page 4 is requested.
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
	 * 加载我的收藏数据
	 */
	public void loadMyXiaoFei() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(getActivity()));
		reMap.put("curPage", curPage);
		reMap.put("point", CommonUtil.DEFAULT_POINT);
		// marking 1 selects product collections; the shop fragment sends 0.
		reMap.put("marking", 1);
		LlJsonHttp request = new LlJsonHttp(getActivity(),Request.Method.POST, "MyShopCollectServlet", reMap,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.e("response", response);
						try {
							// Unlike the shop fragment, the clear sits inside the try, and it
							// still runs before the body is parsed.
							if (totalPage == -1) {
								mycollects.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject !=null && jsonObject.has("flat")&&jsonObject.getInt("flat") == 0 )
							{
								JSONObject jsonOb = new JSONObject(jsonObject.getString("obj"));
								// Read as the page count that onLoadMore compares against.
								totalPage = jsonOb.getInt("total");

								JSONArray jArray = new JSONArray(jsonOb.getString("shopList"));
								int len = jArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										MyCollect myCollect = VolleyHttp.getGson().fromJson(
														json.toString(),
														MyCollect.class);
										mycollects.add(myCollect);
									} catch (JsonSyntaxException e) {
										// The toast fires once for each row that fails to map, and
										// the other rows are still added.
										ToastUtil.show(getActivity(),R.string.data_parse_error);
									}
								}
								collectAdapter.notifyDataSetChanged();
								// Checked after merging, so an empty later page leaves the earlier
								// rows on screen.
								if (mycollects.size() == 0) {
									emptyLayout.showEmpty("没有收藏的商品，您可以收藏喜欢的商品，以方便查找！");
								}
							}
							else {
								emptyLayout.showEmpty("没有收藏的商品，您可以收藏喜欢的商品，以方便查找！");
							}

						} catch (JSONException e) {
							// On a JSON error the stack trace is printed and the error view with its
							// retry button is shown.
							e.printStackTrace();
							collectAdapter.notifyDataSetChanged();
							emptyLayout.showError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Paging state and rows are left untouched; only the indicators stop and a
						// toast shows.
						listView.stopLoadMore();
						listView.stopRefresh();
						ToastUtil.show(getActivity(), "没有数据!");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(final int position,boolean checked) {
			AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
							.setTitle("提示")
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
									// Uses the list as it stands at confirmation, so a refresh in
									// between can target a different row.
									MyCollect bean = mycollects.get(position);
									deleteCollect(bean.getId());
								}
							}).create();
			dialog.show();
	}

	@Override
	public void onItemClicked(int position) {
		MyCollect bean = mycollects.get(position);
		// ifDp 1 opens a product detail screen, and mark 5 within that case selects the service
		// variant; every other item opens the shop screen.
		if (bean.getIfDp() == 1) {
			//mark为5时跳转到服务类商品详情页面
			if(bean.getMark() == 5){
				Intent intent1 =new Intent();
				intent1.setClass(getActivity(),ZiYingProductDetailActivity2.class);
				intent1.putExtra("CURPRODUCTID", bean.getProductId());
				intent1.putExtra("Dist", bean.getDist());
				// The service detail screen also receives type 2 and bigType "service", which the
				// plain product screen does not get.
				intent1.putExtra("type", 2);
				intent1.putExtra("bigType", "service");
				startActivity(intent1);
			}else{
				Intent intent = new Intent(getActivity(), ZiYingProductDetailActivity.class);
				intent.putExtra("CURPRODUCTID", bean.getProductId());
				intent.putExtra("Dist", bean.getDist());
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(getActivity(), ShowShopActivity.class);
			// Only the productId is passed to the shop screen, under the key QIANYUEID.
			intent.putExtra("QIANYUEID", bean.getProductId());
			startActivity(intent);
		}
	}
}
