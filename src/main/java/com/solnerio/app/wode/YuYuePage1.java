/*
 * Shows one page of the user's orders as a list grouped into sections by qianyueid, with paged
 * loading and multi-select for building a QR code. onCreate sets up the order list and the Volley
 * queue. loadMyXiaoFei posts the current page and either replaces or appends the parsed orders. It
 * then sorts them, rebuilds the sections through cardingList, and hands both to a single
 * YuYueOrderAdapter. The adapter calls back into this fragment for checkbox changes, item clicks
 * and its OK button. The host YuYueXinXiAcitivity toggles checkboxes, reads the selected ids
 * through getOidsStr and clears the selection through cancelSelect.
 */
package com.solnerio.app.wode;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YuYueOrderAdapter;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.bean.Section;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PinnedHeaderListView;
import com.solnerio.app.view.XListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuYuePage1 extends Fragment implements View.OnClickListener, XListView.IXListViewListener,
        ItemSelectedListener, ButtonOkClickedListener {

    private List<MyXfBean> xfBeans;
    private YuYueOrderAdapter gqXfAdapter;
    /**
     * One-based page number sent as "page". Refresh and error retry reset it to 1, and load-more
     * raises it just before its request.
     */
    private int curPage = 1;
    /**
     * Taken from the response's "total" field. The starting value of -1 makes every load-more
     * check report no more data until a page has arrived.
     */
    private int totalPage = -1;
    private Long dingDanId = 0l;
    private EmptyLayout emptyLayout;
    private YuYueOrdersComparator mYuYueOrdersComparator;// 订单排序
    /**
     * Cleared when a request is queued and set once its response reaches onResponse, so load-more
     * refuses to queue a second page while one is pending.
     */
    private boolean isLoaded = false;
    private long cardId;
    private PinnedHeaderListView listView;
    private ArrayList<Section> listSection;
    private RequestQueue rq;
    private Button btn_Submit;

    /**
     * True only between onCreate and the first onCreateView, so the initial load runs once per
     * fragment instance and not on each view rebuild.
     */
    private boolean FIRST = false;
    /**
     * LOAD_MORE and REFRESH are only passed as loadMyXiaoFei's argument: true appends the page to
     * xfBeans, false clears the list first.
     */
    private boolean LOAD_MORE = true;
    private boolean REFRESH = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FIRST = true;
        xfBeans = new ArrayList<MyXfBean>();
        rq = VolleyHttp.getAppRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page10, container, false);
        view.findViewById(R.id.ll_title).setVisibility(View.GONE);
        listView = (PinnedHeaderListView) view.findViewById(R.id.listView);
        btn_Submit = (Button) view.findViewById(R.id.btn_submit);
        btn_Submit.setOnClickListener(this);
        mYuYueOrdersComparator = new YuYueOrdersComparator();
        cardId = CommonUtil.getVipId(getActivity());

        emptyLayout = new EmptyLayout(getActivity(), listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // When the view is rebuilt after the first time, the existing adapter is reattached
        // instead of reloading. Before any response there is no adapter, so the list stays empty
        // until the pending request fills it.
        if (FIRST) {
            emptyLayout.showLoading();
            loadMyXiaoFei(REFRESH);
            FIRST = false;
        } else if (gqXfAdapter != null) {
            listView.setAdapter(gqXfAdapter);
        }
        return view;
    }

    /**
     * Retrying after an error restarts from page one in replace mode, so partial pages never mix
     * with the retried ones.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyLayout.showLoading();
            curPage = 1;
            REFRESH = false;
            loadMyXiaoFei(REFRESH);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setItemCheckBoxVisiable(boolean is) {
        if (gqXfAdapter != null) {
            gqXfAdapter.setCheckBoxVisiable(is);
        }
    }

    /**
     * Posts page curPage with a fixed page size of 12 and marking 1. When ret is false, the loaded
     * orders replace the list; when true, they are appended. Every success path re-sorts the whole
     * list and rebuilds all sections, so appended items can move among the earlier ones.
     */
    public void loadMyXiaoFei(final boolean ret) {
        isLoaded = false;
        final int marking = 1;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", cardId);
        reMap.put("page", curPage);
        reMap.put("pageSize", 12);
        reMap.put("marking", marking);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "NotOrderCardServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            Log.e("response", response);
                            isLoaded = true;
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a "flat" of 0 counts as success. "obj" and "resultList" arrive
                            // as JSON text inside strings, so each is parsed a second time.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonOb = new JSONObject(jsonObject.getString("obj"));
                                totalPage = jsonOb.getInt("total");
                                JSONArray jArray = new JSONArray(jsonOb.getString("resultList"));
                                // Replacing the list also drops any earlier selection, so the
                                // submit button that depends on it is hidden.
                                if (!ret) {
                                    xfBeans.clear();
                                    btn_Submit.setVisibility(View.GONE);
                                }
                                int len = jArray.length();
                                MyXfBean xfBean = null;
                                for (int i1 = 0; i1 < len; i1++) {
                                    JSONObject json = jArray.getJSONObject(i1);
                                    // Each item is parsed on its own: one malformed entry shows a
                                    // toast and is skipped, while the rest of the page is still
                                    // added.
                                    try {
                                        xfBean = VolleyHttp.getGson().fromJson(json.toString(), MyXfBean.class);

                                        xfBeans.add(xfBean);
                                    } catch (JsonSyntaxException e) {
                                        ToastUtil.show(getActivity(), R.string.data_parse_error);
                                    }
                                }// for 结束
                                if (xfBeans == null || xfBeans.size() <= 0) {
                                    // A reload that leaves no order drops the old sections too.
                                    listSection = null;
                                    emptyLayout.showEmpty("暂无已预约订单");
                                } else {
                                    // Sorting must come before cardingList, because the sections
                                    // store positions in xfBeans and would point at the wrong
                                    // orders if the list were reordered afterwards.
                                    Collections.sort(xfBeans, mYuYueOrdersComparator);
                                    cardingList(xfBeans);
                                }
                                // The adapter is created once with this fragment as its listener.
                                // Later loads pass the new list and sections to setDatas, and
                                // invalidation makes the list redraw from them.
                                if (gqXfAdapter == null) {
                                    gqXfAdapter = new YuYueOrderAdapter(getActivity(), xfBeans, listSection);
                                    gqXfAdapter.setOnItemSelectedChangeListener(YuYuePage1.this);
                                    gqXfAdapter.setButtonOkClickedListener(YuYuePage1.this);
                                    listView.setAdapter(gqXfAdapter);
                                } else {
                                    gqXfAdapter.setDatas(xfBeans, listSection);
                                    gqXfAdapter.notifyDataSetInvalidated();
                                }

                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(getActivity(), desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(getActivity(), R.string.data_parse_error);
                            if (xfBeans.isEmpty()) {
                                emptyLayout.showEmpty(getString(R.string.data_parse_error));
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emptyLayout.showEmpty("网络错误");
                    }
                });
        rq.add(request);
    }

    /**
     * Stops at the first selected order; a null or empty list counts as nothing selected.
     */
    private boolean isSomeItemSelected() {
        boolean selected = false;

        if (xfBeans != null) {
            for (MyXfBean p : xfBeans) {
                if (p.isSelected()) {
                    selected = true;
                    break;
                }
            }
        }

        return selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            // 生成二维码
            ((YuYueXinXiAcitivity) getActivity()).submitDataToQrc();
            break;
        }
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        REFRESH = false;
        loadMyXiaoFei(REFRESH);
    }

    @Override
    public void onLoadMore() {
        // For example, with totalPage 3 and curPage 3, the next page would be 4 > 3, so nothing is
        // requested. A totalPage of 1 or less, including the starting -1, also ends here.
        if (totalPage <= 1 || (curPage + 1) > totalPage) {
            ToastUtil.show(getActivity(), "没有更多数据！");
        } else {
            if (!isLoaded) {
                ToastUtil.show(getActivity(), "正在加载....");
                return;
            }
            curPage++;
            loadMyXiaoFei(LOAD_MORE);
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // The position is used directly as an index into xfBeans, which relies on the adapter
        // numbering rows in the same sorted order. The submit button follows whether any order
        // remains selected.
        xfBeans.get(position).setSelected(checked);
        if (isSomeItemSelected()) {
            btn_Submit.setVisibility(View.VISIBLE);
        } else {
            btn_Submit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClicked(int position) {
        MyXfBean bean = xfBeans.get(position);
        // Opens the order details with the clicked position, the order id and the bean's token id.
        // The id is also kept in dingDanId.
        dingDanId = bean.getOid();
        Intent intent = new Intent();
        intent.setClass(getActivity(), YuYueOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("YuYueType", "weiqueren");
        bundle.putLong("dingDanId", dingDanId);// 订单id
        bundle.putLong("tokenid", bean.getTokenid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Joins the oids of selected orders with commas. For example, selected oids 11 and 42 give
     * "11,42" after the trailing comma is cut. With nothing selected, or a null list, it returns
     * the empty string that submitDataToQrc checks for.
     */
    public String getOidsStr() {
        StringBuilder sb = new StringBuilder("");
        String oidsStr = "";
        if (xfBeans == null) {
            oidsStr = "";
        } else {
            for (MyXfBean p : xfBeans) {
                if (p.isSelected()) {
                    sb.append(p.getOid() + ",");
                }
            }

            if (sb.toString().length() > 0) {
                oidsStr = sb.toString().substring(0, sb.toString().length() - 1);
            }
        }

        return oidsStr;
    }

    /**
     * Clears the selected flag on every order and redraws through the existing adapter. The submit
     * button is hidden even when there is no adapter yet.
     */
    public void cancelSelect() {
        if (gqXfAdapter != null) {
            if (xfBeans != null) {
                int size = xfBeans.size();
                for (int i = 0; i < size; i++) {
                    xfBeans.get(i).setSelected(false);
                }
            }

            gqXfAdapter.setXfBeans(xfBeans);
            gqXfAdapter.notifyDataSetChanged();
        }
        btn_Submit.setVisibility(View.GONE);
    }

    /**
     * Groups positions of the sorted list by qianyueid in order of first appearance. For example,
     * qianyueids [5, 5, 7] give a section 5 with items [0, 1] and count 2, then a section 7 with
     * item [2] and count 1. An empty or null list returns early and leaves listSection as it was.
     */
    private void cardingList(List<MyXfBean> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        if (listSection == null) {
            listSection = new ArrayList<Section>();
        } else {
            listSection.clear();
        }

        int listSize = lists.size();
        for (int l = 0; l < listSize; l++) {
            boolean has = false;
            int size = listSection.size();
            MyXfBean bean = lists.get(l);
            // The sections are searched linearly for each order, so grouping costs up to n times
            // the number of sections.
            for (int i = 0; i < size; i++) {
                Section sec = listSection.get(i);
                if (bean.getQianyueid() == sec.getQianyueid()) {
                    has = true;

                    List<Integer> listInt = sec.getItemIds();
                    listInt.add(l);
                    listSection.get(i).setItemIds(listInt);
                    listSection.get(i).setItemCount(sec.getItemCount() + 1);
                    break;
                }
            }

            if (!has) {
                Section section = new Section();
                section.setItemCount(1);
                section.setQianyueid(bean.getQianyueid());
                section.setQianyuename(bean.getQianyuename());
                List<Integer> listInt = new ArrayList<Integer>();
                listInt.add(l);
                section.setItemIds(listInt);
                listSection.add(section);
            }

        }
    }

    /**
     * The adapter's OK button runs the same load-more logic as onLoadMore, with the same
     * no-more-data and still-loading checks. Its string argument is not used.
     */
    @Override
    public void onButtonOkClicked(String s) {
        // 加载更多
        if (totalPage <= 1 || (curPage + 1) > totalPage) {
            ToastUtil.show(getActivity(), "没有更多数据！");
        } else {
            if (!isLoaded) {
                ToastUtil.show(getActivity(), "正在加载....");
                return;
            }
            curPage++;
            loadMyXiaoFei(LOAD_MORE);
        }
    }
}
