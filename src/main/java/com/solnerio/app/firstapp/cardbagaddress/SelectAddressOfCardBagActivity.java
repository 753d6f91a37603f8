/*
 * Shows the member card's saved addresses in a list, returns a tapped one to the caller, and lets
 * the user add, edit or delete entries. getData posts the card id to the list servlet, refills the
 * shared list and adapter, and switches EmptyLayout between loading, empty and error.
 * onItemSelectedChanged records the row in longPressItem and opens the edit/delete popup, and the
 * choice is kept in action so onActivityResult can tell which form answer to apply.
 * changeOrDelAddress posts add, edit or delete requests. Only a successful add reloads the list;
 * edit and delete change the local list before their request is sent.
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
import com.solnerio.app.adapter.ItemAddressListAdapter;
import com.solnerio.app.bean.Address;
import com.solnerio.app.firstapp.HuiYuanFillInaddressActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopSelectTwoItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressOfCardBagActivity extends Activity implements
        View.OnClickListener, ItemSelectedListener, PopSelectTwoItems.OnSelectedItemListener {

    private ListView listView;
    private RequestQueue rq;
    private LlJsonHttp request;
    /**
     * Created on the first successful load and cleared, not replaced, on later ones, so the same
     * ArrayList instance is refilled and passed to the adapter each time.
     */
    private ArrayList<Address> list;
    private ItemAddressListAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Row index from the last onItemSelectedChanged call. The popup choice and the 0x51 edit
     * result both index list with it, so it must still name the same row when the edit form
     * returns.
     */
    private int longPressItem;
    /**
     * Built lazily on the first popup request and reused afterwards, with this activity as its
     * selection listener.
     */
    private PopSelectTwoItems mPopSelectTwoItems;



    /**
     * Retry handler for the EmptyLayout error button. It puts the view back into loading and
     * repeats the list request.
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
        // already added, so the order of these two calls matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_huiyuan_select_address);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("选择地址信息");
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView1);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        // EmptyLayout is bound to listView. Its error button calls mErrorClickListener, so a
        // failed load can be retried without leaving the screen.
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
            // Marks the operation as a new address. Its answer comes back under request code 0x52,
            // which onActivityResult handles without reading action.
            action = 2;
            Intent in = new Intent(SelectAddressOfCardBagActivity.this,
                    HuiYuanFillInaddressActivity.class);
            startActivityForResult(in, 0x52);
        }
    }

    /**
     * 获取收货地址列表
     */
    private void getData() {
        // The queue is fetched once and shared with changeOrDelAddress, which checks and fills the
        // same field.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(SelectAddressOfCardBagActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", CommonUtil.getVipId(SelectAddressOfCardBagActivity.this));
        reMap.put("marking", 2);
        request = new LlJsonHttp(SelectAddressOfCardBagActivity.this, Request.Method.POST,
                "card/TDiydeinaddSelServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Replies without flat are ignored and leave EmptyLayout as it was.
                            // flat 0 carries data under obj.list, flat 1 carries a message in
                            // desc, and any other value does nothing.
                            if (jsonObject != null && jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                switch (flat) {
                                    case 0:
                                        // getString returns a nested value as text, which is
                                        // parsed again here, so obj and list are read whether they
                                        // arrive as nested JSON or as JSON-encoded strings.
                                        JSONObject objList = new JSONObject(
                                                jsonObject.getString("obj"));
                                        JSONArray jArray = new JSONArray(
                                                objList.getString("list"));
                                        int len = jArray.length();
                                        // The list is cleared in place rather than swapped, so a
                                        // reload replaces rows instead of appending to the old
                                        // ones.
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        } else {
                                            list.clear();
                                        }
                                        for (int i = 0; i < len; i++) {
                                            JSONObject json = jArray.getJSONObject(i);
                                            // Each element is mapped by Gson on its own, and one
                                            // that fails is skipped. For example, five elements
                                            // with one malformed entry give four rows.
                                            try {
                                                Address nBean = VolleyHttp.getGson().fromJson(
                                                        json.toString(),
                                                        Address.class);
                                                list.add(nBean);
                                            } catch (JsonSyntaxException e) {
                                            }
                                        }
                                        if (adapter == null) {
                                            adapter = new ItemAddressListAdapter(
                                                    SelectAddressOfCardBagActivity.this, list,
                                                    SelectAddressOfCardBagActivity.this);
                                            listView.setAdapter(adapter);
                                            // The empty message is set up here on the first load,
                                            // when the adapter is created. Later reloads refresh
                                            // the adapter and show it again if the list is empty.
                                            if (list.size() == 0) {
                                                emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
                                            }
                                        } else {
                                            adapter.notify(list);
                                            if (list.size() == 0) {
                                                emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
                                            }
                                        }
                                        break;
                                    case 1:
                                        ToastUtil.show(SelectAddressOfCardBagActivity.this,
                                                jsonObject.getString("desc"));
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSONException, including a flat 0 reply missing obj or list,
                            // shows the empty message instead of the list.
                            emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure shows a toast and the EmptyLayout error state, whose
                        // button retries through mErrorClickListener.
                        ToastUtil.show(SelectAddressOfCardBagActivity.this,"网络错误");
                        emptyLayout.showError();
                    }
                });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isCheck) {
        // The position is saved before the popup opens, because onSelectedItem receives only the
        // chosen option and must look the row up again.
        longPressItem = position;
        if (mPopSelectTwoItems == null) {
            mPopSelectTwoItems = new PopSelectTwoItems(SelectAddressOfCardBagActivity.this);
            mPopSelectTwoItems.setOnSelectedItemListener(SelectAddressOfCardBagActivity.this);
        }
        // The popup is anchored to the list. Its labels are in the order that onSelectedItem maps
        // to 0 for edit and 1 for delete.
        mPopSelectTwoItems.show(listView, "编辑", "删除");
    }

    @Override
    public void onItemClicked(int position) {
        // The result reuses the intent that started this activity and adds the address text; the
        // caller receives result code 0x12.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString("address", list.get(position).getAddress());
        intent.putExtras(bundle);
        setResult(0x12, intent);
        finish();
    }

    /**
     * @param selectedId 0 编辑；1 删除
     */
    @Override
    public void onSelectedItem(int selectedId) {
        // Storing the choice lets onActivityResult apply a 0x51 answer only while the latest popup
        // choice is edit.
        action = selectedId;
        if (selectedId == 0) {
            Intent in = new Intent(SelectAddressOfCardBagActivity.this,
                    HuiYuanFillInaddressActivity.class);
            // The current address pre-fills the form, and its answer returns under request code
            // 0x51.
            in.putExtra("address", list.get(longPressItem).getAddress());
            startActivityForResult(in, 0x51);
        } else if (selectedId == 1) {
            // The id is read before removal, because remove shifts the later rows. The row leaves
            // the screen before the server replies, and a delete reply never triggers a reload.
            long id = list.get(longPressItem).getId();
            list.remove(longPressItem);
            adapter.notify(list);
            changeOrDelAddress(3, id, null);
        }
    }

    /**
     * 当前操作：0 编辑；1 删除；2 新建
     */
    private int action = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any reply bundle for 0x52 with an address is posted as
        // an add with id -1, so no id is sent, and a successful add reloads the list.
        if (requestCode == 0x52) {
            if (data != null) {
                Bundle budle = data.getExtras();
                if (budle != null) {
                    String address = budle.getString("address");
                    changeOrDelAddress(2, -1, address);
                }
            }
        } else if (requestCode == 0x51) {
            // The edited text is written into the local row and shown first, then posted as
            // marking 1 with that row's id. The reply does not reload the list.
            if (action == 0) {
                if (data != null) {
                    if (data != null) {
                        Bundle budle = data.getExtras();
                        if (budle != null) {
                            String address = budle.getString("address");
                            list.get(longPressItem).setAddress(address);
                            adapter.notifyChange(list);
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
        // Reuses the queue getData may already have created.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(SelectAddressOfCardBagActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", CommonUtil.getVipId(SelectAddressOfCardBagActivity.this));
        // An id of -1 leaves id out of the request, which is how an add is sent. Marking 3 leaves
        // address out, so deleting id 42 posts only cardId, id 42 and marking 3.
        if (id != -1)
            reMap.put("id", id);
        if (marking != 3)
            reMap.put("address", address);
        reMap.put("marking", marking);
        request = new LlJsonHttp(SelectAddressOfCardBagActivity.this, Request.Method.POST,
                "card/TDiydeinaddServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                // Of the three markings, only a successful add reloads. Edit and
                                // delete rely on the local change already made, and a non-zero
                                // flat takes no action here.
                                if (flat == 0) {
                                    switch (marking) {
                                        case 2:
                                            getData();
                                            break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(SelectAddressOfCardBagActivity.this,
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
                        ToastUtil.show(SelectAddressOfCardBagActivity.this,"网络错误");
                        emptyLayout.showError();
                    }
                });
        rq.add(request);
    }
}
