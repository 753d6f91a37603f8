// Stand-in for the Baidu map SDK 2.x search (not served by Maven Central): a search answer the
// app's listener receives but never reads.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
