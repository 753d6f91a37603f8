// Stand-in for the afinal library's AjaxCallBack (afinal is not served by Maven Central).
// FinalHttp calls these on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo HTTP status code, or 0 when no answer came (connection error)
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
