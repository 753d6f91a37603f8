/*
 * Callback fired on dismissal, passing the tag that was current.
 */
package com.solnerio.app.interfaces;

public interface SolneRioDismissListener {
	public abstract void onNotiDismiss(String currentTag);
}
