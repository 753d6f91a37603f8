/*
 * Volley BasicNetwork that runs requests through the HttpStack it is given, adding no behavior.
 */
package com.solnerio.app.http;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;

/**
 * 应用的请求队列使用的 Network：通过 LlHttpClientStack 执行请求
 */
public class LlNetwork extends BasicNetwork {

	public LlNetwork(HttpStack httpStack) {
		super(httpStack);
	}
}
