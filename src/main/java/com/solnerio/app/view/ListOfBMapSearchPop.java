/*
 * Drop-down popup that lists POI search results and hands the tapped item to a registered callback
 * before it dismisses itself. The window and list are built once in the constructor from a list
 * layout whose title is hidden. One show method only displays the popup under an anchor, and the
 * other first swaps in a new result list with a fresh adapter. By default the popup is not
 * focusable and closes when touched outside.
 */
package com.solnerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.firstapp.R;

import java.util.ArrayList;

public class ListOfBMapSearchPop
{
	private Context mContext;
	private PopupWindow mPopupWindow;
	private MKSearchListAdapter adapter;

	private ArrayList<MKPoiInfo> mList;
	/**
	 * Must be set before any item is tapped, because the click handler calls it without a null
	 * check.
	 */
	private OnMKPoiInfoSelected l;

	public ListOfBMapSearchPop(Context context, ArrayList<MKPoiInfo> mList)
	{
		this.mList = mList;
		this.mContext = context;
		inti();
	}

	@SuppressLint(
	{ "NewApi", "CutPasteId" })
	private void inti()
	{
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater
				.inflate(R.layout.list_of_type_pop, null);

		ListView listView = (ListView) rootView
				.findViewById(R.id.list_type_listview);
		TextView titleTextView = (TextView) rootView
				.findViewById(R.id.list_of_type_pop_title);
		titleTextView.setVisibility(View.GONE);

		adapter = new MKSearchListAdapter(mContext, mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Reads the current mList field, which show(View, ArrayList) may have replaced, so
				// the position matches the adapter that was built from that same list.
				l.onMKPoiInfoSelected(mList.get(position));
				mPopupWindow.dismiss();
			}
		});
		// Full width and a fixed height of 300 pixels.
		mPopupWindow = new PopupWindow(rootView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 300);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);// 点击弹窗以外的区域时关闭弹窗
	}

	public void show(View parent)
	{
		// The guard keeps a second call from showing the already visible window again.
		if (!mPopupWindow.isShowing())
		{
			// 显示在parent下方
			mPopupWindow.showAsDropDown(parent);
		}
	}

	/**
	 * Both branches replace the list and rebuild the adapter; only a hidden popup is also shown
	 * below the anchor.
	 */
	public void show(View parent, ArrayList<MKPoiInfo> mList)
	{
		if (mPopupWindow.isShowing())
		{
			this.mList = mList;
			setListAdapter();
		}
		else
		{
			this.mList = mList;
			setListAdapter();
			mPopupWindow.showAsDropDown(parent);
		}
	}

	private void setListAdapter()
	{
		// The old adapter is dropped and a new one is set on the same ListView found in the
		// popup's content view.
		adapter = new MKSearchListAdapter(mContext, mList);
		((ListView) mPopupWindow.getContentView().findViewById(
				R.id.list_type_listview)).setAdapter(adapter);
	}

	public void setFocusable(boolean isable)
	{
		// PopupWindow applies this change on the next show or update, not to a window that is
		// already showing.
		mPopupWindow.setFocusable(isable);
	}

	public void setOnMKPoiInfoSelected(OnMKPoiInfoSelected l)
	{
		this.l = l;
	}

	public interface OnMKPoiInfoSelected
	{
		void onMKPoiInfoSelected(MKPoiInfo data);
	}
}
