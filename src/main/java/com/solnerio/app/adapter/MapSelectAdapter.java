/*
 * Adds no behavior, passing the context and PoiInfo list unchanged to SudidizhiAdapter's
 * constructor.
 */
package com.solnerio.app.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地图选址页的周边地点列表，行与回调和 SudidizhiAdapter 相同。
 */
public class MapSelectAdapter extends SudidizhiAdapter {

	public MapSelectAdapter(Context context, List<PoiInfo> list) {
		super(context, list);
	}
}
