/*
 * Lists a signed merchant's brand goods in two tabs: goods that are listed for sale (flag 1) and
 * goods whose listing did not succeed (flag 2). Both tabs page through one endpoint, which learns
 * the tab from its marking parameter. Resume, pull-to-refresh, load-more and the tab buttons all
 * set page and flag, then call loadData or loadData2. Those loaders parse the reply into the
 * shared listAll and push it into one SudiSoldoutAdapter. A reply is dropped unless flag still
 * names its tab, page 1 replaces the list and later pages append, and tapping an item opens one of
 * two detail screens chosen by flag.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiSoldoutAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.mobile.prodmanager.PutAwayshangjiaActivity;
import com.solnerio.app.shop.mobile.prodmanager.SloaoutActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商品上架列表（已上架 / 未上架）
 */
public class PinpaiPutAwayActivity extends Activity implements XListView.IXListViewListener, 
View.OnClickListener, ItemSelectedListener
{
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout; 
	/**
	 * 1-based page of the active tab. It is reset to 1 on refresh, on resume and on every tab switch,
	 * so the next successful response clears listAll instead of appending to it.
	 */
	private int page = 1;  //当前在第几页
	/**
	 * Page count from the last successful reply of either tab. It stays -1 until one arrives,
	 * which makes onLoadMore request the current page again instead of advancing.
	 */
	private int total = -1; //一共多少页
	private RadioButton buPutAwayHad, buPutAwayNot; //上架成功和上架未成功 按钮
	/**
	 * Rows of whichever tab answered last, shared by both tabs and created by the first reply.
	 * Item positions in onItemClicked index straight into it.
	 */
	private List<PutAwayBean> listAll;
	/**
	 * Built once, by the first successful reply, with the mode that tab passes (1 or 0). Later
	 * replies of either tab only hand it the list again.
	 */
	private SudiSoldoutAdapter adapter; //适配器
	/**
	 * 1 means the listed tab and 2 the not-listed tab. It picks the loader, the tab styling and
	 * the detail screen, and replies are checked against it.
	 */
	private int flag = 1; //初始状态按钮为上架成功的
	private RequestQueue rq;  //网络请求队列
	SolnerioApplication app;
	/**
	 * Read once here and sent as qianYueId with every request of both tabs.
	 */
	private long qianId;  //签约id
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.activity_put_awa1);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout); //showContent showErrorText
		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Stays up until a reply calls showContent or an error listener shows error text. No
		// request is sent in onCreate; the first load happens in onResume.
		mProgressLinearLayout.showProgress(); //开始加载数据的时候，显示“启动画面”
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this); //创建一个网络任务队列
		app = (SolnerioApplication) getApplication();
		qianId = ShopSP.getQianyueid(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume(); //开始先加载上架成功数据
		// onResume also runs when coming back from a detail screen, so the active tab is reloaded
		// from its first page each time.
		page = 1;
		if(flag == 1)
		{
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK); //设置未上架按钮为黑色
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
		}else if(flag == 2)
		{
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}
	
	private void loadData() //获取品牌已经上架列表数据
	{
		// Both tabs post to the same endpoint; marking 1 asks for listed goods and loadData2 sends
		// 2. page is read now, so callers must set it before calling.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 1);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);
		
		String url = "brand/BrandGoodsWeiServlet";
		LlJsonHttp request = new LlJsonHttp(PinpaiPutAwayActivity.this, Request.Method.POST, 
				url, reMap, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// Without this check, a late reply for this tab that arrives after a tab switch
				// would clear or append rows in listAll under the wrong flag.
				if (flag != 1)
					return;
				mProgressLinearLayout.showContent(); //开始显示正常的内容界面
				if (listAll == null)
					listAll = new ArrayList<PutAwayBean>(); //创建解析后的品牌数据列表
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				
				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					// flat 0 means success. Any other value shows the server's desc in a toast and
					// leaves listAll and page unchanged.
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) //请求品牌数据网络成功
					{
						// obj and upperList are read as strings and parsed again. total becomes
						// the page limit that onLoadMore checks.
						JSONObject obj = new JSONObject(jsonObject.getString("obj")); //获取品牌数据
						JSONArray array = new JSONArray(obj.getString("upperList")); //获取上架列表品牌数据
						total = obj.getInt("total"); //获取品牌总页数
						if (page == 1)  //第一页时清空旧数据，之后的页追加到listAll
							listAll.clear();
						int size = array.length(); //本页品牌条数
						for (int i = 0; i < size; i++)
						{
							JSONObject json = array.getJSONObject(i);
							// A row that Gson cannot map is skipped, and the rest of the page is
							// still added.
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								bean.setFlag(1); //标记为已上架
								listAll.add(bean); //保存到集合
							} catch (JsonSyntaxException e) 
							{}
						}
						if (adapter == null)  //如果适配器不存在，则创建适配器
						{
							// Mode 1 is used only if this tab answers first. If the other tab
							// built the adapter, it keeps that tab's mode.
							adapter = new SudiSoldoutAdapter(PinpaiPutAwayActivity.this, listAll, 1);
							adapter.setOnItemSelectedChangeListener(PinpaiPutAwayActivity.this);
							adapter.setRequestQueue(rq); //适配器中的网络请求队列绑定
							mXListView.setAdapter(adapter); //适配器和刷新控件相绑定
						} else //如果适配器已存在,则只刷新数据
						{
							adapter.notiDataChange(listAll); //适配器中的数据更新绑定
							adapter.notifyDataSetChanged();  //直接通知适配器
						}
						
						// Only this tab shows empty-state text. The adapter has already been given
						// the empty list at this point.
						if (listAll == null || listAll.size() == 0) //品牌数据为空，则显示没数据界面
						{ 
							mProgressLinearLayout.showErrorText("\u60a8\u8fd8\u6ca1\u6709\u5df2\u4e0a\u67b6\u7684\u5546\u54c1\u54e6");
						}
					}else
					{
						ToastUtil.show(PinpaiPutAwayActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
					// Steps page back after a parse failure. For example, a failed load of page 3
					// leaves page at 2, so the next pull asks for page 3 again.
					if (page > 1)
						page--;
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A network failure replaces the list with error text and leaves page as it was.
				mProgressLinearLayout.showErrorText("\u7f51\u7edc\u9519\u8bef");
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		});
		rq.add(request); //发送网络请求
	}
	
	private void loadData2() //获取品牌上架未成功数据
	{
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 2);
		reMap.put("qianYueId",qianId);
		reMap.put("page", page);
		
		String url = "brand/BrandGoodsWeiServlet";
		// Same request and parsing as loadData, but with marking 2. Rows are stamped 2, an adapter
		// built here gets mode 0, and no empty-state text is shown.
		LlJsonHttp request = new LlJsonHttp(PinpaiPutAwayActivity.this, Request.Method.POST, 
				url, reMap, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response)
			{
				if (flag != 2)
					return;
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (listAll == null)
					listAll = new ArrayList<PutAwayBean>();
				
				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) 
					{
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("upperList"));
						total = obj.getInt("total");
						if (page == 1)
							listAll.clear();
						int size = array.length();
						for (int i = 0; i < size; i++)
						{
							JSONObject json = array.getJSONObject(i);
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								bean.setFlag(2); //设置为2 未上架成功
								listAll.add(bean);
							} catch (JsonSyntaxException e) 
							{}
						}
						if (adapter == null) 
						{
							adapter = new SudiSoldoutAdapter(PinpaiPutAwayActivity.this, listAll, 0);
							adapter.setOnItemSelectedChangeListener(PinpaiPutAwayActivity.this);
							adapter.setRequestQueue(rq);
							mXListView.setAdapter(adapter);
						} else 
						{
							adapter.notiDataChange(listAll);
							adapter.notifyDataSetChanged();
						}
					} else 
					{
						ToastUtil.show(PinpaiPutAwayActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					if (page > 1)
						page--;
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Here a network failure also steps page back, so the page that failed is
				// requested again on the next pull. The list view stays as it is.
				if (page > 1)
					page--;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		});
		rq.add(request);
	}
	
	@Override
	public void onRefresh() //下拉刷新数据
	{
		// Only the active tab reloads, and page 1 makes its reply replace listAll.
		page = 1;
		if(flag == 1)  //上架成功界面
		{
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			
		}else if(flag == 2) //上架未成功界面
		{
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}
	
	@Override
	public void onLoadMore()  //上拉加载数据
	{
		if (total == -1)  //总页数未知时重新加载当前页
		{
			if(flag == 1) 
			{
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

			}else if(flag == 2)
			{
				loadData2();
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		} else if (page >= total) //如果已是最后一页则无需加载
		{  
			// The loader is not called, so listAll stays as is. With total 3, this branch runs
			// once page has reached 3.
			ToastUtil.show(this, "\u5df2\u52a0\u8f7d\u5168\u90e8");
			mXListView.stopLoadMore();
		} else  //当前页+1后再加载页
		{
			// Example: with total 3 and page 2, page becomes 3 before the call. The reply then
			// appends, because page is no longer 1.
			page += 1;
			if(flag == 1) //上架成功界面
			{
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

			}else if(flag == 2) //上架未成功界面
			{
				loadData2();
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.rbDongTai:
			{
				// flag is set first, so any reply still pending for the other tab is ignored. page
				// 1 makes this reply clear that tab's rows out of listAll.
				flag = 1; //上架成功
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
				page = 1;
				loadData();
				break;
			}
			case R.id.rbTongZhi:
			{
				// Mirrors the listed tab: a pending listed reply is ignored, and page 1 makes the
				// reply replace the shared list.
				flag = 2; //上架未成功
				page = 1;
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
				loadData2();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Selection changes reported by the adapter are not used on this screen.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {}

	@Override
	public void onItemClicked(int position)  //设置单击品牌item事件
	{
		// position indexes listAll directly. The two branches open different screens and send
		// different extras: stock and carrydistance for listed goods, stockres for the rest.
		if(flag == 1)
		{
			if (listAll == null || listAll.size() == 0)
				return;
			PutAwayBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(this, SloaoutActivity.class); //设置跳转到品牌已上架详情界面
			in.putExtra("productId", bean.getProductid());
			in.putExtra("funcid", bean.getFuncid());
			in.putExtra("stock", bean.getStock());
			in.putExtra("name", bean.getName());
			in.putExtra("price", bean.getCardprice());
			in.putExtra("prodid", bean.getProdid());
			in.putExtra("carrydistance", bean.getCarrydistance());
			in.putExtra("unit", bean.getUnit());
			in.putExtra("guige", bean.getGuige());
			startActivity(in);

		}else if(flag == 2)
		{
			if (listAll == null || listAll.size() == 0)
				return;
			PutAwayBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(this, PutAwayshangjiaActivity.class);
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
}
