// Stand-in for the Baidu map SDK 2.x search (not served by Maven Central): one route of a plan.
package com.baidu.mapapi.search;

public class MKRoute {
}
