/*
 * Adds nothing of its own: the constructor passes the context, address list and listener straight
 * to ItemAddressListAdapter, which supplies the rows, clicks and refresh methods.
 */
package com.solnerio.app.adapter;

import android.content.Context;

import com.solnerio.app.bean.Address;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 会员选择收货地址页用的地址列表，行为与 ItemAddressListAdapter 相同。
 */
public class LinlifenxiangItemAddressListAdapter extends ItemAddressListAdapter {

	public LinlifenxiangItemAddressListAdapter(Context context, List<Address> list, ItemSelectedListener l) {
		super(context, list, l);
	}
}
