// Stand-in for Google App Indexing (com.google.android.gms.appindexing; not served by Maven
// Central). The indexing service is not rebuilt: start and end record nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {

	AppIndexApi() {
	}

	public void start(GoogleApiClient client, Action action) {
	}

	public void end(GoogleApiClient client, Action action) {
	}
}
