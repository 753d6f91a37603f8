/*
 * Shows the nearby-product grid inside a fragment and starts loading only once its view exists and
 * it is visible to the user. When both hold, it checks GPS and fine-location permission; it then
 * either offers the location settings or starts the location client. Each fix stores the
 * coordinates, resets to page 1 and loads. loadData posts the page, page size and coordinates,
 * fills the shared list and hands it to showData, which creates the adapter and its refresh and
 * load-more handlers on first use. The page, totalPage and tcpname fields are shared by those
 * handlers, the location listener and the click handler.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solnerio.app.qrcode.CaptureActivity;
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

public class LinlangcangFragment extends Fragment implements View.OnClickListener {
  
    private LinlangcangListAdapter mLinlangcangListAdapter;
    /**
     * page is the last page requested; totalPage starts at -1 so load-more does nothing until a
     * successful reply sets it.
     */
    private int page = 1, totalPage = -1;
    /**
     * Shared result list: created on the first reply, cleared when page 1 is fetched, and appended
     * to for later pages.
     */
    private List<NearLifeBean> list;
    private RequestQueue rq;
    PullLoadMoreRecyclerView recyclerView;
    private LoadingDialog mLoadingDialog;
    /**
     * Set from the search box on a search click and reset to empty by refresh, load-more and each
     * fix; the request map built in loadData does not include it.
     */
    private String tcpname;
    private long whid;
    private String xpoint, ypoint;
    /*定位信息*/
    private ProgressDialog mpDialog;
    private LocationClient mLocationClient;
    private LocationManager lm;
    private EditText etKey;
    private ImageView imgserch;
	private TextView saomiao,tvTitle;
    @Nullable
    @Override
   
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The queue is obtained before the view is built so that any load triggered afterwards can
        // add its request.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        // The inflated root is kept in a field so the fragment holds on to it.
        rootView = inflater.inflate(R.layout.activity_linlangcang_list, container, false);
        findAndSetOn(rootView);
        return rootView;
    }

    private void findAndSetOn(View rootView) {
         recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.recyclerView);
         // Results are laid out as a two-column grid.
         recyclerView.setGridLayout(2);
       
    }
  

    /**
     * isViewCreated and isUIVisible gate lazyLoad, and both must be true for loading to start.
     */
    private boolean isViewCreated;
	private boolean isUIVisible;
	private View rootView;
  
    @Override  
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {  
        super.onViewCreated(view, savedInstanceState);  
        // If the fragment was already marked visible, this call is the one that starts loading.
        isViewCreated = true;  
        lazyLoad();  
    }  
  
    // 视图已创建且对用户可见时才开始定位和加载
    private void lazyLoad() {  
        // Both flags are cleared after one run, so turning visible again does nothing until the
        // view is recreated, e.g. hiding and reshowing leaves isViewCreated false.
        if(isViewCreated && isUIVisible) {  
        	lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        	boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    		if (ok) {
    			if (ContextCompat.checkSelfPermission(getActivity(),
    					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
    				Tishi();
    			} else {
    				initLocation();
    			}
    		} else {
    			Tishi();
    		}
            isViewCreated = false;  
            isUIVisible = false;  
        }  
    }  
  
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
        // Becoming visible starts loading if the view already exists; becoming hidden only clears
        // the flag.
        if(isVisibleToUser) {  
            isUIVisible = true;  
            lazyLoad();  
        } else {  
            isUIVisible = false;  
        }  
    }  
  
    @Override  
    public void onDestroyView() {  
        super.onDestroyView();  
        // Reset so a recreated view must again be both created and visible before loading, and
        // the adapter is rebuilt on the recreated grid.
        isViewCreated = false;  
        isUIVisible = false;  
        mLinlangcangListAdapter = null;
    }  
    
   private void Tishi(){
	   // The dialog is built on the host activity, which getActivity must return at this point.
	   AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("系统检测到未开启GPS定位服务是否开启");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 转到手机设置界面，用户设置GPS
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Started from the fragment, so any result under request code 1315 is delivered to
				// this fragment.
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
     

       // The client is built, configured and given its listener only on the first call; a later
       // call stops it and starts it again.
       if (mLocationClient != null) {
           mLocationClient.stop();
       } else {
           mLocationClient = new LocationClient(getActivity());
           mLocationClient =  BmapUtil.initLocation(mLocationClient);
           mLocationClient.registerLocationListener(new MyLocationListenner());
       }

       mLocationClient.start();

   }
   
  
    @Override
    public void onClick(View v) {
        // Three ids are handled: a retry area that reloads page 1, a search button, and a scan
        // button.
        switch (v.getId()) {
            case R.id.ProgressLinearLayout:
            	loadData(1);
                break;
            case R.id.imgserch:
            	// Search reads the typed text into tcpname and requests page 1 without resetting
            	// the page field.
            	tcpname=etKey.getText().toString();
                loadData(1);
                break;
            case R.id.saomiao:
            	// Opens the QR scanner with action 3, expecting a result under request code 21.
            	Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				intent.putExtra("action", 3);
				startActivityForResult(intent, 21);
            	break;
        }
    }

    /**
     * The callbacks use this page argument rather than the field when clearing the list and when
     * rolling back on failure.
     */
    private void loadData(int page) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(getActivity());
                    mLoadingDialog.show();
                }
                mLoadingDialog.setTitle("数据获取中");
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
                Map<String, Object> reMap = new HashMap<String, Object>();
                // Twelve items per page, sent together with the latest coordinates.
                reMap.put("page", page);
                reMap.put("pageSize", 12);
                reMap.put("xpoint", xpoint);
                reMap.put("ypoint", ypoint);
                LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "zm/ProdListForCustomerServlet", reMap,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("response", response);
                                mLoadingDialog.dismiss();
                                try {
                                    // Page 1 replaces the accumulated list, while later pages
                                    // append to it.
                                    if (list == null) {
                                        list = new ArrayList<NearLifeBean>();
                                    } else if (page == 1) {
                                        list.clear();
                                    }
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A flat value of 0 marks success; anything else shows the
                                    // server's desc text.
                                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                        JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                        // The totalPage from this reply bounds the later load-more
                                        // calls.
                                        totalPage = jsonObject2.getInt("totalPage");
                                        for (int i = 0, len = jArray.length(); i < len; i++) {
                                            JSONObject json = jArray.getJSONObject(i);
                                            // Entries that Gson cannot map are skipped, keeping
                                            // the rest of the page.
                                            try {
                                                NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                                list.add(nBean);
                                            } catch (JsonSyntaxException e) {
                                                // 跳过无法解析的条目
                                            }
                                        }
                                        showData(list);
                                    } else {
                                        ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                                    }
                                } catch (JSONException e) {
                                    // On malformed JSON a later page is rolled back in the field,
                                    // e.g. page 3 failing sets the field to 2, so the next
                                    // load-more asks for 3 again.
                                    if (page > 1) {
                                        LinlangcangFragment.this.page = page - 1;
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure rolls the field back in the same way, based on the
                        // requested page rather than the field's current value.
                        if (page > 1) {
                            LinlangcangFragment.this.page = page - 1;
                        }
                        mLoadingDialog.dismiss();
                        ToastUtil.show(getActivity(), "网络开小车了，请重试！");
                    }
                });
                rq.add(request);
    }

    private void stopLoadMoreOrRefresh() {
        recyclerView.setPullLoadMoreCompleted();
       
    }

    /**
     * With the field on page 1 the shared list goes to setData; otherwise it goes to add. Each
     * change is followed by notifyDataSetChanged, and the spinner is stopped in both of those
     * branches.
     */
    private void showData(List<NearLifeBean> list) {
        if (mLinlangcangListAdapter == null) {
            iniList(list);
            if (list != null && list.size() > 0) {
                mLinlangcangListAdapter.setData(list);
                mLinlangcangListAdapter.notifyDataSetChanged();
            }
        } else {
            if (page == 1) {
                stopLoadMoreOrRefresh();
                if (list != null && list.size() > 0) {
                    mLinlangcangListAdapter.setData(list);
                    mLinlangcangListAdapter.notifyDataSetChanged();
                }
            } else {
                if (list != null && list.size() > 0) {
                	 mLinlangcangListAdapter.add(list);
                	mLinlangcangListAdapter.notifyDataSetChanged();
                }
                stopLoadMoreOrRefresh();
            }
        }
    }

    /**
     * The click listener keeps the shared list passed here, which is cleared and refilled in
     * place, so positions follow the current items.
     */
    private void iniList(final List<NearLifeBean> list) {
        mLinlangcangListAdapter = new LinlangcangListAdapter();
        recyclerView.setAdapter(mLinlangcangListAdapter);
        mLinlangcangListAdapter.setOnItemClickListener(new LinlangcangListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
              // Clicks are ignored while the list is empty.
              if(list.size()>0){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LinlangcangProductDetailActivity.class);
                    intent.putExtra("prodid", list.get(postion).getId());
                    intent.putExtra("reduceurl", list.get(postion).getReduceurl());
                    // Besides the id and reduce url, the item's distance is passed to the detail
                    // screen.
                    intent.putExtra("distence", list.get(postion).getDistance());
                    startActivity(intent);
               }
            }
        });
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            	// Refresh empties the adapter at once, clears the search name and requests page 1.
            	mLinlangcangListAdapter.clear();
                page = 1;
                tcpname="";
                loadData(page);
            }

            @Override
            public void onLoadMore() {
                // Load-more advances only while pages remain, e.g. on page 3 of 3 it ends the
                // spinner without a request.
                if (page < totalPage) {
                    page++;
                    tcpname="";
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
               
                // Longitude goes to xpoint and latitude to ypoint as decimal strings, and the
                // search name is cleared.
                xpoint = String.valueOf(location.getLongitude());
                ypoint = String.valueOf(location.getLatitude());
                tcpname="";
                // Every fix delivered here reloads from page 1.
                page = 1;
                loadData(page);
                
            }
        }

    }


   

}
