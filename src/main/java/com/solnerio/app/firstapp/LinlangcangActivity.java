/*
 * Shows a two-column, paged grid of products near the device, optionally narrowed by a name passed
 * in the launching intent. On creation it checks that GPS is on and fine-location permission is
 * granted; if either is missing it offers to open the location settings, and otherwise it starts
 * the location client. Each location fix stores longitude and latitude and loads the current page.
 * Each load posts the page, page size and coordinates, parses the reply into the shared list and
 * passes it to showData, which builds the adapter with its pull-to-refresh and load-more handlers
 * on first use. The page and totalPage fields drive paging across all of these calls.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinlangcangListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinlangcangActivity  extends Activity implements View.OnClickListener {
    private TextView tvTitle,saomiao;
    private LinlangcangListAdapter mLinlangcangListAdapter;
    /**
     * page is the last page asked for; totalPage starts at -1 so load-more stops until a reply
     * sets it, e.g. 1 < -1 is false.
     */
    private int page = 1, totalPage = -1;
    /**
     * Accumulates every parsed item across pages; it is created on the first reply and cleared
     * only when page 1 is fetched again.
     */
    private List<NearLifeBean> list;
    private RequestQueue rq;
    PullLoadMoreRecyclerView recyclerView;
    private LoadingDialog mLoadingDialog;
    /**
     * Optional name filter read from the intent extra tcpname; it is sent only when non-empty.
     */
    private String tcpname;
    private long whid;
    /**
     * Longitude and latitude as decimal strings from the latest fix; they are null until the first
     * fix arrives.
     */
    private String xpoint, ypoint;
    /*定位信息*/
    private ProgressDialog mpDialog;
    private LocationClient mLocationClient;
    private LocationManager lm;
    private EditText etKey;
    private ImageView imgserch;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_linlangcang1_list);
        // The queue is set before findAndSetOn because that call may start location, and a fix
        // leads to loadData adding a request to rq.
        rq = VolleyHttp.getAppRequestQueue(this);
        tcpname = getIntent().getStringExtra("tcpname");
        findAndSetOn();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener cannot call loadData after the activity is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void findAndSetOn() {
    	findViewById(R.id.shop_title_back).setOnClickListener(this);
    	tvTitle = (TextView) findViewById(R.id.shop_title_tv);
    	tvTitle.setText("搜索");
         recyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.recyclerView);
         recyclerView.setGridLayout(2);
         
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Locating starts only when GPS is enabled and fine-location permission is granted;
		// otherwise the settings prompt is shown and no data is requested.
		boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (ok) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				Tishi();
			} else {
				initLocation();
			}
		} else {
			Tishi();
		}
    }

    
   /**
    * Offers to open the system location settings; the negative button only closes the dialog.
    */
   private void Tishi(){
	   AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("系统检测到未开启GPS定位服务是否开启");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 转到手机设置界面，用户设置GPS
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 1315); // 设置完成后返回到原来的界面
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.create().show();
   }
   /**
    * 开始获取定位
    */
   private void initLocation(){
     

       // A repeated call stops the existing client before starting it again; each call also
       // registers one more listener on it.
       if (mLocationClient != null) {
           mLocationClient.stop();
       } else {
           mLocationClient = new LocationClient(this);
           // From here on the client in use is the one that BmapUtil.initLocation returns.
           mLocationClient =  BmapUtil.initLocation(mLocationClient);
       }

       mLocationClient.registerLocationListener(new MyLocationListenner());
       mLocationClient.start();

   }
   
  
    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.shop_title_back:

                finish();
                break;
        }
    }

    /**
     * The callbacks compare against the page argument rather than the field, so each reply is
     * judged by the page it asked for.
     */
    private void loadData(int page) {
        // The dialog is created once and reused for later loads.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.show();
        }
        mLoadingDialog.setTitle("数据获取中");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        // Fixed page size of 12 items, i.e. six rows in the two-column grid.
        reMap.put("pageSize", 12);
        reMap.put("xpoint", xpoint);
        reMap.put("ypoint", ypoint);
        if(StringUtil.isNotEmpty(tcpname)){
        	reMap.put("tcpname", tcpname);
        }
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/ProdListForCustomerServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mLoadingDialog.dismiss();
                        try {
                            // A page-1 reply replaces the accumulated list, while later pages
                            // append to it, e.g. after pages 1 and 2 it holds up to 24 items.
                            if (list == null) {
                                list = new ArrayList<NearLifeBean>();
                            } else if (page == 1) {
                                list.clear();
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat value of 0 marks success; any other value, or a missing flat,
                            // shows the server's desc text instead.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                // The totalPage from this reply bounds later load-more requests.
                                totalPage = jsonObject2.getInt("totalPage");
                                for (int i = 0, len = jArray.length(); i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // An item that Gson cannot map is skipped, so one bad entry
                                    // does not drop the rest of the page.
                                    try {
                                        NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                        // 跳过无法解析的条目
                                    }
                                }
                                showData(list);
                            } else {
                                ToastUtil.show(LinlangcangActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showData(list);
                            ToastUtil.show(LinlangcangActivity.this, "数据异常，请重试！");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                // Rolls a failed load-more back only if the field still holds that page, e.g. page
                // 2 failing resets the field to 1 so the next pull asks for page 2 again; a failed
                // page 1 changes nothing.
                if (page > 1 && page == LinlangcangActivity.this.page) {
                    LinlangcangActivity.this.page--;
                }
                // The error path ends the pull spinner here; the success path ends it inside
                // showData.
                stopLoadMoreOrRefresh();
                ToastUtil.show(LinlangcangActivity.this, "网络开小车了，请重试！");
            }
        });
        rq.add(request);
    }

    private void stopLoadMoreOrRefresh() {
        recyclerView.setPullLoadMoreCompleted();
       
    }

    /**
     * The first call builds the adapter and handlers; later calls either refresh (field page 1) or
     * extend. Every branch hands the whole accumulated list to setData, and the first-use and
     * page-1 branches show a no-data toast when it is empty.
     */
    private void showData(List<NearLifeBean> list) {
        if (mLinlangcangListAdapter == null) {
            iniList(list);
            if (list != null && list.size() > 0) {
                mLinlangcangListAdapter.setData(list);
            } else {
                ToastUtil.show(LinlangcangActivity.this, "暂无数据!");
            }
        } else {
            if (page == 1) {
                stopLoadMoreOrRefresh();
                if (list != null && list.size() > 0) {
                    mLinlangcangListAdapter.setData(list);
                } else {
                    ToastUtil.show(LinlangcangActivity.this, "暂无数据!");
                }
            } else {
                if (list != null && list.size() > 0) {
                	 mLinlangcangListAdapter.setData(list);
                }
                stopLoadMoreOrRefresh();
            }
        }
    }

    /**
     * The click listener keeps the list passed here; since showData always receives the same
     * shared list, refilled in place, positions map to the current items.
     */
    private void iniList(final List<NearLifeBean> list) {
        mLinlangcangListAdapter = new LinlangcangListAdapter();
        recyclerView.setAdapter(mLinlangcangListAdapter);
        mLinlangcangListAdapter.setOnItemClickListener(new LinlangcangListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
              
                    Intent intent = new Intent();
                    intent.setClass(LinlangcangActivity.this, LinlangcangProductDetailActivity.class);
                    intent.putExtra("prodid", list.get(postion).getId());
                    intent.putExtra("reduceurl", list.get(postion).getReduceurl());
                    startActivity(intent);
               
            }
        });
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            	// Refresh clears the adapter at once and requests page 1, whose reply also clears
            	// the shared list.
            	mLinlangcangListAdapter.clear();
                page = 1;
                loadData(page);
            }

            @Override
            public void onLoadMore() {
                // Load-more advances only while pages remain, e.g. on page 3 of 3 it stops the
                // spinner without sending a request.
                if (page < totalPage) {
                    page++;
                    loadData(page);
                } else {
                    stopLoadMoreOrRefresh();
                }
            }
        });
    }


    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (location != null) {
               
                // Longitude goes to xpoint and latitude to ypoint, both as decimal strings.
                xpoint = String.valueOf(location.getLongitude());
                ypoint = String.valueOf(location.getLatitude());

                // Each fix loads whatever page the field holds, not necessarily page 1.
                loadData(page);

            }
        }

    }


   

}
