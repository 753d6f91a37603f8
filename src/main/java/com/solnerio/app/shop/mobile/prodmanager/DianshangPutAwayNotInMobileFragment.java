/*
 * Shows one page at a time of the shop's taken-down products, lets the user tick several of them
 * and remove them in one request, and opens a detail screen for a tapped row. onCreateView wires
 * the list and the delete button, then calls loadData. onResume and pull-to-refresh reset to page
 * 1, and onLoadMore moves forward until the server's total is reached. Every response rebuilds or
 * extends listAll, which is the same list the adapter shows. The adapter reports checkbox changes
 * back here, and those decide whether the delete button is visible. setOnTitleNumberChangeListener
 * must be called before the first response arrives, because that listener is called without a null
 * check.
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
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
import com.solnerio.app.shop.fragment.RefreshUtil;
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

/**
 * 已下架fragment
 */
public class DianshangPutAwayNotInMobileFragment extends Fragment implements XListView.IXListViewListener,ItemSelectedListener,PopSelectTwoItems.OnSelectedItemListener{
	/**
	 * The one list shared by reference with the adapter: a page-1 response clears it, and later
	 * pages are appended to it.
	 */
	private List<PutAwayBean> listAll;
	private PutAwayAdapter adapter;

	private RequestQueue rq;
	private XListView mXListView;
	private LoadingDialog mLoadingDialog;
	/**
	 * Separator used to join the selected product ids into the single prodId parameter.
	 */
	private final String DIV=",";
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/**
	 * Index into listAll that onSelectedItem reads to choose which bean to act on.
	 */
	private int postion;
	/**
	 * Page numbers start at 1. total stays -1 until a successful response stores the server's
	 * total, and onLoadMore treats that value as the last page number.
	 */
	private int page=1;
	private int total=-1;
	SolnerioApplication app;
	private Button buDele;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		View rootView = inflater.inflate(
			R.layout.putaway_not_fragment, container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);
		// The same queue is handed to the adapter once the adapter exists.
		rq=VolleyHttp.getAppRequestQueue(getActivity());
		// 初始化全局变量
		app = (SolnerioApplication) getActivity().getApplication();

