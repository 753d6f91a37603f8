/*
 * Shows the saved delivery addresses for the qianyueid stored in ShopSP in a pull-to-refresh list,
 * and lets the user pick, add, edit, delete or set one as default. getData posts to
 * shop/DiydeinAddr and refills the shared list field, which the adapter holds. changeOrDelAddress
 * later edits that same list in place once a delete or set-default request succeeds. A long press
 * stores the row in longPressItem and opens a popup whose choice is routed through onSelectedItem.
 * A plain tap hands the address back to the hosting activity and finishes it. Both request paths
 * stop early unless qianyueid is positive.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopAddressListAdapter;
import com.solnerio.app.bean.ShopAddressBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopSelectThreeItems;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSelectAddressFragment extends Fragment implements View.OnClickListener, ItemSelectedListener, PopSelectThreeItems.OnSelectedItemListener, XListView.IXListViewListener {

    /**
     * Created once, on the first successful load, and kept; later loads only push the list into
     * it.
     */
    private ShopAddressListAdapter adapter;//股东批发吧
    private XListView listView;
    private EmptyLayout emptyLayout;

    private LlJsonHttp request;
    private RequestQueue rq;

    /**
     * Row index of the last long-pressed item. onSelectedItem reads it, and the set-default reply
     * reads it again when it arrives, so it must still point at the same row by then.
     */
    private int longPressItem;

    /**
     * After the first load the adapter holds this instance, so getData clears and refills it
     * rather than replacing it.
     */
    private ArrayList<ShopAddressBean> list;

    /**
     * Set to 2 by the new-address button and to the popup item id; the requests build their own
     * mark values (3 in getData, the argument in changeOrDelAddress).
     */
    private int mark = 3;

    private PopSelectThreeItems mPopSelectTwoItems;
    private SolnerioApplication app;

    /**
     * Re-read from ShopSP at the start of each request.
     */
    private long qianyueid;//签约Id

    public ShopSelectAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_huiyuan_select_address, container, false);
        listView = (XListView) view.findViewById(R.id.list);
        listView.setXListViewListener(this);
        // Both pull directions call getData, which always asks for page 1 and replaces the list,
        // so pulling up reloads rather than appending.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        view.findViewById(R.id.button2).setOnClickListener(this);
        emptyLayout = new EmptyLayout(getActivity(), listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // The loading view stays until a reply; the empty message is shown only when the adapter
        // is first created.
        emptyLayout.showLoading();
        getData();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button2:
                //新建地址
                mark = 2;
                Intent in = new Intent(getActivity(), ShopFillInaddressActivity.class);
                // Whether the list reloads on return depends on resultCode 18 with a true refresh
                // extra, which onActivityResult checks regardless of request code.
                startActivityForResult(in, 82);
                break;

        }
    }

    private void getData() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(getActivity());//新建请求队列
        }
        qianyueid = ShopSP.getQianyueid(getActivity());
        // With no positive id no request is sent, so the loading view and pull indicators are left
        // as they are.
        if (qianyueid <= 0) {
            Log.e("response", "股东批发地址出现异常！");
            return;
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Mark 3 asks for the address listing; currentpage is fixed at 1.
        reMap.put("mark", 3);
        reMap.put("currentpage", 1);
        reMap.put("qianyueid", qianyueid);
        request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/DiydeinAddr", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // The indicators are stopped before parsing so they end even if parsing throws.
                listView.stopLoadMore();
                listView.stopRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 carries obj.dataset, 1 carries a server message in desc, and 99
                    // triggers the re-login prompt; a reply with no flat or another code changes
                    // nothing.
                    if (jsonObject != null && jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");
                        switch (flat) {
                            case 0://0 success
                                JSONObject objList = new JSONObject(jsonObject.getString("obj"));
                                // Reading with getString and parsing again accepts obj and dataset
                                // whether they are sent as nested JSON or as JSON text.
                                JSONArray jArray = new JSONArray(objList.getString("dataset"));
                                int len = jArray.length();
                                if (list == null)
                                    list = new ArrayList<>();
                                else
                                    list.clear();
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row Gson cannot map is skipped, so the list can be shorter
                                    // than dataset.
                                    try {
                                        ShopAddressBean nBean = VolleyHttp.getGson().fromJson(
                                                json.toString(), ShopAddressBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }
                                if (adapter == null) {
                                    adapter = new ShopAddressListAdapter(getActivity(), list, ShopSelectAddressFragment.this);
                                    listView.setAdapter(adapter);
                                    // The empty message appears only on the first load; a later
                                    // empty reload just notifies the adapter.
                                    if (list.size() == 0) {
                                        emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
                                    }
                                } else {
                                    adapter.notify(list);
                                }
                                break;
                            case 1:
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                                break;
                            case 99:
                                ToastUtil.reLogin(getActivity(), true);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Any malformed reply is shown as if there were no addresses.
                    emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopLoadMore();
                listView.stopRefresh();
                ToastUtil.show(getActivity(), "网络错误");
            }
        });
        rq.add(request);

    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // The position is saved because the popup callback receives only the item id.
        longPressItem = position;
        if (mPopSelectTwoItems == null) {
            mPopSelectTwoItems = new PopSelectThreeItems(getActivity());
            mPopSelectTwoItems.setOnSelectedItemListener(this);
        }
        mPopSelectTwoItems.show(listView, "编辑", "删除");
    }

    @Override
    public void onItemClicked(int position) {
        // A tap is accepted only when both name and mobile are non-empty; otherwise the user is
        // told to long-press and edit.
        if (StringUtil.isEmpty(list.get(position).getName())) {
            ToastUtil.show(getActivity(), "请长按编辑完善收货人信息！");
            return;
        }
        if (StringUtil.isEmpty(list.get(position).getMobile())) {
            ToastUtil.show(getActivity(), "请长按编辑完善收货人信息！");
            return;
        }
        // Reuses the activity's own launching intent to carry the result, so result code 1 with
        // the region ids, contact fields and point values goes back to whoever started it.
        Intent intent = getActivity().getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("address", list.get(position).getAddress());
        bundle.putInt("shengid", list.get(position).getShengid());
        bundle.putInt("cityid", list.get(position).getCityid());
        bundle.putInt("townid", list.get(position).getTownid());
        bundle.putInt("xiaoquid", list.get(position).getXiaoquid());
        bundle.putString("name", list.get(position).getName());
        bundle.putString("mobile", list.get(position).getMobile());
        bundle.putString("hxpoint", list.get(position).getHxpoint());
        bundle.putString("hypoint", list.get(position).getHypoint());
        bundle.putString("pointname", list.get(position).getPointname());
        intent.putExtras(bundle);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public void onSelectedItem(int itemId) {
        // Popup id 0 edits, 1 deletes (mark 5), and any other id sets the default (mark 6).
        mark = itemId;
        if (itemId == 0) {//编辑
            Intent intent = new Intent(getActivity(), ShopFillInaddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", list.get(longPressItem));
            intent.putExtras(bundle);
            // Request code 12 makes onActivityResult send the edited address through
            // changeOrDelAddress.
            startActivityForResult(intent, 12);
        } else if (itemId == 1) {
            changeOrDelAddress(5, list.get(longPressItem).getId(), null);
            // The reload is queued at once rather than from the delete reply, so the two replies
            // may arrive in either order.
            getData();
        } else {
            changeOrDelAddress(6, list.get(longPressItem).getId(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result sends mark 2 with id -1, so no id key is sent.
        if (requestCode == 12 && data != null) {
            Bundle budle = data.getExtras();
            if (budle != null) {
                String address = budle.getString("address");
                changeOrDelAddress(2, -1, address);
            }
        }

        // Checked apart from the request code, so any screen that returns resultCode 18 with
        // refresh set to true reloads the list.
        if (resultCode == 18 && data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                boolean re = b.getBoolean("refresh");
                if (re) {
                    getData();
                }
            }
        }
    }

    /**
     * @param marking 操作类型：删除（5）设为默认（6）
     * @param id      收货地址id，-1 表示不传
     * @param address 地址
     */
    private void changeOrDelAddress(int marking, long id, String address) {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(getActivity());//新建请求队列
        }
        qianyueid = ShopSP.getQianyueid(getActivity());
        if (qianyueid <= 0) {
            Log.e("response", "股东商城详情id为null");
            return;
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        // cardId from CommonUtil.getVipId is sent with every change request, though not with the
        // listing.
        reMap.put("cardId", CommonUtil.getVipId(getActivity()));
        // An id of -1 means the id key is left out.
        if (id != -1)
            reMap.put("id", id);
        reMap.put("qianyueid", qianyueid);
        reMap.put("mark", marking);
        request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/DiydeinAddr", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");
                        // Only flat 0 changes the local list; other values are dropped with no
                        // message.
                        if (flat == 0) {
                            // marking is captured from the parameter; mark 2 has no case, so an
                            // edit's reply changes nothing locally.
                            switch (marking) {
                                case 5://删除
                                    // The row is removed locally by its id, so a reload that
                                    // answered first leaves nothing else to remove.
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        if (list.get(i).getId() == id) list.remove(i);
                                    }
                                    adapter.notify(list);
                                    adapter.notifyDataSetInvalidated();
                                    break;
                                case 6://设为默认
                                    // Every row's state is cleared and then longPressItem is set
                                    // to 1, so exactly one row is default; with three rows and row
                                    // 2 pressed, the states become 0, 0, 1.
                                    int size = list.size();
                                    for (int i = 0; i < size; i++) {
                                        list.get(i).setState(0);
                                    }
                                    list.get(longPressItem).setState(1);
                                    adapter.notify(list);
                                    adapter.notifyDataSetChanged();
                                    break;

                            }
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.show(getActivity(), "数据异常：JSONException");
                    emptyLayout.showEmpty("数据异常：JSONException");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getActivity(), "网络错误");
                // A network failure switches the list area to the error view, whose button runs
                // getData again.
                emptyLayout.showError();
            }
        });
        rq.add(request);
    }

    /**
     * Retry from the error view: shows loading and reloads.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            emptyLayout.showLoading();
            getData();
        }
    };

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }
}
