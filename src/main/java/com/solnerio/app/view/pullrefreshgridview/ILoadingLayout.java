/*
 * Contract for customizing a pull-to-refresh loading indicator: separate labels for the pulling,
 * refreshing and release states, plus last-updated text, a typeface for the labels and the loading
 * drawable.
 */
package com.solnerio.app.view.pullrefreshgridview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence label);

	public void setRefreshingLabel(CharSequence label);

	public void setReleaseLabel(CharSequence label);

	public void setTextTypeface(Typeface tf);
	
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setLoadingDrawable(Drawable drawable);
}
