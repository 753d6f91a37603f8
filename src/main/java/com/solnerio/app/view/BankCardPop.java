/*
 * Shows a drop-down list of bank names below an anchor view and reports the tapped row to one
 * listener. The constructor stores the names and the anchor, then builds the list, adapter and
 * popup once. show() opens or closes that same popup. A tap on a row calls the listener and then
 * closes the popup. The listener must be set before a row is tapped, since the click handler calls
 * it without a check.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnerio.app.adapter.BankcardNameAdapter;
import com.solnerio.app.firstapp.R;

public class BankCardPop {
	private Context mContext;
	private View parent;
	private ListView listView;
	private BankcardNameAdapter adapter;
	private String[] items;
	private OnBackSelectedListener listener;
	private PopupWindow mPopupWindow;
	private TextView tvTitle;

	public BankCardPop(Context context, View parent, String[] items) {
		super();
		this.items = items;
		this.parent = parent;
		this.mContext = context;
		inti();
	}

	private void inti() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.list_of_type_pop, null);
		listView = (ListView) rootView.findViewById(R.id.list_type_listview);
		tvTitle=(TextView) rootView.findViewById(R.id.list_of_type_pop_title);
		adapter = new BankcardNameAdapter(mContext, items);
		tvTitle.setText("选择银行");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Passes the row id the adapter reports, cast to int, not the position argument.
				listener.onBackSelectedListener((int)id);
				mPopupWindow.dismiss();
			}
		});
		// The popup is full screen width but only as tall as the list content.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Toggles: a call while the list is open closes it instead of opening it again.
	 */
	public void show() {
		if (!mPopupWindow.isShowing())
			mPopupWindow.showAsDropDown(parent);
		else {
			mPopupWindow.dismiss();
		}
	}

	public interface OnBackSelectedListener {
		void onBackSelectedListener(int selectedType);
	}

	public void setOnBackSelectedListener(OnBackSelectedListener onBackSelectedListener) {
		this.listener = onBackSelectedListener;
	}

}
