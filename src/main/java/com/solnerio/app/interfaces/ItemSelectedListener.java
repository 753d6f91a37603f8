/*
 * Callback for list rows: a selection toggled at a position, or a row clicked.
 */
package com.solnerio.app.interfaces;

public interface ItemSelectedListener {
	public abstract void onItemSelectedChanged(int position, boolean isSelected);
	public abstract void onItemClicked(int position);
}