		// Loads the first page. onResume later calls onRefresh as well, so the list is requested
		// again on every resume.
		loadData();
		buDele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delSelect();
			}
		});;
		return rootView;

	}
	/**是否可以更新数据*/
	public void reGetData(){
		// A flag set to 1 elsewhere asks for a reload. It is reset to 0 so that later calls do
		// nothing until it is set again.
		if(RefreshUtil.isMobileNotRefresh==1){
			page=1;
			loadData();
			RefreshUtil.isMobileNotRefresh=0;
		}
	}
	/**删除操作*/
	protected void delSelect() {
		// Joins the ids of ticked rows. For example, ids 12 and 15 give "12,15,", and the trailing
		// comma is removed below.
		StringBuilder sb=new StringBuilder();
		for(PutAwayBean p:listAll){
			if(p.isSelected()){
				sb.append(p.getProdid()).append(DIV);
			}
		}
		// With nothing ticked, no dialog is shown and no request is sent.
		if(sb.length()!=0){
			// The dialog is created on first use and reused for later deletes.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(getActivity());
				mLoadingDialog.setTitle("删除中");
			}
			
			mLoadingDialog.show();
			
			sb.deleteCharAt(sb.length()-1);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());
			LlJsonHttp request=new LlJsonHttp(getActivity(), Request.Method.POST,
					"shop/ProdRemoveServlet", reMap, new Response.Listener<String>() {
	
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								// The dialog is dismissed before parsing, so a malformed reply
								// still clears it.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// flat == 0 means success. The server's desc text is shown either
								// way, but only on success is the list reloaded from page 1.
								if (jsonObject != null	&& jsonObject.has("flat")
										&&jsonObject.getInt("flat") == 0) {
									ToastUtil.show(getActivity(),jsonObject.getString("desc"));
									onRefresh();
								}else {
									ToastUtil.show(getActivity(),jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(getActivity(), "删除失败");
						}
					});
			rq.add(request);
		}
	}
	
	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l){
		mTitleNumberChangeListener=l;
	}

	
	@Override
	public void onRefresh() {
		page=1;
		loadData();
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// With no successful load yet, the current page is retried without being advanced. Once
		// total is known, with for example total 3, pages 2 and 3 are fetched and then "已加载全部" is
		// shown.
		if(total==-1){
			loadData();
		}else if(page>=total){
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}else{
			page++;
			loadData();
		}
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 7); // 7:已下架产品
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("page", page);
		
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"shop/GoodsWeiUpperServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both spinners are stopped, whichever gesture started the request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// On page 1 the list is cleared and the adapter notified before the reply
						// is checked, so a failed page-1 reply leaves the list empty.
						if(listAll==null)
							listAll=new ArrayList<PutAwayBean>();
						else if(page==1){
							listAll.clear();
							if(adapter!=null)
								adapter.notifyDataSetChanged();
						}
						
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj and upperList are read with getString and then re-parsed,
								// which works whether they arrive as nested JSON or as JSON text.
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								JSONArray array=new JSONArray(obj.getString("upperList"));
								total=obj.getInt("total");
								int size=array.length();
								for(int i=0;i<size;i++){
									JSONObject json1= array.getJSONObject(i);
									// A row that Gson cannot map is skipped, and the other rows
									// are still added.
									try{
										PutAwayBean bean=VolleyHttp.getGson().fromJson(json1.toString(), PutAwayBean.class);
										listAll.add(bean);
									}catch(JsonSyntaxException e){}
								}
								
								// 刷新加载
								if (adapter == null) {
									adapter=new PutAwayAdapter(getActivity(), listAll, 0);
									adapter.setOnItemSelectedChangeListener(DianshangPutAwayNotInMobileFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(getActivity(),jsonObject.getString("desc"));
							}
							// Reports the number of rows loaded so far, not the server's total.
							// This runs on a failure flag as well as on success.
							mTitleNumberChangeListener.onTitleNumberChanged(0, listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls back the page advance made by onLoadMore, so the next
							// load-more asks for the same page again. For example, page 2 goes
							// back to 1 and the next pull goes to 2 again.
							if(page>1){
								page--;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Network errors get the same page rollback as parse errors.
						if(page>1){
							page--;
						}
					}
				});
		rq.add(request);
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position indexes listAll. The delete button shows while at least one row is ticked.
		listAll.get(position).setSelected(checked);
		if (isSomeItemSelected()) {
			buDele.setVisibility(View.VISIBLE);
		} else {
			buDele.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClicked(int position) {
        if (listAll == null || listAll.size() == 0)
            return;
        PutAwayBean bean = listAll.get(position);
        Intent in = new Intent();
        in.setClass(getActivity(), DianshangPutAwayAndBackInMobileActivity.class);
        Bundle b = new Bundle();
        // The whole bean goes through the application object, and only mark, direction and id go
        // in the extras.
        app.setBean(bean);
        b.putInt("mark", bean.getMark());
        b.putInt("upOrDown", 1);
        b.putLong("id", bean.getProductid());
        in.putExtras(b);
        startActivity(in);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means that changes made on a screen opened from here show up
		// on return.
		onRefresh();
	}
	private boolean isSomeItemSelected(){
		if(listAll!=null){
			for(PutAwayBean p:listAll){
				if(p.isSelected()){
					return true;
				}
			}
		}
		return false;
	}
	
	 @Override
		public void onSelectedItem(int itemId) {
			// itemId 0 opens the put-away screen, which also receives the bean's mark. Any other
			// value opens the token screen without a mark.
			PutAwayBean bean = listAll.get(postion);
			if (itemId == 0) {
				// 上架
				Intent in = new Intent();
				in.setClass(getActivity(), PutAwayAndBackInMobileActivity.class);
				Bundle b = new Bundle();
				app.setBean(bean);
				b.putInt("mark", bean.getMark());
				b.putInt("upOrDown", 1);// 上下架
				b.putLong("id", bean.getProductid());

				in.putExtras(b);
				startActivity(in);
			} else {// 代币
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
