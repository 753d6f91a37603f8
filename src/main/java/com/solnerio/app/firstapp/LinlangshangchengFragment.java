/*
 * Builds a shop page from five child fragments in a ViewPager under a MagicIndicator title strip,
 * plus a keyword search box and a scan button. onCreateView inflates the layout and calls
 * findAndSetOn. That method runs initData before initPager and initIndicator because both read the
 * frags list and the indicator's title callback reads titles. frags and titles are parallel lists:
 * the page at index i is labelled with titles.get(i). A search opens LinlangcangActivity with the
 * typed "tcpname". The scan button starts CaptureActivity for a result.
 */
package com.solnerio.app.firstapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.location.LocationClient;
import com.solnerio.app.adapter.LinlangcangListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.FragmentAdapter;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LinlangshangchengFragment extends Fragment implements View.OnClickListener {

    private MagicIndicator indicator;

    /**
     * Must stay the same length and order as frags. getCount uses frags.size(), so a shorter list
     * here makes titles.get(i) throw IndexOutOfBoundsException.
     */
    private List<String> titles;
    private List<Fragment> frags;
    private ViewPager pager;
    private LocationManager lm;
    private ProgressDialog mpDialog;
    private LocationClient mLocationClient;
    private String xpoint;
    private String ypoint;
    private EditText etKey;
    private ImageView imgserch;
    private String tcpname;
    private RequestQueue rq;
    private TextView saomiao;

    /**
     * Silences deprecation warnings raised anywhere in this method.
     */
    @SuppressWarnings("deprecation")
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        View rootView = inflater.inflate(R.layout.activity_shangcheng_list, container, false);
        findAndSetOn(rootView);
        return rootView;
    }

    /**
     * The call order matters: pager and indicator are both null until initPager and initIndicator
     * return, and the listener below dereferences them.
     */
    private void findAndSetOn(View rootView) {
        etKey = (EditText) rootView.findViewById(R.id.et_search_name);
        imgserch = (ImageView) rootView.findViewById(R.id.imgserch);
        imgserch.setOnClickListener(this);
        rootView.findViewById(R.id.saomiao).setOnClickListener(this);
        initData();
        initPager(rootView);
        initIndicator(rootView);
        // Forwards each paging event to the indicator so its highlight follows swipes as well as
        // taps.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        ViewPagerHelper.bind(indicator, pager);

    }

    private void initPager(View rootView) {
        pager = (ViewPager) rootView.findViewById(R.id.frag_pager);
        // Keeps one page on each side of the current one alive; pages further away may have their
        // views destroyed and rebuilt when revisited.
        pager.setOffscreenPageLimit(1);
        // Uses the child manager because the pages are nested inside this fragment rather than
        // attached to the activity.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), frags);

        pager.setAdapter(adapter);
    }

    private void initIndicator(View rootView) {
        indicator = (MagicIndicator) rootView.findViewById(R.id.top_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the five titles evenly across the strip's width instead of making it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return frags.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                // Example: i = 0 gives the title "美食" over LinlangcangFragment1, the first entry
                // added in initData.
                titleView.setText(titles.get(i));
                titleView.setTextSize(14);
                titleView.setNormalColor(Color.LTGRAY);
                titleView.setSelectedColor(Color.parseColor("#FF8830"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is final so each title view keeps its own index; tapping the title
                        // jumps the pager to that page.
                        pager.setCurrentItem(i);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // All five colour arguments are the same value, so the bezier indicator stays one
                // colour, matching the selected title colour.
                indicator.setColors(Color.parseColor("#FF8830"), Color.parseColor("#FF8830"),
                        Color.parseColor("#FF8830"), Color.parseColor("#FF8830"), Color.parseColor("#FF8830"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    private void initData() {
        frags = new ArrayList<>();
        // Created first but added last, so this fragment sits at index 4 under the "全部" title.
        LinlangcangFragment mLinlangcangFragment = new LinlangcangFragment();
        LinlangcangFragment1 mLinlangcangFragment1 = new LinlangcangFragment1();
        LinlangcangFragment2 mLinlangcangFragment2 = new LinlangcangFragment2();
        LinlangcangFragment3 mLinlangcangFragment3 = new LinlangcangFragment3();
        LinlangcangFragment4 mLinlangcangFragment4 = new LinlangcangFragment4();
        frags.add(mLinlangcangFragment1);
        frags.add(mLinlangcangFragment2);
        frags.add(mLinlangcangFragment3);
        frags.add(mLinlangcangFragment4);
        frags.add(mLinlangcangFragment);
        titles = new ArrayList<>();
        titles.add("美食");
        titles.add("土特产");
        titles.add("酒水");
        titles.add("住店");
        titles.add("全部");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgserch:
                tcpname = etKey.getText().toString();
                // An empty field shows a toast and opens nothing.
                if (StringUtil.isNotEmpty(tcpname)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LinlangcangActivity.class);
                    intent.putExtra("tcpname", tcpname);
                    startActivity(intent);
                    // Cleared only after a successful launch, so the box shows its hint again when
                    // the user returns.
                    etKey.setText("");
                    etKey.setHint("搜索");
                } else {
                    ToastUtil.show(getActivity(), "请输入要搜索的关键字！");
                }
                break;
            case R.id.saomiao:
                Intent in = new Intent();
                in.setClass(getActivity(), CaptureActivity.class);
                in.putExtra("action", 3);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with request code 21. "action" 3 is passed as an extra to
                // CaptureActivity.
                startActivityForResult(in, 21);
                break;
        }
    }

    /**
     * Only initial values are set here: page starts at 1, totalPage at -1, and whid defaults to 0.
     */
    private LoadingDialog mLoadingDialog;
    private int page = 1;
    private int totalPage = -1;
    private LinlangcangListAdapter mLinlangcangListAdapter;
    PullLoadMoreRecyclerView recyclerView;
    private List<NearLifeBean> list;
    private long whid;

}
