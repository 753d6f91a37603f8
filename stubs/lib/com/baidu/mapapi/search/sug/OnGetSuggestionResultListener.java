// Stand-in for the Baidu map SDK search services (not served by Maven Central): suggestion search answers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
