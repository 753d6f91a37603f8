// Stand-in for Google Play services (com.google.android.gms; not served by Maven Central).
// Names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

	public Api() {
	}
}
