/*
 * Callback that reports a progress change as the current value against the maximum.
 */
package com.solnerio.app.view.progressbar;

public interface OnProgressBarListener {

	void onProgressChange(int currentProgress, int maxProgress);

}
