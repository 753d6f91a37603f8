/*
 * Lists customers' prize records for the shop given by the sjdpid extra, one page at a time, and
 * lets the shop redeem a prize by entering a code. loadData posts page requests with type 1 to
 * shangjia/PrizeListServlet. It fills the shared list, builds the adapter on page 1 and refreshes
 * it on later pages; page and total drive pull-to-refresh and load-more. Clicking an item opens a
 * code-entry dialog, and start posts the code with type 2 to the same servlet. A returned prize
 * name is shown in a dialog whose button reloads page 1. The history button opens the redemption
 * history screen for the same shop.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DianzhangDuijiangAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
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

/**
 * @ClassName: WeiduijiangListActivity
 */
public class WeiduijiangListActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private XListView mXListView;
    /**
     * The 1-based page most recently requested. onRefresh resets it to 1, onLoadMore advances it,
     * and a failed load rolls it back.
     */
    private int page = 1;
    /**
     * Total page count from the last response. It is -1 before any data arrives, so a load-more
     * before then only stops the footer.
     */
    private int total = -1;
    /**
     * Created here and passed to the adapter, so list rows and this screen share one queue.
     */
    private RequestQueue rq;
    private ProgressLinearLayout mProgressLinearLayout;
    private DianzhangDuijiangAdapter mDianzhangDuijiangAdapter;
    /**
     * All loaded records in display order. It is created on the first successful load and cleared
     * when page 1 is loaded again.
     */
    private List<BrandOrderBean> list;
	private LinearLayout btn_history;
    /**
     * Shop id sent with every request and handed to the history screen; 0 when the extra is
     * absent.
     */
    private long sjdpid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dailidingdan);
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        findAndSetOn();
    }

    /**
     * Wires the title bar, the list's pull callbacks and the history button, then shows the
     * spinner and requests page 1.
     */
    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("顾客中奖信息");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        
        btn_history = (LinearLayout) findViewById(R.id.btn_history);
		btn_history.setVisibility(View.VISIBLE);
		btn_history.setOnClickListener(this);
        
        rq = VolleyHttp.getAppRequestQueue(this);
        mProgressLinearLayout.showProgress();
        loadData(page);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Requests page 1 again; loadData clears the list when that page arrives, so old rows are
        // replaced rather than duplicated.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // For example, with total 3: from page 2 this requests page 3, and from page 3 it toasts
        // that everything is loaded and stops the footer.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else {
            if (page < total) {
                page++;
                loadData(page);
            } else {
                ToastUtil.show(this, "已加载全部");
                mXListView.stopLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_history:
				Intent in25 = new Intent();
				in25.setClass(this, DianzhangDuijiangJiluListActivity.class);
				in25.putExtra("sjdpid", sjdpid);
				startActivity(in25);
				break;
			default:
                break;
        }
    }

    /**
     * The page parameter shadows the field, so each callback knows which page it asked for even if
     * the field has changed since. Each request asks for 12 records.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("type", 1);
        reMap.put("dianpuid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shangjia/PrizeListServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner and both pull indicators are cleared before parsing, so they
                        // stop even when the body turns out to be malformed.
                        mProgressLinearLayout.showContent();
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                        	Log.e("response", response);
                        	JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
	            		
                            	// obj and its datas array arrive as strings that are parsed again.
                            	// totalPage replaces total, which enables load-more.
                            	JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                            	JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                total = jsonObject2.getInt("totalPage");
                                int len = jArray.length();
                                // Later pages are appended to the existing list; only a page 1
                                // response clears it first.
                                if (list == null) {
                                    list = new ArrayList<BrandOrderBean>();
                                } else {
                                    if (page == 1) {
                                        list.clear();
                                    }
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A record that Gson cannot map is skipped without notice, so
                                    // a page may add fewer rows than the server sent.
                                    try {
                                        BrandOrderBean nBean = VolleyHttp.getGson().fromJson(
                                                json.toString(),
                                                BrandOrderBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // Page 1 always builds a new adapter and attaches this activity as
                                // its item listener. An empty first page shows the no-data text
                                // instead.
                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mDianzhangDuijiangAdapter = new DianzhangDuijiangAdapter(WeiduijiangListActivity.this,list);
                                        mXListView.setAdapter(mDianzhangDuijiangAdapter);
                                        mDianzhangDuijiangAdapter.setOnItemSelectedChangeListener(WeiduijiangListActivity.this);
                                        mDianzhangDuijiangAdapter.setRequestQueue(rq);
                                    } else {
                                        mProgressLinearLayout.showErrorText("暂无数据");
                                    }
                                } else {
                                	// Later pages hand the grown list to the existing adapter and
                                	// redraw it.
                                	mDianzhangDuijiangAdapter.notiDataChange(list);
                                	mDianzhangDuijiangAdapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(WeiduijiangListActivity.this, true);
                            } else {
                                mProgressLinearLayout.showErrorText("暂无数据");
                            }
                        } catch (JSONException e) {
                            // The failure text is shown only when nothing has been loaded, so rows
                            // already on screen stay visible.
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout.showErrorText("查询失败");
                            }
                            // Rolls the field back only if it still points at this request.
                            // Example: load-more moves page from 2 to 3; if page 3 fails, page
                            // becomes 2, so the next load-more asks for 3 again.
                            if (page > 1 && WeiduijiangListActivity.this.page == page) {
                                WeiduijiangListActivity.this.page = page - 1;
                            }
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // Same rollback and empty-list check as for a malformed response, plus a
                        // network toast.
                        if (page > 1 && WeiduijiangListActivity.this.page == page) {
                            WeiduijiangListActivity.this.page = page - 1;
                        }
                        if (list == null || list.size() == 0) {
                            mProgressLinearLayout.showErrorText("查询失败");
                        }
                        ToastUtil.show(WeiduijiangListActivity.this, "网络开小差了，请重试！");
                    }
                });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }
    /**
     * Index of the last clicked row; the id passed to the dialog comes from that row's record.
     */
    private int position;
    @Override
    public void onItemClicked(int position) {
    	this.position = position;
    	showAddDialog(list.get(position).getId());
    }
    
    /**
     * Builds the code-entry dialog from the editview layout and the id of the clicked record.
     */
    protected void showAddDialog(final long id) {
        //创建AlertDialog对象   
        LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.editview, null);  
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);  
        ad1.setTitle("请输入兑奖码");   
        ad1.setView(textEntryView);   
        // An empty code only shows a toast. The dialog still closes, because standard AlertDialog
        // buttons dismiss it.
        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int i) {  
            	 Log.i("111111", editTextName.getText().toString());
            	 String str=editTextName.getText().toString();
            	 if(StringUtil.isNotEmpty(str)){
            		 start(str, id);
                 }else{
                 	ToastUtil.show(WeiduijiangListActivity.this, "请输入兑奖码！");
                 }
             }   
             
        });  
        // Closes the soft keyboard that the show listener opened.
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            	InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
        		imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
            }   
       });  
        final AlertDialog  alertDialog =ad1.create();
        // Focuses the field and opens the keyboard once the dialog is actually showing; the field
        // cannot take input focus before then.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override   
            public void onShow(DialogInterface dialogInterface) {  
                    editTextName.requestFocus();  
                    InputMethodManager inputManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
                    inputManager.showSoftInput(editTextName, 0);  

            }  
        });  
        alertDialog.show();  
   }
    private LoadingDialog mLoadingDialog;
    private String prizename;
	private long qianId;
    /**
     * Posts type 2 with the entered code, the shop id and the record id to the list servlet. The
     * empty check repeats the dialog's own check.
     */
    private void start(String str, long id) {
    	if(StringUtil.isEmpty(str)){
    		ToastUtil.show(WeiduijiangListActivity.this, "请输入兑奖校验码！");
    	}else{
    		if (rq == null)
                rq = VolleyHttp.getAppRequestQueue(this);
            // The loading dialog is created once and reused. It cannot be cancelled, so it stays
            // until the response or the error callback dismisses it.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.setTitle("检验中");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("type", 2);
            reMap.put("yanzhengma", str);
            reMap.put("dianpuid", sjdpid);
            reMap.put("id", id);
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shangjia/PrizeListServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                            	Log.e("response", response);
                            	// Dismissed before parsing, so a malformed body does not leave the
                            	// dialog on screen.
                            	mLoadingDialog.dismiss();
                            	JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                	JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                	// Only a successful response that contains prizename counts as
                                	// redeemed. Otherwise the server's desc is shown, and a
                                	// missing desc throws into the catch block.
                                	if(obj.has("prizename")){
                                		prizename = obj.getString("prizename");
                                		showDialog(prizename);
                                	}else{
                                		ToastUtil.show(WeiduijiangListActivity.this,jsonObject.getString("desc"));
                                	}
                                } else if (jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(WeiduijiangListActivity.this, true);
                                } else {
                                	ToastUtil.show(WeiduijiangListActivity.this,jsonObject.getString("desc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                        // A network failure only closes the loading dialog; no message is shown.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        	mLoadingDialog.dismiss();
                        }
                    });
            rq.add(request);
    		
    	}
		
	}
	/**
	 * Confirming the congratulations dialog reloads page 1, so the list reflects the redemption.
	 */
	private void showDialog(String prizename) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("恭喜")
				.setMessage("恭喜获得" + prizename)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onRefresh();
					}
				}).create();
		dialog.show();
	}
}
