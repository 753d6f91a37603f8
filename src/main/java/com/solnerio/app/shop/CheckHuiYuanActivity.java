/*
 * Shows a paged list of members at one level, fetched by POST from "user/ChlbranchServlet".
 * onCreate reads the level from the "marking" extra and picks whose members to ask for, sets the
 * title count from ShopSP, then loads page 1. loadData parses each response into YiKaiKaBean rows
 * and appends them to the shared list. onRefresh clears that list and restarts at page 1, while
 * onLoadMore advances the shared page counter until it reaches the total the server returned.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CheckHuiyuanAdapter;
import com.solnerio.app.bean.YiKaiKaBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckHuiYuanActivity extends Activity implements XListView.IXListViewListener,ItemSelectedListener{
	private XListView mXListView;
	private List<YiKaiKaBean>  list=new ArrayList<YiKaiKaBean>();
	private RequestQueue rq;
	private long qianyueId;
	
	private long id;
	
	private int page=1;
	
    private Long total;
    CheckHuiyuanAdapter checkHuiyuanAdapter;
    
    private int marking;//会员级别：1 为一级，2 为二级，其余为三级
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);	
		// A missing "marking" extra means level 1. Level 1 is keyed by the logged-in user's
		// qianYueId from the application; any other level is keyed by the "id" extra, which is 0
		// when absent.
		marking=getIntent().getIntExtra("marking", 1);
		if(marking==1){
			SolnerioApplication app=(SolnerioApplication)getApplication();
			qianyueId =app.getUser_2().getQianYueId();
			
		}else{
			id=getIntent().getLongExtra("id", 0);
		}
		
		TextView tvtitle=(TextView) findViewById(R.id.shop_title_tv);
		if(marking==1){
			tvtitle.setText("一级会员（"+ShopSP.getFirstCards(this)+"人）");
		}else if(marking==2){
			tvtitle.setText("二级会员（"+ShopSP.getSecoundCards(this)+"人）");
		}else{
			tvtitle.setText("三级会员（"+ShopSP.getThirdCards(this)+"人）");
		}
		
		
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		loadData(page);
	}
    private void loadData(final int page1){
		if(rq==null){
			rq=VolleyHttp.getAppRequestQueue(this);
		}
		Map<String,Object> reMap=new HashMap<String, Object>();
		// Any level other than 1 sends marking 2 with the "id" key, whether the title shows level
		// 2 or level 3.
		if(marking==1){
			reMap.put("qianYueId", qianyueId);
			reMap.put("marking",marking);
		}else{
			reMap.put("id", id);
			reMap.put("marking",2);
		}
		reMap.put("page", page1);
		LlJsonHttp request =new LlJsonHttp(this, Method.POST, "user/ChlbranchServlet", reMap, new Response.Listener<String>()  {
			@Override
			public void onResponse(String response) {
				// Both indicators are stopped before parsing, so a malformed response still leaves
				// the list usable.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject=new JSONObject(response);
					// A "flat" value of 0 means success; any other reply shows its "desc" text as
					// a toast.
					if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						JSONObject jsonO=new JSONObject(jsonObject.getString("obj"));
						total=jsonO.getLong("total");
						JSONArray jArray=new JSONArray(jsonO.getString("list"));
						int len=jArray.length();
					    if(list ==null){
					    	list =new ArrayList<YiKaiKaBean>();
					    }
						for(int i=0;i<len;i++){
							JSONObject json = jArray.getJSONObject(i);
							// A row that Gson cannot map is dropped silently, so the remaining
							// rows still appear.
							try {
								YiKaiKaBean nBean=VolleyHttp.getGson().fromJson(json.toString(), YiKaiKaBean.class);
								Log.i("CardNum", "" + nBean.getCardNum());
								list.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}		
						// Page 1 builds a new adapter over the shared list. Later pages pass the
						// same list, already extended, to the existing adapter and redraw it.
						if(page1==1){
							checkHuiyuanAdapter=new CheckHuiyuanAdapter(CheckHuiYuanActivity.this,list,marking);
							mXListView.setAdapter(checkHuiyuanAdapter);
						}else{
							checkHuiyuanAdapter.notiDataChange(list);
							checkHuiyuanAdapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.show(CheckHuiYuanActivity.this, jsonObject.getString("desc"));
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}							
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();				
				// This undoes the increment made by onLoadMore, but only if this request is still
				// the latest page. For example, if page 3 fails while page is 3, page goes back to
				// 2 and the next pull asks for 3 again. A failed page 1 is never decremented.
				if(page1>1&&page1==page){
					page--;
				}
				ToastUtil.show(CheckHuiYuanActivity.this, "网络请求失败！");
			}
		});
		rq.add(request);
	}
	
	
 
	@Override
	public void onItemSelectedChanged(int indexPositon, boolean isSelected) {
	}
	@Override
	public void onItemClicked(int positon) {
	}

	@Override
	public void onRefresh() {
		// Because the list is cleared before the request, it stays empty until page 1 comes back.
		page=1;
		list.clear();
		loadData(page);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onLoadMore() {
		// total stays null until a successful response, so pulling up before then only resets the
		// footer.
		if(total==null){
			mXListView.stopLoadMore();
			return;
		}
		// The page number is compared straight with total. With total 3, pages 2 and 3 still load,
		// and once page is 3 the footer is hidden with a "no more data" toast.
		if(page>=total){
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			ToastUtil.show(CheckHuiYuanActivity.this, "没有更多数据了");
			mXListView.hideFootView();
			return;
		}
		page++;
		loadData(page);
	
	}
	
}
