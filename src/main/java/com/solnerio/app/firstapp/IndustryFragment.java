/*
 * Builds a screen of two grids: a fixed grid of two hot entries created locally, and a brand grid
 * filled page by page from the server. onCreateView resets page to 1 and calls initView, which
 * fills listHot before its adapter is made and then starts the first brand request. Each tap on
 * the load-more button raises page and calls loadData again; a page-1 response replaces listInd
 * and the brand adapter, and later ones append to listInd. Taps on either grid open map screens,
 * passing either an id or the selected BrandInfo.
 */
package com.solnerio.app.firstapp;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandLogoAdapter;
import com.solnerio.app.adapter.IndustryLogoAdapter;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.bean.IndustryLogoBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//行业
public class IndustryFragment extends Fragment implements View.OnClickListener,ItemSelectedListener,BrandLogoAdapter.OnBrandLogoClickedListener {

    private Context mContext;
    private View v;
    private CustomGridView gridViewInd;
    private List<IndustryLogoBean> listHot;
    private List<BrandInfo> listInd;
    private int page = 1;
    private Button btnLoadMore;
    private int total;
    private long cardId;
    /**
     * bcId is passed as the "id" extra when the second hot entry is tapped.
     */
    private long bcId = 141;//帮车
    private long yishengtongId = 2;//医生通
    private BrandLogoAdapter brandLogoAdapter;
    private RequestQueue rq;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // cardId is read again each time the view is created, so a login made since the last
        // creation is picked up here.
        cardId = CommonUtil.getVipId(mContext);
        v = inflater.inflate(R.layout.fragment_lianmeng, container, false);
        page = 1;
        initView();
        return v;
    }





    public void initView() {

        // listHot must be built before the IndustryLogoAdapter below is created with it.
        setHotIndustry();
        CustomGridView gridViewHot = (CustomGridView) v.findViewById(R.id.gridView3);
        gridViewInd = (CustomGridView) v.findViewById(R.id.gridView4);
        btnLoadMore = (Button)v.findViewById(R.id.btn_load_more);
        btnLoadMore.setOnClickListener(this);
        v.findViewById(R.id.tv_guize).setOnClickListener(this);

        IndustryLogoAdapter adapter = new IndustryLogoAdapter(getActivity(),listHot);
        adapter.setOnItemSelectedChangeListener(this);
        gridViewHot.setAdapter(adapter);

        // The first brand request starts only after gridViewInd and btnLoadMore are found, since
        // its response writes into both.
        setIndsIndustry();
    }

    private void notLogin() {
        // A cardId of zero or below only shows a toast; any positive id opens the card bag screen.
        if(cardId <= 0){
            ToastUtil.show(mContext, "您还没有登录");
        }else{
            Intent in = new Intent();
            in.setClass(mContext, HuiYuanBuyCardBagctivity.class);
            startActivity(in);
        }
    }

    //热门行业
    private void setHotIndustry() {
        listHot = new ArrayList<IndustryLogoBean>();
        listHot.add(new IndustryLogoBean(R.drawable.ic_jimai, "邻郎寄卖"));
        listHot.add(new IndustryLogoBean(R.drawable.ic_bc, "邻郎帮车"));
    }

    //更多行业
    private void setIndsIndustry() {

        loadData();
    }


    /** 获取品牌列表 */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Only the page number is sent; no page size goes with the request.
        reMap.put("pageNo", page);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,"part/TBrandbasicinfoListServlet", reMap,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")&& jsonObject.getInt("flat")==0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
                        total = jsonObject2.getInt("total");
                        // total is compared with the current page number, so the button stays
                        // visible while more pages remain: with total 3 it shows after pages 1 and
                        // 2 and hides after page 3.
                        if(total > page){
                            btnLoadMore.setVisibility(View.VISIBLE);
                        }else{
                            btnLoadMore.setVisibility(View.GONE);
                        }

                        int len = jArray.length();
                        if (listInd == null) {
                            listInd = new ArrayList<BrandInfo>();
                        } else {
                            // Pages after the first append to listInd, so it holds every brand
                            // loaded since the last page-1 response.
                            if (page == 1) {
                                listInd.clear();
                            }
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                BrandInfo nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandInfo.class);
                                listInd.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        if (page == 1) {
                            // An empty first page sets no adapter, so the grid keeps whatever it
                            // showed before.
                            if(listInd != null && listInd.size()!=0){

                                brandLogoAdapter = new BrandLogoAdapter(getActivity(), listInd);
                                brandLogoAdapter.setOnBrandLogoClickedListener(IndustryFragment.this);
                                gridViewInd.setAdapter(brandLogoAdapter);
                            }
                        } else {
                            // Later pages hand the grown list to the adapter made for page 1.
                            brandLogoAdapter.setList(listInd);
                            brandLogoAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // A failure response without "desc" throws JSONException, which is only
                        // printed.
                        ToastUtil.show(getActivity(),jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getActivity(),"网络错误");
            }
        });
        // The queue is fetched on the first request and reused for every later one.
        if(rq == null){
            rq = VolleyHttp.getAppRequestQueue(getActivity());
        }

        rq.add(request);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_guize:
                Intent intent = new Intent(getActivity(),DaXueActivity.class);
                intent.putExtra("url","http://school.example/wap/content/?136.html");
                startActivity(intent);
                break;
            case R.id.btn_load_more:
                // page is raised before the request, and the response uses it both to choose
                // between replacing and appending and to decide whether the button stays visible.
                page = page+1;
                loadData();
                break;
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {

        // Positions follow the order of listHot: 0 is the first entry added in setHotIndustry and
        // 1 the second; any other position does nothing.
        switch (position){
            case 0://寄卖店
                gotoJiamaiDian();
                break;
            case 1://帮车
                gotoBangChe(bcId);
                break;

        }
    }

    private void gotoBangChe(long id) {
        Intent in = new Intent(getActivity(),ShowBrandPointsInMapActivity.class);
        in.putExtra("id", id);
        startActivity(in);
    }

    private void gotoJiamaiDian() {
        Intent intent = new Intent(getActivity(),ShowJiMaiInMapActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBrandLogoClicked(int index) {
        // index is a position in listInd, the list the brand adapter was given, and the whole
        // BrandInfo travels to the map screen as a Serializable under "bean".
        BrandInfo info = listInd.get(index);
        Intent intent = new Intent(getActivity(),ShowBrandPointsInMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",info);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
