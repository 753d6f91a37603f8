/*
 * Callback that reports a clicked position together with a count of items.
 */
package com.solnerio.app.interfaces;

public interface MoreListViewListener {
	public abstract void onItemsClicked(int position, int numOfItem);
}
