/*
 * Lists the signed-in user's already listed products in a paged pull-to-refresh list and lets the
 * user pick items to take down. loadData fetches one page, with page and total driving paging: a
 * page-1 response replaces listAll and later pages append to it. Check changes from the adapter
 * are written into listAll and show or hide the take-down button. delSelect sends the selected
 * product ids and reloads from page 1 on success. The title count listener must be set before the
 * first response arrives, because every parsed list response reports the list size through it.
 */
package com.solnerio.app.shop.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 已经上传的fragment
 *
 */
public class HadAddFragment extends Fragment implements ItemSelectedListener,IXListViewListener {
	private XListView mXListView;
	private PutAwayAdapter adapter;
	private List<PutAwayBean> listAll;
	private final int MARKING = 2;
	private final String DIV = ",";
	/**
	 * The 1-based page last requested; loadData sends it, and a failed load rolls it back.
	 */
	private int page = 1;
	/**
	 * Holds the response's total field, compared with page as a page count; it stays -1 until a
	 * successful response, and onLoadMore then stops without making a request.
	 */
	private int total = -1;
	private RequestQueue rq;
	SolnerioApplication app;
	private Button buDele;//下架
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/**
	 * The listener receives the list size under index 1 after each parsed list response.
	 */
	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l){
		mTitleNumberChangeListener = l;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment,container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		loadData();
		buDele.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		return rootView;
	}
	
	private LoadingDialog mLoadingDialog;
	
	/**
	 * 下架选中的商品
	 */
	protected void delSelect() {
		// The dialog is created once and reused for every take-down request.
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("下架中");
		}
		mLoadingDialog.show();
		// Joins the selected ids with commas: ids 12 and 40 give "12,40,", and the trailing
		// separator is removed below to give "12,40".
		StringBuilder sb = new StringBuilder();
		for(PutAwayBean p :listAll){
			if(p.isSelected()){
				sb.append(p.getProductid())
				.append(DIV);
			}
		}
		sb.deleteCharAt(sb.length()-1);
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productIds", sb.toString());
		
		LlJsonHttp request = new LlJsonHttp(getActivity(), 
				Request.Method.GET, 
				"shop/UpdateShopProdServlet", reMap, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success. The server's desc text is shown in both
							// branches, but only success reloads the list from page 1.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								onRefresh();
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This is also reached after a JSON parse failure, so the dialog closes in
						// that case too.
						mLoadingDialog.dismiss();
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络连接失败");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next response replace the list. The take-down button
		// stays hidden until an item is checked again.
		page = 1;
		loadData();
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// With no successful load yet, there is no page count to page against.
		if(total == -1){
			mXListView.stopLoadMore();//停止加载
			return;
		}
		// Example: with total 3 and page 2, page becomes 3 and is fetched; at page 3 the user is
		// told everything is loaded.
		if (total > page) {
			page++;
			loadData();
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("page", page);

		LlJsonHttp request = new LlJsonHttp(getActivity(), 
				Request.Method.GET, 
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The list is created on the first response. Page 1 clears it before parsing, so a
				// page-1 response that is rejected or fails to parse leaves the list empty.
				if (listAll == null) {
					listAll = new ArrayList<PutAwayBean>();
				} else if (page == 1) {
					listAll.clear();
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null
							&& jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// obj and upperList are read as strings and then parsed again as JSON.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						total = obj.getInt("total");
						JSONArray array = new JSONArray(obj.getString("upperList"));
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							// Entries that Gson cannot map are skipped, so the list may hold fewer
							// items than the array.
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
							}
						}
						// The adapter is built once, with this fragment as its check listener and
						// the shared queue attached; later pages only push the updated list to it.
						if (adapter == null) {
							adapter = new PutAwayAdapter(getActivity(), listAll,0);
							adapter.setOnItemSelectedChangeListener(HadAddFragment.this);
							adapter.setRequestQueue(rq);
							mXListView.setAdapter(adapter);
						} else {
							adapter.notiDataChange(listAll);
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.show(getActivity(), jsonObject.getString("desc"));
					}
					mTitleNumberChangeListener.onTitleNumberChanged(1, listAll.size());
				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes the increment from onLoadMore so the same page is requested next
					// time; page 1 is never decremented.
					if (page > 1) page--;
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback as for a parse failure, so a failed next page can be retried.
				if (page > 1) page--;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(getActivity(), "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position,boolean checked) {
		// Ignores callbacks when there are no items to index into.
		if(listAll == null || listAll.size() == 0)return;
		listAll.get(position).setSelected(checked);//设置是否选中给数组
		// The button shows while at least one item is checked, not only the item that just
		// changed.
		if(isSomeItemSelected()){
			buDele.setVisibility(View.VISIBLE);
			buDele.setText("下架");
		}else {
			buDele.setVisibility(View.GONE);
		}
		
	}
	
	private boolean isSomeItemSelected(){
		boolean selected = false;
		if(listAll != null){
			for(PutAwayBean p :listAll){
				if(p.isSelected()){
					selected = true;
					break;
				}
			}
		}
		return selected;
	}
	/**
	 * Requires a loaded list and adapter. It checks or clears every item, then reuses
	 * onItemSelectedChanged on index 0, which sets that item to the value setList already gave it,
	 * to update the take-down button.
	 */
	public void onSelectedAll(boolean isSelected) {
		setList(isSelected);
		if(isSelected){
			onItemSelectedChanged(0, isSelected);
		}else{
			onItemSelectedChanged(0, isSelected);
		}
	}

	/**
	 * 选中和取消选中 item
	 * @param b
	 */
	protected void setList(boolean b) {
		int size = listAll.size();
		for(int i=0;i<size;i++){
			listAll.get(i).setSelected(b);
		}
		adapter.notiDataChange(listAll);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClicked(int position) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// A shared static flag set to 1 triggers a single reload on resume and is then reset to 0.
		if(RefreshUtil.isMobileHadRefresh == 1){
			onRefresh();
			RefreshUtil.isMobileHadRefresh = 0;
		}
	}

}
