/*
 * Row callback variant whose selection change also carries a row index and two list view values.
 */
package com.solnerio.app.interfaces;

public interface ItemSelectedListener1 {
	public abstract void onItemSelectedChanged(int position, int irow, boolean isSelected, int misbWiteListview, int mlvListview);
	public abstract void onItemClicked(int position);
}
