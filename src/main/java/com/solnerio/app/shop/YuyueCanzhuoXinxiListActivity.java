/*
 * Shows the bookings for one table and time as a paged list with pull-to-refresh and load-more,
 * and lets staff answer a booking through chained dialogs. onCreate only wires the views and reads
 * sjdpid, tableid and timeStr from the launching intent. The first load happens in onResume, which
 * resets to page 1 every time the screen comes back. loadData, onRefresh and onLoadMore share
 * page, total and the single request field, so a new list load cancels the one still pending. The
 * answer path runs from showDialogAgreeInvited to showAddDialog or showAddDialog1, which store the
 * typed text in reason before commet sends it; a successful operation closes the activity.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YuyueCanzhuoListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约信息 列表
 */
public class YuyueCanzhuoXinxiListActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

    private TextView title;
    private TextView main_header;
    private XListView mXListView;
    private YuyueCanzhuoListAdapter mYuyueCanzhuoListAdapter;

    /**
     * Rows gathered across the loaded pages. It is created on the first response and cleared when
     * a page-1 response arrives, and the adapter built on page 1 is given this same list object.
     */
    private List<PutAwayBean> listAll;

    /**
     * Last page requested, 1-based. onLoadMore raises it before sending, and a failed later page
     * lowers it by one, so the next pull asks for that page again.
     */
    private int page = 1;
    /**
     * totalPage from the last successful list response. It stays -1 until then, which onLoadMore
     * treats as unknown.
     */
    private int total = -1;
    private List prodIds, delprodIds;
    private Gson gson = new Gson();
    /**
     * Latest list request, kept so the next loadData, commet or commet1 can cancel it. commet and
     * commet1 build their requests in local variables, so their own operations are never stored
     * here.
     */
    private LlJsonHttp request;
    /**
     * Obtained from VolleyHttp the first time a request is sent; adapters built on page 1 are also
     * handed this queue.
     */
    private RequestQueue requestQueue;
    private ArrayList cachedItems = new ArrayList();

    /**
     * Only tableid goes into the list request; sjdpid is read but not sent by any request here.
     */
    private long sjdpid, tableid;

    /**
     * Sent unchanged with every list request.
     */
    private String timeStr;

    /**
     * Text from the most recent input dialog. commet reads it when it builds its request, and it
     * keeps its value between operations.
     */
    private String reason;

    /**
     * Only sets up the views. No data is fetched here, because onResume runs after onCreate and
     * performs the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("预约信息");

        mXListView = (XListView) findViewById(R.id.listview_service);
        // Both pull directions call back into this activity through onRefresh and onLoadMore.
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        // If an extra is missing, the ids default to 0 and timeStr is null.
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        tableid = getIntent().getLongExtra("tableid", 0);
        timeStr = getIntent().getStringExtra("timeStr");


    }

    /**
     * Requests one page of bookings, 12 per page, with 1-based page numbers. Page 1 replaces the
     * list and builds a new adapter; any other page appends to the list and refreshes the existing
     * adapter, building one first if none exists yet.
     */
    private void loadData(final int page) {
        // Cancelling keeps a slow earlier page from arriving after a newer request and overwriting
        // its rows.
        if (request != null) {
            request.cancel();
        }

        Map<String, Object> reMap = new HashMap<String, Object>();

        // The callbacks capture this parameter, not the field, so each response knows which page
        // it answers even after the field has moved on.
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("timeStr", timeStr);
        reMap.put("tableid", tableid);

        request = new LlJsonHttp(YuyueCanzhuoXinxiListActivity.this, Method.POST, "ms/SJViewBookingInfoServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            // Both indicators are stopped, so a load-more or refresh whose request
                            // this one cancelled does not keep spinning.
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            // This runs before the flat check, so a page-1 response clears the
                            // held rows even when it reports an error.
                            if (listAll == null) {
                                listAll = new ArrayList<PutAwayBean>();
                            } else if (page == 1) {
                                listAll.clear();
                            }
                            PutAwayBean bean;
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 means success. obj and datas are read as text and parsed
                            // again, and totalPage from obj becomes the limit for onLoadMore.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                jsonObject = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(jsonObject.getString("datas"));
                                total = jsonObject.getInt("totalPage");
                                if (listAll == null) {
                                    listAll = new ArrayList<PutAwayBean>();
                                } else if (page == 1) {
                                    listAll.clear();
                                }
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    jsonObject = array.getJSONObject(i);
                                    try {
                                        // Each element goes through Gson on its own, so one
                                        // malformed element is logged and skipped instead of
                                        // failing the whole page.
                                        bean = VolleyHttp.getGson().fromJson(jsonObject.toString(),
                                                PutAwayBean.class);
                                        // Rows whose prodid is 600 are left out; every other row
                                        // copies isselected into flag before it is added.
                                        if (bean.getProdid() != 600) {
                                            bean.setFlag(bean.getIsselected());
                                            listAll.add(bean);
                                        }

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An empty result shows a toast and returns before any adapter
                                // work. If earlier pages left rows in listAll, an empty later page
                                // does not reach this point and only refreshes the adapter.
                                if (listAll == null || listAll.size() == 0) {
                                    ToastUtil.show(
                                            YuyueCanzhuoXinxiListActivity.this,
                                            "暂无记录!");
                                    return;
                                }
                                // Page 1 always gets a new adapter bound to listAll. A later page
                                // also builds one when no adapter exists yet, for example when
                                // every earlier response was empty.
                                if (page == 1 || mYuyueCanzhuoListAdapter == null) {
                                    if (listAll == null || listAll.size() == 0) {
                                        ToastUtil.show(
                                                YuyueCanzhuoXinxiListActivity.this,
                                                "暂无记录!");
                                        return;
                                    }
                                    mYuyueCanzhuoListAdapter = new YuyueCanzhuoListAdapter(
                                            YuyueCanzhuoXinxiListActivity.this, listAll);
                                    mXListView.setAdapter(mYuyueCanzhuoListAdapter);
                                    // The activity registers itself for selection and click
                                    // events, and the adapter is handed the shared queue.
                                    mYuyueCanzhuoListAdapter.setOnItemSelectedChangeListener(YuyueCanzhuoXinxiListActivity.this);
                                    mYuyueCanzhuoListAdapter.setRequestQueue(requestQueue);
                                } else {
                                    // Later pages pass the same listAll back to the adapter and
                                    // then ask the list to redraw.
                                    mYuyueCanzhuoListAdapter.notiDataChange(listAll);
                                    mYuyueCanzhuoListAdapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(YuyueCanzhuoXinxiListActivity.this, true);
                            } else {
                                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            // Undoes the increment made by onLoadMore so the same page is retried;
                            // page 1 is never rolled back to 0. For example, a failed page 3 sets
                            // the field back to 2.
                            if (page != 1) {
                                YuyueCanzhuoXinxiListActivity.this.page = page - 1;
                            }
                            ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "加载失败，解析数据异常！");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Same rollback and indicator handling as for a parse failure, with a
                // network-error toast instead.
                if (page != 1) {
                    YuyueCanzhuoXinxiListActivity.this.page = page - 1;
                }
                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "网络错误");
            }
        });
        // The queue is set before add, so by the time a response arrives the adapter setup always
        // receives a non-null queue.
        if (requestQueue == null) {
            requestQueue = VolleyHttp.getAppRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Pull-down starts again from page 1, and its response replaces both the rows and the adapter.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    /**
     * total starts at -1, so a load-more before any successful response only stops the footer.
     * With totalPage 3, pages 2 and 3 are fetched, and the next pull shows the toast.
     */
    @Override
    public void onLoadMore() {
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }


    /**
     * Sends a status, the current reason and the booking id to the booking-operate endpoint. A
     * pending list load is cancelled first and both indicators are stopped, because that load's
     * callbacks will no longer stop them. Success shows desc and closes the screen, flat 99 asks
     * the user to log in again, and any other code shows desc.
     */
    private void commet(long id, int status) {
        if (request != null) {
            request.cancel();
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        }

        Map<String, Object> reMap = new HashMap<String, Object>();

        // The dialogs pass 1 from the wait-time dialog and 3 from the reason dialog; reason holds
        // whatever text was typed last.
        reMap.put("state", status);
        reMap.put("reason", reason);
        reMap.put("bookingid", id);

        LlJsonHttp request = new LlJsonHttp(YuyueCanzhuoXinxiListActivity.this, Method.POST, "ms/BookingOperateServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this,
                                        jsonObject.getString("desc"));
                                finish();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(YuyueCanzhuoXinxiListActivity.this, true);
                            } else {
                                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "加载失败，解析数据异常！");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "网络错误");
            }
        });
        if (requestQueue == null) {
            requestQueue = VolleyHttp.getAppRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Sends the id as consigmentid by GET to a separate endpoint. It cancels a pending list load
     * first and handles the reply the same way commet does.
     */
    private void commet1(long id, int status) {
        if (request != null) {
            request.cancel();
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        }

        Map<String, Object> reMap = new HashMap<String, Object>();

        reMap.put("status", 3);
        reMap.put("consigmentid", id);

        LlJsonHttp request = new LlJsonHttp(YuyueCanzhuoXinxiListActivity.this, Method.GET, "jmstore/DQXJMServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this,
                                        jsonObject.getString("desc"));
                                finish();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(YuyueCanzhuoXinxiListActivity.this, true);
                            } else {
                                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "加载失败，解析数据异常！");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(YuyueCanzhuoXinxiListActivity.this, "网络错误");
            }
        });
        if (requestQueue == null) {
            requestQueue = VolleyHttp.getAppRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Every return to the screen reloads from page 1. This gives the list its first load after
     * onCreate and refreshes it when another screen closes over it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadData(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The adapter reports selection changes and clicks here; both handlers are empty, so these
     * events change nothing on this screen.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {


    }

    @Override
    public void onItemClicked(int position) {

    }

    /**
     * Confirmation dialog in which only the positive button acts, passing the id on to commet1;
     * the negative button only closes the dialog.
     */
    private void showDialogAgreeInvited1(final long applyId) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否解除与该产品的寄卖协议！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        commet1(applyId, 1);
                    }
                }).create();
        dialog.show();
    }


    //软键盘
    protected void showAddDialog(final long applyId) {
        // Asks for a waiting time in minutes. Confirming stores the text exactly as typed in
        // reason, even when it is empty, and calls commet with status 1.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.editview, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
        editTextName.setHint("请输入愿意等待时间(分钟)");
        //使用Android系统重新的AlertDialog（带view）
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("请输入愿意等待时间");
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Log.i("111111", editTextName.getText().toString());
                reason = editTextName.getText().toString();
                commet(applyId, 1);

            }

        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Cancelling only hides the keyboard before the dialog closes; reason is left as
                // it was.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0); //隐藏键盘
            }
        });
        AlertDialog alertDialog = ad1.create();
        // Focus and the soft keyboard are requested in onShow, once the dialog's window exists, so
        // the keyboard opens on the field.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog.show();

    }


    //软键盘
    protected void showAddDialog1(final long applyId) {
        // Uses the same flow as showAddDialog with the editview1 layout and asks for a refusal
        // reason. Confirming sends status 3 with that text.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.editview1, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
        //使用Android系统重新的AlertDialog（带view）
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("请输入拒绝理由");
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Log.i("111111", editTextName.getText().toString());
                reason = editTextName.getText().toString();
                commet(applyId, 3);

            }

        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0); //隐藏键盘
            }
        });
        AlertDialog alertDialog1 = ad1.create();
        alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog1.show();

    }

    /**
     * First step in answering a booking. Choosing "是" leads to the wait-time dialog and status 1,
     * and "否" leads to the reason dialog and status 3, so either answer ends in commet once its
     * input dialog is confirmed.
     */
    private void showDialogAgreeInvited(final long applyId) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否接受预定！")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAddDialog1(applyId);

                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAddDialog(applyId);
                    }
                }).create();
        dialog.show();
    }

}
