/*
 * Lists a user's listed direct-sale products (marking 1) page by page, with pull-to-refresh,
 * load-more, row selection and bulk removal. loadData posts marking, qianYueId and page to
 * brand/BrandGoodsWeiServlet. It appends the parsed PutAwayBean rows to listAll and builds the
 * adapter on the first success. The page and total fields steer onRefresh and onLoadMore.
 * Selection is stored on the beans through onItemSelectedChanged, and delSelect sends the selected
 * prodids to shop/ProdRemoveServlet, then reloads from page 1. onResume reloads page 1 when
 * RefreshUtil.isBrandHadRefresh is 1.
 */
package com.solnerio.app.shop.fragment;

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
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackTokenActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayAndBackActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandPutAwayHadFragment extends Fragment implements
		ItemSelectedListener, XListView.IXListViewListener {

	private XListView mXListView;
	private PutAwayAdapter adapter;
	
	/**
	 * List shared with the adapter. It is null until the first response, cleared when page 1 is
	 * reloaded, and appended to when later pages arrive.
	 */
	private List<PutAwayBean> listAll;
	
	private ProgressLinearLayout mProgressLinearLayout;
	
	private RequestQueue rq;
	private final int MARKING = 1;//已上架直营
	private final String DIV = ",";
	
	SolnerioApplication app;

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment, container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		// The progress view stays up until the first response calls showContent in loadData.
		mProgressLinearLayout.showProgress();
		app = (SolnerioApplication) getActivity().getApplication();
		loadData();
		return rootView;
	}
	
	private LoadingDialog mLoadingDialog;
	/**
	 * Joins the prodid of every selected bean with commas, for example selected ids 12 and 40 give
	 * "12,40", and sends them as one prodId parameter. The loading dialog is created on first use
	 * and reused afterwards.
	 */
	protected void delSelect() {
		if(mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		StringBuilder sb = new StringBuilder();
		for(PutAwayBean p: listAll){
			if(p.isSelected()){
				sb.append(p.getProdid()).append(",");
			}
		}
		// Drops the trailing comma the loop leaves after the last id.
		sb.deleteCharAt(sb.length()-1);
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET, "shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject!=null && jsonObject.has("flat")&&jsonObject.getInt("flat") == 0){
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								// A successful removal calls onRefresh, which resets to page 1 so
								// the removed rows disappear from the reloaded list.
								onRefresh();
							}else{
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The adapter position indexes listAll directly, so the adapter must show rows in the same
		// order as this list.
		listAll.get(position).setSelected(checked);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//被标记需要刷新时重新加载第一页
		if(RefreshUtil.isBrandHadRefresh == 1){
			page=1;
			loadData();
			// The flag is reset after the reload is issued, so later resumes skip reloading until
			// something sets it to 1 again.
			RefreshUtil.isBrandHadRefresh = 0;
		}
	}
	
	@Override
	public void onItemClicked(int position) {
		if(listAll == null || listAll.size() == 0){
			return;
		}
		
		PutAwayBean bean = listAll.get(position);
		if(bean.getTokenid()==-1 || bean.getTokenid() == 0){//不是代币
			// The whole bean travels to the next screen through the application object; only a few
			// fields go into the intent extras.
			app.setBean(bean);
			Intent in = new Intent(); 
			in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
			Bundle b = new Bundle();
			b.putInt("upOrDown", 2);
			b.putInt("mark", bean.getMark());
			b.putString("unit", bean.getUnit());
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}else{
			Intent in = new Intent(); 
			in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("upOrDown", 2);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}
	}
	
	/**
	 * page is the 1-based page last requested. total is the last page number the server reported,
	 * and it stays -1 until a successful response sets it.
	 */
	private int page = 1;
	private int total = -1;
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData();
		
	}

	@Override
	public void onLoadMore() {
		// Before any total is known, load-more re-requests the current page without advancing.
		// Once total is known, with total 3, page 3 shows the "all loaded" toast, while page 2
		// advances to 3 and loads it.
		if(total == -1){
			loadData();
			return;
		}
		if(page>=total){
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}else{
			page++;
			loadData();
		}
	}
	
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(),Request.Method.POST, "brand/BrandGoodsWeiServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressLinearLayout.showContent();
				// The first response only creates the list. After that, a page-1 response clears
				// the list before new rows are appended, so a refresh replaces rows while later
				// pages add to them.
				if(listAll == null){
					listAll = new ArrayList<PutAwayBean>();
				}else if(page == 1){//加载更多的时候不需要清空
					listAll.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				// Both indicators are stopped because this same callback serves refresh and
				// load-more.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				
				try {
					Log.e("response",response);
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject!=null && jsonObject.has("flat")&&jsonObject.getInt("flat") == 0){
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("upperList"));
						total = obj.getInt("total");
						int size = array.length();
						PutAwayBean bean;
						for(int i=0;i<size;i++){
							JSONObject json = array.getJSONObject(i);
							// Each malformed item is skipped on its own, so one bad entry does not
							// drop the rest of the page.
							try{
								bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								listAll.add(bean);
							}catch (JsonSyntaxException e) {
								continue;
							}
						}
						
						// The first successful load wires the adapter with the selection listener
						// and the shared queue; later loads only notify it.
						if(adapter == null){//首次加载
							adapter = new PutAwayAdapter(getActivity(), listAll,1);
							adapter.setOnItemSelectedChangeListener(BrandPutAwayHadFragment.this);
							adapter.setRequestQueue(rq);
							mXListView.setAdapter(adapter);
						}else{
							adapter.notiDataChange(listAll);
							adapter.notifyDataSetChanged();
						}
						
						if(listAll==null||listAll.size()==0){
							mProgressLinearLayout.showErrorText("还没有已上架直营产品，您可以进入品牌商城购买看中的产品，然后上架销售");
						}
						
					}else{
						ToastUtil.show(getActivity(), jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Undoing the increment from onLoadMore means the next load-more asks for the
					// same page again. For example, a failed page 3 falls back to 2, and the next
					// load-more retries 3.
					if(page > 1){
						page--;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(page > 1){
					page--;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		});
		rq.add(request);
	}
	
	/**
	 * Returns true as soon as any bean is selected. It returns false when the list is still null
	 * or nothing is selected.
	 */
	private boolean isSomeItemSelected(){
		if(listAll != null){
			for(PutAwayBean p: listAll){
				if(p.isSelected()){
					return true;
				}
				
			}
		}
		
		return false;
	}
	
}
