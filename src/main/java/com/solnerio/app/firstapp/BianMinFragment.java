/*
 * Shows a grid of five fixed categories. Tapping one opens a map screen for that category.
 * setHotIndustry fills listHot before the adapter is built from it, and onItemClicked later reads
 * the same list by position.
 */
package com.solnerio.app.firstapp;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.solnerio.app.adapter.BrandLogoAdapter;
import com.solnerio.app.adapter.IndustryLogoAdapter;
import com.solnerio.app.bean.IndustryLogoBean;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class BianMinFragment extends Fragment implements View.OnClickListener,
		ItemSelectedListener, BrandLogoAdapter.OnBrandLogoClickedListener {
	private View rootView;
	private RequestQueue rq;
	private List<IndustryLogoBean> listHot;
	private Context mContext;
	private long cardId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup _container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// cardId is read from CommonUtil when the view is created.
		cardId = CommonUtil.getVipId(mContext);
		rootView = inflater.inflate(R.layout.fragment_bianmin, _container, false);
		initView();
		return rootView;
	}

	public void initView() {
		
		// Must run before the adapter is built, because the adapter takes listHot as it is at that
		// moment.
		setHotIndustry();

		CustomGridView gridViewHot = (CustomGridView) rootView
				.findViewById(R.id.gridView3);
		IndustryLogoAdapter adapter = new IndustryLogoAdapter(getActivity(),
				listHot);
		// Item clicks come back to onItemClicked in this fragment.
		adapter.setOnItemSelectedChangeListener(this);
		gridViewHot.setAdapter(adapter);
	}

	private void setHotIndustry() {
		// The order here sets each category's type number in onItemClicked, so reordering changes
		// what is sent.
		listHot = new ArrayList<IndustryLogoBean>();
		listHot.add(new IndustryLogoBean(R.drawable.bm_01,
				"公共卫生间"));
		listHot.add(new IndustryLogoBean(R.drawable.bm_02,
				"银行"));
		listHot.add(new IndustryLogoBean(R.drawable.bm_03,
				"医院"));
		listHot.add(new IndustryLogoBean(R.drawable.bm_04,
				"公园"));
		listHot.add(new IndustryLogoBean(R.drawable.bm_05,
				"公共设施"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {

	}

	@Override
	public void onItemClicked(int position) {
		// type is 1-based: position 0 (first icon) sends type 1, and the last of the five sends
		// type 5.
		int type = position+1;
		Intent intent = new Intent(getActivity(),ShowBianminInMapActivity.class);
		intent.putExtra("type", type);
		// The display name is passed along with the type, read from the same list entry.
		intent.putExtra("typeName", listHot.get(position).getName());
		startActivity(intent);
	}

	@Override
	public void onBrandLogoClicked(int logoId) {

	}

}
