/*
 * Adds no behavior of its own, passing the context and brand list unchanged to BrandListAdapter's
 * constructor.
 */
package com.solnerio.app.adapter;

import android.content.Context;

import com.solnerio.app.bean.BrandInfo;

import java.util.List;

/**
 * 品牌地图页的品牌列表，行与回调和 BrandListAdapter 相同（品牌名、企业名，点击回调位置）。
 */
public class BrandMapAdapter extends BrandListAdapter {

	public BrandMapAdapter(Context context, List<BrandInfo> mList) {
		super(context, mList);
	}
}
