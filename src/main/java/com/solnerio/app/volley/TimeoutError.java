package com.solnerio.app.volley;

import com.android.volley.VolleyError;

/** 表示在尝试时超时发生请求。 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {}
