/*
 * Lists products from a paged server query and lets the user select several of them for removal or
 * open one for editing. loadData posts the current page and appends parsed PutAwayBean items to
 * listAll, which the adapter and the selection handlers share. A response to a page-1 request
 * clears the list first. Pull-to-refresh, onResume and a successful delete reset page to 1, while
 * onLoadMore advances page until it reaches total. The adapter's selection callbacks show or hide
 * the delete button, and delSelect sends the chosen prodids as one comma-joined string.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiPutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldoutListFragment extends Fragment implements XListView.IXListViewListener,
		ItemSelectedListener, PopSelectTwoItems.OnSelectedItemListener {

	/**
	 * MARKING is sent as the marking parameter on every list request, and DIV joins prodids in
	 * delSelect.
	 */
	private final int MARKING = 2;
	private final String DIV=",";
	private XListView mXListView;
	private SudiPutAwayAdapter adapter;
	private List<PutAwayBean> listAll;
	private RequestQueue rq;
	private Button buDele;
	private LoadingDialog mLoadingDialog;
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/**
	 * page is 1-based. total stays -1 until a successful response, and while it is -1 onLoadMore
	 * reloads the current page instead of advancing.
	 */
	private int page = 1;
	private int total = -1;

	/**
	 * Index that onSelectedItem uses to pick the bean from listAll.
	 */
	private int postion;
	SolnerioApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.putaway_not_fragment,
				container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);

		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication)getActivity().getApplication();
		// onResume also calls onRefresh, so a newly shown fragment can send two page-1 requests.
		loadData();
		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		return rootView;
	}

	public void reGetData() {
		// The shared flag is reset to 0 after reloading, so later calls do nothing until someone
		// sets it to 1 again.
		if (RefreshUtil.isMobileNotRefresh == 1) {
			page = 1;
			loadData();
			RefreshUtil.isMobileNotRefresh = 0;
		}
	}

	protected void delSelect() {
		// For example, if the selected prodids are 5 and 9, the loop builds "5,9,". The
		// deleteCharAt below trims this to "5,9". When nothing is selected the builder stays empty
		// and no request is sent.
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		if(sb.length()!=0){
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(getActivity());
				// The title is set only when the dialog is first created, and the same dialog is
				// then reused.
				mLoadingDialog.setTitle("删除中");
			}
			mLoadingDialog.show();
			sb.deleteCharAt(sb.length()-1);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());

			LlJsonHttp request = new LlJsonHttp(getActivity(),
					Method.POST, "shop/ProdRemoveServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if ((jsonObject != null)
										&& jsonObject.has("flat")
										&& (jsonObject.getInt("flat") == 0)) {
									ToastUtil.show(getActivity(),
											jsonObject.getString("desc"));
									// Reloading page 1 drops the removed rows and hides the delete
									// button.
									onRefresh();
								} else {
									ToastUtil.show(getActivity(),
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure only clears the spinner, with no message, and the
							// selection is left as it was.
							mLoadingDialog.dismiss();
						}
					});
			rq.add(request);
		}
	}

	public void setOnTitleNumberChangeListener(
			TitleNumberChangeListener listener) {
		mTitleNumberChangeListener = listener;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {

		// For example, total 3 with page 3 shows the end message and stops, while page 2 moves to
		// page 3 and loads it.
		if (total == -1) {
			loadData();
		} else if (page >= total) {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		} else {
			page++;
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", ShopSP.getQianyueid(getActivity()));
		reMap.put("page", page);
		// The page is captured at send time so the response decides whether to clear by the page
		// it actually asked for, even if page changed meanwhile.
		final int requestPage = page;
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"brand/BrandGoodsWeiServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {// 加载成功，listen返回数据

						mXListView.stopLoadMore();// 加载也数据停止方法
						mXListView.stopRefresh();// 刷新停止方法

						// The first response creates the list, and later page-1 responses empty it
						// before parsing. This means a page-1 reply that fails to parse leaves the
						// list empty.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (requestPage == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if ((jsonObject != null)
									&& jsonObject.has("flat")
									&& (jsonObject.getInt("flat") == 0)) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(obj
										.getString("upperList"));
								// total is compared against page in onLoadMore, so it acts as the
								// page count.
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									PutAwayBean bean;
									// Entries Gson cannot map are skipped one at a time, and the
									// rest of the page is still added.
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}

								}

								// The adapter is built once, on the first successful response,
								// with this fragment as its selection listener. Later responses
								// hand it the same list through notiDataChange.
								if (adapter == null) {

									adapter = new SudiPutAwayAdapter(
											getActivity(), listAll, 0);
									adapter.setOnItemSelectedChangeListener(SoldoutListFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);

								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(getActivity(), jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling page back means the next load-more asks for the same page
							// again. For example, page 3 failing returns page to 2.
							if (page > 1) {
								page--;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {// 加载失败
						mXListView.stopLoadMore();// 加载也数据停止方法
						mXListView.stopRefresh();// 刷新停止方法
						// The same rollback applies to network errors. Page 1 is never lowered
						// below 1.
						if (page > 1) {
							page--;
						}
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position indexes listAll directly, so it must match the adapter's row order. The delete
		// button is then shown whenever at least one bean is selected.
		listAll.get(position).setSelected(checked);
		if(isSomeItemSelected()){
			buDele.setVisibility(View.VISIBLE);
		}else{
			buDele.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClicked(int position) {

		// An empty or unloaded list ignores the click. Otherwise the bean's fields go to
		// PutAwayActivity as extras.
		if (listAll != null && listAll.size() != 0) {
			PutAwayBean bean = listAll.get(position);

			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayActivity.class);
			in.putExtra("productId", bean.getProductid());
			in.putExtra("funcid", bean.getFuncid());
			in.putExtra("stockres", bean.getStockres());
			in.putExtra("name", bean.getName());
			in.putExtra("price", bean.getCardprice());
			in.putExtra("prodid", bean.getProdid());
			in.putExtra("unit", bean.getUnit());
			in.putExtra("guige", bean.getGuige());
			startActivity(in);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
	/**
	 * Returns at the first selected bean, and returns false while listAll is still null.
	 */
	private boolean isSomeItemSelected(){
		boolean result=false;
		if(listAll!=null){
			for(PutAwayBean p:listAll){
				if(p.isSelected()){
					result=true;
					break;
				}
			}
		}
		return result;
	}


	 @Override
		    public void onSelectedItem(int itemId) {
			 // Both branches hand the bean over through app.setBean instead of the Intent, and
			 // pass upOrDown 1 plus the product id. Item 0 also sends the bean's mark and opens
			 // the mobile screen, and any other item opens PutAwayAndBackToken2Activity.
			 PutAwayBean bean=listAll.get(postion);
			 
			 if(itemId==0){
				 Intent in = new Intent();
					in.setClass(getActivity(), PutAwayAndBackInMobileActivity.class);
					Bundle b = new Bundle();
					app.setBean(bean);
					b.putInt("mark", bean.getMark());
					b.putInt("upOrDown", 1);
					b.putLong("id", bean.getProductid());
					in.putExtras(b);
					startActivity(in);
			 }else{
				 Intent in = new Intent();
					in.setClass(getActivity(), PutAwayAndBackToken2Activity.class);
					Bundle b = new Bundle();
					app.setBean(bean);
					b.putInt("upOrDown", 1);
					b.putLong("id", bean.getProductid());
					in.putExtras(b);
					startActivity(in);
			 }
		 }
}
