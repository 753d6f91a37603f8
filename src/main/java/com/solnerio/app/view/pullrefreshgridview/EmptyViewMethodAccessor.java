/*
 * Contract with two entry points for giving a view its empty-state view, one of them named as the
 * internal variant.
 */
package com.solnerio.app.view.pullrefreshgridview;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
