/*
 * Lists the card's common addresses from the server and hands the tapped one back to the caller as
 * one line of text with name and phone. getData posts the card id with isdel 0 and page 1, refills
 * the shared list and AddressAdapter, and switches EmptyLayout between loading, empty and error.
 * The adapter calls back through onDefaultChange, which reloads, and onAddressSelected, which
 * finishes with the result. New entries are made in CardBagFillInaddressActivity, and
 * onActivityResult reloads when its answer carries IS_REFRESH. changeOrDelAddress posts edits and
 * reloads after a non-zero flat.
 */
package com.solnerio.app.firstapp.cardbagaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCardBagAddressActivity extends Activity implements
        View.OnClickListener, AddressAdapter.OnAddressListener {

    private ListView listView;
    private RequestQueue rq;
    /**
     * Created on the first successful load and cleared in place afterwards, so the same ArrayList
     * is refilled and handed to the adapter on every load.
     */
    private List<CardBagAddress> list;
    private AddressAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * Row index used by the 0x18 result branch to choose which entry receives the edited address.
     */
    private int longPressItem;

    /**
     * Retry handler for the EmptyLayout error button. It shows loading again and repeats the list
     * request.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            emptyLayout.showLoading();
            getData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and throws if content was
        // already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huiyuan_select_address);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("地址信息");
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        // EmptyLayout is bound to listView, and its error button calls mErrorClickListener so a
        // failed load can be retried.
        emptyLayout = new EmptyLayout(this, listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        emptyLayout.showLoading();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_title_back) {
            finish();
        } else if (v.getId() == R.id.button2) {
            // Marks the operation as new. The form's answer returns under 0x52, and that branch
            // reloads without reading action.
            action = 2;
            Intent in = new Intent(SelectCardBagAddressActivity.this,
                    CardBagFillInaddressActivity.class);
            startActivityForResult(in, 0x52);
        }
    }

    /**
     * 获取收货地址列表
     */
    private void getData() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(SelectCardBagAddressActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        // This request uses the key cardid, while changeOrDelAddress uses cardId. Only page 1 is
        // requested, and no later page is fetched here.
        reMap.put("cardid", CommonUtil.getVipId(SelectCardBagAddressActivity.this));
        reMap.put("isdel", 0);
        reMap.put("page", 1);
        LlJsonHttp request = new LlJsonHttp(SelectCardBagAddressActivity.this, Request.Method.POST,
                "card/SelectCommonAddressServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Replies without flat are ignored and leave EmptyLayout unchanged.
                            // flat 0 carries obj.list, flat 1 carries desc, and other values do
                            // nothing.
                            if (jsonObject != null && jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                switch (flat) {
                                    case 0:
                                        // getString returns a nested value as text, which is
                                        // parsed again, so obj and list work whether they arrive
                                        // as nested JSON or as encoded strings.
                                        JSONObject objList = new JSONObject(
                                                jsonObject.getString("obj"));
                                        JSONArray jArray = new JSONArray(
                                                objList.getString("list"));
                                        int len = jArray.length();
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        } else {
                                            list.clear();
                                        }
                                        for (int i = 0; i < len; i++) {
                                            JSONObject json = jArray.getJSONObject(i);
                                            // Each element is mapped separately, and a Gson
                                            // failure skips only that element. For example, three
                                            // elements with one malformed entry give two rows.
                                            try {
                                                CardBagAddress nBean = VolleyHttp.getGson().fromJson(
                                                        json.toString(),
                                                        CardBagAddress.class);
                                                list.add(nBean);
                                            } catch (JsonSyntaxException e) {
                                            }
                                        }
                                        if (adapter == null) {
                                            adapter = new AddressAdapter(
                                                    SelectCardBagAddressActivity.this, list);
                                            adapter.setAddressListener(SelectCardBagAddressActivity.this);
                                            listView.setAdapter(adapter);
                                            // The empty message is shown only when the adapter is
                                            // first created. Later loads take the else branch and
                                            // only call notify.
                                            if (list.size() == 0) {
                                                emptyLayout.showEmpty("您还未添加过地址信息，点击下方按钮新建");
                                            }
                                        } else {
                                            adapter.notify(list);
                                        }
                                        break;
                                    case 1:
                                        ToastUtil.show(SelectCardBagAddressActivity.this,
                                                jsonObject.getString("desc"));
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSONException, including a flat 0 reply missing obj or list,
                            // shows the empty message.
                            emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure shows a toast and the error state, whose button
                        // retries.
                        ToastUtil.show(SelectCardBagAddressActivity.this,"网络错误");
                        emptyLayout.showError();
                    }
                });
        rq.add(request);
    }

    /**
     * 当前操作：0 编辑；2 新建
     */
    private int action = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch is taken for request 0x52, or for any request whose result code is 18, the
        // edit form's answer once it has saved the edit. It reloads only when the IS_REFRESH extra
        // is true, since getBoolean gives false when the extra is absent.
        if (requestCode == 0x52 || resultCode == 18) {
            if (data != null) {
                Bundle budle = data.getExtras();
                if (budle != null) {
                    boolean refresh = budle.getBoolean("IS_REFRESH");
                    if (refresh)
                        getData();
                }
            }
        } else if (requestCode == 0x18) {
            // The edited text is applied only while action is still 0. The local row is updated
            // and shown first, then posted as marking 1 with that row's id.
            if (action == 0) {
                if (data != null) {
                    if (data != null) {
                        Bundle budle = data.getExtras();
                        if (budle != null) {
                            String address = budle.getString("address");
                            list.get(longPressItem).setAddress(address);
                            adapter.notify(list);
                            changeOrDelAddress(1, list.get(longPressItem).getId(), address);
                        }
                    }
                }
            }
        }
    }

    /**
     * 编辑、添加、删除地址
     *
     * @param marking 1:编辑 2:添加 3:删除
     * @param id      id
     * @param address 地址
     */
    private void changeOrDelAddress(final int marking, long id, String address) {
        // Shares the queue field with getData.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(SelectCardBagAddressActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", CommonUtil.getVipId(SelectCardBagAddressActivity.this));
        // An id of -1 leaves id out, and marking 3 leaves address out. For example, an edit of id
        // 7 posts cardId, id 7, address and marking 1.
        if (id != -1)
            reMap.put("id", id);
        if (marking != 3)
            reMap.put("address", address);
        reMap.put("marking", marking);
        LlJsonHttp request = new LlJsonHttp(SelectCardBagAddressActivity.this, Request.Method.POST,
                "card/TDiydeinaddServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On flat 0, only marking 2 reloads. Any other flat shows desc through
                            // optString, which does not throw when desc is missing, and then
                            // reloads so the list matches the server after the local edit.
                            if (jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                if (flat == 0) {
                                    switch (marking) {
                                        case 2:
                                            getData();
                                            break;
                                    }
                                } else {
                                    ToastUtil.show(SelectCardBagAddressActivity.this,
                                            jsonObject.optString("desc"));
                                    getData();
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(SelectCardBagAddressActivity.this,
                                    "数据异常：JSONException");
                            // A malformed reply is shown both as a toast and as the EmptyLayout
                            // empty message.
                            emptyLayout.showEmpty("数据异常：JSONException");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(SelectCardBagAddressActivity.this,"网络错误");
                        emptyLayout.showError();
                    }
                });
        rq.add(request);
    }

    @Override
    public void onDefaultChange() {
        // A default-address change reported by the adapter reloads the whole list from the server
        // rather than patching rows locally.
        getData();
    }

    @Override
    public void onAddressSelected(CardBagAddress cardBagAddress) {
        // The result reuses the intent that started this activity. Its code 0x12 equals decimal
        // 18, the result code the onActivityResult refresh branch also accepts.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // The address, name and phone are joined into one string. For example, address A, name B
        // and phone C give A(姓名：B，电话：C).
        bundle.putString("address", cardBagAddress.getAddress() + "(姓名：" + cardBagAddress.getName() + "，电话：" + cardBagAddress.getPhone() + ")");
        intent.putExtras(bundle);
        setResult(0x12, intent);
        finish();
    }
}
