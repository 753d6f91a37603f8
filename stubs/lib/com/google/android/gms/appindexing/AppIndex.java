// Stand-in for Google App Indexing (com.google.android.gms.appindexing; not served by Maven
// Central).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

	public static final Api API = new Api();
	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	private AppIndex() {
	}
}
